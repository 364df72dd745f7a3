package cn.miveren.yhh.bean;

import java.io.Serializable;

/**
 * A flat response with no nested data: code, msg, tranSeq and sms sit at the top level, each a
 * read-only string.
 */
public class VCode_Bean1 implements Serializable
{
    private String code;
    private String msg;
    private String tranSeq;
    private String sms;

    public String getCode()
    {
        return code;
    }

    public String getMsg()
    {
        return msg;
    }

    public String getTranSeq()
    {
        return tranSeq;
    }

    public String getSms()
    {
        return sms;
    }
}
