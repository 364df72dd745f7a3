package cn.miveren.yhh.bean;

import java.util.List;

/**
 * One page of the user's footprints (recently viewed products); totalCount is the count of all of
 * them.
 */
public class FootprintBean {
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
     * isCheck is the row's check mark in edit mode; the server does not send it.
     */
    public static class DataBean {
        private int id;
        private String merchantId;
        private String shopCode;
        private String title;
        private int currentPrice;
        private String productImg;
        private int productNum;
        public boolean isCheck;

        public int getId() {
            return id;
        }

        public String getMerchantId() {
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

        public int getProductNum() {
            return productNum;
        }
    }
}
