/*
 * Builds diagonal gradient backgrounds from one base color by keeping its red, green and blue and
 * giving each gradient stop its own alpha, and converts hex color strings to color ints.
 * getGradientBackGround calls changeAlpha once per alpha value; HextoColor stands alone.
 */
package cn.miveren.yhh.view;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import java.util.regex.Pattern;

public class GradientDrawableBackGround {

    /**
     * 根据自设背景色获得渐变色
     *
     * @param colorInt           背景颜色
     * @param colorSetting_Alpha 颜色渐变alpha数组
     * @return 渐变背景
     */
    public static GradientDrawable getGradientBackGround(int colorInt, int... colorSetting_Alpha) {
        int[] colors = new int[colorSetting_Alpha.length];
        if (colorSetting_Alpha.length != 0) {
            for (int i = 0; i < colorSetting_Alpha.length; i++) {
                // For example, color 0xFF112233 with alpha 128 becomes 0x80112233.
                int colorInt_transparent = changeAlpha(colorInt, colorSetting_Alpha[i]);
                colors[i] = colorInt_transparent;
            }
        } else {
            // With no alpha values, two identical stops draw a solid fill that keeps the color's
            // own alpha.
            colors = new int[]{colorInt, colorInt};
        }
        GradientDrawable bg =
                new GradientDrawable(GradientDrawable.Orientation.BL_TR, colors);
        return bg;
    }

    /**
     * 将#FFFFFF或#FFFFFFFF格式的值转化为int
     *
     * @param mStrColor 颜色字符串
     * @return intColoe
     */
    public static int HextoColor(String mStrColor) {

        String CheckRege = "#[a-f0-9A-F]{8}";// 正则表达式
        int length = mStrColor.length();
        if (length == 7) {
            // A six-digit string such as "#abcdef" becomes "#ffabcdef", so it is treated as fully
            // opaque.
            mStrColor = mStrColor.replace("#", "#ff");
        }
        // The whole string must match, so short forms like "#fff" fall back to transparent.
        boolean isOK = Pattern.matches(CheckRege, mStrColor);
        if (!isOK) {
            mStrColor = "#00ffffff";// 默认为透明
        }

        int intColoe = Color.parseColor(mStrColor);
        return intColoe;
    }

    /**
     * 设置颜色透明度
     *
     * @param color  原颜色
     * @param factor 透明度
     * @return 带指定透明度的颜色
     */
    public static int changeAlpha(int color, int factor) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(factor, red, green, blue);
    }
}
