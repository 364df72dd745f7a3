/*
 * Builds a bottom-anchored dialog entirely in code and collects a fixed-length digit password
 * through its own keypad. Each key tap goes through onKey, which edits the shared password buffer
 * and redraws the boxes with showPassword. Filling the last box hands the text to the Callback's
 * onInputCompleted. The owner then answers with setPasswordState, which either forwards success or
 * clears the buffer and shows a message. setPasswordCount has to be called before the dialog is
 * created, because buildContent reads the count once to make the box row.
 */
package cn.miveren.yhh.view.alipay;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miveren.yhh.inter.Callback;

/**
 * Pay-password dialog at the bottom of the screen: a row of boxes that fill with dots, a line for
 * messages, a "forgot password" link and a digit keypad. When the last box fills, the Callback
 * gets the password; the owner answers with setPasswordState, which either reports success back
 * through onPasswordCorrectly or shows the message and clears the boxes for another try.
 * Closing the dialog any other way than dismiss() reports onCancel.
 */
public class PasswordKeypad extends DialogFragment {

    /**
     * Number of boxes and the maximum password length; buildContent reads it to make the boxes,
     * and onKey reads it to stop input and to detect completion.
     */
    private int passwordCount = 6;
    private Callback callback;
    /**
     * Digits typed so far; the one buffer is kept for the whole fragment and emptied with
     * setLength(0) rather than replaced.
     */
    private final StringBuilder password = new StringBuilder();
    /**
     * Starts as an empty array, so showPassword does nothing if setPasswordState runs before
     * buildContent has made the boxes.
     */
    private TextView[] boxes = new TextView[0];
    /**
     * Stays null until buildContent runs, which is why setPasswordState checks it.
     */
    private TextView messageView;

    public void setPasswordCount(int passwordCount) {
        this.passwordCount = passwordCount;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * A correct password is passed on to the callback's onPasswordCorrectly.
     */
    public void setPasswordState(boolean correct) {
        setPasswordState(correct, null);
    }

    /**
     * A wrong password shows msg (when given) and empties the boxes.
     */
    public void setPasswordState(boolean correct, CharSequence msg) {
        // A correct answer leaves the dots and the message as they are and only reports onward.
        if (correct) {
            if (callback != null) {
                callback.onPasswordCorrectly();
            }
            return;
        }
        // After a wrong answer the buffer is full, so with 6 boxes clearing it and redrawing
        // empties all six.
        password.setLength(0);
        showPassword();
        // A wrong answer without msg keeps the previous message; onKey blanks it when the next
        // digit is typed.
        if (messageView != null && msg != null) {
            messageView.setText(msg);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // The title feature has to be removed before setContentView, since window features cannot
        // be requested after content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(buildContent());
        Window window = dialog.getWindow();
        if (window != null) {
            // Anchors the window to the bottom edge at full width, with its height taken from the
            // content.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private View buildContent() {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(dp(12), dp(12), dp(12), dp(12));

        LinearLayout titleRow = new LinearLayout(getActivity());
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        TextView close = new TextView(getActivity());
        close.setText("取消");
        close.setTextColor(Color.DKGRAY);
        close.setPadding(0, dp(8), dp(8), dp(8));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() rather than dismiss(), so that onCancel below runs and the callback
                // hears onCancel.
                getDialog().cancel();
            }
        });
        titleRow.addView(close);
        TextView title = new TextView(getActivity());
        title.setText("请输入支付密码");
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setGravity(Gravity.CENTER);
        titleRow.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(titleRow);

        LinearLayout boxRow = new LinearLayout(getActivity());
        boxRow.setGravity(Gravity.CENTER);
        // A new array is made on each build, so a new passwordCount only shows in the next dialog
        // built by onCreateDialog.
        boxes = new TextView[passwordCount];
        for (int i = 0; i < passwordCount; i++) {
            TextView box = new TextView(getActivity());
            box.setGravity(Gravity.CENTER);
            box.setTextColor(Color.BLACK);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            GradientDrawable frame = new GradientDrawable();
            frame.setColor(Color.WHITE);
            frame.setStroke(dp(1), Color.GRAY);
            box.setBackground(frame);
            boxRow.addView(box, new LinearLayout.LayoutParams(dp(44), dp(44)));
            boxes[i] = box;
        }
        LinearLayout.LayoutParams boxParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        boxParams.topMargin = dp(12);
        root.addView(boxRow, boxParams);

        messageView = new TextView(getActivity());
        messageView.setTextColor(Color.RED);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, dp(8), 0, 0);
        root.addView(messageView);

        TextView forget = new TextView(getActivity());
        forget.setText("忘记密码？");
        forget.setTextColor(Color.parseColor("#1E88E5"));
        forget.setGravity(Gravity.END);
        forget.setPadding(0, dp(8), 0, dp(8));
        forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onForgetPassword();
                }
            }
        });
        root.addView(forget, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Twelve labels laid out three per row give a 4-by-3 grid: 1 to 9, a blank slot, 0, and
        // the delete key.
        String[] labels = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "删除"};
        LinearLayout keyRow = null;
        for (int i = 0; i < labels.length; i++) {
            // Rows start at indices 0, 3, 6 and 9, so keyRow is already set when the first key is
            // added.
            if (i % 3 == 0) {
                keyRow = new LinearLayout(getActivity());
                root.addView(keyRow, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            // Copied to a final local so that each listener passes its own label to onKey.
            final String label = labels[i];
            Button key = new Button(getActivity());
            key.setText(label);
            // The empty label gives a disabled key, so the blank slot never reaches onKey.
            key.setEnabled(label.length() > 0);
            key.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onKey(label);
                }
            });
            keyRow.addView(key, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        // The buffer outlives the views, so digits typed before a rebuild show as dots in the new
        // boxes.
        showPassword();
        return root;
    }

    private void onKey(String label) {
        if ("删除".equals(label)) {
            // Deleting from an empty buffer changes nothing, but the boxes are still redrawn.
            if (password.length() > 0) {
                password.setLength(password.length() - 1);
            }
            showPassword();
            return;
        }
        // Once full, further digits are ignored. A tap between completion and setPasswordState
        // cannot push the buffer past the count or fire onInputCompleted a second time.
        if (password.length() >= passwordCount) {
            return;
        }
        password.append(label);
        messageView.setText("");
        showPassword();
        // Fires only on the digit that makes the length equal to the count, which is the sixth
        // digit with the default of 6.
        if (password.length() == passwordCount && callback != null) {
            callback.onInputCompleted(password.toString());
        }
    }

    /**
     * Box i shows a dot when i is below the typed length; with 2 digits typed, boxes 0 and 1 show
     * dots and the rest stay blank.
     */
    private void showPassword() {
        for (int i = 0; i < boxes.length; i++) {
            boxes[i].setText(i < password.length() ? "●" : "");
        }
    }

    /**
     * Runs when the dialog is cancelled, for example by the close text or the back key; dismiss()
     * does not come here.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (callback != null) {
            callback.onCancel();
        }
    }
}
