/*
 * Tests coupon and cash voucher screens against the stub server as a logged-in user. The claim
 * path goes from CouponDetailActivity, built with extras like those the home list passes, through
 * the claim request to HomeActivity2 with juanFlag "1" and the static bottom-bar flag set. Results
 * are checked in the held coupons the server returns and in the coupon page of the voucher tab.
 * The success screen after buying posts an event that a test subscriber records. The claim sets a
 * static flag, which tearDown clears after each test.
 */
package cn.miveren.yhh.voucher;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import cn.miveren.yhh.R;
import cn.miveren.yhh.TestSupport;
import cn.miveren.yhh.activity.classification.CashCouponActivity;
import cn.miveren.yhh.activity.classification.CouponDetailActivity;
import cn.miveren.yhh.activity.classification.VoucherSuccessActivity;
import cn.miveren.yhh.activity.home.RobVoucherActivity;
import cn.miveren.yhh.activity.home.VoucherResultActivity;
import cn.miveren.yhh.activity.main.HomeActivity2;
import cn.miveren.yhh.bean.EventHomeBuyVoucherSuccess;
import cn.miveren.yhh.bean.HomeBusinessRecommendBean2;
import cn.miveren.yhh.bean.global.ShowBottomYhDjData;
import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A coupon's detail and claiming it; a cash voucher's detail; the screen after buying vouchers. */
@RunWith(RobolectricTestRunner.class)
public class ClaimCouponTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
        Vouchers.freshPages();
        // Fresh pages and the fresh server are set up before logging in, so login acts on the new
        // server state.
        TestSupport.loggedIn();
    }

    @After
    public void tearDown() {
        // The flag is static and would survive into later tests in the same JVM; the claim test
        // sets it to "1".
        ShowBottomYhDjData.setYouhuiJuan("");
    }

    @Test
    public void claimACouponFromItsDetail() throws Exception {
        CouponDetailActivity detail = Robolectric.buildActivity(CouponDetailActivity.class, detailIntent()).setup().get();
        // The coupon's texts arrive from the server, so the first one is awaited before the others
        // are read.
        TestSupport.waitFor(() -> "10.00元优惠券".equals(Vouchers.text(detail, R.id.tv_vouchers)));
        assertEquals("老街面馆", Vouchers.text(detail, R.id.tv_shop_name));
        assertEquals("全店通用", Vouchers.text(detail, R.id.tv_use_range));
        // The shown count is 12 before the claim; the next test sees 13 after one claim.
        assertEquals("x12张", Vouchers.text(detail, R.id.tv_count));

        detail.findViewById(R.id.tv_voucher).performClick();
        TestSupport.waitFor(() -> "领券成功!".equals(ShadowToast.getTextOfLatestToast()));
        // A successful claim starts HomeActivity2 with juanFlag "1", which the home screen uses
        // below to pick the coupon page.
        Intent home = shadowOf(detail).getNextStartedActivity();
        assertEquals(HomeActivity2.class.getName(), home.getComponent().getClassName());
        assertEquals("1", home.getStringExtra("juanFlag"));
        assertEquals("1", ShowBottomYhDjData.getYouhuiJuan());

        // The buyer's held "j2" coupons from the server: one coupon of mcId 1, whose couponCount
        // has risen to 13.
        JsonObject held = Vouchers.post("shop/selectCoupon", "{\"couponType\":\"j2\"}").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(1, held.get("mcId").getAsInt());
        assertEquals(1, held.get("couponNum").getAsInt());
        assertEquals(13, held.get("couponCount").getAsInt());

        // the home screen, already open, turns to the voucher tab, whose coupon page shows the claim
        ActivityController<HomeActivity2> main = Robolectric.buildActivity(HomeActivity2.class).setup();
        // newIntent delivers the claim's intent to a home screen that is already running, as when
        // the user returns to it.
        main.newIntent(home);
        // The tab fragment with tag "2" and its view are created asynchronously, so both must
        // exist before reading.
        TestSupport.waitFor(() -> main.get().getSupportFragmentManager().findFragmentByTag("2") != null
                && main.get().getSupportFragmentManager().findFragmentByTag("2").getView() != null);
        View tab = main.get().getSupportFragmentManager().findFragmentByTag("2").getView();
        // juanFlag "1" turns the voucher tab's pager to page 1, the coupon page.
        assertEquals(1, ((ViewPager) tab.findViewById(R.id.viewPager)).getCurrentItem());
        // The page loads its rows from the server; the single row is the claimed coupon.
        TestSupport.waitFor(() -> Vouchers.rows(Vouchers.list(TestSupport.page(tab.findViewById(R.id.viewPager), 1), R.id.list_voucher)) == 1);
        assertEquals("￥10.00优惠券", Vouchers.text(Vouchers.row(Vouchers.list(TestSupport.page(tab.findViewById(R.id.viewPager), 1), R.id.list_voucher), 0), R.id.tv_vouchers));
        // Destroying the home screen keeps it from outliving the test.
        main.pause().stop().destroy();
    }

    @Test
    public void aCouponAlreadyHeldIsNotClaimedAgain() throws Exception {
        // The coupon is held before the screen opens, so the detail already shows x13.
        Vouchers.post("shop/addCoupon", "{\"mcId\":\"1\",\"couponNum\":\"1\"}");
        CouponDetailActivity detail = Robolectric.buildActivity(CouponDetailActivity.class, detailIntent()).setup().get();
        TestSupport.waitFor(() -> "x13张".equals(Vouchers.text(detail, R.id.tv_count)));
        // Clearing earlier toasts lets the null check below see only what the click produced.
        ShadowToast.reset();
        detail.findViewById(R.id.tv_voucher).performClick();
        // Waits for the click's requests to end so the checks after it see the final state.
        Vouchers.answered();
        assertEquals(3, Vouchers.count().get("couponNum").getAsInt());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());
        // No toast, no new screen and no finish: the click changes nothing on the screen.
        assertFalse(detail.isFinishing());
    }

    @Test
    public void aCashVoucherDetailOrItsServersRefusal() {
        CashCouponActivity cash = Robolectric.buildActivity(CashCouponActivity.class, new Intent()
                .putExtra("merchantId", "1").putExtra("title", "老街面馆")).setup().get();
        // With a known merchantId the screen loads its coupon and titles itself as a cash voucher.
        TestSupport.waitFor(() -> "10.00元优惠券".equals(Vouchers.text(cash, R.id.tv_vouchers)));
        assertEquals("代金券", Vouchers.text(cash, R.id.tv_title));

        CashCouponActivity unknown = Robolectric.buildActivity(CashCouponActivity.class, new Intent()
                .putExtra("merchantId", "99")).setup().get();
        // merchantId "99" makes the server refuse; the screen shows the server's message and keeps
        // "暂无" as the shop name.
        TestSupport.waitFor(() -> "券不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("暂无", Vouchers.text(unknown, R.id.tv_shop_name));
    }

    @Test
    public void afterBuyingVouchersTheHomeScreenShowsTheProducts() {
        Bought bought = new Bought();
        // Registered on the default bus, which the success screen posts to; unregistering in
        // finally keeps a failed assertion from leaving the subscriber on that shared bus.
        EventBus.getDefault().register(bought);
        try {
            VoucherSuccessActivity success = Robolectric.buildActivity(VoucherSuccessActivity.class,
                    new Intent().putExtra("mAmount", "2")).setup().get();
            // The count text is built from the mAmount extra, "2" here.
            assertEquals("成功购买 2 张代金券", Vouchers.text(success, R.id.tv_voucher_num));
            success.findViewById(R.id.tv_commit).performClick();
            Intent home = shadowOf(success).getNextStartedActivity();
            assertEquals(HomeActivity2.class.getName(), home.getComponent().getClassName());
            // Buying sends juanFlag "0", where claiming a coupon sends "1".
            assertEquals("0", home.getStringExtra("juanFlag"));
            // The event was delivered synchronously during the click, so the flag is already set.
            assertEquals("1", bought.flag);
        } finally {
            EventBus.getDefault().unregister(bought);
        }
    }

    @Test
    public void theGrabAndResultScreensShowTheirTitleAndGoBack() {
        RobVoucherActivity grab = Robolectric.buildActivity(RobVoucherActivity.class).setup().get();
        // RobVoucherActivity is built without extras; only its title and back button are checked.
        assertEquals("抢券", Vouchers.text(grab, R.id.tv_back));
        grab.findViewById(R.id.layout_title_left).performClick();
        assertTrue(grab.isFinishing());

        VoucherResultActivity result = Robolectric.buildActivity(VoucherResultActivity.class).setup().get();
        result.findViewById(R.id.tv_go_pay).performClick();
        // The pay link only shows a toast and starts no screen.
        assertEquals("跳转付款码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(result).getNextStartedActivity());
        result.findViewById(R.id.layout_title_left).performClick();
        assertTrue(result.isFinishing());
    }

    /** Receives what the success screen posts. */
    public static class Bought {
        /**
         * Stays null until an event arrives.
         */
        String flag;

        /**
         * greenrobot EventBus finds this handler by its onEvent name and the event's parameter
         * type.
         */
        public void onEvent(EventHomeBuyVoucherSuccess event) {
            flag = event.getVoucherSuccessFlag();
        }
    }

    /** The extras the home list passes for a product whose shop gives the coupon mcId 1 (S0001). */
    private static Intent detailIntent() throws Exception {
        // The product row as the home list holds it; its mcoupon is the server's own detail of
        // coupon mcId 1, so the screen shows server data.
        JsonObject product = new JsonObject();
        product.addProperty("id", 1);
        product.addProperty("title", "牛肉拉面");
        product.addProperty("shopCode", "S0001");
        product.add("mcoupon", Vouchers.post("shop/merchantCouponDetail", "{\"mcId\":\"1\"}").getAsJsonObject("data"));
        ArrayList<HomeBusinessRecommendBean2.DataBean> list = new ArrayList<>();
        list.add(new Gson().fromJson(product, HomeBusinessRecommendBean2.DataBean.class));
        // position 0 picks the one product in mRecommendList; couponType "j2" is the same type the
        // held coupons are queried with.
        return new Intent()
                .putExtra("merchantId", "1").putExtra("title", "老街面馆").putExtra("imgUrl", "")
                .putExtra("couponNum", 1).putExtra("mRecommendList", list).putExtra("position", 0)
                .putExtra("couponType", "j2").putExtra("shopCode", "S0001");
    }
}
