package cn.miveren.yhh.bean;

import java.util.List;

/**
 * Request parts of a product order: one DataBean per shop goes into the "merchantList" of the
 * request.
 */
public class CommitDetailOrder {

    /**
     * totalPrices is in fen; message is the buyer's note to the shop.
     */
    public static class DataBean {
        private String merchantCode;
        private String shopCode;
        private String message;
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
            private String productNum;
            private String productType;

            public void setId(String id) {
                this.id = id;
            }

            public void setProductNum(String productNum) {
                this.productNum = productNum;
            }

            public void setProductType(String productType) {
                this.productType = productType;
            }
        }
    }
}
