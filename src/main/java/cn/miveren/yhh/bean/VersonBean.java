/*
 * A version-check response: status plus a DataBean of strings for version, control, size, release
 * notes and url, all read through getters.
 */
package cn.miveren.yhh.bean;

import java.io.Serializable;

/**
 * Answer of the version check: control is the version to compare, url the apk.
 */
public class VersonBean implements Serializable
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
        private String version;
        /**
         * Version values are strings, so comparing them needs parsing: in plain string order "10"
         * sorts before "9".
         */
        private String control;
        private String softwareSize;
        private String content;
        private String url;

        public String getVersion()
        {
            return version;
        }

        public String getControl()
        {
            return control;
        }

        public String getSoftwareSize()
        {
            return softwareSize;
        }

        public String getContent()
        {
            return content;
        }

        public String getUrl()
        {
            return url;
        }
    }
}
