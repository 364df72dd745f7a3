package cn.miveren.yhh.account;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import cn.miveren.yhh.TestSupport;

/** Steps the account tests share: typing, the latest toast and dialog, asking the server stand-in directly. */
final class Accounts {

    private Accounts() {
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** Waits until the latest toast says text. */
    static void waitForToast(String text) {
        TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Clicks the view with that id in the dialog showing now. */
    static void clickInDialog(int id) {
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog.findViewById(id);
        view.performClick();
    }

    /** Posts JSON parameters to /v1/user/{path} at the server stand-in, with a token header when given. */
    static JsonObject post(String path, String json, String token) throws IOException {
        return TestSupport.post(path, json, token);
    }

    /** The code the server answers logging in with these. */
    static String login(String phone, String password) throws IOException {
        return post("login/submit", "{\"mobile\":\"" + phone + "\",\"loginPasswd\":\"" + password + "\"}", null)
                .get("code").getAsString();
    }
}
