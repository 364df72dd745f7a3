/*
 * Drives the main screen through Robolectric, switches to its "my" tab and checks that page
 * against a test server reset before each test. The logged-in test seeds collections, a viewed
 * product and two orders through the server's API before opening the page. It then waits for the
 * counts, which load asynchronously. The helpers share the single controller field: open builds
 * it, tapMyTab and opened read from it, and tearDown winds it down. Started activities are read
 * off the shadow's queue, so opened drains that queue first and then sees only the entry just
 * tapped.
 */
package cn.miveren.yhh.mine;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jauker.widget.BadgeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import cn.miveren.yhh.R;
import cn.miveren.yhh.TestSupport;
import cn.miveren.yhh.activity.LoginActivity;
import cn.miveren.yhh.activity.SetActivity;
import cn.miveren.yhh.activity.TestActivity;
import cn.miveren.yhh.activity.home.VoucherActivity;
import cn.miveren.yhh.activity.my.AboutUsActivity;
import cn.miveren.yhh.activity.my.CollectionActivity;
import cn.miveren.yhh.activity.my.FootprintActivity;
import cn.miveren.yhh.activity.my.NewsActivity;
import cn.miveren.yhh.activity.my.OrderListActivity;
import cn.miveren.yhh.activity.my.UserInfoActivity;
import cn.miveren.yhh.activity.my.status.MyCommentActivity;
import cn.miveren.yhh.activity.my.status.SaleAfterActivity;
import cn.miveren.yhh.activity.my.status.WaitCommentActivity;
import cn.miveren.yhh.activity.my.status.WaitPayActivity;
import cn.miveren.yhh.activity.my.status.WaitReceiveActivity;
import cn.miveren.yhh.activity.my.status.WaitSendActivity;
import cn.miveren.yhh.activity.main.HomeActivity2;
import cn.miveren.yhh.eventbus.NotificationCollectionNumBean;
import cn.miveren.yhh.util.PrefUtils;
import de.greenrobot.event.EventBus;

import static cn.miveren.yhh.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The "my" page: the user's name and counts from the server, its entries, and the logged-out page. */
@RunWith(RobolectricTestRunner.class)
public class MyPageTest {

    /**
     * The main screen under test, built by open or directly by a test; it stays null if a test
     * fails before building it, which tearDown checks.
     */
    private ActivityController<HomeActivity2> home;

    @Before
    public void setUp() {
        // Resets the server so collections, views and orders seeded by one test never change the
        // counts another test expects.
        TestSupport.freshServer();
    }

    @After
    public void tearDown() {
        if (home != null) {
            // Completes the lifecycle, so each test's activity is torn down before the next test
            // builds a new one.
            home.pause().stop().destroy();
        }
    }

    /** The main screen with its "my" tab tapped: the view of its fourth fragment (MyFragment, tag "3"). */
    private View open() {
        home = Robolectric.buildActivity(HomeActivity2.class).setup();
        return tapMyTab();
    }

    private View tapMyTab() {
        home.get().findViewById(R.id.layout_main_tab5).performClick();
        // Runs the fragment transaction and other work the tap posted; without it the fragment
        // looked up next may not be attached yet, and getView would be called on null.
        ShadowLooper.idleMainLooper();
        return home.get().getSupportFragmentManager().findFragmentByTag("3").getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The badge over an order entry, or null when none shows. */
    private static String badge(View page, int id) {
        // Badges sit as siblings of the entry inside its parent, so the search walks the parent's
        // children rather than the entry itself.
        ViewGroup frame = (ViewGroup) page.findViewById(id).getParent();
        for (int i = 0; i < frame.getChildCount(); i++) {
            View child = frame.getChildAt(i);
            // A badge the page has hidden reads the same as one never added, so tests can assert
            // null for an entry with nothing to count.
            if (child instanceof BadgeView && child.getVisibility() == View.VISIBLE) {
                return ((BadgeView) child).getText().toString();
            }
        }
        return null;
    }

    /** Drops what the main screen started so far (its permission request, earlier entries). */
    private void forgetStarted() {
        // Each call removes one intent from the queue, and looping until null empties it; the next
        // getNextStartedActivity then sees only what a later click starts.
        while (shadowOf(home.get()).getNextStartedActivity() != null) {
            // skipped
        }
    }

    private String opened(View page, int id) {
        forgetStarted();
        page.findViewById(id).performClick();
        // If the click started nothing, this throws NullPointerException and the test fails there.
        return shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName();
    }

    private static JsonObject post(String path, JsonObject body) throws IOException {
        return TestSupport.post(path, body.toString());
    }

    /** An order of one product (seed.json: products 1 and 2 sell at M0001/S0001), waiting for payment. */
    private static void order(String productId) throws IOException {
        TestSupport.placeOrder("id", productId, 1);
    }

    private static void collect(String productIds) throws IOException {
        JsonObject body = new JsonObject();
        // The server takes a comma-separated list, so "1,3" collects two products in one call.
        body.addProperty("merchantIds", productIds);
        // A code of "0" is the success answer; asserting it makes a failed seed fail here rather
        // than show up later as a wrong count.
        assertEquals("0", post("shop/saveCollection", body).get("code").getAsString());
    }

    @Test
    public void loggedInPageShowsTheUserAndCountsFromTheServerAndOpensEachScreen() throws IOException {
        TestSupport.loggedIn();
        collect("1,3");
        JsonObject viewed = new JsonObject();
        viewed.addProperty("id", "2");
        // Fetching one product's detail is what gives the footprint count of 1 asserted below.
        assertEquals("0", post("shop/productDetail", viewed).get("code").getAsString());
        order("1");
        order("2");
        // The expected voucher count comes from the server rather than a literal, so the check
        // follows whatever the seed grants.
        int vouchers = post("shop/couponCount", new JsonObject()).getAsJsonObject("data").get("couponNum").getAsInt();

        View page = open();
        // All five values are awaited together because the page fills them from separate requests
        // that can finish in any order. Two unpaid orders give badge "2", and products 1 and 3
        // give a collection count of "2".
        waitFor(() -> "2".equals(badge(page, R.id.ll_order_1)) && text(page, R.id.tv_collect_num).equals("2")
                && text(page, R.id.tv_foot_num).equals("1") && text(page, R.id.tv_uers_name).equals("tester")
                && text(page, R.id.tv_juan_package).equals(String.valueOf(vouchers)));
        // Only unpaid orders were seeded, so the other four status entries show no badge.
        assertNull(badge(page, R.id.ll_order_2));
        assertNull(badge(page, R.id.ll_receive_goods));
        assertNull(badge(page, R.id.ll_order_3));
        assertNull(badge(page, R.id.ll_order_4));

        // a collection made elsewhere shows once the page is told ("1") to count again
        collect("4");
        // A bare event goes out before the one carrying "1"; the wait only needs the count to
        // reach 3, from products 1, 3 and 4.
        EventBus.getDefault().post(new NotificationCollectionNumBean());
        NotificationCollectionNumBean changed = new NotificationCollectionNumBean();
        changed.setCollectionNum("1");
        EventBus.getDefault().post(changed);
        waitFor(() -> text(page, R.id.tv_collect_num).equals("3"));

        // Each opened call drains earlier starts itself, so these entries can be checked in any
        // order.
        assertEquals(CollectionActivity.class.getName(), opened(page, R.id.ll_1));
        assertEquals(FootprintActivity.class.getName(), opened(page, R.id.ll_2));
        assertEquals(VoucherActivity.class.getName(), opened(page, R.id.ll_3));
        assertEquals(OrderListActivity.class.getName(), opened(page, R.id.rl_1));
        assertEquals(WaitPayActivity.class.getName(), opened(page, R.id.ll_order_1));
        assertEquals(WaitSendActivity.class.getName(), opened(page, R.id.ll_order_2));
        assertEquals(WaitReceiveActivity.class.getName(), opened(page, R.id.ll_receive_goods));
        assertEquals(WaitCommentActivity.class.getName(), opened(page, R.id.ll_order_3));
        assertEquals(SaleAfterActivity.class.getName(), opened(page, R.id.ll_order_4));
        assertEquals(MyCommentActivity.class.getName(), opened(page, R.id.rl_comment));
        assertEquals(SetActivity.class.getName(), opened(page, R.id.rl_3));
        assertEquals(AboutUsActivity.class.getName(), opened(page, R.id.rl_4));
        assertEquals(TestActivity.class.getName(), opened(page, R.id.rl_5));
        assertEquals(NewsActivity.class.getName(), opened(page, R.id.iv_top_message));
        assertEquals(UserInfoActivity.class.getName(), opened(page, R.id.iv_head_image));
    }

    @Test
    public void afterLogoutThePagePromptsToLogInAndEachEntryLeadsToLogin() throws IOException {
        TestSupport.loggedIn();
        View page = open();
        // Waiting for real values first shows that the reset below replaces loaded data rather
        // than a page that never filled.
        waitFor(() -> text(page, R.id.tv_uers_name).equals("tester") && !text(page, R.id.tv_juan_package).equals("0"));

        // logging out (SetActivity) empties the stored token; back on the page it asks to log in
        PrefUtils.putString(RuntimeEnvironment.getApplication(), "myToken", "");
        // Cycling pause and resume runs the page's resume path again with the emptied token.
        home.pause().resume();
        assertEquals("还未登录，去登录", text(page, R.id.tv_uers_name));
        assertEquals("0", text(page, R.id.tv_collect_num));
        assertEquals("0", text(page, R.id.tv_foot_num));
        assertEquals("0", text(page, R.id.tv_juan_package));

        // Entries from each part of the page, including the name text itself, must all lead to
        // login with the same toast.
        for (int entry : new int[] {R.id.ll_1, R.id.rl_1, R.id.ll_order_1, R.id.rl_3, R.id.iv_top_message, R.id.tv_uers_name}) {
            assertEquals(LoginActivity.class.getName(), opened(page, entry));
            assertEquals("暂未登陆或登录失败，请重新登录", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void staleTokenShowsTheServersMessageAndNoNetworkKeepsEntriesClosed() {
        Context app = RuntimeEnvironment.getApplication();
        // The token is stored before the activity is built, so the page's first requests carry it.
        PrefUtils.putString(app, "myToken", "stale");
        home = Robolectric.buildActivity(HomeActivity2.class).setup();
        // The count is taken after setup, so toasts the main screen raised while starting are not
        // counted toward the five.
        int before = ShadowToast.shownToastCount();
        View page = tapMyTab();
        // each of the page's five requests is refused and shows the server's message
        waitFor(() -> ShadowToast.shownToastCount() >= before + 5);
        assertEquals("验证失败，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(page, R.id.tv_collect_num));
        assertNull(badge(page, R.id.ll_order_1));

        // With no active network the tap shows the no-network message and starts nothing.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Draining the queue makes the assertNull below about this click alone.
        forgetStarted();
        page.findViewById(R.id.ll_1).performClick();
        assertEquals(app.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home.get()).getNextStartedActivity());
    }
}
