/*
 * Confirms a finished voucher purchase by showing the count from the mAmount extra, and on
 * confirmation returns to the home screen. The activity registers itself with AppManager in
 * initView and removes itself in onDestroy, so the final step can close the registered activities.
 * Each onResume clears the selected voucher held in ShowBottomYhDjData.
 */
package cn.miveren.yhh.activity.classification;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.main.HomeActivity2;
import cn.miveren.yhh.base.AppManager;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.bean.EventHomeBuyVoucherSuccess;
import cn.miveren.yhh.bean.global.ShowBottomYhDjData;
import cn.miveren.yhh.view.CustomTextView;

import de.greenrobot.event.EventBus;

public class VoucherSuccessActivity extends BaseActivity {
    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;
    private CustomTextView tv_voucher_num;
    private CustomTextView tv_commit;
    private String mAmount;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_success);

    }

    @Override
    protected void onResume() {
        super.onResume();
        //把代金券置空
        ShowBottomYhDjData.setYouhuiJuan("");
    }

    @Override
    public void initView() {
        //管理activity生命周期
        AppManager.getAppManager().addActivity(this);
        //接受参数
        mAmount = getIntent().getStringExtra("mAmount");
        title = getIntent().getStringExtra("title");
        //标题
        layout_title_left= (RelativeLayout) findViewById(R.id.layout_title_left);
        // The title back area is hidden, so tv_commit is the screen's own control for moving on.
        layout_title_left.setVisibility(View.GONE);

        tv_title= (CustomTextView) findViewById(R.id.tv_title);
        tv_voucher_num= (CustomTextView) findViewById(R.id.tv_voucher_num);
        // When the extra is missing, string concatenation puts the text "null" into the sentence.
        tv_voucher_num.setText("成功购买 "+mAmount+" 张代金券");
        tv_commit= (CustomTextView) findViewById(R.id.tv_commit);
    }

    @Override
    public void initListener() {
        layout_title_left.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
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
            case R.id.tv_commit:
                //跳到商品列表
                showProductListAlreayBuy();
                break;
        }
    }

    /**显示代金券支付成功,跳转到首页-商品列表*/
    private void showProductListAlreayBuy() {
        // The success event, with flag "1", is posted on EventBus before the home screen starts.
        // HomeActivity2 then receives juanFlag "0".
        EventHomeBuyVoucherSuccess eventHomeBuyVoucherSuccess=new EventHomeBuyVoucherSuccess();
        eventHomeBuyVoucherSuccess.setVoucherSuccessFlag("1");
        EventBus.getDefault().post(eventHomeBuyVoucherSuccess);
        Intent intent=new Intent(this, HomeActivity2.class);
        //跳到商品列表
        intent.putExtra("juanFlag","0");
        startActivity(intent);
        overridePendingTransition(R.anim.activity_in_from_right,R.anim.activity_out_to_left);
        // finishAllActivity runs after startActivity, so the home screen is launched before the
        // activities registered with AppManager, this one included, are closed.
        AppManager.getAppManager().finishAllActivity();

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().removeActivity(this);
    }
}
