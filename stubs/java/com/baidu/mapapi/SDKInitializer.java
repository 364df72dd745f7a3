// Stand-in for the Baidu map SDK (not served by any registry): keeps the application context
// (for marker images) and the coordinate type. The stand-in does no coordinate conversion: all
// points are taken as they come.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context sContext;
    private static CoordType sCoordType = CoordType.BD09LL;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void setCoordType(CoordType coordType) {
        sCoordType = coordType;
    }

    public static CoordType getCoordType() {
        return sCoordType;
    }

    public static Context getContext() {
        return sContext;
    }
}
