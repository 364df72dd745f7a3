package cn.miveren.yhh.bean;

/**
 * Answer to confirming receipt of an order or deleting an order: code "0" means done, otherwise msg
 * says why.
 */
public class ConfirmReceiveBean {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
