package cn.miveren.yhh.activity.my.refundorder;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.my.Check;
import cn.miveren.yhh.adapter.my.RefuseReasonAdapter;
import cn.miveren.yhh.base.AppManager;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.view.CustomTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述： 代金券退款 审核 不通过/通过
 */

public class ExamineResultActivity extends BaseActivity {
    private RelativeLayout layout_title_left, rl_logistics_detail;
    private CustomTextView tv_title, tv_logistics_detail;
    private RecyclerView recyclerView;
    private List<Check> mLists;  //拒绝原因列表

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examine_result);
    }

    @Override
    public void initView() {
        AppManager.getAppManager().addActivity(this);
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.my_examine_result));

        rl_logistics_detail = (RelativeLayout) findViewById(R.id.rl_logistics_detail);
        tv_logistics_detail = (CustomTextView) findViewById(R.id.tv_logistics_detail);

        mLists = getCheckData();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        RefuseReasonAdapter detailAdapter = new RefuseReasonAdapter(this, mLists);
        //创建一个线性布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(detailAdapter);
    }

    /*代金券退款 审核 拒绝原因列表数据*/
    private List<Check> getCheckData() {
        List<Check> data = new ArrayList<>();
        Check danType5 = new Check("id111111111111", "我不想买了");
        Check danType6 = new Check("id222222222222", "信息填写错误，请重新拍");
        Check danType7 = new Check("id333333333333", "卖家缺货");
        Check danType8 = new Check("id444444444444", "同城见面交易");
        Check danType9 = new Check("id555555555555", "其他原因");
        data.add(danType5);
        data.add(danType6);
        data.add(danType7);
        data.add(danType8);
        data.add(danType9);
        return data;
    }

    @Override
    public void initListener() {
        layout_title_left.setOnClickListener(this);
        rl_logistics_detail.setOnClickListener(this);
        tv_logistics_detail.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_title_left://返回
                finishActivity(this);
                break;
            case R.id.rl_logistics_detail: //退款进度
            case R.id.tv_logistics_detail:

                Intent intent = new Intent(ExamineResultActivity.this, RefundProgressActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().removeActivity(this);
    }
}
