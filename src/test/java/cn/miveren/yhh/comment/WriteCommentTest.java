/*
 * Robolectric tests of the comment-writing screen MutilCommentActivity, opened for an order moved
 * to status 3. open() starts it with the orderNumber and flag extras and waits until its
 * RecyclerView holds the expected number of rows. row() forces a layout so that list children
 * exist. pick() runs the picture flow from start to finish: the row's last FlowTagLayout tile
 * starts PictureSelectorActivity for a result, the test builds that activity from the same intent,
 * taps grid cells, confirms, and hands the result back before waiting for the upload. Outcomes are
 * checked on the server through Comments: order status, the product's comments, and the toast or
 * the next started activity.
 */
package cn.miveren.yhh.comment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.miveren.yhh.R;
import cn.miveren.yhh.TestSupport;
import cn.miveren.yhh.activity.my.EvaluateSuccessActivity;
import cn.miveren.yhh.activity.my.comment.MutilCommentActivity;
import cn.miveren.yhh.flowtaglayout.FlowTagLayout;
import cn.miveren.yhh.mutilcomment_picture.PictureSelector;
import cn.miveren.yhh.mutilcomment_picture.PictureSelectorActivity;
import cn.miveren.yhh.mutilcomment_picture.entity.LocalMedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Commenting a received order, with a picture picked from the device, and previewing the pictures of a row. */
@RunWith(RobolectricTestRunner.class)
public class WriteCommentTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
        TestSupport.loggedIn();
    }

    private static MutilCommentActivity open(String orderNumber) {
        return open(orderNumber, 1);
    }

    private static MutilCommentActivity open(String orderNumber, int rows) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MutilCommentActivity.class)
                .putExtra("orderNumber", orderNumber).putExtra("flag", "1");
        MutilCommentActivity activity = Robolectric.buildActivity(MutilCommentActivity.class, intent).setup().get();
        Comments.answered();
        RecyclerView list = activity.findViewById(R.id.lv_comments);
        // Rows arrive from the server, so poll until the adapter exists and holds one row per
        // ordered product.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return activity;
    }

    private static View row(MutilCommentActivity activity) {
        return row(activity, 0);
    }

    private static View row(MutilCommentActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.lv_comments);
        // An explicit measure and layout makes the RecyclerView create its children, so getChildAt
        // has rows to return. The position is an index among the children laid out within 1920
        // pixels.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }

    /** Taps the row's add tile, picks these of the device's pictures and waits for their upload. */
    private static void pick(MutilCommentActivity activity, int position, int... pictures) throws InterruptedException {
        FlowTagLayout tiles = row(activity, position).findViewById(R.id.fl_comment);
        // The last child of the strip is the add tile, however many pictures the strip already
        // shows.
        tiles.getChildAt(tiles.getChildCount() - 1).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PictureSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, pick.intent).setup().get();
        GridView grid = picker.findViewById(R.id.picture_grid);
        // The grid shows one cell per media store row that picturesOnDevice registered.
        assertEquals(Comments.MediaImages.paths.size(), grid.getAdapter().getCount());
        for (int picture : pictures) {
            // The position and id are both set to the picture's index, so the cell at that index
            // is selected.
            grid.performItemClick(null, picture, picture);
        }
        Thread.sleep(800); // the picker takes no 完成 sooner after the last one (DoubleUtils)
        picker.findViewById(R.id.picture_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Robolectric does not return the result on its own. The picker's result intent is handed
        // to the comment screen, and the test then waits for the upload that this triggers.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Comments.answered();
    }

    @Test
    public void commentWithPictureShowsOnTheProduct() throws Exception {
        String order = Comments.placed("3");
        Comments.picturesOnDevice("noodles.png", "soup.png");
        MutilCommentActivity activity = open(order);
        View row = row(activity);
        ((EditText) row.findViewById(R.id.edt_content)).setText("面很筋道，还会再来");
        // Ticking the row's check box changes the username that the product page shows for this
        // comment, as the later assertion checks.
        row.findViewById(R.id.single_checkBox).performClick();

        // The last tile of the row's picture strip adds pictures.
        pick(activity, 0, 1);

        activity.findViewById(R.id.rl_publication).performClick();
        Comments.answered();
        assertEquals("评价成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(EvaluateSuccessActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Once the comment is stored, the order moves from status 3 to 5.
        assertEquals("5", Comments.status(order));
        // productComments() is newest first, so index 0 is the comment just written.
        JsonObject shown = Comments.productComments().get(0).getAsJsonObject();
        assertEquals("面很筋道，还会再来", shown.get("contents").getAsString());
        assertEquals("匿名用户", shown.get("username").getAsString());
        // The picture went up through upload/picture and is named in the comment.
        assertTrue(shown.get("commentImg").getAsString().startsWith("u"));
    }

    @Test
    public void aTappedPictureIsPreviewedWithTheOtherPicturesOfItsRow() throws Exception {
        // This order yields two comment rows, which is why open() waits for a count of 2.
        String order = TestSupport.placeOrder("id", "1", 1, "2");
        TestSupport.moveOrder(order, "3");
        Comments.picturesOnDevice("noodles.png", "soup.png");
        MutilCommentActivity activity = open(order, 2);
        // Row 0 gets one picture and row 1 gets two. The preview of row 0 must then carry only its
        // own single picture.
        pick(activity, 0, 0);
        pick(activity, 1, 0, 1);

        FlowTagLayout tiles = row(activity, 0).findViewById(R.id.fl_comment);
        tiles.getChildAt(0).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        // The preview intent carries the row's pictures as a serializable list of LocalMedia under
        // EXTRA_RESULT_SELECTION.
        List<LocalMedia> shown = (List<LocalMedia>) preview.getSerializableExtra(PictureSelector.EXTRA_RESULT_SELECTION);
        assertEquals(1, shown.size());
    }

    @Test
    public void commentWithoutTextIsRefused() throws Exception {
        String order = Comments.placed("3");
        // The count is taken before the attempt, so a refused comment must leave it unchanged.
        int before = Comments.productComments().size();
        MutilCommentActivity activity = open(order);

        // The row's text field was never filled in.
        activity.findViewById(R.id.rl_publication).performClick();
        Comments.answered();
        assertEquals("请填写评价内容", ShadowToast.getTextOfLatestToast());
        // The refusal starts no next screen, the order keeps status 3, and the product gains no
        // comment.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("3", Comments.status(order));
        assertEquals(before, Comments.productComments().size());
    }

    @Test
    public void pickerKeepsToTheMostPictures() throws Exception {
        Comments.picturesOnDevice("1.png", "2.png", "3.png", "4.png");
        MutilCommentActivity activity = open(Comments.placed("3"));
        FlowTagLayout tiles = row(activity).findViewById(R.id.fl_comment);
        tiles.getChildAt(tiles.getChildCount() - 1).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, pick).setup().get();
        GridView grid = picker.findViewById(R.id.picture_grid);
        // Four pictures are on the device and all four are tapped. The fourth tap exceeds the
        // picker's limit of three.
        for (int i = 0; i < 4; i++) {
            grid.performItemClick(null, i, i);
        }
        // The extra tap is refused with a toast, and the confirm button still shows three of
        // three.
        assertEquals("你最多可以选择3张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("完成(3/3)", ((TextView) picker.findViewById(R.id.picture_ok)).getText().toString());
    }
}
