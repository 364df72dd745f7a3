/*
 * Gives a view a rounded gradient background built by GradientDrawableBackGround from a gradient
 * code and colors, with an optional border.
 */
package cn.miveren.yhh.util;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import cn.miveren.yhh.view.GradientDrawableBackGround;

public class ViewUtil {

    public static void changeBackGrounStyle(View view, boolean useBorder, int gradient, float cornerRadius, int... color) {
        try {
            GradientDrawable gradientDrawable = GradientDrawableBackGround.getGradientBackGround(gradient, color);
            gradientDrawable.setCornerRadius(cornerRadius);
            if(useBorder) {
                // The stroke width is 5 pixels and is not scaled for screen density.
                gradientDrawable.setStroke(5, Color.parseColor("#e95c57"));
            }
            view.setBackground(gradientDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
