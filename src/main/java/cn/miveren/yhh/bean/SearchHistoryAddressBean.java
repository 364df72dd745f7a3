/*
 * An in-memory record of one saved address with its coordinates; the id can be set but has no
 * getter, while address, longitude and latitude are both read and written.
 */
package cn.miveren.yhh.bean;

/**
 * One row of the local search-history address table.
 */
public class SearchHistoryAddressBean
{
    private String id;
    private String address;
    /**
     * Both coordinates default to 0.0 until they are set.
     */
    private double lon;
    private double lat;

    public void setId(String id)
    {
        this.id = id;
    }

    public String getAddress()
    {
        return address;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public double getLon()
    {
        return lon;
    }

    public void setLon(double lon)
    {
        this.lon = lon;
    }

    public double getLat()
    {
        return lat;
    }

    public void setLat(double lat)
    {
        this.lat = lat;
    }
}
