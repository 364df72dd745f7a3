/*
 * Shows the order confirmation screen for one product passed in the launching Intent, lets the
 * user change the quantity, and submits the order. initView reads the Intent extras, fills the
 * product and price views through setData and setAmount_1, and starts getAddressList, whose result
 * reaches setAddress through the handler. The quantity buttons change iCouponNum and recompute the
 * shared total mtotalPrice. Settlement sends that total and the current connector, location and
 * mobile to the server in commitOrder2Server, then opens PayActivity with the returned order
 * numbers. EventBus events from the address screens either replace the shown receiver or trigger a
 * new address fetch, and onDestroy unregisters the bus and drops the handler.
 */
package cn.miveren.yhh.activity.classification;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.LoginActivity;
import cn.miveren.yhh.activity.home.PayActivity;
import cn.miveren.yhh.base.AppManager;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.CommitDetailOrder;
import cn.miveren.yhh.bean.CommitOrderSuccess;
import cn.miveren.yhh.bean.HomeSixList;
import cn.miveren.yhh.bean.ProductDetailBean;
import cn.miveren.yhh.bean.ShowAddreessBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.eventbus.EventAddressBean;
import cn.miveren.yhh.eventbus.EventModifyAddress;
import cn.miveren.yhh.fragment.PayDetailFragment;
import cn.miveren.yhh.util.AmountUtils;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.LoadingDialogUtils;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.StartActivityUtil;
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.util.UiUtils;
import cn.miveren.yhh.util.VersionUpdateUtils;
import cn.miveren.yhh.view.AmountView;
import cn.miveren.yhh.view.CustomEditText;
import cn.miveren.yhh.view.CustomTextView;

import com.bumptech.glide.Glide;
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
 * Function:商品详情确认订单Activity
 */

public class ConfirmOrderActivity extends BaseActivity {
    /**
     * goodsNum shows the quantity that commitOrder2Server sends as productNum, so it has to stay
     * in step with iCouponNum; the other two views are the minus and plus buttons handled in
     * onClick.
     */
    private TextView goodsNum, increaseGoodsNum, reduceGoodsNum;
    private TextView tv_text;
    private ImageView iv_shop;
    private String shopCode;
    private CustomEditText et_leave_message;

    private RelativeLayout rl_already_address, rl_address,rl_surplus_time,rl_wait_pay,rl_no_pay;
    private CustomTextView tv_receiver_name, tv_address, tv_phone;
    private String bankNum, bankCard, bankFlag, bankPosition;

    /**
     * connector, location and mobile hold the receiver currently shown. setAddress and the
     * EventModifyAddress handler overwrite them, and commitOrder2Server and the PayActivity launch
     * read them.
     */
    private String connector, location, postalcode, mobile, addAddress;

    private LinearLayout ll_youhui, ll_daijin,ll_bottom,ll_cancel;
    private CustomTextView tv_daijin_num;
    private CustomTextView tv_daijin_price;
    private CustomTextView tv_actual_price;
    private CustomTextView tv_total_shop, tv_shop_name, tv_commodity, tv_price, tv_count, tv_price_2, tv_amount;
    private ImageView iv_commodity;
    private ListView lv_list;

    private String merchantCode;
    private String productType;
    private String couponType;
    /**
     * mAmount is the starting quantity from the Intent, as a string. iCouponNum is the live
     * quantity parsed from it; it stays 0 when the extra is empty and is changed by the minus and
     * plus buttons.
     */
    private String mAmount;
    private int iCouponNum;

    private RelativeLayout layout_title_left,list_shopping_cart,countDown;
    private CustomTextView tv_title;
    private CustomTextView tv_settlement,hoursTv,minutesTv,secondsTv,daysTv;
    private AmountView mAmountView;
    private List<HomeSixList> orderList;
    private BankListFragment bankListFragment;
    private PayDetailFragment payDetailFragment;

    private String currentPrice;
    private String storeName;
    private int id;
    private Button btn_cancel_order, btn_pay;

    /**
     * addressData receives the list parsed by getAddressList's callback. The handler copies it
     * into addressList, which setAddress reorders and which onClick checks before it allows
     * settlement.
     */
    private List<ShowAddreessBean.DataBean> addressData;
    private List<ShowAddreessBean.DataBean> addressList = new ArrayList<>();

    /**
     * Only getAddressList sends message 1, and only after a successful response. This Handler is
     * created with the Activity, so the copy and setAddress run on the thread that owns the views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    addressList.clear();
                    addressList.addAll(addressData);
                    setAddress(addressList);
                    break;
            }
        }
    };
    /**
     * Holds the total for the current quantity, in the same unit as the product's currentPrice.
     * setAmount_1 and setAmount_2 recompute it; commitOrder2Server sends its whole part, and
     * PayActivity receives its formatted form.
     */
    private double mtotalPrice = 0;
    private ProductDetailBean.DataBean dataBean;

    /**
     * Shows the saved address block when the list has entries and the create address prompt when
     * it is empty. An entry with status 1 is moved to the end, and the receiver shown is whatever
     * sits last after the loop. Example: [A(0), B(1), C(0)] becomes [A, C, B] at i=1, so B fills
     * the fields. The list passed in is addressList itself, so the new order persists.
     */
    private void setAddress(List<ShowAddreessBean.DataBean> addressList) {
        if (addressList != null && addressList.size() > 0) {
            rl_already_address.setVisibility(View.VISIBLE);
            rl_address.setVisibility(View.GONE);
            for (int i = 0; i < addressList.size(); i++) {
                if (addressList.get(i).getStatus() == 1) {
                    ShowAddreessBean.DataBean dataBean = addressList.get(i);
                    //拿到后删除数组中的元素
                    addressList.remove(i);
                    //然后添加到长度中
                    addressList.add(addressList.size(), dataBean);
                }

                // These fields are reassigned on every pass, so after the loop they hold the
                // element that ends up last.
                connector = addressList.get(addressList.size() - 1).getConnector();
                location = addressList.get(addressList.size() - 1).getLocation() + addressList.get(addressList.size() - 1).getLocationDetail();
                mobile = addressList.get(addressList.size() - 1).getMobile();
                tv_receiver_name.setText("收货人：" + connector);
                tv_phone.setText(mobile);
                tv_address.setText("收货地址：" + location);
            }
        } else {
            rl_already_address.setVisibility(View.GONE);
            rl_address.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The address picked in MyAddressActivity is shown, and commitOrder2Server sends it and passes it
     * to PayActivity.
     */
    public void onEventMainThread(EventModifyAddress modifyAddress) {
        String receiveMan = modifyAddress.getReceiveMan();
        mobile = modifyAddress.getMobile();
        String address = modifyAddress.getAddress();
        connector = receiveMan;
        location = address;

        tv_receiver_name.setText("收货人：" + receiveMan);
        tv_phone.setText(mobile);
        tv_address.setText("收货地址：" + address);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_confirm_order);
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

        // dataBean must be present and must carry a coupon, because getId and getCoupon are called
        // on it without a null check.
        dataBean = (ProductDetailBean.DataBean) getIntent().getSerializableExtra("data");
        storeName = getIntent().getStringExtra("storeName");
        mAmount = getIntent().getStringExtra("mAmount");
        // An empty or missing extra leaves iCouponNum at 0, so the screen starts with x0 and a
        // zero total. A non-numeric value makes parseInt throw.
        if (!TextUtils.isEmpty(mAmount)) {
            iCouponNum = Integer.parseInt(mAmount);
        }

        Log.e("TAG", "mAmount11: " + mAmount);

        id = dataBean.getId();
        merchantCode = dataBean.getMerchantCode();
        productType = getIntent().getStringExtra("productType");
        shopCode = getIntent().getStringExtra("shopCode");

        couponType = dataBean.getCoupon().getCouponType();


        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.commit_order));
        Log.e("TAG", "couponType: " + couponType);

        et_leave_message = (CustomEditText) findViewById(R.id.et_leave_message);

        ll_youhui = (LinearLayout) findViewById(R.id.ll_youhui);
        ll_daijin = (LinearLayout) findViewById(R.id.ll_daijin);
        tv_daijin_num = (CustomTextView) findViewById(R.id.tv_daijin_num);
        tv_daijin_price = (CustomTextView) findViewById(R.id.tv_daijin_price);
        tv_actual_price = (CustomTextView) findViewById(R.id.tv_actual_price);

        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        rl_already_address = (RelativeLayout) findViewById(R.id.rl_already_address);
        tv_receiver_name = (CustomTextView) findViewById(R.id.tv_receiver_name);
        tv_address = (CustomTextView) findViewById(R.id.tv_address);
        tv_phone = (CustomTextView) findViewById(R.id.tv_phone);

        tv_shop_name = (CustomTextView) findViewById(R.id.tv_shop_name);

        iv_commodity = (ImageView) findViewById(R.id.iv_commodity);
        tv_commodity = (CustomTextView) findViewById(R.id.tv_commodity);
        tv_price = (CustomTextView) findViewById(R.id.tv_price);
        tv_count = (CustomTextView) findViewById(R.id.tv_count);

        tv_total_shop = (CustomTextView) findViewById(R.id.tv_total_shop);
        tv_price_2 = (CustomTextView) findViewById(R.id.tv_price_2);
        tv_amount = (CustomTextView) findViewById(R.id.tv_amount);
        tv_settlement = (CustomTextView) findViewById(R.id.tv_settlement);


        goodsNum = (TextView) findViewById(R.id.goods_Num);
        reduceGoodsNum = (TextView) findViewById(R.id.reduce_goodsNum);
        // The quantity buttons get their click listeners here, not in initListener.
        reduceGoodsNum.setOnClickListener(this);
        increaseGoodsNum = (TextView) findViewById(R.id.increase_goods_Num);
        increaseGoodsNum.setOnClickListener(this);

        iv_shop = (ImageView) findViewById(R.id.iv_shop);

        // This call needs every view above to be bound first, since setData writes into them.
        setData(iCouponNum);

        //请求成功访问成功获取地址
        getAddressList();

    }

    /**
     * Fills the store name, product image, title and unit price from dataBean, then passes the
     * quantity to setAmount_1 for the count labels and the total.
     */
    private void setData(int couponNum) {
        mtotalPrice = 0;

        tv_shop_name.setText(!TextUtils.isEmpty(storeName) ? storeName : "");

        String imageUrl = dataBean.getProductImg();
        // productImg is a comma-separated list. Each pass of the loop loads strImg[0], so the
        // first entry is the image that is shown.
        String[] strImg = imageUrl.split(",");
        if (strImg != null && strImg.length > 0) {

            for (int i = 0; i < strImg.length; i++) {
                String imgUrl = strImg[0];
                Glide.with(this).load("https://image.shop.example/" + imgUrl).placeholder(R.mipmap.default_product).into(iv_commodity);
            }
        }

        tv_commodity.setText(!TextUtils.isEmpty(dataBean.getTitle()) ? dataBean.getTitle() : "");
        if (!TextUtils.isEmpty(dataBean.getCurrentPrice())) {
            // currentPrice is parsed as an int before formatting, so it must be a whole-number
            // string. An empty price shows ￥0.
            tv_price.setText("￥" + AmountUtils.changeF2YI(Integer.parseInt(dataBean.getCurrentPrice())));
        } else {
            tv_price.setText("￥0");
        }

        //number
        setAmount_1(couponNum);

        if (!TextUtils.isEmpty(shopCode)) {
            // Shop code "100000" hides iv_shop; INVISIBLE keeps its space in the layout. An empty
            // shopCode leaves the layout's own visibility in place.
            if (shopCode.equals("100000")) {
                iv_shop.setVisibility(View.INVISIBLE);
            } else {
                iv_shop.setVisibility(View.VISIBLE);
            }


        }

    }

    /**
     * Does the same computation as setAmount_1, but takes the count as a string and does not touch
     * goodsNum. onClick sets goodsNum itself before calling this.
     */
    private void setAmount_2(String mAmount) {

        tv_count.setText("x" + mAmount);
        tv_total_shop.setText("共计" + mAmount + "件商品");
        currentPrice = dataBean.getCurrentPrice();
        // Double.parseDouble throws on a null or non-numeric currentPrice, so the product must
        // carry a numeric price.
        mtotalPrice  = Double.parseDouble(currentPrice);
        mtotalPrice *= Integer.parseInt(mAmount);

        tv_price_2.setText(AmountUtils.changeF2YI(new Double(mtotalPrice).intValue()));
        tv_amount.setText("合计：" + AmountUtils.changeF2YI(new Double(mtotalPrice).intValue()));

    }

    /**
     * Sets the count labels, goodsNum and the total. Example: currentPrice "1999" and couponNum 3
     * give mtotalPrice 5997.0, which is shown through AmountUtils.changeF2YI(5997).
     */
    private void setAmount_1(int couponNum) {
        tv_count.setText("x" + couponNum);
        goodsNum.setText("" + couponNum);
        tv_total_shop.setText("共计" + couponNum + "件商品");
        currentPrice = dataBean.getCurrentPrice();
        mtotalPrice  = Double.parseDouble(currentPrice);
        mtotalPrice *= couponNum;

        // intValue drops any fraction of the total before it is formatted.
        tv_price_2.setText(AmountUtils.changeF2YI(new Double(mtotalPrice).intValue()));
        tv_amount.setText("合计：" + AmountUtils.changeF2YI(new Double(mtotalPrice).intValue()));
    }


    /**
     * Posts a JSON body with an empty connector, sending the "ver" and "token" headers, to fetch
     * the user's saved addresses.
     */
    private void getAddressList() {
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("connector", "");

        String jsonHead = Json2String.buildRequestParams(mapHead);
        OkHttpUtils
                .postString()
                .addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.shop.example/v1/user/shop/showLocation")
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

                        Log.e("TAG", "地址列表：" + response);
                        Gson gson = new Gson();
                        final ShowAddreessBean showAddreessBean = gson.fromJson(response, ShowAddreessBean.class);
                        // Only code "0" updates the screen. Any other code is ignored without a
                        // message.
                        if (!TextUtils.isEmpty(showAddreessBean.getCode())) {
                            if (showAddreessBean.getCode().equals("0")) {
                                addressData = showAddreessBean.getData();
                                // handler is null after onDestroy, so a response that arrives
                                // after the screen closes skips the update.
                                if (handler != null) {
                                    handler.sendEmptyMessage(1);
                                }
                            }
                        }

                    }
                });
    }

    /**
     * Shows the given text in a dialog whose left button closes it. Both network requests use it
     * for errors.
     */
    private void showErrorDialog(final String response) {
        CommonDialog.showCustomConfirmDialog(ConfirmOrderActivity.this, false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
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
    public void initListener() {
        // Only these views are wired here; the quantity buttons are wired in initView.
        layout_title_left.setOnClickListener(this);

        rl_address.setOnClickListener(this);
        rl_already_address.setOnClickListener(this);

        tv_settlement.setOnClickListener(this);

    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_title_left:
                finishActivity(this);
                break;
            case R.id.tv_settlement:
                // Settlement needs a stored token and at least one address loaded from the server.
                // An address picked through EventModifyAddress does not pass this check on its
                // own, because it never adds to addressList.
                if (!TextUtils.isEmpty(PrefUtils.getToken())) {

                    if (addressList != null && addressList.size() > 0) {
                        String mLeaveMessage = et_leave_message.getText().toString().trim();
                        commitOrder2Server(mLeaveMessage);
                    } else {
                        showShortMsg("请先创建收货地址！");
                        Intent intent = new Intent(this, AddAddressActivity.class);
                        intent.putExtra("address_type", "1");
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                    }

                } else {
                    UiUtils.showToast("暂未登陆或登录失败，请重新登录");
                    StartActivityUtil.startActivityFromRight(ConfirmOrderActivity.this, LoginActivity.class);
                }
                break;
            case R.id.rl_address:
                if (!TextUtils.isEmpty(PrefUtils.getToken())) {
                    Intent intent = new Intent(this, AddAddressActivity.class);
                    intent.putExtra("address_type", "1");
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                } else {
                    UiUtils.showToast("暂未登陆或登录失败，请重新登录");
                    StartActivityUtil.startActivityFromRight(ConfirmOrderActivity.this, LoginActivity.class);
                }
                break;
            case R.id.rl_already_address:
                if (!TextUtils.isEmpty(PrefUtils.getToken())) {
                    Intent intent = new Intent(this, MyAddressActivity.class);
                    intent.putExtra("flagAddress", "2");
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                } else {
                    UiUtils.showToast("暂未登陆或登录失败，请重新登录");
                    StartActivityUtil.startActivityFromRight(ConfirmOrderActivity.this, LoginActivity.class);
                }
                break;
            case R.id.reduce_goodsNum://数量最少为1个
                // Keeps the quantity at 1 or more: at 1 the views are only redrawn.
                if (iCouponNum == 1) {
                    setAmount_1(iCouponNum);
                    return;
                }
                iCouponNum--;
                goodsNum.setText("" + iCouponNum);
                // goodsNum is set just above because setAmount_2 does not set it.
                setAmount_2(String.valueOf(iCouponNum));
                break;
            case R.id.increase_goods_Num:
                iCouponNum++;
                goodsNum.setText("" + iCouponNum);
                setAmount_2(String.valueOf(iCouponNum));
                break;
        }
    }

    private void commitOrder2Server(String mLeaveMessage) {
        LoadingDialogUtils.showDialog(this);

        Map<String, Object> mapHead = new HashMap<>();

        // Builds one merchant entry holding one product. The product quantity is read back from
        // goodsNum's text.
        CommitDetailOrder.DataBean.ProductListBean productListBean = new CommitDetailOrder.DataBean.ProductListBean();
        productListBean.setId("" +id);
        productListBean.setProductNum(goodsNum.getText().toString());
        productListBean.setProductType(productType);

        List<CommitDetailOrder.DataBean.ProductListBean> productList = new ArrayList<>();
        productList.add(productListBean);

        // This local dataBean is the order payload, and it hides the product field of the same
        // name inside this method.
        CommitDetailOrder.DataBean dataBean = new CommitDetailOrder.DataBean();
        dataBean.setMerchantCode(merchantCode);
        dataBean.setMessage(mLeaveMessage);

        dataBean.setShopCode(shopCode);

        // Drops the fraction from the double, so the 5997.0 from the setAmount_1
        // example is sent as "5997".
        String newD = String.valueOf((long) mtotalPrice);

        dataBean.setTotalPrices(newD);
        dataBean.setProductList(productList);


        List<CommitDetailOrder.DataBean> list = new ArrayList<>();
        list.add(dataBean);

        // The receiver fields come from setAddress or from the latest EventModifyAddress,
        // whichever ran last.
        mapHead.put("connector", connector);
        mapHead.put("location", location);
        mapHead.put("mobile", mobile);
        mapHead.put("merchantList", list);

        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "提交商品jsonHead：" + jsonHead);
        OkHttpUtils
                .postString()
                .addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.shop.example/v1/user/shop/addIndent")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    // Every path through this callback closes the loading dialog opened at the
                    // start of the method.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showErrorDialog(e.getMessage());
                        LoadingDialogUtils.dissmisDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "提交商品订单：" + response);
                        Gson gson = new Gson();
                        final CommitOrderSuccess orderSuccess = gson.fromJson(response, CommitOrderSuccess.class);
                        if (orderSuccess != null) {
                            if (!TextUtils.isEmpty(orderSuccess.getCode()) && orderSuccess.getCode().equals("0")) {
                                LoadingDialogUtils.dissmisDialog();

                                String orderNumbers = orderSuccess.getData().getOrderNumbers();
                                // When orderNumbers is empty, the loading dialog is already closed
                                // and the user stays on this screen.
                                if (!TextUtils.isEmpty(orderNumbers)) {

                                    // The PayActivity amount is formatted from the same
                                    // mtotalPrice whose whole part was just sent as totalPrices.
                                    String payPriceYuan = AmountUtils.changeF2YI(new Double(mtotalPrice).intValue());

                                    Intent intent = new Intent(ConfirmOrderActivity.this, PayActivity.class);
                                    if (!TextUtils.isEmpty(payPriceYuan)) {
                                        intent.putExtra("payPrice", payPriceYuan);
                                    }

                                    intent.putExtra("order_flag", "1");
                                    intent.putExtra("orderNumbers", orderNumbers);
                                    intent.putExtra("connector", connector);
                                    intent.putExtra("mobile", mobile);
                                    intent.putExtra("location", location);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                                }

                            } else {
                                ToastUtils.showMyToast(ConfirmOrderActivity.this, 1, orderSuccess.getMsg());
                                LoadingDialogUtils.dissmisDialog();
                            }
                        } else {
                            LoadingDialogUtils.dissmisDialog();
                        }
                    }
                });
    }


    /**
     * The address screens post this event. Flag "1" fetches the list again, which refreshes
     * addressList and the shown receiver through the handler.
     */
    public void onEventMainThread(EventAddressBean voucherSuccess) {
        if (!TextUtils.isEmpty(voucherSuccess.getAddressFlag())) {

            if (voucherSuccess.getAddressFlag().equals("1")) {
                //请求成功访问成功获取地址
                getAddressList();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Clearing pending messages and nulling handler keeps a queued or late address result from
        // touching the views of a destroyed activity.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        AppManager.getAppManager().removeActivity(this);
    }
}
