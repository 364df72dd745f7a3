/*
 * Holds the registration answer: code and msg tell the outcome, and data holds the account's
 * createTime as a long and loginPasswd as text, both read as the server sent them.
 */
package cn.miveren.yhh.bean;

import java.io.Serializable;

public class RegisterBean implements Serializable
{
    private String code;
    private String msg;
    private DataBean data;

    public String getCode()
    {
        return code;
    }

    public String getMsg()
    {
        return msg;
    }

    public DataBean getData()
    {
        return data;
    }

    public static class DataBean implements Serializable
    {
        private long createTime;
        private String loginPasswd;

        public long getCreateTime()
        {
            return createTime;
        }

        public String getLoginPasswd()
        {
            return loginPasswd;
        }
    }
}
