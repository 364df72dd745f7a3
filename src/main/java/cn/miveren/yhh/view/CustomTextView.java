package cn.miveren.yhh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.miveren.yhh.base.BaseApplication;

/**
 * TextView in the app's font (BaseApplication.fromAsset, assets/fonts/PingFang.ttf).
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        super(context);
        init();
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (!isInEditMode()) {
            setTypeface(BaseApplication.getApp().fromAsset, getTypeface() != null ? getTypeface().getStyle() : 0);
        }
    }
}
