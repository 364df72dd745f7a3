/*
 * A dismissable, centered message dialog with a single confirm button that closes it. The
 * constructor stores the text and calls setDisplay, which inflates the layout, looks up the
 * message and button views, fills in the text, centers the window through setProperty and wires
 * the button to dismiss. The order matters: content is read inside setDisplay, and the view
 * lookups depend on the layout already being set.
 */
package cn.miveren.yhh.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.miveren.yhh.R;

public class NoLoginDialog extends Dialog {
    private TextView tv_dialog_content;
    private TextView btn_dialog_confirm;
    private String content;


    public NoLoginDialog(Context context, String content) {
        super(context, R.style.style_dialog);
        this.content = content;
        setDisplay();
    }

    private void setDisplay() {
        // Must come before the findViewById calls, or they find no views.
        setContentView(R.layout.layout_dialog_no);
        tv_dialog_content = (TextView) findViewById(R.id.message);
        btn_dialog_confirm = (TextView) findViewById(R.id.positiveButton);
        tv_dialog_content.setText(content);
        setProperty();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        btn_dialog_confirm.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
    }


    /**
     * Works only after construction, once setDisplay has bound the message view; it forces the
     * view visible and replaces the text.
     */
    public void setContent(String msg) {
        tv_dialog_content.setVisibility(View.VISIBLE);
        tv_dialog_content.setText(msg);
    }



    /**
     * Zero x and y offsets with centered gravity place the dialog in the middle of the screen at
     * full opacity.
     */
    public void setProperty(){
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = 0;
        wl.alpha = 1.0f;
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);
    }

    public TextView getBtn_dialog_confirm() {
        return btn_dialog_confirm;
    }

    /**
     * Only the field changes; the dismiss listener stays on the view taken from the layout.
     */
    public void setBtn_dialog_confirm(TextView btn_dialog_confirm) {
        this.btn_dialog_confirm = btn_dialog_confirm;
    }
}
