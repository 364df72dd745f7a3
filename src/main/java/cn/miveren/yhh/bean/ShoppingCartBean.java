/*
 * A mutable display row with a getter and setter for every field, unlike the response beans. price
 * is a double, count an int, and choosed a selection flag.
 */
package cn.miveren.yhh.bean;

/**
 * One row of the sample cart / collection / footprint lists.
 */
public class ShoppingCartBean
{
    private int id;
    private String shoppingName;
    private String dressSize;
    private String attribute;
    /**
     * As a double, a line total would be price times count, e.g. 12.5 × 3 = 37.5, subject to
     * floating-point rounding.
     */
    private double price;
    private int count;
    private String imageUrl;
    /**
     * Defaults to false, so a new row starts unselected until setChoosed(true) is called.
     */
    private boolean choosed;

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getShoppingName()
    {
        return shoppingName;
    }

    public void setShoppingName(String shoppingName)
    {
        this.shoppingName = shoppingName;
    }

    public String getDressSize()
    {
        return dressSize;
    }

    public void setDressSize(String dressSize)
    {
        this.dressSize = dressSize;
    }

    public String getAttribute()
    {
        return attribute;
    }

    public void setAttribute(String attribute)
    {
        this.attribute = attribute;
    }

    public double getPrice()
    {
        return price;
    }

    public void setPrice(double price)
    {
        this.price = price;
    }

    public int getCount()
    {
        return count;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
    }

    public boolean isChoosed()
    {
        return choosed;
    }

    public void setChoosed(boolean choosed)
    {
        this.choosed = choosed;
    }
}
