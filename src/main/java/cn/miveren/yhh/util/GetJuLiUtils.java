package cn.miveren.yhh.util;

/**
 * Distance (距离) between two points on the earth.
 */
public class GetJuLiUtils {

    private static final double EARTH_RADIUS_KM = 6378.137;

    /**
     * Great-circle distance in km, rounded to two decimals, between (lon1, lat1) and (lon2, lat2)
     * given in degrees. Each point is given longitude first.
     */
    public static double getDistance(double lon1, double lat1, double lon2, double lat2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lon1) - Math.toRadians(lon2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return Math.round(s * EARTH_RADIUS_KM * 100) / 100.0;
    }
}
