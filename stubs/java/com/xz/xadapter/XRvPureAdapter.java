// Stand-in for the XAdapter library (com.xz.xadapter, not served by any registry): a RecyclerView
// adapter that inflates each row from getItemLayout and reports row clicks.
package com.xz.xadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xz.xadapter.xutil.XRvViewHolder;

public abstract class XRvPureAdapter extends RecyclerView.Adapter<XRvViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    private OnItemClickListener onItemClickListener;

    public abstract int getItemLayout(int viewType);

    public abstract Object getItem(int position);

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public XRvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getItemLayout(viewType), parent, false);
        final XRvViewHolder holder = new XRvViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, holder, position);
                }
            }
        });
        return holder;
    }
}
