/*
 * Pays an order placed in setUp through PayActivity: the confirm button opens the keypad, the
 * typed password pays through shop/payIndent, and status() reads the order's stored status back
 * from ShopServer.orders(). Success must start PaySuccessStatusActivity and move the status to
 * "1"; a wrong password or unpaid billing must toast the failure and leave it at "0"; the
 * forgot-password link must open N_ForgetPayPwd. A fresh server and order per test keep number
 * valid for the current server.
 */
package cn.miveren.yhh.pay;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.miveren.yhh.R;
import cn.miveren.yhh.TestSupport;
import cn.miveren.yhh.activity.PaySuccessStatusActivity;
import cn.miveren.yhh.activity.home.PayActivity;
import cn.miveren.yhh.activity.login.N_ForgetPayPwd;
import cn.miveren.yhh.activity.my.OrderListActivity;
import stub.server.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Pay an order: PayActivity takes the pay password on the keypad and pays through shop/payIndent. */
@RunWith(RobolectricTestRunner.class)
public class OrderPaymentTest {

    /**
     * Number of the order placed in setUp; openPay sends it and status() looks it up.
     */
    private String number;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
        TestSupport.loggedIn();
        number = placeOrder();
    }

    @Test
    public void aPaidOrderWaitsForDeliveryAndTheSuccessScreenOpens() {
        ShopServer.setPaid(true);
        Activity pay = typePassword(openPay(), "123456");
        // Payment answers asynchronously, so the test polls until the next activity has been
        // started before taking it.
        TestSupport.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals(PaySuccessStatusActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", status());

        // The success screen is built from the exact intent PayActivity sent, so its price comes
        // from that intent's extras.
        Activity success = Robolectric.buildActivity(PaySuccessStatusActivity.class, next).setup().get();
        // The 24.00 given as payPrice in openPay.
        assertEquals("实付：￥24.00", ((TextView) success.findViewById(R.id.tv_price)).getText().toString());
        success.findViewById(R.id.tv_look_order).performClick();
        assertEquals(OrderListActivity.class.getName(),
                shadowOf(success).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordOrUnpaidBillingShowsTheServersMessageAndTheOrderStillWaits() {
        ShopServer.setPaid(true);
        // The same screen is reused for the second attempt below.
        Activity pay = typePassword(openPay(), "654321");
        TestSupport.waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", status());

        // Right password this time, but the server reports billing as unpaid.
        ShopServer.setPaid(false);
        typePassword(pay, "123456");
        TestSupport.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // Neither failure started a screen.
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertEquals("0", status());
    }

    @Test
    public void forgotPayPasswordOpensItsScreen() {
        Activity pay = openPay();
        pay.findViewById(R.id.btn_confirm_pay).performClick();
        // Keypad.view waits until the password keypad shows, then finds its 忘记密码？ link by text.
        Keypad.view("忘记密码？").performClick();
        assertEquals(N_ForgetPayPwd.class.getName(),
                shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    private Activity openPay() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("orderNumbers", number).putExtra("payPrice", "24.00").putExtra("order_flag", "1");
        return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }

    private static Activity typePassword(Activity pay, String password) {
        pay.findViewById(R.id.btn_confirm_pay).performClick();
        Keypad.type(password);
        return pay;
    }

    /** Two of product 1 at 老街面馆, ordered through shop/addIndent as order confirmation does. */
    private static String placeOrder() throws Exception {
        return TestSupport.placeOrder("id", "1", 2);
    }

    /**
     * Returns null when no stored order has this number.
     */
    private String status() {
        for (JsonElement order : JsonParser.parseString(ShopServer.orders()).getAsJsonArray()) {
            if (order.getAsJsonObject().get("orderNumber").getAsString().equals(number)) {
                return order.getAsJsonObject().get("orderStatus").getAsString();
            }
        }
        return null;
    }
}
