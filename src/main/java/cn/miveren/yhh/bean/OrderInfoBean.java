/*
 * Holds the scan-to-pay order answer: code tells the outcome, and data carries amount, mchntNm,
 * subTime and tradeSeq. Both classes are Serializable, so data can be passed on as an extra.
 */
package cn.miveren.yhh.bean;

import java.io.Serializable;

/**
 * Answer of the scan-to-pay order request; its data travels to PayInfoActivity as an extra.
 */
public class OrderInfoBean implements Serializable
{
    private String code;
    private String msg;
    private DataBean data;

    public String getCode()
    {
        return code;
    }

    public DataBean getData()
    {
        return data;
    }

    public static class DataBean implements Serializable
    {
        /**
         * amount is a double, and a missing one reads as 0.0.
         */
        private double amount;
        private String mchntNm;
        private long subTime;
        private String tradeSeq;

        public double getAmount()
        {
            return amount;
        }

        public String getMchntNm()
        {
            return mchntNm;
        }

        public long getSubTime()
        {
            return subTime;
        }

        public String getTradeSeq()
        {
            return tradeSeq;
        }
    }
}
