/*
 * Runs the bracelet firmware update screen: it shows the stored firmware version, asks the server
 * for a newer one, and then drives a chain of Bluetooth and HTTP callbacks. An update reconnects
 * to the saved MAC, binds the user and reads the version, uploads the history records, downloads
 * the firmware file and hands it to the device's OTA routine. After a successful OTA it scans and
 * binds again, pushes status and user settings, and re-checks the version. Shared state is mainly
 * mOperationType, which decides what SYNC_DATA does after a bind, and the button's tag, which acts
 * as its enabled flag.
 */
package com.solretro.healthbracelet.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.solretro.healthbracelet.Listener.OnResponseListenerIm;
import com.solretro.healthbracelet.R;
import com.solretro.healthbracelet.activity.base.BleAppBaseActivity;
import com.solretro.healthbracelet.ble.HealthBraceletDevice;
import com.solretro.healthbracelet.ble.HealthStatusHistoryRecordBean;
import com.solretro.healthbracelet.config.UserConfig;
import com.solretro.healthbracelet.dialog.HintDataDialogFragment;
import com.solretro.healthbracelet.dialog.LoadingScheduleDialogFragment;
import com.solretro.healthbracelet.http.UploadAndDownloadLogHttpUtils;
import com.solretro.healthbracelet.utils.FileUtils;
import com.solretro.healthbracelet.utils.HealthBraceletUtils;
import com.solretro.healthbracelet.utils.L;
import com.solretro.healthbracelet.utils.MyToast;
import com.solretro.healthbracelet.utils.SP;
import com.solretro.httplibrary.AppHttpUtils;
import com.solretro.httplibrary.bean.OTAInfoHttpBean;
import com.solretro.httplibrary.bean.OTAInfoListHttpBean;
import com.solretro.httplibrary.utils.DownloadFileUtils;
import com.pingwang.bluetoothlib.bean.BleValueBean;
import com.pingwang.bluetoothlib.device.BleDevice;
import com.pingwang.bluetoothlib.listener.OnBleVersionListener;
import com.pingwang.bluetoothlib.listener.OnCallbackBle;
import com.pingwang.bluetoothlib.listener.OnDialogOTAListener;

import java.util.List;

import okhttp3.ResponseBody;

/**
 * 固件升级
 */
public class UpdateFirmwareActivity extends BleAppBaseActivity implements OnCallbackBle, HealthBraceletDevice.onNotifyData, OnDialogOTAListener, OnBleVersionListener {
    @BindView(R.id.tv_update_current_version)
    TextView mTvUpdateCurrentVersion;
    @BindView(R.id.tv_update_logo)
    ImageView mTvUpdateLogo;
    @BindView(R.id.tv_update_hint)
    TextView mTvUpdateHint;
    @BindView(R.id.cl_update_new_version)
    ConstraintLayout mClUpdateNewVersion;
    @BindView(R.id.tv_info_new_version_hint)
    TextView mTvInfoNewVersionHint;
    @BindView(R.id.tv_update_ok)
    TextView mTvUpdateOk;
    @BindView(R.id.tv_update_schedule)
    TextView mTvUpdateSchedule;
    @BindView(R.id.tv_update_message)
    TextView mTvUpdateMessage;

    /**
     * Device wrapper built on each CONNECT_SUCCESS; it is set to null on disconnect, on OTA
     * success and on CONNECT_DIS, so every use checks it first.
     */
    private HealthBraceletDevice mHealthBraceletDevice;

    private int mUserId;
    private int mCurrentVersionNumber;
    private AppHttpUtils mAppHttpUtils;
    private int mCompanyNo;
    private UploadAndDownloadLogHttpUtils mUploadAndDownloadLogHttpUtils;
    private String mDeviceMac;
    /**
     * Holds RECORD before the OTA and OTA_OK after it; SYNC_DATA and onBmVersion branch on it.
     */
    private int mOperationType;
    /**
     * Seven device settings in the order used by onDeviceInfo: target step, heart rate interval,
     * start time, end time, HRV interval, max heart rate number and its switch.
     */
    private int[] mDeviceParameter = new int[7];

    /**
     * Handler message codes (3 to 7); RECORD and OTA_OK below are values for mOperationType, not
     * messages.
     */
    private static final int CONNECT_FAILURE = 3;
    private static final int CONNECT_SUCCESS = 4;
    private static final int CONNECT_DIS = 5;
    /**
     * Scan timeout in milliseconds (30 s), used for both the pre-update scan and the post-OTA
     * rescan.
     */
    private int mScanTimeout = 30 * 1000;
    private static final int START_OTA = 6;
    private static final int SYNC_DATA = 7;
    private static final int RECORD = 8;
    private static final int OTA_OK = 9;
    private String mNewVersionCode;
    private String mOldVersionCode;
    private boolean mConnectStatus = false;//连接状态
    private boolean mNewVersion = false;
    private String mOTAUrl;
    private LoadingScheduleDialogFragment mLoadingScheduleDialogFragment;
    private boolean mActiveDisconnect = false;
    /**
     * Starts at -1 so the first progress callback, even at 0%, is shown.
     */
    private int mOldProgress = -1;//记录上一次进度

    @Override
    protected void uiHandlerMessage(Message msg) {
        // Handles the messages posted by the BLE callbacks on the activity's handler, so device
        // calls and view updates happen there.
        switch (msg.what) {
            case CONNECT_FAILURE:
                // Drops any further queued copy so one failure gives one toast.
                mHandler.removeMessages(CONNECT_FAILURE);
                dismissDialog();
                MyToast.makeText(mContext, R.string.connection_failed, Toast.LENGTH_SHORT);
                break;
            case CONNECT_SUCCESS:
                if (mBluetoothService != null) {
                    BleDevice bleDevice = mBluetoothService.getBleDevice(mDeviceMac);
                    if (bleDevice != null) {
                        mHealthBraceletDevice = HealthBraceletDevice.getInstance(bleDevice);
                        mHealthBraceletDevice.setOnBleVersionListener(this);
                        mHealthBraceletDevice.setOnNotifyData(this);
                        // Time sync and bind are sent right after connecting; the bind answer
                        // comes back through onBindCode, which decides whether SYNC_DATA follows.
                        mHealthBraceletDevice.setSynTime();//同步时间
                        mHealthBraceletDevice.setBind(mUserId);
                        mHealthBraceletDevice.getVersion();
                        L.i(TAG, "连接成功");
                    }
                }
                break;
            // Posted 10 s after the post-OTA settings are sent, so the device has time to answer
            // before the link is dropped.
            case CONNECT_DIS:
                mHandler.removeMessages(CONNECT_DIS);
                if (mHealthBraceletDevice != null) {
                    mHealthBraceletDevice.disconnect();
                    mHealthBraceletDevice = null;
                }

                break;
            case START_OTA:
                if (mHealthBraceletDevice != null) {
                    mHealthBraceletDevice.startDialogOta(FileUtils.getByFileName(), this);
                } else { //断开了设备
                    dismissDialog();
                    mTvUpdateOk.setTag(true);
                    showBtn();
                }

                break;
            case SYNC_DATA:

                if (mHealthBraceletDevice != null) {
                    // RECORD reads history before flashing (the answer arrives in
                    // onHistoryRecord); OTA_OK is the second connection after a successful flash.
                    switch (mOperationType) {
                        case RECORD: //同步历史记录
                            L.i(TAG, "同步历史记录");
                            mHealthBraceletDevice.getHistoryRecord();
                            break;
                        case OTA_OK:
                            L.i(TAG, "设置参数:计划,下发用户,更新状态");
                            // Sends status 1, the user with the yellow health status, and reads
                            // the status back; onSetBack with funcType 3 and result 0 then reports
                            // completion.
                            mHealthBraceletDevice.setStatus(1);//更新状态
                            mHealthBraceletDevice.setUser(mUserId, UserConfig.HEALTH_STATUS_YELLOW);
                            mHealthBraceletDevice.getStatus();
                            mHandler.sendEmptyMessageDelayed(CONNECT_DIS, 10 * 1000);
                            break;
                    }
                }
                break;
        }
    }

    @Override
    protected void initListener() {
        mTvUpdateOk.setOnClickListener(v -> {
            // The tag is a Boolean enable flag set in initView; a tap while it is false does
            // nothing except redraw the button.
            boolean isOk = (boolean) mTvUpdateOk.getTag();
            if (isOk) {
                // Disabled at once so a second tap cannot start a second update or check;
                // checkShowVersion, onSetBack or a failure path set it back to true.
                mTvUpdateOk.setTag(false);
                // With a known newer version and URL the tap updates; otherwise the same button
                // checks the server for a version.
                if (mNewVersion && !TextUtils.isEmpty(mOTAUrl)) {//有新版本
                    mTvUpdateHint.setText(R.string.ota_updating);
                    updateVersion();
                } else {
                    mTvUpdateSchedule.setVisibility(View.GONE);
                    checkNewVersion();
                }
            }
            showBtn();
        });
    }

    /**
     * Paints the button blue when its tag is true and grey when false, so the colour always
     * mirrors whether a tap will act.
     */
    private void showBtn() {
        if (mTvUpdateOk != null) {
            boolean isOk = (boolean) mTvUpdateOk.getTag();
            if (isOk) {
                mTvUpdateOk.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_btn_data_rectangle_min_blue));
            } else {
                mTvUpdateOk.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_btn_data_rectangle_min_gray));
            }
        }
    }

    /**
     * The update starts with a history sync, not the download; the download is triggered from
     * onHistoryRecord once records are uploaded.
     */
    private void updateVersion() {
        showDialog();
        syncHistoryRecord();
    }

    private void syncHistoryRecord() {
        mOperationType = RECORD;
        //判断绑定设备
        if (!TextUtils.isEmpty(mDeviceMac)) {
            if (mBluetoothService != null) {
                mBluetoothService.setOnCallback(this);
                // All links are dropped first so the bracelet is found again by a fresh scan; the
                // 500 ms delay gives the disconnect time before permissions are requested.
                mBluetoothService.disconnectAll();
                mHandler.postDelayed(this::initPermissions, 500);
            }
        } else {
            L.e(TAG, "未绑定");
            // Without a saved MAC there is no device to update, so the button is just re-enabled.
            mTvUpdateOk.setTag(true);
            showBtn();
        }
    }

    private void startOta() {
        //先去下载文件
        downloadOtaFile(mOTAUrl);
    }

    @Override
    public void bleOpen() {

    }

    @Override
    public void onServiceErr() {

    }

    @Override
    public void onServiceSuccess() {

    }

    /**
     * Starts the scan for the saved MAC; onScanning connects when it is seen.
     */
    @Override
    protected void onPermissionsOk() {
        if (mBluetoothService != null) {
            mBluetoothService.setOnCallback(this);
            startScanBle(mScanTimeout);
            mConnectStatus = false;
        }
    }

    /**
     * 下载升级文件
     */
    private void downloadOtaFile(String downLoadUrl) {
        // Downloads the firmware to FileUtils.getByFileName(), the same path that START_OTA later
        // passes to startDialogOta.
        showDialog();
        mAppHttpUtils.downloadOtaFile(downLoadUrl, new OnResponseListenerIm() {
            @Override
            public <T> void onSuccess(T data) {
                super.onSuccess(data);
                if (data instanceof ResponseBody) {
                    DownloadFileUtils downloadFileUtils = new DownloadFileUtils();
                    ResponseBody responseBody = (ResponseBody) data;
                    downloadFileUtils.writeResponseBodyToDisk(responseBody, FileUtils.getByFileName(), status -> {
                        dismissDialog();
                        // An empty status means the file was not written; the version UI is
                        // redrawn, which also re-enables the button.
                        if (TextUtils.isEmpty(status)) {
                            L.e(TAG, "保存文件失败");
                            checkShowVersion(mOldVersionCode, mNewVersionCode);
                            return;
                        }
                        startOtaUpdate();

                    });
                }

            }

            @Override
            public <T> void onFail(T data) {
                super.onFail(data);
                dismissDialog();
                checkShowVersion(mOldVersionCode, mNewVersionCode);
            }
        });
    }

    private void startOtaUpdate() {//开始OTA升级
        dismissDialog();
        // START_OTA re-checks the device on the handler, since it can disconnect after this check.
        if (mHealthBraceletDevice != null) {
            mHandler.sendEmptyMessage(START_OTA);
        } else {
            MyToast.makeText(mContext, R.string.operation_failed, Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_firmware;
    }

    @Override
    protected void initData() {
        // FileUtils is set up before any call to getByFileName during download or OTA.
        FileUtils.init(mContext);
        mAppHttpUtils = new AppHttpUtils();
        Intent intent = getIntent();
        // Extras from the caller can carry a known new version and its URL; without NEW_VERSION
        // both stay null until checkNewVersion fills them.
        mNewVersion = intent.getBooleanExtra("NEW_VERSION", false);
        if (mNewVersion) {
            mNewVersionCode = intent.getStringExtra("NEW_VERSION_CODE");
            mOTAUrl = intent.getStringExtra("NEW_VERSION_URL");
        }
        mOldVersionCode = SP.getInstance().getDeviceVersion();
        mCompanyNo = SP.getInstance().getOrganizationId();
        mDeviceMac = SP.getInstance().getDeviceMac();
        int deviceId = SP.getInstance().getDeviceId();
        mUserId = SP.getInstance().getUserId();
        mUploadAndDownloadLogHttpUtils = new UploadAndDownloadLogHttpUtils(mUserId, deviceId, null);
        //默认参数
        mDeviceParameter[0] = 80;
        mDeviceParameter[1] = 2;
        mDeviceParameter[2] = 2;
        mDeviceParameter[3] = 10;
        mDeviceParameter[4] = 20;
        mDeviceParameter[5] = 60;
        mDeviceParameter[6] = 500;
        String deviceParameter = SP.getInstance().getDeviceParameter();
        // onDeviceInfo stores for example "80;2;2;10;20;60;500;"; split drops the trailing empty
        // piece, giving seven values. If one piece is not a number, earlier entries keep their
        // parsed values and later ones keep their defaults.
        if (!TextUtils.isEmpty(deviceParameter) && deviceParameter.contains(";")) {
            String[] split = deviceParameter.split(";");
            try {
                for (int i = 0; i < split.length; i++) {
                    mDeviceParameter[i] = Integer.parseInt(split[i]);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }


        }


        // Draws the current and new version and enables the button.
        checkShowVersion(mOldVersionCode, mNewVersionCode);
    }

    /**
     * 显示版本号
     */
    private void checkShowVersion(String currentOld, String currentNew) {
        mOldVersionCode = currentOld;
        // Versions are only shown and turned into a number when they contain "_"; otherwise
        // mCurrentVersionNumber keeps its earlier value.
        if (!TextUtils.isEmpty(currentOld) && mOldVersionCode.contains("_")) {
            mTvUpdateCurrentVersion.setText(mOldVersionCode);
            mCurrentVersionNumber = HealthBraceletUtils.getDeviceVersionTime(currentOld);
        }
        // A new version must differ from the current one ignoring case, for example "x_1" and
        // "X_1" count as equal, and must contain "_".
        if (!TextUtils.isEmpty(currentNew) && !currentOld.toUpperCase().equals(currentNew.toUpperCase()) && currentNew.contains("_")) {//有新版本
            // Newer only if the number getDeviceVersionTime derives from it is larger than the
            // current one's; a different but lower value shows "latest version".
            mNewVersion = HealthBraceletUtils.getDeviceVersionTime(currentNew) > mCurrentVersionNumber;


            if (mNewVersion) { //有新版本可以升级
                mClUpdateNewVersion.setVisibility(View.VISIBLE);
                mTvUpdateSchedule.setVisibility(View.GONE);
                mTvInfoNewVersionHint.setText(currentNew);
                mTvUpdateHint.setText(R.string.there_is_a_new_version);
                mTvUpdateOk.setText(R.string.update);

            } else {
                mClUpdateNewVersion.setVisibility(View.GONE);
                mTvUpdateSchedule.setVisibility(View.GONE);
                mTvUpdateHint.setText(R.string.the_latest_version);
                mTvUpdateOk.setText(R.string.check_for_updates);
            }
        } else {
            mClUpdateNewVersion.setVisibility(View.GONE);
            mTvUpdateSchedule.setVisibility(View.GONE);
            mTvUpdateHint.setText(R.string.the_latest_version);
            mTvUpdateOk.setText(R.string.check_for_updates);
            mNewVersion = false;
        }
        // Every outcome ends with the button enabled, which is why failure paths call this method
        // to recover the UI.
        mTvUpdateOk.setTag(true);
        showBtn();
    }

    /**
     * 检查新版本
     */
    private void checkNewVersion() {
        if (mAppHttpUtils != null) {
            showDialog();
            // The device type sent to the server is derived from the current version string.
            int deviceType = HealthBraceletUtils.getDeviceType(mOldVersionCode);
            mAppHttpUtils.postOTAFileList(mCompanyNo, deviceType, new OnResponseListenerIm() {
                @Override
                public <T> void onSuccess(T data) {
                    dismissDialog();
                    if (data instanceof OTAInfoListHttpBean) {
                        OTAInfoListHttpBean otaInfoListHttpBean = (OTAInfoListHttpBean) data;
                        OTAInfoListHttpBean.DataEntity dataEntity = otaInfoListHttpBean.getData();
                        if (dataEntity != null) {
                            List<OTAInfoHttpBean> list = dataEntity.getList();
                            if (!list.isEmpty()) {
                                // Only the first entry of the returned list is used as the
                                // candidate firmware.
                                OTAInfoHttpBean otaInfoHttpBean = list.get(0);
                                mOTAUrl = otaInfoHttpBean.getFirmwareUrl();
                                mNewVersionCode = otaInfoHttpBean.getFirmwareVersion();
                                checkShowVersion(mOldVersionCode, mNewVersionCode);
                            } else {
                                checkShowVersion(mOldVersionCode, mNewVersionCode);
                            }
                        }
                        // The success toast is shown for any OTAInfoListHttpBean reply, including
                        // an empty list or missing data.
                        MyToast.makeText(mContext, R.string.successful_operation, Toast.LENGTH_SHORT);
                    }

                }

                @Override
                public <T> void onFail(T data) {
                    super.onFail(data);
                    checkShowVersion(mOldVersionCode, mNewVersionCode);
                    dismissDialog();
                }
            });
        }
    }

    @Override
    protected void initView() {
        if (mToolbar != null) {
            mToolbar.setNavigationIcon(R.mipmap.arrow_left_ic);
        }
        // Set before any tap can happen, because the click handler and showBtn cast the tag to
        // boolean.
        mTvUpdateOk.setTag(true);
    }

    @Override
    public void unbindServices() {
        // Detaches this activity as callback and drops all links when the service is unbound.
        if (mBluetoothService != null) {
            mBluetoothService.setOnCallback(null);
            mBluetoothService.disconnectAll();
        }
    }

    @Override
    public void onScanning(BleValueBean bleValueBean) {
        // Connects each time an advertisement from the saved MAC arrives, comparing addresses
        // without regard to case.
        if (mDeviceMac.equalsIgnoreCase(bleValueBean.getMac())) {
            showDialog();
            connectBle(mDeviceMac);
        }
    }

    @Override
    public void onScanTimeOut() {
        dismissDialog();
    }

    @Override
    public void onDisConnected(String mac, int connectStatus) {
        // Any disconnect of the bracelet clears the wrapper and redraws the version UI, which
        // re-enables the button; other MACs are ignored.
        if (mac.equalsIgnoreCase(mDeviceMac)) {
            mHealthBraceletDevice = null;
            dismissDialog();
            checkShowVersion(mOldVersionCode, mNewVersionCode);
        }
    }

    @Override
    public void onServicesDiscovered(String mac) {
        // The device is only wrapped after services are discovered, because HealthBraceletDevice
        // needs a ready BleDevice.
        if (mac.equalsIgnoreCase(mDeviceMac)) {
            mHandler.sendEmptyMessage(CONNECT_SUCCESS);
        }
    }

    @Override
    public void onHistoryRecord(List<HealthStatusHistoryRecordBean> historyRecord) {
        // History is uploaded before the firmware is fetched, and startOta runs right after,
        // whatever the upload's outcome.
        mUploadAndDownloadLogHttpUtils.uploadLocalLog(historyRecord);
        startOta();
    }

    @Override
    public void onDeviceInfo(int targetStep, int heartRateInterval, int startTime, int endTime, int HRvTimeInterval, int maxHeartRateNumber, int maxHeartRateNumberSwitch) {
        // Stored with a trailing ";" in the same order initData parses it, so the next start loads
        // these values.
        String parameter = targetStep + ";" + heartRateInterval + ";" + startTime + ";" + endTime + ";" + HRvTimeInterval + ";" + maxHeartRateNumber + ";" + maxHeartRateNumberSwitch + ";";
        mDeviceParameter[0] = targetStep;
        mDeviceParameter[1] = heartRateInterval;
        mDeviceParameter[2] = startTime;
        mDeviceParameter[3] = endTime;
        mDeviceParameter[4] = HRvTimeInterval;
        mDeviceParameter[5] = maxHeartRateNumber;
        mDeviceParameter[6] = maxHeartRateNumberSwitch;
        SP.getInstance().putDeviceParameter(parameter);
        dismissDialog();
    }

    @Override
    public void onOtaSuccess() { //成功
        L.i(TAG, "OTA:成功");
        if (mBluetoothService != null) {
            mHealthBraceletDevice = null;
            // The old wrapper is cleared and OTA_OK set so the rescan, connect and bind lead
            // SYNC_DATA into the post-update branch.
            mOperationType = OTA_OK;
            showDialog();
            startScanBle(mScanTimeout);
        }

    }

    @Override
    public void onOtaFailure(int errorCode, String message) {
        L.i(TAG, "OTA:失败");
        dismissDialog();
        // Drops the link after a failed flash; onDisConnected then also redraws the version UI.
        if (mHealthBraceletDevice != null) {
            mActiveDisconnect = true;
            mHealthBraceletDevice.disconnect();
        }
        checkShowVersion(mOldVersionCode, mNewVersionCode);
        MyToast.makeText(mContext, R.string.update_failed, Toast.LENGTH_SHORT);
    }

    @Override
    public void onOtaProgress(float percent) {
        // Casting truncates, so 42.1 and 42.9 both give 42 and the text changes at most once per
        // whole percent.
        if (mOldProgress != (int) percent) {
            mOldProgress = (int) percent;
            if (mTvUpdateSchedule.getVisibility() != View.VISIBLE) {
                mTvUpdateSchedule.setVisibility(View.VISIBLE);
            }
            mTvUpdateSchedule.setText(mOldProgress + "%");
        }

    }

    @Override
    public void bleClose() {
        checkShowVersion(mOldVersionCode, mNewVersionCode);
        dismissDialog();
        // Shows a prompt whose OK button asks the system to turn Bluetooth on via
        // ACTION_REQUEST_ENABLE.
        HintDataDialogFragment.newInstance().setTitle(null, 0).setContent(mContext.getString(R.string.bluetooth_off_tips_txt), true).setCancel(mContext.getString(R.string.cancel_bt), 0)
                .setOk(mContext.getString(R.string.ok_bt), 0).setBackground(true)
                .setBottom(true).setOnDialogListener(new HintDataDialogFragment.onDialogListener() {
            @Override
            public void tvSucceedListener(View view) {
                Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivity(mIntent);
            }
        }).show(getSupportFragmentManager());
    }

    @Override
    public void onBmVersion(String version) { //版本号返回
        L.i(TAG, "版本号:" + version);
        SP.getInstance().putDeviceVersion(version);
        mTvUpdateCurrentVersion.setText(version);
        // Only after an OTA is the returned version compared with the target, so the UI shows
        // "latest version" when the flash took effect.
        if (mOperationType == OTA_OK) {//升级之后
            L.i(TAG, "校验版本");
            checkShowVersion(version, mNewVersionCode);
        }
    }

    @Override
    public void onBindCode(int bindCode) { //校验码返回
        // Code 0 means the bind matched, so the current mOperationType step runs at once.
        if (bindCode == 0) {
            L.i(TAG, "校验码一致,直接成功:" + bindCode);
            mHandler.sendEmptyMessage(SYNC_DATA);
        } else if (bindCode == 1) {
            // Code 1 waits for the user to confirm on the bracelet; only the dialog text changes
            // and the flow resumes when another code arrives.
            L.i(TAG, "连接成功,校验码一致,待确认");
            if (mLoadingScheduleDialogFragment != null) {
                mLoadingScheduleDialogFragment.refreshShowData(getString(R.string.bind_device_tips));
            }
        } else if (bindCode == 2) {
            if (mLoadingScheduleDialogFragment != null) {
                mLoadingScheduleDialogFragment.refreshShowData(mContext.getString(R.string.loading));
            }
            //校验码不一致
            L.i(TAG, "校验码不一致,已确认");
            // Code 2 means a confirmed new bind, so the user is sent with the green status before
            // the SYNC_DATA step.
            if (mHealthBraceletDevice != null) {
                mHealthBraceletDevice.setUser(mUserId, UserConfig.HEALTH_STATUS_GREEN);
                mHandler.sendEmptyMessage(SYNC_DATA);
            }
        }
    }

    @Override
    public void onSetBack(int funcType, int result) {
        // funcType 3 with result 0 is the only point that reports the update as finished and
        // returns RESULT_OK to the caller.
        if (3 == funcType) { //设置结果返回
            if (result == 0) {
                mTvUpdateOk.setTag(true);
                showBtn();
                setResult(RESULT_OK);
                MyToast.makeText(mContext, R.string.update_completed, Toast.LENGTH_SHORT);
                dismissDialog();
            }
        }
    }

    private void showDialog() {
        // A single dialog is created lazily and reused, so repeated show and dismiss calls act on
        // the same instance.
        if (mLoadingScheduleDialogFragment == null) {
            mLoadingScheduleDialogFragment = LoadingScheduleDialogFragment.newInstance()
                    .setLoadData(mContext.getString(R.string.loading));
        }
        mLoadingScheduleDialogFragment.show(getSupportFragmentManager());
    }

    private void dismissDialog() {
        if (mLoadingScheduleDialogFragment != null) {
            mLoadingScheduleDialogFragment.dismiss();
        }
    }


}
