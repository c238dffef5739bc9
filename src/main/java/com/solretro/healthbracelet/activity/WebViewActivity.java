/*
 * Shows a web page named by the intent's url extra in a WebView, with the title extra in the
 * toolbar. initView finds the WebView, and initData configures its settings and loads the starting
 * intent through initUrlTitle. onNewIntent passes later intents to the same method, so a reused
 * instance switches to the new page. Taps on plain links stay in this WebView through the client
 * set in initListener, and onDestroy pauses and destroys the view.
 */
package com.solretro.healthbracelet.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solretro.healthbracelet.R;
import com.solretro.healthbracelet.activity.base.AppBaseActivity;
import com.solretro.healthbracelet.utils.L;

public class WebViewActivity extends AppBaseActivity {
    public static final int PRIVACY_CODE=0x01;
    private WebView mWebView;
    private int mJsCode = 0;
    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    protected void initListener() {
        // Load progress is only written to the log; nothing on screen shows it.
        mWebView.setWebViewClient(new webOnclick());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                L.i(TAG, "加载进度:" + newProgress+"%");
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initUrlTitle(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_public_web;
    }
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initData() {
        WebSettings ws = mWebView.getSettings();
        ws.setDefaultTextEncodingName("utf-8");
        ws.setUseWideViewPort(true);
        ws.setBuiltInZoomControls(false);//是否显示缩放按钮，默认false
        ws.setSupportZoom(true);//是否支持缩放，默认true
        ws.setLoadsImagesAutomatically(true);//是否加载图片
        ws.setAllowFileAccess(false);
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);//启用DOM存储
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 设置排版引擎 SINGLE_COLUMN 是一列、NARROW_COLUMNS 是尽量不要一列一列出现
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //5.0以上开启混合模式加载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);//允许https和http混合使用
        }
        initUrlTitle(getIntent());
        if (mToolbar != null) {
            mToolbar.setNavigationIcon(R.mipmap.arrow_left_ic);
        }
    }
    private void initUrlTitle(Intent intent){
        if (intent != null) {
            String url = intent.getStringExtra("url");
            String title = intent.getStringExtra("title");
            // A missing jsCode extra leaves mJsCode at 0.
            mJsCode = intent.getIntExtra("jsCode", 0);
            if (mTvTopTitle != null && title != null) {
                mTvTopTitle.setText(title);
            }
            // A null or empty url only logs an error and leaves the current page loaded.
            if (url == null || url.equals("")) {
                L.e(TAG, "访问的URL为空");
            }else {
                if(url.startsWith("http")){
                    mWebView.loadUrl(url);
                }else{
                    mWebView.loadUrl("http://"+url);
                }
            }
        }
    }

    @Override
    protected void initView() {
        mWebView = findViewById(R.id.web_public_web);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mWebView!=null){
            // Pausing first halts the page's activity before the WebView is destroyed.
            mWebView.onPause();
            mWebView.destroy();
        }
    }
    private void initJs(){

    }
    /**
     * Decides which navigations this WebView handles itself.
     */
    private class webOnclick extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            WebView.HitTestResult hitTestResult = view.getHitTestResult();
            // When the hit test reports a plain anchor link, the url is loaded here and true tells
            // the WebView the load is handled; any other case returns false so the WebView loads
            // the url itself.
            if (hitTestResult.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                view.loadUrl(url);
                return true;
            }
            return false;
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            initJs();
        }
    }
}
