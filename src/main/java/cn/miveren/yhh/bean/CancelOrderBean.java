package cn.miveren.yhh.bean;

/**
 * Answer to cancelling an order: code "0" means cancelled.
 */
public class CancelOrderBean {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }
}
