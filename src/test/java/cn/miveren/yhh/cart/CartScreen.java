package cn.miveren.yhh.cart;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;


import cn.miveren.yhh.R;
import cn.miveren.yhh.TestSupport;
import cn.miveren.yhh.fragment.shopcart.ShopCartFragmentRv;

/** A cart screen (the cart tab ShopCartFragmentRv, or an older one) shown in a screen of its own; its rows found by their texts. */
final class CartScreen {

    final FragmentActivity host;
    final View view;

    /** Opens the cart tab and waits for its first answer. */
    CartScreen() {
        this(new ShopCartFragmentRv());
    }

    /** Opens a cart screen and waits for its first answer. */
    CartScreen(Fragment fragment) {
        host = Shop.open(FragmentActivity.class, new Intent());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        view = fragment.getView();
        TestSupport.waitFor(() -> text(R.id.shoppingcat_num).startsWith("共有"));
    }

    String text(int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    void click(int id) {
        view.findViewById(id).performClick();
    }

    /** The header row of the store with this name, once shown. */
    View storeRow(String name) {
        TestSupport.waitFor(() -> Shop.findText(view, name) != null);
        return (View) Shop.findText(view, name).getParent();
    }

    /** The row of the goods with this title, once shown. */
    View goodsRow(String title) {
        TestSupport.waitFor(() -> Shop.findText(view, title) != null);
        View row = Shop.findText(view, title);
        while (row.getId() != R.id.child) {
            row = (View) row.getParent();
        }
        return row;
    }

    boolean shows(String text) {
        return Shop.findText(view, text) != null;
    }
}
