package cn.miveren.yhh.util;

import android.content.Context;

import cn.miveren.yhh.base.BaseApplication;

/**
 * Security settings of the account kept on the device.
 */
public class PreferenceCache {

    private static final String PREF_NAME = "security";

    /** Whether a gesture password is set; false until one is stored under "gesture_flag". */
    public static boolean getGestureFlag() {
        return BaseApplication.getContext()
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getBoolean("gesture_flag", false);
    }
}
