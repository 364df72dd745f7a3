/*
 * Carries one string, backOrderNumber, stored exactly as given with no parsing or checks.
 */
package cn.miveren.yhh.eventbus;

public class BackTkBean {
    private String backOrderNumber;

    public String getBackOrderNumber() {
        return backOrderNumber;
    }

    public void setBackOrderNumber(String backOrderNumber) {
        this.backOrderNumber = backOrderNumber;
    }
}
