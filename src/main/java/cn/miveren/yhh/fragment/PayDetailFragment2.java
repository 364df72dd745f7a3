package cn.miveren.yhh.fragment;

import android.support.v4.app.DialogFragment;

/**
 * The pay-detail dialog that CreateCodeActivity keeps a field for; the pay-code screen never shows
 * it, the payment there is reported by pay/swap.
 */
public class PayDetailFragment2 extends DialogFragment {
}
