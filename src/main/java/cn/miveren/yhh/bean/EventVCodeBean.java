/*
 * Pairs a pFlag string with a vcode string, each behind plain accessors.
 */
package cn.miveren.yhh.bean;

public class EventVCodeBean
{
    private String pFlag;
    private String vcode;

    /**
     * A lower-case p after get keeps the bean property name pFlag under the JavaBeans naming rule.
     */
    public String getpFlag()
    {
        return pFlag;
    }

    public void setpFlag(String pFlag)
    {
        this.pFlag = pFlag;
    }

    public String getVcode()
    {
        return vcode;
    }

    public void setVcode(String vcode)
    {
        this.vcode = vcode;
    }
}
