/*
 * Displays the details of a completed payment passed in the launching Intent: a
 * PaySuccessOrderInfoBean.DataBean under "data" and a time string under "time". The activity
 * registers with BaseApplication in onCreate. initData fills each text view only when its value is
 * present, formats the amount with AmountUtils.changeF2YI, masks the card number and picks a
 * scan-mode label from transId. Both the title back area and the back button call BaseApplication
 * exit, and onDestroy clears the application's activity list.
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
import cn.miveren.yhh.bean.PaySuccessOrderInfoBean;
import cn.miveren.yhh.util.AmountUtils;
import cn.miveren.yhh.util.TimeUtil;
import cn.miveren.yhh.view.CustomTextView;

/**
 * <p>
 * 付款成功界面
 * </p>
 * Package cn.miveren.yhh.activity
 */

public class MainScavengingStateActivity extends BaseActivity {

    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;
    private Button btn_back;
    private CustomTextView tv_money;
    private CustomTextView tv_name;
    private CustomTextView tv_time;
    private CustomTextView tv_scan;
    private CustomTextView tv_order_num;
    private CustomTextView tv_bank_num;
    private String transId;
    private String name;
    private String amount;
    private String time;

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

    @Override
    public void initData() {
        // The "data" extra must be present and of this type, since its getters are called right
        // away.
        PaySuccessOrderInfoBean.DataBean infoBean = (PaySuccessOrderInfoBean.DataBean) getIntent()
                .getSerializableExtra("data");
        amount = infoBean.getAmount();//交易金额
        // The amount is parsed as a double and truncated: "1250.9" gives 1250, and an empty amount
        // gives 0; the result is shown through AmountUtils.changeF2YI with a ￥ prefix.
        int mAmount = TextUtils.isEmpty(amount) ? 0 : Double.valueOf(amount).intValue();
        name = infoBean.getMchntNm();//商户名称
        transId = infoBean.getTransId();//交易类型
        String pan = infoBean.getPan();//卡号
        String transSeq = infoBean.getTransSeq();//流水号
        time = getIntent().getStringExtra("time");//交易时间

        if (!TextUtils.isEmpty(amount)) {
            tv_money.setText("￥" + AmountUtils.changeF2YI(mAmount));
        }
        if (!TextUtils.isEmpty(name)) {
            tv_name.setText(name);
        }
        if (!TextUtils.isEmpty(String.valueOf(time))) {
            // The time string is parsed as a long and formatted by TimeUtil.getTime.
            tv_time.setText(TimeUtil.getTime(Long.parseLong(time)));
            Log.e("TAG", "time -> " + time);
        }
        if (!TextUtils.isEmpty(pan)) {
            // Keeps the first six and the last four characters, so "6222021234567890" is shown as
            // "622202**    ****    7890"; the substring calls need at least six characters.
            tv_bank_num.setText(pan.substring(0, 6) + "**    ****    " +
                    pan.substring(pan.length() - 4, pan.length()));

        }
        if (!TextUtils.isEmpty(transSeq)) {
            tv_order_num.setText(transSeq);
        }
        // Only an exact "S2221" gets the "主扫" label; null, empty or any other code gets "被扫".
        if (!TextUtils.isEmpty(transId) && transId.equals("S2221")) {
            tv_scan.setText("主扫");
        } else {
            tv_scan.setText("被扫");
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_title_left:
                // Both the title back area and the button leave through BaseApplication exit
                // rather than finishing just this screen.
                BaseApplication.getApp().exit();
                break;
            case R.id.btn_back:
                BaseApplication.getApp().exit();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        layout_title_left = null;
        tv_title = null;
        btn_back = null;
        tv_money = null;
        tv_name = null;
        tv_time = null;
        tv_scan = null;
        tv_order_num = null;
        tv_bank_num = null;
        // After the view references are dropped, the application's activity list is cleared.
        BaseApplication.getApp().clearActivity();
    }
}
