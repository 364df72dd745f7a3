/*
 * A user-info response: status code and message plus a DataBean with the avatar image, username
 * and sex, all strings and all read-only. data is null when the response omits it.
 */
package cn.miveren.yhh.bean;

import java.io.Serializable;

public class UserInfoBean implements Serializable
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
        private String image;
        private String username;
        private String sex;

        public String getImage()
        {
            return image;
        }

        public String getUsername()
        {
            return username;
        }

        public String getSex()
        {
            return sex;
        }
    }
}
