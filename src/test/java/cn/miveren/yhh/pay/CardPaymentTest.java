/*
 * Pays with the bound card on PayInfoActivity2: buy() opens the screen with a name and price,
 * clicks confirm, accepts the dialog and types the pay password, after which the server's paid
 * flag decides which toast appears. setUp stores the card's preferences before any screen is
 * built, and tearDown destroys the screen that buy() left in the field.
 */
package cn.miveren.yhh.pay;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.miveren.yhh.R;
import cn.miveren.yhh.TestSupport;
import cn.miveren.yhh.activity.PayInfoActivity2;
import cn.miveren.yhh.util.PrefUtils;
import stub.server.ShopServer;

import static org.junit.Assert.assertEquals;

/** Buying with the bound card: PayInfoActivity2 starts the payment (token/consume) and asks how it went (token/query). */
@RunWith(RobolectricTestRunner.class)
public class CardPaymentTest {

    /**
     * Set only by buy(); tearDown calls it unchecked, so every test here must call buy().
     */
    private ActivityController<PayInfoActivity2> screen;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
        TestSupport.loggedIn();
        // LoginActivity keeps the first bound card
        Context context = RuntimeEnvironment.getApplication();
        // Both card values are in preferences before the screen is built, so the screen finds a
        // bound card when it starts.
        PrefUtils.putString(context, "binNum", "6222021234567890123");
        PrefUtils.putString(context, "acpToken", "6235010000000001");
    }

    /** Closes the screen, so it stops taking the SMS codes that later tests post on EventBus. */
    @After
    public void tearDown() {
        screen.pause().stop().destroy();
    }

    @Test
    public void aPaidPurchaseSaysSo() {
        // With the flag set the server reports the payment as paid; the next test leaves it unset
        // and expects 支付失败 instead.
        ShopServer.setPaid(true);
        buy();
        // The button still reads 确认支付 once the password is typed.
        assertEquals("确认支付", ((TextView) screen.get().findViewById(R.id.btn_confirm_pay)).getText().toString());
        TestSupport.waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anUnpaidPurchaseSaysItFailed() {
        buy();
        TestSupport.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    private void buy() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayInfoActivity2.class)
                .putExtra("shoppingName", "会员").putExtra("shoppingPrice", "￥12.00");
        screen = Robolectric.buildActivity(PayInfoActivity2.class, intent).setup();
        PayInfoActivity2 pay = screen.get();
        pay.findViewById(R.id.btn_confirm_pay).performClick();
        Keypad.confirm();
        Keypad.type("123456");
    }
}
