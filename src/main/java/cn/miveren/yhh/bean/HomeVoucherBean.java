package cn.miveren.yhh.bean;

/**
 * Answer to claiming a coupon: code "0" means claimed.
 */
public class HomeVoucherBean {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }
}
