/*
 * Shows one order's detail screen. initView reads the order number and a comment-count flag from
 * the launching intent. It builds a ListView whose header holds the status text, countdown,
 * receiver address and shop, and whose footer holds prices, timestamps and one button row per
 * order status. The address list is fetched once in initView and the order detail on every
 * onResume; their callbacks store results in fields and post a Handler message, which copies them
 * into display lists and dispatches on orderStatus and backStatus. Buttons open confirm dialogs
 * that post actions, several of which reload the detail; a background thread ticks the countdown
 * through the same Handler until isRun is cleared.
 */
package cn.miveren.yhh.activity.my;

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
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.classification.CancelDialogActivity;
import cn.miveren.yhh.activity.home.PayActivity;
import cn.miveren.yhh.activity.juanbao.StoreListActivity;
import cn.miveren.yhh.activity.my.comment.MutilCommentActivity;
import cn.miveren.yhh.activity.my.refundorder.RefundActivity;
import cn.miveren.yhh.adapter.TuiKuanDetailAdapter;
import cn.miveren.yhh.base.AppManager;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.ConfirmReceiveBean;
import cn.miveren.yhh.bean.ExpandReceiveBean;
import cn.miveren.yhh.bean.OrderDetailBean;
import cn.miveren.yhh.bean.RefundProgressBean;
import cn.miveren.yhh.bean.RemindDelieveBean;
import cn.miveren.yhh.bean.ShowAddreessBean;
import cn.miveren.yhh.bean.TestStatusBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.eventbus.BackTkBean;
import cn.miveren.yhh.eventbus.CancelOrderSuccess;
import cn.miveren.yhh.eventbus.EventModifyAddress;
import cn.miveren.yhh.mutilcomment_picture.entity.LocalMedia;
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

/**
 * 我的-订单状态
 */
public class MyOrderDetailActivity extends BaseActivity {
    private String postalcode;
    /**
     * Receiver details written by setAddress from the last entry of the reordered address list and
     * echoed into the header labels.
     */
    private String mobile;
    private String location;
    private String connector;
    /**
     * Copied from the order detail in Handler case 2. It decides whether iv_shop is shown, and it
     * is passed to StoreListActivity only when non-empty.
     */
    private String shopCode;
    /**
     * Raw intent extra and possibly null. setState5 shows the append-evaluate button when it is
     * "1", null or empty, and hides it for any other value.
     */
    private String comCount;
    /**
     * Written by the getOrderDetail callback and read once by Handler case 2, which copies it into
     * mList, the list the adapter actually shows.
     */
    private List<OrderDetailBean.DataBean.IndentListBean> indentList;
    /**
     * addressData is replaced by each successful address response; Handler case 1 copies it into
     * addressList, so setAddress reorders the copy rather than the response list.
     */
    private List<ShowAddreessBean.DataBean> addressData;
private List<ShowAddreessBean.DataBean> addressList = new ArrayList<>();
    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;
    private ListView lv_my_order_state;
    private RelativeLayout rl_default;

    // 计算列表item的总价格
    private double mtotalPrice = 0;
    private double mYFPrice=0;

    private RelativeLayout countDown;
    /**
     * daysTv and days_tv are both bound to R.id.days_tv in initView, so they are one view: the
     * tick writes its text and setState2/setState5 toggle its visibility.
     */
    private CustomTextView tv_text, tv_text2, days_tv, colon0, daysTv, hoursTv, minutesTv, secondsTv;
    private ImageView iv_shop_icon, iv_shop;

    // 是否执行倒计时
    private boolean isRun = true;
    /**
     * Created by startRun. A new thread is not started while this one is still alive. Its loop
     * stops after the sleep in progress once isRun turns false, which setState4, setState5 and
     * onDestroy do.
     */
    private Thread countDownThread;

    /**
     * Remaining time shown by the countdown, starting at 6 days 23:59:59. computeTime lowers it by
     * one second per tick, and a reload does not reset it.
     */
    private long mDay = 6;
    private long mHour = 23;
    private long mMin = 59;
    private long mSecond = 59;

    // 展示头部布局：物流
    private RelativeLayout rl_wuliu;
    private CustomTextView tv_sell_status;
    private CustomTextView tv_time;
    private RelativeLayout rl_store;
    private ImageView iv_position;
    private RelativeLayout rl_already_address;
    private CustomTextView tv_receiver_name;
    private CustomTextView tv_address;
    private CustomTextView tv_phone;
    private CustomTextView tv_shop_name;
    private RelativeLayout rl_surplus_time;

    // 展示底部布局：退款申请
    private RelativeLayout rl_tuikuan;
    /**
     * Opens RefundActivity through onClick, passing the order number and the truncated item total.
     */
    private Button btn_tuikuan;
    private RelativeLayout rl_1;
    private CustomTextView tv_1;
    private CustomTextView tv_freight;
    private CustomTextView tv_total_price;
    private CustomTextView tv_actual_price;
    private CustomTextView tv_order_num;
    private CustomTextView tv_transaction;
    private CustomTextView tv_transaction_num;
    private CustomTextView tv_create_time;
    private CustomTextView tv_pay_time;
    private CustomTextView tv_send_time;
    private RelativeLayout rl_receive_time;
    private CustomTextView tv_receive_time;

    // 商品状态
    private RelativeLayout rl_status_0;
    private Button btn_pay, btn_cancel_order, btn_concat_sell;
    /**
     * Each rl_status_N row is made visible by its setStateN, but only some of those methods hide
     * other rows (setState2 hides row 1, setState4 row 0, setState5 row 2, setState6 rows 1, 2, 3
     * and 5). Which rows are visible therefore depends on the states applied so far.
     */
    private RelativeLayout rl_status_1;
    private Button btn_remind_goods;
    private RelativeLayout rl_status_2;
    private Button btn_watch_logistics, btn_extend_collection, btn_confirm_receive;
    private RelativeLayout rl_status_3;
    private Button btn_watch_logistics_status_3, btn_evaluate_status_3, btn_delete_order_status_3;
    private RelativeLayout rl_status_4;
    private Button btn_delete_order_status_4;
    private RelativeLayout rl_status_5;
    private Button btn_watch_logistics_status_5, btn_append_evaluate, btn_delete_order_status_5;
    private RelativeLayout rl_status_6;
    private Button tv_lx_mj, btn_delete_order, btn_look_logistics;
    private RelativeLayout rl_status_success_tk;
    /**
     * initListener points this button at the activity's onClick, which has no case for its id.
     * Until setState7 replaces that listener with one opening the delete dialog, a click does
     * nothing.
     */
    private Button btn_delete_order2;
    /**
     * Order number from the launching intent. It is used for the onResume reload, reminding,
     * extending receipt, paying and refunding; the BackTkBean path reloads with a number taken
     * from the event instead.
     */
    private String orderNumber;
    /**
     * Must equal the literal passed to requestPermission in checkCallPhonePermission, or
     * onRequestPermissionsResult will ignore the answer.
     */
    private static int REQUEST_CODE_PERMISSION = 0x99;
    public static final String[] PERMISSION = new String[]{Manifest.permission.CALL_PHONE};
    /**
     * The list handed to every new TuiKuanDetailAdapter. Handler case 2 clears and refills it, and
     * goEvaluate resets each item's comment images.
     */
    private List<OrderDetailBean.DataBean.IndentListBean> mList = new ArrayList<>();
    /**
     * Latest order detail, null until the first successful load. Click handlers check it for null
     * before reading uiId, the order number or the merchant phone.
     */
    private OrderDetailBean.DataBean data;

    /**
     * what 1 means the address list arrived, 2 means the order detail arrived, and 3 is one
     * countdown tick from the background thread. The network callbacks and the thread only set
     * fields and post, while the UI work happens here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                   // Copying into addressList lets setAddress reorder entries without touching the
                   // list held in addressData.
                   addressList.clear();
                   addressList.addAll(addressData);
                   setAddress(addressList);

                    break;
                case 2:

                    // Clearing and refilling keeps the same mList instance, so goEvaluate later
                    // works on the items shown.
                    mList.clear();
                    mList.addAll(indentList);


                    // An empty item list shows rl_default instead of the list, and status buttons,
                    // prices and times are then left as they were.
                    if (mList != null && mList.size() > 0) {
                        lv_my_order_state.setVisibility(View.VISIBLE);
                        rl_default.setVisibility(View.GONE);
                        TuiKuanDetailAdapter adapter = new TuiKuanDetailAdapter(MyOrderDetailActivity.this, mList);
                        lv_my_order_state.setAdapter(adapter);

                        // The order status is applied before the refund status, so setTkStatus can
                        // override the header and footer visibility chosen by setStateN.
                        if (data != null) {
                            String orderStatus = data.getOrderStatus();
                            String backStatus = data.getBackStatus();
                            Log.e("TAG", "-----: " + orderStatus);
                            setAllState(orderStatus);
                            setTkStatus(backStatus);
                        }

                        setData(data, mList);

                        // A non-empty code equal to the literal hides the shop icon and any other
                        // non-empty code shows it; an empty code leaves the icon unchanged.
                        shopCode = data.getShopCode();

                        if (!TextUtils.isEmpty(shopCode)) {
                            if (shopCode.equals("100000")) {
                                iv_shop.setVisibility(View.INVISIBLE);
                            } else {
                                iv_shop.setVisibility(View.VISIBLE);
                            }
                        }

                    } else {
                        lv_my_order_state.setVisibility(View.GONE);
                        rl_default.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    // One tick, for example 0d 0h 0m 1s, becomes 0d 0h 0m 0s; the countdown is
                    // hidden at that point.
                    computeTime();
                    daysTv.setText(mDay + "");
                    hoursTv.setText(mHour + "");
                    minutesTv.setText(mMin + "");
                    secondsTv.setText(mSecond + "");

                    if (mDay == 0 && mHour == 0 && mMin == 0 && mSecond == 0) {
                        countDown.setVisibility(View.GONE);
                    }


                    break;
            }
        }
    };

    /**
     * Runs after setAllState. "1" hides the refund footer, logistics row and shop icon. "2", "3"
     * and "5" hide the refund footer and show logistics and the icon. Any other value changes
     * nothing.
     */
    private void setTkStatus(String backStatus) {
        Log.e("TAG", "backStatus: " + backStatus);
        if (!TextUtils.isEmpty(backStatus)) {
            if ("1".equals(backStatus)) {
                setBackStatus1();
            }
            if ("2".equals(backStatus)) {
                setBackStatus2();
            }
            if ("3".equals(backStatus)) {
                setBackStatus3();
            }
            if ("5".equals(backStatus)) {
                setBackStatus3();
            }
        }
    }

    /**
     * Used for both "3" and "5" in setTkStatus; its body is identical to setBackStatus2.
     */
    private void setBackStatus3() {
        rl_tuikuan.setVisibility(View.GONE);
        rl_wuliu.setVisibility(View.VISIBLE);
        iv_shop_icon.setVisibility(View.VISIBLE);
    }

    private void setBackStatus2() {
        rl_tuikuan.setVisibility(View.GONE);
        rl_wuliu.setVisibility(View.VISIBLE);
        iv_shop_icon.setVisibility(View.VISIBLE);
    }

    private void setBackStatus1() {
        rl_tuikuan.setVisibility(View.GONE);
        rl_wuliu.setVisibility(View.GONE);
        iv_shop_icon.setVisibility(View.GONE);
    }


    /**
     * Recomputes mtotalPrice from scratch as the sum of quantity times unit price, both parsed
     * from strings. A null or non-numeric value makes parseInt or parseDouble throw, which ends
     * the Handler message. Example: items (2, 150.0) and (1, 99.5) give 399.5.
     */
    private void setData(OrderDetailBean.DataBean data, List<OrderDetailBean.DataBean.IndentListBean> list) {

        mtotalPrice = 0;
        for (int i = 0; i < list.size(); i++) {
            // 商品数量
            int merchantNum = Integer.parseInt(list.get(i).getMerchantNum());
            // 商品单价
            double merchantPrice = Double.parseDouble(list.get(i).getMerchantPrice());
            mtotalPrice = mtotalPrice + (merchantNum * merchantPrice);
        }
        // intValue drops the fraction, so 399.5 is passed to AmountUtils.changeF2YI as 399. The
        // same truncated figure is shown as the actual price and used for payment.
        tv_total_price.setText("￥" + AmountUtils.changeF2YI(new Double(mtotalPrice).intValue()));




        if (data != null) {
            // This local orderNumber shadows the field; the field keeps the intent value.
            String orderNumber = data.getOrderNumber();
            long orderTime = data.getOrderTime();
            // getMerchantShop() is dereferenced without a check, so the detail must carry a
            // merchant shop object whenever data is non-null.
            String shopName = data.getMerchantShop().getShopName();
            String payType = data.getPayType();
            String orderId = data.getOrderId();
            long payTime = data.getPayTime();
            long deliveryTime = data.getDeliveryTime();

            tv_shop_name.setText(TextUtils.isEmpty(shopName) ? "" : shopName);
            tv_transaction.setText(!TextUtils.isEmpty(payType) ? "交易方式：" + payType : "交易方式：");
            tv_transaction_num.setText(TextUtils.isEmpty(orderId) ? "" : orderId);
            tv_order_num.setText("商品订单号：" + orderNumber);
            // A zero timestamp means the step has not happened, so the label is blanked instead of
            // formatting epoch zero. The pay and delivery times follow the same rule.
            if (orderTime == 0) {
                tv_create_time.setText("");
            } else {
                tv_create_time.setText("创建时间：" + TimeUtil.getTime(orderTime));
            }

            if (payTime == 0) {
                tv_pay_time.setText("");
            } else {
                tv_pay_time.setText("付款时间：" + TimeUtil.getTime(payTime));
            }

            if (deliveryTime == 0) {
                tv_send_time.setText("");
            } else {
                tv_send_time.setText("发货时间：" + TimeUtil.getTime(deliveryTime));
            }
        }


        // The actual price shows the same truncated item total as the total price; tv_freight and
        // mYFPrice play no part in it.
        tv_actual_price.setText("￥" + AmountUtils.changeF2YI(new Double(mtotalPrice).intValue()));

    }

    /**
     * The status codes "0" through "7" each map to one setStateN. The checks are separate ifs, but
     * a string equals at most one literal, so at most one runs. An empty or unknown status leaves
     * the layout unchanged.
     */
    private void setAllState(String orderStatus) {
        if (!TextUtils.isEmpty(orderStatus)) {
            if (orderStatus.equals("0")) {
                // 未付款
                setState0();
            }
            if (orderStatus.equals("1")) {
                // 已付款
                setState1();
            }
            if (orderStatus.equals("2")) {
                // 待收货
                setState2();
            }
            if (orderStatus.equals("3")) {
                // 买家已收货
                setState3();
            }
            if (orderStatus.equals("4")) {
                // 交易关闭
                setState4();
            }
            if (orderStatus.equals("5")) {
                // 交易成功
                setState5();
            }
            if (orderStatus.equals("6")) {
                // 待退款
                setState6();
            }
            if (orderStatus.equals("7")) {
                // 退款成功
                setState7();
            }
        }
    }

    /**
     * Refund-completed state: it hides the countdown, shop icon, logistics and refund footer. It
     * wires btn_delete_order2 to the delete dialog, replacing the listener set in initListener,
     * but leaves rl_status_success_tk's visibility as it is.
     */
    private void setState7() {
        tv_text.setVisibility(View.VISIBLE);
        countDown.setVisibility(View.GONE);
        tv_text.setText("退款成功");

        iv_shop_icon.setVisibility(View.GONE);
        rl_wuliu.setVisibility(View.GONE);
        rl_tuikuan.setVisibility(View.GONE);

        // 点击删除订单按钮
        btn_delete_order2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteOrderDialog();
            }
        });

    }

    /**
     * Shared by every view-logistics button. The message comes from the dialog_tips layout, since
     * the message view is looked up but never written, and the left button only closes the dialog.
     */
    private void showTipsDialog() {
        CommonDialog.showCustomConfirmDialog(MyOrderDetailActivity.this, false, R.layout.dialog_tips, new DialogFragmentCustom.InflateViewCallBack() {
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
     * Awaiting-refund state: it shows row 6, with contact-seller, delete and view-logistics
     * actions, and hides rows 1, 2, 3 and 5. Rows 0 and 4 keep whatever visibility they already
     * had.
     */
    private void setState6() {
        tv_text.setVisibility(View.VISIBLE);
        countDown.setVisibility(View.GONE);
        tv_text.setText("待退款");

        iv_shop_icon.setVisibility(View.GONE);
        rl_wuliu.setVisibility(View.GONE);
        rl_tuikuan.setVisibility(View.GONE);

        rl_status_6.setVisibility(View.VISIBLE);
        tv_lx_mj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                checkCallPhonePermission();
            }
        });
        // 删除订单按钮
        btn_delete_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteOrderDialog();
            }
        });

        btn_look_logistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTipsDialog();

            }
        });

        rl_status_1.setVisibility(View.GONE);
        rl_status_2.setVisibility(View.GONE);
        rl_status_3.setVisibility(View.GONE);
        rl_status_5.setVisibility(View.GONE);
    }

    /**
     * Completed state. rl_wuliu is first set visible and later set GONE, and the later call is the
     * one that sticks.
     */
    private void setState5() {
        tv_text.setVisibility(View.VISIBLE);
        tv_text.setText("交易成功");

        rl_wuliu.setVisibility(View.VISIBLE);
        rl_tuikuan.setVisibility(View.VISIBLE);
        rl_status_5.setVisibility(View.VISIBLE);
        countDown.setVisibility(View.GONE);

        days_tv.setVisibility(View.GONE);
        colon0.setVisibility(View.GONE);

        // Stops a running countdown thread after its current one-second sleep.
        isRun = false;

        rl_wuliu.setVisibility(View.GONE);
        rl_status_2.setVisibility(View.GONE);



        // Example: comCount "1" shows append-evaluate, "0" hides it, and a missing extra shows it.
        if(!TextUtils.isEmpty(comCount)){
            if(comCount.equals("1")){
                // 未完全评论，需要显示追加评论
                btn_append_evaluate.setVisibility(View.VISIBLE);
            }else{
                btn_append_evaluate.setVisibility(View.GONE);
            }
        }else{
            btn_append_evaluate.setVisibility(View.VISIBLE);
        }


        btn_watch_logistics_status_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTipsDialog();
            }
        });
        btn_append_evaluate.setOnClickListener(new View.OnClickListener() {
            // 追加评论
            @Override
            public void onClick(View v) {
                goEvaluate();

            }
        });
        btn_delete_order_status_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteOrderDialog();
            }
        });
    }
    /**
     * Closed state: it shows row 4, hides the unpaid row and the countdown, and stops the
     * countdown thread.
     */
    private void setState4() {
        tv_text.setVisibility(View.VISIBLE);
        tv_text.setText("交易关闭");

        rl_status_4.setVisibility(View.VISIBLE);
        countDown.setVisibility(View.GONE);

        isRun = false;

        rl_status_0.setVisibility(View.GONE);

        btn_delete_order_status_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteOrderDialog();
            }
        });
    }

    /**
     * Buyer-signed state: it shows row 3 with view-logistics, evaluate and delete actions, plus
     * the refund footer.
     */
    private void setState3() {
        tv_text.setVisibility(View.VISIBLE);
        tv_text.setText("买家已签收");

        rl_wuliu.setVisibility(View.GONE);
        rl_tuikuan.setVisibility(View.VISIBLE);
        rl_status_3.setVisibility(View.VISIBLE);

        btn_watch_logistics_status_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTipsDialog();
            }
        });
        btn_evaluate_status_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goEvaluate();
            }
        });
        btn_delete_order_status_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteOrderDialog();
            }
        });
    }

    /**
     * Awaiting-receipt state. The countdown is hidden here, but isRun is not cleared, so a thread
     * started earlier keeps sending ticks.
     */
    private void setState2() {
        tv_text.setVisibility(View.VISIBLE);
        tv_text.setText("等待买家收货");
        countDown.setVisibility(View.GONE);
        days_tv.setVisibility(View.VISIBLE);
        colon0.setVisibility(View.VISIBLE);

        rl_wuliu.setVisibility(View.VISIBLE);
        rl_tuikuan.setVisibility(View.VISIBLE);

        if (data != null) {
            // A non-zero extendTime hides the extend button. doExpandCollection hides it the same
            // way after a successful extension, so the button is offered only while extendTime is
            // zero.
            if (data.getExtendTime() != 0) {
                btn_extend_collection.setVisibility(View.GONE);
            } else {
                btn_extend_collection.setVisibility(View.VISIBLE);
            }
        }

        rl_status_2.setVisibility(View.VISIBLE);
        rl_status_1.setVisibility(View.GONE);

        // 点击查看物流
        btn_watch_logistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTipsDialog();
            }
        });

        // 点击延长收货
        btn_extend_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent's order number is used. If it is empty, the click does nothing.
                if (!TextUtils.isEmpty(orderNumber)) {
                    showExpandReceiveDialog(orderNumber, v);
                }

            }
        });

        // 点击确认收货
        btn_confirm_receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Left button confirms: it posts the receipt with data's uiId as a string and then
                // closes the dialog. The right button only closes it.
                CommonDialog.showCustomConfirmDialog(MyOrderDetailActivity.this, false, R.layout.custom_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
                    @Override
                    public void inflate(View view) {
                        TextView tv_title = (TextView) view.findViewById(R.id.dialog_common_title);
                        tv_title.setVisibility(View.GONE);
                        TextView view2 = (TextView) view.findViewById(R.id.dialog_common_message);
                        TextView tv_left = (TextView) view.findViewById(R.id.dialog_common_left);
                        tv_left.setVisibility(View.VISIBLE);
                        TextView tv_right = (TextView) view.findViewById(R.id.dialog_common_right);

                        view2.setText(getResources().getString(R.string.confirm_receive));
                        tv_left.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (data != null) {
                                    int uiId = data.getUiId();
                                    doConfirmReceive(uiId + "");
                                }
                                CommonDialog.cancelConfirmDialog();
                            }
                        });
                        tv_right.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CommonDialog.cancelConfirmDialog();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Paid, awaiting-shipment state: it shows row 1, whose button sends a delivery reminder.
     */
    private void setState1() {
        tv_text.setVisibility(View.VISIBLE);
        tv_text.setText("等待卖家发货");

        rl_wuliu.setVisibility(View.GONE);
        rl_tuikuan.setVisibility(View.VISIBLE);
        rl_status_1.setVisibility(View.VISIBLE);

        // 点击提醒发货按钮
        btn_remind_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(orderNumber)) {
                    remindDeleiver(orderNumber, v);
                }
            }
        });
    }

    /**
     * 提醒发货
     *
     * @param orderNumber
     */
    private void remindDeleiver(final String orderNumber, final View remindDelieverView) {
        // Posts the order number to the reminder endpoint with the app version and stored token as
        // headers. Code "0" always shows the reminded toast, and when the response count is 1 it
        // also hides the button and calls testStatus. Code "102" shows the limit-exceeded toast;
        // other codes show nothing.
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("orderNumber", orderNumber);

        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "提醒发货json: " + jsonHead);
        OkHttpUtils.postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.example/v1/user/shop/remindingShipments")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network failures surface as a dialog with the exception message; no
                        // retry is made.
                        showErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "提醒发货 ：" + response);
                        RemindDelieveBean delieveBean = new Gson().fromJson(response, RemindDelieveBean.class);
                        if (delieveBean != null) {
                            String code = delieveBean.getCode();
                            if (!TextUtils.isEmpty(code) && code.equals("0")) {
                                int count = delieveBean.getCount();

                                if (count == 1) {
                                  // Hiding the passed view, which is btn_remind_goods, stops a
                                  // second reminder until the next status render.
                                  remindDelieverView.setVisibility(View.GONE);
                                        testStatus(orderNumber);
                                }
                                ToastUtils.showMyToast(MyOrderDetailActivity.this, 0, "已提醒");

                            }

                            if (!TextUtils.isEmpty(code) && code.equals("102")) {
                                ToastUtils.showMyToast(MyOrderDetailActivity.this, 1, "提醒超限");

                            }
                        }
                    }
                });
    }

    /**
     * 模拟提醒发货之后，发货的状态->待收货
     */
    private void testStatus(final String orderNumber) {
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("orderNumber", orderNumber);
        mapHead.put("orderStatus", "2");
        mapHead.put("money", "");

        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "模拟待收货json: " + jsonHead);
        OkHttpUtils.postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.example/v1/user/shop/payTestIndent")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "模拟待收货 ：" + response);
                        TestStatusBean payBean = new Gson().fromJson(response, TestStatusBean.class);
                        if (payBean != null) {
                            String code = payBean.getCode();
                            if (!TextUtils.isEmpty(code) && code.equals("0")) {
                                getOrderDetail(orderNumber);
                            }
                        }
                    }
                });
    }

    /**
     * Unpaid state: it shows the countdown and starts the tick thread, hides logistics and the
     * refund footer, and wires pay, cancel and contact-seller buttons.
     */
    private void setState0() {
        tv_text.setVisibility(View.VISIBLE);
        countDown.setVisibility(View.VISIBLE);
        startRun();


        rl_wuliu.setVisibility(View.GONE);
        rl_tuikuan.setVisibility(View.GONE);
        rl_status_0.setVisibility(View.VISIBLE);

        // 点击按钮
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                status0_setPayAter();
            }
        });

        btn_cancel_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CancelDialogActivity receives the uiId as a string. The screen is refreshed
                // later by the CancelOrderSuccess event, not by a result here.
                if (data != null) {
                    int uiId = data.getUiId();
                    Intent intent = new Intent(MyOrderDetailActivity.this, CancelDialogActivity.class);
                    intent.putExtra("uiId", uiId + "");
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                }
            }
        });


        btn_concat_sell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCallPhonePermission();
            }
        });
    }

    /**
     * Opens PayActivity with the truncated item total passed through changeF2YI, the intent's
     * order number and order_flag "3". Example: a total of 399.5 is sent as the conversion of 399.
     */
    private void status0_setPayAter() {
        String payPriceYuan = AmountUtils.changeF2YI(new Double(mtotalPrice).intValue());
        Intent intent = new Intent(MyOrderDetailActivity.this, PayActivity.class);
        if (!TextUtils.isEmpty(payPriceYuan)) {
            intent.putExtra("payPrice", payPriceYuan);
        }
        intent.putExtra("orderNumbers", orderNumber);
        intent.putExtra("order_flag", "3");

        startActivity(intent);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
    }

    /**
     * If the call permission is already held, it dials at once. Otherwise it asks for the
     * permission, and onRequestPermissionsResult either dials or explains how to grant it.
     */
    public void checkCallPhonePermission() {
        if (CheckPermissionUtil.checkPermissions(this, PERMISSION)) {
            // 有权限
            callPhone();
            return;
        }
        // 申请权限
        CheckPermissionUtil.requestPermission(this, PERMISSION, 0x99);
    }

    /**
     * 申请权限成功，打电话
     */
    private void callPhone() {
        // ACTION_DIAL opens the dialer with the merchant number filled in and does not place the
        // call. getMerchantInfo() is dereferenced without a check.
        if (data != null) {
            String merchantPhone = data.getMerchantInfo().getMerchantPhone();
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + merchantPhone));
            startActivity(intent);

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code used in checkCallPhonePermission is handled; other codes go only
        // to the superclass.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            if (CheckPermissionUtil.verifyPermissions(grantResults)) {
                // 申请成功
                callPhone();

            } else {
                // 申请失败
                showTipsDialog(this);
            }
        }
    }

    /**
     * 申请权限失败的提示框
     *
     * @param context
     */
    public static void showTipsDialog(final Context context) {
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
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startAppSettings(context);
                    }
                }).show();
    }

    private static void startAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI tells the settings screen which app's details to open.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    /**
     * 显示延长收货弹出框
     *
     * @param orderNumber
     */
    private void showExpandReceiveDialog(final String orderNumber, final View expandCollectionView) {
        CommonDialog.showCustomConfirmDialog(MyOrderDetailActivity.this, false, R.layout.custom_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                TextView tv_title = (TextView) view.findViewById(R.id.dialog_common_title);
                tv_title.setVisibility(View.GONE);
                TextView view2 = (TextView) view.findViewById(R.id.dialog_common_message);
                TextView tv_left = (TextView) view.findViewById(R.id.dialog_common_left);
                tv_left.setVisibility(View.VISIBLE);
                TextView tv_right = (TextView) view.findViewById(R.id.dialog_common_right);

                view2.setText(getResources().getString(R.string.confirm_expand_collection));
                tv_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doExpandCollection(orderNumber, expandCollectionView);
                        CommonDialog.cancelConfirmDialog();
                    }
                });
                tv_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonDialog.cancelConfirmDialog();
                    }
                });
            }
        });
    }

    /**
     * Posts the order number to the extend-receipt endpoint. On code "0" it shows a short message,
     * and if the response carries a non-zero extendTime it hides the button and reloads the
     * detail. Any other code toasts the server message.
     */
    private void doExpandCollection(final String orderNumber, final View expandCollectionView) {

        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("orderNumber", orderNumber);

        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "延长收货json: " + jsonHead);
        OkHttpUtils.postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.example/v1/user/shop/deferConfirmation")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "延长收货 ：" + response);
                        ExpandReceiveBean receiveBean = new Gson().fromJson(response, ExpandReceiveBean.class);
                        if (receiveBean != null) {
                            String code = receiveBean.getCode();
                            if (!TextUtils.isEmpty(code) && code.equals("0")) {

                                showShortMsg("已延长");
                                ExpandReceiveBean.DataBean data = receiveBean.getData();
                                if(data!=null&&data.getExtendTime()!=0){
                                    expandCollectionView.setVisibility(View.GONE);
                                    getOrderDetail(orderNumber);

                                }

                            } else {
                                ToastUtils.showMyToast(MyOrderDetailActivity.this, 1, receiveBean.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * Posts the order's uiId. On code "0" it toasts and leaves through gotoCommentActivity; any
     * other code toasts the server message and the screen stays as it is.
     */
    private void doConfirmReceive(String uiId) {

        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("uiId", uiId);

        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "确认收货json: " + jsonHead);
        OkHttpUtils.postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.example/v1/user/shop/confirm")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showErrorDialog(e.getMessage());
                        LoadingDialogUtils.dissmisDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "确认收货 ：" + response);
                        ConfirmReceiveBean confirmReceiveBean = new Gson().fromJson(response, ConfirmReceiveBean.class);
                        if (confirmReceiveBean != null) {
                            String code = confirmReceiveBean.getCode();
                            if (!TextUtils.isEmpty(code) && code.equals("0")) {
                                ToastUtils.showMyToast(MyOrderDetailActivity.this, 0, "已收货!");
                                gotoCommentActivity();

                            } else {
                                ToastUtils.showMyToast(MyOrderDetailActivity.this, 1, confirmReceiveBean.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * Despite its name, this opens OrderListActivity. It then asks AppManager to finish all the
     * activities it tracks.
     */
    public void gotoCommentActivity() {
        Intent intent = new Intent(this, OrderListActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
        AppManager.getAppManager().finishAllActivity();
    }

    /**
     * Left button deletes by data's uiId and the dialog is closed either way. Right button only
     * closes it.
     */
    private void showDeleteOrderDialog() {
        CommonDialog.showCustomConfirmDialog(MyOrderDetailActivity.this, false, R.layout.custom_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                TextView tv_title = (TextView) view.findViewById(R.id.dialog_common_title);
                tv_title.setVisibility(View.GONE);

                TextView view2 = (TextView) view.findViewById(R.id.dialog_common_message);
                TextView tv_left = (TextView) view.findViewById(R.id.dialog_common_left);
                tv_left.setVisibility(View.VISIBLE);

                TextView tv_right = (TextView) view.findViewById(R.id.dialog_common_right);
                view2.setText(getResources().getString(R.string.confirm_delete_order));

                tv_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (data != null) {
                            int uiId = data.getUiId();
                            doDeleteOrder(uiId + "");
                        }
                        CommonDialog.cancelConfirmDialog();
                    }
                });

                tv_right.setOnClickListener(new View.OnClickListener() {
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
    private void doDeleteOrder(String uiId) {
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("uiIds", uiId);

        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "删除订单json: " + jsonHead);
        OkHttpUtils.postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.example/v1/user/shop/delIndent")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showErrorDialog(e.getMessage());
                        LoadingDialogUtils.dissmisDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "删除订单 ：" + response);
                        ConfirmReceiveBean confirmReceiveBean = new Gson().fromJson(response, ConfirmReceiveBean.class);
                        if (confirmReceiveBean != null) {
                            String code = confirmReceiveBean.getCode();
                            if (!TextUtils.isEmpty(code) && code.equals("0")) {
                                ToastUtils.showMyToast(MyOrderDetailActivity.this, 0, "删除成功!");
                                finishActivity(MyOrderDetailActivity.this);

                            } else {
                                ToastUtils.showMyToast(MyOrderDetailActivity.this, 1, confirmReceiveBean.getMsg());

                            }
                        }
                    }
                });
    }

    /**
     * Gives every item a fresh empty comment-image list, then opens MutilCommentActivity with the
     * order number read from data. Nothing happens while data is null.
     */
    private void goEvaluate() {

        if(data!=null){

            if(mList!=null&&mList.size()>0){
                for(int i=0;i<mList.size();i++){
                    List<LocalMedia> commentImgs = new ArrayList<>();
                    mList.get(i).setCommentImgs(commentImgs);
                }
            }



            String orderNumber = data.getOrderNumber();
            Intent intent = new Intent(this, MutilCommentActivity.class);
            intent.putExtra("orderNumber", orderNumber);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
        }
    }

    /**
     * The alive check keeps repeated setState0 calls from starting parallel tick threads. Each
     * loop sleeps one second and posts what 3; an exception is printed and the loop carries on
     * while isRun holds.
     */
    private void startRun() {
        if (countDownThread != null && countDownThread.isAlive()) {
            return;
        }
        countDownThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (isRun) {
                    try {
                        Thread.sleep(1000);
                        handler.sendEmptyMessage(3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        countDownThread.start();
    }

    /**
     * Borrows down the units when a field drops below zero. Example: 2d 0h 0m 0s has its seconds
     * go to -1, which resets seconds to 59 and lowers minutes to -1. That resets minutes to 59 and
     * lowers hours to -1, which become 23 while days drop to 1, giving 1d 23:59:59.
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
     * Moves any entry with status 1 to the end, then shows the last entry. The labels are
     * rewritten on every pass, so the final pass decides them. Example: [A, B(status 1), C]
     * becomes [A, C, B] at i = 1; at i = 2 B is seen again and stays last, so B is displayed.
     */
    private void setAddress(List<ShowAddreessBean.DataBean> addressData) {
        if (addressData != null && addressData.size() > 0) {
            // 遍历数据，将默认地址置于末尾
            for (int i = 0; i < addressData.size(); i++) {
                if (addressData.get(i).getStatus() == 1) {
                    ShowAddreessBean.DataBean dataBean = addressData.get(i);
                    addressData.remove(i);
                    addressData.add(addressData.size(), dataBean);
                }

                connector = addressData.get(addressData.size() - 1).getConnector();

                location = addressData.get(addressData.size() - 1).getLocation() + addressData.get(addressData.size() - 1).getLocationDetail();
                mobile = addressData.get(addressData.size() - 1).getMobile();
                tv_receiver_name.setText("收货人：" + connector);
                tv_phone.setText(mobile);
                tv_address.setText("收货地址：" + location);

            }
        }
    }

    /**
     * Only inflates my_order_state_lv; the ListView and the default view it contains are looked up
     * later in initView.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_order_state_lv);
    }

    @Override
    public void initView() {
        // The isRegistered check keeps a repeated initView from registering this subscriber twice.
        // onDestroy undoes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Both extras may be absent. A null orderNumber is still posted by getOrderDetail, and the
        // reminder and extend handlers skip an empty one.
        orderNumber = getIntent().getStringExtra("orderNumber");
        comCount = getIntent().getStringExtra("comCount");

        Log.e("TAG", "取出的评论数comCount: "+comCount );
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.my_order_detail));

        lv_my_order_state = (ListView) findViewById(R.id.lv_my_order_state);
        rl_default = (RelativeLayout) findViewById(R.id.rl_default);

        // 创建lv的头部
        View header_view = LayoutInflater.from(this).inflate(R.layout.my_order_state_header, null);
        tv_text = (CustomTextView) header_view.findViewById(R.id.tv_text);
        countDown = (RelativeLayout) header_view.findViewById(R.id.countdown_layout);
        iv_shop_icon = (ImageView) header_view.findViewById(R.id.iv_shop_icon);
        rl_surplus_time = (RelativeLayout) header_view.findViewById(R.id.rl_surplus_time);
        daysTv = (CustomTextView) header_view.findViewById(R.id.days_tv);
        hoursTv = (CustomTextView) header_view.findViewById(R.id.hours_tv);
        minutesTv = (CustomTextView) header_view.findViewById(R.id.minutes_tv);
        secondsTv = (CustomTextView) header_view.findViewById(R.id.seconds_tv);
        tv_text2 = (CustomTextView) header_view.findViewById(R.id.tv_text2);
        days_tv = (CustomTextView) header_view.findViewById(R.id.days_tv);
        colon0 = (CustomTextView) header_view.findViewById(R.id.colon0);
        rl_store = (RelativeLayout) header_view.findViewById(R.id.rl_store);
        // rl_store's click goes to onClick, which opens the store list with shopCode.
        rl_store.setOnClickListener(this);
        iv_shop = (ImageView) header_view.findViewById(R.id.iv_shop);
        rl_wuliu = (RelativeLayout) header_view.findViewById(R.id.rl_wuliu);
        tv_sell_status = (CustomTextView) header_view.findViewById(R.id.tv_sell_status);
        tv_time = (CustomTextView) header_view.findViewById(R.id.tv_time);
        rl_already_address = (RelativeLayout) header_view.findViewById(R.id.rl_already_address);
        iv_position = (ImageView) header_view.findViewById(R.id.iv_position);
        tv_receiver_name = (CustomTextView) header_view.findViewById(R.id.tv_receiver_name);
        tv_address = (CustomTextView) header_view.findViewById(R.id.tv_address);
        tv_phone = (CustomTextView) header_view.findViewById(R.id.tv_phone);
        tv_shop_name = (CustomTextView) header_view.findViewById(R.id.tv_shop_name);
        // All header lookups above must happen before this call; the views are reached through
        // these fields from then on.
        lv_my_order_state.addHeaderView(header_view);



        // 创建item的底部
        View footer_view = LayoutInflater.from(this).inflate(R.layout.my_order_state_footer, null);
        rl_tuikuan = (RelativeLayout) footer_view.findViewById(R.id.rl_tuikuan);
        btn_tuikuan = (Button) footer_view.findViewById(R.id.btn_tuikuan);
        rl_1 = (RelativeLayout) footer_view.findViewById(R.id.rl_1);
        tv_1 = (CustomTextView) footer_view.findViewById(R.id.tv_1);
        tv_freight = (CustomTextView) footer_view.findViewById(R.id.tv_freight);
        tv_total_price = (CustomTextView) footer_view.findViewById(R.id.tv_total_price);
        tv_actual_price = (CustomTextView) footer_view.findViewById(R.id.tv_actual_price);
        tv_order_num = (CustomTextView) footer_view.findViewById(R.id.tv_order_num);
        tv_transaction = (CustomTextView) footer_view.findViewById(R.id.tv_transaction);
        tv_transaction_num = (CustomTextView) footer_view.findViewById(R.id.tv_transaction_num);
        tv_create_time = (CustomTextView) footer_view.findViewById(R.id.tv_create_time);
        tv_pay_time = (CustomTextView) footer_view.findViewById(R.id.tv_pay_time);
        tv_send_time = (CustomTextView) footer_view.findViewById(R.id.tv_send_time);
        rl_receive_time = (RelativeLayout) footer_view.findViewById(R.id.rl_receive_time);
        tv_receive_time = (CustomTextView) footer_view.findViewById(R.id.tv_receive_time);
        rl_status_0 = (RelativeLayout) footer_view.findViewById(R.id.rl_status_0);
        btn_pay = (Button) footer_view.findViewById(R.id.btn_pay);
        btn_cancel_order = (Button) footer_view.findViewById(R.id.btn_cancel_order);
        btn_concat_sell = (Button) footer_view.findViewById(R.id.btn_concat_sell);
        rl_status_1 = (RelativeLayout) footer_view.findViewById(R.id.rl_status_1);
        btn_remind_goods = (Button) footer_view.findViewById(R.id.btn_remind_goods);
        rl_status_2 = (RelativeLayout) footer_view.findViewById(R.id.rl_status_2);
        btn_watch_logistics = (Button) footer_view.findViewById(R.id.btn_watch_logistics);
        btn_extend_collection = (Button) footer_view.findViewById(R.id.btn_extend_collection);
        btn_confirm_receive = (Button) footer_view.findViewById(R.id.btn_confirm_receive);
        rl_status_3 = (RelativeLayout) footer_view.findViewById(R.id.rl_status_3);
        btn_watch_logistics_status_3 = (Button) footer_view.findViewById(R.id.btn_watch_logistics_status_3);
        btn_evaluate_status_3 = (Button) footer_view.findViewById(R.id.btn_evaluate_status_3);
        btn_delete_order_status_3 = (Button) footer_view.findViewById(R.id.btn_delete_order_status_3);
        rl_status_4 = (RelativeLayout) footer_view.findViewById(R.id.rl_status_4);
        btn_delete_order_status_4 = (Button) footer_view.findViewById(R.id.btn_delete_order_status_4);
        rl_status_5 = (RelativeLayout) footer_view.findViewById(R.id.rl_status_5);
        btn_watch_logistics_status_5 = (Button) footer_view.findViewById(R.id.btn_watch_logistics_status_5);
        btn_append_evaluate = (Button) footer_view.findViewById(R.id.btn_append_evaluate);
        btn_delete_order_status_5 = (Button) footer_view.findViewById(R.id.btn_delete_order_status_5);
        rl_status_6 = (RelativeLayout) footer_view.findViewById(R.id.rl_status_6);
        tv_lx_mj = (Button) footer_view.findViewById(R.id.tv_lx_mj);
        btn_delete_order = (Button) footer_view.findViewById(R.id.btn_delete_order);
        btn_look_logistics = (Button) footer_view.findViewById(R.id.btn_look_logistics);
        rl_status_success_tk = (RelativeLayout) footer_view.findViewById(R.id.rl_status_success_tk);
        btn_delete_order2 = (Button) footer_view.findViewById(R.id.btn_delete_order2);

        // Added once here; later loads only replace the adapter, so the footer and its button rows
        // are reused across reloads.
        lv_my_order_state.addFooterView(footer_view);

        // The address list is loaded only once per creation, while the order detail reloads on
        // every resume.
        getAddressList();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on each resume picks up changes made on the pay, refund, cancel or comment
        // screens.
        getOrderDetail(orderNumber);
    }


    /**
     * Posts an empty connector filter. On code "0" it stores the data and posts what 1. The bean
     * is read without a null check, and any other code is ignored silently.
     */
    private void getAddressList() {
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("connector", "");

        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "地址列表: " + jsonHead);
        OkHttpUtils.postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.example/v1/user/shop/showLocation")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showErrorDialog(e.getMessage());
                        LoadingDialogUtils.dissmisDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "地址列表：" + response);
                        ShowAddreessBean showAddreessBean = new Gson().fromJson(response, ShowAddreessBean.class);

                        if (!TextUtils.isEmpty(showAddreessBean.getCode()) && showAddreessBean.getCode().equals("0")) {

                            addressData = showAddreessBean.getData();
                            handler.sendEmptyMessage(1);

                        }
                    }
                });
    }


    /**
     * The parameter may differ from the field: the BackTkBean path passes the refund event's
     * number. On code "0" it stores data and indentList before posting what 2, so the Handler
     * reads both; other codes toast the server message.
     */
    private void getOrderDetail(final String orderNumber) {
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("orderNumber", orderNumber);

        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "我的-订单详情json: " + jsonHead);
        OkHttpUtils.postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.example/v1/user/shop/indentDetail")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showErrorDialog(e.getMessage());
                        LoadingDialogUtils.dissmisDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "我的-订单详情：" + response);
                        OrderDetailBean detailBean = new Gson().fromJson(response, OrderDetailBean.class);
                        if (detailBean != null) {
                            String code = detailBean.getCode();
                            if (!TextUtils.isEmpty(code) && code.equals("0")) {

                                data = detailBean.getData();
                                indentList = detailBean.getData().getIndentList();
                                handler.sendEmptyMessage(2);

                            } else {

                                ToastUtils.showMyToast(MyOrderDetailActivity.this, 1, detailBean.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * Uses the customer_dialog_view layout, unlike the confirm dialogs. The left button only
     * closes it.
     */
    private void showErrorDialog(String response) {
        CommonDialog.showCustomConfirmDialog(MyOrderDetailActivity.this, false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                TextView view2 = (TextView) view.findViewById(R.id.dialog_common_message);
                TextView tv_left = (TextView) view.findViewById(R.id.dialog_common_left);
                tv_left.setVisibility(View.VISIBLE);
                view2.setText(response);
                tv_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonDialog.cancelConfirmDialog();
                    }
                });
            }
        });
    }

    /**
     * These views share this activity as listener and are told apart by id in onClick.
     * btn_delete_order2 has no case there until setState7 gives it its own listener.
     */
    @Override
    public void initListener() {
        layout_title_left.setOnClickListener(this);
        btn_tuikuan.setOnClickListener(this);

        rl_already_address.setOnClickListener(this);

        iv_position.setOnClickListener(this);
        tv_receiver_name.setOnClickListener(this);
        tv_address.setOnClickListener(this);
        tv_phone.setOnClickListener(this);


        btn_delete_order2.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    /**
     * super.onClick runs first for any handling done by BaseActivity. The switch then covers back,
     * refund, store and the address views.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_title_left:
                finishActivity(this);
                break;
            case R.id.btn_tuikuan:

                // The cast to long drops the fraction of mtotalPrice. Example: 399.5 is sent to
                // RefundActivity as "399".
                String newD = String.valueOf((long) mtotalPrice);
                Intent intent1 = new Intent(MyOrderDetailActivity.this, RefundActivity.class);
                intent1.putExtra("orderNumber", orderNumber);
                intent1.putExtra("orderPrice",newD);
                startActivity(intent1);
                overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);

                break;
            case R.id.rl_store:
                // 跳转到实体店
                Intent intent2 = new Intent(this, StoreListActivity.class);
                // The shopCode extra is added only when non-empty, so StoreListActivity must cope
                // with its absence.
                if (!TextUtils.isEmpty(shopCode)) {
                    intent2.putExtra("shopCode", shopCode);
                }
                startActivity(intent2);
                overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                break;
            case R.id.rl_already_address:
            case R.id.iv_position:
            case R.id.tv_receiver_name:
            case R.id.tv_address:
            case R.id.tv_phone:
                // Every address view opens MyAddressActivity with flagAddress "2". The labels
                // change again only through the EventModifyAddress handler.
                Intent intent = new Intent(this, cn.miveren.yhh.activity.classification.MyAddressActivity.class);
                intent.putExtra("flagAddress", "2");
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                break;
        }
    }

    /**
     * 修改地址后，刷新数据
     *
     * @param modifyAddress
     */
    public void onEventMainThread(EventModifyAddress modifyAddress) {
        // Runs on the main thread by EventBus's onEventMainThread convention. It rewrites the
        // three header labels directly but leaves addressList and the connector, mobile and
        // location fields unchanged.
        String receiveMan = modifyAddress.getReceiveMan();
        String mobile = modifyAddress.getMobile();
        String address = modifyAddress.getAddress();
        tv_receiver_name.setText("收货人：" + receiveMan);
        tv_phone.setText(mobile);
        tv_address.setText("收货地址：" + address);


    }

    /**
     * 在本界面取消订单，显示相应的状态
     *
     * @param cancelOrderSuccess
     */
    public void onEventMainThread(CancelOrderSuccess cancelOrderSuccess) {
        // Only flag "1" triggers a reload, and it uses the intent's order number.
        if (!TextUtils.isEmpty(cancelOrderSuccess.getCancelOrderFlag())) {
            if (cancelOrderSuccess.getCancelOrderFlag().equals("1")) {
                getOrderDetail(this.orderNumber);
            }
        }
    }

    /**
     * Reloads the order and fetches refund progress for the event's order number. The two requests
     * run independently, so whichever response sets tv_text last decides the header text.
     */
    public void onEventMainThread(BackTkBean backTkBean) {
        if (backTkBean != null) {
            String backOrderNumber = backTkBean.getBackOrderNumber();
            if (!TextUtils.isEmpty(backOrderNumber)) {
                getOrderDetail(backOrderNumber);

                getTkhProgress(backOrderNumber);
            }
        }
    }

    /**
     * Posts the order number. On code "0" it calls showTkh only when both refundType and the
     * merchant feedback are present; any other code toasts the server message.
     */
    private void getTkhProgress(String backOrderNumber) {
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("orderNumber", backOrderNumber);

        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "退款申请成功进度json: " + jsonHead);
        OkHttpUtils.postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.example/v1/user/shop/refund")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showErrorDialog(e.getMessage());
                        LoadingDialogUtils.dissmisDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "退款申请成功进度 ：" + response);
                        RefundProgressBean progressBean = new Gson().fromJson(response, RefundProgressBean.class);
                        if (progressBean != null) {
                            String code = progressBean.getCode();
                            if (!TextUtils.isEmpty(code) && code.equals("0")) {
                                RefundProgressBean.DataBean data = progressBean.getData();
                                if (data != null) {
                                    String refundType = data.getRefundType();
                                    RefundProgressBean.DataBean.MgmtFbackBean mgmtFback = data.getMgmtFback();
                                    if (mgmtFback != null && !TextUtils.isEmpty(refundType)) {

                                        showTkh(refundType, mgmtFback);
                                    }
                                }

                            } else {
                                ToastUtils.showMyToast(MyOrderDetailActivity.this, 1, progressBean.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * refundType "1" shows agree for moneyStatus "0" and refuse for "1". refundType "2" sets text
     * from refundStatus first, then moneyStatus "2" or "3" overwrites it. Example: refundStatus
     * "0" with moneyStatus "3" ends on the agree-refund text. Unmatched values leave tv_text
     * unchanged.
     */
    private void showTkh(String refundType, RefundProgressBean.DataBean.MgmtFbackBean mgmtFback) {
        if (!TextUtils.isEmpty(refundType)) {
            if ("1".equals(refundType)) {
                // 仅退款
                String moneyStatus = mgmtFback.getMoneyStatus();
                if ("0".equals(moneyStatus)) {
                    tv_text.setText("商家同意退款");
                } else if ("1".equals(moneyStatus)) {
                    tv_text.setText("商家拒绝退款");
                }

            } else if ("2".equals(refundType)) {
                String refundStatus = mgmtFback.getRefundStatus();
                String moneyStatus = mgmtFback.getMoneyStatus();

                if ("0".equals(refundStatus)) {
                    tv_text.setText("商家同意退货");
                }
                if ("1".equals(refundStatus)) {
                    tv_text.setText("商家拒绝退货");
                }

                if ("2".equals(moneyStatus)) {
                    tv_text.setText("商家拒绝退款");
                } else if ("3".equals(moneyStatus)) {
                    tv_text.setText("商家同意退款");
                }
            }

        }

    }

    /**
     * Clearing isRun ends the tick thread after its sleep. removeCallbacksAndMessages(null) drops
     * queued ticks and loads so they are not run after the views are gone. Unregistering stops
     * events reaching the finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRun = false;
        handler.removeCallbacksAndMessages(null);

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
