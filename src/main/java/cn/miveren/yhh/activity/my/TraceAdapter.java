/*
 * Inflates one item_trace row per holder and, on each bind, fills it from the Trace at that
 * position.
 */
package cn.miveren.yhh.activity.my;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.miveren.yhh.R;

import java.util.List;

/**
 * The steps of a shipment (LogisticsQueryActivity), one row each in list order: where and when;
 * the latest step (type 0) stands out in the accent colour.
 */
public class TraceAdapter extends RecyclerView.Adapter<TraceAdapter.ViewHolder> {
    private final LayoutInflater inflater;
    private final List<Trace> traces;

    public TraceAdapter(Context context, List<Trace> traces) {
        this.inflater = LayoutInflater.from(context);
        this.traces = traces;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_trace, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Trace trace = traces.get(position);
        // Type 0 gives #F07723 and any other type #666666. The colour is set on the text and the
        // dot at every bind because holders are reused; a recycled row would otherwise keep the
        // previous step's colour.
        int color = trace.getType() == 0 ? Color.parseColor("#F07723") : Color.parseColor("#666666");
        holder.station.setText(trace.getAcceptStation());
        holder.station.setTextColor(color);
        holder.time.setText(trace.getAcceptTime());
        holder.dot.setBackgroundColor(color);
    }

    @Override
    public int getItemCount() {
        // The list is read live, so it must not be null, and changes to it show only after a
        // notify call.
        return traces.size();
    }

    /**
     * Looks the three views up once per inflated row, so binding does no findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView station;
        final TextView time;
        final View dot;

        ViewHolder(View itemView) {
            super(itemView);
            station = (TextView) itemView.findViewById(R.id.tv_accept_station);
            time = (TextView) itemView.findViewById(R.id.tv_accept_time);
            dot = itemView.findViewById(R.id.v_trace_dot);
        }
    }
}
