/*
 * Shop code screen with a back button and entry points that open other screens through the
 * right-side slide-in transition. Tapping the code text opens ShowBarCodeActivity. The apply row,
 * its label and its arrow icon all open ApplayStoreActivity. initData loads nothing.
 */
package cn.miveren.yhh.activity.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.miveren.yhh.R;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.util.StartActivityUtil;
import cn.miveren.yhh.view.CustomTextView;

/**
 * 店铺二维码
 */
public class BarCodeActivity extends BaseActivity {
    private RelativeLayout layout_title_left;//返回
    private CustomTextView tv_title;
    private CustomTextView tv_shopping_code;//展示店铺二维码
    private RelativeLayout rl_applay_store;//申请入驻
    private CustomTextView tv_apply_store;
    private ImageView iv_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bar_code);
    }

    @Override
    public void initView() {
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.shop_bar_code));

        tv_shopping_code = (CustomTextView) findViewById(R.id.tv_shopping_code);
        rl_applay_store = (RelativeLayout) findViewById(R.id.rl_applay_store);
        tv_apply_store = (CustomTextView) findViewById(R.id.tv_apply_store);
        iv_next = (ImageView) findViewById(R.id.iv_next);
    }

    @Override
    public void initListener() {
        // Every clickable view reports to this activity's onClick, which dispatches by view id.
        layout_title_left.setOnClickListener(this);
        tv_shopping_code.setOnClickListener(this);
        rl_applay_store.setOnClickListener(this);
        // The row, its text and its arrow are registered separately, so a tap on any of them
        // reaches onClick with that view's own id.
        tv_apply_store.setOnClickListener(this);
        iv_next.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_title_left:
                // The back area closes this screen through finishActivity.
                finishActivity(this);
                break;
            case R.id.tv_shopping_code://展示二维码
                StartActivityUtil.startActivityFromRight(this, ShowBarCodeActivity.class);
                break;
            case R.id.rl_applay_store://点击，申请入驻
            // These three ids fall through to one branch, so all of them open the same apply
            // screen.
            case R.id.tv_apply_store://点击，申请入驻
            case R.id.iv_next://点击，申请入驻
                StartActivityUtil.startActivityFromRight(this, ApplayStoreActivity.class);
                break;
        }
    }
}
