/*
 * The constructor takes all fourteen values by position, several of them adjacent strings, so
 * argument order matters: swapping shopCode and merchantCode compiles but mixes them up. After
 * construction only count and choosed can change. couponName, primePrice, color and size have no
 * getter.
 */
package cn.miveren.yhh.bean.entity;

import java.io.Serializable;

/**
 * A product line of the shopping cart. stroeId is the id of the store it belongs to, desc the
 * product's title, price the unit price and count the quantity; choosed is its check mark.
 */
public class GoodsInfo implements Serializable {
    private String stroeId;
    private String id;
    private String couponName;
    private String desc;
    /**
     * price and primePrice are adjacent doubles in the constructor. A line total would be price
     * times count, e.g. 9.9 × 2 gives 19.8.
     */
    private double price;
    private double primePrice;
    private String color;
    private String size;
    private String goodsImg;
    private int count;
    private String merchantId;
    private String productType;
    private String shopCode;
    private String merchantCode;
    /**
     * No constructor argument sets it, so every item starts unchecked.
     */
    private boolean choosed;

    public GoodsInfo(String stroeId, String id, String couponName, String desc, double price, double primePrice,
                     String color, String size, String goodsImg, int count, String merchantId, String productType,
                     String shopCode, String merchantCode) {
        this.stroeId = stroeId;
        this.id = id;
        this.couponName = couponName;
        this.desc = desc;
        this.price = price;
        this.primePrice = primePrice;
        this.color = color;
        this.size = size;
        this.goodsImg = goodsImg;
        this.count = count;
        this.merchantId = merchantId;
        this.productType = productType;
        this.shopCode = shopCode;
        this.merchantCode = merchantCode;
    }

    public String getStroeId() {
        return stroeId;
    }

    public String getId() {
        return id;
    }

    public String getDesc() {
        return desc;
    }

    public double getPrice() {
        return price;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public int getCount() {
        return count;
    }

    /**
     * Accepts any int, including 0 or negatives; no bounds are checked here.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getProductType() {
        return productType;
    }

    public String getShopCode() {
        return shopCode;
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }
}
