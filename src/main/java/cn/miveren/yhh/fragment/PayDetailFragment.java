package cn.miveren.yhh.fragment;

import android.support.v4.app.DialogFragment;

/**
 * The pay-detail dialog that ConfirmOrderActivity keeps a field for (beside BankListFragment); the
 * screen never shows it, payment goes on in PayActivity.
 */
public class PayDetailFragment extends DialogFragment {
}
