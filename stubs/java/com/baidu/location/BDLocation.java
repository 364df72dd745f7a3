// Stand-in for the Baidu location SDK (not served by any registry): a position fix with the
// address of the nearest place in com.baidu.stub.Places.
package com.baidu.location;

import java.util.List;

public class BDLocation {

    /** getLocType() of a fix found through GPS, the network, or offline. */
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeOffLineLocation = 66;
    /** getLocationWhere() inside and outside China. */
    public static final int LOCATION_WHERE_IN_CN = 1;
    public static final int LOCATION_WHERE_OUT_CN = 0;

    double latitude;
    double longitude;
    float radius;
    String coorType;
    int locType;
    int locationWhere;
    String city;
    String street;
    String buildingName;
    String locationDescribe;
    Address address;
    List<Poi> poiList;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy radius in metres. */
    public float getRadius() {
        return radius;
    }

    public String getCoorType() {
        return coorType;
    }

    public int getLocType() {
        return locType;
    }

    public int getLocationWhere() {
        return locationWhere;
    }

    public String getAddrStr() {
        return address == null ? null : address.address;
    }

    public Address getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getStreet() {
        return street;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }

    public List<Poi> getPoiList() {
        return poiList;
    }
}
