/*
 * Stores app-wide values in the private SharedPreferences file "app_data" through one instance,
 * which init creates and getInstance returns. Each known key has a typed getter and setter that
 * share a public key field and fall back to 0 or "" when the entry is missing. Every write goes
 * through the static apply helper. clear removes the login and device entries, clearDevice removes
 * only the device ones, and clearAll empties the file. put and get handle any key by choosing the
 * SharedPreferences method from the value's runtime type.
 */
package com.solretro.healthbracelet.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SP {
    private static final String FILE_NAME = "app_data";
    private SharedPreferences sp;
    /**
     * Null until init runs; getInstance never creates it, so a call made earlier returns null.
     */
    private static SP instance;

    public static SP getInstance() {
        return instance;
    }

    /**
     * Only the first call creates the instance; later calls, whatever context they pass, are
     * ignored.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (SP.class) {
                if (instance == null) {
                    instance = new SP(context);
                }
            }
        }
    }

    private SP(Context context) {
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each key field names the entry its getter and setter share; clear and clearDevice remove
     * entries through the same fields.
     */
    public static String USER_ACCOUNT = "USER_ACCOUNT";

    /**
     * Returns "" when no password has been stored.
     */
    public String getPassword() {
        return sp.getString(SP.USER_PWD, STR_DEFAULT);
    }

    public static String USER_PWD = "USER_PWD";

    public void putPassword(String value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(USER_PWD, value);
        apply(editor);
    }

    public int getUserId() {
        return sp.getInt(SP.USER_ID, INT_DEFAULT);
    }

    public static String USER_ID = "USER_ID";

    public void putUserId(int value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(USER_ID, value);
        apply(editor);
    }

    public String getUserAccount() {
        return sp.getString(SP.USER_ACCOUNT, STR_DEFAULT);
    }


    public void putUserAccount(String value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(USER_ACCOUNT, value);
        apply(editor);
    }


    public String getUserCardId() {
        return sp.getString(SP.USER_CARD_ID, STR_DEFAULT);
    }

    public static String USER_CARD_ID = "USER_CARD_ID";

    public void putUserCardId(String value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(USER_CARD_ID, value);
        apply(editor);
    }


    public int getHealthStatus() {
        return sp.getInt(SP.HEALTH_STATUS, INT_DEFAULT);
    }

    public static String HEALTH_STATUS = "HEALTH_STATUS";


    public void putHealthStatus(int value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(HEALTH_STATUS, value);
        apply(editor);
    }



    public int getUserType() {
        return sp.getInt(SP.USER_TYPE, INT_DEFAULT);
    }

    public static String USER_TYPE = "USER_TYPE";

    public void putUserType(int value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(USER_TYPE, value);
        apply(editor);
    }


    public String getDeviceParameter() {
        return sp.getString(SP.DEVICE_PARAMETER, STR_DEFAULT);
    }

    public static String DEVICE_PARAMETER = "DEVICE_PARAMETER";

    public void putDeviceParameter(String value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(DEVICE_PARAMETER, value);
        apply(editor);
    }

    public String getUserName() {
        return sp.getString(SP.USER_NAME, STR_DEFAULT);
    }

    public void putUserName(String value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(USER_NAME, value);
        apply(editor);
    }

    public static String USER_NAME = "USER_NAME";

    /**
     * No getter or setter here uses this key, but clear removes it.
     */
    public static String USER_TOKEN = "USER_TOKEN";

    public String getDeviceVersion() {
        return sp.getString(SP.DEVICE_VERSION, STR_DEFAULT);
    }

    public static String DEVICE_VERSION = "DEVICE_VERSION";

    public void putDeviceVersion(String value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(DEVICE_VERSION, value);
        apply(editor);
    }


    public String getOrganizationName() {
        return sp.getString(SP.ORGANIZATION_NAME, STR_DEFAULT);
    }

    public static String ORGANIZATION_NAME = "ORGANIZATION_NAME";

    public void putOrganizationName(String value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(ORGANIZATION_NAME, value);
        apply(editor);
    }

    public int getOrganizationId() {
        return sp.getInt(SP.ORGANIZATION_ID, INT_DEFAULT);
    }

    public static String ORGANIZATION_ID = "ORGANIZATION_ID";

    public void putOrganizationId(int value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(ORGANIZATION_ID, value);
        apply(editor);
    }

    public String getDeviceMac() {
        return sp.getString(SP.DEVICE_MAC, STR_DEFAULT);
    }

    public static String DEVICE_MAC = "DEVICE_MAC";


    public void putDeviceMac(String value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(DEVICE_MAC, value);
        apply(editor);
    }


    public int getDeviceId() {
        return sp.getInt(SP.DEVICE_ID, INT_DEFAULT);
    }

    public static String DEVICE_ID = "DEVICE_ID";

    public void putDeviceId(int value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(DEVICE_ID, value);
        apply(editor);
    }

    public void remove(String key) {
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        apply(editor);
    }

    /**
     * Leaves USER_ACCOUNT, USER_PWD and DEVICE_PARAMETER in place. clearDevice applies its own
     * editor before this one, so the device keys and the login keys are removed in two separate
     * writes.
     */
    public void clear() {
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(USER_ID);
        editor.remove(USER_TOKEN);

        editor.remove(USER_NAME);
        editor.remove(USER_TYPE);
        editor.remove(HEALTH_STATUS);
        editor.remove(USER_CARD_ID);
        editor.remove(ORGANIZATION_NAME);
        editor.remove(ORGANIZATION_ID);
        clearDevice();
        apply(editor);
    }

    public void clearDevice() {
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(DEVICE_MAC);
        editor.remove(DEVICE_ID);
        editor.remove(DEVICE_VERSION);
        apply(editor);
    }

    /**
     * Removes every entry in "app_data", including the account, password and device parameter that
     * clear keeps.
     */
    public void clearAll() {
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        apply(editor);
    }

    /**
     * Picks the typed putter from the runtime type, and stores any other type as its toString()
     * text, so reading it back needs a String default. A null value reaches object.toString() and
     * throws NullPointerException. The result is always 0.
     */
    public int put(String key, Object object) {
        SharedPreferences.Editor editor = sp.edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object.toString());
        }
        apply(editor);
        return 0;
    }


    /**
     * The default's type picks the getter, e.g. get(USER_ID, 0) calls getInt. A default of any
     * other type, or null, is returned without reading. An entry stored under a different type
     * makes SharedPreferences throw ClassCastException.
     */
    public Object get(String key, Object defaultObject) {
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
        } else {
            return defaultObject;
        }
    }


    public boolean contains(Context context, String key) {
        return sp.contains(key);
    }


    public Map<String, ?> getAll(Context context) {
        return sp.getAll();
    }

    /**
     * apply queues an asynchronous write; if it throws, the same editor is written synchronously
     * with commit and the exception is printed.
     */
    private static void apply(SharedPreferences.Editor editor) {
        try {
            editor.apply();
        } catch (Exception e) {
            editor.commit();
            e.printStackTrace();
        }
    }

    /**
     * Returned by the typed getters for a missing key, so a stored 0 or "" cannot be told apart
     * from an absent entry.
     */
    public static final int INT_DEFAULT = 0;
    public static final String STR_DEFAULT = "";
}
