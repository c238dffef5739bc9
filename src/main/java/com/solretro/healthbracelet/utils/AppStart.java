package com.solretro.healthbracelet.utils;

import android.content.Context;
import android.content.Intent;

import com.solretro.healthbracelet.activity.WebViewActivity;
import com.solretro.healthbracelet.config.ActivityConfig;

/**
 * 启动界面
 */
public class AppStart {

    /**
     * 打开网页界面
     *
     * @param title  标题
     * @param url    网址, 没有 http 开头时 WebViewActivity 加上 http://
     * @param jsCode js 代码编号
     */
    public static void startWeb(Context context, String title, String url, int jsCode) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(ActivityConfig.TITLE, title);
        intent.putExtra(ActivityConfig.URL, url);
        intent.putExtra(ActivityConfig.JS_CODE, jsCode);
        context.startActivity(intent);
    }
}
