/*
 * Gson fills both fields by name from a device row; deviceMac is a colon-separated address, as in
 * AA:BB:CC:DD:EE:01.
 */
package com.solretro.httplibrary.bean;

/**
 * One bracelet bound to an account.
 */
public class DeviceHttpBean {
    private int id;
    private String deviceMac;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }
}
