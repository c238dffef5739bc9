/*
 * Sends a prepared Retrofit call and turns its outcome into a single listener callback: the
 * request body is first copied into a buffer only so it can be logged, and then the call is
 * enqueued. A 2xx reply whose bean status equals HttpConfig.STATUS_SUCCESS goes to onSuccess, and
 * a bean with any other status goes to onFail with that bean. No bean, a non-2xx reply or a
 * transport failure goes to onFail with null.
 */
package com.solretro.httplibrary;

import com.solretro.httplibrary.config.HttpConfig;
import com.solretro.httplibrary.listener.OnResponseListenerBase;
import com.solretro.httplibrary.utils.HttpLog;
import com.google.gson.Gson;

import java.nio.charset.Charset;

import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HttpBaseUtils {
    protected <T extends BaseHttpBean> void post(OnResponseListenerBase listener, Class<T> clz, Call<T> call) {
        // Logging errors are caught here, so a body that cannot be written or read never stops the
        // enqueue below.
        try {
            Buffer buffer = new Buffer();
            Request request = call.request();
            RequestBody body = request.body();
            if (body != null) {
                body.writeTo(buffer);
                HttpLog.i("发送数据:url:" + call.request().url().toString() + " \n内容:" + buffer.readString(Charset.defaultCharset()));
            } else {
                HttpLog.i("发送数据:" + request.toString());
            }
        } catch (Exception e) {
            HttpLog.i("发送数据:解析失败");
            e.printStackTrace();
        }
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (listener != null) {
                    // Logs the body as JSON before the HTTP status is checked; for a non-2xx reply
                    // the body is null and is logged as null.
                    HttpLog.i("接收数据:" + clz.getSimpleName() + ": onSuccess: " + new Gson().toJson(response.body()));
                    if (response.isSuccessful()) {
                        T bean = getBean(response, clz);
                        if (bean != null) {
                            if (bean.getStatus().equals(HttpConfig.STATUS_SUCCESS)) {
                                listener.onSuccess(bean);
                            } else {
                                listener.onFail(bean);
                            }
                        } else {
                            HttpLog.e("异常:" + response.toString());
                            listener.onFail(null);
                        }
                    } else {
                        HttpLog.e("异常:" + response.toString());
                        listener.onFail(null);
                    }

                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                HttpLog.e("异常:" + t.toString());
                if (listener != null) {
                    listener.onFail(null);
                }
            }
        });
    }

    /**
     * 获取服务器返回的数据
     */
    private <T> T getBean(Response response, Class<T> clz) {
        // A present body is already of type T from the converter, so it is only cast. Otherwise
        // the error body is parsed as JSON into clz, and any exception, including a missing error
        // body, gives null.
        if (response.body() != null) {
            return clz.cast(response.body());
        } else {// fall back to parsing the error body
            try {
                String json = response.errorBody().string();
                return new Gson().fromJson(json, clz);
            } catch (Exception e) {
                return null;
            }
        }
    }
}
