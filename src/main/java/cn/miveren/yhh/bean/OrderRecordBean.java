/*
 * Holds the billing-record answer: code tells the outcome, and data lists one DataBean per payment
 * with mchntName, amount, finishTime, bankcardBin and type. msg has no getter, so only code and
 * data can be read.
 */
package cn.miveren.yhh.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the billing-record request: one entry per payment.
 */
public class OrderRecordBean implements Serializable
{
    private String code;
    private String msg;
    private List<DataBean> data;

    public String getCode()
    {
        return code;
    }

    public List<DataBean> getData()
    {
        return data;
    }

    public static class DataBean implements Serializable
    {
        private String mchntName;
        /**
         * amount is a double and finishTime a long; both read 0 when the answer leaves them out.
         */
        private double amount;
        private long finishTime;
        private String bankcardBin;
        private String type;

        public String getMchntName()
        {
            return mchntName;
        }

        public double getAmount()
        {
            return amount;
        }

        public long getFinishTime()
        {
            return finishTime;
        }

        public String getBankcardBin()
        {
            return bankcardBin;
        }

        public String getType()
        {
            return type;
        }
    }
}
