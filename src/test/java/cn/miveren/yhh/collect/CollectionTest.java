/*
 * Checks the collections screen against a fresh stub server with a logged-in user. Goods are
 * collected through the package's Shop helper, and CollectionActivity is built while open waits
 * until its list holds the expected rows. The tests then use row taps, edit mode, select all and
 * delete, and compare what the screen shows with what the server still holds. The list shows the
 * most recently collected first.
 */
package cn.miveren.yhh.collect;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.miveren.yhh.R;
import cn.miveren.yhh.TestSupport;
import cn.miveren.yhh.activity.classification.CommodityDetailActivity;
import cn.miveren.yhh.activity.my.CollectionActivity;
import cn.miveren.yhh.util.PrefUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My collections (activity.my.CollectionActivity, opened from the my page): the list, edit mode and deleting checked rows. */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest {

    private CollectionActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
        TestSupport.loggedIn();
    }

    private void open(int rows) {
        activity = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        list = activity.findViewById(R.id.lstv);
        int shown = rows > 0 ? R.id.rl_edit : R.id.rl_default;
        // The adapter holds two entries beyond the goods, so n collected goods give n + 2. The
        // wait also covers the edit button, or the empty view when n is 0, since both appear only
        // after the load.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == rows + 2 && activity.findViewById(shown).getVisibility() == View.VISIBLE);
    }

    private View row(int i) {
        // Row i sits at adapter position i + 1, after the one entry before the goods; the list's
        // child at that position is handed to getView to be rebound.
        return list.getAdapter().getView(i + 1, list.getChildAt(i + 1), list);
    }

    private String name(int i) {
        return ((TextView) row(i).findViewById(R.id.goods_name)).getText().toString();
    }

    private static JsonArray collected() throws Exception {
        return Shop.post("shop/collection", "{\"pageNumber\":\"1\",\"pageSize\":\"20\"}").getAsJsonArray("data");
    }

    @Test
    public void checkedRowsAreDeletedAndARowOpensItsProduct() throws Exception {
        // Collected in the order 1, 4, 2 and listed latest first: 凉拌黄瓜 (2), 纯棉T恤 (4), then 牛肉拉面
        // (1).
        Shop.collect(1);
        Shop.collect(4);
        Shop.collect(2);
        open(3);
        assertEquals("凉拌黄瓜", name(0));
        assertEquals("纯棉T恤", name(1));

        activity.findViewById(R.id.rl_edit).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_bottom).getVisibility());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.single_checkBox).getVisibility());
        // Only 纯棉T恤 is checked, so the stored rows left are products 2 and 1, in that order.
        row(1).findViewById(R.id.single_checkBox).performClick();
        activity.findViewById(R.id.tv_delete_commodity).performClick();
        TestSupport.waitFor(() -> "删除成功!".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 2 + 2);
        assertEquals("凉拌黄瓜", name(0));
        assertEquals("牛肉拉面", name(1));
        JsonArray stored = collected();
        assertEquals(2, stored.size());
        assertEquals(2, stored.get(0).getAsJsonObject().get("merchantId").getAsInt());
        assertEquals(1, stored.get(1).getAsJsonObject().get("merchantId").getAsInt());

        // Child 2 is the second remaining row, 牛肉拉面, product 1 at 老街面馆, hence shopId 1 and
        // shopCode S0001.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommodityDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("shopId"));
        assertEquals("S0001", opened.getStringExtra("shopCode"));
    }

    @Test
    public void selectAllNothingCheckedAndARefusedDelete() throws Exception {
        Shop.collect(1);
        Shop.collect(5);
        open(2);
        // Product 5 was collected last, so it is row 0, with the sold-out label shown.
        assertEquals("已售罄", ((TextView) row(0).findViewById(R.id.tv_text2)).getText().toString());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.tv_text2).getVisibility());

        activity.findViewById(R.id.rl_edit).performClick();
        activity.findViewById(R.id.tv_delete_commodity).performClick();
        // Delete with no row checked only toasts this message.
        TestSupport.waitFor(() -> "请选择要删除的商品!".equals(ShadowToast.getTextOfLatestToast()));

        activity.findViewById(R.id.all_checkBox).performClick();
        assertTrue(((CheckBox) row(0).findViewById(R.id.single_checkBox)).isChecked());
        assertTrue(((CheckBox) row(1).findViewById(R.id.single_checkBox)).isChecked());

        // the session ended meanwhile: the server refuses and the code shows; nothing is deleted
        PrefUtils.putString(RuntimeEnvironment.getApplication(), "myToken", "stale");
        activity.findViewById(R.id.tv_delete_commodity).performClick();
        TestSupport.waitFor(() -> "105".equals(ShadowToast.getTextOfLatestToast()));
        // Restores the token so collected() can read the list; both rows are still stored.
        TestSupport.loggedIn();
        assertEquals(2, collected().size());
    }

    @Test
    public void anEmptyCollectionShowsTheEmptyScreen() {
        // With nothing collected, open waits for the empty view and an adapter of only the two
        // extra entries.
        open(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_default).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }
}
