package cn.miveren.yhh.bean;

/**
 * Answer to deleting a delivery address: code "0" means deleted, otherwise msg says why.
 */
public class DeleteAddressBean {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
