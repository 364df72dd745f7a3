/*
 * Wraps a single payBean string behind a getter and setter, with nothing else.
 */
package cn.miveren.yhh.bean;

public class ConfirmPayBean
{
    private String payBean;

    public String getPayBean()
    {
        return payBean;
    }

    public void setPayBean(String payBean)
    {
        this.payBean = payBean;
    }
}
