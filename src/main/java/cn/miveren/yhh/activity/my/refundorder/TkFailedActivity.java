/*
 * Shows the refund review result screen with a countdown that starts at 6 days 23:59:59 and loses
 * one second per tick. initView starts a background thread that posts message 1 every second to a
 * handler on the main thread. The handler steps the four counter fields through computeTime and
 * writes them into the day, hour, minute and second views. At zero the countdown is hidden, and
 * when the "returnStatus" extra is "2" the screen opens TuiKuanDetailActivity with that status and
 * closes itself. The apply-again text and the modify-refund row both open RefundActivity.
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

public class TkFailedActivity extends BaseActivity{
    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;

    private CustomTextView tv_reason;
    private CustomTextView tv_apply_again;
    private RelativeLayout rl_modify_refund;
    /**
     * The counters hold the time left, one field per unit. computeTime runs before the first
     * display, so the first tick shows 6 23 59 58.
     */
    private long mDay = 6L;
    private long mHour = 23L;
    private long mMin = 59L;
    private long mSecond = 59L;
    private RelativeLayout countDown;
    private CustomTextView daysTv, hoursTv, minutesTv, secondsTv;
    /**
     * The ticker thread checks this flag before each one-second sleep. Only onDestroy sets it to
     * false.
     */
    private boolean isRun = true;
    /**
     * Read from the "returnStatus" intent extra in initView. It is null when the extra is absent,
     * and the isEmpty check in the handler covers that case.
     */
    private String returnStatus;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tk_failed);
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
        // Starting the ticker before tv_reason and the other views are looked up works because the
        // first message arrives only after a one-second sleep, and the handler touches only the
        // countdown views, which are already assigned.
        startRun();
        tv_reason = (CustomTextView) findViewById(R.id.tv_reason);
        tv_apply_again = (CustomTextView) findViewById(R.id.tv_apply_again);
        rl_modify_refund = (RelativeLayout) findViewById(R.id.rl_modify_refund);
    }
    /**
     * A Handler built without a Looper binds to the thread that creates the activity.
     * handleMessage therefore updates the text views on that thread, not on the ticker thread.
     */
    private Handler timeHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 1 is the only message code the ticker thread sends.
            if(msg.what == 1){
                computeTime();
                daysTv.setText(mDay + "");
                hoursTv.setText(mHour + "");
                minutesTv.setText(mMin + "");
                secondsTv.setText(mSecond + "");
                // Countdown reached zero: hide it and, for status "2", open the refund detail
                if (mDay == 0 && mHour == 0 && mMin == 0 && mSecond == 0) {
                    countDown.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(returnStatus) && "2".equals(returnStatus)) {
                        Intent intent = new Intent(TkFailedActivity.this, TuiKuanDetailActivity.class);
                        intent.putExtra("returnStatus", returnStatus);
                        startActivity(intent);
                        TkFailedActivity.this.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                        TkFailedActivity.this.finishActivity(TkFailedActivity.this);
                    }
                }
            }
        }
    };

    /**
     * Starts an unnamed thread that sleeps 1000 ms and then posts a what=1 message, repeating
     * while isRun is true. An exception during the sleep is printed and the loop goes on.
     */
    private void startRun() {
        new Thread(new Runnable() {

            @Override
            public void run() {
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
     * Decrements the seconds and borrows from each larger unit when one goes below zero. For
     * example, 6 days 0:00:00 becomes 5 days 23:59:59.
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
        // onClick has no case of its own for the title-left view, so only super.onClick handles
        // it.
        layout_title_left.setOnClickListener(this);
        tv_apply_again.setOnClickListener(this);
        rl_modify_refund.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_apply_again:
            case R.id.rl_modify_refund:
                StartActivityUtil.startActivityFromRight(this,RefundActivity.class);
                // RefundActivity is started first and finishAllActivity is called after it.
                AppManager.getAppManager().finishAllActivity();
                break;
        }
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the ticker loop when its current sleep finishes.
        isRun = false;
        AppManager.getAppManager().removeActivity(this);
    }
}
