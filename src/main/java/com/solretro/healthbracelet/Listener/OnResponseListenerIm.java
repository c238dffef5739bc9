package com.solretro.healthbracelet.Listener;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.solretro.healthbracelet.HealthBraceletApplication;
import com.solretro.healthbracelet.R;
import com.solretro.healthbracelet.dialog.HintExitUserActivity;
import com.solretro.healthbracelet.utils.MyToast;
import com.solretro.httplibrary.BaseHttpBean;
import com.solretro.httplibrary.config.HttpConfig;
import com.solretro.httplibrary.listener.OnResponseListenerBase;

/**
 * Screens subclass this and call super. onFail: token expired or not signed in opens
 * HintExitUserActivity; any other server answer shows its msg; no answer (null) shows a network
 * error.
 */
public class OnResponseListenerIm implements OnResponseListenerBase {

    @Override
    public <T> void onSuccess(T data) {
    }

    @Override
    public <T> void onFail(T data) {
        Context context = HealthBraceletApplication.getContext();
        if (data instanceof BaseHttpBean) {
            BaseHttpBean bean = (BaseHttpBean) data;
            if (HttpConfig.STATUS_TOKEN_EXPIRED.equals(bean.getStatus())
                    || HttpConfig.STATUS_NOT_LOGIN.equals(bean.getStatus())) {
                // 登录失效，提示后退出登录
                Intent intent = new Intent(context, HintExitUserActivity.class);
                intent.putExtra("title", context.getString(R.string.login_expired_title));
                intent.putExtra("content", bean.getMsg());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                MyToast.makeText(context, bean.getMsg(), Toast.LENGTH_SHORT);
            }
        } else {
            MyToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT);
        }
    }
}
