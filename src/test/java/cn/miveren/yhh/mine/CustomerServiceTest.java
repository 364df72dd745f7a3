/*
 * Checks the customer service screen. The call row opens a confirmation dialog whose left button
 * dials and whose right button only closes it. The other row starts another app's main activity.
 * shownDialog idles the main looper and flushes the framework FragmentManager before each lookup,
 * so a dialog opened or closed by the last click is seen in its new state. The second test turns
 * on activity checking, so the external intent finds no target and the screen must fall back to a
 * toast.
 */
package cn.miveren.yhh.mine;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.CustomerServiceActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Customer service: the dial confirmation and the WeChat row. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    /** The custom dialog the screen shows last (CommonDialog puts it in the framework FragmentManager). */
    static DialogFragment shownDialog(Activity activity) {
        // Idling first lets work posted by the last click run. Flushing the transactions then puts
        // added or removed dialog fragments into the list.
        ShadowLooper.idleMainLooper();
        activity.getFragmentManager().executePendingTransactions();
        DialogFragment shown = null;
        // Keeps the last DialogFragment whose dialog is showing. It returns null when none shows,
        // which the tests use to prove the dialog closed.
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) {
                shown = (DialogFragment) f;
            }
        }
        return shown;
    }

    @Test
    public void callRowConfirmsAndDialsTheServiceNumberAndWeChatRowOpensWeChat() {
        CustomerServiceActivity activity = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
        String phone = activity.getString(R.string.contact_phone);

        activity.findViewById(R.id.rl_call).performClick();
        DialogFragment dialog = shownDialog(activity);
        assertNotNull(dialog);
        View view = dialog.getView();
        assertEquals("免费客服电话", ((TextView) view.findViewById(R.id.dialog_common_title)).getText().toString());
        assertEquals(phone, ((TextView) view.findViewById(R.id.dialog_common_message)).getText().toString());
        // Nothing may start until a dialog button is pressed.
        assertNull(shadowOf(activity).getNextStartedActivity());

        view.findViewById(R.id.dialog_common_left).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Compared as a Uri, so the intent's data must equal tel: followed by the number.
        assertEquals(Uri.parse("tel:" + phone), dial.getData());
        assertNull(shownDialog(activity));

        // the right button only closes the dialog
        activity.findViewById(R.id.rl_call).performClick();
        shownDialog(activity).getView().findViewById(R.id.dialog_common_right).performClick();
        assertNull(shownDialog(activity));
        // The right button must start nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.rl_wx).performClick();
        Intent wx = shadowOf(activity).getNextStartedActivity();
        // The intent must name an explicit package and launcher class, use ACTION_MAIN, and carry
        // the FLAG_ACTIVITY_NEW_TASK bit.
        assertEquals("com.tencent.mm", wx.getComponent().getPackageName());
        assertEquals("com.tencent.mm.ui.LauncherUI", wx.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, wx.getAction());
        assertFalse((wx.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == 0);
    }

    @Test
    public void withoutWeChatInstalledTheRowSaysSo() {
        // With checking on, Robolectric refuses to start an intent that resolves to no activity,
        // as happens on a device where the target app is not installed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        CustomerServiceActivity activity = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();

        activity.findViewById(R.id.rl_wx).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("检查到您手机没有安装微信，请安装后使用该功能", ShadowToast.getTextOfLatestToast());
        // The toast replaces the start, so no intent is recorded.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
