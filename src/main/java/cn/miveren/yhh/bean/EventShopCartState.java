/*
 * Carries one cartState string through a getter and setter, with no other state.
 */
package cn.miveren.yhh.bean;

public class EventShopCartState
{
    private String cartState;

    public String getCartState()
    {
        return cartState;
    }

    public void setCartState(String cartState)
    {
        this.cartState = cartState;
    }
}
