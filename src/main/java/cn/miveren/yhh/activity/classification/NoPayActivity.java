/*
 * Shows an unpaid order as one list view: a header with the order status, a countdown and the
 * receiver details, rows built from the "orderList" intent extra, and a footer with the order
 * actions and order-number copy. initView builds this and starts a background thread that posts a
 * message every second to timeHandler, which steps the countdown through computeTime and redraws
 * it. A CancelOrderSuccess event whose flag is "1" switches the screen to the closed state through
 * closeTransaction, which stops the ticking and gives the delete button its confirmation dialog.
 * onDestroy ends the thread loop, clears the handler, unregisters from EventBus and removes the
 * screen from AppManager.
 */
package cn.miveren.yhh.activity.classification;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.miveren.yhh.R;
import cn.miveren.yhh.base.AppManager;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.bean.HomeSixList;
import cn.miveren.yhh.bean.SelectCard;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.eventbus.CancelOrderSuccess;
import cn.miveren.yhh.util.NetworkStatusUtil;
import cn.miveren.yhh.util.StartActivityUtil;
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.view.CustomTextView;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 未支付订单
 */
public class NoPayActivity extends BaseActivity {

    private RelativeLayout layout_title_left, rl_time, rl_deliver_goods, rl_translate_success, rl_address, rl_already_address, countDown;
    private CustomTextView tv_title, tv_transaction, tv_no_buy, tv_close_time, daysTv, hoursTv, minutesTv, secondsTv, tv_receiver_name, tv_address, tv_phone, tv_copy_order_number, tvMsg;
    private ListView lv_list;
    private Button btn_cancel_order, btn_pay, btn_delete;
    private List<HomeSixList> orderList;
    /**
     * Countdown state, changed only by computeTime on the main thread; with the days view hidden
     * the screen starts from 23:59:59.
     */
    private long mDay = 10, mHour = 23, mMin = 59, mSecond = 59;// 天，小时，分钟，秒
    /**
     * Written on the main thread and read by the ticking thread; volatile makes the false value
     * visible there, so its loop ends after the current sleep.
     */
    private volatile boolean isRun = true;
    private String bankCard;
    private String bankNum;
    private StringBuffer sb;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_pay);
    }

    @Override
    public void initView() {
        // Registering with AppManager lets the delete dialog close this screen together with the
        // others through finishAllActivity; onDestroy removes it again.
        AppManager.getAppManager().addActivity(this);
        // The check keeps a second initView call from registering twice, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.confirm_order));
        // Unchecked cast: the extra must be a serializable List of HomeSixList, and it goes
        // straight to ConfirmOrderAdapter.
        orderList = (List<HomeSixList>) getIntent().getSerializableExtra("orderList");
        lv_list = (ListView) findViewById(R.id.lv_list);
        View headerView = LayoutInflater.from(this).inflate(R.layout.activity_no_pay_header, null);
        rl_time = (RelativeLayout) headerView.findViewById(R.id.rl_time);
        rl_deliver_goods = (RelativeLayout) headerView.findViewById(R.id.rl_deliver_goods);
        tv_transaction = (CustomTextView) headerView.findViewById(R.id.tv_transaction);
        rl_translate_success = (RelativeLayout) headerView.findViewById(R.id.rl_translate_success);
        tv_no_buy = (CustomTextView) headerView.findViewById(R.id.tv_no_buy);
        countDown = (RelativeLayout) headerView.findViewById(R.id.countdown_layout);
        daysTv = (CustomTextView) headerView.findViewById(R.id.days_tv);
        daysTv.setVisibility(View.GONE);
        hoursTv = (CustomTextView) headerView.findViewById(R.id.hours_tv);
        minutesTv = (CustomTextView) headerView.findViewById(R.id.minutes_tv);
        minutesTv.setVisibility(View.VISIBLE);
        secondsTv = (CustomTextView) headerView.findViewById(R.id.seconds_tv);
        // The countdown starts here, so the views timeHandler writes (days, hours, minutes,
        // seconds and countDown) must all be found before this call.
        startRun();
        tv_receiver_name = (CustomTextView) headerView.findViewById(R.id.tv_receiver_name);
        tv_address = (CustomTextView) headerView.findViewById(R.id.tv_address);
        tv_phone = (CustomTextView) headerView.findViewById(R.id.tv_phone);
        // Header and footer are added before setAdapter below, which older ListView versions
        // require.
        lv_list.addHeaderView(headerView);


        View bottomView = LayoutInflater.from(this).inflate(R.layout.activity_no_pay_footer, null);
        btn_cancel_order = (Button) bottomView.findViewById(R.id.btn_cancel_order);
        btn_pay = (Button) bottomView.findViewById(R.id.btn_pay);
        btn_delete = (Button) bottomView.findViewById(R.id.btn_delete);
        tvMsg = (CustomTextView) bottomView.findViewById(R.id.tvMsg);
        tv_copy_order_number = (CustomTextView) bottomView.findViewById(R.id.tv_copy_order_number);
        // A view keeps only one click listener, so the clipboard listener set below replaces this
        // one.
        tv_copy_order_number.setOnClickListener(this);

        lv_list.addFooterView(bottomView);
        lv_list.setAdapter(new ConfirmOrderAdapter(NoPayActivity.this, orderList));
        btn_cancel_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBankListFragment();
            }
        });
        tv_copy_order_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // 去掉前5个字符，只复制订单号
                String text = tvMsg.getText().toString();
                // The first five characters are dropped, so an eight-character text copies its
                // last three; with five or fewer nothing is copied, but the toast still shows.
                if (text.length() > 5) {
                    cm.setText(text.substring(5));
                }
                Toast.makeText(NoPayActivity.this, "复制成功!", Toast.LENGTH_LONG).show();
            }
        });
        lv_list.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row opens the same detail screen, header and footer included, since they
                // are selectable. The position is not passed on.
                Intent intent = new Intent(NoPayActivity.this, CommodityDetailActivity.class);
                intent.putExtra("isShowUseVoucher", "1");
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
            }
        });
    }
    /**
     * 倒计时刷新
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the what == 1 messages from startRun are handled.
            if (msg.what == 1) {
                computeTime();
                Log.e("TAG", "mHour: " + mHour + ", mMin: " + mMin);
                daysTv.setText(mDay + "");
                hoursTv.setText(mHour + "");
                minutesTv.setText(mMin + "");
                secondsTv.setText(mSecond + "");
                // The zero check runs after computeTime has stepped the values, so the countdown
                // hides on the tick that reaches 0:00:00.
                if (mDay == 0 && mHour == 0 && mMin == 0 && mSecond == 0) {
                    countDown.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * 开始运行线程
     */

    private void startRun() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each pass sleeps one second and then posts, so ticks are at least a second
                // apart. The flag is checked only between passes.
                while (isRun) {
                    try {
                        Thread.sleep(1000);
                        Message message = Message.obtain();
                        message.what = 1;
                        timeHandler.sendMessage(message);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * 计算天数，小时，分钟，秒
     */
    private void computeTime() {
        // Borrowing cascades from seconds up to days: with 10 days at 0 h 0 min 0 s, one call
        // gives 9 days 23 h 59 min 59 s.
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
     * 删除订单
     */
    private void showDeleteOrderDialog() {
        // Confirm on the left, when a network is available, shows a success toast and finishes
        // every activity registered with AppManager; the right view only dismisses.
        CommonDialog.showCustomConfirmDialog(this, false, R.layout.custom_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                TextView title = (TextView) view.findViewById(R.id.dialog_common_title);
                title.setVisibility(View.VISIBLE);
                title.setText("操作提示");
                TextView message = (TextView) view.findViewById(R.id.dialog_common_message);
                TextView left = (TextView) view.findViewById(R.id.dialog_common_left);
                left.setVisibility(View.VISIBLE);
                TextView right = (TextView) view.findViewById(R.id.dialog_common_right);
                message.setText("确认删除订单？");
                left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetworkStatusUtil.isOpenNetwork(NoPayActivity.this)) {
                            ToastUtils.showMyToast(NoPayActivity.this, Toast.LENGTH_SHORT, "删除成功!");
                            AppManager.getAppManager().finishAllActivity();
                        } else {
                            showShortMsg("网络连接失败，请检查网络");
                        }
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
     * 取消订单
     */
    private void showCancelOrderDialog() {
        // Confirm on the left, when a network is available, opens CancelDialogActivity and
        // dismisses. The screen changes to closed only when a CancelOrderSuccess event arrives.
        // The right view also checks the network before dismissing.
        CommonDialog.showCustomConfirmDialog(this, false, R.layout.custom_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                TextView title = (TextView) view.findViewById(R.id.dialog_common_title);
                title.setVisibility(View.VISIBLE);
                title.setText("操作提示");
                TextView message = (TextView) view.findViewById(R.id.dialog_common_message);
                TextView left = (TextView) view.findViewById(R.id.dialog_common_left);
                left.setVisibility(View.VISIBLE);
                TextView right = (TextView) view.findViewById(R.id.dialog_common_right);
                message.setText("确认取消订单？");
                left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetworkStatusUtil.isOpenNetwork(NoPayActivity.this)) {
                            Intent intent = new Intent(NoPayActivity.this, CancelDialogActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                            CommonDialog.cancelConfirmDialog();
                        } else {
                            showShortMsg("网络连接失败，请检查网络");
                        }
                    }
                });
                right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetworkStatusUtil.isOpenNetwork(NoPayActivity.this)) {
                            CommonDialog.cancelConfirmDialog();
                        } else {
                            showShortMsg("网络连接失败，请检查网络");
                        }
                    }
                });
            }
        });
    }

    /**
     * EventBus取消订单成功后返回
     *
     * @param cancelOrderSuccess
     */
    public void onEventMainThread(CancelOrderSuccess cancelOrderSuccess) {
        // isEmpty runs first, so a null flag never reaches equals; any value other than "1" is
        // ignored.
        if (!TextUtils.isEmpty(cancelOrderSuccess.getCancelOrderFlag()) && cancelOrderSuccess.getCancelOrderFlag().equals("1")) {
            closeTransaction();
        }
    }

    /**
     * 关闭交易
     */
    private void closeTransaction() {
        // Closed state: status text, hidden countdown row, "not bought" notice, and only the
        // delete button left in the footer.
        tv_transaction.setText("交易关闭");
        rl_time.setVisibility(View.GONE);
        tv_no_buy.setVisibility(View.VISIBLE);
        btn_cancel_order.setVisibility(View.GONE);
        btn_pay.setVisibility(View.GONE);
        btn_delete.setVisibility(View.VISIBLE);
        // The flag goes first so the thread stops posting, then queued ticks are removed so none
        // redraws the hidden countdown, and the handler is dropped.
        isRun = false;
        if (timeHandler != null) {
            timeHandler.removeCallbacksAndMessages(null);
            timeHandler = null;
        }
        // Replaces the listener that initListener set to this activity, whose onClick has no case
        // for the delete button, so delete now asks for confirmation.
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteOrderDialog();
            }
        });
    }

    @Override
    public void initListener() {
        // Uses views that initView assigns, so this must run after it.
        btn_delete.setOnClickListener(this);
        layout_title_left.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_title_left:
                // The back area in the title bar closes the screen; every other id falls through
                // to BaseActivity's handling.
                finishActivity(this);
                break;
            default:
                break;
        }
    }

    /**
     * 打开选择银行卡页面
     */
    private void showPayDetailFragment() {
        StartActivityUtil.startActivityFromBottom(this, SelectBankCardActivity.class);
    }

    /**
     * EventBus发送选择银行卡号
     */
    public void onEventMainThread(SelectCard selectCard) {
        // Stores the card and number chosen on the bank-card screen; EventBus delivers it on the
        // main thread because of the method name.
        bankCard = selectCard.getCard();
        bankNum = selectCard.getNum();
        Log.e("TAG", "返回的不支付订单页面");
    }

    /**
     * 显示支付弹框
     */
    private void showBankListFragment() {
        // The payment sheet is a dialog fragment shown with the support fragment manager under the
        // tag "GoPayFragment".
        GoPayFragment goPayFragment = new GoPayFragment();
        goPayFragment.show(getSupportFragmentManager(), "GoPayFragment");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Same cleanup as closeTransaction. If that has already run, the null check skips the
        // second removal.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        isRun = false;
        if (timeHandler != null) {
            timeHandler.removeCallbacksAndMessages(null);
            timeHandler = null;
        }
        AppManager.getAppManager().removeActivity(this);
    }
}
