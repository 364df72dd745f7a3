/*
 * Checks TransactionSuccessActivity opened without extras or a prepared server. Each link is
 * clicked in turn and the intent it starts is consumed with getNextStartedActivity, so each check
 * reads that click's own intent. Confirming receipt swaps the confirm area for the success area,
 * and the evaluate link becomes reachable from there.
 */
package cn.miveren.yhh.refund;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.my.LogisticsQueryActivity;
import cn.miveren.yhh.activity.my.ShopEvaluateActivity;
import cn.miveren.yhh.activity.my.refundorder.RefundActivity;
import cn.miveren.yhh.activity.my.refundorder.TransactionSuccessActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A received order: its refund and logistics links, confirming receipt and the evaluate link. */
@RunWith(RobolectricTestRunner.class)
public class TransactionSuccessTest {

    @Test
    public void confirmReceiptThenEvaluate() {
        TransactionSuccessActivity activity = Robolectric.buildActivity(TransactionSuccessActivity.class).setup().get();
        // The refund link starts RefundActivity; its intent is read and consumed at once so the
        // next link's intent is the next one checked.
        activity.findViewById(R.id.btn_apply_refund).performClick();
        assertEquals(RefundActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.rl_logistics).performClick();
        assertEquals(LogisticsQueryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.btn_confirm_receive).performClick();
        // Confirming is local to the screen: it shows rl_success and hides rl_confirm_extand with
        // no request awaited.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_success).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_confirm_extand).getVisibility());
        activity.findViewById(R.id.btn_evaluate).performClick();
        assertEquals(ShopEvaluateActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // ShopEvaluateActivity is also built without extras, checking that it sets up with none.
        Robolectric.buildActivity(ShopEvaluateActivity.class).setup();
    }
}
