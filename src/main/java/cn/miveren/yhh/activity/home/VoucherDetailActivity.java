/*
 * Shows the purchase detail of one shop voucher and lets the user go on to buy it. initView reads
 * the shop and voucher identifiers from the launching Intent and binds the views. Every onResume
 * posts a JSON request, and a response with code "0" is rendered by setVoucherDetailData2, which
 * also caches the prices and use time. Those cached fields and the Intent extras are passed to
 * CommitOrderActivity when the immediate-buy button is tapped, so tapping before a response is
 * rendered sends null prices.
 */
package cn.miveren.yhh.activity.home;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.base.AppManager;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.JDetail;
import cn.miveren.yhh.bean.VoucherDetailBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.util.AmountUtils;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.LoadingDialogUtils;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.TimeUtil;
import cn.miveren.yhh.util.VersionUpdateUtils;
import cn.miveren.yhh.view.CustomTextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 功能描述:代金券抢券详情
 */

public class VoucherDetailActivity extends BaseActivity {
    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;

    private CustomTextView tv_shop_name;
    private ImageView iv_shop;

    private CustomTextView tv_vouchers;
    private CustomTextView tv_time_validity;
    private CustomTextView tv_use_time;
    private CustomTextView tv_use_range;
    private CustomTextView tv_use_rule;

    private CustomTextView tv_price;
    private CustomTextView tv_pay_money;
    private CustomTextView tv_discount;
    private CustomTextView tv_market_price;
    private CustomTextView tv_market_discount;

    private CustomTextView tv_no_add;
    private CustomTextView tv_overdue;
    private CustomTextView tv_count;

    private Button btn_panic_buy;
    private Button btn_immediate_buy;

    private String merchantVoucherId;
    private String id;
    private String merchantCode;//商家Code 商品详情用
    private String shopId;//商品shopId 商品详情用
    private String productType;
    private String title;
    /**
     * currentPrice, originalCost and useTime stay null until a detail response is rendered;
     * onClick forwards them as they are.
     */
    private String currentPrice;
    private String originalCost;
    private String useTime;
    private String mcId1;
    private String shopCode;

    /**
     * ll_detail and rl_default are toggled as a pair: the detail body is shown when data arrives,
     * and the default placeholder is shown when a successful response has no data.
     */
    private LinearLayout ll_detail;
    private RelativeLayout rl_default;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_detail);

    }

    @Override
    public void initView() {
        // Paired with removeActivity in onDestroy, so the activity is listed in AppManager only
        // while it exists.
        AppManager.getAppManager().addActivity(this);
        // Every identifier comes from the launching Intent as a string, and getStringExtra gives
        // null for any extra the caller left out.
        merchantVoucherId = getIntent().getStringExtra("merchantVoucherId");
        Log.e("TAG", "merchantVoucherId:"+merchantVoucherId );
        merchantCode = getIntent().getStringExtra("merchantCode");
        shopId = getIntent().getStringExtra("shopId");
        productType = getIntent().getStringExtra("productType");
        mcId1 = getIntent().getStringExtra("mcId1");
        title = getIntent().getStringExtra("title");
        String imgUrl = getIntent().getStringExtra("imgUrl");
        id = getIntent().getStringExtra("id");
        shopCode = getIntent().getStringExtra("shopCode");
        Log.e("TAG", "抢券shopCode" + shopCode);
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);

        tv_title = (CustomTextView) findViewById(R.id.tv_title);

        iv_shop = (ImageView) findViewById(R.id.iv_shop);
        tv_shop_name = (CustomTextView) findViewById(R.id.tv_shop_name);
        // The shop image path from the Intent is appended to a fixed base address, and the default
        // product image shows until Glide has loaded it.
        Glide.with(this).load("https://image.shop-app.example/"+imgUrl).placeholder(R.mipmap.default_product).into(iv_shop);
        // The shop name comes from the Intent title and not from the response, so it is set only
        // once, here.
        tv_shop_name.setText(!TextUtils.isEmpty(title) ? title : "");

        ll_detail = (LinearLayout) findViewById(R.id.ll_detail);
        rl_default = (RelativeLayout) findViewById(R.id.rl_default);


        tv_vouchers = (CustomTextView) findViewById(R.id.tv_vouchers);
        tv_no_add = (CustomTextView) findViewById(R.id.tv_no_add);
        tv_pay_money = (CustomTextView) findViewById(R.id.tv_pay_money);
        tv_discount = (CustomTextView) findViewById(R.id.tv_discount);
        tv_overdue = (CustomTextView) findViewById(R.id.tv_overdue);
        tv_count = (CustomTextView) findViewById(R.id.tv_count);

        tv_time_validity = (CustomTextView) findViewById(R.id.tv_time_validity);
        tv_use_time = (CustomTextView) findViewById(R.id.tv_use_time);
        tv_use_range = (CustomTextView) findViewById(R.id.tv_use_range);
        tv_use_rule = (CustomTextView) findViewById(R.id.tv_use_rule);

        tv_price = (CustomTextView) findViewById(R.id.tv_price);
        tv_market_price = (CustomTextView) findViewById(R.id.tv_market_price);
        tv_market_discount = (CustomTextView) findViewById(R.id.tv_market_discount);

        btn_panic_buy = (Button) findViewById(R.id.btn_panic_buy);
        btn_immediate_buy = (Button) findViewById(R.id.btn_immediate_buy);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume: the first one after creation and each return from another
        // screen. The prices that are shown and forwarded are refreshed each time.
        getVoucherDetail(merchantVoucherId);
    }

    /**
     * Posts the request asynchronously. The body is built by Json2String from the mcId1 and
     * shopCode fields, and the headers carry the app version code and the saved token, which is an
     * empty string when none is stored. Results arrive in the callback below.
     */
    private void getVoucherDetail(String merchantVoucherId) {
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("mcId", mcId1);
        mapHead.put("shopCode", shopCode);
        String json = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "json: " + json + ", mcId1: " + mcId1);
        OkHttpUtils
                .postString()
                .addHeader("ver",VersionUpdateUtils.getVersionCode(BaseApplication.getContext())+"")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.shop-app.example/v1/user/shop/merchantCouponDetail")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a transport failure the exception message goes into a confirm dialog
                        // and any loading dialog is dismissed, while the detail views keep
                        // whatever they showed before.
                        showErrorDialog(e.getMessage());
                        LoadingDialogUtils.dissmisDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "立即抢购详情：" + response);
                        JDetail jDetail = new Gson().fromJson(response, JDetail.class);
                        // Only code "0" counts as success. Any other code, or an empty one, leaves
                        // the detail layout and the placeholder as they were.
                        if (null != jDetail && !TextUtils.isEmpty(jDetail.getCode()) && jDetail.getCode().equals("0")) {
                            JDetail.DataBean data = jDetail.getData();
                            if (null != data) {
                                ll_detail.setVisibility(View.VISIBLE);
                                rl_default.setVisibility(View.GONE);
                                setVoucherDetailData2(data);
                            } else {
                                ll_detail.setVisibility(View.GONE);
                                rl_default.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    /**
     * Fills every detail view from one response item and caches originalCost, currentPrice and
     * useTime for the buy button. A non-empty price must be an integer string, because it goes
     * through Integer.parseInt before AmountUtils.changeF2YI formats it. An empty price falls back
     * to a zero label.
     */
    private void setVoucherDetailData2(JDetail.DataBean jDetailBean) {
        if (jDetailBean != null) {
            String voucherName = jDetailBean.getCouponName();//代金券名称
            originalCost = jDetailBean.getOriginalCost();//原价
            currentPrice = jDetailBean.getCurrentPrice();//现价
            long startTime = jDetailBean.getStartDate();
            long endTime = jDetailBean.getEndDate();
            useTime = jDetailBean.getUseTime();
            String unusableDate = jDetailBean.getUnusableDate();
            int couponNum = jDetailBean.getCouponNum();
            jDetailBean.getCouponCount();
            Log.e("TAG", "couponNum: "+couponNum );
            tv_title.setText(TextUtils.isEmpty(voucherName) ? "" : voucherName);
            tv_vouchers.setText(!TextUtils.isEmpty(originalCost) ? AmountUtils.changeF2YI(Integer.parseInt(originalCost)) + "元代金券" : "0元代金券");
            tv_pay_money.setText(!TextUtils.isEmpty(currentPrice) ? "￥" + AmountUtils.changeF2YI(Integer.parseInt(currentPrice)) + "元" : "￥0元");
            if (!TextUtils.isEmpty(originalCost) && !TextUtils.isEmpty(currentPrice)) {
                // The discount is current price over original price times ten, rounded to two
                // decimals. For current "800" and original "1000": 0.8 × 10 = 8.0,
                // Math.round(800.0) = 800, and 800 / 100 gives "8.0折". For "333" over "1000" the
                // result is "3.33折".
                double dis = ((Double.parseDouble(currentPrice) / Integer.parseInt(originalCost))) * 10;
                tv_discount.setText(((double) Math.round(dis * 100)) / 100 + "折");
                tv_market_discount.setText(((double) Math.round(dis * 100)) / 100 + "折");
            }
            // A count of zero leaves tv_count with its layout text instead of showing x0张.
            if (couponNum != 0) {
                tv_count.setText("x"+couponNum+"张");
            }
            // tv_no_add shows the use time only when the response also has a non-empty unusable
            // date; otherwise the view is left as it was.
            if (!TextUtils.isEmpty(useTime) && !TextUtils.isEmpty(unusableDate)) {
                tv_no_add.setText(useTime);
            }
            tv_overdue.setText(!TextUtils.isEmpty(originalCost) ? "￥" + AmountUtils.changeF2YI(Integer.parseInt(originalCost)) + "元" : "￥0元");
            // setFlags replaces all paint flags, so the original price is drawn struck through
            // with anti-aliasing and any other flag is cleared.
            tv_overdue.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            // If either timestamp is zero, the validity text is cleared instead of being
            // formatted.
            if (startTime != 0 && endTime != 0) {
                tv_time_validity.setText(TimeUtil.getTime(startTime)+" 至 "+TimeUtil.getTime(endTime));
            } else {
                tv_time_validity.setText("");
            }
            tv_use_range.setText(!TextUtils.isEmpty(jDetailBean.getUseRange()) ? jDetailBean.getUseRange() : "");
            tv_use_rule.setText(!TextUtils.isEmpty(jDetailBean.getUseRule()) ? jDetailBean.getUseRule() : "");
            tv_use_time.setText(!TextUtils.isEmpty(useTime) ? useTime : "暂无");
            tv_price.setText(!TextUtils.isEmpty(currentPrice) ? "￥" + AmountUtils.changeF2YI(Integer.parseInt(currentPrice)) : "￥0");
            tv_market_price.setText(!TextUtils.isEmpty(originalCost) ? "门市价：￥" + AmountUtils.changeF2YI(Integer.parseInt(originalCost)) : "门市价￥0");
        }
    }

    /**
     * Renders a VoucherDetailBean item the same way setVoucherDetailData2 renders a JDetail item,
     * except that it never sets the coupon count row.
     */
    private void setVoucherDetailData(VoucherDetailBean.DataBean jDetailBean) {
        if (jDetailBean != null) {
            String voucherName = jDetailBean.getCouponName();//代金券名称
            originalCost = jDetailBean.getOriginalCost();//原价
            currentPrice = jDetailBean.getCurrentPrice();//现价
            long startTime = jDetailBean.getStartDate();
            long endTime = jDetailBean.getEndDate();
            useTime = jDetailBean.getUseTime();
            String unusableDate = jDetailBean.getUnusableDate();
            jDetailBean.getCouponCount();
            tv_title.setText(TextUtils.isEmpty(voucherName) ? "" : voucherName);
            Log.e("TAG", "startTime:" + startTime + ", endTime" + endTime);
            tv_vouchers.setText(!TextUtils.isEmpty(originalCost) ? AmountUtils.changeF2YI(Integer.parseInt(originalCost)) + "元代金券" : "0元代金券");
            tv_pay_money.setText(!TextUtils.isEmpty(currentPrice) ? "￥" + AmountUtils.changeF2YI(Integer.parseInt(currentPrice)) + "元" : "￥0元");
            if (!TextUtils.isEmpty(originalCost) && !TextUtils.isEmpty(currentPrice)) {
                double dis = ((Double.parseDouble(currentPrice) / Integer.parseInt(originalCost))) * 10;
                tv_discount.setText(((double) Math.round(dis * 100)) / 100 + "折");
                tv_market_discount.setText(((double) Math.round(dis * 100)) / 100 + "折");
            }
            if (!TextUtils.isEmpty(useTime) && !TextUtils.isEmpty(unusableDate)) {
                tv_no_add.setText(useTime);
            }
            tv_overdue.setText(!TextUtils.isEmpty(originalCost) ? "￥" + AmountUtils.changeF2YI(Integer.parseInt(originalCost)) + "元" : "￥0元");
            tv_overdue.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            if (startTime != 0 && endTime != 0) {
                tv_time_validity.setText(TimeUtil.getTime(startTime)+" 至 "+TimeUtil.getTime(endTime));
            } else {
                tv_time_validity.setText("");
            }
            tv_use_range.setText(!TextUtils.isEmpty(jDetailBean.getUseRange()) ? jDetailBean.getUseRange() : "");
            tv_use_rule.setText(!TextUtils.isEmpty(jDetailBean.getUseRule()) ? jDetailBean.getUseRule() : "");
            tv_use_time.setText(!TextUtils.isEmpty(useTime) ? useTime : "暂无");
            tv_price.setText(!TextUtils.isEmpty(currentPrice) ? "￥" + AmountUtils.changeF2YI(Integer.parseInt(currentPrice)) : "￥0");
            tv_market_price.setText(!TextUtils.isEmpty(originalCost) ? "门市价：￥" + AmountUtils.changeF2YI(Integer.parseInt(originalCost)) : "门市价￥0");
        }
    }

    /**
     * Shows the given text in a confirm dialog built from customer_dialog_view. The left button is
     * made visible and closes the dialog through CommonDialog.cancelConfirmDialog.
     */
    private void showErrorDialog(final String response) {
        CommonDialog.showCustomConfirmDialog(VoucherDetailActivity.this, false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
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
        // Relies on initView having assigned these three views; every click is routed to onClick
        // below.
        layout_title_left.setOnClickListener(this);
        btn_panic_buy.setOnClickListener(this);
        btn_immediate_buy.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Clicks other than back and immediate-buy, btn_panic_buy among them, fall to default and
        // do nothing beyond super.onClick.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_title_left:
                finishActivity(VoucherDetailActivity.this);
                break;
            case R.id.btn_immediate_buy:   //立即购买
                // Hands the cached prices and use time to the order screen as raw strings from the
                // response, not as the formatted labels, together with the Intent identifiers.
                Intent commit = new Intent(VoucherDetailActivity.this, CommitOrderActivity.class);
                commit.putExtra("originalCost", originalCost);
                commit.putExtra("currentPrice", currentPrice);
                commit.putExtra("merchantCode", merchantCode);
                commit.putExtra("shopId", shopId);
                commit.putExtra("productType", productType);
                commit.putExtra("mcId1", mcId1);
                commit.putExtra("title", title);
                commit.putExtra("useTime", useTime);
                commit.putExtra("shopCode", shopCode);
                startActivity(commit);
                // The order screen slides in from the right while this one slides out to the left.
                overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the entry that initView added to AppManager.
        AppManager.getAppManager().removeActivity(this);
    }
}
