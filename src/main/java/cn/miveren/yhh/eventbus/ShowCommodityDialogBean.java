/*
 * Holds one string, showDialogFlag; the setter accepts any value and the getter returns it
 * unchanged.
 */
package cn.miveren.yhh.eventbus;

public class ShowCommodityDialogBean {
    private String showDialogFlag;

    public String getShowDialogFlag() {
        return showDialogFlag;
    }

    public void setShowDialogFlag(String showDialogFlag) {
        this.showDialogFlag = showDialogFlag;
    }
}
