/*
 * Main screen of the bracelet app. It shows the server's device log entries for one chosen day in
 * a paged list, and it syncs the bound bracelet's history records up to the server. Day arrows,
 * pull-to-refresh and upload success all end in refreshData, which loads one page for the day and,
 * on success, sets mYear, mMonth and mDay and the date label. The update button asks a device that
 * is already held for its history. Otherwise it gets the device by its stored MAC, and if the
 * service does not know it, permissions are requested and then a scan connects when that MAC is
 * seen. Connection events become mHandler messages; after services are discovered, connectOk binds
 * the device, syncs its time and asks for status, parameters and history, and history that arrives
 * is uploaded.
 */
package com.solretro.healthbracelet.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solretro.healthbracelet.Listener.OnResponseListenerIm;
import com.solretro.healthbracelet.R;
import com.solretro.healthbracelet.activity.adapter.UserInfoDataAdapter;
import com.solretro.healthbracelet.activity.base.BleAppBaseActivity;
import com.solretro.healthbracelet.ble.HealthBraceletDevice;
import com.solretro.healthbracelet.config.UserConfig;
import com.solretro.healthbracelet.ble.HealthStatusHistoryRecordBean;
import com.solretro.healthbracelet.dialog.HintDataDialogFragment;
import com.solretro.healthbracelet.dialog.LoadingScheduleDialogFragment;
import com.solretro.healthbracelet.http.UploadAndDownloadLogHttpUtils;
import com.solretro.healthbracelet.utils.L;
import com.solretro.healthbracelet.utils.MyToast;
import com.solretro.healthbracelet.utils.SP;
import com.solretro.healthbracelet.utils.TimeUtil;
import com.solretro.healthbracelet.view.MyItemDecoration;
import com.solretro.healthbracelet.view.VpSwipeRefreshLayout;
import com.solretro.httplibrary.AppHttpUtils;
import com.solretro.httplibrary.bean.DeviceLogHttpBean;
import com.solretro.httplibrary.bean.DeviceLogListHttpBean;
import com.pingwang.bluetoothlib.bean.BleValueBean;
import com.pingwang.bluetoothlib.device.BleDevice;
import com.pingwang.bluetoothlib.listener.OnCallbackBle;

import java.util.ArrayList;
import java.util.List;

/**
 * One class serves as the BLE scan and connection callback, the device notify listener, the click
 * listener and the upload listener, so every handler shares the fields below.
 */
public class MainActivity extends BleAppBaseActivity implements OnCallbackBle, HealthBraceletDevice.onNotifyData, View.OnClickListener, UploadAndDownloadLogHttpUtils.OnUploadLogListener {


    //连接成功
    private final int CONNECT_SUCCESS = 2;
    //连接失败
    private final int CONNECT_FAILURE = 3;
    //连接超时
    private final int CONNECT_TIME_OUT = 4;
    //刷新数据
    private final int REFRESH_DATA = 5;

    //GATT 错误码,断开后重连
    private static final int GATT_ERROR = 133;
    //绑定状态的设置回复
    private static final int TORECEIVE_BINDING_STATUES = 2;

    //扫描超时
    private int mScanTimeout = 30 * 1000;
    //连接超时
    private int mConnectTimeout = 5 * 1000;

    //是否手动断开
    private boolean mActiveDisconnect = false;
    @BindView(R.id.img_main_time_less)
    ImageView mImgMainTimeLess;
    @BindView(R.id.img_main_time_add)
    ImageView mImgMainTimeAdd;
    @BindView(R.id.rv_main_data)
    RecyclerView mRvMainData;


    // 和服务器同步当前界面 时间格式 yyyy MM dd
    private int mYear;
    /**
     * Together with mYear and mDay, this holds the day whose logs are on screen. refreshData
     * writes these only when a response succeeds, so a failed step to another day keeps the old
     * day.
     */
    private int mMonth;
    private int mDay;
    /**
     * The page number of the last page asked for, starting at 1. Scrolling to the bottom raises
     * it, and every fresh load (day change, refresh, upload) sets it back to 1.
     */
    private int mStart = 1;
    /**
     * The number of rows per page. It is also the unit for the bottom-of-list check and for
     * rolling mStart back in onFail.
     */
    private int mPageSize = 100;
    //当前时间 拼接不分隔符
    private long mCurrentDateStitching = 0;
    //上次同步时间
    private long mOldSyncTime = 0;
    //用户id
    private int mUserId;
    //设备id
    private int mDeviceId;
    // 连接设备的MAC 等参数
    private String mDeviceMac;
    /**
     * When this is not null, a wrapper for mDeviceMac is held and the update button takes the
     * direct path. It is cleared on CONNECT_FAILURE, on CONNECT_TIME_OUT and in unbindServices.
     */
    private HealthBraceletDevice mHealthBraceletDevice;

    //当前连接状态
    private boolean mConnectStatus = false;


    private HintDataDialogFragment mHintDataDialogFragment;
    private UserInfoDataAdapter mAdapter;
    /**
     * The same list object is given to mAdapter. refreshData changes it in place, and the adapter
     * is told through REFRESH_DATA.
     */
    private List<DeviceLogHttpBean> mList;
    //刷新控件
    @BindView(R.id.swipe_refresh_main)
    VpSwipeRefreshLayout mSwipeRefreshMain;
    private AppHttpUtils mAppHttpUtils;
    @BindView(R.id.tv_main_update)
    TextView mTvMainUpdate;
    /**
     * Created on the first history record and kept after that. It reports back through OnUploadOk.
     */
    private UploadAndDownloadLogHttpUtils mUploadAndDownloadLogHttpUtils;
    /**
     * Created once by showDialog and reused. dismissDialog does nothing to it until it exists.
     */
    private LoadingScheduleDialogFragment mLoadingScheduleDialogFragment;
    @BindView(R.id.tv_main_time)
    TextView mTvMainTime;

    /**
     * Handles the messages that the connection callbacks and onHistoryRecord post to mHandler.
     */
    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            case CONNECT_SUCCESS:
                connectOk();
                break;
            // Sent by onDisConnected for any error code other than 133. The toast is skipped only
            // after a disconnect started by this class, and the flag is reset so that the next
            // unexpected drop is reported again.
            case CONNECT_FAILURE:
                dismissDialog();
                if (!mActiveDisconnect) {
                    MyToast.makeText(mContext, R.string.connection_failed, Toast.LENGTH_SHORT);
                }
                mActiveDisconnect = false;
                mHealthBraceletDevice = null;
                if (mSwipeRefreshMain != null) {
                    mSwipeRefreshMain.setRefreshing(false);
                }
                break;
            // Posted 5 s after history records arrive. It drops the connection and marks the drop
            // as self-started, so a CONNECT_FAILURE that follows shows no toast. removeMessages
            // clears other timeouts still queued from repeated history callbacks.
            case CONNECT_TIME_OUT:
                mHandler.removeMessages(CONNECT_TIME_OUT);
                if (mHealthBraceletDevice != null) {
                    mHealthBraceletDevice.disconnect();
                    mActiveDisconnect = true;
                    mHealthBraceletDevice = null;
                }
                if (mSwipeRefreshMain != null) {
                    mSwipeRefreshMain.setRefreshing(false);
                }
                break;
            case REFRESH_DATA:
                if (mList == null || mAdapter == null) {
                    return;
                }
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void initListener() {
        mTvMainUpdate.setOnClickListener(this);
        mImgMainTimeLess.setOnClickListener(this);
        mImgMainTimeAdd.setOnClickListener(this);
        // While a device wrapper is held, a pull always syncs. Without one, a reconnect is tried
        // at most once per CONNECT_SYNC_INTERVAL. For example, a second pull 20 s after the first
        // only reloads page 1 of the shown day from the server. Because mOldSyncTime starts at 0,
        // the first pull always tries.
        mSwipeRefreshMain.setOnRefreshListener(() -> {
            if (mHealthBraceletDevice != null) {
                mTvMainUpdate.performClick();
            } else {
                if (System.currentTimeMillis() - mOldSyncTime > CONNECT_SYNC_INTERVAL) {
                    mOldSyncTime = System.currentTimeMillis();
                    mTvMainUpdate.performClick();
                } else {
                    mStart = 1;
                    refreshData(mYear, mMonth, mDay, mStart, mPageSize);
                }
            }
        });

        mRvMainData.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (isSlideToBottom(recyclerView)) {
                    // The next page is requested only while the list holds every page asked for
                    // in full (mStart pages of mPageSize, 100, rows). A shorter list means the last
                    // page was reached or the next one is still on its way.
                    if (mList.size() >= mStart * mPageSize) {
                        // For example, with 100 rows after page 1, reaching the bottom asks for
                        // page 2. If page 2 returns 40 rows, the list holds 140, which is less
                        // than 200, so page 3 is never asked for.
                        mStart++;
                        refreshData(mYear, mMonth, mDay, mStart, mPageSize);
                    }
                }

            }
        });
    }

    /**
     * The shortest gap, 60 000 ms, between reconnect attempts started by pull-to-refresh.
     */
    private static final long CONNECT_SYNC_INTERVAL = 1000 * 60;

    @Override
    public void onClick(View v) {
        // The two arrow buttons set dateArrays and go on to the page-1 load at the end. The update
        // button returns early and does not reload the list here.
        int[] dateArrays = null;
        switch (v.getId()) {
            case R.id.img_main_time_less:
                dateArrays = TimeUtil.getDateArrays(mYear, mMonth, mDay, -1);
                break;
            case R.id.img_main_time_add:
                // 当前日期 已是最新记录
                if (mCurrentDateStitching <= getCurrentSelectDay()) {
                    MyToast.makeText(mContext, R.string.no_more_records, Toast.LENGTH_SHORT);
                    return;
                }
                dateArrays = TimeUtil.getDateArrays(mYear, mMonth, mDay, 1);
                break;

            case R.id.tv_main_update:

                // Registers this class again for both kinds of callback, then asks the held device
                // for its history. The records arrive in onHistoryRecord.
                if (mHealthBraceletDevice != null) { //已经连接上 直接更新
                    mBluetoothService.setOnCallback(this);
                    mHealthBraceletDevice.setOnNotifyData(this);
                    mHealthBraceletDevice.getHistoryRecord();
                } else {
                    if (mSwipeRefreshMain != null) {
                        mSwipeRefreshMain.setRefreshing(false);
                    }
                    // Without a stored MAC nothing is bound, so only a log line is written; the
                    // refresh spinner was already stopped above.
                    if (!TextUtils.isEmpty(mDeviceMac)) {
                        if (mBluetoothService != null) {
                            mBluetoothService.setOnCallback(this);
                            BleDevice bleDevice = mBluetoothService.getBleDevice(mDeviceMac);
                            showDialog();
                            // A device the service already knows is wrapped and asked for history
                            // at once. Otherwise initPermissions runs after 500 ms, and the scan
                            // itself starts in onPermissionsOk.
                            if (bleDevice != null) {
                                mHealthBraceletDevice = HealthBraceletDevice.getInstance(bleDevice);
                                mHealthBraceletDevice.setOnNotifyData(MainActivity.this);
                                mHealthBraceletDevice.getHistoryRecord();
                            } else {
                                mHandler.postDelayed(() -> initPermissions(), 500);
                            }
                        }
                    } else {
                        L.e(TAG, "未绑定");
                    }
                }
                return;
        }
        // The day fields are not changed here. refreshData sets year, month and day only when its
        // response succeeds.
        if (dateArrays != null) {
            final int year = dateArrays[0];
            final int month = dateArrays[1];
            final int day = dateArrays[2];
            mStart = 1;
            refreshData(year, month, day, mStart, mPageSize);
        }

    }

    /**
     * @return 当前界面选择的时间拼接
     */
    private int getCurrentSelectDay() {
        // Reads the date label back, removes its dashes and parses the digits. An empty label or
        // text that does not parse gives 0, and then the forward check in onClick does not refuse
        // the step.
        String time = mTvMainTime.getText().toString().trim();
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        if (time.contains("-")) {
            time = time.replaceAll("-", "");
        }
        int day = 0;
        try {
            day = Integer.parseInt(time);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return day;
    }

    @Override
    protected void initData() {
        // Loads the stored MAC, user id and device id, then shows today. Page 1 is asked for
        // before the label is set. The label is written as year-month-day with zero padding, so
        // month 3 and day 7 become 03 and 07.
        mAppHttpUtils = new AppHttpUtils();
        mList = new ArrayList<>();
        mAdapter = new UserInfoDataAdapter(mList, null, mContext);
        mRvMainData.setAdapter(mAdapter);
        mDeviceMac = SP.getInstance().getDeviceMac();
        mUserId = SP.getInstance().getUserId();
        mDeviceId = SP.getInstance().getDeviceId();
        int[] arrays = TimeUtil.getDateArrays();
        mYear = arrays[0];
        mMonth = arrays[1];
        mDay = arrays[2];
        refreshData(mYear, mMonth, mDay, mStart, mPageSize);
        String month = String.valueOf(mMonth);
        String day = String.valueOf(mDay);
        if (mMonth < 10) {
            month = "0" + month;
        }
        if (mDay < 10) {
            day = "0" + day;
        }
        mTvMainTime.setText(mYear + "-" + month + "-" + day);
        mCurrentDateStitching = TimeUtil.getDateArraysStr();
    }


    /**
     * Asks for one page of the user's device logs between the start and stop times of the given
     * day. The day comes in as parameters, not from the fields, so a failed request leaves the
     * shown day as it was.
     */
    private void refreshData(final int year, final int month, final int day, final int start, final int size) {
        long[] dayStartAndStopTime = TimeUtil.getDayStartAndStopTime(year, month, day);
        showDialog();
        // Only mUserId identifies the owner here; mDeviceId is not sent.
        mAppHttpUtils.postDeviceLogList(mUserId, dayStartAndStopTime[0], dayStartAndStopTime[1], start, size, new OnResponseListenerIm() {

            @Override
            public <T> void onSuccess(T result) {
                super.onSuccess(result);

                if (mSwipeRefreshMain != null) {
                    mSwipeRefreshMain.setRefreshing(false);
                }
                // Any DeviceLogListHttpBean result sets the new day, even when its data is null.
                // In that case the list and the label stay as they were.
                if (result instanceof DeviceLogListHttpBean) {
                    mYear = year;
                    mMonth = month;
                    mDay = day;
                    DeviceLogListHttpBean bean = (DeviceLogListHttpBean) result;
                    DeviceLogListHttpBean.DataEntity data = bean.getData();
                    if (data != null) {
                        List<DeviceLogHttpBean> list = data.getList();
                        if (list != null) {
                            // Page 1 replaces the list and later pages append to it. A null list
                            // keeps the previous rows on screen.
                            if (start == 1) {
                                mList.clear();
                            }
                            mList.addAll(list);
                        }
                        String monthText = String.valueOf(month);
                        String dayText = String.valueOf(day);
                        if (month < 10) {
                            monthText = "0" + monthText;
                        }
                        if (day < 10) {
                            dayText = "0" + dayText;
                        }
                        mTvMainTime.setText(year + "-" + monthText + "-" + dayText);
                        // The list change is made here, and the adapter is notified later by the
                        // handler's REFRESH_DATA case.
                        mHandler.sendEmptyMessage(REFRESH_DATA);
                    }
                }

                dismissDialog();

            }

            @Override
            public <T> void onFail(T result) {
                super.onFail(result);
                // Back to the last page the list holds, so that the failed page is asked for again.
                mStart = Math.max(1, mList.size() / mPageSize);
                if (mSwipeRefreshMain != null) {
                    mSwipeRefreshMain.setRefreshing(false);
                }
                dismissDialog();


            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        mRvMainData.setLayoutManager(new LinearLayoutManager(mContext));
        mRvMainData.addItemDecoration(new MyItemDecoration(mContext, LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.public_bg)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.public_toolbar_menu, menu);
        // Sets the toolbar's right-hand item to a "more" icon. A tap on it reaches onClickRight.
        final MenuItem img_public_right = menu.findItem(R.id.img_public_right);
        if (img_public_right != null) {
            img_public_right.setIcon(R.drawable.ic_more_horiz_black_24dp);
        }
        return true;
    }

    @Override
    protected void onClickRight() {
        // Opens the information screen, passing the bound MAC and FIRST_LOGIN = EDIT_INFO.
        startActivity(new Intent(mContext, InformationActivity.class).putExtra("FIRST_LOGIN", InformationActivity.EDIT_INFO).putExtra("DEVICE_MAC", mDeviceMac));
    }

    private void showDialog() {
        if (mLoadingScheduleDialogFragment == null) {
            mLoadingScheduleDialogFragment = LoadingScheduleDialogFragment.newInstance().setLoadData("Loading...");
        }
        mLoadingScheduleDialogFragment.show(getSupportFragmentManager());
    }

    /**
     * Also stops the pull-to-refresh spinner, so each exit from a load or a connect ends both
     * indicators.
     */
    private void dismissDialog() {
        if (mLoadingScheduleDialogFragment != null) {
            mLoadingScheduleDialogFragment.dismiss();
        }
        if (mSwipeRefreshMain != null) {
            mSwipeRefreshMain.setRefreshing(false);
        }
    }

    @Override
    protected void onPermissionsOk() {
        super.onPermissionsOk();
        // Starts a 30 s scan. mConnectStatus is reset so that onScanTimeOut reports a failure
        // unless onScanning finds mDeviceMac first.
        if (mBluetoothService != null) {
            mBluetoothService.setOnCallback(MainActivity.this);
            startScanBle(mScanTimeout);
            mConnectStatus = false;
        }
    }


    @Override
    public void onServiceSuccess() {
        // When a MAC is bound, this goes straight to connectOk through CONNECT_SUCCESS. connectOk
        // does nothing if the service has no BleDevice for that MAC.
        if (!TextUtils.isEmpty(mDeviceMac)) {
            mHandler.sendEmptyMessage(CONNECT_SUCCESS);

        }
    }

    @Override
    public void onServiceErr() {
        finish();

    }

    @Override
    public void unbindServices() {
        // Marks the disconnect as self-started before dropping the device and every connection of
        // the service.
        if (mHealthBraceletDevice != null) {
            mHealthBraceletDevice.disconnect();
            mActiveDisconnect = true;
            mHealthBraceletDevice = null;
        }
        if (mBluetoothService != null) {
            mBluetoothService.disconnectAll();
        }

    }

    @Override
    public void onScanning(BleValueBean bleValueBean) {
        // Each scan result whose MAC matches the bound one, ignoring case, starts a connect.
        // Setting mConnectStatus keeps the scan timeout from showing the failure toast.
        if (mDeviceMac.equalsIgnoreCase(bleValueBean.getMac())) {
            mConnectStatus = true;
            connectBle(mDeviceMac);
        }
    }

    @Override
    public void onScanTimeOut() {
        if (!mConnectStatus) {
            dismissDialog();
            MyToast.makeText(mContext, R.string.connection_failed, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onDisConnected(String mac, int errorCode) {
        if (mDeviceMac.equalsIgnoreCase(mac)) {
            // Error 133 from the bound device leads to an immediate reconnect without telling the
            // screen. Any other code replaces a queued CONNECT_FAILURE with a new one, so only one
            // is handled.
            if (errorCode == GATT_ERROR) {
                connectBle(mDeviceMac);
            } else {
                mHandler.removeMessages(CONNECT_FAILURE);
                mHandler.sendEmptyMessage(CONNECT_FAILURE);
            }
        }
    }

    @Override
    public void onServicesDiscovered(String mac) {
        if (mDeviceMac.equalsIgnoreCase(mac)) {
            // The connection is ready only at this point. connectOk then sends the first commands.
            mHandler.sendEmptyMessage(CONNECT_SUCCESS);
        }
    }

    @Override
    public void bleOpen() {

    }

    @Override
    public void bleClose() {
        if (mSwipeRefreshMain != null) {
            mSwipeRefreshMain.setRefreshing(false);
        }
        dismissDialog();
        // The dialog is built once and shown again on each Bluetooth-off event. Its OK button asks
        // the system to turn Bluetooth on.
        if (mHintDataDialogFragment == null) {
            mHintDataDialogFragment = HintDataDialogFragment.newInstance().setTitle(null, 0).setContent(mContext.getString(R.string.bluetooth_off_tips_txt), true)
                    .setCancel(mContext.getString(R.string.cancel_bt), 0)
                    .setOk(mContext.getString(R.string.ok_bt), 0)
                    .setBackground(true)
                    .setBottom(true)
                    .setOnDialogListener(new HintDataDialogFragment.onDialogListener() {
                        @Override
                        public void tvSucceedListener(View v) {
                            Intent i = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivity(i);
                        }

                    });
        }
        mHintDataDialogFragment.show(getSupportFragmentManager());

    }

    @Override
    public void onHistoryRecord(List<HealthStatusHistoryRecordBean> list) {
        // Uploads the device history under mUserId and mDeviceId, then starts the 5 s
        // CONNECT_TIME_OUT. Each later history callback posts another timeout, and the handler
        // removes all queued ones when the first one fires.
        if (mUploadAndDownloadLogHttpUtils == null) {
            mUploadAndDownloadLogHttpUtils = new UploadAndDownloadLogHttpUtils(mUserId, mDeviceId, this);
        }
        mUploadAndDownloadLogHttpUtils.uploadLocalLog(list);
        mHandler.sendEmptyMessageDelayed(CONNECT_TIME_OUT, mConnectTimeout);
    }

    /**
     * Reloads page 1 of the shown day so that the uploaded records appear in the list.
     */
    @Override
    public void OnUploadOk() {
        dismissDialog();
        mStart = 1;
        refreshData(mYear, mMonth, mDay, mStart, mPageSize);
        MyToast.makeText(mContext, R.string.successful_operation, Toast.LENGTH_SHORT);
    }

    @Override
    public void onDeviceStatus(int chargingStatus, int batteryLevel, int activationStatus, int healthStatus) {
        // Besides closing the dialog, this only writes the device state to the log.
        dismissDialog();
        if (chargingStatus == 0) {//chargingStatus:0 电池状态正常
            L.i(TAG, "电池状态:" + "正常");
        } else {//1，充电;
            L.i(TAG, "电池状态:" + "充电");
        }
        L.i(TAG, "电池电量:" + batteryLevel + "%");
        if (activationStatus == 1) {//1：已激活
            L.i(TAG, "工作状态:" + "已激活");
        } else {
            L.i(TAG, "工作状态:" + "未激活");
        }
        switch (healthStatus) {
            case UserConfig.HEALTH_STATUS_GREEN://健康状态 0：绿码 1：黄码 2：红码
                L.i(TAG, "健康状态:" + "绿码");
                break;
            case UserConfig.HEALTH_STATUS_YELLOW:
                L.i(TAG, "健康状态:" + "黄码");
                break;
            case UserConfig.HEALTH_STATUS_RED:
                L.i(TAG, "健康状态:" + "红码");
                break;
            default:
                break;
        }

    }

    @Override
    public void onDeviceInfo(int minRssi, int delayedCount, int timeAlert, int timeCount, int delayedShock, int timeStatic, int timeShock) {
        /**
         * 将获取的设备参数进行实例化保存初始值，之后的操作就是对设备参数的再设置
         */

        String strDeviceParameterData = "" + minRssi
                + ";" + delayedCount + ";" + timeAlert + ";" + timeCount + ";"
                + delayedShock + ";" + timeStatic + ";" + timeShock + ";";
        // Saves the seven values as one string in the order they were received, each followed by a
        // semicolon. For example, 70, 3, 10, 2, 5, 60 and 0 give "70;3;10;2;5;60;0;".
        SP.getInstance().putDeviceParameter(strDeviceParameterData);

        String strDeviceParameter = "";
        //获取设备参数
        strDeviceParameter += "靠近报警阀值=-" + minRssi + "db\n";
        strDeviceParameter += "接收的阀值次数=" + delayedCount + "次\n";
        strDeviceParameter += "脱离报警时间=" + timeAlert + "秒\n";
        strDeviceParameter += "脱离报警次数=" + timeCount + "次\n";
        strDeviceParameter += "灵敏度，值越小越灵敏=" + delayedShock + "\n";
        strDeviceParameter += "脱机时间，Gsensor 不动时间认为是脱机的时间="
                + timeStatic + "秒";
        // The motor time is logged only when it is not zero, and it comes straight after the
        // timeStatic text with no newline.
        if (timeShock != 0)
            strDeviceParameter += "马达震动时间=" + timeShock + "ms";
        L.i(TAG, "回复:获取参数:" + strDeviceParameter);
    }

    @Override
    public void onSetBack(int command, int status) {
        /**设置的状态，2：绑定 1：其它
         * */
        if (TORECEIVE_BINDING_STATUES == command && mHealthBraceletDevice != null) {
            // For a reply to command 2, the version of the held device is stored.
            SP.getInstance().putDeviceVersion(mHealthBraceletDevice.getVersion());

        }
    }

    @Override
    public void onBindCode(int code) {
        // Code 2 means binding succeeded. Only then is the user id written to the device.
        if (code == 2) {//绑定成功，进行后续操作
            if (mHealthBraceletDevice != null) {
                mHealthBraceletDevice.setUser(mUserId, UserConfig.HEALTH_STATUS_GREEN);
            }
        }
    }

    /**
     * On a fresh connection the commands go out in this order: bind to the user, sync time, then
     * status, parameters and history. The replies come back through the onNotifyData methods of
     * this class.
     */
    private void connectOk() {

        if (mBluetoothService != null) {
            BleDevice mBleDevice = mBluetoothService.getBleDevice(mDeviceMac);
            if (mBleDevice != null) {
                mHealthBraceletDevice = HealthBraceletDevice.getInstance(mBleDevice);
                mHealthBraceletDevice.setOnNotifyData(this);
                mHealthBraceletDevice.setBind(mUserId);
                mHealthBraceletDevice.setSynTime();
                mHealthBraceletDevice.getStatus();
                mHealthBraceletDevice.getDeviceParameter();
                mHealthBraceletDevice.getHistoryRecord();
            }
        }
    }

    /**
     * The time of the last back press that did not exit, in milliseconds.
     */
    private long mTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Two back presses less than 2000 ms apart exit through myFinish. The first press only
        // shows a toast and records its time.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (System.currentTimeMillis() - mTime < 2000) {
                myFinish();
                return true;
            } else {
                mTime = System.currentTimeMillis();
                MyToast.makeText(mContext, R.string.exit_tips, Toast.LENGTH_SHORT);
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void myFinish() {
        // The callbacks are removed before disconnectAll, so the disconnect events it causes no
        // longer reach this screen.
        if (mHealthBraceletDevice != null) {
            mHealthBraceletDevice.setOnNotifyData(null);
        }
        if (mBluetoothService != null) {
            mBluetoothService.setOnCallback(null);
            mBluetoothService.disconnectAll();
        }
        super.myFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen again, so that BLE events come here after returning to it.
        if (mBluetoothService != null) {
            mBluetoothService.setOnCallback(MainActivity.this);
        }
    }

    /**
     * 判断recyclerview是否滑到底部
     * 判断滑动距离，充满的时候公式 a + b = c
     *
     * @param recyclerView Rv
     * @return 滑动结果
     */
    private boolean isSlideToBottom(RecyclerView recyclerView) {
        // The view is at the bottom when the visible extent plus the scroll offset reaches the
        // full range. For example, a range of 2000 with an extent of 800 and an offset of 1200
        // gives 2000. A list shorter than the view has offset 0 and an extent equal to the range,
        // so it counts as at the bottom.
        if (recyclerView == null) return false;
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange())
            return true;
        return false;
    }
}
