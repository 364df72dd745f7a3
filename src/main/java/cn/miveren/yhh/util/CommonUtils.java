package cn.miveren.yhh.util;

import android.content.Context;

import cn.miveren.yhh.base.BaseApplication;

/**
 * Helpers of the tab indicator screens.
 */
public class CommonUtils {

    public static int dip2px(Context context, float dp) {
        return UnitTransform.dp2px(context, dp);
    }

    public static int sp2px(Context context, float sp) {
        return UnitTransform.sp2px(context, sp);
    }

    /** The string array resource id of the app. */
    public static String[] getStringArray(int id) {
        return BaseApplication.getContext().getResources().getStringArray(id);
    }
}
