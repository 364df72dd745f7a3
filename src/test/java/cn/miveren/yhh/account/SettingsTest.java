/*
 * Exercises the settings screens for a user whom TestSupport logs in on a freshly reset server
 * before each test. Each test builds a screen under Robolectric, clicks rows and dialog buttons
 * through the Accounts helpers, and checks the result in three places: the views, the values
 * PrefUtils stored, and the server's own record, read back through Accounts.post with the stored
 * token or through Accounts.login. The expectations assume the seeded user is named "tester" with
 * sex "1". Screens started by a click are not run; the tests inspect the intents they were started
 * with.
 */
package cn.miveren.yhh.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cn.miveren.yhh.R;
import cn.miveren.yhh.TestSupport;
import cn.miveren.yhh.activity.LoginActivity;
import cn.miveren.yhh.activity.SetAccountActivity;
import cn.miveren.yhh.activity.SetActivity;
import cn.miveren.yhh.activity.my.AboutUsActivity;
import cn.miveren.yhh.activity.my.UserInfoActivity;
import cn.miveren.yhh.activity.my.set.PaySetActivity;
import cn.miveren.yhh.util.LoadingDialogUtils;
import cn.miveren.yhh.util.PrefUtils;

import static cn.miveren.yhh.TestSupport.PASSWORD;
import static cn.miveren.yhh.TestSupport.PHONE;
import static cn.miveren.yhh.account.Accounts.click;
import static cn.miveren.yhh.account.Accounts.clickInDialog;
import static cn.miveren.yhh.account.Accounts.type;
import static cn.miveren.yhh.account.Accounts.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings: the user's info and its changes, logging out and its question after a rotation, deleting the account, the about screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Application context used to read and change the stored preferences.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
        // Runs after freshServer so the session belongs to the seeded user of the reset server.
        TestSupport.loggedIn();
    }

    @Test
    public void theUserInfoScreenShowsTheUserAndSavesTheChanges() throws Exception {
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // The screen fetches the user from the server, so the test waits until the name appears
        // before reading any field.
        TestSupport.waitFor(() -> "tester".equals(text(info, R.id.et_user_name)));
        assertEquals("男", text(info, R.id.tv_sex));

        type(info, R.id.et_user_name, "renamed");
        click(info, R.id.rl_sex);
        clickInDialog(R.id.tv_woman);
        // The server stores this choice as sex "2", while the seeded "1" is shown as 男, as the
        // later asserts show.
        assertEquals("女", text(info, R.id.tv_sex));
        // a new head picture from the album
        click(info, R.id.rl_head_image);
        clickInDialog(R.id.tv_album);
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picture = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Only the first bytes follow the PNG signature; the rest is filler, which is enough
            // for the upload path.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        // Delivers the album's answer as if the user had picked this file.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The upload is done once the static loading dialog is back to null.
        TestSupport.waitFor(() -> LoadingDialogUtils.dialog == null);

        click(info, R.id.btn_save);
        waitForToast("保存成功");
        assertTrue(info.isFinishing());
        assertEquals("renamed", PrefUtils.getString(app, "myUserName", ""));
        // Reads the user back from the server to prove the save reached it and was not only stored
        // locally.
        JsonObject user = Accounts.post("login/selectUser", "{}", PrefUtils.getString(app, "myToken", "")).getAsJsonObject("data");
        assertEquals("renamed", user.get("username").getAsString());
        assertEquals("2", user.get("sex").getAsString());
        // The stored image name ends in .jpg even though PNG bytes were picked.
        assertTrue(user.get("image").getAsString().endsWith(".jpg"));
    }

    @Test
    public void aUserNameIsNeeded() {
        // With these extras the screen fills its fields at once, with no server wait.
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent().putExtra("username", "tester").putExtra("sex", "1").putExtra("image", "")).setup().get();
        assertEquals("tester", text(info, R.id.et_user_name));
        // A single space is refused like an empty name, so the check trims the input first.
        type(info, R.id.et_user_name, " ");
        click(info, R.id.btn_save);
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        assertFalse(info.isFinishing());
    }

    @Test
    public void theSettingsScreenOpensTheUserInfoWithWhatTheServerHolds() {
        SetActivity settings = Robolectric.buildActivity(SetActivity.class).setup().get();
        click(settings, R.id.rl_person_info);
        // The row asks the server for the user before starting the info screen, so the test waits
        // for the intent.
        TestSupport.waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent info = shadowOf(settings).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("tester", info.getStringExtra("username"));
        assertEquals("1", info.getStringExtra("sex"));
        click(settings, R.id.rl_account);
        assertEquals(SetAccountActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        click(settings, R.id.rl_set_pay);
        Intent paySet = shadowOf(settings).getNextStartedActivity();
        assertEquals(PaySetActivity.class.getName(), paySet.getComponent().getClassName());
        // The pay settings screen is built from its intent only to check its title.
        assertEquals("支付设置", text(Robolectric.buildActivity(PaySetActivity.class, paySet).setup().get(), R.id.tv_title));

        // signed out, the rows lead to logging in
        PrefUtils.putString(app, "myToken", "");
        click(settings, R.id.tv_person_info);
        assertEquals("暂未登陆或登录失败，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggingOutClearsTheSessionAndOpensLogin() {
        SetActivity settings = Robolectric.buildActivity(SetActivity.class).setup().get();
        click(settings, R.id.exit_login);
        // The left button of the common dialog confirms the logout.
        clickInDialog(R.id.dialog_common_left);
        assertEquals("您已退出登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", PrefUtils.getString(app, "myToken", ""));
        assertEquals("", PrefUtils.getString(app, "myId", ""));
        assertEquals("", PrefUtils.getString(app, "myPayPwd", ""));
        // Logging out also clears the isLogin flag kept in the "config" preferences file, read
        // here with a default of true so a missing flag fails the assert.
        assertFalse(app.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("isLogin", true));
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void theLogoutQuestionClosesWhenTheScreenIsRecreated() {
        // Keeps the controller so the same screen can be recreated while its question is open.
        ActivityController<SetActivity> screen = Robolectric.buildActivity(SetActivity.class).setup();
        click(screen.get(), R.id.exit_login);
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        screen.recreate();
        // Lets the work posted during recreation run before the dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aDeletedAccountCanNoLongerLogIn() throws Exception {
        SetAccountActivity account = Robolectric.buildActivity(SetAccountActivity.class).setup().get();
        // This row asks whether to delete the account; the dialog's left button confirms.
        click(account, R.id.rl_pwd_3);
        clickInDialog(R.id.dialog_common_left);
        waitForToast("删除账号成功!");
        assertEquals("", PrefUtils.getString(app, "myMobile", ""));
        assertEquals(LoginActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        // The server refuses the old credentials once the account is gone.
        assertEquals("102", Accounts.login(PHONE, PASSWORD));
    }

    @Test
    public void aboutUsShowsTheInstalledVersion() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // Shows the installed versionName, "1.0", after a fixed prefix.
        assertEquals("示例应用 1.0", text(about, R.id.tv_version));
    }

    /**
     * Throws if the id is missing from the screen or is not a TextView.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
