/*
 * Builds each dialog kind. The confirm dialog is given its callback and resource ids through
 * setParam on a new instance. The progress dialog needs no parameters. The custom dialog carries
 * its layout id in its arguments through newInstance.
 */
package cn.miveren.yhh.dialog;

import android.app.DialogFragment;

public class DialogFactoryImp implements DialogFactory {


    @Override
    public DialogFragment showCommonDialog(DialogConfirmCallback confirmDialogCallback, int leftName, int rightName, int title, int message) {
        DialogFragmentCommon dialogFragmentCommon = new DialogFragmentCommon();
        // The instance that received the parameters is the one returned, not setParam's return
        // value.
        dialogFragmentCommon.setParam(confirmDialogCallback,leftName,rightName,title,message);
        return dialogFragmentCommon;
    }

    @Override
    public DialogFragment showProgressDialog() {
        return new DialogFragmentProgress();
    }

    @Override
    public DialogFragment showCustomDialog(int customView) {
        return DialogFragmentCustom.newInstance(customView);
    }
}
