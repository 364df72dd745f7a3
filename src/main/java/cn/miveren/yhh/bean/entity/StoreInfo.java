package cn.miveren.yhh.bean.entity;

import java.io.Serializable;

/**
 * A store (shop) of the shopping cart, as the cart shows it and hands it on to the checkout.
 * choosed is its check mark, actionBarEditor whether its row is in edit mode.
 */
public class StoreInfo implements Serializable {
    private String id;
    private String name;
    private String merchantCode;
    private String shopCode;
    private boolean choosed;
    private boolean actionBarEditor;

    public StoreInfo(String id, String name, String merchantCode, String shopCode) {
        this.id = id;
        this.name = name;
        this.merchantCode = merchantCode;
        this.shopCode = shopCode;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    public String getShopCode() {
        return shopCode;
    }

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }

    public boolean isActionBarEditor() {
        return actionBarEditor;
    }

    public void setActionBarEditor(boolean actionBarEditor) {
        this.actionBarEditor = actionBarEditor;
    }
}
