/*
 * Offers two support contacts. One is a dial dialog showing the number from
 * R.string.contact_phone; the other launches an external app through an explicit component.
 * onClick dispatches by view id to showCallDialog or toWxMe, and the title-bar back area finishes
 * the screen.
 */
package cn.miveren.yhh.activity;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.util.UiUtils;
import cn.miveren.yhh.view.CustomTextView;

public class CustomerServiceActivity extends BaseActivity {

    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;
    private RelativeLayout rl_call, rl_sms, rl_wx;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);
    }

    @Override
    public void initView() {
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.activity_customer_service));

        rl_call = (RelativeLayout) findViewById(R.id.rl_call);
        // initListener registers clicks on exactly these two rows, so both ids must exist in
        // activity_customer_service or a NullPointerException follows.
        rl_wx = (RelativeLayout) findViewById(R.id.rl_wx);
    }

    @Override
    public void initListener() {
        layout_title_left.setOnClickListener(this);
        rl_call.setOnClickListener(this);
        rl_wx.setOnClickListener(this);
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
            case R.id.rl_call:
                showCallDialog();
                break;
            case R.id.rl_wx:
                toWxMe();
                break;
        }
    }

    /**
     * 弹出拨号窗口
     */
    private void showCallDialog() {
        // Inflates custom_dialog_view, reveals the phone icon and the left button, and sets the
        // title and the number. Left opens the dialer and right only dismisses.
        CommonDialog.showCustomConfirmDialog(this, false, R.layout.custom_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                ImageView iv_phone = (ImageView) view.findViewById(R.id.iv_phone);
                TextView title = (TextView) view.findViewById(R.id.dialog_common_title);
                TextView message = (TextView) view.findViewById(R.id.dialog_common_message);
                TextView left = (TextView) view.findViewById(R.id.dialog_common_left);
                TextView right = (TextView) view.findViewById(R.id.dialog_common_right);
                iv_phone.setVisibility(View.VISIBLE);
                left.setVisibility(View.VISIBLE);
                title.setText("免费客服电话");
                message.setText(getResources().getString(R.string.contact_phone));
                left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call, so no call permission is needed.
                        Intent intent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getResources().getString(R.string.contact_phone)));
                        startActivity(intent);
                        // The dialog is closed after the dialer intent is started, so it is gone
                        // when the user returns.
                        CommonDialog.cancelConfirmDialog();
                    }
                });

                right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonDialog.cancelConfirmDialog();
                    }
                });
            }
        });
    }

    /**
     * 跳转到微信
     */
    private void toWxMe() {
        try {
            // An explicit ComponentName targets that app's launcher activity, and NEW_TASK starts
            // it in its own task. If the app is not installed, startActivity throws
            // ActivityNotFoundException, which is caught to show a toast asking the user to
            // install it.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            UiUtils.showToast("检查到您手机没有安装微信，请安装后使用该功能");
        }
    }

    @Override
    protected void onDestroy() {
        // Only the title views are cleared; the contact rows keep their references.
        super.onDestroy();
        layout_title_left = null;
        tv_title = null;
    }
}
