/*
 * Drives the single-status order screens under Robolectric against the shop server that
 * TestSupport resets, placing orders through Orders and reading list rows through the wrapped
 * adapter. Each test starts from a fresh server and a logged-in user, polls with
 * TestSupport.waitFor for asynchronous loads, and ends with Orders.answered so no request or
 * callback from one test runs into the next. The paging tests scroll AutoListView to an idle state
 * at its end, and one also swaps the stored token to make a page request fail. The last test
 * builds beans straight from placed JSON and checks the total label of six adapters against one
 * expected string.
 */
package cn.miveren.yhh.orders;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.miveren.yhh.R;
import cn.miveren.yhh.TestSupport;
import cn.miveren.yhh.activity.my.OrderListActivity;
import cn.miveren.yhh.activity.my.status.SaleAfterAdapter;
import cn.miveren.yhh.activity.my.status.WaitCommentAdapter;
import cn.miveren.yhh.activity.my.status.WaitPayActivity;
import cn.miveren.yhh.activity.my.status.WaitPayAdapter;
import cn.miveren.yhh.activity.my.status.WaitReceiveActivity;
import cn.miveren.yhh.activity.my.status.WaitReceiveAdapter;
import cn.miveren.yhh.activity.my.status.WaitSendActivity;
import cn.miveren.yhh.activity.my.status.WaitSendAdapter;
import cn.miveren.yhh.adapter.my.AllOrderAdapter;
import cn.miveren.yhh.bean.AllOrderBean;
import cn.miveren.yhh.fragment.shopcart.AutoListView;
import cn.miveren.yhh.util.AmountUtils;
import cn.miveren.yhh.util.PrefUtils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The single-status screens: orders waiting for delivery, reminding the seller from it, paging on through orders waiting for receipt, a page the server refused, and the order total each order list shows. */
@RunWith(RobolectricTestRunner.class)
public class OrderStatusListTest {

    @Before
    public void setUp() throws Exception {
        // Resetting the server first means each test's row counts (1, 20, 21) come only from the
        // orders it places itself.
        TestSupport.freshServer();
        TestSupport.loggedIn();
    }

    /**
     * The lists carry header or footer views, so ListView wraps their adapter in a
     * HeaderViewListAdapter; counts and rows are read from the wrapped adapter so they cover order
     * rows only. The cast fails on a list with no header or footer.
     */
    private static ListAdapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void listsOrdersWaitingForDeliveryAndRemindsTheSeller() throws Exception {
        // One order stays at status "0" and one moves to "1"; waiting for exactly one row
        // therefore also checks that the status-"0" order is left out of this screen.
        Orders.placed("0");
        JsonObject paid = Orders.placed("1");
        WaitSendActivity activity = Robolectric.buildActivity(WaitSendActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list_1);
        TestSupport.waitFor(() -> rows(list).getCount() == 1);

        // getView with a null convertView inflates a fresh row for position 0; clicking its remind
        // button must move the stored order to status "2", show the toast 已提醒 and reload the list
        // without it.
        rows(list).getView(0, null, list).findViewById(R.id.btn_remind_goods).performClick();
        TestSupport.waitFor(() -> "2".equals(Orders.stored(paid.get("orderNumber").getAsString()).get("orderStatus").getAsString()));
        TestSupport.waitFor(() -> "已提醒".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.waitFor(() -> rows(list).getCount() == 0);
        // Drains the list's reload so it does not run into the next test.
        Orders.answered();
    }

    @Test
    public void ordersWaitingForReceiptLoadTheNextPageAtTheEnd() throws Exception {
        // 21 orders fill a first page of 20 and leave exactly one for the next page.
        for (int i = 0; i < 21; i++) {
            Orders.placed("2");
        }
        WaitReceiveActivity activity = Robolectric.buildActivity(WaitReceiveActivity.class).setup().get();
        AutoListView list = (AutoListView) activity.findViewById(R.id.list_1);
        TestSupport.waitFor(() -> rows(list).getCount() == 20);
        // populateItems lays out the list's children so its last visible position is at the end;
        // the idle scroll state that follows is what the test uses to trigger the next page.
        shadowOf(list).populateItems();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestSupport.waitFor(() -> rows(list).getCount() == 21);
        Orders.answered();
    }

    @Test
    public void aPageTheServerRefusedIsAskedForAgain() throws Exception {
        // 21 orders at each of status "0" and "1", so both lists checked below see a full first
        // page of 20 and one more row.
        for (int i = 0; i < 21; i++) {
            Orders.placed("0");
            Orders.placed("1");
        }
        WaitPayActivity payWait = Robolectric.buildActivity(WaitPayActivity.class).setup().get();
        pagesOnAfterARefusal((AutoListView) payWait.findViewById(R.id.list_1));
        // The same refusal check runs on OrderListActivity's third tab; its list sits in the
        // pager's fragment at index 2, reached through TestSupport.page after selecting that tab.
        OrderListActivity tabs = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        ViewPager pager = tabs.findViewById(R.id.viewPager);
        pager.setCurrentItem(2);
        pagesOnAfterARefusal((AutoListView) TestSupport.page(pager, 2).getView().findViewById(R.id.list_1));
    }

    /** Scrolls to the end once with a token the server refuses, then again with the user's own. */
    private static void pagesOnAfterARefusal(AutoListView list) {
        Context app = RuntimeEnvironment.getApplication();
        TestSupport.waitFor(() -> rows(list).getCount() == 20);
        // The real token is kept so it can be put back after the refused request.
        String token = PrefUtils.getString(app, "myToken", "");
        // A token the server refuses, so the next page request fails.
        PrefUtils.putString(app, "myToken", "expired");
        shadowOf(list).populateItems();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Waits for the refused request and its callback before counting, so the count below is
        // taken after the failure was handled.
        Orders.answered();
        // Still 20 rows: a refused page appends nothing.
        assertEquals(20, rows(list).getCount());
        PrefUtils.putString(app, "myToken", token);
        // A second idle scroll with the real token must ask for the same page again and add the
        // 21st row, so the failed page was not skipped.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestSupport.waitFor(() -> rows(list).getCount() == 21);
        Orders.answered();
    }

    @Test
    public void anOrderOfGoodsAndCouponsShowsBothInItsTotal() throws Exception {
        // A placed order at status "1"; its first product is the goods line, and a deep copy
        // turned into a coupon line (productType "0", couponNum 1, currentPrice 100) is added
        // beside it.
        JsonObject order = Orders.placed("1");
        JsonObject goods = order.getAsJsonArray("productList").get(0).getAsJsonObject();
        JsonObject coupon = goods.deepCopy();
        coupon.addProperty("productType", "0");
        coupon.addProperty("couponNum", "1");
        coupon.addProperty("currentPrice", "100");
        order.getAsJsonArray("productList").add(coupon);
        JsonArray rows = new JsonArray();
        rows.add(order);
        // Gson maps the JSON array into the same bean list the adapters take from the app's list
        // requests.
        List<AllOrderBean.DataBean> list = new Gson().fromJson(rows, new TypeToken<List<AllOrderBean.DataBean>>() { }.getType());
        int count = goods.get("merchantNum").getAsInt();
        // Expected label: the goods' merchantNum plus one coupon, and merchantNum × merchantPrice
        // plus the coupon's 100 passed through AmountUtils.changeF2YI. For instance merchantNum 2
        // and merchantPrice 1200 give 共3件商品 and changeF2YI(2500).
        String total = "共" + (count + 1) + "件商品 合计：" + AmountUtils.changeF2YI(count * goods.get("merchantPrice").getAsInt() + 100);

        Context app = RuntimeEnvironment.getApplication();
        for (BaseAdapter adapter : new BaseAdapter[]{new WaitPayAdapter(app, list), new WaitSendAdapter(app, list),
                new WaitReceiveAdapter(app, list), new WaitCommentAdapter(app, list), new SaleAfterAdapter(app, list),
                new AllOrderAdapter(app, list)}) {
            // Each adapter inflates row 0 with a throwaway ListView as parent; the adapter's class
            // name in the assert message tells which one disagreed.
            TextView label = adapter.getView(0, null, new ListView(app)).findViewById(R.id.tv_count_price);
            assertEquals(adapter.getClass().getSimpleName(), total, label.getText().toString());
        }
    }
}
