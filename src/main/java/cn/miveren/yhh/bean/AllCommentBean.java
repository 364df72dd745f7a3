/*
 * Holds the answer listing the user's comments: the outer fields report status and paging, and
 * each DataBean pairs one comment with the product it is about. No setter or constructor sets a
 * field, so values come only from reflective filling.
 */
package cn.miveren.yhh.bean;

import java.util.List;

/**
 * One page of the user's comments; totalCount is the count of all of them.
 */
public class AllCommentBean {
    /**
     * Status as text, compared as a String rather than parsed to a number.
     */
    private String code;
    private String msg;
    /**
     * Stays 0 when the answer omits it, so 0 cannot tell an empty result from a missing field.
     */
    private int totalCount;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Returns null, not an empty list, when the answer carries no data.
     */
    public List<DataBean> getData() {
        return data;
    }

    /**
     * image is the commenter's avatar, commentImg the comma-separated comment pictures,
     * currentPrice in fen.
     */
    public static class DataBean {
        private String image;
        private String username;
        private long commentDate;
        private String contents;
        private String commentImg;
        private String title;
        private int currentPrice;
        private String productImg;
        private int comCount;

        public String getImage() {
            return image;
        }

        public String getUsername() {
            return username;
        }

        public long getCommentDate() {
            return commentDate;
        }

        public String getContents() {
            return contents;
        }

        public String getCommentImg() {
            return commentImg;
        }

        public String getTitle() {
            return title;
        }

        public int getCurrentPrice() {
            return currentPrice;
        }

        public String getProductImg() {
            return productImg;
        }

        public int getComCount() {
            return comCount;
        }
    }
}
