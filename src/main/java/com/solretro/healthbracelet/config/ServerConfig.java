/*
 * Gathers server endpoints, agreement page addresses, numeric response codes and per-model OTA
 * file addresses as compile-time constants.
 */
package com.solretro.healthbracelet.config;

public class ServerConfig {
    //域名
    public static final String HTTP_API = "http://api.example/";
    public static final String HTTP_API_TEST = "http://test-api.example";
    //用户协议
    public static final String SERVICE_URL = "http://legal.example/agreement/AgreementEnglish.html";
    //隐私政策
    public static final String PRIVACY_URL = "http://legal.example/agreement/PrivacyEnglish.html";
    //http code
    public static final int HTTP_OK = 200;
    /**
     * These reuse the standard HTTP status values 400 and 500.
     */
    public static final int ERR_NETWORK = 400;
    public static final int ERR_SERVER = 500;
    // 帐号错误
    public static final int ERR_PARAMETER = 20101;
    public static final int ERR_EMAIL = 20102;
    public static final int ERR_NO_EMAIL = 20103;
    public static final int ERR_PWD = 20104;
    public static final int ERR_BIND_EMAIL = 20105;
    public static final int ERR_REPEAT_EMAIL = 20106;
    public static final int ERR_NO_THIRD = 20107;
    public static final int ERR_DATA = 20108;
    public static final int ERR_NO_BIND_EMAIL = 20109;

    public static final int ERR_NO_SET_PWD = 20110;

    public static final int ERR_NO_MOVE_PWD = 20111;

    public static final int ERR_CODE = 20112;

    public static final int ERR_CODE_EXPIRED = 20113;

    public static final int ERR_CODE_NO_USER = 20114;


    /**
     * These two sit apart at 20998 and 20999, at the top of the 20xxx range, away from the
     * sequential account codes.
     */
    public static final int ERR_NEW_LOGIN = 20998;
    public static final int ERR_EXPIRED = 20999;

    //OTA升级文件
    public static final String BW01_OTA_FILE_URL = "https://ota.example/OTA/BW01/updateName.img";
    public static final String BW02_OTA_FILE_URL = "https://ota.example/OTA/BW02/updateName.img";
    public static final String BW03_OTA_FILE_URL = "https://ota.example/OTA/BW03/updateName.img";

}
