/*
 * Extends BaseHttpBean with one data field holding a DeviceHttpBean, exposed through a plain
 * getter and setter.
 */
package com.solretro.httplibrary.bean;

import com.solretro.httplibrary.BaseHttpBean;

public class DeviceUpdateHttpBean extends BaseHttpBean {
    private DeviceHttpBean data;

    public DeviceHttpBean getData() {
        return data;
    }

    public void setData(DeviceHttpBean data) {
        this.data = data;
    }
}
