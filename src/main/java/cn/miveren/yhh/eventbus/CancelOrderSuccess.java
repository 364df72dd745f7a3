/*
 * Holds a single string, cancelOrderFlag; the setter stores it without checks and the getter
 * returns it.
 */
package cn.miveren.yhh.eventbus;

public class CancelOrderSuccess {
    private String cancelOrderFlag;

    public String getCancelOrderFlag() {
        return cancelOrderFlag;
    }

    public void setCancelOrderFlag(String cancelOrderFlag) {
        this.cancelOrderFlag = cancelOrderFlag;
    }
}
