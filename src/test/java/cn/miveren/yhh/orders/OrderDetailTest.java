/*
 * Opens MyOrderDetailActivity for a placed order and checks the header, the status text and which
 * status panel shows. The shipped order is confirmed through a dialog, found by scanning the
 * activity's fragments for a view holding dialog_common_left. The test then waits for the stored
 * status to turn "3" and expects the order list to start. The refund case grants CALL_PHONE first,
 * so the contact button can start its dial intent.
 */
package cn.miveren.yhh.orders;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.miveren.yhh.R;
import cn.miveren.yhh.TestSupport;
import cn.miveren.yhh.activity.my.MyOrderDetailActivity;
import cn.miveren.yhh.activity.my.OrderListActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An order's detail: what it holds and its status, and the buttons that status allows. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
        TestSupport.loggedIn();
    }

    private static String text(MyOrderDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsAShippedOrderAndConfirmsItsReceipt() throws Exception {
        JsonObject order = Orders.placed("2");
        String number = order.get("orderNumber").getAsString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderDetailActivity.class);
        intent.putExtra("orderNumber", number);
        MyOrderDetailActivity activity = Robolectric.buildActivity(MyOrderDetailActivity.class, intent).setup().get();
        // The detail loads asynchronously; the order number showing marks that the answer has been
        // applied.
        TestSupport.waitFor(() -> ("商品订单号：" + number).equals(text(activity, R.id.tv_order_num)));
        // no address saved: the header's receiver, address and phone stay empty
        for (int id : new int[]{R.id.tv_receiver_name, R.id.tv_address, R.id.tv_phone}) {
            assertEquals("", text(activity, id));
        }
        assertEquals("等待买家收货", text(activity, R.id.tv_text));
        assertEquals("老街面馆", text(activity, R.id.tv_shop_name));
        assertEquals("￥36.00", text(activity, R.id.tv_total_price));
        // Status "2" shows the rl_status_2 panel.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_status_2).getVisibility());

        activity.findViewById(R.id.btn_confirm_receive).performClick();
        // Idling adds the dialog fragment the click showed, so the scan below can find it.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (f.getView() != null && f.getView().findViewById(R.id.dialog_common_left) != null) {
                // The left button is the one that confirms receipt here.
                f.getView().findViewById(R.id.dialog_common_left).performClick();
            }
        }
        // Stored status "3" marks the order as received.
        TestSupport.waitFor(() -> "3".equals(Orders.stored(number).get("orderStatus").getAsString()));
        Orders.answered();
        assertEquals(OrderListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anOrderAwaitingItsRefundCallsTheSeller() throws Exception {
        String number = Orders.placed("6").get("orderNumber").getAsString();
        // Granting the permission up front keeps a permission request from standing in for the
        // dial.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderDetailActivity.class);
        intent.putExtra("orderNumber", number);
        MyOrderDetailActivity activity = Robolectric.buildActivity(MyOrderDetailActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> "待退款".equals(text(activity, R.id.tv_text)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_status_6).getVisibility());

        activity.findViewById(R.id.tv_lx_mj).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Only the tel: scheme is checked, not the number itself.
        assertTrue(dial.getDataString().startsWith("tel:"));
        Orders.answered();
    }
}
