/*
 * Shows a merchant's cash coupon: shop image and name come from intent extras, and the coupon's
 * amount and validity come from a JSON POST to the coupon-detail endpoint. The HTTP callback
 * stores the reply's data in couponDetailBeanData and sends message 1 to the handler. The handler
 * then calls setCouponData to fill the text views, so that data must be stored before the message
 * is sent. Network errors show a one-button dialog, and a server reply whose code is not "0" shows
 * the server's message as a toast.
 */
package cn.miveren.yhh.activity.classification;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.CouponDetailBean;
import cn.miveren.yhh.bean.HomeBusinessRecommendBean2;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.util.AmountUtils;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 抵用券详情
 */
public class CashCouponActivity extends BaseActivity {

    private RelativeLayout layout_title_left;
    private CustomTextView tv_title, tv_vouchers, tv_term, tv_time, tv_use_range, tv_shop_name, tv_voucher;
    private ImageView iv_shop;

    private List<HomeBusinessRecommendBean2.DataBean> mRecommendList;
    /**
     * Written by the request callback just before message 1 is sent, and read only by
     * setCouponData when that message is handled.
     */
    private CouponDetailBean.DataBean couponDetailBeanData;

    /**
     * Created with no Looper argument, so it runs on the thread that built the activity; message 1
     * is the only code it acts on.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    setCouponData();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the layout is set here; view lookup, data and listeners go through the BaseActivity
        // overrides initView, initData and initListener.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_cash_coupon);
    }

    @Override
    public void initView() {
        // merchantId selects the coupon to fetch, while title and imgUrl are shown directly
        // without waiting for the network.
        String merchantId = getIntent().getStringExtra("merchantId");
        String title = getIntent().getStringExtra("title");
        String imgUrl = getIntent().getStringExtra("imgUrl");
        int couponNum = getIntent().getIntExtra("couponNum", 0);
        mRecommendList = (List<HomeBusinessRecommendBean2.DataBean>) getIntent().getSerializableExtra("mRecommendList");
        int position = getIntent().getIntExtra("position", 0);
        String couponType = getIntent().getStringExtra("couponType");

        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.home_cash_coupon));
        tv_vouchers = (CustomTextView) findViewById(R.id.tv_vouchers);
        tv_term = (CustomTextView) findViewById(R.id.tv_term);
        tv_time = (CustomTextView) findViewById(R.id.tv_time);
        tv_use_range = (CustomTextView) findViewById(R.id.tv_use_range);
        iv_shop = (ImageView) findViewById(R.id.iv_shop);

        // The image path from the extra is appended to a fixed host prefix, and the launcher icon
        // shows until the image loads.
        Glide.with(CashCouponActivity.this)
                .load("https://img.mall.example/" + imgUrl)
                .placeholder(R.mipmap.ic_launcher).into(iv_shop);
        tv_shop_name = (CustomTextView) findViewById(R.id.tv_shop_name);
        // A missing or empty title shows the placeholder "暂无" instead of a blank name.
        tv_shop_name.setText(TextUtils.isEmpty(title) ? "暂无" : title);
        tv_voucher = (CustomTextView) findViewById(R.id.tv_voucher);

        // Requested last, after every view has been found, so the later callback can fill them.
        getCouponDetailData(merchantId);
    }

    /**
     * 获取抵用券详情
     *
     * @param merchantId 商户ID
     */
    private void getCouponDetailData(String merchantId) {
        Map<String, Object> mapHead = new HashMap<>();
        // The request body carries only merchantId; the same version and token headers as other
        // requests identify the caller.
        mapHead.put("merchantId", merchantId);

        String jsonHead = Json2String.buildRequestParams(mapHead);

        OkHttpUtils
                .postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.mall.example/v1/user/shop/merchantCouponDetail")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure the exception message is shown in a dialog and the
                        // coupon fields keep their layout defaults.
                        showErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "优惠券详情：" + response);

                        CouponDetailBean couponDetailBean = new Gson().fromJson(response, CouponDetailBean.class);
                        // Code "0" with non-null data triggers the handler; code "0" with null
                        // data does nothing; any other code shows the server's msg as a toast.
                        if (!TextUtils.isEmpty(couponDetailBean.getCode()) && couponDetailBean.getCode().equals("0")) {
                            couponDetailBeanData = couponDetailBean.getData();
                            if (couponDetailBeanData != null) {
                                handler.sendEmptyMessage(1);
                            }
                        } else {
                            ToastUtils.showMyToast(CashCouponActivity.this, 1, couponDetailBean.getMsg());
                        }

                    }
                });
    }

    private void setCouponData() {

        // originalCost must be a decimal integer string for Integer.parseInt; when it is empty the
        // amount view is left as laid out.
        String originalCost = couponDetailBeanData.getOriginalCost();
        long startTime = couponDetailBeanData.getStartTime();
        long endTime = couponDetailBeanData.getEndTime();
        Log.e("TAG", "originalCost:"+originalCost+", startTime"+startTime+", endTime"+endTime);
        if(!TextUtils.isEmpty(originalCost))
        tv_vouchers.setText(AmountUtils.changeF2YI(Integer.parseInt(originalCost)) + "元优惠券");

        // Both times are needed for a range; if either is 0, both views show "暂无" rather than half
        // a date range.
        if (startTime != 0 && endTime != 0) {
            // The same start and end appear twice with different wording: a dash for the term and
            // "至" for the validity period.
            tv_term.setText("使用期限：" + TimeUtil.getTime(startTime) + " - " + TimeUtil.getTime(endTime));
            tv_time.setText("有效期：" + TimeUtil.getTime(startTime) + "至" + TimeUtil.getTime(endTime));
        } else {
            tv_term.setText("使用期限：暂无");
            tv_time.setText("有效期：暂无");
        }
    }

    /**
     * 错误提示弹窗
     */
    private void showErrorDialog(final String response) {
        // Shows the text in the shared confirm layout, makes its left button visible and wires
        // that button to close the dialog.
        CommonDialog.showCustomConfirmDialog(CashCouponActivity.this, false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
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

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        // Only the title bar's back area gets a listener here, so it is the only view that reaches
        // this class's onClick.
        layout_title_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's handling runs first; the back area then closes this screen through
        // finishActivity.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_title_left:
                finishActivity(this);
                break;

        }
    }
}
