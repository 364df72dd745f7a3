/*
 * Shows the package buy-now screen with its title and a back area that closes it; initData does
 * nothing here.
 */
package cn.miveren.yhh.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cn.miveren.yhh.R;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.view.CustomTextView;

/**
 * 套餐立即购买界面
 */
public class RightNowPayActivity extends BaseActivity{
    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_right_now_buy);
    }

    @Override
    public void initView() {
        layout_title_left = findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);

        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.package_right_now_buy));
    }

    @Override
    public void initListener() {
        // Relies on initView having found layout_title_left; the click is handled in onClick
        // below.
        layout_title_left.setOnClickListener(this);
    }

    @Override
    public void initData() {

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

        // Drops the view references after destruction, so any later code reading these fields sees
        // null.
        layout_title_left =null;
        tv_title = null;
    }
}
