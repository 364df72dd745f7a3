package cn.miveren.yhh.util;

import java.util.Date;

/**
 * Formats the server's millisecond timestamps for display.
 */
public class TimeUtil {

    /** Date and time, e.g. "2018-06-01 14:30:00". */
    public static String getTime(long millis) {
        return CommunalUtil.getTime(new Date(millis), true);
    }

    /** Date only, e.g. "2018-06-01". */
    public static String getTime2(long millis) {
        return CommunalUtil.getTime(new Date(millis), false);
    }
}
