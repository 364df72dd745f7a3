// Stand-in for the Baidu search SDK (not served by any registry): the address at a point and the
// points of interest around it.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {

    LatLng location;
    String address;
    String sematicDescription;
    List<PoiInfo> poiList;

    public LatLng getLocation() {
        return location;
    }

    /** The full address of the nearest place. */
    public String getAddress() {
        return address;
    }

    /** Where the point lies: the nearest place's name, with the distance when not at it. */
    public String getSematicDescription() {
        return sematicDescription;
    }

    /** The places within 5 km, nearest first. */
    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
