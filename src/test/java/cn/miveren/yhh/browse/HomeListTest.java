/*
 * Tests HomeActivity2's first tab against reset server data. show() builds the activity and keeps
 * its controller in host, so tearDown can wait for outstanding requests and then destroy it.
 * recommendations() waits until the product list and the menu tiles are filled and drains intents
 * the main screen started by itself. Each test can therefore read the intents its own clicks
 * start. row() builds list rows past the header, so a position counts products only.
 */
package cn.miveren.yhh.browse;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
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
import cn.miveren.yhh.activity.LoginActivity;
import cn.miveren.yhh.activity.classification.CommodityClassificationActivity;
import cn.miveren.yhh.activity.classification.CommodityDetailActivity;
import cn.miveren.yhh.activity.classification.CouponDetailActivity;
import cn.miveren.yhh.activity.classification.ProductDetailActivity;
import cn.miveren.yhh.activity.classification.SearchHistoryActivity;
import cn.miveren.yhh.activity.main.HomeActivity2;
import cn.miveren.yhh.util.PrefUtils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The home tab: the menu tiles, the recommended products, and where each of them leads. */
@RunWith(RobolectricTestRunner.class)
public class HomeListTest {

    /**
     * Stays null in tests that never call show(), which tearDown checks for.
     */
    private ActivityController<HomeActivity2> host;

    @Before
    public void setUp() throws Exception {
        // No login here: one test checks the tab without a session, so the others log in
        // themselves.
        TestSupport.freshServer();
    }

    @After
    public void tearDown() {
        if (host != null) {
            // requests still on their way answer first: their callbacks need the screen alive
            TestSupport.requestsAnswered();
            host.pause().stop().destroy();
        }
    }

    @Test
    public void theHomeTabRecommendsProductsAndOpensThem() throws Exception {
        TestSupport.loggedIn();
        FragmentActivity home = show();
        ListView list = recommendations(home);
        assertEquals("美食", Browse.text(home, R.id.tv_1));
        assertEquals("超市特惠", Browse.text(home, R.id.tv_2));
        assertEquals("搜索商品或店铺", ((EditText) home.findViewById(R.id.et_input)).getHint().toString());
        // best selling first while the position is unknown
        View first = row(list, 0);
        assertEquals("矿泉水 550ml", Browse.text(first, R.id.tv_name));
        assertEquals("价值：2.00", Browse.text(first, R.id.tv_price));
        assertEquals("1200人付款", Browse.text(first, R.id.tv_sold));
        // The label for an unclaimed coupon; the position test claims one first and expects the
        // claimed label instead.
        assertEquals("立即领取", Browse.text(first, R.id.tv_voucher_buy));

        // The shop part of a row and its coupon part open different screens, each with its own
        // extras from the same product.
        first.findViewById(R.id.ll_shop).performClick();
        Intent product = shadowOf(home).getNextStartedActivity();
        assertEquals(CommodityDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("3", product.getStringExtra("shopId"));
        assertEquals("S0002", product.getStringExtra("shopCode"));
        assertEquals("j2", product.getStringExtra("couponType"));

        first.findViewById(R.id.rl_voucher).performClick();
        Intent coupon = shadowOf(home).getNextStartedActivity();
        assertEquals(CouponDetailActivity.class.getName(), coupon.getComponent().getClassName());
        assertEquals("3", coupon.getStringExtra("merchantId"));
    }

    @Test
    public void theMenuTilesOpenTheirCategoryProductPageAndSearch() throws Exception {
        TestSupport.loggedIn();
        FragmentActivity home = show();
        recommendations(home);

        home.findViewById(R.id.rl_1).performClick();
        Intent category = shadowOf(home).getNextStartedActivity();
        assertEquals(CommodityClassificationActivity.class.getName(), category.getComponent().getClassName());
        // The first tile's category is 1, and the search hint travels along as searchName.
        assertEquals("1", category.getStringExtra("itemCat"));
        assertEquals("搜索商品或店铺", category.getStringExtra("searchName"));

        // the second tile opens its category's first product
        home.findViewById(R.id.rl_2).performClick();
        // Unlike the other tiles, this one starts its screen only after a server answer, hence the
        // wait.
        TestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent product = shadowOf(home).getNextStartedActivity();
        assertEquals(CommodityDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("3", product.getStringExtra("shopId"));

        home.findViewById(R.id.rl_3).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.shop.example/join.html", page.getStringExtra("productDetail"));

        // Tapping the search field opens the search screen instead of editing in place.
        home.findViewById(R.id.et_input).performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchHistoryActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("搜索商品或店铺", search.getStringExtra("searchName"));
    }

    @Test
    public void withAPositionTheNearestShopsComeFirstAndAClaimedCouponShows() throws Exception {
        TestSupport.loggedIn();
        Context app = RuntimeEnvironment.getApplication();
        PrefUtils.putString(app, "strLatitude", "22.544100");
        PrefUtils.putString(app, "strLongitude", "114.059100");
        // Claiming coupon 1 before the tab loads lets the first row show it as claimed.
        Browse.post("shop/addCoupon", "{\"mcId\":\"1\"}");
        FragmentActivity home = show();
        View first = row(recommendations(home), 0);
        // With the position set, the nearest shop's product heads the list instead of the best
        // seller.
        assertEquals("牛肉拉面", Browse.text(first, R.id.tv_name));
        assertEquals("已领券", Browse.text(first, R.id.tv_voucher_buy));
    }

    @Test
    public void withoutASessionTheHomeTabAsksToLogIn() throws Exception {
        FragmentActivity home = show();
        Intent login = shadowOf(home).getNextStartedActivity();
        // Intents with no component, such as the settings prompt, are skipped until the explicit
        // login intent turns up.
        while (login.getComponent() == null) {
            login = shadowOf(home).getNextStartedActivity();
        }
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("1", login.getStringExtra("versionFlag"));

        // a session the server no longer knows gets its message
        PrefUtils.putString(RuntimeEnvironment.getApplication(), "myToken", "gone");
        // Pausing and resuming makes the tab load again with the unknown token stored above.
        host.pause().resume();
        TestSupport.waitFor(() -> "验证失败，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // When verification fails, no adapter is ever set on the list.
        assertEquals(null, ((ListView) home.findViewById(R.id.home_list_view)).getAdapter());
    }

    /** The main screen, whose first tab is the home list. */
    private FragmentActivity show() {
        // Kept in host so tearDown can destroy it.
        host = Robolectric.buildActivity(HomeActivity2.class).setup();
        return host.get();
    }

    /** Waits for the recommended products under the list's header. */
    private static ListView recommendations(FragmentActivity home) {
        ListView list = home.findViewById(R.id.home_list_view);
        // The count includes header rows, so it must exceed one, and the tile text must be filled,
        // before anything is read.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1
                && !Browse.text(home, R.id.tv_1).isEmpty());
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what the main screen itself opened on the way (the location settings prompt)
        }
        return list;
    }

    /** A row of the recommendations as the list makes it (position 0 is the first product). */
    private static View row(ListView list, int position) {
        // Header rows are skipped: with one header, product 0 is adapter row 1. A null convertView
        // makes getView build a fresh row.
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }
}
