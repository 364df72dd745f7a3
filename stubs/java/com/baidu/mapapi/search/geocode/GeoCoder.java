// Stand-in for the Baidu search SDK (not served by any registry): reverse geocoding answered from
// the place table in com.baidu.stub.Places, delivered on the main thread.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.stub.Places;

import java.util.ArrayList;

public class GeoCoder {

    /** Farther than this from every place, a point has no address. */
    private static final double ADDRESS_RANGE = 50000;
    private static final double NEARBY_RANGE = 5000;

    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Looks the point up; the result reaches the listener after this call returns. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option.location == null) {
            return false;
        }
        final ReverseGeoCodeResult result = lookUp(option.location);
        Places.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    private static ReverseGeoCodeResult lookUp(LatLng point) {
        ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.location = point;
        Places.Place nearest = Places.nearest(point.latitude, point.longitude);
        if (Places.distance(point.latitude, point.longitude, nearest.lat, nearest.lng) > ADDRESS_RANGE) {
            result.error = ReverseGeoCodeResult.ERRORNO.RESULT_NOT_FOUND;
            return result;
        }
        result.address = nearest.city + nearest.district + nearest.address;
        result.sematicDescription = Places.describe(nearest, point.latitude, point.longitude);
        result.poiList = new ArrayList<>();
        for (Places.Place place : Places.near(point.latitude, point.longitude, NEARBY_RANGE)) {
            PoiInfo info = new PoiInfo();
            info.name = place.name;
            info.address = place.city + place.district + place.address;
            info.city = place.city;
            info.location = new LatLng(place.lat, place.lng);
            result.poiList.add(info);
        }
        return result;
    }

    /** After this no result is delivered. */
    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
