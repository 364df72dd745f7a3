/*
 * The outer class holds nothing. The nested DataBean carries one coupon's details: name, two
 * prices, start and end dates, use time and rules, unusable dates and a count.
 */
package cn.miveren.yhh.bean;

import java.io.Serializable;

public class VoucherDetailBean implements Serializable
{
    public static class DataBean implements Serializable
    {
        private String couponName;
        private String originalCost;
        private String currentPrice;
        /**
         * Both dates are longs that read 0 when absent, so a missing date shows up as zero rather
         * than null.
         */
        private long startDate;
        private long endDate;
        private String useTime;
        /**
         * Unlike the other dates this one is a String, so it is shown as given rather than
         * converted.
         */
        private String unusableDate;
        private int couponCount;
        private String useRange;
        private String useRule;

        public String getCouponName()
        {
            return couponName;
        }

        public String getOriginalCost()
        {
            return originalCost;
        }

        public String getCurrentPrice()
        {
            return currentPrice;
        }

        public long getStartDate()
        {
            return startDate;
        }

        public long getEndDate()
        {
            return endDate;
        }

        public String getUseTime()
        {
            return useTime;
        }

        public String getUnusableDate()
        {
            return unusableDate;
        }

        public int getCouponCount()
        {
            return couponCount;
        }

        public String getUseRange()
        {
            return useRange;
        }

        public String getUseRule()
        {
            return useRule;
        }
    }
}
