/*
 * Carries one string, cashJuanFlag, through a plain setter and getter; it starts as null.
 */
package cn.miveren.yhh.eventbus;

public class CashJuanBuyBean {
    private String cashJuanFlag;

    public String getCashJuanFlag() {
        return cashJuanFlag;
    }

    public void setCashJuanFlag(String cashJuanFlag) {
        this.cashJuanFlag = cashJuanFlag;
    }
}
