/*
 * Shows and edits a user's account details and, for the signed-in user, manages the paired
 * bracelet over Bluetooth: logging out, unbinding the device, choosing a near, middle or far alarm
 * range and opening the firmware screen. The screen runs in one of two modes taken from the
 * FIRST_LOGIN extra. EDIT_INFO reads the account from SP and shows the device sections, while
 * ADMIN_INFO loads another account over HTTP and lets its name be saved. Each device action
 * records its kind in mOperationType, then either sends the command on a connected
 * HealthBraceletDevice or starts a scan. A scan hit on mDeviceMac connects, onServicesDiscovered
 * posts CONNECT_SUCCESS, and that handler sends the pending command. Device replies return through
 * onSetBack, onDeviceInfo and onBmVersion, a delayed CONNECT_DIS closes the link, and the
 * seven-slot mDeviceParameter array is mirrored in SP as a semicolon-joined string.
 */
package com.solretro.healthbracelet.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solretro.daolibrary.db.DBHelper;
import com.solretro.healthbracelet.Listener.OnResponseListenerIm;
import com.solretro.healthbracelet.R;
import com.solretro.healthbracelet.activity.base.BleAppBaseActivity;
import com.solretro.healthbracelet.ble.HealthBraceletDevice;
import com.solretro.healthbracelet.config.UserConfig;
import com.solretro.healthbracelet.dialog.HintDataDialogFragment;
import com.solretro.healthbracelet.dialog.LoadingScheduleDialogFragment;
import com.solretro.healthbracelet.dialog.SelectStatusDialogFragment;
import com.solretro.healthbracelet.utils.ArraysUtils;
import com.solretro.healthbracelet.utils.HealthBraceletUtils;
import com.solretro.healthbracelet.utils.L;
import com.solretro.healthbracelet.utils.MyToast;
import com.solretro.healthbracelet.utils.SP;
import com.solretro.httplibrary.AppHttpUtils;
import com.solretro.httplibrary.bean.AccountHttpBean;
import com.solretro.httplibrary.bean.AcountListHttpBean;
import com.solretro.httplibrary.bean.DeviceUpdateHttpBean;
import com.solretro.httplibrary.bean.OTAInfoHttpBean;
import com.solretro.httplibrary.bean.OTAInfoListHttpBean;
import com.pingwang.bluetoothlib.bean.BleValueBean;
import com.pingwang.bluetoothlib.device.BleDevice;
import com.pingwang.bluetoothlib.listener.OnBleVersionListener;
import com.pingwang.bluetoothlib.listener.OnCallbackBle;
import com.pingwang.bluetoothlib.listener.OnDialogOTAListener;

import java.util.List;

/**
 * 用户信息修改
 */
public class InformationActivity extends BleAppBaseActivity implements View.OnClickListener, OnCallbackBle, HealthBraceletDevice.onNotifyData, OnDialogOTAListener, OnBleVersionListener {
    /**
     * Bound by ButterKnife in onCreate; in EDIT_INFO this button logs out, in ADMIN_INFO it saves
     * the edited name.
     */
    @BindView(R.id.tv_info_ok)
    TextView mTvInfoOk;
    @BindView(R.id.et_info_name)
    EditText mEtInfoName;
    @BindView(R.id.tv_info_email)
    TextView mTvInfoEmail;
    @BindView(R.id.et_info_id)
    EditText mEtInfoId;
    @BindView(R.id.tv_info_organization_name)
    TextView mTvInfoOrganizationName;
    @BindView(R.id.ll_organization_name)
    LinearLayout mLlOrganizationName;
    @BindView(R.id.tv_info_organization_id)
    TextView mTvInfoOrganizationId;
    @BindView(R.id.ll_organization_id)
    LinearLayout mLlOrganizationId;
    @BindView(R.id.tv_item_device_name)
    TextView mTvItemDeviceName;
    @BindView(R.id.tv_item_device_mac)
    TextView mTvItemDeviceMac;
    /**
     * Tapping this row asks to unbind the device; it is hidden in ADMIN_INFO.
     */
    @BindView(R.id.ll_device_info)
    LinearLayout mLlDeviceInfo;
    @BindView(R.id.tv_info_version_new)
    TextView mTvInfoVersionNew;
    @BindView(R.id.tv_info_new_version_hint)
    TextView mTvInfoVersionHint;
    /**
     * Firmware row; tapping it opens the update screen or, when no version is known, connects to
     * the device to read one.
     */
    @BindView(R.id.cl_info_version)
    ConstraintLayout mClInfoVersion;
    /**
     * Shown only in ADMIN_INFO; opens UserInfoActivity for the same account.
     */
    @BindView(R.id.tv_info_move)
    TextView mTvInfoMove;
    @BindView(R.id.ll_sensitivity)
    LinearLayout mLlSensitivity;
    /**
     * The three range choices write 77, 80 and 85 as the first device parameter; the one holding
     * the tick icon mirrors mDeviceParameter[0].
     */
    @BindView(R.id.tv_near)
    TextView mTvNear;
    @BindView(R.id.tv_middle)
    TextView mTvMiddle;
    @BindView(R.id.tv_far)
    TextView mTvFar;
    //页面类型
    private int mType = 0;
    /**
     * Modes read from the FIRST_LOGIN extra into mType; a value matching neither leaves every
     * section's visibility and the OK button's action untouched.
     */
    public static final int EDIT_INFO = 1;
    public static final int ADMIN_INFO = 2;
    private AppHttpUtils mAppHttpUtils;

    /**
     * Account shown on screen: taken from SP in EDIT_INFO and from the USER_ACCOUNT_ID extra in
     * ADMIN_INFO; 0 makes getAccountInfo return before any request.
     */
    private int mUserId = 0;
    private String mUserAccount = "";
    private String mOrganizationId = "";
    private String mVerification = "";
    private String mPwd = "";
    private String mUserName = "";
    private int mCompanyNo;
    private String mUserCardId = "";
    /**
     * Read from SP or from the loaded account, never edited here, and sent back with the name in
     * updateAccountInfo.
     */
    private int mHealthStatus = 0;
    private List<Integer> mListIc;
    /**
     * Target MAC from the DEVICE_MAC extra; scan results and connection callbacks are matched
     * against it ignoring case.
     */
    private String mDeviceMac;
    /**
     * Firmware version string; when empty, the firmware row connects and reads the version instead
     * of opening the update screen.
     */
    private String mVersion;
    /**
     * First entry of the server's OTA list, kept so its version and URL can be handed to
     * UpdateFirmwareActivity.
     */
    private OTAInfoHttpBean mOTAInfoHttpBean;
    /**
     * Set only in CONNECT_SUCCESS and cleared on disconnect; while non-null, commands go straight
     * to the device without a new scan.
     */
    private HealthBraceletDevice mHealthBraceletDevice;
    /**
     * Message codes for mHandler, handled in uiHandlerMessage.
     */
    private static final int CONNECT_FAILURE = 3;
    private static final int CONNECT_SUCCESS = 4;
    private static final int CONNECT_DIS = 5;
    /**
     * Set just before an intended disconnect so onDisConnected skips the connection-failed toast;
     * onDisConnected resets it afterwards.
     */
    private boolean mActiveDisconnect = false;
    /**
     * Passed to startScanBle when a scan begins in onPermissionsOk.
     */
    private int mScanTimeout = 30000;
    /**
     * Range waiting to be written; it can differ from mDeviceParameter[0], which holds the last
     * value loaded or confirmed by the device.
     */
    private int mRssi = MIDDLE_DB;//远中近预警范围
    /**
     * Slot order matches the setDeviceParameter and onDeviceInfo arguments, and the SP copy is
     * this array joined with ';', for example "80;2;2;10;20;60;500" for the defaults set in
     * initData.
     */
    private int[] mDeviceParameter = new int[7];//配置后返回的所有参数 RSSI;SMID;MaxTA;bat;stop_SL;sleep_start;sleep_end
    private static final int NEAR_DB = 77;
    private static final int MIDDLE_DB = 80;
    private static final int FAR_DB = 85;
    /**
     * Delay in milliseconds before CONNECT_DIS drops the link after a command; onSetBack restarts
     * it when a parameter write is confirmed.
     */
    private int mConnectSendTime = 5000;
    private static final int DELETE = 1;//删除
    private static final int MOVE = 2;//设置感应 1删除 2修改
    private static final int VERSION = 3;
    /**
     * Request code for UpdateFirmwareActivity; onActivityResult reloads version and parameters
     * from SP for it whatever the result code.
     */
    private static final int UPDATE_OTA = 100;
    /**
     * Value 3 (VERSION) marks a connection made only to read the firmware version; CONNECT_SUCCESS
     * requests the version for every operation anyway.
     */
    private int mOperationType = 0;//1删除 2设置
    private LoadingScheduleDialogFragment mLoadingScheduleDialogFragment;
    /**
     * Numeric form of mVersion from getDeviceVersionTime, compared with the server firmware's
     * number to set mNewVersion.
     */
    private int mCurrentVersionNumber;
    /**
     * True only when the server lists firmware whose number is larger than mCurrentVersionNumber.
     */
    private boolean mNewVersion = false;
    private SelectStatusDialogFragment mSelectStatusDialogFragment;
    /**
     * Passed through unchanged to UserInfoActivity.
     */
    private int[] mCurrentSelectTime;//记录感应时间

    @Override
    protected int getLayoutId() {
        return R.layout.activity_information;
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            // Ends a connect attempt: removes any queued timeout, hides the loader and reports
            // failure.
            case CONNECT_FAILURE:
                //连接超时
                mHandler.removeMessages(CONNECT_FAILURE);
                dismissDialog();
                MyToast.makeText(mContext, R.string.connection_failed, Toast.LENGTH_SHORT);
                break;
            // Posted 500 ms after service discovery; the device wrapper is built here, its
            // listeners point at this activity, and the version is requested before the pending
            // operation is sent.
            case CONNECT_SUCCESS:
                if (mBluetoothService != null) {
                    BleDevice bleDevice = mBluetoothService.getBleDevice(mDeviceMac);
                    if (bleDevice != null) {
                        mHealthBraceletDevice = HealthBraceletDevice.getInstance(bleDevice);
                        mHealthBraceletDevice.setOnNotifyData(this);
                        mHealthBraceletDevice.setOnBleVersionListener(this);
                        mHealthBraceletDevice.getVersion();
                        // DELETE asks the device to clear itself; its reply arrives in onSetBack
                        // as type 3, which then unbinds on the server.
                        if (mOperationType == DELETE) {
                            mHealthBraceletDevice.setStatus(2);
                        } else if (mOperationType == MOVE) {
                            // The device is first bound to mUserId, then given the pending mRssi
                            // together with the other six stored parameters.
                            mHealthBraceletDevice.setBind(mUserId);
                            // MOVE is set only when a range is to be written; a connection opened
                            // only to read the firmware version (VERSION) writes nothing here.
                            mHealthBraceletDevice.setDeviceParameter(mRssi, mDeviceParameter[1], mDeviceParameter[2], mDeviceParameter[3], mDeviceParameter[4], mDeviceParameter[5], mDeviceParameter[6]);
                            mHandler.sendEmptyMessageDelayed(CONNECT_DIS, mConnectSendTime);
                        }
                    }
                }
                break;

            // Intended disconnect: the flag keeps onDisConnected from showing a failure toast, and
            // nulling the field sends the next command back through scan and connect.
            case CONNECT_DIS:
                mHandler.removeMessages(CONNECT_DIS);
                if (mHealthBraceletDevice != null) {
                    mActiveDisconnect = true;
                    mHealthBraceletDevice.disconnect();
                    mHealthBraceletDevice = null;
                }
                break;

        }

    }

    @Override
    protected void initListener() {
        // Every clickable view routes to onClick, which switches on the view id.
        mTvInfoOk.setOnClickListener(this);
        mLlDeviceInfo.setOnClickListener(this);
        mTvInfoMove.setOnClickListener(this);
        mTvNear.setOnClickListener(this);
        mTvMiddle.setOnClickListener(this);
        mTvFar.setOnClickListener(this);
        mClInfoVersion.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_info_ok://修改名字
                // In EDIT_INFO the button logs out after confirmation; the name and ID fields are
                // disabled in this mode.
                if (mType == EDIT_INFO) {
                    HintDataDialogFragment.newInstance()
                            .setTitle(getString(R.string.tips_title), 0)
                            .setBackground(true)
                            .setBottom(false)
                            .setCancelBlank(false)
                            .setCancel(mContext.getString(R.string.cancel_bt), 0)
                            .setOk(mContext.getString(R.string.ok_bt), 0)
                            .setContent(getString(R.string.sign_out), true)
                            .setOnDialogListener(new HintDataDialogFragment.onDialogListener() {
                                @Override
                                public void tvSucceedListener(View v) {
                                    // Clears stored preferences and the local database, then
                                    // starts login with NEW_TASK and CLEAR_TASK so no screen of
                                    // the old session stays on the back stack.
                                    SP.getInstance().clear();
                                    DBHelper.getInstance().clean();
                                    Intent intent = new Intent(mContext, LoginActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);//关闭所有的界面
                                    startActivity(intent);
                                }
                            })
                            .show(getSupportFragmentManager());
                } else if (mType == ADMIN_INFO) {
                    // Both fields are trimmed before the empty checks, so input made only of
                    // spaces is rejected.
                    mUserName = mEtInfoName.getText().toString().trim();
                    mUserCardId = mEtInfoId.getText().toString().trim();
                    if (TextUtils.isEmpty(mUserName)) {
                        MyToast.makeText(mContext, R.string.nickname_no_null, Toast.LENGTH_SHORT);
                        return;
                    }
                    if (TextUtils.isEmpty(mUserCardId)) {
                        MyToast.makeText(mContext, R.string.user_card_no_null, Toast.LENGTH_SHORT);
                        return;
                    }
                    // The request carries the account id, the edited name and the stored health
                    // status.
                    updateAccountInfo(mUserId, mUserName, mHealthStatus);

                }
                break;
            case R.id.ll_device_info:
                // Unbinding is confirmed first; deleteDevice then goes through the device when
                // connected, or straight to the server otherwise.
                HintDataDialogFragment.newInstance()
                        .setTitle(getString(R.string.tips_title), 0)
                        .setBackground(true)
                        .setBottom(false)
                        .setCancelBlank(false)
                        .setCancel(mContext.getString(R.string.cancel_bt), 0)
                        .setOk(mContext.getString(R.string.ok_bt), 0)
                        .setContent(getString(R.string.delete_dev_tips), true)
                        .setOnDialogListener(new HintDataDialogFragment.onDialogListener() {
                            @Override
                            public void tvSucceedListener(View v) {
                                deleteDevice();
                            }
                        })
                        .show(getSupportFragmentManager());
                break;
            case R.id.tv_info_move:
                // Opens UserInfoActivity for this account in admin mode, passing on the selected
                // log time received in the extras.
                Intent intent = new Intent(mContext, UserInfoActivity.class);
                intent.putExtra("USER_ACCOUNT_ID", mUserId);
                intent.putExtra("SELECT_LOG_TIME", mCurrentSelectTime);
                intent.putExtra("MAIN_ADMIN", true);
                startActivity(intent);
                break;
            case R.id.tv_near:
                // Skips the write when the tapped range is already the confirmed one; otherwise
                // the loader stays up until the device confirms, the scan times out or the
                // connection drops.
                if (mDeviceParameter[0] != NEAR_DB) {
                    showDialog();
                    setDeviceAlarmStatus(NEAR_DB, true);
                }
                break;
            case R.id.tv_middle:
                if (mDeviceParameter[0] != MIDDLE_DB) {
                    showDialog();
                    setDeviceAlarmStatus(MIDDLE_DB, true);
                }
                break;
            case R.id.tv_far:
                if (mDeviceParameter[0] != FAR_DB) {
                    showDialog();
                    setDeviceAlarmStatus(FAR_DB, true);
                }
                break;
            case R.id.cl_info_version://固件版本
                // With a known version the update screen opens; the target version and URL are
                // added only when a newer build was found and its entry is held.
                if (!TextUtils.isEmpty(mVersion)) {
                    Intent intent1 = new Intent(mContext, UpdateFirmwareActivity.class);
                    intent1.putExtra("NEW_VERSION", mNewVersion);
                    if (mNewVersion) {
                        if (mOTAInfoHttpBean != null) {
                            intent1.putExtra("NEW_VERSION_CODE", mOTAInfoHttpBean.getFirmwareVersion());
                            intent1.putExtra("NEW_VERSION_URL", mOTAInfoHttpBean.getFirmwareUrl());
                        }
                    }
                    startActivityForResult(intent1, UPDATE_OTA);
                } else {
                    // With no version yet, the connection only reads it: CONNECT_SUCCESS requests
                    // it and onBmVersion stores it.
                    mOperationType = VERSION;
                    initPermissions();
                }
                break;
        }

    }


    /**
     * With setDevice true only mRssi changes and the write starts; the tick icons and slot 0
     * change later, when onSetBack confirms and calls back here with false.
     */
    private void setDeviceAlarmStatus(int rssi, boolean setDevice) {//设置设备的预警状态,远中近
        mRssi = rssi;
        if (setDevice) {//是否需要设置到设备，true 配网后要设置 false 只是修改view
            mOperationType = MOVE;
            // Three cases: a connected device gets the write at once with the disconnect armed; a
            // service and MAC start the scan-and-connect path that CONNECT_SUCCESS finishes as
            // MOVE; otherwise the loader is hidden and nothing is sent.
            if (mHealthBraceletDevice != null) {
                mHealthBraceletDevice.setDeviceParameter(mRssi, mDeviceParameter[1], mDeviceParameter[2], mDeviceParameter[3], mDeviceParameter[4], mDeviceParameter[5], mDeviceParameter[6]);
                mHandler.sendEmptyMessageDelayed(CONNECT_DIS, mConnectSendTime);
            } else if (mBluetoothService != null && mDeviceMac != null) {
                initPermissions();
            } else {
                dismissDialog();
            }
        } else {
            // View-only path: all three are cleared first, then the matching one is ticked and
            // stored in slot 0. A value other than 77, 80 or 85 leaves all three unticked and slot
            // 0 unchanged.
            getDownDrawable(mTvNear, R.mipmap.agree_off);
            getDownDrawable(mTvMiddle, R.mipmap.agree_off);
            getDownDrawable(mTvFar, R.mipmap.agree_off);
            switch (rssi) {
                case NEAR_DB:
                    mDeviceParameter[0] = NEAR_DB;
                    getDownDrawable(mTvNear, R.mipmap.agree_on);
                    break;
                case MIDDLE_DB:
                    mDeviceParameter[0] = MIDDLE_DB;
                    getDownDrawable(mTvMiddle, R.mipmap.agree_on);
                    break;
                case FAR_DB:
                    mDeviceParameter[0] = FAR_DB;
                    getDownDrawable(mTvFar, R.mipmap.agree_on);
                    break;
            }
        }
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so they are set to its minimum
     * size before it is attached.
     */
    private void getDownDrawable(TextView textview, int imgRes) {
        Drawable drawableLeft;
        drawableLeft = getResources().getDrawable(imgRes);
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        textview.setCompoundDrawables(drawableLeft, null, null, null);
        textview.setTag(2);
    }

    /**
     * The loader covers the whole unbind; with a live connection the server call waits for the
     * device's type-3 reply in onSetBack, while the armed CONNECT_DIS closes the link.
     */
    private void deleteDevice() {//删除设备
        showDialog();
        mOperationType = DELETE;
        if (mHealthBraceletDevice != null) {
            mHealthBraceletDevice.setStatus(2);
            mHandler.sendEmptyMessageDelayed(CONNECT_DIS, mConnectSendTime);
        } else {
            deleteDeviceHttp();
        }
    }

    /**
     * Device id comes from SP. On a DeviceUpdateHttpBean reply, every link is closed as an
     * intended disconnect, the stored device is cleared and BindDeviceActivity replaces all open
     * screens; other reply types only hide the loader.
     */
    private void deleteDeviceHttp() {//删除设备
        int id = SP.getInstance().getDeviceId();
        mAppHttpUtils.postDeleteDevice(id, new OnResponseListenerIm() {
            @Override
            public <T> void onSuccess(T data) {
                super.onSuccess(data);
                dismissDialog();
                if (data instanceof DeviceUpdateHttpBean) {
                    mActiveDisconnect = true;
                    if (mBluetoothService != null) {
                        mBluetoothService.disconnectAll();
                    }
                    SP.getInstance().clearDevice();
                    Intent intent = new Intent(mContext, BindDeviceActivity.class);//绑定设备
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);//关闭所有的界面
                    startActivity(intent);
                }

            }

            @Override
            public <T> void onFail(T data) {
                super.onFail(data);
                dismissDialog();
            }
        });
    }

    /**
     * Any success reply, whatever its type, returns RESULT_OK to the caller and closes this
     * screen; on failure the loader hides and the screen stays open for another try.
     */
    private void updateAccountInfo(int id, String name, int status) {//提交设置
        showDialog();
        mAppHttpUtils.postUpdateAccountInfo(id, name, status, new OnResponseListenerIm() {
            @Override
            public <T> void onSuccess(T data) {
                dismissDialog();
                MyToast.makeText(mContext, R.string.successful_operation, Toast.LENGTH_SHORT);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public <T> void onFail(T data) {
                super.onFail(data);
                dismissDialog();
            }
        });
    }

    /**
     * Id 0 returns before the loader is shown. Only the first account in the reply fills the
     * fields, while device name, MAC and version still come from SP.
     */
    private void getAccountInfo(int id) {//获取用户信息
        if (id == 0) {
            return;
        }
        showDialog();
        mAppHttpUtils.postAccountInfoList(id, UserConfig.USER_TYPE_GENERAL, new OnResponseListenerIm() {
            @Override
            public <T> void onSuccess(T data) {
                super.onSuccess(data);
                dismissDialog();
                if (data instanceof AcountListHttpBean) {
                    AcountListHttpBean mAcountListHttpBean = (AcountListHttpBean) data;
                    AcountListHttpBean.DataEntity dataEntity = mAcountListHttpBean.getData();
                    if (dataEntity != null) {
                        List<AccountHttpBean> mAccountHttpList = dataEntity.getList();
                        if (!mAccountHttpList.isEmpty()) {
                            AccountHttpBean mAccountHttpBean = mAccountHttpList.get(0);
                            mEtInfoName.setText(mAccountHttpBean.getUserName());
                            mTvInfoEmail.setText(mAccountHttpBean.getUserAccount());
                            mEtInfoId.setText(mAccountHttpBean.getUserCardId());
                            // Kept so a later save sends this account's status back unchanged.
                            mHealthStatus = mAccountHttpBean.getHealthStatus();
                            mTvItemDeviceName.setText("Wristband");
                            mTvItemDeviceMac.setText(SP.getInstance().getDeviceMac());
                            mTvInfoVersionHint.setText(SP.getInstance().getDeviceVersion());
                        }
                    }
                }
            }

            @Override
            public <T> void onFail(T data) {
                super.onFail(data);
                dismissDialog();
            }
        });
    }

    /**
     * Replaces the stored intent before initData so the new extras, not those from creation,
     * decide the mode and account.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initData();
    }

    @Override
    protected void initData() {
        // A null intent closes the screen. Mode, MAC, organization and version are read first, the
        // mode then picks the visible sections and the account source, and last the stored
        // parameters decide which range is ticked.
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        if (mToolbar != null)
            mToolbar.setNavigationIcon(R.mipmap.arrow_left_ic);
        mAppHttpUtils = new AppHttpUtils();
        mListIc = ArraysUtils.getArray(mContext, R.array.health_status_code);
        // A missing extra defaults to EDIT_INFO.
        mType = intent.getIntExtra("FIRST_LOGIN", EDIT_INFO);//类型
        mDeviceMac = intent.getStringExtra("DEVICE_MAC");
        mCompanyNo = SP.getInstance().getOrganizationId();
        mVersion = SP.getInstance().getDeviceVersion();
        // Computed before checkNewVersion so the server result is compared against this version.
        mCurrentVersionNumber = HealthBraceletUtils.getDeviceVersionTime(mVersion);
        if (mType == EDIT_INFO) {
            mLlDeviceInfo.setVisibility(View.VISIBLE);
            mClInfoVersion.setVisibility(View.VISIBLE);
            mLlSensitivity.setVisibility(View.VISIBLE);
            mTvInfoMove.setVisibility(View.GONE);
            mUserName = SP.getInstance().getUserName();
            mUserAccount = SP.getInstance().getUserAccount();
            mUserCardId = SP.getInstance().getUserCardId();
            mHealthStatus = SP.getInstance().getHealthStatus();
            mUserId = SP.getInstance().getUserId();
            mEtInfoId.setEnabled(false);
            mEtInfoName.setEnabled(false);
            mTvInfoOk.setText(R.string.logout_bt);
            // The firmware check runs only in this mode; ADMIN_INFO hides the firmware row.
            checkNewVersion(mVersion);
        } else if (mType == ADMIN_INFO) {
            mLlDeviceInfo.setVisibility(View.GONE);
            mClInfoVersion.setVisibility(View.GONE);
            mLlSensitivity.setVisibility(View.GONE);
            mTvInfoMove.setVisibility(View.VISIBLE);
            mTvInfoOk.setText(R.string.ok_bt);
            mUserId = intent.getIntExtra("USER_ACCOUNT_ID", 0);
            mCurrentSelectTime = intent.getIntArrayExtra("SELECT_LOG_TIME");
            // Fields are filled when this request returns; the lines below run first and show
            // whatever mUserName, mUserAccount and mUserCardId hold at this point.
            getAccountInfo(mUserId);
        }
        mEtInfoName.setText(mUserName);
        mTvInfoEmail.setText(mUserAccount);
        mEtInfoId.setText("" + mUserCardId);


        mTvInfoOrganizationName.setText("" + SP.getInstance().getOrganizationName());
        mTvInfoOrganizationId.setText("" + mCompanyNo);
        mTvItemDeviceName.setText("Wristband");
        mTvItemDeviceMac.setText(mDeviceMac);
        mTvInfoVersionHint.setText(mVersion);
        // Defaults used when SP holds no parameter string or one without ';'.
        mDeviceParameter[0] = MIDDLE_DB;//RSSI
        mDeviceParameter[1] = 2;//SMID
        mDeviceParameter[2] = 2;//MaxTA
        mDeviceParameter[3] = 10;//bat
        mDeviceParameter[4] = 20;//stop_SL
        mDeviceParameter[5] = 60;//sleep_start
        mDeviceParameter[6] = 500;//sleep_end
        String parameter = SP.getInstance().getDeviceParameter();
        // Example: "77;2;2;10;20;60;500" splits into seven numbers that fill the array in order
        // and set mRssi to 77, so near gets the tick. A trailing ';', as onDeviceInfo writes, adds
        // no field because split drops trailing empty strings.
        if (!TextUtils.isEmpty(parameter) && parameter.contains(";")) {
            String[] keyword = parameter.split(";");
            try {
                for (int j = 0; j < keyword.length; j++) {
                    // Slots parsed before a bad number keep their new values; later slots keep
                    // their defaults.
                    mDeviceParameter[j] = Integer.parseInt(keyword[j]);
                    if (j == 0) {
                        mRssi = mDeviceParameter[0];
                    }
                }
            } catch (NumberFormatException e) {
                // Only mRssi falls back to MIDDLE_DB. mDeviceParameter[0] keeps whatever was
                // parsed before the failure.
                mRssi = MIDDLE_DB;
                e.printStackTrace();
            }

        }
        // View-only: refreshes the ticks and sets slot 0 when mRssi is one of the three ranges.
        setDeviceAlarmStatus(mRssi, false);//设置感应
    }

    /**
     * With no version, no request is made and the new-version badge stays hidden.
     */
    private void checkNewVersion(String version) {
        if (TextUtils.isEmpty(version)) {
            mNewVersion = false;
            if (mTvInfoVersionNew != null)
                mTvInfoVersionNew.setVisibility(View.GONE);
            return;
        }
        // The OTA list is requested for the organization and the device type derived from the
        // version string; only the first entry is compared.
        if (mAppHttpUtils != null) {
            int mDeviceType = HealthBraceletUtils.getDeviceType(version);
            mAppHttpUtils.postOTAFileList(mCompanyNo, mDeviceType, new OnResponseListenerIm() {
                @Override
                public <T> void onSuccess(T data) {
                    if (data instanceof OTAInfoListHttpBean) {
                        OTAInfoListHttpBean mOTAInfoListHttpBean = (OTAInfoListHttpBean) data;
                        OTAInfoListHttpBean.DataEntity mData = mOTAInfoListHttpBean.getData();
                        if (mData != null) {
                            List<OTAInfoHttpBean> list = mData.getList();
                            if (!list.isEmpty()) {
                                mOTAInfoHttpBean = list.get(0);
                                int upDateVersion = HealthBraceletUtils.getDeviceVersionTime(mOTAInfoHttpBean.getFirmwareVersion());
                                // Example: if the server entry maps to 21 and the current firmware
                                // to 20, the badge shows; an equal or lower number hides it.
                                mNewVersion = upDateVersion > mCurrentVersionNumber;
                                if (mNewVersion) {
                                    if (mTvInfoVersionNew != null)
                                        mTvInfoVersionNew.setVisibility(View.VISIBLE);
                                } else {
                                    if (mTvInfoVersionNew != null)
                                        mTvInfoVersionNew.setVisibility(View.GONE);
                                }
                                if (mTvInfoVersionHint != null)
                                    mTvInfoVersionHint.setText(version);
                            } else {
                                // An empty list means nothing to offer; the hint still shows the
                                // current version.
                                mNewVersion = false;
                                if (mTvInfoVersionNew != null)
                                    mTvInfoVersionNew.setVisibility(View.GONE);
                                if (mTvInfoVersionHint != null)
                                    mTvInfoVersionHint.setText(version);
                            }
                        }
                    }
                }

                @Override
                public <T> void onFail(T data) {
                    super.onFail(data);
                    // A failed request is treated as no update available.
                    mNewVersion = false;
                    if (mTvInfoVersionNew != null)
                        mTvInfoVersionNew.setVisibility(View.GONE);
                    if (mTvInfoVersionHint != null)
                        mTvInfoVersionHint.setText(version);
                }
            });
        }
    }


    @Override
    protected void initView() {
        if (mTvTopTitle != null)
            mTvTopTitle.setText(R.string.information);
    }

    /**
     * A single loader is created lazily and reused, so every dismissDialog hides the same dialog
     * whichever path showed it.
     */
    private void showDialog() {
        if (mLoadingScheduleDialogFragment == null) {
            mLoadingScheduleDialogFragment = LoadingScheduleDialogFragment.newInstance().setLoadData("Loading...");
        }
        mLoadingScheduleDialogFragment.show(getSupportFragmentManager());
    }

    private void dismissDialog() {
        if (mLoadingScheduleDialogFragment != null) {
            mLoadingScheduleDialogFragment.dismiss();
        }
    }

    /**
     * Scan-and-connect starts here: the service reports to this activity, and onScanning connects
     * on a MAC match.
     */
    @Override
    protected void onPermissionsOk() {
        super.onPermissionsOk();
        if (mBluetoothService != null) {
            mBluetoothService.setOnCallback(this);
            startScanBle(mScanTimeout);
        }
    }

    /**
     * Posts CONNECT_DIS so a held device is disconnected as intended, then closes every link the
     * service holds.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.sendEmptyMessage(CONNECT_DIS);
        if (mSelectStatusDialogFragment != null) {
            mSelectStatusDialogFragment.dismiss();
        }
        if (mBluetoothService != null) {
            mBluetoothService.disconnectAll();
        }
    }

    /**
     * Detaches this activity from service callbacks before closing all links, so later scan or
     * connect events are not delivered here.
     */
    @Override
    public void unbindServices() {
        if (mBluetoothService != null) {
            mBluetoothService.setOnCallback(null);
            mBluetoothService.disconnectAll();
        }
    }

    @Override
    public void bleOpen() {

    }

    @Override
    public void bleClose() {
        // Any pending operation ends with the loader hidden; confirming the dialog asks the system
        // to turn Bluetooth on.
        dismissDialog();
        HintDataDialogFragment.newInstance()
                .setTitle(null, 0)
                .setContent(mContext.getString(R.string.bluetooth_off_tips_txt), true)
                .setCancel(mContext.getString(R.string.cancel_bt), 0)
                .setOk(mContext.getString(R.string.ok_bt), 0)
                .setBackground(true)
                .setBottom(true)
                .setOnDialogListener(new HintDataDialogFragment.onDialogListener() {
                    @Override
                    public void tvSucceedListener(View v) {
                        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivity(intent);
                    }
                }).show(getSupportFragmentManager());
    }

    @Override
    public void onScanning(BleValueBean bleValueBean) {
        // MAC comparison ignores case; other devices found in the scan are ignored.
        if (bleValueBean.getMac().equalsIgnoreCase(mDeviceMac)) {
            connectBle(mDeviceMac);
        }
    }

    @Override
    public void onScanTimeOut() {
        dismissDialog();
    }


    /**
     * Only events for mDeviceMac count. Status 133 starts a reconnect without ending the
     * operation; any other status drops pending timers and the device, and shows the failure toast
     * unless the disconnect was intended.
     */
    @Override
    public void onDisConnected(String mac, int connectionStatus) {
        L.e(TAG, "连接断开:" + connectionStatus);
        if (mDeviceMac.equalsIgnoreCase(mac)) {
            if (connectionStatus == 133) {
                connectBle(mDeviceMac);
            } else {
                dismissDialog();
                mHandler.removeMessages(CONNECT_DIS);
                mHandler.removeMessages(CONNECT_FAILURE);
                if (!mActiveDisconnect) {
                    MyToast.makeText(mContext, R.string.connection_failed, Toast.LENGTH_SHORT);
                }
                mActiveDisconnect = false;
                mHealthBraceletDevice = null;
            }
        }
    }

    @Override
    public void onServicesDiscovered(String mac) {
        // Commands go out 500 ms after discovery through CONNECT_SUCCESS; a pending
        // CONNECT_FAILURE is removed first so a live link is not reported as failed.
        if (mDeviceMac.equalsIgnoreCase(mac)) {
            mHandler.removeMessages(CONNECT_FAILURE);
            mHandler.sendEmptyMessageDelayed(CONNECT_SUCCESS, 500);
        }
    }

    @Override
    public void onServiceErr() {

    }

    @Override
    public void onServiceSuccess() {

    }

    /**
     * Only status 0 replies act: type 3 finishes unbinding on the server and type 7 confirms a
     * parameter write. Other types or statuses change nothing here, and the loader stays up until
     * a disconnect or scan timeout hides it.
     */
    @Override
    public void onSetBack(int type, int status) {
        if (type == 3 && status == 0) {//删除
            L.i(TAG, "删除设备,设备返回清理成功");
            deleteDeviceHttp();
        } else if (type == 7 && status == 0) {//设置设备参数
            L.i(TAG, "设置参数成功:" + mRssi);
            // The disconnect timer restarts, keeping the link open a full delay after the
            // confirmation.
            mHandler.removeMessages(CONNECT_DIS);
            mHandler.sendEmptyMessageDelayed(CONNECT_DIS, mConnectSendTime);
            // Only now does the confirmed range enter slot 0; picking far with the defaults stores
            // "85;2;2;10;20;60;500".
            mDeviceParameter[0] = mRssi;
            StringBuilder stringBuilder = new StringBuilder();
            for (int i : mDeviceParameter) {
                stringBuilder.append(i).append(";");
            }
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);//删除最后的分号
            SP.getInstance().putDeviceParameter(stringBuilder.toString());
            setDeviceAlarmStatus(mRssi, false);
            dismissDialog();
        }
    }

    /**
     * Three codes are handled: 0 only logs, 1 changes the loader text to bind_device_tips, and 2
     * sends mUserId with a green health status to the device; other codes are ignored.
     */
    @Override
    public void onBindCode(int code) {
        if (code == 0) {
            L.i(TAG, "校验码一致,直接成功:" + code);
        } else if (code == 1) {//需要确认
            L.i(TAG, "连接成功,校验码一致,待确认");
            if (mLoadingScheduleDialogFragment != null)
                mLoadingScheduleDialogFragment.refreshShowData(getString(R.string.bind_device_tips));
        } else if (code == 2) {
            L.i(TAG, "校验码不一致,已确认");
            if (mHealthBraceletDevice != null)
                mHealthBraceletDevice.setUser(mUserId, UserConfig.HEALTH_STATUS_GREEN);
        }
    }

    /**
     * The device's full configuration replaces the array and the SP copy, written with a trailing
     * ';' that a later split drops; the ticks follow the reported rssi.
     */
    @Override
    public void onDeviceInfo(int rssi, int smid, int maxTa, int battery, int stop_sl, int sleep_start, int sleep_end) {
        String record = rssi + ";" + smid + ";" + maxTa + ";" + battery + ";" + stop_sl + ";" + sleep_start + ";" + sleep_end + ";";
        mDeviceParameter[0] = rssi;
        mDeviceParameter[1] = smid;
        mDeviceParameter[2] = maxTa;
        mDeviceParameter[3] = battery;
        mDeviceParameter[4] = stop_sl;
        mDeviceParameter[5] = sleep_start;
        mDeviceParameter[6] = sleep_end;
        SP.getInstance().putDeviceParameter(record);
        setDeviceAlarmStatus(rssi, false);//设置感应
        dismissDialog();
    }

    /**
     * Keeps the field, the hint view and SP in step with the version the device reports.
     */
    @Override
    public void onBmVersion(String version) {
        mVersion = version;
        mTvInfoVersionHint.setText(version);
        SP.getInstance().putDeviceVersion(version);
    }

    /**
     * For UPDATE_OTA, version and parameters are reread from SP regardless of resultCode, the
     * server check runs against the new version number, and the range ticks are reapplied.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (UPDATE_OTA == requestCode) {
            mVersion = SP.getInstance().getDeviceVersion();
            mCurrentVersionNumber = HealthBraceletUtils.getDeviceVersionTime(mVersion);
            checkNewVersion(mVersion);
            String parameter = SP.getInstance().getDeviceParameter();
            if (!TextUtils.isEmpty(parameter) && parameter.contains(";")) {
                String[] keyword = parameter.split(";");
                try {
                    for (int j = 0; j < keyword.length; j++) {
                        mDeviceParameter[j] = Integer.parseInt(keyword[j]);
                        if (j == 0) {
                            mRssi = mDeviceParameter[0];
                        }
                    }
                } catch (NumberFormatException e) {
                    // As in initData, only mRssi falls back to the middle range on a bad number.
                    mRssi = MIDDLE_DB;
                    e.printStackTrace();
                }

            }
            setDeviceAlarmStatus(mRssi, false);//设置感应
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds this activity's @BindView fields to the views of its layout.
        ButterKnife.bind(this);
    }
}
