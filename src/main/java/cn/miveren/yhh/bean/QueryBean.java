/*
 * Holds an answer with code and data.orderId; msg is stored but has no getter, and data is null if
 * the answer has none.
 */
package cn.miveren.yhh.bean;

import java.io.Serializable;

public class QueryBean implements Serializable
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
        private String orderId;

        public String getOrderId()
        {
            return orderId;
        }
    }
}
