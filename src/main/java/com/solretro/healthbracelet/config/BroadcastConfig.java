/*
 * Names three broadcast actions; the fields are not final, so any code can reassign them at
 * runtime.
 */
package com.solretro.healthbracelet.config;

public class BroadcastConfig {
    /**
     * 刷新设备数据
     */
    public static String REFRESH_DEVICE_DATA = "REFRESH_DEVICE_DATA";
    /**
     * 删除设备数据
     */
    public static String DELETE_DEVICE_DATA = "DELETE_DEVICE_DATA";
    /**
     * 添加主账户成功
     */
    public static String ADD_ADMIN_OK = "ADD_ADMIN_OK";
}
