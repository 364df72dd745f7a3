/*
 * Drives the bank card screens under Robolectric for a logged-in user on a server that starts with
 * two cards. Adding a card goes through bindingPage, which types a number into InputBankActivity
 * and opens the AddBankCardActivity page the server answers, and then through rendered, which
 * plays the WebView's part by finishing the page load. Both helpers share the input field, so
 * bindingPage must run before rendered. Unbinding goes from the list to the detail screen, to the
 * unbind screen and its confirm dialog. Outcomes are checked in the rendered rows, the stored pay
 * card and the server's own list.
 */
package cn.miveren.yhh.bank;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonArray;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.TestSupport;
import cn.miveren.yhh.activity.AddBankCardActivity;
import cn.miveren.yhh.activity.BankCardDetailActivity;
import cn.miveren.yhh.activity.BankCardListActivity;
import cn.miveren.yhh.activity.InputBankActivity;
import cn.miveren.yhh.activity.LoginActivity;
import cn.miveren.yhh.activity.UnBindBankActivity;
import cn.miveren.yhh.util.CommunalUtil;
import cn.miveren.yhh.util.PrefUtils;

import static cn.miveren.yhh.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bank cards: list them, add one through its binding page, unbind one. */
@RunWith(RobolectricTestRunner.class)
public class BankCardTest {

    /**
     * Each test starts from the two seeded cards and a stored login.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
        TestSupport.loggedIn();
    }

    @Test
    public void aCardAddedOnItsBindingPageListsWithTheOthers() throws Exception {
        // Kept as a controller so the list can be paused and resumed later to reload.
        ActivityController<BankCardListActivity> list = Robolectric.buildActivity(BankCardListActivity.class).setup();
        RecyclerView cards = list.get().findViewById(R.id.rv_bank_card);
        waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 2);
        // Numbers are masked to the first six digits, "**", spaced stars and the last four:
        // 6222021234567890123 shows as 622202** followed by the stars and 0123.
        assertRow(cards, 0, "中国工商银行", "622202**    ****    0123");
        assertRow(cards, 1, "招商银行", "622588**    ****    7890");

        list.get().findViewById(R.id.rl_add_bank).performClick();
        AddBankCardActivity page = bindingPage(list.get(), "6217 0012 3456 7890");
        // The binding page is HTML loaded as data, and it reports the result in its text.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.wv_news)).getLastLoadData().data.contains("银行卡绑定成功"));
        // Finishing the page load closes both the binding page and the input screen that led to
        // it.
        Activity input = rendered(page);
        assertTrue(page.isFinishing());
        assertTrue(input.isFinishing());

        // Pausing and resuming refetches the list, which now holds the added card.
        list.pause().resume();
        waitFor(() -> cards.getAdapter().getItemCount() == 3);
        // From the typed 6217 0012 3456 7890 with its spaces removed: 621700**, the stars, then
        // 7890.
        assertRow(cards, 2, "中国建设银行", "621700**    ****    7890");
    }

    @Test
    public void anUnboundCardLeavesTheServerAndThePayCard() throws Exception {
        // Stores the card about to be unbound as the pay card, so the test can show that unbinding
        // clears it.
        PrefUtils.putString(RuntimeEnvironment.getApplication(), "binNum", "6225881234567890");
        BankCardListActivity list = Robolectric.buildActivity(BankCardListActivity.class).setup().get();
        RecyclerView cards = list.findViewById(R.id.rv_bank_card);
        // Also waits for the second row to be laid out, since the click needs its item view.
        waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 2
                && cards.findViewHolderForAdapterPosition(1) != null);
        cards.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(BankCardDetailActivity.class.getName(), opened.getComponent().getClassName());
        BankCardDetailActivity detail = Robolectric.buildActivity(BankCardDetailActivity.class, opened).setup().get();
        assertEquals("622588**    ****    7890", text(detail, R.id.tv_card_num));
        assertEquals("招商银行", text(detail, R.id.tv_card_name));

        detail.findViewById(R.id.rl_set_bank).performClick();
        UnBindBankActivity unbind = Robolectric.buildActivity(UnBindBankActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("622588**    ****    7890", text(unbind, R.id.tv_card_num));
        unbind.findViewById(R.id.btn_unbind_card).performClick();
        // The confirmation is a DialogFragment, found by shownDialog.
        View dialog = shownDialog(unbind).getView();
        assertEquals("确定解除绑定该银行卡吗？", ((TextView) dialog.findViewById(R.id.dialog_common_message)).getText().toString());
        dialog.findViewById(R.id.dialog_common_left).performClick();
        waitFor(unbind::isFinishing);
        assertEquals("解绑成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        // Unbinding the pay card leaves an empty string, not a missing value: null would fail
        // here.
        assertEquals("", PrefUtils.getString(unbind, "binNum", null));
        // The server keeps only the other seeded card.
        JsonArray left = Server.post("bankCard/list").getAsJsonArray("data");
        assertEquals(1, left.size());
        assertEquals("6222021234567890123", left.get(0).getAsJsonObject().get("bin").getAsString());
    }

    @Test
    public void theNumberIsCheckedAndOnlyKnownBanksBind() throws Exception {
        ActivityController<InputBankActivity> input = Robolectric.buildActivity(InputBankActivity.class).setup();
        ((TextView) input.get().findViewById(R.id.et_bank_num)).setText("");
        next(input.get());
        assertEquals("请输入银行卡号", ShadowToast.getTextOfLatestToast());
        // An empty number starts no screen.
        assertNull(shadowOf(input.get()).getNextStartedActivity());
        // Destroys this screen before bindingPage builds a second one.
        input.destroy();

        // a card of a bank the server doesn't serve: the page says so and nothing closes
        AddBankCardActivity page = bindingPage(null, "6011 0000 0000 0004");
        assertTrue(shadowOf((WebView) page.findViewById(R.id.wv_news)).getLastLoadData().data.contains("暂不支持该银行的卡"));
        Activity typed = rendered(page);
        // An unsupported bank closes neither screen and adds nothing on the server.
        assertFalse(page.isFinishing());
        assertFalse(typed.isFinishing());
        assertEquals(2, Server.post("bankCard/list").getAsJsonArray("data").size());

        // without a login the list sends the user to log in
        PrefUtils.putString(RuntimeEnvironment.getApplication(), "myToken", "");
        BankCardListActivity list = Robolectric.buildActivity(BankCardListActivity.class).setup().get();
        assertEquals("暂未登录或登录失败，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Set by bindingPage and returned by rendered, since finishing the page acts on this same
     * input screen.
     */
    private InputBankActivity input;

    /** Types the number into InputBankActivity (opened by from, or on its own) and opens the page the server answers. */
    private AddBankCardActivity bindingPage(Activity from, String number) throws Exception {
        // Either way the intent must target InputBankActivity, which the next line checks.
        Intent intent = from == null ? new Intent(RuntimeEnvironment.getApplication(), InputBankActivity.class)
                : shadowOf(from).getNextStartedActivity();
        assertEquals(InputBankActivity.class.getName(), intent.getComponent().getClassName());
        input = Robolectric.buildActivity(InputBankActivity.class, intent).setup().get();
        ((TextView) input.findViewById(R.id.et_bank_num)).setText(number);
        next(input);
        // The number goes to the server first, so the page intent appears only after its answer.
        waitFor(() -> shadowOf(input).peekNextStartedActivity() != null);
        Intent page = shadowOf(input).getNextStartedActivity();
        assertEquals(AddBankCardActivity.class.getName(), page.getComponent().getClassName());
        return Robolectric.buildActivity(AddBankCardActivity.class, page).setup().get();
    }

    /** Clicks "next"; InputBankActivity takes one click in 1.5 s of real time, so the last one is forgotten first. */
    private static void next(InputBankActivity input) throws Exception {
        // lastClickTime is static in CommunalUtil. Resetting it to 0 makes the next click count
        // even if another click came within 1.5 s, for example the two clicks in
        // theNumberIsCheckedAndOnlyKnownBanksBind.
        Field last = CommunalUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        input.findViewById(R.id.btn_next).performClick();
    }

    /** Acts as the WebView's renderer: the page loads and shows the title its HTML holds. Answers the input screen. */
    private InputBankActivity rendered(AddBankCardActivity page) {
        WebView web = page.findViewById(R.id.wv_news);
        ShadowWebView shadow = shadowOf(web);
        String html = shadow.getLastLoadData().data;
        // Takes the text between the tags; 7 is the length of "<title>", so "<title>OK</title>"
        // gives "OK". HTML without a title makes substring throw.
        shadow.pushEntryToHistory(html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>")));
        // Called directly because no page really loads; the title is pushed first, so the history
        // already holds it when the client runs.
        shadow.getWebViewClient().onPageFinished(web, "about:blank");
        return input;
    }

    private static void assertRow(RecyclerView cards, int position, String name, String number) {
        // Creates and binds a row with view type 0 directly, without waiting for layout or
        // scrolling.
        RecyclerView.ViewHolder holder = cards.getAdapter().createViewHolder(cards, 0);
        cards.getAdapter().bindViewHolder(holder, position);
        assertEquals(name, ((TextView) holder.itemView.findViewById(R.id.tv_card_name)).getText().toString());
        assertEquals(number, ((TextView) holder.itemView.findViewById(R.id.tv_card_num)).getText().toString());
    }

    private static DialogFragment shownDialog(Activity activity) {
        // show() posts its work, so the main looper is run and pending fragment transactions
        // executed before the search.
        ShadowLooper.idleMainLooper();
        activity.getFragmentManager().executePendingTransactions();
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) {
                return (DialogFragment) f;
            }
        }
        // Null when no DialogFragment is showing.
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
