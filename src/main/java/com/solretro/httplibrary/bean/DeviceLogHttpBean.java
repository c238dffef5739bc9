/*
 * Gson fills this from the server's record rows by field name. TabUtils.getHistoryRecordTableHttp
 * turns a list of them into local HistoryRecordTable rows, and DBHelperTest shows those rows carry
 * createUserId as userId, warnStatus as healthStatus, and the two times as start and stop.
 */
package com.solretro.httplibrary.bean;

/**
 * One bracelet record: createUserId uploaded it, accountId is the contacted user; times in epoch
 * seconds.
 */
public class DeviceLogHttpBean {
    /**
     * The server's id of the record; DBHelperTest stores it as the local row's maxId, and
     * getLocalMaxId reports the largest such value per account.
     */
    private int id;
    private int deviceId;
    private String deviceMac;
    private int accountId;
    private int createUserId;
    private int warnStatus;
    private long warnStartTime;
    private long warnEndTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public int getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(int createUserId) {
        this.createUserId = createUserId;
    }

    public int getWarnStatus() {
        return warnStatus;
    }

    public void setWarnStatus(int warnStatus) {
        this.warnStatus = warnStatus;
    }

    public long getWarnStartTime() {
        return warnStartTime;
    }

    public void setWarnStartTime(long warnStartTime) {
        this.warnStartTime = warnStartTime;
    }

    public long getWarnEndTime() {
        return warnEndTime;
    }

    public void setWarnEndTime(long warnEndTime) {
        this.warnEndTime = warnEndTime;
    }
}
