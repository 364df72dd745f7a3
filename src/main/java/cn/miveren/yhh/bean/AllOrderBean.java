/*
 * Holds the answer listing the user's orders: outer status fields, then one DataBean per order
 * whose ProductListBeans are that order's lines, each either a coupon or a product. Everything
 * below the outer class is Serializable so one order can travel in an Intent. Any field type added
 * to DataBean or ProductListBean must stay Serializable too, or writing the extra throws
 * NotSerializableException.
 */
package cn.miveren.yhh.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the user's orders, one DataBean per order (per shop).
 */
public class AllOrderBean {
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
     * Handed on between screens as an Intent extra, hence Serializable.
     */
    public static class DataBean implements Serializable {
        private int uiId;
        private String orderNumber;
        private String orderStatus;
        private String returnStatus;
        private long extendTime;
        private String shopCode;
        private String shopName;
        private String businessName;
        /**
         * Elements are ProductListBean, which is Serializable, so writing one order also writes
         * all of its lines.
         */
        private List<ProductListBean> productList;

        public int getUiId() {
            return uiId;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public String getReturnStatus() {
            return returnStatus;
        }

        public long getExtendTime() {
            return extendTime;
        }

        public String getShopCode() {
            return shopCode;
        }

        public String getShopName() {
            return shopName;
        }

        public String getBusinessName() {
            return businessName;
        }

        public List<ProductListBean> getProductList() {
            return productList;
        }

        /**
         * productType "0" is a coupon (couponNum, currentPrice), otherwise a product (merchantNum,
         * merchantPrice). Prices in fen.
         * commentImgs carries the pictures (LocalMedia) picked for an evaluation; the server does not
         * send it.
         */
        public static class ProductListBean implements Serializable {
            /**
             * Compared as text: "0" selects the coupon fields, and any other value selects the
             * product fields.
             */
            private String productType;
            private String couponType;
            private String couponName;
            private String couponNum;
            private String currentPrice;
            private String useRange;
            private String merchantTitle;
            private String merchantNum;
            private String merchantPrice;
            private String productImg;
            private String comCount;
            /**
             * Wildcard type, so any list can be set here and readers must cast its elements. The
             * bean is Serializable, so whatever list is set here is written along with the order
             * when it goes into an Intent.
             */
            private List<?> commentImgs;

            public String getProductType() {
                return productType;
            }

            public String getCouponType() {
                return couponType;
            }

            public String getCouponName() {
                return couponName;
            }

            public String getCouponNum() {
                return couponNum;
            }

            public String getCurrentPrice() {
                return currentPrice;
            }

            public String getUseRange() {
                return useRange;
            }

            public String getMerchantTitle() {
                return merchantTitle;
            }

            public String getMerchantNum() {
                return merchantNum;
            }

            public String getMerchantPrice() {
                return merchantPrice;
            }

            public String getProductImg() {
                return productImg;
            }

            public String getComCount() {
                return comCount;
            }

            /**
             * Stores the given list itself, not a copy, so later changes to that list show through
             * here.
             */
            public void setCommentImgs(List<?> commentImgs) {
                this.commentImgs = commentImgs;
            }
        }
    }
}
