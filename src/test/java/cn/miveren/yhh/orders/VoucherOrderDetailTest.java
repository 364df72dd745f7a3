/*
 * Checks the voucher order screens: voucherOrder buys two vouchers through shop/addIndent and
 * moves the order to status "0" with shop/payTestIndent, posting the bodies the app itself sends.
 * One test opens the wait-for-payment detail for that order and reads its status text, price,
 * voucher count and single voucher row; the other creates and destroys the plain voucher detail
 * before its request can answer. Both start from a fresh server and a logged-in user.
 */
package cn.miveren.yhh.orders;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.miveren.yhh.R;
import cn.miveren.yhh.TestSupport;
import cn.miveren.yhh.activity.home.CashJuanDetailWaitPayActivity;
import cn.miveren.yhh.activity.my.CashJuanDetailActivity;

import static org.junit.Assert.assertEquals;

/** A voucher order waiting for payment: its vouchers, their price and the order's number; its detail screen closed early. */
@RunWith(RobolectricTestRunner.class)
public class VoucherOrderDetailTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
        TestSupport.loggedIn();
    }

    /**
     * Reads a TextView's text by id; the cast fails if the id belongs to another kind of view.
     */
    private static String text(CashJuanDetailWaitPayActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Two of the shop's 50元代金券 (mcId 2, 45.00 each, seed.json), bought as the voucher page does; the order's number. */
    private static String voucherOrder() throws Exception {
        // One product line holds both vouchers: mcid 2 with couponNum 2 and productType "0".
        JsonObject voucher = new JsonObject();
        voucher.addProperty("mcid", "2");
        voucher.addProperty("couponNum", "2");
        voucher.addProperty("productType", "0");
        JsonArray products = new JsonArray();
        products.add(voucher);
        JsonObject store = new JsonObject();
        store.addProperty("merchantCode", "M0001");
        store.addProperty("shopCode", "S0001");
        store.add("productList", products);
        JsonArray merchants = new JsonArray();
        merchants.add(store);
        JsonObject body = new JsonObject();
        body.add("merchantList", merchants);
        // The answer's data.orderNumbers is read as a single string, which is the one order this
        // body creates.
        String number = Orders.post("addIndent", body).getAsJsonObject("data").get("orderNumbers").getAsString();
        JsonObject move = new JsonObject();
        move.addProperty("orderNumber", number);
        move.addProperty("orderStatus", "0");
        // money is sent empty; the body only moves the order's status.
        move.addProperty("money", "");
        Orders.post("payTestIndent", move);
        return number;
    }

    @Test
    public void showsTheVouchersOfAnOrderWaitingForPayment() throws Exception {
        String number = voucherOrder();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashJuanDetailWaitPayActivity.class);
        intent.putExtra("orderNumber", number);
        ActivityController<CashJuanDetailWaitPayActivity> screen =
                Robolectric.buildActivity(CashJuanDetailWaitPayActivity.class, intent).setup();
        CashJuanDetailWaitPayActivity activity = screen.get();
        ListView vouchers = (ListView) activity.findViewById(R.id.lv_cash_juan);
        // The status text is polled as the sign that the detail answer has been applied; the later
        // reads assume the same answer filled the other fields.
        TestSupport.waitFor(() -> "等待买家付款".equals(text(activity, R.id.tv_text)));
        // Two vouchers at 45.00 each: 2 × 45.00 = ￥90.00.
        assertEquals("￥90.00", text(activity, R.id.tv_cash_price));
        assertEquals("代金券（2张)", text(activity, R.id.tv_daijin_detail));
        ListAdapter rows = ((HeaderViewListAdapter) vouchers.getAdapter()).getWrappedAdapter();
        // One row, because both vouchers come from one product line with couponNum 2.
        assertEquals(1, rows.getCount());
        assertEquals("50元代金券", ((TextView) rows.getView(0, null, vouchers).findViewById(R.id.tv_juan_name)).getText().toString());
        screen.pause().stop().destroy(); // ends its countdown thread
    }

    @Test
    public void aVoucherDetailClosedBeforeItsAnswerStaysClosed() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashJuanDetailActivity.class);
        // The order exists before the screen is built, so its request is for a real order.
        intent.putExtra("orderNumber", voucherOrder());
        Robolectric.buildActivity(CashJuanDetailActivity.class, intent).create().destroy();
        // The answer comes after destroy; the closed screen must not load its picture.
        TestSupport.requestsAnswered();
    }
}
