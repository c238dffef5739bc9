package com.solretro.healthbracelet;

import android.app.Application;
import android.content.Context;

import com.solretro.daolibrary.db.DBHelper;
import com.solretro.healthbracelet.config.ServerConfig;
import com.solretro.healthbracelet.utils.SP;
import com.solretro.httplibrary.config.HttpConfig;
import com.solretro.httplibrary.utils.SPHttp;

public class HealthBraceletApplication extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        SP.init(this);
        SPHttp.init(this);
        DBHelper.init(this);
        HttpConfig.init(ServerConfig.HTTP_API);
    }

    public static Context getContext() {
        return sContext;
    }
}
