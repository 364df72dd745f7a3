/*
 * Shows a titled screen with a vertical RecyclerView of progress entries. initView first fills
 * mTraceList with seven fixed Trace entries and then builds the adapter from that list. The
 * title's back area finishes the activity. initView registers the screen with AppManager, and
 * onDestroy removes it.
 */
package cn.miveren.yhh.activity.my.refundorder;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.my.Trace;
import cn.miveren.yhh.base.AppManager;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.view.CustomTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Package: cn.miveren.yhh.activity.my.refundorder
 *
 * 退款进度界面
 *
 */

public class RefundProgressActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;

    private RecyclerView traceRv;
    private List<Trace> mTraceList; // 物流跟踪数据
    private RefundProgressAdapter mAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_progress);
    }

    @Override
    public void initView() {
        AppManager.getAppManager().addActivity(this);

        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);

        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.my_refund_progress));

        // The order matters: initRecyclerView reads mTraceList.size() and hands the list to the
        // adapter, so the list must be filled first.
        initTraceData();
        initRecyclerView();
    }

    private void initRecyclerView() {
        traceRv = (RecyclerView) findViewById(R.id.traceRv);

        // Vertical and not reversed, so the first list entry, the newest, appears at the top.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);

        Log.e("TAG", "mTraceList -> " + mTraceList.size());

        mAdapter = new RefundProgressAdapter(this, mTraceList);

        traceRv.setLayoutManager(layoutManager);
        traceRv.setAdapter(mAdapter);
    }

    private void initTraceData() {
        // Entries run newest first; only the first one is built with 0 as its first argument, and
        // the rest use 1.
        mTraceList = new ArrayList<>();
        mTraceList.add(new Trace(0, "2017年6月18日 上午12:04:01", "在北京市海淀区示例路8号示例大厦进行签收扫描，快件已被 已签收 签收"));
        mTraceList.add(new Trace(1, "2017年6月18日 上午11:57:25", "在北京机场分拨中心进行派件扫描；派送业务员：张师傅；联系电话：13800000000"));
        mTraceList.add(new Trace(1, "2017年6月17日 下午4:43:29", "在湖北武汉洪山区光谷公司进行快件扫描，将发往：北京市北京机场分拨中心"));
        mTraceList.add(new Trace(1, "2017年6月17日 上午9:11:21", "从湖北武汉分拨中心发出，本次转运目的地：湖北武汉洪山区光谷公司"));
        mTraceList.add(new Trace(1, "2017年6月17日 上午1:53:14", "在湖南长沙分拨中心进行装车扫描，即将发往：北京机场分拨中心"));
        mTraceList.add(new Trace(1, "2017年6月17日 上午1:50:18", "在分拨中心湖南长沙分拨中心进行称重扫描"));
        mTraceList.add(new Trace(1, "2017年6月16日 上午11:27:58", "在湖南隆回县公司进行到件扫描"));
    }

    @Override
    public void initListener() {
        // The back area is the only registered view, so onClick handles only that id.
        layout_title_left.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from AppManager, matching addActivity in initView.
        AppManager.getAppManager().removeActivity(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_title_left:
                finishActivity(this);
                break;
        }
    }
}
