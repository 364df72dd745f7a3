/*
 * Shows a loading animation for three seconds, then hides it and reveals the default layout;
 * nothing is fetched, and initData is empty. The title-bar back area finishes the screen, and
 * onDestroy nulls the view fields that the delayed task checks.
 */
package cn.miveren.yhh.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import cn.miveren.yhh.R;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.view.CustomTextView;
import cn.miveren.yhh.view.bouquet.LoadingView;

public class CollectionActivity extends BaseActivity {

    private RelativeLayout layout_title_left, rl_default;
    private CustomTextView tv_title;
    private LoadingView loading_view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
    }

    @Override
    public void initView() {
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.activity_collection));
        loading_view = (LoadingView) findViewById(R.id.loading_view);
        rl_default = (RelativeLayout) findViewById(R.id.rl_default);

        // The delayed task is posted on the main looper and is not removed in onDestroy. If the
        // screen closes within three seconds, it still runs later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // onDestroy nulls these fields, so a task that runs after the screen has closed
                // returns here instead of touching released views.
                if (loading_view == null || rl_default == null) return;
                loading_view.setVisibility(View.GONE);
                rl_default.setVisibility(View.VISIBLE);
            }
        }, 3000);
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
        switch (v.getId()){
            case R.id.layout_title_left:
                finishActivity(this);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling these fields is what makes the delayed task's guard stop it after destruction.
        layout_title_left = null;
        tv_title = null;
        loading_view = null;
        rl_default = null;
    }
}
