/*
 * Wraps a nearby-coupon response: code and msg carry the status, data the list of coupon rows.
 * Each row builds on HomeBusinessRecommendBean2.DataBean and adds shop, coupon and product fields,
 * with the product nested in MerchantProductBean. CouponBean is a separate nested shape with its
 * own id, type and prices. Every field is read through a getter, and none has a setter.
 */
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
    /**
     * Has no initializer, so a response without a data array leaves it null rather than an empty
     * list.
     */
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

    /**
     * A shop's coupon near the position, a row of the kind CouponDetailActivity claims from
     * (mcoupon: the offer itself; coupon: what the user holds of it, {} when nothing).
     */
    public static class DataBean extends HomeBusinessRecommendBean2.DataBean
    {
        private int mcId;
        private String shopName;
        private String couponType;
        private String couponName;
        private int couponCount;
        /**
         * Prices are kept as strings, so they must be parsed before any arithmetic or comparison.
         */
        private String originalCost;
        /**
         * Stored as a long, reading 0 when the response omits it.
         */
        private long endDate;
        private MerchantProductBean merchantProduct;

        public int getMcId()
        {
            return mcId;
        }

        public String getShopName()
        {
            return shopName;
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

        public String getOriginalCost()
        {
            return originalCost;
        }

        public long getEndDate()
        {
            return endDate;
        }

        public MerchantProductBean getMerchantProduct()
        {
            return merchantProduct;
        }

        /**
         * The product attached to a coupon row: its numeric id, its image and its merchant code.
         */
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

        /**
         * A nested shape for a coupon entry: id, type, and the original and current price, the
         * prices again as strings.
         */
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
