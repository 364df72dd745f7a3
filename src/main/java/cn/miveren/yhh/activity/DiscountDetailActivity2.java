/*
 * A discount detail screen whose content comes only from the activity_detail_activity3 layout.
 * onClick dispatches by view id: the position row opens ShopPositionActivity, the phone row opens
 * a dial dialog with the contact number, and the title-bar back area finishes the screen.
 * onDestroy clears all four view fields.
 */
package cn.miveren.yhh.activity;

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
import cn.miveren.yhh.util.StartActivityUtil;
import cn.miveren.yhh.view.CustomTextView;

public class DiscountDetailActivity2 extends BaseActivity {

    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;
    private RelativeLayout rl_position, rl_phone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_activity3);
    }

    @Override
    public void initView() {
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.discount_detail));

        rl_position = (RelativeLayout) findViewById(R.id.rl_position);
        rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
    }

    @Override
    public void initListener() {
        layout_title_left.setOnClickListener(this);
        // Both rows must be present in the layout, since the listeners are set without null
        // checks.
        rl_position.setOnClickListener(this);
        rl_phone.setOnClickListener(this);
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
            case R.id.rl_position:
                // ShopPositionActivity is opened through StartActivityUtil.startActivityFromRight,
                // with no extras passed.
                StartActivityUtil.startActivityFromRight(this, ShopPositionActivity.class);
                break;
            case R.id.rl_phone:
                showCallDialog();
                break;
        }
    }

    /**
     * 弹出拨号窗口
     */
    private void showCallDialog() {
        // Same dialog as the customer service screen: custom_dialog_view with the phone icon and
        // left button shown. Left dials R.string.contact_phone and right dismisses.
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
                        // ACTION_DIAL only fills the dialer; the user still has to place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getResources().getString(R.string.contact_phone)));
                        startActivity(intent);
                        // The dialog is dismissed after starting the dialer so it does not remain
                        // open on return.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Views are cleared after super.onDestroy so the finished activity holds no view
        // references.
        layout_title_left = null;
        tv_title = null;
        rl_position = null;
        rl_phone = null;
    }
}
