/*
 * Holds the answer with one coupon's details: status fields on the outer class, the coupon itself
 * in DataBean.
 */
package cn.miveren.yhh.bean;

/**
 * Details of one coupon. Prices are in fen as text; times are epoch milliseconds, 0 when unknown.
 */
public class CouponDetailBean {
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
        /**
         * Kept as text, so parse it before any sum: for example "1500" is 1500 fen, which is 15.00
         * yuan.
         */
        private String originalCost;
        /**
         * Check for 0 before formatting either time, or it shows as the epoch start.
         */
        private long startTime;
        private long endTime;
        private String useRange;
        private String useRule;

        public String getOriginalCost() {
            return originalCost;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public String getUseRange() {
            return useRange;
        }

        public String getUseRule() {
            return useRule;
        }
    }
}
