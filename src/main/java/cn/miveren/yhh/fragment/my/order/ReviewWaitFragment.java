/*
 * Shows the user's orders with status 3 in a list that supports pull-to-refresh and load-more, and
 * sends row actions to the detail, review, store and delete screens. A refresh or resume sets
 * pageNo to 1, and a load-more raises it. loadData then starts a worker thread that posts a JSON
 * request. When the reply has code "0", the page goes to the handler as a Message; a what of 0
 * replaces the shared list and 1 appends to it, and the adapter displays that list. A failed load
 * stops the matching indicator and, for a load-more, steps pageNo back. Row buttons call back
 * through the adapter's interface into the tips-dialog, review and delete methods.
 */
package cn.miveren.yhh.fragment.my.order;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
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
import cn.miveren.yhh.activity.my.comment.MutilCommentActivity;
import cn.miveren.yhh.activity.my.status.WaitCommentAdapter;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.base.BaseLoadFragment;
import cn.miveren.yhh.bean.AllOrderBean;
import cn.miveren.yhh.bean.ConfirmReceiveBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.fragment.shopcart.AutoListView;
import cn.miveren.yhh.inter.onItemStoreListener;
import cn.miveren.yhh.mutilcomment_picture.entity.LocalMedia;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.util.VersionUpdateUtils;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 待评价界面
 */
public class ReviewWaitFragment extends BaseLoadFragment implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener, WaitCommentAdapter.StatusInterface3, AdapterView.OnItemClickListener, onItemStoreListener {

    /**
     * Sent as pageNumber. onRefresh and onResume reset it to 1, onLoad raises it before loading,
     * and stopLoading lowers it again when a load-more fails, so the next attempt asks for the
     * same page.
     */
    private int pageNo = 1;
    private WaitCommentAdapter adapter;
    /**
     * WaitCommentAdapter is built on this same list object, so every change here must be followed
     * by notifyDataSetChanged for the rows to update.
     */
    private List<AllOrderBean.DataBean> list = new ArrayList<>();
    /**
     * Created without an explicit Looper, so it runs messages on the thread that constructs the
     * fragment; the loaded page reaches the list and views here rather than inside the network
     * callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is the data list from the response; what is 0 for a refresh and 1 for a
            // load-more, carried through from loadData.
            List<AllOrderBean.DataBean> result = (List<AllOrderBean.DataBean>) msg.obj;
            switch (msg.what) {
                case 0:
                    list_1.onRefreshComplete();//停止刷新
                    // A refresh replaces everything, so page 1 never stacks on top of older rows.
                    list.clear();
                    list.addAll(result);

                    // Switches between the list and the rl_default placeholder; the placeholder
                    // shows when a refresh returns no orders.
                    if (list != null && list.size() > 0) {
                        list_1.setVisibility(View.VISIBLE);
                        rl_default.setVisibility(View.GONE);
                    } else {
                        list_1.setVisibility(View.GONE);
                        rl_default.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    list_1.onLoadComplete();//停止加载
                    // A load-more appends; for example, two full pages of 20 leave 40 rows.
                    list.addAll(result);
                    break;
            }
            // Passes the size of the page just received, not the total row count, to the list
            // view.
            list_1.setResultSize(result.size());
            adapter.notifyDataSetChanged();
        }
    };
    private AutoListView list_1;
    private RelativeLayout rl_default;

    @Override
    public void initView() {
        rl_default = (RelativeLayout) findViewById(R.id.rl_default);
        list_1 = (AutoListView) findViewById(R.id.list_1);

        // The adapter keeps this reference to list, which the handler and deleteOrder change in
        // place rather than replace.
        adapter = new WaitCommentAdapter(getActivity(), list);
        list_1.setAdapter(adapter);

        list_1.setOnRefreshListener(this);
        list_1.setOnLoadListener(this);
        list_1.setOnItemClickListener(this);
        // Registers this fragment for the row buttons (logistics, evaluate, delete) and for the
        // store callback.
        adapter.setStatus3(this);
        adapter.setOnItemClickListener(this);

    }

    @Override
    public void setListener() {

    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_review_wait;
    }

    public void initData() {

    }

    /**
     * 加载数据
     */
    private void loadData(final int what) {
        // Pauses 700 ms on the worker thread before building the request; an interrupt during the
        // pause only prints the trace, and the request still goes out.
        new Thread(new Runnable() {
            public void run() {
                // Gives the worker thread its own message queue before any work runs on it. The
                // queue is quit before loop(), so loop() returns and the thread ends.
                Looper.prepare();// 给自线程分配消息队列
                try {
                    Thread.sleep(700);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                getWaitPayData(what);

                Looper.myLooper().quit();
                Looper.loop();// 进入loop中的循环　
            }
        }).start();
    }

    /**
     * 获取数据
     *
     * @param what
     */
    private void getWaitPayData(int what) {
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("orderStatus", "3");//3 - 待评价
        // Twenty orders per page, sent as a string like the other values.
        mapHead.put("pageSize", "20");
        mapHead.put("pageNumber", "" + pageNo);//当前页码,1:第一页
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "待点评json: " + jsonHead);

        // Every request carries the app's version code in ver and the saved myToken in token,
        // which is empty when no token is stored.
        OkHttpUtils.postString()
                .addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.shop.example/v1/user/shop/indentStatus")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure, stops the indicator for this load (rolling pageNo
                        // back for a load-more) and shows the exception message in a dialog.
                        stopLoading(what);
                        showErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "待点评：" + response);
                        AllOrderBean allOrderBean = new Gson().fromJson(response, AllOrderBean.class);
                        if (allOrderBean != null) {
                            // Only code "0" counts as success; the page is handed to the handler
                            // instead of changing the list here.
                            if (!TextUtils.isEmpty(allOrderBean.getCode()) && allOrderBean.getCode().equals("0")) {
                                List<AllOrderBean.DataBean> data = allOrderBean.getData();
                                Message msg = handler.obtainMessage();
                                msg.what = what;
                                msg.obj = data;
                                handler.sendMessage(msg);
                            } else {
                                // Any other code also ends the loading state and shows the
                                // server's msg as a toast.
                                stopLoading(what);
                                ToastUtils.showMyToast(getActivity(), 1, allOrderBean.getMsg());
                            }
                        }
                    }
                });
    }

    private void stopLoading(int what) {
        // A what of 0 is a refresh; any other value is treated as a load-more. Example: pageNo 2,
        // onLoad makes it 3, a failure brings it back to 2, so the next onLoad requests page 3
        // again.
        if (what == 0) {
            list_1.onRefreshComplete();
        } else {
            list_1.onLoadComplete();
            pageNo--;
        }
    }

    private void showErrorDialog(String response) {
        //错误提示对话框
        CommonDialog.showCustomConfirmDialog(getActivity(), false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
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

    @Override
    public void onResume() {
        super.onResume();
        // Each resume restarts from page 1 and reloads, so coming back from the detail, review or
        // store screens fetches the list again.
        pageNo = 1;
        loadData(0);
    }

    protected void lazyLoad() {
    }

    /**
     * 当切换到其他页面时停止加载数据，可以调用此方法
     */
    protected void stopLoad() {
        // Only logs after the base class handling.
        super.stopLoad();
        Log.e("TAG", "待评价 - 切换到其他页面时停止加载数据，可以调用此方法");
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        loadData(0);
    }

    @Override
    public void onLoad() {
        // Raised before the request so getWaitPayData reads the new page number; stopLoading
        // undoes it if the request fails.
        pageNo++;
        loadData(1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (list != null && list.size() > 0) {
            // The list view position is treated as one past the data index, so tapping position 1
            // opens list.get(0).
            AllOrderBean.DataBean dataBean = list.get(position - 1);
            dataBean.getOrderStatus();
            String orderNumber = dataBean.getOrderNumber();

            List<AllOrderBean.DataBean.ProductListBean> productList = dataBean.getProductList();
            // Only orders with at least one product open a screen; an empty or null product list
            // does nothing.
            if (productList != null && productList.size() > 0) {
                // The first product's type decides the screen: "0" opens the voucher detail, and
                // any other value, including an empty type, opens the normal order detail.
                String productType = productList.get(0).getProductType();
                if (!TextUtils.isEmpty(productType) && productType.equals("0")) {
                    //抵用券
                    Intent intent = new Intent(getActivity(), CashJuanDetailWaitPayActivity.class);
                    intent.putExtra("orderNumber", orderNumber);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                } else {
                    //普通商品订单详情
                    Intent intent = new Intent(getActivity(), MyOrderDetailActivity.class);
                    intent.putExtra("orderNumber", orderNumber);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                }
            }

        }
    }

    /**
     * 查看物流
     *
     * @param view
     * @param position
     */
    @Override
    public void watchLogisticsStatus3(View view, int position) {
        // The logistics button looks nothing up; it only shows the tips dialog.
        showTipsDialog();
    }

    /**
     * 提示对话框
     */
    private void showTipsDialog() {
        // Uses the dialog_tips layout without setting its message, and only shows a left button
        // that closes the dialog.
        CommonDialog.showCustomConfirmDialog(getActivity(), false, R.layout.dialog_tips, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                TextView view2 = (TextView) view.findViewById(R.id.dialog_common_message);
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

    /**
     * 评价
     *
     * @param view
     * @param position
     */
    @Override
    public void evaluateStatus3(View view, int position) {
        goEvaluate(list, position);
    }

    /**
     * 删除订单
     *
     * @param view
     * @param position
     */
    @Override
    public void deleteOrderStatus3(View view, int position) {
        if (list != null && list.size() > 0) {
            // deleteOrder receives the field list itself, so its later removal changes the rows
            // the adapter shows.
            int uiId = list.get(position).getUiId();
            deleteOrder(list, position, uiId);
        }
    }

    /**
     * 删除订单
     *
     * @param list
     * @param position
     * @param uiId
     */
    private void deleteOrder(List<AllOrderBean.DataBean> list, int position, int uiId) {
        Map<String, Object> mapHead = new HashMap<>();
        // Sent as uiIds, holding a single id as a string.
        mapHead.put("uiIds", "" + uiId);//订单id
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "删除订单json: " + jsonHead);

        OkHttpUtils.postString()
                .addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.shop.example/v1/user/shop/delIndent")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failure leaves the list untouched and only shows the error dialog.
                        showErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "删除订单 ：" + response);
                        ConfirmReceiveBean confirmReceiveBean = new Gson().fromJson(response, ConfirmReceiveBean.class);
                        if (confirmReceiveBean != null) {
                            if (!TextUtils.isEmpty(confirmReceiveBean.getCode()) && confirmReceiveBean.getCode().equals("0")) {
                                ToastUtils.showMyToast(getActivity(), 0, "删除成功!");
                                // Removes the row only after the server confirms the deletion,
                                // finding it by the uiId captured when the button was tapped.
                                for (int i = 0; i < list.size(); i++) {
                                    if (list.get(i).getUiId() == uiId) {
                                        list.remove(i);
                                        break;
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                // A refused delete keeps the row and shows the server's msg as a
                                // toast.
                                ToastUtils.showMyToast(getActivity(), 1, confirmReceiveBean.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * 去评价
     *
     * @param list
     * @param position
     */
    private void goEvaluate(List<AllOrderBean.DataBean> list, int position) {
        String orderNumber = list.get(position).getOrderNumber();
        List<AllOrderBean.DataBean.ProductListBean> productList = list.get(position).getProductList();

        //对图片进行处理
        for (int i = 0; i < productList.size(); i++) {
            List<LocalMedia> commentImgs = new ArrayList<>();
            productList.get(i).setCommentImgs(commentImgs);
        }

        if (list != null && list.size() > 0) {
            Intent intent = new Intent(getActivity(), MutilCommentActivity.class);
            intent.putExtra("orderNumber", orderNumber);
            // The product list is passed as a Serializable extra, together with the order number
            // and evaluateFlag "1".
            intent.putExtra("productList", (Serializable) productList);
            intent.putExtra("evaluateFlag", "1");
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
        }
    }

    @Override
    public void onItemClick(View view, Object data, int position) {
        // data is the list the adapter passes back, and position indexes it directly, without the
        // offset used in the list view click.
        List<AllOrderBean.DataBean> list = (List<AllOrderBean.DataBean>) data;
        String shopCode = list.get(position).getShopCode();
        Intent intent = new Intent(getActivity(), StoreListActivity.class);
        // shopCode is added only when non-empty; the store list opens either way.
        if (!TextUtils.isEmpty(shopCode)) {
            intent.putExtra("shopCode", shopCode);
        }
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
    }
}
