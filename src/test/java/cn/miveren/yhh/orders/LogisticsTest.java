/*
 * Opens LogisticsQueryActivity with an order number and checks the tracking steps it lists, newest
 * first. One test places a shipped order (status "2") and confirms its receipt through the server,
 * so it has two steps. The other test uses an order with status "1" and expects a toast and no
 * adapter on the list.
 */
package cn.miveren.yhh.orders;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.miveren.yhh.R;
import cn.miveren.yhh.TestSupport;
import cn.miveren.yhh.activity.my.LogisticsQueryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The tracking steps of a shipped order, newest first. */
@RunWith(RobolectricTestRunner.class)
public class LogisticsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
        TestSupport.loggedIn();
    }

    private static LogisticsQueryActivity open(JsonObject order) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LogisticsQueryActivity.class);
        intent.putExtra("orderNumber", order.get("orderNumber").getAsString());
        return Robolectric.buildActivity(LogisticsQueryActivity.class, intent).setup().get();
    }

    private static String station(RecyclerView steps, int row) {
        return ((TextView) steps.getChildAt(row).findViewById(R.id.tv_accept_station)).getText().toString();
    }

    @Test
    public void showsTheStepsOfAReceivedOrderNewestFirst() throws Exception {
        JsonObject order = Orders.placed("2");
        JsonObject confirm = new JsonObject();
        confirm.addProperty("uiId", order.get("uiId").getAsString());
        // Confirming receipt adds the signed-for step, which makes two steps.
        Orders.post("confirm", confirm);
        LogisticsQueryActivity activity = open(order);
        RecyclerView steps = (RecyclerView) activity.findViewById(R.id.traceRv);
        // The adapter is set only once the steps arrive, so its presence marks the answer.
        TestSupport.waitFor(() -> steps.getAdapter() != null);
        // Measuring and laying out creates the row views; station reads rows by child index and
        // only sees rows that exist.
        steps.measure(0, 0);
        steps.layout(0, 0, 480, 800);
        assertEquals(2, steps.getAdapter().getItemCount());
        assertEquals("快件已签收", station(steps, 0));
        assertEquals("卖家已发货，快件已揽收", station(steps, 1));
    }

    @Test
    public void anOrderNotShippedHasNoSteps() throws Exception {
        JsonObject order = Orders.placed("1");
        LogisticsQueryActivity activity = open(order);
        Orders.answered();
        assertEquals("订单尚未发货", ShadowToast.getTextOfLatestToast());
        // With no steps to show, the list keeps no adapter.
        assertNull(((RecyclerView) activity.findViewById(R.id.traceRv)).getAdapter());
    }
}
