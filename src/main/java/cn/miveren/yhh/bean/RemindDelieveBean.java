package cn.miveren.yhh.bean;

import java.io.Serializable;

/**
 * Answer of the remind-delivery request; count is how often the buyer has reminded.
 */
public class RemindDelieveBean implements Serializable
{
    private String code;
    private String msg;
    private int count;

    public String getCode()
    {
        return code;
    }

    public int getCount()
    {
        return count;
    }
}
