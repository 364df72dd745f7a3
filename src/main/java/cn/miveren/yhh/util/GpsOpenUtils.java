/*
 * Sends the user to the system location settings when GPS is off, and does nothing when GPS is on
 * or the location service is unavailable.
 */
package cn.miveren.yhh.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * GPS 开关：未打开时带用户去系统的位置设置。
 */
public class GpsOpenUtils {

    public static void openGPS(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null || manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Some devices have no location settings screen, and then a toast asks the user to turn
        // GPS on instead.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showS(context, "请打开GPS定位");
        }
    }
}
