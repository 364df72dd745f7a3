/*
 * A mutable holder for a picked address: receiver name, mobile and address, each with a getter and
 * setter. postalcode has a getter but no setter, so nothing in this class sets it and it reads
 * null.
 */
package cn.miveren.yhh.eventbus;

/**
 * EventBus event: the address picked in MyAddressActivity.
 */
public class EventModifyAddress
{
    private String receiveMan;
    private String mobile;
    private String address;
    private String postalcode;

    public String getReceiveMan()
    {
        return receiveMan;
    }

    public void setReceiveMan(String receiveMan)
    {
        this.receiveMan = receiveMan;
    }

    public String getMobile()
    {
        return mobile;
    }

    public void setMobile(String mobile)
    {
        this.mobile = mobile;
    }

    public String getAddress()
    {
        return address;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public String getPostalcode()
    {
        return postalcode;
    }
}
