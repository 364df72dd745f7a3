/*
 * Holds one string, resetPoiFlag, with a plain getter and setter.
 */
package cn.miveren.yhh.eventbus;

public class ResetPosiBean {
    private String resetPoiFlag;

    public String getResetPoiFlag() {
        return resetPoiFlag;
    }

    public void setResetPoiFlag(String resetPoiFlag) {
        this.resetPoiFlag = resetPoiFlag;
    }
}
