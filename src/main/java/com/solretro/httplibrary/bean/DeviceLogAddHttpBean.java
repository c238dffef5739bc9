/*
 * Extends BaseHttpBean with one data field holding a DeviceLogHttpBean, exposed through a plain
 * getter and setter.
 */
package com.solretro.httplibrary.bean;

import com.solretro.httplibrary.BaseHttpBean;

public class DeviceLogAddHttpBean extends BaseHttpBean {
    private DeviceLogHttpBean data;

    public DeviceLogHttpBean getData() {
        return data;
    }

    public void setData(DeviceLogHttpBean data) {
        this.data = data;
    }
}
