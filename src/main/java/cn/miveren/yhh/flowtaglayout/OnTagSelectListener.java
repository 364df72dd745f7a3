/*
 * A one-method callback that receives the FlowTagLayout, a view and the selected positions as a
 * List of Integer.
 */
package cn.miveren.yhh.flowtaglayout;

import android.view.View;

import java.util.List;

/**
 * description:监听标签选择
 */
public interface OnTagSelectListener {
    void onItemSelect(FlowTagLayout parent, View view, List<Integer> selectedList);
}
