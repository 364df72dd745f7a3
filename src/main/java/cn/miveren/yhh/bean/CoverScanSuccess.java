package cn.miveren.yhh.bean;

import java.io.Serializable;

/**
 * Answer of a payment by scanned code: on code "0", data describes the finished transaction.
 */
public class CoverScanSuccess {
    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Handed to the result screen as an Intent extra, hence Serializable. amount is in fen.
     */
    public static class DataBean implements Serializable {
        private String amount;
        private String mchntNm;
        private String transId;
        private String pan;
        private String orderId;

        public String getAmount() {
            return amount;
        }

        public String getMchntNm() {
            return mchntNm;
        }

        public String getTransId() {
            return transId;
        }

        public String getPan() {
            return pan;
        }

        public String getOrderId() {
            return orderId;
        }
    }
}
