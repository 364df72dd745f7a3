/*
 * Sets up process-wide state when the app starts: a static application context, a Handler and
 * thread id taken on the thread running onCreate, two typefaces from assets, the Baidu map SDK
 * with BD09LL coordinates plus a receiver for its error broadcasts, a picture folder on external
 * storage, city and province data, HTTPS setup through APIManager and Universal Image Loader.
 * Activity lifecycle callbacks keep a reference to the most recently created, started or resumed
 * activity. A separate list, filled through addActivity, is what exit finishes. The static getters
 * return null or zero until onCreate has run.
 */
package cn.miveren.yhh.base;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import cn.miveren.yhh.R;
import cn.miveren.yhh.style.citylist.utils.CityListLoader;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;

/**
 * @类功能 全局变量
 */
public class BaseApplication extends MultiDexApplication {

    /**
     * Built once when the class loads from the external storage root; the trailing slash lets
     * callers append a file name directly.
     */
    public static final String IMAGE_PATH = Environment
            .getExternalStorageDirectory().getPath() + "/yllianbank/";
    protected MyReceiver receiver = new MyReceiver();
    public static ArrayList<String> arrayList = new ArrayList<>();

    private static Context context;
    private static Handler handler;
    private static int mainThreadId;
    private static BaseApplication singleton;
    private static BaseApplication mInstance = null;
    public static BitmapUtils mBitmapUtils;
    private static BaseApplication mAppApplication;

    public Typeface fromAsset;
    public Typeface numFontAsset;
    public ArrayList<Activity> activityList = new ArrayList<>();
    private Activity app_activity = null;

    @Override
    public void onCreate() {
        super.onCreate();
        mAppApplication = this;
        mInstance = this;
        // Must be assigned before initBaiduSDK, which passes this static context to
        // SDKInitializer.initialize.
        context = getApplicationContext();
        // Created on the thread running onCreate, the main thread, so posts through getHandler run
        // on the main looper.
        handler = new Handler();
        mainThreadId = android.os.Process.myTid();
        initTypeFace();
        initBaiduSDK();
        File imgFile = new File(IMAGE_PATH);
        // mkdir creates only the last folder level, and its result is not checked.
        if (!imgFile.exists()) {
            imgFile.mkdir();
        }
        //加载城市列表
        CityListLoader.getInstance().loadCityData(this);
        CityListLoader.getInstance().loadProData(this);
        //初始化OKhttp证书验证
        initOkHttpCertificate();
        //ImageLoader初始化查看图片
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
        // Universal Image Loader has to be initialized with a configuration before any of its
        // display calls.
        ImageLoader.getInstance().init(config);

        //活动生命周期回调监听
        initGlobeActivity();
    }

    /**
     * 活动生命周期回调监听
     */
    private void initGlobeActivity() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                // Created, started and resumed callbacks set app_activity. Paused and stopped leave
                // it as it is, and destroyed clears it when it holds that activity.
                app_activity = activity;
                Log.e("onActivityCreated===", "" + String.valueOf(app_activity));
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears only when the destroyed activity is the one held; for example after A
                // starts, B is created and then A is destroyed, B stays current.
                if (app_activity == activity) {
                    app_activity = null;
                }
                Log.e("onActivityDestroyed===", "" + String.valueOf(activity));

            }

            @Override
            public void onActivityStarted(Activity activity) {
                app_activity = activity;
                Log.e("onActivityStarted===", "" + String.valueOf(app_activity));
            }

            @Override
            public void onActivityResumed(Activity activity) {
                app_activity = activity;
                Log.e("onActivityResumed===", "" + String.valueOf(app_activity));
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Log.e("onActivityPaused===", "" + String.valueOf(activity));
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Log.e("onActivityStopped===", "" + String.valueOf(activity));
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }
        });
    }


    public static BaseApplication getInstance() {
        return mInstance;
    }

    /**
     * 获取最近一次创建、启动或恢复且未销毁的 Activity
     */
    public Activity getCurrentActivity(){
        return app_activity;
    }

    /**
     * 加载HTTPS证书
     */
    private void initOkHttpCertificate(){
        //初始化OKhttp证书验证
        APIManager.CheckOkhttps();
    }

    /**
     * 初始化baiduSDK
     */
    private void initBaiduSDK() {
        SDKInitializer.initialize(context);
        SDKInitializer.setCoordType(CoordType.BD09LL);

        // 注册 SDK 广播监听者
        IntentFilter filter = new IntentFilter();
        filter.addAction("network error");
        filter.addAction("permission check error");
        // Registered on the application, so the receiver stays active for the life of the process.
        registerReceiver(receiver, filter);
    }

    /**
     * 获取应用程序的全局上下文
     */
    public static Context getContext() {
        return context;
    }

    /**
     * 返回主线程的handler
     */
    public static Handler getHandler() {
        return handler;
    }

    /**
     * 返回创建handler所在的线程id
     */
    public static int getMainThreadId() {
        return mainThreadId;
    }

    /**
     * 初始化字体
     */
    public void initTypeFace() {
        // Both fonts must exist under assets/fonts, since Typeface.createFromAsset fails on a
        // missing file.
        AssetManager ass = getApplicationContext().getAssets();
        fromAsset = Typeface.createFromAsset(ass, "fonts/PingFang.ttf");
        numFontAsset = Typeface
                .createFromAsset(ass, "fonts/Farrington.ttf");
    }


    // 网络图片异步加载
    public static BitmapUtils getBitMap() {
        // Created lazily on first use; it needs getContext to be set already, which happens in
        // onCreate.
        if (mBitmapUtils == null) {
            mBitmapUtils = new BitmapUtils(getContext());
        }
        return mBitmapUtils;
    }

    public static BaseApplication getApp() {
        // Returns the instance recorded in onCreate; only before that does it construct a separate
        // object.
        if (mAppApplication == null) {
            mAppApplication = new BaseApplication();
        }
        return mAppApplication;
    }

    public void addActivity(Activity acitivity) {
        // The list is initialized with the field, so this branch runs only if something set it to
        // null.
        if (activityList == null) {
            activityList = new ArrayList<>();
        }
        activityList.add(acitivity);
    }

    /**
     * 清空Activity集合
     */
    public void clearActivity() {
        activityList.clear();
    }

    public void exit() {
        // Finishes every registered activity in insertion order and applies a left-to-right slide
        // to each.
        for (Activity activity : activityList) {
            activity.finish();
            activity.overridePendingTransition(R.anim.activity_in_from_left,
                    R.anim.activity_out_to_right);
        }

        // Emptying the list afterwards stops a second exit from finishing the same activities
        // again.
        clearActivity();
    }

    /**
     * 构造广播监听类，监听 SDK key 验证以及网络异常广播
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String s = intent.getAction();

            if ("network error".equals(s)) {

            }
            if (intent.getAction().equals("permission check error")) {
                intent.getIntExtra("error_code",0);
            }
        }
    }
}
