/*
 * Serializable holder of a code and a msg string, exposed through getters only.
 */
package cn.miveren.yhh.activity.login;

import java.io.Serializable;

public class N_ForgetPwdBean implements Serializable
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
