/*
 * Stand-in for the vendor BLE library com.pingwang.bluetoothlib (cannot be had): the firmware
 * update (OTA) progress. Only the members the project calls.
 */
package com.pingwang.bluetoothlib.listener;

/**
 * Progress and end of a firmware image transfer, delivered on the main thread.
 */
public interface OnDialogOTAListener {

    /**
     * The device took the image; it restarts with it and drops the link.
     */
    default void onOtaSuccess() {
    }

    default void onOtaFailure(int errorCode, String message) {
    }

    /**
     * @param percent 0..100 of the image sent
     */
    default void onOtaProgress(float percent) {
    }
}
