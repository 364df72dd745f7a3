/*
 * Carries an answer's code; msg is stored but has no getter.
 */
package cn.miveren.yhh.bean;

import java.io.Serializable;

public class PaySuccess implements Serializable
{
    private String code;
    private String msg;

    public String getCode()
    {
        return code;
    }
}
