/*
 * Tests the progress and detail screens of refunds and returns as the shop answers. Tests push the
 * server with Refunds.apply, Refunds.review and shop/updateExpress, then open a screen or pause
 * and resume it and wait for its texts. Stored returnStatus values checked on the way: refund
 * applied 5, refused 2, agreed 1 (orderStatus 7); return agreed and express sent then agreed 3,
 * goods refused 4. Each step needs the previous one on the server, so calls go in the order apply,
 * review, express, review. The last test opens ExamineResultActivity with no order.
 */
package cn.miveren.yhh.refund;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import org.robolectric.android.controller.ActivityController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import cn.miveren.yhh.R;
import cn.miveren.yhh.TestSupport;
import cn.miveren.yhh.activity.classification.TuiHuoDetailActivity;
import cn.miveren.yhh.activity.classification.TuiKuanDetailActivity;
import cn.miveren.yhh.activity.my.refundorder.ExamineResultActivity;
import cn.miveren.yhh.activity.my.refundorder.OddNumbersActivity;
import cn.miveren.yhh.activity.my.refundorder.RefundProgressActivity;
import cn.miveren.yhh.activity.my.refundorder.TuiHuoActivity;
import cn.miveren.yhh.activity.my.refundorder.TuiKuanActivity;
import cn.miveren.yhh.activity.my.status.RefundDetailActivity;
import cn.miveren.yhh.bean.AllOrderBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The steps and results of refunds and returns as the shop answers them. */
@RunWith(RobolectricTestRunner.class)
public class RefundProgressTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test so each scenario starts from its own placed order.
        TestSupport.freshServer();
        TestSupport.loggedIn();
    }

    /**
     * Returns the controller rather than the activity, so a test can pause and resume the same
     * screen to make it reload after the server changes.
     */
    private static <T extends Activity> ActivityController<T> open(Class<T> screen, JsonObject order) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("orderNumber", order.get("orderNumber").getAsString());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private static String text(Activity activity, int id) {
        // The view behind the id must be a TextView, or the cast fails.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitForText(Activity activity, int id, String wanted) {
        // Screens fill their texts after asynchronous requests, so assertions on them poll until
        // the wanted text appears.
        TestSupport.waitFor(() -> wanted.equals(text(activity, id)));
    }

    @Test
    public void refundWaitsThenShowsTheRefund() throws Exception {
        // Status "2" order with refundType "1": a refund application before the screen opens.
        JsonObject order = Refunds.placed("id", "1", 2, "2");
        Refunds.apply(order, "1");
        ActivityController<TuiKuanActivity> progress = open(TuiKuanActivity.class, order);
        TuiKuanActivity activity = progress.get();
        // While the shop has not answered, the screen shows the applied reason and keeps
        // rl_refund_1 visible.
        waitForText(activity, R.id.tv_apply_content, "卖家缺货");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_refund_1).getVisibility());

        Refunds.review(order, "1", "");
        // The shop's agreement is only seen after the screen reloads, which this pause and resume
        // triggers.
        progress.pause().resume();
        waitForText(activity, R.id.tv_refund_status, "退款成功");
        assertEquals("卖家已同意您的退款", text(activity, R.id.tv_agree));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_refund_1).getVisibility());
        JsonObject stored = Refunds.stored(order.get("orderNumber").getAsString());
        // The agreed refund stores orderStatus 7 and returnStatus 1.
        assertEquals("7", stored.get("orderStatus").getAsString());
        assertEquals("1", stored.get("returnStatus").getAsString());

        TuiKuanDetailActivity detail = open(TuiKuanDetailActivity.class, order).get();
        waitForText(detail, R.id.tv_agree, "退款成功");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_tk_success).getVisibility());
        // The refund number is generated by the server, so only its "TK" prefix is checked.
        TestSupport.waitFor(() -> text(detail, R.id.tv_tk_code).startsWith("退款编号: TK"));

        // the after-sale detail, opened with the order as its list holds it
        JsonArray rows = new JsonArray();
        // The stored order goes through Gson into AllOrderBean.DataBean, the type the after-sale
        // list holds, so the detail screen gets the same shape of data as from that list.
        rows.add(stored);
        List<AllOrderBean.DataBean> list = new Gson().fromJson(rows, new TypeToken<ArrayList<AllOrderBean.DataBean>>() { }.getType());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RefundDetailActivity.class);
        intent.putExtra("orderNumber", order.get("orderNumber").getAsString());
        // The cast picks the Serializable overload of putExtra; the Gson TypeToken makes the list
        // an ArrayList.
        intent.putExtra("list", (Serializable) list);
        RefundDetailActivity afterSale = Robolectric.buildActivity(RefundDetailActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> text(afterSale, R.id.tv_tv4).startsWith("退款编号：TK"));
        assertEquals("退款成功", text(afterSale, R.id.tv_text));
        // The shown price is the order's totalPrices passed through AmountUtils.changeF2YI with a
        // ￥ prefix.
        assertEquals("￥" + cn.miveren.yhh.util.AmountUtils.changeF2YI(Integer.parseInt(order.get("totalPrices").getAsString())),
                text(afterSale, R.id.tv_price_1));
    }

    @Test
    public void refusedRefundShowsTheFailureAndAllowsANewApplication() throws Exception {
        JsonObject order = Refunds.placed("id", "1", 2, "2");
        Refunds.apply(order, "1");
        // The shop refuses with a reason before the progress screen is opened, so the first load
        // already shows the failure.
        Refunds.review(order, "0", "商品已使用");
        TuiKuanActivity activity = open(TuiKuanActivity.class, order).get();
        waitForText(activity, R.id.tv_refund_status, "退款失败");
        assertEquals("卖家不同意您的退款", text(activity, R.id.tv_agree));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_tui).getVisibility());
        // A refused refund stores returnStatus 2.
        assertEquals("2", Refunds.stored(order.get("orderNumber").getAsString()).get("returnStatus").getAsString());
        // the refund detail opened after the failure countdown shows the status it is given
        TuiKuanDetailActivity detail = Robolectric.buildActivity(TuiKuanDetailActivity.class,
                new Intent().putExtra("returnStatus", "2")).setup().get();
        // This detail screen is opened with only a returnStatus extra and shows the text for
        // status "2".
        assertEquals("退款失败", text(detail, R.id.tv_agree));
        TestSupport.requestsAnswered();

        // the shop can't answer twice; the buyer may apply again
        assertEquals("102", Refunds.review(order, "1", "").get("code").getAsString());
        // A new application gives code "0" and puts returnStatus back to 5, the waiting state.
        assertEquals("0", Refunds.apply(order, "1").get("code").getAsString());
        assertEquals("5", Refunds.stored(order.get("orderNumber").getAsString()).get("returnStatus").getAsString());
    }

    @Test
    public void returnGoesFromConsentThroughTheExpressToTheRefund() throws Exception {
        JsonObject order = Refunds.placed("id", "1", 2, "3");
        Refunds.apply(order, "2");
        // Return flow: apply with refundType "2", then the shop agrees to the return itself.
        Refunds.review(order, "1", "");
        ActivityController<TuiHuoActivity> progress = open(TuiHuoActivity.class, order);
        TuiHuoActivity activity = progress.get();
        waitForText(activity, R.id.tv_agree, "卖家同意您的退货");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_2).getVisibility());
        // The seller name comes from the order's shop, S0001, in the server's data.
        assertEquals("卖家姓名：老街面馆", text(activity, R.id.tv_1));
        activity.findViewById(R.id.tv_5).performClick();
        // tv_5 leads to the express number screen; the intent is only checked here, not built.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OddNumbersActivity.class.getName(), next.getComponent().getClassName());

        JsonObject express = new JsonObject();
        express.addProperty("orderNumber", order.get("orderNumber").getAsString());
        express.addProperty("logisticsNum", "SF1001");
        // The express number is posted straight to the server, skipping OddNumbersActivity, which
        // has its own tests.
        Refunds.post("shop/updateExpress", express);
        // The second agreement is the shop accepting the returned goods, which completes the
        // return.
        Refunds.review(order, "1", "");
        progress.pause().resume();
        waitForText(activity, R.id.tv_tuihuo_status, "退货成功");
        assertEquals("SF1001", text(activity, R.id.tv_number));
        // A completed return stores returnStatus 3.
        assertEquals("3", Refunds.stored(order.get("orderNumber").getAsString()).get("returnStatus").getAsString());

        TuiHuoDetailActivity detail = open(TuiHuoDetailActivity.class, order).get();
        // The return detail screen shows the money side of the finished return as a refund
        // success.
        waitForText(detail, R.id.tv_agree, "退款成功");
    }

    @Test
    public void returnedGoodsRefusedShowTheShopsReason() throws Exception {
        JsonObject order = Refunds.placed("id", "1", 2, "3");
        Refunds.apply(order, "2");
        Refunds.review(order, "1", "");
        JsonObject express = new JsonObject();
        express.addProperty("orderNumber", order.get("orderNumber").getAsString());
        express.addProperty("logisticsNum", "SF1002");
        // Express sent, then the shop refuses the goods with a reason in the next review.
        Refunds.post("shop/updateExpress", express);
        Refunds.review(order, "0", "商品已损坏");
        TuiHuoActivity activity = open(TuiHuoActivity.class, order).get();
        waitForText(activity, R.id.tv_tuihuo_status, "卖家拒绝退款");
        assertEquals("商品已损坏", text(activity, R.id.tv_reject_reason));
        // Goods refused after the express stores returnStatus 4, and the screen shows the shop's
        // own reason.
        assertEquals("4", Refunds.stored(order.get("orderNumber").getAsString()).get("returnStatus").getAsString());
    }

    @Test
    public void examineResultListsReasonsAndOpensTheProgress() {
        // Built without extras; the reason list and the progress link do not need an order.
        ExamineResultActivity activity = Robolectric.buildActivity(ExamineResultActivity.class).setup().get();
        RecyclerView reasons = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // The adapter holds five reasons.
        assertEquals(5, reasons.getAdapter().getItemCount());
        activity.findViewById(R.id.rl_logistics_detail).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RefundProgressActivity.class.getName(), next.getComponent().getClassName());

        RefundProgressActivity steps = Robolectric.buildActivity(RefundProgressActivity.class, next).setup().get();
        RecyclerView rows = (RecyclerView) steps.findViewById(R.id.traceRv);
        // A child count above zero means the progress rows were laid out, not only placed in an
        // adapter.
        assertTrue(rows.getChildCount() > 0);
    }
}
