package cn.miveren.yhh.util;

import android.content.Context;

/**
 * Short toast for the shop cart screens; the showing is ToastUtil's.
 */
public class UtilTool {

    public static void toast(Context context, String msg) {
        ToastUtil.showS(context, msg);
    }
}
