/*
 * Background service whose init action, sent by start(), runs on the IntentService worker thread
 * through initApplication. It also holds a version-update flow: getVersion reads the installed
 * version, and checkUpdate posts it as JSON. A success response with control "0" and a different
 * version opens an update dialog built from the returned content, version, size and URL. Accepting
 * downloads the APK to external storage behind a horizontal progress dialog and installs it only
 * once hasSameSigner accepts it. The steps share the activity field for package lookups and
 * dialogs, plus fields for version data, download URL and progress dialog.
 */
package cn.miveren.yhh.service;

import android.app.Activity;
import android.app.IntentService;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.bean.VersonBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.util.ApkUpdateUtils;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.LoadingDialogUtils;
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.util.UiUtils;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 初始化程序
 */
public class InitializeService extends IntentService {

    /**
     * Only an intent carrying this action triggers initApplication; start() sets it and
     * onHandleIntent compares against it, so other or missing actions are ignored.
     */
    private static final String ACTION_INIT = "initApplication";
    /**
     * Context the helpers use for package lookups, dialogs, toasts and the final install.
     */
    private Activity activity;

    /**
     * Set by getVersion; versionName is sent in the update request and compared with the server's
     * version in setVerson.
     */
    private int versionCode;
    private String versionName;

    /**
     * Download address composed in the update dialogs and read by their click handlers.
     */
    private String newVersionUrl;
    /**
     * Download progress dialog: created in onStart, advanced in onLoading and dismissed in
     * onSuccess or onFailure.
     */
    private ProgressDialog pd;
    /**
     * APK size in bytes here and in megabytes below, both written by getApkSize.
     */
    private int size;
    private BigDecimal apkSize;

    /**
     * Queues the init intent; IntentService handles queued intents one at a time on its worker
     * thread and stops itself once the queue is empty.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, InitializeService.class);
        intent.setAction(ACTION_INIT);
        context.startService(intent);
    }

    /**
     * The name passed to super names the worker thread.
     */
    public InitializeService() {
        super("InitializeService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent, or any action other than ACTION_INIT, does nothing.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_INIT.equals(action)) {//初始化
                initApplication();
            }
        }
    }

    /**
     * Runs on the worker thread, not the main thread, and delegates to showDialog.
     */
    private void initApplication() {
        showDialog();
    }

    private void showDialog() {
    }


    //--------------------------------------- 获取APK的大小 --------------------------------------------

    private void getApkSize() {
        // Looks this app up by package name in the installed-application list and measures the
        // file at its publicSourceDir. It stores the byte count in size and the megabyte figure in
        // apkSize, and the scan covers the whole list even after a match.
        PackageManager mPackageManager = activity.getPackageManager();

        try {

            PackageInfo pInfo = mPackageManager
                    .getPackageInfo(activity.getPackageName(), 0);

            String mPackageName = pInfo.packageName;

            List<ApplicationInfo> installList = mPackageManager
                    .getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);

            for (int i = 0; i < installList.size(); i++) {

                ApplicationInfo info = installList.get(i);

                if (info.packageName.equals(mPackageName)) {

                    String dir = info.publicSourceDir;

                    size = (int) new File(dir).length();// 获取Apk包文件的大小

                    apkSize = parseApkSize(size);

                    Log.e("TAG", "apkSize: " + apkSize);

                }

            }

        } catch (Exception e) {
            // Any exception is only printed; size and apkSize then keep whatever they held before.
            e.printStackTrace();

        }

    }

    /**
     * Divides bytes by 1,048,576 and truncates to two decimals: 5,500,000 bytes is about 5.2452
     * and is returned as 5.24, because ROUND_DOWN never rounds up.
     */
    private BigDecimal parseApkSize(int size) {
        BigDecimal setScale = new BigDecimal(size / (1024.0 * 1024)).setScale(2,
                BigDecimal.ROUND_DOWN);
        return setScale;
    }

    //--------------------------------------- 获取APK的大小 --------------------------------------------


    //--------------------------------------- 获取版本信息 --------------------------------------------

    private void getVersion() {
        // Copies versionCode and versionName of the running package; if the package lookup fails,
        // the fields keep their previous values.
        try {
            PackageManager packageManager = activity.getPackageManager();
            PackageInfo pi = packageManager.getPackageInfo(activity.getPackageName(), 0);
            versionCode = pi.versionCode;
            versionName = pi.versionName;
            Log.e("TAG", "versionCode -> " + versionCode + "versionName -> " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    //--------------------------------------- 获取版本信息 --------------------------------------------


    /**
     * -------------------------------------------------- 版本更新 --------------------------------------------------
     */
    private void checkUpdate() {
        Message msg = Message.obtain();
        // The body is the installed versionName plus platform "android", so getVersion has to run
        // first or versionName is still null.
        Map<String, Object> mapHead = new HashMap<String, Object>();
        mapHead.put("version", versionName);
        mapHead.put("platform", "android");

        // 将Map转json字符串
        String jsonHead = Json2String.buildRequestParams(mapHead);

        Log.e("TAG", "版本更新json：" + jsonHead);


        // The POST is asynchronous: this method returns at once and the outcome arrives in one of
        // the two callbacks.
        OkHttpUtils.postString().url("https://api.example/v1/user/login/version").mediaType(MediaType.parse("application/json; charset=utf-8")).content(jsonHead).build().execute(new StringCallback() {
            // A transport failure shows the exception message in the error dialog instead of a
            // toast.
            @Override
            public void onError(Call call, Exception e, int id) {
                showErrorDialog(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                //拿到请求的结果。
                LoadingDialogUtils.dissmisDialog();

                Log.e("TAG", "版本更新response：" + response);
                Gson gson = new Gson();
                // Gson maps the response into VersonBean; the response must carry a code field,
                // since getCode is dereferenced next.
                VersonBean vb = gson.fromJson(response, VersonBean.class);

                if (vb != null) {
                    // Code "0" means success; any other code shows the server's msg in a toast,
                    // and a null parse result does nothing.
                    if (vb.getCode().equals("0")) {
                        VersonBean.DataBean data = vb.getData();
                        if (data != null) {
                            String control = data.getControl();//对比版本号
                            if (!TextUtils.isEmpty(control)) {
                                // Control "0" goes to setVerson and "1" goes to setVerson1; an
                                // empty or other control, or null data, ends the flow silently.
                                if ("0".equals(control)) {
                                    setVerson(data);
                                } else if ("1".equals(control)) {
                                    setVerson1(data);
                                }
                            }
                        }
                    } else {
                        ToastUtils.showMyToast(InitializeService.this.activity, 1, vb.getMsg());
                    }
                }


            }
        });


    }


    private void setVerson1(VersonBean.DataBean data) {
    }

    //显示加载错误的弹出框
    private void showErrorDialog(final String s) {
        // Inflates customer_dialog_view, puts s in the message view and reveals the left button,
        // whose tap closes the dialog through CommonDialog.
        CommonDialog.showCustomConfirmDialog(activity, false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                TextView tv_title = (TextView) view.findViewById(R.id.dialog_common_message);
                TextView left = (TextView) view.findViewById(R.id.dialog_common_left);
                left.setVisibility(View.VISIBLE);

                tv_title.setText(s);

                //设置监听事件
                left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonDialog.cancelConfirmDialog();
                    }
                });


            }
        });
    }


    /**
     * An update is offered only when the server version differs from versionName and control is
     * "0". For example, installed "1.2" with server "1.3" opens canUpdate0, while equal strings
     * show nothing, and so do two nulls, since TextUtils.equals treats them as equal.
     */
    private void setVerson(VersonBean.DataBean data) {
        String version = data.getVersion();//更新的版本号
        String control = data.getControl();//对比版本号
        if (!TextUtils.equals(versionName, version)) {
            if ("0".equals(control)) {
                canUpdate0(data);
            }
        }

    }

    /**
     * Fills version_update_0 from data, composes newVersionUrl and wires two buttons: left starts
     * the download and closes the dialog, right only closes it.
     */
    private void canUpdate0(final VersonBean.DataBean data) {
        CommonDialog.showCustomConfirmDialog(activity, false, R.layout.version_update_0, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {

                TextView title = (TextView) view.findViewById(R.id.dialog_common_title);
                title.setVisibility(View.VISIBLE);//默认是不显示的
                title.setText(activity.getResources().getString(R.string.app_version_update));//设置标题

                TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                TextView tv_package_size = (TextView) view.findViewById(R.id.tv_package_size);

                TextView message = (TextView) view.findViewById(R.id.dialog_common_message);
                if (data != null) {
                    if (!TextUtils.isEmpty(data.getContent())) {
                        message.setText(data.getContent());
                    }

                    if (!TextUtils.isEmpty(data.getVersion())) {
                        tv_content.setText("版本：" + data.getVersion());
                    }
                    // The size text appends "MB" to the server string, so softwareSize is expected
                    // in megabytes, the unit the progress dialog also uses.
                    if (!TextUtils.isEmpty(data.getSoftwareSize())) {
                        tv_package_size.setText("大小：" + data.getSoftwareSize() + "MB");
                    }

                }

                String version = data.getVersion();
                String control = data.getControl();
                String url = data.getUrl();

                Log.e("TAG", "弹窗之后的：" + control);

                // With url "b/" and version "1.3", this yields "b/yhh1.3.apk".
                newVersionUrl = url + "yhh" + version + ".apk";
                // Captured for the download, where Double.parseDouble reads it, so it must be a
                // plain number such as "12.5".
                final String softwareSize = data.getSoftwareSize();

                TextView left = (TextView) view.findViewById(R.id.dialog_common_left);
                TextView right = (TextView) view.findViewById(R.id.dialog_common_right);

                //设置监听事件
                left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The download is started before the dialog is closed; an empty
                        // newVersionUrl only closes it.
                        if (!TextUtils.isEmpty(newVersionUrl)) {
                            requestUpdateVersion(newVersionUrl, softwareSize);
                        }
                        CommonDialog.cancelConfirmDialog();
                    }
                });
                right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonDialog.cancelConfirmDialog();
                    }
                });

            }
        });


    }

    //弹窗是立即更新
    private void canUpdate1(final VersonBean.DataBean data) {


        // Same as canUpdate0, but it inflates version_update_1 and reveals a single lj_upadate
        // button that downloads and closes, leaving no button that only dismisses.
        CommonDialog.showCustomConfirmDialog(activity, false, R.layout.version_update_1, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {

                TextView title = (TextView) view.findViewById(R.id.dialog_common_title);
                title.setVisibility(View.VISIBLE);//默认是不显示的
                title.setText(activity.getResources().getString(R.string.app_version_update));//设置标题


                TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                TextView tv_package_size = (TextView) view.findViewById(R.id.tv_package_size);

                TextView message = (TextView) view.findViewById(R.id.dialog_common_message);
                if (data != null) {
                    if (!TextUtils.isEmpty(data.getContent())) {
                        message.setText(data.getContent());
                    }

                    if (!TextUtils.isEmpty(data.getVersion())) {
                        tv_content.setText("版本：" + data.getVersion());
                    }
                    if (!TextUtils.isEmpty(data.getSoftwareSize())) {
                        tv_package_size.setText("大小：" + data.getSoftwareSize() + "MB");
                    }

                }

                String version = data.getVersion();
                String control = data.getControl();
                String url = data.getUrl();

                Log.e("TAG", "弹窗之后的：" + control);

                newVersionUrl = url + "yhh" + version + ".apk";
                final String softwareSize = data.getSoftwareSize();

                TextView lj_upadate = (TextView) view.findViewById(R.id.lj_upadate);
                lj_upadate.setVisibility(View.VISIBLE);

                //设置监听事件
                lj_upadate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(newVersionUrl)) {
                            requestUpdateVersion(newVersionUrl, softwareSize);
                        }
                        CommonDialog.cancelConfirmDialog();
                    }
                });

            }
        });


    }

    private void requestUpdateVersion(String newVersionUrl, final String softwareSize) {

        // The 30-second timeout is set both in the constructor and by configTimeout, with one
        // retry and a cache expiry of 0 so no cached response is reused.
        HttpUtils http = new HttpUtils(30 * 1000);
        http.configTimeout(30 * 1000);
        http.configRequestRetryCount(1);
        http.configCurrentHttpCacheExpiry(0);
        http.configDefaultHttpCacheExpiry(0);
        // The APK is written to a fixed file name at the root of external storage.
        http.download(newVersionUrl, Environment.getExternalStorageDirectory()
                + "/" + "银合惠" + ".apk", new RequestCallBack<File>() {
            // Runs before the transfer begins and builds a non-cancelable dialog on activity, so
            // activity must be set before requestUpdateVersion is called.
            @Override
            public void onStart() {
                super.onStart();

                UiUtils.showToast("开始下载");
                pd = new ProgressDialog(activity);
                pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pd.setTitle("正在下载新版本");
                pd.setProgressNumberFormat("%1d Mb /%2d Mb");
                pd.setMessage("正在下载，请稍后");
                pd.setCancelable(false);
                pd.setProgress(0);
                Log.e("TAG", "apkSize111: " + String.valueOf(parseApkSize(size)));
                // The maximum is the server-reported size in whole megabytes, the same scale
                // onLoading uses.
                pd.setMax((int) Double.parseDouble(softwareSize));
                pd.show();
            }


            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // The product is computed in double before dividing, so the byte counts cannot
                // overflow. For example, softwareSize "12.5" with 5,000,000 of 10,000,000 bytes
                // gives 12.5 × 5,000,000 / 10,000,000 = 6.25, shown as 6.
                int progress = (int) (Double.parseDouble(softwareSize) * current / total);

                pd.setProgress(progress);//设置进度
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // The progress dialog is closed before the signature check, and a rejected file is
                // deleted before returning so it is never installed.
                pd.dismiss();
                File file = responseInfo.result;
                Log.e("TAG", "下载完成:" + file.toString());
                if (!hasSameSigner(file)) {
                    file.delete();
                    UiUtils.showToast("安装包校验失败");
                    return;
                }
                //自动升级
                ApkUpdateUtils.startInstall(activity, Uri.parse("file://" + file));
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure the dialog closes and the library's message is appended to the toast;
                // the only retry is the one configured above.
                pd.dismiss();
                error.printStackTrace();
                UiUtils.showToast("下载失败" + msg);
            }
        });
    }

    /**
     * Accepts the APK only if it parses, declares this app's package name, carries at least one
     * signature, and has a signature array equal, element by element and in order, to the
     * installed app's. A failed package lookup returns false.
     */
    private boolean hasSameSigner(File apk) {
        try {
            PackageManager pm = activity.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !activity.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            return archive.signatures != null && archive.signatures.length > 0
                    && installed.signatures != null
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }


}
