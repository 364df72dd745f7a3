/*
 * Shows a product page from an intent-supplied URL in a WebView, with an optional title and a
 * no-network layout shown instead when the connection type reported is 0. The WebView stays hidden
 * while a page loads. The web client and chrome client post LOAD_START and LOAD_END messages to a
 * handler on the activity's thread; that handler shows a loading dialog, then dismisses it and
 * reveals the WebView unless the no-network layout is showing. initView starts the load before it
 * calls setWebView, which installs the settings and both clients. onDestroy destroys the WebView,
 * drops queued messages and dismisses the dialog.
 */
package cn.miveren.yhh.activity.classification;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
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
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.util.LoadingDialog;
import cn.miveren.yhh.util.NetUtils;
import cn.miveren.yhh.view.CustomTextView;

public class ProductDetailActivity extends BaseActivity {
    private RelativeLayout layout_title_left;
    private WebView mNewsContentWebView;
    private String productDetail;
    private MyWebViewClient mWebViewClient;
    private MyChromeClient mWebChromeClient;
    private LoadingDialog loadDialog;
    private TextView tv_layout_nonet, tv_title;
    private View layout_nonet;
    /**
     * The two message codes only need to differ from each other; the handler switches on them and
     * ignores any other value.
     */
    private static final int LOAD_START = 1106;

    private static final int LOAD_END = 1107;

    /**
     * Built during construction, so it runs on the thread that creates the activity; the web
     * callbacks route their UI changes through it.
     */
    private Handler myWebViewLoadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_START:
                    showDialog(ProductDetailActivity.this);
                    break;
                case LOAD_END:
                    // Keeps the offline state: when the no-network layout is visible, LOAD_END
                    // only closes the dialog and leaves the WebView hidden.
                    if (layout_nonet.getVisibility() != View.VISIBLE) {
                        mNewsContentWebView.setVisibility(View.VISIBLE);
                    }
                    dissmisDialog();
                    break;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
    }

    @Override
    public void initView() {
        String productTitle = getIntent().getStringExtra("productTitle");
        productDetail = getIntent().getStringExtra("productDetail");
        Log.e("TAG", "productDetail: " + productDetail);
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        mNewsContentWebView = (WebView) findViewById(R.id.wv_news);
        tv_layout_nonet = (TextView) findViewById(R.id.tv_layout_nonet);
        layout_nonet = findViewById(R.id.layout_nonet);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);

        // "1" hides the title and "2" shows it with the product_detail string; a missing or other
        // value keeps the layout's own visibility.
        if(!TextUtils.isEmpty(productTitle)&&productTitle.equals("1")){
            tv_title.setVisibility(View.GONE);
        }else if(!TextUtils.isEmpty(productTitle)&&productTitle.equals("2")){
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(getResources().getString(R.string.product_detail));

        }

        // The visibility set here for the WebView is overridden just below, so the WebView is
        // hidden in both branches until LOAD_END.
        if (NetUtils.getNetConnType(ProductDetailActivity.this) == 0) {
            layout_nonet.setVisibility(View.VISIBLE);
            mNewsContentWebView.setVisibility(View.GONE);
        } else {
            layout_nonet.setVisibility(View.GONE);
            mNewsContentWebView.setVisibility(View.VISIBLE);
        }
        tv_layout_nonet.setOnClickListener(this);
        // 加载完成前隐藏，收到LOAD_END后再显示
        if (mNewsContentWebView.getVisibility() != View.GONE) {
            mNewsContentWebView.setVisibility(View.GONE);
        }
        // With an empty or missing URL nothing is loaded, so no page events arrive, no dialog
        // appears and the WebView stays hidden.
        if (!TextUtils.isEmpty(productDetail)) {
            mNewsContentWebView.loadUrl(productDetail);
        }

        setWebView();
    }

    protected void setWebView() {
        mNewsContentWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        WebSettings webSettings = mNewsContentWebView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); //根据cache-control决定是否从网络上取数据
        webSettings.setJavaScriptEnabled(true);//设置webView支持javascripts
        webSettings.setDomStorageEnabled(true);//设置webView支持DOM storage
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); //窄列显示
        // Appends the suffix to whatever agent string is current, so each call to this method
        // would add it again.
        String USER_AGENT_STRING = mNewsContentWebView.getSettings().getUserAgentString() + " Rong/2.0";
        mNewsContentWebView.getSettings().setUserAgentString(USER_AGENT_STRING);

        webSettings.setSupportZoom(false);// 设置是否支持缩放
        webSettings.setPluginState(WebSettings.PluginState.ON);// 设置插件支持可以是ON_DEMAND或者ON
        webSettings.setLoadWithOverviewMode(true); // 以概览模式加载页面
        webSettings.setAllowFileAccess(false);// 设置文件不可访问
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // API 19 and above render the WebView on a hardware layer; older versions use no layer.
        if (Build.VERSION.SDK_INT >= 19) {
            mNewsContentWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            mNewsContentWebView.setLayerType(View.LAYER_TYPE_NONE, null);
        }
        mWebViewClient = new MyWebViewClient();
        mNewsContentWebView.setWebViewClient(mWebViewClient);
        mWebChromeClient = new MyChromeClient();
        mNewsContentWebView.setWebChromeClient(mWebChromeClient);
    }

    /**
     * The dialog is created lazily and reused, so several LOAD_START messages before a LOAD_END
     * show the same instance.
     */
    private void showDialog(Context context) {
        if (loadDialog == null) {
            loadDialog = new LoadingDialog(context);
        }

        loadDialog.show();
    }

    /**
     * Clears the reference even when the dialog was not showing, so the next LOAD_START builds a
     * new one; a second call in a row does nothing.
     */
    private void dissmisDialog() {
        if (loadDialog != null && loadDialog.isShowing()) loadDialog.dismiss();
        loadDialog = null;
    }

    /**
     * Pending messages are removed before the dialog is dismissed, so a queued LOAD_START cannot
     * show a new dialog after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (mNewsContentWebView != null) {
            mNewsContentWebView.destroy();
        }
        myWebViewLoadHandler.removeCallbacksAndMessages(null);
        dissmisDialog();
        super.onDestroy();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        layout_title_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; this class adds only the back action for the
        // title-left area.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_title_left:
                finishActivity(ProductDetailActivity.this);
                break;
            default:
                break;
        }
    }

    /**
     * Returning false keeps link navigation inside this WebView. Only the page start and errors
     * post messages here; onPageFinished is empty, so a normal load ends through the chrome
     * client's progress report.
     */
    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            myWebViewLoadHandler.sendEmptyMessage(LOAD_START);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Keeps the default handling, which cancels the load instead of proceeding.
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // A failed load still posts LOAD_END, so the dialog closes and the WebView is shown.
            // This callback can fire once per failing resource, and repeated LOAD_END messages are
            // harmless because dissmisDialog checks for null.
            myWebViewLoadHandler.sendEmptyMessage(LOAD_END);
        }
    }

    public class MyChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // Any report of 100 or more posts LOAD_END; a page that reports 100 twice sends two,
            // and the second only finds no dialog to close.
            if (newProgress >= 100) {
                myWebViewLoadHandler.sendEmptyMessage(LOAD_END);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);

        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
    }
}
