/*
 * Carries one cancelOrder string through its getter and setter, with no other state.
 */
package cn.miveren.yhh.bean;

public class EventCancelOrder
{
    private String cancelOrder;

    public String getCancelOrder()
    {
        return cancelOrder;
    }

    public void setCancelOrder(String cancelOrder)
    {
        this.cancelOrder = cancelOrder;
    }
}
