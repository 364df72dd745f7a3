/*
 * Wraps android.util.Log under one fixed tag, with d, i, e and w mapped to the levels of the same
 * name and f mapped to Log.wtf.
 */
package cn.miveren.yhh.util;

import android.util.Log;

public class UtilsLog {
    /**
     * Because this is a constant true, every call logs; setting it to false silences all five
     * methods.
     */
    private static final Boolean DEBUG = true;
    private static final String TAG = "CAONIMA";

    public static void d(String text) {
        if (DEBUG)
            Log.d(TAG, text);
    }

    public static void i(String text) {
        if (DEBUG)
            Log.i(TAG, text);
    }

    public static void e(String text) {
        if (DEBUG)
            Log.e(TAG, text);
    }

    public static void w(String text) {
        if (DEBUG)
            Log.w(TAG, text);
    }

    public static void f(String text) {
        if (DEBUG)
            Log.wtf(TAG, text);
    }
}
