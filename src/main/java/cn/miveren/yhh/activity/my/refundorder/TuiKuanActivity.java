/*
 * Shows the refund progress of one order. initView reads the order number from the intent and
 * binds the views, and every onResume posts it as JSON to the refund endpoint. A successful
 * response is parsed into RefundProgressBean, its data is stored in the shared field data, and
 * message 1 is sent to the handler, which passes that field to setData to fill in and switch the
 * panels. setData first shows the application panel from the application record, then lets the
 * merchant feedback, when present, replace it with the result panel in its success or failure
 * form. The back button posts the order number on EventBus before calling AppManager's
 * finishAllActivity.
 */
package cn.miveren.yhh.activity.my.refundorder;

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
import cn.miveren.yhh.eventbus.BackTkBean;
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

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

public class TuiKuanActivity extends BaseActivity {

    private RelativeLayout layout_title_left;
    private CustomTextView tv_apply_time;
    private CustomTextView tv_title;
    private CustomTextView tv_apply_content;
    private CustomTextView tv_apply_price;
    private CustomTextView tv_daijin;
    private String orderNumber;
    private String returnStatus;
    private RelativeLayout rl_refund_1;
    private LinearLayout rl_refund_3;
    private CustomTextView tv_agree;
    private RelativeLayout rl_tui;
    private CustomTextView tv_time;
    private CustomTextView tv_refund_status;
    private CustomTextView tv_refund_price;
    private LinearLayout ll_refund_2;
    private LinearLayout ll_refund_1;
    private RelativeLayout rl_1;
    private ImageView iv_tk;
    private RelativeLayout rl_flag_1;
    /**
     * Written by onResponse and read by the handler; it holds the last successful response's data
     * until the next request replaces it.
     */
    private RefundProgressBean.DataBean data;
    /**
     * A Handler built with no arguments binds to the looper of the thread that creates it, and
     * activities are constructed on the main thread, so setData runs there.
     */
    private  Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only message 1 is handled; onResponse sends it just after assigning data, so setData
            // always sees the newest result.
            switch (msg.what){
                case 1:
                    setData(data);
                    break;
            }
        }
    };

    private void setData(RefundProgressBean.DataBean data) {
        // A response whose data is null leaves every view as it was.
        if(data==null){
            return;
        }
        RefundProgressBean.DataBean.AppRecordBean appRecord = data.getAppRecord();
        RefundProgressBean.DataBean.MgmtFbackBean mgmtFback = data.getMgmtFback();
        RefundProgressBean.DataBean.MgmtRecBean mgmtRec = data.getMgmtRec();
        if(appRecord!=null){
            long createTime = appRecord.getCreateTime();
            // A createTime of 0 is treated as "no application yet", so the application panel keeps
            // its layout visibility and text.
            if(createTime!=0){
                String refundExplain = appRecord.getRefundExplain();
                String merchantPrice = appRecord.getBalance();
                int couponNum = appRecord.getCouponNum();
                tv_apply_time.setText(TimeUtil.getTime(createTime));
                tv_apply_content.setText(TextUtils.isEmpty(refundExplain)?"":refundExplain);
                // The balance arrives as a numeric string and goes to AmountUtils.changeF2YI as an
                // int; when it is empty the price text keeps whatever it showed before.
                if(!TextUtils.isEmpty(merchantPrice)){
                    tv_apply_price.setText(AmountUtils.changeF2YI(Integer.parseInt(merchantPrice)));
                }
                // The coupon count is always written, so 0 coupons still gives the label followed
                // by 0.
                tv_daijin.setText("代金券   " + couponNum + "张");
                rl_refund_1.setVisibility(View.VISIBLE);
            }
        }

        // The feedback block runs after the application block, so in both of its branches it hides
        // rl_refund_1 even if it was just shown above.
        if(mgmtFback!=null){
            long refundTime = mgmtFback.getRefundTime();
            String moneyStatus = mgmtFback.getMoneyStatus();
            if(!TextUtils.isEmpty(moneyStatus)){
                // Status "0": agreed. The result panel shows the success text, but the success
                // icon is set only when mgmtRec is also present; otherwise iv_tk keeps its current
                // drawable.
                if(moneyStatus.equals("0")){//同意
                    tv_time.setText(TimeUtil.getTime(refundTime));
                    tv_agree.setText("卖家已同意您的退款");
                    ll_refund_2.setVisibility(View.VISIBLE);
                    rl_refund_3.setVisibility(View.VISIBLE);
                    rl_refund_1.setVisibility(View.GONE);
                    tv_refund_status.setText("退款成功");
                    if(mgmtRec!=null){
                        iv_tk.setImageDrawable(getResources().getDrawable(R.mipmap.tk_success));
                    }

                }else if(moneyStatus.equals("1")){//不同意
                    // Status "1": refused. Unlike the agreed branch it also hides rl_tui. Any
                    // other non-empty status changes no view.
                    tv_agree.setText("卖家不同意您的退款");
                    ll_refund_2.setVisibility(View.VISIBLE);
                    rl_tui.setVisibility(View.GONE);
                    rl_refund_3.setVisibility(View.VISIBLE);
                    rl_refund_1.setVisibility(View.GONE);
                    tv_refund_status.setText("退款失败");
                    iv_tk.setImageDrawable(getResources().getDrawable(R.mipmap.t_failed));
                    tv_time.setText(TimeUtil.getTime(refundTime));
                }
            }

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examine_refund);

    }

    @Override
    public void initView() {
        AppManager.getAppManager().addActivity(this);
        orderNumber = getIntent().getStringExtra("orderNumber");
        returnStatus = getIntent().getStringExtra("returnStatus");

        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.my_examine_result));

        tv_apply_time = (CustomTextView) findViewById(R.id.tv_apply_time);
        tv_apply_content = (CustomTextView) findViewById(R.id.tv_apply_content);
        tv_apply_price = (CustomTextView) findViewById(R.id.tv_apply_price);
        tv_daijin = (CustomTextView) findViewById(R.id.tv_daijin);
        rl_refund_1 = (RelativeLayout) findViewById(R.id.rl_refund_1);

        ll_refund_2 = (LinearLayout) findViewById(R.id.ll_refund_2);
        tv_agree = (CustomTextView) findViewById(R.id.tv_agree);
        rl_tui = (RelativeLayout) findViewById(R.id.rl_tui);
        tv_time = (CustomTextView) findViewById(R.id.tv_time);

        rl_refund_3 = (LinearLayout) findViewById(R.id.rl_refund_3);
        iv_tk = (ImageView) findViewById(R.id.iv_tk);
        tv_refund_status = (CustomTextView) findViewById(R.id.tv_refund_status);
        tv_refund_price = (CustomTextView) findViewById(R.id.tv_refund_price);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request runs in onResume rather than once in initView, so the progress is fetched
        // again each time the screen comes back to the front.
        getRefundProgress(orderNumber);
    }

    //设置暂时状态
    private void setTempStatus(String returnStatus) {
        if(TextUtils.isEmpty(returnStatus)){
            return;
        }
        if("1".equals(returnStatus)){//退款成功
            rl_refund_1.setVisibility(View.GONE);
            rl_refund_3.setVisibility(View.VISIBLE);
            iv_tk.setImageDrawable(getResources().getDrawable(R.mipmap.tk_success));
        }
        if("2".equals(returnStatus)){//退款失败
            rl_refund_3.setVisibility(View.VISIBLE);
            rl_refund_1.setVisibility(View.GONE);
            iv_tk.setImageDrawable(getResources().getDrawable(R.mipmap.t_failed));
        }
    }

    /**
     * 获取退款进度
     *
     * @param orderNumber
     */
    private void getRefundProgress(String orderNumber) {
        // The body carries the single key orderNumber; the headers send the app version code and
        // the stored token, or an empty string when none is saved.
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("orderNumber", orderNumber);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "退款进度json: " + jsonHead);
        OkHttpUtils.postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.example/v1/user/shop/refund")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure the exception message is shown in a dialog and the
                        // loading dialog is dismissed.
                        showErrorDialog(e.getMessage());
                        LoadingDialogUtils.dissmisDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "退款进度 ：" + response);
                        // Gson returns null for an empty body, and the check below then skips the
                        // response without any message.
                        RefundProgressBean refundProgressBean = new Gson().fromJson(response, RefundProgressBean.class);
                        if (refundProgressBean != null) {
                            // Code "0" means success; a missing code or any other code shows the
                            // server's msg as a toast, and the views are left unchanged.
                            if(!TextUtils.isEmpty(refundProgressBean.getCode())&&refundProgressBean.getCode().equals("0")){
                                data = refundProgressBean.getData();
                                // handler is null once onDestroy has run, so a response that
                                // arrives after the screen is destroyed posts nothing.
                                if (handler != null) {
                                    handler.sendEmptyMessage(1);
                                }
                            }else {
                                ToastUtils.showMyToast(TuiKuanActivity.this, 1, refundProgressBean.getMsg());
                            }

                        }
                    }
                });
    }

    private void showErrorDialog(final String response) {
        // Only the left button is wired: it is made visible and closes the dialog, and the message
        // view shows the error text passed in.
        CommonDialog.showCustomConfirmDialog(this, false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                TextView message = (TextView) view.findViewById(R.id.dialog_common_message);
                TextView left = (TextView) view.findViewById(R.id.dialog_common_left);

                left.setVisibility(View.VISIBLE);

                message.setText(response);
                left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CommonDialog.cancelConfirmDialog();
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().removeActivity(this);
        // Removing all callbacks drops a message 1 that is still queued, so setData does not run
        // on destroyed views. Setting the field to null makes the guard in onResponse skip later
        // sends.
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        layout_title_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.layout_title_left:
                // The order number travels in a BackTkBean so that EventBus subscribers can tell
                // which order's refund page was left.
                BackTkBean backTkBean = new BackTkBean();
                backTkBean.setBackOrderNumber(orderNumber);
                EventBus.getDefault().post(backTkBean);
                AppManager.getAppManager().finishAllActivity();
                break;
            default:
                break;
        }
    }
}
