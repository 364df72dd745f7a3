/*
 * Static entry points that pass confirm, custom-view and loading dialog requests to the DialogUtil
 * singleton. DialogUtil keeps the dialog it last showed, so each cancel call here dismisses the
 * dialog opened by the matching show call.
 */
package cn.miveren.yhh.dialog;

import android.app.Activity;
import android.view.View;

public class CommonDialog {

    static Activity activity;

    public CommonDialog(Activity activity) {
        this.activity = activity;
    }

    public static void showConfirmDialog(Activity activity, boolean isCancel, DialogConfirmCallback callBack,
                                         int leftName, int rightName, int title, int message) {
        // The four ints are string resource ids. In DialogFragmentCommon, a title or message of 0
        // hides that text.
        DialogUtil.getInstance().showCommonDialog(activity, isCancel, callBack, leftName, rightName, title, message);
    }

    public static void cancelConfirmDialog() {
        DialogUtil.getInstance().cancelCommonDialog();
    }

    public static View showCustomConfirmDialog(Activity activity, boolean isCancel, int layoutId, DialogFragmentCustom.InflateViewCallBack inflateViewCallBack) {
        return DialogUtil.getInstance().showCustomDialog(layoutId, activity, isCancel, inflateViewCallBack);
    }

    public static void showLoadingDialog(Activity activity, boolean isCancel) {
        // The loading dialog is attached to the given activity's fragment manager, and isCancel
        // decides whether back or an outside touch can close it.
        DialogUtil.getInstance().showProgressDialog(activity.getFragmentManager(), isCancel);
    }

    public static void cancelLoadingDialog() {
        DialogUtil.getInstance().cancelProgressDialog();
    }
}
