package cn.miveren.yhh.bean;

/**
 * Answer to a refund request for a cash voucher: code "0" means the request was taken, otherwise
 * msg says why.
 */
public class CashJuanTkBean {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
