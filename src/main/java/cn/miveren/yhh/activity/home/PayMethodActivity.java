package cn.miveren.yhh.activity.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.miveren.yhh.R;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.view.CustomTextView;

/**
 * A page for choosing between two payment options, rl_zfb and rl_wx, by tapping rows with check
 * icons. The choice is kept in payMethod as "1" or "2".
 */
public class PayMethodActivity extends BaseActivity {

    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;
    private CustomTextView tv_money;
    private RelativeLayout rl_zfb;
    private ImageView iv_zfb_select;
    private RelativeLayout rl_wx;
    private ImageView iv_wx_select;
    private CustomTextView tv_confirm_pay;
    /**
     * Starts as "1", matching the rl_zfb row, before the user taps either row.
     */
    private String payMethod = "1";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_method);
    }

    @Override
    public void initView() {
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.my_pay_style));

        tv_money = (CustomTextView) findViewById(R.id.tv_money);
        rl_zfb = (RelativeLayout) findViewById(R.id.rl_zfb);
        iv_zfb_select = (ImageView) findViewById(R.id.iv_zfb_select);
        rl_wx = (RelativeLayout) findViewById(R.id.rl_wx);
        iv_wx_select = (ImageView) findViewById(R.id.iv_wx_select);
        tv_confirm_pay = (CustomTextView) findViewById(R.id.tv_confirm_pay);

    }

    @Override
    public void initListener() {
        // This class passes itself as the listener. That works only through BaseActivity's own
        // listener support, which also handles whatever super.onClick handles.
        layout_title_left.setOnClickListener(this);
        rl_zfb.setOnClickListener(this);
        rl_wx.setOnClickListener(this);
        tv_confirm_pay.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first. The switch below then only changes the selection
        // state.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_wx:
                // Each case checks one icon and clears the other, so exactly one option appears
                // selected after the first tap. The confirm button and the back row have no case
                // here.
                iv_wx_select.setImageResource(R.mipmap.checked);
                iv_zfb_select.setImageResource(R.mipmap.unchecked);
                payMethod = "2";
                break;

            case R.id.rl_zfb:
                iv_zfb_select.setImageResource(R.mipmap.checked);
                iv_wx_select.setImageResource(R.mipmap.unchecked);
                payMethod = "1";
                break;


        }

    }
}
