/*
 * Tells whether the active network is available, and returns false when there is no active
 * network.
 */
package cn.miveren.yhh.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStatusUtil {

    /**
     * 判断网络是否可用
     */
    public static boolean isOpenNetwork(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        // Both type branches give the same answer, so the result is the active network's
        // isAvailable flag whatever its type.
        if (networkInfo != null) {
            if(networkInfo.getType()==ConnectivityManager.TYPE_WIFI){
                if (connManager.getActiveNetworkInfo().isAvailable()) {
                    return true;
                } else {
                    return false;
                }
            }else{
                if (connManager.getActiveNetworkInfo().isAvailable()) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }
}
