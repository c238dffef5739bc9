/*
 * Stand-in for the vendor BLE library com.pingwang.bluetoothlib (cannot be had): the firmware
 * revision answer. Only the members the project calls.
 */
package com.pingwang.bluetoothlib.listener;

/**
 * Answer to a firmware revision read, delivered on the main thread.
 */
public interface OnBleVersionListener {

    void onBmVersion(String version);
}
