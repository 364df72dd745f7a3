package cn.miveren.yhh.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The image pager of the photo screens: a ViewPager that ignores the pointer-index exceptions that
 * zoomable children can cause (see ViewPagerFixed).
 */
public class IgnoreEViewPager extends ViewPagerFixed {

    public IgnoreEViewPager(Context context) {
        super(context);
    }

    public IgnoreEViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
