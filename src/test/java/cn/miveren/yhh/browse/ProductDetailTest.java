package cn.miveren.yhh.browse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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

@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
        TestSupport.loggedIn();
    }

    @Test
    public void allCommentsOfTheProduct() {
        ProductDetailBean.DataBean data = new Gson().fromJson("{\"id\":1,\"productImg\":\"p1.png\"}", ProductDetailBean.DataBean.class);
        Intent intent = new Intent().putExtra("data", data).putExtra("shopId", "1");
        LookCommentActivity comments = Robolectric.buildActivity(LookCommentActivity.class, intent).setup().get();
        ListView list = comments.findViewById(R.id.list_all_evaluate);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        assertEquals("全部（2）", ((TextView) comments.findViewById(R.id.tv_comment_num)).getText().toString());
    }
}
