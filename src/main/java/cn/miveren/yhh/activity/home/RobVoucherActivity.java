/*
 * Shows the layout activity_rob_voucher with a visible back area and a title taken from
 * my_voucher_rob, and finishes when the back area is tapped.
 */
package cn.miveren.yhh.activity.home;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cn.miveren.yhh.R;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.view.CustomTextView;

public class RobVoucherActivity extends BaseActivity {


    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rob_voucher);
    }

    @Override
    public void initView() {
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_back);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText(getResources().getString(R.string.my_voucher_rob));
    }

    @Override
    public void initListener() {
        // The activity itself is the listener, so the tap arrives in onClick below.
        layout_title_left.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // BaseActivity handles the click first, and only then is the back area checked.
        super.onClick(v);
        switch(v.getId()){
            case R.id.layout_title_left:
                finishActivity(this);
                break;
        }
    }
}
