/*
 * Shows a full-width window anchored to the bottom that lists delivery-style options through
 * DistributionStyleAdapter. The option list is refilled in onResume, and the adapter shares that
 * same list object, so it draws whatever entries the list holds. Tapping the root layout closes
 * the activity, while the cancel and confirm labels only show short messages.
 */
package cn.miveren.yhh.activity.shopcart;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.miveren.yhh.R;
import cn.miveren.yhh.adapter.cart.DistributionStyleAdapter;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.view.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class DistributionStyleActivity extends BaseActivity {

    private RelativeLayout re_root;
    private ListView lv_yunfei;
    private CustomTextView tv_cancel, tv_confirm;
    /**
     * Shared with the adapter by reference, so initDatas changes its contents rather than
     * replacing it.
     */
    private List<String> list = new ArrayList<>();
    private DistributionStyleAdapter adapter;

    @Override
    protected void onResume() {
        super.onResume();
        initDatas();
    }

    /**
     * This runs on every resume and fills the list afresh.
     */
    private void initDatas(){
        // Cleared first so that repeated resumes keep one entry. Without it, three resumes would
        // leave three copies of the same line.
        list.clear();
        list.add("卖家送，确认收货前退货可赔");
    }

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribution_style);

        Window win = this.getWindow();
//这句就是设置dialog横向满屏了.
        win.getDecorView().setPadding(0, 0, 0, 0);
//获得window窗口的属性
        WindowManager.LayoutParams lp = win.getAttributes();
//设置窗口宽度为充满全屏
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
//窗口靠底部显示
        lp.gravity = Gravity.BOTTOM;
        win.setAttributes(lp);

        // This second call overrides the height set above. The window ends up full width, as tall
        // as its content and anchored to the bottom.
        Window dialogWindow = getWindow();
        dialogWindow.setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT); //宽度设置为屏幕
    }

    @Override
    public void initView() {
        re_root = (RelativeLayout) findViewById(R.id.re_root);
        lv_yunfei = (ListView) findViewById(R.id.lv_yunfei);
        tv_cancel = (CustomTextView) findViewById(R.id.tv_cancel);
        tv_confirm = (CustomTextView) findViewById(R.id.tv_confirm);

        // The adapter is built once, and later calls only ask it to redraw from the shared list.
        if (adapter == null) {
            adapter = new DistributionStyleAdapter(this, list);
            lv_yunfei.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        re_root.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.re_root: {
                finishActivity(this);
            }
            break;

            // Neither cancel nor confirm closes the window or passes a choice on, and each only
            // shows a short message.
            case R.id.tv_cancel: {
                showShortMsg("点击取消了");
            }
            break;

            case R.id.tv_confirm: {
                showShortMsg("点击确定了");
            }
            break;
        }
    }

}
