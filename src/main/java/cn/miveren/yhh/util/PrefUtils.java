package cn.miveren.yhh.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.miveren.yhh.base.BaseApplication;

/**
 * The app's key-value settings (login token, user id, mobile, position ...), kept in one
 * SharedPreferences file.
 */
public class PrefUtils {

    private static final String PREF_NAME = "config";

    private static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    /** The login token saved under "myToken", or "" when none is saved. */
    public static String getToken() {
        return getString(BaseApplication.getContext(), "myToken", "");
    }
}
