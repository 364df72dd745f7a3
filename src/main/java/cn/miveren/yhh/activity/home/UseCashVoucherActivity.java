/*
 * Loads one coupon's details from the server and lets the user choose how many to use.
 * getVoucherData posts the merchantId extra as the coupon id, with version and token headers. On a
 * "0" code, the parsed data is kept in dataBean and handler message 1 makes setVoucherData fill
 * the views and record couponNum. A failed request shows the exception text in a dialog, and a
 * non-zero code shows the server's msg as a toast. Tapping the use button checks the typed count
 * against couponNum. If it passes, VoucherCodeActivity opens with dataBean, the typed text,
 * merchantId and shopCode.
 */
package cn.miveren.yhh.activity.home;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.JDetail;
import cn.miveren.yhh.bean.VoucherDetail;
import cn.miveren.yhh.bean.VoucherUseBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.util.AmountUtils;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.LoadingDialogUtils;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.util.VersionUpdateUtils;
import cn.miveren.yhh.view.CustomEditText;
import cn.miveren.yhh.view.CustomTextView;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 使用代金券
 */
public class UseCashVoucherActivity extends BaseActivity {

    private RelativeLayout layout_title_left;
    private CustomTextView tv_title, tv_vouchers, tv_no_add, tv_pay_money, tv_discount, tv_overdue, tv_time_validity, tv_range, tv_rule;
    private CustomTextView tv_count;
    private CustomTextView tv_go_use;
    private CustomEditText et_voucher_num;
    private String merchantId;
    /**
     * Coupon detail from the couponDetail response, forwarded whole to VoucherCodeActivity; it
     * stays null until a successful response arrives.
     */
    private JDetail.DataBean dataBean;
    private String shopCode;
    private List<VoucherUseBean.DataBean> list;
    private VoucherDetail.DataBean data;
    private int postion;
    private String couponType;
    /**
     * Coupon count from the last detail loaded; it is 0 until data arrives, so onClick rejects
     * every positive input before then.
     */
    private int couponNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_cash_voucher);
    }

    @Override
    public void initView() {
        // merchantId serves as the id of the detail request, and both extras are passed on
        // unchanged to VoucherCodeActivity.
        merchantId = getIntent().getStringExtra("merchantId");
        shopCode = getIntent().getStringExtra("shopCode");
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.cash_voucher));
        tv_vouchers = (CustomTextView) findViewById(R.id.tv_vouchers);
        tv_no_add = (CustomTextView) findViewById(R.id.tv_no_add);
        tv_pay_money = (CustomTextView) findViewById(R.id.tv_pay_money);
        tv_discount = (CustomTextView) findViewById(R.id.tv_discount);
        tv_overdue = (CustomTextView) findViewById(R.id.tv_overdue);
        tv_time_validity = (CustomTextView) findViewById(R.id.tv_time_validity);
        tv_range = (CustomTextView) findViewById(R.id.tv_range);
        tv_rule = (CustomTextView) findViewById(R.id.tv_rule);
        et_voucher_num = (CustomEditText) findViewById(R.id.et_voucher_num);
        tv_go_use = (CustomTextView) findViewById(R.id.tv_go_use);
        tv_count = (CustomTextView) findViewById(R.id.tv_count);
        // The fetch starts only after every view is bound, because setVoucherData writes to them
        // when the response arrives.
        getVoucherData(merchantId);
        Log.e("TAG", "使用代金券merchantId: " + merchantId);
    }

    private void getVoucherData(String merchantId) {
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("id", merchantId);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "劵详情json: " + jsonHead);
        OkHttpUtils
                .postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.payapp.example/v1/user/shop/couponDetail")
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
                        Log.e("TAG", "劵详情：" + response);
                        JDetail jDetail = new Gson().fromJson(response, JDetail.class);

                        if (jDetail != null) {
                            if (!TextUtils.isEmpty(jDetail.getCode()) && jDetail.getCode().equals("0")) {
                                dataBean = jDetail.getData();
                                // The callback only stores the data; handler case 1 then applies
                                // dataBean to the views.
                                handler.sendEmptyMessage(1);
                            } else {
                                ToastUtils.showMyToast(UseCashVoucherActivity.this, 1, jDetail.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * A Handler built without a Looper binds to the looper of the thread that creates it; activity
     * field initializers run on the main thread, so handleMessage runs there. Only what == 1 is
     * handled.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    setVoucherData(dataBean);
                    break;
            }
        }
    };

    /**
     * Shows the given text in a custom dialog layout whose left button, made visible here, closes
     * the dialog.
     */
    private void showErrorDialog(final String response) {
        CommonDialog.showCustomConfirmDialog(UseCashVoucherActivity.this, false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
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

    /**
     * Fills the views from the list entry at index postion. It does nothing for a null or empty
     * list, and an index outside the list throws. Unlike setVoucherData, it leaves tv_count
     * unchanged.
     */
    private void setData(List<VoucherUseBean.DataBean> data, int postion) {
        if (data != null && data.size() > 0) {
            VoucherUseBean.DataBean dataBean = data.get(postion);
            if (dataBean != null) {
                String couponType = dataBean.getCouponType();
                // Only couponType "j1" gets the first label suffix; any other or empty type gets
                // the second.
                if (!TextUtils.isEmpty(couponType) && couponType.equals("j1")) {
                    // Amounts arrive as integer strings and are parsed before
                    // AmountUtils.changeF2YI; an empty or non-numeric originalCost throws
                    // NumberFormatException.
                    tv_vouchers.setText("￥" + AmountUtils.changeF2YI(Integer.parseInt(dataBean.getOriginalCost())) + "代金券");
                } else {
                    tv_vouchers.setText("￥" + AmountUtils.changeF2YI(Integer.parseInt(dataBean.getOriginalCost())) + "优惠券");
                }
            }
            String useTime = dataBean.getUseTime();
            tv_no_add.setText(TextUtils.isEmpty(useTime) ? "" : useTime);
            tv_pay_money.setText("￥" + AmountUtils.changeF2YI(Integer.parseInt(dataBean.getCurrentPrice())));
            if (!TextUtils.isEmpty(dataBean.getOriginalCost()) && !TextUtils.isEmpty(dataBean.getCurrentPrice())) {
                // The discount is currentPrice divided by originalCost, times ten, rounded to two
                // decimals. For example, price 850 and cost 1000 give 8.5, while price 1000 and
                // cost 3000 give 3.333…, shown as 3.33.
                double intDis = (Double.parseDouble(dataBean.getCurrentPrice()) / Integer.parseInt(dataBean.getOriginalCost())) * 10;
                tv_discount.setText(Math.round(intDis * 100.0) / 100.0 + "折");
            }
            tv_overdue.setText(!TextUtils.isEmpty(dataBean.getOriginalCost()) ? "￥" + AmountUtils.changeF2YI(Integer.parseInt(dataBean.getOriginalCost())) + "元" : "￥0元");
            // setFlags replaces every paint flag, so anti-aliasing is set again alongside the
            // strike-through on the original price.
            tv_overdue.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            tv_time_validity.setText(TextUtils.isEmpty(useTime) ? "" : useTime);
            String useRange = dataBean.getUseRange();
            tv_range.setText(TextUtils.isEmpty(useRange) ? "" : useRange);
            String useRule = dataBean.getUseRule();
            tv_rule.setText(TextUtils.isEmpty(useRule) ? "" : useRule);
            couponType = dataBean.getCouponType();
            couponNum = dataBean.getCouponNum();
        }
    }

    /**
     * Does the same view filling as setData but from the coupon detail. originalCost is parsed
     * unconditionally for the label, while currentPrice is parsed only when it is non-empty. It
     * also shows the count as x followed by couponNum.
     */
    private void setVoucherData(JDetail.DataBean data) {
        if (data != null) {
            String couponType = data.getCouponType();
            if (!TextUtils.isEmpty(couponType) && couponType.equals("j1")) {
                tv_vouchers.setText("￥" + AmountUtils.changeF2YI(Integer.parseInt(data.getOriginalCost())) + "代金券");
            } else {
                tv_vouchers.setText("￥" + AmountUtils.changeF2YI(Integer.parseInt(data.getOriginalCost())) + "优惠券");
            }
            if (!TextUtils.isEmpty(data.getCurrentPrice())) {
                tv_pay_money.setText("￥" + AmountUtils.changeF2YI(Integer.parseInt(data.getCurrentPrice())));
            }
            // The discount text is set only when both amounts are present; otherwise tv_discount
            // keeps its previous text.
            if (!TextUtils.isEmpty(data.getOriginalCost()) && !TextUtils.isEmpty(data.getCurrentPrice())) {
                double intDis = (Double.parseDouble(data.getCurrentPrice()) / Integer.parseInt(data.getOriginalCost())) * 10;
                tv_discount.setText(Math.round(intDis * 100.0) / 100.0 + "折");
            }
            tv_overdue.setText(!TextUtils.isEmpty(data.getOriginalCost()) ? "￥" + AmountUtils.changeF2YI(Integer.parseInt(data.getOriginalCost())) + "元" : "￥0元");
            tv_overdue.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            String useTime = data.getUseTime();
            tv_no_add.setText(TextUtils.isEmpty(useTime) ? "" : useTime);
            tv_time_validity.setText(TextUtils.isEmpty(useTime) ? "" : useTime);
            String useRange = data.getUseRange();
            tv_range.setText(TextUtils.isEmpty(useRange) ? "" : useRange);
            String useRule = data.getUseRule();
            tv_rule.setText(TextUtils.isEmpty(useRule) ? "" : useRule);
            // This assigns the fields, not the local couponType declared above; couponNum becomes
            // the upper limit that onClick checks.
            couponType = data.getCouponType();
            couponNum = data.getCouponNum();
            tv_count.setText("x" + couponNum + "张");
        }
    }


    @Override
    public void initListener() {
        layout_title_left.setOnClickListener(this);
        tv_go_use.setOnClickListener(this);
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

            case R.id.tv_go_use:
                // Checks run in order: empty, a zero count, then more than couponNum. Only
                // input passing all three opens the code screen.
                String mInputNum = et_voucher_num.getText().toString().trim();
                if (TextUtils.isEmpty(mInputNum)) {
                    ToastUtils.showMyToast(UseCashVoucherActivity.this, 1, "请输入代金券数量");
                    return;
                }
                int inputNum;
                try {
                    // Text that is not a number, or is outside the int range, is caught here and
                    // rejected with a toast.
                    inputNum = Integer.parseInt(mInputNum);
                } catch (NumberFormatException e) {
                    ToastUtils.showMyToast(UseCashVoucherActivity.this, 1, "输入数量大于劵包数量!");
                    return;
                }
                if (inputNum == 0) {
                    ToastUtils.showMyToast(UseCashVoucherActivity.this, 1, "代金券数量不能为0");
                    return;
                }
                // With couponNum 3, inputs 1 to 3 pass and 4 is rejected; before the detail loads,
                // couponNum is 0, so any positive input fails here.
                if (inputNum > couponNum) {
                    ToastUtils.showMyToast(UseCashVoucherActivity.this, 1, "输入数量大于劵包数量!");
                    return;
                }
                //传入到验证码界面
                Intent intent = new Intent(UseCashVoucherActivity.this, VoucherCodeActivity.class);
                // This putExtra call compiles only if JDetail.DataBean is Serializable or
                // Parcelable; the value is null if the detail never loaded.
                intent.putExtra("dataBean", dataBean);
                // The trimmed text is forwarded as a String, not the parsed int.
                intent.putExtra("mInputNum", mInputNum);
                intent.putExtra("merchantId", merchantId);
                intent.putExtra("shopCode", shopCode);
                startActivity(intent);
                break;

        }
    }
}
