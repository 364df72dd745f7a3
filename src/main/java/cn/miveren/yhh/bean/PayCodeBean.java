package cn.miveren.yhh.bean;

import java.io.Serializable;

/**
 * Answer of the payment-code request: qrNo is the code to show.
 */
public class PayCodeBean implements Serializable
{
    private String code;
    private String msg;
    private String qrNo;

    public String getCode()
    {
        return code;
    }

    public String getQrNo()
    {
        return qrNo;
    }
}
