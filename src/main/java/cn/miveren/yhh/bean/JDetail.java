/*
 * Serializable envelope pairing a string code and message with one DataBean payload whose fields
 * are named for a coupon: counts, identifiers, prices, dates and usage rules. Callers read code
 * and msg at the top level and the payload fields through getData(). The envelope does no checking
 * or conversion of its own, and data stays null until setData is called.
 */
package cn.miveren.yhh.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the default one is computed from the class shape. Adding,
 * removing or retyping a field changes it and stops older serialized copies from loading.
 */
public class JDetail implements Serializable
{

    /**
     * Kept as a String, so any status comparison is textual, not numeric.
     */
    private String code;
    private DataBean data;
    private String msg;

    public String getMsg()
    {
        return msg;
    }

    public void setMsg(String msg)
    {
        this.msg = msg;
    }

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public DataBean getData()
    {
        return data;
    }

    public void setData(DataBean data)
    {
        this.data = data;
    }

    /**
     * Must stay Serializable, because serializing a JDetail with non-null data writes this object
     * too; a non-serializable type here would throw NotSerializableException.
     */
    public static class DataBean implements Serializable
    {
        /**
         * The int count fields couponCount, couponNum, refundNum and usedNum default to 0 when
         * never set, so an unset count can't be told apart from a real zero. Nothing here relates
         * them to each other.
         */
        private int couponCount;
        private int couponNum;
        private int refundNum;
        private String couponName;
        /**
         * The identifiers mcId, userId, merchantId and id are primitive ints, so an absent id
         * reads as 0 rather than null.
         */
        private int mcId;
        /**
         * startDate and endDate are long numbers, while unusableDate is a String; only the long
         * pair can be compared numerically.
         */
        private long endDate;
        private String productImg;
        /**
         * currentPrice and originalCost are strings, so any arithmetic or comparison on them needs
         * parsing first.
         */
        private String currentPrice;
        private String title;
        private String unusableDate;
        private int userId;
        /**
         * useRule, useRange and useTime are plain strings passed through untouched.
         */
        private String useRule;
        private int merchantId;
        private String couponType;
        private String useRange;
        private String useTime;
        private String originalCost;
        private int id;
        private int usedNum;
        private long startDate;

        public int getCouponCount()
        {
            return couponCount;
        }

        public void setCouponCount(int couponCount)
        {
            this.couponCount = couponCount;
        }

        public int getCouponNum()
        {
            return couponNum;
        }

        public void setCouponNum(int couponNum)
        {
            this.couponNum = couponNum;
        }

        public int getRefundNum()
        {
            return refundNum;
        }

        public void setRefundNum(int refundNum)
        {
            this.refundNum = refundNum;
        }

        public String getCouponName()
        {
            return couponName;
        }

        public void setCouponName(String couponName)
        {
            this.couponName = couponName;
        }

        public int getMcId()
        {
            return mcId;
        }

        public void setMcId(int mcId)
        {
            this.mcId = mcId;
        }

        public long getEndDate()
        {
            return endDate;
        }

        public void setEndDate(long endDate)
        {
            this.endDate = endDate;
        }

        public String getProductImg()
        {
            return productImg;
        }

        public void setProductImg(String productImg)
        {
            this.productImg = productImg;
        }

        public String getCurrentPrice()
        {
            return currentPrice;
        }

        public void setCurrentPrice(String currentPrice)
        {
            this.currentPrice = currentPrice;
        }

        public String getTitle()
        {
            return title;
        }

        public void setTitle(String title)
        {
            this.title = title;
        }

        public String getUnusableDate()
        {
            return unusableDate;
        }

        public void setUnusableDate(String unusableDate)
        {
            this.unusableDate = unusableDate;
        }

        public int getUserId()
        {
            return userId;
        }

        public void setUserId(int userId)
        {
            this.userId = userId;
        }

        public String getUseRule()
        {
            return useRule;
        }

        public void setUseRule(String useRule)
        {
            this.useRule = useRule;
        }

        public int getMerchantId()
        {
            return merchantId;
        }

        public void setMerchantId(int merchantId)
        {
            this.merchantId = merchantId;
        }

        public String getCouponType()
        {
            return couponType;
        }

        public void setCouponType(String couponType)
        {
            this.couponType = couponType;
        }

        public String getUseRange()
        {
            return useRange;
        }

        public void setUseRange(String useRange)
        {
            this.useRange = useRange;
        }

        public String getUseTime()
        {
            return useTime;
        }

        public void setUseTime(String useTime)
        {
            this.useTime = useTime;
        }

        public String getOriginalCost()
        {
            return originalCost;
        }

        public void setOriginalCost(String originalCost)
        {
            this.originalCost = originalCost;
        }

        public int getId()
        {
            return id;
        }

        public void setId(int id)
        {
            this.id = id;
        }

        public int getUsedNum()
        {
            return usedNum;
        }

        public void setUsedNum(int usedNum)
        {
            this.usedNum = usedNum;
        }

        public long getStartDate()
        {
            return startDate;
        }

        public void setStartDate(long startDate)
        {
            this.startDate = startDate;
        }
    }
}
