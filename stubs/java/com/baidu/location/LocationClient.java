// Stand-in for the Baidu location SDK (not served by any registry): reports the position set by
// the System property stub.location ("lat,lng"), else the first place of com.baidu.stub.Places,
// once per start(), to the registered listeners on the main thread.
package com.baidu.location;

import android.content.Context;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.stub.Places;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    /** Farther than this from every place, a fix has no address; places within NEARBY_RANGE are listed. */
    private static final double ADDRESS_RANGE = 50000;
    private static final double NEARBY_RANGE = 5000;

    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /** The fix reaches the listeners after this call returns, unless stop() comes first. */
    public void start() {
        started = true;
        Places.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = locate();
                for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private BDLocation locate() {
        double[] here = Places.here();
        BDLocation location = new BDLocation();
        location.latitude = here[0];
        location.longitude = here[1];
        location.radius = 30f;
        location.locType = BDLocation.TypeNetWorkLocation;
        location.coorType = option.coorType != null ? option.coorType
                : SDKInitializer.getCoordType() == CoordType.GCJ02 ? "gcj02" : "bd09ll";
        boolean inChina = here[0] > 18 && here[0] < 54 && here[1] > 73 && here[1] < 135;
        location.locationWhere = inChina ? BDLocation.LOCATION_WHERE_IN_CN : BDLocation.LOCATION_WHERE_OUT_CN;
        location.poiList = new ArrayList<>();
        Places.Place nearest = Places.nearest(here[0], here[1]);
        if (Places.distance(here[0], here[1], nearest.lat, nearest.lng) > ADDRESS_RANGE) {
            return location;
        }
        location.city = nearest.city;
        location.street = nearest.address;
        location.buildingName = nearest.name;
        location.locationDescribe = "在" + Places.describe(nearest, here[0], here[1]);
        location.address = new Address(nearest.city, nearest.district, nearest.address);
        for (Places.Place place : Places.near(here[0], here[1], NEARBY_RANGE)) {
            location.poiList.add(new Poi(place.name, place.city + place.district + place.address));
        }
        return location;
    }
}
