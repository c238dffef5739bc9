/*
 * Stand-in for the vendor BLE library com.pingwang.bluetoothlib (cannot be had): one scan result.
 * Only the members the project calls.
 */
package com.pingwang.bluetoothlib.bean;

/**
 * One advertisement seen during a scan: the bracelet's MAC, its advertised name and the signal
 * strength in dBm. Two results are equal when they come from the same MAC.
 */
public class BleValueBean {
    private final String mMac;
    private final String mName;
    private final int mRssi;

    public BleValueBean(String mac, String name, int rssi) {
        mMac = mac;
        mName = name;
        mRssi = rssi;
    }

    public String getMac() {
        return mMac;
    }

    public String getName() {
        return mName;
    }

    public int getRssi() {
        return mRssi;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BleValueBean)) {
            return false;
        }
        String mac = ((BleValueBean) o).mMac;
        return mMac == null ? mac == null : mMac.equalsIgnoreCase(mac);
    }

    @Override
    public int hashCode() {
        return mMac == null ? 0 : mMac.toUpperCase().hashCode();
    }
}
