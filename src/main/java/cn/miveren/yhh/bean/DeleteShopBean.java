package cn.miveren.yhh.bean;

/**
 * Answer to deleting cart goods or an order, or moving cart goods to the collection: code "0" means
 * done.
 */
public class DeleteShopBean {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }
}
