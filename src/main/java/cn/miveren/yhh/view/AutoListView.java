package cn.miveren.yhh.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh list under the name two screens import; all of it is
 * cn.miveren.yhh.fragment.shopcart.AutoListView's.
 */
public class AutoListView extends cn.miveren.yhh.fragment.shopcart.AutoListView {

    public AutoListView(Context context) {
        super(context);
    }

    public AutoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
