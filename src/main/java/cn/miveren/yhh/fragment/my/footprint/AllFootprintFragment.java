/*
 * Shows a footprint list in a pull-to-refresh list view, filled with four generated sample items
 * per load, and reports checkbox changes and the empty state to its host when the host is a
 * MyFootprintActivity. Each load runs on a new thread that sleeps 700 ms and posts the batch to
 * handler. The handler replaces the rows on refresh (what 0) or appends them on load more (what
 * 1). Edit-mode toggling arrives through EventBus as an EventEditBean. The fragment registers in
 * initView and unregisters in onDestroy.
 */
package cn.miveren.yhh.fragment.my.footprint;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.my.EventEditBean;
import cn.miveren.yhh.activity.my.MyFootprintActivity;
import cn.miveren.yhh.adapter.my.FootprintAdapter;
import cn.miveren.yhh.base.BaseLoadFragment;
import cn.miveren.yhh.bean.ShoppingCartBean;
import cn.miveren.yhh.fragment.shopcart.AutoListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AllFootprintFragment extends BaseLoadFragment implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener, FootprintAdapter.CheckInterface {
    private AutoListView list_footprint;

    private FootprintAdapter adapter;
    /**
     * Backing rows shared by the adapter, the host activity and the handler, so it is only changed
     * in place; reassigning it would leave the adapter showing the old list.
     */
    private List<ShoppingCartBean> list = new ArrayList<>();
    private RelativeLayout rl_default;

    @Override
    public void initView() {
        // Guarded so that running initView again does not register twice, which EventBus would
        // reject.
        if (!EventBus.getDefault().isRegistered(AllFootprintFragment.this)) {
            EventBus.getDefault().register(AllFootprintFragment.this);
        }

        Log.e("TAG","加载我的足迹的数据了");
        list_footprint = (AutoListView) findViewById(R.id.list_footprint);
        adapter = new FootprintAdapter(getActivity(), list);
        list_footprint.setAdapter(adapter);
        list_footprint.setOnRefreshListener(this);
        list_footprint.setOnLoadListener(this);

        // Must follow adapter creation; checkbox changes come back through checkGroup below.
        adapter.setCheckInterface(this);

        // 传递数据给Adapter
        initAdapterData();
        // Looked up last, yet noListData2Activity depends on it, so statistics must not run before
        // initView has finished.
        rl_default = (RelativeLayout) findViewById(R.id.rl_default);

    }

    private void initAdapterData() {
        // 将数据传给adapter做一些判断
        FragmentActivity activity = getActivity();
        // With any other host, the host gets no list or adapter and nothing else happens.
        if (activity instanceof MyFootprintActivity) {
            MyFootprintActivity a = (MyFootprintActivity) activity;
            a.getInitData(list, adapter);
        }
    }

    public void onEventMainThread(EventEditBean event) {
        // Flag "1" leaves edit mode; any other value, such as "2", enters it.
        if (event.getEditFlag().equals("1")) {
            adapter.isShow(false);//取消编辑
        } else {
            adapter.isShow(true);//进入编辑
        }
    }


    @Override
    public void setListener() {

    }

    /**
     * The first load uses what 0, so the handler clears the list before filling it.
     */
    @Override
    public void initData() {
       //获取第一次的数据
        loadData(0);

    }

    @Override
    public void onRefresh() {
        //刷新的监听
        loadData(0);
    }

    @Override
    public void onLoad() {
        //加载的监听
        loadData(1);
    }


    //加载更多的数据，这里进行模拟加载数据
    private void loadData(final int what) {
        // The thread only sleeps and builds data; the list and views are touched only after
        // handler receives the message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //模拟耗时操作
                try {
                    // An interrupt only prints the trace; the message is still sent.
                    Thread.sleep(700);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // obtainMessage returns a pooled Message already targeted at handler, so
                // sendMessage needs no explicit target.
                Message msg = handler.obtainMessage();
                msg.what = what;
                msg.obj = getData();
                handler.sendMessage(msg);
            }

        }).start();
    }

    /**
     * Handler() binds to the looper of the thread that constructs the fragment; msg.obj is
     * expected to be the List built by getData.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            List<ShoppingCartBean> result = (List<ShoppingCartBean>) msg.obj;
            switch (msg.what) {
                case 0://刷新完毕
                    list_footprint.onRefreshComplete();

                    // Clear then addAll keeps the same list object the adapter holds, so
                    // notifyDataSetChanged sees the new rows.
                    list.clear();
                    list.addAll(result);
                    break;
                case 1://加载完毕
                    list_footprint.onLoadComplete();
                    // Appends without checking for duplicates; since getData always yields ids 0
                    // to 3, one refresh and one load leave eight rows with each id twice.
                    list.addAll(result);
                    break;
            }
            // Passes the batch size to the list view, always 4 here.
            list_footprint.setResultSize(result.size());
            adapter.notifyDataSetChanged();
        }
    };

    //模拟获得的数据
    private List<ShoppingCartBean> getData() {
        List<ShoppingCartBean> mDatas = new ArrayList<ShoppingCartBean>();


        // Ids 0 and 1 get count 1 and price 30.6 with dressSize set; the second loop gives ids 2
        // and 3, count 3 and price 89.0 with attribute set.
        for (int i = 0; i < 2; i++) {
            ShoppingCartBean footprintBean = new ShoppingCartBean();
            footprintBean.setShoppingName("上档次的T恤");
            footprintBean.setDressSize("库存紧张");
            footprintBean.setId(i);
            footprintBean.setPrice(30.6);
            footprintBean.setCount(1);
            footprintBean.setImageUrl("https://img.alicdn.com/bao/uploaded/i2/TB1YfERKVXXXXanaFXXXXXXXXXX_!!0-item_pic.jpg_430x430q90.jpg");
            mDatas.add(footprintBean);

        }
        for (int i = 0; i < 2; i++) {
            ShoppingCartBean shoppingCartBean = new ShoppingCartBean();
            shoppingCartBean.setShoppingName("瑞士正品夜光男女士手表情侣精钢带男表防水石英学生非天王星机械");
            shoppingCartBean.setAttribute("库存紧张");
            shoppingCartBean.setPrice(89.0);
            shoppingCartBean.setId(i+2);
            shoppingCartBean.setCount(3);
            shoppingCartBean.setImageUrl("https://gd1.alicdn.com/imgextra/i1/2160089910/TB2M_NSbB0kpuFjSsppXXcGTXXa_!!2160089910.jpg");
            mDatas.add(shoppingCartBean);

        }

        return mDatas;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_my_footprint;
    }

    @Override
    protected void lazyLoad() {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(AllFootprintFragment.this)) {
            EventBus.getDefault().unregister(AllFootprintFragment.this);
        }
    }


    /**
     * Position indexes list directly. Example: with four rows where three are checked, checking
     * the fourth sends flag "1"; unchecking any row sends "2".
     */
    @Override
    public void checkGroup(int position, boolean isChecked) {
        //为TRUE时，CHECKBOX为选中状态。
        list.get(position).setChoosed(isChecked);
        if (isAllCheck()) {
            fragment2Activity(adapter, list, "1");
        } else {
            fragment2Activity(adapter, list, "2");
        }

        adapter.notifyDataSetChanged();
        statistics();//统计
    }

    private void fragment2Activity(FootprintAdapter adapter, List<ShoppingCartBean> list, String flag) {
        FragmentActivity activity = getActivity();
        if (activity instanceof MyFootprintActivity) {
            MyFootprintActivity a = (MyFootprintActivity) activity;
            a.getData(adapter, list, flag);
        }
    }

    /**
     * 判断是否是全选状态
     */
    private boolean isAllCheck() {
        // An empty list counts as all checked.
        for (ShoppingCartBean group : list) {
            if (!group.isChoosed())
                return false;
        }
        return true;
    }

    /**
     * 统计操作:列表为空时显示默认界面并通知Activity.
     */
    public void statistics() {
        // Only the empty case acts; a non-empty list leaves the views unchanged, and nothing here
        // switches them back.
        if (list.size() == 0) {
            noListData2Activity();
        }
    }

    private void noListData2Activity() {
        // Shows the placeholder and hides the list, then asks the host to recount.
        rl_default.setVisibility(View.VISIBLE);
        list_footprint.setVisibility(View.GONE);

        FragmentActivity activity = getActivity();
        if (activity instanceof MyFootprintActivity) {
            MyFootprintActivity a = (MyFootprintActivity) activity;
            a.statistics();//统计
        }
    }
}
