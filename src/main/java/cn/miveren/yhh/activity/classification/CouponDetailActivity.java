/*
 * Shows one merchant coupon and lets the user claim it. initView reads the launch extras and fills
 * in the shop image and name. initListener must run after it, because it attaches click handling
 * to views that initView looks up. Each onResume posts mcId1 and shopCode to the coupon detail
 * endpoint, stores the parsed result in data, and sends message 1 so the handler renders it
 * through setCouponData2. Tapping tv_voucher builds a claim request from the recommend list entry
 * at position. If that succeeds, the app broadcasts a flag and returns to HomeActivity2 after
 * closing every activity tracked by AppManager.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.main.HomeActivity2;
import cn.miveren.yhh.base.AppManager;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.CouponDetailBean;
import cn.miveren.yhh.bean.HomeBusinessRecommendBean2;
import cn.miveren.yhh.bean.HomeVoucherBean;
import cn.miveren.yhh.bean.JDetail;
import cn.miveren.yhh.bean.global.ShowBottomYhDjData;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.eventbus.YouHuiBuyBean;
import cn.miveren.yhh.util.AmountUtils;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.LoadingDialogUtils;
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

public class CouponDetailActivity extends BaseActivity {
    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;
    private CustomTextView tv_voucher;
    private CustomTextView tv_vouchers;
    private CustomTextView tv_term;
    private CustomTextView tv_time;
    private CustomTextView tv_use_range;
    private CustomTextView tv_use_rule;
    private CustomTextView tv_overdue;
    private String id;
    private String myId;
    private CustomTextView tv_shop_name;
    private ImageView iv_shop;
    private CouponDetailBean.DataBean couponDetailBeanData;
    /**
     * Index into mRecommendList, taken from the "position" extra (0 when absent); gotoBuyVoucher
     * reads the coupon at this index.
     */
    private int position;
    private List<HomeBusinessRecommendBean2.DataBean> mRecommendList;
    private String couponName;
    private int couponCount;
    private int mcId;
    private String unusableDate;
    private String useTime;
    private String useRange;
    private String useRule;
    private long startTime;
    private long endTime;
    private int merchantId;
    private String currentPrice;
    private String originalCost;
    private String merchantId1;
    private String couponType;
    /**
     * Coupon type passed in by the launching screen and sent unchanged as "couponType" in the
     * claim request.
     */
    private String couponType1;
    private String couponType2;
    private CustomTextView tv_count;
    /**
     * shopCode and mcId1 come from the launch intent and identify the coupon in both the detail
     * request and the claim request.
     */
    private String shopCode;
    private String mcId1;
    /**
     * Latest successful detail payload, written in the network callback and read by setCouponData2
     * when the handler delivers message 1.
     */
    private JDetail.DataBean data;
    /**
     * Routes message 1 to setCouponData2 so the view updates happen on the looper this handler is
     * bound to, not in the network callback; onDestroy clears and nulls it, which is why the
     * callback null-checks it before sending.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    setCouponData2();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Switches the claim button to the claimed look: label 已领取, white text, the claimed
     * background, and disabled so it cannot be tapped again.
     */
    private void setVoucherAfter() {
        tv_voucher.setText("已领取");
        tv_voucher.setTextColor(getResources().getColor(R.color.white));
        tv_voucher.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_already_voucher));
        tv_voucher.setEnabled(false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_detail);
    }

    @Override
    public void initView() {
        // Registers with AppManager so the claim-success path can close this screen along with the
        // rest of the stack; onDestroy removes it again.
        AppManager.getAppManager().addActivity(this);
        merchantId1 = getIntent().getStringExtra("merchantId");

        String title = getIntent().getStringExtra("title");
        String imgUrl = getIntent().getStringExtra("imgUrl");

        getIntent().getIntExtra("couponNum", 0);
        // May be null if the caller did not pass the list, in which case a tap on tv_voucher fails
        // in gotoBuyVoucher.
        mRecommendList = (List<HomeBusinessRecommendBean2.DataBean>) getIntent().getSerializableExtra("mRecommendList");
        position = getIntent().getIntExtra("position", 0);
        couponType1 = getIntent().getStringExtra("couponType");
        id = getIntent().getStringExtra("id");
        shopCode = getIntent().getStringExtra("shopCode");
        mcId1 = getIntent().getStringExtra("mcId1");
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.home_coupon_detail));

        tv_vouchers = (CustomTextView) findViewById(R.id.tv_vouchers);
        tv_term = (CustomTextView) findViewById(R.id.tv_term);
        tv_time = (CustomTextView) findViewById(R.id.tv_time);
        tv_use_range = (CustomTextView) findViewById(R.id.tv_use_range);
        tv_use_rule = (CustomTextView) findViewById(R.id.tv_use_rule);
        tv_count = (CustomTextView) findViewById(R.id.tv_count);

        iv_shop = (ImageView) findViewById(R.id.iv_shop);
        //显示门店图片
        String PRODUCT_API = "https://images.example/";
        // imgUrl is appended to the image base path as given, so a missing extra loads the base
        // path plus "null" and falls back to the placeholder while loading.
        Glide.with(this).load(PRODUCT_API + imgUrl).placeholder(R.mipmap.default_product).into(iv_shop);
        tv_shop_name = (CustomTextView) findViewById(R.id.tv_shop_name);
        // A missing title shows an empty shop name instead of the text "null".
        tv_shop_name.setText(TextUtils.isEmpty(title) ? "" : title);
        tv_voucher = (CustomTextView) findViewById(R.id.tv_voucher);

    }

    @Override
    protected void onResume() {
        super.onResume();
        //获取优惠券详情的数据
        getCouponDetailData(merchantId1);
        // Clears the global coupon flag that a successful claim sets to "1".
        ShowBottomYhDjData.setYouhuiJuan("");
    }


    /**
     * Posts {mcId, shopCode} as JSON with the app version and stored token as headers. On a reply
     * with code "0" and non-null data, it hands rendering to the handler. Other codes, an empty
     * code or a null parse are ignored without any message.
     */
    private void getCouponDetailData(String merchantId) {
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("mcId", mcId1);
        mapHead.put("shopCode", shopCode);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        OkHttpUtils.postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.example/v1/user/shop/merchantCouponDetail")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network failures show the exception message in a dialog and dismiss any
                        // loading dialog.
                        showErrorDialog(e.getMessage());
                        LoadingDialogUtils.dissmisDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "优惠券详情：" + response);
                        JDetail jDetail = new Gson().fromJson(response, JDetail.class);
                        if (jDetail != null && !TextUtils.isEmpty(jDetail.getCode())) {
                            if (jDetail.getCode().equals("0")) {
                                data = jDetail.getData();
                                if (data != null && handler != null) {
                                    handler.sendEmptyMessage(1);
                                }

                            }
                        }
                    }
                });
    }

    /**
     * Shows a confirm dialog whose message is the given text; the left button is made visible and
     * only closes the dialog.
     */
    private void showErrorDialog(final String response) {
        CommonDialog.showCustomConfirmDialog(this, false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View itemView) {
                TextView dialog_common_message = (TextView) itemView.findViewById(R.id.dialog_common_message);
                TextView dialog_common_left = (TextView) itemView.findViewById(R.id.dialog_common_left);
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
     * Renders couponDetailBeanData in the same way as setCouponData2, using startTime/endTime
     * rather than the start/end dates and without the count line; nothing happens when it is null.
     */
    private void setCouponData() {
        if (couponDetailBeanData != null) {
            String originalCost = couponDetailBeanData.getOriginalCost();
            long startTime = couponDetailBeanData.getStartTime();
            long endTime = couponDetailBeanData.getEndTime();

            Log.e("TAG", "originalCost:" + originalCost + ", startTime" + startTime + ", endTime" + endTime);

            if (!TextUtils.isEmpty(originalCost)) {
                // originalCost must be an integer string: "500" is parsed to 500 and passed to
                // AmountUtils.changeF2YI, and a non-numeric value throws NumberFormatException
                // here.
                tv_vouchers.setText(AmountUtils.changeF2YI(Integer.parseInt(originalCost)) + "元优惠券");
            }
            // Both bounds must be non-zero; if either is 0 both date lines show 暂无 instead of a
            // range.
            if (startTime != 0 && endTime != 0) {
                tv_term.setText("使用期限：" + TimeUtil.getTime(startTime) + " - " + TimeUtil.getTime(endTime));
                tv_time.setText("有效期：" + TimeUtil.getTime(startTime) + "至" + TimeUtil.getTime(endTime));
            } else {
                tv_term.setText("使用期限：暂无");
                tv_time.setText("有效期：暂无");
            }
            tv_use_range.setText(couponDetailBeanData.getUseRange());
            tv_use_rule.setText(couponDetailBeanData.getUseRule());

        }
    }

    /**
     * Fills the detail views from data: the amount line if originalCost is present, the term and
     * validity lines, the range and rule text, and the count.
     */
    private void setCouponData2() {
        if (data != null) {
            String originalCost = data.getOriginalCost();
            long startTime = data.getStartDate();
            long endTime = data.getEndDate();
            data.getCouponNum();
            int couponCount = data.getCouponCount();

            if (!TextUtils.isEmpty(originalCost)) {
                tv_vouchers.setText(AmountUtils.changeF2YI(Integer.parseInt(originalCost)) + "元优惠券");
            }
            // The same bound is shown twice, as "start - end" for the term and "start至end" for
            // validity; a zero start or end gives 暂无 on both.
            if (startTime != 0 && endTime != 0) {
                tv_term.setText("使用期限：" + TimeUtil.getTime(startTime) + " - " + TimeUtil.getTime(endTime));
                tv_time.setText("有效期：" + TimeUtil.getTime(startTime) + "至" + TimeUtil.getTime(endTime));
            } else {
                tv_term.setText("使用期限：暂无");
                tv_time.setText("有效期：暂无");
            }
            tv_use_range.setText(data.getUseRange());
            tv_use_rule.setText(data.getUseRule());
            // A count of 3 shows "x3张". A count of 0 leaves tv_count as it was, so a previous
            // value or the layout text stays visible.
            if (couponCount != 0) {
                tv_count.setText("x" + couponCount + "张");
            }
        }
    }

    @Override
    public void initListener() {
        layout_title_left.setOnClickListener(this);
        tv_voucher.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View view) {
        // Lets BaseActivity handle the click first; then this screen reacts to its own two views.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_voucher:
                gotoBuyVoucher(mRecommendList);
                break;
            case R.id.layout_title_left:
                // The back area in the title bar closes this screen through the base class.
                finishActivity(this);
                break;
        }
    }


    //领取优惠券
    private void gotoBuyVoucher(List<HomeBusinessRecommendBean2.DataBean> recommendList) {
        couponName = recommendList.get(position).getMcoupon().getCouponName();
        couponCount = recommendList.get(position).getMcoupon().getCouponCount();
        mcId = recommendList.get(position).getMcoupon().getMcId();
        unusableDate = recommendList.get(position).getMcoupon().getUnusableDate();
        useTime = recommendList.get(position).getMcoupon().getUseTime();
        useRange = recommendList.get(position).getMcoupon().getUseRange();
        useRule = recommendList.get(position).getMcoupon().getUseRule();
        startTime = recommendList.get(position).getMcoupon().getStartTime();
        endTime = recommendList.get(position).getMcoupon().getEndTime();
        merchantId = recommendList.get(position).getMcoupon().getMerchantId();
        currentPrice = recommendList.get(position).getMcoupon().getCurrentPrice();
        originalCost = recommendList.get(position).getMcoupon().getOriginalCost();


        Map<String, Object> mapHead = new HashMap<>();
        //存入map集合
        mapHead.put("userId", PrefUtils.getString(this, "myId", ""));
        mapHead.put("couponName", couponName);
        mapHead.put("couponNum", "1");
        mapHead.put("couponType", couponType1);
        mapHead.put("unusableDate", unusableDate);
        // Numeric values are sent as strings, for example mcId 42 becomes "42"; the start and end
        // times become their decimal millisecond text.
        mapHead.put("mcId", mcId + "");
        mapHead.put("useTime", useTime);
        mapHead.put("useRange", useRange);
        mapHead.put("useRule", useRule);
        mapHead.put("startDate", String.valueOf(startTime));
        mapHead.put("endDate", String.valueOf(endTime));
        mapHead.put("merchantId", merchantId + "");
        mapHead.put("currentPrice", currentPrice);
        mapHead.put("originalCost", originalCost);
        mapHead.put("shopCode", shopCode);

        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "提交优惠劵: " + jsonHead);
        OkHttpUtils.postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.example/v1/user/shop/addCoupon")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed claim shows the exception message and leaves the button state
                        // unchanged.
                        showErrorDialog(e.getMessage());
                        LoadingDialogUtils.dissmisDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "领券购买：" + response);

                        HomeVoucherBean voucherBean = new Gson().fromJson(response, HomeVoucherBean.class);
                        // Only code "0" counts as success; any other reply is logged and otherwise
                        // ignored.
                        if (voucherBean != null && !TextUtils.isEmpty(voucherBean.getCode()) && voucherBean.getCode().equals("0")) {
                            ToastUtils.showMyToast(CouponDetailActivity.this, Toast.LENGTH_SHORT, "领券成功!");
                            YouHuiBuyBean youhuiFlag = new YouHuiBuyBean();
                            youhuiFlag.setYouhuiFlag("1");
                            // Posts a YouHuiBuyBean with flag "1" so EventBus subscribers learn a
                            // coupon was claimed.
                            EventBus.getDefault().post(youhuiFlag);
                            Intent intent = new Intent(CouponDetailActivity.this, HomeActivity2.class);
                            // HomeActivity2 receives juanFlag "1", and the global flag is set to
                            // the same value before it starts.
                            intent.putExtra("juanFlag", "1");
                            ShowBottomYhDjData.setYouhuiJuan("1");
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                            // Runs after startActivity, so the new home screen is already queued
                            // when every tracked activity, this one included, is finished.
                            AppManager.getAppManager().finishAllActivity();
                        }

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen from AppManager so its list does not keep a destroyed activity.
        AppManager.getAppManager().removeActivity(this);
        if (handler != null) {
            // Drops pending messages so a queued render never touches the views after destruction,
            // and nulling the handler stops late responses from sending more.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

}
