/*
 * Shows the user's orders in the waiting-for-receipt state, 20 per page, in an AutoListView, and
 * handles the row actions of WaitReceiveAdapter. loadData starts a thread that waits 700 ms and
 * then posts the request. A successful reply is passed to the handler, which either replaces the
 * list (refresh, with the empty placeholder toggled) or appends to it (load more). pageNo is
 * shared by every load: a refresh sets it to 1, load more raises it, and a failed load more lowers
 * it again. Extending receipt reloads page 1. Confirming receipt opens WaitCommentActivity and
 * closes this screen.
 */
package cn.miveren.yhh.activity.my.status;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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
import cn.miveren.yhh.base.AppManager;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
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
import cn.miveren.yhh.view.CustomTextView;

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

public class WaitReceiveActivity extends BaseActivity implements AutoListView.OnRefreshListener,
        AutoListView.OnLoadListener,WaitReceiveAdapter.StatusInterface2,AdapterView.OnItemClickListener ,onItemStoreListener{

    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;
    private RelativeLayout rl_default;
    private AutoListView list_1;

    /**
     * 1-based page number sent as pageNumber on each list request.
     */
    private int pageNo = 1;
    /**
     * This same list object is held by the adapter, so the handler changes it in place and never
     * replaces it.
     */
    private List<AllOrderBean.DataBean> list = new ArrayList<>();
    private WaitReceiveAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wait_receive);
    }

    @Override
    public void initView(){
        // Registered with AppManager here and removed again in onDestroy.
        AppManager.getAppManager().addActivity(this);
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.my_wait_receive));
        rl_default = (RelativeLayout) findViewById(R.id.rl_default);
        list_1 = (AutoListView) findViewById(R.id.list_1);
    }

    @Override
    public void initListener() {
        // The activity is the click listener; onClick acts only on the title's left button.
        layout_title_left.setOnClickListener(this);
        list_1.setOnRefreshListener(this);
        list_1.setOnLoadListener(this);
    }

    /**
     * Ends whichever indicator the request started. Example: a load more for page 3 fails, so
     * pageNo goes back to 2 and the next load more asks for page 3 again.
     */
    private void endLoading(int what) {
        if (what == 0) {
            list_1.onRefreshComplete();
        } else {
            list_1.onLoadComplete();
            pageNo--;
        }
    }

    @Override
    public void initData() {

        // The request starts before the adapter exists; the handler touches adapter only when a
        // reply arrives, at least 700 ms later.
        loadData(0);
        adapter = new WaitReceiveAdapter(this, list);
        list_1.setAdapter(adapter);
        list_1.setOnItemClickListener(this);
        // Button actions come back through the StatusInterface2 methods below, and store header
        // taps come back through onItemClick(View, Object, int).
        adapter.setStatus2(this);
        adapter.setOnItemClickListener(this);

    }

    // what: 0 = refresh, 1 = load more
    private void loadData(final int what) {

        // The network call is started off the main thread after a 700 ms pause.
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

    private void getWaitPayData(final int what) {
        //拼接json
        Map<String, Object> mapHead = new HashMap<>();
        // Request body: orderStatus "2", a fixed page size of 20 and the current pageNo, each sent
        // as a string.
        mapHead.put("orderStatus","2");
        mapHead.put("pageSize","20");
        mapHead.put("pageNumber",""+pageNo);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG","待收货json: "+jsonHead);

        // Headers carry the app version code and the token saved under "myToken", or an empty
        // string if none is saved.
        OkHttpUtils.postString()
                .addHeader("ver",""+ VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
                .addHeader("token",PrefUtils.getString(BaseApplication.getContext(),"myToken",""))
                .url("https://shop.example/v1/user/shop/indentStatus")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The handler is not messaged on error; the list's loading state is
                        // ended directly.
                        endLoading(what);
                        showErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG","待收货："+response);
                        // Only code "0" counts as success. Any other code ends the loading
                        // indicator and shows the server's msg as a toast.
                        AllOrderBean allOrderBean = new Gson().fromJson(response, AllOrderBean.class);
                        if (allOrderBean !=null) {
                            if (!TextUtils.isEmpty(allOrderBean.getCode()) && allOrderBean.getCode().equals("0")) {
                                List<AllOrderBean.DataBean> data = allOrderBean.getData();
                                // The Handler was created on the main thread, so handleMessage
                                // runs there and can update the list and views.
                                Message msg = handler.obtainMessage();
                                msg.what = what;
                                msg.obj = data;
                                handler.sendMessage(msg);
                            } else {
                                endLoading(what);
                                ToastUtils.showMyToast(WaitReceiveActivity.this,1,allOrderBean.getMsg());
                            }
                        }
                    }


                });
    }


    /**
     * Shows the given text in a dialog whose left button closes it. Every request here uses it on
     * network error.
     */
    private  void showErrorDialog(final  String response){
        CommonDialog.showCustomConfirmDialog(WaitReceiveActivity.this, false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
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
     * msg.what is the mode passed to loadData, and msg.obj is the page of orders from the reply.
     */
    private Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            List<AllOrderBean.DataBean> result = (List<AllOrderBean.DataBean>) msg.obj;
            switch (msg.what) {
                case 0:
                    list_1.onRefreshComplete();
                    list.clear();
                    list.addAll(result);
                    // An empty first page hides the list and shows the rl_default placeholder
                    // instead.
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
                    // Appending leaves the placeholder as it is, so an empty extra page changes
                    // nothing on screen except the result size.
                    list.addAll(result);
                    break;
                default:
                    break;
            }
            // Runs for both modes with the size of the page just received.
            list_1.setResultSize(result.size());
            adapter.notifyDataSetChanged();
        }
    };




    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.layout_title_left:
                finishActivity(this);
                break;

        }
    }

    @Override
    public void onRefresh() {
        // A refresh always starts again from the first page, whatever pages were loaded before.
        pageNo = 1;
        loadData(0);
    }

    @Override
    public void onLoad() {
        // A failed request steps pageNo back, so the next load asks for the same page again.
        pageNo++;
        loadData(1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The list index is position minus one. The first product's type picks the detail screen:
        // "0" opens CashJuanDetailWaitPayActivity and anything else opens MyOrderDetailActivity.
        // An order with no products opens nothing.
        if (list !=null && list.size() >0){
            AllOrderBean.DataBean dataBean = list.get(position-1);
            dataBean.getOrderStatus();
            String orderNumber = dataBean.getOrderNumber();
            List<AllOrderBean.DataBean.ProductListBean> productList = dataBean.getProductList();
            if (productList !=null && productList.size() >0) {
                String productType = productList.get(0).getProductType();
                if (!TextUtils.isEmpty(productType) && productType.equals("0")) {
                    Intent intent = new Intent(this, CashJuanDetailWaitPayActivity.class);
                    intent.putExtra("orderNumber", orderNumber);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                } else {
                    Intent intent = new Intent(this, MyOrderDetailActivity.class);
                    intent.putExtra("orderNumber", orderNumber);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                }
            }

        }

    }

    /**
     * 查看物流
     * @param view
     * @param position
     */
    @Override
    public void watchLogistics(View view, int position) {
        // The position is not used; the user only sees a short message.
        showShortMsg("暂无法查看");
    }

    /**
     * 延长收货
     * @param view
     * @param position
     */
    @Override
    public void expandCollection(View view, int position) {

        // Here position is used as the list index as it is, with no shift by one.
        if (list !=null && list.size() >0) {
            String orderNumber = list.get(position).getOrderNumber();
            showExpandReceiveDialog(orderNumber,view);
        }
    }

    /**
     * 提示是否延长收货
     */
    private void showExpandReceiveDialog(final String orderNumber,final View expandCollectionView) {
        // The title is hidden; the left button confirms and sends the request, and the right
        // button only closes the dialog.
        CommonDialog.showCustomConfirmDialog(this, false, R.layout.custom_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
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
                        doExpandCollection(orderNumber,expandCollectionView);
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
     * Posts the order number. On code "0" it shows a toast, and if the reply's extendTime is
     * non-zero it also hides the tapped button and reloads page 1. A zero or missing extendTime
     * leaves the button shown.
     */
    private void doExpandCollection(String orderNumber,final View expandCollectionView) {

        //拼接json
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("orderNumber",orderNumber);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG","延长收货json: "+jsonHead);

        OkHttpUtils.postString()
                .addHeader("ver",""+ VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
                .addHeader("token",PrefUtils.getString(BaseApplication.getContext(),"myToken",""))
                .url("https://shop.example/v1/user/shop/deferConfirmation")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG","延长收货 ："+response);
                        ExpandReceiveBean receiveBean = new Gson().fromJson(response, ExpandReceiveBean.class);
                        if (receiveBean !=null) {
                            if (!TextUtils.isEmpty(receiveBean.getCode()) && receiveBean.getCode().equals("0")) {
                                showShortMsg("已延长");
                                ExpandReceiveBean.DataBean data = receiveBean.getData();
                                if (data != null) {
                                    long extendTime = data.getExtendTime();
                                    if (extendTime !=0){
                                        expandCollectionView.setVisibility(View.GONE);
                                        // pageNo is reset before the reload, so the refresh asks
                                        // for the first page.
                                        pageNo =1;
                                        loadData(0);
                                    }
                                }
                            } else {
                                ToastUtils.showMyToast(WaitReceiveActivity.this,1,receiveBean.getMsg());
                            }
                        }
                    }
                });

    }

    /**
     * 确认收货
     * @param view
     * @param position
     */
    @Override
    public void confirmReceive(View view, int position) {
        if (list !=null && list.size() >0) {
            // Confirmation is sent by the order's uiId, not by its order number.
            int uiId = list.get(position).getUiId();
            doConfirmReceive(uiId);
        }
    }

    /**
     * On code "0" it moves to the comment screen; any other code shows the server's msg and stays
     * on this screen.
     */
    private void doConfirmReceive(int uiId) {

        //拼接json
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("uiId",""+uiId);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG","确认收货json: "+jsonHead);

        OkHttpUtils.postString()
                .addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://shop.example/v1/user/shop/confirm")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "确认收货 ：" + response);
                        ConfirmReceiveBean confirmReceiveBean = new Gson().fromJson(response, ConfirmReceiveBean.class);
                        if (confirmReceiveBean !=null) {
                            if (!TextUtils.isEmpty(confirmReceiveBean.getCode()) &&confirmReceiveBean.getCode().equals("0")) {
                                ToastUtils.showMyToast(WaitReceiveActivity.this,0,"已收货!");
                                /**
                                 *收货后应该跳到 商品 评论界面
                                 */
                                gotoCommentActivity();
                            } else {
                                ToastUtils.showMyToast(WaitReceiveActivity.this,1,confirmReceiveBean.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * finish() takes this screen off the back stack, so Back from the comment screen does not
     * return here.
     */
    public void gotoCommentActivity(){
        Intent intent =new Intent(this,WaitCommentActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
        finish();
    }

    @Override
    public void onItemClick(View view, Object data, int position) {
        // data is the adapter's list, the same object as the field, which this local name hides.
        // The shopCode extra is added only when it is non-empty.
        List<AllOrderBean.DataBean> list = (List<AllOrderBean.DataBean>)data;
        String shopCode = list.get(position).getShopCode();
        Intent intent =new Intent(this, StoreListActivity.class);
        if (!TextUtils.isEmpty(shopCode)) {
            intent.putExtra("shopCode",shopCode);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.activity_in_from_right,R.anim.activity_out_to_left);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the entry added in initView.
        AppManager.getAppManager().removeActivity(this);
    }
}
