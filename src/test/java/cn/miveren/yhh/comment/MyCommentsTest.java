/*
 * Robolectric test of the user's comment screen. It first posts a comment with a picture through
 * shop/addComment for an order moved to status 3. It then opens MyCommentActivity and reads both
 * ViewPager pages. shown() walks a page's AutoListView adapter and keeps only
 * AllCommentBean.DataBean items, so rows of any other type drop out. The all-comments page must
 * list the new comment above the seeded one, and the pictures page must list only the new one.
 */
package cn.miveren.yhh.comment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.miveren.yhh.R;
import cn.miveren.yhh.TestSupport;
import cn.miveren.yhh.activity.my.status.MyCommentActivity;
import cn.miveren.yhh.bean.AllCommentBean;
import cn.miveren.yhh.fragment.shopcart.AutoListView;

import static org.junit.Assert.assertEquals;

/** The user's comments, all of them and those with pictures. */
@RunWith(RobolectricTestRunner.class)
public class MyCommentsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
        TestSupport.loggedIn();
    }

    /**
     * The page's view must already be created. Items are kept in adapter order, and only their
     * text content is returned.
     */
    private static List<String> shown(Fragment page) {
        AutoListView list = (AutoListView) page.getView().findViewById(R.id.list_comment);
        ListAdapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof AllCommentBean.DataBean) {
                texts.add(((AllCommentBean.DataBean) adapter.getItem(i)).getContents());
            }
        }
        return texts;
    }

    @Test
    public void writtenCommentShowsUnderBothTabs() throws Exception {
        // A received order commented with a picture, as the comment screen sends it.
        String order = Comments.placed("3");
        JsonObject entry = new JsonObject();
        entry.addProperty("merchantId", "1");
        entry.addProperty("contents", "汤头很鲜");
        entry.addProperty("commentImg", "u7.jpg");
        entry.addProperty("isAnonymity", "0");
        JsonArray comList = new JsonArray();
        comList.add(entry);
        JsonObject body = new JsonObject();
        body.addProperty("orderNumber", order);
        body.add("comList", comList);
        // The test stops here unless the server answers code "0" for the posted comment.
        assertEquals("0", Comments.post("addComment", body).get("code").getAsString());

        MyCommentActivity activity = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
        // Waits until the screen's requests and their callbacks have finished, so the header and
        // pages have their data.
        Comments.answered();
        // The header shows the name of the user that TestSupport.loggedIn() set up.
        assertEquals("tester", ((TextView) activity.findViewById(R.id.tv_user_name)).getText().toString());
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(0, pager.getCurrentItem());
        // All comments, newest first: this one and the seeded one without pictures.
        Fragment allPage = TestSupport.page(pager, 0);
        // Each page loads its own list, so wait until both counts are right before reading either.
        Fragment picturePage = TestSupport.page(pager, 1);
        TestSupport.waitFor(() -> shown(allPage).size() == 2 && shown(picturePage).size() == 1);
        List<String> all = shown(allPage);
        assertEquals(2, all.size());
        assertEquals("汤头很鲜", all.get(0));
        assertEquals("分量足，下次还来", all.get(1));
        List<String> withPictures = shown(picturePage);
        assertEquals(1, withPictures.size());
        assertEquals("汤头很鲜", withPictures.get(0));
    }
}
