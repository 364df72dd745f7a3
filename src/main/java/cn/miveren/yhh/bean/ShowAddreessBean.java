/*
 * An address-list response: a status code plus a list of read-only address entries with contact
 * name, mobile, region, detail, postal code and a status int; msg has no getter.
 */
package cn.miveren.yhh.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the address-list request; status 1 marks the default address.
 */
public class ShowAddreessBean implements Serializable
{
    private String code;
    private String msg;
    /**
     * Has no initializer, so it stays null when the response sends no list.
     */
    private List<DataBean> data;

    public String getCode()
    {
        return code;
    }

    public List<DataBean> getData()
    {
        return data;
    }

    public static class DataBean implements Serializable
    {
        private int id;
        private String connector;
        private String mobile;
        private String location;
        private String locationDetail;
        private String postalcode;
        /**
         * A plain int that reads 0 when the response omits it, so a missing status never equals 1.
         */
        private int status;

        public int getId()
        {
            return id;
        }

        public String getConnector()
        {
            return connector;
        }

        public String getMobile()
        {
            return mobile;
        }

        public String getLocation()
        {
            return location;
        }

        public String getLocationDetail()
        {
            return locationDetail;
        }

        public String getPostalcode()
        {
            return postalcode;
        }

        public int getStatus()
        {
            return status;
        }
    }
}
