/*
 * Holds the parsed result of an order-detail request as three nested levels of mutable beans, with
 * plain getters and setters and no logic of their own. The outer object carries a code and msg
 * beside a DataBean. The DataBean carries order-level fields, one MerchantInfoBean and a list of
 * IndentListBean entries. Data comes in only through setters, so every reference field starts null
 * and every numeric field starts at zero until something sets it. Nothing validates, copies or
 * converts values, so amounts and statuses stay exactly as the strings supplied.
 */
package cn.miveren.yhh.bean;

import java.util.List;

public class OrderDetailInfo {

    /**
     * Held as a String, so checks against an expected code need equals rather than ==, and an
     * unset code is null.
     */
    private String code;
    private String msg;
    /**
     * Stays null until setData runs, so a chain like getData().getOrderNumber() throws
     * NullPointerException on an unset bean.
     */
    private DataBean data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Returns the stored DataBean itself, so setters called on the result also change this
     * object's content.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be built without an OrderDetailInfo instance and attached later
     * through setData.
     */
    public static class DataBean {

        private String merchantCode;
        private String orderNumber;
        /**
         * A primitive long defaults to 0, so an unset pay time reads as 0 and can't be told apart
         * from an explicit zero; no unit or range is enforced.
         */
        private long payTime;
        /**
         * Kept as text and never parsed: "12.50" and "12.5" stay different strings, so equals
         * compares spelling rather than amount.
         */
        private String totalPrices;
        /**
         * Compared as plain text; any status value is accepted and nothing limits it to a known
         * set.
         */
        private String orderStatus;
        /**
         * Separate from the outer msg field; each level holds its own text and is set
         * independently.
         */
        private String message;
        /**
         * One merchant per order; null until setMerchantInfo runs.
         */
        private MerchantInfoBean merchantInfo;
        private String uuid;
        /**
         * Has the same zero default as payTime; the two longs are set independently and nothing
         * orders them.
         */
        private long orderTime;
        /**
         * Primitive int, so an unset value reads 0.
         */
        private int uiId;
        /**
         * Null, not empty, until setIndentList runs, so a for-each over getIndentList() on an
         * unset bean throws NullPointerException.
         */
        private List<IndentListBean> indentList;

        public String getMerchantCode() {
            return merchantCode;
        }

        public void setMerchantCode(String merchantCode) {
            this.merchantCode = merchantCode;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public void setOrderNumber(String orderNumber) {
            this.orderNumber = orderNumber;
        }

        public long getPayTime() {
            return payTime;
        }

        public void setPayTime(long payTime) {
            this.payTime = payTime;
        }

        public String getTotalPrices() {
            return totalPrices;
        }

        public void setTotalPrices(String totalPrices) {
            this.totalPrices = totalPrices;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public MerchantInfoBean getMerchantInfo() {
            return merchantInfo;
        }

        public void setMerchantInfo(MerchantInfoBean merchantInfo) {
            this.merchantInfo = merchantInfo;
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public long getOrderTime() {
            return orderTime;
        }

        public void setOrderTime(long orderTime) {
            this.orderTime = orderTime;
        }

        public int getUiId() {
            return uiId;
        }

        public void setUiId(int uiId) {
            this.uiId = uiId;
        }

        /**
         * Hands back the stored list itself, so adding or removing entries through the result
         * changes this bean's content.
         */
        public List<IndentListBean> getIndentList() {
            return indentList;
        }

        /**
         * Keeps the caller's list reference rather than a copy, so later edits to that list show
         * up here.
         */
        public void setIndentList(List<IndentListBean> indentList) {
            this.indentList = indentList;
        }

        /**
         * Merchant details for the order. Every field is text except the double dist and the int
         * id, which read 0.0 and 0 when unset.
         */
        public static class MerchantInfoBean {

            private String bankId;
            private String bankPhone;
            private String businessName;
            private String businessRange;
            private String certificatesNum;
            /**
             * Floating point, so a value such as 0.1 is stored approximately; no unit is attached
             * or checked.
             */
            private double dist;
            private int id;
            private String legalDeputy;
            private String licenseNum;
            private String location;
            private String merchantAddress;
            private String merchantBarcode;
            /**
             * Independent of DataBean.merchantCode: setting one never updates the other, so the
             * two can disagree.
             */
            private String merchantCode;
            private String merchantImage;
            private String merchantName;
            private String merchantPhone;
            private String merchantProduct;
            private String merchantType;
            private String registerAddress;
            private String registerAmt;
            private String validTime;

            public String getBankId() {
                return bankId;
            }

            public void setBankId(String bankId) {
                this.bankId = bankId;
            }

            public String getBankPhone() {
                return bankPhone;
            }

            public void setBankPhone(String bankPhone) {
                this.bankPhone = bankPhone;
            }

            public String getBusinessName() {
                return businessName;
            }

            public void setBusinessName(String businessName) {
                this.businessName = businessName;
            }

            public String getBusinessRange() {
                return businessRange;
            }

            public void setBusinessRange(String businessRange) {
                this.businessRange = businessRange;
            }

            public String getCertificatesNum() {
                return certificatesNum;
            }

            public void setCertificatesNum(String certificatesNum) {
                this.certificatesNum = certificatesNum;
            }

            public double getDist() {
                return dist;
            }

            public void setDist(double dist) {
                this.dist = dist;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getLegalDeputy() {
                return legalDeputy;
            }

            public void setLegalDeputy(String legalDeputy) {
                this.legalDeputy = legalDeputy;
            }

            public String getLicenseNum() {
                return licenseNum;
            }

            public void setLicenseNum(String licenseNum) {
                this.licenseNum = licenseNum;
            }

            public String getLocation() {
                return location;
            }

            public void setLocation(String location) {
                this.location = location;
            }

            public String getMerchantAddress() {
                return merchantAddress;
            }

            public void setMerchantAddress(String merchantAddress) {
                this.merchantAddress = merchantAddress;
            }

            public String getMerchantBarcode() {
                return merchantBarcode;
            }

            public void setMerchantBarcode(String merchantBarcode) {
                this.merchantBarcode = merchantBarcode;
            }

            public String getMerchantCode() {
                return merchantCode;
            }

            public void setMerchantCode(String merchantCode) {
                this.merchantCode = merchantCode;
            }

            public String getMerchantImage() {
                return merchantImage;
            }

            public void setMerchantImage(String merchantImage) {
                this.merchantImage = merchantImage;
            }

            public String getMerchantName() {
                return merchantName;
            }

            public void setMerchantName(String merchantName) {
                this.merchantName = merchantName;
            }

            public String getMerchantPhone() {
                return merchantPhone;
            }

            public void setMerchantPhone(String merchantPhone) {
                this.merchantPhone = merchantPhone;
            }

            public String getMerchantProduct() {
                return merchantProduct;
            }

            public void setMerchantProduct(String merchantProduct) {
                this.merchantProduct = merchantProduct;
            }

            public String getMerchantType() {
                return merchantType;
            }

            public void setMerchantType(String merchantType) {
                this.merchantType = merchantType;
            }

            public String getRegisterAddress() {
                return registerAddress;
            }

            public void setRegisterAddress(String registerAddress) {
                this.registerAddress = registerAddress;
            }

            public String getRegisterAmt() {
                return registerAmt;
            }

            public void setRegisterAmt(String registerAmt) {
                this.registerAmt = registerAmt;
            }

            public String getValidTime() {
                return validTime;
            }

            public void setValidTime(String validTime) {
                this.validTime = validTime;
            }
        }

        /**
         * One element of indentList. Each instance is filled field by field through its setters
         * and holds no link back to its DataBean.
         */
        public static class IndentListBean {

            private String couponNum;
            private String couponName;
            /**
             * The dates here are longs while unusableDate is a String, so comparing them needs a
             * conversion outside this class.
             */
            private long endDate;
            private String merchantNum;
            private String productImg;
            /**
             * Both currentPrice and merchantPrice are free text. String comparison is lexical, so
             * "9" sorts after "10"; ordering them by value needs parsing by the caller.
             */
            private String currentPrice;
            private String unusableDate;
            /**
             * Primitive int, so an unset coupon id reads 0, the same as a coupon whose id really
             * is 0.
             */
            private int couponId;
            /**
             * Free text like the prices, so an absent fee is null rather than "0".
             */
            private String expressFee;
            private String useRule;
            /**
             * An int id with a default of 0, separate from the String merchantNum; neither setter
             * updates the other.
             */
            private int merchantId;
            private String couponType;
            private String useRange;
            private String merchantPrice;
            private String useTime;
            private String merchantTitle;
            /**
             * The setters accept any pair of values; nothing here checks that startDate is not
             * after endDate.
             */
            private long startDate;
            private String productType;

            public String getCouponNum() {
                return couponNum;
            }

            public void setCouponNum(String couponNum) {
                this.couponNum = couponNum;
            }

            public String getCouponName() {
                return couponName;
            }

            public void setCouponName(String couponName) {
                this.couponName = couponName;
            }

            public long getEndDate() {
                return endDate;
            }

            public void setEndDate(long endDate) {
                this.endDate = endDate;
            }

            public String getMerchantNum() {
                return merchantNum;
            }

            public void setMerchantNum(String merchantNum) {
                this.merchantNum = merchantNum;
            }

            public String getProductImg() {
                return productImg;
            }

            public void setProductImg(String productImg) {
                this.productImg = productImg;
            }

            public String getCurrentPrice() {
                return currentPrice;
            }

            public void setCurrentPrice(String currentPrice) {
                this.currentPrice = currentPrice;
            }

            public String getUnusableDate() {
                return unusableDate;
            }

            public void setUnusableDate(String unusableDate) {
                this.unusableDate = unusableDate;
            }

            public int getCouponId() {
                return couponId;
            }

            public void setCouponId(int couponId) {
                this.couponId = couponId;
            }

            public String getExpressFee() {
                return expressFee;
            }

            public void setExpressFee(String expressFee) {
                this.expressFee = expressFee;
            }

            public String getUseRule() {
                return useRule;
            }

            public void setUseRule(String useRule) {
                this.useRule = useRule;
            }

            public int getMerchantId() {
                return merchantId;
            }

            public void setMerchantId(int merchantId) {
                this.merchantId = merchantId;
            }

            public String getCouponType() {
                return couponType;
            }

            public void setCouponType(String couponType) {
                this.couponType = couponType;
            }

            public String getUseRange() {
                return useRange;
            }

            public void setUseRange(String useRange) {
                this.useRange = useRange;
            }

            public String getMerchantPrice() {
                return merchantPrice;
            }

            public void setMerchantPrice(String merchantPrice) {
                this.merchantPrice = merchantPrice;
            }

            public String getUseTime() {
                return useTime;
            }

            public void setUseTime(String useTime) {
                this.useTime = useTime;
            }

            public String getMerchantTitle() {
                return merchantTitle;
            }

            public void setMerchantTitle(String merchantTitle) {
                this.merchantTitle = merchantTitle;
            }

            public long getStartDate() {
                return startDate;
            }

            public void setStartDate(long startDate) {
                this.startDate = startDate;
            }

            public String getProductType() {
                return productType;
            }

            public void setProductType(String productType) {
                this.productType = productType;
            }
        }
    }
}
