/*
 * Holds one string, refreshShopcartFlag, set and read through its accessors with no validation; it
 * is null until set.
 */
package cn.miveren.yhh.eventbus;

public class RefreshShopcartBean {
    private String refreshShopcartFlag;

    public String getRefreshShopcartFlag() {
        return refreshShopcartFlag;
    }

    public void setRefreshShopcartFlag(String refreshShopcartFlag) {
        this.refreshShopcartFlag = refreshShopcartFlag;
    }
}
