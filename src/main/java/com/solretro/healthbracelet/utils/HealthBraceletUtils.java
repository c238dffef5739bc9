/*
 * Derives a device model number from a Bluetooth device name and an integer from a firmware
 * revision string.
 */
package com.solretro.healthbracelet.utils;

import android.text.TextUtils;

public class HealthBraceletUtils {
    /**
     * 获取设备型号
     */
    public static int getDeviceType(String deviceName) {
        // Stays 1 for a null or empty name, or one that does not start with "BW" in any letter
        // case.
        int deviceType = 1;
        if (!TextUtils.isEmpty(deviceName) && deviceName.toUpperCase().startsWith("BW")) {
            // Parses the two characters after "BW", so "BW05A" gives 5. A name shorter than four
            // characters, or non-digits there, keeps 1.
            try {
                deviceType = Integer.parseInt(deviceName.substring(deviceName.toUpperCase().indexOf("BW") + 2,
                        deviceName.toUpperCase().indexOf("BW") + 4));
            } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
                deviceType = 1;
            }
        }
        return deviceType;
    }

    public static int getDeviceVersionTime(String firmwareRevision) {
        int time = 0;
        // Returns the integer between the first and second underscore, e.g. "X_1234_Y" gives 1234;
        // without an underscore the result is 0, and a non-numeric second part throws
        // NumberFormatException here.
        if (!TextUtils.isEmpty(firmwareRevision) && firmwareRevision.contains("_")) {
            String[] split = firmwareRevision.split("_");
            if (split.length > 1) {
                time = Integer.parseInt(split[1]);
            }
        }
        return time;
    }
}
