/*
 * Stores a version string in one static field; the latest set wins for all callers.
 */
package cn.miveren.yhh.bean.global;

/**
 * 全局保存的版本信息
 */

public class GlobalVersionData {
    private static String verStr;

    public static String getVerStr() {
        return verStr;
    }

    public static void setVerStr(String verStr) {
        GlobalVersionData.verStr = verStr;
    }
}
