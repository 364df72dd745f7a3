package cn.miveren.yhh.bean;

import java.io.Serializable;

/**
 * Answer of user/shop/updateExpress (the return's express number).
 */
public class OddNumberBean implements Serializable
{
    private String code;
    private String msg;

    public String getCode()
    {
        return code;
    }

    public String getMsg()
    {
        return msg;
    }
}
