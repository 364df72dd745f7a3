package cn.miveren.yhh.bean;

import java.io.Serializable;

/**
 * Answer of the card payment request; codes 102/103 carry the order id in data.
 */
public class PayBean implements Serializable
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
