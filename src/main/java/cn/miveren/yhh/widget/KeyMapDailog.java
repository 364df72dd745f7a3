package cn.miveren.yhh.widget;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Comment box that slides up with the keyboard at the bottom of the screen: a text field with the
 * given hint and a send button. Sending shows a progress spinner and hands the text to the
 * SendBackListener; the owner calls hideProgressdialog() when it is done with it.
 */
public class KeyMapDailog extends DialogFragment {

    private String hintText;
    private SendBackListener sendBackListener;
    private ProgressBar progressBar;
    private Button sendButton;

    public KeyMapDailog(String hintText, SendBackListener sendBackListener) {
        this.hintText = hintText;
        this.sendBackListener = sendBackListener;
    }

    /**
     * Used when the system recreates the box, e.g. after a rotation. Such a box has no hint and no
     * listener, so it closes.
     */
    public KeyMapDailog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (sendBackListener == null) {
            dismiss();
        }
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(16, 16, 16, 16);

        final EditText input = new EditText(getActivity());
        input.setHint(hintText);
        root.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

        progressBar = new ProgressBar(getActivity());
        progressBar.setVisibility(View.GONE);
        root.addView(progressBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        sendButton = new Button(getActivity());
        sendButton.setText("发送");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                progressBar.setVisibility(View.VISIBLE);
                sendButton.setEnabled(false);
                sendBackListener.sendBack(text);
            }
        });
        root.addView(sendButton, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        return dialog;
    }

    /**
     * Ends the sending state and closes the box.
     */
    public void hideProgressdialog() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            sendButton.setEnabled(true);
        }
        dismissAllowingStateLoss();
    }

    public interface SendBackListener {
        void sendBack(String inputText);
    }
}
