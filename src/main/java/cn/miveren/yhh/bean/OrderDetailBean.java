/*
 * Serializable record whose string code and msg wrap one DataBean. The DataBean holds order-level
 * values (number, status, times, price, payment type, contact), one merchant profile, one shop and
 * a list of IndentListBean line items. Each line item carries coupon and product details, a public
 * selection flag and a public list of LocalMedia images. All nested types are plain mutable
 * holders with no validation, and their getters hand back the stored references, so the whole tree
 * is shared with whoever holds it. Nested objects and lists stay null until their setters are
 * called.
 */
package cn.miveren.yhh.bean;

import cn.miveren.yhh.mutilcomment_picture.entity.LocalMedia;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared here or in any nested class, so each gets a computed default.
 * Changing the fields of any of them changes that value and breaks reading previously serialized
 * copies.
 */
public class OrderDetailBean implements Serializable
{

    /**
     * The top-level code and msg sit beside data; DataBean has its own separate message field, and
     * nothing here copies one into the other.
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
     * Order payload. It is Serializable so the enclosing bean can be serialized as a whole, and
     * every nested type it references below implements Serializable for the same reason.
     */
    public static class DataBean implements Serializable
    {
        /**
         * backStatus and orderStatus are strings, and no set of allowed values is defined for them
         * here.
         */
        private String backStatus;
        /**
         * The five timestamps (confirmTime, deliveryTime, extendTime, orderTime, payTime) are
         * primitive longs, so one never set reads 0, which can't be told apart from an explicit 0.
         */
        private long confirmTime;
        /**
         * connector and mobile are free strings with no format check.
         */
        private String connector;
        private long deliveryTime;
        private long extendTime;
        /**
         * This merchantCode is its own field; MerchantInfoBean also has a merchantCode, and
         * nothing here keeps the two equal.
         */
        private String merchantCode;
        /**
         * The merchant profile and the shop are separate objects, and both are null until set, so
         * readers should expect null.
         */
        private MerchantInfoBean merchantInfo;
        private MerchantShopBean merchantShop;
        /**
         * orderId and orderNumber are distinct string fields; neither is derived from the other.
         */
        private String orderId;
        private String orderNumber;
        private String orderStatus;
        private long orderTime;
        private String payType;
        private long payTime;
        /**
         * shopCode appears at three levels: here, in MerchantShopBean and in each IndentListBean.
         * They are independent values with no syncing, so if they are meant to match, each must be
         * set by the caller.
         */
        private String shopCode;
        /**
         * totalPrices is text, it is not checked against the line items' prices, and summing needs
         * parsing.
         */
        private String totalPrices;
        /**
         * uiId is a primitive int that defaults to 0; uuid is a separate string identifier.
         */
        private int uiId;
        private String uuid;
        private String mobile;
        private String message;

        /**
         * payType is a plain string, and this class names no payment methods.
         */
        public String getPayType()
        {
            return payType;
        }

        public void setPayType(String payType)
        {
            this.payType = payType;
        }

        public String getShopCode()
        {
            return shopCode;
        }

        public void setShopCode(String shopCode)
        {
            this.shopCode = shopCode;
        }

        /**
         * Declaring this after some accessors changes nothing in Java. It holds the order's line
         * items and is null until setIndentList is called; the getter returns the live list, so
         * edits by callers change this order.
         */
        private List<IndentListBean> indentList;

        public String getBackStatus()
        {
            return backStatus;
        }

        public void setBackStatus(String backStatus)
        {
            this.backStatus = backStatus;
        }

        public long getConfirmTime()
        {
            return confirmTime;
        }

        public void setConfirmTime(long confirmTime)
        {
            this.confirmTime = confirmTime;
        }

        public long getExtendTime()
        {
            return extendTime;
        }

        public void setExtendTime(long extendTime)
        {
            this.extendTime = extendTime;
        }

        public long getDeliveryTime()
        {
            return deliveryTime;
        }

        public void setDeliveryTime(long deliveryTime)
        {
            this.deliveryTime = deliveryTime;
        }

        public long getPayTime()
        {
            return payTime;
        }

        public void setPayTime(long payTime)
        {
            this.payTime = payTime;
        }

        public String getOrderId()
        {
            return orderId;
        }

        public void setOrderId(String orderId)
        {
            this.orderId = orderId;
        }

        public MerchantShopBean getMerchantShop()
        {
            return merchantShop;
        }

        public void setMerchantShop(MerchantShopBean merchantShop)
        {
            this.merchantShop = merchantShop;
        }

        public String getMerchantCode()
        {
            return merchantCode;
        }

        public void setMerchantCode(String merchantCode)
        {
            this.merchantCode = merchantCode;
        }

        public String getOrderNumber()
        {
            return orderNumber;
        }

        public void setOrderNumber(String orderNumber)
        {
            this.orderNumber = orderNumber;
        }

        public String getTotalPrices()
        {
            return totalPrices;
        }

        public void setTotalPrices(String totalPrices)
        {
            this.totalPrices = totalPrices;
        }

        public String getMobile()
        {
            return mobile;
        }

        public void setMobile(String mobile)
        {
            this.mobile = mobile;
        }

        public String getOrderStatus()
        {
            return orderStatus;
        }

        public void setOrderStatus(String orderStatus)
        {
            this.orderStatus = orderStatus;
        }

        public String getMessage()
        {
            return message;
        }

        public void setMessage(String message)
        {
            this.message = message;
        }

        public MerchantInfoBean getMerchantInfo()
        {
            return merchantInfo;
        }

        public void setMerchantInfo(MerchantInfoBean merchantInfo)
        {
            this.merchantInfo = merchantInfo;
        }

        public String getUuid()
        {
            return uuid;
        }

        public void setUuid(String uuid)
        {
            this.uuid = uuid;
        }

        public long getOrderTime()
        {
            return orderTime;
        }

        public void setOrderTime(long orderTime)
        {
            this.orderTime = orderTime;
        }

        public String getConnector()
        {
            return connector;
        }

        public void setConnector(String connector)
        {
            this.connector = connector;
        }

        public int getUiId()
        {
            return uiId;
        }

        public void setUiId(int uiId)
        {
            this.uiId = uiId;
        }

        public List<IndentListBean> getIndentList()
        {
            return indentList;
        }

        /**
         * Stores the caller's list itself rather than a copy, so later changes to that list show
         * up here.
         */
        public void setIndentList(List<IndentListBean> indentList)
        {
            this.indentList = indentList;
        }

        /**
         * One line item of the order. It mixes private fields with two public ones that callers
         * can touch directly: CommentImgs, which also has accessors, and isCheck, which has none.
         */
        public static class IndentListBean implements Serializable
        {
            /**
             * content is the item's own text, separate from the image list below.
             */
            private String content;
            /**
             * expressFee, currentPrice and merchantPrice are strings, so any total across items
             * needs parsing first.
             */
            private String expressFee;
            /**
             * couponId, merchantId and mcId are primitive ints that read 0 when unset.
             */
            private int couponId;
            private String couponName;
            /**
             * couponNum is a String here, while JDetail.DataBean holds a field of the same name as
             * an int, so moving a value between them needs conversion.
             */
            private String couponNum;
            private String currentPrice;
            /**
             * startDate and endDate are long numbers, while unusableDate is text, so only the long
             * pair can be compared numerically.
             */
            private long endDate;
            private String merchantNum;
            private int merchantId;
            /**
             * merchantTitle, merchantNum and merchantId sit on each item, so as far as this class
             * goes, items in one order can name different merchants, while DataBean holds just one
             * MerchantInfoBean.
             */
            private String merchantTitle;
            private long startDate;
            private String unusableDate;
            private String useRange;
            private String merchantPrice;
            private String useTime;
            private String useRule;
            private String couponType;
            private String productImg;
            /**
             * productType and productImg are strings kept as given; no type values are defined
             * here.
             */
            private String productType;
            private String shopCode;
            /**
             * Public field with no getter or setter, so it is read and written directly. It is
             * false on each new item, and since it is not transient, its state travels with a
             * serialized item.
             */
            public boolean isCheck;
            private int mcId;
            /**
             * Public and capitalised; the accessors below wrap this same field, which is null
             * until assigned.
             */
            public List<LocalMedia> CommentImgs;

            public String getShopCode()
            {
                return shopCode;
            }

            public void setShopCode(String shopCode)
            {
                this.shopCode = shopCode;
            }

            public int getMcId()
            {
                return mcId;
            }

            public void setMcId(int mcId)
            {
                this.mcId = mcId;
            }

            public String getContent()
            {
                return content;
            }

            public void setContent(String content)
            {
                this.content = content;
            }

            /**
             * Returns the stored list itself, so adding images through it changes this item.
             */
            public List<LocalMedia> getCommentImgs()
            {
                return CommentImgs;
            }

            /**
             * The parameter differs from the field only by case, so the plain assignment reaches
             * the field without this. If the parameter were renamed to CommentImgs, it would
             * shadow the field and the assignment would do nothing.
             */
            public void setCommentImgs(List<LocalMedia> commentImgs)
            {
                CommentImgs = commentImgs;
            }

            public String getCouponNum()
            {
                return couponNum;
            }

            public void setCouponNum(String couponNum)
            {
                this.couponNum = couponNum;
            }

            public String getCouponName()
            {
                return couponName;
            }

            public void setCouponName(String couponName)
            {
                this.couponName = couponName;
            }

            public long getEndDate()
            {
                return endDate;
            }

            public void setEndDate(long endDate)
            {
                this.endDate = endDate;
            }

            public String getMerchantNum()
            {
                return merchantNum;
            }

            public void setMerchantNum(String merchantNum)
            {
                this.merchantNum = merchantNum;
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

            public String getUnusableDate()
            {
                return unusableDate;
            }

            public void setUnusableDate(String unusableDate)
            {
                this.unusableDate = unusableDate;
            }

            public int getCouponId()
            {
                return couponId;
            }

            public void setCouponId(int couponId)
            {
                this.couponId = couponId;
            }

            public String getExpressFee()
            {
                return expressFee;
            }

            public void setExpressFee(String expressFee)
            {
                this.expressFee = expressFee;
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

            public String getMerchantPrice()
            {
                return merchantPrice;
            }

            public void setMerchantPrice(String merchantPrice)
            {
                this.merchantPrice = merchantPrice;
            }

            public String getUseTime()
            {
                return useTime;
            }

            public void setUseTime(String useTime)
            {
                this.useTime = useTime;
            }

            public String getMerchantTitle()
            {
                return merchantTitle;
            }

            public void setMerchantTitle(String merchantTitle)
            {
                this.merchantTitle = merchantTitle;
            }

            public long getStartDate()
            {
                return startDate;
            }

            public void setStartDate(long startDate)
            {
                this.startDate = startDate;
            }

            public String getProductType()
            {
                return productType;
            }

            public void setProductType(String productType)
            {
                this.productType = productType;
            }
        }

        /**
         * Merchant profile of registration, bank, licence and contact details, almost all held as
         * strings. Only dist (a double) and id (an int) are numeric, and both read 0 when unset.
         */
        public static class MerchantInfoBean implements Serializable
        {
            private String merchantCode;
            /**
             * bankId and bankPhone sit beside certificatesNum and licenseNum as plain strings, and
             * this class does no masking or format checking of any of them.
             */
            private String bankId;
            private String bankPhone;
            private String certificatesNum;
            /**
             * dist is a double, so equality checks on computed values can miss by rounding, and
             * 0.0 is also what an unset value reads.
             */
            private double dist;
            private int id;
            private String licenseNum;
            /**
             * location and merchantAddress are separate strings; nothing here derives one from the
             * other or from dist.
             */
            private String location;
            private String merchantAddress;
            private String merchantBarcode;
            /**
             * merchantImage also exists on MerchantShopBean; the two are separate and may hold
             * different values.
             */
            private String merchantImage;
            private String merchantName;
            private String merchantPhone;
            private String merchantProduct;
            private String merchantType;
            private String registerAddress;
            /**
             * registerAmt is text, not a number, so sorting compares characters, and "100" sorts
             * before "20".
             */
            private String registerAmt;
            /**
             * validTime is stored as a string, unlike the long timestamps on DataBean.
             */
            private String validTime;
            /**
             * businessRange, businessName and legalDeputy are passed through unchanged, like the
             * rest of this class.
             */
            private String businessRange;
            private String businessName;
            private String legalDeputy;

            public String getMerchantCode()
            {
                return merchantCode;
            }

            public void setMerchantCode(String merchantCode)
            {
                this.merchantCode = merchantCode;
            }

            public String getBankId()
            {
                return bankId;
            }

            public void setBankId(String bankId)
            {
                this.bankId = bankId;
            }

            public String getBankPhone()
            {
                return bankPhone;
            }

            public void setBankPhone(String bankPhone)
            {
                this.bankPhone = bankPhone;
            }

            public String getCertificatesNum()
            {
                return certificatesNum;
            }

            public void setCertificatesNum(String certificatesNum)
            {
                this.certificatesNum = certificatesNum;
            }

            public double getDist()
            {
                return dist;
            }

            public void setDist(double dist)
            {
                this.dist = dist;
            }

            public int getId()
            {
                return id;
            }

            public void setId(int id)
            {
                this.id = id;
            }

            public String getLicenseNum()
            {
                return licenseNum;
            }

            public void setLicenseNum(String licenseNum)
            {
                this.licenseNum = licenseNum;
            }

            public String getLocation()
            {
                return location;
            }

            public void setLocation(String location)
            {
                this.location = location;
            }

            public String getMerchantAddress()
            {
                return merchantAddress;
            }

            public void setMerchantAddress(String merchantAddress)
            {
                this.merchantAddress = merchantAddress;
            }

            public String getMerchantBarcode()
            {
                return merchantBarcode;
            }

            public void setMerchantBarcode(String merchantBarcode)
            {
                this.merchantBarcode = merchantBarcode;
            }

            public String getMerchantImage()
            {
                return merchantImage;
            }

            public void setMerchantImage(String merchantImage)
            {
                this.merchantImage = merchantImage;
            }

            public String getMerchantName()
            {
                return merchantName;
            }

            public void setMerchantName(String merchantName)
            {
                this.merchantName = merchantName;
            }

            public String getMerchantPhone()
            {
                return merchantPhone;
            }

            public void setMerchantPhone(String merchantPhone)
            {
                this.merchantPhone = merchantPhone;
            }

            public String getMerchantProduct()
            {
                return merchantProduct;
            }

            public void setMerchantProduct(String merchantProduct)
            {
                this.merchantProduct = merchantProduct;
            }

            public String getMerchantType()
            {
                return merchantType;
            }

            public void setMerchantType(String merchantType)
            {
                this.merchantType = merchantType;
            }

            public String getRegisterAddress()
            {
                return registerAddress;
            }

            public void setRegisterAddress(String registerAddress)
            {
                this.registerAddress = registerAddress;
            }

            public String getRegisterAmt()
            {
                return registerAmt;
            }

            public void setRegisterAmt(String registerAmt)
            {
                this.registerAmt = registerAmt;
            }

            public String getValidTime()
            {
                return validTime;
            }

            public void setValidTime(String validTime)
            {
                this.validTime = validTime;
            }

            public String getBusinessRange()
            {
                return businessRange;
            }

            public void setBusinessRange(String businessRange)
            {
                this.businessRange = businessRange;
            }

            public String getBusinessName()
            {
                return businessName;
            }

            public void setBusinessName(String businessName)
            {
                this.businessName = businessName;
            }

            public String getLegalDeputy()
            {
                return legalDeputy;
            }

            public void setLegalDeputy(String legalDeputy)
            {
                this.legalDeputy = legalDeputy;
            }
        }

        /**
         * The order's shop, holding a code, address, details, name, phone and three image strings.
         * Its shopCode is separate from the shopCode on DataBean and on each line item.
         */
        public static class MerchantShopBean implements Serializable
        {
            private String shopCode;
            private String shopAddress;
            private String shopDetail;
            private String shopName;
            /**
             * shopTel is a string, so leading zeros and symbols survive as given.
             */
            private String shopTel;
            /**
             * indoorImg, merchantImage and doorheadImg are three independent image strings; none
             * falls back to another when empty.
             */
            private String indoorImg;
            private String merchantImage;
            private String doorheadImg;


            public String getShopCode()
            {
                return shopCode;
            }

            public void setShopCode(String shopCode)
            {
                this.shopCode = shopCode;
            }

            public String getShopTel()
            {
                return shopTel;
            }

            public void setShopTel(String shopTel)
            {
                this.shopTel = shopTel;
            }

            public String getShopDetail()
            {
                return shopDetail;
            }

            public void setShopDetail(String shopDetail)
            {
                this.shopDetail = shopDetail;
            }

            public String getDoorheadImg()
            {
                return doorheadImg;
            }

            public void setDoorheadImg(String doorheadImg)
            {
                this.doorheadImg = doorheadImg;
            }

            public String getMerchantImage()
            {
                return merchantImage;
            }

            public void setMerchantImage(String merchantImage)
            {
                this.merchantImage = merchantImage;
            }

            public String getShopName()
            {
                return shopName;
            }

            public void setShopName(String shopName)
            {
                this.shopName = shopName;
            }

            public String getShopAddress()
            {
                return shopAddress;
            }

            public void setShopAddress(String shopAddress)
            {
                this.shopAddress = shopAddress;
            }

            public String getIndoorImg()
            {
                return indoorImg;
            }

            public void setIndoorImg(String indoorImg)
            {
                this.indoorImg = indoorImg;
            }


        }
    }
}
