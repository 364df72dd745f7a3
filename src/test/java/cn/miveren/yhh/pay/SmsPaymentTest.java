/*
 * Pays an unpaid order with the card and an SMS code: askForCode opens NoPayActivity, clicks the
 * pay button in its list footer, waits for GoPayFragment's dialog, confirms and types the pay
 * password, then reads the code the server sent to the user's phone. enterCode types a code into
 * the dialog's IdentifyingCodeView, and the server's paid flag together with the code decides the
 * toast. tearDown destroys the screen each test built so its fragment stops taking codes.
 */
package cn.miveren.yhh.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import cn.miveren.yhh.R;
import cn.miveren.yhh.TestSupport;
import cn.miveren.yhh.activity.classification.NoPayActivity;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.view.IdentifyingCodeView;
import stub.server.ShopServer;

/**
 * Paying an unpaid order with the card and an SMS code: NoPayActivity's pay button opens
 * GoPayFragment, the pay password asks for a code (token/sms), the code pays (token/consumesms).
 */
@RunWith(RobolectricTestRunner.class)
public class SmsPaymentTest {

    /**
     * Set by askForCode; every test must call it so tearDown has a screen to destroy.
     */
    private ActivityController<NoPayActivity> screen;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
        TestSupport.loggedIn();
        // The card's bin is stored before the screen is built, so the payment uses a bound card.
        PrefUtils.putString(RuntimeEnvironment.getApplication(), "binNum", "6222021234567890123");
    }

    /** Closes the screen, so its GoPayFragment stops taking the codes that later tests post on EventBus. */
    @After
    public void tearDown() {
        screen.pause().stop().destroy();
    }

    @Test
    public void theSmsCodeConfirmsAPaidPayment() {
        ShopServer.setPaid(true);
        enterCode(askForCode());
        TestSupport.waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aWrongSmsCodeFailsThePayment() {
        ShopServer.setPaid(true);
        String code = askForCode();
        // Picks a code that cannot match the one sent: 111111 if the server sent 000000, otherwise
        // 000000.
        enterCode(code.equals("000000") ? "111111" : "000000");
        TestSupport.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Pay button, confirm, pay password; returns the code the server sent. */
    private String askForCode() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoPayActivity.class)
                .putExtra("orderList", new ArrayList<>());
        screen = Robolectric.buildActivity(NoPayActivity.class, intent).setup();
        Activity order = screen.get();
        findPayButton(order).performClick();
        // The fragment is added asynchronously, so the test waits for it before asking for its
        // dialog.
        TestSupport.waitFor(() -> ((FragmentActivity) order).getSupportFragmentManager().findFragmentByTag("GoPayFragment") != null);
        Dialog pay = ((DialogFragment) ((FragmentActivity) order).getSupportFragmentManager().findFragmentByTag("GoPayFragment")).getDialog();
        pay.findViewById(R.id.btn_confirm_pay).performClick();
        Keypad.confirm();
        Keypad.type("123456");
        // This toast shows once the server has issued a code, so lastSmsCode has a code to return.
        TestSupport.waitFor(() -> "请输入验证码确认".equals(ShadowToast.getTextOfLatestToast()));
        return ShopServer.lastSmsCode(TestSupport.PHONE);
    }

    private static View findPayButton(Activity order) {
        ListView list = order.findViewById(R.id.lv_list);
        ListAdapter adapter = list.getAdapter();
        // The pay button is in the last row the adapter returns; getView with a null convertView
        // builds that row.
        View footer = adapter.getView(adapter.getCount() - 1, null, list);
        return footer.findViewById(R.id.btn_pay);
    }

    private static void enterCode(String code) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        IdentifyingCodeView icv = dialog.findViewById(R.id.icv);
        // The whole code is set into each EditText child of IdentifyingCodeView; the view is
        // expected to take the full code from that text.
        for (int i = 0; i < icv.getChildCount(); i++) {
            if (icv.getChildAt(i) instanceof EditText) {
                ((EditText) icv.getChildAt(i)).setText(code);
            }
        }
    }
}
