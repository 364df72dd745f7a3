/*
 * Checks the footprints screen against a fresh stub server with a logged-in user. Products are
 * opened through the package's Shop helper, and FootprintActivity is built while open waits for
 * the expected rows. The tests tap a row, use edit mode, select all and delete, then compare the
 * screen with what shop/showFootprint still returns. Opening the same product twice keeps one
 * footprint, and the list shows the latest first.
 */
package cn.miveren.yhh.collect;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.miveren.yhh.R;
import cn.miveren.yhh.TestSupport;
import cn.miveren.yhh.activity.classification.CommodityDetailActivity;
import cn.miveren.yhh.activity.my.FootprintActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My footprints (activity.my.FootprintActivity, opened from the my page): products the user opened, latest first; deleting checked ones. */
@RunWith(RobolectricTestRunner.class)
public class FootprintTest {

    private FootprintActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
        TestSupport.loggedIn();
    }

    private void open(int rows) {
        activity = Robolectric.buildActivity(FootprintActivity.class).setup().get();
        list = activity.findViewById(R.id.lstv);
        int shown = rows > 0 ? R.id.rl_edit : R.id.rl_default;
        // n footprints give an adapter count of n + 2. The wait also covers the edit button, or
        // the empty view when n is 0.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == rows + 2 && activity.findViewById(shown).getVisibility() == View.VISIBLE);
    }

    private View row(int i) {
        // Row i sits at adapter position i + 1; the list's child there is handed to getView to be
        // rebound.
        return list.getAdapter().getView(i + 1, list.getChildAt(i + 1), list);
    }

    private String name(int i) {
        return ((TextView) row(i).findViewById(R.id.goods_name)).getText().toString();
    }

    private static JsonObject stored() throws Exception {
        return Shop.post("shop/showFootprint", "{\"pageNumber\":\"1\",\"pageSize\":\"20\"}");
    }

    @Test
    public void openedProductsAreListedAndCheckedOnesDeleted() throws Exception {
        Shop.view(1);
        Shop.view(3);
        // Product 1 opened again counts once and comes first, so the list has two rows: 牛肉拉面 (1),
        // then 矿泉水 550ml (3) at ￥2.00.
        Shop.view(1);
        open(2);
        assertEquals("牛肉拉面", name(0));
        assertEquals("矿泉水 550ml", name(1));
        assertEquals("￥2.00", ((TextView) row(1).findViewById(R.id.goods_price)).getText().toString());

        // Child 1 is row 0, product 1 at 老街面馆, hence shopId 1 and shopCode S0001.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommodityDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("shopId"));
        assertEquals("S0001", opened.getStringExtra("shopCode"));

        activity.findViewById(R.id.rl_edit).performClick();
        // In edit mode the header's right button reads 取消, and each row shows its check box.
        assertEquals("取消", ((TextView) activity.findViewById(R.id.bt_header_right)).getText().toString());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.single_checkBox).getVisibility());
        // Deleting the 矿泉水 row leaves one footprint, product 1.
        row(1).findViewById(R.id.single_checkBox).performClick();
        activity.findViewById(R.id.tv_delete_commodity).performClick();
        TestSupport.waitFor(() -> "删除成功!".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 1 + 2);
        assertEquals("牛肉拉面", name(0));
        JsonObject left = stored();
        assertEquals(1, left.get("totalCount").getAsInt());
        assertEquals(1, left.getAsJsonArray("data").get(0).getAsJsonObject().get("merchantId").getAsInt());
    }

    @Test
    public void selectAllNothingCheckedAndAFootprintAlreadyGone() throws Exception {
        Shop.view(2);
        Shop.view(4);
        open(2);
        activity.findViewById(R.id.rl_edit).performClick();
        activity.findViewById(R.id.tv_delete_commodity).performClick();
        TestSupport.waitFor(() -> "请选择要删除的商品!".equals(ShadowToast.getTextOfLatestToast()));

        activity.findViewById(R.id.all_checkBox).performClick();
        assertTrue(((CheckBox) row(0).findViewById(R.id.single_checkBox)).isChecked());
        assertTrue(((CheckBox) row(1).findViewById(R.id.single_checkBox)).isChecked());

        // one of them was deleted elsewhere meanwhile: the server refuses the whole request
        String first = stored().getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
        // The newest footprint is deleted on the server directly, while the screen still lists it
        // and has it checked.
        Shop.post("shop/delFootprint", "{\"ids\":\"" + first + "\"}");
        activity.findViewById(R.id.tv_delete_commodity).performClick();
        TestSupport.waitFor(() -> "足迹不存在".equals(ShadowToast.getTextOfLatestToast()));
        // totalCount 1 comes only from the direct delete above. The screen's request changed
        // nothing, and its list still holds both rows.
        assertEquals(1, stored().get("totalCount").getAsInt());
        assertEquals(2 + 2, list.getAdapter().getCount());
    }

    @Test
    public void noOpenedProductShowsTheEmptyScreen() {
        open(0);
        // With no footprints, the list is hidden and so is the edit button.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_edit).getVisibility());
    }
}
