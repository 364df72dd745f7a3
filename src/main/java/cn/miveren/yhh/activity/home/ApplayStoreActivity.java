/*
 * Shows a pull-to-refresh list whose rows come from simulated background loads. loadData starts a
 * worker thread that waits 700 ms, builds ten random rows with getData and posts them to handler,
 * tagged with the request kind. handler runs on the thread that created the activity, so it is the
 * one place that changes the shared list before notifying the adapter. A refresh replaces the
 * rows, while a load-more appends them. initData triggers the first refresh, and the list view's
 * refresh and load callbacks trigger the later ones.
 */
package cn.miveren.yhh.activity.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import cn.miveren.yhh.R;
import cn.miveren.yhh.adapter.home.ApplyStoreAdapter;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.fragment.shopcart.AutoListView;
import cn.miveren.yhh.view.CustomTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 申请入驻
 */
public class ApplayStoreActivity extends BaseActivity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
    private RelativeLayout layout_title_left;//返回
    private CustomTextView tv_title;
    private AutoListView list_apply_store;
    private ApplyStoreAdapter adapter;
    /**
     * Backing list shared with the adapter; it is changed only inside handler, and each change is
     * followed by notifyDataSetChanged.
     */
    private List<String> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applay_store);
    }

    @Override
    public void initView() {
        list_apply_store = (AutoListView) findViewById(R.id.list_apply_store);
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.apply_store));

        adapter = new ApplyStoreAdapter(ApplayStoreActivity.this, list);
        list_apply_store.setAdapter(adapter);
        // This activity serves as both listeners, so pulling down calls onRefresh and reaching the
        // end calls onLoad.
        list_apply_store.setOnRefreshListener(this);
        list_apply_store.setOnLoadListener(this);
    }

    @Override
    public void initListener() {
        layout_title_left.setOnClickListener(this);
    }

    @Override
    public void initData() {
        loadData(0);
    }

    // what: 0 = refresh, 1 = load more
    private void loadData(final int what) {
        //这里模拟从服务器获取数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                //让线程休眠0.7秒
                try {
                    Thread.sleep(700);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //获取最新数据
                Message msg = handler.obtainMessage();
                msg.what = what;
                msg.obj = getData();
                handler.sendMessage(msg);
            }
        }).start();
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

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            @SuppressWarnings("unchecked")
            List<String> result = (List<String>) msg.obj;
            switch (msg.what) {
                case 0:
                    list_apply_store.onRefreshComplete();
                    // A refresh discards the old rows before adding the new ten, while load-more
                    // keeps them, so one refresh followed by two loads leaves 30 rows.
                    list.clear();
                    list.addAll(result);
                    break;
                case 1:
                    list_apply_store.onLoadComplete();
                    list.addAll(result);
                    break;
            }

            // Reports the size of the latest batch to the list view; getData always yields 10.
            list_apply_store.setResultSize(result.size());
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onRefresh() {
        loadData(0);
    }

    @Override
    public void onLoad() {
        loadData(1);
    }

    public List<String> getData() {
        List<String> result = new ArrayList<>();
        //获取数据
        Random random = new Random();
        for (int i = 0; i < 10; i++) {
            // nextInt(10000) gives a value from 0 to 9999, which is appended to a fixed label.
            long l = random.nextInt(10000);
            result.add("汉堡王：" + l);
        }
        return result;
    }
}
