/*
 * Tests the screen where a buyer sends the express number of a return. Each test places a status
 * "3" order and applies for a return (refundType "2") through Refunds.apply. Only the success case
 * also has the shop agree with Refunds.review before OddNumbersActivity opens with the order
 * number. The success case reads back what the server stored. The other case walks the refusals in
 * order: an empty number is caught on the screen, then the server refuses while consent is
 * missing, then an empty token sends the user to login.
 */
package cn.miveren.yhh.refund;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import cn.miveren.yhh.activity.LoginActivity;
import cn.miveren.yhh.activity.my.refundorder.OddNumbersActivity;
import cn.miveren.yhh.util.PrefUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Sending the express number of a return the shop agreed to. */
@RunWith(RobolectricTestRunner.class)
public class OddNumbersTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test so every order and login state in the test comes from a known
        // start.
        TestSupport.freshServer();
        TestSupport.loggedIn();
    }

    /**
     * The order number is the only extra the screen receives; everything else it shows or sends is
     * loaded or typed.
     */
    private static OddNumbersActivity open(JsonObject order) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OddNumbersActivity.class);
        intent.putExtra("orderNumber", order.get("orderNumber").getAsString());
        return Robolectric.buildActivity(OddNumbersActivity.class, intent).setup().get();
    }

    @Test
    public void sendsTheNumberAndCompany() throws Exception {
        JsonObject order = Refunds.placed("id", "1", 2, "3");
        // refundType "2" is a return application, the same value RefundActivity sends for a
        // return.
        Refunds.apply(order, "2");
        // agree "1" with no reason: the shop consents to the return, which the screen's request
        // needs.
        Refunds.review(order, "1", "");
        OddNumbersActivity activity = open(order);
        // layout_icon opens the company chooser as a popup. The test reads that popup from the
        // application's shadow because it is not part of the activity's views.
        activity.findViewById(R.id.layout_icon).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView()).performItemClick(null, 1, 1);
        // Picking position 1 shows its display name on the screen.
        assertEquals("中通快递", ((TextView) activity.findViewById(R.id.chooseText)).getText().toString());
        ((EditText) activity.findViewById(R.id.tv_odd_numbers)).setText("ZT123456789");
        activity.findViewById(R.id.btn_next).performClick();
        TestSupport.waitFor(activity::isFinishing);

        JsonObject body = new JsonObject();
        body.addProperty("orderNumber", order.get("orderNumber").getAsString());
        JsonObject sent = Refunds.post("shop/refund", body).getAsJsonObject("data").getAsJsonObject("buyerDeli");
        assertEquals("ZT123456789", sent.get("logisticsNum").getAsString());
        // The request carries the company's code ("zhongtong") rather than the display name picked
        // above.
        assertEquals("zhongtong", sent.get("expressWay").getAsString());
        // Storing the express number moves the return to returnStatus 7.
        assertEquals("7", Refunds.stored(order.get("orderNumber").getAsString()).get("returnStatus").getAsString());
    }

    @Test
    public void needsLoginNumberAndTheShopsConsent() throws Exception {
        JsonObject order = Refunds.placed("id", "1", 2, "3");
        Refunds.apply(order, "2");
        OddNumbersActivity activity = open(order);
        // The number field is still empty here, so the click is rejected locally.
        activity.findViewById(R.id.btn_next).performClick();
        assertEquals("请填写订单号", ShadowToast.getTextOfLatestToast());

        // the shop hasn't answered the return yet
        ((EditText) activity.findViewById(R.id.tv_odd_numbers)).setText("SF1001");
        activity.findViewById(R.id.btn_next).performClick();
        // The server refuses because the shop never reviewed the return; the screen stays open.
        TestSupport.waitFor(() -> "卖家尚未同意退货".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        // Blanking the stored token makes the next click fail the login check before any request.
        PrefUtils.putString(RuntimeEnvironment.getApplication(), "myToken", "");
        activity.findViewById(R.id.btn_next).performClick();
        assertEquals("暂未登陆或登录失败，请重新登录", ShadowToast.getTextOfLatestToast());
        // Besides the toast, the failed login check starts LoginActivity.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
