/*
 * Robolectric tests of buying a sample shop from FoodDetail2, with a logged-in user and a card
 * number stored under binNum. buy() opens the page with the shop's extras and confirms the
 * fragment dialog. It then types the SMS code that the server recorded for TestSupport.PHONE into
 * the verification dialog and taps 1 to 6 on the pay-password keypad dialog. find() and findText()
 * search a dialog's view tree by type or by label, because these fields are not looked up by id.
 * With ShopServer.setPaid(true) the success toast follows; without it the failure toast follows.
 */
package cn.miveren.yhh.food;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.miveren.yhh.R;
import cn.miveren.yhh.TestSupport;
import cn.miveren.yhh.activity.FoodDetail2;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.view.VerificationCodeDialog;
import stub.server.ShopServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FoodPaymentTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
        TestSupport.loggedIn();
        // The card number is stored before the page opens, so the payment flow has a card to use.
        PrefUtils.putString(RuntimeEnvironment.getApplication(), "binNum", "6222021234567890123");
    }

    @Test
    public void aShopIsBoughtWithTheSmsCodeAndThePayPassword() {
        ShopServer.setPaid(true);
        buy();
        TestSupport.waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void unpaidBillingShowsPaymentFailed() {
        buy();
        TestSupport.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Buys the first sample shop: confirm, type the SMS code token/sms sent, then the pay password. */
    private static void buy() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FoodDetail2.class);
        intent.putExtra("image", R.mipmap.test_icon_1);
        intent.putExtra("name", "测试店铺一");
        intent.putExtra("eachother", "￥60/人");
        intent.putExtra("price", "0.01");
        FoodDetail2 activity = Robolectric.buildActivity(FoodDetail2.class, intent).setup().get();

        activity.findViewById(R.id.ll_buy).performClick();
        // Running the main looper lets the confirm fragment be added before the loop searches for
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        // The confirm dialog is a framework Fragment. The left button is clicked on whichever
        // fragment's view contains one.
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (f.getView() != null && f.getView().findViewById(R.id.dialog_common_left) != null) {
                f.getView().findViewById(R.id.dialog_common_left).performClick();
            }
        }
        // The code dialog only opens after the SMS request is answered, so wait until both the
        // stored code and the dialog exist.
        TestSupport.waitFor(() -> ShopServer.lastSmsCode(TestSupport.PHONE) != null
                && ShadowDialog.getLatestDialog() instanceof VerificationCodeDialog);
        View codeDialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        EditText code = find(codeDialog, EditText.class);
        assertNotNull(code);
        // Entering the code alone moves the flow on to the keypad; no further tap is made.
        code.setText(ShopServer.lastSmsCode(TestSupport.PHONE));

        // The keypad is found as a newer latest dialog that has a view labelled "1". Comparing
        // against codeDialog skips the old code dialog.
        TestSupport.waitFor(() -> findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "1") != null
                && ShadowDialog.getLatestDialog().getWindow().getDecorView() != codeDialog);
        View keypad = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Each password digit is a Button, found by its label and tapped in order.
        for (char c : "123456".toCharArray()) {
            View key = findText(keypad, String.valueOf(c));
            assertTrue(key instanceof Button);
            key.performClick();
        }
    }

    /**
     * Depth-first search: returns the view itself if it is of the type, otherwise the first match
     * among its descendants in child order, or null if there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The same walk as find(), matching a TextView whose text equals the label. Buttons are
     * TextViews, so keypad keys are found this way.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
