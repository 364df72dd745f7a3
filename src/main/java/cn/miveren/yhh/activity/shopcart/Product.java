/*
 * Plain bean for one cart product: an id, the text shown as the row's content, the unit price as a
 * double and the quantity, all read by StoreAdapter's ProductAdapter when it binds a row.
 */
package cn.miveren.yhh.activity.shopcart;

public class Product
{
    private int id;
    private String content;
    private double price;
    private int quantity;

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public double getPrice()
    {
        return price;
    }

    public void setPrice(double price)
    {
        this.price = price;
    }

    public int getQuantity()
    {
        return quantity;
    }

    public void setQuantity(int quantity)
    {
        this.quantity = quantity;
    }
}
