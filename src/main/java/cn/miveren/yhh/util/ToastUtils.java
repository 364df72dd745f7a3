package cn.miveren.yhh.util;

import android.content.Context;
import android.widget.Toast;

import cn.miveren.yhh.base.BaseApplication;

/**
 * Toasts under the names most screens call; the showing is ToastUtil's.
 */
public class ToastUtils {

    /** duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1). */
    public static void showMyToast(Context context, int duration, String msg) {
        if (duration == Toast.LENGTH_LONG) {
            ToastUtil.showL(context, msg);
        } else {
            ToastUtil.showS(context, msg);
        }
    }

    /** Short toast with the application context. */
    public static void toastS(String msg) {
        ToastUtil.showS(BaseApplication.getContext(), msg);
    }
}
