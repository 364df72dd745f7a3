/*
 * Shows the detail of one voucher order, named by the "orderNumber" intent extra. initView binds
 * the views, registers with EventBus and posts the order number to the detail endpoint. A reply
 * with code "0" is stored in data and handed through handler message 1 to setData2, which fills
 * the shop, order and voucher views and keeps the price and coupon count. The refund button passes
 * those values to ApplyRefundActivity. The phone icon opens the dialer once CALL_PHONE is granted,
 * and a CashJuanTkDetail event with flag "1" swaps the refund row for the refund-progress row.
 * onDestroy drops the handler and unregisters from EventBus.
 */
package cn.miveren.yhh.activity.my;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.OrderDetailBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.eventbus.CashJuanTkDetail;
import cn.miveren.yhh.util.AmountUtils;
import cn.miveren.yhh.util.CheckPermissionUtil;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.TimeUtil;
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.util.VersionUpdateUtils;
import cn.miveren.yhh.view.CustomTextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 代金券详情页面
 */
public class CashJuanDetailActivity extends BaseActivity {
    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;
    private Button btn_tuikuan;
    private String orderNumber;
    private ImageView iv_commodity;//图片
    private CustomTextView tv_commodity;//商品名称
    private CustomTextView tv_validity;//有效日期
    private CustomTextView tv_juan_price;//代金券面额
    private CustomTextView tv_daijin_detail;//代金券张数
    private CustomTextView tv_cash_price;
    private CustomTextView tv_jizhi_time;
    private CustomTextView tv_shop_name;
    private CustomTextView tv_store_address;
    private ImageView iv_phone;
    private CustomTextView tv_rule;
    private CustomTextView tv_order_num;
    private CustomTextView tv_translation_style;
    private CustomTextView tv_transaction_num;
    private CustomTextView tv_create_time;
    private CustomTextView tv_pay_time;
    private CustomTextView tv_count;
    private CustomTextView tv_total_price;
    private CustomTextView tv_actual_price;
    private RelativeLayout rl_tuikuan;
    private RelativeLayout rl_tuikuan_process;
    private Button btn_tuikuan_detail;


    /**
     * These three fields stay null until a successful detail reply reaches setData2 or onResponse;
     * the refund button forwards whatever they hold at the time of the click.
     */
    private String currentPrice;
    private OrderDetailBean.DataBean data;
    private String couponNum;
    private String merchantPhone;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_juan_footer);
    }

    @Override
    public void initView() {
        // EventBus refuses to register the same subscriber twice, so the check comes first;
        // onDestroy undoes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        getIntent().getIntExtra("position", 0);
        orderNumber = getIntent().getStringExtra("orderNumber");
        List<Integer> list = (List<Integer>) getIntent().getSerializableExtra("list");
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.my_order_detail));
        iv_commodity = (ImageView) findViewById(R.id.iv_commodity);
        tv_commodity = (CustomTextView) findViewById(R.id.tv_commodity);
        tv_validity = (CustomTextView) findViewById(R.id.tv_validity);
        tv_juan_price = (CustomTextView) findViewById(R.id.tv_juan_price);
        tv_daijin_detail = (CustomTextView) findViewById(R.id.tv_daijin_detail);
        tv_cash_price = (CustomTextView) findViewById(R.id.tv_cash_price);
        tv_jizhi_time = (CustomTextView) findViewById(R.id.tv_jizhi_time);
        btn_tuikuan = (Button) findViewById(R.id.btn_tuikuan);
        tv_shop_name = (CustomTextView) findViewById(R.id.tv_shop_name);
        tv_store_address = (CustomTextView) findViewById(R.id.tv_store_address);
        iv_phone = (ImageView) findViewById(R.id.iv_phone);
        tv_rule = (CustomTextView) findViewById(R.id.tv_rule);
        tv_order_num = (CustomTextView) findViewById(R.id.tv_order_num);
        tv_translation_style = (CustomTextView) findViewById(R.id.tv_translation_style);
        tv_transaction_num = (CustomTextView) findViewById(R.id.tv_transaction_num);
        tv_create_time = (CustomTextView) findViewById(R.id.tv_create_time);
        tv_pay_time = (CustomTextView) findViewById(R.id.tv_pay_time);
        tv_count = (CustomTextView) findViewById(R.id.tv_count);
        tv_total_price = (CustomTextView) findViewById(R.id.tv_total_price);
        tv_actual_price = (CustomTextView) findViewById(R.id.tv_actual_price);
        rl_tuikuan = (RelativeLayout) findViewById(R.id.rl_tuikuan);
        rl_tuikuan_process = (RelativeLayout) findViewById(R.id.rl_tuikuan_process);
        btn_tuikuan_detail = (Button) findViewById(R.id.btn_tuikuan_detail);

        // The request is sent only after every view field is bound, because its reply writes
        // straight into these views.
        getCashJuanData(orderNumber);
    }

    private void getCashJuanData(String orderNumber) {
        // The body is a JSON object built from this map by Json2String.buildRequestParams and
        // holds only the order number.
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("orderNumber", orderNumber);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "代金券详情json：" + jsonHead);
        // The "ver" header carries the app version code, and "token" carries the value saved under
        // "myToken", or an empty string when none is stored.
        OkHttpUtils
                .postString()
                .addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.coupon.example/v1/user/shop/indentDetail")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network and transport failures show their exception message in the
                        // confirm dialog, not a toast.
                        showErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "代金券详情：" + response);
                        // Gson returns null for an empty body, and in that case nothing is shown
                        // at all.
                        OrderDetailBean orderDetailBean = new Gson().fromJson(response, OrderDetailBean.class);
                        if (orderDetailBean != null) {
                            // Only code "0" counts as success; any other code, including a missing
                            // one, shows the server's msg as a toast and leaves the views empty.
                            if (!TextUtils.isEmpty(orderDetailBean.getCode()) && orderDetailBean.getCode().equals("0")) {
                                data = orderDetailBean.getData();
                                // onDestroy sets handler to null, so a reply that arrives after
                                // the screen has closed stops here instead of posting message 1.
                                if (handler != null) {
                                    handler.sendEmptyMessage(1);
                                }
                            } else {
                                ToastUtils.showMyToast(CashJuanDetailActivity.this, 1, orderDetailBean.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the activity, and setData2 touches views there; message 1 is the only case handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    setData2(data);
                    break;
            }
        }
    };

    /**
     * Expects the merchant info and the indent list to be non-null whenever data itself is
     * present; a null data leaves every view unchanged.
     */
    private void setData2(OrderDetailBean.DataBean data) {
        if (data != null) {
            String businessName = data.getMerchantInfo().getBusinessName();
            tv_shop_name.setText(businessName);
            String merchantAddress = data.getMerchantInfo().getMerchantAddress();
            merchantPhone = data.getMerchantInfo().getMerchantPhone();
            String orderNumber = data.getOrderNumber();
            long orderTime = data.getOrderTime();//下单时间
            tv_store_address.setText(TextUtils.isEmpty(merchantAddress) ? "" : merchantAddress);
            tv_order_num.setText(TextUtils.isEmpty(orderNumber) ? "" : orderNumber);
            // A zero order time blanks the creation line instead of formatting the epoch.
            if (orderTime == 0) {
                tv_create_time.setText("");
            } else {
                tv_create_time.setText("创建时间：" + TimeUtil.getTime(orderTime));
            }
            // Every value shown below is read from the first entry of the indent list.
            List<OrderDetailBean.DataBean.IndentListBean> indentList = data.getIndentList();
            for (int i = 0; i < indentList.size(); i++) {
                String productImg = indentList.get(0).getProductImg();
                String merchantTitle = indentList.get(0).getMerchantTitle();
                String couponName = indentList.get(0).getCouponName();
                currentPrice = indentList.get(0).getCurrentPrice();
                couponNum = indentList.get(0).getCouponNum();
                indentList.get(0).getMerchantPrice();
                long endDate = indentList.get(0).getEndDate();
                String useRule = indentList.get(0).getUseRule();
                // productImg is a comma-separated list; the first path is appended to the image
                // host, and default_product is shown while it loads.
                String[] strImg = productImg.split(",");
                if (strImg != null && strImg.length > 0) {
                    for (int j = 0; j < strImg.length; j++) {
                        String imgUrl = strImg[0];
                        Glide.with(this).load("https://img.coupon.example/" + imgUrl).placeholder(R.mipmap.default_product).into(iv_commodity);
                    }
                }
                tv_commodity.setText(merchantTitle + couponName);
                // The price string is parsed as a decimal int and passed to
                // AmountUtils.changeF2YI, with "￥" prefixed; an empty price shows "￥0". The same
                // text fills the cash, total and actual price views.
                tv_juan_price.setText(!TextUtils.isEmpty(currentPrice) ? "￥" + AmountUtils.changeF2YI(Integer.parseInt(currentPrice)) + "" : "￥0");
                // For example, couponNum "3" shows "代金券（3张)", while an empty count shows "代金券0张".
                tv_daijin_detail.setText(!TextUtils.isEmpty(couponNum) ? "代金券（" + couponNum + "张)" : "代金券0张");
                tv_cash_price.setText(!TextUtils.isEmpty(currentPrice) ? "￥" + AmountUtils.changeF2YI(Integer.parseInt(currentPrice)) + "" : "￥0");
                // A zero end date shows "截止日期：暂无" in place of a formatted date.
                if (endDate == 0) {
                    tv_jizhi_time.setText("截止日期：暂无");
                } else {
                    tv_jizhi_time.setText("截止日期：" + TimeUtil.getTime(endDate));

                }
                tv_rule.setText(TextUtils.isEmpty(useRule) ? "" : useRule);
                tv_count.setText(couponNum);
                tv_total_price.setText(!TextUtils.isEmpty(currentPrice) ? "￥" + AmountUtils.changeF2YI(Integer.parseInt(currentPrice)) + "" : "￥0");
                tv_actual_price.setText(!TextUtils.isEmpty(currentPrice) ? "￥" + AmountUtils.changeF2YI(Integer.parseInt(currentPrice)) + "" : "￥0");
            }
        }
    }

    private void showErrorDialog(String response) {
        CommonDialog.showCustomConfirmDialog(this, false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                TextView message = (TextView) view.findViewById(R.id.dialog_common_message);
                TextView left = (TextView) view.findViewById(R.id.dialog_common_left);
                // The left button is made visible, and its only action is to close the dialog.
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
        layout_title_left.setOnClickListener(this);
        btn_tuikuan.setOnClickListener(this);
        btn_tuikuan_detail.setOnClickListener(this);
        iv_phone.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    /**
     * EventBus delivers onEventMainThread methods on the main thread, so the two refund rows can
     * be toggled directly; any flag other than "1" leaves them as they are.
     */
    public void onEventMainThread(CashJuanTkDetail orderStatusFlag) {
        if (!TextUtils.isEmpty(orderStatusFlag.getJuanTkFlag()) && orderStatusFlag.getJuanTkFlag().equals("1")) {
            rl_tuikuan.setVisibility(View.GONE);
            rl_tuikuan_process.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_phone:
                checkCallPhonePermission();
                break;
            case R.id.layout_title_left:
                finishActivity(this);
                break;
            case R.id.btn_tuikuan:
                // ApplyRefundActivity receives the order number, the loaded detail, the price
                // string and the coupon count; before the detail has loaded, the last three are
                // null.
                Intent intent = new Intent(this, ApplyRefundActivity.class);
                intent.putExtra("orderNumber", orderNumber);
                intent.putExtra("currentPrice", currentPrice);
                Log.e("TAG", "currentPrice000: "+currentPrice);
                intent.putExtra("data", data);
                intent.putExtra("couponNum", couponNum);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                break;
        }
    }

    public void checkCallPhonePermission() {
        // If the permission is already granted, the dial happens at once; otherwise the answer
        // arrives later in onRequestPermissionsResult with REQUEST_CODE_PERMISSION.
        if (CheckPermissionUtil.checkPermissions(this, PERMISSION)) {
            callPhone();
        } else {
            CheckPermissionUtil.requestPermission(this, PERMISSION, REQUEST_CODE_PERMISSION);
        }
    }

    /**
     * The same code is used both to send the request and to recognise its result.
     */
    private static int REQUEST_CODE_PERMISSION = 0x99;
    public static final String[] PERMISSION = new String[]{
            Manifest.permission.CALL_PHONE,
    };

    private void callPhone() {
        // Nothing happens until the detail has loaded. The number is read again from data, and
        // ACTION_DIAL opens the dialer with it filled in rather than placing the call.
        if (data != null) {
            String merchantPhone = data.getMerchantInfo().getMerchantPhone();
            Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + merchantPhone));
            startActivity(intent);
        }

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are left to the superclass alone.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            if (CheckPermissionUtil.verifyPermissions(grantResults)) {
                callPhone();
            } else {
                showTipsDialog(CashJuanDetailActivity.this);
            }
        }
    }

    /**
     * Cancel only closes the dialog. Confirm opens the system settings page for this app.
     */
    public static void showTipsDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("提示信息")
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
                }).show();
    }

    private static void startAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI opens the system detail page for this app, where the user can grant
        // the permission.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the handler, so that a detail answer that comes after the screen closed doesn't
        // fill its views.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        // This balances the guarded registration done in initView.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);//反注册EventBus
    }
}
