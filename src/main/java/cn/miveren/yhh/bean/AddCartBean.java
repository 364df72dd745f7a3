package cn.miveren.yhh.bean;

/**
 * Answer to putting a product into the shopping cart: code "0" means added.
 */
public class AddCartBean {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }
}
