/*
 * Drives the registration screens under Robolectric against a server reset before each test, and
 * reads the SMS code the server sent through ShopServer.lastSmsCode so the forms can be completed.
 * Each test types and clicks through the Accounts helpers, then waits on a toast or on the screen
 * finishing, because the requests answer asynchronously. The outcome is then confirmed by logging
 * in with Accounts.login: these tests expect "0" once the account exists and "102" when it was
 * never made. The fill helper gives fixed values to every field but the code and the ID number.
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
import cn.miveren.yhh.activity.LoginActivity;
import cn.miveren.yhh.activity.NewRegisterActivity;
import cn.miveren.yhh.activity.RegisterActivity;
import cn.miveren.yhh.activity.login.N_RegisterActivity;
import cn.miveren.yhh.util.PrefUtils;
import stub.server.ShopServer;

import static cn.miveren.yhh.TestSupport.PHONE;
import static cn.miveren.yhh.account.Accounts.click;
import static cn.miveren.yhh.account.Accounts.type;
import static cn.miveren.yhh.account.Accounts.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering: in one form with the SMS code, or through the SMS check screen and the details screen after it. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * Must be unregistered on a fresh server, unlike TestSupport.PHONE, which the refusals test
     * relies on being taken already.
     */
    static final String NEW_PHONE = "13700137000";
    /**
     * Accepted by the forms; the refusals test uses the same digits with the last one changed from
     * 3 to 4 to draw the ID-number error.
     */
    static final String ID_NUMBER = "440304199001011233";

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Resets the server so NEW_PHONE is unregistered again, whatever an earlier test
        // registered.
        TestSupport.freshServer();
    }

    @Test
    public void registeringFromTheLoginScreenMakesAnAccountThatLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.regist);
        // Building the form from the intent the login screen started keeps any extras it passed.
        Intent opened = shadowOf(login).getNextStartedActivity();
        N_RegisterActivity form = Robolectric.buildActivity(N_RegisterActivity.class, opened).setup().get();

        type(form, R.id.tv_phone, NEW_PHONE);
        click(form, R.id.btn_code);
        // The code request is asynchronous, so the toast must arrive before the server holds a
        // code to read on the next lines.
        waitForToast("验证码获取成功");
        assertFalse(form.findViewById(R.id.btn_code).isEnabled());
        fill(form, ShopServer.lastSmsCode(NEW_PHONE), ID_NUMBER);
        click(form, R.id.btn_next);

        // Finishing is the sign that the server accepted the registration; the toast is checked
        // only after that.
        TestSupport.waitFor(form::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // Registration also stores the login password locally under myLoginPwd.
        assertTrue(PrefUtils.isPassword(app, "myLoginPwd", "Newpass1"));
        assertEquals("0", Accounts.login(NEW_PHONE, "Newpass1"));
    }

    @Test
    public void theFormsRulesAndTheServersRefusals() throws Exception {
        N_RegisterActivity form = Robolectric.buildActivity(N_RegisterActivity.class).setup().get();
        // a registered phone gets no code
        type(form, R.id.tv_phone, PHONE);
        click(form, R.id.btn_code);
        waitForToast("手机号已注册");

        type(form, R.id.tv_phone, NEW_PHONE);
        // The next three errors are read without waiting, so they come from checks on the form
        // before any request. Each step fixes one field while the ID number stays wrong, which
        // shows the password check runs first, then the pay-password length check, and the ID
        // check after both.
        fill(form, "000000", "440304199001011234");
        click(form, R.id.btn_next);
        assertEquals("身份证号输入有误!", ShadowToast.getTextOfLatestToast());
        type(form, R.id.tv_pwd, "newpass1");
        click(form, R.id.btn_next);
        assertEquals("密码必须同时包含大、小写字母及数字", ShadowToast.getTextOfLatestToast());
        type(form, R.id.tv_pwd, "Newpass1");
        type(form, R.id.confirm_mima, "65432");
        click(form, R.id.btn_next);
        assertEquals("支付密码长度不对", ShadowToast.getTextOfLatestToast());

        // a code that is not the one sent
        click(form, R.id.btn_code);
        waitForToast("验证码获取成功");
        String sent = ShopServer.lastSmsCode(NEW_PHONE);
        // Picks a code that cannot match the one sent: if the server sent 000000 it types 111111,
        // otherwise 000000.
        fill(form, sent.equals("000000") ? "111111" : "000000", ID_NUMBER);
        click(form, R.id.btn_next);
        waitForToast("验证码错误");
        assertFalse(form.isFinishing());
        // "102" shows the refused code left no account behind.
        assertEquals("102", Accounts.login(NEW_PHONE, "Newpass1"));
    }

    @Test
    public void theSmsCheckScreenLeadsToTheDetailsScreenWhichRegisters() throws Exception {
        RegisterActivity check = Robolectric.buildActivity(RegisterActivity.class,
                new Intent().putExtra("registerFlag", "1")).setup().get();
        type(check, R.id.tv_phone, NEW_PHONE);
        click(check, R.id.btn_code);
        waitForToast("验证码获取成功");
        String sent = ShopServer.lastSmsCode(NEW_PHONE);
        type(check, R.id.tv_code, sent.equals("000000") ? "111111" : "000000");
        click(check, R.id.btn_next);
        waitForToast("验证码错误");
        // A wrong code must start no further screen.
        assertEquals(null, shadowOf(check).getNextStartedActivity());

        type(check, R.id.tv_code, sent);
        click(check, R.id.btn_next);
        // peekNextStartedActivity waits without consuming the intent, so getNextStartedActivity
        // can still take it afterwards.
        TestSupport.waitFor(() -> shadowOf(check).peekNextStartedActivity() != null);
        Intent next = shadowOf(check).getNextStartedActivity();
        assertEquals(NewRegisterActivity.class.getName(), next.getComponent().getClassName());
        // The checked phone travels to the details screen as the "phone" extra, which is why that
        // screen has no phone field to type.
        assertEquals(NEW_PHONE, next.getStringExtra("phone"));

        NewRegisterActivity details = Robolectric.buildActivity(NewRegisterActivity.class, next).setup().get();
        type(details, R.id.tv_pwd, "Newpass1");
        type(details, R.id.et_user_name, "newcomer");
        type(details, R.id.confirm_mima, "654321");
        type(details, R.id.tv_name, "王五");
        type(details, R.id.tv_id, ID_NUMBER);
        click(details, R.id.btn_next);
        TestSupport.waitFor(details::isFinishing);
        // Finishing the details screen also closes the SMS check screen that opened it.
        assertTrue(check.isFinishing());
        assertEquals("0", Accounts.login(NEW_PHONE, "Newpass1"));
    }

    /**
     * Uses a valid pay password of six digits; the refusals test shows that five digits are
     * rejected.
     */
    private static void fill(N_RegisterActivity form, String code, String idNumber) {
        type(form, R.id.tv_code, code);
        type(form, R.id.tv_pwd, "Newpass1");
        type(form, R.id.et_user_name, "newcomer");
        type(form, R.id.confirm_mima, "654321");
        type(form, R.id.tv_name, "王五");
        type(form, R.id.tv_id, idNumber);
    }
}
