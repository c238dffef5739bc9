/*
 * Splash screen that shows the app version and, after a fixed delay, routes the user. With no
 * saved token it goes to login. Otherwise the saved user type picks the main screen, and a general
 * user without a saved device MAC is logged out instead.
 */
package com.solretro.healthbracelet.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;

import com.solretro.healthbracelet.R;
import com.solretro.healthbracelet.activity.base.AppBaseActivity;
import com.solretro.healthbracelet.config.UserConfig;
import com.solretro.healthbracelet.utils.SP;
import com.solretro.httplibrary.utils.SPHttp;

/**
 * @Description: 引导页面
 */
public class GuideActivity extends AppBaseActivity {
    /**
     * Delay in milliseconds before message 1 routes the user.
     */
    private long mTimeout = 2000;//经过时长
    @BindView(R.id.tv_guide_version)
    TextView mTvGuideVersion;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // An empty token means no session: saved preferences are wiped before login.
                if (SPHttp.getInstance().getToken().isEmpty()) {//没有token
                    SP.getInstance().clear();
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    int userType = SP.getInstance().getUserType();//0 是手环用户、1 是超级管理员、2 是超级管理员添加出来的管理员
                    switch (userType) {
                        case UserConfig.USER_TYPE_GENERAL:
                            // A general user must have a bound device; without a MAC the session
                            // is cleared and login opens.
                            if (TextUtils.isEmpty(SP.getInstance().getDeviceMac())) {//没有设备，退出登陆
                                SP.getInstance().clear();
                                startActivity(new Intent(mContext, LoginActivity.class));
                            } else {
                                startActivity(new Intent(mContext, MainActivity.class));
                            }
                            break;
                        case UserConfig.USER_TYPE_SUPER_ADMINISTRATOR:
                            startActivity(new Intent(mContext, MainSuperAdminActivity.class));
                            break;
                        case UserConfig.USER_TYPE_ADMINISTRATOR:
                            startActivity(new Intent(mContext, MainAdminActivity.class));
                            break;
                    }
                }
                // Runs on every path, including an unknown user type that starts no activity.
                myFinish();
                break;
        }
    }

    @Override
    protected void initData() {
        // The routing message is queued first, so the delay counts from here while the version
        // lookup runs.
        mHandler.sendEmptyMessageDelayed(1, mTimeout);
        PackageManager manager = getPackageManager();
        // If the package lookup fails, the version stays empty and only the label prefix is shown.
        String version="";
        try {
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            version=info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mTvGuideVersion.setText(getString(R.string.version)+version);

    }

}
