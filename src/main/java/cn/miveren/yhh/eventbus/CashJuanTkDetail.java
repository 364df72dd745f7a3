/*
 * Holds one string, juanTkFlag, read and written only through its getter and setter.
 */
package cn.miveren.yhh.eventbus;

public class CashJuanTkDetail {
    private String juanTkFlag;

    public String getJuanTkFlag() {
        return juanTkFlag;
    }

    public void setJuanTkFlag(String juanTkFlag) {
        this.juanTkFlag = juanTkFlag;
    }
}
