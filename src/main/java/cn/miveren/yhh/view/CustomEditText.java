package cn.miveren.yhh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import cn.miveren.yhh.base.BaseApplication;

/**
 * EditText in the app's font (BaseApplication.fromAsset, assets/fonts/PingFang.ttf).
 */
public class CustomEditText extends EditText {

    public CustomEditText(Context context) {
        super(context);
        init();
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (!isInEditMode()) {
            setTypeface(BaseApplication.getApp().fromAsset, getTypeface() != null ? getTypeface().getStyle() : 0);
        }
    }
}
