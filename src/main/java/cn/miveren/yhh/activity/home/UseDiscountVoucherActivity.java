/*
 * Shows the details of one coupon pack and lets the user choose how many of its coupons to redeem.
 * initView reads merchantId and shopCode from the launching intent, binds the views and posts
 * merchantId to the coupon-detail endpoint. A success response is stored in dataBean and signalled
 * to the handler, which fills the labels and sets couponNum through setVoucherData. The go-use
 * button checks the typed count against couponNum, then passes the count, the detail bean and both
 * ids to VoucherCodeActivity. onDestroy clears and nulls the handler, and the response callback
 * checks for null before posting to it.
 */
package cn.miveren.yhh.activity.home;

import android.content.Intent;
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
 * Package:cn.miveren.yhh.activity.home
 * Description:使用优惠券
 */

public class UseDiscountVoucherActivity extends BaseActivity {

    private RelativeLayout layout_title_left;
    private CustomTextView tv_title, tv_vouchers, tv_no_add, tv_time_validity, tv_range, tv_rule, tv_count;
    private CustomEditText et_voucher_num;
    private CustomTextView tv_go_use;

    private int postion;
    private String couponType;
    private VoucherDetail.DataBean data;
    private String merchantId;
    private String shopCode;
    private JDetail.DataBean dataBean;
    /**
     * Number of coupons in the pack, set only by setVoucherData. It stays 0 until a detail
     * response has been shown, so before that any positive count fails the upper-bound check in
     * onClick.
     */
    private int couponNum;
    private List<VoucherUseBean.DataBean> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_discount_voucher);
    }

    @Override
    public void initView() {
        //获取数据
        merchantId = getIntent().getStringExtra("merchantId");
        // Both ids come from the launching intent and go unchanged to VoucherCodeActivity;
        // merchantId is also the id sent in the detail request.
        shopCode = getIntent().getStringExtra("shopCode");
        //左侧返回键
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        //标题
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.discount_voucher));
        //优惠券描述
        tv_vouchers = (CustomTextView) findViewById(R.id.tv_vouchers);
        tv_no_add = (CustomTextView) findViewById(R.id.tv_no_add);
        //使用时间
        tv_time_validity = (CustomTextView) findViewById(R.id.tv_time_validity);
        //使用范围
        tv_range = (CustomTextView) findViewById(R.id.tv_range);
        //使用规则
        tv_rule = (CustomTextView) findViewById(R.id.tv_rule);
        //输入要使用的数量
        et_voucher_num = (CustomEditText) findViewById(R.id.et_voucher_num);
        //去使用
        tv_go_use = (CustomTextView) findViewById(R.id.tv_go_use);
        //数量
        tv_count = (CustomTextView) findViewById(R.id.tv_count);

        //获取优惠券详情
        getVoucherData(merchantId);
        Log.e("TAG", "merchantId: " + merchantId);

    }

    /**
     * 获取优惠券详情
     *
     * @param merchantId
     */
    private void getVoucherData(String merchantId) {
        // The request body has a single key, id, holding the merchant id;
        // Json2String.buildRequestParams turns the map into the JSON string posted below.
        final Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("id", merchantId);

        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "优惠劵详情json: " + jsonHead);

        okhttp3.MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

        // Posts the JSON with a ver header set to the app version code and a token header read
        // from preferences under myToken, which is empty when nothing is stored.
        OkHttpUtils.postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.voucher-app.example/v1/user/shop/couponDetail")
                .mediaType(MEDIA_TYPE_JSON)
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a transport failure the exception message appears in the shared
                        // confirm dialog and any loading dialog is closed; the labels stay empty.
                        showErrorDialog(e.getMessage());
                        LoadingDialogUtils.dissmisDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "优惠劵详情：" + response);
                        //解析
                        JDetail bean = new Gson().fromJson(response, JDetail.class);
                        // A null parse result is ignored. Only code "0" counts as success; any
                        // other code, or a missing one, shows the server's msg as a toast and
                        // leaves dataBean unchanged.
                        if (null != bean) {
                            if (!TextUtils.isEmpty(bean.getCode()) && bean.getCode().equals("0")) {
                                // dataBean is set before the message is sent because the handler
                                // reads this field, not the message, when it calls setVoucherData.
                                // The same bean is later handed to VoucherCodeActivity.
                                dataBean = bean.getData();
                                //页面销毁后handler已置空
                                if (handler != null) {
                                    handler.sendEmptyMessage(1);
                                }
                            } else {
                                //错误
                                ToastUtils.showMyToast(UseDiscountVoucherActivity.this, 1, bean.getMsg());
                            }
                        }
                    }
                });
    }

    //自定义消息
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what 1 is handled; it redraws the labels from whatever dataBean holds when the
            // message is processed.
            switch (msg.what) {
                case 1:
                    setVoucherData(dataBean);

                    break;
            }
        }
    };

    /**
     * 统一的Dialog
     *
     * @param response
     */
    private void showErrorDialog(final String response) {
        // Inflates customer_dialog_view, puts response in its message view and shows the left
        // button, which is the only dismiss action wired here.
        CommonDialog.showCustomConfirmDialog(this, false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                final TextView message = (TextView) view.findViewById(R.id.dialog_common_message);
                TextView left = (TextView) view.findViewById(R.id.dialog_common_left);
                left.setVisibility(View.VISIBLE);
                //设置数据
                message.setText(response);
                //点击事件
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
     * 解析数据
     *
     * @param data
     */
    private void setVoucherData(JDetail.DataBean data) {
        // A null bean leaves every label and couponNum as they were.
        if (null != data) {
            //优惠券类型
            String couponType = data.getCouponType();
            // Type "j1" labels the amount as 代金券, and any other or empty type labels it as 优惠券.
            // originalCost arrives as a string, is parsed as an int and converted by
            // AmountUtils.changeF2YI before the ￥ prefix is added.
            if (!TextUtils.isEmpty(couponType) && couponType.equals("j1")) {
                tv_vouchers.setText("￥" + AmountUtils.changeF2YI(Integer.parseInt(data.getOriginalCost())) + "代金券");
            } else {
                tv_vouchers.setText("￥" + AmountUtils.changeF2YI(Integer.parseInt(data.getOriginalCost())) + "优惠券");
            }
            //使用时间
            String useTime = data.getUseTime();
            // The same use-time text fills both tv_no_add and tv_time_validity. A null or empty
            // value becomes an empty label, here and for the range and rule below.
            tv_no_add.setText(TextUtils.isEmpty(useTime) ? "" : useTime);
            tv_time_validity.setText(TextUtils.isEmpty(useTime) ? "" : useTime);
            //使用范围
            String useRange = data.getUseRange();
            tv_range.setText(TextUtils.isEmpty(useRange) ? "" : useRange);
            //使用规则
            String useRule = data.getUseRule();
            tv_rule.setText(TextUtils.isEmpty(useRule) ? "" : useRule);
            //j1：代金券
            String couponType1 = data.getCouponType();
            // couponNum becomes the upper bound checked in onClick and is shown as, for example,
            // x3张 when the pack holds 3.
            couponNum = data.getCouponNum();
            tv_count.setText("x" + couponNum + "张");
        }
    }

    @Override
    public void initListener() {
        //左侧返回键
        layout_title_left.setOnClickListener(this);
        //去使用
        tv_go_use.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = null;
        switch (v.getId()) {
            case R.id.layout_title_left:
                //返回
                finishActivity(this);
                break;
            case R.id.tv_go_use:
                //去使用
                String mInputNum = et_voucher_num.getText().toString().trim();
                // A count too long for an int is more than any pack.
                int inputNum;
                try {
                    inputNum = Integer.parseInt(mInputNum);
                } catch (NumberFormatException e) {
                    inputNum = Integer.MAX_VALUE;
                }

                // The order matters: the empty check runs first, so the value above is not used
                // for "". Any text that parses to 0 reaches the zero message.
                if (TextUtils.isEmpty(mInputNum)) {
                    ToastUtils.showMyToast(this, 1, "请输入优惠券数量!");
                } else if (inputNum == 0) {
                    ToastUtils.showMyToast(this, 1, "优惠券数量不能为0");
                } else if (inputNum > couponNum) {
                    // With couponNum 3, typing "5" lands here. Text that does not parse as an int
                    // also lands here, because it became Integer.MAX_VALUE.
                    ToastUtils.showMyToast(this, 1, "输入数量大于劵包数量!");
                } else {
                    intent = new Intent(UseDiscountVoucherActivity.this, VoucherCodeActivity.class);
                    intent.putExtra("dataBean", dataBean);
                    // The count is passed as the trimmed text, not the parsed int, so the next
                    // screen receives the string as typed; with couponNum 3, "2" reaches this
                    // branch.
                    intent.putExtra("mInputNum", mInputNum);
                    intent.putExtra("merchantId", merchantId);
                    intent.putExtra("shopCode", shopCode);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are dropped and the field is nulled, so a detail response that arrives
        // after the screen is gone skips sendEmptyMessage through the null check in onResponse.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
