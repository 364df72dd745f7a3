/*
 * Lists the user's orders that are awaiting receipt (order status "2"), 20 per page, in a
 * pull-to-refresh list, and lets the user open an order, extend its receipt deadline, confirm
 * receipt or open its store. onResume and onRefresh reset pageNo to 1 and call loadData(0), while
 * onLoad advances pageNo and calls loadData(1). loadData waits on a worker thread, then
 * getWaitPayData posts the request. A successful reply reaches the handler as a Message whose what
 * tells it to replace or append rows in the list shared with the adapter. The extend and confirm
 * actions post their own requests: extending reloads page one, and confirming leaves for
 * OrderListActivity.
 */
package cn.miveren.yhh.fragment.my.order;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.home.CashJuanDetailWaitPayActivity;
import cn.miveren.yhh.activity.juanbao.StoreListActivity;
import cn.miveren.yhh.activity.my.MyOrderDetailActivity;
import cn.miveren.yhh.activity.my.OrderListActivity;
import cn.miveren.yhh.activity.my.status.WaitReceiveAdapter;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.base.BaseLoadFragment;
import cn.miveren.yhh.bean.AllOrderBean;
import cn.miveren.yhh.bean.ConfirmReceiveBean;
import cn.miveren.yhh.bean.ExpandReceiveBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.fragment.shopcart.AutoListView;
import cn.miveren.yhh.inter.onItemStoreListener;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.util.VersionUpdateUtils;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 待收货
 */

public class ReceiveWaitFragment extends BaseLoadFragment implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener, WaitReceiveAdapter.StatusInterface2, AdapterView.OnItemClickListener, onItemStoreListener {
    /**
     * Placeholder shown instead of list_1 when a refresh returns no orders.
     */
    private RelativeLayout rl_default;
    private AutoListView list_1;
    private WaitReceiveAdapter adapter;
    /**
     * One-based page number sent as pageNumber: set to 1 before a refresh, raised before a
     * load-more and lowered again if that load-more fails.
     */
    private int pageNo = 1;
    /**
     * The same instance is given to the adapter and is only changed in place, so
     * notifyDataSetChanged is enough to redraw it.
     */
    private List<AllOrderBean.DataBean> list = new ArrayList<>();

    @Override
    public void initView() {
        rl_default = (RelativeLayout) findViewById(R.id.rl_default);
        list_1 = (AutoListView) findViewById(R.id.list_1);

        // The adapter shares this fragment's list instead of keeping its own copy.
        adapter = new WaitReceiveAdapter(getActivity(), list);
        list_1.setAdapter(adapter);
        list_1.setOnRefreshListener(this);
        list_1.setOnLoadListener(this);
        list_1.setOnItemClickListener(this);
        // The fragment also receives the row buttons' callbacks (logistics, extend, confirm) and
        // the store clicks from the adapter.
        adapter.setStatus2(this);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void initData() {

    }

    /**
     * what is 0 for a refresh and 1 for a load-more, and it is carried through to the handler. The
     * 700 ms wait runs on a new thread, so the UI thread is not blocked before the request is
     * queued.
     */
    private void loadData(final int what) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    Thread.sleep(700);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                getWaitPayData(what);
            }
        }).start();
    }

    /**
     * pageNo is read when the body is built, not when loadData was called, so a change made during
     * the 700 ms wait is what gets sent.
     */
    private void getWaitPayData(final int what) {
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("orderStatus", "2");//订单状态：2待收货
        mapHead.put("pageSize", "20");//每页条数
        mapHead.put("pageNumber", "" + pageNo);//第几页
        // All three values go in as strings and are turned into the JSON request body by
        // Json2String.
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "待收货json: " + jsonHead);
        String url = "https://api.shop.example/v1/user/shop/indentStatus";
        // The ver header carries the app version code, and token carries the value saved under
        // "myToken" (empty if none is saved).
        OkHttpUtils
                .postString()
                .addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url(url)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Stops whichever indicator is running. On a failed load-more the page is rolled
                // back: pageNo 2 becomes 3 in onLoad, then goes back to 2 here, so the next onLoad
                // asks for page 3 again.
                if (what == 0) {
                    list_1.onRefreshComplete();
                } else {
                    list_1.onLoadComplete();
                    pageNo--;
                }
                // The exception message is shown in a one-button dialog.
                showErrorDialog(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("TAG", "待收货：" + response);
                // Only a non-null parse whose code is "0" passes its data on. Any other code stops
                // the indicator, rolls back a load-more and shows the server's msg as a toast.
                AllOrderBean allOrderBean = new Gson().fromJson(response, AllOrderBean.class);
                if (allOrderBean != null) {
                    if (!TextUtils.isEmpty(allOrderBean.getCode()) && allOrderBean.getCode().equals("0")) {
                        List<AllOrderBean.DataBean> data = allOrderBean.getData();
                        // Views are not touched here. The page is sent to handler with the same
                        // what, and handler finishes the indicator and updates the list.
                        Message msg = handler.obtainMessage();
                        msg.what = what;//下拉刷新时 = 0，加载更多时 = 1
                        msg.obj = data;
                        handler.sendMessage(msg);
                    } else {
                        if (what == 0) {
                            list_1.onRefreshComplete();
                        } else {
                            list_1.onLoadComplete();
                            pageNo--;
                        }
                        ToastUtils.showMyToast(getActivity(), 1, allOrderBean.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Shows text in customer_dialog_view with only its left button wired. That button closes the
     * dialog.
     */
    private void showErrorDialog(final String response) {
        CommonDialog.showCustomConfirmDialog(getActivity(), false,
                R.layout.customer_dialog_view,
                new DialogFragmentCustom.InflateViewCallBack() {
                    @Override
                    public void inflate(View view) {
                        TextView message = (TextView) view.findViewById(R.id.dialog_common_message);
                        TextView left = (TextView) view.findViewById(R.id.dialog_common_left);
                        left.setVisibility(View.VISIBLE);
                        message.setText(response);
                        left.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                CommonDialog.cancelConfirmDialog();
                            }
                        });
                    }
                });
    }

    /**
     * Bound to the looper of the thread that creates the fragment. The list and views are changed
     * only from here.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            List<AllOrderBean.DataBean> result = (List<AllOrderBean.DataBean>) msg.obj;
            switch (msg.what) {
                case 0:
                    list_1.onRefreshComplete();
                    // A refresh replaces every row. An empty page hides list_1 and shows
                    // rl_default instead.
                    list.clear();
                    list.addAll(result);
                    Log.e("TAG","list: "+list.size());
                    if (list != null && list.size() > 0) {
                        list_1.setVisibility(View.VISIBLE);
                        rl_default.setVisibility(View.GONE);
                    } else {
                        list_1.setVisibility(View.GONE);
                        rl_default.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    list_1.onLoadComplete();
                    // A load-more appends to the existing rows and leaves the visibility of list_1
                    // and rl_default unchanged.
                    list.addAll(result);
                    break;
            }
            // In both cases list_1 is given the number of rows in this page alone, not the total
            // held in list.
            list_1.setResultSize(result.size());
            adapter.notifyDataSetChanged();

        }
    };

    @Override
    protected int setContentView() {
        return R.layout.fragment_receive_wait;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment comes back into view it reloads page one from scratch.
        pageNo = 1;
        loadData(0);//0下拉刷新，1加载更多
    }

    /**
     * Does nothing; loading is started from onResume instead.
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void stopLoad() {
        super.stopLoad();
        Log.e("TAG", "待收货 - 切换到其他页面时停止加载数据，可以调用此方法");
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        loadData(0);
    }

    @Override
    public void onLoad() {
        // The page is raised before the request, and the error paths undo this if the request
        // fails.
        pageNo++;
        loadData(1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //**判断列表不为空**//
        if (list != null && list.size() > 0) {
            // The list view's positions run one ahead of list, so list index 0 matches position 1.
            AllOrderBean.DataBean dataBean = list.get(position - 1);
            dataBean.getOrderStatus();
            String orderNumber = dataBean.getOrderNumber();
            List<AllOrderBean.DataBean.ProductListBean> productList = dataBean.getProductList();
            // The first product's type picks the screen: "0" opens CashJuanDetailWaitPayActivity
            // and any other value opens MyOrderDetailActivity. An order with no products opens
            // nothing.
            if (productList != null && productList.size() > 0) {
                String productType = productList.get(0).getProductType();
                if (!TextUtils.isEmpty(productType) && productType.equals("0")) {
                    Intent intent = new Intent(getActivity(), CashJuanDetailWaitPayActivity.class);
                    intent.putExtra("orderNumber", orderNumber);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                } else {
                    Intent intent = new Intent(getActivity(), MyOrderDetailActivity.class);
                    intent.putExtra("orderNumber", orderNumber);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                }
            }
        }
    }

    /**
     * The view and position are ignored; the logistics button only shows the tips dialog.
     */
    @Override
    public void watchLogistics(View view, int position) {
        showTipsDialog();
    }

    /**
     * The dialog's content comes from dialog_tips, and its left button only closes it.
     */
    private void showTipsDialog() {
        CommonDialog.showCustomConfirmDialog(getActivity(), false,
                R.layout.dialog_tips,
                new DialogFragmentCustom.InflateViewCallBack() {
                    @Override
                    public void inflate(View view) {
                        TextView message = (TextView) view.findViewById(R.id.dialog_common_message);
                        TextView left = (TextView) view.findViewById(R.id.dialog_common_left);
                        left.setVisibility(View.VISIBLE);
                        left.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                CommonDialog.cancelConfirmDialog();
                            }
                        });
                    }
                });
    }

    @Override
    public void expandCollection(View view, int position) {
        if (list != null && list.size() > 0) {
            // The adapter's position is used here with no offset, unlike onItemClick.
            String orderNumber = list.get(position).getOrderNumber();
            showExpandReceiveDialog(orderNumber, view);
        }
    }

    /**
     * Confirmation dialog with its title hidden. The left button sends the extend request and
     * closes the dialog; the right button only closes it.
     */
    private void showExpandReceiveDialog(final String orderNumber, final View expandCollectionView) {
        CommonDialog.showCustomConfirmDialog(getActivity(), false,
                R.layout.custom_dialog_view,
                new DialogFragmentCustom.InflateViewCallBack() {
                    @Override
                    public void inflate(View view) {
                        TextView title = (TextView) view.findViewById(R.id.dialog_common_title);
                        title.setVisibility(View.GONE);
                        TextView message = (TextView) view.findViewById(R.id.dialog_common_message);
                        TextView left = (TextView) view.findViewById(R.id.dialog_common_left);
                        left.setVisibility(View.VISIBLE);
                        TextView right = (TextView) view.findViewById(R.id.dialog_common_right);
                        message.setText(getResources().getString(R.string.confirm_expand_collection));
                        left.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The pressed button is passed along so it can be hidden once the
                                // server confirms the extension.
                                doExpandCollection(orderNumber, expandCollectionView);
                                CommonDialog.cancelConfirmDialog();
                            }
                        });

                        right.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CommonDialog.cancelConfirmDialog();
                            }
                        });
                    }
                });
    }

    /**
     * Asks the server to extend the receipt deadline of one order, identified by its order number.
     */
    private void doExpandCollection(String orderNumber, final View expandCollectionView) {
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("orderNumber", orderNumber);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "延长收货json: " + jsonHead);
        String url = "https://api.shop.example/v1/user/shop/deferConfirmation";
        OkHttpUtils
                .postString()
                .addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url(url)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showErrorDialog(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("TAG", "延长收货 ：" + response);
                ExpandReceiveBean receiveBean = new Gson().fromJson(response, ExpandReceiveBean.class);
                if (receiveBean != null) {
                    if (!TextUtils.isEmpty(receiveBean.getCode()) && receiveBean.getCode().equals("0")) {
                        showToast("已延长");
                        ExpandReceiveBean.DataBean data = receiveBean.getData();
                        if (data != null) {
                            // A non-zero extendTime hides the extend button and reloads page one.
                            // A zero or missing value leaves the list as it is after the "已延长"
                            // toast.
                            long extendTime = data.getExtendTime();
                            if (extendTime != 0) {
                                expandCollectionView.setVisibility(View.GONE);
                                pageNo = 1;
                                loadData(0);
                            }
                        }
                    } else {
                        ToastUtils.showMyToast(getActivity(), 1, receiveBean.getMsg());
                    }
                }
            }
        });
    }

    @Override
    public void confirmReceive(View view, int position) {
        // The server's confirm call takes the row's uiId, not its order number.
        if (list != null && list.size() > 0) {
            int uiId = list.get(position).getUiId();
            doConfirmReceive(uiId);
        }
    }

    private void doConfirmReceive(int uiId) {
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("uiId", "" + uiId);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "确认收货json: " + jsonHead);
        String url = "https://api.shop.example/v1/user/shop/confirm";
        OkHttpUtils
                .postString()
                .addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url(url)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showErrorDialog(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("TAG", "确认收货 ：" + response);
                ConfirmReceiveBean confirmReceiveBean = new Gson().fromJson(response, ConfirmReceiveBean.class);
                if (confirmReceiveBean != null) {
                    if (!TextUtils.isEmpty(confirmReceiveBean.getCode()) && confirmReceiveBean.getCode().equals("0")) {
                        ToastUtils.showMyToast(getActivity(), 0, "已收货!");
                        // When receipt succeeds, the user is sent to the order list instead of
                        // this one being reloaded.
                        gotoCommentFragment();
                    } else {
                        ToastUtils.showMyToast(getActivity(), 1, confirmReceiveBean.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Starts OrderListActivity and finishes the current activity, so pressing back does not return
     * to this screen.
     */
    private void gotoCommentFragment() {
        Intent intent = new Intent(getActivity(), OrderListActivity.class);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
        getActivity().finish();
    }

    @Override
    public void onItemClick(View view, Object data, int position) {
        // This local list hides the field: the row is looked up in the list that the adapter
        // supplies.
        List<AllOrderBean.DataBean> list = (List<AllOrderBean.DataBean>) data;
        String shopCode = list.get(position).getShopCode();

        Intent intent = new Intent(getActivity(), StoreListActivity.class);
        // shopCode is added only when it is non-empty. StoreListActivity is started either way.
        if (!TextUtils.isEmpty(shopCode)) {
            intent.putExtra("shopCode", shopCode);
        }
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
    }
}
