/*
 * Lists orders with status "1", twenty per page, loaded by a JSON POST that carries a version
 * header and the stored token. From the list the user can open an order, open its shop or remind
 * the seller to ship. onResume and pull-to-refresh reset pageNo to 1 and reload, while load more
 * advances pageNo and appends. Each load starts a thread that sleeps 700 ms before sending the
 * request. A successful response goes through handler, which replaces or appends rows and switches
 * between the list and the placeholder. A reminder that succeeds with count 1 triggers a status
 * change to "2" and then a refresh.
 */
package cn.miveren.yhh.fragment.my.order;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import cn.miveren.yhh.activity.my.status.WaitSendAdapter;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.base.BaseLoadFragment;
import cn.miveren.yhh.bean.AllOrderBean;
import cn.miveren.yhh.bean.RemindDelieveBean;
import cn.miveren.yhh.bean.TestStatusBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.fragment.shopcart.AutoListView;
import cn.miveren.yhh.inter.onItemStoreListener;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.util.VersionUpdateUtils;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

public class DeliveryWaitFragment extends BaseLoadFragment implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener, WaitSendAdapter.StatusInterface1, AdapterView.OnItemClickListener, onItemStoreListener {
    private AutoListView list_1;
    /**
     * Shared with WaitSendAdapter and only changed in place, so the adapter sees every update.
     */
    private List<AllOrderBean.DataBean> list = new ArrayList<>();
    private WaitSendAdapter adapter;
    private RelativeLayout rl_default;
    /**
     * One-based page sent as pageNumber. Example: after a reset and two load-mores it is 3, so the
     * request asks for page 3.
     */
    private int pageNo = 1;

    @Override
    public void initView() {
        rl_default = (RelativeLayout) findViewById(R.id.rl_default);

        list_1 = (AutoListView) findViewById(R.id.list_1);
        adapter = new WaitSendAdapter(getActivity(), list);
        list_1.setAdapter(adapter);
        list_1.setOnRefreshListener(this);
        list_1.setOnLoadListener(this);
        list_1.setOnItemClickListener(this);

        // Both adapter callbacks come back to this fragment: remindGoods through setStatus1, and
        // shop clicks through the View-based onItemClick.
        adapter.setStatus1(this);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void setListener() {

    }

    /**
     * Left empty because onResume performs the first load, and it repeats on every resume.
     */
    @Override
    public void initData() {

    }


    //在子线程中加载数据
    private void loadData(final int what) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // prepare must come before loop on this thread. The looper is quit before loop,
                // so loop returns at once and the thread ends.
                Looper.prepare();
                //模拟耗时操作
                try {
                    Thread.sleep(700);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // The request is sent with a callback, so this thread does not wait for the
                // response before moving on.
                getWaitSendData(what);
                Looper.myLooper().quit();
                Looper.loop();
            }

        }).start();
    }

    /**
     * Bound to the looper of the thread that constructs the fragment; msg.obj is the order list
     * from AllOrderBean, and msg.what picks refresh (0) or load more (1).
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            List<AllOrderBean.DataBean> result = (List<AllOrderBean.DataBean>) msg.obj;
            switch (msg.what) {
                case 0://刷新完毕
                    list_1.onRefreshComplete();
                    // Refresh replaces the rows, then shows the list if any came back and the
                    // placeholder otherwise.
                    list.clear();
                    list.addAll(result);
                    //=====判空
                    if (list != null && list.size() > 0) {
                        list_1.setVisibility(View.VISIBLE);
                        rl_default.setVisibility(View.GONE);
                    } else {
                        list_1.setVisibility(View.GONE);
                        rl_default.setVisibility(View.VISIBLE);
                    }
                    //============判空结束

                    break;
                case 1://加载完毕
                    list_1.onLoadComplete();
                    // Load more only appends, so an empty page leaves the current views as they
                    // are.
                    list.addAll(result);
                    break;
            }
            // Gives the list view the batch size, for example 20 for a full page or fewer for the
            // last one.
            list_1.setResultSize(result.size());
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * pageNo is read when the body is built, so it reflects the latest onLoad increment or reset.
     */
    private void getWaitSendData(final int what) {
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("orderStatus", "1");
        mapHead.put("pageSize", "20");
        mapHead.put("pageNumber", pageNo + "");


        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "待发货json: " + jsonHead);

        OkHttpUtils
                .postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.shop.example/v1/user/shop/indentStatus")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Ends whichever indicator started. A failed load-more also undoes the
                        // onLoad increment, so the next attempt asks for the same page again; a
                        // failed refresh leaves pageNo at 1.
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
                        Log.e("TAG", "待发货：" + response);
                        // Gson returns null for an empty body, and that case is ignored. Codes
                        // other than "0" toast msg and end the list's loading, keeping its rows.
                        AllOrderBean allOrderBean = new Gson().fromJson(response, AllOrderBean.class);
                        if (allOrderBean != null) {
                            // Only code "0" reaches handler; an empty or different code takes the
                            // else branch.
                            if (!TextUtils.isEmpty(allOrderBean.getCode()) && allOrderBean.getCode().equals("0")) {
                                List<AllOrderBean.DataBean> data = allOrderBean.getData();
                                Message msg = handler.obtainMessage();
                                msg.what = what;
                                msg.obj = data;
                                handler.sendMessage(msg);
                            } else {
                                // Same rollback as onError, but the server's msg is shown as a
                                // toast instead of a dialog.
                                if (what == 0) {
                                    list_1.onRefreshComplete();
                                } else {
                                    list_1.onLoadComplete();
                                    pageNo--;
                                }
                                ToastUtils.showMyToast(getActivity(), 1, allOrderBean.getMsg());
                            }
                        }
                    }
                });

    }

    /**
     * Puts the text into a custom dialog whose left button, made visible here, only dismisses the
     * dialog.
     */
    private void showErrorDialog(final String response) {
        CommonDialog.showCustomConfirmDialog(getActivity(), false, R.layout.customer_dialog_view,
                new DialogFragmentCustom.InflateViewCallBack() {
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
    protected int setContentView() {
        return R.layout.fragment_send_wait;
    }

    @Override
    protected void lazyLoad() {

    }


    @Override
    protected void stopLoad() {
        // Adds only a log line after the base behaviour.
        super.stopLoad();
        Log.e("TAG", "待发货 - 切换到其他页面时停止加载数据，可以调用此方法");
    }

    /**
     * Resetting to page 1 and refreshing on every resume means returning from a detail screen
     * shows current data.
     */
    @Override
    public void onResume() {
        super.onResume();
        pageNo = 1;
        loadData(0);
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        loadData(0);
    }

    @Override
    public void onLoad() {
        // pageNo advances before the request and steps back if the request fails.
        pageNo++;
        loadData(1);
    }

    /**
     * 列表条目点击监听事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (list != null && list.size() > 0) {
            // 列表带有头部，位置需减一；点击头部或底部时不处理
            if (position - 1 < 0 || position - 1 >= list.size()) {
                return;
            }

            // Example: position 1 maps to index 0; with 3 rows, position 4 is past the end and was
            // already rejected above.
            AllOrderBean.DataBean dataBean = list.get(position - 1);
            String orderStatus = dataBean.getOrderStatus();
            String orderNumber = dataBean.getOrderNumber();//单个订单编号

            List<AllOrderBean.DataBean.ProductListBean> productList = dataBean.getProductList();
            // The first product's type picks the screen. "0" opens CashJuanDetailWaitPayActivity,
            // and any other value, including empty, opens MyOrderDetailActivity; an order with no
            // products opens nothing.
            if (productList != null && productList.size() > 0) {
                AllOrderBean.DataBean.ProductListBean productListBean = productList.get(0);
                String productType = productListBean.getProductType();//商品类型
                if (!TextUtils.isEmpty(productType) && productType.equals("0")) {
                    //代表卷包
                    Intent intent = new Intent(getActivity(), CashJuanDetailWaitPayActivity.class);
                    intent.putExtra("orderNumber", orderNumber);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);

                } else {
                    //代表普券
                    Intent intent = new Intent(getActivity(), MyOrderDetailActivity.class);
                    intent.putExtra("orderNumber", orderNumber);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);

                }


            }
        }
    }

    @Override
    public void remindGoods(View view, int position) {
        //提醒发货
        if (list != null && list.size() > 0) {
            // Position is used directly as an index, without the header offset applied in
            // onItemClick.
            AllOrderBean.DataBean dataBean = list.get(position);
            String orderNumber = dataBean.getOrderNumber();
            //调用提醒发货的接口
            remindDeleiver(orderNumber);
        }
    }

    private void remindDeleiver(final String orderNumber) {
        // The body carries only the order number.
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("orderNumber", orderNumber);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "提醒发货json: " + jsonHead);

        OkHttpUtils
                .postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.shop.example/v1/user/shop/remindingShipments")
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
                            // For code "0", a count of 1 also calls testStatus, and the "已提醒"
                            // toast shows for any count. Code "102" toasts the limit message.
                            // Other codes and an empty body do nothing.
                            if (!TextUtils.isEmpty(delieveBean.getCode()) && delieveBean.getCode().equals("0")) {
                                //提醒发货成功
                                int count = delieveBean.getCount();
                                if (count == 1) {
                                    //调用模拟收货的接口，把订单改为待收货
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
     * Posts orderStatus "2" with an empty money field for this order. On code "0" it resets pageNo
     * and refreshes; other server codes are ignored, and only network errors show a dialog.
     */
    private void testStatus(final String orderNumber) {
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("orderNumber", orderNumber);
        mapHead.put("orderStatus", "2");//订单状态改为待收货
        mapHead.put("money", "");
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "模拟待收货json: " + jsonHead);

        OkHttpUtils
                .postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.shop.example/v1/user/shop/payTestIndent")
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
                            if (!TextUtils.isEmpty(payBean.getCode()) && payBean.getCode().equals("0")) {
                                //模拟订单已改变orderStatus，这里要刷新列表
                                pageNo = 1;
                                loadData(0);
                            }
                        }
                    }
                });
    }

    /**
     * 商户点击的时候方法
     */
    @Override
    public void onItemClick(View view, Object data, int position) {
        // data is the adapter's list cast back, and position indexes it directly. shopCode is
        // added only when non-empty, so StoreListActivity can start without it.
        List<AllOrderBean.DataBean> list = (List<AllOrderBean.DataBean>) data;
        String shopCode = list.get(position).getShopCode();

        Intent intent = new Intent(getActivity(), StoreListActivity.class);
        if (!TextUtils.isEmpty(shopCode)) {
            intent.putExtra("shopCode", shopCode);
        }
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);

    }
}
