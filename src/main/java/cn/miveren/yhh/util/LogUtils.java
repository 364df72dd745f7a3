package cn.miveren.yhh.util;

/**
 * Logging under the name GlideConfiguration calls; the logging is UtilsLog's.
 */
public class LogUtils {

    public static void e(String text) {
        UtilsLog.e(text);
    }
}
