/*
 * Payment-settings screen with a back button and one row. Tapping the row shows a tips dialog when
 * a token is stored; otherwise it shows a login prompt and opens LoginActivity. The screen
 * registers with AppManager in initView and unregisters in onDestroy.
 */
package cn.miveren.yhh.activity.my.set;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.LoginActivity;
import cn.miveren.yhh.base.AppManager;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.StartActivityUtil;
import cn.miveren.yhh.util.UiUtils;
import cn.miveren.yhh.view.CustomTextView;

public class PaySetActivity extends BaseActivity {

    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;
    private RelativeLayout rl_withdrawing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_set);

    }

    @Override
    public void initView() {
        AppManager.getAppManager().addActivity(this);
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.my_pay_set));
        rl_withdrawing = (RelativeLayout) findViewById(R.id.rl_withdrawing);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        layout_title_left.setOnClickListener(this);
        rl_withdrawing.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.layout_title_left:
                finishActivity(PaySetActivity.this);
                break;
            case R.id.rl_withdrawing:
                // TextUtils.isEmpty treats both null and "" as no token, so either case counts as
                // not logged in.
                if(!TextUtils.isEmpty(PrefUtils.getToken())){
                    showTipsDialog();
                }else {
                    // The toast is followed by the login screen. This activity is not finished, so
                    // it is still below the login screen in the back stack.
                    UiUtils.showToast("暂未登陆或登录失败，请重新登录");
                    StartActivityUtil.startActivityFromRight(PaySetActivity.this,LoginActivity.class);
                }

                break;
            default:
                break;
        }
    }

    private void showTipsDialog() {
        // The message text comes from the dialog_tips layout as it stands; only the left button is
        // made visible, and it closes the dialog.
        CommonDialog.showCustomConfirmDialog(this, false, R.layout.dialog_tips, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                TextView message = (TextView) view.findViewById(R.id.dialog_common_message);
                TextView left = (TextView) view.findViewById(R.id.dialog_common_left);
                left.setVisibility(View.VISIBLE);
                left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CommonDialog.cancelConfirmDialog();
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches addActivity in initView, so AppManager's list no longer holds this screen once
        // it is destroyed.
        AppManager.getAppManager().removeActivity(this);
    }
}
