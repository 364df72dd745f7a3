/*
 * Drives LoginActivity against ShopServer, which is reset before each test. It covers a successful
 * login and what it leaves in preferences, the answers for a wrong password and an unknown phone,
 * and the local field checks made before any request. It also covers the dialog shown when the
 * server cannot be reached and the two links to registering and the forgotten password. Stored
 * values are read through PrefUtils, and the login flag directly from the "config" shared
 * preferences file.
 */
package cn.miveren.yhh.account;

import android.content.Context;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.miveren.yhh.R;
import cn.miveren.yhh.TestSupport;
import cn.miveren.yhh.activity.LoginActivity;
import cn.miveren.yhh.activity.login.N_ForgetLoginPwd;
import cn.miveren.yhh.activity.login.N_RegisterActivity;
import cn.miveren.yhh.util.PrefUtils;
import stub.server.ShopServer;

import static cn.miveren.yhh.TestSupport.PASSWORD;
import static cn.miveren.yhh.TestSupport.PHONE;
import static cn.miveren.yhh.account.Accounts.click;
import static cn.miveren.yhh.account.Accounts.type;
import static cn.miveren.yhh.account.Accounts.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in: what is kept on success, the answers for a wrong password or an unknown phone, the checks before sending. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.freshServer();
    }

    @Test
    public void loggingInKeepsTheUserClosesTheScreenAndKeepsTheFirstCardsBin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.tv_phone, PHONE);
        type(login, R.id.tv_pwd, PASSWORD);
        click(login, R.id.btn_next);

        // Waiting until binNum is non-empty lets the asynchronous login answers run before any
        // check below; every other value is asserted only after this.
        TestSupport.waitFor(() -> !PrefUtils.getString(app, "binNum", "").isEmpty());
        assertTrue(login.isFinishing());
        // The flag is read straight from the "config" preferences file rather than through
        // PrefUtils, and the default false makes the check fail if nothing was stored.
        assertTrue(app.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("isLogin", false));
        assertEquals("1", PrefUtils.getString(app, "myId", ""));
        assertEquals(PHONE, PrefUtils.getString(app, "myMobile", ""));
        assertEquals("张三", PrefUtils.getString(app, "myName", ""));
        assertEquals("tester", PrefUtils.getString(app, "myUserName", ""));
        // both passwords are kept only as hashes
        assertTrue(PrefUtils.isPassword(app, "myPayPwd", "123456"));
        assertFalse(PrefUtils.getString(app, "myPayPwd", "").contains("123456"));
        assertTrue(PrefUtils.isPassword(app, "myLoginPwd", PASSWORD));
        assertFalse(PrefUtils.getString(app, "myLoginPwd", "").contains(PASSWORD));
        assertTrue(PrefUtils.getString(app, "binNum", "").startsWith("622202"));
        // the kept token is a session the server knows
        assertEquals("0", Accounts.post("login/selectUser", "{}", PrefUtils.getString(app, "myToken", "")).get("code").getAsString());
    }

    @Test
    public void aWrongPasswordShowsTheErrorLineAndAnUnknownPhoneIsNotRegistered() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The error line is looked up before the click so its visibility can be checked after the
        // answer arrives.
        View errorLine = login.findViewById(R.id.rl_pwd_error);
        type(login, R.id.tv_phone, PHONE);
        type(login, R.id.tv_pwd, "Wrong1234");
        click(login, R.id.btn_next);
        waitForToast("手机号或者密码错误");
        assertEquals(View.VISIBLE, errorLine.getVisibility());

        // The password stays wrong and only the phone changes, so the server's answer for an
        // unknown phone is what is checked.
        type(login, R.id.tv_phone, "13700137000");
        click(login, R.id.btn_next);
        waitForToast("手机号未注册");
        assertFalse(login.isFinishing());
        // Neither failure leaves a token behind.
        assertEquals("", PrefUtils.getString(app, "myToken", ""));
    }

    @Test
    public void thePhoneAndPasswordAreCheckedBeforeSending() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each click here fails a local check, so the toast is present at once and no waiting is
        // needed. The checks come in order: empty phone, phone format, then empty password.
        // "2380013800" has ten digits and starts with 2, which the format check is expected to
        // reject.
        click(login, R.id.btn_next);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.tv_phone, "2380013800");
        click(login, R.id.btn_next);
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        type(login, R.id.tv_phone, PHONE);
        click(login, R.id.btn_next);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedRequestShowsTheErrorDialog() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.tv_phone, PHONE);
        type(login, R.id.tv_pwd, PASSWORD);
        // Stopping the server makes the request fail; the finally block restarts it even if
        // waitFor fails, so later tests in the same JVM can still reach it.
        ShopServer.stop();
        try {
            click(login, R.id.btn_next);
            // This only waits for a dialog to exist; whether it is showing is asserted after the
            // server is back.
            TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        } finally {
            ShopServer.startOnce();
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
    }

    @Test
    public void theLinksOpenRegisteringAndTheForgottenPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // getNextStartedActivity removes each intent it returns, so the second assertion sees the
        // intent from the second click.
        click(login, R.id.regist);
        assertEquals(N_RegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        click(login, R.id.fingmima);
        assertEquals(N_ForgetLoginPwd.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
