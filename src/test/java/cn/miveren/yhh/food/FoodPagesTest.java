/*
 * Robolectric test that walks the food pages without a login. It covers the list of sample shops,
 * a shop's FoodDetail2 page, the buy and location buttons of FoodDetailActivity, and the
 * ShopPositionActivity map page. FoodDetail2 and ShopPositionActivity are built from the intents
 * their previous screens started, so the extras those screens pass are what the next page shows.
 */
package cn.miveren.yhh.food;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.miveren.yhh.R;
import cn.miveren.yhh.TestSupport;
import cn.miveren.yhh.activity.FoodActivity;
import cn.miveren.yhh.activity.FoodDetail2;
import cn.miveren.yhh.activity.FoodDetailActivity;
import cn.miveren.yhh.activity.PayInfoActivity2;
import cn.miveren.yhh.activity.ShopPositionActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Only a fresh server is set up; no user logs in for these pages.
 */
@RunWith(RobolectricTestRunner.class)
public class FoodPagesTest {

    @Before
    public void setUp() {
        TestSupport.freshServer();
    }

    @Test
    public void aSampleShopOpensItsDetailAndTheShopPosition() {
        FoodActivity food = Robolectric.buildActivity(FoodActivity.class).setup().get();
        ListView list = (ListView) food.findViewById(R.id.lv_food);
        // No wait is needed here: the list has its three rows as soon as setup() returns.
        assertEquals(3, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(1, null, list);
        assertEquals("测试店铺二", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // The row's buy button starts FoodDetail2, and the shop's name and price travel in that
        // intent to the detail page.
        row.findViewById(R.id.btn_panic_buy).performClick();
        Intent detail = shadowOf(food).getNextStartedActivity();
        assertEquals(FoodDetail2.class.getName(), detail.getComponent().getClassName());

        FoodDetail2 shop = Robolectric.buildActivity(FoodDetail2.class, detail).setup().get();
        assertEquals("测试店铺二", ((TextView) shop.findViewById(R.id.tv_cart_name)).getText().toString());
        assertEquals("0.1", ((TextView) shop.findViewById(R.id.tv_price)).getText().toString());

        // FoodDetailActivity is started without extras. The pay intent it builds still names the
        // first sample shop and a per-person price.
        FoodDetailActivity place = Robolectric.buildActivity(FoodDetailActivity.class).setup().get();
        place.findViewById(R.id.btn_immediately_bug).performClick();
        Intent pay = shadowOf(place).getNextStartedActivity();
        assertEquals(PayInfoActivity2.class.getName(), pay.getComponent().getClassName());
        assertEquals("测试店铺一", pay.getStringExtra("shoppingName"));
        assertEquals("￥60", pay.getStringExtra("shoppingPrice"));
        place.findViewById(R.id.ll_location).performClick();
        Intent position = shadowOf(place).getNextStartedActivity();
        assertEquals(ShopPositionActivity.class.getName(), position.getComponent().getClassName());
        ShopPositionActivity map = Robolectric.buildActivity(ShopPositionActivity.class, position).setup().get();
        TextView address = (TextView) map.findViewById(R.id.tv_shop_address);
        // The address text is filled in after setup, so wait for it. The assertion message prints
        // the address if it turns out too short.
        TestSupport.waitFor(() -> address.getText().length() > 0);
        assertEquals("商家位置", ((TextView) map.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(address.getText().toString(), address.getText().length() > 2);
    }
}
