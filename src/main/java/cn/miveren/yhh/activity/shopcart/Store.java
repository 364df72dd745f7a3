/*
 * Plain bean for one store in the cart: an id, a name and its product list, which ProductAdapter
 * reads for its rows and whose size fixes that adapter's check states.
 */
package cn.miveren.yhh.activity.shopcart;

import java.util.List;

public class Store
{
    private int id;
    private String name;
    private List<Product> products;

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public List<Product> getProducts()
    {
        return products;
    }

    public void setProducts(List<Product> products)
    {
        this.products = products;
    }
}
