/*
 * Shows the return-and-refund progress of one order, whose number arrives as an intent extra. Each
 * time the screen resumes, getRefundProgress posts that number as JSON to the refund endpoint. On
 * success it stores the parsed data in the shared field data and signals the handler with what=1,
 * so setData runs on the main thread. setData then fills up to four sections: the application
 * record, the seller's approval with return details, the buyer's shipment, and the final refund
 * outcome. Each section is revealed only when its part of the response carries content. setData
 * writes into the views bound in initView, so those fields must be set before a response is
 * handled.
 */
package cn.miveren.yhh.activity.my.refundorder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.base.AppManager;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.RefundProgressBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.util.AmountUtils;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.LoadingDialogUtils;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.TimeUtil;
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.util.VersionUpdateUtils;
import cn.miveren.yhh.view.CustomTextView;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * Handles clicks through BaseActivity's onClick, wired in initListener. setData later replaces
 * some of those listeners with anonymous ones that do the same work.
 */
public class TuiHuoActivity extends BaseActivity {

    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;

    private LinearLayout ll_1;
    private CustomTextView tv_apply_time;
    private CustomTextView tv_apply_content;
    private CustomTextView tv_apply_price;
    private CustomTextView tv_daijin;

    private LinearLayout ll_2;
    private CustomTextView tv_time;
    private RelativeLayout rl_agree;
    private CustomTextView tv_agree;
    private CustomTextView tv_1;
    private CustomTextView tv_2;
    private CustomTextView tv_3;
    private CustomTextView tv_4;
    private CustomTextView tv_5;

    private LinearLayout ll_3;
    private CustomTextView tv_send_time;
    private CustomTextView tv_number;
    private CustomTextView tv_company;
    private RelativeLayout rl_logistics_detail;

    private LinearLayout ll_4;
    private CustomTextView tv_time_2;
    private CustomTextView tv_tui_price;
    private ImageView iv_tk;
    private CustomTextView tv_tuihuo_status;
    private CustomTextView tv_reject_time;
    private LinearLayout ll_reject;
    private CustomTextView tv_reject_reason;
    /**
     * Read once from the intent in initView and sent unchanged with every progress request and
     * every navigation to OddNumbersActivity.
     */
    private String orderNumber;
    private String returnStatus;
    /**
     * Last successful response payload, written by the network callback and read by the handler; a
     * later response overwrites it.
     */
    private RefundProgressBean.DataBean data;
    private String refundStatus;
    private String logisticsNum;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, which
     * is the main thread, so setData always runs where touching views is allowed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 is the only code sent, by onResponse after a successful parse; any other
            // value is ignored.
            switch (msg.what) {
                case 1:
                    setData(data);
                    break;
            }
        }
    };

    /**
     * Each block below only turns sections visible and never hides them. A later response with
     * less data therefore leaves earlier sections showing. A null payload, for example when the
     * server omits data, leaves the screen unchanged.
     */
    private void setData(RefundProgressBean.DataBean data) {
        if(data != null){
            RefundProgressBean.DataBean.AppRecordBean appRecord = data.getAppRecord();
            RefundProgressBean.DataBean.MgmtFbackBean mgmtFback = data.getMgmtFback();
            RefundProgressBean.DataBean.BuyerDeliBean buyerDeli = data.getBuyerDeli();
            RefundProgressBean.DataBean.MgmtRecBean mgmtRec = data.getMgmtRec();
                if(appRecord != null){
                    long createTime = appRecord.getCreateTime();
                    // A createTime of 0 means no application record, so none of the application
                    // fields are filled.
                    if(createTime != 0){
                        String refundExplain = appRecord.getRefundExplain();
                        String merchantPrice = appRecord.getBalance();
                        int couponNum = appRecord.getCouponNum();
                        tv_apply_time.setText(TimeUtil.getTime2(createTime));
                        tv_apply_content.setText(TextUtils.isEmpty(refundExplain)?"":refundExplain);
                        // Integer.parseInt throws NumberFormatException if balance is not a plain
                        // integer string, for example "12.5". An empty balance skips the price
                        // line and leaves its previous text.
                        if(!TextUtils.isEmpty(merchantPrice)){
                            tv_apply_price.setText("￥"+ AmountUtils.changeF2YI(Integer.parseInt(merchantPrice)));
                        }
                        // The voucher count is shown even when it is 0, for example "代金券   0张".
                        tv_daijin.setText("代金券   " +couponNum+ "张");
                    }
                }
                if(mgmtFback != null){
                    refundStatus = mgmtFback.getRefundStatus();
                    long refundTime = mgmtFback.getRefundTime();
                    String mcName = mgmtFback.getMcName();
                    String mcPhone = mgmtFback.getMcPhone();
                    String mcAddress = mgmtFback.getMcAddress();
                    String expressWay = mgmtFback.getExpressWay();
                    // Only refundStatus "0" reveals the seller-approval section. Any other value,
                    // or null, leaves ll_2 in its layout state.
                    if(!TextUtils.isEmpty(refundStatus) && refundStatus.equals("0")){
                        Log.e("TAG","refundStatus->: " +  refundStatus);
                        ll_2.setVisibility(View.VISIBLE);
                        if(refundTime != 0){
                            tv_time.setText(TimeUtil.getTime2(refundTime));
                        }
                        tv_agree.setText("卖家同意您的退货");
                        // This replaces the listener from initListener for tv_5. Both open
                        // OddNumbersActivity with the same order number, so the behaviour does not
                        // change.
                        tv_5.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent1 = new Intent(TuiHuoActivity.this, OddNumbersActivity.class);
                                intent1.putExtra("orderNumber", orderNumber);
                                TuiHuoActivity.this.startActivity(intent1);
                                overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                            }
                        });
                        // Each seller field is written only when it is non-empty. The label is
                        // added here, so an empty value keeps whatever the layout text was.
                        if(!TextUtils.isEmpty(mcName)){
                            tv_1.setText("卖家姓名：" + mcName);
                        }
                        if(!TextUtils.isEmpty(mcPhone)){
                            tv_2.setText("卖家电话：" + mcPhone);
                        }
                        if(!TextUtils.isEmpty(mcAddress)){
                            tv_3.setText("卖家地址" + mcAddress);
                        }
                        if(!TextUtils.isEmpty(expressWay)){
                            tv_4.setText("快递方式：" + expressWay);
                        }
                    }
                }
                // The presence of a buyer-delivery object, even one without a tracking number, is
                // what hides tv_5 below.
                if(buyerDeli != null){
                    logisticsNum = buyerDeli.getLogisticsNum();
                    long rejectedTime = buyerDeli.getRejectedTime();
                    // The shipment section appears only when a tracking number exists;
                    // rejectedTime is used as its displayed time.
                    if(!TextUtils.isEmpty(logisticsNum)){
                        ll_3.setVisibility(View.VISIBLE);
                        if(rejectedTime != 0){
                            tv_send_time.setText(TimeUtil.getTime2(rejectedTime));
                        }
                        tv_number.setText(TextUtils.isEmpty(buyerDeli.getLogisticsNum())?"":buyerDeli.getLogisticsNum());
                    }
                    // This runs whether or not logisticsNum is empty. Once any delivery record
                    // exists, the user can no longer open the screen that enters a number.
                    tv_5.setVisibility(View.GONE);
                    // Like tv_5, this replaces the listener from initListener with one that has
                    // the same effect.
                    rl_logistics_detail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showTipsDialog();
                        }
                    });
                }
                // The money status is read independently of refundStatus, so the outcome section
                // can appear even when the approval section stays hidden.
                if(mgmtFback != null){
                    String moneyStatus = mgmtFback.getMoneyStatus();
                    if(!TextUtils.isEmpty(moneyStatus)) {
                        // Worked cases: "3" shows success, "2" shows rejection with the reason,
                        // and any other value such as "1" leaves ll_4 untouched.
                        if ("3".equals(moneyStatus)) {
                            ll_4.setVisibility(View.VISIBLE);
                            iv_tk.setImageDrawable(getResources().getDrawable(R.mipmap.tk_success));
                            tv_tuihuo_status.setText("退货成功");
                        }else if ("2".equals(moneyStatus)){
                            ll_4.setVisibility(View.VISIBLE);
                            ll_reject.setVisibility(View.VISIBLE);
                            iv_tk.setImageDrawable(getResources().getDrawable(R.mipmap.t_failed));
                            tv_tuihuo_status.setText("卖家拒绝退款");
                            // mgmtRec may be absent even when the status is "2", so a null record
                            // yields an empty reason instead of an exception.
                            String refundReason = mgmtRec == null ? null : mgmtRec.getRefundReason();
                            tv_reject_reason.setText(TextUtils.isEmpty(refundReason)?"":refundReason);
                        }
                    }
                }
            }
    }

    /**
     * Shows the tips layout with only its left button visible, which dismisses the dialog through
     * CommonDialog.
     */
    private void showTipsDialog() {
        CommonDialog.showCustomConfirmDialog(this, false, R.layout.dialog_tips, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                TextView message = (TextView) view.findViewById(R.id.dialog_common_message);
                TextView left = (TextView) view.findViewById(R.id.dialog_common_left);
                left.setVisibility(View.VISIBLE);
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
     * Only inflates the layout; view binding and listener setup happen in initView and
     * initListener.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuihuo);
    }

    /**
     * Registers the activity with AppManager so the back button's finishAllActivity includes it;
     * onDestroy removes it again.
     */
    @Override
    public void initView() {
        AppManager.getAppManager().addActivity(this);
        // A missing extra leaves orderNumber null, and it is then sent as-is in the request map.
        orderNumber = getIntent().getStringExtra("orderNumber");
        returnStatus = getIntent().getStringExtra("returnStatus");
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.my_examine_result));
        ll_1 = (LinearLayout) findViewById(R.id.ll_1);
        tv_apply_time = (CustomTextView) findViewById(R.id.tv_apply_time);
        tv_apply_content = (CustomTextView) findViewById(R.id.tv_apply_content);
        tv_apply_price = (CustomTextView) findViewById(R.id.tv_apply_price);
        tv_daijin = (CustomTextView) findViewById(R.id.tv_daijin);

        ll_2 = (LinearLayout) findViewById(R.id.ll_2);
        tv_time = (CustomTextView) findViewById(R.id.tv_time);
        rl_agree = (RelativeLayout) findViewById(R.id.rl_agree);
        tv_agree = (CustomTextView) findViewById(R.id.tv_agree);
        tv_1 = (CustomTextView) findViewById(R.id.tv_1);
        tv_2 = (CustomTextView) findViewById(R.id.tv_2);
        tv_3 = (CustomTextView) findViewById(R.id.tv_3);
        tv_4 = (CustomTextView) findViewById(R.id.tv_4);
        tv_5 = (CustomTextView) findViewById(R.id.tv_5);

        ll_3 = (LinearLayout) findViewById(R.id.ll_3);
        tv_send_time = (CustomTextView) findViewById(R.id.tv_send_time);
        tv_number = (CustomTextView) findViewById(R.id.tv_number);
        tv_company = (CustomTextView) findViewById(R.id.tv_company);
        rl_logistics_detail = (RelativeLayout) findViewById(R.id.rl_logistics_detail);

        ll_4 = (LinearLayout) findViewById(R.id.ll_4);
        tv_time_2 = (CustomTextView) findViewById(R.id.tv_time_2);
        tv_tui_price = (CustomTextView) findViewById(R.id.tv_tui_price);
        iv_tk = (ImageView) findViewById(R.id.iv_tk);
        tv_tuihuo_status = (CustomTextView) findViewById(R.id.tv_tuihuo_status);
        tv_reject_time = (CustomTextView) findViewById(R.id.tv_reject_time);
        ll_reject = (LinearLayout) findViewById(R.id.ll_reject);
        tv_reject_reason = (CustomTextView) findViewById(R.id.tv_reject_reason);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // This re-fetches on every resume, including a return from OddNumbersActivity, so a newly
        // submitted shipment appears without restarting the screen.
        getRefundProgress(orderNumber);
    }

    /**
     * 提交退货
     */
    private void setTempStatus(String returnStatus) {
        // Only returnStatus "6" opens the approval section and wires tv_5. The isEmpty check is
        // redundant with equals but is harmless for null.
        if(!TextUtils.isEmpty(returnStatus) && "6".equals(returnStatus)) {
            ll_2.setVisibility(View.VISIBLE);
            tv_5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent1 = new Intent(TuiHuoActivity.this, OddNumbersActivity.class);
                    intent1.putExtra("orderNumber", orderNumber);
                    startActivity(intent1);
                    overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                }
            });
        }
    }

    /**
     * 退款进度
     */
    private void getRefundProgress(String orderNumber) {
        // The body carries only the order number, wrapped by Json2String.buildRequestParams.
        Map<String, Object> mapHead = new HashMap<String, Object>();
        mapHead.put("orderNumber",orderNumber);

        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG","退款进度json: " + jsonHead);
        // Sends the app version code and the stored token as headers. An absent token is sent as
        // the empty default from PrefUtils.
        OkHttpUtils
                .postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext())+"")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://shop.example/v1/user/shop/refund")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The dialog shows the exception message, which can be null for some
                        // failures; then any loading dialog is dismissed.
                        showErrorDialog(e.getMessage());
                        LoadingDialogUtils.dissmisDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "退款进度 ：" + response);

                        // Gson throws on malformed JSON, which is not caught here. An empty body
                        // parses to null and is silently ignored by the check below.
                        RefundProgressBean progressBean = new Gson().fromJson(response, RefundProgressBean.class);
                        if (progressBean != null) {
                            // Only code "0" counts as success. Any other code, including a missing
                            // one, shows the server's msg as a toast and leaves the screen as it
                            // was.
                            if (!TextUtils.isEmpty(progressBean.getCode()) && progressBean.getCode().equals("0")) {
                                data = progressBean.getData();
                                // An empty message is enough because the payload travels through
                                // the data field rather than the message.
                                handler.sendEmptyMessage(1);
                            }else {
                                ToastUtils.showMyToast(TuiHuoActivity.this, 1, progressBean.getMsg());
                            }
                        }

                    }
                });
    }

    /**
     * The message is declared final because the anonymous inflate callback reads it after this
     * method returns.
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

    /**
     * The initial listeners all route to onClick below. setData may replace the tv_5 and
     * rl_logistics_detail ones later.
     */
    @Override
    public void initListener() {
                layout_title_left.setOnClickListener(this);
                tv_5.setOnClickListener(this);
                rl_logistics_detail.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    /**
     * Calls the base handler first, then dispatches on the view id.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.layout_title_left:
                // This closes every activity tracked by AppManager, not just this one.
                AppManager.getAppManager().finishAllActivity();
                break;
            case R.id.tv_5:
                Intent intent1 = new Intent(TuiHuoActivity.this, OddNumbersActivity.class);
                intent1.putExtra("orderNumber", orderNumber);
                startActivity(intent1);
                overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                break;
            case R.id.rl_logistics_detail:
                showTipsDialog();
                break;
        }
    }

    /**
     * Unregisters the activity so AppManager no longer holds a reference once it is destroyed.
     */
    @Override
        protected void onDestroy() {
            super.onDestroy();
            AppManager.getAppManager().removeActivity(this);
        }
    }
