/*
 * Plain holder for one map marker: a number, its coordinates and the shop name. Each field is set
 * and read through its own accessor, with no checks.
 */
package cn.miveren.yhh.baidu;

import com.baidu.mapapi.model.LatLng;

/**
 * A marker on the voucher map: its position, shop name and number.
 */
public class LocItem
{
    private int serial;
    private LatLng latLng;
    private String businessName;

    public int getSerial()
    {
        return serial;
    }

    public void setSerial(int serial)
    {
        this.serial = serial;
    }

    public LatLng getLatLng()
    {
        return latLng;
    }

    public void setLatLng(LatLng latLng)
    {
        this.latLng = latLng;
    }

    public String getBusinessName()
    {
        return businessName;
    }

    public void setBusinessName(String businessName)
    {
        this.businessName = businessName;
    }
}
