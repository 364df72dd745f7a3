/*
 * Shows a bank-card binding page whose HTML arrives as the htmlText intent extra, rendering it in
 * a WebView with JavaScript and DOM storage enabled. initView finds the views and chooses between
 * the WebView and a no-network panel, setWebView installs the settings and the two client
 * callbacks, and initData loads the HTML. Page start and page completion are posted as messages to
 * a handler that shows or dismisses a loading dialog and reveals the WebView. When a navigation
 * matches a fixed URL prefix, or a finished page's title is "0", the HTML is reloaded and
 * AppManager.finishAllActivity is called.
 */
package cn.miveren.yhh.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.base.AppManager;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.util.LoadingDialog;
import cn.miveren.yhh.util.NetUtils;
import cn.miveren.yhh.view.CustomTextView;
import cn.miveren.yhh.view.SlowlyProgressBar;

/**
 * Description:绑卡WebView界面
 */
public class AddBankCardActivity extends BaseActivity {
    private RelativeLayout layout_title_left;
    private TextView tv_title;
    private WebView mNewsContentWebView;
    private String url;
    private MyWebViewClient mWebViewClient;
    private MyChromeClient mWebChromeClient;
    private LoadingDialog loadDialog;
    /**
     * Message codes handled by myWebViewLoadHandler: LOAD_START comes from onPageStarted, and
     * LOAD_END comes from progress reaching 100 or from a load error.
     */
    private static final int LOAD_START = 1106;
    private static final int LOAD_END = 1107;
    //进度条控件
    private SlowlyProgressBar slowlyProgressBar;
    //标题
    private String title;
    //网络空界面
    private View layout_nonet;
    private TextView tv_layout_nonet;
    private RelativeLayout rl_add;
    /**
     * Raw HTML from the launching intent; it is loaded in initData and loaded again when the flow
     * is judged finished.
     */
    private String htmlText;

    /**
     * Turns load events into UI changes: LOAD_START shows the loading dialog, and LOAD_END reveals
     * the WebView that initData hid and dismisses the dialog. Extra LOAD_END messages do no harm
     * because dissmisDialog checks for null and for showing.
     */
    private Handler myWebViewLoadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_START://加载开始
                    showDialog(AddBankCardActivity.this);
                    break;
                case LOAD_END://加载结束
                    mNewsContentWebView.setVisibility(View.VISIBLE);
                    dissmisDialog();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
    }

    @Override
    public void initView() {
        AppManager.getAppManager().addActivity(this);
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        mNewsContentWebView = (WebView) findViewById(R.id.wv_news);

        tv_layout_nonet = (TextView) findViewById(R.id.tv_layout_nonet);
        layout_nonet = findViewById(R.id.layout_nonet);
        // A getNetConnType result of 0 is treated as no connection, so the no-network panel
        // replaces the WebView and tapping its text retries through onClick.
        if (NetUtils.getNetConnType(this) == 0) {
            layout_nonet.setVisibility(View.VISIBLE);
            mNewsContentWebView.setVisibility(View.GONE);
        } else {
            layout_nonet.setVisibility(View.GONE);
            mNewsContentWebView.setVisibility(View.VISIBLE);
        }
        tv_layout_nonet.setOnClickListener(this);
        //初始化webview
        setWebView();
    }

    /**
     * Must run after initView assigns mNewsContentWebView; it configures the settings first and
     * then installs the clients whose callbacks drive the loading dialog.
     */
    protected void setWebView() {
        //支持js
        mNewsContentWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
        mNewsContentWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);//设置默认缓存模式
        mNewsContentWebView.getSettings().setJavaScriptEnabled(true);//设置WebView是否支持使用JavaScript
        mNewsContentWebView.getSettings().setDomStorageEnabled(true);//设置DOM缓存的开启
        mNewsContentWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//设置文本样式
        // Appends a suffix to the platform's default user agent rather than replacing it, so pages
        // see the normal browser identity plus this marker.
        final String USER_AGENT_STRING = mNewsContentWebView.getSettings().getUserAgentString() + " Rong/2.0";//设置用户代理
        mNewsContentWebView.getSettings().setUserAgentString(USER_AGENT_STRING);//设置用户代理
        mNewsContentWebView.getSettings().setSupportZoom(false);//不支持缩放
        mNewsContentWebView.getSettings().setPluginState(WebSettings.PluginState.ON);//设置是否支持插件（已过时）
        mNewsContentWebView.getSettings().setLoadWithOverviewMode(true);//设置是否加载默认视图
        mNewsContentWebView.getSettings().setAllowFileAccess(true);//设置允许访问文件数据
        mNewsContentWebView.getSettings().setSavePassword(true);//设置保存密码
        mNewsContentWebView.getSettings().setSaveFormData(true);//设置保存表单数据
        mNewsContentWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);//设置渲染的优先级
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//硬件加速
            mNewsContentWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            mNewsContentWebView.setLayerType(View.LAYER_TYPE_NONE, null);
        }

        //设置自定义的WebViewClient
        mWebViewClient = new MyWebViewClient();
        mNewsContentWebView.setWebViewClient(mWebViewClient);
        mWebChromeClient = new MyChromeClient();
        mNewsContentWebView.setWebChromeClient(mWebChromeClient);

        // Mixed-content mode exists only from API 21; with NEVER_ALLOW, HTTP resources inside an
        // HTTPS page are not loaded.
        if (Build.VERSION.SDK_INT >= 21) {
            mNewsContentWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    public class MyChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Any report of 100 or more posts LOAD_END, and repeated reports only repeat the
            // null-checked dismissal.
            if (newProgress >= 100) {
                myWebViewLoadHandler.sendEmptyMessage(LOAD_END);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * 对话框
     */
    private void showDialog(Context context) {
        // The dialog is created lazily and reused while it exists; dissmisDialog drops it, so the
        // next page start builds a new one for the given context.
        if (loadDialog == null) {
            loadDialog = new LoadingDialog(context);
        }
        loadDialog.show();
    }

    private void dissmisDialog() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
        // Cleared even when it was not showing, so a later showDialog never reuses a dismissed
        // instance.
        loadDialog = null;
    }

    @Override
    public void initListener() {
        layout_title_left.setOnClickListener(this);
    }

    /**
     * Relies on initView having set mNewsContentWebView. The WebView is hidden before loading and
     * made visible only by LOAD_END, so a half-rendered page is not shown; with no network nothing
     * is loaded and the view stays hidden.
     */
    @Override
    public void initData() {
        //接收传过来的值
        htmlText = getIntent().getStringExtra("htmlText");
        //加载数据
        if (mNewsContentWebView.getVisibility() != View.GONE) {
            mNewsContentWebView.setVisibility(View.GONE);
        }
        if (NetUtils.getNetConnType(this) != 0) {
            // The charset is given in the MIME type, and a null encoding means the string is not
            // treated as base64.
            mNewsContentWebView.loadData(htmlText, "text/html; charset=UTF-8", null);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_title_left:
                finishActivity(this);
                break;
            case R.id.tv_layout_nonet://没网络的布局
                // The retry goes ahead only when a connection is now reported; otherwise the
                // no-network panel stays in place.
                if (NetUtils.getNetConnType(this) != 0) {
                    layout_nonet.setVisibility(View.GONE);
                    initData();
                }
                break;
        }
    }

    /**
     * 如果返回的时候webview加载过网页
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView's history first and leaves the activity only when there is no
        // earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mNewsContentWebView.canGoBack()) {
            mNewsContentWebView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending load messages are dropped before the views are nulled, so a queued LOAD_END
        // cannot reach mNewsContentWebView after it is destroyed.
        myWebViewLoadHandler.removeCallbacksAndMessages(null);
        dissmisDialog();
        layout_title_left = null;
        tv_title = null;
        slowlyProgressBar = null;
        layout_nonet = null;
        tv_layout_nonet = null;
        rl_add = null;
        if (mNewsContentWebView != null) {
            mNewsContentWebView.destroy();
            mNewsContentWebView = null;
        }
        // Balances the addActivity call in initView.
        AppManager.getAppManager().removeActivity(this);
    }

    @Override
    public void finish() {
        super.finish();
        if (slowlyProgressBar != null) {
            slowlyProgressBar.destroy();
            slowlyProgressBar = null;
        }
    }

    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Reaching this URL prefix ends the flow: the original HTML is reloaded and
            // AppManager.finishAllActivity is called. Returning false lets the WebView load every
            // URL itself, including this one.
            if (url.startsWith("https://mcashier.95516.com/mobile/authPay/")){
                mNewsContentWebView.loadData(htmlText, "text/html; charset=UTF-8", null);
                AppManager.getAppManager().finishAllActivity();
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each page start shows the loading dialog, which stays up until a LOAD_END arrives.
            myWebViewLoadHandler.sendEmptyMessage(LOAD_START);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The visible title is fixed whatever the page says; the page title is read only to
            // detect "0", which ends the flow the same way as the URL check above.
            String t = view.getTitle();
            tv_title.setText("中国银联");

            Log.e("TAG", "title -> " + t);
            if (!TextUtils.isEmpty(t) && t.equals("0")){
                mNewsContentWebView.loadData(htmlText, "text/html; charset=UTF-8", null);
                AppManager.getAppManager().finishAllActivity();
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Log.e("TAG", "onReceivedError -> " + view + "--" + request + "--" + error);
            // A load error also posts LOAD_END, so the dialog does not stay up after a failed
            // load.
            myWebViewLoadHandler.sendEmptyMessage(LOAD_END);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every certificate error cancels that request instead of proceeding.
            handler.cancel();
        }
    }
}
