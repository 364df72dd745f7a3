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

    public static class DataBean implements Serializable
    {
        private int id;
        private int mcId;
        private String shopCode;
        private String shopName;
        private String lat;
        private String lon;
        private String couponType;
        private int couponCount;
        private int couponNum;
        private String productType;
        private String originalCost;
        private String currentPrice;
        private long endDate;
        private String useTime;
        private String useRange;
        private String useRule;
        private MerchantProductBean merchantProduct;

        public int getId()
        {
            return id;
        }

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

        public int getCouponCount()
        {
            return couponCount;
        }

        public int getCouponNum()
        {
            return couponNum;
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
