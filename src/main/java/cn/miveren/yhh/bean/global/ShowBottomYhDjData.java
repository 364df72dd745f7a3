/*
 * Holds the coupon display string statically; every reader sees the last value set, null before
 * any.
 */
package cn.miveren.yhh.bean.global;

/**
 * 优惠券显示
 */

public class ShowBottomYhDjData {
    private static String youhuiJuan;

    public static String getYouhuiJuan() {
        return youhuiJuan;
    }

    public static void setYouhuiJuan(String youhuiJuan) {
        ShowBottomYhDjData.youhuiJuan = youhuiJuan;
    }
}
