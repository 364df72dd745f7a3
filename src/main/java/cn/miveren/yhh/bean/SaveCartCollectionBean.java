/*
 * Carries the three string identifiers of a cart product in the nested DataBean, filled through
 * setters only; no getters exist, so other code cannot read the values back directly.
 */
package cn.miveren.yhh.bean;

import java.io.Serializable;

/**
 * Request item: one cart product to move into the collection ("collectList").
 */
public class SaveCartCollectionBean implements Serializable
{
    public static class DataBean implements Serializable
    {
        private String merchantId;
        private String shopCode;
        private String merchantCode;

        public void setMerchantId(String merchantId)
        {
            this.merchantId = merchantId;
        }

        public void setShopCode(String shopCode)
        {
            this.shopCode = shopCode;
        }

        public void setMerchantCode(String merchantCode)
        {
            this.merchantCode = merchantCode;
        }
    }
}
