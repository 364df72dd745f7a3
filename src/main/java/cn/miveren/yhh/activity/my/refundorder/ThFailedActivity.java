/*
 * Shows a review result screen with a countdown that starts at 6 days 23:59:59. A worker thread
 * sends a message with what 1 to timeHandler once a second; the handler runs on the main thread,
 * steps the time back through computeTime and writes the four fields into their text views. When
 * all four reach zero, the countdown layout is hidden, and if the returnStatus extra is "8",
 * TuiKuanDetailActivity is opened. Both the apply-again and modify views open RefundActivity and
 * call AppManager's finishAllActivity. isRun is shared between the two threads and cleared in
 * onDestroy.
 */
package cn.miveren.yhh.activity.my.refundorder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.classification.TuiKuanDetailActivity;
import cn.miveren.yhh.base.AppManager;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.util.StartActivityUtil;
import cn.miveren.yhh.view.CustomTextView;

/**
 * Package: cn.miveren.yhh.activity.my.refundorder
 *
 * 退款退货失败界面
 */

public class ThFailedActivity extends BaseActivity {

    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;

    private RelativeLayout countDown;
    private CustomTextView daysTv, hoursTv, minutesTv, secondsTv;
    /**
     * Read and decremented only inside timeHandler, so only the main thread touches them.
     */
    private long mDay = 6, mHour = 23, mMin = 59, mSecond = 59; // 设定时间 6天 23时 59分 59秒

    /**
     * volatile so that the worker thread sees the false that onDestroy writes on the main thread.
     */
    private volatile boolean isRun = true;

    private CustomTextView tv_reason; // 退货原因
    private CustomTextView tv_apply_again;
    private RelativeLayout rl_modify_refund; // 修改申请按钮父布局
    private CustomTextView tv_modify_refund; // 修改申请按钮

    private String returnStatus;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_th_failed);
    }

    @Override
    public void initView() {
        AppManager.getAppManager().addActivity(this);

        returnStatus = getIntent().getStringExtra("returnStatus");

        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);

        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.my_examine_result));

        countDown = (RelativeLayout) findViewById(R.id.countdown_layout);
        daysTv = (CustomTextView) findViewById(R.id.days_tv);
        hoursTv = (CustomTextView) findViewById(R.id.hours_tv);
        minutesTv = (CustomTextView) findViewById(R.id.minutes_tv);
        secondsTv = (CustomTextView) findViewById(R.id.seconds_tv);

        // Called after the four countdown views are found, since each tick writes to them; the
        // first tick arrives about one second later.
        startRun();

        tv_reason = (CustomTextView) findViewById(R.id.tv_reason);
        tv_apply_again = (CustomTextView) findViewById(R.id.tv_apply_again);
        tv_apply_again.setText("重新申请退货");

        rl_modify_refund = (RelativeLayout) findViewById(R.id.rl_modify_refund);
        tv_modify_refund = (CustomTextView) findViewById(R.id.tv_modify_refund);
        tv_modify_refund.setText("修改申请退货");

    }

    private void startRun() {
        // 启动倒计时的线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                // isRun is checked once per loop, so after onDestroy at most one more message can
                // be sent after the current sleep.
                while (isRun) {
                    try {
                        Thread.sleep(1000);
                        // Message.obtain takes a message from the shared pool instead of
                        // allocating a new one on every tick.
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
     * Counts down one second with borrowing: from 6d 0h 0m 0s, the second becomes -1 and resets to
     * 59, the minute drops to -1 and resets to 59, the hour drops to -1 and resets to 23, and the
     * day becomes 5, giving 5d 23:59:59.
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
     * The no-argument Handler binds to the Looper of the thread that creates it, here the main
     * thread that builds the activity, so handleMessage may update views.
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                computeTime(); // 控制秒数

                daysTv.setText(mDay + ""); //天数
                hoursTv.setText(mHour + ""); //小时数
                minutesTv.setText(mMin + ""); //分钟数
                secondsTv.setText(mSecond + ""); //秒钟数
                // From 6d 23:59:59 this is reached after 6*86400 + 23*3600 + 59*60 + 59 = 604799
                // ticks.
                if (mDay == 0 && mHour == 0 && mMin == 0 && mSecond == 0) {
                    countDown.setVisibility(View.GONE);

                    if (!TextUtils.isEmpty(returnStatus)) {
                        // Only status "8" leads on to the detail page; any other value just hides
                        // the countdown.
                        if ("8".equals(returnStatus)) {
                            // 倒计时结束，跳到维权详情页
                            Intent intent = new Intent(ThFailedActivity.this, TuiKuanDetailActivity.class);
                            intent.putExtra("returnStatus", returnStatus);
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                        }
                    }
                }
            }
        }
    };


    @Override
    public void initListener() {
        layout_title_left.setOnClickListener(this);
        // tv_apply_again and rl_modify_refund are handled by the same case; tv_reason gets no
        // listener.
        tv_apply_again.setOnClickListener(this);
        rl_modify_refund.setOnClickListener(this);
    }


    @Override
    public void initData() {

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_apply_again:
            case R.id.rl_modify_refund:
                // Opens RefundActivity first and then calls finishAllActivity on AppManager, with
                // which this screen registered itself in initView.
                StartActivityUtil.startActivityFromRight(this, RefundActivity.class);
                AppManager.getAppManager().finishAllActivity();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the worker loop; the thread stops after its current sleep.
        isRun = false;
        AppManager.getAppManager().removeActivity(this);
    }
}
