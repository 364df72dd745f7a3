/*
 * Holds the server's answer of recommended products: code and msg tell the outcome, and data lists
 * one DataBean per product with title, price, sales, labels, pictures and its voucher in a nested
 * McouponBean. No setters exist, so values only come in from the answer.
 */
package cn.miveren.yhh.bean;

import java.util.List;

/**
 * Recommended products of the home page.
 */
public class HomeRecommendBean {
    private String code;
    private String msg;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * productImg and merchantLabel are comma-separated; coupon is the voucher that goes with the
     * product.
     */
    public static class DataBean {
        private int id;
        private String title;
        /**
         * The price arrives as text, while sales is an int that reads 0 when missing.
         */
        private String currentPrice;
        private int sales;
        private String merchantLabel;
        private String productImg;
        private McouponBean coupon;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCurrentPrice() {
            return currentPrice;
        }

        public int getSales() {
            return sales;
        }

        public String getMerchantLabel() {
            return merchantLabel;
        }

        public String getProductImg() {
            return productImg;
        }

        public McouponBean getCoupon() {
            return coupon;
        }

        /**
         * Unlike the voucher class of HomeBusinessRecommendBean2, this one is not Serializable and
         * keeps merchantId as text, so the two cannot be swapped for each other.
         */
        public static class McouponBean {
            private String merchantId;
            private String couponType;
            private String originalCost;
            private long endTime;

            public String getMerchantId() {
                return merchantId;
            }

            public String getCouponType() {
                return couponType;
            }

            public String getOriginalCost() {
                return originalCost;
            }

            public long getEndTime() {
                return endTime;
            }
        }
    }
}
