/*
 * Defines numeric codes for user roles, health light colours and device states, plus an
 * interaction timeout and the three bracelet model names.
 */
package com.solretro.healthbracelet.config;

public class UserConfig {
    /**
     * 系统管理员
     */
    public static final int USER_TYPE_SUPER_ADMINISTRATOR = 1;
    /**
     * 管理员
     */
    public static final int USER_TYPE_ADMINISTRATOR = 2;
    /**
     * 普通用户
     */
    public static final int USER_TYPE_GENERAL = 0;
    //交互超时时间
    public static final int INTERACTION_TIME_OUT = 5 * 1000;

    public static final String BW01_TYPE = "BW01";
    public static final String BW02_TYPE = "BW02";
    public static final String BW03_TYPE = "BW03";
    //===============================健康状态===============================
    /**
     * 全部
     */
    public static final int HEALTH_STATUS_ALL = -1;
    /**
     * 绿灯（健康）
     */
    public static final int HEALTH_STATUS_GREEN = 0;
    /**
     * 黄灯（预警）
     */
    public static final int HEALTH_STATUS_YELLOW = 1;
    /**
     * 红灯（警告）
     */
    public static final int HEALTH_STATUS_RED = 2;

    //===============================设备状态===============================
    /**
     * 正常
     */
    public static final int DEVICE_STATUS_NORMAL = 0;
    /**
     * 设备离线
     */
    public static final int DEVICE_STATUS_OFFLINE = 1;
    /**
     * 关机
     */
    public static final int DEVICE_STATUS_SHUT_DOWN = 2;

}
