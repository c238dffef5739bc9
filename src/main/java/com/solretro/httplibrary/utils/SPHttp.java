/*
 * Process-wide holder of one private SharedPreferences file, built once by init and reached
 * through getInstance, which returns null until init has run. It stores the login token and user
 * type under the keys named by HttpConfig.USER_TOKEN and USER_TYPE. It also offers a typed get
 * that picks the getter from the default value's runtime type, and it saves edits asynchronously
 * with a synchronous fallback.
 */
package com.solretro.httplibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.solretro.httplibrary.config.HttpConfig;

public class SPHttp {

    private static final String FILE_NAME = "app_data";

    public static final String ACCOUNT_DEFAULT = "";

    public static final String TOKEN_DEFAULT = "";

    public static final long APP_USER_ID_DEFAULT = 0;

    private static SPHttp instance;
    private SharedPreferences sp;

    private SPHttp(Context context){
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static SPHttp getInstance() {
        return instance;
    }

    public static void init(Context context){
        // Double-checked so that concurrent first calls build a single instance; later calls, even
        // with another Context, are ignored.
        if(instance == null){
            synchronized (SPHttp.class){
                if(instance == null){
                    instance = new SPHttp(context);
                }
            }
        }
    }

    public String getToken() {
        // Returns an empty string when no token has been stored.
        return sp.getString(HttpConfig.USER_TOKEN,TOKEN_DEFAULT);
    }

    public void putToken(String token) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(HttpConfig.USER_TOKEN, token);
        apply(editor);
    }

    public int getUserType() {
        // Returns 0 when no user type has been stored.
        return sp.getInt(HttpConfig.USER_TYPE,0);
    }

    public void putUserType( int type) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(HttpConfig.USER_TYPE, type);
        apply(editor);
    }

    public Object get(String key, Object defaultObject){
        // The runtime type of the default chooses the getter, so get(key, 5L) reads a long; a null
        // or unsupported default such as a Double skips the read and is returned unchanged.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else
            return defaultObject;
    }


    private static void apply(SharedPreferences.Editor editor) {
        try {
            // If apply throws, commit writes the changes synchronously instead and the exception's
            // stack trace is printed.
            editor.apply();
        } catch (Exception e) {
            editor.commit();
            e.printStackTrace();
        }
    }
}
