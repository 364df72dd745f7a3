/*
 * Carries one string, shopFlag, stored and returned unchanged.
 */
package cn.miveren.yhh.eventbus;

public class ShopDetailBean {
    private String shopFlag;

    public String getShopFlag() {
        return shopFlag;
    }

    public void setShopFlag(String shopFlag) {
        this.shopFlag = shopFlag;
    }
}
