/*
 * Works the delivery address screens against a newly prepared server through Shop, which opens
 * screens, posts to the server, reads stored addresses and closes the screens after each test. One
 * test adds an address from settings through the list and the three-level region picker, and one
 * walks the add form's checks in order. One edits a second address into the default and then
 * deletes it, and one edits an address the server has already deleted. The last uses the sample
 * screens of the my package, which check their form but store nothing. Results are checked both on
 * screen and in what the server stores.
 */
package cn.miveren.yhh.cart;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.miveren.yhh.R;
import cn.miveren.yhh.TestSupport;
import cn.miveren.yhh.activity.SetActivity;
import cn.miveren.yhh.activity.classification.AddAddressActivity;
import cn.miveren.yhh.activity.classification.EditAddressActivity;
import cn.miveren.yhh.activity.classification.MyAddressActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Delivery addresses: add with the region picker, the form's checks, edit, default and delete. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    /**
     * Screens opened through Shop during a test are closed afterwards, so none carry into the
     * next.
     */
    @After
    public void tearDown() {
        Shop.closeScreens();
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
        TestSupport.loggedIn();
    }

    @Test
    public void addAnAddressFromTheListWithTheRegionPicker() throws Exception {
        // The route starts in settings, so the address list is reached by the same click a user
        // makes.
        SetActivity settings = Shop.open(SetActivity.class, new Intent());
        settings.findViewById(R.id.rl_receive_address).performClick();
        MyAddressActivity list = Shop.open(MyAddressActivity.class, shadowOf(settings).getNextStartedActivity());
        // On a fresh server the list shows its empty placeholder, which also shows its first load
        // has finished.
        TestSupport.waitFor(() -> list.findViewById(R.id.rl_default).isShown());
        // The title bar's right button opens the add form.
        list.findViewById(R.id.tv_title_right).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(AddAddressActivity.class.getName(), next.getComponent().getClassName());

        AddAddressActivity add = Shop.open(AddAddressActivity.class, next);
        assertEquals("添加收货地址", ((TextView) add.findViewById(R.id.tv_title)).getText().toString());
        ((TextView) add.findViewById(R.id.tv_receiver_name)).setText("王五");
        ((TextView) add.findViewById(R.id.tv_phone)).setText("139 0000 1111");
        // The phone was typed with spaces, which the stored mobile checked at the end no longer
        // has.
        add.findViewById(R.id.tv_select_aren).performClick();
        // The region picker shows three dialogs in a row, one per level. Each pick of the first
        // item is followed by dismiss, so the next wait finds the next level's dialog showing
        // rather than the one just used.
        for (int level = 0; level < 3; level++) {
            TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
            shadowOf(picker).clickOnItem(0);
            picker.dismiss();
        }
        String region = ((TextView) add.findViewById(R.id.tv_select_aren)).getText().toString();
        // The chosen region reads as three space-separated names, one per level.
        assertEquals(3, region.split(" ").length);
        ((TextView) add.findViewById(R.id.tv_detail_aren)).setText("人民路 8 号");
        add.findViewById(R.id.rl_save).performClick();
        // The form closes itself once the server accepts the save.
        TestSupport.waitFor(add::isFinishing);
        assertEquals("添加成功!", ShadowToast.getTextOfLatestToast());

        // the list hears of it and shows the new default address
        TestSupport.waitFor(() -> Shop.findText(list.findViewById(R.id.lv_address), "王五") != null);
        // The matched text sits two levels below the row view that holds the default mark and the
        // address.
        View row = (View) Shop.findText(list.findViewById(R.id.lv_address), "王五").getParent().getParent();
        assertTrue(row.findViewById(R.id.tv_default_address).isShown());
        // The row joins the region and the detail with all spaces removed, so "人民路 8 号" is shown
        // as "人民路8号".
        assertEquals(region.replace(" ", "") + "人民路8号",
                ((TextView) row.findViewById(R.id.tv_receive_address)).getText().toString());
        JsonArray stored = Shop.addresses();
        assertEquals(1, stored.size());
        JsonObject address = stored.get(0).getAsJsonObject();
        assertEquals("13900001111", address.get("mobile").getAsString());
        assertEquals(region.replace(" ", ""), address.get("location").getAsString());
        // Status 1 marks this only address as the default.
        assertEquals(1, address.get("status").getAsInt());
    }

    @Test
    public void theFormNamesTheFirstMissingOrWrongField() throws Exception {
        // Opened directly with address_type "1", the form is checked field by field, in the order
        // its checks run.
        AddAddressActivity add = Shop.open(AddAddressActivity.class,
                new Intent().putExtra("address_type", "1"));
        add.findViewById(R.id.rl_save).performClick();
        // Each save shows a toast for only the first failing field, so the fields are filled one
        // at a time in this order: name, phone, phone format, region, detail.
        assertEquals("请输入收件人姓名", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.tv_receiver_name)).setText("王五");
        add.findViewById(R.id.rl_save).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.tv_phone)).setText("2390000111");
        add.findViewById(R.id.rl_save).performClick();
        // 2390000111 has ten digits and starts with 2, and is refused; 13900001111 passes.
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.tv_phone)).setText("13900001111");
        add.findViewById(R.id.rl_save).performClick();
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.tv_select_aren)).setText("浙江省 杭州市 西湖区");
        add.findViewById(R.id.rl_save).performClick();
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());

        // After all five refusals the form is still open and the server holds no address.
        assertFalse(add.isFinishing());
        assertEquals(0, Shop.addresses().size());
    }

    @Test
    public void editMakesAnAddressTheDefaultAndDeleteRemovesIt() throws Exception {
        // The last argument is the stored status: 王五 starts as the default and 赵六 does not.
        Shop.addAddress("王五", "13900001111", "浙江省杭州市西湖区", "人民路8号", "1");
        Shop.addAddress("赵六", "13700002222", "江苏省南京市玄武区", "中山路1号", "0");
        JsonObject second = Shop.addresses().get(1).getAsJsonObject();
        MyAddressActivity list = Shop.open(MyAddressActivity.class, new Intent());
        TestSupport.waitFor(() -> Shop.findText(list.findViewById(R.id.lv_address), "赵六") != null);
        View row = (View) Shop.findText(list.findViewById(R.id.lv_address), "赵六").getParent().getParent();
        row.findViewById(R.id.tv_edit_address).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        // The edit link carries the stored id of the second address, so the edit form loads that
        // record.
        assertEquals(second.get("id").getAsString(), next.getStringExtra("editId"));

        EditAddressActivity edit = Shop.open(EditAddressActivity.class, next);
        assertEquals("赵六", ((TextView) edit.findViewById(R.id.tv_receiver_name)).getText().toString());
        ((TextView) edit.findViewById(R.id.tv_detail_aren)).setText("中山路2号");
        // Checking the default box and saving makes 赵六 the default and drops 王五 to 0, so one
        // address stays default.
        edit.findViewById(R.id.cb_default_address).performClick();
        edit.findViewById(R.id.rl_save).performClick();
        TestSupport.waitFor(edit::isFinishing);
        assertEquals("编辑成功!", ShadowToast.getTextOfLatestToast());
        JsonArray stored = Shop.addresses();
        assertEquals(0, stored.get(0).getAsJsonObject().get("status").getAsInt());
        assertEquals(1, stored.get(1).getAsJsonObject().get("status").getAsInt());
        assertEquals("中山路2号", stored.get(1).getAsJsonObject().get("locationDetail").getAsString());
        assertEquals("310000", stored.get(1).getAsJsonObject().get("postalcode").getAsString());

        // A second edit screen is opened from the same Intent to reach the delete button.
        EditAddressActivity delete = Shop.open(EditAddressActivity.class, next);
        delete.findViewById(R.id.tv_delete_address).performClick();
        // Deleting asks for confirmation, and the dialog's left button goes ahead.
        TestSupport.waitFor(() -> Shop.dialogLeft(delete) != null);
        Shop.dialogLeft(delete).performClick();
        TestSupport.waitFor(delete::isFinishing);
        assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
        stored = Shop.addresses();
        assertEquals(1, stored.size());
        // Only 王五 remains, so the deleted record was the second entry.
        assertEquals("王五", stored.get(0).getAsJsonObject().get("connector").getAsString());
    }

    @Test
    public void editingAnAddressThatIsGoneShowsTheServersMessage() throws Exception {
        Shop.addAddress("王五", "13900001111", "浙江省杭州市西湖区", "人民路8号", "1");
        MyAddressActivity list = Shop.open(MyAddressActivity.class, new Intent());
        TestSupport.waitFor(() -> Shop.findText(list.findViewById(R.id.lv_address), "王五") != null);
        View row = (View) Shop.findText(list.findViewById(R.id.lv_address), "王五").getParent().getParent();
        row.findViewById(R.id.tv_edit_address).performClick();
        // The address is deleted on the server after the edit link was tapped but before the edit
        // screen opens, so the form saves an id that no longer exists.
        Shop.post("deleteLocation", "{\"id\":\"" + Shop.addresses().get(0).getAsJsonObject().get("id").getAsString() + "\"}");

        EditAddressActivity edit = Shop.open(EditAddressActivity.class,
                shadowOf(list).getNextStartedActivity());
        edit.findViewById(R.id.rl_save).performClick();
        // The server's refusal message becomes the toast, and the form stays open.
        TestSupport.waitFor(() -> "地址不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
        assertEquals(0, Shop.addresses().size());
    }

    @Test
    public void theSampleAddressScreensCheckTheFormWithoutSaving() throws Exception {
        // The my package has its own address list and form, used here only for their checks.
        cn.miveren.yhh.activity.my.MyAddressActivity list =
                Shop.open(cn.miveren.yhh.activity.my.MyAddressActivity.class, new Intent());
        // The list shows a sample row whose text is matched in full.
        TestSupport.waitFor(() -> Shop.findText(list.findViewById(R.id.lv_address), "示例省示例市示例路100号0") != null);
        list.findViewById(R.id.rl_add_address).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals("1", next.getStringExtra("addressType"));

        cn.miveren.yhh.activity.my.AddAddressActivity add =
                Shop.open(cn.miveren.yhh.activity.my.AddAddressActivity.class, next);
        assertEquals("新增收货地址", ((TextView) add.findViewById(R.id.tv_title)).getText().toString());
        ((TextView) add.findViewById(R.id.tv_receiver_name)).setText("王五");
        ((TextView) add.findViewById(R.id.tv_phone)).setText("13900001111");
        ((TextView) add.findViewById(R.id.tv_select_aren)).setText("浙江省 杭州市 西湖区");
        add.findViewById(R.id.rl_save).performClick();
        // This form's toast names the detail field differently. It accepts the save once that
        // field is filled, yet the server still holds no address.
        assertEquals("请输入街道、楼层、门牌号", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.tv_detail_aren)).setText("人民路8号");
        add.findViewById(R.id.rl_save).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Shop.addresses().size());
    }
}
