/*
 * Shows a toast with the given text: long duration for showL and short for showS.
 */
package cn.miveren.yhh.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void showL(Context context, String info) {
        Toast.makeText(context, info, Toast.LENGTH_LONG).show();
    }

    public static void showS(Context context, String info) {
        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
    }
}
