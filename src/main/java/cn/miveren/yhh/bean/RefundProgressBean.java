/*
 * Each of the four parts is its own nested class inside DataBean, beside refundType, and every
 * class is Serializable, so the whole answer can be passed on as an extra. None of the classes
 * creates its parts, so a stage the answer does not yet contain reads as null, and callers must
 * check each getter's result before reading from it. Times are longs, and money amounts are text.
 */
package cn.miveren.yhh.bean;

import java.io.Serializable;

/**
 * Answer of the refund-progress request: the buyer's application, the platform's answer, the
 * buyer's return shipment and the refund record.
 */
public class RefundProgressBean implements Serializable
{
    private String code;
    private String msg;
    private DataBean data;

    public String getCode()
    {
        return code;
    }

    public String getMsg()
    {
        return msg;
    }

    public DataBean getData()
    {
        return data;
    }

    public static class DataBean implements Serializable
    {
        /**
         * refundType sits beside the parts rather than inside them, so it can be read even when
         * every part is null.
         */
        private String refundType;
        private AppRecordBean appRecord;
        private MgmtFbackBean mgmtFback;
        private BuyerDeliBean buyerDeli;
        private MgmtRecBean mgmtRec;

        public String getRefundType()
        {
            return refundType;
        }

        public AppRecordBean getAppRecord()
        {
            return appRecord;
        }

        public MgmtFbackBean getMgmtFback()
        {
            return mgmtFback;
        }

        public BuyerDeliBean getBuyerDeli()
        {
            return buyerDeli;
        }

        public MgmtRecBean getMgmtRec()
        {
            return mgmtRec;
        }

        public static class AppRecordBean implements Serializable
        {
            /**
             * createTime is a long that reads 0 if missing; balance is text, while couponNum is an
             * int.
             */
            private long createTime;
            private String refundExplain;
            private String balance;
            private int couponNum;

            public long getCreateTime()
            {
                return createTime;
            }

            public String getRefundExplain()
            {
                return refundExplain;
            }

            public String getBalance()
            {
                return balance;
            }

            public int getCouponNum()
            {
                return couponNum;
            }
        }

        public static class BuyerDeliBean implements Serializable
        {
            /**
             * logisticsNum is text; rejectedTime is a long that reads 0 until the answer fills it.
             */
            private String logisticsNum;
            private long rejectedTime;

            public String getLogisticsNum()
            {
                return logisticsNum;
            }

            public long getRejectedTime()
            {
                return rejectedTime;
            }
        }

        public static class MgmtFbackBean implements Serializable
        {
            /**
             * refundStatus and moneyStatus arrive as text, so they are compared as strings, not
             * numbers.
             */
            private String refundStatus;
            private String moneyStatus;
            private long refundTime;
            private String refundReason;
            /**
             * mcName, mcPhone and mcAddress are text, as is expressWay.
             */
            private String mcName;
            private String mcPhone;
            private String mcAddress;
            private String expressWay;

            public String getRefundStatus()
            {
                return refundStatus;
            }

            public String getMoneyStatus()
            {
                return moneyStatus;
            }

            public long getRefundTime()
            {
                return refundTime;
            }

            public String getRefundReason()
            {
                return refundReason;
            }

            public String getMcName()
            {
                return mcName;
            }

            public String getMcPhone()
            {
                return mcPhone;
            }

            public String getMcAddress()
            {
                return mcAddress;
            }

            public String getExpressWay()
            {
                return expressWay;
            }
        }

        /**
         * MgmtRecBean has its own refundReason beside the one in MgmtFbackBean, so the two are
         * separate values that may differ; refundAmount is text and returnTime a long.
         */
        public static class MgmtRecBean implements Serializable
        {
            private String orderId;
            private String refundReason;
            private String refundAmount;
            private long returnTime;

            public String getOrderId()
            {
                return orderId;
            }

            public String getRefundReason()
            {
                return refundReason;
            }

            public String getRefundAmount()
            {
                return refundAmount;
            }

            public long getReturnTime()
            {
                return returnTime;
            }
        }
    }
}
