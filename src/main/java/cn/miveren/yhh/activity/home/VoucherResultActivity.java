/*
 * Voucher result screen with a back control and a pay link. initView binds the title bar and the
 * text views, and initListener sends both taps to onClick: back finishes the activity, and the pay
 * link only shows a short message.
 */
package cn.miveren.yhh.activity.home;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cn.miveren.yhh.R;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.view.CustomTextView;

public class VoucherResultActivity extends BaseActivity {
    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;
    private CustomTextView tv_go_pay;
    private CustomTextView tv_voucher_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_result);
    }

    @Override
    public void initView() {
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);

        tv_voucher_name = (CustomTextView) findViewById(R.id.tv_voucher_name);
        tv_go_pay = (CustomTextView) findViewById(R.id.tv_go_pay);

    }

    @Override
    public void initListener() {
        layout_title_left.setOnClickListener(this);
        // Both views are assigned in initView, which must run before this.
        tv_go_pay.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_title_left:
                finishActivity(VoucherResultActivity.this);
                break;
            // The pay link only calls showShortMsg; this class starts no other screen from it.
            case R.id.tv_go_pay:
                showShortMsg("跳转付款码");
                break;
            default:
                break;
        }
    }
}
