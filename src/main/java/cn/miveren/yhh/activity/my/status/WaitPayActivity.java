/*
 * Shows the user's unpaid orders in a pull-to-refresh, load-more list and opens the follow-up
 * screens for each row. Refresh and load-more both go through loadData, which waits and then runs
 * getWaitPayData on the main thread. A successful reply reaches the handler, and the message code
 * picks between replacing the rows and appending them. The shared pageNo field selects the page:
 * refresh resets it to 1, load-more raises it first, and a failed load-more lowers it again. Row
 * buttons from the adapter start payment, cancellation or a merchant call; the call path first
 * fetches order details into data and then passes a permission check.
 */
package cn.miveren.yhh.activity.my.status;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import cn.miveren.yhh.base.AppManager;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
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
import cn.miveren.yhh.util.LoadingDialogUtils;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.util.VersionUpdateUtils;
import cn.miveren.yhh.view.CustomTextView;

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
 * 待付款订单
 */
public class WaitPayActivity extends BaseActivity implements AutoListView.OnRefreshListener,
        AutoListView.OnLoadListener, WaitPayAdapter.StatusInterface0,AdapterView.OnItemClickListener,
        onItemStoreListener{

    /**
     * List view that shows the rows; its refresh and load callbacks drive paging through onRefresh
     * and onLoad.
     */
    private AutoListView list_1;
    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;
    /**
     * Placeholder shown instead of the list when a refresh returns no rows.
     */
    private RelativeLayout rl_default;
    /**
     * Page sent as pageNumber. It starts at 1, is reset by onRefresh and the cancel event, and is
     * raised by onLoad.
     */
    private int pageNo = 1;
    /**
     * Rows backing the adapter. The adapter is built on this same list object, so the handler
     * changes it in place and then notifies the adapter instead of replacing the list.
     */
    private List<AllOrderBean.DataBean> list = new ArrayList<>();
    private WaitPayAdapter adapter;
    /**
     * A Handler made with no looper argument uses the looper of the thread that builds the
     * activity, so these messages run on the UI thread, where views may be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 2 is sent empty, so result is null there and is not read in that branch.
            List<AllOrderBean.DataBean> result = (List<AllOrderBean.DataBean>) msg.obj;
            switch (msg.what) {
                // what 0 is a refresh reply: all rows are replaced, and the list or the
                // placeholder is shown depending on whether any rows came back.
                case 0:
                    list_1.onRefreshComplete();
                    list.clear();
                    list.addAll(result);
                    if (list != null && list.size() > 0) {
                        list_1.setVisibility(View.VISIBLE);
                        rl_default.setVisibility(View.GONE);
                    } else {
                        list_1.setVisibility(View.GONE);
                        rl_default.setVisibility(View.VISIBLE);
                    }
                    // Tells the list how many rows this page held, such as 20 for a full page or 7
                    // for a short one.
                    list_1.setResultSize(result.size());
                    adapter.notifyDataSetChanged();
                    break;
                // what 1 is a load-more reply: rows are appended after the existing ones and the
                // placeholder is left as it is.
                case 1:
                    list_1.onLoadComplete();
                    list.addAll(result);
                    list_1.setResultSize(result.size());
                    adapter.notifyDataSetChanged();
                    break;
                // what 2 means order details are now stored in data; the call goes ahead only
                // through the permission check.
                case 2:
                    checkCallPhonePermission();
                    break;

            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wait_pay);
    }

    @Override
    public void initView() {
        // Registers this screen with AppManager; onDestroy removes it again.
        AppManager.getAppManager().addActivity(this);
        // EventBus refuses to register the same subscriber twice, so registration is guarded here
        // and undone with the same check in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.my_wait_pay));
        rl_default = (RelativeLayout) findViewById(R.id.rl_default);
        list_1 = (AutoListView) findViewById(R.id.list_1);
    }

    @Override
    public void initListener() {
        // Only the back button is wired here; row taps and row buttons get their listeners in
        // initData.
        layout_title_left.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The request starts before the adapter exists, but its reply comes at least 700 ms later
        // through the handler, by which time the adapter below has been set.
        loadData(0);
        adapter = new WaitPayAdapter(this, list);
        list_1.setAdapter(adapter);
        list_1.setOnRefreshListener(this);
        list_1.setOnLoadListener(this);
        list_1.setOnItemClickListener(this);
        // Pay, cancel and contact buttons reach this class through StatusInterface0, and store
        // taps reach it through onItemStoreListener.
        adapter.setStatus0(this);
        adapter.setOnItemClickListener(this);
    }

    /**
     * Waits 700 ms on a fresh thread, then runs the request on the main thread. The what value is
     * handed through unchanged to choose refresh or append.
     */
    private void loadData(final int what) {
        // The background thread only sleeps; the request itself is posted back to the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(700);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // getWaitPayData shows a dialog and touches views, so it has to run on the main
                // thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        getWaitPayData(what);
                    }
                });
            }
        }).start();
    }

    private void getWaitPayData(final int what) {
        // Every outcome of the callbacks below, including a null bean, dismisses this dialog.
        LoadingDialogUtils.showDialog(this);
        Map<String, Object> mapHead = new HashMap<String, Object>();
        // Asks for orders of status "0" in pages of 20; pageNumber is read when the request is
        // sent, so callers must set pageNo before calling loadData.
        mapHead.put("orderStatus", "0");
        mapHead.put("pageSize", "20");
        mapHead.put("pageNumber", "" + pageNo);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "待付款json: " + jsonHead);
        OkHttpUtils.postString()
                .addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.shop.example/v1/user/shop/indentStatus")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure only the matching list indicator is ended. A failed load-more
                        // also hands back the page it took, so pageNo 3 goes back to 2 and the
                        // next load-more asks for 3 again.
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
                        Log.e("TAG", "待付款：" + response);
                        // A null bean only closes the loading dialog.
                        AllOrderBean allOrderBean = new Gson().fromJson(response, AllOrderBean.class);
                        if (allOrderBean != null) {
                            // Only code "0" counts as success and posts the page to the handler.
                            // Any other code shows the server message, ends the list's loading and
                            // keeps its rows.
                            if (!TextUtils.isEmpty(allOrderBean.getCode()) && allOrderBean.getCode().equals("0")) {
                                LoadingDialogUtils.dissmisDialog();
                                List<AllOrderBean.DataBean> data = allOrderBean.getData();
                                // The handler chooses refresh or append from msg.what, which is
                                // the what value handed to loadData.
                                Message msg = handler.obtainMessage();
                                msg.what = what;
                                msg.obj = data;
                                handler.sendMessage(msg);

                            } else {
                                if (what == 0) {
                                    list_1.onRefreshComplete();
                                } else {
                                    list_1.onLoadComplete();
                                    pageNo--;
                                }
                                ToastUtils.showMyToast(WaitPayActivity.this, 1, allOrderBean.getMsg());
                                LoadingDialogUtils.dissmisDialog();
                            }
                        } else {
                            LoadingDialogUtils.dissmisDialog();
                        }
                    }
                });
    }

    /**
     * Fills the custom dialog layout with the error text and shows its left button, which closes
     * the dialog.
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
        switch (v.getId()) {
            case R.id.layout_title_left:
                // The back button closes this screen through BaseActivity.finishActivity.
                finishActivity(this);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A refresh goes back to page 1 and passes what 0, so the handler replaces the rows.
        pageNo = 1;
        loadData(0);
    }

    @Override
    public void onLoad() {
        // The page is raised before the request; onError and a non-zero code lower it back.
        pageNo++;
        loadData(1);
    }
    /**
     * Running totals for btnPay. The coupon pair sums products of type "0", and the status0 pair
     * sums all other products; each call resets both pairs so an earlier tap leaves nothing
     * behind.
     */
    private int mCount_status0 = 0;
    private double mPrice_status0 = 0;
    private int mtotalCount2 = 0;
    private double mtotalPrice2 = 0;
    private String productType;
    private String productTotalPrice;
    private String couponTotalPrice;

    @Override
    public void btnPay(View view, int position) {
        mCount_status0 = 0;
        mPrice_status0 = 0;
        mtotalPrice2 = 0;
        mtotalCount2 = 0;
        productType = null;
        couponTotalPrice = null;
        productTotalPrice = null;
        // position indexes list directly here, unlike the list-view tap, which subtracts one.
        if (list != null && list.size() > 0){
            AllOrderBean.DataBean dataBean = list.get(position);
            String orderNumber = dataBean.getOrderNumber();
            List<AllOrderBean.DataBean.ProductListBean> productList = dataBean.getProductList();
            for (int i = 0;i< productList.size();i++){
                productType = productList.get(i).getProductType();
                if (!TextUtils.isEmpty(productType) && productType.equals("0")){
                    String couponNUM = productList.get(i).getCouponNum();
                    String couponPrice = productList.get(i).getCurrentPrice();
                    mtotalCount2 += Integer.parseInt(couponNUM);
                    mtotalPrice2 += (Integer.parseInt(couponNUM) * Double.parseDouble(couponPrice));
                    // The total is cut to an int before AmountUtils.changeF2YI, so 350.6 is passed
                    // as 350.
                    couponTotalPrice = AmountUtils.changeF2YI(new Double(mtotalPrice2).intValue());
                }else {
                    String merchantNUM = productList.get(i).getMerchantNum();
                    String merchantPrice = productList.get(i).getMerchantPrice();
                    mCount_status0 += Integer.parseInt(merchantNUM);
                    mPrice_status0 += (Integer.parseInt(merchantNUM) * Double.parseDouble(merchantPrice));
                    productTotalPrice = AmountUtils.changeF2YI(new Double(mPrice_status0).intValue());
                }
            }
            // Chooses the payment path by productType as left by the loop, which is the type of
            // the last product in the order; an order mixing both types sends the combined total.
            if (couponTotalPrice != null && productTotalPrice != null) {
                // For a mixed order with a coupon total of 300 and a product total of 200, both
                // strings become changeF2YI(500).
                couponTotalPrice = AmountUtils.changeF2YI(new Double(mtotalPrice2 + mPrice_status0).intValue());
                productTotalPrice = couponTotalPrice;
            }
            if (!TextUtils.isEmpty(productType) && productType.equals("0")){
                payJuan(couponTotalPrice,orderNumber);
            }else {
                payProduct(productTotalPrice,orderNumber);
            }
        }
    }

    /**
     * Starts PayActivity with the order number and order_flag "3"; payPrice is added only when the
     * total string is non-empty.
     */
    private void payProduct(String productTotalPrice, String orderNumber) {
        Intent intent = new Intent(this, PayActivity.class);
        if (!TextUtils.isEmpty(productTotalPrice))
            intent.putExtra("payPrice", productTotalPrice);
        intent.putExtra("orderNumbers", orderNumber);
        intent.putExtra("order_flag", "3");
        startActivity(intent);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
    }

    /**
     * Builds the same intent as payProduct, here from the coupon total.
     */
    private void payJuan(String couponTotalPrice, String orderNumber) {
        Intent intent = new Intent(this, PayActivity.class);
        if (!TextUtils.isEmpty(couponTotalPrice))
            intent.putExtra("payPrice", couponTotalPrice);
        intent.putExtra("orderNumbers", orderNumber);
        intent.putExtra("order_flag", "3");
        startActivity(intent);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
    }


    @Override
    public void cancelOrder(View view, int position) {
        Intent intent = new Intent(this, CancelDialogActivity.class);
        // The row's uiId is passed as a string, and the cancel screen is opened from it.
        intent.putExtra("uiId",""+list.get(position).getUiId());
        startActivity(intent);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
    }
    //取消订单成功后收到标志，刷新待付款订单界面数据
    public void onEventMainThread(CancelOrderSuccess cancelOrderSuccess) {
        if (!TextUtils.isEmpty(cancelOrderSuccess.getCancelOrderFlag()) && cancelOrderSuccess.getCancelOrderFlag().equals("1")){
            pageNo = 1;
            loadData(0);
        }
    }

    @Override
    public void concatSell(View view, int position) {
        //  联系卖家
        String orderNumber = list.get(position).getOrderNumber();
        getOrderDetail(orderNumber);
    }
    /**
     * Details of the most recent order asked about; read by callPhone, including after a
     * permission answer.
     */
    private OrderDetailBean.DataBean data;
    /**
     * No loading dialog is shown for this request; a non-zero code only shows the server message
     * as a toast.
     */
    private void getOrderDetail(String orderNumber) {
        Map<String, Object> mapHead = new HashMap<String, Object>();
        mapHead.put("orderNumber",orderNumber);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "我的-订单详情json: " + jsonHead);
        OkHttpUtils.postString()
                .addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.shop.example/v1/user/shop/indentDetail")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showErrorDialog(e.getMessage());
                        LoadingDialogUtils.dissmisDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "我的-订单详情：" + response);
                        OrderDetailBean detailBean = new Gson().fromJson(response, OrderDetailBean.class);
                        if (detailBean != null) {
                            if (!TextUtils.isEmpty(detailBean.getCode()) && detailBean.getCode().equals("0")) {
                                data = detailBean.getData();
                                // The callback hands off to the handler with message 2 instead of
                                // running the permission check itself.
                                handler.sendEmptyMessage(2);
                            } else {
                                ToastUtils.showMyToast(WaitPayActivity.this, 1, detailBean.getMsg());
                            }
                        }
                    }
                });
    }

    //调起打电话权限
    public static final String[] PERMISSION = new String[]{
            Manifest.permission.CALL_PHONE,

    };
    private static int REQUEST_CODE_PERMISSION = 0x00099;
    /**
     * Dials at once when CALL_PHONE is granted; otherwise it asks for it, and the answer arrives
     * in onRequestPermissionsResult.
     */
    public void checkCallPhonePermission() {
        // Check if we have call phone permission
        boolean permission = CheckPermissionUtil.checkPermissions(this,PERMISSION);
        if (permission) {
            callPhone();
        }else {
            //没有CALL_PHONE权限时调用该方法会弹出对话框
            CheckPermissionUtil.requestPermission(this,PERMISSION,REQUEST_CODE_PERMISSION);
        }
    }
    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call. Nothing
     * happens if no details have been stored yet.
     */
    private void callPhone(){
        if (data != null){
            final String merchantPhone = data.getMerchantInfo().getMerchantPhone();
            Intent intent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+merchantPhone));
            startActivity(intent);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Check if the only required permission has been granted
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // If permission is granted, the call proceeds. If it is refused, the dialog offers the
            // settings page or closing it.
            if (CheckPermissionUtil.verifyPermissions(grantResults)) {
                callPhone();
            } else {
                showTipsDialog(this);
            }
        }
    }
    /**
     * Static and takes any Context, so it uses no state of this screen.
     */
    public static void showTipsDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("提示信息")
                .setMessage("当前应用缺少打电话权限，该功能暂时无法使用。如若需要，请单击【确定】按钮前往设置中心进行权限授权。")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closes only the dialog.
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startAppSettings(context);
                    }
                }).show();
    }

    /**
     * Opens the system details page for this app's package, where the permission can be granted by
     * hand.
     */
    private static void startAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (list != null && list.size() > 0){
            // List-view positions are one ahead of the row list, so a tap at position 1 opens
            // list.get(0).
            AllOrderBean.DataBean dataBean = list.get(position-1);
            dataBean.getOrderStatus();
            String orderNumber = dataBean.getOrderNumber();
            List<AllOrderBean.DataBean.ProductListBean> productList = dataBean.getProductList();
            if (productList != null && productList.size() > 0) {
                // The detail screen is chosen by the type of the first product only; an order
                // without products opens nothing.
                String productType = productList.get(0).getProductType();
                if (!TextUtils.isEmpty(productType) && productType.equals("0")){
                    Intent intent = new Intent(this, CashJuanDetailWaitPayActivity.class);
                    intent.putExtra("orderNumber",orderNumber);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);

                }else {
                    Intent intent = new Intent(this, MyOrderDetailActivity.class);
                    intent.putExtra("orderNumber",orderNumber);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                }
            }
        }
    }

    @Override
    public void onItemClick(View view, Object data, int position) {
        //  店铺
        List<AllOrderBean.DataBean> list = (List<AllOrderBean.DataBean>) data;
        // StoreListActivity gets shopCode only when the code is non-empty.
        String shopCode = list.get(position).getShopCode();
        Intent intent = new Intent(this, StoreListActivity.class);
        if (!TextUtils.isEmpty(shopCode))
            intent.putExtra("shopCode",shopCode);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes both registrations made in initView.
        AppManager.getAppManager().removeActivity(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
