/*
 * Filters repeated taps with one static timestamp shared by all callers: a call within 800 ms of
 * the last accepted call returns true and leaves the timestamp unchanged.
 */
package cn.miveren.yhh.mutilcomment_picture.tools;

public class DoubleUtils {
    private static long lastClickTime;
    private final static long TIME = 800;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < TIME) {
            return true;
        }else {
            lastClickTime = time;
            return false;
        }
    }
}
