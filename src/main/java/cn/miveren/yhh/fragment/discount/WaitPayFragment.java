/*
 * Shows a pull-to-refresh, load-more list of generated text rows whose taps open
 * DiscountDetailActivity2. loadData sleeps 700 ms on a new thread, builds ten rows with getData
 * and posts them to handler, where what 0 replaces the rows and what 1 appends them. initData
 * creates the adapter over list and starts the first load. Both initData and setListener use
 * lv_wait_pay, so initView must have run before them.
 */
package cn.miveren.yhh.fragment.discount;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.DiscountDetailActivity2;
import cn.miveren.yhh.adapter.WaitPayAdapter;
import cn.miveren.yhh.base.BaseLoadFragment;
import cn.miveren.yhh.util.StartActivityUtil;
import cn.miveren.yhh.view.AutoListView2;
import cn.miveren.yhh.view.CustomTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WaitPayFragment extends BaseLoadFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AutoListView2.OnRefreshListener, AutoListView2.OnLoadListener {

    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;
    private AutoListView2 lv_wait_pay;
    private WaitPayAdapter mWaitPayAdapter;
    private List<String> mDatas = new ArrayList<>();
    /**
     * Backs the adapter; handler changes it in place before calling notifyDataSetChanged.
     */
    private List<String> list = new ArrayList<>();


    @Override
    public int setContentView() {
        return R.layout.fragment_wait_pay;
    }

    @Override
    public void initView() {
        lv_wait_pay = (AutoListView2) findViewById(R.id.lv_wait_pay);
    }

    @Override
    public void initData() {
        mWaitPayAdapter = new WaitPayAdapter(getActivity(), list);
        lv_wait_pay.setAdapter(mWaitPayAdapter);
        loadData(0);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // getData always returns ten rows, so result is never null here.
            List<String> result = (List<String>) msg.obj;


            switch (msg.what) {

                case 0:

                    // Logs the old row count and the new page size before the old rows are
                    // dropped.
                    Log.e("TAG", "2 -> " + list.size() + "result ->" + result.size());
                    lv_wait_pay.onRefreshComplete();
                    list.clear();
                    list.addAll(result);

                    break;
                case 1:
                    lv_wait_pay.onLoadComplete();
                    list.addAll(result);
                    break;
            }

            // Always 10, since every page from getData has ten rows.
            lv_wait_pay.setResultSize(result.size());
            mWaitPayAdapter.notifyDataSetChanged();
        }
    };


    private void loadData(final int what) {
        new Thread() {

            @Override
            public void run() {
                try {
                    sleep(700);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The rows are built on the worker thread and handed over through msg.obj, so list
                // itself is changed only in handleMessage.
                Message msg = handler.obtainMessage();
                msg.what = what;
                msg.obj = getData();
                handler.sendMessage(msg);
            }

        }.start();
    }

    @Override
    public void setListener() {
        lv_wait_pay.setOnItemClickListener(this);
        lv_wait_pay.setOnRefreshListener(this);
        lv_wait_pay.setOnLoadListener(this);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Every row opens the same detail screen; the position and id are not used.
        StartActivityUtil.startActivityFromRight(getActivity(), DiscountDetailActivity2.class);
    }

    @Override
    protected void lazyLoad() {
        String message = "OneFragment" + (isInit ? "已经初始并已经显示给用户可以加载数据" : "没有初始化不能加载数据") + ">>>>>>>>>>>>>>>>>>>";
        Log.d("LazyLoadFragment", message);

    }

    @Override
    protected void stopLoad() {
        Log.d("LazyLoadFragment", "Fragment1已经对用户不可见，可以停止加载数据");
    }

    @Override
    public void onRefresh() {
        loadData(0);
    }

    @Override
    public void onLoad() {
        loadData(1);
    }

    /**
     * Each call returns exactly ten rows with IDs drawn from 0 to 9999, so rows may repeat within
     * or across pages; for example, a refresh followed by two loads shows 30 rows.
     */
    public List<String> getData() {
        List<String> result = new ArrayList<String>();
        Random random = new Random();
        for (int n = 0; n < 10; n++) {
            long index = random.nextInt(10000);
            result.add("当前条目的ID：" + index);
        }
        return result;
    }
}
