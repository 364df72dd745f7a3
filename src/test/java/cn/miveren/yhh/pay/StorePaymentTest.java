/*
 * Pays a store by amount: priceOrder opens InputMoneyActivity on the store's scanned code, types
 * an amount and takes the PayInfoActivity intent it starts, then payWith opens that screen, waits
 * for the card, confirms and types the password. The server's paid flag and the password decide
 * whether a record appears in pay/listRecord, which the tests check after each attempt. setUp
 * stores the card's bin before any screen is built.
 */
package cn.miveren.yhh.pay;

import android.app.Activity;
import android.content.Intent;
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
import cn.miveren.yhh.activity.MainScavengingStateActivity;
import cn.miveren.yhh.activity.PayInfoActivity;
import cn.miveren.yhh.activity.home.InputMoneyActivity;
import cn.miveren.yhh.bean.OrderInfoBean;
import cn.miveren.yhh.util.PrefUtils;
import stub.server.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Pay a store by amount: InputMoneyActivity prices the scanned store's payment, PayInfoActivity pays it. */
@RunWith(RobolectricTestRunner.class)
public class StorePaymentTest {

    /**
     * The scanned store code passed as rawResult; it names the store the server prices for.
     */
    private static final String STORE_QR = "https://qr.pay.example/S0001";
    /**
     * Stored as binNum; its last four digits are what the pay screen shows as 尾号(0123).
     */
    private static final String CARD = "6222021234567890123";

    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
        TestSupport.loggedIn();
        // LoginActivity keeps the first bound card's bin
        PrefUtils.putString(RuntimeEnvironment.getApplication(), "binNum", CARD);
    }

    @Test
    public void aTypedAmountIsPricedAndPaidWhenBillingSaysPaid() throws Exception {
        ShopServer.setPaid(true);
        Intent order = priceOrder("19.99");
        OrderInfoBean.DataBean info = (OrderInfoBean.DataBean) order.getSerializableExtra("infoBean");
        // 19.99 typed comes back as 1999, a factor of 100, compared with no tolerance.
        assertEquals(1999, info.getAmount(), 0);
        assertEquals("老街面馆", info.getMchntNm());

        PayInfoActivity pay = payWith(order, "123456");
        TestSupport.waitFor(() -> "支付成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MainScavengingStateActivity.class.getName(),
                shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        JsonObject records = records();
        // Code "0" with one record once the payment succeeded; the record keeps the typed 19.99
        // and the store's name.
        assertEquals("0", records.get("code").getAsString());
        JsonObject record = records.getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(19.99, record.get("amount").getAsDouble(), 1e-9);
        assertEquals("老街面馆", record.get("mchntName").getAsString());
    }

    @Test
    public void unpaidBillingShowsPaymentFailedAndRecordsNothing() throws Exception {
        PayInfoActivity pay = payWith(priceOrder("8"), "123456");
        TestSupport.waitFor(() -> "支付失败!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(pay).getNextStartedActivity());
        // Code "101" here means no record was made for the failed payment.
        assertEquals("101", records().get("code").getAsString());
    }

    @Test
    public void aWrongPayPasswordIsRefusedOnTheKeypadBeforeAnyRequest() throws Exception {
        ShopServer.setPaid(true);
        payWith(priceOrder("8"), "654321");
        // The keypad itself shows 密码输入错误, and records stay at "101", so no payment request went
        // out.
        TestSupport.waitFor(() -> Keypad.view("密码输入错误") != null);
        assertEquals("101", records().get("code").getAsString());
    }

    /** Types the amount on the input screen of the scanned store's code; returns the PayInfoActivity intent it starts. */
    private static Intent priceOrder(String amount) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InputMoneyActivity.class).putExtra("rawResult", STORE_QR);
        Activity input = Robolectric.buildActivity(InputMoneyActivity.class, intent).setup().get();
        ((TextView) input.findViewById(R.id.et_at_trad_money)).setText(amount);
        input.findViewById(R.id.btn_next).performClick();
        // The input screen finishes after starting the next one, so waiting for that guarantees
        // the intent is there to read.
        TestSupport.waitFor(input::isFinishing);
        Intent next = shadowOf(input).getNextStartedActivity();
        assertEquals(PayInfoActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Opens the order screen, waits for its card, confirms and types the password on the keypad. */
    private static PayInfoActivity payWith(Intent order, String password) {
        PayInfoActivity pay = Robolectric.buildActivity(PayInfoActivity.class, order).setup().get();
        TextView cardTail = pay.findViewById(R.id.tv_bank_num);
        // The card loads asynchronously; confirming before its tail shows would pay without a
        // card.
        TestSupport.waitFor(() -> "尾号(0123)".equals(cardTail.getText().toString()));
        pay.findViewById(R.id.btn_confirm_pay).performClick();
        Keypad.confirm();
        Keypad.type(password);
        return pay;
    }

    /** The user's payment records as the server lists them (pay/listRecord). */
    private static JsonObject records() throws Exception {
        // Posts an empty body; the server lists the records of the logged-in user.
        return TestSupport.post("pay/listRecord", "{}");
    }
}
