/*
 * The nested DataBean holds a merchant id and a shop code, like SaveCartCollectionBean but without
 * merchantCode; both are set through setters and no getter returns them.
 */
package cn.miveren.yhh.bean;

import java.io.Serializable;

/**
 * Request item: one product to collect or uncollect ("collectList").
 */
public class SaveCollectionBean implements Serializable
{
    public static class DataBean implements Serializable
    {
        private String merchantId;
        private String shopCode;

        public void setMerchantId(String merchantId)
        {
            this.merchantId = merchantId;
        }

        public void setShopCode(String shopCode)
        {
            this.shopCode = shopCode;
        }
    }
}
