package cn.miveren.yhh.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.view.View;

import java.lang.ref.WeakReference;

public class DialogUtil {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking and never returns
     * null.
     */
    private volatile static DialogUtil dialogUtil = new DialogUtil();//单例模式
    /**
     * Static, but assigned in the private constructor. Since only one instance is ever built, it
     * is set exactly once.
     */
    private static DialogFactory dialogFactory;//dialog 工厂

    /**
     * Holds whichever common or custom dialog was shown last. Showing another one replaces the
     * reference without dismissing the earlier dialog.
     */
    private DialogFragment commonDialog;//公共dialog
    private DialogFragment progressDialog;//进度dialog
    private WeakReference<FragmentManager> weakReference;//弱引用对象

    //单例的设置实现
    private DialogUtil() {
        dialogFactory = new DialogFactoryImp();
    }

    public static DialogUtil getInstance() {
        return dialogUtil;
    }

    //通用对话框

    /**
     * @param activity
     * @param isCancel             是否可以取消
     * @param callback             点击事件的回调接口
     * @param leftName             左边按钮名字
     * @param rightName            右边按钮名字
     * @param title                标题
     * @param message              需要说明的消息
     */
    public void showCommonDialog(Activity activity, boolean isCancel, DialogConfirmCallback callback, int leftName, int rightName, int title, int message) {
        commonDialog = dialogFactory.showCommonDialog(callback, leftName, rightName, title, message);
        // show commits asynchronously, so the cancelable flag set right afterwards is still in
        // place when the dialog is built.
        commonDialog.show(activity.getFragmentManager(), "");
        commonDialog.setCancelable(isCancel);
    }

    /**
     * 自定义视图dialog
     *
     * @param customViewRes               视图
     * @param activity
     * @param isCancel                    是否可以取消
     * @param inflateViewCallBack 填充的内容
     * @return
     */
    public View showCustomDialog(int customViewRes, Activity activity, boolean isCancel, DialogFragmentCustom.InflateViewCallBack inflateViewCallBack) {
        commonDialog = dialogFactory.showCustomDialog(customViewRes);
        ((DialogFragmentCustom)commonDialog).setInflteCallBack(inflateViewCallBack);
        commonDialog.show(activity.getFragmentManager(), "");
        commonDialog.setCancelable(isCancel);
        // show only commits a transaction, so the view is normally not created yet and this can
        // return null. Use the inflate callback to reach the view.
        return commonDialog.getView();
    }

    //取消通用对话框
    public void cancelCommonDialog() {
        // isHidden reflects a fragment hide, not a dismissal. Only the most recently shown dialog
        // is reached.
        if (commonDialog != null && !commonDialog.isHidden()) {
            commonDialog.dismiss();
        }
    }

    //进度dialog的展示
    public void showProgressDialog(FragmentManager fragmentManager, boolean isCancel) {
        cancelProgressDialog();
        progressDialog = dialogFactory.showProgressDialog();
        // Any earlier progress dialog is dismissed above, so only one is ever shown and
        // cancelProgressDialog can always reach it.
        progressDialog.show(fragmentManager, "");
        progressDialog.setCancelable(isCancel);
    }

    //进度对话框的取消
    public void cancelProgressDialog() {
        if (progressDialog != null && !progressDialog.isHidden()) {
            progressDialog.dismiss();
        }
    }


}
