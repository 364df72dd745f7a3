/*
 * Reports network connectivity from ConnectivityManager in two forms: a yes/no answer for the
 * active network, and a code of 0, 1 or 2 built from the mobile and Wi-Fi network states.
 */
package cn.miveren.yhh.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 判断网络
 */
public class NetUtils {
    public static boolean checkNetWork(Context ct) {
        ConnectivityManager cm = (ConnectivityManager) ct.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // No active network counts as not connected.
        return ni != null ? ni.isConnected() : false;
    }

    // 0: 无连接, 1: wifi, 2: 移动网络
    public static int getNetConnType(Context context) {
        // Stays 0 when the connectivity service is missing or neither network is connecting or
        // connected.
        int netType = 0;
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr != null) {
            // mobile 3G Data Network
            NetworkInfo infoMobile = connMgr
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo infoWifi = connMgr
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (infoMobile != null || infoWifi != null) {

                // Mobile is tested first, so the result is 2 when both mobile and Wi-Fi are up; a
                // CONNECTING state counts the same as CONNECTED.
                if (infoMobile != null
                        && (infoMobile.getState() == NetworkInfo.State.CONNECTED || infoMobile
                        .getState() == NetworkInfo.State.CONNECTING)) {
                    netType = 2;
                } else if (infoWifi != null
                        && (infoWifi.getState() == NetworkInfo.State.CONNECTED || infoWifi
                        .getState() == NetworkInfo.State.CONNECTING)) {
                    netType = 1;
                }
            }
        }
        return netType;
    }
}
