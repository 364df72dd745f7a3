/*
 * Lists a product's service guarantee entries in a vertical RecyclerView shown inside a centred,
 * full-width window. The caller passes the entries as the serializable "psList" extra. Tapping the
 * root area or the confirm button only closes the screen, and nothing is returned to the caller.
 */
package cn.miveren.yhh.activity.classification;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.miveren.yhh.R;
import cn.miveren.yhh.adapter.ServiceAdapter;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.bean.ProductDetailBean;

import java.util.List;

public class ServiceGuaranteeActivity extends BaseActivity {

    private RelativeLayout re_root;

    private List<ProductDetailBean.DataBean.PsListBean> psList;
    private RecyclerView rv_service;
    private Button btn_confirm_pay;

    /**
     * The window gets full width, content height, centre gravity and zero decor padding, so the
     * screen looks like a dialog. R.style.AnimBottom sets its enter and exit animations.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_guarantee);

        Window win = getWindow();
        win.setWindowAnimations(R.style.AnimBottom);
        win.getDecorView().setPadding(0, 0, 0, 0);
        //获得窗口布局参数
        WindowManager.LayoutParams lp = win.getAttributes();
        //设置宽度
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        //设置高度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        win.setAttributes(lp);
        //自定义dialog大小
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);


    }

    @Override
    public void initView() {

        re_root = (RelativeLayout) findViewById(R.id.re_root);
        // Unchecked cast of the serializable extra. It is null when the caller passed no "psList",
        // and it goes to ServiceAdapter unchanged.
        psList = (List<ProductDetailBean.DataBean.PsListBean>) getIntent().getSerializableExtra("psList");

        rv_service = (RecyclerView) findViewById(R.id.rv_service);
        btn_confirm_pay = (Button) findViewById(R.id.btn_confirm_pay);
        ServiceAdapter serviceAdapter = new ServiceAdapter(this, psList);
        rv_service.setLayoutManager(new LinearLayoutManager(this));
        rv_service.setAdapter(serviceAdapter);
    }

    @Override
    public void initListener() {

        re_root.setOnClickListener(this);
        btn_confirm_pay.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.re_root:
            case R.id.btn_confirm_pay:
                finish();
                break;
            default:
                break;
        }
    }
}
