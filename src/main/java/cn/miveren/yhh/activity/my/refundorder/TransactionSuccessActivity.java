/*
 * Shows an order detail screen that starts in a goods-delivered state with a countdown from 10
 * days 23:59:59. The countdown uses a one-second background ticker, a main-thread handler and a
 * borrow-down computeTime. Each of the fourteen clickable views has its own case in onClick, and
 * the eight logistics-related views all open LogisticsQueryActivity. Confirming receipt calls
 * showTranslateSuccess, which swaps the visible panels and tears the ticker down. The activity
 * registers with AppManager in initView and removes itself in onDestroy.
 */
package cn.miveren.yhh.activity.my.refundorder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.classification.CommodityDetailActivity;
import cn.miveren.yhh.activity.my.LogisticsQueryActivity;
import cn.miveren.yhh.activity.my.ShopEvaluateActivity;
import cn.miveren.yhh.base.AppManager;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.util.StartActivityUtil;
import cn.miveren.yhh.view.CustomTextView;

public class TransactionSuccessActivity extends BaseActivity{
    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;

    /**
     * Kept as a plain View because only its click listener is used.
     */
    private View rl_logistics;
    private RelativeLayout rl_logistics_time;
    private ImageView iv_logistics;
    private CustomTextView tv_logistics;
    private CustomTextView tv_time;
    private ImageView iv_next_1;
    private RelativeLayout rl_deliver_goods;
    private RelativeLayout rl_shopping;
    private Button btn_apply_refund;
    private RelativeLayout rl_confirm_extand;
    private Button btn_look_logistics1;
    private Button btn_extend;
    private Button btn_confirm_receive;
    private RelativeLayout rl_success;
    private Button btn_look_logistics2;
    private Button btn_evaluate;
    private RelativeLayout rl_translate_success;
    /**
     * The countdown starts at 10 days 23:59:59. The first tick shows 10 23 59 58 because
     * computeTime runs before the views are updated.
     */
    private long mDay = 10L;
    private long mHour = 23L;
    private long mMin = 59L;
    private long mSecond = 59L;
    private RelativeLayout countDown;
    private CustomTextView daysTv, hoursTv, minutesTv, secondsTv;
    /**
     * Read by the ticker thread before each sleep. Cleared in onDestroy and in showTranslateSuccess.
     */
    private boolean isRun = true;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_success);
    }

    @Override
    public void initView() {
        AppManager.getAppManager().addActivity(this);
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.my_order_detail));
        rl_deliver_goods = (RelativeLayout) findViewById(R.id.rl_deliver_goods);
        rl_translate_success = (RelativeLayout) findViewById(R.id.rl_translate_success);
        countDown = (RelativeLayout) findViewById(R.id.countdown_layout);
        daysTv = (CustomTextView) findViewById(R.id.days_tv);
        hoursTv = (CustomTextView) findViewById(R.id.hours_tv);
        minutesTv = (CustomTextView) findViewById(R.id.minutes_tv);
        secondsTv = (CustomTextView) findViewById(R.id.seconds_tv);
        // The remaining views are assigned after startRun. This works because the first tick comes
        // only after one second, and the handler uses only the countdown views.
        startRun();
        rl_logistics = findViewById(R.id.rl_logistics);
        rl_logistics_time = (RelativeLayout) findViewById(R.id.rl_logistics_time);
        iv_logistics = (ImageView) findViewById(R.id.iv_logistics);
        tv_logistics = (CustomTextView) findViewById(R.id.tv_logistics);
        tv_time = (CustomTextView) findViewById(R.id.tv_time);
        iv_next_1 = (ImageView) findViewById(R.id.iv_next_1);
        rl_shopping = (RelativeLayout) findViewById(R.id.rl_shopping);
        btn_apply_refund = (Button) findViewById(R.id.btn_apply_refund);
        rl_confirm_extand = (RelativeLayout) findViewById(R.id.rl_confirm_extand);
        btn_look_logistics1 = (Button) findViewById(R.id.btn_look_logistics1);
        btn_extend = (Button) findViewById(R.id.btn_extend);
        btn_confirm_receive = (Button) findViewById(R.id.btn_confirm_receive);
        rl_success = (RelativeLayout) findViewById(R.id.rl_success);
        btn_look_logistics2 = (Button) findViewById(R.id.btn_look_logistics2);
        btn_evaluate = (Button) findViewById(R.id.btn_evaluate);
    }

    /**
     * Bound to the main thread because it is created without a Looper. showTranslateSuccess sets
     * it to null, after which the field no longer refers to a handler.
     */
    private Handler timeHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                computeTime();
                daysTv.setText(mDay + "");
                hoursTv.setText(mHour + "");
                minutesTv.setText(mMin + "");
                secondsTv.setText(mSecond + "");
                // Hide the countdown once it reaches zero
                if (mDay == 0 && mHour == 0 && mMin == 0 && mSecond == 0) {
                    countDown.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Posts a what=1 message every 1000 ms from a background thread while isRun holds. An
     * exception during the sleep is printed and does not end the loop.
     */
    private void startRun() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The flag is checked once per pass, so clearing it stops the thread only after
                // the current sleep.
                while (isRun) {

                    try {
                        Thread.sleep(1000);
                        Message message = Message.obtain();
                        message.what = 1;
                        timeHandler.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Borrows from minutes, hours and days in turn. For example, 10 days 0:00:00 becomes 9 days
     * 23:59:59, while a change from 0:00:05 affects only the seconds.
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
    @Override
    public void initListener() {
        // Each view registered here has a matching case in onClick, and every view passes this
        // activity as the listener.
        layout_title_left.setOnClickListener(this);
        rl_logistics.setOnClickListener(this);
        rl_logistics_time.setOnClickListener(this);
        iv_logistics.setOnClickListener(this);
        tv_logistics.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        iv_next_1.setOnClickListener(this);
        btn_apply_refund.setOnClickListener(this);
        btn_evaluate.setOnClickListener(this);
        btn_look_logistics2.setOnClickListener(this);
        btn_look_logistics1.setOnClickListener(this);
        btn_confirm_receive.setOnClickListener(this);
        btn_extend.setOnClickListener(this);
        rl_shopping.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.rl_shopping:
                Intent intent = new Intent(this, CommodityDetailActivity.class);
                // The flag is passed as the string "2", not as an int.
                intent.putExtra("isShowUseVoucher","2");
                startActivity(intent);
                this.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                break;
            case R.id.layout_title_left:
                // The back view closes only this screen.
                finishActivity(this);
                break;
            // All eight logistics entry points share one target screen.
            case R.id.tv_time:
            case R.id.iv_logistics:
            case R.id.tv_logistics:
            case R.id.rl_logistics:
            case R.id.iv_next_1:
            case R.id.rl_logistics_time:
            case R.id.btn_look_logistics2:
            case R.id.btn_look_logistics1:
                StartActivityUtil.startActivityFromRight(this,LogisticsQueryActivity.class);
                break;
            case R.id.btn_apply_refund:
                StartActivityUtil.startActivityFromRight(this,RefundActivity.class);
                break;
            case R.id.btn_evaluate:
                //立即评价
                StartActivityUtil.startActivityFromRight(this,ShopEvaluateActivity.class);
                break;
            case R.id.btn_confirm_receive:
                //确认收货
                showTranslateSuccess();
                break;
            case R.id.btn_extend:
                //点击延长收货
                showShortMsg("点击延长收货");
                break;
        }
    }

    /**
     * Hides the confirm/extend buttons and the delivered panel, then shows the success buttons and
     * the success panel. It then stops the ticker: clearing isRun ends the loop, and removing all
     * callbacks and messages drops ticks already queued so the counters stop changing. The
     * countdown view keeps its current visibility.
     */
    private void showTranslateSuccess() {
        rl_confirm_extand.setVisibility(View.GONE);
        rl_success.setVisibility(View.VISIBLE);
        rl_deliver_goods.setVisibility(View.GONE);
        rl_translate_success.setVisibility(View.VISIBLE);
        // After the first call timeHandler is null, so a second confirm repeats only the panel
        // changes and skips the teardown.
        if (timeHandler != null){
            isRun = false;
            timeHandler.removeCallbacksAndMessages(null);
            timeHandler = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticker when the screen is destroyed. If showTranslateSuccess already cleared
        // the flag, this changes nothing.
        isRun = false;
        AppManager.getAppManager().removeActivity(this);
    }
}
