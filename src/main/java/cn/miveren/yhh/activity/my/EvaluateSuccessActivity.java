/*
 * Shows a success screen after commenting, with a back button and a button to view comments. The
 * activity registers with AppManager in initView and removes itself in onDestroy, so AppManager
 * tracks it only while it lives. Back just finishes this screen. The view button starts
 * MyCommentActivity and then calls finishAllActivity on AppManager.
 */
package cn.miveren.yhh.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.my.status.MyCommentActivity;
import cn.miveren.yhh.base.AppManager;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.view.CustomTextView;

/**
 * 评论成功
 */
public class EvaluateSuccessActivity extends BaseActivity {

    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;
    private CustomTextView tv_look_evaluate;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_evaluate_success);
    }

    @Override
    public void initView() {
        AppManager.getAppManager().addActivity(this);
        layout_title_left = findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.evaluate_success));
        tv_look_evaluate = findViewById(R.id.tv_look_evaluate);
    }

    @Override
    public void initListener() {
        layout_title_left.setOnClickListener(this);
        tv_look_evaluate.setOnClickListener(this);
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
            case R.id.tv_look_evaluate:
                Intent intent = new Intent(this, MyCommentActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                // Runs after startActivity, so the comment screen has already been requested when
                // the registered activities are finished.
                AppManager.getAppManager().finishAllActivity();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().removeActivity(this);
    }
}
