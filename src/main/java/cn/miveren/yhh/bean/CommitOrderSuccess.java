package cn.miveren.yhh.bean;

/**
 * Answer to submitting an order: on code "0", data.orderNumbers holds the new order numbers.
 */
public class CommitOrderSuccess {
    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String orderNumbers;

        public String getOrderNumbers() {
            return orderNumbers;
        }
    }
}
