/*
 * A one-method callback that receives the FlowTagLayout, the clicked view and its int position.
 */
package cn.miveren.yhh.flowtaglayout;

import android.view.View;

/**
 * description：监听标签item的点击
 */
public interface OnTagClickListener {
    void onItemClick(FlowTagLayout parent, View view, int position);
}
