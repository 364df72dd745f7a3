/*
 * Binds the name of each Check into one numbered row of item_refuse_reason. Rows are reused
 * through a ViewHolder that finds the text view once. The list is kept by reference.
 */
package cn.miveren.yhh.adapter.my;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.my.Check;

import java.util.List;

/**
 * The reasons a voucher refund was refused (ExamineResultActivity), one row each.
 */
public class RefuseReasonAdapter extends RecyclerView.Adapter<RefuseReasonAdapter.ViewHolder> {
    private final LayoutInflater inflater;
    private final List<Check> reasons;

    public RefuseReasonAdapter(Context context, List<Check> reasons) {
        this.inflater = LayoutInflater.from(context);
        this.reasons = reasons;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_refuse_reason, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Numbering starts at 1: position 0 shows "1. " followed by the name.
        holder.reason.setText((position + 1) + ". " + reasons.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return reasons.size();
    }

    /**
     * Keeps the looked-up TextView, so binding a row needs no findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView reason;

        ViewHolder(View itemView) {
            super(itemView);
            reason = (TextView) itemView.findViewById(R.id.tv_refuse_reason);
        }
    }
}
