package cn.miveren.yhh.browse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.miveren.yhh.R;
import cn.miveren.yhh.TestSupport;
import cn.miveren.yhh.activity.shopcart.LookCommentActivity;
import cn.miveren.yhh.bean.ProductDetailBean;

import static org.junit.Assert.assertEquals;

/** Product detail: the comments screen it links to (the detail itself comes in with its screen's dependencies). */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
        TestSupport.loggedIn();
    }

    @Test
    public void allCommentsOfTheProductNewestFirst() {
        ProductDetailBean.DataBean data = new Gson().fromJson("{\"id\":1,\"productImg\":\"p1.png\"}", ProductDetailBean.DataBean.class);
        Intent intent = new Intent().putExtra("data", data).putExtra("shopId", "1");
        LookCommentActivity comments = Robolectric.buildActivity(LookCommentActivity.class, intent).setup().get();
        ListView list = comments.findViewById(R.id.list_all_evaluate);
        TestSupport.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > 2);
        assertEquals("全部（2）", Browse.text(comments, R.id.tv_comment_num));
        View newest = list.getAdapter().getView(1, null, list);
        assertEquals("tester", Browse.text(newest, R.id.tv_buyer_name));
        assertEquals("分量足，下次还来", Browse.text(newest, R.id.tv_evaluate_des));
    }
}
