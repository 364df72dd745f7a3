// Stand-in for com.alibaba.android:vlayout (not served by any registry). The app only declares a
// list of DelegateAdapter.Adapter and never builds the layout, so only that type is here.
package com.alibaba.android.vlayout;

import android.support.v7.widget.RecyclerView;

public class DelegateAdapter {

    /** A sub-adapter of a delegate adapter. */
    public abstract static class Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    }
}
