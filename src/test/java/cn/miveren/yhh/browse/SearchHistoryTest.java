/*
 * Runs the search screen against a newly prepared server. A typed or empty keyword starts the
 * results screen, and once that screen has searched, the server holds the keyword as history. The
 * search screen shows that history as tags that search again, or that can be cleared through a
 * confirm dialog. open builds the search screen with the hint it expects, and Browse.searchHistory
 * reads the server's stored history to confirm each step.
 */
package cn.miveren.yhh.browse;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.miveren.yhh.R;
import cn.miveren.yhh.TestSupport;
import cn.miveren.yhh.activity.classification.CommodityClassificationActivity;
import cn.miveren.yhh.activity.classification.SearchHistoryActivity;
import cn.miveren.yhh.view.flowlayout.TagFlowLayout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Product search: a typed keyword is searched and remembered, history searches again, clearing forgets it. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

    /**
     * The hint the search screen shows; an empty box searches for this text.
     */
    private static final String HINT = "搜索商品或店铺";

    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
        TestSupport.loggedIn();
    }

    @Test
    public void aTypedKeywordIsSearchedAndRememberedThenSearchedAgainFromHistory() throws Exception {
        ActivityController<SearchHistoryActivity> controller = open();
        SearchHistoryActivity search = controller.get();
        TagFlowLayout history = search.findViewById(R.id.flowlayout2);
        // A fresh server holds no history, so the history block starts hidden.
        assertEquals(View.GONE, search.findViewById(R.id.search_history_ll).getVisibility());

        ((EditText) search.findViewById(R.id.et_input)).setText("拉面");
        // The search screen only starts the results screen; the test expects the history entry
        // once that screen has been built and has run its search.
        search.findViewById(R.id.tv_find).performClick();
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals(CommodityClassificationActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("拉面", results.getStringExtra("keywords"));
        CommodityClassificationActivity list = Robolectric.buildActivity(CommodityClassificationActivity.class, results).setup().get();
        TestSupport.waitFor(() -> Browse.searchHistory().size() == 1);

        // back on the search screen the keyword is a history tag
        controller.pause().resume();
        // Pausing and resuming the controller stands in for coming back to the screen; one tag
        // means the keyword was stored once.
        TestSupport.waitFor(() -> history.getChildCount() == 1);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_history_ll).getVisibility());
        assertEquals("拉面", Browse.text(history.getChildAt(0)));
        // A tap on a tag starts a new results search with the tag's text as the keyword.
        history.getChildAt(0).performClick();
        Intent again = shadowOf(search).getNextStartedActivity();
        assertEquals("拉面", again.getStringExtra("keywords"));
    }

    @Test
    public void anEmptyKeywordSearchesTheHint() {
        SearchHistoryActivity search = open().get();
        search.findViewById(R.id.tv_find).performClick();
        Intent results = shadowOf(search).getNextStartedActivity();
        // With nothing typed, the hint itself becomes both the keyword and the search name.
        assertEquals(HINT, results.getStringExtra("keywords"));
        assertEquals(HINT, results.getStringExtra("searchName"));
    }

    @Test
    public void clearingTheHistoryForgetsIt() throws Exception {
        // Posting a search straight to the product endpoint records 超市 in the history before the
        // screen opens, which gives one tag to clear.
        Browse.post("shop/merchantProduct", "{\"title\":\"超市\",\"pageSize\":\"20\",\"pageNumber\":\"1\"}");
        SearchHistoryActivity search = open().get();
        TagFlowLayout history = search.findViewById(R.id.flowlayout2);
        TestSupport.waitFor(() -> history.getChildCount() == 1);

        search.findViewById(R.id.clear_history_btn).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The left button of the confirm dialog is the one that goes ahead with clearing.
        confirm.findViewById(R.id.dialog_common_left).performClick();
        TestSupport.waitFor(() -> "删除成功!".equals(ShadowToast.getTextOfLatestToast()));
        // The block hides only after the server's answer, and the stored history is then empty.
        TestSupport.waitFor(() -> search.findViewById(R.id.search_history_ll).getVisibility() == View.GONE);
        assertEquals(View.GONE, history.getVisibility());
        assertEquals(0, Browse.searchHistory().size());
    }

    private static ActivityController<SearchHistoryActivity> open() {
        Intent intent = new Intent().putExtra("searchName", HINT);
        return Robolectric.buildActivity(SearchHistoryActivity.class, intent).setup();
    }
}
