/*
 * Base activity that binds BleConnectService in onCreate and reports the result through
 * onServiceSuccess or onServiceErr. Scanning and connecting are passed to the service and do
 * nothing until the bind succeeds, so subclasses should wait for onServiceSuccess. initPermissions
 * checks the BLE permissions for the API level and requests any that are missing. onPermissionsOk
 * runs either right away or once every requested permission is granted. On destroy, unbindServices
 * runs while mBluetoothService is still set, and the service is unbound only after that.
 */
package com.solretro.healthbracelet.activity.base;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pingwang.bluetoothlib.bean.BleValueBean;
import com.pingwang.bluetoothlib.service.BleConnectService;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙界面基类: binds the BLE service, checks the runtime permissions, scans and connects.
 */
public abstract class BleAppBaseActivity extends AppBaseActivity {
    /**
     * Matches the request in initPermissions to its result in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSIONS = 1001;
    protected BleConnectService mBluetoothService;
    /**
     * True only if bindService accepted the connection. It guards unbindService, which throws for
     * a connection that was never registered.
     */
    private boolean mServiceBound = false;

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A binder of any other type, such as one from another process, counts as a failure
            // and leaves mBluetoothService null.
            if (service instanceof BleConnectService.BleBinder) {
                mBluetoothService = ((BleConnectService.BleBinder) service).getService();
                onServiceSuccess();
            } else {
                onServiceErr();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference makes startScanBle and connectBle no-ops until the service
            // connects again.
            mBluetoothService = null;
            onServiceErr();
        }
    };

    /**
     * 服务绑定成功, mBluetoothService is set
     */
    public abstract void onServiceSuccess();

    /**
     * 服务绑定失败
     */
    public abstract void onServiceErr();

    /**
     * 界面关闭时调用, before the service is unbound
     */
    public abstract void unbindServices();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, BleConnectService.class);
        // BIND_AUTO_CREATE starts the service if it is not running. A false result means no
        // callback will ever arrive, so the error is reported here.
        mServiceBound = bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        if (!mServiceBound) {
            onServiceErr();
        }
    }

    @Override
    protected void onDestroy() {
        unbindServices();
        if (mServiceBound) {
            // Reset first so that a second onDestroy pass cannot unbind twice.
            mServiceBound = false;
            unbindService(mServiceConnection);
        }
        super.onDestroy();
    }

    /**
     * 检查权限, onPermissionsOk once all are granted (asks for the missing ones)
     */
    protected void initPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : getBlePermissions()) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            onPermissionsOk();
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    private String[] getBlePermissions() {
        // From Android 12 (S), scanning and connecting need their own runtime permissions. The
        // location permissions are still requested alongside them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        }
        return new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array arrives when the request is interrupted. Results for other request
        // codes belong to someone else.
        if (requestCode != REQUEST_PERMISSIONS || grantResults.length == 0) {
            return;
        }
        // If any permission is denied, the method returns without a callback, and initPermissions
        // must be called again to retry.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        onPermissionsOk();
    }

    /**
     * 权限已获取
     */
    protected void onPermissionsOk() {
    }

    /**
     * 扫描
     *
     * @param timeout ms, 0 until stopped
     */
    protected void startScanBle(long timeout) {
        if (mBluetoothService != null) {
            mBluetoothService.startScan(timeout);
        }
    }

    /**
     * 停止扫描并连接
     */
    protected void connectBle(String mac) {
        if (mBluetoothService != null) {
            // The scan is stopped before connecting, so a connect never runs while a scan is still
            // active.
            mBluetoothService.stopScan();
            mBluetoothService.connect(mac);
        }
    }

    protected void connectBle(BleValueBean bleValueBean) {
        // bleValueBean must be non-null. Only its MAC is used.
        connectBle(bleValueBean.getMac());
    }
}
