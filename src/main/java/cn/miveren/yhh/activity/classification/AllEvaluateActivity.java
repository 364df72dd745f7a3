/*
 * Shows a pageable list of product evaluations and opens a detail page for the one tapped. Refresh
 * and load-more requests from the AutoListView both go through loadData, which builds a batch on a
 * worker thread and posts it to the handler. The handler then replaces or extends the shared list
 * on the main thread and tells the adapter. The adapter holds that same list object, so rows
 * change only through that list and notifyDataSetChanged. Row taps come back through onEvaluate,
 * which forwards the tapped row's fields and the whole list in an Intent.
 */
package cn.miveren.yhh.activity.classification;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.miveren.yhh.R;
import cn.miveren.yhh.adapter.AllEvaluateAdapter;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.fragment.shopcart.AutoListView;
import cn.miveren.yhh.view.CustomTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 全部评论页面
 */

public class AllEvaluateActivity extends BaseActivity implements
        AutoListView.OnRefreshListener, AutoListView.OnLoadListener,AllEvaluateAdapter.EvaluateCallBack,AllEvaluateAdapter.ZanCallBack {

    private RelativeLayout layout_title_left;//返回的布局
    private CustomTextView tv_title;//标题
    private ImageView iv_title_back;//返回的图标
    private ImageView iv_title;//标题图标
    private AutoListView list_all_evaluate;//显示全部评价的列表
    private ImageView iv_shopping_car;//购物车图标
    private RelativeLayout layout_shopping_car;//购物车布局
    private RecyclerView recyclerView;
    private AllEvaluateAdapter adapter;
    /**
     * Shared by reference with the adapter and the handler, so it must be mutated in place;
     * assigning a new list here would leave the adapter showing the old one.
     */
    private List<AllEvaluateBean> list = new ArrayList<>();
    private int pagerPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_evaluate);
    }

    @Override
    public void initView() {
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.shop_evaluate));
        iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
        iv_title = (ImageView) findViewById(R.id.iv_title);
        layout_shopping_car = (RelativeLayout) findViewById(R.id.layout_shopping_car);
        iv_shopping_car = (ImageView) findViewById(R.id.iv_shopping_car);

        list_all_evaluate = (AutoListView) findViewById(R.id.list_all_evaluate);
        // The adapter gets this same list instance, so later clear/addAll calls in the handler
        // appear once notifyDataSetChanged runs.
        adapter = new AllEvaluateAdapter(this, list);
        list_all_evaluate.setAdapter(adapter);
        list_all_evaluate.setOnRefreshListener(this);
        list_all_evaluate.setOnLoadListener(this);
        adapter.setOnEvaluate(this);
        adapter.setOnZan(this);
    }

    @Override
    public void initListener() {
        // The title icon and the cart views are registered too, but onClick has no case for them,
        // so tapping them only runs the base class handler.
        layout_title_left.setOnClickListener(this);
        iv_title_back.setOnClickListener(this);
        iv_title.setOnClickListener(this);
        layout_shopping_car.setOnClickListener(this);
        iv_shopping_car.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Runs the base class handling first; only the back layout and the back icon are acted on
        // here, and every other id falls through.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_title_left:
            case R.id.iv_title_back:
                finishActivity(AllEvaluateActivity.this);//点击返回键，结束当前页面
                break;
        }
    }

    @Override
    public void initData() {
        // The first load uses code 0, the refresh path, so the list starts cleared and holds one
        // batch.
        loadData(0);
    }

    /**
     * 异步加载数据，0表示刷新，1表示加载更多
     */
    private void loadData(final int what) {
        // 这里模拟从服务器获取数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Waits 700 ms on the worker thread before delivering; an interrupt only prints
                // the stack trace, and the batch is still sent.
                try {
                    Thread.sleep(700);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The batch is built off the main thread and only handed over in the message; the
                // shared list itself is changed solely in handleMessage.
                Message msg = handler.obtainMessage();
                msg.what = what;
                msg.obj = initEvaluateData();
                handler.sendMessage(msg);
            }
        }).start();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            List<AllEvaluateBean> result = (List<AllEvaluateBean>) msg.obj;
            switch (msg.what) {
                // Refresh clears before adding, so after any number of refreshes the list holds
                // one batch of six entries; load more (case 1) appends, so one refresh followed by
                // one load gives twelve.
                case 0:
                    list_all_evaluate.onRefreshComplete();
                    list.clear();
                    list.addAll(result);
                    break;
                case 1:
                    list_all_evaluate.onLoadComplete();
                    list.addAll(result);
                    break;
            }
            // Reports the size of the latest batch, not the total list size; with the data built
            // here that is always six.
            list_all_evaluate.setResultSize(result.size());
            adapter.notifyDataSetChanged();
        };
    };

    /**
     * 初始化评价信息
     */
    private List<AllEvaluateBean> initEvaluateData() {
        List<AllEvaluateBean> evaluteList = new ArrayList<AllEvaluateBean>();
        // The eight arrays are read in parallel by index. All have six entries and the loop runs
        // to images.length, so growing one array without the others throws
        // ArrayIndexOutOfBoundsException.
        int[] images = new int[]{R.mipmap.default_nor_avatar,
                R.mipmap.meinv, R.mipmap.holder_user, R.mipmap.default_nor_avatar,
                R.mipmap.meinv, R.mipmap.holder_user};
        String[] names = new String[]{"小黄", "ddddXff", "hhhhh琪", "淘宝小二", "天天xxx", "gggggg2222"};
        String[] evaluateTime = new String[]{"2018-07-20 12:23:32", "2018-07-21 12:20:32",
                "2018-07-22 18:23:32", "2018-07-23 16:23:32", "2018-07-24 14:23:32", "2018-07-25 18:20:32"};
        String[] evaluteDes = new String[]{"这个商品很好，物美价廉，非常实惠，物流速度很快，卖家很用心", "物流速度很快，卖家很用心",
                "东西买回来已经有一段时间了，只不过用的时间不长，前几天拿出来给玩的，很喜欢，有时候玩的都顾不上吃饭，看到玩的很开心",
                "很重量，动力很大，很灵敏，高度还行，速度还不错，试了下，觉得不错的", "物流速度很快，卖家很用心，提前一天到，超级给力，收到后迫不及待的拿上楼拆开就开始了，没问题，",
                "非常满意，物美价廉，质量好，孩子玩的开心，越野能力不错，客服态度也蛮好，总体还可以，有需要的可以及时下单"};
        String[] reviewDes = new String[]{"追加评论1", "追加评论2", "追加评论3", "追加评论4", "追加评论5", "追加评论6"};
        int[] shopImages = new int[]{R.mipmap.test_1, R.mipmap.test_2, R.mipmap.test_3,
                R.mipmap.test_1, R.mipmap.test_2, R.mipmap.test_3};
        String[] browseTime = new String[]{"12", "222", "999", "12345", "9088", "1299999"};
        // Follows the bean's flag convention, "1" for a single content image and "2" for several;
        // only the third entry uses "2".
        String[] contentImageFlag = new String[]{"1", "1", "2", "1", "1", "1"};
        for (int i = 0; i < images.length; i++) {
            AllEvaluateBean evaluteBean = new AllEvaluateBean(images[i], names[i], evaluateTime[i],
                    evaluteDes[i], reviewDes[i], shopImages[i], browseTime[i],contentImageFlag[i]);
            evaluteList.add(evaluteBean);
        }
        return evaluteList;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads with code 0, replacing the list contents.
        loadData(0);
    }

    @Override
    public void onLoad() {
        // Load-more requests code 1, appending another batch to the end of the list.
        loadData(1);
    }

    @Override
    public void onEvaluate(View view, int position) {
        Intent intent = new Intent(this, EvaluateDetailActivity.class);
        // The whole list goes in as a Serializable extra, which works because the field is an
        // ArrayList and AllEvaluateBean is Serializable. position must be a valid index into list,
        // or every get below throws.
        intent.putExtra("list", (Serializable) list);
        intent.putExtra("evaluateImage", list.get(position).getImage());
        intent.putExtra("evaluateName", list.get(position).getName());
        intent.putExtra("evaluateTime",list.get(position).getEvaluateTime());
        intent.putExtra("evaluateBrowerAmonut",list.get(position).getBrowseTime());
        intent.putExtra("evaluateDes",list.get(position).getEvaluteDes());
        intent.putExtra("evaluateFlag",list.get(position).getContentImageFlag());
        startActivity(intent);
        // Applies the slide-in-from-right transition immediately after starting the detail page.
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
    }

    @Override
    public void onZan(View view, int position) {

    }
}
