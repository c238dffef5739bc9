/*
 * Extends BaseHttpBean with one data field holding an AdminHttpBean, read and set through plain
 * accessors.
 */
package com.solretro.httplibrary.bean;

import com.solretro.httplibrary.BaseHttpBean;

public class AddAdminHttpBean extends BaseHttpBean {
    private AdminHttpBean data;

    public AdminHttpBean getData() {
        return data;
    }

    public void setData(AdminHttpBean data) {
        this.data = data;
    }
}
