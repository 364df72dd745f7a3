package cn.miveren.yhh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Thin horizontal page-load progress bar of the web screens. destroy() stops and hides it when the
 * screen closes.
 */
public class SlowlyProgressBar extends ProgressBar {

    public SlowlyProgressBar(Context context) {
        this(context, null);
    }

    public SlowlyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }

    public void destroy() {
        clearAnimation();
        setVisibility(GONE);
    }
}
