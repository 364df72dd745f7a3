package cn.miveren.yhh.util;

import android.content.Context;

/**
 * Converts layout units to pixels.
 */
public class UnitTransform {

    /** dp to pixels on this device, rounded. */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** sp to pixels on this device, rounded. */
    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
