/*
 * Connects BindDeviceActivity's annotated fields to its progress bar and list by view id, and
 * clears them again on unbind.
 */
package com.solretro.healthbracelet.activity;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solretro.healthbracelet.R;

public class BindDeviceActivity_ViewBinding implements Unbinder {
    private BindDeviceActivity target;

    @UiThread
    public BindDeviceActivity_ViewBinding(BindDeviceActivity target) {
        // With no explicit root, the views are looked up under the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BindDeviceActivity_ViewBinding(BindDeviceActivity target, View source) {
        this.target = target;

        target.mProgressBarScanBleLoad = Utils.findRequiredViewAsType(source, R.id.progressBar_scan_ble_load, "field 'mProgressBarScanBleLoad'", ProgressBar.class);
        target.mRvScanBleData = Utils.findRequiredViewAsType(source, R.id.rv_scan_ble_data, "field 'mRvScanBleData'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BindDeviceActivity target = this.target;
        // A second unbind throws instead of silently clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mProgressBarScanBleLoad = null;
        target.mRvScanBleData = null;
    }
}
