/*
 * A search-history response: status code and message plus a list of entries, each holding only the
 * searched text in searchField; data is null when the response omits it.
 */
package cn.miveren.yhh.bean;

import java.io.Serializable;
import java.util.List;

public class SerachHistoryBean implements Serializable
{
    private String code;
    private String msg;
    private List<DataBean> data;

    public String getCode()
    {
        return code;
    }

    public String getMsg()
    {
        return msg;
    }

    public List<DataBean> getData()
    {
        return data;
    }

    public static class DataBean implements Serializable
    {
        private String searchField;

        public String getSearchField()
        {
            return searchField;
        }
    }
}
