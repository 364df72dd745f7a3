/*
 * Shows the payment-success screen: it reads the paid amount from the launching intent's "money"
 * extra and shows it in the price text. It then offers three exits. The back area only finishes
 * this screen. The two buttons each start another screen and then call finishAllActivity on the
 * AppManager registry, which this activity joins in initView and leaves in onDestroy.
 */
package cn.miveren.yhh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.main.HomeActivity2;
import cn.miveren.yhh.activity.my.OrderListActivity;
import cn.miveren.yhh.base.AppManager;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.view.CustomTextView;

/**
 * 支付成功结果界面
 */
public class PaySuccessStatusActivity extends BaseActivity {
    private RelativeLayout layout_title_left, rl_title;
    private CustomTextView tv_title, tv_price, tv_go_home, tv_look_order;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pay_success_status);
    }

    @Override
    public void initView() {
        // Registering here is what lets finishAllActivity in onClick close this screen together
        // with the rest of the registered stack.
        AppManager.getAppManager().addActivity(this);

        String money = getIntent().getStringExtra("money");

        layout_title_left = findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);

        tv_title = findViewById(R.id.tv_title);

        rl_title = findViewById(R.id.rl_title);
        rl_title.setBackgroundColor(getResources().getColor(R.color.color_djj));

        tv_price = findViewById(R.id.tv_price);
        Log.e("TAG", "money->: "+money);
        // A missing or empty extra leaves the price blank instead of showing the prefix alone; for
        // example, money "25.80" shows 实付：￥25.80.
        tv_price.setText(!TextUtils.isEmpty(money) ? "实付：￥" + money : "");

        tv_go_home = findViewById(R.id.tv_go_home);
        tv_look_order = findViewById(R.id.tv_look_order);
    }

    @Override
    public void initListener() {
        // Uses views looked up in initView, so initView must have run before this or these calls
        // hit null fields.
        layout_title_left.setOnClickListener(this);
        tv_go_home.setOnClickListener(this);
        tv_look_order.setOnClickListener(this);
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

            case R.id.tv_go_home:
                //跳转首页
                intent = new Intent(PaySuccessStatusActivity.this, HomeActivity2.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);

                // Finishing comes after startActivity, so the home screen is requested before this
                // and every other activity registered with AppManager is closed.
                AppManager.getAppManager().finishAllActivity();

                break;

            case R.id.tv_look_order:
                //查看订单，跳转到我的订单页面
                intent = new Intent(PaySuccessStatusActivity.this, OrderListActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);

                // Same order as the home case: launch the order list first, then finish all
                // registered activities.
                AppManager.getAppManager().finishAllActivity();

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters from AppManager so the registry does not keep a reference to a destroyed
        // activity.
        AppManager.getAppManager().removeActivity(this);
    }
}
