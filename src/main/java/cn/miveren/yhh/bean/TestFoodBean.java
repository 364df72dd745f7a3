/*
 * An immutable row of an int image, a name, eachother and a price string, all fixed by the
 * constructor, which takes them in that order.
 */
package cn.miveren.yhh.bean;

/**
 * Sample shop row of FoodActivity.
 */
public class TestFoodBean
{
    private int image;
    private String name;
    private String eachother;
    /**
     * The price stays a String, so it is shown as given.
     */
    private String price;

    public int getImage()
    {
        return image;
    }

    public String getName()
    {
        return name;
    }

    public String getEachother()
    {
        return eachother;
    }

    public String getPrice()
    {
        return price;
    }

    public TestFoodBean(int image, String name, String eachother, String price)
    {
        this.image = image;
        this.name = name;
        this.eachother = eachother;
        this.price = price;
    }
}
