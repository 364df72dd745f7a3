package cn.miveren.yhh.activity.my;

import android.content.Context;

import cn.miveren.yhh.adapter.CancelDialogAdapter;

import java.util.List;

/**
 * The reasons of a refund (RefundActivity, ApplyRefundActivity), one row each; the chosen row
 * shows the check mark. Same list as the cancel reasons.
 */
public class Check_Adapter extends CancelDialogAdapter {

    public Check_Adapter(Context context, List<Check> checks) {
        super(context, checks);
    }
}
