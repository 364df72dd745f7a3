// Stand-in for the XAdapter library (com.xz.xadapter, not served by any registry): an adapter over
// a data list, one row per item; subclasses bind rows in onBindViewHolder from mDatas.
package com.xz.xadapter;

import java.util.ArrayList;
import java.util.List;

public abstract class XRvPureDataAdapter<T> extends XRvPureAdapter {

    protected List<T> mDatas = new ArrayList<>();

    /** Replaces the data with the given items; with notify, the list is redrawn. */
    public void setDatas(List<T> datas, boolean notify) {
        mDatas = new ArrayList<>(datas);
        if (notify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
