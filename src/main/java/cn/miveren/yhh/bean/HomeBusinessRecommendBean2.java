/*
 * Holds the server's answer listing products: code and msg tell the outcome, and data holds one
 * DataBean per product. Each DataBean carries price, sales, stock, merchant and shop codes, a
 * position and two nested parts. The shop's voucher is in McouponBean, and the stock entry is in
 * CouponBean, which reuses the fields of SearchNearJuan.DataBean.CouponBean and adds couponNum.
 * Only getters exist, so every value comes from the answer; a number field the answer lacks stays
 * 0, and a text or object field stays null.
 */
package cn.miveren.yhh.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Products listed on the home page, in a category or in a shop.
 */
public class HomeBusinessRecommendBean2 {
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
     * Handed on as an Intent extra, hence Serializable. currentPrice is in fen as text; productImg
     * and merchantLabel are comma-separated.
     * mcoupon is the shop's voucher that goes with the product, coupon the product's own stock
     * entry.
     */
    public static class DataBean implements Serializable {
        /**
         * Like the other int fields here, an id missing from the answer reads as 0, which cannot
         * be told apart from a real 0.
         */
        private int id;
        private String title;
        /**
         * Being text in fen, a value such as "1990" must be parsed and divided by 100 to show
         * 19.90.
         */
        private String currentPrice;
        private int sales;
        private int status;
        private int productNum;
        private String productType;
        private String productImg;
        private String merchantLabel;
        private String merchantCode;
        private String shopCode;
        /**
         * Coordinates arrive as text and must be parsed into numbers before any distance or map
         * use.
         */
        private String lat;
        private String lon;
        /**
         * Java serialization of a DataBean also writes the objects in these two fields, so each
         * must be Serializable at run time or writing the extra fails with
         * NotSerializableException; McouponBean declares it, while CouponBean declares nothing
         * itself and depends on its parent class.
         */
        private McouponBean mcoupon;
        private CouponBean coupon;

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

        public int getStatus() {
            return status;
        }

        public int getProductNum() {
            return productNum;
        }

        public String getProductType() {
            return productType;
        }

        public String getProductImg() {
            return productImg;
        }

        public String getMerchantLabel() {
            return merchantLabel;
        }

        public String getMerchantCode() {
            return merchantCode;
        }

        public String getShopCode() {
            return shopCode;
        }

        public String getLat() {
            return lat;
        }

        public String getLon() {
            return lon;
        }

        public McouponBean getMcoupon() {
            return mcoupon;
        }

        public CouponBean getCoupon() {
            return coupon;
        }

        /**
         * couponType "j1" is a cash voucher, "j2" a coupon; an empty one means no voucher. Times
         * are epoch milliseconds.
         */
        public static class McouponBean implements Serializable {
            private int mcId;
            private int merchantId;
            private String productType;
            private String couponType;
            private String couponName;
            private int couponCount;
            /**
             * Both costs are text, unlike the int count above, so they need parsing before any
             * arithmetic.
             */
            private String originalCost;
            private String currentPrice;
            private String useTime;
            private String useRange;
            private String useRule;
            private String unusableDate;
            /**
             * startTime, endTime and endDate are longs, wide enough for epoch milliseconds, which
             * would overflow an int; a missing one reads as 0.
             */
            private long startTime;
            private long endTime;
            private long endDate;

            public int getMcId() {
                return mcId;
            }

            public int getMerchantId() {
                return merchantId;
            }

            public String getProductType() {
                return productType;
            }

            public String getCouponType() {
                return couponType;
            }

            public String getCouponName() {
                return couponName;
            }

            public int getCouponCount() {
                return couponCount;
            }

            public String getOriginalCost() {
                return originalCost;
            }

            public String getCurrentPrice() {
                return currentPrice;
            }

            public String getUseTime() {
                return useTime;
            }

            public String getUseRange() {
                return useRange;
            }

            public String getUseRule() {
                return useRule;
            }

            public String getUnusableDate() {
                return unusableDate;
            }

            public long getStartTime() {
                return startTime;
            }

            public long getEndTime() {
                return endTime;
            }

            public long getEndDate() {
                return endDate;
            }
        }

        /** What the user holds of the voucher; the map's rows read it as their own coupon type. */
        public static class CouponBean extends SearchNearJuan.DataBean.CouponBean {
            /**
             * Added to the inherited fields, so this class holds everything of the parent plus the
             * held count; a missing count reads as 0.
             */
            private int couponNum;

            public int getCouponNum() {
                return couponNum;
            }
        }
    }
}
