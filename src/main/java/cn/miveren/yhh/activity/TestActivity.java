package cn.miveren.yhh.activity;

import android.os.Bundle;
import android.view.View;

import cn.miveren.yhh.R;
import cn.miveren.yhh.base.BaseActivity;

/**
 * The plain screen that the "my" page's rl_5 entry slides up from the bottom; its back button
 * closes it.
 */
public class TestActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }

    @Override
    public void initView() {
    }

    @Override
    public void initListener() {
        findViewById(R.id.layout_title_left).setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.layout_title_left) {
            finish();
        }
    }
}
