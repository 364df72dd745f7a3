/*
 * Wraps three int counters in a DataBean under the usual code and msg status fields; all values
 * are read-only.
 */
package cn.miveren.yhh.bean;

import java.io.Serializable;

/**
 * Answer of the voucher-count request: unused, used and refunded.
 */
public class VoucherNumBean implements Serializable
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
         * Ints default to 0, so a counter missing from the response reads as zero.
         */
        private int couponNum;
        private int usedNum;
        private int refundNum;

        public int getCouponNum()
        {
            return couponNum;
        }

        public int getUsedNum()
        {
            return usedNum;
        }

        public int getRefundNum()
        {
            return refundNum;
        }
    }
}
