package cn.miveren.yhh.main;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.miveren.yhh.R;
import cn.miveren.yhh.bean.EventCityBean;
import cn.miveren.yhh.style.citylist.CityListSelectActivity;
import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Picking a city from the city list sends it back to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class CityListSelectTest {

    /** Catches what the city list posts. */
    public static class Cities {
        final List<String> got = new ArrayList<>();

        public void onEvent(EventCityBean city) {
            got.add(city.getCityName());
        }
    }

    @Test
    public void pickedCityIsPostedAndTheListCloses() {
        Cities cities = new Cities();
        EventBus.getDefault().register(cities);
        try {
            CityListSelectActivity screen = Robolectric.buildActivity(CityListSelectActivity.class).setup().get();
            ListView list = screen.findViewById(R.id.lv_city_list);
            // every city of assets/china_city_data.json, in file order
            assertEquals(6, list.getAdapter().getCount());
            assertEquals("上海市", list.getAdapter().getItem(1));
            list.performItemClick(null, 1, 1);
            assertEquals(1, cities.got.size());
            assertEquals("上海市", cities.got.get(0));
            assertTrue(screen.isFinishing());
        } finally {
            EventBus.getDefault().unregister(cities);
        }
    }
}
