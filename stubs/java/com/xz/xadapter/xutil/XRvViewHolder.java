// Stand-in for the XAdapter library (com.xz.xadapter, not served by any registry): a row holder
// that finds and caches the row's child views by id.
package com.xz.xadapter.xutil;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class XRvViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public XRvViewHolder(View itemView) {
        super(itemView);
    }

    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }
}
