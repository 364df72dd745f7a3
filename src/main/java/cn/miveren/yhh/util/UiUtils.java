package cn.miveren.yhh.util;

import android.os.Process;

import cn.miveren.yhh.base.BaseApplication;

/**
 * Short toast that may be called from any thread: off the main thread it is posted to the main
 * thread's handler.
 */
public class UiUtils {

    public static void showToast(final String msg) {
        if (Process.myTid() == BaseApplication.getMainThreadId()) {
            ToastUtil.showS(BaseApplication.getContext(), msg);
        } else {
            BaseApplication.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showS(BaseApplication.getContext(), msg);
                }
            });
        }
    }
}
