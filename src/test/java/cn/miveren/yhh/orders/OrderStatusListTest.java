package cn.miveren.yhh.orders;

import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.miveren.yhh.R;
import cn.miveren.yhh.TestSupport;
import cn.miveren.yhh.activity.my.status.WaitReceiveActivity;
import cn.miveren.yhh.activity.my.status.WaitSendActivity;
import cn.miveren.yhh.fragment.shopcart.AutoListView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The single-status screens: orders waiting for delivery, reminding the seller from it, and paging on through orders waiting for receipt. */
@RunWith(RobolectricTestRunner.class)
public class OrderStatusListTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
        TestSupport.loggedIn();
    }

    private static ListAdapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void listsOrdersWaitingForDeliveryAndRemindsTheSeller() throws Exception {
        Orders.placed("0");
        JsonObject paid = Orders.placed("1");
        WaitSendActivity activity = Robolectric.buildActivity(WaitSendActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list_1);
        TestSupport.waitFor(() -> rows(list).getCount() == 1);

        rows(list).getView(0, null, list).findViewById(R.id.btn_remind_goods).performClick();
        TestSupport.waitFor(() -> "2".equals(Orders.stored(paid.get("orderNumber").getAsString()).get("orderStatus").getAsString()));
        TestSupport.waitFor(() -> "已提醒".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.waitFor(() -> rows(list).getCount() == 0);
        Orders.answered();
    }

    @Test
    public void ordersWaitingForReceiptLoadTheNextPageAtTheEnd() throws Exception {
        for (int i = 0; i < 21; i++) {
            Orders.placed("2");
        }
        WaitReceiveActivity activity = Robolectric.buildActivity(WaitReceiveActivity.class).setup().get();
        AutoListView list = (AutoListView) activity.findViewById(R.id.list_1);
        TestSupport.waitFor(() -> rows(list).getCount() == 20);
        shadowOf(list).populateItems();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestSupport.waitFor(() -> rows(list).getCount() == 21);
        Orders.answered();
    }
}
