/*
 * Robolectric tests of using held vouchers: picking a count, showing the QR code, and the shop
 * redeeming it. Each test starts from a fresh server state with a logged-in user, opens screens
 * from the wallet rows or from hand-built intents, reads the drawn code with Vouchers.scan, and
 * redeems it through the merchant endpoint as a shop would. Results are then checked against both
 * the server's counts and the wallet after a pause and resume. One test checks the count rules,
 * and one checks that a code for more than is held is refused before anything is drawn.
 */
package cn.miveren.yhh.voucher;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.miveren.yhh.R;
import cn.miveren.yhh.TestSupport;
import cn.miveren.yhh.activity.home.UseCashVoucherActivity;
import cn.miveren.yhh.activity.home.UseDiscountVoucherActivity;
import cn.miveren.yhh.activity.home.VoucherActivity;
import cn.miveren.yhh.activity.home.VoucherCodeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Use a voucher: pick how many, show the code, the shop redeems it and the voucher moves to "used". */
@RunWith(RobolectricTestRunner.class)
public class UseVoucherTest {

    /**
     * Left null by tests that never open the wallet, so tearDown checks before destroying it.
     */
    private ActivityController<VoucherActivity> wallet;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
        Vouchers.freshPages();
        TestSupport.loggedIn();
        Vouchers.at(Vouchers.LAT, Vouchers.LON);
    }

    @After
    public void tearDown() {
        if (wallet != null) {
            wallet.pause().stop().destroy();
        }
    }

    @Test
    public void useACashVoucherAndTheShopRedeemsItsCode() throws Exception {
        wallet = Robolectric.buildActivity(VoucherActivity.class).setup();
        // waitForRows returns the list only once page 0 has at least one row.
        ListView cash = waitForRows(0, 1);
        View row = Vouchers.row(cash, 0);
        assertEquals("x2张", Vouchers.text(row, R.id.tv_voucher_num));
        // The row's use button opens the cash-voucher use screen; its extras are whatever the row
        // passes.
        row.findViewById(R.id.tv_go_use).performClick();
        Intent use = shadowOf(wallet.get()).getNextStartedActivity();
        assertEquals(UseCashVoucherActivity.class.getName(), use.getComponent().getClassName());

        UseCashVoucherActivity screen = Robolectric.buildActivity(UseCashVoucherActivity.class, use).setup().get();
        TestSupport.waitFor(() -> "x2张".equals(Vouchers.text(screen, R.id.tv_count)));
        assertEquals("￥50.00代金券", Vouchers.text(screen, R.id.tv_vouchers));
        assertEquals("9.0折", Vouchers.text(screen, R.id.tv_discount));
        ((TextView) screen.findViewById(R.id.et_voucher_num)).setText("1");
        screen.findViewById(R.id.tv_go_use).performClick();
        Intent show = shadowOf(screen).getNextStartedActivity();
        assertEquals(VoucherCodeActivity.class.getName(), show.getComponent().getClassName());

        VoucherCodeActivity code = Robolectric.buildActivity(VoucherCodeActivity.class, show).setup().get();
        ImageView image = code.findViewById(R.id.iv_code);
        // The code image becomes visible only after the code request has been answered, so the
        // test waits for it.
        TestSupport.waitFor(() -> image.getVisibility() == View.VISIBLE);
        assertEquals("代金券", Vouchers.text(code, R.id.tv_title));
        assertEquals("老街面馆", Vouchers.text(code, R.id.tv_name));
        assertEquals("1张", Vouchers.text(code, R.id.tv_num));

        // The scanned text is sent as shop S0001 would send it; code "0" is what the server
        // returns on success.
        JsonObject redeemed = Vouchers.redeem(Vouchers.scan(image), "S0001");
        assertEquals("0", redeemed.get("code").getAsString());
        JsonObject count = Vouchers.count();
        // After using one of two, one remains held and one counts as used.
        assertEquals(1, count.get("couponNum").getAsInt());
        assertEquals(1, count.get("usedNum").getAsInt());

        // Pausing and resuming makes the wallet reload; the same ListView instance is then read
        // for the new count.
        wallet.pause().resume();
        TestSupport.waitFor(() -> "x1张".equals(Vouchers.text(Vouchers.row(cash, 0), R.id.tv_voucher_num)));
    }

    @Test
    public void theCountToUseMustBeBetweenOneAndWhatIsHeld() {
        // The screen is opened with only a merchant id and shop code; it loads the held count
        // itself.
        UseCashVoucherActivity screen = Robolectric.buildActivity(UseCashVoucherActivity.class,
                new Intent().putExtra("merchantId", "1").putExtra("shopCode", "S0001")).setup().get();
        TestSupport.waitFor(() -> "x2张".equals(Vouchers.text(screen, R.id.tv_count)));
        TextView count = screen.findViewById(R.id.et_voucher_num);
        screen.findViewById(R.id.tv_go_use).performClick();
        // The empty field is refused first, then 0, then 3, which is more than the 2 held; only a
        // value from 1 to 2 would pass.
        assertEquals("请输入代金券数量", ShadowToast.getTextOfLatestToast());
        count.setText("0");
        screen.findViewById(R.id.tv_go_use).performClick();
        assertEquals("代金券数量不能为0", ShadowToast.getTextOfLatestToast());
        count.setText("3");
        screen.findViewById(R.id.tv_go_use).performClick();
        assertEquals("输入数量大于劵包数量!", ShadowToast.getTextOfLatestToast());
        // None of the refused counts opened the code screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aClaimedCouponIsUsedOnceAndLeavesTheUnusedList() throws Exception {
        // The fresh server holds no usable coupon, so this claim of coupon 3 supplies the only row
        // on the coupon page.
        assertEquals("0", Vouchers.post("shop/addCoupon", "{\"mcId\":\"3\",\"couponNum\":\"1\"}").get("code").getAsString());
        wallet = Robolectric.buildActivity(VoucherActivity.class).setup();
        ((android.support.v4.view.ViewPager) wallet.get().findViewById(R.id.viewPager)).setCurrentItem(1);
        ListView coupons = waitForRows(1, 1);
        // A coupon row opens the discount-voucher screen, not the cash one.
        Vouchers.row(coupons, 0).findViewById(R.id.rl_shopping).performClick();
        Intent use = shadowOf(wallet.get()).getNextStartedActivity();
        assertEquals(UseDiscountVoucherActivity.class.getName(), use.getComponent().getClassName());

        UseDiscountVoucherActivity screen = Robolectric.buildActivity(UseDiscountVoucherActivity.class, use).setup().get();
        TestSupport.waitFor(() -> "x1张".equals(Vouchers.text(screen, R.id.tv_count)));
        assertEquals("￥5.00优惠券", Vouchers.text(screen, R.id.tv_vouchers));
        ((TextView) screen.findViewById(R.id.et_voucher_num)).setText("1");
        screen.findViewById(R.id.tv_go_use).performClick();
        VoucherCodeActivity code = Robolectric.buildActivity(VoucherCodeActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        ImageView image = code.findViewById(R.id.iv_code);
        TestSupport.waitFor(() -> image.getVisibility() == View.VISIBLE);
        assertEquals("优惠券", Vouchers.text(code, R.id.tv_title));

        String barcode = Vouchers.scan(image);
        // The same code is refused at S0001 with 104, accepted once at S0002, and refused there a
        // second time with 102, so it can be used once and only at its own shop.
        assertEquals("104", Vouchers.redeem(barcode, "S0001").get("code").getAsString());
        assertEquals("0", Vouchers.redeem(barcode, "S0002").get("code").getAsString());
        assertEquals("102", Vouchers.redeem(barcode, "S0002").get("code").getAsString());

        wallet.pause().resume();
        // Once used, the coupon leaves the unused list, and the empty-state view replaces it.
        TestSupport.waitFor(() -> Vouchers.rows(coupons) == 0);
        assertEquals(View.VISIBLE, ((View) coupons.getParent()).findViewById(R.id.rl_default).getVisibility());
    }

    @Test
    public void aCodeForMoreThanIsLeftIsRefusedWithTheServersMessage() throws Exception {
        // The held voucher's detail is fetched from the server and turned into the bean the code
        // screen expects, so the screen can be opened directly.
        JsonObject held = Vouchers.post("shop/couponDetail", "{\"id\":\"1\"}").getAsJsonObject("data");
        Intent intent = new Intent()
                .putExtra("dataBean", new com.google.gson.Gson().fromJson(held, cn.miveren.yhh.bean.JDetail.DataBean.class))
                .putExtra("mInputNum", "3").putExtra("merchantId", "1").putExtra("shopCode", "S0001");
        VoucherCodeActivity code = Robolectric.buildActivity(VoucherCodeActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> "使用数量超出劵包数量".equals(ShadowToast.getTextOfLatestToast()));
        // The refused request leaves the code image hidden.
        assertEquals(View.GONE, code.findViewById(R.id.iv_code).getVisibility());
        // The refusal used nothing: both units are still held.
        assertEquals(2, Vouchers.count().get("couponNum").getAsInt());
    }

    /** Waits for the wallet's page (0 cash, 1 coupons) to list at least n rows. */
    private ListView waitForRows(int page, int n) {
        // rows gives -1 while the page has no view, so the wait can't pass before the list exists.
        TestSupport.waitFor(() -> Vouchers.rows(Vouchers.list(TestSupport.page(wallet.get().findViewById(R.id.viewPager), page), R.id.list_voucher)) >= n);
        return Vouchers.list(TestSupport.page(wallet.get().findViewById(R.id.viewPager), page), R.id.list_voucher);
    }
}
