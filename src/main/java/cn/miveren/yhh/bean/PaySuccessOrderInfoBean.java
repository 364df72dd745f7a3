/*
 * Holds the result of a completed payment as a serializable outer bean, with code, msg and
 * finishTime beside a DataBean of transaction fields. Every DataBean field is a String, so
 * amounts, dates and codes pass through unparsed and unvalidated. Values come in only through
 * setters: reference fields stay null and finishTime stays 0 until set. Both classes implement
 * Serializable, so the whole object graph can be written with Java serialization when data holds a
 * DataBean or null.
 */
package cn.miveren.yhh.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure. Adding,
 * removing or retyping a field changes that value, and earlier serialized copies then fail to read
 * back with InvalidClassException.
 */
public class PaySuccessOrderInfoBean implements Serializable {

    private String code;
    /**
     * Null until setData runs; callers reading getData().getOrderId() need a null check first.
     */
    private DataBean data;
    private String msg;
    /**
     * Lives on the outer bean, not in DataBean; as a primitive long it reads 0 until setFinishTime
     * runs.
     */
    private long finishTime;

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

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
     * Returns the stored DataBean itself, so changes made through it alter this bean.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Must stay Serializable. It is a field of the serializable outer class, so a non-Serializable
     * value here would make writing a populated outer bean throw NotSerializableException.
     */
    public static class DataBean implements Serializable {

        private String oriTransSeq;
        /**
         * A second msg, distinct from the outer one; each is set by its own setter and the two can
         * differ.
         */
        private String msg;
        /**
         * submitTime and traceTime are Strings, unlike the outer long finishTime, so comparing
         * them needs a conversion outside this class.
         */
        private String submitTime;
        private String ticketAt;
        private String phone;
        /**
         * transAt and amount are separate strings; nothing keeps them equal or converts either one
         * to a number.
         */
        private String transAt;
        private String userMtAt;
        /**
         * Compared as text, so checks against an expected response code need equals, and an unset
         * value is null.
         */
        private String respCd;
        private String mchntCd;
        private String fwdInsId;
        private String transId;
        private String termId;
        private String pan;
        private String productKey;
        private String traceTime;
        private String transSeq;
        private String traceNo;
        /**
         * oriTransId and oriTransSeq sit beside transId and transSeq as separate fields; setting
         * one pair leaves the other untouched.
         */
        private String oriTransId;
        private String settleKey;
        private String appId;
        /**
         * Accepts any text; no date format is parsed or checked here.
         */
        private String settleDate;
        private String orderId;
        private String amount;
        private String mchntNm;
        private String qrCode;
        private String productId;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getTraceNo() {
            return traceNo;
        }

        public void setTraceNo(String traceNo) {
            this.traceNo = traceNo;
        }

        public String getTransId() {
            return transId;
        }

        public void setTransId(String transId) {
            this.transId = transId;
        }

        public String getSettleDate() {
            return settleDate;
        }

        public void setSettleDate(String settleDate) {
            this.settleDate = settleDate;
        }

        public String getProductKey() {
            return productKey;
        }

        public void setProductKey(String productKey) {
            this.productKey = productKey;
        }

        public String getTransSeq() {
            return transSeq;
        }

        public void setTransSeq(String transSeq) {
            this.transSeq = transSeq;
        }

        public String getTermId() {
            return termId;
        }

        public void setTermId(String termId) {
            this.termId = termId;
        }

        public String getMchntNm() {
            return mchntNm;
        }

        public void setMchntNm(String mchntNm) {
            this.mchntNm = mchntNm;
        }

        public String getQrCode() {
            return qrCode;
        }

        public void setQrCode(String qrCode) {
            this.qrCode = qrCode;
        }

        public String getOriTransId() {
            return oriTransId;
        }

        public void setOriTransId(String oriTransId) {
            this.oriTransId = oriTransId;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getTraceTime() {
            return traceTime;
        }

        public void setTraceTime(String traceTime) {
            this.traceTime = traceTime;
        }

        public String getPan() {
            return pan;
        }

        public void setPan(String pan) {
            this.pan = pan;
        }

        public String getRespCd() {
            return respCd;
        }

        public void setRespCd(String respCd) {
            this.respCd = respCd;
        }

        public String getTransAt() {
            return transAt;
        }

        public void setTransAt(String transAt) {
            this.transAt = transAt;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getTicketAt() {
            return ticketAt;
        }

        public void setTicketAt(String ticketAt) {
            this.ticketAt = ticketAt;
        }

        public String getFwdInsId() {
            return fwdInsId;
        }

        public void setFwdInsId(String fwdInsId) {
            this.fwdInsId = fwdInsId;
        }

        public String getSettleKey() {
            return settleKey;
        }

        public void setSettleKey(String settleKey) {
            this.settleKey = settleKey;
        }

        public String getSubmitTime() {
            return submitTime;
        }

        public void setSubmitTime(String submitTime) {
            this.submitTime = submitTime;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getMchntCd() {
            return mchntCd;
        }

        public void setMchntCd(String mchntCd) {
            this.mchntCd = mchntCd;
        }

        public String getOriTransSeq() {
            return oriTransSeq;
        }

        public void setOriTransSeq(String oriTransSeq) {
            this.oriTransSeq = oriTransSeq;
        }

        public String getUserMtAt() {
            return userMtAt;
        }

        public void setUserMtAt(String userMtAt) {
            this.userMtAt = userMtAt;
        }
    }
}
