/*
 * A dialog in the app's style_dialog theme whose only content is a ProgressBar built in code.
 */
package cn.miveren.yhh.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import cn.miveren.yhh.R;

/**
 * Spinner shown while a request runs.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.style_dialog);
        setContentView(new ProgressBar(context));
    }
}
