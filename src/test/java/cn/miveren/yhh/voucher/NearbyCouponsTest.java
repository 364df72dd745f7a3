/*
 * Robolectric tests of the trading-area screen (PoiBusinessActivity2), which lists coupons near
 * the stored position on page 0, the user's own on page 1, and adds markers to its map. One test
 * reaches the screen from the home activity's voucher tab and follows the claim and buy buttons.
 * One test narrows the lists by keyword. One test runs logged out and then far from the shops.
 * Lists are found through FragmentDiTuJuanFactory's fragment for each page, which is why setUp
 * clears the factories' cached pages before each test.
 */
package cn.miveren.yhh.voucher;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import cn.miveren.yhh.R;
import cn.miveren.yhh.TestSupport;
import cn.miveren.yhh.activity.LoginActivity;
import cn.miveren.yhh.activity.classification.CouponDetailActivity;
import cn.miveren.yhh.activity.home.VoucherDetailActivity;
import cn.miveren.yhh.activity.main.HomeActivity2;
import cn.miveren.yhh.activity.voucher.PoiBusinessActivity2;
import cn.miveren.yhh.fragment.juanbao.FragmentDiTuJuanFactory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Coupons near me: the trading-area map with the coupons around the position and the user's own. */
@RunWith(RobolectricTestRunner.class)
public class NearbyCouponsTest {

    /**
     * Built in every test; the third test rebuilds it at a new position, so tearDown destroys only
     * the last one.
     */
    private ActivityController<PoiBusinessActivity2> area;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
        Vouchers.freshPages();
        // Unlike the other voucher tests, setUp doesn't log in here; the tests that need a user
        // call loggedIn themselves.
        Vouchers.at(Vouchers.LAT, Vouchers.LON);
    }

    @After
    public void tearDown() {
        area.pause().stop().destroy();
    }

    @Test
    public void couponsAroundThePositionAreListedAndMarkedOnTheMap() throws Exception {
        TestSupport.loggedIn();
        ActivityController<HomeActivity2> main = Robolectric.buildActivity(HomeActivity2.class).setup();
        HomeActivity2 home = main.get();
        home.findViewById(R.id.layout_main_tab4).performClick();
        // The fragment is added by a transaction after the tab click, so the wait needs both the
        // fragment under tag "2" and its view.
        TestSupport.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("2") != null
                && home.getSupportFragmentManager().findFragmentByTag("2").getView() != null);
        Fragment vouchers = home.getSupportFragmentManager().findFragmentByTag("2");
        assertEquals("我的券包", Vouchers.text(vouchers.getView(), R.id.tv_title));
        vouchers.getView().findViewById(R.id.rl_location).performClick();
        Intent opened;
        // Drains started intents in order, skipping any other screen the home activity started,
        // until the area screen's intent turns up.
        do {
            opened = shadowOf(home).getNextStartedActivity();
        } while (!PoiBusinessActivity2.class.getName().equals(opened.getComponent().getClassName()));
        // The home activity is paused and stopped, as it would be behind the new screen, and
        // destroyed only at the end of the test.
        main.pause().stop();

        area = Robolectric.buildActivity(PoiBusinessActivity2.class, opened).setup();
        // The list must reach at least three rows; rows are in the order the screen binds them,
        // and row 0 is checked as the nearest.
        ListView all = waitForList(0, 3);
        View nearest = Vouchers.row(all, 0);
        assertEquals("老街面馆", Vouchers.text(nearest, R.id.tv_voucher_name));
        assertEquals("￥10.00优惠券", Vouchers.text(nearest, R.id.tv_vouchers));
        // Logged in, row 0 offers a claim while row 1, already held, shows as bought; the third
        // test shows how row 1 reads when logged out.
        assertEquals("立即领取", Vouchers.text(nearest, R.id.tv_voucher_buy));
        assertEquals("已购买", Vouchers.text(Vouchers.row(all, 1), R.id.tv_voucher_buy));
        assertEquals("便民超市", Vouchers.text(Vouchers.row(all, 2), R.id.tv_voucher_name));
        ListView mine = waitForList(1, 1);
        assertEquals("￥50.00代金券", Vouchers.text(Vouchers.row(mine, 0), R.id.tv_vouchers));
        // Exactly four overlays must have been added to the map once both lists have loaded.
        assertEquals(4, overlays().size());

        // The claim button opens the coupon detail with that row's coupon id, shop code and coupon
        // type.
        nearest.findViewById(R.id.tv_voucher_buy).performClick();
        Intent claim = shadowOf(area.get()).getNextStartedActivity();
        assertEquals(CouponDetailActivity.class.getName(), claim.getComponent().getClassName());
        assertEquals("1", claim.getStringExtra("mcId1"));
        assertEquals("S0001", claim.getStringExtra("shopCode"));
        assertEquals("j2", claim.getStringExtra("couponType"));
        CouponDetailActivity detail = Robolectric.buildActivity(CouponDetailActivity.class, claim).setup().get();
        // The detail's loading requests finish before the claim click, so the click works on a
        // fully loaded screen.
        Vouchers.answered();
        detail.findViewById(R.id.tv_voucher).performClick();
        TestSupport.waitFor(() -> "领券成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(HomeActivity2.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // The claim is checked on the server: one coupon of type j2 is now held.
        assertEquals(1, Vouchers.post("shop/selectCoupon", "{\"couponType\":\"j2\"}").getAsJsonArray("data").size());
        // Row 1's button opens the voucher detail for id 2, the same voucher the wallet test buys.
        Vouchers.row(all, 1).findViewById(R.id.tv_voucher_buy).performClick();
        Intent buy = shadowOf(area.get()).getNextStartedActivity();
        assertEquals(VoucherDetailActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("2", buy.getStringExtra("mcId1"));
        main.destroy();
    }

    @Test
    public void aKeywordNarrowsBothListsAndAnEmptyOneIsRefused() throws Exception {
        TestSupport.loggedIn();
        area = Robolectric.buildActivity(PoiBusinessActivity2.class).setup();
        waitForList(0, 3);
        waitForList(1, 1);
        TextView keyword = area.get().findViewById(R.id.et_input);
        // Whitespace only must be refused like empty input, so the screen checks the trimmed
        // keyword.
        keyword.setText("  ");
        area.get().findViewById(R.id.tv_find).performClick();
        assertEquals("请输入搜索内容!", ShadowToast.getTextOfLatestToast());

        keyword.setText("满30");
        area.get().findViewById(R.id.tv_find).performClick();
        // Narrowed, page 0 keeps one of its three rows, and page 1 is hidden because nothing of
        // the user's matches.
        TestSupport.waitFor(() -> Vouchers.rows(list(0)) == 1 && list(1).getVisibility() == View.GONE);
        assertEquals("便民超市", Vouchers.text(Vouchers.row(list(0), 0), R.id.tv_voucher_name));
    }

    @Test
    public void farFromTheShopsNothingIsNearAndClaimingNeedsALogin() {
        // No loggedIn call in this test, so the screen runs as a user without a session.
        area = Robolectric.buildActivity(PoiBusinessActivity2.class).setup();
        ListView all = waitForList(0, 3);
        assertEquals("立即抢购", Vouchers.text(Vouchers.row(all, 1), R.id.tv_voucher_buy));
        Vouchers.row(all, 0).findViewById(R.id.tv_voucher_buy).performClick();
        assertEquals("暂未登陆或登录失败，请重新登录", ShadowToast.getTextOfLatestToast());
        // A claim without a session shows the message and opens the login screen instead of a
        // detail.
        assertEquals(LoginActivity.class.getName(), shadowOf(area.get()).getNextStartedActivity().getComponent().getClassName());
        area.pause().stop().destroy();

        // A position far from the shops, so the nearby request returns nothing.
        Vouchers.at("39.908800", "116.403900");
        area = Robolectric.buildActivity(PoiBusinessActivity2.class).setup();
        TestSupport.waitFor(() -> list(0) != null && list(0).getVisibility() == View.GONE);
        // With no nearby rows, page 0's list is hidden and the empty-state view beside it is
        // shown.
        assertEquals(View.VISIBLE, ((View) list(0).getParent()).findViewById(R.id.rl_default).getVisibility());
    }

    private ListView list(int page) {
        // The factory's fragment for the page is taken to be the one the screen shows; freshPages
        // in setUp makes it a new fragment for each test.
        return Vouchers.list(FragmentDiTuJuanFactory.createDiTuJuanFragment(page), R.id.lstv);
    }

    private ListView waitForList(int page, int n) {
        // list(page) is called on each poll, since the page has no view until the screen attaches
        // its fragment.
        TestSupport.waitFor(() -> list(page) != null && list(page).getVisibility() == View.VISIBLE && Vouchers.rows(list(page)) >= n);
        return list(page);
    }

    /** What the map stand-in draws: the markers the screen added. */
    @SuppressWarnings("unchecked")
    private List<Object> overlays() throws Exception {
        BaiduMap map = ((MapView) area.get().findViewById(R.id.bmapView)).getMap();
        // The map keeps its overlays in a private field, so the test reads it by reflection.
        Field field = BaiduMap.class.getDeclaredField("overlays");
        field.setAccessible(true);
        return (List<Object>) field.get(map);
    }
}
