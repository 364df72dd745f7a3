package cn.miveren.yhh.pay;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import cn.miveren.yhh.R;
import cn.miveren.yhh.TestSupport;

/** Shared steps of the payment tests: the confirm dialog and the pay password keypad. */
public final class Keypad {

    private Keypad() {
    }

    /** Clicks the left button (确定) of the confirm dialog showing now. */
    static void confirm() {
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_left).performClick();
    }

    /** Types the digits on the keypad showing now. */
    public static void type(String password) {
        for (char c : password.toCharArray()) {
            view(String.valueOf(c)).performClick();
        }
    }

    /** The view of the keypad showing now that shows the text, or null. */
    static View view(String text) {
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请输入支付密码") != null);
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
