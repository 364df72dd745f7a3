/*
 * Wraps the shop-detail response: code and msg give the status, and data holds the shop name and
 * its list of coupon entries. Each DeListBean is a display row with title, image, coupon type and
 * name, two prices as strings and an end date as a long.
 */
package cn.miveren.yhh.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the shop-detail request: the shop and its coupons (deList).
 */
public class ShopBean implements Serializable
{
    private String code;
    private String msg;
    private DataBean data;

    public String getCode()
    {
        return code;
    }

    public String getMsg()
    {
        return msg;
    }

    public DataBean getData()
    {
        return data;
    }

    public static class DataBean implements Serializable
    {
        private String businessName;
        /**
         * Has no initializer, so it is null rather than empty when the response carries no list.
         */
        private List<DeListBean> deList;

        public String getBusinessName()
        {
            return businessName;
        }

        public List<DeListBean> getDeList()
        {
            return deList;
        }

        public static class DeListBean implements Serializable
        {
            private String title;
            private String productImg;
            private String couponType;
            private String couponName;
            /**
             * Both prices are strings and must be parsed before they are compared or summed;
             * endDate below reads 0 when absent.
             */
            private String originalCost;
            private String currentPrice;
            private long endDate;

            public String getTitle()
            {
                return title;
            }

            public String getProductImg()
            {
                return productImg;
            }

            public String getCouponType()
            {
                return couponType;
            }

            public String getCouponName()
            {
                return couponName;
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
        }
    }
}
