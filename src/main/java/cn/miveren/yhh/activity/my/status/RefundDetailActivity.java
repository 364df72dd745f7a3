/*
 * Shows refund progress for one order: that order's product list, framed by a header with the
 * current status and time and a footer with the refund details. initView reads the intent extras,
 * builds the list with its header and footer, and posts the order number to the refund endpoint. A
 * successful reply is stored in data and passed through handler to setData, which writes three
 * server records onto the views. setData applies the records in a fixed order, so the latest stage
 * present decides the status text. The consult row opens TuiKuanActivity for the same order.
 */
package cn.miveren.yhh.activity.my.status;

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
import cn.miveren.yhh.activity.my.refundorder.TuiKuanActivity;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.AllOrderBean;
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
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 退款进度页
 */
public class RefundDetailActivity extends BaseActivity {

    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;
    private ListView list_1;
    private String orderNumber;
    private RelativeLayout rl_consult;
    private List<AllOrderBean.DataBean> list;
    private int position;
    private CustomTextView tv_text;
    private CustomTextView tv_time;
    private RelativeLayout rl_no_agree;
    private LinearLayout ll_agree;
    private CustomTextView tv_tv1;
    private CustomTextView tv_tv2;
    private CustomTextView tv_tv3;
    private CustomTextView tv_tv4;
    /**
     * Holds the parsed reply between the network callback and the handler message that passes it
     * to setData.
     */
    private RefundProgressBean.DataBean data;
    private CustomTextView tv_price_1;
    private CustomTextView tv_price_2;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_status_refund_detail);

    }

    @Override
    public void initView() {
        // Expects the extras orderNumber, a serialized list of orders and position (default 0). A
        // missing list, or a position outside it, makes list.get(position) throw before any view
        // is set up.
        orderNumber = getIntent().getStringExtra("orderNumber");
        list = (List<AllOrderBean.DataBean>) getIntent().getSerializableExtra("list");
        position = getIntent().getIntExtra("position",0);
        List<AllOrderBean.DataBean.ProductListBean> productList = list.get(position).getProductList();

        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.my_sale_after));
        list_1 = (ListView) findViewById(R.id.list_1);
        // The status views sit in a list header inflated without a parent, so they scroll with the
        // products.
        View headerView = LayoutInflater.from(this).inflate(R.layout.activity_my_status_refund_header, null);
        tv_text = (CustomTextView) headerView.findViewById(R.id.tv_text);
        tv_time = (CustomTextView) headerView.findViewById(R.id.tv_time);
        rl_no_agree = (RelativeLayout) headerView.findViewById(R.id.rl_no_agree);
        ll_agree = (LinearLayout) headerView.findViewById(R.id.ll_agree);

        //底部容器中的金额
        tv_price_1 = (CustomTextView) findViewById(R.id.tv_price_1);
        tv_price_2 = (CustomTextView) findViewById(R.id.tv_price_2);

        rl_consult = (RelativeLayout) headerView.findViewById(R.id.rl_consult);
        // rl_consult is only assigned in this method, so its click listener is attached here.
        rl_consult.setOnClickListener(this);
        // The header and footer are added before setAdapter, because older ListView versions
        // accept them only before an adapter is set.
        list_1.addHeaderView(headerView);
        View bottomView = LayoutInflater.from(this).inflate(R.layout.activity_my_status_refund_footer, null);
        tv_tv1 = (CustomTextView) bottomView.findViewById(R.id.tv_tv1);
        tv_tv2 = (CustomTextView) bottomView.findViewById(R.id.tv_tv2);
        tv_tv3 = (CustomTextView) bottomView.findViewById(R.id.tv_tv3);
        tv_tv4 = (CustomTextView) bottomView.findViewById(R.id.tv_tv4);
        list_1.addFooterView(bottomView);
        RefundDetailAdapter adapter = new RefundDetailAdapter(this, productList);
        list_1.setAdapter(adapter);
        getRefundProgress(orderNumber);
    }

    private void getRefundProgress(String orderNumber) {
        // The order number is the only body field, and the same version and token headers as
        // elsewhere are sent. The reply arrives asynchronously and changes the views only on
        // success.
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("orderNumber", orderNumber);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "退款进度json: " + jsonHead);
        OkHttpUtils.postString()
                .addHeader("ver"  , "" +   VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
                .addHeader("token"  , PrefUtils.getString(BaseApplication.getContext(),"myToken",""))
                .url("https://api.mall.example/v1/user/shop/refund")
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
                        RefundProgressBean refundProgressBean = new Gson().fromJson(response,RefundProgressBean.class);
                        if (refundProgressBean != null) {
                            if (!TextUtils.isEmpty(refundProgressBean.getCode()) && refundProgressBean.getCode().equals("0")) {
                                // The reply is parked in the field and setData runs from handler.
                                // The view updates therefore happen on the thread that created the
                                // activity, not inside the network callback.
                                data = refundProgressBean.getData();
                                handler.sendEmptyMessage(1);
                            }else {
                                // Any code other than "0" shows the server's msg as a toast and
                                // leaves the views as built. A null parse result, as Gson gives
                                // for an empty body, does nothing.
                                ToastUtils.showMyToast(RefundDetailActivity.this, 1, refundProgressBean.getMsg());
                            }
                        }
                    }
                });
    }


    /**
     * 设置数据
     */
    private void setData(RefundProgressBean.DataBean data) {
        // Applies three records in order, each only when present: the app request, then the
        // platform review, then the refund record. Later stages overwrite tv_text and tv_time.
        // Example: with a createTime, refundStatus "0" and an orderId with a nonzero returnTime,
        // the text goes from waiting for the seller to success to success, and the time ends at
        // returnTime.
        if (data != null) {
            RefundProgressBean.DataBean.AppRecordBean app = data.getAppRecord();//app退款退单、订单
            RefundProgressBean.DataBean.MgmtFbackBean mgmt = data.getMgmtFback();//平台审核（销售客服同意）
            RefundProgressBean.DataBean.MgmtRecBean mgmtRec= data.getMgmtRec();//退款退单、订单

            if (app != null) {
                long createTime = app.getCreateTime();
                String refundExplain = app.getRefundExplain();
                String merchantPrice= app.getBalance();//退款金额

                // A createTime of 0 skips the whole app block, leaving the reason, amount and
                // application-time lines unset.
                if (createTime != 0) {
                    tv_text.setText("等待卖家同意");
                    tv_time.setText(TimeUtil.getTime(createTime));

                    tv_tv1.setText(TextUtils.isEmpty(refundExplain) ? "" : "退款原因：" + refundExplain);
                    // The balance string must parse as an integer before changeF2YI formats it. A
                    // non-numeric value throws NumberFormatException, and an empty one leaves the
                    // line blank.
                    tv_tv2.setText(TextUtils.isEmpty(merchantPrice) ? "" : "退款金额：￥" + AmountUtils.changeF2YI(Integer.parseInt(merchantPrice)));
                    tv_tv3.setText("申请时间：" + TimeUtil.getTime(createTime));

                    // Hidden here; only a review status other than "0" makes it visible again
                    // below.
                    rl_no_agree.setVisibility(View.GONE);
                }
            }
            if (mgmt != null) {
                long refundTime= mgmt.getRefundTime();
                String refundStatus = mgmt.getRefundStatus();//退款状态

                // An empty status skips the review block and keeps the app record's text and time.
                // "0" is shown as success with ll_agree; any other value is shown as failure with
                // rl_no_agree.
                if (!TextUtils.isEmpty(refundStatus)){

                    if (refundStatus.equals("0")) {
                        tv_text.setText("退款成功");
                        rl_no_agree.setVisibility(View.GONE);
                        ll_agree.setVisibility(View.VISIBLE);
                    }else {
                        tv_text.setText("退款失败");
                        rl_no_agree.setVisibility(View.VISIBLE);
                    }

                    // This replaces the time set from the app record; tv_tv3 keeps the
                    // application time.
                    tv_time.setText(TimeUtil.getTime(refundTime));
                }
            }
            if (mgmtRec != null) {
                String orderId = mgmtRec.getOrderId();
                long returnTime = mgmtRec.getReturnTime();
                String refundAmount = mgmtRec.getRefundAmount();

                // The refund record counts only when it has an order id. It then always shows
                // success, whatever the review status said, and reveals tv_tv4 with that id.
                if (!TextUtils.isEmpty(orderId)) {
                    tv_text.setText("退款成功");
                    // A returnTime of 0 keeps the earlier times. tv_tv3 keeps the labelled
                    // application time.
                    if (returnTime != 0) {
                        tv_time.setText(TimeUtil.getTime(returnTime));
                    }
                    ll_agree.setVisibility(View.VISIBLE);
                    tv_tv4.setVisibility(View.VISIBLE);

                    if (!TextUtils.isEmpty(refundAmount)) {
                        // Both footer prices show the same amount, parsed as an integer like the
                        // balance above. An empty amount leaves the prices as the layout set them.
                        tv_price_1.setText("￥" + AmountUtils.changeF2YI(Integer.parseInt(refundAmount)));
                        tv_price_2.setText("￥" + AmountUtils.changeF2YI(Integer.parseInt(refundAmount)));
                    }

                    tv_tv4.setText("退款编号：" + orderId);
                }
            }
        }
    }

    /**
     * Handles only message 1, which is sent after a successful reply. The field is read when the
     * message is handled, so it holds whatever the latest reply stored.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    setData(data);
                    break;
            }
        }
    };

    /**
     * Shows the error message in a confirm dialog whose only visible button, the left one, closes
     * it.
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

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        layout_title_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.layout_title_left:
                finishActivity(this);
                break;
            // Passes the same order number to TuiKuanActivity. overridePendingTransition follows
            // startActivity so that the slide animation applies to this launch.
            case R.id.rl_consult:
                Intent intent = new Intent(this, TuiKuanActivity.class);
                intent.putExtra("orderNumber",orderNumber);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                break;
        }
    }
}
