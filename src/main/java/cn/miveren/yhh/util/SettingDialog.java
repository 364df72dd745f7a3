/*
 * Shows a gender picker dialog with two options. Tapping an option sends that option's trimmed
 * label text to the registered SettingListener and then closes the dialog. The listener is set
 * separately with setOnSettingListener; a tap made before a listener is set, or while it is null,
 * only dismisses the dialog.
 */
package cn.miveren.yhh.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.miveren.yhh.R;
import cn.miveren.yhh.inter.SettingListener;
import cn.miveren.yhh.view.CustomTextView;

/**
 * 性别dialog
 */
public class SettingDialog extends Dialog implements View.OnClickListener{
    private static final String TAG = "SettingDialog";
    private static String token;
    private static int uid;
    private Context context;
    private final CustomTextView tv_man;
    private final CustomTextView tv_woman;
    private Button mOKBt = null;
    private EditText mNameEt = null;
    private SettingListener mSListener = null;
    private String name;
    public SettingDialog(Context context,String name) {
        super(context, R.style.style_dialog);
        this.context = context;
        // The layout must be set before the findViewById calls below, because they would otherwise
        // return null.
        this.setContentView(R.layout.dialog_gender_activity);
        tv_man= (CustomTextView) findViewById(R.id.tv_man);
        tv_woman= (CustomTextView) findViewById(R.id.tv_woman);
        tv_man.setOnClickListener(this);
        tv_woman.setOnClickListener(this);
        this.name = name;

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Closes the dialog without calling the listener.
            case R.id.btn_cancel:

                dismiss();
                break;
            case R.id.tv_man:
                // The value passed on is the displayed label, so editing the layout text changes
                // what the listener receives.
                String mManSax=tv_man.getText().toString().trim();
                if (null != mSListener) {
                    mSListener.onSetting(mManSax);
                }
                // Dismisses after the callback, whether or not a listener was set.
                dismiss();
                break;
            case R.id.tv_woman:
                String mWomanSax=tv_woman.getText().toString().trim();
                if (null != mSListener) {
                    mSListener.onSetting(mWomanSax);
                }
                dismiss();
                break;
            default:
                break;
        }
    }
    /**
     * 设置性别选择的监听接口
     */
    public void setOnSettingListener(SettingListener listener){
        this.mSListener=listener;
    }
}
