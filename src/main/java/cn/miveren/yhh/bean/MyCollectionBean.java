package cn.miveren.yhh.bean;

import java.util.List;

/**
 * One page of the user's collected products; totalCount is the count of all of them.
 */
public class MyCollectionBean {
    private String code;
    private String msg;
    private int totalCount;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * colsum is how many users collected the product. isCheck is the row's check mark in edit mode;
     * the server does not send it.
     */
    public static class DataBean {
        private int merchantId;
        private String shopCode;
        private String title;
        private int currentPrice;
        private String productImg;
        private String productNum;
        private String colsum;
        public boolean isCheck;

        public int getMerchantId() {
            return merchantId;
        }

        public String getShopCode() {
            return shopCode;
        }

        public String getTitle() {
            return title;
        }

        public int getCurrentPrice() {
            return currentPrice;
        }

        public String getProductImg() {
            return productImg;
        }

        public String getProductNum() {
            return productNum;
        }

        public String getColsum() {
            return colsum;
        }

        public String getCollection() {
            return colsum;
        }
    }
}
