/*
 * A cart-list response in two levels: each DataBean is a store with its codes and productList, and
 * each ProductListBean is one product in it. productCount is a single total at the top, separate
 * from the per-store lists, and msg has no getter.
 */
package cn.miveren.yhh.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the cart-list request: stores with their products, and the product count.
 */
public class ShopCartListBean implements Serializable
{
    private String code;
    private String msg;
    /**
     * Nothing here ties this count to the lists; it holds whatever the response sends.
     */
    private int productCount;
    private List<DataBean> data;

    public String getCode()
    {
        return code;
    }

    public int getProductCount()
    {
        return productCount;
    }

    public List<DataBean> getData()
    {
        return data;
    }

    public static class DataBean implements Serializable
    {
        private int id;
        private String businessName;
        private String merchantCode;
        private String shopCode;
        private List<ProductListBean> productList;

        public int getId()
        {
            return id;
        }

        public String getBusinessName()
        {
            return businessName;
        }

        public String getMerchantCode()
        {
            return merchantCode;
        }

        public String getShopCode()
        {
            return shopCode;
        }

        public List<ProductListBean> getProductList()
        {
            return productList;
        }

        public static class ProductListBean implements Serializable
        {
            /**
             * merchantId is an int here, while GoodsInfo and the save-request beans hold it as a
             * String.
             */
            private int merchantId;
            private String couponName;
            private String title;
            private String currentPrice;
            private String productImg;
            /**
             * An int per product that reads 0 when the response omits it.
             */
            private int cartSum;
            private String productType;
            /**
             * shopCode appears both on the store and on each product; they are separate fields,
             * and nothing here checks that they match.
             */
            private String shopCode;

            public int getMerchantId()
            {
                return merchantId;
            }

            public String getCouponName()
            {
                return couponName;
            }

            public String getTitle()
            {
                return title;
            }

            public String getCurrentPrice()
            {
                return currentPrice;
            }

            public String getProductImg()
            {
                return productImg;
            }

            public int getCartSum()
            {
                return cartSum;
            }

            public String getProductType()
            {
                return productType;
            }

            public String getShopCode()
            {
                return shopCode;
            }
        }
    }
}
