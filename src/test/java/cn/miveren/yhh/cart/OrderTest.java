/*
 * Tests the order confirmation screens end to end under Robolectric against a fresh stub server.
 * Each test seeds addresses and cart goods through Shop, walks the screens by clicking and by
 * opening each started intent with Shop.open, then reads the stored orders back from ShopServer as
 * JSON. Cart settlement goes through GoPayCartActivity, buying one product now through
 * ConfirmOrderActivity, and buying a voucher through CommitOrderActivity. Each path ends at
 * PayActivity with an order_flag of 2, 1 or 4. Stored prices are in cents, so a shown total of
 * 61.00 is kept as 6100.
 */
package cn.miveren.yhh.cart;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.miveren.yhh.R;
import cn.miveren.yhh.TestSupport;
import cn.miveren.yhh.activity.classification.AddAddressActivity;
import cn.miveren.yhh.activity.classification.ConfirmOrderActivity;
import cn.miveren.yhh.activity.classification.MyAddressActivity;
import cn.miveren.yhh.activity.classification.OrderDetailActivity;
import cn.miveren.yhh.activity.home.CommitOrderActivity;
import cn.miveren.yhh.activity.home.PayActivity;
import cn.miveren.yhh.activity.shopcart.DistributionStyleActivity;
import cn.miveren.yhh.activity.shopcart.GoPayCartActivity;
import cn.miveren.yhh.bean.ProductDetailBean;
import stub.server.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Confirming an order: from the cart (GoPayCartActivity), buying one product now, buying a voucher. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    @After
    public void tearDown() {
        // Runs after every test, failed ones included, so no screen of one test is left subscribed
        // when the next begins.
        Shop.closeScreens();
    }

    @Before
    public void setUp() throws Exception {
        // Each test gets an empty server and a logged-in user, so orders() below holds only the
        // orders this test placed.
        TestSupport.freshServer();
        TestSupport.loggedIn();
    }

    @Test
    public void settleTheCartIntoAnOrderAndGoOnToPayment() throws Exception {
        // Status 1 makes 王五 the default, so the confirm screen shows 王五 although 赵六 exists too.
        Shop.addAddress("王五", "13900001111", "浙江省杭州市西湖区", "人民路8号", "1");
        Shop.addAddress("赵六", "13700002222", "江苏省南京市玄武区", "中山路1号", "0");
        Shop.addGoods("1", 2);
        Shop.addGoods("3", 1);
        // Products 3 and 4 are at 便民超市 and product 1 at 老街面馆; only 便民超市 is checked below.
        Shop.addGoods("4", 1);
        CartScreen cart = new CartScreen();
        cart.storeRow("便民超市").findViewById(R.id.store_checkBox).performClick();
        cart.click(R.id.go_pay);

        // The cart only records the intent it started; opening it with Shop.open runs the real
        // screen on that intent and tracks it for tearDown.
        GoPayCartActivity confirm = Shop.open(GoPayCartActivity.class,
                shadowOf(cart.host).getNextStartedActivity());
        TestSupport.waitFor(() -> "收货人：王五".equals(text(confirm, R.id.tv_receiver_name)));
        assertEquals("收货地址：浙江省杭州市西湖区人民路8号", text(confirm, R.id.tv_address));
        // 61.00 covers products 3 and 4 only; product 3 is the 2.00 矿泉水 checked in productList
        // below.
        assertEquals("合计：61.00", text(confirm, R.id.tv_amount));
        // One list row per chosen store.
        TestSupport.waitFor(() -> ((ListView) confirm.findViewById(R.id.listView)).getChildCount() == 1);
        ((TextView) confirm.findViewById(R.id.et_leave_message)).setText("请放门口");
        confirm.findViewById(R.id.tv_settlement).performClick();

        // The next screen starts only after the order request answers, so the test polls until an
        // intent is there before taking it.
        TestSupport.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // order_flag 2 is what the cart path sends; storeNum counts the stores settled together,
        // here one.
        assertEquals("2", pay.getStringExtra("order_flag"));
        assertEquals("1", pay.getStringExtra("storeNum"));
        assertEquals("61.00", pay.getStringExtra("payPrice"));
        JsonArray orders = orders();
        assertEquals(1, orders.size());
        JsonObject order = orders.get(0).getAsJsonObject();
        // The pay screen receives the stored order's number, tying the payment to that order.
        assertEquals(order.get("orderNumber").getAsString(), pay.getStringExtra("orderNumbers"));
        assertEquals("0", order.get("orderStatus").getAsString());
        assertEquals(1, order.get("userId").getAsInt());
        assertEquals("王五", order.get("connector").getAsString());
        assertEquals("13900001111", order.get("mobile").getAsString());
        assertEquals("浙江省杭州市西湖区人民路8号", order.get("location").getAsString());
        assertEquals("请放门口", order.get("message").getAsString());
        assertEquals("便民超市", order.get("shopName").getAsString());
        // Cents throughout: 61.00 is stored as 6100 and the 2.00 water as 200.
        assertEquals("6100", order.get("totalPrices").getAsString());
        JsonArray goods = order.getAsJsonArray("productList");
        assertEquals(2, goods.size());
        assertEquals("矿泉水 550ml", goods.get(0).getAsJsonObject().get("merchantTitle").getAsString());
        assertEquals("200", goods.get(0).getAsJsonObject().get("currentPrice").getAsString());
        assertEquals("1", goods.get(0).getAsJsonObject().get("merchantNum").getAsString());

        // the ordered goods leave the cart, the others stay
        TestSupport.waitFor(() -> CartTest.cartSum("3") == -1 && CartTest.cartSum("4") == -1);
        assertEquals(2, CartTest.cartSum("1"));

        // back from payment, the order's detail pays the whole order again
        PayActivity payScreen = Shop.open(PayActivity.class, pay);
        // The title menu of PayActivity starts OrderDetailActivity, opened here on that intent.
        payScreen.findViewById(R.id.ll_title_menu).performClick();
        OrderDetailActivity detail = Shop.open(OrderDetailActivity.class, shadowOf(payScreen).getNextStartedActivity());
        String number = order.get("orderNumber").getAsString();
        // The detail fills in asynchronously; waiting for the order number proves it shows the
        // order just placed.
        TestSupport.waitFor(() -> ("订单编号：" + number).equals(text(detail, R.id.tvMsg)));
        detail.findViewById(R.id.btn_pay).performClick();
        // The amount passed on equals the settled 61.00.
        assertEquals("61.00", shadowOf(detail).getNextStartedActivity().getStringExtra("payPrice"));
    }

    @Test
    public void withoutAnAddressTheOrderScreenAsksForOne() throws Exception {
        // No address is added in this test, so the confirm screen shows the row that asks for one.
        Shop.addGoods("2", 1);
        CartScreen cart = new CartScreen();
        cart.storeRow("老街面馆").findViewById(R.id.store_checkBox).performClick();
        cart.click(R.id.go_pay);
        GoPayCartActivity confirm = Shop.open(GoPayCartActivity.class,
                shadowOf(cart.host).getNextStartedActivity());
        TestSupport.waitFor(() -> confirm.findViewById(R.id.rl_address).isShown());

        // Settling without an address toasts, starts AddAddressActivity with address_type 1, and
        // stores no order.
        confirm.findViewById(R.id.tv_settlement).performClick();
        assertEquals("请先创建收货地址！", ShadowToast.getTextOfLatestToast());
        Intent add = shadowOf(confirm).getNextStartedActivity();
        assertEquals(AddAddressActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("1", add.getStringExtra("address_type"));
        assertEquals(0, orders().size());

        // the store's delivery style row shows the styles
        confirm.findViewById(R.id.rl_express).performClick();
        Intent styles = shadowOf(confirm).getNextStartedActivity();
        assertEquals(DistributionStyleActivity.class.getName(), styles.getComponent().getClassName());
        // Built with its own controller rather than Shop.open, so the test can drive pause and
        // resume itself.
        ActivityController<DistributionStyleActivity> styleScreen = Robolectric.buildActivity(DistributionStyleActivity.class, styles).setup();
        DistributionStyleActivity style = styleScreen.get();
        TestSupport.waitFor(() -> Shop.findText(style.findViewById(R.id.lv_yunfei), "卖家送，确认收货前退货可赔") != null);
        // coming back to the screen shows each style once
        styleScreen.pause().resume();
        assertEquals(1, ((ListView) style.findViewById(R.id.lv_yunfei)).getAdapter().getCount());
        // Ended here because closeScreens only ends screens that Shop.open started.
        styleScreen.pause().stop().destroy();
    }

    @Test
    public void anAddressPickedOnTheOrderScreenIsTheOneTheOrderGoesTo() throws Exception {
        // 王五 is the default; the test picks the other address to prove the picked one, not the
        // default, reaches the order.
        Shop.addAddress("王五", "13900001111", "浙江省杭州市西湖区", "人民路8号", "1");
        Shop.addAddress("赵六", "13700002222", "江苏省南京市玄武区", "中山路1号", "0");
        Shop.addGoods("3", 1);
        CartScreen cart = new CartScreen();
        cart.storeRow("便民超市").findViewById(R.id.store_checkBox).performClick();
        cart.click(R.id.go_pay);
        GoPayCartActivity confirm = Shop.open(GoPayCartActivity.class,
                shadowOf(cart.host).getNextStartedActivity());
        // With saved addresses, the screen shows the filled address row instead of the prompt row.
        TestSupport.waitFor(() -> confirm.findViewById(R.id.rl_already_address).isShown());

        confirm.findViewById(R.id.rl_already_address).performClick();
        Intent next = shadowOf(confirm).getNextStartedActivity();
        // Opened with flagAddress 2, the address list acts as a picker: clicking a row finishes it
        // and fills the confirm screen.
        assertEquals("2", next.getStringExtra("flagAddress"));
        MyAddressActivity list = Shop.open(MyAddressActivity.class, next);
        ListView rows = list.findViewById(R.id.lv_address);
        TestSupport.waitFor(() -> Shop.findText(rows, "赵六") != null);
        // The name text sits two levels below the list row, so its grandparent is the row that
        // performItemClick needs.
        View row = (View) Shop.findText(rows, "赵六").getParent().getParent();
        rows.performItemClick(row, rows.getPositionForView(row), 0);
        assertTrue(list.isFinishing());
        // The confirm screen shows 赵六 as soon as the list finishes, before any order exists.
        assertEquals("收货人：赵六", ((TextView) confirm.findViewById(R.id.tv_receiver_name)).getText().toString());
        assertEquals("收货地址：江苏省南京市玄武区中山路1号",
                ((TextView) confirm.findViewById(R.id.tv_address)).getText().toString());

        confirm.findViewById(R.id.tv_settlement).performClick();
        TestSupport.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        JsonObject order = orders().get(0).getAsJsonObject();
        assertEquals("赵六", order.get("connector").getAsString());
        assertEquals("13700002222", order.get("mobile").getAsString());
        assertEquals("江苏省南京市玄武区中山路1号", order.get("location").getAsString());
    }

    @Test
    public void buyOneProductNowWithTheChosenCount() throws Exception {
        Shop.addAddress("王五", "13900001111", "浙江省杭州市西湖区", "人民路8号", "1");
        // Product 2 at 8.00 with a count of 1, as the product page passes it.
        ConfirmOrderActivity confirm = Shop.open(ConfirmOrderActivity.class,
                productIntent("2", "800"));
        TestSupport.waitFor(() -> "收货人：王五".equals(text(confirm, R.id.tv_receiver_name)));
        // Two taps raise the count from 1 to 3, so the total is 3 × 8.00 = 24.00, stored as 2400.
        confirm.findViewById(R.id.increase_goods_Num).performClick();
        confirm.findViewById(R.id.increase_goods_Num).performClick();
        assertEquals("3", text(confirm, R.id.goods_Num));
        assertEquals("合计：24.00", text(confirm, R.id.tv_amount));
        ((TextView) confirm.findViewById(R.id.et_leave_message)).setText("不要辣");
        confirm.findViewById(R.id.tv_settlement).performClick();

        TestSupport.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // order_flag 1 is what the buy-now path sends; the receiver's name travels to the pay
        // screen too.
        assertEquals("1", pay.getStringExtra("order_flag"));
        assertEquals("24.00", pay.getStringExtra("payPrice"));
        assertEquals("王五", pay.getStringExtra("connector"));
        JsonObject order = orders().get(0).getAsJsonObject();
        assertEquals(order.get("orderNumber").getAsString(), pay.getStringExtra("orderNumbers"));
        assertEquals("不要辣", order.get("message").getAsString());
        assertEquals("老街面馆", order.get("shopName").getAsString());
        JsonObject item = order.getAsJsonArray("productList").get(0).getAsJsonObject();
        assertEquals("凉拌黄瓜", item.get("merchantTitle").getAsString());
        assertEquals("3", item.get("merchantNum").getAsString());
        assertEquals("2400", order.get("totalPrices").getAsString());
    }

    @Test
    public void aProductTheShopNoLongerHasIsRefused() throws Exception {
        Shop.addAddress("王五", "13900001111", "浙江省杭州市西湖区", "人民路8号", "1");
        // The server has no product 99, so it refuses the order with 商品不存在.
        ConfirmOrderActivity confirm = Shop.open(ConfirmOrderActivity.class,
                productIntent("99", "800"));
        TestSupport.waitFor(() -> "收货人：王五".equals(text(confirm, R.id.tv_receiver_name)));
        confirm.findViewById(R.id.tv_settlement).performClick();
        TestSupport.waitFor(() -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()));
        // A refused order starts no screen and stores nothing.
        assertNull(shadowOf(confirm).getNextStartedActivity());
        assertEquals(0, orders().size());
    }

    @Test
    public void buyVouchers() throws Exception {
        // the 50 yuan voucher of 老街面馆 (seed.json mcId 2) sells for 45.00
        Intent intent = new Intent()
                .putExtra("originalCost", "5000")
                .putExtra("currentPrice", "4500")
                .putExtra("merchantCode", "M0001")
                .putExtra("shopId", "1")
                .putExtra("productType", "0")
                .putExtra("mcId1", "2")
                .putExtra("title", "50元代金券")
                .putExtra("useTime", "每天 10:00-22:00")
                .putExtra("shopCode", "S0001");
        CommitOrderActivity commit = Shop.open(CommitOrderActivity.class, intent);
        // The extras carry prices in cents, so 4500 shows as ￥45.00.
        assertEquals("￥45.00", text(commit, R.id.tv_price));
        commit.findViewById(R.id.btn_immediate_buy).performClick();

        TestSupport.waitFor(() -> shadowOf(commit).peekNextStartedActivity() != null);
        Intent pay = shadowOf(commit).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // order_flag 4 is what the voucher path sends.
        assertEquals("4", pay.getStringExtra("order_flag"));
        assertEquals("45.00", pay.getStringExtra("payPrice"));
        JsonObject order = orders().get(0).getAsJsonObject();
        assertEquals(order.get("orderNumber").getAsString(), pay.getStringExtra("orderNumbers"));
        JsonObject item = order.getAsJsonArray("productList").get(0).getAsJsonObject();
        // The stored item takes mcId 2 from the mcId1 extra and a count of one voucher.
        assertEquals(2, item.get("mcId").getAsInt());
        assertEquals("50元代金券", item.get("couponName").getAsString());
        assertEquals("1", item.get("couponNum").getAsString());
        assertEquals("4500", order.get("totalPrices").getAsString());
    }

    /** What the product page passes to ConfirmOrderActivity for one product of 老街面馆 (count 1). */
    private static Intent productIntent(String id, String price) {
        // Gson fills the bean from JSON. The id goes in as a JSON number and the price as a string
        // in cents, so productIntent("2", "800") is product 2 at 8.00.
        ProductDetailBean.DataBean data = new Gson().fromJson("{\"id\":" + id + ",\"title\":\"凉拌黄瓜\","
                + "\"productImg\":\"\",\"merchantCode\":\"M0001\",\"currentPrice\":\"" + price + "\","
                + "\"coupon\":{\"couponType\":\"\"}}", ProductDetailBean.DataBean.class);
        // mAmount 1 is the starting count that the increase button raises.
        return new Intent()
                .putExtra("data", data)
                .putExtra("storeName", "老街面馆")
                .putExtra("mAmount", "1")
                .putExtra("productType", "1")
                .putExtra("shopCode", "S0001");
    }

    private static String text(android.app.Activity activity, int id) {
        // Called inside waitFor lambdas, so it reads the screen afresh on every poll.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static JsonArray orders() {
        // ShopServer.orders() returns every stored order as a JSON array string; with a fresh
        // server per test, position 0 is this test's first order.
        return JsonParser.parseString(ShopServer.orders()).getAsJsonArray();
    }
}
