/*
 * Mutable holder for one string, addSuccessFlag, stored and returned unchanged; it stays null
 * until set.
 */
package cn.miveren.yhh.eventbus;

public class AddCartSuccessBean {
    private String addSuccessFlag;

    public String getAddSuccessFlag() {
        return addSuccessFlag;
    }

    public void setAddSuccessFlag(String addSuccessFlag) {
        this.addSuccessFlag = addSuccessFlag;
    }
}
