/*
 * Groups an order number with a list of DataBean entries; each entry holds text contents, an image
 * string, an anonymity value and a merchant id, all as strings.
 */
package cn.miveren.yhh.bean;

import java.util.List;

public class CoustomEvaluateBean
{
    private String orderNumber;
    /**
     * The getter returns this same list, so a caller that changes it changes this bean; it stays
     * null until setComList is called.
     */
    private List<DataBean> comList;

    public String getOrderNumber()
    {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber)
    {
        this.orderNumber = orderNumber;
    }

    public List<DataBean> getComList()
    {
        return comList;
    }

    public void setComList(List<DataBean> comList)
    {
        this.comList = comList;
    }

    public static class DataBean
    {
        private String commentImg;
        private String contents;
        /**
         * Held as text rather than a boolean, and this class applies no check to its value.
         */
        private String isAnonymity;
        private String merchantId;

        public String getContents()
        {
            return contents;
        }

        public void setContents(String contents)
        {
            this.contents = contents;
        }

        public String getMerchantId()
        {
            return merchantId;
        }

        public void setMerchantId(String merchantId)
        {
            this.merchantId = merchantId;
        }

        public String getCommentImg()
        {
            return commentImg;
        }

        public void setCommentImg(String commentImg)
        {
            this.commentImg = commentImg;
        }

        public String getIsAnonymity()
        {
            return isAnonymity;
        }

        public void setIsAnonymity(String isAnonymity)
        {
            this.isAnonymity = isAnonymity;
        }
    }
}
