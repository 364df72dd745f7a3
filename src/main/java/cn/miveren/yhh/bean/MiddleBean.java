package cn.miveren.yhh.bean;

import java.util.List;

/**
 * Holds the shopping cart's rows as the cart screens build them from the cart answer: stores
 * (StoreInfo) and, per store, their goods (StoreInfo.GoodsInfo). They are the entity classes of
 * ShopTransmitBean; a store also carries the goods chosen for checkout.
 */
public class MiddleBean {

    public static class StoreInfo extends cn.miveren.yhh.bean.entity.StoreInfo {
        private List<GoodsInfo> goodses;

        public StoreInfo(String id, String name, String merchantCode, String shopCode) {
            super(id, name, merchantCode, shopCode);
        }

        public List<GoodsInfo> getGoodses() {
            return goodses;
        }

        public void setGoodses(List<GoodsInfo> goodses) {
            this.goodses = goodses;
        }

        public static class GoodsInfo extends cn.miveren.yhh.bean.entity.GoodsInfo {
            public GoodsInfo(String stroeId, String id, String couponName, String desc, double price, double primePrice,
                             String color, String size, String goodsImg, int count, String merchantId,
                             String productType, String shopCode, String merchantCode) {
                super(stroeId, id, couponName, desc, price, primePrice, color, size, goodsImg, count, merchantId,
                        productType, shopCode, merchantCode);
            }
        }
    }
}
