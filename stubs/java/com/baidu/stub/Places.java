// Stand-in for the Baidu map, location and search services (not served by any registry): a small
// table of places in 深圳 and 北京 that the location, geocoding and suggestion stand-ins answer
// from, with haversine distances.
package com.baidu.stub;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class Places {

    public static final class Place {
        public final String name;
        public final String address;
        public final String city;
        public final String district;
        public final double lat;
        public final double lng;

        Place(String name, String address, String city, String district, double lat, double lng) {
            this.name = name;
            this.address = address;
            this.city = city;
            this.district = district;
            this.lat = lat;
            this.lng = lng;
        }
    }

    public static final List<Place> ALL = Collections.unmodifiableList(java.util.Arrays.asList(
            new Place("深圳市民中心", "福中三路1号", "深圳市", "福田区", 22.543100, 114.057900),
            new Place("莲花山公园", "红荔路6030号", "深圳市", "福田区", 22.556000, 114.060000),
            new Place("华强北步行街", "华强北路", "深圳市", "福田区", 22.548600, 114.094700),
            new Place("东门老街", "东门中路", "深圳市", "罗湖区", 22.549700, 114.124700),
            new Place("世界之窗", "深南大道9037号", "深圳市", "南山区", 22.540600, 113.979700),
            new Place("海岸城购物中心", "文心五路33号", "深圳市", "南山区", 22.522800, 113.942200),
            new Place("深圳北站", "致远中路28号", "深圳市", "龙华区", 22.609700, 114.035400),
            new Place("天安门广场", "东长安街", "北京市", "东城区", 39.908800, 116.403900),
            new Place("王府井步行街", "王府井大街", "北京市", "东城区", 39.915600, 116.417600),
            new Place("三里屯太古里", "三里屯路19号", "北京市", "朝阳区", 39.937500, 116.461000),
            new Place("中关村广场", "中关村大街27号", "北京市", "海淀区", 39.988700, 116.322900),
            new Place("颐和园", "新建宫门路19号", "北京市", "海淀区", 40.005400, 116.281200),
            new Place("北京西站", "莲花池东路118号", "北京市", "丰台区", 39.901200, 116.328700)));

    private Places() {
    }

    /** Runs the runnable later on the main thread, the way the services answer. */
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** The device position: System property stub.location ("lat,lng"), else the first place. */
    public static double[] here() {
        String setting = System.getProperty("stub.location");
        if (setting != null) {
            String[] parts = setting.split(",");
            if (parts.length == 2) {
                try {
                    return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
                } catch (NumberFormatException ignored) {
                    // falls back to the first place
                }
            }
        }
        return new double[]{ALL.get(0).lat, ALL.get(0).lng};
    }

    /** Great-circle distance in metres (haversine). */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The places within radius metres of the point, nearest first. */
    public static List<Place> near(final double lat, final double lng, double radius) {
        List<Place> found = new ArrayList<>();
        for (Place place : ALL) {
            if (distance(lat, lng, place.lat, place.lng) <= radius) {
                found.add(place);
            }
        }
        Collections.sort(found, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(distance(lat, lng, a.lat, a.lng), distance(lat, lng, b.lat, b.lng));
            }
        });
        return found;
    }

    /** The nearest place, whatever the distance. */
    public static Place nearest(double lat, double lng) {
        return near(lat, lng, Double.MAX_VALUE).get(0);
    }

    /** Places whose name, address or district holds the keyword, within the city when one is given. */
    public static List<Place> match(String keyword, String city) {
        List<Place> found = new ArrayList<>();
        if (keyword == null || keyword.trim().isEmpty()) {
            return found;
        }
        String key = keyword.trim();
        String inCity = city == null ? "" : city.trim().replaceAll("市$", "");
        for (Place place : ALL) {
            boolean hit = place.name.contains(key) || place.address.contains(key) || place.district.contains(key)
                    || (place.city + place.district + place.name).contains(key);
            if (hit && (inCity.isEmpty() || place.city.startsWith(inCity))) {
                found.add(place);
            }
        }
        return found;
    }

    /** "name" at the place itself, else "name附近N米". */
    public static String describe(Place place, double lat, double lng) {
        long metres = Math.round(distance(lat, lng, place.lat, place.lng));
        return metres < 30 ? place.name : place.name + "附近" + metres + "米";
    }
}
