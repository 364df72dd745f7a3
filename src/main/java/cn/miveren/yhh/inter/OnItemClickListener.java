package cn.miveren.yhh.inter;

import android.view.View;

/**
 * Click on an adapter item; data is the adapter's list.
 */
public interface OnItemClickListener<T> {

    void onItemClick(View view, T data, int position);
}
