/*
 * Shows the user's orders with status "1" in a pull-to-refresh, load-more AutoListView, and lets
 * the user open an order, open its shop or remind the seller to ship. loadData waits 700 ms, then
 * getWaitSendData posts a request whose result reaches handler as a Message: what 0 replaces list,
 * what 1 appends to it, and the WaitSendAdapter sharing that list is notified. pageNo is shared
 * state: onRefresh resets it to 1, onLoad raises it first, and a failed load lowers it again. A
 * successful reminder with count 1 triggers a second POST that, on success, reloads the first
 * page.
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
import cn.miveren.yhh.base.AppManager;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.AllOrderBean;
import cn.miveren.yhh.bean.RemindDelieveBean;
import cn.miveren.yhh.bean.TestStatusBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.fragment.shopcart.AutoListView;
import cn.miveren.yhh.inter.onItemStoreListener;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.LoadingDialogUtils;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.util.VersionUpdateUtils;
import cn.miveren.yhh.view.CustomTextView;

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
 * 待发货
 */
public class WaitSendActivity extends BaseActivity implements AutoListView.OnRefreshListener,AutoListView.OnLoadListener,
        WaitSendAdapter.StatusInterface1, AdapterView.OnItemClickListener, onItemStoreListener {
    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;
    private AutoListView list_1;
    private WaitSendAdapter adapter;
    /**
     * Next page to request; starts at 1 and is sent as pageNumber.
     */
    private int pageNo = 1;
    /**
     * Backing rows shared with adapter. handler changes this list in place rather than replacing
     * it, so the adapter built in initData keeps seeing the current rows.
     */
    private List<AllOrderBean.DataBean> list = new ArrayList<>();
    private RelativeLayout rl_default;
    /**
     * Created as a field on the activity's thread, so both the results sent to it and the
     * runnables loadData posts run there. handleMessage is the only place server results reach the
     * list views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<AllOrderBean.DataBean> result = (List<AllOrderBean.DataBean>) msg.obj;
            switch (msg.what) {
                case 0:
                    list_1.onRefreshComplete();
                    // A refresh clears before adding, so page 1 replaces every row. The empty view
                    // rl_default takes the list's place when page 1 comes back with no rows.
                    list.clear();
                    list.addAll(result);
                    if (list != null && list.size() > 0) {
                        list_1.setVisibility(View.VISIBLE);
                        rl_default.setVisibility(View.GONE);
                    } else {
                        list_1.setVisibility(View.GONE);
                        rl_default.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    list_1.onLoadComplete();
                    // A load-more keeps the existing rows and appends the next page after them.
                    list.addAll(result);
                    break;
            }
            // Both cases hand the size of the page just received to the list view, then redraw
            // through the shared adapter.
            list_1.setResultSize(result.size());
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wait_send);
    }

    @Override
    public void initView() {
        // Registers the activity with AppManager; onDestroy removes it again.
        AppManager.getAppManager().addActivity(this);
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.my_wait_send));
        rl_default = (RelativeLayout) findViewById(R.id.rl_default);
        list_1 = (AutoListView) findViewById(R.id.list_1);
    }

    @Override
    public void initListener() {
        layout_title_left.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // loadData returns at once, and the request only starts from handler after the sleep. Its
        // result reaches handleMessage, which uses the adapter assigned on the next line.
        loadData(0);
        adapter = new WaitSendAdapter(this, list);
        list_1.setAdapter(adapter);
        list_1.setOnRefreshListener(this);
        list_1.setOnLoadListener(this);
        list_1.setOnItemClickListener(this);
        adapter.setStatus1(this);
        adapter.setOnItemClickListener(this);
    }

    /**
     * Waits 700 ms on a new thread, then runs the request on the main thread, and what becomes
     * msg.what for the handler.
     */
    private void loadData(final int what) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(700);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        getWaitSendData(what);
                    }
                });
            }
        }).start();
    }

    /**
     * Requests one page of 20 orders with orderStatus "1" at the current pageNo. It sends the app
     * version and the stored token ("myToken", empty when absent) as headers. what only decides
     * whether the outcome is treated as a refresh or a load.
     */
    private void getWaitSendData(final int what) {
        LoadingDialogUtils.showDialog(this);
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("orderStatus", "1");
        mapHead.put("pageSize", "20");
        mapHead.put("pageNumber", "" + pageNo);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "待发货json: " + jsonHead);
        OkHttpUtils.postString().addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext())).
                addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", "")).
                url("https://api.shop.example/v1/user/shop/indentStatus")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network error the dialog is shown and the list view's refresh or load state
                // is ended; nothing is posted to handler.
                if (what == 0) {
                    list_1.onRefreshComplete();
                } else {
                    list_1.onLoadComplete();
                    pageNo--;
                }
                showErrorDialog(e.getMessage());
                LoadingDialogUtils.dissmisDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("TAG", "待发货：" + response);
                AllOrderBean allOrderBean = new Gson().fromJson(response, AllOrderBean.class);
                if (allOrderBean != null) {
                    // Only code "0" counts as success. The loading dialog then closes and the
                    // order list goes to handler with what unchanged, so list is changed on
                    // handler's thread.
                    if (!TextUtils.isEmpty(allOrderBean.getCode()) && allOrderBean.getCode().equals("0")) {
                        LoadingDialogUtils.dissmisDialog();
                        List<AllOrderBean.DataBean> data = allOrderBean.getData();
                        Message msg = handler.obtainMessage();
                        msg.what = what;
                        msg.obj = data;
                        handler.sendMessage(msg);
                    } else {
                        // Any other code ends the refresh or load state and shows the server's msg
                        // as a toast. For a load it also lowers pageNo so a retry asks for the
                        // same page: pageNo 2, onLoad makes it 3, and a failure puts it back to 2.
                        if (what == 0) {
                            list_1.onRefreshComplete();
                        } else {
                            list_1.onLoadComplete();
                            pageNo--;
                        }
                        ToastUtils.showMyToast(WaitSendActivity.this, 1, (allOrderBean.getMsg()));
                        LoadingDialogUtils.dissmisDialog();
                    }
                } else {
                    // When Gson yields null, as it does for an empty body, only the loading dialog
                    // is closed.
                    LoadingDialogUtils.dissmisDialog();
                }
            }
        });
    }

    /**
     * Shows response as the message of a confirm dialog whose left button is made visible and
     * closes the dialog.
     */
    private void showErrorDialog(final String response) {
        CommonDialog.showCustomConfirmDialog(this, false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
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

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the title bar's left area is handled here; it passes this activity to
        // finishActivity.
        switch (v.getId()) {
            case R.id.layout_title_left:
                finishActivity(this);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts at page 1, and the list is replaced when the result arrives.
        pageNo = 1;
        loadData(0);
    }

    @Override
    public void onLoad() {
        // pageNo is raised before the request, and getWaitSendData lowers it again if this page
        // fails.
        pageNo++;
        loadData(1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (list != null && list.size() > 0) {
            // The list view's position is one ahead of list here, so position 1 opens list entry
            // 0.
            AllOrderBean.DataBean dataBean = list.get(position - 1);
            String orderStatus = dataBean.getOrderStatus();
            String orderNumber = dataBean.getOrderNumber();
            List<AllOrderBean.DataBean.ProductListBean> productList = dataBean.getProductList();
            // The first product's type picks the screen: "0" opens CashJuanDetailWaitPayActivity
            // and any other type opens MyOrderDetailActivity, both with the orderNumber. An order
            // with no products opens nothing.
            if (productList != null && productList.size() > 0) {
                String productType = productList.get(0).getProductType();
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
    public void remindGoods(View view, int position) {
        // The adapter's position indexes list directly here, without the shift used in
        // onItemClick.
        if (list != null && list.size() > 0) {
            String orderNumber = list.get(position).getOrderNumber();
            remindDeleiver(orderNumber);
        }
    }

    /**
     * Posts orderNumber to the reminder endpoint. Code "0" toasts 已提醒 and, when count is 1, also
     * calls testStatus; code "102" toasts 提醒超限. Other codes and a null parse show nothing, and
     * network errors open the error dialog.
     */
    private void remindDeleiver(final String orderNumber) {
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("orderNumber", orderNumber);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "提醒发货json: " + jsonHead);
        OkHttpUtils.postString().addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext())).
                addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", "")).
                url("https://api.shop.example/v1/user/shop/remindingShipments")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showErrorDialog(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("TAG", "提醒发货 ：" + response);
                RemindDelieveBean delieveBean = new Gson().fromJson(response, RemindDelieveBean.class);
                if (delieveBean != null) {
                    if (!TextUtils.isEmpty(delieveBean.getCode()) && delieveBean.getCode().equals("0")) {
                        if (delieveBean.getCount() == 1) {//当count为1的时候 调用支付 且刷新
                            testStatus(orderNumber);
                        }
                        ToastUtils.showMyToast(WaitSendActivity.this, 0, "已提醒");
                    } else if (!TextUtils.isEmpty(delieveBean.getCode()) && delieveBean.getCode().equals("102")) {
                        ToastUtils.showMyToast(WaitSendActivity.this, 1, "提醒超限");
                    }
                }
            }
        });
    }

    /**
     * Posts orderNumber with orderStatus "2" and an empty money field. On code "0" it resets
     * pageNo to 1 and reloads through loadData(0), so the refresh path replaces list with the
     * current first page.
     */
    private void testStatus(String orderNumber) {
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("orderNumber", orderNumber);
        mapHead.put("orderStatus", "2");
        mapHead.put("money", "");
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "模拟待收货json: " + jsonHead);
        OkHttpUtils.postString().addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext())).
                addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", "")).
                url("https://api.shop.example/v1/user/shop/payTestIndent")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showErrorDialog(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("TAG", "模拟待收货 ：" + response);
                TestStatusBean payBean = new Gson().fromJson(response, TestStatusBean.class);
                if (payBean != null) {
                    if (!TextUtils.isEmpty(payBean.getCode()) && payBean.getCode().equals("0")) {
                        pageNo = 1;
                        loadData(0);
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(View view, Object data, int position) {//点击店铺
        // data is the list the adapter was built with. The shop code is added as an extra only
        // when non-empty, so StoreListActivity may start without it.
        List<AllOrderBean.DataBean> list = (List<AllOrderBean.DataBean>) data;
        String shopCode = list.get(position).getShopCode();
        Intent intent = new Intent(this, StoreListActivity.class);
        if (!TextUtils.isEmpty(shopCode)) {
            intent.putExtra("shopCode", shopCode);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the addActivity made in initView.
        AppManager.getAppManager().removeActivity(this);
    }
}
