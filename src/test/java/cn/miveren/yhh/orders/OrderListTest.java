/*
 * Seeds orders by status, opens OrderListActivity and reads its tabs. tab waits until a tab's rows
 * show an exact sequence of statuses, reading rows straight from the adapter so rows off screen
 * count too. stored reads the server's copy of an order to see each action take effect. The
 * row-button test chains pay, cancel, remind, extend, confirm and delete on orders in three
 * states, re-reading the list after each server change. tearDown calls Orders.answered before
 * destroying the controller that open set.
 */
package cn.miveren.yhh.orders;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.miveren.yhh.R;
import cn.miveren.yhh.TestSupport;
import cn.miveren.yhh.activity.classification.CancelDialogActivity;
import cn.miveren.yhh.activity.home.PayActivity;
import cn.miveren.yhh.activity.my.OrderListActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** My orders: the tabs list the stored orders by status, and each row's buttons act on its order. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

    /**
     * Set by open; every test calls open, and tearDown relies on that.
     */
    private ActivityController<OrderListActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
        TestSupport.loggedIn();
    }

    @After
    public void tearDown() {
        Orders.answered();
        controller.pause().stop().destroy();
    }

    private OrderListActivity open() {
        controller = Robolectric.buildActivity(OrderListActivity.class).setup();
        return controller.get();
    }

    /** The list of the tab at position once its rows show these statuses, in order. */
    private ListView tab(int position, int list, String... statuses) {
        ListView view = (ListView) TestSupport.page(controller.get().findViewById(R.id.viewPager), position).getView().findViewById(list);
        // The whole sequence must match in order, so a list still showing old rows keeps the wait
        // going.
        TestSupport.waitFor(() -> Arrays.asList(statuses).equals(statuses(view)));
        return view;
    }

    private static List<String> statuses(ListView list) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows(list).getCount(); i++) {
            shown.add(status(list, i));
        }
        return shown;
    }

    private static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // ListView wraps its adapter in HeaderViewListAdapter when it has headers or footers;
        // unwrapping keeps positions aligned with orders.
        return adapter instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row from the adapter with no recycled view, so any position works whether
        // or not it is on screen.
        return rows(list).getView(position, null, list);
    }

    private static String status(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_store_status)).getText().toString();
    }

    private static String stored(JsonObject order, String key) {
        JsonObject now = Orders.stored(order.get("orderNumber").getAsString());
        // Null once the order is deleted on the server.
        return now == null ? null : now.get(key).getAsString();
    }

    @Test
    public void tabsListTheOrdersByStatus() throws Exception {
        Orders.placed("0");
        Orders.placed("2");
        open();
        ListView all = tab(0, R.id.list_all_order, "等待买家收货", "等待买家付款");
        // Tab 1 lists only the order waiting for payment, and its row offers a pay button.
        ListView payWait = tab(1, R.id.list_1, "等待买家付款");
        assertEquals(View.VISIBLE, row(payWait, 0).findViewById(R.id.btn_pay).getVisibility());
    }

    @Test
    public void rowButtonsActOnTheirOrder() throws Exception {
        JsonObject waiting = Orders.placed("0");
        JsonObject paid = Orders.placed("1");
        JsonObject shipped = Orders.placed("2");
        Activity activity = open();
        ListView all = tab(0, R.id.list_all_order, "等待买家收货", "等待卖家发货", "等待买家付款");

        // rows newest first: shipped, paid, waiting
        row(all, 2).findViewById(R.id.btn_pay).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(waiting.get("orderNumber").getAsString(), pay.getStringExtra("orderNumbers"));
        JsonObject goods = waiting.getAsJsonArray("productList").get(0).getAsJsonObject();
        // The price is worked out in fen as quantity times unit price; for example 2 × 1800 =
        // 3600, which the format below renders as "36.00".
        long fen = goods.get("merchantNum").getAsLong() * goods.get("merchantPrice").getAsLong();
        assertEquals(String.format("%d.%02d", fen / 100, fen % 100), pay.getStringExtra("payPrice"));
        row(all, 2).findViewById(R.id.btn_cancel_order).performClick();
        Intent cancel = shadowOf(activity).getNextStartedActivity();
        assertEquals(CancelDialogActivity.class.getName(), cancel.getComponent().getClassName());
        assertEquals(waiting.get("uiId").getAsString(), cancel.getStringExtra("uiId"));

        // reminding the seller: the first reminder moves the order on to waiting for receipt
        row(all, 1).findViewById(R.id.btn_remind_goods).performClick();
        // After the reminder the stored status moves from "1" to "2".
        TestSupport.waitFor(() -> "2".equals(stored(paid, "orderStatus")));
        TestSupport.waitFor(() -> "已提醒".equals(ShadowToast.getTextOfLatestToast()));

        // extending the time to receive, once
        row(all, 0).findViewById(R.id.btn_extend_collection).performClick();
        // Extending needs a confirmation in a dialog.
        TextView yes = dialogLeft(activity);
        yes.performClick();
        // extendTime leaves "0" once the extension is stored.
        TestSupport.waitFor(() -> !"0".equals(stored(shipped, "extendTime")));
        Orders.answered();
        // The reminded order now also waits for receipt, so two such rows show.
        ListView again = tab(0, R.id.list_all_order, "等待买家收货", "等待买家收货", "等待买家付款");
        // After one extension the row hides its extend button.
        TestSupport.waitFor(() -> row(again, 0).findViewById(R.id.btn_extend_collection).getVisibility() == View.GONE);

        // confirming receipt, then deleting the received order
        row(again, 0).findViewById(R.id.btn_confirm_receive).performClick();
        TestSupport.waitFor(() -> "3".equals(stored(shipped, "orderStatus")));
        TestSupport.waitFor(() -> "已收货!".equals(ShadowToast.getTextOfLatestToast()));
        Orders.answered();
        row(tab(0, R.id.list_all_order, "交易成功", "等待买家收货", "等待买家付款"), 0)
                .findViewById(R.id.btn_delete_order_status_3).performClick();
        // A deleted order is gone from the server, so stored returns null.
        TestSupport.waitFor(() -> Orders.stored(shipped.get("orderNumber").getAsString()) == null);
        TestSupport.waitFor(() -> "删除成功!".equals(ShadowToast.getTextOfLatestToast()));
        tab(0, R.id.list_all_order, "等待买家收货", "等待买家付款");
    }

    @Test
    public void aSecondExtensionIsRefused() throws Exception {
        JsonObject shipped = Orders.placed("2");
        Activity activity = open();
        ListView all = tab(0, R.id.list_all_order, "等待买家收货");
        // The row is built before the server change below, so it still offers extension when
        // tapped.
        View loaded = row(all, 0);
        // meanwhile the order's time to receive is extended elsewhere (another phone)
        JsonObject defer = new JsonObject();
        defer.addProperty("orderNumber", shipped.get("orderNumber").getAsString());
        // Extends directly on the server, so the tap below becomes a second extension.
        Orders.post("deferConfirmation", defer);
        long extended = Long.parseLong(stored(shipped, "extendTime"));

        loaded.findViewById(R.id.btn_extend_collection).performClick();
        dialogLeft(activity).performClick();
        Orders.answered();
        TestSupport.waitFor(() -> "该订单不能延长收货".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, loaded.findViewById(R.id.btn_extend_collection).getVisibility());
        // The refused tap leaves the stored extension time as the first extension set it.
        assertEquals(extended, Long.parseLong(stored(shipped, "extendTime")));
    }

    private static TextView dialogLeft(Activity activity) {
        // Idling adds the dialog fragment the earlier click showed before the scan.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (f.getView() != null && f.getView().findViewById(R.id.dialog_common_left) != null) {
                return f.getView().findViewById(R.id.dialog_common_left);
            }
        }
        fail("no dialog shows");
        // fail throws, so this return is never reached.
        return null;
    }
}
