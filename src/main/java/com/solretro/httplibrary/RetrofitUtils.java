package com.solretro.httplibrary;

import android.os.Handler;
import android.os.Looper;

import com.solretro.httplibrary.config.HttpConfig;
import com.solretro.httplibrary.utils.SPHttp;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtils {

    /**
     * A new Retrofit on each call, so after HttpConfig.init the next APIService uses the new URL.
     * Callbacks run on the main looper, as on a phone.
     */
    public static Retrofit getRetrofit() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    // 每个请求都带上 token、appId 和 Content-Type
                    Request request = chain.request().newBuilder()
                            .header("token", SPHttp.getInstance().getToken())
                            .header("appId", HttpConfig.APP_ID)
                            .header("Content-Type", HttpConfig.CONTENT_TYPE)
                            .build();
                    return chain.proceed(request);
                })
                .build();
        return new Retrofit.Builder()
                .baseUrl(HttpConfig.getHttpApi())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
