/*
 * Keeps update text in a static field; all callers share it, and it is null until set.
 */
package cn.miveren.yhh.bean.global;

/**
 * 全局保存的更新信息
 */

public class GolbalUpdateBean {
    private static String upStr;

    public static String getUpStr() {
        return upStr;
    }

    public static void setUpStr(String upStr) {
        GolbalUpdateBean.upStr = upStr;
    }
}
