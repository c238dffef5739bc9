/*
 * Stand-in for the vendor BLE library com.pingwang.bluetoothlib (cannot be had): the Android
 * service that scans and connects. The "air" is the list of stubdevice.VirtualBracelet objects
 * that host code (tests, the launcher) registers with registerDevice(...). Callbacks come on the
 * main thread, later, as from a real BLE stack.
 */
package com.pingwang.bluetoothlib.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import com.pingwang.bluetoothlib.bean.BleValueBean;
import com.pingwang.bluetoothlib.device.BleDevice;
import com.pingwang.bluetoothlib.listener.OnCallbackBle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubdevice.VirtualBracelet;

/**
 * BLE scan and connections. One callback is held at a time (setOnCallback replaces it).
 */
public class BleConnectService extends Service {
    /**
     * Each advertising bracelet is reported this often while scanning.
     */
    public static final long SCAN_REPORT_INTERVAL_MS = 500;
    public static final long CONNECT_DELAY_MS = 300;
    public static final long DISCOVER_DELAY_MS = 200;
    /**
     * A connection to a bracelet that does not answer fails after this long with GATT_ERROR.
     */
    public static final long CONNECT_TIMEOUT_MS = 10000;
    public static final int GATT_ERROR = 133;
    /**
     * GATT status of links lost when Bluetooth goes off.
     */
    public static final int LINK_LOST = 8;

    private static final List<VirtualBracelet> sDevices = new ArrayList<>();

    /**
     * Puts a virtual bracelet within reach of every scan and connection.
     */
    public static synchronized void registerDevice(VirtualBracelet bracelet) {
        if (!sDevices.contains(bracelet)) {
            sDevices.add(bracelet);
        }
    }

    /**
     * Takes a bracelet out of reach (a live link is lost with LINK_LOST).
     */
    public static synchronized void unregisterDevice(VirtualBracelet bracelet) {
        sDevices.remove(bracelet);
        if (bracelet.isConnected()) {
            bracelet.dropConnection(LINK_LOST);
        }
    }

    public static synchronized void clearDevices() {
        for (VirtualBracelet bracelet : new ArrayList<>(sDevices)) {
            unregisterDevice(bracelet);
        }
    }

    private static synchronized List<VirtualBracelet> devices() {
        return new ArrayList<>(sDevices);
    }

    public class BleBinder extends Binder {
        public BleConnectService getService() {
            return BleConnectService.this;
        }
    }

    private interface CallbackCall {
        void call(OnCallbackBle callback);
    }

    private final IBinder mBinder = new BleBinder();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Object mScanToken = new Object();
    private OnCallbackBle mOnCallback;
    private boolean mScanning = false;
    /**
     * Links being made or up, by upper-case MAC.
     */
    private final Map<String, BleDevice> mDevices = new LinkedHashMap<>();

    private final BleDevice.OnLinkLostListener mOnLinkLostListener = (device, code) -> {
        String key = key(device.getMac());
        if (mDevices.get(key) == device) {
            mDevices.remove(key);
        }
        final String mac = device.getMac();
        postCallback(callback -> callback.onDisConnected(mac, code));
    };

    private final BroadcastReceiver mStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state == BluetoothAdapter.STATE_ON) {
                postCallback(OnCallbackBle::bleOpen);
            } else if (state == BluetoothAdapter.STATE_OFF) {
                stopScan();
                postCallback(OnCallbackBle::bleClose);
                for (BleDevice device : new ArrayList<>(mDevices.values())) {
                    device.fail(LINK_LOST);
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mStateReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(mStateReceiver, filter);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mStateReceiver);
        stopScan();
        disconnectAll();
        mOnCallback = null;
        super.onDestroy();
    }

    public void setOnCallback(OnCallbackBle callback) {
        mOnCallback = callback;
    }

    /**
     * Scans for bracelets; each is reported again and again through onScanning.
     *
     * @param timeoutMs scan length, then onScanTimeOut; 0 scans until stopScan or a connect
     */
    public void startScan(long timeoutMs) {
        if (!isBleEnable()) {
            postCallback(OnCallbackBle::bleClose);
            return;
        }
        mHandler.removeCallbacksAndMessages(mScanToken);
        mScanning = true;
        mHandler.postAtTime(mScanReport, mScanToken, SystemClock.uptimeMillis() + SCAN_REPORT_INTERVAL_MS);
        if (timeoutMs > 0) {
            mHandler.postAtTime(() -> {
                stopScan();
                OnCallbackBle callback = mOnCallback;
                if (callback != null) {
                    callback.onScanTimeOut();
                }
            }, mScanToken, SystemClock.uptimeMillis() + timeoutMs);
        }
    }

    private final Runnable mScanReport = new Runnable() {
        @Override
        public void run() {
            for (VirtualBracelet bracelet : devices()) {
                // A callback may have stopped the scan (connect): no more results then.
                if (!mScanning) {
                    return;
                }
                if (bracelet.isAdvertising()) {
                    OnCallbackBle callback = mOnCallback;
                    if (callback != null) {
                        callback.onScanning(new BleValueBean(bracelet.getMac(), bracelet.getName(), bracelet.getRssi()));
                    }
                }
            }
            if (mScanning) {
                mHandler.postAtTime(this, mScanToken, SystemClock.uptimeMillis() + SCAN_REPORT_INTERVAL_MS);
            }
        }
    };

    /**
     * Stops a scan without onScanTimeOut.
     */
    public void stopScan() {
        mScanning = false;
        mHandler.removeCallbacksAndMessages(mScanToken);
    }

    /**
     * Connects to mac: onConnecting, then onServicesDiscovered, or onDisConnected(mac, status).
     * Asking again for a link being made or up does nothing.
     */
    public void connect(String mac) {
        if (!isBleEnable()) {
            postCallback(OnCallbackBle::bleClose);
            return;
        }
        if (mac == null || mDevices.containsKey(key(mac))) {
            return;
        }
        VirtualBracelet bracelet = null;
        for (VirtualBracelet b : devices()) {
            if (b.getMac().equalsIgnoreCase(mac) && b.isAdvertising()) {
                bracelet = b;
                break;
            }
        }
        final BleDevice device = new BleDevice(bracelet != null ? bracelet.getMac() : mac, bracelet, mHandler, mOnLinkLostListener);
        mDevices.put(key(mac), device);
        postCallback(callback -> callback.onConnecting(mac));
        long now = SystemClock.uptimeMillis();
        if (bracelet == null) {
            mHandler.postAtTime(() -> device.fail(GATT_ERROR), device.getToken(), now + CONNECT_TIMEOUT_MS);
            return;
        }
        final int failure = bracelet.takeConnectFailure();
        if (failure != 0) {
            mHandler.postAtTime(() -> device.fail(failure), device.getToken(), now + CONNECT_DELAY_MS);
            return;
        }
        final VirtualBracelet target = bracelet;
        mHandler.postAtTime(() -> {
            if (!target.isAdvertising()) {
                device.fail(GATT_ERROR);
                return;
            }
            device.open();
            mHandler.postAtTime(() -> {
                device.setReady();
                OnCallbackBle callback = mOnCallback;
                if (callback != null) {
                    callback.onServicesDiscovered(device.getMac());
                }
            }, device.getToken(), SystemClock.uptimeMillis() + DISCOVER_DELAY_MS);
        }, device.getToken(), now + CONNECT_DELAY_MS);
    }

    /**
     * @return the device of mac once its services are discovered, else null
     */
    public BleDevice getBleDevice(String mac) {
        if (mac == null) {
            return null;
        }
        BleDevice device = mDevices.get(key(mac));
        return device != null && device.isReady() ? device : null;
    }

    /**
     * Closes every link (each gets onDisConnected(mac, 0)).
     */
    public void disconnectAll() {
        for (BleDevice device : new ArrayList<>(mDevices.values())) {
            device.disconnect();
        }
    }

    private boolean isBleEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    private void postCallback(CallbackCall call) {
        mHandler.post(() -> {
            OnCallbackBle callback = mOnCallback;
            if (callback != null) {
                call.call(callback);
            }
        });
    }

    private static String key(String mac) {
        return mac.toUpperCase(Locale.US);
    }
}
