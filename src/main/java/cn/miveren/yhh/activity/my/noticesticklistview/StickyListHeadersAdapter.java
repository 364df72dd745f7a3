package cn.miveren.yhh.activity.my.noticesticklistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * List adapter that additionally supplies header views and header ids,
 * so that list items sharing a header id can be grouped under one header.
 */
public interface StickyListHeadersAdapter extends ListAdapter {

    /**
     * 得到指定的位置的头视图
     *
     * @param position    位置
     * @param convertView 原始视图
     * @param parent      视图的父控件
     * @return {@link View} 头视图
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);

    /**
     * 得到标题所需的id
     *
     * @param position 开始的位置
     * @return 指定位置所属标题的id
     */
    long getHeaderId(int position);

}
