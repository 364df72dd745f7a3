/*
 * Shows one shop's products, whose shop code comes from the starting intent, in a pull-to-refresh
 * list that loads further pages of twenty as the user scrolls. Refresh and load-more both go
 * through loadData, which waits on a worker thread and then posts a JSON request. A successful
 * reply is parsed with Gson and sent to the main-thread handler with a message code: 0 replaces
 * the list and 1 appends to it. pageNo is the shared page cursor: onRefresh resets it, onLoad
 * advances it, and a failed request rolls it back. Taps on the search bar, on items or on voucher
 * buttons open other screens only when a token is stored, and otherwise open the login screen.
 */
package cn.miveren.yhh.activity.juanbao;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.LoginActivity;
import cn.miveren.yhh.activity.classification.CommodityDetailActivity;
import cn.miveren.yhh.activity.classification.CouponDetailActivity;
import cn.miveren.yhh.activity.classification.SearchHistoryActivity;
import cn.miveren.yhh.activity.home.VoucherDetailActivity;
import cn.miveren.yhh.adapter.home.StoreListAdapter;
import cn.miveren.yhh.base.AppManager;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.EventHomeBuyVoucherSuccess;
import cn.miveren.yhh.bean.HomeBusinessRecommendBean2;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.eventbus.CouponDetailNotificationHome;
import cn.miveren.yhh.fragment.shopcart.AutoListView;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.StartActivityUtil;
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.util.UiUtils;
import cn.miveren.yhh.util.VersionUpdateUtils;
import cn.miveren.yhh.view.CustomEditText;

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
 * 店铺商品列表
 */
public class StoreListActivity extends BaseActivity implements AutoListView.OnRefreshListener,
        AutoListView.OnLoadListener, StoreListAdapter.VoucherCallback, StoreListAdapter.shopItemCallback {

    private RelativeLayout layout_title_left;
    private ImageView common_search_iv_confirm;//搜索图标
    private AutoListView lv_shop;
    private StoreListAdapter adapter;
    /**
     * Empty-state layout, shown instead of the list when a refresh returns no rows.
     */
    private RelativeLayout rl_default;
    private RelativeLayout rl_edit;//编辑框
    private CustomEditText et_input;//编辑框
    private RelativeLayout rl_location;

    /**
     * Next page to request, starting at 1. loadData copies it into a local, so later changes do
     * not alter a request already queued.
     */
    private int pageNo = 1;
    /**
     * Backing list shared with the adapter. The handler clears or extends it in place, so the
     * adapter must be notified after each change rather than given a new list.
     */
    private List<HomeBusinessRecommendBean2.DataBean> list = new ArrayList<>();//列表数据
    /**
     * Last page parsed from a successful response. It is only passed on through the handler
     * message.
     */
    private List<HomeBusinessRecommendBean2.DataBean> recommendBeanData;
    /**
     * Shop whose products are listed. It is sent in every request and forwarded to each detail
     * screen.
     */
    private String shopCode;
    private String title;
    private int merchantId2;
    /**
     * Set by both jump methods just before they build an intent. It keeps its previous value when
     * the tapped row has no product image.
     */
    private String imgUrl;
    private int couponNum;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_list);
    }

    @Override
    public void initView() {
        // Registers with the app-wide activity stack, and onDestroy removes it again.
        AppManager.getAppManager().addActivity(this);
        shopCode = getIntent().getStringExtra("shopCode");
        layout_title_left = findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        rl_location = findViewById(R.id.rl_location);
        rl_location.setVisibility(View.INVISIBLE);
        et_input = findViewById(R.id.et_input);
        et_input.setHintTextColor(getResources().getColor(R.color.driver_name));
        // Not focusable, so a tap reaches onClick and opens the search screen instead of bringing
        // up the keyboard here.
        et_input.setFocusable(false);
        lv_shop = findViewById(R.id.lstv);
        rl_default = findViewById(R.id.rl_default);
        rl_edit = findViewById(R.id.rl_edit);
        common_search_iv_confirm = findViewById(R.id.common_search_iv_confirm);
    }

    /**
     * Copies pageNo into page before starting the thread, so the request and any rollback in
     * finishLoading use the page that was current when the load was asked for.
     */
    private void loadData(final int what) {
        final int page = pageNo;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Pauses the worker for 700 ms before the request. An interrupt only prints
                    // the stack trace, and the request still goes out.
                    Thread.sleep(700);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                getStoreList(what, page);
            }
        }).start();
    }

    /**
     * 获取商品列表
     */
    private void getStoreList(final int what, final int page) {
        // Every body field is a string. For example, page 3 becomes pageSize "20" and pageNumber
        // "3", alongside the shop code.
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("pageSize", "20");
        mapHead.put("pageNumber", "" + page);
        mapHead.put("shopCode", shopCode);

        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "商品列表页json: " + jsonHead);
        // Sends the app version code and the stored token as headers. The token is empty when none
        // is saved.
        OkHttpUtils
                .postString()
                .addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.example/v1/user/shop/merchantProduct")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Ends the refresh or load-more indicator and rolls back the page, then
                        // shows the exception message.
                        finishLoading(what, page);
                        showErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "商品列表页：" + response);
                        HomeBusinessRecommendBean2 recommendBean = new Gson().fromJson(response, HomeBusinessRecommendBean2.class);//用Gson解析
                        // Only code "0" counts as success. Any other or empty code shows the
                        // server message as a toast and undoes the pending load, as an error does.
                        if (!TextUtils.isEmpty(recommendBean.getCode()) && recommendBean.getCode().equals("0")) {
                            recommendBeanData = recommendBean.getData();
                            // Hands the parsed page to the main-thread handler, with what telling
                            // it to replace (0) or append (1).
                            Message msg = handler.obtainMessage();
                            msg.what = what;
                            msg.obj = recommendBeanData;
                            handler.sendMessage(msg);

                        } else {
                            ToastUtils.showMyToast(StoreListActivity.this, 1, recommendBean.getMsg());
                            finishLoading(what, page);

                        }
                    }
                });
    }

    /**
     * Stops the list's indicator for the given mode. For load-more it also sets pageNo to the page
     * before the failed one. For example, onLoad raises pageNo from 2 to 3, the request for page 3
     * fails, and pageNo returns to 2 so the next scroll asks for 3 again.
     */
    private void finishLoading(int what, int page) {
        if (what == 0) {
            lv_shop.onRefreshComplete();
        } else {
            pageNo = page - 1;
            lv_shop.onLoadComplete();
        }
    }

    /**
     * 展示提示信息的dialog
     */
    private void showErrorDialog(final String response) {
        // Fills the dialog's message view with the text passed in and makes its left button
        // dismiss the dialog.
        CommonDialog.showCustomConfirmDialog(this, false, R.layout.customer_dialog_view,
                new DialogFragmentCustom.InflateViewCallBack() {
                    @Override
                    public void inflate(View view) {
                        TextView message = view.findViewById(R.id.dialog_common_message);//提示给用户看的信息
                        TextView left = view.findViewById(R.id.dialog_common_left);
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
     * Built while the activity is constructed on the main thread, so handleMessage runs there and
     * may touch views and the adapter's list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<HomeBusinessRecommendBean2.DataBean> result = (List<HomeBusinessRecommendBean2.DataBean>) msg.obj;
            switch (msg.what) {
                case 0:
                    lv_shop.onRefreshComplete();
                    // A refresh replaces every row, then shows either the list or the empty-state
                    // layout, depending on whether the first page had rows.
                    list.clear();
                    list.addAll(result);
                    if (list != null && list.size() > 0) {
                        lv_shop.setVisibility(View.VISIBLE);
                        rl_default.setVisibility(View.GONE);
                    } else {
                        lv_shop.setVisibility(View.GONE);
                        rl_default.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    lv_shop.onLoadComplete();

                    // Load-more appends without changing visibility, so an empty later page leaves
                    // the screen as it was.
                    list.addAll(result);
                    break;
            }
            lv_shop.setResultSize(result.size());
            // The adapter holds this same list object, so notifying it is enough to show the
            // changed rows.
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void initListener() {
        layout_title_left.setOnClickListener(this);
        rl_edit.setOnClickListener(this);
        et_input.setOnClickListener(this);
        common_search_iv_confirm.setOnClickListener(this);
    }

    /**
     * The request runs on a worker thread and its result arrives through the main-thread handler,
     * so the adapter set up below exists before handleMessage can call notifyDataSetChanged.
     */
    @Override
    public void initData() {
        //第一次加载商品列表
        loadData(0);

        adapter = new StoreListAdapter(this, list);
        lv_shop.setAdapter(adapter);
        lv_shop.setOnRefreshListener(this);//下拉刷新
        lv_shop.setOnLoadListener(this);//上拉加载

        // Item taps and voucher taps come back to this activity through the adapter callbacks.
        adapter.setOnClickShopItem(this);
        adapter.setVoucherClick(this);


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_title_left://返回
                finishActivity(this);
                break;
            case R.id.rl_edit://搜索内容
            case R.id.et_input:
            case R.id.common_search_iv_confirm:
                // Any of the three search-bar views opens search history, but only with a stored
                // token. Without one it shows a toast and opens login instead.
                if (!TextUtils.isEmpty(PrefUtils.getToken())) {
                    Intent intent=new Intent(this, SearchHistoryActivity.class);

                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);

                } else {
                    UiUtils.showToast("暂未登陆或登录失败，请重新登录");
                    StartActivityUtil.startActivityFromRight(this, LoginActivity.class);
                }

                break;
        }
    }


    @Override
    public void onRefresh() {
        // Restarts from page 1 in replace mode.
        pageNo = 1;
        loadData(0);
    }

    @Override
    public void onLoad() {
        // Advances the cursor before loading, and finishLoading moves it back if that page fails.
        pageNo++;
        loadData(1);
    }

    @Override
    public void onVoucherClick(View view, int position, String couponType, String merchantId) {

        // Type "j1" opens the voucher detail and "j2" the coupon detail. Any other or empty type
        // does nothing.
        if (!TextUtils.isEmpty(couponType) && couponType.equals("j1")) {
            jump2VoucherDetail(position);
        }
        if (!TextUtils.isEmpty(couponType) && couponType.equals("j2")) {

            jump2CouponDetail(position,couponType);
        }

    }

    private void jump2CouponDetail(int position,String couponType) {
        if (!TextUtils.isEmpty(PrefUtils.getToken())) {

             // Reads the merchant id, title and coupon count of the tapped row into fields before
             // building the intent.
             merchantId2 = list.get(position).getMcoupon().getMerchantId();
             title = list.get(position).getTitle();
            couponNum = list.get(position).getCoupon().getCouponNum();
            String productImg = list.get(position).getProductImg();
            if (!TextUtils.isEmpty(productImg)) {
                // A comma-separated image list gives only its first entry, so "a.jpg,b.jpg" yields
                // "a.jpg". A single value is used whole.
                if (productImg.contains(",")) {
                    String[] strImg = productImg.split(",");
                    if (strImg != null && strImg.length > 0) {
                        for (int i = 0; i < strImg.length; i++) {
                            imgUrl = strImg[0];
                        }
                    }
                } else {
                    imgUrl = productImg;
                }
            }
            Intent intent=new Intent(this, CouponDetailActivity.class);
            intent.putExtra("merchantId",""+ merchantId2);
            intent.putExtra("title",title);
            intent.putExtra("imgUrl",imgUrl);
            intent.putExtra("couponNum",couponNum);
            intent.putExtra("position",position);
            // Sends the whole loaded list plus the tapped position, so the detail screen can
            // locate the same row.
            intent.putExtra("mRecommendList", (Serializable) list);

            intent.putExtra("couponType",couponType);
            intent.putExtra("shopCode",shopCode);

            startActivity(intent);

            overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);


        } else {
            UiUtils.showToast("暂未登陆或登录失败，请重新登录");
            StartActivityUtil.startActivityFromRight(this, LoginActivity.class);

        }

    }

    private void jump2VoucherDetail(int position) {
        if (!TextUtils.isEmpty(PrefUtils.getToken())) {

            // Gathers the ids the voucher screen needs. Numeric ids are sent as strings by
            // prefixing an empty string.
            int merchantVoucherId = list.get(position).getMcoupon().getMerchantId();
            String merchantCode = list.get(position).getMerchantCode();
            int shopId = list.get(position).getId();
            String productType = list.get(position).getMcoupon().getProductType();
            int mcId1 = list.get(position).getMcoupon().getMcId();

            String title = list.get(position).getTitle();

            String productImg = list.get(position).getProductImg();
            if (!TextUtils.isEmpty(productImg)) {
                if (productImg.contains(",")) {
                    String[] strImg = productImg.split(",");
                    if (strImg != null && strImg.length > 0) {
                        for (int i = 0; i < strImg.length; i++) {
                            imgUrl = strImg[0];
                        }
                    }
                } else {
                    imgUrl = productImg;
                }
            }
            Intent intent=new Intent(this, VoucherDetailActivity.class);

            intent.putExtra("merchantVoucherId",""+ merchantVoucherId);
            intent.putExtra("merchantCode",merchantCode);
            intent.putExtra("shopId",""+shopId);
            intent.putExtra("productType",productType);
            intent.putExtra("mcId1",""+ mcId1);
            intent.putExtra("title",title);
            intent.putExtra("imgUrl",imgUrl);
            intent.putExtra("shopCode",shopCode);

            startActivity(intent);
            overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);


        } else {
            UiUtils.showToast("暂未登陆或登录失败，请重新登录");
            StartActivityUtil.startActivityFromRight(this, LoginActivity.class);

        }
    }

    @Override
    public void onShopItemClick(View view, int position, String shopId) {
        // Opens the product detail for the tapped row. A null or empty shopId is sent as an empty
        // string, and the other extras come straight from the list entry.
        if (!TextUtils.isEmpty(PrefUtils.getToken())) {
              Intent intent=new Intent(this, CommodityDetailActivity.class);

            intent.putExtra("shopId",TextUtils.isEmpty(shopId)?"":shopId);
            intent.putExtra("shopCode",list.get(position).getShopCode());
            intent.putExtra("shopMcId",""+list.get(position).getMcoupon().getMcId());
            intent.putExtra("couponNum",list.get(position).getCoupon().getCouponNum());
            intent.putExtra("couponType",list.get(position).getMcoupon().getCouponType());
            intent.putExtra("mRecommendList", (Serializable) list);
            intent.putExtra("position",position);
            intent.putExtra("productNum",""+list.get(position).getProductNum());
            intent.putExtra("currentPrice",list.get(position).getCurrentPrice());

            // The merchantId extra here carries the coupon's own id, whereas jump2CouponDetail
            // sends the mcoupon merchant id under that key.
            intent.putExtra("merchantId",""+list.get(position).getCoupon().getId());
            intent.putExtra("productType",list.get(position).getProductType());
            startActivity(intent);
            overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);

        } else {
            UiUtils.showToast("暂未登陆或登录失败，请重新登录");
            StartActivityUtil.startActivityFromRight(this, LoginActivity.class);

        }
    }

    /**
     * 刷新界面
     *
     * @param voucherSuccess
     */
    public void onEventMainThread(EventHomeBuyVoucherSuccess voucherSuccess) {
        // On flag "1", resets the cursor and reloads page 1 in replace mode. Any other or empty
        // flag is ignored.
        String voucherSuccessFlag = voucherSuccess.getVoucherSuccessFlag();
        if (!TextUtils.isEmpty(voucherSuccessFlag) && voucherSuccessFlag.equals("1")) {
            pageNo = 1;
            loadData(0);    //重新加载第一页商品数据
        }
    }

    public void onEventMainThread(CouponDetailNotificationHome notificationHome) {
        // Performs the same first-page reload as the voucher event, triggered by notification flag
        // "1".
        if (!TextUtils.isEmpty(notificationHome.getNotificationHome()) && notificationHome.getNotificationHome().equals("1")) {

            pageNo = 1;
            loadData(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().removeActivity(StoreListActivity.this);
        // Removes page results already queued for the handler at destroy time, so handleMessage
        // does not run for them afterwards.
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
