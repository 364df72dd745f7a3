package cn.miveren.yhh.bean;

/**
 * Answer to setting or changing a password: code "0" means changed; other codes name the fault.
 */
public class ForgetPwdBean {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }
}
