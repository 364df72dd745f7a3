/*
 * Holds one string, deleteAddressFlag; the setter stores any value, null included, and the getter
 * returns it.
 */
package cn.miveren.yhh.eventbus;

public class EventDeleteAddressBean {
    private String deleteAddressFlag;

    public String getDeleteAddressFlag() {
        return deleteAddressFlag;
    }

    public void setDeleteAddressFlag(String deleteAddressFlag) {
        this.deleteAddressFlag = deleteAddressFlag;
    }
}
