/*
 * Carries two independent string flags, toJuanFragmentFlag and voucherSuccessFlag; setting one
 * leaves the other untouched.
 */
package cn.miveren.yhh.bean;

public class EventHomeBuyVoucherSuccess
{
    /**
     * Both flags start null, and nothing here ties the value of one flag to the other.
     */
    private String toJuanFragmentFlag;
    private String voucherSuccessFlag;

    public String getToJuanFragmentFlag()
    {
        return toJuanFragmentFlag;
    }

    public void setToJuanFragmentFlag(String toJuanFragmentFlag)
    {
        this.toJuanFragmentFlag = toJuanFragmentFlag;
    }

    public String getVoucherSuccessFlag()
    {
        return voucherSuccessFlag;
    }

    public void setVoucherSuccessFlag(String voucherSuccessFlag)
    {
        this.voucherSuccessFlag = voucherSuccessFlag;
    }
}
