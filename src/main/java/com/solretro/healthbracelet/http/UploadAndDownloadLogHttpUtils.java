/*
 * Uploads a list of locally stored health status records to the server one at a time, then
 * notifies a listener on the main thread when the run ends. The public uploadLocalLog resets the
 * shared index on a new thread and starts the private overload. That overload posts the record at
 * uploadLogIndex, and each callback, success or failure, advances the index and calls the overload
 * again. Once the index passes the last record, the listener is notified through runOnMainThread
 * and the caller's list is cleared.
 */
package com.solretro.healthbracelet.http;

import android.os.Handler;
import android.os.Looper;

import com.solretro.healthbracelet.Listener.OnResponseListenerIm;
import com.solretro.healthbracelet.ble.HealthStatusHistoryRecordBean;
import com.solretro.healthbracelet.utils.L;
import com.solretro.httplibrary.AppHttpUtils;

import java.util.List;

public class UploadAndDownloadLogHttpUtils {
    /**
     * uploadLogIndex is instance state read and advanced by every step of a run, so starting
     * another run on the same instance resets it to 0.
     */
    private int mAccountId, mDeviceId, uploadLogIndex = 0;//上传记录
    private OnUploadLogListener mListener;
    private Handler threadHandler;
    private AppHttpUtils mAppHttpUtils;

    public interface OnUploadLogListener {
        void OnUploadOk();
    }

    public UploadAndDownloadLogHttpUtils(int accountId, int deviceId, OnUploadLogListener mListener) {
        this.mAppHttpUtils = new AppHttpUtils();
        this.mAccountId = accountId;
        this.mDeviceId = deviceId;
        this.mListener = mListener;
        // Bound to the main looper so runOnMainThread can post the finish callback from whatever
        // thread the last HTTP callback arrives on.
        threadHandler = new Handler(Looper.getMainLooper());
    }

    //本地上传
    public void uploadLocalLog(List<HealthStatusHistoryRecordBean> localLog) {
        new Thread(() -> {
            uploadLogIndex = 0;
            uploadLocalLog(mAccountId, mDeviceId, localLog);
        }).start();
    }

    private void uploadLocalLog(int accountId, int deviceId, List<HealthStatusHistoryRecordBean> localLog) {
        if (mAppHttpUtils != null && localLog.size() > uploadLogIndex) {

            HealthStatusHistoryRecordBean bean = localLog.get(uploadLogIndex);
            int wordStatus = bean.getWordStatus();
            // A nonzero word status is sent negated in place of the health status code, e.g. word
            // status 3 sends -3, while word status 0 sends getHealthStatusCode() unchanged.
            int healthStatusCode = wordStatus != 0 ? -wordStatus : bean.getHealthStatusCode();
            L.i("上传记录:" + uploadLogIndex);
            mAppHttpUtils.postAddDeviceLog(bean.getUserId(), deviceId, healthStatusCode, bean.getStartTimestamp()
                    , bean.getStopTimestamp(), bean.getDeviceMac(), new OnResponseListenerIm() {
                        @Override
                        public <T> void onSuccess(T object) {
                            super.onSuccess(object);
                            uploadLogIndex++;
                            uploadLocalLog(accountId, deviceId, localLog);

                        }

                        @Override
                        public <T> void onFail(T object) {
                            super.onFail(object);
                            // Failure advances the index just like success, so a rejected record
                            // is skipped rather than retried and the run still reaches the end.
                            uploadLogIndex++;
                            uploadLocalLog(accountId, deviceId, localLog);
                        }
                    });

        } else {
            // Reached when every record has been sent, right away for an empty list, or when
            // mAppHttpUtils is null.
            runOnMainThread(() -> {
                if (mListener != null)
                    mListener.OnUploadOk();
            });
            uploadLogIndex = 0;
            // This empties the caller's own list; when the notification is posted rather than run
            // inline, the list is already empty by the time the listener runs.
            localLog.clear();
        }

    }

    private void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            threadHandler.post(runnable);
        }
    }
}
