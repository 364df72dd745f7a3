package cn.miveren.yhh.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh list under the name FoodActivity and WaitPayFragment import; all of it is
 * cn.miveren.yhh.fragment.shopcart.AutoListView's.
 */
public class AutoListView2 extends cn.miveren.yhh.fragment.shopcart.AutoListView {

    public AutoListView2(Context context) {
        super(context);
    }

    public AutoListView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoListView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
