/*
 * Robolectric tests of the collection screen. Each starts from a fresh server and a logged-in
 * user, collects products through the shop API, opens MyCollectionActivity and reads the rows its
 * list adapter draws. A second case stores an unknown token and expects the server's error text as
 * a toast.
 */
package cn.miveren.yhh.collect;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.miveren.yhh.R;
import cn.miveren.yhh.TestSupport;
import cn.miveren.yhh.activity.my.MyCollectionActivity;
import cn.miveren.yhh.util.PrefUtils;

import static org.junit.Assert.assertEquals;

/** The paged collection list (MyCollectionActivity with adapter.MyCollectionAdapter). */
@RunWith(RobolectricTestRunner.class)
public class MyCollectionTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
        TestSupport.loggedIn();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheCollectedProductsNewestFirst() throws Exception {
        Shop.collect(1);
        Shop.collect(4);
        MyCollectionActivity activity = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lstv);
        // The list loads asynchronously, so poll. The adapter counts two rows besides the
        // products, so two collected products give a count of four.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 2 + 2);

        // Position 0 is not a product row, so the most recently collected product is drawn at
        // position 1 and the earlier one at position 2.
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("纯棉T恤", text(first, R.id.goods_name));
        assertEquals("￥59.00", text(first, R.id.goods_price));
        assertEquals("1人收藏", text(first, R.id.collection_num));
        assertEquals("牛肉拉面", text(list.getAdapter().getView(2, null, list), R.id.goods_name));

        // Tapping the edit area switches the header's right button to its cancel text.
        activity.findViewById(R.id.rl_edit).performClick();
        assertEquals("取消", text(activity.getWindow().getDecorView(), R.id.bt_header_right));
    }

    @Test
    public void withoutAValidTokenTheServersMessageShows() {
        // Replacing myToken with a value the server does not know makes the collection request
        // fail.
        PrefUtils.putString(RuntimeEnvironment.getApplication(), "myToken", "stale");
        Robolectric.buildActivity(MyCollectionActivity.class).setup();
        // The toast only appears once the request has been answered, so wait for it before
        // comparing.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证失败，请重新登录", ShadowToast.getTextOfLatestToast());
    }
}
