/*
 * Hosts HomeFragment in a bare FragmentActivity, clicks its city text to capture the intent it
 * starts, and builds the city list screen from that same intent. Clicking a list item must write
 * the city into the fragment's own text view and finish the list screen.
 */
package cn.miveren.yhh.main;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.miveren.yhh.R;
import cn.miveren.yhh.fragment.home.HomeFragment;
import cn.miveren.yhh.style.citylist.CityListSelectActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking a city: the home page's city opens the city list, and the pick comes back to it. */
@RunWith(RobolectricTestRunner.class)
public class CityListSelectTest {

    @Test
    public void pickedCityGoesBackToTheHomePage() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeFragment homePage = new HomeFragment();
        // commitNow attaches the fragment synchronously, so getView is non-null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, homePage).commitNow();
        TextView city = homePage.getView().findViewById(R.id.tv_posi);
        city.performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(CityListSelectActivity.class.getName(), opened.getComponent().getClassName());

        CityListSelectActivity screen = Robolectric.buildActivity(CityListSelectActivity.class, opened).setup().get();
        ListView list = screen.findViewById(R.id.lv_city_list);
        // every city of assets/china_city_data.json, in file order
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("上海市", list.getAdapter().getItem(1));
        // Position 1 with id 1 picks the second entry, the same item checked above; the view
        // argument may be null here.
        list.performItemClick(null, 1, 1);
        assertEquals("上海市", city.getText().toString());
        assertTrue(screen.isFinishing());
    }
}
