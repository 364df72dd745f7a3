/*
 * Carries one string, youhuiFlag, through a plain getter and setter pair.
 */
package cn.miveren.yhh.eventbus;

public class YouHuiBuyBean {
    private String youhuiFlag;

    public String getYouhuiFlag() {
        return youhuiFlag;
    }

    public void setYouhuiFlag(String youhuiFlag) {
        this.youhuiFlag = youhuiFlag;
    }
}
