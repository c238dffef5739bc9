/*
 * Turns app-level actions into backend requests: each method copies its arguments into a map under
 * the field names the server expects, gets the matching Call from the cached APIService and passes
 * it, with the bean class, to the inherited post, which logs it, enqueues it and reports the
 * result to the listener. Every call is asynchronous and returns at once. Several actions share
 * one endpoint and differ only in the fields sent, such as adding and deleting a device, or
 * updating and deleting an account. downloadOtaFile alone skips post and handles its raw stream
 * itself.
 */
package com.solretro.httplibrary;

import android.text.TextUtils;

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
import com.solretro.httplibrary.listener.OnResponseListenerBase;
import com.solretro.httplibrary.utils.EncryptUtils;
import com.solretro.httplibrary.utils.HttpLog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Inherits post from HttpBaseUtils, which every bean-returning method here relies on for logging,
 * status checking and listener dispatch.
 */
public class AppHttpUtils extends HttpBaseUtils {

    private String TAG = AppHttpUtils.class.getName();

    /**
     * 登录
     *
     * @param account
     * @param pwd
     * @param listener
     */
    public void postLogin(String account, String pwd, OnResponseListenerBase listener) {
        // Double-brace maps are anonymous HashMap subclasses filled in an instance initializer;
        // the password goes in as the result of EncryptUtils.getMD5, not as typed.
        Map<String, Object> o = new HashMap<String, Object>() {{
            put("userAccount", account);
            put("userPassword", EncryptUtils.getMD5(pwd));
        }};
        // The Call is created unsent and post enqueues it, so this method returns before any reply
        // and the result arrives only through the listener.
        post(listener, LoginHttpBean.class, APIServiceIm.getInstance().httpPost().postLogin(o));
    }

    /**
     * 注册
     *
     * @param account
     * @param pwd
     * @param codeNo
     * @param codeSendType
     * @param companyNo
     * @param userName
     * @param userCardId
     * @param listener
     */
    public void postRegister(String account, String pwd, String codeNo, int codeSendType, int companyNo,
                             String userName, String userCardId, OnResponseListenerBase listener) {
        // The password is passed through EncryptUtils.getMD5 exactly as in postLogin, so both
        // requests carry the same transformed value for the same input.
        Map<String, Object> o = new HashMap<String, Object>() {{
            put("userAccount", account);
            put("userPassword", EncryptUtils.getMD5(pwd));
            put("codeNo", codeNo);
            put("codeSendType", codeSendType);
            put("companyNo", companyNo);
            put("userName", userName);
            put("userCardId", userCardId);
        }};
        post(listener, RegisterHttpBean.class, APIServiceIm.getInstance().httpPost().postRegister(o));
    }

    /**
     * 发送验证码
     *
     * @param account
     * @param listener
     */
    public void sendVerificationCode(String account, int codeType, int codeSendType, OnResponseListenerBase listener) {
        // The account string goes under codeGetAddress; codeType and codeSendType are passed
        // through unchanged, so their meaning is set by the caller and the server.
        Map<String, Object> o = new HashMap<String, Object>() {{
            put("codeGetAddress", account);
            put("codeType", codeType);
            put("codeSendType", codeSendType);
        }};
        post(listener, BaseHttpBean.class, APIServiceIm.getInstance().httpPost().sendVerificationCode(o));
    }

    /**
     * 获取设备列表
     *
     * @param createUserId
     * @param listener
     */
    public void postDeviceList(int createUserId, OnResponseListenerBase listener) {
        // Requests only the first page of ten rows with delStatus 0, newest id first; devices
        // beyond those ten are not fetched by this method.
        Map<String, Object> o = new HashMap<String, Object>() {{
            put("start", 1);
            put("createUserId", createUserId);
            put("pageSize", 10);
            put("delStatus", 0);
            put("sortColumns", "id desc");
        }};
        post(listener, DeviceListHttpBean.class, APIServiceIm.getInstance().httpPost().postDeviceList(o));
    }

    /**
     * 删除设备
     *
     * @param deviceId
     * @param listener
     */
    public void postDeleteDevice(int deviceId, OnResponseListenerBase listener) {
        // Deletion goes through the save-or-update endpoint: the id selects the device and
        // delStatus 1 is the only change sent.
        Map<String, Object> o = new HashMap<String, Object>() {{
            put("id", deviceId);
            put("delStatus", 1);
        }};
        post(listener, DeviceUpdateHttpBean.class, APIServiceIm.getInstance().httpPost().postUpdateDevice(o));
    }

    /**
     * 添加设备
     *
     * @param macAddress
     * @param listener
     */
    public void postAddDevice(String macAddress, OnResponseListenerBase listener) {
        // Also uses the save-or-update endpoint but sends no id; the MAC address fills both
        // deviceMac and deviceSn.
        Map<String, Object> o = new HashMap<String, Object>() {{
            put("deviceMac", macAddress);
            put("deviceSn", macAddress);
        }};
        post(listener, DeviceUpdateHttpBean.class, APIServiceIm.getInstance().httpPost().postUpdateDevice(o));
    }

    /**
     * 添加设备告警记录
     *
     * @param deviceId
     * @param healthStatusCode
     * @param startTimestamp
     * @param stopTimestamp
     * @param listener
     */
    public void postAddDeviceLog(int accountId, int deviceId, int healthStatusCode, long startTimestamp, long stopTimestamp, String mac, OnResponseListenerBase listener) {
        // healthStatusCode is sent as warnStatus, and the two timestamps go out as warnStartTime
        // and warnEndTime exactly as given, in whatever unit the caller uses.
        Map<String, Object> o = new HashMap<String, Object>() {{
            put("deviceId", deviceId);
            put("warnStatus", healthStatusCode);
            put("warnStartTime", startTimestamp);
            put("warnEndTime", stopTimestamp);
            put("accountId", accountId);
            put("deviceMac", mac);
        }};
        post(listener, DeviceLogAddHttpBean.class, APIServiceIm.getInstance().httpPost().postAddDeviceLog(o));
    }

    /**
     * 获取告警记录
     *
     * @param listener
     */
    public void postDeviceLogList(long maxId, OnResponseListenerBase listener) {
        // This overload filters only by maxId; the other postDeviceLogList adds user, time-range
        // and paging filters for the same endpoint.
        Map<String, Object> o = new HashMap<String, Object>() {{
            put("maxId", maxId);
        }};
        post(listener, DeviceLogListHttpBean.class, APIServiceIm.getInstance().httpPost().postDeviceLogList(o));
    }

    /**
     * 添加管理员
     *
     * @param companyNo
     * @param pwd
     * @param name
     * @param listener
     */
    public void postAddAdmin(String companyNo, String pwd, String name, OnResponseListenerBase listener) {
        // Unlike in postLogin and postRegister, pwd is put in the map as given, without
        // EncryptUtils.getMD5.
        Map<String, Object> o = new HashMap<String, Object>() {{
            put("companyNo", companyNo);
            put("userPassword", pwd);
            put("companyName", name);
        }};
        post(listener, AddAdminHttpBean.class, APIServiceIm.getInstance().httpPost().postAddAdmin(o));
    }

    /**
     * 删除管理员
     *
     * @param id
     * @param accountId
     * @param pwd
     * @param name
     * @param listener
     */
    public void postDeleteAdmin(int id, int accountId, String pwd, String name, OnResponseListenerBase listener) {
        // Deletion posts to the company update endpoint with delStatus 1; the password and name
        // are sent alongside the id and accountId.
        Map<String, Object> o = new HashMap<String, Object>() {{
            put("id", id);
            put("accountId", accountId);
            put("delStatus", 1);
            put("userPassword", pwd);
            put("companyName", name);
        }};
        post(listener, AddAdminHttpBean.class, APIServiceIm.getInstance().httpPost().postDeleteAdmin(o));
    }

    /**
     * 获取超级管理员管理列表
     *
     * @param listener
     */
    public void postAdminList(OnResponseListenerBase listener) {
        // Sends no paging keys, only ascending id order.
        Map<String, Object> o = new HashMap<String, Object>() {{
            put("sortColumns", "id ASC");
        }};
        post(listener, SuperAdminListHttpBean.class, APIServiceIm.getInstance().httpPost().postAdminList(o));
    }

    /**
     * 获取普通用户列表（new）
     *
     * @param id
     * @param listener
     */
    public void postAccountInfoList(int id, int accountType, OnResponseListenerBase listener) {
        // Uses a plain HashMap instead of double-brace initialization; paging is fixed to the
        // first page of ten rows.
        Map<String, Object> o = new HashMap<>();
        o.put("id", id);
        o.put("start", 1);
        o.put("pageSize", 10);
        o.put("accountType", accountType);
        // The reply is parsed into AcountListHttpBean, the same bean that postAccountOldList uses.
        post(listener, AcountListHttpBean.class, APIServiceIm.getInstance().httpPost().postAccountList(o));
    }

    /**
     * 获取普通用户列表（old）
     *
     * @param start
     * @param pageSize
     * @param touchSearchTime
     * @param listener
     */
    public void postAccountOldList(int start, int pageSize, String touchSearchTime, String sortColumns, OnResponseListenerBase listener) {
        Map<String, Object> o = new HashMap<>();
        o.put("start", start);
        o.put("pageSize", pageSize);
        // TextUtils.isEmpty is true for null and for an empty string, so a missing date or sort
        // order leaves the key out instead of sending a blank value; accountType is always 0.
        if (!TextUtils.isEmpty(touchSearchTime)) {
            o.put("touchLogDate", touchSearchTime);
        }
        o.put("accountType", 0);
        if (!TextUtils.isEmpty(sortColumns)) {
            o.put("sortColumns", sortColumns);
        }
        post(listener, AcountListHttpBean.class, APIServiceIm.getInstance().httpPost().postAccountOldList(o));
    }

    /**
     * 修改账户信息
     *
     * @param id
     * @param name
     * @param healthStatus
     * @param listener
     */
    public void postUpdateAccountInfo(int id, String name, int healthStatus, OnResponseListenerBase listener) {
        // Sends the full set of edit fields; postDeleteAccountInfo posts to the same endpoint with
        // only id and delStatus 1.
        Map<String, Object> o = new HashMap<String, Object>() {{
            put("id", id);
            put("userName", name);
            put("healthStatus", healthStatus);
        }};
        post(listener, AccountHttpUpdateBean.class, APIServiceIm.getInstance().httpPost().postUpdateAccountInfo(o));
    }

    /**
     * 删除账户信息
     *
     * @param id
     * @param listener
     */
    public void postDeleteAccountInfo(int id, OnResponseListenerBase listener) {
        Map<String, Object> o = new HashMap<String, Object>() {{
            put("id", id);
            put("delStatus", 1);
        }};
        // Uses the same bean and endpoint as postUpdateAccountInfo, but userName and healthStatus
        // are not sent.
        post(listener, AccountHttpUpdateBean.class, APIServiceIm.getInstance().httpPost().postUpdateAccountInfo(o));
    }

    /**
     * 获取告警记录列表
     * createUserId，searchStartTime（查询日期开始时间），searchEndTime（查询日期结束时间）
     *
     * @param createUserId
     * @param start
     * @param pageSize
     * @param searchStartTime
     * @param searchEndTime
     * @param listener
     */
    public void postDeviceLogList(long createUserId, long searchStartTime, long searchEndTime, int start, int pageSize, OnResponseListenerBase listener) {
        Map<String, Object> o = new HashMap<>();
        // A createUserId of 0 or below leaves out the user filter; for example, 0 sends only
        // paging, the time range and the sort, which orders rows by newest warnStartTime first.
        if (createUserId > 0) {
            o.put("createUserId", createUserId);
        }
        o.put("start", start);
        o.put("pageSize", pageSize);
        o.put("searchStartTime", searchStartTime);
        o.put("searchEndTime", searchEndTime);
        o.put("sortColumns", "warnStartTime desc");
        post(listener, DeviceLogListHttpBean.class, APIServiceIm.getInstance().httpPost().postDeviceLogList(o));
    }

    /**
     * 下载ota文件
     *
     * @param url
     */
    public void downloadOtaFile(String url, OnResponseListenerBase onResponseListener) {
        // Because of @Url, an absolute url replaces the base URL, and a relative one is resolved
        // against it.
        Call<ResponseBody> call = APIServiceIm.getInstance().httpPost().downloadOtaFile(url);
        // Bypasses post because the body is a raw stream, not a BaseHttpBean with a status, so
        // nothing is logged for the request.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (onResponseListener != null) {
                    if (response.isSuccessful()) {
                        // The ResponseBody is handed over unread; with @Streaming it is still
                        // open, so the listener has to consume and close it.
                        onResponseListener.onSuccess(response.body());
                    } else {
                        HttpLog.e("异常:" + response.toString());
                        // Non-2xx replies and transport failures both reach onFail with null, so
                        // the listener cannot tell them apart.
                        onResponseListener.onFail(null);
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                HttpLog.e("异常:" + t.toString());
                if (onResponseListener != null) {
                    onResponseListener.onFail(null);
                }
            }
        });
    }

    /**
     * 获取ota文件列表
     *
     * @param companyNo
     * @param deviceType
     * @param listener
     */
    public void postOTAFileList(int companyNo, int deviceType, OnResponseListenerBase listener) {
        // Results are ordered newest id first, and no paging keys are sent.
        Map<String, Object> o = new HashMap<>();
        o.put("companyNo", companyNo);
        o.put("deviceType", deviceType);
        o.put("sortColumns", "id desc");
        post(listener, OTAInfoListHttpBean.class, APIServiceIm.getInstance().httpPost().postOTAFileList(o));
    }
}
