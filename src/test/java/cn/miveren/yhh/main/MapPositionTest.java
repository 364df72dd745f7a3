/*
 * Exercises the position flow across the home, map and search screens, passing the intent each
 * screen starts into the next Robolectric build. A Homes subscriber is registered on the default
 * EventBus before each test and removed after it, so tests can check what the map screen posts
 * toward the home list. Remembered places are read straight from HistoryAddressDao to check
 * additions, duplicates and clearing. One test moves the position fix through the stub.location
 * system property and clears it in finally.
 */
package cn.miveren.yhh.main;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.miveren.yhh.R;
import cn.miveren.yhh.TestSupport;
import cn.miveren.yhh.activity.LoginActivity;
import cn.miveren.yhh.activity.home.MapPositionActivity2;
import cn.miveren.yhh.activity.home.SearchPositionActivity;
import cn.miveren.yhh.activity.main.HomeActivity2;
import cn.miveren.yhh.bean.global.EditPosiData;
import cn.miveren.yhh.db.location.dao.HistoryAddressDao;
import cn.miveren.yhh.eventbus.HomePositionBean;
import cn.miveren.yhh.util.PrefUtils;
import de.greenrobot.event.EventBus;

import static cn.miveren.yhh.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking a position: from the home list to the map screen, located, searched, remembered, confirmed back. */
@RunWith(RobolectricTestRunner.class)
public class MapPositionTest {

    /** Catches what the map screen posts to the home list. */
    public static class Homes {
        /**
         * Home cities in the order their events arrive.
         */
        final List<String> got = new ArrayList<>();

        public void onEvent(HomePositionBean position) {
            got.add(position.getHomeCity());
        }
    }

    /**
     * One subscriber per test instance; listen registers it and stopListening unregisters it.
     */
    private final Homes homes = new Homes();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void listen() {
        EventBus.getDefault().register(homes);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(homes);
    }

    /** The map screen as the home list opens it. */
    private MapPositionActivity2 openMap() {
        // Both EditPosiData and the showEditAddFlag extra are set to "1" before the build, so the
        // map starts in the state the home list opens it in.
        EditPosiData.setEditPosi("1");
        Intent intent = new Intent(app, MapPositionActivity2.class).putExtra("showEditAddFlag", "1");
        return Robolectric.buildActivity(MapPositionActivity2.class, intent).setup().get();
    }

    /**
     * Measures the list to 480 by 800 pixels and lays it out so the RecyclerView binds view
     * holders. Without this layout, findViewHolderForAdapterPosition finds no holder and reading
     * itemView throws.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Starts from the home list's address, searches a place from the map, and confirms it. The
     * pick must reach the home list and preferences, and it must then appear in the search
     * history.
     */
    @Test
    public void searchedPlaceIsRememberedAndConfirmedToTheHomeList() throws Exception {
        TestSupport.freshServer();
        TestSupport.loggedIn();
        // the home list's address opens the map screen
        HomeActivity2 home = Robolectric.buildActivity(HomeActivity2.class).setup().get();
        TextView homeAddress = home.getSupportFragmentManager().findFragmentByTag("0").getView().findViewById(R.id.tv_location);
        waitFor(() -> homeAddress.getText().length() > 0);
        shadowOf(home).clearNextStartedActivities();
        // Clearing first means the intent read next is the map screen started by this click.
        homeAddress.performClick();
        Intent mapIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(MapPositionActivity2.class.getName(), mapIntent.getComponent().getClassName());
        MapPositionActivity2 map = Robolectric.buildActivity(MapPositionActivity2.class, mapIntent).setup().get();
        TextView location = map.findViewById(R.id.tv_location);
        // the position fix (深圳市民中心) is centred and reverse-geocoded
        waitFor(() -> location.getText().length() > 0);
        assertEquals("深圳市民中心", location.getText().toString());
        assertEquals("深圳市福田区福中三路1号", ((TextView) map.findViewById(R.id.tv_exact_location)).getText().toString());

        map.findViewById(R.id.et_input).performClick();
        Intent searchIntent = shadowOf(map).getNextStartedActivity();
        assertEquals(SearchPositionActivity.class.getName(), searchIntent.getComponent().getClassName());
        // The search screen receives the city of the current fix as its city extra.
        assertEquals("深圳市", searchIntent.getStringExtra("city"));
        SearchPositionActivity search = Robolectric.buildActivity(SearchPositionActivity.class, searchIntent).setup().get();
        RecyclerView suggestions = search.findViewById(R.id.rv_position_history);
        ((EditText) search.findViewById(R.id.et_input)).setText("世界之窗");
        // Suggestions arrive after the text changes, so the test waits for at least one before
        // clicking the first row.
        waitFor(() -> suggestions.getAdapter().getItemCount() > 0);
        row(suggestions, 0).performClick();

        // the map moves to the pick, shows its address and remembers it
        waitFor(() -> location.getText().toString().equals("世界之窗"));
        assertEquals("世界之窗", ((EditText) map.findViewById(R.id.et_input)).getHint().toString());
        // The history keeps the full district-and-place string, not the short name shown on the
        // map.
        assertTrue(new HistoryAddressDao(app).hasData("深圳市南山区世界之窗"));

        map.findViewById(R.id.tv_confirm).performClick();
        // Confirming updates the home list's address view in place and stores the name and
        // coordinates in preferences. A 1e-9 tolerance means the stored strings must parse to
        // these exact values.
        assertEquals("世界之窗", homeAddress.getText().toString());
        assertEquals("世界之窗", PrefUtils.getString(app, "select_posi", ""));
        assertEquals(22.5406, Double.parseDouble(PrefUtils.getString(app, "strLatitude", "")), 1e-9);
        assertEquals(113.9797, Double.parseDouble(PrefUtils.getString(app, "strLongitude", "")), 1e-9);
        assertTrue(map.isFinishing());

        // the remembered place is listed the next time the search opens
        SearchPositionActivity again = Robolectric.buildActivity(SearchPositionActivity.class, searchIntent).setup().get();
        // The history section is visible because the dao now holds the picked place.
        assertEquals(View.VISIBLE, again.findViewById(R.id.rl_rv_2).getVisibility());
        assertEquals("深圳市南山区世界之窗", ((TextView) row(again.findViewById(R.id.rv_position_history2), 0)
                .findViewById(R.id.im_bigtv)).getText().toString());
    }

    /**
     * A place is stored before the screens open. Picking it from the history must move the map
     * without storing it again, and clearing the history must empty the dao.
     */
    @Test
    public void rememberedPlaceIsPickedWithoutADuplicateAndTheHistoryClears() {
        HistoryAddressDao dao = new HistoryAddressDao(app);
        dao.add("北京市海淀区颐和园", 116.2812, 40.0054);
        MapPositionActivity2 map = openMap();
        TextView location = map.findViewById(R.id.tv_location);
        waitFor(() -> location.getText().length() > 0);

        Intent intent = new Intent(app, SearchPositionActivity.class).putExtra("city", "深圳市");
        SearchPositionActivity search = Robolectric.buildActivity(SearchPositionActivity.class, intent).setup().get();
        View history = search.findViewById(R.id.rl_rv_2);
        assertEquals(View.VISIBLE, history.getVisibility());
        // blank text keeps the remembered places, not suggestions
        ((EditText) search.findViewById(R.id.et_input)).setText("   ");
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.rv_position_history).getVisibility());
        row(search.findViewById(R.id.rv_position_history2), 0).performClick();
        assertTrue(search.isFinishing());

        // the map goes to the remembered coordinates; the place is not stored twice
        waitFor(() -> location.getText().toString().equals("颐和园"));
        // Picking a remembered place must not add it again, so the one stored entry is still the
        // only one.
        assertEquals(1, dao.findAll().size());

        search = Robolectric.buildActivity(SearchPositionActivity.class, intent).setup().get();
        search.findViewById(R.id.tv_clear_history).performClick();
        waitFor(() -> true);
        // The clear confirmation is a framework DialogFragment, and its left button confirms the
        // clearing.
        DialogFragment dialog = (DialogFragment) search.getFragmentManager().findFragmentByTag("");
        dialog.getView().findViewById(R.id.dialog_common_left).performClick();
        // Confirming empties the dao and finishes the search screen. A new search screen must then
        // hide the history section.
        assertTrue(dao.findAll().isEmpty());
        assertTrue(search.isFinishing());
        search = Robolectric.buildActivity(SearchPositionActivity.class, intent).setup().get();
        assertEquals(View.GONE, search.findViewById(R.id.rl_rv_2).getVisibility());
    }

    /**
     * With no token and the fix moved to 0,0, confirming without an address must post nothing and
     * keep the map open. The search field must then show the login toast and start the login
     * screen.
     */
    @Test
    public void withoutLoginSearchOpensLoginAndConfirmWaitsForAnAddress() {
        PrefUtils.putString(app, "myToken", "");
        // The property is a process-wide setting, so it is cleared in finally to keep it out of
        // later tests in the same run.
        System.setProperty("stub.location", "0,0");
        try {
            MapPositionActivity2 map = openMap();
            // far from every known place: located (the wait dialog closes), but no address comes back
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            waitFor(() -> true); // lets the map move and the empty geocode answer arrive
            map.findViewById(R.id.tv_confirm).performClick();
            // Confirming with no address must post no event to the home list.
            assertTrue(homes.got.isEmpty());
            assertFalse(map.isFinishing());

            map.findViewById(R.id.et_input).performClick();
            assertEquals("暂未登陆或登录失败，请重新登录", ShadowToast.getTextOfLatestToast());
            assertEquals(LoginActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
        } finally {
            System.clearProperty("stub.location");
        }
    }
}
