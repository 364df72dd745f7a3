package cn.miveren.yhh.util;

import android.content.Context;

/**
 * 请求数据加载对话框
 */
public class LoadingDialogUtils {
    /**
     * One shared dialog, tied to the Context of the latest showDialog call until dissmisDialog
     * clears it.
     */
    public static LoadingDialog dialog;

    private static Context dialogContext;

    //显示耗时对话框,true表示可以取消，默认true
    public static void showDialog(Context context) {
        if (dialog == null || dialogContext != context) {
            dialog = new LoadingDialog(context);
            dialogContext = context;
        }
        dialog.setCancelable(true);
        dialog.show();
    }

    //取消对话框
    public static void dissmisDialog() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        // Cleared even when not showing, so the next showDialog builds a new dialog for its own
        // Context.
        dialog = null;
        dialogContext = null;
    }
}
