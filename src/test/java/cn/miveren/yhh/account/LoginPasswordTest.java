/*
 * Exercises the login password flows against ShopServer, which is reset to its seed data before
 * each test. It covers the forgot screen with an SMS code, the change screen reached from account
 * settings, the older change screen whose five-try limit leads through the SMS check screen to the
 * reset screen, and a reset tried without that check. Each flow ends by asking the server directly
 * which password logs in: code "0" means accepted and "101" means refused. Screens are chained by
 * taking the intent a screen started from its shadow and building the next activity with that
 * intent.
 */
package cn.miveren.yhh.account;

import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.miveren.yhh.R;
import cn.miveren.yhh.TestSupport;
import cn.miveren.yhh.activity.ForgetPwdActivity;
import cn.miveren.yhh.activity.LoginActivity;
import cn.miveren.yhh.activity.RegisterActivity;
import cn.miveren.yhh.activity.SetAccountActivity;
import cn.miveren.yhh.activity.UpdatePwdActivity;
import cn.miveren.yhh.activity.login.N_ForgetLoginPwd;
import cn.miveren.yhh.activity.login.N_ModifyLoginPwdActivity;
import cn.miveren.yhh.util.PrefUtils;
import stub.server.ShopServer;

import static cn.miveren.yhh.TestSupport.PASSWORD;
import static cn.miveren.yhh.TestSupport.PHONE;
import static cn.miveren.yhh.account.Accounts.click;
import static cn.miveren.yhh.account.Accounts.type;
import static cn.miveren.yhh.account.Accounts.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The login password: reset when forgotten (with an SMS code), changed with the old one; afterwards only the new one logs in. */
@RunWith(RobolectricTestRunner.class)
public class LoginPasswordTest {

    /**
     * NEW_PASSWORD differs from PASSWORD, so a login answer shows which one the server holds.
     * "Newpass8" serves as a near-miss confirmation.
     */
    private static final String NEW_PASSWORD = "Newpass9";

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Most tests here change the seeded password, so the server goes back to its seed first;
        // without this, a later test could no longer log in with PASSWORD.
        TestSupport.freshServer();
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The click only queues the intent; Robolectric does not start the activity, so the test
        // builds it from the queued intent.
        click(login, R.id.fingmima);
        N_ForgetLoginPwd forgot = Robolectric.buildActivity(N_ForgetLoginPwd.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        type(forgot, R.id.tv_phone, PHONE);
        click(forgot, R.id.btn_code);
        // waitFor is needed because the code request answers on an OkHttp thread, and the toast
        // comes from its callback on the main looper.
        waitForToast("验证码获取成功");
        // The code is taken from what the server recorded as sent to this phone, so the test does
        // not depend on how codes are generated.
        type(forgot, R.id.tv_code, ShopServer.lastSmsCode(PHONE));
        type(forgot, R.id.tv_pwd, NEW_PASSWORD);
        type(forgot, R.id.confirm_mima, NEW_PASSWORD);
        click(forgot, R.id.btn_next);

        waitForToast("修改成功");
        assertEquals(LoginActivity.class.getName(), shadowOf(forgot).getNextStartedActivity().getComponent().getClassName());
        // The new password logging in and the old one being refused shows the password was
        // replaced, not added.
        assertEquals("0", Accounts.login(PHONE, NEW_PASSWORD));
        assertEquals("101", Accounts.login(PHONE, PASSWORD));
    }

    @Test
    public void aWrongCodeOrAMismatchChangesNothing() throws Exception {
        N_ForgetLoginPwd forgot = Robolectric.buildActivity(N_ForgetLoginPwd.class).setup().get();
        type(forgot, R.id.tv_phone, PHONE);
        type(forgot, R.id.tv_code, "123456");
        type(forgot, R.id.tv_pwd, NEW_PASSWORD);
        type(forgot, R.id.confirm_mima, "Newpass8");
        click(forgot, R.id.btn_next);
        // The mismatch toast is read without waiting: the check runs locally before any request,
        // so the toast is already there.
        assertEquals("两次输入不一致!", ShadowToast.getTextOfLatestToast());

        click(forgot, R.id.btn_code);
        waitForToast("验证码获取成功");
        String sent = ShopServer.lastSmsCode(PHONE);
        // The typed code is sure to differ from the sent one: if the server happened to send
        // 123456, the test types 654321 instead.
        type(forgot, R.id.tv_code, sent.equals("123456") ? "654321" : "123456");
        // tv_pwd still holds NEW_PASSWORD, and only the confirmation is corrected, so the server's
        // code check is the only thing left to fail.
        type(forgot, R.id.confirm_mima, NEW_PASSWORD);
        click(forgot, R.id.btn_next);
        waitForToast("验证码错误");
        // The seeded password still logs in, so the refused reset changed nothing.
        assertEquals("0", Accounts.login(PHONE, PASSWORD));
    }

    @Test
    public void changingThePasswordFromTheAccountScreenLogsOut() throws Exception {
        // The change screen sends the stored token, so a logged-in user is set up first.
        TestSupport.loggedIn();
        SetAccountActivity account = Robolectric.buildActivity(SetAccountActivity.class).setup().get();
        click(account, R.id.rl_pwd_1);
        N_ModifyLoginPwdActivity change = Robolectric.buildActivity(N_ModifyLoginPwdActivity.class,
                shadowOf(account).getNextStartedActivity()).setup().get();
        type(change, R.id.tv_pwd, PASSWORD);
        type(change, R.id.confirm_mima, NEW_PASSWORD);
        type(change, R.id.confirm_mima2, NEW_PASSWORD);
        click(change, R.id.btn_next);

        waitForToast("修改成功");
        // A successful change clears the stored token, so the next step must be a fresh login.
        assertEquals("", PrefUtils.getString(app, "myToken", ""));
        assertEquals(LoginActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
        assertEquals("0", Accounts.login(PHONE, NEW_PASSWORD));
        assertEquals("101", Accounts.login(PHONE, PASSWORD));
    }

    @Test
    public void theFifthWrongOldPasswordLeadsToResettingItBySms() throws Exception {
        TestSupport.loggedIn();
        UpdatePwdActivity change = Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
        type(change, R.id.tv_old_pwd, "Wrong1234");
        type(change, R.id.tv_pwd, NEW_PASSWORD);
        type(change, R.id.confirm_mima, NEW_PASSWORD);
        // Each wrong old password counts down the tries left, 4, 3, 2, 1. The fifth shows the
        // five-times toast and starts RegisterActivity instead.
        String[] left = {"4", "3", "2", "1"};
        for (String tries : left) {
            click(change, R.id.btn_next);
            waitForToast("旧密码不正确，您还可以输入" + tries + "次!");
        }
        click(change, R.id.btn_next);
        waitForToast("旧密码错误5次!");
        Intent reset = shadowOf(change).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), reset.getComponent().getClassName());
        // registerFlag "2" is the SMS check mode that leads on to ForgetPwdActivity;
        // PayPasswordTest uses "3" for the pay password route.
        assertEquals("2", reset.getStringExtra("registerFlag"));

        RegisterActivity check = Robolectric.buildActivity(RegisterActivity.class, reset).setup().get();
        type(check, R.id.tv_phone, PHONE);
        click(check, R.id.btn_code);
        waitForToast("验证码获取成功");
        type(check, R.id.tv_code, ShopServer.lastSmsCode(PHONE));
        click(check, R.id.btn_next);
        // peekNextStartedActivity leaves the intent queued, so the next line can still take it
        // with getNextStartedActivity.
        TestSupport.waitFor(() -> shadowOf(check).peekNextStartedActivity() != null);
        Intent next = shadowOf(check).getNextStartedActivity();
        assertEquals(ForgetPwdActivity.class.getName(), next.getComponent().getClassName());

        ForgetPwdActivity newPassword = Robolectric.buildActivity(ForgetPwdActivity.class, next).setup().get();
        type(newPassword, R.id.tv_pwd, NEW_PASSWORD);
        type(newPassword, R.id.confirm_mima, "Newpass8");
        click(newPassword, R.id.btn_next);
        // The mismatch is caught locally before any request, so the toast is read at once.
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        type(newPassword, R.id.confirm_mima, NEW_PASSWORD);
        click(newPassword, R.id.btn_next);
        waitForToast("修改成功");
        assertEquals(LoginActivity.class.getName(), shadowOf(newPassword).getNextStartedActivity().getComponent().getClassName());
        assertEquals("0", Accounts.login(PHONE, NEW_PASSWORD));
        assertEquals("101", Accounts.login(PHONE, PASSWORD));
    }

    @Test
    public void resettingWithoutThePassedSmsCheckIsRefused() throws Exception {
        // The intent carries the phone, but no SMS check was passed at the server in this test, so
        // the reset request is expected to be refused.
        ForgetPwdActivity newPassword = Robolectric.buildActivity(ForgetPwdActivity.class,
                new Intent().putExtra("phone", PHONE)).setup().get();
        type(newPassword, R.id.tv_pwd, NEW_PASSWORD);
        type(newPassword, R.id.confirm_mima, NEW_PASSWORD);
        click(newPassword, R.id.btn_next);
        waitForToast("修改失败");
        // The screen stays open and the seeded password still logs in after the refusal.
        assertFalse(newPassword.isFinishing());
        assertEquals("0", Accounts.login(PHONE, PASSWORD));
    }
}
