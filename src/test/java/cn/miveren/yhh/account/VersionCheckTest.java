package cn.miveren.yhh.account;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.miveren.yhh.R;
import cn.miveren.yhh.TestSupport;
import cn.miveren.yhh.activity.LoginActivity;

import static cn.miveren.yhh.account.Accounts.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The version check the login screen makes when the home screen sends the user there: up to date, or an update offered. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.freshServer();
    }

    @Test
    public void anUpToDateAppShowsItsVersionAndNoUpdate() {
        LoginActivity login = openFromHome();
        answered();
        assertEquals("1.0", ((TextView) login.findViewById(R.id.tv_version)).getText().toString());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void anOlderAppIsOfferedTheUpdateAndDownloadsIt() {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        openFromHome();
        answered();
        // control "0": the update that may be put off, and not the one that must be made
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertEquals("版本更新", text(offer, R.id.dialog_common_title));
        assertEquals("版本：1.0", text(offer, R.id.tv_content));
        assertEquals("大小：8.6MB", text(offer, R.id.tv_package_size));
        assertEquals("修复已知问题", text(offer, R.id.dialog_common_message));

        offer.findViewById(R.id.dialog_common_left).performClick();
        // the stand-in holds no install package, so the download of /apk/yhh1.0.apk fails
        waitForToast("下载失败");
    }

    private static LoginActivity openFromHome() {
        return Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("versionFlag", "1")).setup().get();
    }

    /** Waits until every request has been answered and its answer handled. */
    private static void answered() {
        TestSupport.waitFor(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
