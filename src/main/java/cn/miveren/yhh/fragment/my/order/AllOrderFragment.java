/*
 * Shows the user's orders as a paged list and acts on the per-order buttons that AllOrderAdapter
 * reports back. loadData starts a thread that waits 700 ms and posts a JSON request for page
 * pageNo with 20 rows per page. A successful reply goes to handler with what 0, which replaces the
 * shared list, or what 1, which appends to it; the adapter reads that same list. Button callbacks
 * index the list by position and either open another screen or send a request whose success resets
 * pageNo to 1 and reloads. EventBus events also trigger reloads; the fragment registers in
 * initView and unregisters in onDestroy.
 */
package cn.miveren.yhh.fragment.my.order;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.classification.CancelDialogActivity;
import cn.miveren.yhh.activity.home.CashJuanDetailWaitPayActivity;
import cn.miveren.yhh.activity.home.PayActivity;
import cn.miveren.yhh.activity.juanbao.StoreListActivity;
import cn.miveren.yhh.activity.my.MyOrderDetailActivity;
import cn.miveren.yhh.activity.my.comment.MutilCommentActivity;
import cn.miveren.yhh.adapter.my.AllOrderAdapter;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.base.BaseLoadFragment;
import cn.miveren.yhh.bean.AllOrderBean;
import cn.miveren.yhh.bean.ConfirmReceiveBean;
import cn.miveren.yhh.bean.ExpandReceiveBean;
import cn.miveren.yhh.bean.OrderDetailBean;
import cn.miveren.yhh.bean.RemindDelieveBean;
import cn.miveren.yhh.bean.TestStatusBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.eventbus.ApplyTkhSuccess;
import cn.miveren.yhh.eventbus.CancelOrderSuccess;
import cn.miveren.yhh.eventbus.CashJuanTkDetail;
import cn.miveren.yhh.fragment.shopcart.AutoListView;
import cn.miveren.yhh.inter.onItemStoreListener;
import cn.miveren.yhh.mutilcomment_picture.entity.LocalMedia;
import cn.miveren.yhh.util.AmountUtils;
import cn.miveren.yhh.util.CheckPermissionUtil;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.util.VersionUpdateUtils;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * One instance serves as the refresh and load-more listener, the row click listener, the receiver
 * of AllOrderAdapter's eight status-button interfaces and the store click listener, so all adapter
 * actions end up in the methods below.
 */
public class AllOrderFragment extends BaseLoadFragment implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener, AllOrderAdapter.StatusInterface0, AllOrderAdapter.StatusInterface1, AllOrderAdapter.StatusInterface2, AllOrderAdapter.StatusInterface3,
        AllOrderAdapter.StatusInterface4, AllOrderAdapter.StatusInterface5, AdapterView.OnItemClickListener, AllOrderAdapter.StatusInterface6, AllOrderAdapter.StatusInterface7, onItemStoreListener {

    private AutoListView list_all_order;
    private RelativeLayout rl_default;
    /**
     * This is the list handed to the adapter in initView. handler only clears it and fills it in
     * place, and every button callback reads it by position.
     */
    private List<AllOrderBean.DataBean> list = new ArrayList<>();
    /**
     * This is the 1-based page sent as pageNumber. onRefresh sets it to 1 and onLoad increments it
     * before requesting. When a load-more fails, the failure paths step it back, so the next
     * load-more asks for the same page again.
     */
    private int pageNo = 1;
    private AllOrderAdapter adapter;
    /**
     * This is a field rather than a local. status0_WaitPay sets it to null at the start of each
     * call and overwrites it for each product it visits.
     */
    private String productType;

    @Override
    public void initView() {
        // initView can run more than once on the same instance. The isRegistered check stops a
        // second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        list_all_order = (AutoListView) findViewById(R.id.list_all_order);
        rl_default = (RelativeLayout) findViewById(R.id.rl_default);
        pageNo = 1;
        // The request starts before the adapter is assigned below. The result reaches the adapter
        // only through handler, on the main thread, after initView has returned.
        loadData(0);
        adapter = new AllOrderAdapter(getActivity(), list);
        list_all_order.setAdapter(adapter);
        list_all_order.setOnItemClickListener(this);
        list_all_order.setOnRefreshListener(this);
        list_all_order.setOnLoadListener(this);
        // Without these setters the adapter's per-status buttons would have no receiver. Each
        // setter hands the adapter this fragment.
        adapter.setStatus0(this);
        adapter.setStatus1(this);
        adapter.setStatus2(this);
        adapter.setStatus3(this);
        adapter.setStatus4(this);
        adapter.setStatus5(this);
        adapter.setStatus6(this);
        adapter.setStatus7(this);
        adapter.setOnItemClickListener(this);
    }


    @Override
    public void setListener() {

    }

    @Override
    public void initData() {

    }

    /**
     * Runs getFooteprintData off the main thread. what is 0 for a first load or refresh and 1 for
     * load-more, and it is carried unchanged into the handler message.
     */
    private void loadData(final int what) {
        /** 耗时的操作 */
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Looper.prepare gives the worker thread a looper. quit is called before loop, so
                // loop returns at once and the thread ends after the request has been handed to
                // OkHttpUtils.
                Looper.prepare();
                try {
                    // A fixed pause comes before every request. If the thread is interrupted, the
                    // exception is only printed and the request still goes out.
                    Thread.sleep(700);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                getFooteprintData(what);
                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
    }

    /**
     * This is the main-thread sink for results. msg.what picks the action: 0 replaces the list, 1
     * appends to it, 2 starts the phone-call path. For 0 and 1, msg.obj carries the page of
     * orders.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The cast runs for every message, including what 2 where obj is null. result is only
            // read in the cases that filled it.
            List<AllOrderBean.DataBean> result = (List<AllOrderBean.DataBean>) msg.obj;
            switch (msg.what) {
                case 0:
                    /** 这里进行获取数据后的操作 */
                    list_all_order.onRefreshComplete();
                    // A refresh drops every row, including rows from later pages, and keeps only
                    // page 1. For example, after a delete, a list showing 40 orders shrinks to the
                    // first 20 returned.
                    list.clear();
                    // 添加数据
                    list.addAll(result);
                    // An empty first page hides the list and shows the rl_default placeholder
                    // instead.
                    if (list != null && list.size() > 0) {
                        list_all_order.setVisibility(View.VISIBLE);
                        rl_default.setVisibility(View.GONE);
                    } else {
                        list_all_order.setVisibility(View.GONE);
                        rl_default.setVisibility(View.VISIBLE);
                    }
                    // Tells the list view how many rows this response held. For what 1, the count
                    // covers only the new page, not the whole list.
                    list_all_order.setResultSize(result.size());
                    adapter.notifyDataSetChanged();

                    break;
                case 1:
                    /** 这里进行获取数据后的操作 */
                    list_all_order.onLoadComplete();
                    // 添加数据
                    list.addAll(result);
                    list_all_order.setResultSize(result.size());// list为获取的结果集
                    adapter.notifyDataSetChanged();

                    break;
                case 2:
                    // 检查权限
                    checkCallPhonePermission();

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 联网请求：全部订单列表
     */
    private void getFooteprintData(final int what) {
        // 结构化JSON数据
        Map<String, Object> mapHead = new HashMap<>();// 封装数据
        // Both values are sent as strings. For example, the second load-more after a refresh sends
        // pageNumber "3" with pageSize "20".
        mapHead.put("pageSize", "20");
        mapHead.put("pageNumber", pageNo + "");
        // The built string becomes the body of a JSON POST. The POST carries the app version code
        // and the stored myToken as headers, with "" passed as the fallback when no token is
        // stored.
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "全部订单json: " + jsonHead);

        // OkHttpUtils的post请求上传JSON数据
        OkHttpUtils
                .postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://shop.example/v1/user/shop/indentStatus")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure the error dialog is shown. No message reaches
                        // the handler, so the list's refresh or load state is ended here.
                        if (what == 0) {
                            list_all_order.onRefreshComplete();
                        } else {
                            list_all_order.onLoadComplete();
                            // This undoes the increment from onLoad. For example, a failed request
                            // for page 3 leaves pageNo at 2, so the next load-more requests page 3
                            // again.
                            pageNo--;
                        }
                        showErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "全部订单：" + response);
                        // If the body parses to null, none of the branches below run.
                        AllOrderBean allOrderBean = new Gson().fromJson(response, AllOrderBean.class);
                        if (allOrderBean != null) {
                            // Code "0" means success. Any other code ends the refresh or load
                            // indicator, steps pageNo back for a load-more and shows the server's
                            // msg as a toast.
                            if (!TextUtils.isEmpty(allOrderBean.getCode()) && allOrderBean.getCode().equals("0")) {
                                List<AllOrderBean.DataBean> data = allOrderBean.getData();
                                // 交给主线程刷新列表
                                Message msg = handler.obtainMessage();
                                // what tells handler whether to replace the list (0) or append to
                                // it (1).
                                msg.what = what;
                                msg.obj = data;
                                handler.sendMessage(msg);
                            } else {
                                if (what == 0) {
                                    list_all_order.onRefreshComplete();
                                } else {
                                    list_all_order.onLoadComplete();
                                    pageNo--;
                                }
                                ToastUtils.showMyToast(getActivity(), 1, allOrderBean.getMsg());
                            }
                        }
                    }
                });
    }

    @Override
    protected int setContentView() {
        // This layout must contain the ids list_all_order and rl_default, which initView looks up.
        return R.layout.fragment_order_all;
    }

    @Override
    public void onResume() {
        // Nothing is reloaded on resume. Reloads come from initView, the list gestures, the
        // request callbacks and the EventBus events.
        super.onResume();
    }

    /**
     * 懒加载（实现延迟加载）
     */
    @Override
    protected void lazyLoad() {
    }

    /**
     * 停止加载数据（可以通过标记，避免不必要的网络请求）
     */
    @Override
    protected void stopLoad() {
        // The base stopLoad still runs; this override only adds a log line.
        super.stopLoad();
        Log.e("TAG", "全部订单 - 切换到其他页面时停止加载数据，可以调用此方法");
    }


    @Override
    public void onRefresh() {
        // A pull-to-refresh restarts at page 1 and passes what 0, so handler replaces the list
        // rather than appending.
        pageNo = 1;
        loadData(0);
    }

    @Override
    public void onLoad() {
        // pageNo is incremented before the request. The failure paths in getFooteprintData
        // decrement it again.
        pageNo++;
        loadData(1);
    }

    /**
     * These are the formatted totals built by status0_WaitPay. Each stays null when the order has
     * no product of its kind, and that null is what the mixed-order check tests.
     */
    private String juanPrice;
    private String productPrice;

    /**
     * These are running totals for one status0_WaitPay call. The _status0 pair counts and sums
     * products whose type is not "0"; the 2 pair does the same for type "0". All four are reset at
     * the start of each call.
     */
    private int mCount_status0 = 0;
    private double mPrice_status0 = 0.0;
    private int mtotalCount2 = 0;
    private double mtotalPrice2 = 0.0;

    /**
     * Sums the tapped order's products in two groups and opens PayActivity with the total. A type
     * "0" line adds couponNum × currentPrice; any other line adds merchantNum × merchantPrice.
     * Each running sum is truncated to int before it goes to AmountUtils.changeF2YI. For example,
     * type "0" lines of 2 × 150 and 1 × 99 pass 399.
     */
    private void status0_WaitPay(List<AllOrderBean.DataBean> list, int position) {
        mCount_status0 = 0;
        mPrice_status0 = 0.0;
        mtotalPrice2 = 0.0;
        mtotalCount2 = 0;
        productType = null;
        juanPrice = null;
        productPrice = null;

        // Nothing happens for an empty list. position must be a valid index into list.
        if (list != null && list.size() > 0) {
            AllOrderBean.DataBean dataBean = list.get(position);
            String orderNumber = dataBean.getOrderNumber();

            List<AllOrderBean.DataBean.ProductListBean> productList = dataBean.getProductList();

            // productList must not be null. A null or non-integer count makes Integer.parseInt
            // throw NumberFormatException.
            for (int i = 0; i < productList.size(); i++) {
                productType = productList.get(i).getProductType();
                if (!TextUtils.isEmpty(productType) && productType.equals("0")) {
                    // 卷包商品
                    String couponNum = productList.get(i).getCouponNum();
                    String currentPrice = productList.get(i).getCurrentPrice();

                    mtotalCount2 = mtotalCount2 + Integer.parseInt(couponNum);
                    mtotalPrice2 = mtotalPrice2 + Integer.parseInt(couponNum) * Double.parseDouble(currentPrice);
                    // The value is recomputed for each matching line, so after the loop it
                    // reflects the full sum. Truncation drops the fraction; for example, 199.9
                    // passes 199.
                    juanPrice = AmountUtils.changeF2YI(new Double(mtotalPrice2).intValue());

                } else {
                    String merchantNum = productList.get(i).getMerchantNum();
                    String merchantPrice = productList.get(i).getMerchantPrice();

                    mCount_status0 = mCount_status0 + Integer.parseInt(merchantNum);
                    mPrice_status0 = mPrice_status0 + Integer.parseInt(merchantNum) * Double.parseDouble(merchantPrice);

                    // Same pattern for the other group. For example, 3 × 33.5 gives 100.5, which
                    // passes 100.
                    productPrice = AmountUtils.changeF2YI(new Double(mPrice_status0).intValue());
                }
            }

            // After the loop, productType holds the last product's type, so the last product
            // decides the pay path; an order mixing both types sends the combined total.
            if (juanPrice != null && productPrice != null) {
                // Example: 399 in one group and 500 in the other pass 899, and both strings get
                // the same value. The branch below then sends the same amount whichever way it
                // goes.
                juanPrice = AmountUtils.changeF2YI(new Double(mtotalPrice2 + mPrice_status0).intValue());
                productPrice = juanPrice;
            }
            if (!TextUtils.isEmpty(productType) && productType.equals("0")) {// 卷包商品
                payJuan(juanPrice, orderNumber);
            } else {
                payProduct(productPrice, orderNumber);
            }
        }
    }

    /**
     * @param productPrice
     * @param orderNumber  商品
     */
    private void payProduct(String productPrice, String orderNumber) {
        // The payPrice extra is left out when the amount is empty. order_flag is always "3". The
        // extras match payJuan exactly, so the two paths differ only in the amount the caller
        // passes.
        Intent intent = new Intent(getActivity(), PayActivity.class);
        if (!TextUtils.isEmpty(productPrice)) {
            intent.putExtra("payPrice", productPrice);
        }
        intent.putExtra("orderNumbers", orderNumber);
        intent.putExtra("order_flag", "3");// 标记：待付款伪装页
        startActivity(intent);
        // overridePendingTransition has to come right after startActivity so the slide animation
        // applies to that transition.
        getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
    }

    /**
     * @param juanPrice
     * @param orderNumber 卷包
     */
    private void payJuan(String juanPrice, String orderNumber) {
        // This is the type "0" counterpart of payProduct and puts the same extras into the intent.
        Intent intent = new Intent(getActivity(), PayActivity.class);
        if (!TextUtils.isEmpty(juanPrice)) {
            intent.putExtra("payPrice", juanPrice);
        }
        intent.putExtra("orderNumbers", orderNumber);
        intent.putExtra("order_flag", "3");// 标记：待付款伪装页
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
    }

    /**
     * 打开取消订单页面
     */
    private void status0_CancelOrder(List<AllOrderBean.DataBean> list, int position) {
        // The order's numeric uiId is passed to the cancel screen as a string. A
        // CancelOrderSuccess event with flag "1", handled below, reloads the list.
        int uiId = list.get(position).getUiId();

        Intent intent = new Intent(getActivity(), CancelDialogActivity.class);
        intent.putExtra("uiId", "" + uiId);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
    }

    /**
     * 接收取消订单成功的信息
     *
     * @param cancelOrderSuccess
     */
    public void onEventMainThread(CancelOrderSuccess cancelOrderSuccess) {
        // EventBus 2 delivers events to onEventMainThread methods on the main thread. Only flag
        // "1" reloads, starting from page 1, so rows fetched by load-more are dropped.
        if (!TextUtils.isEmpty(cancelOrderSuccess.getCancelOrderFlag()) && cancelOrderSuccess.getCancelOrderFlag().equals("1")) {
            pageNo = 1;
            loadData(0);
        }
    }

    /**
     * 接收卷包申请退款后的信息
     *
     * @param tkDetail
     */
    public void onEventMainThread(CashJuanTkDetail tkDetail) {
        // Same reload rule for the CashJuanTkDetail event: only flag "1" resets to page 1 and
        // reloads.
        if (!TextUtils.isEmpty(tkDetail.getJuanTkFlag()) && tkDetail.getJuanTkFlag().equals("1")) {
            pageNo = 1;
            loadData(0);
        }
    }

    /**
     * 接收卷包申请退货退款后的信息
     *
     * @param tkhSuccess
     */
    public void onEventMainThread(ApplyTkhSuccess tkhSuccess) {
        // Same reload rule for the ApplyTkhSuccess event: only flag "1" resets to page 1 and
        // reloads.
        if (!TextUtils.isEmpty(tkhSuccess.getTkhFlag()) && tkhSuccess.getTkhFlag().equals("1")) {
            pageNo = 1;
            loadData(0);
        }
    }

    /**
     * 联网请求：确认收货
     */
    private void doConfirmReceive(int uiId) {
        // 结构化JSON数据
        Map<String, Object> mapHead = new HashMap<>();// 封装数据
        // The order is identified by its numeric uiId, sent as a string.
        mapHead.put("uiId", uiId + "");
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "确认收货json: " + jsonHead);

        // OkHttpUtils的post请求上传JSON数据
        OkHttpUtils
                .postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://shop.example/v1/user/shop/confirm")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "确认收货 ：" + response);
                        ConfirmReceiveBean confirmReceiveBean = new Gson().fromJson(response, ConfirmReceiveBean.class);
                        if (confirmReceiveBean != null) {
                            if (!TextUtils.isEmpty(confirmReceiveBean.getCode()) && confirmReceiveBean.getCode().equals("0")) {
                                // On success the list is reloaded from page 1 so the order's new
                                // status shows. Failures show the server's msg and leave the list
                                // as it is.
                                ToastUtils.showMyToast(getActivity(), 0, "已收货!");
                                // 刷新列表页
                                pageNo = 1;
                                loadData(0);
                            } else {
                                ToastUtils.showMyToast(getActivity(), 1, confirmReceiveBean.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * 联网请求：删除订单
     */
    private void deleteOrder(List<AllOrderBean.DataBean> list, int position, int uiId) {
        // 结构化JSON数据
        Map<String, Object> mapHead = new HashMap<>();// 封装数据
        // One id is sent under the key uiIds. Only the uiId argument goes into the request body.
        mapHead.put("uiIds", uiId + "");
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "删除订单json: " + jsonHead);

        // OkHttpUtils的post请求上传JSON数据
        OkHttpUtils
                .postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://shop.example/v1/user/shop/delIndent")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "删除订单 ：" + response);
                        ConfirmReceiveBean confirmReceiveBean = new Gson().fromJson(response, ConfirmReceiveBean.class);

                        if (confirmReceiveBean != null) {
                            if (!TextUtils.isEmpty(confirmReceiveBean.getCode()) && confirmReceiveBean.getCode().equals("0")) {
                                // A successful delete reloads page 1, so the removed order
                                // disappears from the list.
                                ToastUtils.showMyToast(getActivity(), 0, "删除成功!");
                                // 刷新列表页
                                pageNo = 1;
                                loadData(0);
                            } else {
                                ToastUtils.showMyToast(getActivity(), 1, confirmReceiveBean.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * 点击延长收货按钮后的提示对话框
     */
    private void showExpandCollectionDialog(final String orderNumber, final View expandCollectionView) {
        // The left button runs the extension and the right button only dismisses.
        // expandCollectionView is the tapped button, passed on so it can be hidden after a
        // successful reply.
        CommonDialog.showCustomConfirmDialog(getActivity(), false, R.layout.custom_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {

            @Override
            public void inflate(View view) {
                TextView dialog_common_title = (TextView) view.findViewById(R.id.dialog_common_title);
                // The title is hidden, so only the confirm_expand_collection message text shows.
                dialog_common_title.setVisibility(View.GONE);
                TextView dialog_common_message = (TextView) view.findViewById(R.id.dialog_common_message);
                TextView dialog_common_left = (TextView) view.findViewById(R.id.dialog_common_left);
                dialog_common_left.setVisibility(View.VISIBLE);
                TextView dialog_common_right = (TextView) view.findViewById(R.id.dialog_common_right);

                dialog_common_message.setText(getResources().getString(R.string.confirm_expand_collection));

                dialog_common_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doExpandCollection(orderNumber, expandCollectionView);

                        // The dialog is closed right after the request is queued. The request runs
                        // asynchronously and does not depend on the dialog.
                        CommonDialog.cancelConfirmDialog();
                    }
                });

                dialog_common_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonDialog.cancelConfirmDialog();
                    }
                });
            }
        });
    }

    /**
     * 联网请求：延期收货
     */
    private void doExpandCollection(String orderNumber, final View expandCollectionView) {
        // 结构化JSON数据
        Map<String, Object> mapHead = new HashMap<>();// 封装数据
        // The extension is keyed by orderNumber, unlike confirm and delete, which send uiId.
        mapHead.put("orderNumber", orderNumber);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "延长收货json: " + jsonHead);

        // OkHttpUtils的post请求上传JSON数据
        OkHttpUtils
                .postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://shop.example/v1/user/shop/deferConfirmation")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "延长收货 ：" + response);
                        ExpandReceiveBean receiveBean = new Gson().fromJson(response, ExpandReceiveBean.class);
                        if (receiveBean != null) {
                            if (!TextUtils.isEmpty(receiveBean.getCode()) && receiveBean.getCode().equals("0")) {
                                ExpandReceiveBean.DataBean data = receiveBean.getData();
                                if (data != null) {
                                    long extendTime = data.getExtendTime();
                                    // An extendTime of 0 counts as not extended. In that case the
                                    // button stays visible, the list is not reloaded and no toast
                                    // is shown.
                                    if (extendTime != 0) {
                                        // The button is hidden at once, before the page-1 reload
                                        // replaces the list contents.
                                        expandCollectionView.setVisibility(View.GONE);
                                        // 刷新列表页
                                        pageNo = 1;
                                        loadData(0);
                                    }
                                }
                            } else {
                                ToastUtils.showMyToast(getActivity(), 1, receiveBean.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * 跳转评论页面
     *
     * @param list
     * @param position
     * @param flag     1--首次评论  2--追加评论
     */
    private void goEvaluate(List<AllOrderBean.DataBean> list, int position, String flag) {
        // flag is "1" for a first comment and "2" for a follow-up, as the callers pass it. Only
        // orderNumber and flag reach MutilCommentActivity.
        if (list != null && list.size() > 0) {
            String orderNumber = list.get(position).getOrderNumber();
            List<AllOrderBean.DataBean.ProductListBean> productList = list.get(position).getProductList();

            if (productList != null && productList.size() > 0) {
                // Each product bean in the in-memory list gets a new, empty commentImgs list. The
                // intent below carries no product data.
                for (int i = 0; i < productList.size(); i++) {
                    List<LocalMedia> commentImgs = new ArrayList<>();
                    productList.get(i).setCommentImgs(commentImgs);
                }
            }

            Intent intent = new Intent(getActivity(), MutilCommentActivity.class);
            intent.putExtra("orderNumber", orderNumber);
            intent.putExtra("flag", flag);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
        }
    }

    /**
     * 点击实际支付按钮，跳转到支付方式选择界面   status0
     *
     * @param view
     * @param position
     */
    @Override
    public void btnPay(View view, int position) {
        // position comes from the adapter and indexes list directly, without the shift applied in
        // the row onItemClick.
        status0_WaitPay(list, position);
    }

    /**
     * 点击取消订单按钮    status0
     */
    @Override
    public void cancelOrder(View view, int position) {
        // The cancel flow continues in CancelDialogActivity. The list refreshes only when a
        // CancelOrderSuccess event with flag "1" arrives.
        status0_CancelOrder(list, position);
    }


    /**
     * 点击提醒发货按钮   待发货    status1
     */
    @Override
    public void remindGoods(View view, final int position) {
        // Only a non-empty list is checked before list.get(position).
        if (list != null && list.size() > 0) {
            final String orderNumber = list.get(position).getOrderNumber();
            remindDeleiver(orderNumber);
        }
    }

    /**
     * 联网请求：提醒发货
     */
    private void remindDeleiver(final String orderNumber) {
        // 结构化JSON数据
        Map<String, Object> mapHead = new HashMap<>();// 封装数据
        // The reminder is keyed by the order number.
        mapHead.put("orderNumber", orderNumber);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "提醒发货json: " + jsonHead);

        // OkHttpUtils的post请求上传JSON数据
        OkHttpUtils
                .postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://shop.example/v1/user/shop/remindingShipments")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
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
                                // Count 1 triggers testStatus, which posts orderStatus "2" for
                                // this order and reloads on success. The "已提醒" toast shows for any
                                // success code, whatever the count.
                                int count = delieveBean.getCount();
                                if (count == 1) {// 模拟待收货
                                    testStatus(orderNumber);
                                }
                                ToastUtils.showMyToast(getActivity(), 0, "已提醒");
                            } else if (!TextUtils.isEmpty(delieveBean.getCode()) && delieveBean.getCode().equals("102")) {
                                ToastUtils.showMyToast(getActivity(), 1, "提醒超限");
                            }

                        }
                    }
                });
    }

    /**
     * 联网请求：模拟待收货
     */
    private void testStatus(final String orderNumber) {
        // 结构化JSON数据
        Map<String, Object> mapHead = new HashMap<>();// 封装数据
        // orderStatus "2" and an empty money field are fixed. Only orderNumber changes from call
        // to call.
        mapHead.put("orderNumber", orderNumber);
        mapHead.put("orderStatus", "2");
        mapHead.put("money", "");
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "模拟待收货json: " + jsonHead);

        // OkHttpUtils的post请求上传JSON数据
        OkHttpUtils
                .postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://shop.example/v1/user/shop/payTestIndent")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "模拟待收货 ：" + response);
                        TestStatusBean payBean = new Gson().fromJson(response, TestStatusBean.class);

                        if (payBean != null) {
                            // Only success reloads the list. Non-zero codes are ignored without a
                            // toast.
                            if (!TextUtils.isEmpty(payBean.getCode()) && payBean.getCode().equals("0")) {
                                // 刷新列表页
                                pageNo = 1;
                                loadData(0);
                            }
                        }
                    }
                });
    }

    /**
     * 点击查看物流按钮    待发货     status1
     */
    @Override
    public void watchLogistics(View view, int position) {
        // Shows the fixed dialog_tips dialog. The same method handles every logistics and detail
        // button below.
        showTipsDialog();
    }

    /**
     * 点击延长收货按钮        status2
     */
    @Override
    public void expandCollection(View view, int position) {
        // view is the tapped button, passed through so doExpandCollection can hide it once the
        // server confirms.
        if (list != null && list.size() > 0) {
            final String orderNumber = list.get(position).getOrderNumber();
            showExpandCollectionDialog(orderNumber, view);
        }
    }

    /**
     * 点击确认收货按钮        status2
     */
    @Override
    public void confirmReceive(View view, int position) {
        if (list != null && list.size() > 0) {
            // Uses the same uiId key that status0_CancelOrder and the delete paths use.
            int uiId = list.get(position).getUiId();
            doConfirmReceive(uiId);
        }
    }


    /**
     * 点击查看物流按钮        status3
     */
    @Override
    public void watchLogisticsStatus3(View view, final int position) {
        // Same fixed tips dialog as watchLogistics.
        showTipsDialog();
    }

    /**
     * 点击评价按钮    首次评论
     */
    @Override
    public void evaluateStatus3(View view, int position) {
        String flag = "1"; // 1--首次评论  2--追加评论
        goEvaluate(list, position, flag);
    }

    /**
     * 点击删除订单按钮    待评论      status3
     */
    @Override
    public void deleteOrderStatus3(View view, int position) {
        if (list != null && list.size() > 0) {
            // The same deleteOrder request serves status3, status4, status5 and the generic delete
            // callback.
            int uiId = list.get(position).getUiId();// 订单id
            deleteOrder(list, position, uiId);
        }
    }

    /**
     * 点击删除订单按钮    交易成功      status4
     */
    @Override
    public void deleteOrderStatus4(View view, int position) {
        if (list != null && list.size() > 0) {
            int uiId = list.get(position).getUiId();// 订单id
            deleteOrder(list, position, uiId);
        }
    }

    /**
     * 点击查看物流按钮    追加评论         status5
     */
    @Override
    public void watchLogisticsStatus5(View view, int position) {
        // Same fixed tips dialog as watchLogistics.
        showTipsDialog();
    }

    /**
     * 点击追加评论按钮    追加评论
     */
    @Override
    public void appendEvaluate(View view, int position) {
        // "2" opens the comment screen in follow-up mode.
        String flag = "2";// 1--首次评论  2--追加评论
        goEvaluate(list, position, flag);
    }

    /**
     * 点击删除订单按钮    追加评论        status5
     */
    @Override
    public void deleteOrderStatus5(View view, int position) {
        if (list != null && list.size() > 0) {
            int uiId = list.get(position).getUiId();
            deleteOrder(list, position, uiId);
        }
    }

    /**
     * 点击条目跳转到订单详情伪装页
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (list != null && list.size() > 0) {
            // The row position is shifted down by one before indexing list, so position 1 opens
            // the first order. Adapter button callbacks pass an index that is not shifted.
            AllOrderBean.DataBean dataBean = list.get(position - 1);
            String orderStatus = dataBean.getOrderStatus();
            String orderNumber = dataBean.getOrderNumber();
            List<AllOrderBean.DataBean.ProductListBean> productList = dataBean.getProductList();
            if (productList != null && productList.size() > 0) {
                // Only the first product decides the order's type and comment count here.
                // status0_WaitPay, in contrast, lets the last product decide.
                String productType = productList.get(0).getProductType();
                String comCount = productList.get(0).getComCount();
                Log.e("TAG", "全部订单中的评论数：" + comCount + ", productType: " + productType);

                if (!TextUtils.isEmpty(productType) && productType.equals("0")) {// 抵用卷
                    // For a type "0" order, a tap opens its detail screen only for these five
                    // statuses. Any other status does nothing.
                    if ("0".equals(orderStatus) ||
                            "4".equals(orderStatus) ||
                            "5".equals(orderStatus) ||
                            "6".equals(orderStatus) ||
                            "7".equals(orderStatus)) {// 0未付款 4已取消 5去退款 6申请卷退款中(退款中) 7卷退款(待付款跳转待付款页)
                        Intent intent = new Intent(getActivity(), CashJuanDetailWaitPayActivity.class);
                        intent.putExtra("orderNumber", orderNumber);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                    }
                } else {// 商品
                    // Product orders open MyOrderDetailActivity for every status, with the first
                    // product's comCount passed along.
                    Intent intent = new Intent(getActivity(), MyOrderDetailActivity.class);
                    intent.putExtra("orderNumber", orderNumber);
                    intent.putExtra("comCount", comCount);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                }
            }
        }
    }

    /**
     * 点击联系商家按钮
     */
    @Override
    public void concatSell(View view, int position) {
        if (list != null && list.size() > 0) {
            // Contacting the seller first fetches the order detail. The dialer opens only after
            // that request succeeds, through handler what 2.
            String orderNumber = list.get(position).getOrderNumber();
            Log.e("TAG", "list: " + list.size() + ", orderNumber: " + orderNumber);

            getOrderDetail(orderNumber);
        }
    }

    /**
     * Set in callPhone to the number last dialled.
     */
    private String merchantPhone;

    /**
     * 联网请求-获取订单详情数据-此界面只需要联系商家电话
     */
    private OrderDetailBean.DataBean data;

    /**
     * Fetches the full order detail; only the merchant phone is later read from it.
     */
    private void getOrderDetail(String orderNumber) {
        // 结构化JSON数据
        Map<String, Object> mapHead = new HashMap<>();// 封装数据
        mapHead.put("orderNumber", orderNumber);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "我的-订单详情json: " + jsonHead);

        // OkHttpUtils的post请求上传JSON数据
        OkHttpUtils
                .postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://shop.example/v1/user/shop/indentDetail")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "我的-订单详情：" + response);
                        OrderDetailBean detailBean = new Gson().fromJson(response, OrderDetailBean.class);
                        if (detailBean != null) {
                            if (!TextUtils.isEmpty(detailBean.getCode()) && detailBean.getCode().equals("0")) {
                                // data is stored before the message is sent, so case 2 and
                                // callPhone read this order's detail. A later contact tap
                                // overwrites it.
                                data = detailBean.getData();
                                handler.sendEmptyMessage(2);
                            } else {
                                ToastUtils.showMyToast(getActivity(), 1, detailBean.getMsg());
                            }
                        }
                    }
                });
    }


    /**
     * 动态权限设置
     * 需要使用的权限：电话
     */
    private static int REQUEST_CODE_PERMISSION = 0x00099;
    /**
     * CALL_PHONE is the only permission checked and requested by this fragment.
     */
    public static final String[] PERMISSION = {Manifest.permission.CALL_PHONE};


    /**
     * 检查拨打电话权限
     */
    public void checkCallPhonePermission() {
        // When the permission is held, the dialer opens at once. Otherwise it is requested, and
        // the dial continues in onRequestPermissionsResult once it is granted.
        if (CheckPermissionUtil.checkPermissions(getActivity(), PERMISSION)) {// 如果有权限了
            callPhone();
        } else {
            CheckPermissionUtil.requestPermission(getActivity(), PERMISSION, REQUEST_CODE_PERMISSION);// 申请权限
        }
    }

    /**
     * Does nothing until a detail has been fetched. ACTION_DIAL with a tel: URI opens the dialer
     * with the number filled in but does not place the call.
     */
    private void callPhone() {
        if (data != null) {
            merchantPhone = data.getMerchantInfo().getMerchantPhone();

            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + merchantPhone));
            startActivity(intent);
        }
    }

    // 同意权限回调函数
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only this fragment's request code is acted on. For other codes, only super's handling
        // runs.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            if (CheckPermissionUtil.verifyPermissions(grantResults)) {// 许可了
                callPhone();
            } else {// 拒绝了
                // A denial opens a dialog that can lead the user to the app's system settings.
                showTipsDialog(getActivity());
            }
        }
    }

    /**
     * 权限被拒绝时，弹出提示框
     */
    public static void showTipsDialog(final Context context) {
        // Static, so it needs only a Context. Cancel just dismisses, and confirm opens this app's
        // details page in system settings.
        new AlertDialog.Builder(context).setTitle("提示信息")
                .setMessage("当前应用缺少打电话权限，该功能暂时无法使用。如若需要，请单击【确定】按钮前往设置中心进行权限授权。")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startAppSettings(context);
                    }
                })
                .show();
    }

    private static void startAppSettings(Context context) {
        // A package: URI with this app's package name makes the settings screen open on this app's
        // own details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }


    /**
     * 点击删除订单按钮    这里不区分状态(都是删除的话)
     */
    @Override
    public void deleteOrder(View view, int position) {
        // Deletes without looking at status, using the same uiId request as the per-status delete
        // buttons.
        if (list != null && list.size() > 0) {
            int uiId = list.get(position).getUiId();// 订单id
            deleteOrder(list, position, uiId);
        }
    }

    /**
     * 点击查看物流按钮        已取消
     */
    @Override
    public void lookLogistics(View view, int position) {
        // Same fixed tips dialog as the other logistics buttons.
        showTipsDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView. Without it, EventBus would keep a reference to
        // the destroyed fragment and go on delivering reload events to it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * 点击查看详情按钮        已取消
     */
    @Override
    public void lookDetail(View view, int position) {
        // Same fixed tips dialog as the logistics buttons.
        showTipsDialog();
    }

    /**
     * 点击店铺
     *
     * @param view
     * @param data
     * @param position
     */
    @Override
    public void onItemClick(View view, Object data, int position) {
        // data is the order list passed back by the adapter. This local hides the field list, and
        // position is used without the shift applied in the row onItemClick.
        List<AllOrderBean.DataBean> list = (List<AllOrderBean.DataBean>) data;

        String shopCode = list.get(position).getShopCode();

        Intent intent = new Intent(getActivity(), StoreListActivity.class);
        // When the order has no shopCode, StoreListActivity still opens, just without that extra.
        if (!TextUtils.isEmpty(shopCode)) {
            intent.putExtra("shopCode", shopCode);
        }
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
    }

    /**
     * 每个Fragment与接口或网络数据交互，都需要有加载失败处理，如友好提示错误信息等等
     */
    private void showErrorDialog(final String response) {
        // Uses the customer_dialog_view layout with only the left button wired and shows the
        // exception message. A null message leaves the text empty.
        CommonDialog.showCustomConfirmDialog(getActivity(), false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                TextView dialog_common_message = (TextView) view.findViewById(R.id.dialog_common_message);
                TextView dialog_common_left = (TextView) view.findViewById(R.id.dialog_common_left);
                dialog_common_left.setVisibility(View.VISIBLE);
                dialog_common_message.setText(response);
                dialog_common_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonDialog.cancelConfirmDialog();
                    }
                });
            }
        });
    }

    /**
     * 弹出提示框
     */
    private void showTipsDialog() {
        // The shown text comes from the dialog_tips layout itself; only the close button gets a
        // listener here.
        CommonDialog.showCustomConfirmDialog(getActivity(), false, R.layout.dialog_tips, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                TextView dialog_common_message = (TextView) view.findViewById(R.id.dialog_common_message);
                TextView dialog_common_left = (TextView) view.findViewById(R.id.dialog_common_left);
                dialog_common_left.setVisibility(View.VISIBLE);
                dialog_common_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonDialog.cancelConfirmDialog();
                    }
                });
            }
        });
    }
}
