package cn.miveren.yhh.util;

import android.app.Activity;
import android.content.Intent;

import cn.miveren.yhh.R;

/**
 * Starts a screen with one of the app's slide transitions.
 */
public class StartActivityUtil {

    /** The new screen slides in from the right, the current one out to the left. */
    public static void startActivityFromRight(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
        activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
    }

    /** The new screen slides up from the bottom over the current one. */
    public static void startActivityFromBottom(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
        activity.overridePendingTransition(R.anim.activity_in_from_bottom, 0);
    }
}
