/*
 * Drives the main tab screens in Robolectric. Each test builds a screen, clicks the tab layouts,
 * and finds the visible tab through shown, which flushes pending transactions and checks the
 * fragments tagged "0" to "3". Tests that talk to the server first start it fresh and log in
 * through TestSupport. Before a recreation, a test waits for the my page's answer and calls
 * requestsAnswered. Scan results are observed through an EventBus subscriber that is registered
 * only while that check runs.
 */
package cn.miveren.yhh.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.miveren.yhh.MainActivity;
import cn.miveren.yhh.R;
import cn.miveren.yhh.TestSupport;
import cn.miveren.yhh.activity.LoginActivity;
import cn.miveren.yhh.activity.main.HomeActivity;
import cn.miveren.yhh.activity.main.HomeActivity2;
import cn.miveren.yhh.bean.ScanBean;
import cn.miveren.yhh.fragment.home.HomeListFragment;
import cn.miveren.yhh.fragment.juanbao.VoucherFragment;
import cn.miveren.yhh.fragment.my.MyFragment;
import cn.miveren.yhh.fragment.shopcart.ShopCartFragmentRv;
import cn.miveren.yhh.util.PrefUtils;
import de.greenrobot.event.EventBus;

import static cn.miveren.yhh.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: its four tabs, the located address on the home list, and what reaches it from outside. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * The application context, used for preference reads and color lookups.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** The tab shown: of the tab fragments (tags "0" to "3"), the one not hidden. */
    private static Fragment shown(FragmentActivity screen) {
        // Flushing first makes a tab switch that was just clicked visible to the hidden-flag check
        // below.
        screen.getSupportFragmentManager().executePendingTransactions();
        Fragment found = null;
        for (String tag : new String[]{"0", "1", "2", "3"}) {
            Fragment fragment = screen.getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment != null && !fragment.isHidden()) {
                // Fails as soon as a second unhidden tab is found, so the helper also proves that
                // at most one tab shows. It returns null when none shows.
                assertNull("two tabs shown", found);
                found = fragment;
            }
        }
        return found;
    }

    /** Waits for the my page's user answer, so no answer lands on a fragment the recreation dropped. */
    private static void myPageLoaded(FragmentActivity screen) {
        // The name view comes from whichever tab is shown at call time, so the my page must
        // already be on screen.
        TextView name = shown(screen).getView().findViewById(R.id.tv_uers_name);
        waitFor(() -> name.getText().length() > 0);
    }

    /**
     * The tests compare this text color with the selected and plain color resources to tell which
     * tab label is highlighted.
     */
    private static int color(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getCurrentTextColor();
    }

    /**
     * With a fresh server and a login, the home list must show first, receive the reverse-geocoded
     * address and store the position in preferences. Each tab layout must then show its own
     * fragment and color its label.
     */
    @Test
    public void startsOnTheHomeListWithTheLocatedAddressAndSwitchesTabs() throws Exception {
        TestSupport.freshServer();
        TestSupport.loggedIn();
        HomeActivity2 home = Robolectric.buildActivity(HomeActivity2.class).setup().get();
        assertTrue(shown(home) instanceof HomeListFragment);
        // the location fix is reverse-geocoded and its address handed to the home list
        TextView address = shown(home).getView().findViewById(R.id.tv_location);
        waitFor(() -> address.getText().length() > 0);
        assertEquals("深圳市民中心", address.getText().toString());
        // and its position is kept for the screens that measure from it
        assertEquals(22.5431, Double.parseDouble(PrefUtils.getString(app, "strLatitude", "0")), 1e-6);
        assertEquals(114.0579, Double.parseDouble(PrefUtils.getString(app, "strLongitude", "0")), 1e-6);

        // The selected and plain label colors come from resources, so the comparisons follow
        // whatever those colors are set to.
        int selected = app.getResources().getColor(R.color.bg_common_color);
        int plain = app.getResources().getColor(R.color.driver_name);
        home.findViewById(R.id.layout_main_tab3).performClick();
        assertTrue(shown(home) instanceof ShopCartFragmentRv);
        assertEquals(selected, color(home, R.id.tv_main_tab3));
        assertEquals(plain, color(home, R.id.tv_main_tab1));
        home.findViewById(R.id.layout_main_tab4).performClick();
        assertTrue(shown(home) instanceof VoucherFragment);
        home.findViewById(R.id.layout_main_tab5).performClick();
        assertTrue(shown(home) instanceof MyFragment);
        assertEquals(selected, color(home, R.id.tv_main_tab5));
        home.findViewById(R.id.layout_main_tab1).performClick();
        assertTrue(shown(home) instanceof HomeListFragment);

        // it asks for the permissions the app needs
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // The request code must be 100, and the requested set must include fine location.
        assertEquals(100, asked.requestCode);
        assertTrue(Arrays.asList(asked.requestedPermissions).contains("android.permission.ACCESS_FINE_LOCATION"));
    }

    /**
     * An empty token stands for no login here. Clicking the voucher tab must show the login toast,
     * start the login screen and leave the home list shown.
     */
    @Test
    public void withoutLoginATabOpensLoginAndTheHomeListStays() {
        PrefUtils.putString(app, "myToken", "");
        HomeActivity2 home = Robolectric.buildActivity(HomeActivity2.class).setup().get();
        // Clearing the starts made during setup means the next started activity read below is the
        // one the tab click caused.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.layout_main_tab4).performClick();
        assertEquals("暂未登陆或登录失败，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shown(home) instanceof HomeListFragment);
    }

    /**
     * After recreation the my tab must still be shown. Tabs never opened before the recreation,
     * such as the cart, must still open on the restored screen.
     */
    @Test
    public void theShownTabSurvivesRecreation() throws Exception {
        TestSupport.freshServer();
        TestSupport.loggedIn();
        ActivityController<HomeActivity2> controller = Robolectric.buildActivity(HomeActivity2.class).setup();
        controller.get().findViewById(R.id.layout_main_tab5).performClick();
        myPageLoaded(controller.get());
        // Called before recreate, so no request from the old screen is still in flight when that
        // screen goes away.
        TestSupport.requestsAnswered();
        controller.recreate();
        HomeActivity2 again = controller.get();
        assertTrue(shown(again) instanceof MyFragment);
        // a tab not opened before the recreation opens too
        again.findViewById(R.id.layout_main_tab3).performClick();
        assertTrue(shown(again) instanceof ShopCartFragmentRv);
        again.findViewById(R.id.layout_main_tab1).performClick();
        assertTrue(shown(again) instanceof HomeListFragment);
    }

    /**
     * MainActivity and HomeActivity go through the same address, my tab, recreation and cart
     * checks as HomeActivity2, each with its own controller.
     */
    @Test
    public void theOlderMainScreensRunTheSameWay() throws Exception {
        TestSupport.freshServer();
        TestSupport.loggedIn();
        for (Class<? extends FragmentActivity> older : Arrays.asList(MainActivity.class, HomeActivity.class)) {
            ActivityController<? extends FragmentActivity> controller = Robolectric.buildActivity(older).setup();
            FragmentActivity screen = controller.get();
            TextView address = shown(screen).getView().findViewById(R.id.tv_location);
            waitFor(() -> address.getText().length() > 0);
            assertEquals("深圳市民中心", address.getText().toString());
            screen.findViewById(R.id.layout_main_tab5).performClick();
            assertTrue(shown(screen) instanceof MyFragment);
            myPageLoaded(screen);
            TestSupport.requestsAnswered();

            controller.recreate();
            FragmentActivity again = controller.get();
            assertTrue(shown(again) instanceof MyFragment);
            again.findViewById(R.id.layout_main_tab3).performClick();
            assertTrue(shown(again) instanceof ShopCartFragmentRv);
            // the new fix reaches the restored home list
            TextView restored = again.getSupportFragmentManager().findFragmentByTag("0").getView().findViewById(R.id.tv_location);
            waitFor(() -> restored.getText().length() > 0);
        }
    }

    /** Catches the scan results the screen posts. */
    public static class Scans {
        final List<String> got = new ArrayList<>();

        public void onEvent(ScanBean scan) {
            got.add(scan.getScanResult());
        }
    }

    /**
     * Two HomeActivity2 screens opened on the voucher tab must each hold their own two voucher
     * page fragments, each with a view, instead of sharing the first screen's pages.
     */
    @Test
    public void aSecondHomeScreenGetsItsOwnVoucherPages() throws Exception {
        TestSupport.freshServer();
        TestSupport.loggedIn();
        ActivityController<HomeActivity2> first = Robolectric.buildActivity(HomeActivity2.class).setup();
        first.newIntent(new Intent().putExtra("juanFlag", "1"));
        // a claimed coupon opens a new home screen on the voucher tab before the old one goes
        ActivityController<HomeActivity2> second = Robolectric.buildActivity(HomeActivity2.class).setup();
        second.newIntent(new Intent().putExtra("juanFlag", "1"));
        ViewPager firstPages = shown(first.get()).getView().findViewById(R.id.viewPager);
        ViewPager secondPages = shown(second.get()).getView().findViewById(R.id.viewPager);
        // Pages are compared only once both pagers hold two children.
        waitFor(() -> firstPages.getChildCount() == 2 && secondPages.getChildCount() == 2);
        for (int page = 0; page < 2; page++) {
            Fragment old = TestSupport.page(firstPages, page);
            Fragment mine = TestSupport.page(secondPages, page);
            // assertNotSame compares identity, so two separate fragments pass even if they are
            // alike, while one shared instance fails.
            assertNotSame(old, mine);
            assertNotNull(old.getView());
            assertNotNull(mine.getView());
        }
        TestSupport.requestsAnswered();
    }

    /**
     * Runs without any login setup. A new intent with juanFlag "1" must switch to the voucher tab
     * and color its label. Result code 888 for request 111 must be posted on EventBus, while
     * RESULT_OK must not. The first back key must only warn.
     */
    @Test
    public void voucherFlagScanResultAndBackKey() {
        ActivityController<HomeActivity2> controller = Robolectric.buildActivity(HomeActivity2.class).setup();
        HomeActivity2 home = controller.get();
        // a new intent with juanFlag opens the voucher tab; another value changes nothing
        controller.newIntent(new Intent().putExtra("juanFlag", "2"));
        assertTrue(shown(home) instanceof HomeListFragment);
        controller.newIntent(new Intent().putExtra("juanFlag", "1"));
        assertTrue(shown(home) instanceof VoucherFragment);
        assertEquals(app.getResources().getColor(R.color.bg_common_color), color(home, R.id.tv_main_tab4));

        // the scanner's answer (request 111, result 888) is posted; another result is not
        Scans scans = new Scans();
        // Registered before the results arrive and unregistered in finally, so the subscriber does
        // not stay on the shared default bus for later tests.
        EventBus.getDefault().register(scans);
        try {
            Intent scanner = new Intent("scan");
            home.startActivityForResult(scanner, 111);
            shadowOf(home).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("rawResult", "ignored"));
            home.startActivityForResult(scanner, 111);
            // Only this result reaches the subscriber, so scans.got must hold exactly one item.
            shadowOf(home).receiveResult(scanner, 888, new Intent().putExtra("rawResult", "shop:42"));
            assertEquals(Arrays.asList("shop:42"), scans.got);
        } finally {
            EventBus.getDefault().unregister(scans);
        }

        // the first back press only warns
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // No second back press is sent, so the screen must still be open.
        assertFalse(home.isFinishing());
    }
}
