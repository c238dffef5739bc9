/*
 * Value holder for one contact record decoded from a bracelet record frame, tagged with the MAC of
 * the bracelet that sent it. Fields are set only by the constructor and read through getters.
 */
package com.solretro.healthbracelet.ble;

/**
 * 手环历史记录: one contact recorded by the bracelet.
 */
public class HealthStatusHistoryRecordBean {
    //设备mac
    private String mDeviceMac;
    //接触的用户id
    private int mUserId;
    //健康状态
    private int mHealthStatusCode;
    //预警状态
    private int mWordStatus;
    //开始时间,秒
    private long mStartTimestamp;
    //结束时间,秒
    private long mStopTimestamp;

    /**
     * Timestamps are seconds kept as long so that unsigned 32-bit device values above 2^31 stay
     * positive once the caller masks them with 0xFFFFFFFFL.
     */
    public HealthStatusHistoryRecordBean(String deviceMac, int userId, int healthStatusCode, int wordStatus, long startTimestamp, long stopTimestamp) {
        mDeviceMac = deviceMac;
        mUserId = userId;
        mHealthStatusCode = healthStatusCode;
        mWordStatus = wordStatus;
        mStartTimestamp = startTimestamp;
        mStopTimestamp = stopTimestamp;
    }

    public String getDeviceMac() {
        return mDeviceMac;
    }

    public int getUserId() {
        return mUserId;
    }

    public int getHealthStatusCode() {
        return mHealthStatusCode;
    }

    public int getWordStatus() {
        return mWordStatus;
    }

    public long getStartTimestamp() {
        return mStartTimestamp;
    }

    public long getStopTimestamp() {
        return mStopTimestamp;
    }

}
