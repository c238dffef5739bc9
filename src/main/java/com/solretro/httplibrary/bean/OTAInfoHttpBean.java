/*
 * Gson fills one firmware entry by field name; nothing here parses it, so firmwareVersion stays
 * the raw string and deviceType the raw number the server sent.
 */
package com.solretro.httplibrary.bean;

/**
 * One firmware image: firmwareVersion such as "BW01_20210105", firmwareUrl to download it.
 */
public class OTAInfoHttpBean {
    private String firmwareVersion;
    private String firmwareUrl;
    private int deviceType;

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getFirmwareUrl() {
        return firmwareUrl;
    }

    public void setFirmwareUrl(String firmwareUrl) {
        this.firmwareUrl = firmwareUrl;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
}
