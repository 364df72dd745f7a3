/*
 * Carries a single string, addressFlag, stored and returned exactly as given.
 */
package cn.miveren.yhh.eventbus;

public class EventAddressBean {
    private String addressFlag;

    public String getAddressFlag() {
        return addressFlag;
    }

    public void setAddressFlag(String addressFlag) {
        this.addressFlag = addressFlag;
    }
}
