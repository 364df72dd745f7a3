/*
 * Shows the signed-in user's orders that are waiting for payment (orderStatus "0") as a paged
 * list, 20 per page, with pull-to-refresh and load-more. Each request runs on a short-lived
 * background thread, and on success the parsed page is posted to a Handler: what 0 replaces the
 * list, what 1 appends to it. Row buttons reach this class through adapter callbacks to pay,
 * cancel or contact the seller. Contacting fetches the order detail, then posts what 2, which
 * checks the call permission and opens the dialer. EventBus is registered in initView and
 * unregistered in onDestroy so a successful cancel can trigger a reload.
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
import cn.miveren.yhh.activity.my.status.WaitPayAdapter;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.base.BaseLoadFragment;
import cn.miveren.yhh.bean.AllOrderBean;
import cn.miveren.yhh.bean.OrderDetailBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.eventbus.CancelOrderSuccess;
import cn.miveren.yhh.fragment.shopcart.AutoListView;
import cn.miveren.yhh.inter.onItemStoreListener;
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
 * 待支付 - Fragment
 */

public class PayWaitFragment extends BaseLoadFragment implements AutoListView.OnRefreshListener,
        AutoListView.OnLoadListener,
        WaitPayAdapter.StatusInterface0, AdapterView.OnItemClickListener, onItemStoreListener {

    /**
     * Pull-to-refresh list; its refresh and load callbacks also have to be ended by hand on every
     * outcome so its progress indicator stops.
     */
    private AutoListView list_pay_wait;
    /**
     * Placeholder view shown instead of the list when page 1 comes back empty.
     */
    private RelativeLayout rl_default;
    /**
     * One-based page sent as pageNumber. onLoad raises it before the request, and a failed
     * load-more lowers it again so the next attempt asks for the same page.
     */
    private int pageNo = 1;
    /**
     * The adapter keeps this same instance, so it is only ever cleared and refilled, never
     * reassigned; replacing it would leave the adapter showing a stale list.
     */
    private List<AllOrderBean.DataBean> list = new ArrayList<>();
    private WaitPayAdapter adapter;
    private String productType;
    /**
     * Detail of the order whose seller was last contacted. getOrderDetail sets it, and callPhone
     * reads the merchant phone from it.
     */
    private OrderDetailBean.DataBean data;
    /**
     * Passed to the permission request and matched again in onRequestPermissionsResult; the two
     * must stay equal.
     */
    private static int REQUEST_CODE_PERMISSION = 150 + 3;
    public static final String[] PERMISSION = new String[]{Manifest.permission.CALL_PHONE};
    /**
     * Goods total formatted by AmountUtils.changeF2YI in btnPay, or the combined total when an
     * order mixes product types.
     */
    private String merchantTotalPrice;
    /**
     * Total for products of type "0", formatted the same way as merchantTotalPrice.
     */
    private String couponTotalPrice;

    @Override
    public void initView() {

        // Guarded so that a second initView on the same instance does not register twice, which
        // EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        list_pay_wait = (AutoListView) findViewById(R.id.list_1);
        rl_default = (RelativeLayout) findViewById(R.id.rl_default);

        // Built on the shared list, so later changes plus notifyDataSetChanged are enough to
        // redraw.
        adapter = new WaitPayAdapter(getActivity(), list);
        list_pay_wait.setAdapter(adapter);

        list_pay_wait.setOnRefreshListener(this);
        list_pay_wait.setOnLoadListener(this);
        list_pay_wait.setOnItemClickListener(this);

        // The adapter calls back into btnPay, cancelOrder and concatSell through StatusInterface0,
        // and into the three-argument onItemClick through onItemStoreListener.
        adapter.setStatus0(this);
        adapter.setOnItemClickListener(this);
    }

    /**
     * 拨打电话 - 检查权限
     */
    public void checkCallPhonePermission() {
        // If the permission is already held, dial now; otherwise the system prompt is shown and
        // its answer arrives in onRequestPermissionsResult.
        if (CheckPermissionUtil.checkPermissions(getActivity(), PERMISSION)) {
            callPhone();
        } else {
            CheckPermissionUtil.requestPermission(getActivity(), PERMISSION, REQUEST_CODE_PERMISSION);
        }
    }

    private void callPhone() {
        // Nothing happens until a detail request has succeeded and filled data.
        if (data != null) {
            String merchantPhone = data.getMerchantInfo().getMerchantPhone();
            // ACTION_DIAL opens the dialer with the number filled in; the user still has to place
            // the call.
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + merchantPhone));
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any other request code are left to the superclass.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            if (CheckPermissionUtil.verifyPermissions(grantResults)) {
                callPhone();
            } else {
                // On denial, a dialog is shown that offers to open the app's settings page.
                showTipsDialog(getActivity());
            }
        }
    }

    /**
     * 缺失权限提示
     */
    public static void showTipsDialog(final Context context) {
        // Static so it needs only a Context. The positive button leads to the system settings, and
        // the negative button only closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle("提示信息")
                .setMessage("当前应用缺少打电话权限，该功能暂时无法使用。如若需要，请单击【确定】按钮前往设置中心进行权限授权。")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Tapping cancel closes only the dialog.
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startAppSettings(context);
            }
        }).show();
    }

    /**
     * 启动应用的设置
     */
    private static void startAppSettings(Context context) {
        // Opens the system details screen for this app, where the user can grant the permission;
        // the package: URI selects the app.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void initData() {
    }

    /**
     * Runs the request on a new thread after a 700 ms pause. The request mode (0 refresh, 1 load
     * more) is carried through to the callbacks and the Handler.
     */
    private void loadData(final int what) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Gives this background thread a Looper before the request is issued from it.
                Looper.prepare();

                try {
                    Thread.sleep(700);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                getWaitPayData(what);

                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
    }

    /**
     * Posts the page request with the app version and the stored token as headers. On error or a
     * non-"0" code, it ends the matching spinner and rolls back pageNo for load-more; on success,
     * it hands the data to the Handler.
     */
    private void getWaitPayData(final int what) {

        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("orderStatus", "0");
        mapHead.put("pageSize", "20");
        // Read when the request is built, so onRefresh and onLoad must set pageNo before calling
        // loadData.
        mapHead.put("pageNumber", "" + pageNo);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "待付款json: " + jsonHead);
        OkHttpUtils
                .postString()
                .addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://shop.example/v1/user/shop/indentStatus")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Example: page 2 was shown, onLoad made pageNo 3, the request fails, and
                        // pageNo returns to 2.
                        if (what == 0) {
                            list_pay_wait.onRefreshComplete();
                        } else {
                            list_pay_wait.onLoadComplete();
                            pageNo--;
                        }
                        showErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "待付款：" + response);
                        Gson gson = new Gson();
                        // If Gson returns null, the null check below skips all further handling.
                        AllOrderBean allOrderBean = gson.fromJson(response, AllOrderBean.class);

                        if (allOrderBean != null) {

                            // Only the code "0" counts as success; any other code, including an
                            // empty one, goes to the toast branch.
                            if (!TextUtils.isEmpty(allOrderBean.getCode()) && allOrderBean.getCode().equals("0")) {

                                List<AllOrderBean.DataBean> data = allOrderBean.getData();
                                // The list is passed on instead of being applied here, so all list
                                // and view changes happen in handleMessage.
                                Message msg = handler.obtainMessage();
                                msg.what = what;
                                msg.obj = data;
                                handler.sendMessage(msg);

                            } else {
                                if (what == 0) {
                                    list_pay_wait.onRefreshComplete();
                                } else {
                                    list_pay_wait.onLoadComplete();
                                    pageNo--;
                                }
                                ToastUtils.showMyToast(getActivity(), 1, allOrderBean.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * Error dialog with the exception message and a visible left button that closes it through
     * CommonDialog.cancelConfirmDialog.
     */
    private void showErrorDialog(final String response) {
        CommonDialog.showCustomConfirmDialog(getActivity(), false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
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
        return R.layout.fragment_pay_wait;
    }

    /**
     * Every return to this screen reloads page 1, so orders paid or cancelled in the opened
     * activities drop off the list.
     */
    @Override
    public void onResume() {
        super.onResume();
        pageNo = 1;
        loadData(0);
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * Only logs when the user switches away; no request is cancelled.
     */
    @Override
    protected void stopLoad() {
        super.stopLoad();
        Log.e("TAG", "待支付 - 切换到其他页面时停止加载数据，可以调用此方法");
    }

    /**
     * Created with the no-argument constructor, so messages run on the Looper of the thread that
     * built the fragment. what 0 replaces, what 1 appends, and what 2 starts the call flow.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // For what 2, sent by sendEmptyMessage, obj is null; that case never uses result.
            List<AllOrderBean.DataBean> result = (List<AllOrderBean.DataBean>) msg.obj;
            switch (msg.what) {

                case 0:
                    list_pay_wait.onRefreshComplete();
                    // Clear then addAll keeps the adapter's list instance (see the list field).
                    list.clear();
                    list.addAll(result);

                    // list is never null here, so the size alone picks the list or the
                    // placeholder.
                    if (list != null && list.size() > 0) {
                        list_pay_wait.setVisibility(View.VISIBLE);
                        rl_default.setVisibility(View.GONE);
                    } else {
                        list_pay_wait.setVisibility(View.GONE);
                        rl_default.setVisibility(View.VISIBLE);
                    }

                    // 设置结果数量，以便读取更多时使用
                    list_pay_wait.setResultSize(result.size());
                    adapter.notifyDataSetChanged();
                    break;

                case 1:
                    list_pay_wait.onLoadComplete();
                    list.addAll(result);
                    // 设置结果数量，以便读取更多时使用
                    list_pay_wait.setResultSize(result.size());
                    adapter.notifyDataSetChanged();
                    break;

                case 2:
                    checkCallPhonePermission();
                    break;

            }
        }
    };

    @Override
    public void onRefresh() {
        // A refresh always restarts from page 1 and replaces the whole list.
        pageNo = 1;
        loadData(0);
    }

    @Override
    public void onLoad() {
        // Raised before the request; the error paths in getWaitPayData undo this.
        pageNo++;
        loadData(1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (list != null && list.size() > 0) {
            // The list view's position is shifted by one here, unlike the adapter callbacks, which
            // pass the data index directly: row 1 maps to element 0.
            AllOrderBean.DataBean dataBean = list.get(position - 1);
            dataBean.getOrderStatus();
            String orderNumber = dataBean.getOrderNumber();
            List<AllOrderBean.DataBean.ProductListBean> productList = dataBean.getProductList();
            if (productList != null && productList.size() > 0) {
                // Only the first product's type picks the detail screen: "0" opens
                // CashJuanDetailWaitPayActivity, and anything else opens MyOrderDetailActivity.
                String productType = productList.get(0).getProductType();

                if (!TextUtils.isEmpty(productType) && productType.equals("0")) { //代金卷

                    Intent intent = new Intent(getActivity(), CashJuanDetailWaitPayActivity.class);
                    intent.putExtra("orderNumber", orderNumber);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);

                } else { //普通订单

                    Intent intent = new Intent(getActivity(), MyOrderDetailActivity.class);
                    intent.putExtra("orderNumber", orderNumber);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);

                }
            }
        }
    }

    @Override
    public void btnPay(View view, int position) {
        // The accumulators are fields, so they are zeroed on every tap; without this, totals from
        // an earlier tap would add up.
        mCount_status0 = 0;
        mPrice_status0 = 0;
        mtotalPrice2 = 0;
        mtotalCount2 = 0;
        productType = null;
        couponTotalPrice = null;
        merchantTotalPrice = null;

        if (list != null && list.size() > 0) {
            // Example: products {type "0", couponNum "2", currentPrice "150"} then {type "1",
            // merchantNum "1", merchantPrice "50"} give mtotalPrice2 = 300 and mPrice_status0 =
            // 50. Both totals are non-null, so each becomes changeF2YI(350), and the last type "1"
            // routes to payProduct.
            AllOrderBean.DataBean dataBean = list.get(position);
            String orderNumber = dataBean.getOrderNumber();
            List<AllOrderBean.DataBean.ProductListBean> productList = dataBean.getProductList();
            // An empty productList skips the loop. productType and both totals then stay null
            // from the reset above.
            for (int i = 0; i < productList.size(); i++) {
                productType = productList.get(i).getProductType();
                if (!TextUtils.isEmpty(productType) && productType.equals("0")) {
                    String couponNum = productList.get(i).getCouponNum();
                    String currentPrice = productList.get(i).getCurrentPrice();
                    // Integer.parseInt throws NumberFormatException on a null or non-numeric
                    // count, and Double.parseDouble likewise for the price, so such data ends the
                    // tap with an exception.
                    mtotalCount2 += Integer.parseInt(couponNum);
                    mtotalPrice2 += Integer.parseInt(couponNum) * Double.parseDouble(currentPrice);
                    Double totalPrice2Int = new Double(mtotalPrice2);
                    // intValue drops the fraction before formatting, for example couponNum "3" ×
                    // currentPrice "0.5" = 1.5 becomes 1.
                    couponTotalPrice = AmountUtils.changeF2YI(totalPrice2Int.intValue());

                } else {
                    String merchantNum = productList.get(i).getMerchantNum();
                    String merchantPrice = productList.get(i).getMerchantPrice();
                    mCount_status0 += Integer.parseInt(merchantNum);
                    mPrice_status0 += Integer.parseInt(merchantNum) * Double.parseDouble(merchantPrice);
                    Double totalPriceInteger = new Double(mPrice_status0);
                    merchantTotalPrice = AmountUtils.changeF2YI(totalPriceInteger.intValue());

                }
            }

            // After the loop, productType holds the type of the last product. That decides the
            // pay path; an order mixing both types sends the combined total.
            if (couponTotalPrice != null && merchantTotalPrice != null) {
                couponTotalPrice = AmountUtils.changeF2YI(new Double(mtotalPrice2 + mPrice_status0).intValue());
                merchantTotalPrice = couponTotalPrice;
            }
            if (!TextUtils.isEmpty(productType) && productType.equals("0")) {
                payJuan(couponTotalPrice, orderNumber);
            } else {
                payProduct(merchantTotalPrice, orderNumber);
            }
        }
    }

    /**
     * Same extras as payJuan: payPrice only when non-empty, plus orderNumbers and order_flag "3".
     */
    private void payProduct(String merchantTotalPrice, String orderNumber) {
        Intent intent = new Intent(getActivity(), PayActivity.class);
        if (!TextUtils.isEmpty(merchantTotalPrice)) {
            intent.putExtra("payPrice", merchantTotalPrice);
        }

        intent.putExtra("orderNumbers", orderNumber);
        intent.putExtra("order_flag", "3");
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
    }

    private void payJuan(String couponTotalPrice, String orderNumber) {
        Intent intent = new Intent(getActivity(), PayActivity.class);
        if (!TextUtils.isEmpty(couponTotalPrice)) {
            intent.putExtra("payPrice", couponTotalPrice);
        }

        intent.putExtra("orderNumbers", orderNumber);
        intent.putExtra("order_flag", "3");
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
    }

    @Override
    public void cancelOrder(View view, int position) {
        // uiId is sent as a string. This screen reloads when a CancelOrderSuccess event with flag
        // "1" arrives in onEventMainThread.
        Intent intent = new Intent(getActivity(), CancelDialogActivity.class);
        intent.putExtra("uiId", "" + list.get(position).getUiId());
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
    }

    /**
     * 取消订单成功后通知界面刷新
     */
    public void onEventMainThread(CancelOrderSuccess cancelOrderSuccess) {
        // Under EventBus's onEventMainThread naming, this runs on the main thread. Only flag "1"
        // reloads page 1; an empty or different flag is ignored.
        if (!TextUtils.isEmpty(cancelOrderSuccess.getCancelOrderFlag())) {
            if (cancelOrderSuccess.getCancelOrderFlag().equals("1")) {
                pageNo = 1;
                loadData(0);
            }
        }
    }

    @Override
    public void concatSell(View view, int position) {
        // Starts the contact flow: fetch the detail, store it in data, then the Handler's what 2
        // checks the permission and dials.
        if (list != null && list.size() > 0) {
            String orderNumber = list.get(position).getOrderNumber();
            Log.e("TAG", "list: " + list.size() + ", orderNumber: " + orderNumber);
            getOrderDetail(orderNumber);
        }
    }

    /**
     * Same headers as the list request. On error it shows the error dialog, and a non-"0" code
     * shows the server message as a toast; neither touches data.
     */
    private void getOrderDetail(String orderNumber) {
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("orderNumber", orderNumber);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "我的-订单详情json: " + jsonHead);
        OkHttpUtils
                .postString()
                .addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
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
                        Gson gson = new Gson();
                        OrderDetailBean detailBean = gson.fromJson(response, OrderDetailBean.class);

                        if (detailBean != null) {

                            if (!TextUtils.isEmpty(detailBean.getCode()) && detailBean.getCode().equals("0")) {

                                // Assigned before the message is sent, so the Handler's what 2 and
                                // callPhone see the new detail.
                                data = detailBean.getData();
                                handler.sendEmptyMessage(2);

                            } else {
                                ToastUtils.showMyToast(getActivity(), 1, detailBean.getMsg());
                            }
                        }

                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView so events stop reaching a destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onItemClick(View view, Object data, int position) {
        // The adapter passes its own row list as data. The store list opens either way, with
        // shopCode attached only when it is non-empty.
        List<AllOrderBean.DataBean> list = (List<AllOrderBean.DataBean>) data;
        String shopCode = list.get(position).getShopCode();

        Intent intent = new Intent(getActivity(), StoreListActivity.class);
        if (!TextUtils.isEmpty(shopCode)) {
            intent.putExtra("shopCode", shopCode);
        }

        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
    }


    /**
     * Running count and price sum for products whose type is not "0"; btnPay resets them on each
     * call.
     */
    private int mCount_status0 = 0;
    private double mPrice_status0 = 0;

    /**
     * Running count and price sum for products of type "0"; btnPay resets them on each call.
     */
    private int mtotalCount2 = 0;
    private double mtotalPrice2 = 0;

}
