/*
 * Holds one organization row as Gson reads it by field name. TestEnv.createOrganization returns
 * one, and register passes its companyNo to put a new user into that organization.
 */
package com.solretro.httplibrary.bean;

/**
 * One organization (company) and its administrator account: accountId is the administrator's
 * account id, userCount the number of bracelet users in it.
 */
public class AdminHttpBean {
    private int id;
    private int accountId;
    /**
     * companyNo, not id, is the number users join with and the organization screen shows as its
     * id.
     */
    private int companyNo;
    private String companyName;
    private String userPassword;
    private int userCount;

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

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }
}
