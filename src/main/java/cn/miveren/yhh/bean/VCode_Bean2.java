/*
 * A status response in which only code is readable; msg has no getter.
 */
package cn.miveren.yhh.bean;

import java.io.Serializable;

public class VCode_Bean2 implements Serializable
{
    private String code;
    private String msg;

    public String getCode()
    {
        return code;
    }
}
