package cn.miveren.yhh.bean;

/**
 * Answer to unbinding a bank card or deleting the account: code "0" means done.
 */
public class DeleteCardBean {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }
}
