/*
 * Builds the body of a voucher order: a caller fills a DataBean with the merchant and shop codes,
 * a message, the total price and a list of ProductListBean rows, one per product ordered. Both
 * classes offer setters only, so values flow in from the caller and leave only through whatever
 * reads the fields when the request is sent.
 */
package cn.miveren.yhh.bean;

import java.util.List;

/**
 * Request parts of a voucher order: one DataBean goes into the "merchantList" of the request.
 */
public class GotoCommitVourhcer {

    public static class DataBean {
        private String merchantCode;
        private String shopCode;
        private String message;
        /**
         * The total is kept as text, so a caller holding a number must turn it into a string
         * before setting it.
         */
        private String totalPrices;
        private List<ProductListBean> productList;

        public void setMerchantCode(String merchantCode) {
            this.merchantCode = merchantCode;
        }

        public void setShopCode(String shopCode) {
            this.shopCode = shopCode;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setTotalPrices(String totalPrices) {
            this.totalPrices = totalPrices;
        }

        public void setProductList(List<ProductListBean> productList) {
            this.productList = productList;
        }

        public static class ProductListBean {
            private String id;
            private String productType;
            private String couponNum;
            private String mcid;

            public void setId(String id) {
                this.id = id;
            }

            public void setProductType(String productType) {
                this.productType = productType;
            }

            public void setCouponNum(String couponNum) {
                this.couponNum = couponNum;
            }

            public void setMcid(String mcid) {
                this.mcid = mcid;
            }
        }
    }
}
