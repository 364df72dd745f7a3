/*
 * Serializable row of seven shop values, all supplied by one constructor call: an int image value
 * plus six strings for name, vouchers, price, reduction, distance and sold count. toString gives a
 * readable dump of all seven.
 */
package cn.miveren.yhh.bean;

import java.io.Serializable;

public class HomeSixList implements Serializable
{
    /**
     * The only non-string field; it holds an int, not a path or URL string.
     */
    private int shopImage;
    private String shopName;
    private String shopVouchers;
    private String shopPrice;
    private String shopReduction;
    private String distance;
    private String shopSold;

    public int getShopImage()
    {
        return shopImage;
    }

    public void setShopImage(int shopImage)
    {
        this.shopImage = shopImage;
    }

    public String getShopName()
    {
        return shopName;
    }

    public void setShopName(String shopName)
    {
        this.shopName = shopName;
    }

    public String getShopVouchers()
    {
        return shopVouchers;
    }

    public void setShopVouchers(String shopVouchers)
    {
        this.shopVouchers = shopVouchers;
    }

    public String getShopPrice()
    {
        return shopPrice;
    }

    public void setShopPrice(String shopPrice)
    {
        this.shopPrice = shopPrice;
    }

    public String getShopReduction()
    {
        return shopReduction;
    }

    public void setShopReduction(String shopReduction)
    {
        this.shopReduction = shopReduction;
    }

    public String getDistance()
    {
        return distance;
    }

    public void setDistance(String distance)
    {
        this.distance = distance;
    }

    public String getShopSold()
    {
        return shopSold;
    }

    public void setShopSold(String shopSold)
    {
        this.shopSold = shopSold;
    }

    /**
     * This is the only constructor, so every instance starts with all seven values given in this
     * order. There is no no-argument form, and swapping two string arguments still compiles.
     */
    public HomeSixList(int shopImage, String shopName, String shopVouchers, String shopPrice, String shopReduction, String distance, String shopSold)
    {

        this.shopImage = shopImage;
        this.shopName = shopName;
        this.shopVouchers = shopVouchers;
        this.shopPrice = shopPrice;
        this.shopReduction = shopReduction;
        this.distance = distance;
        this.shopSold = shopSold;
    }

    /**
     * For arguments 1, "A", "B", "C", "D", "E", "F" this builds HomeSixList{shopImage=1,
     * shopName='A', shopVouchers='B', shopPrice='C', shopReduction='D', distance=E, shopSold='F'}.
     * Only distance is printed without quotes, and a null string prints as null.
     */
    @Override
    public String toString()
    {
        return "HomeSixList{" +
                "shopImage=" + shopImage +
                ", shopName='" + shopName + '\'' +
                ", shopVouchers='" + shopVouchers + '\'' +
                ", shopPrice='" + shopPrice + '\'' +
                ", shopReduction='" + shopReduction + '\'' +
                ", distance=" + distance +
                ", shopSold='" + shopSold + '\'' +
                '}';
    }
}
