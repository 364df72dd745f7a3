/*
 * Robolectric tests of the voucher wallet screen (VoucherActivity) and of buying a cash voucher.
 * Each test starts from a fresh server state with a logged-in user and a stored position, then
 * polls the wallet's two ViewPager pages until their lists have loaded. The purchase test walks
 * the detail, order, pay and success screens by building each next activity from the intent the
 * previous one started, then reopens the wallet to find one more voucher. The wallet's controller
 * is kept in a field so tearDown can take it down.
 */
package cn.miveren.yhh.voucher;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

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
import cn.miveren.yhh.activity.classification.VoucherSuccessActivity;
import cn.miveren.yhh.activity.home.CommitOrderActivity;
import cn.miveren.yhh.activity.home.PayActivity;
import cn.miveren.yhh.activity.home.VoucherActivity;
import cn.miveren.yhh.activity.home.VoucherDetailActivity;
import cn.miveren.yhh.activity.juanbao.StoreListActivity;
import cn.miveren.yhh.pay.Keypad;
import cn.miveren.yhh.util.PrefUtils;
import stub.server.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My vouchers: the cash vouchers and coupons held, per tab; buying a cash voucher from its detail. */
@RunWith(RobolectricTestRunner.class)
public class MyVouchersTest {

    /**
     * Null until a test builds the wallet; the purchase test builds it only at its end.
     */
    private ActivityController<VoucherActivity> wallet;

    @Before
    public void setUp() throws Exception {
        // The server is reset before the user is logged in, and the factories' cached pages are
        // cleared, so no test sees another's holdings or fragments.
        TestSupport.freshServer();
        Vouchers.freshPages();
        TestSupport.loggedIn();
        Vouchers.at(Vouchers.LAT, Vouchers.LON);
    }

    @After
    public void tearDown() {
        // Guards the case where a test stops before it builds the wallet.
        if (wallet != null) {
            // Takes the activity down through its lifecycle so its fragments and pending callbacks
            // don't carry into the next test.
            wallet.pause().stop().destroy();
        }
    }

    @Test
    public void theWalletListsTheUsableCashVouchersAndCouponsHeld() throws Exception {
        // The fresh server state already holds the cash voucher shown below (x2) but no usable
        // coupon, so this claim is what fills the coupon page.
        Vouchers.post("shop/addCoupon", "{\"mcId\":\"1\",\"couponNum\":\"1\"}");
        wallet = Robolectric.buildActivity(VoucherActivity.class).setup();
        assertEquals("我的券包", Vouchers.text(wallet.get(), R.id.tv_title));
        ViewPager pages = wallet.get().findViewById(R.id.viewPager);
        assertEquals("代金券", pages.getAdapter().getPageTitle(0));
        assertEquals("优惠券", pages.getAdapter().getPageTitle(1));

        // The page is polled rather than read at once, because its list arrives through a network
        // callback after setup.
        ListView cash = waitForList(0);
        assertEquals(1, Vouchers.rows(cash));
        View row = Vouchers.row(cash, 0);
        assertEquals("老街面馆", Vouchers.text(row, R.id.tv_voucher_name));
        assertEquals("￥50.00代金券", Vouchers.text(row, R.id.tv_vouchers));
        assertEquals("￥45.00", Vouchers.text(row, R.id.tv_pay_money));
        assertEquals("x2张", Vouchers.text(row, R.id.tv_voucher_num));
        // Only the prefix is checked, so the rest of the date format can change without breaking
        // the test.
        assertTrue(Vouchers.text(row, R.id.tv_add).startsWith("使用期限：2099"));
        ListView coupons = waitForList(1);
        assertEquals(1, Vouchers.rows(coupons));
        assertEquals("￥10.00优惠券", Vouchers.text(Vouchers.row(coupons, 0), R.id.tv_vouchers));

        // The click on the row's shop area opens the store list for that row's shop code.
        row.findViewById(R.id.rl_shop).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // screen is read once.
        Intent shop = shadowOf(wallet.get()).getNextStartedActivity();
        assertEquals(StoreListActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("S0001", shop.getStringExtra("shopCode"));
    }

    @Test
    public void aStaleSessionGetsTheServersMessageAndNoRows() {
        // Overwrites the token that setUp stored with one the server doesn't accept.
        PrefUtils.putString(RuntimeEnvironment.getApplication(), "myToken", "gone");
        wallet = Robolectric.buildActivity(VoucherActivity.class).setup();
        // the counts, then each page's list, are refused
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("验证失败，请重新登录", ShadowToast.getTextOfLatestToast());
        // The refused list leaves page 0 with zero rows; rows returns -1 only while the page has
        // no view yet.
        assertEquals(0, Vouchers.rows(Vouchers.list(TestSupport.page(wallet.get().findViewById(R.id.viewPager), 0), R.id.list_voucher)));
    }

    @Test
    public void buyACashVoucherFromItsDetailAndTheWalletHoldsIt() {
        // The detail's launch intent is built by hand, so the test starts at the detail without
        // going through a list.
        Intent intent = new Intent()
                .putExtra("merchantVoucherId", "1").putExtra("merchantCode", "M0001").putExtra("shopId", "1")
                .putExtra("productType", "0").putExtra("mcId1", "2").putExtra("id", "1")
                .putExtra("title", "老街面馆").putExtra("imgUrl", "").putExtra("shopCode", "S0001");
        VoucherDetailActivity detail = Robolectric.buildActivity(VoucherDetailActivity.class, intent).setup().get();
        // The detail fills in asynchronously, so the test waits on its title before reading the
        // other fields.
        TestSupport.waitFor(() -> "50元代金券".equals(Vouchers.text(detail, R.id.tv_title)));
        assertEquals("50.00元代金券", Vouchers.text(detail, R.id.tv_vouchers));
        assertEquals("￥45.00元", Vouchers.text(detail, R.id.tv_pay_money));
        // The discount is current over market price: 45.00 / 50.00 = 0.9, shown as 9.0.
        assertEquals("9.0折", Vouchers.text(detail, R.id.tv_discount));
        assertEquals("x2张", Vouchers.text(detail, R.id.tv_count));
        assertEquals("门市价：￥50.00", Vouchers.text(detail, R.id.tv_market_price));
        assertEquals("全店通用", Vouchers.text(detail, R.id.tv_use_range));

        detail.findViewById(R.id.btn_immediate_buy).performClick();
        Intent order = shadowOf(detail).getNextStartedActivity();
        assertEquals(CommitOrderActivity.class.getName(), order.getComponent().getClassName());
        // The order carries the detail's prices times 100: 50.00 gives 5000 and 45.00 gives 4500.
        assertEquals("5000", order.getStringExtra("originalCost"));
        assertEquals("4500", order.getStringExtra("currentPrice"));
        assertEquals("2", order.getStringExtra("mcId1"));
        assertEquals("S0001", order.getStringExtra("shopCode"));

        // The intent the detail started is passed to the commit screen, so the chain keeps the
        // real extras.
        CommitOrderActivity commit = Robolectric.buildActivity(CommitOrderActivity.class, order).setup().get();
        commit.findViewById(R.id.btn_immediate_buy).performClick();
        // peek leaves the intent queued, so the next line can still take it with
        // getNextStartedActivity.
        TestSupport.waitFor(() -> shadowOf(commit).peekNextStartedActivity() != null);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, shadowOf(commit).getNextStartedActivity()).setup().get();
        // The server's paid flag is set before the confirm click and the PIN entry, so it is in
        // place for the requests they make.
        ShopServer.setPaid(true);
        pay.findViewById(R.id.btn_confirm_pay).performClick();
        Keypad.type("123456");
        TestSupport.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        assertEquals(VoucherSuccessActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());

        wallet = Robolectric.buildActivity(VoucherActivity.class).setup();
        // A fresh wallet should show the held count go from x2 to x3 after one purchase.
        TestSupport.waitFor(() -> "x3张".equals(Vouchers.text(Vouchers.row(waitForList(0), 0), R.id.tv_voucher_num)));
        // Waits for the app's outstanding requests and main-looper callbacks, so none is still
        // running when tearDown destroys the wallet.
        Vouchers.answered();
    }

    /** Waits for the wallet's page (0 cash, 1 coupons) to have loaded its list. */
    private ListView waitForList(int page) {
        // The list is looked up again on each poll, because the page's fragment has no view, and
        // so no list, until the ViewPager creates it.
        TestSupport.waitFor(() -> {
            ListView list = Vouchers.list(TestSupport.page(wallet.get().findViewById(R.id.viewPager), page), R.id.list_voucher);
            return list != null && list.getVisibility() == View.VISIBLE && Vouchers.rows(list) > 0;
        });
        // The list is fetched again once the wait ends, since the lambda can't hand its local
        // back.
        return Vouchers.list(TestSupport.page(wallet.get().findViewById(R.id.viewPager), page), R.id.list_voucher);
    }
}
