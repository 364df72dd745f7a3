/*
 * Places orders on the test server with a given status, opens CancelDialogActivity on an order's
 * uiId, and checks both the screen and the stored order. Around the confirm, the test instance
 * registers itself on EventBus, so onEvent captures the CancelOrderSuccess the screen posts. The
 * unregister sits in finally, so a failed wait never leaves the test registered.
 */
package cn.miveren.yhh.orders;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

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
import cn.miveren.yhh.activity.classification.CancelDialogActivity;
import cn.miveren.yhh.eventbus.CancelOrderSuccess;
import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Cancelling an order that waits for payment, with a reason picked from the list. */
@RunWith(RobolectricTestRunner.class)
public class CancelOrderTest {

    /**
     * The last cancel event received; it stays null until the screen posts one.
     */
    private CancelOrderSuccess posted;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
        TestSupport.loggedIn();
    }

    /**
     * greenrobot EventBus of this package finds handlers by the onEvent name on public methods, so
     * the name and visibility must stay as they are.
     */
    public void onEvent(CancelOrderSuccess event) {
        posted = event;
    }

    private static CancelDialogActivity open(JsonObject order) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CancelDialogActivity.class);
        // Only the order's uiId is passed; the screen works from that.
        intent.putExtra("uiId", order.get("uiId").getAsString());
        return Robolectric.buildActivity(CancelDialogActivity.class, intent).setup().get();
    }

    @Test
    public void cancelsWithTheChosenReason() throws Exception {
        JsonObject order = Orders.placed("0");
        CancelDialogActivity activity = open(order);
        ListView reasons = (ListView) activity.findViewById(R.id.lv_list);
        EventBus.getDefault().register(this);
        try {
            // Picks the third reason (position 2) with a null view; the stored cancelOpinion must
            // then be that reason's text.
            reasons.performItemClick(null, 2, 2);
            activity.findViewById(R.id.tv_confirm).performClick();
            // The screen finishes only after confirming, so waiting on isFinishing waits for the
            // cancel to complete.
            TestSupport.waitFor(activity::isFinishing);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals("取消成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("1", posted.getCancelOrderFlag());
        JsonObject stored = Orders.stored(order.get("orderNumber").getAsString());
        // After the cancel the stored status moves from "0" to "4".
        assertEquals("4", stored.get("orderStatus").getAsString());
        assertEquals("卖家缺货", stored.get("cancelOpinion").getAsString());
    }

    @Test
    public void needsAReasonAndAnOrderWaitingForPayment() throws Exception {
        JsonObject order = Orders.placed("0");
        CancelDialogActivity activity = open(order);
        // Confirming with no reason picked is refused: a toast shows, the screen stays open, and
        // the stored status stays "0".
        activity.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请选择取消理由!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals("0", Orders.stored(order.get("orderNumber").getAsString()).get("orderStatus").getAsString());

        // a shipped order can't be cancelled: the server answers "102" and the list stays open
        JsonObject shipped = Orders.placed("2");
        CancelDialogActivity second = open(shipped);
        ListView reasons = (ListView) second.findViewById(R.id.lv_list);
        reasons.performItemClick(null, 0, 0);
        // Row 0 must hold reason text, so the pick below is a real reason and the refusal comes
        // from the order's status.
        assertTrue(((TextView) reasons.getChildAt(0).findViewById(R.id.tv_reason)).getText().length() > 0);
        second.findViewById(R.id.tv_confirm).performClick();
        Orders.answered();
        assertFalse(second.isFinishing());
        assertEquals("2", Orders.stored(shipped.get("orderNumber").getAsString()).get("orderStatus").getAsString());
    }
}
