/*
 * Shows the items of an order in a RecyclerView for evaluation, using lists handed over in the
 * launching intent. The evaluateFlag extra chooses which serialized list is read: "1" reads
 * productList and "2" reads mList. All the work happens in initView, which reads the extras and
 * then binds an adapter; the listener, data and click hooks are empty.
 */
package cn.miveren.yhh.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.miveren.yhh.R;
import cn.miveren.yhh.adapter.MutilEvaluateAdapter2;
import cn.miveren.yhh.base.AppManager;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.bean.AllOrderBean;
import cn.miveren.yhh.bean.OrderDetailBean;
import cn.miveren.yhh.view.CustomTextView;

import java.util.List;

public class MutilEvaluateActivity extends BaseActivity {

    private RelativeLayout layout_title_left;
    private CustomTextView tv_back, tv_title, tv_publication;
    private RelativeLayout rl_publication;
    private RecyclerView rv_mutil_evaluate;
    private ListView lstv_mutil_evaluate;

    /**
     * Both values come from string extras and may be null when the caller omits them.
     */
    private String evaluateFlag, orderNumber;
    private List<OrderDetailBean.DataBean.IndentListBean> mList;
    private List<AllOrderBean.DataBean.ProductListBean> productList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mutil_evaluate_2);
    }

    @Override
    public void initView() {
        // Registers this activity with the shared AppManager before anything else in setup.
        AppManager.getAppManager().addActivity(this);

        //得到评价标记和订单号
        evaluateFlag = getIntent().getStringExtra("evaluateFlag");
        orderNumber=getIntent().getStringExtra("orderNumber");
        // An empty or missing flag skips both reads, so both lists stay null. Any flag other than
        // "1" or "2" does the same.
        if (!TextUtils.isEmpty(evaluateFlag)) {
            if (evaluateFlag.equals("1")) {
                // The extra is cast without a check, so the caller must put a serializable List of
                // ProductListBean under this key.
                productList = (List<AllOrderBean.DataBean.ProductListBean>) getIntent().getSerializableExtra("productList");
            } else if (evaluateFlag.equals("2")) {
                mList = (List<OrderDetailBean.DataBean.IndentListBean>) getIntent().getSerializableExtra("mList");
            }
        }

        //recycleview加载数据
        rv_mutil_evaluate = (RecyclerView) findViewById(R.id.rv_mutil_evaluate);
        // Only productList feeds the RecyclerView. When it is null or has no elements, the view
        // gets neither a layout manager nor an adapter.
        if (productList != null && productList.size() > 0) {
            rv_mutil_evaluate.setLayoutManager(new LinearLayoutManager(MutilEvaluateActivity.this));
            rv_mutil_evaluate.setAdapter(new MutilEvaluateAdapter2(MutilEvaluateActivity.this, productList));
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

        }
    }
}
