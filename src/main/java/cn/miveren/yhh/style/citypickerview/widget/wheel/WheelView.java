package cn.miveren.yhh.style.citypickerview.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Picker wheel the OnWheel* listeners name as their source. No screen builds or drives one, so it
 * holds no members beyond its constructors.
 */
public class WheelView extends LinearLayout {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
