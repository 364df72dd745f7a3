/*
 * Holds one string, tkhFlag, with a plain getter and setter; it is null until set.
 */
package cn.miveren.yhh.eventbus;

public class ApplyTkhSuccess {
    private String tkhFlag;

    public String getTkhFlag() {
        return tkhFlag;
    }

    public void setTkhFlag(String tkhFlag) {
        this.tkhFlag = tkhFlag;
    }
}
