/*
 * Shows a travel screen with only a title bar. initView reveals the back area and sets the
 * label_travel title, this activity receives the back area's clicks, and onClick finishes the
 * screen on that tap. onDestroy clears both view references.
 */
package cn.miveren.yhh.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cn.miveren.yhh.R;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.view.CustomTextView;

public class TravelActivity extends BaseActivity {
    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel);
    }

    @Override
    public void initView() {
        // Both lookups read activity_travel, so this must run after setContentView in onCreate.
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);

        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.label_travel));
    }

    @Override
    public void initListener() {
        layout_title_left.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_title_left:
                finishActivity(this);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        layout_title_left = null;
        tv_title = null;
    }
}
