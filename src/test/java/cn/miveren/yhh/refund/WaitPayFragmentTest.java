/*
 * Hosts WaitPayFragment in a plain FragmentActivity, waits for its list to hold ten data rows, and
 * clicks the first of them to check that the row opens DiscountDetailActivity2.
 */
package cn.miveren.yhh.refund;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.miveren.yhh.R;
import cn.miveren.yhh.TestSupport;
import cn.miveren.yhh.activity.DiscountDetailActivity2;
import cn.miveren.yhh.fragment.discount.WaitPayFragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The discount tab's waiting list: loads its rows and opens the detail of a row. */
@RunWith(RobolectricTestRunner.class)
public class WaitPayFragmentTest {

    @Test
    public void loadsRowsAndOpensTheDetail() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WaitPayFragment fragment = new WaitPayFragment();
        // commitNow adds the fragment at once, so its view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView list = (ListView) fragment.getView().findViewById(R.id.lv_wait_pay);
        // The adapter count includes header and footer views; subtracting both leaves only loaded
        // rows, which must reach 10.
        TestSupport.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 10);

        // Offsetting by the header count makes the click land on the first data row, not on a
        // header.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertEquals(DiscountDetailActivity2.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
