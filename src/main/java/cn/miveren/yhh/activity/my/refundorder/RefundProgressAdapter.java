package cn.miveren.yhh.activity.my.refundorder;

import android.content.Context;

import cn.miveren.yhh.activity.my.Trace;
import cn.miveren.yhh.activity.my.TraceAdapter;

import java.util.List;

/**
 * The steps of a refund (RefundProgressActivity), one row each, newest first, shown like the
 * steps of a shipment.
 */
public class RefundProgressAdapter extends TraceAdapter {

    public RefundProgressAdapter(Context context, List<Trace> traces) {
        super(context, traces);
    }
}
