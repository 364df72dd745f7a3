package cn.miveren.yhh.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A comment-list response: status, a totalCount, and the current list of entries, each with the
 * author's image and name, a long date, an image and the text.
 */
public class ShowCommentBean implements Serializable
{
    private String code;
    private String msg;
    /**
     * Sent apart from data, so nothing here keeps it equal to the list size, for example when only
     * one page is loaded.
     */
    private int totalCount;
    private List<DataBean> data;

    public String getCode()
    {
        return code;
    }

    public String getMsg()
    {
        return msg;
    }

    public int getTotalCount()
    {
        return totalCount;
    }

    public List<DataBean> getData()
    {
        return data;
    }

    public static class DataBean implements Serializable
    {
        private String image;
        private String username;
        private long commentDate;
        private String commentImg;
        private String contents;

        public String getImage()
        {
            return image;
        }

        public String getUsername()
        {
            return username;
        }

        public long getCommentDate()
        {
            return commentDate;
        }

        public String getCommentImg()
        {
            return commentImg;
        }

        public String getContents()
        {
            return contents;
        }
    }
}
