/*
 * Shows the refund progress of one order, using the order number and a status code that arrive as
 * intent extras. The status gives a provisional headline, and two JSON POST requests fill in the
 * rest. The order-detail request runs once from initView and fills the product rows. The
 * refund-progress request runs on every onResume and fills the header and footer. Both callbacks
 * parse the response with Gson into fields and hand the work to the handler, and a failed request
 * shows a dismissable error dialog.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.my.refundorder.TuiKuanActivity;
import cn.miveren.yhh.adapter.TuiKuanDetailAdapter;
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

public class TuiKuanDetailActivity extends BaseActivity {
    private ListView lv_product_tuikuan;
    private RelativeLayout layout_title_left;
    private RelativeLayout rl_history;
    private LinearLayout ll_tk_success;
    private CustomTextView tv_title;
    private CustomTextView tv_agree;
    private CustomTextView tv_time;
    private CustomTextView tv_tk_reason;
    private CustomTextView tv_tk_price;
    private CustomTextView tv_tk_time;
    private RelativeLayout rl_tk_code;
    private LinearLayout ll_2;
    private RelativeLayout rl_tk_failed;
    private CustomTextView tv_tk_code;
    private CustomTextView tv_price_1;
    private CustomTextView tv_price_2;
    private Button btn_agree;
    private Button btn_reject;
    private String orderId;
    private OrderDetailBean.DataBean orderDetail;
    /**订单编号*/
    private String orderNumber;
    /**退款状态（处理中：5  退款成功：1  退款失败：2）*/
    private String returnStatus;
    private List<OrderDetailBean.DataBean.IndentListBean> indentList;
    private RefundProgressBean.DataBean data;
    /**
     * Message 1 renders the refund progress stored in data, and message 2 rebuilds the product
     * rows from indentList. The network callbacks only store the parsed fields and send the code,
     * so the views change here, on the thread that created the activity.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    setData(data);
                    break;
                case 2:
                    // mList is cleared before it is refilled, so a repeated order-detail response
                    // replaces the rows instead of appending duplicates. A new adapter is built
                    // each time, and none is set when the list is null or empty.
                    mList.clear();
                    if (indentList!=null){
                        mList.addAll(indentList);
                    }
                    if (mList!=null&&mList.size()>0){
                        TuiKuanDetailAdapter adapter=new TuiKuanDetailAdapter(TuiKuanDetailActivity.this,mList);
                        lv_product_tuikuan.setAdapter(adapter);
                    }
                    break;
            }
        }
    };

    /**
     * Applies the three progress stages in order, so a later stage overwrites the headline and
     * time set by an earlier one. With an application record and a feedback whose moneyStatus is
     * "0", tv_agree ends on the success text and tv_time on refundTime rather than createTime. A
     * null data leaves every view unchanged.
     */
    private void setData(RefundProgressBean.DataBean data) {
        //申请记录
        RefundProgressBean.DataBean.AppRecordBean appRecord=null;
        //管理分部反馈
        RefundProgressBean.DataBean.MgmtFbackBean mgmtFback=null;
        //管理分部接受申请
        RefundProgressBean.DataBean.MgmtRecBean mgmtRec=null;
        long createTime=0;
        long refundTime=0;
        String refundExplain="";
        String merchantPrice="";
        String moneyStatus="";
        if (data!=null){
            appRecord=data.getAppRecord();
            mgmtFback=data.getMgmtFback();
            mgmtRec=data.getMgmtRec();

            if (appRecord!=null){
                createTime=appRecord.getCreateTime();
                // A createTime of zero is treated as no application, and the header and footer
                // keep their layout text.
                if (createTime!=0){
                    refundExplain=appRecord.getRefundExplain();
                    merchantPrice=appRecord.getBalance();
                    tv_agree.setText("等待卖家同意");
                    tv_time.setText( TimeUtil.getTime2( Long.valueOf(createTime)));
                    tv_tk_reason.setText("退款原因："+(TextUtils.isEmpty(refundExplain)?"":refundExplain));
                    if (!TextUtils.isEmpty(merchantPrice)){
                        // The balance string must hold an integer such as "1500", because a
                        // non-numeric value makes Integer.parseInt throw. An empty balance leaves
                        // only the label.
                        tv_tk_price.setText("退款金额：￥"+ AmountUtils.changeF2YI(Integer.parseInt(merchantPrice)));
                    }else {
                     tv_tk_price.setText("退款金额：");
                    }

                    tv_tk_time.setText("申请时间："+TimeUtil.getTime2( Long.valueOf(createTime)));
                }
            }
            if (mgmtFback!=null){
                refundTime=mgmtFback.getRefundTime();

                //退款状态（0表示成功，1表示失败）
                moneyStatus=mgmtFback.getMoneyStatus();
                // Only "0" and "1" change the headline and show the success or failure blocks. Any
                // other non-empty status still replaces tv_time with refundTime, and an empty
                // status changes nothing.
                if (!TextUtils.isEmpty(moneyStatus)){
                    if (moneyStatus.equals("0")){
                        tv_agree.setText("退款成功");
                        ll_tk_success.setVisibility(View.VISIBLE);
                        rl_tk_code.setVisibility(View.VISIBLE);
                    }else if (moneyStatus.equals("1")){
                        //显示退款失败
                        rl_tk_failed.setVisibility(View.VISIBLE);
                        tv_agree.setText("退款失败");
                    }
                    tv_time.setText(TimeUtil.getTime2( Long.valueOf(refundTime)));
                }
            }
            if (mgmtRec!=null){
                // orderId is the refund number, shown on the refund code line.
                orderId = mgmtRec.getOrderId();
                tv_tk_code.setText(!TextUtils.isEmpty(orderId) ? "退款编号: " + orderId : "");
            }

        }
    }

    private List<OrderDetailBean.DataBean.IndentListBean> mList=new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_tuikuan_lv);

    }

    @Override
    public void initView() {
        //接收参数
        orderNumber = getIntent().getStringExtra("orderNumber");
        // returnStatus is kept because the history row passes it on to TuiKuanActivity, together
        // with orderNumber.
        returnStatus = getIntent().getStringExtra("returnStatus");
        //标题
        layout_title_left= (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);

        tv_title= (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.detail_tuikuan));

        lv_product_tuikuan= (ListView) findViewById(R.id.lv_product_tuikuan);

        // Status, time, the history row and the action buttons sit in a list header, and the
        // refund reason, amount, time and code sit in a footer, so they scroll with the product
        // rows. Both must be inflated and bound before setTempStatus or setData touch them.
        View header = LayoutInflater.from(this).inflate(R.layout.product_tuikuan_header,null);
        tv_agree= (CustomTextView) header.findViewById(R.id.tv_agree);
        tv_time= (CustomTextView) header.findViewById(R.id.tv_time);
        rl_history= (RelativeLayout) header.findViewById(R.id.rl_history);
        ll_tk_success= (LinearLayout) header.findViewById(R.id.ll_tk_success);
        tv_price_1= (CustomTextView) header.findViewById(R.id.tv_price_1);
        tv_price_2= (CustomTextView) header.findViewById(R.id.tv_price_2);
        rl_tk_failed= (RelativeLayout) header.findViewById(R.id.rl_tk_failed);
        ll_2= (LinearLayout) header.findViewById(R.id.ll_2);
        btn_agree= (Button) header.findViewById(R.id.btn_agree);
        btn_reject= (Button) header.findViewById(R.id.btn_reject);
        lv_product_tuikuan.addHeaderView(header);

        View footer = LayoutInflater.from(this).inflate(R.layout.product_tuikuan_footerr,null);
        tv_tk_reason= (CustomTextView) footer.findViewById(R.id.tv_tk_reason);
        tv_tk_price= (CustomTextView) footer.findViewById(R.id.tv_tk_price);
        tv_tk_time= (CustomTextView) footer.findViewById(R.id.tv_tk_time);
        rl_tk_code= (RelativeLayout) footer.findViewById(R.id.rl_tk_code);
        tv_tk_code= (CustomTextView) footer.findViewById(R.id.tv_tk_code);
        lv_product_tuikuan.addFooterView(footer);
        // The caller's status shows until the refund progress answers.
        setTempStatus(returnStatus);

        // Order detail is fetched only here, once. Refund progress is fetched in onResume instead,
        // so it is refreshed each time the screen comes back to the front, for example after
        // returning from the history page.
        getOrderDetail(orderNumber);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getTkDetail(orderNumber);
    }

    /**
     * Sets only the headline from the caller's status, and for "1" also shows the code row. It
     * leaves the success and failure blocks to setData.
     */
    private void setTempStatus(String returnStatus) {
        if (!TextUtils.isEmpty(returnStatus)){
            if ("5".equals(returnStatus)){//处理中
                tv_agree.setText("等待卖家同意");

            }else if ("1".equals(returnStatus)){//退款成功
                tv_agree.setText("退款成功");
                rl_tk_code.setVisibility(View.VISIBLE);
                tv_tk_code.setText(!TextUtils.isEmpty(orderId) ? "退款编号: " + orderId : "");
            }else if ("2".equals(returnStatus)){//退款失败
                tv_agree.setText("退款失败");
            }
        }
    }

    private void getOrderDetail(String orderNumber) {
        // The body is built by Json2String from a one-entry map holding orderNumber. The request
        // sends the app version code and the stored token as headers, with an empty token when
        // none is saved.
        Map<String,Object> mapHead=new HashMap<>();
        mapHead.put("orderNumber",orderNumber);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "我的-订单详情json: "+jsonHead );
        OkHttpUtils
                .postString()
                .addHeader("ver", "" +
                        VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
                .addHeader("token", PrefUtils.getString
                        (BaseApplication.getContext(),
                                "myToken",""))
                .url("https://api.shop.example/v1/user/shop/indentDetail")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        //数据请求异常弹框
                        showErrorDialog(e.getMessage());
                        LoadingDialogUtils.dissmisDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "我的-订单详情："+response);
                        OrderDetailBean orderDetailBean=new Gson().fromJson(response,OrderDetailBean.class);
                        if (orderDetailBean!=null){
                            // Only a code of "0" counts as success. The fields are stored before
                            // message 2 is sent, so the handler reads the new indentList; any
                            // other code shows the server's msg in a toast.
                            if (!TextUtils.isEmpty(orderDetailBean.getCode())&&orderDetailBean.getCode().equals("0")){//成功
                                orderDetail=orderDetailBean.getData();
                                indentList = orderDetailBean.getData().getIndentList();
                                handler.sendEmptyMessage(2);
                            }else{//请求返回但code不为0的情况
                                ToastUtils.showMyToast(TuiKuanDetailActivity.this,1,orderDetailBean.getMsg());
                            }
                        }

                    }
                });
    }

    /**
     * Uses the same request shape as getOrderDetail against the refund endpoint. A success stores
     * data and sends message 1, which leads to setData.
     */
    private void getTkDetail(String orderNumber) {
        Map<String,Object> mapHead=new HashMap<>();
        mapHead.put("orderNumber",orderNumber);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "退款进度json: "+jsonHead );
        OkHttpUtils
                .postString()
                .addHeader("ver", "" +
                        VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
                .addHeader("token", PrefUtils.getString
                        (BaseApplication.getContext(),
                                "myToken",""))
                .url("https://api.shop.example/v1/user/shop/refund")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        //数据请求异常弹框
                        showErrorDialog(e.getMessage());
                        LoadingDialogUtils.dissmisDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "退款进度 ："+response);
                        RefundProgressBean refundProgressBean=new Gson().fromJson(response,RefundProgressBean.class);
                        if (refundProgressBean!=null){
                            if (!TextUtils.isEmpty(refundProgressBean.getCode())&&refundProgressBean.getCode().equals("0")){//成功
                                data=refundProgressBean.getData();
                                handler.sendEmptyMessage(1);
                            }else{//请求返回但code不为0的情况
                                ToastUtils.showMyToast(TuiKuanDetailActivity.this,1,refundProgressBean.getMsg());
                            }
                        }


                    }
                });
    }

    /**
     * Shows the shared confirm layout with the message and makes only its left button visible.
     * Tapping that button closes the dialog through CommonDialog.
     */
    private void showErrorDialog(final String response) {
        CommonDialog.showCustomConfirmDialog(this, false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                /*公共弹框布局*/
                TextView tv_message=(TextView) view.findViewById(R.id.dialog_common_message);
                TextView tv_left=(TextView) view.findViewById(R.id.dialog_common_left);
                tv_left.setVisibility(View.VISIBLE);
                tv_message.setText(response);
                tv_left.setOnClickListener(new View.OnClickListener() {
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
       // rl_history and btn_agree belong to the inflated header, so initView must have bound them
       // before listeners are set here. Clicks arrive in onClick below.
       layout_title_left.setOnClickListener(this);
       rl_history.setOnClickListener(this);
       btn_agree.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Calls the base handler first. It then closes the screen for the title back area, or
        // opens the refund history with the same orderNumber and returnStatus extras.
        super.onClick(v);
        switch (v.getId()){
            case R.id.layout_title_left:
                finishActivity(this);
                break;
            case R.id.rl_history:
                Intent intent=new Intent(this, TuiKuanActivity.class);
                intent.putExtra("orderNumber",orderNumber);
                intent.putExtra("returnStatus",returnStatus);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                break;
        }
    }
}
