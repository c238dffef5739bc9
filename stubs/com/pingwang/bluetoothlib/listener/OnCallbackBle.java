/*
 * Stand-in for the vendor BLE library com.pingwang.bluetoothlib (cannot be had): the scan and
 * connection callback. Only the members the project calls.
 */
package com.pingwang.bluetoothlib.listener;

import com.pingwang.bluetoothlib.bean.BleValueBean;

/**
 * Scan and connection events of the BLE service, delivered on the main thread.
 */
public interface OnCallbackBle {

    /**
     * One advertisement seen while scanning (the same device is reported again and again).
     */
    default void onScanning(BleValueBean bleValueBean) {
    }

    /**
     * A scan started with a timeout ran to its end.
     */
    default void onScanTimeOut() {
    }

    /**
     * A connection attempt to mac has started.
     */
    default void onConnecting(String mac) {
    }

    /**
     * The link to mac is gone or could not be made. code is the GATT status (0 when the phone
     * closed the link itself, 133 GATT error, 8 link timeout, 19 closed by the bracelet).
     */
    default void onDisConnected(String mac, int code) {
    }

    /**
     * The link to mac is up and its services are known: the device can be fetched with
     * getBleDevice(mac).
     */
    default void onServicesDiscovered(String mac) {
    }

    /**
     * Bluetooth was turned on.
     */
    default void bleOpen() {
    }

    /**
     * Bluetooth is off (turned off, or off when a scan or connection was asked for).
     */
    default void bleClose() {
    }
}
