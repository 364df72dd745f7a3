/*
 * Shows the user's orders awaiting review in a pull-to-refresh, load-more AutoListView, 20 per
 * page. Both refresh and load-more go through loadData, which issues the request from a worker
 * thread with its own Looper. A successful reply is posted to the main-thread handler, which
 * replaces the list on refresh (what 0) or appends on load-more (what 1), then notifies the
 * adapter. Failures end the list's loading state, and a failed load-more steps pageNo back.
 * Adapter callbacks open the review screen, delete an order through a second request, or show a
 * tips dialog; tapping a row or a store opens a detail screen.
 */
package cn.miveren.yhh.activity.my.status;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.home.CashJuanDetailWaitPayActivity;
import cn.miveren.yhh.activity.juanbao.StoreListActivity;
import cn.miveren.yhh.activity.my.MyOrderDetailActivity;
import cn.miveren.yhh.activity.my.comment.MutilCommentActivity;
import cn.miveren.yhh.base.AppManager;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.AllOrderBean;
import cn.miveren.yhh.bean.ConfirmReceiveBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.fragment.shopcart.AutoListView;
import cn.miveren.yhh.inter.onItemStoreListener;
import cn.miveren.yhh.mutilcomment_picture.entity.LocalMedia;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.LoadingDialogUtils;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.util.VersionUpdateUtils;
import cn.miveren.yhh.view.CustomTextView;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 待点评
 */

public class WaitCommentActivity extends BaseActivity
        implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener, WaitCommentAdapter.StatusInterface3, AdapterView.OnItemClickListener, onItemStoreListener {
    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;
    private AutoListView list_1;
    private WaitCommentAdapter adapter;
    /**
     * 1-based page sent as pageNumber; onRefresh resets it to 1, onLoad increments it before
     * loading, and a failed load-more decrements it so the next attempt asks for the same page
     * again.
     */
    private int pageNo = 1;
    /**
     * Shared with the adapter; the handler and deleteOrder change it in place and then notify the
     * adapter instead of replacing the object.
     */
    private List<AllOrderBean.DataBean> list = new ArrayList<>();
    /**
     * Built on the thread that constructs the activity, the main thread, so handleMessage may
     * touch views; msg.what picks refresh (0) or load-more (1) and msg.obj carries the page's
     * rows.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<AllOrderBean.DataBean> result = (List<AllOrderBean.DataBean>) msg.obj;
            switch (msg.what) {
                case 0:
                    //刷新完成
                    list_1.onRefreshComplete();
                    // Clear then addAll keeps the same list object the adapter was given.
                    list.clear();
                    list.addAll(result);
                    // Swaps between the list and the empty-state layout only on refresh, based on
                    // whether the first page had rows.
                    if (list != null && list.size() > 0) {
                        list_1.setVisibility(View.VISIBLE);
                        rl_default.setVisibility(View.GONE);
                    } else {
                        list_1.setVisibility(View.GONE);
                        rl_default.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    //加载完成
                    list_1.onLoadComplete();
                    // Load-more appends the page after the current rows and leaves the empty-state
                    // view as it was.
                    list.addAll(result);
                    break;
            }
            // Reports this page's size to the list view after either case, then redraws the rows.
            list_1.setResultSize(result.size());
            adapter.notifyDataSetChanged();
        }
    };
    private RelativeLayout rl_default;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only sets the layout; view lookup, listeners and the first load live in initView,
        // initListener and initData.
        setContentView(R.layout.activity_my_wait_comment);

    }

    public void initView() {
        // Registers with AppManager; onDestroy removes it again.
        AppManager.getAppManager().addActivity(this);
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.my_wait_evaluate));
        rl_default = (RelativeLayout) findViewById(R.id.rl_default);
        list_1 = (AutoListView) findViewById(R.id.list_1);
    }

    public void initListener() {
        layout_title_left.setOnClickListener(this);
    }

    public void initData() {
        //加载数据
        loadData(0);
        // loadData(0) starts before the adapter exists, and handleMessage calls
        // adapter.notifyDataSetChanged, so the adapter must be assigned before the first reply is
        // handled.
        adapter = new WaitCommentAdapter(this, list);
        list_1.setAdapter(adapter);
        list_1.setOnRefreshListener(this);
        list_1.setOnLoadListener(this);
        list_1.setOnItemClickListener(this);
        // Routes the adapter's evaluate, delete, watch and store-click callbacks back into this
        // activity.
        adapter.setStatus3(this);
        adapter.setOnItemClickListener(this);
    }


    /**
     * what is passed through unchanged to the handler and error paths: 0 for refresh, 1 for
     * load-more.
     */
    private void loadData(final int what) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Gives the worker thread a Looper. It waits 700 ms, issues the request, then
                // Looper.loop keeps the thread alive until a callback calls quitLooper.
                Looper.prepare();
                try {
                    Thread.sleep(700);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                getWaitCommentData(what);
                Looper.loop();
            }
        }).start();
    }

    private void getWaitCommentData(final int what) {
        // Called on the loadData thread, so this is the worker's looper; the callbacks capture it
        // to end that thread once the reply is handled.
        final Looper looper = Looper.myLooper();
        //请求服务器数据
        LoadingDialogUtils.showDialog(this);
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("orderStatus", "3");//订单状态 3-待点评
        mapHead.put("pageSize", "20");//每页显示条数
        mapHead.put("pageNumber", "" + pageNo);//页码

        // Turns the status, page size and page number into the JSON request body.
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "待点评json: " + jsonHead);

        // Posts the body as JSON with the app version code and the stored token as headers.
        OkHttpUtils.postString().addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(),
                        "myToken", "")).url("https://shop-api.example/v1/user/shop/indentStatus")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showErrorDialog(e.getMessage());
                LoadingDialogUtils.dissmisDialog();
                // Ends the indicator that matches the request kind; only load-more undoes the page
                // increment.
                if (what == 0) {
                    list_1.onRefreshComplete();
                } else {
                    list_1.onLoadComplete();
                    pageNo--;
                }
                // Every outcome of this request ends by stopping the worker thread's loop.
                quitLooper(looper);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("TAG", "待点评：" + response);
                // A null parse result only dismisses the loading dialog; the list is not told that
                // its refresh or load has ended.
                AllOrderBean allOrderBean = new Gson().fromJson(response, AllOrderBean.class);
                if (allOrderBean != null) {
                    // Only code "0" reaches the handler. Any other code shows the server msg and
                    // ends the list's loading, keeping its rows.
                    if (!TextUtils.isEmpty(allOrderBean.getCode()) && allOrderBean.getCode().equals("0")) {
                        LoadingDialogUtils.dissmisDialog();
                        List<AllOrderBean.DataBean> data = allOrderBean.getData();
                        Message msg = handler.obtainMessage();
                        msg.what = what;
                        msg.obj = data;
                        // Hands the rows to the main-thread handler, which applies them according
                        // to what.
                        handler.sendMessage(msg);
                    } else {
                        if (what == 0) {
                            list_1.onRefreshComplete();
                        } else {
                            list_1.onLoadComplete();
                            pageNo--;
                        }
                        ToastUtils.showMyToast(WaitCommentActivity.this, 1, allOrderBean.getMsg());
                        LoadingDialogUtils.dissmisDialog();
                    }
                } else {
                    LoadingDialogUtils.dissmisDialog();
                }
                quitLooper(looper);
            }
        });
    }

    /**
     * Posts quit onto the looper's own queue, so it runs on the worker thread after the current
     * work; a null or main looper is left alone so the main thread is never stopped.
     */
    private void quitLooper(final Looper looper) {
        if (looper == null || looper == Looper.getMainLooper()) {
            return;
        }
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                looper.quit();
            }
        });
    }

    /**
     * 没网提示
     */
    private void showErrorDialog(final String response) {
        // Shows the given message in a confirm dialog whose left button is made visible and only
        // closes it.
        CommonDialog.showCustomConfirmDialog(WaitCommentActivity.this, false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                TextView message = (TextView) view.findViewById(R.id.dialog_common_message);
                TextView left = (TextView) view.findViewById(R.id.dialog_common_left);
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

    /**
     * The title's back area finishes this screen; other ids fall through after the base class
     * handles the click.
     */
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_title_left:
                finishActivity(WaitCommentActivity.this);
                break;
        }
    }

    @Override
    public void onRefresh() {
        pageNo = 1;//页码重置为1
        loadData(0);
    }

    @Override
    public void onLoad() {
        // Increment first so the request asks for the next page; the failure paths undo it.
        pageNo++;
        loadData(1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (list != null && list.size() > 0) {
            // Indexes the rows with position - 1, so a tap at list position 1 opens item 0.
            AllOrderBean.DataBean dataBean = list.get(position - 1);
            //订单状态
            String orderStatus = dataBean.getOrderStatus();
            //订单编号
            String orderNumber = dataBean.getOrderNumber();
            List<AllOrderBean.DataBean.ProductListBean> productList = dataBean.getProductList();
            if (productList != null && productList.size() > 0) {
                //商品类型编号
                String productType = productList.get(0).getProductType();
                // The first product's type decides the screen: type "0" opens
                // CashJuanDetailWaitPayActivity and any other type opens MyOrderDetailActivity,
                // both with the order number; an order without products opens nothing.
                if (!TextUtils.isEmpty(productType) && productType.equals("0")) {
                    Intent intent = new Intent(this, CashJuanDetailWaitPayActivity.class);
                    intent.putExtra("orderNumber", orderNumber);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                } else {
                    Intent intent = new Intent(this, MyOrderDetailActivity.class);
                    intent.putExtra("orderNumber", orderNumber);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                }
            }
        }
    }

    @Override
    public void watchLogisticsStatus3(View view, int position) {
        // Shows the same tips dialog for every row; view and position are not used.
        showTipsDialog();
    }

    private void showTipsDialog() {
        CommonDialog.showCustomConfirmDialog(this, false, R.layout.dialog_tips, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                TextView view2 = (TextView) view.findViewById(R.id.dialog_common_message);
                TextView left = (TextView) view.findViewById(R.id.dialog_common_left);
                left.setVisibility(View.VISIBLE);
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
    public void evaluateStatus3(View view, int position) {
        goEvaluate(list, position);
    }

    @Override
    public void deleteOrderStatus3(View view, int position) {
        if (list != null && list.size() > 0) {
            // Takes the order's uiId at the adapter position as given and sends it to deleteOrder.
            int uiId = list.get(position).getUiId();
            deleteOrder(list, position, uiId);
        }
    }

    private void deleteOrder(final List<AllOrderBean.DataBean> list, final int position, int uiId) {
        Map<String, Object> mapHead = new HashMap<>();
        // The single id is sent as a string under the key uiIds.
        mapHead.put("uiIds", "" + uiId);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "删除订单json: " + jsonHead);
        OkHttpUtils.postString().addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(),
                        "myToken", "")).url("https://shop-api.example/v1/user/shop/delIndent")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showErrorDialog(e.getMessage());
                LoadingDialogUtils.dissmisDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("TAG", "删除订单 ：" + response);
                ConfirmReceiveBean confirmReceiveBean = new Gson().fromJson(response, ConfirmReceiveBean.class);
                if (confirmReceiveBean != null) {
                    if (!TextUtils.isEmpty(confirmReceiveBean.getCode()) && confirmReceiveBean.getCode().equals("0")) {
                        ToastUtils.showMyToast(WaitCommentActivity.this, 0, "删除成功!");
                        // On success the row is removed locally at the position captured when the
                        // request started, instead of reloading the page.
                        list.remove(position);
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showMyToast(WaitCommentActivity.this, 1, confirmReceiveBean.getMsg());
                    }
                }
            }
        });
    }

    private void goEvaluate(final List<AllOrderBean.DataBean> list, final int position) {
        //订单编号
        String orderNumber = list.get(position).getOrderNumber();
        //商品列表
        List<AllOrderBean.DataBean.ProductListBean> productList = list.get(position).getProductList();
        // Gives every product a fresh empty commentImgs list on the shared bean objects, so the
        // review screen starts with no pictures; the adapter's items change too.
        for (int i = 0; i < productList.size(); i++) {
            List<LocalMedia> commentImgs = new ArrayList<LocalMedia>();
            productList.get(i).setCommentImgs(commentImgs);
        }
        if (list != null && list.size() > 0) {
            Intent intent = new Intent(this, MutilCommentActivity.class);
            intent.putExtra("orderNumber", orderNumber);
            // Cast to Serializable for the extra, so the list and its beans must be serializable.
            intent.putExtra("productList", (Serializable) productList);
            intent.putExtra("evaluateFlag", "1");//商品评价flag
            startActivity(intent);
            overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
        }
    }

    @Override
    public void onItemClick(View view, Object data, int position) {
        // data is the list the adapter passed, cast back to its element type before indexing.
        List<AllOrderBean.DataBean> list = (List<AllOrderBean.DataBean>) data;
        String shopCode = list.get(position).getShopCode();
        Intent intent = new Intent(this, StoreListActivity.class);
        // The shop code is added only when non-empty; otherwise StoreListActivity opens without
        // it.
        if (!TextUtils.isEmpty(shopCode)) {
            //平台商家编号
            intent.putExtra("shopCode", shopCode);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the AppManager registration made in initView.
        AppManager.getAppManager().removeActivity(this);
    }
}
