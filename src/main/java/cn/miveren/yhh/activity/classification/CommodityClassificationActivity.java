/*
 * Shows a paged, sortable product list for the category and keyword passed in the launching
 * intent, and sends taps to the detail, search or login screens. Pull-to-refresh, load-more, a
 * sort-menu choice and two EventBus events all go through loadData. loadData records the page and
 * sort flag, waits 700 ms on a worker thread, and then getProductList posts the request. A reply
 * with code "0" goes to handler, which replaces or extends list on the main thread and tells the
 * adapter. The state these paths share is pageNo, orderFlag, loadGeneration and list. A reply
 * queued before the latest refresh is dropped.
 */
package cn.miveren.yhh.activity.classification;

import cn.miveren.yhh.fragment.shopcart.AutoListView;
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
import cn.miveren.yhh.activity.home.VoucherDetailActivity;
import cn.miveren.yhh.adapter.home.CommodityAdapter;
import cn.miveren.yhh.base.AppManager;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.EventHomeBuyVoucherSuccess;
import cn.miveren.yhh.bean.HomeBusinessRecommendBean2;
import cn.miveren.yhh.bean.HomeSixList;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.eventbus.CouponDetailNotificationHome;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.StartActivityUtil;
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.util.UiUtils;
import cn.miveren.yhh.util.VersionUpdateUtils;
import cn.miveren.yhh.view.CustomEditText;
import cn.miveren.yhh.view.CustomTextView;
import cn.miveren.yhh.widget.rvloadmore.LoadRefreshRecyclerView;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zxl.library.DropDownMenu;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * Description：商品列表
 */

public class CommodityClassificationActivity extends BaseActivity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener, CommodityAdapter.VoucherCallback, CommodityAdapter.shopItemCallback {

    //headers 头部分类标题
    private String headers[] = {"综合"};
    private CustomEditText et_input;
    private ImageView iv_home_find;
    private RelativeLayout layout_title_left;
    private AutoListView lv_shop;

    private RelativeLayout rl_default;
    private RelativeLayout rl_location;
    private ImageView iv_location;
    private CustomTextView tv_title;
    private RelativeLayout rl_weather;
    private List<HomeSixList> mDatas;
    private String searchName;
    private String keywords;
    DropDownMenu mDropDownMenu;
    //菜单类型
    private int types[] = {1, 2, 4, 3};
    //综合排序内容
    private String citys[] = {"综合", "销量", "价格升序", "价格降序"};
    private String myId;
    private CommodityAdapter adapter;
    private int couponCount;
    private String useRange;
    private String unusableDate;
    private String useTime;
    private String useRule;
    private View contentView;
    private String itemCat;
    private LoadRefreshRecyclerView mRecyclerView;
    private List<HomeBusinessRecommendBean2.DataBean> recommendBeanData;
    /**
     * Holds the items the adapter shows. Only handler changes it: a refresh replaces its contents
     * and a load-more appends to it. The click handlers read items from it by the adapter
     * position.
     */
    private List<HomeBusinessRecommendBean2.DataBean> list = new ArrayList<>();
    /**
     * Page the next request asks for, starting at 1. onLoad raises it before requesting, and a
     * failed load-more lowers it back.
     */
    private int pageNo = 1;
    /**
     * Counts refreshes. Each request carries the value it saw when it was queued, and a reply
     * whose value no longer matches is dropped as stale.
     */
    private int loadGeneration;
    private String orderFlag = "";//1是销量，2是升序，3是降序
    private int merchantId;
    private String title;
    private long endTime;
    private long startTime;
    private int couponNum;
    private String currentPrice;
    private String originalCost;
    private int mcId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity);
    }

    @Override
    public void initView() {
        AppManager.getAppManager().addActivity(this);
        // Registration is guarded so the same instance is not registered twice. onDestroy removes
        // it, along with the AppManager entry.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        rl_location = (RelativeLayout) findViewById(R.id.rl_location);
        iv_location = (ImageView) findViewById(R.id.iv_location);
        // itemCat picks the category and keywords is sent as the title filter. searchName only
        // fills the hint and is passed on to the search or login screen.
        searchName = getIntent().getStringExtra("searchName");
        keywords = getIntent().getStringExtra("keywords");
        Log.e("TAG", "keywords: " + keywords);
        itemCat = getIntent().getStringExtra("itemCat");
        mDropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        et_input = (CustomEditText) findViewById(R.id.et_input);
        et_input.setHint(!TextUtils.isEmpty(searchName)? searchName : "");
        et_input.setHintTextColor(getResources().getColor(R.color.activity_bar_gray));
        // The search box takes no focus or typing. onClick treats a tap on it as a request to open
        // search.
        et_input.setFocusable(false);
        et_input.setTextColor(getResources().getColor(R.color.activity_bar_gray));
        // Builds the list and the menu and starts the first refresh, so itemCat and keywords have
        // to be read above this call.
        setCustomerContentView();
    }

    /**
     * Requests one page for itemCat with the given page and order. The result is posted to
     * handler with the given what (0 refresh, 1 load more). A result from before the latest
     * refresh is dropped.
     */
    private void getProductList(final int what, final int page, final String flag, final int generation) {
        // Page size is fixed at 20, and the page number is sent as a string. flag is empty for the
        // default order.
        Map<String, Object> mapHead = new HashMap<String, Object>();
        mapHead.put("itemCat", itemCat);
        mapHead.put("pageSize", "20");
        mapHead.put("pageNumber", page + "");
        mapHead.put("flag", flag);
        // A null or empty keyword is sent as an empty title rather than left out.
        if (!TextUtils.isEmpty(keywords)) {
            mapHead.put("title", keywords);
        } else {
            mapHead.put("title", "");
        }
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "商品列表页json: " + jsonHead);

        // The JSON body goes out with the app version code and the stored token as headers. The
        // token is an empty string when none is stored.
        OkHttpUtils
                .postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://shop.example/v1/user/shop/merchantProduct")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The dialog appears even for a stale request. Only the list-state reset
                        // is skipped in that case.
                        showErrorDialog(e.getMessage());
                        if (!isStale(what, generation)) {
                            finishFailedLoad(what, page);
                        }
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "商品列表页：" + response);
                        // Stale replies are dropped before parsing. This way a slow page from an
                        // older sort order cannot overwrite the list of a newer refresh.
                        if (isStale(what, generation)) {
                            return;
                        }
                        HomeBusinessRecommendBean2 recommendBean = new Gson().fromJson(response, HomeBusinessRecommendBean2.class);
                        // Only code "0" counts as success. A missing or other code shows the
                        // server's msg and posts nothing, and the list view is only told the load
                        // finished.
                        if (TextUtils.isEmpty(recommendBean.getCode()) || !recommendBean.getCode().equals("0")) {
                            ToastUtils.showMyToast(CommodityClassificationActivity.this, 1, recommendBean.getMsg());
                            finishFailedLoad(what, page);
                        } else {
                            // The page is not applied here. It goes to handler, and what is passed
                            // through so handler knows whether to replace or append.
                            recommendBeanData = recommendBean.getData();
                            Message msg = handler.obtainMessage();
                            msg.what = what;
                            msg.obj = recommendBeanData;
                            handler.sendMessage(msg);
                        }
                    }
                });
    }

    /**
     * Compares the request's generation with the current one. A stale load-more still ends the
     * footer loading state, because that load-more gets no other completion call. A stale refresh
     * needs nothing, since the newer refresh completes the header. Example: a load-more is queued
     * with generation 2, then a menu tap makes it 3. The load-more reply is then dropped and
     * onLoadComplete is called.
     */
    private boolean isStale(int what, int generation) {
        if (generation == loadGeneration) {
            return false;
        }
        if (what == 1) {
            lv_shop.onLoadComplete();
        }
        return true;
    }

    /**
     * A failed load-more undoes the page step from onLoad, so the next load-more asks for the same
     * page again. For example, pageNo 2 becomes 3 in onLoad, the request fails, and pageNo goes
     * back to 2. A failed refresh only closes the header.
     */
    private void finishFailedLoad(int what, int page) {
        if (what == 1) {
            pageNo = page - 1;
            lv_shop.onLoadComplete();
        } else {
            lv_shop.onRefreshComplete();
        }
    }

    /**
     * Shows the exception message in a dialog whose left button just closes it.
     */
    private void showErrorDialog(final String response) {
        CommonDialog.showCustomConfirmDialog(this, false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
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

    private void setCustomerContentView() {
        // contentView is inflated first, because lvMethod looks up its list and empty views inside
        // it. It is then given to the menu as the area under the single 综合 header.
        contentView = getLayoutInflater().inflate(R.layout.contentview, null);
        lvMethod();
        Log.e("TAG", "list: " + list.size());
        mDropDownMenu.setDropDownMenu(Arrays.asList(headers), initViewData(), contentView);
        mDropDownMenu.addMenuSelectListener(new DropDownMenu.OnDefultMenuSelectListener() {
            @Override
            public void onSelectDefaultMenu(int index, int pos, String clickstr) {
                // Each sort option restarts from page 1 with its own flag. The chosen text is
                // matched, not pos, so these labels must equal the entries of citys. An unmatched
                // or empty label does nothing.
                if (!TextUtils.isEmpty(clickstr)) {
                    if (clickstr.equals("综合")) {
                        pageNo = 1;
                        orderFlag = "";
                        loadData(0);
                    }else if (clickstr.equals("销量")) {
                        pageNo = 1;
                        orderFlag = "1";
                        loadData(0);
                    }else if (clickstr.equals("价格升序")) {
                        pageNo = 1;
                        orderFlag = "2";
                        loadData(0);
                    }else if (clickstr.equals("价格降序")) {
                        pageNo = 1;
                        orderFlag = "3";
                        loadData(0);
                    }
                }
            }
        });
    }

    /**
     * Connects the list view and the adapter to this activity's refresh, load-more, voucher and
     * item callbacks. It then queues the first page.
     */
    private void lvMethod() {
        rl_default = (RelativeLayout) contentView.findViewById(R.id.rl_default);
        lv_shop = (AutoListView) contentView.findViewById(R.id.lstv);
        adapter = new CommodityAdapter(this, list);
        lv_shop.setAdapter(adapter);
        lv_shop.setOnLoadListener(this);
        lv_shop.setOnRefreshListener(this);
        adapter.setVoucherClick(this);
        adapter.setOnClickShopItem(this);
        pageNo = 1;
        loadData(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 加载数据
     * @param what 0 为刷新，1 为加载更多
     */
    private void loadData(final int what) {
        // page and flag are copied now, so a later change to pageNo or orderFlag does not alter
        // this request. Only a refresh starts a new generation, which makes every earlier request
        // stale. For example, generation 3 becomes 4, and a load-more still carrying 3 is dropped.
        final int page = pageNo;
        final String flag = orderFlag;
        if (what == 0) {
            loadGeneration++;
        }
        final int generation = loadGeneration;

        // The request is made from a new thread after a 700 ms pause. An interrupt only cuts the
        // wait short, and the request is still sent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(700);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                getProductList(what, page, flag, generation);
            }
        }).start();
    }

    /**
     * Builds one menu description for each header. headers holds one entry, so only types[0],
     * which is 1, is used. That type gets the citys options with the first one selected. Any other
     * type would get a map with only type_key.
     */
    private List<HashMap<String, Object>> initViewData() {
        List<HashMap<String, Object>> viewDatas = new ArrayList<>();
        for (int i = 0; i < headers.length; i++) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("type_key", types[i]);
            switch (types[i]) {
                case 1:
                    map.put("type_value", citys);
                    map.put("type_position", 0);
                    break;
            }
            viewDatas.add(map);
        }
        return viewDatas;
    }

    @Override
    public void initListener() {
        // All four views send their taps to onClick below.
        layout_title_left.setOnClickListener(this);
        et_input.setOnClickListener(this);
        rl_location.setOnClickListener(this);
        iv_location.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Back closes the page and the location views show a tips dialog. The search box opens
        // search history when a token is stored and the login screen otherwise, passing searchName
        // in both cases.
        switch (v.getId()) {
            case R.id.layout_title_left:
                finishActivity(this);
                break;
            case R.id.iv_location:
            case R.id.rl_location:
                showTipsDialog();
                break;
            case R.id.et_input:
                if (!TextUtils.isEmpty(PrefUtils.getToken())) {
                    Intent intent = new Intent(this, SearchHistoryActivity.class);
                    intent.putExtra("searchName", searchName);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                } else {
                    UiUtils.showToast("暂未登陆或登录失败，请重新登录");
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("searchName", searchName);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                }
                break;
        }
    }

    /**
     * Inflates the tips layout and only sets the left button to close the dialog. The message view
     * keeps whatever the layout defines.
     */
    private void showTipsDialog() {
        CommonDialog.showCustomConfirmDialog(this, false, R.layout.dialog_tips, new DialogFragmentCustom.InflateViewCallBack() {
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
    public void onRefresh() {
        // Pull-to-refresh starts again at page 1 and keeps the current sort order.
        pageNo = 1;
        loadData(0);
    }

    @Override
    public void onLoad() {
        // Moves to the next page before the request, because loadData reads pageNo when it is
        // called. For example, after pages 1 and 2 have loaded, the next load asks for page 3 and
        // appends it.
        pageNo++;
        loadData(1);
    }

    /**
     * The handler is created with the activity on the main thread, so results are applied there.
     * what 0 replaces the list and switches between the list and the empty view rl_default. what 1
     * appends. A refresh that returns zero items hides the list and shows rl_default. A load-more
     * that returns zero items leaves both views as they are.
     */
    private Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            List<HomeBusinessRecommendBean2.DataBean> result = (List<HomeBusinessRecommendBean2.DataBean>) msg.obj;
            switch (msg.what) {
                case 0:
                    lv_shop.onRefreshComplete();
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
                    list.addAll(result);
                    break;
            }
            // After either case, the list view receives the size of this page, not of the whole
            // list.
            lv_shop.setResultSize(result.size());
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().removeActivity(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (handler != null) {
            // Drops any queued result so handler does not touch the views once the activity is
            // gone.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private int merchantId2;
    private String imgUrl;

    /**
     * Opens voucher detail for the tapped item with no login check, and numeric ids are sent as
     * strings. When productImg holds comma-separated entries, the loop always assigns strImg[0],
     * so only the first is sent: "a.jpg,b.jpg" gives "a.jpg". An empty productImg leaves imgUrl
     * null.
     */
    private void jump2VoucherDetail(int position) {
        int merchantVoucherId = list.get(position).getMcoupon().getMerchantId();
        String merchantCode = list.get(position).getMerchantCode();
        int shopId = list.get(position).getId();
        String productType = list.get(position).getMcoupon().getProductType();
        int mcId1 = list.get(position).getMcoupon().getMcId();
        String title = list.get(position).getTitle();
        String productImg = list.get(position).getProductImg();
        int id = list.get(position).getCoupon().getId();
        String shopCode = list.get(position).getShopCode();
        imgUrl = null;
        if (!TextUtils.isEmpty(productImg)) {
            if (productImg.contains(",")) {
                String strImg[] = productImg.split(",");
                if (strImg != null && strImg.length > 0) {
                    for (int i = 0; i < strImg.length; i++) {
                        imgUrl = strImg[0];
                    }
                }
            } else {
                imgUrl = productImg;
            }
        }
        Intent intent = new Intent(this, VoucherDetailActivity.class);
        intent.putExtra("merchantVoucherId", "" + merchantVoucherId);
        intent.putExtra("merchantCode", merchantCode);
        intent.putExtra("shopId", "" + shopId);
        intent.putExtra("productType", productType);
        intent.putExtra("mcId1", "" + mcId1);
        intent.putExtra("id", "" + id);
        intent.putExtra("title", title);
        intent.putExtra("imgUrl", imgUrl);
        intent.putExtra("shopCode", shopCode);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);

    }

    /**
     * Uses the same first-image rule as jump2VoucherDetail but needs a stored token. Without one,
     * it shows a toast and opens login. It stores the item's merchant id, title and coupon count
     * in fields, and passes the whole list together with the tapped position.
     */
    private void jump2CouponDetail(int position, String couponType) {
        if (!TextUtils.isEmpty(PrefUtils.getToken())) {
            merchantId2 = list.get(position).getMcoupon().getMerchantId();
            int mcId1 = list.get(position).getMcoupon().getMcId();
            title = list.get(position).getTitle();
            couponNum = list.get(position).getCoupon().getCouponNum();
            String productImg = list.get(position).getProductImg();
            int id = list.get(position).getCoupon().getId();
            String shopCode = list.get(position).getShopCode();
            imgUrl = null;
            if (!TextUtils.isEmpty(productImg)) {
                if (productImg.contains(",")) {
                    String strImg[] = productImg.split(",");
                    if (strImg != null && strImg.length > 0) {
                        for (int i = 0; i < strImg.length; i++) {
                            imgUrl = strImg[0];
                        }
                    }
                } else {
                    imgUrl = productImg;
                }
            }
            Intent intent = new Intent(this, CouponDetailActivity.class);
            intent.putExtra("merchantId", "" + merchantId2);
            intent.putExtra("title", title);
            intent.putExtra("imgUrl", imgUrl);
            intent.putExtra("id", "" + id);
            intent.putExtra("mcId1", "" + mcId1);
            intent.putExtra("couponNum", couponNum);
            intent.putExtra("position", position);
            intent.putExtra("mRecommendList", (Serializable) list);
            intent.putExtra("couponType", couponType);
            intent.putExtra("shopCode", shopCode);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
        } else {
            UiUtils.showToast("暂未登陆或登录失败，请重新登录");
            StartActivityUtil.startActivityFromRight(this, LoginActivity.class);
        }
    }

    @Override
    public void onShopItemClick(View view, int position, String shopId) {
        // Needs a stored token. A null or empty shopId is sent as an empty string. The merchantId
        // extra carries getCoupon().getId().
        if (!TextUtils.isEmpty(PrefUtils.getToken())) {
            Intent intent = new Intent(this, CommodityDetailActivity.class);
            intent.putExtra("shopId", TextUtils.isEmpty(shopId)? "" : shopId);
            intent.putExtra("shopCode", list.get(position).getShopCode());
            intent.putExtra("shopMcId", "" + list.get(position).getMcoupon().getMcId());
            intent.putExtra("couponNum", list.get(position).getCoupon().getCouponNum());
            intent.putExtra("couponType", list.get(position).getMcoupon().getCouponType());
            intent.putExtra("mRecommendList", (Serializable) list);
            intent.putExtra("position", position);
            intent.putExtra("productNum", "" + list.get(position).getProductNum());
            intent.putExtra("currentPrice", list.get(position).getCurrentPrice());
            intent.putExtra("merchantId", "" + list.get(position).getCoupon().getId());
            intent.putExtra("productType", list.get(position).getProductType());
            startActivity(intent);
            overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
        } else {
            UiUtils.showToast("暂未登陆或登录失败，请重新登录");
            StartActivityUtil.startActivityFromRight(this, LoginActivity.class);
        }
    }

    @Override
    public void onVoucherClick(View view, int position, String couponType, String merchantId) {
        // j1 opens voucher detail, and j2 opens coupon detail, which checks login. An empty type
        // or any other value opens nothing.
        if (!TextUtils.isEmpty(couponType) && couponType.equals("j1")) {
            jump2VoucherDetail(position);
        }
        if (!TextUtils.isEmpty(couponType) && couponType.equals("j2")) {
            jump2CouponDetail(position, couponType);
        }
    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name. A flag of
     * "1" resets to the default order and refreshes from page 1.
     */
    public void onEventMainThread(EventHomeBuyVoucherSuccess voucherSuccess) {
        String voucherSuccessFlag = voucherSuccess.getVoucherSuccessFlag();
        if (!TextUtils.isEmpty(voucherSuccessFlag) && voucherSuccessFlag.equals("1")) {
            orderFlag = "";
            pageNo = 1;
            loadData(0);
        }
    }

    /**
     * Does the same reset and refresh as the purchase event, triggered when the notification value
     * is "1".
     */
    public void onEventMainThread(CouponDetailNotificationHome notificationHome) {
        if (!TextUtils.isEmpty(notificationHome.getNotificationHome()) && notificationHome.getNotificationHome().equals("1")) {
            orderFlag = "";
            pageNo = 1;
            loadData(0);
        }
    }

}
