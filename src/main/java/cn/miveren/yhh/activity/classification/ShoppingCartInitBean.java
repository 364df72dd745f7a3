/*
 * Holds a single initCart string with a getter and a setter and no other behavior.
 */
package cn.miveren.yhh.activity.classification;

public class ShoppingCartInitBean {

    private String initCart;

    public String getInitCart() {
        return initCart;
    }

    public void setInitCart(String initCart) {
        this.initCart = initCart;
    }
}
