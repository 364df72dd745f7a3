/*
 * Loads a shop's comments 20 at a time and shows them in a list with pull-to-refresh and
 * load-more. Each load starts a worker thread that waits briefly, then posts a JSON request
 * holding the merchant id and the current pageNo. On success the callback sets the total-count
 * label and sends the page to a main-thread handler. The message's what value is 0 for a refresh,
 * which replaces the shared list, or 1 for load-more, which appends to it. On failure
 * finishLoading stops the list's indicator and, for load-more, steps pageNo back. The handler uses
 * adapter, which initData assigns right after starting the first load.
 */
package cn.miveren.yhh.activity.shopcart;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.adapter.home.LookCommentAdapter;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.ProductDetailBean;
import cn.miveren.yhh.bean.ShowCommentBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.fragment.shopcart.AutoListView;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.LoadingDialogUtils;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.util.VersionUpdateUtils;
import cn.miveren.yhh.view.CustomTextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 描述：查看宝贝评论
 */
public class LookCommentActivity extends BaseActivity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener{
    private RelativeLayout layout_title_left;
    private ImageView iv_title_back;
    private CustomTextView tv_title;
    private ImageView iv_title;
    private RelativeLayout layout_shopping_car;
    private ImageView iv_shopping_car;
    private CustomTextView tv_comment_num;
    private RelativeLayout rl_default;
    private AutoListView list_all_evaluate;
    private LookCommentAdapter adapter;
    private String shopId;
    /**
     * One-based page sent as pageNumber. onRefresh resets it to 1 and onLoad raises it before
     * requesting; a failed load-more lowers it again, so a failed request for page 3 leaves it at
     * 2 and the next load-more asks for page 3 again.
     */
    private int pageNo = 1;
    /**
     * Backing list handed to the adapter in initData; the handler clears or appends to it and then
     * calls notifyDataSetChanged.
     */
    private List<ShowCommentBean.DataBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_evaluate);
    }

    @Override
    public void initView() {
        shopId = getIntent().getStringExtra("shopId");
        // The data extra must be present, since its image field is read on the next line.
        ProductDetailBean.DataBean data = (ProductDetailBean.DataBean) getIntent().getSerializableExtra("data");
        // productImg is a comma-separated list, and only the first entry is shown; "a.jpg,b.jpg"
        // gives strImg[0] = "a.jpg", and a value with no comma gives a one-element array.
        String[] strImg = data.getProductImg().split(",");
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.shop_evaluate));
        iv_title = (ImageView) findViewById(R.id.iv_title);
        Glide.with(this).load("https://image.app.example/" + strImg[0])
                .placeholder(R.mipmap.default_product)
                .into(iv_title);
        layout_shopping_car = (RelativeLayout) findViewById(R.id.layout_shopping_car);
        iv_shopping_car = (ImageView) findViewById(R.id.iv_shopping_car);
        tv_comment_num = (CustomTextView) findViewById(R.id.tv_comment_num);

        rl_default = (RelativeLayout) findViewById(R.id.rl_default);
        list_all_evaluate = (AutoListView) findViewById(R.id.list_all_evaluate);
    }

    @Override
    public void initListener() {
        layout_title_left.setOnClickListener(this);
        iv_title_back.setOnClickListener(this);
        iv_title.setOnClickListener(this);
    }

    /**
     * 加载数据
     */
    private void loadData(final int what) {
        // Each refresh or load-more starts its own thread; nothing here stops two from running at
        // once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Gives this worker thread a Looper so code on it that needs one can run. loop()
                // then keeps processing this thread's messages after the request is sent, until
                // the request finishes.
                Looper.prepare();
                try {
                    // The request is sent only after this 700 ms pause, even if the sleep is
                    // interrupted.
                    Thread.sleep(700);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                getLookComment(what);
                // Blocks this thread until the request callback calls quitSafely on its looper;
                // then run returns and the thread ends.
                Looper.loop();
            }
        }).start();
    }

    /**
     * 全部评论
     */
    private void getLookComment(final int what) {
        // Captured so the callback can stop this worker thread's loop whatever thread the callback
        // runs on.
        final Looper looper = Looper.myLooper();
        LoadingDialogUtils.showDialog(this);
        Map<String,Object> mapHead = new HashMap<>();
        mapHead.put("merchantId",shopId);
        // The page size is fixed at 20 and sent as a string, like the page number.
        mapHead.put("pageSize","20");
        mapHead.put("pageNumber", (pageNo) +"");
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG","全部评论json: " + jsonHead);
        // Sends the app version code and the stored token as headers; the token is an empty string
        // if none has been saved.
        OkHttpUtils.postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.app.example/v1/user/shop/showComment")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showErrorDialog(e.getMessage());
                        LoadingDialogUtils.dissmisDialog();
                        finishLoading(what);
                        // Without this the worker thread would stay blocked in Looper.loop after
                        // an error.
                        looper.quitSafely();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG","全部评论：" + response);
                        ShowCommentBean showCommentBean = new Gson().fromJson(response, ShowCommentBean.class);
                        if (showCommentBean != null) {
                            // Only code "0" counts as success; any other code shows the server's
                            // msg as a toast and ends the pending refresh or load.
                            if (!TextUtils.isEmpty(showCommentBean.getCode()) && showCommentBean.getCode().equals("0")) {
                                LoadingDialogUtils.dissmisDialog();
                                List<ShowCommentBean.DataBean> data = showCommentBean.getData();
                                int totalCount = showCommentBean.getTotalCount();
                                // Shows the server's total across all pages, not the number loaded
                                // so far; totalCount 35 gives "全部（35）".
                                tv_comment_num.setText("全部（" + totalCount + "）");

                                // The what value keeps the mode chosen by the caller, so the
                                // handler knows whether to replace or append.
                                Message msg = handler.obtainMessage();
                                msg.what = what;
                                msg.obj = data;
                                handler.sendMessage(msg);
                            } else {
                                ToastUtils.showMyToast(LookCommentActivity.this, 1, showCommentBean.getMsg());
                                LoadingDialogUtils.dissmisDialog();
                                finishLoading(what);
                            }
                        } else {
                            LoadingDialogUtils.dissmisDialog();
                        }
                        // Ends the worker thread's loop after every response, whether or not it
                        // succeeded.
                        looper.quitSafely();
                    }
                });
    }

    /**
     * Built in a field initializer while the activity is created, so it binds to the main thread's
     * looper, and all list and adapter changes happen there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            List<ShowCommentBean.DataBean> result = (List<ShowCommentBean.DataBean>) msg.obj;
            switch (msg.what) {
                // 下拉刷新
                case 0:
                    list_all_evaluate.onRefreshComplete();
                    // A refresh always starts again from page 1, so the old items are dropped
                    // before the new page is added.
                    list.clear();
                    list.addAll(result);

                    // An empty first page hides the list and the count and shows the rl_default
                    // view instead.
                    if (list != null && list.size() > 0) {
                        list_all_evaluate.setVisibility(View.VISIBLE);
                        rl_default.setVisibility(View.GONE);
                        tv_comment_num.setVisibility(View.VISIBLE);
                    } else {
                        list_all_evaluate.setVisibility(View.GONE);
                        rl_default.setVisibility(View.VISIBLE);
                        tv_comment_num.setVisibility(View.GONE);
                    }
                    break;
                // 上拉加载更多
                case 1:
                    list_all_evaluate.onLoadComplete();
                    // Load-more only appends, leaving visibility as set by the last refresh.
                    list.addAll(result);
                    break;
            }
            // Passes this page's item count (0 to 20) to the list view for either mode.
            list_all_evaluate.setResultSize(result.size());
            adapter.notifyDataSetChanged();
        }

    };

    /**
     * Called only on failure paths; it ends whichever indicator the request started.
     */
    private void finishLoading(int what) {
        if (what == 0) {
            list_all_evaluate.onRefreshComplete();
        } else {
            list_all_evaluate.onLoadComplete();
            // Steps back the increment made in onLoad, so a failed page is asked for again next
            // time.
            pageNo = pageNo - 1;
        }
    }

    /**
     * Shows the error text in a confirm dialog whose left button, made visible here, just closes
     * it.
     */
    private void showErrorDialog(final String response){
        CommonDialog.showCustomConfirmDialog(LookCommentActivity.this, false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                TextView message = view.findViewById(R.id.dialog_common_message);
                TextView left = view.findViewById(R.id.dialog_common_left);
                left.setVisibility(View.VISIBLE);
                message.setText(response);

                left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonDialog.cancelConfirmDialog();
                    }
                });
            }
        });
    }

    @Override
    public void initData() {
        // The first load fills page 1 in refresh mode; the adapter and listeners are set up after
        // the worker thread starts.
        loadData(0);

        adapter = new LookCommentAdapter(this, list);
        list_all_evaluate.setAdapter(adapter);
        list_all_evaluate.setOnRefreshListener(this);
        list_all_evaluate.setOnLoadListener(this);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // A refresh restarts paging before loading, so later load-more calls continue from page 2.
        pageNo = 1;
        loadData(0);
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoad() {
        pageNo = pageNo + 1;
        loadData(1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            // Both the title's left area and its back icon close the screen; clicks on iv_title
            // reach this method but match no case.
            case R.id.layout_title_left:
            case R.id.iv_title_back:
                finishActivity(this);
                break;
        }
    }
}
