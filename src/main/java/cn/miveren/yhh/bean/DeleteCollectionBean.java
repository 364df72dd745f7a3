package cn.miveren.yhh.bean;

/**
 * Answer to removing collected products: code "0" means removed.
 */
public class DeleteCollectionBean {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }
}
