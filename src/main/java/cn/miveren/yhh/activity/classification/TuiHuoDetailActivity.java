/*
 * Shows the refund and return progress of one order, with the order's products in a list and the
 * refund stages in a header and footer around it. initView reads the order number and return
 * status from the launching Intent, adds the header and footer views and asks for the order detail
 * once; onResume asks for the refund progress each time the screen comes back to the front. Each
 * network callback stores its result in a field and posts a message to the Handler, which fills
 * the product list (what 2) or applies the refund stages (what 1). The history row opens
 * TuiHuoActivity with the same two extras.
 */
package cn.miveren.yhh.activity.classification;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.my.refundorder.TuiHuoActivity;
import cn.miveren.yhh.adapter.TuiKuanDetailAdapter;
import cn.miveren.yhh.base.AppManager;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.OrderDetailBean;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 退款退货详情
 */
public class TuiHuoDetailActivity extends BaseActivity {
    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;
    private ListView lv_product_tuikuan; // 退货退款订单列表
    private OrderDetailBean.DataBean orderDetail; // 订单详情

    private CustomTextView tv_agree;
    private CustomTextView tv_time;
    private RelativeLayout rl_history;

    private LinearLayout ll_tk_success;
    private CustomTextView tv_price_1;
    private CustomTextView tv_price_2;
    private RelativeLayout rl_tk_failed;

    private CustomTextView tv_tk_reason; //退款原因
    private CustomTextView tv_tk_price; //退款金额
    private CustomTextView tv_tk_time; // 申请时间

    private RelativeLayout rl_tk_code;
    private CustomTextView tv_tk_code; //退款编码

    /**
     * Written by the order-detail callback and read by the Handler on message 2, so it must be set
     * before that message is sent.
     */
    private List<OrderDetailBean.DataBean.IndentListBean> indentList;
    /**
     * Both come from the launching Intent in initView; orderNumber is the key for both requests
     * and both are forwarded to the history screen.
     */
    private String orderNumber, returnStatus;
    /**
     * Latest refund progress payload, written by the progress callback and rendered by setData
     * when the Handler gets message 1.
     */
    private RefundProgressBean.DataBean data;

    private String moneyStatus;

    /**
     * Created in a field initializer, so it is bound to the thread that builds the activity; the
     * callbacks only store results and post a message, and the view updates run here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Uses the field, not the message, so it always renders the most recent
                    // progress response.
                    setData(data);
                    break;
                case 2:
                    //订单列表
                    mList.clear();
                    // indentList must be non-null here, because addAll throws on a null
                    // collection.
                    mList.addAll(indentList);

                    if (mList != null && mList.size() > 0) {
                        // A new adapter is only set when there are products; the header and footer
                        // were added earlier in initView.
                        TuiKuanDetailAdapter adapter = new TuiKuanDetailAdapter(TuiHuoDetailActivity.this, mList);
                        lv_product_tuikuan.setAdapter(adapter);
                    }
                    break;
            }
        }
    };
    private List<OrderDetailBean.DataBean.IndentListBean> mList = new ArrayList<>();

    /**
     * Applies the refund stages in order: application, seller feedback, buyer shipment, then money
     * status. Each later stage overwrites the header text and time, so the latest stage reached
     * wins. For example, with a tracking number present and moneyStatus "3", the header first
     * reads "买家已退货" and then ends as "退款成功".
     */
    private void setData(RefundProgressBean.DataBean data) {
        if (data != null) {
            RefundProgressBean.DataBean.AppRecordBean appRecord = data.getAppRecord();

            if (appRecord != null) {
                setStatus1(appRecord);
            }

            RefundProgressBean.DataBean.MgmtFbackBean mgmtFback = data.getMgmtFback();
            data.getMgmtRec();

            if (mgmtFback != null) {
                setStatus2(mgmtFback);
            }

            RefundProgressBean.DataBean.BuyerDeliBean buyerDeli = data.getBuyerDeli();
            if (buyerDeli != null) {
                setStatus3(buyerDeli);
            }

            // The money status is checked after every other stage so that a final refund outcome
            // always replaces the intermediate text.
            if (mgmtFback != null) {
                moneyStatus = mgmtFback.getMoneyStatus();
                long refundTime = mgmtFback.getRefundTime();
                Log.e("TAG", "moneyStatus: " + moneyStatus);

                if (!TextUtils.isEmpty(moneyStatus)) {
                    // "3" shows the success block and the refund code row; "2" only changes the
                    // text, and any other value leaves the text from the earlier stages.
                    if ("3".equals(moneyStatus)) {
                        tv_agree.setText("退款成功");
                        ll_tk_success.setVisibility(View.VISIBLE);
                        rl_tk_code.setVisibility(View.VISIBLE);
                        // A zero refund time keeps the time set by an earlier stage.
                        if (refundTime != 0) {
                            tv_time.setText(TimeUtil.getTime2(refundTime));
                        }

                    } else if ("2".equals(moneyStatus)) {

                        tv_agree.setText("退款失败");
                        if (refundTime != 0) {
                            tv_time.setText(TimeUtil.getTime2(refundTime));
                        }
                    }
                }
            }
        }
    }

    /**
     * Text and time are updated independently: the text changes only when a tracking number
     * exists, and the time only when rejectedTime is non-zero.
     */
    private void setStatus3(RefundProgressBean.DataBean.BuyerDeliBean buyerDeli) {
        String logisticsNum = buyerDeli.getLogisticsNum();
        long rejectedTime = buyerDeli.getRejectedTime();

        if (!TextUtils.isEmpty(logisticsNum)) {
            tv_agree.setText("买家已退货");
        }

        if (rejectedTime != 0) {
            tv_time.setText(TimeUtil.getTime2(rejectedTime));
        }
    }

    /**
     * The time is set whenever refundStatus is non-empty, but only status "0" changes the text and
     * hides the failure row.
     */
    private void setStatus2(RefundProgressBean.DataBean.MgmtFbackBean mgmtFback) {
        long refundTime = mgmtFback.getRefundTime();
        String refundStatus = mgmtFback.getRefundStatus();

        if (!TextUtils.isEmpty(refundStatus)) {

            if (refundStatus.equals("0")) {
                tv_agree.setText("卖家已同意（填写订单号）");
                rl_tk_failed.setVisibility(View.GONE);

            }
            tv_time.setText(TimeUtil.getTime2(refundTime));
        }
    }

    /**
     * A zero createTime means no application record, so this returns early and leaves the header
     * and footer unchanged.
     */
    private void setStatus1(RefundProgressBean.DataBean.AppRecordBean appRecord) {
        long createTime = appRecord.getCreateTime();
        if (createTime == 0) {
            return;
        }

        String refundExplain = appRecord.getRefundExplain();
        String merchantPrice = appRecord.getBalance();

        tv_agree.setText("等待卖家同意");
        tv_time.setText(TimeUtil.getTime2(createTime));
        tv_tk_reason.setText("退款原因：" + (TextUtils.isEmpty(refundExplain) ? "" : refundExplain));

        // The balance must be an integer string, because Integer.parseInt throws on anything else;
        // for example "1250" is parsed to 1250 and then formatted by AmountUtils.changeF2YI. An
        // empty balance shows the label with no amount.
        if (!TextUtils.isEmpty(merchantPrice)) {
            int i = Integer.parseInt(merchantPrice);
            String de = AmountUtils.changeF2YI(i);
            tv_tk_price.setText("退款金额：￥" + de);
        } else {
            tv_tk_price.setText("退款金额：");
        }
        tv_tk_time.setText("申请时间：" + TimeUtil.getTime2(createTime));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView looks up its views in this layout and in the header and footer inflated from
        // their own layouts.
        setContentView(R.layout.product_tuihuo_lv);
    }

    @Override
    public void initView() {
        // Registers with AppManager; onDestroy removes the same instance.
        AppManager.getAppManager().addActivity(this);
        orderNumber = getIntent().getStringExtra("orderNumber");
        returnStatus = getIntent().getStringExtra("returnStatus");

        //标题栏
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.detail_tuihuo));
        lv_product_tuikuan = (ListView) findViewById(R.id.lv_product_tuihuo);

        // Inflated with no parent and then attached as a list header, so its views are found on
        // headerView and not on the activity.
        View headerView = LayoutInflater.from(this).inflate(R.layout.product_tuihuo_header, null);
        tv_agree = (CustomTextView) headerView.findViewById(R.id.tv_agree);
        tv_time = (CustomTextView) headerView.findViewById(R.id.tv_time);
        rl_history = (RelativeLayout) headerView.findViewById(R.id.rl_history);
        ll_tk_success = (LinearLayout) headerView.findViewById(R.id.ll_tk_success);
        tv_price_1 = (CustomTextView) headerView.findViewById(R.id.tv_price_1);
        tv_price_2 = (CustomTextView) headerView.findViewById(R.id.tv_price_2);
        rl_tk_failed = (RelativeLayout) headerView.findViewById(R.id.rl_tk_failed);
        // The header and footer are added before any adapter is set, which older ListView versions
        // require.
        lv_product_tuikuan.addHeaderView(headerView);

        View bottomView = LayoutInflater.from(this).inflate(R.layout.product_tuihuo_footerr, null);
        tv_tk_reason = (CustomTextView) bottomView.findViewById(R.id.tv_tk_reason);
        tv_tk_price = (CustomTextView) bottomView.findViewById(R.id.tv_tk_price);
        tv_tk_time = (CustomTextView) bottomView.findViewById(R.id.tv_tk_time);
        rl_tk_code = (RelativeLayout) bottomView.findViewById(R.id.rl_tk_code);
        tv_tk_code = (CustomTextView) bottomView.findViewById(R.id.tv_tk_code);
        lv_product_tuikuan.addFooterView(bottomView);

        // The order detail is fetched only once here, while the progress is refreshed in onResume.
        getOrderDetail(orderNumber);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first show and again on each return, for example after leaving the history
        // screen, so the stages stay current.
        getTkDetail(orderNumber);
    }

    /**
     * 退货详情订单状态
     */
    private void setTempStatus(String returnStatus) {
        if (!TextUtils.isEmpty(returnStatus)) {
            if ("6".equals(returnStatus)) {
                //待退货审核
                tv_agree.setText("待退货审核");
            } else if ("7".equals(returnStatus)) {
                tv_agree.setText("待退款审核");
            } else if ("3".equals(returnStatus)) {
                tv_agree.setText("退款成功");
                ll_tk_success.setVisibility(View.VISIBLE);
                rl_tk_code.setVisibility(View.VISIBLE);
            } else if ("4".equals(returnStatus)) {
                tv_agree.setText("退款失败");
                rl_tk_failed.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 获取订单详情
     */
    private void getOrderDetail(String orderNumber) {
        // The body carries only the order number, built into the request format by Json2String.
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("orderNumber", orderNumber);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "我的-订单详情json: " + jsonHead);
        OkHttpUtils
                .postString()
                .addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://shop-api.example/v1/user/shop/indentDetail")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Shows the exception message in a dialog and closes any loading dialog.
                        showErrorDialog(e.getMessage());
                        LoadingDialogUtils.dissmisDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "我的-订单详情：" + response);
                        // Gson returns null for an empty body, which the null check skips; a body
                        // that is not valid JSON makes fromJson throw.
                        OrderDetailBean detailBean = new Gson().fromJson(response, OrderDetailBean.class);
                        if (detailBean != null) {
                            // Only code "0" counts as success; any other code shows the server's
                            // msg as a toast.
                            if (!TextUtils.isEmpty(detailBean.getCode()) && (detailBean.getCode()).equals("0")) {
                                orderDetail = detailBean.getData();
                                indentList = detailBean.getData().getIndentList();
                                handler.sendEmptyMessage(2);
                            } else {
                                ToastUtils.showMyToast(TuiHuoDetailActivity.this, 1, detailBean.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * 退款进度
     */
    private void getTkDetail(String orderNumber) {
        // Same request shape and headers as getOrderDetail, but against the refund progress
        // endpoint.
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("orderNumber", orderNumber);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "退款进度json: " + jsonHead);
        OkHttpUtils
                .postString()
                .addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://shop-api.example/v1/user/shop/refund")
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
                        Log.e("TAG", "退款进度 ：" + response);
                        RefundProgressBean progressBean = new Gson().fromJson(response, RefundProgressBean.class);
                        if (progressBean != null) {
                            if (!TextUtils.isEmpty(progressBean.getCode()) && progressBean.getCode().equals("0")) {
                                // The data is stored before the message is sent, so setData reads
                                // the new value.
                                data = progressBean.getData();
                                handler.sendEmptyMessage(1);

                            } else {
                                // Failure leaves the previous progress data and views as they are.
                                ToastUtils.showMyToast(TuiHuoDetailActivity.this, 1, progressBean.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * 显示错误对话框
     *
     * @param response 错误信息
     */
    private void showErrorDialog(String response) {
        // The message view shows the given text, and the left button is made visible and only
        // closes the dialog.
        CommonDialog.showCustomConfirmDialog(TuiHuoDetailActivity.this, false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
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
        // Both clicks go to onClick below, which tells them apart by view id.
        layout_title_left.setOnClickListener(this);
        rl_history.setOnClickListener(this);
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
            case R.id.rl_history:
                // Passes the same orderNumber and returnStatus this screen got from its Intent.
                Intent intent = new Intent(this, TuiHuoActivity.class);
                intent.putExtra("orderNumber", orderNumber);
                intent.putExtra("returnStatus", returnStatus);
                startActivity(intent);
                // The slide animation makes the history screen come in from the right.
                overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the addActivity call in initView, so AppManager does not keep a reference to a
        // destroyed activity.
        AppManager.getAppManager().removeActivity(this);
    }
}
