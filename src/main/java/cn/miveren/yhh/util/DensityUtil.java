package cn.miveren.yhh.util;

import android.content.Context;

/**
 * dp to pixels, under the name the popup views use; the conversion is UnitTransform's.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return UnitTransform.dp2px(context, dp);
    }
}
