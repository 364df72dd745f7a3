/*
 * Drives three older cart screens under Robolectric against a fresh stub server. The two
 * server-backed fragments are wrapped in CartScreen: one store is checked, and settling must start
 * GoPayCartActivity with only that store's goods. ShoppingCartFragment is hosted directly, and its
 * sample goods are totalled, unchecked and deleted. Each test starts from setUp's cart and ends
 * with tearDown closing every screen that Shop.open started.
 */
package cn.miveren.yhh.cart;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.miveren.yhh.R;
import cn.miveren.yhh.TestSupport;
import cn.miveren.yhh.activity.shopcart.GoPayCartActivity;
import cn.miveren.yhh.bean.MiddleBean;
import cn.miveren.yhh.fragment.shopcart.ShopCartFragment;
import cn.miveren.yhh.fragment.shopcart.ShopCartListFragment;
import cn.miveren.yhh.fragment.shopcart.ShoppingCartFragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The older cart screens: ShopCartFragment and ShopCartListFragment over the server's cart, ShoppingCartFragment over sample goods. */
@RunWith(RobolectricTestRunner.class)
public class OldCartsTest {

    @After
    public void tearDown() {
        // closeScreens first waits until OkHttp has no running or queued calls and idles the main
        // looper, then destroys the opened screens newest first, so a late callback does not
        // arrive after its screen is gone.
        Shop.closeScreens();
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
        TestSupport.loggedIn();
        // Product 1 sells at 老街面馆 and product 3 at 便民超市, so the cart holds goods of two stores.
        Shop.addGoods("1", 2);
        Shop.addGoods("3", 1);
    }

    @Test
    public void listCartChoosesAStoreAndSettles() {
        // The same steps run against both server-backed cart fragments, so they must keep the same
        // view ids and texts.
        settleTheNoodleShop(new CartScreen(new ShopCartFragment()));
    }

    @Test
    public void expandableCartChoosesAStoreAndSettles() {
        settleTheNoodleShop(new CartScreen(new ShopCartListFragment()));
    }

    private static void settleTheNoodleShop(CartScreen cart) {
        assertEquals("共有2件商品", cart.text(R.id.shoppingcat_num));
        cart.storeRow("老街面馆").findViewById(R.id.store_checkBox).performClick();
        // Only the two of product 1 are chosen, so 36.00 means 18.00 each; the 便民超市 good stays out
        // of the total.
        assertEquals("￥36.00", cart.text(R.id.total_price));
        cart.click(R.id.go_pay);
        Intent next = shadowOf(cart.host).getNextStartedActivity();
        assertEquals(GoPayCartActivity.class.getName(), next.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<MiddleBean.StoreInfo> chosen = (List<MiddleBean.StoreInfo>) next.getSerializableExtra("listConfirm");
        assertEquals(1, chosen.size());
        assertEquals(2, chosen.get(0).getGoodses().get(0).getCount());
    }

    @Test
    public void sampleCartTotalsTheChosenGoodsAndDeletesThem() {
        // Opened through Shop.open with an empty intent, so tearDown also ends this host.
        FragmentActivity host = Shop.open(FragmentActivity.class, new Intent());
        ShoppingCartFragment fragment = new ShoppingCartFragment();
        // commitNow attaches the fragment at once, so getView is not null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View cart = fragment.getView();
        // The sample goods appear asynchronously; waiting for the first store name keeps the
        // clicks below from landing on an empty list.
        TestSupport.waitFor(() -> Shop.findText(cart, "店铺名称0") != null);

        // five sample stores of three goods priced 1, 2 and 3
        cart.findViewById(R.id.cb_select_all).performClick();
        assertEquals("合计：30.0", ((TextView) cart.findViewById(R.id.tv_amount)).getText().toString());
        assertEquals("结算(15)", ((TextView) cart.findViewById(R.id.tv_settlement)).getText().toString());
        // The rows catch up with select all after the totals do. Waiting until the first good's
        // box shows checked makes the next click uncheck it, taking its 1 off: 30 − 1 = 29.
        TestSupport.waitFor(() -> ((CheckBox) ((View) Shop.findText(cart, "商品名称00").getParent())
                .findViewById(R.id.cb_product)).isChecked());
        ((View) Shop.findText(cart, "商品名称00").getParent()).findViewById(R.id.cb_product).performClick();
        assertEquals("合计：29.0", ((TextView) cart.findViewById(R.id.tv_amount)).getText().toString());

        cart.findViewById(R.id.rl_edit).performClick();
        cart.findViewById(R.id.tv_delete_commodity).performClick();
        // Delete removes only the checked goods, so 商品名称01 goes while the unchecked 商品名称00 stays;
        // with nothing left checked, the total falls to 0.0.
        TestSupport.waitFor(() -> Shop.findText(cart, "商品名称01") == null);
        TestSupport.waitFor(() -> Shop.findText(cart, "商品名称00") != null);
        assertEquals("合计：0.0", ((TextView) cart.findViewById(R.id.tv_amount)).getText().toString());
    }
}
