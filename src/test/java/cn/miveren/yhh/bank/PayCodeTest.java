/*
 * Drives the pay-code flow in Robolectric with native graphics, so the bar code and QR images the
 * app draws hold real pixels that decode() reads back with ZXing. Each test begins with reset
 * server data and a logged-in session. openPayCode walks from the store code screen to
 * CreateCodeActivity, and chooseCard swaps the card and waits until the QR image carries a new
 * code. Server.shopScans then charges that code as shop S0001. ShopServer.setPaid decides whether
 * the charge counts as paid, which decides whether the screen opens the payment result.
 */
package cn.miveren.yhh.bank;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.miveren.yhh.R;
import cn.miveren.yhh.TestSupport;
import cn.miveren.yhh.activity.BankCardListActivity;
import cn.miveren.yhh.activity.CreateCodeActivity;
import cn.miveren.yhh.activity.LoginActivity;
import cn.miveren.yhh.activity.ScavengingStateActivity;
import cn.miveren.yhh.activity.classification.SelectBankCardActivity;
import cn.miveren.yhh.activity.home.BarCodeActivity;
import cn.miveren.yhh.activity.home.ShowBarCodeActivity;
import cn.miveren.yhh.util.PrefUtils;
import stub.server.ShopServer;

import static cn.miveren.yhh.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pay code: the code shows as bar code and QR code, a card is chosen, a shop scans it and the payment shows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayCodeTest {

    @Before
    public void setUp() throws Exception {
        // The reset comes first so the login that follows lands in fresh data rather than in what
        // an earlier test left behind.
        TestSupport.freshServer();
        TestSupport.loggedIn();
    }

    @Test
    public void aShopScanningTheCodeOfTheChosenCardShowsThePayment() throws Exception {
        CreateCodeActivity screen = openPayCode().get();
        TextView card = screen.findViewById(R.id.tv_card_name);
        // The card name only fills in after a request, so the test waits for the bank name first.
        // The binNum 6222021234567890123 from openPayCode then shows as its first six digits, the
        // mask and its last four, 0123.
        waitFor(() -> card.getText().toString().startsWith("中国工商银行"));
        assertEquals("中国工商银行(622202**    ****    0123)", card.getText().toString());

        // Row 1 is the card ending 7890, and the bar code image must carry the same new code as
        // the QR image that chooseCard decoded.
        String code = chooseCard(screen, 1);
        assertEquals(code, decode(screen, R.id.iv_bar_code));
        assertEquals("招商银行(622588**    ****    7890)", card.getText().toString());

        // The scan must be accepted before the charge is marked paid. The screen then opens the
        // result by itself, which the wait below catches.
        assertEquals("0", Server.shopScans(code, "1250").get("code").getAsString());
        ShopServer.setPaid(true);
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(ScavengingStateActivity.class.getName(), opened.getComponent().getClassName());
        ScavengingStateActivity result = Robolectric.buildActivity(ScavengingStateActivity.class, opened).setup().get();
        // 1250 fen shows as ￥12.50, and the shop name is that of S0001, the shop Server.shopScans
        // charges as.
        assertEquals("￥12.50", text(result, R.id.tv_money));
        assertEquals("老街面馆", text(result, R.id.tv_name));
        assertEquals("被扫", text(result, R.id.tv_scan));
        assertEquals("622588**    ****    7890", text(result, R.id.tv_bank_num));
        // The stored record keeps the chosen card's full number, not the masked form the screen
        // shows.
        assertEquals("6225881234567890",
                Server.post("pay/listRecord").getAsJsonArray("data").get(0).getAsJsonObject().get("bankcardBin").getAsString());
    }

    @Test
    public void anUnpaidChargeOpensNothingAndRecordsNothing() throws Exception {
        CreateCodeActivity screen = openPayCode().get();
        String code = chooseCard(screen, 0);

        Server.shopScans(code, "800");
        // This test never calls setPaid(true), so the charge stays unpaid. Letting 13 seconds of
        // the main clock pass gives the screen time to react before the test asserts that nothing
        // opened.
        long polled = SystemClock.uptimeMillis() + 13000;
        waitFor(() -> SystemClock.uptimeMillis() > polled);
        assertNull(shadowOf(screen).getNextStartedActivity());
        // The answers for this code and for the record list are checked against fixed codes,
        // confirming the unpaid charge left no payment behind.
        assertEquals("103", Server.post("pay/swap", "qrCode", code).get("code").getAsString());
        assertEquals("101", Server.post("pay/listRecord").get("code").getAsString());
    }

    @Test
    public void aPaymentAfterTheUserLeftTheCodeOpensNothing() throws Exception {
        ActivityController<CreateCodeActivity> controller = openPayCode();
        String code = chooseCard(controller.get(), 0);
        // Pending requests are answered before the screen is destroyed, so the payment below comes
        // strictly after the user left.
        TestSupport.requestsAnswered();
        controller.pause().stop().destroy();

        // The charge is paid at once here, yet with the screen destroyed no result screen may
        // start.
        ShopServer.setPaid(true);
        Server.shopScans(code, "800");
        long polled = SystemClock.uptimeMillis() + 13000;
        waitFor(() -> SystemClock.uptimeMillis() > polled);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void aCodeNeedsALoginAndACardOfTheUsers() {
        ShowBarCodeActivity show = Robolectric.buildActivity(ShowBarCodeActivity.class).setup().get();
        // setUp only logged in, so no binNum is stored and the tap sends the user to bind a card.
        show.findViewById(R.id.btn_go_pay).performClick();
        assertEquals("您当前暂未绑卡，请先绑卡", ShadowToast.getTextOfLatestToast());
        assertEquals(BankCardListActivity.class.getName(), shadowOf(show).getNextStartedActivity().getComponent().getClassName());

        // a card the user no longer has: the server makes no code
        PrefUtils.putString(RuntimeEnvironment.getApplication(), "binNum", "6217001234567890");
        // The check of a stored card goes through the server, so the failure toast has to be
        // waited for.
        show.findViewById(R.id.btn_go_pay).performClick();
        waitFor(() -> "付款码生成失败!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(show).getNextStartedActivity());

        // With the token emptied, the tap goes to login even though a binNum is still stored, and
        // the toast shows without any wait.
        PrefUtils.putString(RuntimeEnvironment.getApplication(), "myToken", "");
        show.findViewById(R.id.btn_go_pay).performClick();
        assertEquals("暂未登陆或登录失败，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(show).getNextStartedActivity().getComponent().getClassName());
    }

    /** From a store's code screen to the pay code, made for the card login keeps ("binNum"). */
    private static ActivityController<CreateCodeActivity> openPayCode() {
        PrefUtils.putString(RuntimeEnvironment.getApplication(), "binNum", "6222021234567890123");
        BarCodeActivity store = Robolectric.buildActivity(BarCodeActivity.class).setup().get();
        store.findViewById(R.id.tv_shopping_code).performClick();
        ShowBarCodeActivity show = Robolectric.buildActivity(ShowBarCodeActivity.class,
                shadowOf(store).getNextStartedActivity()).setup().get();
        show.findViewById(R.id.btn_go_pay).performClick();
        // The code comes from a request, so CreateCodeActivity starts only once it is answered.
        // peek leaves the intent queued for the lines below.
        waitFor(() -> shadowOf(show).peekNextStartedActivity() != null);
        assertEquals("付款码生成成功!", ShadowToast.getTextOfLatestToast());
        Intent intent = shadowOf(show).getNextStartedActivity();
        assertEquals(CreateCodeActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<CreateCodeActivity> controller = Robolectric.buildActivity(CreateCodeActivity.class, intent).setup();
        CreateCodeActivity screen = controller.get();
        // The decoded QR text must equal the paymentCodeThing extra, while the text view shows
        // only its first four characters, a fixed mask and a label.
        String qrNo = decode(screen, R.id.iv_2_code);
        assertEquals(qrNo, intent.getStringExtra("paymentCodeThing"));
        assertEquals(qrNo.substring(0, 4) + "***************查看数字", text(screen, R.id.tv_code_num));
        return controller;
    }

    /** Picks the card at row in SelectBankCardActivity; answers the new code the screen then shows. */
    private static String chooseCard(CreateCodeActivity screen, int row) {
        String before = decode(screen, R.id.iv_2_code);
        screen.findViewById(R.id.rl_select_card).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(SelectBankCardActivity.class.getName(), opened.getComponent().getClassName());
        SelectBankCardActivity select = Robolectric.buildActivity(SelectBankCardActivity.class, opened).setup().get();
        ListView list = select.findViewById(R.id.lv_bank);
        // The card list is filled by a request, and the test expects exactly two cards in it.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        shadowOf(list).performItemClick(row);
        assertTrue(select.isFinishing());
        waitFor(() -> {
            String now = decode(screen, R.id.iv_2_code);
            // decode returns null while the image can't be read, so a missing code and an
            // unchanged code both keep the wait going.
            return now != null && !now.equals(before);
        });
        return decode(screen, R.id.iv_2_code);
    }

    private static String decode(Activity screen, int imageId) {
        // The cast expects the ImageView to hold a BitmapDrawable. getPixels copies width × height
        // ARGB values for the luminance source.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) screen.findViewById(imageId)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            // PURE_BARCODE tells ZXing the image holds the code alone. The same call reads both
            // the QR image and the bar code image.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                    Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        } catch (Exception e) {
            // Any failure becomes null, which the callers' waits treat as not ready yet.
            return null;
        }
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
