/*
 * Shows a paged list of orders fetched with orderStatus "6,7" and supports pull-to-refresh and
 * load-more. onResume and onRefresh reset pageNo to 1 and request with what = 0, while onLoad
 * advances pageNo and requests with what = 1. Each request starts on a new thread after a 700 ms
 * pause. A success posts the page to the handler, which replaces or appends rows in the list
 * shared with the adapter; a failure ends the list's spinner, steps pageNo back after a failed
 * load-more, and shows a dialog or toast. Tapping a row's watch control routes on its first
 * product's productType, and for "1" a refund-progress request first decides which detail screen
 * opens.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.classification.TuiHuoDetailActivity;
import cn.miveren.yhh.activity.classification.TuiKuanDetailActivity;
import cn.miveren.yhh.activity.home.CashJuanDetailWaitPayActivity;
import cn.miveren.yhh.activity.juanbao.StoreListActivity;
import cn.miveren.yhh.activity.my.refundorder.ThFailedActivity;
import cn.miveren.yhh.activity.my.refundorder.TkFailedActivity;
import cn.miveren.yhh.base.AppManager;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.AllOrderBean;
import cn.miveren.yhh.bean.RefundProgressBean;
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

public class SaleAfterActivity extends BaseActivity implements
        AutoListView.OnRefreshListener, AutoListView.OnLoadListener, SaleAfterAdapter.WatchCallback, onItemStoreListener {

    private RelativeLayout layout_title_left, rl_default;
    private CustomTextView tv_title;
    private AutoListView list_1;
    private SaleAfterAdapter adapter;
    /**
     * 1-based page index sent as pageNumber; reset to 1 for a refresh and moved by onLoad and by
     * failed loads.
     */
    private int pageNo = 1;
    /**
     * The same instance is handed to the adapter in initData, so it is only ever changed in place
     * with clear and addAll, never reassigned.
     */
    private List<AllOrderBean.DataBean> list = new ArrayList<>();
    /**
     * Most recent page returned by the server; it is also passed to the handler as the message
     * object.
     */
    private List<AllOrderBean.DataBean> data;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_sale_after);
    }

    @Override
    public void initView() {

        // Registers with AppManager here; onDestroy removes it again.
        AppManager.getAppManager().addActivity(this);
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.my_sale_after));
        rl_default = (RelativeLayout) findViewById(R.id.rl_default);

        list_1 = (AutoListView) findViewById(R.id.list_1);
    }

    @Override
    public void initListener() {
        layout_title_left.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 and replaces the list with it (what = 0).
        pageNo = 1;
        loadData(0);
    }

    @Override
    public void initData() {
        // The adapter wraps the list field itself; the handler's later changes to that list reach
        // the screen through notifyDataSetChanged.
        adapter = new SaleAfterAdapter(this, list);
        list_1.setAdapter(adapter);
        list_1.setOnRefreshListener(this);
        list_1.setOnLoadListener(this);
        adapter.setOnWatchClick(this);
        adapter.setOnItemClickListener(this);
    }


    /**
     * what is passed through unchanged to the request and the handler: 0 replaces the rows with
     * page 1, 1 appends the next page.
     */
    private void loadData(final int what) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                try {
                    Thread.sleep(700);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The network call is issued from this background thread after the pause, with
                // pageNo read at that moment.
                getSaleAfterData(what);
                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
    }

    private void getSaleAfterData(final int what) {
        // Request body is orderStatus "6,7", pageSize "20" and the current pageNo, e.g. after two
        // load-mores pageNumber is "3".
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("orderStatus", "6,7");
        mapHead.put("pageSize", "20");
        mapHead.put("pageNumber", "" + pageNo);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "退款/售后json: " + jsonHead);
        // Headers carry the app version code and the stored token, which is an empty string when
        // none has been saved.
        OkHttpUtils.postString()
                .addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.shop-host.example/v1/user/shop/indentStatus")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed refresh only stops the refresh spinner; a failed load-more also
                        // undoes onLoad's increment, so the next load asks for the same page
                        // again, e.g. pageNo 2 becomes 3 in onLoad, fails, returns to 2, and the
                        // retry requests 3.
                        if (what == 0) {
                            list_1.onRefreshComplete();
                        } else {
                            list_1.onLoadComplete();
                            pageNo--;
                        }
                        showErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "退款/售后：" + response);
                        // Gson returns null for an empty body, and then nothing further happens in
                        // this callback.
                        AllOrderBean allOrderBean = new Gson().fromJson(response, AllOrderBean.class);
                        if (allOrderBean != null) {
                            // Code "0" is success: the page goes to the handler with the same
                            // what, so the list changes are made there.
                            if (!TextUtils.isEmpty(allOrderBean.getCode()) && allOrderBean.getCode().equals("0")) {
                                data = allOrderBean.getData();
                                Message msg = handler.obtainMessage();
                                msg.what = what;
                                msg.obj = data;
                                handler.sendMessage(msg);

                            } else {
                                // A non-zero code is handled like a network error (same spinner
                                // completion and pageNo rollback) but reported with the server's
                                // msg as a toast instead of a dialog.
                                if (what == 0) {
                                    list_1.onRefreshComplete();
                                } else {
                                    list_1.onLoadComplete();
                                    pageNo--;
                                }
                                ToastUtils.showMyToast(SaleAfterActivity.this, 1, allOrderBean.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * Created while the activity object is constructed, so this handler is bound to the main
     * thread's looper and its list and view changes run on the UI thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // result must be non-null, since both branches call addAll on it and setResultSize
            // reads its size.
            List<AllOrderBean.DataBean> result = (List<AllOrderBean.DataBean>) msg.obj;
            switch (msg.what) {
                case 0:
                    list_1.onRefreshComplete();
                    // A refresh clears before adding so rows from earlier pages do not remain;
                    // when the new page is empty the list is hidden and the rl_default placeholder
                    // shown instead.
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
                    // Load-more only appends, leaving the list and placeholder visibility as the
                    // last refresh set them.
                    list.addAll(result);
                    break;
            }
            // Reports the size of this page only, not the total row count, and runs for both
            // cases.
            list_1.setResultSize(result.size());
            adapter.notifyDataSetChanged();
        }
    };


    /**
     * Shows the given text in a custom dialog whose left button is the only way shown here to
     * close it.
     */
    private void showErrorDialog(final String response) {
        CommonDialog.showCustomConfirmDialog(this,
                false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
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
        switch (v.getId()) {
            case R.id.layout_title_left:
                // The title bar's left area is the back control and closes this screen.
                finishActivity(this);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Refresh starts again from page 1. onLoad below increments pageNo before fetching, and a
        // failed load steps it back.
        pageNo = 1;
        loadData(0);
    }

    @Override
    public void onLoad() {
        // The page number is raised before the fetch starts, so the request asks for the next
        // page; a failure steps it back.
        pageNo++;
        loadData(1);
    }

    @Override
    public void onWatch(View view, int position) {
        // Routing uses the first product of the tapped order, so productList must be non-empty;
        // productType "0" opens the order detail at once, "1" needs the refund progress first, and
        // any other value does nothing.
        if (list != null && list.size() > 0) {
            List<AllOrderBean.DataBean.ProductListBean> productList = list.get(position).getProductList();
            String productType = productList.get(0).getProductType();
            String orderNumber = list.get(position).getOrderNumber();
            Log.e("TAG", "点击查看详情：productType：" + productType);
            if (("0").equals(productType)) {
                clickProductDetail(orderNumber);
            } else if (("1").equals(productType)) {
                getTkDetail(productList.get(0).getProductType(), list.get(position).getOrderNumber(), position);
            }
        }
    }

    private void getTkDetail(final String productType, final String orderNumber, final int position) {
        Map<String, Object> mapHead = new HashMap<>();
        // The body holds only the order number; the answer supplies refundType and mgmtFback, and
        // both must be present before any screen opens.
        mapHead.put("orderNumber", orderNumber);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "退款进度json: " + jsonHead);
        OkHttpUtils.postString()
                .addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.shop-host.example/v1/user/shop/refund")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network failure shows the error dialog and dismisses the loading dialog.
                        showErrorDialog(e.getMessage());
                        LoadingDialogUtils.dissmisDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "退款进度 ：" + response);
                        RefundProgressBean progressBean = new Gson().fromJson(response, RefundProgressBean.class);
                        if (progressBean != null) {
                            if (!TextUtils.isEmpty(progressBean.getCode()) && progressBean.getCode().equals("0")) {
                                // A success without data, without mgmtFback or with an empty
                                // refundType opens nothing and shows no message.
                                RefundProgressBean.DataBean data = progressBean.getData();
                                if (data != null) {
                                    String refundType = data.getRefundType();//1代金券//2商品
                                    RefundProgressBean.DataBean.MgmtFbackBean mgmtFback = data.getMgmtFback();
                                    if (mgmtFback != null && !TextUtils.isEmpty(refundType)) {
                                        goTkDetail(productType, orderNumber, refundType, mgmtFback, position);
                                    }
                                }
                            } else {
                                ToastUtils.showMyToast(SaleAfterActivity.this, 1, progressBean.getMsg());
                            }
                        }
                    }
                });
    }

    //productType:0:商品//1:代金券
    private void goTkDetail(String productType, String orderNumber, String refundType, RefundProgressBean.DataBean.MgmtFbackBean mgmtFback, int position) {
        // onWatch only calls getTkDetail for productType "1", so on that path this check always
        // passes.
        if (!TextUtils.isEmpty(productType)) {
            if (("1").equals(productType)) {
                clickVersualDetail(orderNumber, refundType, mgmtFback, position);
            }
        }
    }

    //商品
    private void clickProductDetail(String orderNumber) {
        // Opens the order detail screen with just the order number and a right-to-left slide
        // animation.
        Intent intent = new Intent(SaleAfterActivity.this, CashJuanDetailWaitPayActivity.class);
        intent.putExtra("orderNumber", orderNumber);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
    }

    //代金券
    private void clickVersualDetail(String orderNumber, String refundType, RefundProgressBean.DataBean.MgmtFbackBean mgmtFback, int position) {

        // refundType is non-empty here because getTkDetail checks it before calling; "1" uses the
        // voucher status set and any other value uses the product status set below.
        if (refundType.equals("1")) {//代金券
            // returnStatus is read from the row at position in the current list, not from the
            // refund-progress response.
            String returnStatus = list.get(position).getReturnStatus();
            if (!TextUtils.isEmpty(returnStatus)) {
                // Status "1" or "5" opens the refund detail with orderNumber and returnStatus; "2"
                // opens the refund-failed screen with returnStatus only; any other status opens
                // nothing.
                if (("1").equals(returnStatus) || ("5").equals(returnStatus)) {
                    Intent intent = new Intent(this, TuiKuanDetailActivity.class);
                    intent.putExtra("orderNumber", orderNumber);
                    intent.putExtra("returnStatus", list.get(position).getReturnStatus());
                    Log.e("TAG", "returnStatus-->: " + list.get(position).getReturnStatus());
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                }
                if (("2").equals(returnStatus)) {
                    Intent intent = new Intent(this, TkFailedActivity.class);
                    intent.putExtra("returnStatus", list.get(position).getReturnStatus());
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                }
            }
        } else {//商品
            String returnStatus = list.get(position).getReturnStatus();
            if (!TextUtils.isEmpty(returnStatus)) {
                // Status "6", "7", "3" or "4" opens the return detail with orderNumber and
                // returnStatus; "8" opens the return-failed screen with returnStatus only; any
                // other status opens nothing.
                if (("6").equals(returnStatus) || ("7").equals(returnStatus) ||
                        ("3").equals(returnStatus) || ("4").equals(returnStatus)) {//退货详情
                    Intent intent = new Intent(this, TuiHuoDetailActivity.class);
                    intent.putExtra("orderNumber", orderNumber);
                    intent.putExtra("returnStatus", list.get(position).getReturnStatus());
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                }

                if (("8").equals(returnStatus)) {//退货失败
                    Intent intent = new Intent(this, ThFailedActivity.class);
                    intent.putExtra("returnStatus", list.get(position).getReturnStatus());
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                }
            }
      }
    }

    private void gotoFailed(String orderNumber, RefundProgressBean.DataBean.MgmtFbackBean mgmtFback) {
        // Logs the refund status and then opens the refund-failed screen with the refund reason
        // and order number from mgmtFback.
        Log.e("TAG", "原因：" + mgmtFback.getRefundStatus());
        Intent intent = new Intent(SaleAfterActivity.this, TkFailedActivity.class);
        intent.putExtra("refundReason", mgmtFback.getRefundReason());
        intent.putExtra("orderNumber", orderNumber);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
    }

    @Override
    public void onItemClick(View view, Object data, int position) {
        // data is the list supplied with the click, cast to order entries, and position indexes
        // into that list.
        List<AllOrderBean.DataBean> list = (List<AllOrderBean.DataBean>) data;
        String shopCode = list.get(position).getShopCode();
        Intent intent = new Intent(this, StoreListActivity.class);
        // shopCode is attached only when non-empty; the store list opens either way, without the
        // extra when it is missing.
        if (!TextUtils.isEmpty(shopCode)) {
            intent.putExtra("shopCode", shopCode);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in initView so AppManager no longer holds this screen.
        AppManager.getAppManager().removeActivity(this);
    }
}
