/*
 * Shows the details of one scan-code transaction. initView looks up the title bar and the detail
 * text views. initData then reads a CoverScanSuccess.DataBean from the "data" extra and a
 * timestamp string from the "time" extra, and writes formatted values into those views, so it
 * relies on initView having run first. The activity adds itself to BaseApplication in onCreate and
 * calls clearActivity on destroy. Both back controls end the app through BaseApplication.exit.
 */
package cn.miveren.yhh.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.miveren.yhh.R;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.CoverScanSuccess;
import cn.miveren.yhh.util.AmountUtils;
import cn.miveren.yhh.util.TimeUtil;
import cn.miveren.yhh.view.CustomTextView;

/**
 * 类的用途,扫码交易信息页面
 */
public class ScavengingStateActivity extends BaseActivity {

    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;
    private Button btn_back;
    private CustomTextView tv_money;
    private CustomTextView tv_name;
    private CustomTextView tv_time;
    private CustomTextView tv_scan;
    private CustomTextView tv_order_num;
    private CustomTextView tv_bank_num;

    /**
     * Copies of the intent values kept after initData reads them; only the display fields depend
     * on them.
     */
    private String name;
    private String time;
    private String transId;
    private String amount;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getApp().addActivity(this);
        setContentView(R.layout.activity_pay_state);
    }

    @Override
    public void initView() {
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.transaction_info));
        btn_back = (Button) findViewById(R.id.btn_back);

        tv_money = (CustomTextView) findViewById(R.id.tv_money);
        tv_name = (CustomTextView) findViewById(R.id.tv_name);
        tv_time = (CustomTextView) findViewById(R.id.tv_time);
        tv_scan = (CustomTextView) findViewById(R.id.tv_scan);
        tv_order_num = (CustomTextView) findViewById(R.id.tv_order_num);
        tv_bank_num = (CustomTextView) findViewById(R.id.tv_bank_num);
    }

    @Override
    public void initListener() {
        layout_title_left.setOnClickListener(this);
        btn_back.setOnClickListener(this);
    }


    /**
     * 获取上一个界面传递过来的参数
     */
    @Override
    public void initData() {
        // The caller must put a CoverScanSuccess.DataBean under "data"; without it infoBean is
        // null and the getter calls below throw.
        CoverScanSuccess.DataBean infoBean = (CoverScanSuccess.DataBean) getIntent().getSerializableExtra("data");
        amount = infoBean.getAmount();
        // A non-empty amount must parse as a double; an empty one leaves the money field blank. The
        // fraction is dropped first, so "1234.9" reaches changeF2YI as 1234.
        int mAmount = TextUtils.isEmpty(amount) ? 0 : Double.valueOf(amount).intValue();
        name = infoBean.getMchntNm();
        transId = infoBean.getTransId();
        String pan = infoBean.getPan();
        String transSeq = infoBean.getOrderId();
        time = getIntent().getStringExtra("time");

        if (!TextUtils.isEmpty(amount)) {
            tv_money.setText("￥" + AmountUtils.changeF2YI(mAmount));
        }
        if (!TextUtils.isEmpty(name)) {
            tv_name.setText(name);
        }
        if (!TextUtils.isEmpty(time)) {
            // A non-empty "time" extra must be all digits for Long.parseLong, otherwise a
            // NumberFormatException ends initData before the remaining fields are filled.
            tv_time.setText(TimeUtil.getTime(Long.parseLong(time)));
            Log.e("TAG", "time -> " + time);
        }
        if (!TextUtils.isEmpty(pan)) {
            // Masks the card number to its first six and last four characters, e.g.
            // "6222021234567890" becomes "622202**    ****    7890"; the pan needs at least six
            // characters or substring throws.
            tv_bank_num.setText(pan.substring(0, 6) + "**    ****    " + pan.substring(pan.length() - 4, pan.length()));
        }
        if (!TextUtils.isEmpty(transSeq)) {
            tv_order_num.setText(transSeq);
        }
        // Only the exact transId "S2222" shows 主扫; null, empty or any other value shows 被扫.
        if (!TextUtils.isEmpty(transId) && transId.equals("S2222")) {
            tv_scan.setText("主扫");
        } else {
            tv_scan.setText("被扫");
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both the title-bar area and the back button call exit on the application the activity
        // registered with in onCreate, rather than finishing only this screen.
        switch (v.getId()) {
            case R.id.layout_title_left:
                BaseApplication.getApp().exit();
                break;
            case R.id.btn_back:
                BaseApplication.getApp().exit();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the view references, then calls clearActivity on the application as the
        // counterpart to addActivity in onCreate.
        layout_title_left = null;
        tv_title = null;
        btn_back = null;

        tv_money = null;
        tv_name = null;
        tv_time = null;
        tv_scan = null;
        tv_order_num = null;
        tv_bank_num = null;
        BaseApplication.getApp().clearActivity();
    }
}
