/*
 * Plain data holder that Gson, through the converter RetrofitUtils installs, fills from the
 * server's JSON by matching each field name to a key. The getters and setters only read and write
 * fields, so a renamed field silently stops receiving its key. A key missing from an answer leaves
 * its int or long at 0 and its String at null.
 */
package com.solretro.httplibrary.bean;

/**
 * One account: sign-in and register answers (with token), the account list, and the per-day
 * touch-log rows of an organization (uploadTime in epoch seconds, touchCount, touchUserCount).
 */
public class AccountHttpBean {
    /**
     * The tests address an account by this id in postUpdateAccountInfo, postAccountInfoList and
     * the USER_ACCOUNT_ID extra.
     */
    private int id;
    private int accountId;
    /**
     * Filled by sign-in and register answers; once saved, RetrofitUtils sends the stored token as
     * the token header of every later request.
     */
    private String token;
    private String userAccount;
    private String userPassword;
    private String userName;
    private String userCardId;
    private int accountType;
    private int companyNo;
    private String companyName;
    /**
     * A later account list returns here the value postUpdateAccountInfo sent as its third
     * argument, 2 in AdminScreensTest.
     */
    private int healthStatus;
    /**
     * Seconds, so multiply by 1000 before using it where milliseconds are expected.
     */
    private long uploadTime;
    private int touchCount;
    private int touchUserCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserCardId() {
        return userCardId;
    }

    public void setUserCardId(String userCardId) {
        this.userCardId = userCardId;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public int getCompanyNo() {
        return companyNo;
    }

    public void setCompanyNo(int companyNo) {
        this.companyNo = companyNo;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public int getHealthStatus() {
        return healthStatus;
    }

    public void setHealthStatus(int healthStatus) {
        this.healthStatus = healthStatus;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public int getTouchCount() {
        return touchCount;
    }

    public void setTouchCount(int touchCount) {
        this.touchCount = touchCount;
    }

    public int getTouchUserCount() {
        return touchUserCount;
    }

    public void setTouchUserCount(int touchUserCount) {
        this.touchUserCount = touchUserCount;
    }
}
