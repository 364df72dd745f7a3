/*
 * Holds one string, waitPay, stored and returned as given.
 */
package cn.miveren.yhh.eventbus;

public class WaitPayBean {
    private String waitPay;

    public String getWaitPay() {
        return waitPay;
    }

    public void setWaitPay(String waitPay) {
        this.waitPay = waitPay;
    }
}
