/*
 * Shows the screen for changing the login password, which has inputs for the old, new and
 * confirmed password, a forget-password row and a confirm button. onCreate inflates the layout,
 * and the overridden initView, initListener and initData hooks from BaseActivity bind the views
 * and attach this activity as their click listener. onClick receives clicks from all three
 * registered views, but its switch handles only the back area, which finishes the screen.
 * onDestroy clears the view references after the base teardown.
 */
package cn.miveren.yhh.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.miveren.yhh.R;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.view.CustomEditText;
import cn.miveren.yhh.view.CustomTextView;

/**
 * 修改密码
 */
public class ModifyPwdActivity extends BaseActivity {
    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;
    private CustomEditText tv_old_pwd;
    private CustomEditText tv_new_pwd;
    private CustomEditText confirm_mima;
    private LinearLayout ll_forget_old_pwd;
    private Button btn_confirm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd);
    }

    @Override
    public void initView() {
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        // Shows the title bar's back area; onClick turns a click on it into finishing this screen.
        layout_title_left.setVisibility(View.VISIBLE);

        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.btn_modify_login_pwd));
        //旧密码
        tv_old_pwd = (CustomEditText) findViewById(R.id.tv_old_pwd);
        //新密码
        tv_new_pwd = (CustomEditText) findViewById(R.id.tv_new_pwd);
        //确认密码
        confirm_mima = (CustomEditText) findViewById(R.id.confirm_mima);
        //忘记密码
        ll_forget_old_pwd = (LinearLayout) findViewById(R.id.ll_forget_old_pwd);

        btn_confirm = (Button) findViewById(R.id.btn_confirm);

    }

    @Override
    public void initListener() {
        // All three views share this activity as their listener, so onClick has to tell them apart
        // by view id.
        layout_title_left.setOnClickListener(this);
        ll_forget_old_pwd.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the back area is matched here; clicks from the other registered views reach just
        // super.onClick.
        switch (v.getId()) {
            case R.id.layout_title_left:
                finishActivity(this);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy so the activity stops holding references to its views.
        layout_title_left = null;
        tv_title = null;
        tv_old_pwd = null;
        tv_new_pwd = null;
        confirm_mima = null;
        ll_forget_old_pwd = null;
        btn_confirm = null;
    }
}
