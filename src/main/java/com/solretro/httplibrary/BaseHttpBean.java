package com.solretro.httplibrary;

/**
 * Every answer of the server: status "1" is success (HttpConfig.STATUS_SUCCESS), any other value is
 * one of the HttpConfig codes; msg is the server's text for it.
 */
public class BaseHttpBean {
    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
