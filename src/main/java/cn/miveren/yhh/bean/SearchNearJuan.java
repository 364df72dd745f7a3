package cn.miveren.yhh.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the nearby-coupon search: one entry per shop coupon.
 */
public class SearchNearJuan implements Serializable
{
    private String code;
    private String msg;
    private List<DataBean> data;

    public String getCode()
    {
        return code;
    }

    public String getMsg()
    {
        return msg;
    }

    public List<DataBean> getData()
    {
        return data;
    }

    public static class DataBean implements Serializable
    {
        private int mcId;
        private String shopCode;
        private String shopName;
        private String lat;
        private String lon;
        private String couponType;
        private String couponName;
        private int couponCount;
        private String productType;
        private String originalCost;
        private String currentPrice;
        private long endDate;
        private MerchantProductBean merchantProduct;
        private CouponBean coupon;

        public int getMcId()
        {
            return mcId;
        }

        public String getShopCode()
        {
            return shopCode;
        }

        public String getShopName()
        {
            return shopName;
        }

        public String getLat()
        {
            return lat;
        }

        public String getLon()
        {
            return lon;
        }

        public String getCouponType()
        {
            return couponType;
        }

        public String getCouponName()
        {
            return couponName;
        }

        public int getCouponCount()
        {
            return couponCount;
        }

        public String getProductType()
        {
            return productType;
        }

        public String getOriginalCost()
        {
            return originalCost;
        }

        public String getCurrentPrice()
        {
            return currentPrice;
        }

        public long getEndDate()
        {
            return endDate;
        }

        public MerchantProductBean getMerchantProduct()
        {
            return merchantProduct;
        }

        public CouponBean getCoupon()
        {
            return coupon;
        }

        public static class MerchantProductBean implements Serializable
        {
            private int id;
            private String productImg;
            private String merchantCode;

            public int getId()
            {
                return id;
            }

            public String getProductImg()
            {
                return productImg;
            }

            public String getMerchantCode()
            {
                return merchantCode;
            }
        }

        public static class CouponBean implements Serializable
        {
            private int id;
            private String couponType;
            private String originalCost;
            private String currentPrice;

            public int getId()
            {
                return id;
            }

            public String getCouponType()
            {
                return couponType;
            }

            public String getOriginalCost()
            {
                return originalCost;
            }

            public String getCurrentPrice()
            {
                return currentPrice;
            }
        }
    }
}
