package cn.miveren.yhh.util;

import android.content.Context;

/**
 * Screen size; the measuring is CommunalUtil's.
 */
public class ScreenUtils {

    /** Screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return CommunalUtil.getScreenInfo(context).get(0);
    }
}
