/*
 * Robolectric tests of the footprint screen. open() starts MyFootprintActivity, waits until its
 * tab fragment's list shows four footprints plus two extra rows, and keeps the controller,
 * activity and list in the fields that the tests and check() share. Tests toggle edit mode from
 * the activity header and check each row's check box, the select-all box and the delete bar
 * against that list. Each test must call open() first, because close() drives the controller that
 * open() sets.
 */
package cn.miveren.yhh.collect;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.miveren.yhh.R;
import cn.miveren.yhh.TestSupport;
import cn.miveren.yhh.activity.my.MyFootprintActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The footprint tabs (MyFootprintActivity over fragment.my.footprint.AllFootprintFragment): the
 * activity's edit button, select-all and delete bar act on the tab's list.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFootprintTest {

    private ActivityController<MyFootprintActivity> controller;
    private MyFootprintActivity activity;
    private ListView list;

    private void open() {
        controller = Robolectric.buildActivity(MyFootprintActivity.class).setup();
        activity = controller.get();
        // The list belongs to the tab fragment and may not exist when setup() returns, so wait for
        // the view before reading its count. The count 4 + 2 is four footprints plus two rows that
        // are not footprints.
        TestSupport.waitFor(() -> activity.findViewById(R.id.list_footprint) != null
                && ((ListView) activity.findViewById(R.id.list_footprint)).getAdapter().getCount() == 4 + 2);
        list = activity.findViewById(R.id.list_footprint);
    }

    /** Leaves the screen as a user does; the tab fragment (cached by FragmentFootprintFactory) is free again. */
    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    /** The check box of row i (0-based) as the adapter draws it now. */
    private CheckBox check(int i) {
        // Passing the row's current child as convertView makes the adapter rebind that same view,
        // so the box shows the adapter's present state. The +1 skips the non-footprint row at
        // position 0.
        View row = list.getAdapter().getView(i + 1, list.getChildAt(i + 1), list);
        return row.findViewById(R.id.single_checkBox);
    }

    @Test
    public void editModeSelectAllAndDeleteEmptyTheList() {
        open();
        // Outside edit mode the row check boxes are hidden.
        assertEquals(View.GONE, check(0).getVisibility());

        activity.findViewById(R.id.rl_edit).performClick();
        TestSupport.waitFor(() -> check(0).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_bottom).getVisibility());

        activity.findViewById(R.id.ck_all).performClick();
        activity.findViewById(R.id.tv_delete_commodity).performClick();
        // Delete asks for confirmation in a dialog, and its left button confirms.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_left).performClick();

        assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
        // With every footprint deleted, only the two extra rows remain.
        assertEquals(0 + 2, list.getAdapter().getCount());
    }

    @Test
    public void rowChecksDriveSelectAllAndNothingCheckedDeletesNothing() {
        open();
        activity.findViewById(R.id.rl_edit).performClick();
        TestSupport.waitFor(() -> check(0).getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.tv_delete_commodity).performClick();
        // With nothing checked, delete shows a prompt and opens no dialog.
        assertEquals("请选择要删除的商品!", ShadowToast.getTextOfLatestToast());

        CheckBox all = activity.findViewById(R.id.ck_all);
        // Checking all four rows one by one turns select-all on. Unchecking any one of them turns
        // it off again.
        for (int i = 0; i < 4; i++) {
            check(i).performClick();
        }
        assertTrue(all.isChecked());
        check(2).performClick();
        assertFalse(all.isChecked());

        // Leaving edit mode hides the boxes and removes nothing, so the count stays 4 + 2.
        activity.findViewById(R.id.rl_edit).performClick();
        TestSupport.waitFor(() -> check(0).getVisibility() == View.GONE);
        assertEquals(4 + 2, list.getAdapter().getCount());
    }
}
