/*
 * Shows a collection list with pull-to-refresh and load-more. initView registers with EventBus and
 * binds a CollectionAdapter over the shared list, and initData triggers the first load. loadData
 * sleeps on a background thread, builds four sample items and posts them to the handler, which on
 * 0 replaces the list and on 1 appends to it. EventEditBean events switch the adapter's display,
 * checkbox callbacks set each item's selection, and an empty list swaps in the default layout.
 * onDestroy unregisters from EventBus.
 */
package cn.miveren.yhh.fragment.my.collection;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.my.EventEditBean;
import cn.miveren.yhh.activity.my.MyCollectionActivity;
import cn.miveren.yhh.adapter.my.CollectionAdapter;
import cn.miveren.yhh.base.BaseLoadFragment;
import cn.miveren.yhh.bean.ShoppingCartBean;
import cn.miveren.yhh.fragment.shopcart.AutoListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AllCollectionFragment extends BaseLoadFragment implements AutoListView.OnRefreshListener,
        AutoListView.OnLoadListener, CollectionAdapter.CheckInterface {


    private AutoListView list_collection;

    /**
     * The adapter wraps this same list, so handler changes show once notifyDataSetChanged runs.
     */
    private List<ShoppingCartBean> list = new ArrayList<>();
    private CollectionAdapter adapter;

    private RelativeLayout rl_default;


    @Override
    public void setListener() {
    }

    @Override
    public void initData() {
        loadData(0);
    }

    @Override
    public void initView() {
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Log.e("TAG", "加载收藏的数据了");
        list_collection = (AutoListView) findViewById(R.id.list_collection);
        adapter = new CollectionAdapter(getActivity(), list);
        list_collection.setAdapter(adapter);
        list_collection.setOnRefreshListener(this);
        list_collection.setOnLoadListener(this);

        // The adapter calls checkGroup on this fragment when an item's checkbox changes.
        adapter.setCheckInterface(this);//设置单选接口

        initAdapterData();

        // rl_default is assigned last, so statistics must not run before initView finishes.
        rl_default = (RelativeLayout) findViewById(R.id.rl_default);
    }

    private void initAdapterData() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MyCollectionActivity) {
            MyCollectionActivity myCollectionActivity = (MyCollectionActivity) activity;
        }
    }

    /**
     * EventBus calls this on the main thread because of its name; getEditFlag() must not be null,
     * "1" passes false to isShow and any other value passes true.
     */
    public void onEventMainThread(EventEditBean editBean) {
        if (editBean.getEditFlag().equals("1")) {
            adapter.isShow(false);
        } else {
            adapter.isShow(true);
        }
    }

    @Override
    public void onRefresh() {
        // Code 0 makes the handler replace the list with the new batch.
        loadData(0);
    }

    @Override
    public void onLoad() {
        // Code 1 makes the handler append the batch to the existing items.
        loadData(1);
    }

    /**
     * Built with no explicit Looper, so list and view changes happen on the thread that created
     * this fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<ShoppingCartBean> result = (List<ShoppingCartBean>) msg.obj;
            switch (msg.what) {
                case 0: // 刷新
                    list_collection.onRefreshComplete();
                    list.clear();
                    list.addAll(result);
                    break;
                case 1: // 加载更多
                    list_collection.onLoadComplete();
                    list.addAll(result);
                    break;

            }
            // Runs for both codes; each batch from getData has 4 items, so 4 is reported every
            // time.
            list_collection.setResultSize(result.size());
            adapter.notifyDataSetChanged();
        }
    };

    private void loadData(final int what) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Delays each load by about 700 ms; an interrupt only prints the stack trace
                    // and the load still goes ahead.
                    Thread.sleep(700);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Message msg = handler.obtainMessage();
                msg.what = what;
                // getData builds a new list on every call, so a refresh leaves 4 items and one
                // load-more after it leaves 8, with ids 0 to 3 appearing twice.
                msg.obj = getData();
                handler.sendMessage(msg);
            }
        }).start();
    }

    private List<ShoppingCartBean> getData() {
        List<ShoppingCartBean> mDatas = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            ShoppingCartBean shoppingCartBean = new ShoppingCartBean();
            shoppingCartBean.setShoppingName("上档次的T恤");
            shoppingCartBean.setDressSize("库存紧张");
            // The first two items get ids 0 and 1.
            shoppingCartBean.setId(i);
            shoppingCartBean.setPrice(30.6);
            shoppingCartBean.setCount(1);
            shoppingCartBean.setImageUrl("https://img.alicdn.com/bao/uploaded/i2/TB1YfERKVXXXXanaFXXXXXXXXXX_!!0-item_pic.jpg_430x430q90.jpg");
            mDatas.add(shoppingCartBean);
        }

        for (int i = 0; i < 2; i++) {
            ShoppingCartBean shoppingCartBean = new ShoppingCartBean();
            shoppingCartBean.setShoppingName("瑞士正品夜光男女士手表情侣精钢带男表防水石英学生非天王星机械");
            shoppingCartBean.setAttribute("库存紧张");
            shoppingCartBean.setPrice(89.0);
            // Offset by 2 so these items get ids 2 and 3, after the first loop's.
            shoppingCartBean.setId(i + 2);
            shoppingCartBean.setCount(3);
            shoppingCartBean.setImageUrl("https://gd1.alicdn.com/imgextra/i1/2160089910/TB2M_NSbB0kpuFjSsppXXcGTXXa_!!2160089910.jpg");
            mDatas.add(shoppingCartBean);
        }

        return mDatas;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_my_collection;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void checkGroup(int position, boolean isChecked) {
        // The position indexes the list directly, so it must be within range.
        ShoppingCartBean group = list.get(position);
        group.setChoosed(isChecked);
        // The flag passed on is "1" when every item is chosen and "2" otherwise.
        if (isAllCheck()) {
            fragment2Activity(adapter, list, "1");
        } else {
            fragment2Activity(adapter, list, "2");
        }
        adapter.notifyDataSetChanged();
        statistics();
    }

    private void fragment2Activity(CollectionAdapter adapter, List<ShoppingCartBean> list, String s) {

        FragmentActivity activity = getActivity();
        if (activity instanceof MyCollectionActivity) {
            MyCollectionActivity myCollectionActivity = (MyCollectionActivity) activity;

        }
    }

    /**
     * An empty list gives true, because the loop never runs and the flag stays at its start value.
     */
    private boolean isAllCheck() {
        boolean isAllCheck = true;
        for (ShoppingCartBean group : list) {
            if (!group.isChoosed()) {
                isAllCheck = false;
            }
        }
        return isAllCheck;
    }

    /***
     * 列表为空时显示默认布局
     */

    public void statistics() {
        // Only an empty list changes the views; nothing here switches them back when items return.
        if (list.size() == 0) {
            noListData2Activity();
        }
    }

    private void noListData2Activity() {
        // The default layout is shown and the list hidden in its place.
        rl_default.setVisibility(View.VISIBLE);
        list_collection.setVisibility(View.GONE);

        FragmentActivity activity = getActivity();
        if (activity instanceof MyCollectionActivity) {
            MyCollectionActivity myCollectionActivity = (MyCollectionActivity) activity;
        }
    }

}
