/*
 * Creates the three dialog kinds that DialogUtil shows. Each is returned as a DialogFragment that
 * has not been shown yet, and the caller shows it.
 */
package cn.miveren.yhh.dialog;

import android.app.DialogFragment;

public interface DialogFactory {

    DialogFragment showCommonDialog(DialogConfirmCallback confirmDialogCallback, int leftName, int rightName, int title, int message);

    DialogFragment showProgressDialog();

    DialogFragment showCustomDialog(int customView);
}
