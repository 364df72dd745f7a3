/*
 * Checks the pay password flows with ShopServer reset and the seeded user logged in before each
 * test. It covers changing the password with an SMS code from account settings, the forgot form's
 * local checks and the server's refusals, and setting a new one after the SMS check screen in
 * pay-password mode. It also covers the default payment order screen with its list arrows. After
 * each change, the new value is confirmed both locally through PrefUtils.isPassword and at the
 * server, by reading payPasswd from a fresh login answer; the seeded pay password is "123456".
 */
package cn.miveren.yhh.account;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.miveren.yhh.R;
import cn.miveren.yhh.TestSupport;
import cn.miveren.yhh.activity.RegisterActivity;
import cn.miveren.yhh.activity.SetAccountActivity;
import cn.miveren.yhh.activity.UpdatePayPwdActivity;
import cn.miveren.yhh.activity.login.N_ForgetPayPwd;
import cn.miveren.yhh.activity.login.N_ModityPayPwd;
import cn.miveren.yhh.activity.my.set.DefaultPayStyleActivity;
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

/** The pay password: set with an SMS code or after the SMS check screen; the server and the copy payment checks both hold the new one. */
@RunWith(RobolectricTestRunner.class)
public class PayPasswordTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
        // The login comes after the reset, so each test holds a token issued by the freshly seeded
        // server and a stored pay password of "123456".
        TestSupport.loggedIn();
    }

    @Test
    public void changingThePayPasswordFromTheAccountScreenStoresIt() throws Exception {
        SetAccountActivity account = Robolectric.buildActivity(SetAccountActivity.class).setup().get();
        click(account, R.id.rl_pwd_2);
        N_ModityPayPwd change = Robolectric.buildActivity(N_ModityPayPwd.class,
                shadowOf(account).getNextStartedActivity()).setup().get();
        type(change, R.id.tv_phone, PHONE);
        click(change, R.id.btn_code);
        waitForToast("验证码获取成功");
        type(change, R.id.tv_code, ShopServer.lastSmsCode(PHONE));
        type(change, R.id.tv_pwd, "654321");
        type(change, R.id.confirm_mima, "654321");
        click(change, R.id.btn_next);

        waitForToast("修改成功");
        assertTrue(change.isFinishing());
        // The new value must hold in two places: in local preferences and at the server.
        assertTrue(PrefUtils.isPassword(app, "myPayPwd", "654321"));
        assertEquals("654321", payPasswordAtTheServer());
    }

    @Test
    public void theFormsChecksAndTheServersRefusals() throws Exception {
        N_ForgetPayPwd forgot = Robolectric.buildActivity(N_ForgetPayPwd.class).setup().get();
        type(forgot, R.id.tv_phone, PHONE);
        type(forgot, R.id.tv_code, "123456");
        // "65432" has five digits and is rejected by the length check before any request, so the
        // toast is read at once.
        type(forgot, R.id.tv_pwd, "65432");
        click(forgot, R.id.btn_next);
        assertEquals("支付密码长度不对", ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.tv_pwd, "654321");
        // The confirmation differs only in its last digit, which triggers the mismatch toast.
        type(forgot, R.id.confirm_mima, "654320");
        click(forgot, R.id.btn_next);
        assertEquals("两次输入不一致!", ShadowToast.getTextOfLatestToast());

        // another account's phone, with the code sent to it
        type(forgot, R.id.tv_phone, "13900139000");
        // A real code sent to the other phone means only the server's check of phone against
        // account can fail.
        click(forgot, R.id.btn_code);
        waitForToast("验证码获取成功");
        type(forgot, R.id.tv_code, ShopServer.lastSmsCode("13900139000"));
        type(forgot, R.id.confirm_mima, "654321");
        click(forgot, R.id.btn_next);
        waitForToast("手机号与当前账号不符");

        // a session the server no longer knows
        PrefUtils.putString(app, "myToken", "gone");
        type(forgot, R.id.tv_phone, PHONE);
        click(forgot, R.id.btn_next);
        waitForToast("验证失败，请重新登录");
        // After all the refusals the screen stays open, and both the local and the server pay
        // password are still "123456".
        assertFalse(forgot.isFinishing());
        assertTrue(PrefUtils.isPassword(app, "myPayPwd", "123456"));
        assertEquals("123456", loginAnswer().getAsJsonObject("data").get("payPasswd").getAsString());
    }

    @Test
    public void aForgottenPayPasswordIsSetAfterTheSmsCheckScreen() throws Exception {
        // registerFlag "3" selects the pay password route, which leads to UpdatePayPwdActivity
        // instead of ForgetPwdActivity.
        RegisterActivity check = Robolectric.buildActivity(RegisterActivity.class,
                new Intent().putExtra("registerFlag", "3")).setup().get();
        type(check, R.id.tv_phone, PHONE);
        click(check, R.id.btn_code);
        waitForToast("验证码获取成功");
        type(check, R.id.tv_code, ShopServer.lastSmsCode(PHONE));
        click(check, R.id.btn_next);
        // peekNextStartedActivity leaves the intent queued for getNextStartedActivity on the next
        // line.
        TestSupport.waitFor(() -> shadowOf(check).peekNextStartedActivity() != null);
        Intent next = shadowOf(check).getNextStartedActivity();
        assertEquals(UpdatePayPwdActivity.class.getName(), next.getComponent().getClassName());

        UpdatePayPwdActivity set = Robolectric.buildActivity(UpdatePayPwdActivity.class, next).setup().get();
        type(set, R.id.tv_pwd, "654321");
        type(set, R.id.confirm_mima, "654321");
        click(set, R.id.btn_next);
        waitForToast("修改成功");
        assertTrue(set.isFinishing());
        // A successful set finishes both the set screen and the SMS check screen before it.
        assertTrue(check.isFinishing());
        assertTrue(PrefUtils.isPassword(app, "myPayPwd", "654321"));
        assertEquals("654321", payPasswordAtTheServer());
    }

    @Test
    public void theDefaultPayOrderIsRearrangedWithTheArrows() {
        DefaultPayStyleActivity style = Robolectric.buildActivity(DefaultPayStyleActivity.class).setup().get();
        ListView list = style.findViewById(R.id.lv_change);
        // The list stays hidden until rl_withdrawing toggles it. The toggle also hides rl_auto_pay
        // and stores the "pay" flag, read here with default false so only a stored true passes.
        assertEquals(View.GONE, list.getVisibility());
        click(style, R.id.rl_withdrawing);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, style.findViewById(R.id.rl_auto_pay).getVisibility());
        assertTrue(app.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("pay", false));
        // the stored choice shows again when the screen opens anew
        DefaultPayStyleActivity again = Robolectric.buildActivity(DefaultPayStyleActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.lv_change).getVisibility());

        // picking the third method shows its arrows; up swaps it with the second, down with the fourth
        shadowOf(list).populateItems();
        list.getChildAt(2).performClick();
        shadowOf(list).populateItems();
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.up).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.up).getVisibility());
        // Up on row 2 swaps it with row 1: the default order becomes 余额宝, 余额, 蚂蚁花呗, and so on.
        list.getChildAt(2).findViewById(R.id.up).performClick();
        shadowOf(list).populateItems();
        assertEquals("余额宝,余额,蚂蚁花呗,工商银行储蓄卡(1689),花呗分期", order(list));
        // The two down clicks move 余额 from index 1 to 2 and then to 3, past 蚂蚁花呗 and the bank
        // card.
        list.getChildAt(1).findViewById(R.id.down).performClick();
        list.getChildAt(2).findViewById(R.id.down).performClick();
        shadowOf(list).populateItems();
        assertEquals("余额宝,蚂蚁花呗,工商银行储蓄卡(1689),余额,花呗分期", order(list));
        // the first row can't move up
        list.getChildAt(0).performClick();
        shadowOf(list).populateItems();
        // Up on row 0 leaves the order unchanged.
        list.getChildAt(0).findViewById(R.id.up).performClick();
        shadowOf(list).populateItems();
        assertEquals("余额宝,蚂蚁花呗,工商银行储蓄卡(1689),余额,花呗分期", order(list));

        click(style, R.id.rl_withdrawing);
        assertEquals(View.GONE, list.getVisibility());
        // The default true means this passes only if false was actually stored.
        assertFalse(app.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("pay", true));
    }

    /**
     * Joins the item names of the laid-out rows in order. Footer views are subtracted from the
     * adapter count, and the rows must be populated first because children are read by index.
     */
    private static String order(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            names.append(i == 0 ? "" : ",").append(((TextView) list.getChildAt(i).findViewById(R.id.item_name)).getText());
        }
        return names.toString();
    }

    /**
     * A login with the seeded password returns the server's current payPasswd in its data object.
     */
    private static com.google.gson.JsonObject loginAnswer() throws Exception {
        return Accounts.post("login/submit", "{\"mobile\":\"" + PHONE + "\",\"loginPasswd\":\"" + PASSWORD + "\"}", null);
    }

    private static String payPasswordAtTheServer() throws Exception {
        return loginAnswer().getAsJsonObject("data").get("payPasswd").getAsString();
    }
}
