/*
 * Displays one transaction passed in by BillingActivity as the string extras name, price, time and
 * card. It formats the time with TimeUtil and masks the card number. The title-bar back area
 * finishes the screen, and onDestroy drops the view references.
 */
package cn.miveren.yhh.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cn.miveren.yhh.R;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.util.TimeUtil;
import cn.miveren.yhh.view.CustomTextView;

public class BillingDetailActivity extends BaseActivity {

    private RelativeLayout layout_title_left;
    private CustomTextView tv_title, tv_name, tv_price, tv_time, tv_card_num;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_detail);
    }

    @Override
    public void initView() {
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.my_billing_detail));
        tv_name = (CustomTextView) findViewById(R.id.tv_name);
        tv_price = (CustomTextView) findViewById(R.id.tv_price);
        tv_time = (CustomTextView) findViewById(R.id.tv_time);
        tv_card_num = (CustomTextView) findViewById(R.id.tv_card_num);
    }

    @Override
    public void initListener() {
        layout_title_left.setOnClickListener(this);
    }

    @Override
    public void initData() {
        String name = getIntent().getStringExtra("name");
        String price = getIntent().getStringExtra("price");
        String time = getIntent().getStringExtra("time");
        // The time extra must be a decimal long string, as BillingActivity sends it via
        // String.valueOf; a missing or non-numeric value makes parseLong throw.
        long createTime = Long.parseLong(time);
        String cardNum = getIntent().getStringExtra("card");
        tv_name.setText(name);
        tv_price.setText("金额：  ￥" + price);
        tv_time.setText("交易时间：  " + TimeUtil.getTime(createTime));
        // Keeps the first six and last four characters and masks the middle, e.g.
        // "6222021234567890" becomes "622202**    ****    7890". Any value shorter than six
        // characters throws.
        tv_card_num.setText("银行卡：  " +cardNum.substring(0, 6) + "**    ****    " + cardNum.substring(cardNum.length() -4, cardNum.length()));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.layout_title_left:
                finishActivity(this);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Views are released after super.onDestroy so the finished activity holds no view
        // references.
        layout_title_left = null;
        tv_title = null;
        tv_name = null;
        tv_price = null;
        tv_time = null;
        tv_card_num = null;
    }
}
