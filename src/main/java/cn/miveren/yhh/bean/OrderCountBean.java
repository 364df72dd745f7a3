/*
 * Holds the answer of the order-count request: code and msg tell the outcome, and data holds five
 * int counts, one per order state, under the server's names.
 */
package cn.miveren.yhh.bean;

import java.io.Serializable;

/**
 * Answer of the order-count request: the badge counts per order state.
 */
public class OrderCountBean implements Serializable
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
         * Each count is an int, so a state the answer leaves out reads as 0, the same as an empty
         * badge.
         */
        private int dfh;
        private int dfk;
        private int dpl;
        private int dsh;
        private int tk;

        public int getDfh()
        {
            return dfh;
        }

        public int getDfk()
        {
            return dfk;
        }

        public int getDpl()
        {
            return dpl;
        }

        public int getDsh()
        {
            return dsh;
        }

        public int getTk()
        {
            return tk;
        }
    }
}
