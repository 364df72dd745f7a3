/*
 * Wraps a list response whose rows extend HomeBusinessRecommendBean2.DataBean with shop, coupon,
 * count and usage fields, plus a nested MerchantProductBean for the product. Compared with the
 * SearchNearJuan rows, these add couponNum, useTime, useRange, useRule and a product title. Every
 * value is read through a getter, and the list is null if the response omits it.
 */
package cn.miveren.yhh.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the my-voucher list requests: one entry per bought coupon.
 */
public class VoucherUseBean implements Serializable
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

    /**
     * A coupon the user holds (id: the held entry), a row of the kind CouponDetailActivity claims
     * from (mcoupon: the offer itself).
     */
    public static class DataBean extends HomeBusinessRecommendBean2.DataBean
    {
        private int mcId;
        private String shopName;
        private String couponType;
        /**
         * couponCount and couponNum are two separate ints, each 0 when absent; nothing here
         * relates one to the other.
         */
        private int couponCount;
        private int couponNum;
        /**
         * originalCost stays a string and must be parsed before any arithmetic.
         */
        private String originalCost;
        /**
         * A long that reads 0 when the response omits it.
         */
        private long endDate;
        private String useTime;
        private String useRange;
        private String useRule;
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

        public int getCouponCount()
        {
            return couponCount;
        }

        public int getCouponNum()
        {
            return couponNum;
        }

        public String getOriginalCost()
        {
            return originalCost;
        }

        public long getEndDate()
        {
            return endDate;
        }

        public String getUseTime()
        {
            return useTime;
        }

        public String getUseRange()
        {
            return useRange;
        }

        public String getUseRule()
        {
            return useRule;
        }

        public MerchantProductBean getMerchantProduct()
        {
            return merchantProduct;
        }

        /**
         * Separate from the MerchantProductBean in SearchNearJuan; this one adds a title.
         */
        public static class MerchantProductBean implements Serializable
        {
            private int id;
            private String title;
            private String productImg;
            private String merchantCode;

            public int getId()
            {
                return id;
            }

            public String getTitle()
            {
                return title;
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
    }
}
