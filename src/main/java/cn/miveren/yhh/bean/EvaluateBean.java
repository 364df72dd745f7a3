package cn.miveren.yhh.bean;

/**
 * Answer to submitting an order evaluation: code "0" means saved, otherwise msg says why.
 */
public class EvaluateBean {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
