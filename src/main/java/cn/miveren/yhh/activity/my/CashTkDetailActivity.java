/*
 * Shows a refund-detail screen whose only behaviour is a visible back button in the title bar that
 * closes it; onCreate, initView and initListener run in that order as BaseActivity calls them.
 */
package cn.miveren.yhh.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import cn.miveren.yhh.R;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.view.CustomTextView;

public class CashTkDetailActivity extends BaseActivity {
    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_tk_detail);
    }

    @Override
    public void initView() {
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        // The title text comes from the tk_detail string resource.
        tv_title.setText(getResources().getString(R.string.tk_detail));
    }

    @Override
    public void initListener() {
        // The activity itself handles the click, routed through onClick.
        layout_title_left.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The back button finishes the activity; every other view falls through to the
            // superclass handler only.
            case R.id.layout_title_left:
                finishActivity(this);
                break;
        }
    }
}
