/*
 * Holds the library's shared HTTP settings: the JSON content type, an app id, the key names SPHttp
 * uses to store the token and user type, a set of string status codes, and a changeable base URL.
 * init replaces that URL and then asks the APIServiceIm singleton to reset its API service.
 * getHttpApi returns whatever URL was last set.
 */
package com.solretro.httplibrary.config;

import com.solretro.httplibrary.APIServiceIm;

/**
 * Every status code below is a String, so it has to be matched against a response code with
 * equals, not ==.
 */
public class HttpConfig {

    /**
     * content-type 数据请求类型
     */
    public static final String CONTENT_TYPE = "application/json";

    public static final String APP_ID = "1";

    /**
     * Not final; SPHttp uses this value as the preference key for the token, so reassigning it
     * makes later reads and writes use the new key and leaves anything saved under the old one
     * unread.
     */
    public static String USER_TOKEN = "USER_TOKEN";

    public static String USER_TYPE = "USER_TYPE";

    /**
     * 请求成功
     */
    public static final String STATUS_SUCCESS = "1";

    /**
     * 请求失败
     */
    public static final String STATUS_FAIL = "0";

    /**
     * 未知错误
     */
    public static final String STATUS_UNKNOWN = "9999";

    /**
     * 请求错误 ： 参数不合法
     */
    public static final String STATUS_PARAMS_UNDEFINE = "9910";

    /**
     * query为空 查不到
     */
    public static final String STATUS_QUERY_IS_NULL = "9998";

    /**
     * 未登陆
     */
    public static final String STATUS_NOT_LOGIN = "9997";

    /**
     * 请求错误 ： 参数为空
     */
    public static final String STATUS_PARAMS_IS_NULL = "9901";

    /**
     * 数据库操作失败
     */
    public static final String STATUS_DB_OP_FAIL = "9902";

    /**
     * 登陆验证 ： 用户不存在
     */
    public static final String STATUS_USER_NOT_EXISTS = "9903";

    /**
     * 登陆验证 ： 用户密码错误
     */
    public static final String STATUS_PWD_WRONG = "9904";

    /**
     * 注册验证 ： 修改密码时与旧密码相同
     */
    public static final String STATUS_PWD_NOT_EQUALS = "9906";

    /**
     * 注册验证 ： 验证码超过最大值
     */
    public static final String STATUS_VERIFY_MAX = "9908";

    /**
     * 验证码不存在或过期
     */
    public static final String STATUS_VERIFY_NOT_EXISTS = "9909";

    /**
     * 设备不存在
     */
    public static final String STATUS_DEVICE_NOT_EXISTS = "9914";

    /**
     * 请求错误 ： 无权限
     */
    public static final String STATUS_NO_PERMISSION = "9916";

    /**
     * 请求错误 ： 参数为空，参数中无appId
     */
    public static final String STATUS_PARAMS_NO_APPID = "9915";

    /**
     * 参数为空
     */
    public static final String STATUS_APP_DATA_IS_NULL = "9923";

    /**
     * 登录token为空
     */
    public static final String STATUS_LOGIN_TAG_IS_NULL = "9924";

    /**
     * 更新数据库失败
     */
    public static final String STATUS_UPDATE_FAIL = "9921";

    /**
     * 更新用户信息失败
     */
    public static final String STATUS_UPDATE_USER_FAIL = "9922";

    /**
     * token到期
     */
    public static final String STATUS_TOKEN_EXPIRED = "9931";

    /**
     * Base URL used until init supplies another; it is public and non-final, so a direct
     * assignment would also change it but would skip the reset done in init.
     */
    public static String HTTP_API = "http://service.example/";

    public static void init(String url){
        HTTP_API = url;
        // Runs after the assignment, so anything the reset reads through getHttpApi already sees
        // the new URL.
        APIServiceIm.getInstance().resetAPIService();
    }

    public static String getHttpApi(){
        return HTTP_API;
    }
}
