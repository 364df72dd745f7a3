/*
 * Holds one cancel-order reason string, read and written through its getter and setter.
 */
package cn.miveren.yhh.activity.classification;

public class EventCancelOrderReason {
    private  String noPayReason;

    public String getNoPayReason() {
        return noPayReason;
    }

    public void setNoPayReason(String noPayReason) {
        this.noPayReason = noPayReason;
    }
}
