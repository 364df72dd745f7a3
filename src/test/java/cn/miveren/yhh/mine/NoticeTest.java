package cn.miveren.yhh.mine;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.my.NoticeActivity;
import cn.miveren.yhh.activity.my.noticesticklistview.LangyaSimple;
import cn.miveren.yhh.activity.my.noticesticklistview.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The notice list: rows grouped under their headers, a tap names the row, a long press removes it. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    /** The header text shown above the row at position, or null when the row shows none. */
    private static String headerAbove(StickyListHeadersListView list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        TextView header = (TextView) row.findViewById(R.id.tv_notice_header);
        return header == null || header.getVisibility() != View.VISIBLE ? null : header.getText().toString();
    }

    private static String nameAt(StickyListHeadersListView list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return ((TextView) row.findViewById(R.id.tv_notice_name)).getText().toString();
    }

    @Test
    public void rowsShowUnderTheirGroupHeadersAndTapAndLongPressReachTheRow() {
        NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        StickyListHeadersListView list = activity.list;
        ShadowLooper.idleMainLooper();

        assertEquals(activity.getString(R.string.my_notice), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("您收藏的商品", headerAbove(list, 0));
        assertEquals("商品1", nameAt(list, 0));
        assertNull(headerAbove(list, 1));
        assertNull(headerAbove(list, 3));
        assertEquals("购物车", headerAbove(list, 4));
        assertEquals("金色手镯1", nameAt(list, 4));

        list.performItemClick(list.getChildAt(1), 1, 1);
        LangyaSimple second = (LangyaSimple) list.getAdapter().getItem(1);
        assertEquals("点击了：" + second, ShadowToast.getTextOfLatestToast());

        // a long press on the first row of the second group removes it; the next row takes the header
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(4), 4, 4);
        ShadowLooper.idleMainLooper();
        assertEquals(9, list.getAdapter().getCount());
        assertEquals("金色手镯2", nameAt(list, 4));
        assertEquals("购物车", headerAbove(list, 4));
        assertNull(headerAbove(list, 3));
    }
}
