/*
 * Shows the checkout page for cart items. The stores and goods passed in by intent are listed with
 * their total, and the user's saved addresses are fetched to fill the delivery block. A settlement
 * tap posts a request with one entry per store, then opens payment. The address list comes back in
 * a network callback, is stored in addressData and handed to the main-thread handler, which copies
 * it into addressList and shows one entry; address picks arrive as EventBus events that overwrite
 * connector, location and mobile, and additions trigger a new fetch. initView must run before
 * initData and initListener, since both use views it looks up, and onDestroy unregisters from
 * EventBus and clears the handler so late callbacks are dropped.
 */
package cn.miveren.yhh.activity.shopcart;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.LoginActivity;
import cn.miveren.yhh.activity.classification.AddAddressActivity;
import cn.miveren.yhh.activity.classification.MyAddressActivity;
import cn.miveren.yhh.activity.home.PayActivity;
import cn.miveren.yhh.adapter.ParentShopCartAdapter;
import cn.miveren.yhh.base.AppManager;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.CommitDetailOrder;
import cn.miveren.yhh.bean.CommitOrderSuccess;
import cn.miveren.yhh.bean.EventShopCartState;
import cn.miveren.yhh.bean.MiddleBean;
import cn.miveren.yhh.bean.ShowAddreessBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.eventbus.EventAddressBean;
import cn.miveren.yhh.eventbus.EventModifyAddress;
import cn.miveren.yhh.eventbus.RefreshShopcartBean;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.LoadingDialogUtils;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.StartActivityUtil;
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.util.UiUtils;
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
 * 类功能描述:确认购物车支付页
 */
public class GoPayCartActivity extends BaseActivity implements ParentShopCartAdapter.DistributeInterface {

    private RelativeLayout layout_title_left, rl_address, rl_already_address;
    private CustomTextView tv_title, tv_address, tv_receiver_name, tv_phone, tv_amount;
    private CustomTextView tv_settlement;
    private ListView list_cart;
    private String totalPrice;
    /**
     * Stores chosen for checkout, read from the intent in initData. commitOrder2Server walks this
     * list by index, and that index must match the keys in messageMap.
     */
    private List<MiddleBean.StoreInfo> listConfirm;
    /**
     * Raw data from the latest successful showLocation response. It is written in the network
     * callback and read only by the handler, which copies it into addressList.
     */
    private List<ShowAddreessBean.DataBean> addressData;
    /**
     * Address list shown on the page and checked before settlement: an empty list sends the user
     * to add an address instead of submitting. setAddress reorders it in place.
     */
    private List<ShowAddreessBean.DataBean> addressList = new ArrayList<>();
    private RelativeLayout rl_wait_pay, rl_surplus_time, countDown, list_shopping_cart, rl_no_pay;
    private CustomTextView daysTv, hoursTv, minutesTv, secondsTv, tv_text;

    /**
     * Receiver fields sent with the order. They come from the last entry of the fetched list or
     * from an EventModifyAddress, whichever came last, and are null until either happens.
     */
    private String mobile, location, connector;
    private List<CommitDetailOrder.DataBean.ProductListBean> productList;
    /**
     * Per-store order entries built by commitOrder2Server; its size is also sent to the payment
     * page as storeNum.
     */
    private List<CommitDetailOrder.DataBean> list;
    private String payPrice;
    private String addAddress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_pay_cart);
    }

    @Override
    public void initData() {
        totalPrice = getIntent().getStringExtra("totalPrice");
        // String.valueOf on a null extra gives the text "null", not null, so a missing extra still
        // leaves payPrice non-empty.
        payPrice = String.valueOf(totalPrice);
        listConfirm = (List<MiddleBean.StoreInfo>) getIntent().getSerializableExtra("listConfirm");

        Log.e("TAG", "listConfirm:" + new Gson().toJson(listConfirm) + ", aa: " + payPrice);

        // The adapter reports delivery-style taps back through onDistribute, so this activity
        // registers itself as that listener.
        ParentShopCartAdapter shopCartAdapter = new ParentShopCartAdapter(this, listConfirm);
        list_cart.setAdapter(shopCartAdapter);
        shopCartAdapter.setOnDistribute(this);
        tv_amount.setText("合计：" + totalPrice);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Dropping queued messages and nulling the field stops a pending address message from
        // reaching views after destroy, and it makes getAddressList skip sending.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onDistribute(View view, int position) {
        // The delivery style row of the store at this position was tapped: the styles open.
        Log.e("TAG", "配送方式：" + position);
        startActivity(new Intent(this, DistributionStyleActivity.class));
    }

    /**
     * Carries the fetched addresses from the network callback to setAddress. Only message 1 is
     * handled; other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://获取地址列表
                    // Clearing first means a refetch replaces the list rather than appending to
                    // it; addressData is assigned just before message 1 is sent.
                    addressList.clear();
                    addressList.addAll(addressData);
                    setAddress(addressList);
                    break;
            }
        }
    };

    /**
     * 地址列表
     *
     * @param list
     */
    private void setAddress(List<ShowAddreessBean.DataBean> list) {
        // A null or empty list shows the add-address block instead, and the receiver fields are
        // left as they were.
        if (list != null && list.size() > 0) {
            rl_already_address.setVisibility(View.VISIBLE);
            rl_address.setVisibility(View.GONE);
            // Each entry with status 1 is moved to the end, so the last entry becomes the one
            // shown. Example: A, B, C with statuses 0, 1, 0. At i = 1, B is removed and appended,
            // giving A, C, B. At i = 2, B is met again and moved to the same place, so the loop
            // ends with B last.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getStatus() == 1) {
                    ShowAddreessBean.DataBean dataBean = list.get(i);
                    list.remove(i);
                    list.add(list.size(), dataBean);
                }
            }
            Log.e("TAG", "组装后集合：" + new Gson().toJson(list));
            // The list is modified in place, so addressList itself now ends with the chosen entry.
            // location joins location and locationDetail with no separator.
            connector = list.get(list.size() - 1).getConnector();
            location = list.get(list.size() - 1).getLocation() + list.get(list.size() - 1).getLocationDetail();
            mobile = list.get(list.size() - 1).getMobile();

            tv_receiver_name.setText("收货人：" + connector);
            tv_phone.setText(mobile);
            tv_address.setText("收货地址：" + location);
        } else {
            rl_already_address.setVisibility(View.GONE);
            rl_address.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();


    }


    @Override
    public void initView() {
        AppManager.getAppManager().addActivity(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The fetch starts before the views are looked up. Its result reaches the views only
        // through the handler, after this method has returned.
        getAddressList();
        layout_title_left = findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.cart_confirm_order));
        list_cart = findViewById(R.id.listView);

        rl_address = findViewById(R.id.rl_address);
        rl_already_address = findViewById(R.id.rl_already_address);
        tv_receiver_name = findViewById(R.id.tv_receiver_name);
        tv_address = findViewById(R.id.tv_address);
        tv_phone = findViewById(R.id.tv_phone);
        tv_amount = findViewById(R.id.tv_amount);
        tv_settlement = findViewById(R.id.tv_settlement);

    }

    @Override
    public void initListener() {
        // All four views are routed to this activity's onClick, which tells them apart by id.
        layout_title_left.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        rl_already_address.setOnClickListener(this);
        tv_settlement.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_title_left://返回
                // Leaving posts cart state "2" to EventBus; the hardware back key in onKeyDown
                // posts the same state before finishing.
                EventShopCartState eventShopCartState = new EventShopCartState();
                eventShopCartState.setCartState("2");
                EventBus.getDefault().post(eventShopCartState);//发送事件
                finishActivity(this);
                break;
            case R.id.tv_settlement://结算去支付
                // Login is tested with PrefUtils.getToken(), while the requests send the "myToken"
                // preference as their token header.
                if (!TextUtils.isEmpty(PrefUtils.getToken())) {
                    // Only addresses loaded into addressList count here. An address passed in by
                    // EventModifyAddress alone does not allow settlement.
                    if (addressList != null && addressList.size() > 0) {
                        commitOrder2Server();//结算
                    } else {
                        showShortMsg("请先创建收货地址！");
                        Intent intent = new Intent(this, AddAddressActivity.class);
                        // Settlement without an address opens the add form with address_type "1";
                        // the add block at rl_address passes "4" instead.
                        intent.putExtra("address_type", "1");
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                    }

                } else {
                    UiUtils.showToast("暂未登陆或登录失败，请重新登录");
                    StartActivityUtil.startActivityFromRight(this, LoginActivity.class);
                }
                break;
            case R.id.rl_address://新增地址
                if (!TextUtils.isEmpty(PrefUtils.getToken())) {
                    Intent intent = new Intent(this, AddAddressActivity.class);
                    intent.putExtra("address_type", "4");
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                } else {
                    UiUtils.showToast("暂未登陆或登录失败，请重新登录");
                    StartActivityUtil.startActivityFromRight(this, LoginActivity.class);
                }
                break;
            case R.id.rl_already_address://修改地址(我的地址)
                if (!TextUtils.isEmpty(PrefUtils.getToken())) {
                    Intent intent = new Intent(this, MyAddressActivity.class);
                    intent.putExtra("flagAddress", "2");
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                } else {
                    UiUtils.showToast("暂未登陆或登录失败，请重新登录");
                    StartActivityUtil.startActivityFromRight(this, LoginActivity.class);
                }
                break;
        }
    }

    private Map<String, String> messageMap = new HashMap<>();

    // 保存编辑框中的数据
    public void saveEditData(int key, String data) {
        // Keys are store positions as decimal strings, the same keys commitOrder2Server reads with
        // its store index. A repeated key keeps only the latest text, and a store with no entry
        // gets a null message.
        messageMap.put(key + "", data);
    }

    /**
     * Running total of the store being built. It is reset at each store so that totals don't carry
     * over between stores.
     */
    double mtempTotalPrice = 0;

    private String message;

    /**
     * 提交订单
     */
    private void commitOrder2Server() {
        // list and productList are rebuilt on every tap, so a second submission sends a fresh body
        // rather than appending to the first.
        list = new ArrayList<>();
        for (int i = 0; i < listConfirm.size(); i++) {
            CommitDetailOrder.DataBean dataBean = new CommitDetailOrder.DataBean();
            String merchantCode = listConfirm.get(i).getMerchantCode();
            String shopCode = listConfirm.get(i).getShopCode();
            Log.e("TAG", "merchantCode: " + merchantCode + ", message:" + message);
            List<MiddleBean.StoreInfo.GoodsInfo> goodses = listConfirm.get(i).getGoodses();
            productList = new ArrayList<>();
            mtempTotalPrice = 0;
            for (int j = 0; j < goodses.size(); j++) {
                CommitDetailOrder.DataBean.ProductListBean productListBean = new CommitDetailOrder.DataBean.ProductListBean();
                String id = goodses.get(j).getId();
                String count = (goodses.get(j).getCount() + "");
                String productType = goodses.get(j).getProductType();

                double price = goodses.get(j).getPrice();

                // Example: count 3 at price 2000.0 adds 6000.0, and a second line of 1 at 100.0
                // brings the store to 6100.0.
                mtempTotalPrice = mtempTotalPrice + Integer.parseInt(count) * price;

                productListBean.setId(id);
                productListBean.setProductNum(count);
                productListBean.setProductType(productType);
                productList.add(productListBean);
            }

            dataBean.setProductList(productList);
            dataBean.setMerchantCode(merchantCode);
            dataBean.setShopCode(shopCode);
            Log.e("TAG", "取出的留言：" + messageMap.get(i + ""));
            dataBean.setMessage(messageMap.get(i + ""));
            // The store total, in fen, is sent as whole digits: 6100.0 is sent as "6100", and
            // 1.0E7 as "10000000". payPrice is not derived from these per-store sums.
            String newD = String.valueOf((long) mtempTotalPrice);//整数，把小数点后面的全部舍弃
            dataBean.setTotalPrices(newD);

            list.add(dataBean);

        }

        // The body holds the three receiver fields and merchantList, with one entry per store in
        // listConfirm order.
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("connector", connector);//收货人
        mapHead.put("location", location);//收货地址
        mapHead.put("mobile", mobile);//联系电话
        mapHead.put("merchantList", list);//商品列表

        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "提交购物车商品jsonHead：" + jsonHead);
        // The token header is read from stored preferences at call time, and ver is the app
        // version code.
        OkHttpUtils.postString().addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://shop-api.example/v1/user/shop/addIndent")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the error dialog is shown and any loading dialog is
                        // dismissed. The payment page is not opened and no refresh event is
                        // posted.
                        showErrorDialog(e.getMessage());
                        LoadingDialogUtils.dissmisDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "提交商品订单：" + response);
                        // Gson yields null for an empty body; in that case nothing is shown or
                        // started.
                        CommitOrderSuccess orderSuccess = new Gson().fromJson(response, CommitOrderSuccess.class);
                        if (orderSuccess != null) {
                            // Code "0" leads to payment. Any other code shows the server's msg,
                            // and the user stays on this page.
                            if (!TextUtils.isEmpty(orderSuccess.getCode()) && orderSuccess.getCode().equals("0")) {
                                Intent intentPay = new Intent(GoPayCartActivity.this, PayActivity.class);
                                // payPrice is added only when non-empty; orderNumbers from the
                                // response is passed on unchanged.
                                if (!TextUtils.isEmpty(payPrice)) {
                                    intentPay.putExtra("payPrice", payPrice);//所有订单待支付的金额
                                }
                                intentPay.putExtra("order_flag", "2");//附带标记
                                intentPay.putExtra("storeNum", list.size() + "");
                                intentPay.putExtra("orderNumbers", orderSuccess.getData().getOrderNumbers());//订单集合
                                startActivity(intentPay);
                                overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);

                                // After the payment page starts, the cart is told to refresh with
                                // flag "1". This page itself is not finished here.
                                RefreshShopcartBean refreshShopcartBean = new RefreshShopcartBean();
                                refreshShopcartBean.setRefreshShopcartFlag("1");//刷新购物车页面
                                EventBus.getDefault().post(refreshShopcartBean);
                            } else {
                                ToastUtils.showMyToast(GoPayCartActivity.this, 1, orderSuccess.getMsg());
                            }
                        }
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the page after posting the same cart state as the title back button; super
        // is not called for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventShopCartState eventShopCartState = new EventShopCartState();
            eventShopCartState.setCartState("2");
            EventBus.getDefault().post(eventShopCartState);//发送事件
            finishActivity(this);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取地址列表
     */
    private void getAddressList() {
        // The body carries only an empty connector; whatever list the server returns is what this
        // page shows.
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("connector", "");
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "地址列表: " + jsonHead);
        OkHttpUtils.postString().addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://shop-api.example/v1/user/shop/showLocation")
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
                        Log.e("TAG", "地址列表：" + response);
                        ShowAddreessBean showAddreessBean = new Gson().fromJson(response, ShowAddreessBean.class);
                        // A code other than "0" leaves addressList and the page unchanged.
                        if (!TextUtils.isEmpty(showAddreessBean.getCode()) && showAddreessBean.getCode().equals("0")) {
                            addressData = showAddreessBean.getData();
                            // 页面销毁后 handler 已置空
                            if (handler != null) {
                                handler.sendEmptyMessage(1);
                            }
                        }
                    }
                });
    }

    /**
     * 显示错误提示框
     *
     * @param result
     */
    private void showErrorDialog(final String result) {
        // The dialog shows the given text and makes the left button visible; tapping that button
        // cancels the dialog.
        CommonDialog.showCustomConfirmDialog(this, false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                TextView message = (TextView) view.findViewById(R.id.dialog_common_message);
                TextView left = (TextView) view.findViewById(R.id.dialog_common_left);
                left.setVisibility(View.VISIBLE);
                message.setText(result);
                left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonDialog.cancelConfirmDialog();
                    }
                });
            }
        });
    }

    public void onEventMainThread(EventAddressBean eventBean2) {
        // A successful add (flag "1") refetches the list. Through setAddress, that fetch again
        // takes the receiver fields from the list's last entry, which replaces any earlier pick.
        if (!TextUtils.isEmpty(eventBean2.getAddressFlag()) && eventBean2.getAddressFlag().equals("1")) {//添加地址成功刷新地址
            getAddressList();
        }
    }

    public void onEventMainThread(EventModifyAddress eventModifyAddress) {
        // The picked address is shown and is the one the order is sent to. The postal code is read
        // but not used.
        String receiveMan = eventModifyAddress.getReceiveMan();
        mobile = eventModifyAddress.getMobile();
        String address = eventModifyAddress.getAddress();
        // connector and location are overwritten directly, while addressList is left unchanged. A
        // later reload through EventAddressBean replaces this choice with the list's last entry.
        connector = receiveMan;
        location = address;
        eventModifyAddress.getPostalcode();

        tv_receiver_name.setText("收货人：" + receiveMan);
        tv_phone.setText(mobile);
        tv_address.setText("收货地址：" + address);
    }

}
