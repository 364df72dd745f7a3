package cn.miveren.yhh.bean;

/**
 * Answer to adding or editing a delivery address: code "0" means saved, otherwise msg says why.
 */
public class AddAddressBean {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
