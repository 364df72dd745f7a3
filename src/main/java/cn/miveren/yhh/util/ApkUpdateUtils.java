/*
 * Downloads an APK through the system DownloadManager and returns the download id. A notification
 * shows while the download runs and after it finishes. startInstall opens the system installer on
 * a package URI that the caller provides.
 */
package cn.miveren.yhh.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 版本更新：用系统的 DownloadManager 下载新安装包（进度和完成都在通知栏里），以及打开安装界面。
 */
public class ApkUpdateUtils {

    /** 交给系统下载 url，标题 title 显示在通知栏；返回下载任务的 id。 */
    public static long download(Context context, String url, String title) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        return manager.enqueue(request);
    }

    /** 打开系统安装界面安装 uri 指向的安装包。 */
    public static void startInstall(Context context, Uri uri) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        // Needed because context may be an application context rather than an Activity, and such a
        // context cannot start an activity without a new task.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(install);
    }
}
