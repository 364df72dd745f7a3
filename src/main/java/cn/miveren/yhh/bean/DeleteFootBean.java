package cn.miveren.yhh.bean;

/**
 * Answer to deleting footprint (browsing history) entries: code "0" means deleted, otherwise msg
 * says why.
 */
public class DeleteFootBean {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
