/*
 * Extends BaseHttpBean to carry an AccountHttpBean in its data field, with a plain getter and
 * setter.
 */
package com.solretro.httplibrary.bean;

import com.solretro.httplibrary.BaseHttpBean;

public class LoginHttpBean extends BaseHttpBean {
    private AccountHttpBean data;

    public AccountHttpBean getData() {
        return data;
    }

    public void setData(AccountHttpBean data) {
        this.data = data;
    }
}
