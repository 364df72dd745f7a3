/*
 * Checks the message-centre screen and its transaction list with no server setup, reading the
 * counts and rows the activities show. badgeOf finds the BadgeView among a row's siblings, and
 * drag sends one down-move-up gesture. The first test uses both to dismiss the transaction badge,
 * then taps each row and reads the activity it started. The second checks a list row's name and
 * price and that a row opens the logistics screen.
 */
package cn.miveren.yhh.mine;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jauker.widget.BadgeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.my.LogisticsQueryActivity;
import cn.miveren.yhh.activity.my.NewsActivity;
import cn.miveren.yhh.activity.my.NoticeActivity;
import cn.miveren.yhh.activity.my.TransactionActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The message centre: two entries with their count badges, leading to transactions and notices. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /** The badge laid over a row (BadgeView puts it beside the row in a frame). */
    static BadgeView badgeOf(View row) {
        // The badge is placed beside the row in the same parent, so the parent's children are
        // searched.
        ViewGroup frame = (ViewGroup) row.getParent();
        for (int i = 0; i < frame.getChildCount(); i++) {
            // Unlike the visibility check in MyPageTest.badge, a hidden badge is still returned
            // here, which lets the test assert GONE after the drag.
            if (frame.getChildAt(i) instanceof BadgeView) {
                return (BadgeView) frame.getChildAt(i);
            }
        }
        return null;
    }

    /** Drags the view by dx pixels and lets go. */
    static void drag(View view, float dx) {
        // All three events share down time t, and their event times step by 10 ms, so they form
        // one gesture.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The pointer moves from x 10 to 10 + dx; with dx 400 the badge is dragged 400 px right
        // before release.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10 + dx, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10 + dx, 10, 0));
    }

    @Test
    public void entriesShowTheirBadgesWhichDragOffAndOpenTransactionsAndNotices() {
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        View transactions = activity.findViewById(R.id.ll_order_1);
        View notices = activity.findViewById(R.id.ll_order_2);
        assertEquals("9", badgeOf(transactions).getText().toString());
        assertEquals("3", badgeOf(notices).getText().toString());
        assertEquals(View.VISIBLE, badgeOf(transactions).getVisibility());

        // dragged off, a badge is gone and the messages count as read
        drag(badgeOf(transactions), 400);
        // Lets work posted during the release run before the visibility and toast are checked.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, badgeOf(transactions).getVisibility());
        assertEquals("消息阅读已全部查看...", ShadowToast.getTextOfLatestToast());

        transactions.performClick();
        // Each click's started activity is read right after it, so the queue holds only that one.
        assertEquals(TransactionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        notices.performClick();
        assertEquals(NoticeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void transactionRowsShowTheirGoodsAndOpenTheLogistics() {
        TransactionActivity activity = Robolectric.buildActivity(TransactionActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_transaction);
        // Idling lets the adapter fill and the rows lay out, so getChildAt below finds row views.
        ShadowLooper.idleMainLooper();
        assertEquals(4, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("商品1", ((TextView) first.findViewById(R.id.tv_transaction_name)).getText().toString());
        assertEquals("￥99.88", ((TextView) first.findViewById(R.id.tv_transaction_price)).getText().toString());

        // The third row opens the logistics screen.
        list.getChildAt(2).performClick();
        assertEquals(LogisticsQueryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
