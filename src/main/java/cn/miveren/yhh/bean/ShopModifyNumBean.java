/*
 * A status-only response: a code and a message, with no data payload.
 */
package cn.miveren.yhh.bean;

import java.io.Serializable;

public class ShopModifyNumBean implements Serializable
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
