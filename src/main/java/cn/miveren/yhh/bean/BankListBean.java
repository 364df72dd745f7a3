package cn.miveren.yhh.bean;

import java.util.List;

/**
 * The user's bound bank cards: bin is the card number, acpToken its payment token.
 */
public class BankListBean {
    private String code;
    private String msg;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String acpToken;
        private String bin;

        public String getAcpToken() {
            return acpToken;
        }

        public String getBin() {
            return bin;
        }
    }
}
