/*
 * Scans for nearby bracelets, lets the user pick one, connects, and binds it both on the bracelet
 * and on the server. Scan results above the signal threshold go into mList, which the adapter
 * displays. A tap connects the device, and onServicesDiscovered hands the connected device to
 * connectOkInit through the handler. The bracelet's onBindCode reply decides whether addBindDevice
 * runs. addBindDevice writes the user to the bracelet and posts the MAC to the server. On success
 * it stores the MAC and id and opens MainActivity; on failure it disconnects while setting
 * mActiveDisconnect so that no rescan follows.
 */
package com.solretro.healthbracelet.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.solretro.healthbracelet.Listener.OnResponseListenerIm;
import com.solretro.healthbracelet.R;
import com.solretro.healthbracelet.activity.adapter.ScanDeviceAdapter;
import com.solretro.healthbracelet.activity.base.BleAppBaseActivity;
import com.solretro.healthbracelet.ble.HealthBraceletDevice;
import com.solretro.healthbracelet.dialog.HintDataDialogFragment;
import com.solretro.healthbracelet.dialog.LoadingScheduleDialogFragment;
import com.solretro.healthbracelet.utils.L;
import com.solretro.healthbracelet.utils.MyToast;
import com.solretro.healthbracelet.utils.SP;
import com.solretro.healthbracelet.view.MyItemDecoration;
import com.solretro.httplibrary.AppHttpUtils;
import com.solretro.httplibrary.BaseHttpBean;
import com.solretro.httplibrary.bean.DeviceHttpBean;
import com.solretro.httplibrary.bean.DeviceUpdateHttpBean;
import com.pingwang.bluetoothlib.bean.BleValueBean;
import com.pingwang.bluetoothlib.device.BleDevice;
import com.pingwang.bluetoothlib.listener.OnCallbackBle;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 绑定设备
 */
public class BindDeviceActivity extends BleAppBaseActivity implements OnCallbackBle,
        HealthBraceletDevice.onNotifyData, ScanDeviceAdapter.OnItemClickListener {
    @BindView(R.id.progressBar_scan_ble_load)
    ProgressBar mProgressBarScanBleLoad;
    @BindView(R.id.rv_scan_ble_data)
    RecyclerView mRvScanBleData;
    private HealthBraceletDevice mHealthBraceletDevice;
    private List<BleValueBean> mList;
    private ScanDeviceAdapter mAdapter;
    private LoadingScheduleDialogFragment mLoadingScheduleDialogFragment;
    /**
     * Message codes sent through mHandler and handled in uiHandlerMessage, so list refreshes and
     * connect results always run on the UI thread.
     */
    private final int REFRESH_DATA = 1;
    private final int CONNECT_SUCCESS = 2;
    private final int CONNECT_FAILURE = 3;
    /**
     * Counts automatic rescans after drops this screen did not request; it is reset on a new item
     * tap and on CONNECT_SUCCESS.
     */
    private int mConnectFailure = 0;//连接失败次数
    /**
     * RSSI cut-off in dBm: a result at -70 is not listed, one at -60 is.
     */
    private int mSignalValue = -65;//信号阈值
    /**
     * MAC of the bracelet whose services were discovered; it is cleared on disconnect and
     * Bluetooth off, and addBindDevice is skipped while it is null.
     */
    private String mAddress;
    private AppHttpUtils mAppHttpUtils;
    /**
     * Set just before the disconnect that follows a server failure, so onDisConnected skips the
     * failure toast and the rescan for that one drop.
     */
    private boolean mActiveDisconnect = false;//是否主动断开连接
    private HintDataDialogFragment mHintDataDialogFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_device;
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        // Delayed messages can arrive after the activity is destroyed; they are dropped so views
        // and dialogs are not touched.
        if (isDestroyed()) {
            return;
        }
        switch (msg.what) {
            case REFRESH_DATA:
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case CONNECT_SUCCESS:
                mConnectFailure = 0;
                connectOkInit();
                break;
            case CONNECT_FAILURE:
                // Counts 0, 1 and 2 each trigger a rescan, so at most three rescans happen; a
                // fourth failure leaves scanning stopped until the user acts.
                if (mConnectFailure < 3) {
                    mConnectFailure++;
                    startScanBle(0);
                }
                break;
        }

    }


    @Override
    protected void initData() {
        if (mTvTopTitle != null) {
            mTvTopTitle.setText("Binding Device");
        }
        // The list is shared with the adapter: onScanning adds to it and REFRESH_DATA redraws. It
        // must exist before onPermissionsOk clears it.
        mList = new ArrayList<>();
        mAdapter = new ScanDeviceAdapter(mList, this, mContext);
        mRvScanBleData.setAdapter(mAdapter);

        mAppHttpUtils = new AppHttpUtils();
    }

    @Override
    protected void onPermissionsOk() {
        super.onPermissionsOk();
        // Clears results from an earlier scan and re-registers this activity for Bluetooth
        // callbacks before scanning again.
        mList.clear();
        mHandler.sendEmptyMessage(REFRESH_DATA);
        if (mBluetoothService != null) {
            mBluetoothService.setOnCallback(this);
        }
        startScanBle(0);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initView() {
        mRvScanBleData.setLayoutManager(new LinearLayoutManager(mContext));
        mRvScanBleData.addItemDecoration(new MyItemDecoration(mContext, RecyclerView.VERTICAL,
                1, getResources().getColor(R.color.public_bg)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.public_toolbar_menu, menu);
        MenuItem item = menu.findItem(R.id.img_public_right);
        if (item != null) {
            item.setIcon(R.mipmap.update_bt);
        }
        return true;
    }

    @Override
    protected void onClickRight() {
        // The toolbar's right icon re-runs the permission check after 500 ms.
        mHandler.postDelayed(this::initPermissions, 500);
    }

    @Override
    public void onItemClick(int position) {
        // A manual pick starts with a fresh retry budget.
        mConnectFailure = 0;
        // The position indexes the same list the adapter shows.
        BleValueBean bean = mList.get(position);
        showDialog();
        connectBle(bean);
    }

    private void showDialog() {
        // The loading dialog is built once and reused; onBindCode later changes its text through
        // refreshShowData.
        if (mLoadingScheduleDialogFragment == null) {
            mLoadingScheduleDialogFragment = LoadingScheduleDialogFragment.newInstance()
                    .setLoadData("Loading...");
        }
        mLoadingScheduleDialogFragment.show(getSupportFragmentManager());
    }

    private void dismissDialog() {
        if (mLoadingScheduleDialogFragment != null) {
            mLoadingScheduleDialogFragment.dismiss();
        }
    }

    @Override
    public void unbindServices() {
    }

    @Override
    public void onServiceSuccess() {
        // Once the service is bound, the permission check is deferred by 500 ms and this activity
        // registers for BLE callbacks.
        mHandler.postDelayed(this::initPermissions, 500);
        if (mBluetoothService != null) {
            mBluetoothService.setOnCallback(this);
        }
    }

    @Override
    public void onServiceErr() {
        // Without the Bluetooth service this screen cannot work, so it closes.
        myFinish();
    }

    @Override
    public void onConnecting(String mac) {
        L.i(TAG, "连接中");
    }

    @Override
    public void onDisConnected(String mac, int code) {
        L.i(TAG, "连接断开:" + mac + " ||code=" + code);
        dismissDialog();
        // Cleared so a late bind reply cannot post the MAC of a device that has already dropped.
        mAddress = null;
        // A drop this screen did not ask for rescans through CONNECT_FAILURE.
        if (!mActiveDisconnect) {
            MyToast.makeText(mContext, R.string.connection_failed, Toast.LENGTH_SHORT);
            mHandler.sendEmptyMessage(CONNECT_FAILURE);
        }
        // Reset after every disconnect, so only the one requested drop is silenced.
        mActiveDisconnect = false;
    }

    @Override
    public void onServicesDiscovered(String mac) {
        L.i(TAG, "连接成功");
        if (mBluetoothService != null) {
            // If the service has no device for this MAC, nothing is posted and the loading dialog
            // stays up.
            BleDevice bleDevice = mBluetoothService.getBleDevice(mac);
            if (bleDevice != null) {
                mHealthBraceletDevice = HealthBraceletDevice.getInstance(bleDevice);
                mAddress = mac;
                // Setup is posted rather than run here, so the bracelet commands are sent from the
                // UI thread.
                mHandler.sendEmptyMessage(CONNECT_SUCCESS);
            }
        }
    }

    @Override
    public void onScanning(BleValueBean result) {
        // Duplicate detection relies on BleValueBean equality. A device first seen with a weak
        // signal is not added, but a later, stronger reading of it can be.
        if (!mList.contains(result)) {
            int rssi = result.getRssi();
            if (rssi > mSignalValue) {
                mList.add(result);
                mHandler.sendEmptyMessage(REFRESH_DATA);
            }
        }
    }

    @Override
    public void bleOpen() {
        startScanBle(0);
    }

    @Override
    public void bleClose() {
        dismissDialog();
        mAddress = null;
        // The Bluetooth-off dialog is built once; its OK button asks the system to turn Bluetooth
        // on.
        if (mHintDataDialogFragment == null) {
            mHintDataDialogFragment = HintDataDialogFragment.newInstance()
                    .setTitle(null, 0)
                    .setContent(mContext.getString(R.string.bluetooth_off_tips_txt), true)
                    .setCancel(mContext.getString(R.string.cancel_bt), 0)
                    .setOk(mContext.getString(R.string.ok_bt), 0)
                    .setBackground(true)
                    .setBottom(true)
                    .setOnDialogListener(new HintDataDialogFragment.onDialogListener() {
                        @Override
                        public void tvSucceedListener(View view) {
                            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivity(intent);
                        }
                    });
        }
        mHintDataDialogFragment.show(getSupportFragmentManager());
    }

    @Override
    public void onDeviceStatus(int chargingStatus, int batteryLevel, int activationStatus, int healthStatus) {

    }

    /**
     * 连接成功，初始化数据
     */
    private void connectOkInit() {
        // The notify listener is registered before any command is sent, so replies reach onSetBack
        // and onBindCode.
        if (mHealthBraceletDevice != null) {
            mHealthBraceletDevice.setOnNotifyData(this);
            mHealthBraceletDevice.setSynTime();
            int userId = SP.getInstance().getUserId();
            mHealthBraceletDevice.setBind(userId);
        }
    }

    @Override
    public void onSetBack(int type, int status) {
        // Type 1 acknowledges the user sync and type 2 the time sync; after the time sync the
        // bracelet's version is saved.
        switch (type) {
            case 1:
                L.i(TAG, "同步用户:" + status);
                break;
            case 2:
                L.i(TAG, "同步时间:" + status);
                if (mHealthBraceletDevice != null)
                    SP.getInstance().putDeviceVersion(mHealthBraceletDevice.getVersion());
                break;
        }
    }

    @Override
    public void onBindCode(int code) {
        // Code 0 (check code matches) and code 2 (mismatch already confirmed) both bind at once.
        // Code 1 only changes the dialog text while the bracelet waits for confirmation. Any other
        // code is ignored.
        if (code == 0) {
            L.i(TAG, "校验码一致,直接成功:" + code);
            if (mAddress != null) {
                addBindDevice(mAddress);
            }
        } else if (code == 1) {
            L.i(TAG, "连接成功,校验码一致,待确认");
            if (mLoadingScheduleDialogFragment != null) {
                mLoadingScheduleDialogFragment.refreshShowData(getString(R.string.bind_device_tips));
            }
        } else if (code == 2) {
            L.i(TAG, "校验码不一致,已确认");
            if (mAddress != null) {
                addBindDevice(mAddress);
            }
        }
    }

    /**
     * 绑定设备
     *
     * @param mac 设备mac地址
     */
    private void addBindDevice(String mac) {
        // Status and user are written to the bracelet before the server request, whatever the
        // request's outcome.
        if (mHealthBraceletDevice != null) {
            int userId = SP.getInstance().getUserId();
            int healthStatus = SP.getInstance().getHealthStatus();
            mHealthBraceletDevice.setStatus(1);
            mHealthBraceletDevice.setUser(userId, healthStatus);
        }
        mAppHttpUtils.postAddDevice(mac, new OnResponseListenerIm() {
            @Override
            public <T> void onSuccess(T data) {
                super.onSuccess(data);
                dismissDialog();
                if (mBluetoothService != null) {
                    // Callbacks are detached before leaving, so later BLE events do not reach this
                    // finishing activity.
                    mBluetoothService.setOnCallback(null);
                }
                // Only a DeviceUpdateHttpBean response saves the device and navigates; any other
                // type leaves the screen open with the dialog dismissed.
                if (data instanceof DeviceUpdateHttpBean) {
                    DeviceUpdateHttpBean bean = (DeviceUpdateHttpBean) data;
                    DeviceHttpBean dataBean = bean.getData();
                    String deviceMac = dataBean.getDeviceMac();
                    int id = dataBean.getId();
                    SP.getInstance().putDeviceMac(deviceMac);
                    SP.getInstance().putDeviceId(id);
                    MyToast.makeText(mContext, R.string.successful_operation, Toast.LENGTH_SHORT);
                    myFinish();
                    Intent intent = new Intent(mContext, MainActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public <T> void onFail(T data) {
                super.onFail(data);
                dismissDialog();
                if (data != null) {
                    // The failure payload is treated as a BaseHttpBean so its message can be
                    // logged.
                    BaseHttpBean dataError = (BaseHttpBean) data;
                    L.e(TAG, "异常:" + dataError.getMsg());
                }
                if (mHealthBraceletDevice != null) {
                    // The flag must be set before disconnect() so the resulting onDisConnected
                    // skips the toast and the rescan.
                    mActiveDisconnect = true;
                    mHealthBraceletDevice.disconnect();
                }
            }
        });
    }


}
