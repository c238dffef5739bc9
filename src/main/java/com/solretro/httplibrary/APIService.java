/*
 * Declares the backend endpoints as a Retrofit interface: every method except downloadOtaFile
 * posts a Map, serialized by the Retrofit converter as the request body, to a path relative to the
 * Retrofit base URL, and returns an unsent Call typed to its response bean. APIServiceIm builds
 * and caches the implementation, and AppHttpUtils fills each map and hands the Call to
 * HttpBaseUtils.post, which enqueues it. downloadOtaFile instead sends a GET to a caller-given URL
 * and streams the raw body.
 */
package com.solretro.httplibrary;

import com.solretro.httplibrary.bean.AccountHttpUpdateBean;
import com.solretro.httplibrary.bean.AcountListHttpBean;
import com.solretro.httplibrary.bean.AddAdminHttpBean;
import com.solretro.httplibrary.bean.DeviceListHttpBean;
import com.solretro.httplibrary.bean.DeviceLogAddHttpBean;
import com.solretro.httplibrary.bean.DeviceLogListHttpBean;
import com.solretro.httplibrary.bean.DeviceUpdateHttpBean;
import com.solretro.httplibrary.bean.LoginHttpBean;
import com.solretro.httplibrary.bean.OTAInfoListHttpBean;
import com.solretro.httplibrary.bean.RegisterHttpBean;
import com.solretro.httplibrary.bean.SuperAdminListHttpBean;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface APIService {
    /**
     * 登录
     *
     * @param o
     * @return
     */
    @POST("login")
    Call<LoginHttpBean> postLogin(@Body Map<String, Object> o);

    /**
     * 注册
     *
     * @param o
     * @return
     */
    @POST("register")
    Call<RegisterHttpBean> postRegister(@Body Map<String, Object> o);

    /**
     * 发送验证码
     *
     * @param o
     * @return
     */
    @POST("checkCode/send")
    Call<BaseHttpBean> sendVerificationCode(@Body Map<String, Object> o);

    /**
     * 设备列表
     *
     * @param o
     * @return
     */
    @POST("sysDevice/getSysDevicePage")
    Call<DeviceListHttpBean> postDeviceList(@Body Map<String, Object> o);

    /**
     * 修改设备信息
     *
     * @param o
     * @return
     */
    @POST("sysDevice/saveOrUpdateSysDevice")
    Call<DeviceUpdateHttpBean> postUpdateDevice(@Body Map<String, Object> o);

    /**
     * 告警记录上传
     */
    @POST("sysBraceletData/saveOrUpdateSysBraceletData")
    Call<DeviceLogAddHttpBean> postAddDeviceLog(@Body Map<String, Object> o);

    /**
     * 告警记录获取
     */
    @POST("sysBraceletData/getSysBraceletDataPage")
    Call<DeviceLogListHttpBean> postDeviceLogList(@Body Map<String, Object> o);

    /**
     * 添加管理员
     */
    @POST("sysCompany/saveSysCompany")
    Call<AddAdminHttpBean> postAddAdmin(@Body Map<String, Object> o);

    /**
     * Deletion uses the company update endpoint: AppHttpUtils sends delStatus 1 with the id, and
     * the reply is parsed into the same bean as postAddAdmin.
     */
    @POST("sysCompany/updateSysCompany")
    Call<AddAdminHttpBean> postDeleteAdmin(@Body Map<String, Object> o);

    /**
     * 超级管理获取管理员列表
     */
    @POST("sysCompany/getSysCompanyPage")
    Call<SuperAdminListHttpBean> postAdminList(@Body Map<String, Object> o);

    //APP账户管理
    @POST("sysAccount/getSysAccountPage")
    Call<AcountListHttpBean> postAccountList(@Body Map<String, Object> o);

    /**
     * Posts to the touch-log page endpoint but parses the reply into the same AcountListHttpBean
     * as postAccountList, so both lists share one bean shape.
     */
    @POST("sysTouchLog/getSysTouchLogPage")
    Call<AcountListHttpBean> postAccountOldList(@Body Map<String, Object> o);

    /**
     * Shared by two actions in AppHttpUtils: an update sends userName and healthStatus, while a
     * delete sends only id and delStatus 1.
     */
    @POST("sysAccount/saveOrUpdateSysAccount")
    Call<AccountHttpUpdateBean> postUpdateAccountInfo(@Body Map<String, Object> o);

    //下载ota文件
    @Streaming
    @GET
    Call<ResponseBody> downloadOtaFile(@Url String url);

    //下载ota文件列表
    @POST("sysDeviceOta/getSysDeviceOtaPage")
    Call<OTAInfoListHttpBean> postOTAFileList(@Body Map<String, Object> o);
}
