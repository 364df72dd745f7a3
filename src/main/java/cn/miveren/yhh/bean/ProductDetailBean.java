/*
 * Holds the product-detail answer: code and msg tell the outcome, and data holds the product, its
 * shop in InfoBean, its voucher in CouponBean and its name and detail rows in PsListBean. Every
 * nested class is Serializable, which Java serialization needs in order to write data as an extra
 * along with all its parts. Prices, fees, sales and stock all arrive as text.
 */
package cn.miveren.yhh.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the product-detail request; data travels to ConfirmOrderActivity as an extra.
 */
public class ProductDetailBean implements Serializable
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
        private int id;
        private String title;
        private String productImg;
        private String productDetail;
        private String merchantCode;
        private String currentPrice;
        /**
         * expressFee is text like the price, so both must be parsed before they can be added
         * together.
         */
        private String expressFee;
        private String monthlySales;
        private String productNum;
        /**
         * isCol is the only field with a setter, so it is the only value a caller can change after
         * the answer is read.
         */
        private String isCol;
        private InfoBean info;
        private CouponBean coupon;
        private List<PsListBean> psList;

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

        public String getProductDetail()
        {
            return productDetail;
        }

        public String getMerchantCode()
        {
            return merchantCode;
        }

        public String getCurrentPrice()
        {
            return currentPrice;
        }

        public String getExpressFee()
        {
            return expressFee;
        }

        public String getMonthlySales()
        {
            return monthlySales;
        }

        public String getProductNum()
        {
            return productNum;
        }

        public String getIsCol()
        {
            return isCol;
        }

        /**
         * The new value replaces the answer's value in this object only; a copy already passed on
         * as an extra keeps the old value, since serialization copied it.
         */
        public void setIsCol(String isCol)
        {
            this.isCol = isCol;
        }

        public InfoBean getInfo()
        {
            return info;
        }

        public CouponBean getCoupon()
        {
            return coupon;
        }

        public List<PsListBean> getPsList()
        {
            return psList;
        }

        /**
         * Shop name and address; the whole InfoBean is null if the answer leaves it out.
         */
        public static class InfoBean implements Serializable
        {
            private String businessName;
            private String merchantAddress;

            public String getBusinessName()
            {
                return businessName;
            }

            public String getMerchantAddress()
            {
                return merchantAddress;
            }
        }

        public static class CouponBean implements Serializable
        {
            private String couponType;
            private String originalCost;

            public String getCouponType()
            {
                return couponType;
            }

            public String getOriginalCost()
            {
                return originalCost;
            }
        }

        /**
         * One name and detail pair per row, kept in the order the answer gives in psList.
         */
        public static class PsListBean implements Serializable
        {
            private String name;
            private String detail;

            public String getName()
            {
                return name;
            }

            public String getDetail()
            {
                return detail;
            }
        }
    }
}
