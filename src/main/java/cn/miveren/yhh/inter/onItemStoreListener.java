package cn.miveren.yhh.inter;

import android.view.View;

/**
 * Click on the store row of an order item; data is the adapter's list.
 */
public interface onItemStoreListener<T> {

    void onItemClick(View view, T data, int position);
}
