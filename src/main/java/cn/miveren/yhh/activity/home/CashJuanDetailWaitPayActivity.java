/*
 * Shows one voucher order in detail. It fetches the order by the number passed in the launching
 * intent and fills a ListView: the header holds the status text and a countdown, the rows are the
 * order items, and the footer holds merchant, price and order fields. initView binds the views and
 * starts the fetch. The network callback stores the response in fields and posts message 1 to the
 * main-thread handler, which sets the adapter, runs setData and then setAllState to show footer
 * rows and buttons for the status code. Button handlers open the payment, cancel, refund,
 * voucher-detail or dialer screens, or call the delete endpoint, reading values setData stored.
 * EventBus events from other screens update the status area in place, and onDestroy stops the
 * countdown, clears the handler and unregisters.
 */
package cn.miveren.yhh.activity.home;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.classification.CancelDialogActivity;
import cn.miveren.yhh.activity.my.ApplyRefundActivity;
import cn.miveren.yhh.adapter.my.CashJuanDetailWaitPayAdapter;
import cn.miveren.yhh.base.AppManager;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.DeleteShopBean;
import cn.miveren.yhh.bean.OrderDetailBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.eventbus.CancelOrderSuccess;
import cn.miveren.yhh.eventbus.CashJuanTkDetail;
import cn.miveren.yhh.util.AmountUtils;
import cn.miveren.yhh.util.CheckPermissionUtil;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

public class CashJuanDetailWaitPayActivity extends BaseActivity {
    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;
    private ListView lv_cash_juan;
    /*--------------------------------------Header内控件---------------------------------------*/
    private RelativeLayout rl_wait_pay;
    private CustomTextView tv_text;
    private RelativeLayout rl_surplus_time;
    private RelativeLayout countDown;
    private CustomTextView daysTv, hoursTv, minutesTv, secondsTv, tv_no_buy;
    /**
     * Countdown state, starting at 6 days 23:59:59 on every instance. computeTime takes one second
     * off per tick, and the header's four text views are rewritten from these fields after each
     * decrement.
     */
    private long mDay = 6, mHour = 23, mMin = 59, mSecond = 59;
    /**
     * Volatile because each background tick loop reads it while onDestroy writes it on the main
     * thread. Setting it to false lets every loop started by startRun end after its current sleep.
     */
    private volatile boolean isRun = true;
    /*------------------------------------Footer内控件-----------------------------------------*/
    private CustomTextView tv_daijin_detail, tv_cash_price, tv_jizhi_time, tv_shop_name,
            tv_store_address, tv_rule, tv_order_num, tv_create_time;
    private RelativeLayout rl_tuikuan, rl_tuikuan_process, rl_order_2, rl_order_3, rl_order_4, rl_order_5,
            rl_order_6, rl_order_7, rl_cancel;
    private Button btn_tuikuan, btn_tuikuan_process, btn_tuikuan_detail;
    private CustomTextView tv_translation_style, tv_transaction_num, tv_pay_time, tv_num, tv_total_price,
            tv_actual_price2;
    private Button btn_pay, btn_cancel_order;
    /**
     * indentList holds the item list from the latest successful response and is written in the
     * network callback. mList is the list handed to the adapter, refilled from indentList only
     * inside the handler.
     */
    private List<OrderDetailBean.DataBean.IndentListBean> indentList;
    private List<OrderDetailBean.DataBean.IndentListBean> mList = new ArrayList<>();
    /**
     * The order from the last successful fetch. setData, the refund click handler, callPhone and
     * jump2VoucherDetail all read it. callPhone and jump2VoucherDetail do nothing while it is
     * null.
     */
    private OrderDetailBean.DataBean data;
    private ImageView iv_phone;
    private String orderNumber;
    /**
     * couponNum and currentPrice come from the first list item, and totalPrices from the order,
     * all set in setData. The pay and refund handlers read them at click time, so they always
     * reflect the most recent setData call.
     */
    private String couponNum;
    private String currentPrice;
    /**
     * Kept as a field, so a tap on an item with no image sends whatever URL an earlier tap left
     * here.
     */
    private String imgUrl;
    private String totalPrices;
    private Button btn_delete;
    /**
     * Shared by the pay and cancel handlers. Other handlers build their own local Intent instead.
     */
    private Intent intent;
    /**
     * Order id from setData, sent as a string extra to the cancel screen and as the request field
     * of the delete call.
     */
    private int uiId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only sets the layout. View binding and the first fetch live in initView.
        setContentView(R.layout.cash_detail_lv);
    }

    @Override
    public void initView() {
        // Registers this screen with AppManager so doDeleteOrder can later finish it by reference.
        // onDestroy removes it again.
        AppManager.getAppManager().addActivity(this);
        // The guard keeps a repeated initView from registering twice, which greenrobot EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The order number from the launching intent, passed as is to the detail request and later
        // to the pay and refund screens.
        orderNumber = getIntent().getStringExtra("orderNumber");

        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.order_info));//订单信息
        lv_cash_juan = (ListView) findViewById(R.id.lv_cash_juan);
        /*------------------------------------------------添加Header--------------------------------------------*/
        View headerView = LayoutInflater.from(this).inflate(R.layout.cash_detail_header, null);
        rl_wait_pay = (RelativeLayout) headerView.findViewById(R.id.rl_wait_pay);
        tv_text = (CustomTextView) headerView.findViewById(R.id.tv_text);
        countDown = (RelativeLayout) headerView.findViewById(R.id.countdown_layout);
        rl_surplus_time = (RelativeLayout) headerView.findViewById(R.id.rl_surplus_time);
        daysTv = (CustomTextView) headerView.findViewById(R.id.days_tv);
        hoursTv = (CustomTextView) headerView.findViewById(R.id.hours_tv);
        minutesTv = (CustomTextView) headerView.findViewById(R.id.minutes_tv);
        secondsTv = (CustomTextView) headerView.findViewById(R.id.seconds_tv);
        tv_no_buy = (CustomTextView) headerView.findViewById(R.id.tv_no_buy);
        // The header takes list position 0, so item positions are shifted by one.
        // jump2VoucherDetail subtracts one to undo this shift.
        lv_cash_juan.addHeaderView(headerView);
        /*------------------------------------------------添加Footer--------------------------------------------*/
        View bottomView = LayoutInflater.from(this).inflate(R.layout.cash_detail_footer, null);
        tv_daijin_detail = (CustomTextView) bottomView.findViewById(R.id.tv_daijin_detail);
        tv_cash_price = (CustomTextView) bottomView.findViewById(R.id.tv_cash_price);
        tv_jizhi_time = (CustomTextView) bottomView.findViewById(R.id.tv_jizhi_time);
        tv_shop_name = (CustomTextView) bottomView.findViewById(R.id.tv_shop_name);
        tv_store_address = (CustomTextView) bottomView.findViewById(R.id.tv_store_address);
        iv_phone = (ImageView) bottomView.findViewById(R.id.iv_phone);
        tv_rule = (CustomTextView) bottomView.findViewById(R.id.tv_rule);
        tv_order_num = (CustomTextView) bottomView.findViewById(R.id.tv_order_num);
        tv_create_time = (CustomTextView) bottomView.findViewById(R.id.tv_create_time);
        rl_tuikuan = (RelativeLayout) bottomView.findViewById(R.id.rl_tuikuan);
        btn_tuikuan = (Button) bottomView.findViewById(R.id.btn_tuikuan);

        rl_tuikuan_process = (RelativeLayout) bottomView.findViewById(R.id.rl_tuikuan_process);
        btn_tuikuan_process = (Button) bottomView.findViewById(R.id.btn_tuikuan_process);
        btn_tuikuan_detail = (Button) bottomView.findViewById(R.id.btn_tuikuan_detail);

        rl_order_2 = (RelativeLayout) bottomView.findViewById(R.id.rl_order_2);
        tv_translation_style = (CustomTextView) bottomView.findViewById(R.id.tv_translation_style);
        rl_order_3 = (RelativeLayout) bottomView.findViewById(R.id.rl_order_3);
        tv_transaction_num = (CustomTextView) bottomView.findViewById(R.id.tv_transaction_num);
        rl_order_4 = (RelativeLayout) bottomView.findViewById(R.id.rl_order_4);
        tv_pay_time = (CustomTextView) bottomView.findViewById(R.id.tv_pay_time);
        rl_order_5 = (RelativeLayout) bottomView.findViewById(R.id.rl_order_5);
        tv_num = (CustomTextView) bottomView.findViewById(R.id.tv_num);
        rl_order_6 = (RelativeLayout) bottomView.findViewById(R.id.rl_order_6);
        tv_total_price = (CustomTextView) bottomView.findViewById(R.id.tv_total_price);
        rl_order_7 = (RelativeLayout) bottomView.findViewById(R.id.rl_order_7);
        tv_actual_price2 = (CustomTextView) bottomView.findViewById(R.id.tv_actual_price2);
        rl_cancel = (RelativeLayout) bottomView.findViewById(R.id.rl_cancel);
        btn_pay = (Button) bottomView.findViewById(R.id.btn_pay);
        btn_cancel_order = (Button) bottomView.findViewById(R.id.btn_cancel_order);
        btn_delete = (Button) bottomView.findViewById(R.id.btn_delete);
        // The footer sits after the last item, at position size + 1, which jump2VoucherDetail also
        // rejects.
        lv_cash_juan.addFooterView(bottomView);

        // The fetch is started last, so every view the response path touches is already bound when
        // the result arrives.
        getCashJuanData(orderNumber);
    }

    /**
     * Each call starts a new background thread that posts message 2 once per second while isRun is
     * true. The thread never touches views itself; the handler does the decrement and rendering on
     * the main thread.
     */
    private void startRun() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isRun) {
                    try {
                        // The sleep comes before the post, so the first decrement lands one second
                        // after start.
                        Thread.sleep(1000);
                        handler.sendEmptyMessage(2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Created during field initialisation on the main thread, so both message kinds run on the UI
     * thread. Message 1 means the fetch finished; message 2 is one countdown tick.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Cleared before refilling, so a repeated fetch replaces the items rather than
                    // appending to them.
                    mList.clear();
                    mList.addAll(indentList);
                    // With an empty item list both setData and setAllState are skipped, so the
                    // footer and status area keep their layout defaults.
                    if (mList != null && mList.size() > 0) {
                        // A new adapter is built on every fetch over the same mList instance.
                        CashJuanDetailWaitPayAdapter adapter = new CashJuanDetailWaitPayAdapter(CashJuanDetailWaitPayActivity.this, mList);
                        lv_cash_juan.setAdapter(adapter);
                        if (data != null) {
                            String orderStatus = data.getOrderStatus();
                            // setData runs first because it stores uiId, couponNum, currentPrice
                            // and totalPrices, which the listeners set by setAllState read later.
                            setData(data, mList);
                            setAllState(orderStatus);
                        }
                    }
                    break;
                case 2:
                    // Decrement first, then render, then hide on zero. For example, 0d 0:00:01
                    // becomes 0d 0:00:00, is shown, and the countdown layout is then set to GONE.
                    computeTime();
                    // Concatenating with an empty string turns the long into text without zero
                    // padding, so five seconds shows as "5", not "05".
                    daysTv.setText("" + mDay);
                    hoursTv.setText("" + mHour);
                    minutesTv.setText("" + mMin);
                    secondsTv.setText("" + mSecond);
                    if (mDay == 0 && mHour == 0 && mMin == 0 && mSecond == 0) {
                        countDown.setVisibility(View.GONE);
                    }
                    break;
            }
        }

    };

    /**
     * Borrows like a clock. A second below zero wraps to 59 and takes one minute, and the same
     * chain runs from minutes to hours and from hours to days. For example, 2d 0:00:00 becomes 1d
     * 23:59:59. Days are the only unit with no wrap.
     */
    private void computeTime() {
        mSecond--;
        if (mSecond < 0) {
            mMin--;
            mSecond = 59;
            if (mMin < 0) {
                mMin = 59;
                mHour--;
                if (mHour < 0) {
                    mHour = 23;
                    mDay--;
                }
            }
        }
    }

    /**
     * 获取代金券详情
     *
     * @param orderNumber
     */

    private void getCashJuanData(String orderNumber) {
        // Sends the order number as a JSON body. On code "0" it stores data and indentList and
        // hands off to the handler with message 1. Any other code shows the server message as a
        // toast, and a transport failure opens the error dialog with the exception text.
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("orderNumber", orderNumber);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "代金券详情json：" + jsonHead);
        // The ver header carries the app version code. The token header carries the value saved
        // under myToken, or an empty string when none is stored.
        OkHttpUtils.postString()
                .addHeader("ver", "" + (VersionUpdateUtils.getVersionCode(BaseApplication.getContext())))
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://shop.example/v1/user/shop/indentDetail")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showErrorDialog(e.getMessage());

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "代金券详情：" + response);
                        // Gson returns null for an empty body, which the check below silently
                        // ignores, and it throws on JSON that does not match the bean.
                        OrderDetailBean detailBean = new Gson().fromJson(response, OrderDetailBean.class);
                        if (detailBean != null) {
                            // Only the exact string "0" counts as success. A null or empty code
                            // falls into the toast branch.
                            if (!TextUtils.isEmpty(detailBean.getCode()) && detailBean.getCode().equals("0")) {
                                data = detailBean.getData();
                                indentList = detailBean.getData().getIndentList();
                                // The handler is null after onDestroy, so a response that arrives
                                // after the screen is gone is dropped instead of posted.
                                if (handler != null) {
                                    handler.sendEmptyMessage(1);
                                }
                            } else {
                                ToastUtils.showMyToast(CashJuanDetailWaitPayActivity.this, 1, detailBean.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * Shows a single confirm button that only closes the dialog. The text is shown as given, so a
     * null exception message leaves the message empty.
     */
    private void showErrorDialog(final String response) {
        CommonDialog.showCustomConfirmDialog(CashJuanDetailWaitPayActivity.this, false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                TextView message = (TextView) view.findViewById(R.id.dialog_common_message);
                TextView confirm_sure = (TextView) view.findViewById(R.id.dialog_common_left);
                confirm_sure.setVisibility(View.VISIBLE);
                message.setText(response);
                confirm_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonDialog.cancelConfirmDialog();
                    }
                });
            }
        });
    }

    /**
     * The parameters shadow the data and mList fields. This method copies order-level values into
     * footer views and the uiId and totalPrices fields. Only the first list item supplies the
     * voucher count, unit price, end date and usage rule. A timestamp of zero means no value and
     * leaves the text empty or shows a placeholder.
     */
    private void setData(OrderDetailBean.DataBean data, List<OrderDetailBean.DataBean.IndentListBean> mList) {
        if (data != null) {
            uiId = data.getUiId();
            String businessName = data.getMerchantInfo().getBusinessName();
            String merchantAddress = data.getMerchantInfo().getMerchantAddress();
            String orderNumber = data.getOrderNumber();
            long orderTime = data.getOrderTime();
            String payType = data.getPayType();
            String orderId = data.getOrderId();// 交易流水号
            long payTime = data.getPayTime();// 付款时间
            tv_translation_style.setText(TextUtils.isEmpty(payType) ? "" : payType);
            tv_transaction_num.setText(TextUtils.isEmpty(orderId) ? "" : orderId);
            // A payTime of zero, for example on an order not yet paid, leaves the payment time
            // blank instead of formatting a zero timestamp.
            if (payTime == 0) {
                tv_pay_time.setText("");
            } else {
                tv_pay_time.setText(TimeUtil.getTime(payTime));
            }
            totalPrices = data.getTotalPrices();
            //设置点击事件，跳转至代金券详情
            lv_cash_juan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    jump2VoucherDetail(data, position);
                }
            });
            if (mList != null && mList.size() > 0) {
                //取一级列表数据
                couponNum = mList.get(0).getCouponNum();
                currentPrice = mList.get(0).getCurrentPrice();
                long endDate = mList.get(0).getEndDate();// 截止日期
                String useRule = mList.get(0).getUseRule();
                // An empty count shows a zero-count label instead of the bracketed count.
                tv_daijin_detail.setText(TextUtils.isEmpty(couponNum) ? "代金券0张" : "代金券（" + couponNum + "张)");
                // totalPrices must hold an integer string here, because Integer.parseInt throws on
                // anything else. The same converted value fills the voucher price, the total and
                // the amount paid.
                tv_cash_price.setText(TextUtils.isEmpty(totalPrices) ? "￥0" : "￥" + AmountUtils.changeF2YI(Integer.parseInt(totalPrices)));
                tv_total_price.setText(TextUtils.isEmpty(totalPrices) ? "￥0" : "￥" + AmountUtils.changeF2YI(Integer.parseInt(totalPrices)));
                tv_actual_price2.setText(TextUtils.isEmpty(totalPrices) ? "￥0" : "￥" + AmountUtils.changeF2YI(Integer.parseInt(totalPrices)));
                //截止日期
                if (endDate == 0) {
                    tv_jizhi_time.setText("截止日期：暂无");
                } else {
                    tv_jizhi_time.setText("截止日期：" + TimeUtil.getTime(endDate));
                }
                //使用规则
                tv_rule.setText(TextUtils.isEmpty(useRule) ? "" : useRule);
            }
            //商家名称
            tv_shop_name.setText(businessName);
            //商家地址
            tv_store_address.setText(TextUtils.isEmpty(merchantAddress) ? "" : merchantAddress);
            //设置订单编号
            tv_order_num.setText(TextUtils.isEmpty(orderNumber) ? "" : orderNumber);
            // 创建时间
            if (orderTime == 0) {
                tv_create_time.setText("");
            } else {
                tv_create_time.setText(TimeUtil.getTime(orderTime));
            }
            //设置代金券数量
            tv_num.setText(TextUtils.isEmpty(couponNum) ? "" : couponNum);
        }
    }

    /**
     * 代金券订单各种状态
     *
     * @param orderStatus
     */

    private void setAllState(String orderStatus) {
        // Written as separate ifs, but the codes are distinct, so at most one setter runs. A
        // status outside 0, 4, 5, 6 and 7 leaves every row and button at its layout default.
        if (!TextUtils.isEmpty(orderStatus)) {
            if (orderStatus.equals("0")) {//待付款
                setState0();
            }

            if (orderStatus.equals("4")) {//交易关闭
                setState4();
            }

            if (orderStatus.equals("5")) {//交易成功
                setState5();
            }

            if (orderStatus.equals("6")) {//待退款
                setState6();
            }

            if (orderStatus.equals("7")) {//退款成功
                setState7();
            }
        }
    }

    /**
     * 退款成功
     */
    private void setState7() {
        // Refunded orders show the status text, all order rows and only the delete button. Both
        // refund areas are hidden.
        tv_text.setVisibility(View.VISIBLE);
        countDown.setVisibility(View.GONE);
        tv_text.setText("退款成功");
        rl_tuikuan.setVisibility(View.GONE);
        rl_tuikuan_process.setVisibility(View.GONE);
        rl_order_2.setVisibility(View.VISIBLE);
        rl_order_3.setVisibility(View.VISIBLE);
        rl_order_4.setVisibility(View.VISIBLE);
        rl_order_5.setVisibility(View.VISIBLE);
        rl_order_6.setVisibility(View.VISIBLE);
        rl_order_7.setVisibility(View.VISIBLE);
        rl_cancel.setVisibility(View.VISIBLE);
        btn_delete.setVisibility(View.VISIBLE);
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteOrderDialog();
            }
        });
    }

    /**
     * 待退款
     */
    private void setState6() {
        // Refund pending: the refund-progress area replaces the refund button, and
        // btn_cancel_order opens the same cancel screen as in status 0, passing uiId.
        tv_text.setVisibility(View.VISIBLE);
        countDown.setVisibility(View.GONE);
        tv_text.setText("待退款");
        rl_tuikuan.setVisibility(View.GONE);
        rl_tuikuan_process.setVisibility(View.VISIBLE);
        rl_order_2.setVisibility(View.VISIBLE);
        rl_order_3.setVisibility(View.VISIBLE);
        rl_order_4.setVisibility(View.VISIBLE);
        rl_order_5.setVisibility(View.VISIBLE);
        rl_order_6.setVisibility(View.VISIBLE);
        rl_order_7.setVisibility(View.VISIBLE);
        rl_cancel.setVisibility(View.VISIBLE);
        btn_cancel_order.setVisibility(View.VISIBLE);
        btn_cancel_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(CashJuanDetailWaitPayActivity.this, CancelDialogActivity.class);
                intent.putExtra("uiId", "" + uiId);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
            }
        });
    }

    /**
     * 交易成功
     */
    private void setState5() {
        // Completed orders offer both the refund entry and delete. Unlike statuses 6 and 7, this
        // setter does not force tv_text visible and does not touch the refund-progress area.
        tv_text.setText("交易成功");
        countDown.setVisibility(View.GONE);
        rl_cancel.setVisibility(View.VISIBLE);
        btn_delete.setVisibility(View.VISIBLE);
        rl_tuikuan.setVisibility(View.VISIBLE);
        rl_order_2.setVisibility(View.VISIBLE);
        rl_order_3.setVisibility(View.VISIBLE);
        rl_order_4.setVisibility(View.VISIBLE);
        rl_order_5.setVisibility(View.VISIBLE);
        rl_order_6.setVisibility(View.VISIBLE);
        rl_order_7.setVisibility(View.VISIBLE);
        //删除订单
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加一个dialog来判断用户是否删除订单
                showDeleteOrderDialog();
            }
        });
        //退款
        btn_tuikuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the order number, the first item's unit price, the whole order bean and
                // the count. putExtra compiles with the bean only if OrderDetailBean.DataBean is
                // Serializable or Parcelable.
                Intent intent = new Intent(CashJuanDetailWaitPayActivity.this, ApplyRefundActivity.class);
                intent.putExtra("orderNumber", orderNumber);//传值orderNumber
                intent.putExtra("currentPrice", currentPrice);
                Log.e("TAG", "currentPrice: " + currentPrice);
                intent.putExtra("data", data);
                intent.putExtra("couponNum", couponNum);//传值代金券数量
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
            }
        });
    }

    /*更改按钮状态*/
    public void onEventMainThread(CashJuanTkDetail tkDetail) {
        // greenrobot EventBus delivers methods named onEventMainThread on the main thread, so
        // views are changed directly. Flag "1" swaps the refund button area for the progress area
        // without fetching again.
        if (!TextUtils.isEmpty(tkDetail.getJuanTkFlag()) && tkDetail.getJuanTkFlag().equals("1")) {//已申请退款
            rl_tuikuan.setVisibility(View.GONE);
            rl_tuikuan_process.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 交易关闭
     */
    private void setState4() {
        // Closed orders only change the status text, hide the countdown and offer delete. The
        // order rows and refund areas keep whatever visibility they had.
        tv_text.setText("交易关闭");
        countDown.setVisibility(View.GONE);
        rl_cancel.setVisibility(View.VISIBLE);
        btn_delete.setVisibility(View.VISIBLE);
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("TAG", "删除：" + uiId);
                showDeleteOrderDialog();
            }
        });
    }

    /**
     * 待付款
     */
    private void setState0() {
        // The only status that starts the countdown thread. It also shows the pay and cancel
        // buttons and replaces the listeners initListener gave them.
        tv_text.setText("等待买家付款");
        countDown.setVisibility(View.VISIBLE);
        startRun();
        rl_cancel.setVisibility(View.VISIBLE);
        btn_pay.setVisibility(View.VISIBLE);
        btn_cancel_order.setVisibility(View.VISIBLE);
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(CashJuanDetailWaitPayActivity.this, PayActivity.class);
                // The amount is converted again from totalPrices at click time. The payPrice extra
                // is left out when the conversion returns an empty string.
                String payPriceYuan = AmountUtils.changeF2YI(Integer.parseInt(totalPrices));
                if (!TextUtils.isEmpty(payPriceYuan)) {
                    intent.putExtra("payPrice", payPriceYuan);//实付款
                }
                intent.putExtra("orderNumbers", orderNumber);//传值订单号
                intent.putExtra("mAmount", couponNum);//代金券数量
                intent.putExtra("order_flag", "4");// 标记是代金券订单
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
            }
        });
        btn_cancel_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order id is sent as a string extra.
                intent = new Intent(CashJuanDetailWaitPayActivity.this, CancelDialogActivity.class);
                intent.putExtra("uiId", "" + uiId);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
            }
        });
    }

    /**
     * The message view is looked up but never given text here, so the dialog shows whatever the
     * dialog_tips layout holds. Its one button only closes it.
     */
    private void showTipsDialog2() {
        CommonDialog.showCustomConfirmDialog(CashJuanDetailWaitPayActivity.this, false, R.layout.dialog_tips, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                TextView view2 = (TextView) view.findViewById(R.id.dialog_common_message);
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
     * Maps a list position to an item. Position 0 is the header and size + 1 is the footer, so
     * with 3 items only positions 1 to 3 pass, and position 2 reads item index 1.
     */
    private void jump2VoucherDetail(OrderDetailBean.DataBean data, int position) {
        if (data != null) {
            // 列表头部和底部不对应任何条目
            if (position < 1 || position > data.getIndentList().size()) {
                return;
            }
            //merchantVoucherId：情况一：使用商家代金券  merchantId情况二：使用商家普通商品
            int merchantVoucherId = data.getIndentList().get(position - 1).getMerchantId();
            //商家编号
            String merchantCode = data.getMerchantCode();
            //商店id；
            int shopId = data.getMerchantInfo().getId();
            //产品类型
            String productType = data.getIndentList().get(position - 1).getProductType();
            int mcId1 = data.getIndentList().get(position - 1).getMcId();
            //代金券：productTitle  普通商品：merchantTitle
            String title = data.getIndentList().get(position - 1).getMerchantTitle();
            //图片链接
            String productImg = data.getIndentList().get(position - 1).getProductImg();
            //商品code
            String shopCode = data.getIndentList().get(position - 1).getShopCode();
            // An empty productImg leaves imgUrl unchanged from an earlier tap.
            if (!TextUtils.isEmpty(productImg)) {
                // When there are several comma-separated images only the first is kept:
                // "a.jpg,b.jpg" gives "a.jpg". Every pass of the loop assigns the same first
                // element.
                if (productImg.contains(",")) {//包含","。就拿出第一张图片
                    String[] strImg = productImg.split(",");
                    if (strImg != null && strImg.length > 0) {
                        for (int i = 0; i < strImg.length; i++) {
                            imgUrl = strImg[0];
                        }
                    }
                } else {
                    imgUrl = productImg;
                }
            }
            Intent intent = new Intent(CashJuanDetailWaitPayActivity.this, VoucherDetailActivity.class);
            // Numeric ids are sent as strings by concatenation with an empty string.
            intent.putExtra("merchantVoucherId", "" + merchantVoucherId);
            intent.putExtra("merchantCode", merchantCode);
            intent.putExtra("shopId", "" + shopId);
            intent.putExtra("productType", productType);
            intent.putExtra("mcId1", "" + mcId1);
            intent.putExtra("title", title);
            intent.putExtra("imgUrl", imgUrl);
            intent.putExtra("shopCode", shopCode);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
        }
    }

    @Override
    public void initListener() {
        // Routes these views to onClick. The state setters later replace the pay, cancel and
        // delete listeners with their own, so this routing only lasts until a matching status
        // arrives.
        layout_title_left.setOnClickListener(this);
        iv_phone.setOnClickListener(this);
        btn_pay.setOnClickListener(this);
        btn_cancel_order.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        btn_tuikuan_detail.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only three ids are handled here. btn_pay, btn_cancel_order and btn_delete have no case
        // and do nothing through this route.
        switch (v.getId()) {
            case R.id.btn_tuikuan_detail:
                showTipsDialog2();
                break;
            case R.id.iv_phone:
                checkCallPhonePermission();
                break;
            case R.id.layout_title_left:
                finishActivity(this);
                break;

        }
    }

    /*更改按钮状态*/
    public void onEventMainThread(CancelOrderSuccess cancelOrderSuccess) {
        // Flag "1" switches the screen to the closed look in place: countdown hidden, the
        // not-bought note shown, pay and cancel hidden, delete shown. The order is not fetched
        // again.
        if (!TextUtils.isEmpty(cancelOrderSuccess.getCancelOrderFlag()) && cancelOrderSuccess.getCancelOrderFlag().equals("1")) {
            //取消成功
            tv_text.setText("交易关闭");
            countDown.setVisibility(View.GONE);
            tv_no_buy.setVisibility(View.VISIBLE);
            btn_pay.setVisibility(View.GONE);
            btn_cancel_order.setVisibility(View.GONE);
            btn_delete.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 申请拨打电话的权限
     */
    public void checkCallPhonePermission() {
        // Dials straight away when CALL_PHONE is already granted. Otherwise the result comes back
        // through onRequestPermissionsResult with REQUEST_CODE_PERMISSION, which dials if the user
        // grants it.
        if (CheckPermissionUtil.checkPermissions(this, PERMISSION)) {
            callPhone();
        } else {
            CheckPermissionUtil.requestPermission(this, PERMISSION, REQUEST_CODE_PERMISSION);
        }
    }

    private void callPhone() {
        // ACTION_DIAL opens the dialer with the merchant's number filled in and leaves placing the
        // call to the user.
        if (data != null) {
            String merchantPhone = data.getMerchantInfo().getMerchantPhone();
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + merchantPhone));
            startActivity(intent);
        }
    }

    /**
     * Used only to match this screen's permission request to its result.
     */
    private static int REQUEST_CODE_PERMISSION = 153;
    public static final String[] PERMISSION = {
            Manifest.permission.CALL_PHONE};

    /**
     * 动态授权
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes go no further than the super call.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // If the permission is denied, the static dialog below offers to open the app's
            // settings page.
            if (CheckPermissionUtil.verifyPermissions(grantResults)) {
                callPhone();
            } else {
                // 展示给用户一个dialog提示框，以说明为什么需要这个权限
                showTipsDialog(this);
            }
        }
    }

    /**
     * 展示提示框
     *
     * @param context
     */
    public static void showTipsDialog(final Context context) {
        // Static, so any context works. Choosing cancel only closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle("提示信息")
                .setMessage("当前应用缺少打电话权限，该功能暂时无法使用。如若需要，请单击【确定】按钮前往设置中心进行权限授权。")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    // Confirm opens this app's system settings page. As with any AlertDialog
                    // button, the dialog closes itself after the click.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startAppSettings(context);
                    }
                }).show();
    }

    /**
     * 启动应用的设置
     *
     * @param context
     */
    private static void startAppSettings(Context context) {
        // A package: URI holding this app's package name makes the settings intent open the
        // details page for this app.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    /**
     * Title hidden. The left button confirms the delete; the right one only closes the dialog.
     */
    private void showDeleteOrderDialog() {
        CommonDialog.showCustomConfirmDialog(this, false, R.layout.custom_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                TextView title = (TextView) view.findViewById(R.id.dialog_common_title);
                title.setVisibility(View.GONE);
                TextView message = (TextView) view.findViewById(R.id.dialog_common_message);
                TextView left = (TextView) view.findViewById(R.id.dialog_common_left);
                left.setVisibility(View.VISIBLE);
                TextView right = (TextView) view.findViewById(R.id.dialog_common_right);
                message.setText(getResources().getString(R.string.confirm_delete_order));
                left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The delete request runs asynchronously, so the dialog closes without
                        // waiting for the server's answer.
                        doDeleteOrder(uiId);
                        CommonDialog.cancelConfirmDialog();
                    }
                });
                right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonDialog.cancelConfirmDialog();
                    }
                });
            }
        });
    }

    /**
     * 删除订单
     *
     * @param uiId
     */
    private void doDeleteOrder(int uiId) {
        // Sends uiId as a string under the uiIds key. On code "0" it shows a toast, then asks
        // AppManager to finish this screen and any open PayActivity, CommitOrderActivity and
        // VoucherDetailActivity. Any other code, or a null bean, leaves the screen as it is with
        // no message.
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("uiIds", uiId + "");
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", " 删除订单json: " + jsonHead);
        OkHttpUtils.postString()
                .addHeader("ver", "" + (VersionUpdateUtils.getVersionCode(BaseApplication.getContext())))
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://shop.example/v1/user/shop/delIndent")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A transport failure shows the exception text in the error dialog and
                        // dismisses any loading dialog.
                        showErrorDialog(e.getMessage());
                        LoadingDialogUtils.dissmisDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", " 删除订单：" + response);
                        DeleteShopBean shopBean = new Gson().fromJson(response, DeleteShopBean.class);
                        if (shopBean != null) {
                            if (!TextUtils.isEmpty(shopBean.getCode()) && shopBean.getCode().equals("0")) {
                                ToastUtils.showMyToast(CashJuanDetailWaitPayActivity.this, 0, "删除成功!");
                                // This screen is finished first, then the other order-flow screens
                                // by class.
                                AppManager.getAppManager().finishActivity(CashJuanDetailWaitPayActivity.this);
                                AppManager.getAppManager().finishActivity(PayActivity.class);
                                AppManager.getAppManager().finishActivity(CommitOrderActivity.class);

                                AppManager.getAppManager().finishActivity(VoucherDetailActivity.class);
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending fetch result or countdown tick messages before nulling the handler.
        // The network callback checks for null, so a late response does nothing.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Lets every tick thread leave its loop after the current sleep.
        isRun = false;
        // Undoes the registration made in initView.
        AppManager.getAppManager().removeActivity(this);
    }

}
