/*
 * Drives the cart tab against a newly prepared server. Shop.addGoods puts products into the stored
 * cart, CartScreen hosts the tab and finds rows by their text, and cart and cartSum read the cart
 * back from the server so each change on screen can be checked against what is stored. Tests cover
 * choosing a store and raising a quantity before settling, and deleting or collecting chosen goods
 * after actionBar_edit switches the footer into edit mode. They also cover the toasts shown when
 * nothing is chosen, the stock limit, and the cart reloading when an AddCartSuccessBean is posted
 * on EventBus.
 */
package cn.miveren.yhh.cart;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

import cn.miveren.yhh.R;
import cn.miveren.yhh.TestSupport;
import cn.miveren.yhh.activity.shopcart.GoPayCartActivity;
import cn.miveren.yhh.bean.MiddleBean;
import cn.miveren.yhh.eventbus.AddCartSuccessBean;
import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The cart tab (ShopCartFragmentRv): goods by store, choosing, quantities, deleting, settling. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

    /**
     * Closes the screens Shop opened, including each CartScreen's host.
     */
    @After
    public void tearDown() {
        Shop.closeScreens();
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
        TestSupport.loggedIn();
    }

    @Test
    public void chooseAStoreChangeAQuantityAndSettle() throws Exception {
        // Products 1 and 2 belong to 老街面馆 and product 3 to another store; the second argument is a
        // quantity.
        Shop.addGoods("1", 2);
        Shop.addGoods("2", 1);
        Shop.addGoods("3", 3);
        CartScreen cart = new CartScreen();
        // The header counts cart lines, so three products give 共有3件商品 although six items were
        // added.
        assertEquals("共有3件商品", cart.text(R.id.shoppingcat_num));

        // the noodle shop: 2 × 18.00 + 1 × 8.00
        cart.storeRow("老街面馆").findViewById(R.id.store_checkBox).performClick();
        // Only the checked store's goods count: 2 × 18.00 + 1 × 8.00 = 44.00.
        assertEquals("￥44.00", cart.text(R.id.total_price));
        cart.goodsRow("牛肉拉面").findViewById(R.id.increase_goods_Num).performClick();
        // Raising 牛肉拉面 to 3 adds 18.00, giving 3 × 18.00 + 8.00 = 62.00, and the new quantity
        // reaches the server.
        assertEquals("￥62.00", cart.text(R.id.total_price));
        TestSupport.waitFor(() -> cartSum("1") == 3);

        cart.click(R.id.go_pay);
        Intent next = shadowOf(cart.host).getNextStartedActivity();
        assertEquals(GoPayCartActivity.class.getName(), next.getComponent().getClassName());
        // The total is passed on without the currency sign.
        assertEquals("62.00", next.getStringExtra("totalPrice"));
        @SuppressWarnings("unchecked")
        List<MiddleBean.StoreInfo> chosen = (List<MiddleBean.StoreInfo>) next.getSerializableExtra("listConfirm");
        // Only the chosen store is passed on, with both its goods; the first, 牛肉拉面, carries the
        // raised count 3.
        assertEquals(1, chosen.size());
        assertEquals("老街面馆", chosen.get(0).getName());
        assertEquals(2, chosen.get(0).getGoodses().size());
        assertEquals(3, chosen.get(0).getGoodses().get(0).getCount());
    }

    @Test
    public void deleteTheChosenGoodsAndAStoreLeftEmpty() throws Exception {
        // Products 1, 3 and 4 are 牛肉拉面 from 老街面馆, then 矿泉水 and 纯棉T恤 from one other store.
        Shop.addGoods("1", 1);
        Shop.addGoods("3", 1);
        Shop.addGoods("4", 1);
        CartScreen cart = new CartScreen();
        ((CheckBox) cart.goodsRow("牛肉拉面").findViewById(R.id.single_checkBox)).performClick();
        ((CheckBox) cart.goodsRow("纯棉T恤").findViewById(R.id.single_checkBox)).performClick();
        // The delete and collect buttons are reached in edit mode, whose button reads 完成.
        cart.click(R.id.actionBar_edit);
        assertEquals("完成", cart.text(R.id.actionBar_edit));
        cart.click(R.id.del_goods);
        TestSupport.waitFor(() -> Shop.dialogLeft(cart.host) != null);
        Shop.dialogLeft(cart.host).performClick();
        // The test waits for the reload until 牛肉拉面 is gone and the kept 矿泉水 still shows.
        TestSupport.waitFor(() -> !cart.shows("牛肉拉面") && cart.shows("矿泉水 550ml"));

        // 老街面馆 lost its only goods, so its header is gone too. One store with one product is left,
        // and nothing went to the collection.
        assertFalse(cart.shows("老街面馆"));
        assertEquals("共有1件商品", cart.text(R.id.shoppingcat_num));
        JsonArray stored = cart();
        assertEquals(1, stored.size());
        assertEquals(1, stored.get(0).getAsJsonObject().getAsJsonArray("productList").size());
        assertEquals(1, cartSum("3"));
        assertEquals(0, collected().size());

        // the footer is back in checkout mode, and the next 管理 opens the editor again
        assertEquals("管理", cart.text(R.id.actionBar_edit));
        cart.click(R.id.actionBar_edit);
        assertEquals("完成", cart.text(R.id.actionBar_edit));
    }

    @Test
    public void moveChosenGoodsToTheCollection() throws Exception {
        Shop.addGoods("1", 1);
        Shop.addGoods("3", 1);
        CartScreen cart = new CartScreen();
        ((CheckBox) cart.goodsRow("牛肉拉面").findViewById(R.id.single_checkBox)).performClick();
        cart.click(R.id.actionBar_edit);
        cart.click(R.id.collect_goods);
        TestSupport.waitFor(() -> Shop.dialogLeft(cart.host) != null);
        Shop.dialogLeft(cart.host).performClick();
        TestSupport.waitFor(() -> !cart.shows("牛肉拉面") && cart.shows("矿泉水 550ml"));

        // -1 from cartSum means the product is no longer in the cart at all.
        assertEquals(-1, cartSum("1"));
        JsonArray collected = collected();
        assertEquals(1, collected.size());
        assertEquals("1", collected.get(0).getAsJsonObject().get("merchantId").getAsString());
    }

    @Test
    public void buttonsNeedChosenGoodsAndTheStockLimitsAQuantity() throws Exception {
        // 20 is the whole stock of product 4, 纯棉T恤.
        Shop.addGoods("4", 20);
        CartScreen cart = new CartScreen();
        // With nothing chosen, settling, deleting and collecting each stop at a toast, and no
        // screen is started.
        cart.click(R.id.go_pay);
        assertEquals("请选择要结算的商品", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cart.host).getNextStartedActivity());
        cart.click(R.id.actionBar_edit);
        cart.click(R.id.del_goods);
        assertEquals("请选择要删除的商品", ShadowToast.getTextOfLatestToast());
        cart.click(R.id.collect_goods);
        assertEquals("请选择要移入收藏夹的商品", ShadowToast.getTextOfLatestToast());

        // 20 T-shirts are in stock: the server refuses a 21st
        cart.goodsRow("纯棉T恤").findViewById(R.id.increase_goods_Num).performClick();
        TestSupport.waitFor(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));
        // The refused increase leaves the stored quantity at 20.
        assertEquals(20, cartSum("4"));
    }

    @Test
    public void addedGoodsShowWhenTheProductPageReportsThem() throws Exception {
        CartScreen cart = new CartScreen();
        // A fresh cart shows its empty layout.
        assertEquals(View.VISIBLE, cart.view.findViewById(R.id.layout_empty_shopcart).getVisibility());
        Shop.addGoods("2", 1);
        AddCartSuccessBean added = new AddCartSuccessBean();
        // Flag "1" on the posted event makes the open cart reload from the server and show the
        // newly added goods.
        added.setAddSuccessFlag("1");
        EventBus.getDefault().post(added);
        TestSupport.waitFor(() -> cart.shows("凉拌黄瓜"));
        // Once goods show, the empty layout is made invisible rather than gone.
        assertEquals(View.INVISIBLE, cart.view.findViewById(R.id.layout_empty_shopcart).getVisibility());
    }

    /**
     * Reads the first page of up to 20 collected products from the answer's data array.
     */
    private static JsonArray collected() throws IOException {
        return Shop.post("collection", "{\"pageSize\":\"20\",\"pageNumber\":\"1\"}").getAsJsonArray("data");
    }

    /**
     * Reads the first page of up to 20 stored cart stores, each with its productList.
     */
    static JsonArray cart() throws IOException {
        return Shop.post("selectGoods", "{\"pageSize\":\"20\",\"pageNumber\":\"1\"}").getAsJsonArray("data");
    }

    /** How many of the product the stored cart holds, or -1. */
    static int cartSum(String productId) {
        // Walks each store's productList and returns the cartSum of the first line whose
        // merchantId equals the product id, or -1 when no line matches. The IOException is
        // rethrown unchecked, so callers such as the waitFor lambdas need no throws clause.
        try {
            for (JsonElement store : cart()) {
                for (JsonElement line : store.getAsJsonObject().getAsJsonArray("productList")) {
                    JsonObject goods = line.getAsJsonObject();
                    if (goods.get("merchantId").getAsString().equals(productId)) {
                        return goods.get("cartSum").getAsInt();
                    }
                }
            }
            return -1;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
