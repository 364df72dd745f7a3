package cn.miveren.yhh.inter;

/**
 * Choice made in ShopLongDialog (the label of the row tapped).
 */
public interface ShopLongListener {

    void onShopLong(String name);
}
