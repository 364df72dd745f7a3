/*
 * Runs several secondary screens under Robolectric and checks them through their views. Clicks are
 * performed directly on found views, and the activities they start are read back from the
 * activity's shadow queue. Dialogs are reached either through the framework FragmentManager or as
 * the latest dialog, after the main looper is idled so queued transactions and posts have run.
 * Checks that depend on background answers wait through TestSupport.waitFor, and one test confirms
 * every outstanding request was answered.
 */
package cn.miveren.yhh.food;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import cn.miveren.yhh.R;
import cn.miveren.yhh.TestSupport;
import cn.miveren.yhh.activity.CollectionActivity;
import cn.miveren.yhh.activity.DiscountDetailActivity2;
import cn.miveren.yhh.activity.ShopPositionActivity;
import cn.miveren.yhh.activity.ShoppingActivity;
import cn.miveren.yhh.activity.TravelActivity;
import cn.miveren.yhh.activity.classification.EvaluateDetailActivity;
import cn.miveren.yhh.activity.classification.OperateImageActivity;
import cn.miveren.yhh.adapter.home.EvaluteBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OtherPagesTest {

    /**
     * The position row must start the shop position screen. The phone row must show a confirmation
     * dialog whose message is the contact number, and that dialog's left button must then start a
     * dial intent for the same number.
     */
    @Test
    public void discountDetailOpensTheShopPositionAndDialsTheContactNumber() {
        DiscountDetailActivity2 activity = Robolectric.buildActivity(DiscountDetailActivity2.class).setup().get();
        activity.findViewById(R.id.rl_position).performClick();
        assertEquals(ShopPositionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.rl_phone).performClick();
        // Idling lets the dialog fragment's pending commit run, so its view exists before the
        // fragments are searched.
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = null;
        // The last fragment whose view holds the common dialog's left button is kept. If no
        // fragment has one, dialog stays null and the message lookup below throws.
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (f.getView() != null && f.getView().findViewById(R.id.dialog_common_left) != null) {
                dialog = f.getView();
            }
        }
        String phone = activity.getString(R.string.contact_phone);
        assertEquals(phone, ((TextView) dialog.findViewById(R.id.dialog_common_message)).getText().toString());
        dialog.findViewById(R.id.dialog_common_left).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The data string is compared as text, so a contact number such as 123 must give exactly
        // "tel:123".
        assertEquals("tel:" + phone, dial.getDataString());
    }

    /**
     * The travel and shopping screens must show their own titles and finish on the title bar's
     * left button. The collection screen must show its loading view first and swap to the default
     * view once three seconds of looper time have passed.
     */
    @Test
    public void travelShoppingAndCollectionPages() {
        TravelActivity travel = Robolectric.buildActivity(TravelActivity.class).setup().get();
        assertEquals(travel.getString(R.string.label_travel), title(travel.findViewById(R.id.tv_title)));
        travel.findViewById(R.id.layout_title_left).performClick();
        assertTrue(travel.isFinishing());

        ShoppingActivity shopping = Robolectric.buildActivity(ShoppingActivity.class).setup().get();
        assertEquals(shopping.getString(R.string.label_shopping), title(shopping.findViewById(R.id.tv_title)));
        shopping.findViewById(R.id.layout_title_left).performClick();
        assertTrue(shopping.isFinishing());

        CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        assertEquals(View.VISIBLE, collection.findViewById(R.id.loading_view).getVisibility());
        assertEquals(View.GONE, collection.findViewById(R.id.rl_default).getVisibility());
        // Moving the main looper's clock forward by three seconds runs the delayed task that hides
        // the loading view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, collection.findViewById(R.id.loading_view).getVisibility());
        assertEquals(View.VISIBLE, collection.findViewById(R.id.rl_default).getVisibility());
        // leaving before the three seconds are up
        Robolectric.buildActivity(CollectionActivity.class).setup().pause().stop().destroy();
        // Moving the clock past the delay after the second screen is destroyed makes its pending
        // task run anyway; any exception it throws fails the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * Casts without a check, so it may only be given views that are TextViews.
     */
    private static String title(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Opened with evaluateFlag "1", the comment detail must list three comments, and the second
     * comment's buyer name and text are checked.
     */
    @Test
    public void theCommentsDetailListsEachBuyersComment() {
        EvaluateDetailActivity detail = Robolectric.buildActivity(EvaluateDetailActivity.class,
                new Intent().putExtra("evaluateFlag", "1")).setup().get();
        ListView list = detail.findViewById(R.id.lv_evaluate);
        // Data rows are the list count minus headers and footers. With one header and no footer, a
        // count of 4 satisfies the wait.
        TestSupport.waitFor(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3);
        // Adding the header count turns data index 1 into an adapter position. With one header,
        // this asks for position 2, which is the second comment.
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        assertEquals("userA01", title(row.findViewById(R.id.tv_buyer_name)));
        assertEquals("物流速度很快，卖家很用心", title(row.findViewById(R.id.tv_evaluate_des)));
    }

    /**
     * The comment box opened from tv_evaluate must not be showing once the screen is recreated.
     * requestsAnswered then checks that the screen's requests all finished.
     */
    @Test
    public void theCommentBoxClosesWhenTheScreenIsRecreated() {
        ActivityController<EvaluateDetailActivity> screen = Robolectric.buildActivity(EvaluateDetailActivity.class,
                new Intent().putExtra("evaluateFlag", "1")).setup();
        screen.get().findViewById(R.id.tv_evaluate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        TestSupport.requestsAnswered();
    }

    /**
     * The pictures screen gets two image paths and two EvaluteBean entries, and its save button
     * must end in the saved-to-folder toast.
     */
    @Test
    public void theCommentPicturesScreenSavesThePictureShown() {
        Intent intent = new Intent()
                .putExtra("resultList", new ArrayList<>(Arrays.asList("p1.png", "p2.png")))
                .putExtra("evaluteList", (Serializable) Arrays.asList(
                        new EvaluteBean("小蓝", R.mipmap.default_nor_avatar, "好", R.mipmap.test_1),
                        new EvaluteBean("userA01", R.mipmap.meinv, "快", R.mipmap.test_2)));
        OperateImageActivity screen = Robolectric.buildActivity(OperateImageActivity.class, intent).setup().get();
        screen.findViewById(R.id.save).performClick();
        // The toast is not checked right after the click; the test waits until the latest toast
        // carries the saved text.
        TestSupport.waitFor(() -> "图片已保存至/yinhehui文件夹".equals(ShadowToast.getTextOfLatestToast()));
    }
}
