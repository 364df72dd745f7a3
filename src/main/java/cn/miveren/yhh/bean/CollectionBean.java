package cn.miveren.yhh.bean;

/**
 * Answer to collecting or uncollecting a product: code "0" means done, msg tells why not.
 */
public class CollectionBean {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
