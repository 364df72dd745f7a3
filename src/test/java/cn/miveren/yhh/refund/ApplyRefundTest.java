/*
 * Robolectric tests that drive the refund screens against the stub server as a logged-in user,
 * then check the next screen, the toasts and the fields the server stored for the order. Orders
 * come from Refunds.placed, which places an order and moves it to a status. refund reaches
 * RefundActivity the way a user does, through the order detail screen and its refund button.
 * voucherRefund opens ApplyRefundActivity directly with fixed price and count extras. A test can
 * post to the server and read it back before and after the screens act, because setUp has prepared
 * the server and logged in.
 */
package cn.miveren.yhh.refund;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.miveren.yhh.R;
import cn.miveren.yhh.TestSupport;
import cn.miveren.yhh.activity.my.ApplyRefundActivity;
import cn.miveren.yhh.activity.my.MyOrderDetailActivity;
import cn.miveren.yhh.activity.my.refundorder.RefundActivity;
import cn.miveren.yhh.activity.my.refundorder.TuiHuoActivity;
import cn.miveren.yhh.activity.my.refundorder.TuiKuanActivity;
import cn.miveren.yhh.bean.OrderDetailBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Applying for a refund or a return of an order, and for a refund of an order's vouchers. */
@RunWith(RobolectricTestRunner.class)
public class ApplyRefundTest {

    @Before
    public void setUp() throws Exception {
        // JUnit runs this before every test, so each test places its own orders and does not
        // depend on orders another test left behind.
        TestSupport.freshServer();
        TestSupport.loggedIn();
    }

    /** Starts the refund from the order's detail screen, with the amount that screen computes. */
    private static RefundActivity refund(JsonObject order) {
        // The order number keys both the detail screen's extra and the later lookups of the stored
        // order.
        String number = order.get("orderNumber").getAsString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderDetailActivity.class);
        intent.putExtra("orderNumber", number);
        MyOrderDetailActivity detail = Robolectric.buildActivity(MyOrderDetailActivity.class, intent).setup().get();
        // The detail screen loads the order asynchronously. Waiting until the number appears in
        // tv_order_num means the refund button acts on a loaded order, so the amount it passes on
        // is the one computed from the server's data.
        TestSupport.waitFor(() -> ("商品订单号：" + number).equals(((TextView) detail.findViewById(R.id.tv_order_num)).getText().toString()));
        detail.findViewById(R.id.btn_tuikuan).performClick();
        // getNextStartedActivity consumes the intent the button launched. Building RefundActivity
        // from it gives the refund screen exactly the extras the detail screen put there.
        return Robolectric.buildActivity(RefundActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
    }

    @Test
    public void refundPutsTheOrderInAfterSale() throws Exception {
        // Product line "id" 1, quantity 2, moved to status "2". The return test below uses status
        // "3" instead.
        JsonObject order = Refunds.placed("id", "1", 2, "2");
        RefundActivity activity = refund(order);
        ((ListView) activity.findViewById(R.id.lv_cancel_order)).performItemClick(null, 2, 2);
        // The commit goes out only after a reason is picked at list position 2. The return test
        // shows that committing without a reason is refused on the spot.
        activity.findViewById(R.id.btn_commit).performClick();
        // Submitting is asynchronous, so the test polls until a started activity is queued rather
        // than asserting at once.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TuiKuanActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(order.get("orderNumber").getAsString(), next.getStringExtra("orderNumber"));
        JsonObject stored = Refunds.stored(order.get("orderNumber").getAsString());
        // After a refund application the server holds orderStatus 6 and returnStatus 5. A return
        // application sets returnStatus 6 instead, as the next test checks.
        assertEquals("6", stored.get("orderStatus").getAsString());
        assertEquals("5", stored.get("returnStatus").getAsString());
    }

    @Test
    public void returnNeedsAReasonAndAnOrderNotInAfterSale() throws Exception {
        JsonObject order = Refunds.placed("id", "1", 2, "3");
        RefundActivity activity = refund(order);
        // rl_right switches the screen to a return; the commit then leads to TuiHuoActivity rather
        // than TuiKuanActivity.
        activity.findViewById(R.id.rl_right).performClick();
        activity.findViewById(R.id.btn_commit).performClick();
        // With no reason chosen, the check fails before any request, so a toast appears and no
        // screen is started.
        assertEquals("请选择退货原因!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).peekNextStartedActivity());

        ((ListView) activity.findViewById(R.id.lv_cancel_order)).performItemClick(null, 0, 0);
        activity.findViewById(R.id.btn_commit).performClick();
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(TuiHuoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A return application stores returnStatus "6", where a refund stores "5".
        assertEquals("6", Refunds.stored(order.get("orderNumber").getAsString()).get("returnStatus").getAsString());

        // a second application while the first waits: the server refuses and the screen shows why
        activity.findViewById(R.id.btn_commit).performClick();
        // The refusal comes back from the server, so the test waits for the toast instead of
        // reading it right away.
        TestSupport.waitFor(() -> "该订单不能申请退款".equals(ShadowToast.getTextOfLatestToast()));
        // Nothing was started because the earlier intent was already consumed by
        // getNextStartedActivity and the refused request starts no new one.
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    /**
     * Opens the voucher refund screen as its caller would. currentPrice "4500" and couponNum "3"
     * are fixed here, and the order JSON is converted into the OrderDetailBean.DataBean the screen
     * expects under "data".
     */
    private static ApplyRefundActivity voucherRefund(JsonObject order) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyRefundActivity.class);
        intent.putExtra("orderNumber", order.get("orderNumber").getAsString());
        intent.putExtra("currentPrice", "4500");
        intent.putExtra("couponNum", "3");
        intent.putExtra("data", new Gson().fromJson(order, OrderDetailBean.DataBean.class));
        return Robolectric.buildActivity(ApplyRefundActivity.class, intent).setup().get();
    }

    @Test
    public void voucherRefundOfSomeOfTheVouchers() throws Exception {
        // A voucher line ("mcid" 2) of three vouchers, left at status "1".
        JsonObject order = Refunds.placed("mcid", "2", 3, "1");
        ApplyRefundActivity activity = voucherRefund(order);
        // One reduce leaves two vouchers. The stored balance then checks out as 2 × the 4500
        // currentPrice = 9000.
        activity.findViewById(R.id.reduce_goodsNum).performClick();
        ((ListView) activity.findViewById(R.id.lv_refund)).performItemClick(null, 3, 3);
        activity.findViewById(R.id.tv_apply_refund).performClick();
        // The screen finishes itself only after the server accepts, so isFinishing marks the end
        // of the request.
        TestSupport.waitFor(activity::isFinishing);

        assertEquals("申请已提交!", ShadowToast.getTextOfLatestToast());
        JsonObject body = new JsonObject();
        body.addProperty("orderNumber", order.get("orderNumber").getAsString());
        // The stored application record is read back through the server's own detail endpoint
        // rather than from the screen.
        JsonObject record = Refunds.post("shop/returnedCouponDetail", body).getAsJsonObject("data");
        JsonObject app = record.getAsJsonObject("appRecord");
        assertEquals(2, app.get("couponNum").getAsInt());
        assertEquals("9000", app.get("balance").getAsString());
        // Item 3 of the reason list is the one that carries this text.
        assertEquals("买多了/买错了", app.get("refundExplain").getAsString());
        // A voucher refund application leaves the same returnStatus "5" as an order refund.
        assertEquals("5", Refunds.stored(order.get("orderNumber").getAsString()).get("returnStatus").getAsString());
    }

    @Test
    public void voucherRefundChecksCountAndReason() throws Exception {
        JsonObject order = Refunds.placed("mcid", "2", 3, "1");
        ApplyRefundActivity activity = voucherRefund(order);
        // One increase goes past the package's three vouchers, and the screen refuses locally with
        // a toast before sending anything.
        activity.findViewById(R.id.increase_goods_Num).performClick();
        activity.findViewById(R.id.tv_apply_refund).performClick();
        assertEquals("数量禁止大于劵包数量!", ShadowToast.getTextOfLatestToast());

        // no reason chosen: the app sends none and shows the server's message
        activity.findViewById(R.id.reduce_goodsNum).performClick();
        activity.findViewById(R.id.tv_apply_refund).performClick();
        // The message comes from the server, so it arrives asynchronously.
        TestSupport.waitFor(() -> "请选择退款原因".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // The refused application leaves the order at its placed status "1".
        assertEquals("1", Refunds.stored(order.get("orderNumber").getAsString()).get("orderStatus").getAsString());
    }
}
