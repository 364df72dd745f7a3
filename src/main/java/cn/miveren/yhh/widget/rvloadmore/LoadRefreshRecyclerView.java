package cn.miveren.yhh.widget.rvloadmore;

import android.content.Context;
import android.util.AttributeSet;

import cn.miveren.yhh.view.xrecyclerview.XRecyclerView;

/**
 * The refresh/load-more RecyclerView under the name CommodityClassificationActivity declares; all
 * of it is XRecyclerView's.
 */
public class LoadRefreshRecyclerView extends XRecyclerView {

    public LoadRefreshRecyclerView(Context context) {
        super(context);
    }

    public LoadRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadRefreshRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
