/*
 * Shows a paged list of coupons from a remote JSON endpoint, filtered by the stored latitude and
 * longitude and an optional keyword. Each load first resets or advances pageNo. It then waits 700
 * ms on a background thread, posts the request and hands a successful page to the handler. The
 * handler replaces the list for a refresh (what 0) or appends to it for load-more (what 1).
 * Failures complete the list indicator through finishLoading, which also rolls back pageNo after a
 * failed load-more. A non-empty refreshed list is posted on EventBus for the map, and row taps
 * open the store list or one of two detail screens depending on couponType.
 */
package cn.miveren.yhh.fragment.juanbao;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.LoginActivity;
import cn.miveren.yhh.activity.classification.CouponDetailActivity;
import cn.miveren.yhh.activity.home.VoucherDetailActivity;
import cn.miveren.yhh.activity.juanbao.StoreListActivity;
import cn.miveren.yhh.activity.voucher.PoiBusinessActivity2;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.base.BaseLoadFragment;
import cn.miveren.yhh.bean.SearchNearJuan;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.eventbus.AllJuanToMarker;
import cn.miveren.yhh.fragment.shopcart.AutoListView;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.StartActivityUtil;
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.util.VersionUpdateUtils;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 全部券分页面
 */
public class DtAllJuanFragment extends BaseLoadFragment implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener, DtAllJuanAdapter.ShopClickListener, DtAllJuanAdapter.UseVoucherListener {

    private AutoListView lv_juan;
    private RelativeLayout rl_default;// 默认
    private DtAllJuanAdapter adapter;

    /**
     * Read from preferences in initView and again in getData; an empty value leaves the matching
     * field out of the request.
     */
    private String strLatitude, strLongitude;// 纬度、经度
    /**
     * 1-based page of the request being built; every refresh path sets it to 1, and onLoad
     * increments it.
     */
    private int pageNo = 1;// 页码
    /**
     * Backing list shared with the adapter, so it is cleared and refilled in place rather than
     * replaced; row clicks index into it by position.
     */
    private List<SearchNearJuan.DataBean> list = new ArrayList<>();
    /**
     * Last successful page as returned by the server; this is the object handed to the handler.
     */
    private List<SearchNearJuan.DataBean> data1;
    /**
     * Overwritten by each jump method just before it builds its intent.
     */
    private String imgUrl;

    @Override
    public void initView() {
        // Missing keys default to empty strings, which later omits lon and lot from the request.
        strLatitude = PrefUtils.getString(getActivity(), "strLatitude", "");
        strLongitude = PrefUtils.getString(getActivity(), "strLongitude", "");

        findAllViews();
    }

    private void findAllViews() {
        lv_juan = (AutoListView) findViewById(R.id.lstv);
        rl_default = (RelativeLayout) findViewById(R.id.rl_default);

        // The adapter is given the same list instance, so handler changes become visible after
        // notifyDataSetChanged.
        adapter = new DtAllJuanAdapter(getActivity(), list);
        lv_juan.setAdapter(adapter);

        lv_juan.setOnRefreshListener(this);
        lv_juan.setOnLoadListener(this);
        adapter.setOnShopClick(this);
        adapter.setOnUseClickListener(this);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the fragment reloads from the first page as a refresh, so the list is
        // replaced rather than appended.
        pageNo = 1;
        loadData(0);

        Log.e("TAG", "全部劵 - onResume" + lv_juan + ", adapter: " + adapter);
    }

    @Override
    protected void stopLoad() {
        super.stopLoad();
        Log.e("TAG", "全部劵 - 切换到其他页面时停止加载数据，可以调用此方法");
    }

    @Override
    public void setListener() {

    }

    @Override
    protected int setContentView() {
        return R.layout.dt_fragment_all_juan;
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        loadData(0);
    }

    @Override
    public void onLoad() {
        // pageNo is advanced before the request, and the request takes its value when it is queued.
        pageNo++;
        loadData(1);
    }

    private void loadData(final int what) {
        // The page is copied before the thread starts. For example, if onLoad moves pageNo from 2
        // to 3 and a refresh then sets it back to 1 during the 700 ms wait, the queued request
        // still asks for page 3.
        final int page = pageNo;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The pause applies to refreshes and loads alike; if interrupted, the trace is
                    // printed and the request still goes out.
                    Thread.sleep(700);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                getAllJuanData(what, page);
            }
        }).start();
    }

    /**
     * Built with no looper argument, so it runs on the looper of the thread that creates the
     * fragment; list and view changes happen here rather than on the loader thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<SearchNearJuan.DataBean> result = (List<SearchNearJuan.DataBean>) msg.obj;
            switch (msg.what) {
                case 0:
                    lv_juan.onRefreshComplete();
                    // Clearing in place keeps the adapter's reference to list valid.
                    list.clear();
                    list.addAll(result);

                    // Only a non-empty refresh is forwarded to the map; pages appended in case 1
                    // are not posted.
                    if (list != null && list.size() > 0) {
                        lv_juan.setVisibility(View.VISIBLE);
                        rl_default.setVisibility(View.GONE);

                        // EventBus
                        poiBusinessShowMarker2Map(list);
                    } else {
                        lv_juan.setVisibility(View.GONE);
                        rl_default.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    lv_juan.onLoadComplete();
                    list.addAll(result);
                    break;
            }

            // The list view receives the size of the page just delivered, not the running total,
            // for both refresh and load.
            lv_juan.setResultSize(result.size());

            adapter.notifyDataSetChanged();
        }
    };

    /**
     * EventBus 刷新地图数据
     */
    private void poiBusinessShowMarker2Map(List<SearchNearJuan.DataBean> allList) {
        // Wraps the whole current list, the same instance the adapter shows, in an AllJuanToMarker
        // event posted to the default EventBus.
        AllJuanToMarker dtJuanNotificate = new AllJuanToMarker();
        dtJuanNotificate.setData(allList);
        EventBus.getDefault().post(dtJuanNotificate);//发送数据
    }

    /**
     * Builds the JSON request for the given page, 20 rows per page. For example, page 3
     * sends pageNumber "3", covering rows 41 to 60 of the result set.
     */
    private void getAllJuanData(final int what, final int page) {
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("pageSize", "20");
        mapHead.put("pageNumber", "" + page);

        Log.e("TAG", "经纬度：strLatitude:" + strLatitude + ", strLongitude: " + strLongitude);
        // Each filter is sent only when non-empty; longitude goes under the key lon and latitude
        // under lot.
        if (!TextUtils.isEmpty(strLongitude)) {
            mapHead.put("lon", strLongitude);
        }
        if (!TextUtils.isEmpty(strLatitude)) {
            mapHead.put("lot", strLatitude);
        }
        if (!TextUtils.isEmpty(mInputKeyWorld)) {
            mapHead.put("couponName", mInputKeyWorld);
        }
        // The map becomes the request body; header ver carries the app version code and token the
        // stored login token, which is empty when none is saved.
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "全部券json: " + jsonHead);
        OkHttpUtils
                .postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.example/v1/user/shop/showCoupon")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    // A network failure shows a dialog with the exception message. No handler
                    // message is sent; the list view's refresh or load indicator is completed
                    // here instead.
                    @Override
                    public void onError(Call call, Exception e, int id) {// 错误
                        finishLoading(what, page);
                        showErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "全部券列表：" + response);
                        SearchNearJuan searchNearJuan = new Gson().fromJson(response, SearchNearJuan.class);
                        // Only code "0" reaches the handler. Any other code completes the
                        // indicator and shows the server's msg as a toast, and a null parse
                        // result is ignored.
                        if (searchNearJuan != null) {
                            if (!TextUtils.isEmpty(searchNearJuan.getCode()) && (searchNearJuan.getCode().equals("0"))) {
                                data1 = searchNearJuan.getData();

                                Message msg = handler.obtainMessage();
                                // what passes through from loadData, so the handler knows whether
                                // to replace (0) or append (1).
                                msg.what = what;
                                msg.obj = data1;
                                handler.sendMessage(msg);
                            } else {
                                finishLoading(what, page);
                                ToastUtils.showMyToast(getActivity(), 1, searchNearJuan.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * Fills the custom dialog layout with the error text and reveals its left button, whose click
     * closes the dialog.
     */
    private void showErrorDialog(String response) {
        final String finalResponse = response;
        CommonDialog.showCustomConfirmDialog(getActivity(), false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                TextView message = (TextView) view.findViewById(R.id.dialog_common_message);
                TextView left = (TextView) view.findViewById(R.id.dialog_common_left);
                left.setVisibility(View.VISIBLE);
                message.setText(finalResponse);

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
     * Completes the indicator that loadData started. For load-more, pageNo is rolled back only if
     * it still equals the failed page. For example, pageNo 3 advanced to 4 with page 4 failing
     * drops back to 3, so the next onLoad retries page 4. If a refresh has meanwhile set pageNo to
     * 1, it is left alone.
     */
    private void finishLoading(int what, int page) {
        if (what == 1) {
            lv_juan.onLoadComplete();
            if (pageNo == page) {
                pageNo--;
            }
        } else {
            lv_juan.onRefreshComplete();
        }
    }

    @Override
    public void initData() {

    }

    /**
     * 点击商铺
     */
    @Override
    public void onShopClick(View view, int postion) {
        // postion indexes list directly, so it must match the adapter row that was tapped.
        String shopCode = list.get(postion).getShopCode();

        Intent intent = new Intent(getActivity(), StoreListActivity.class);
        // Without a shop code the store list still opens, just with no shopCode extra.
        if (!TextUtils.isEmpty(shopCode)) {
            intent.putExtra("shopCode", list.get(postion).getShopCode());
        }
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
    }

    /**
     * 点击使用
     */
    @Override
    public void onUseClick(View view, int postion) {
        // Only j1 and j2 open a screen; an empty or any other couponType does nothing.
        String couponType = list.get(postion).getCouponType();
        if (!TextUtils.isEmpty(couponType)) {
            if (couponType.equals("j1")) {// 优惠券
                jump2VoucherDetail(postion);

            } else if (couponType.equals("j2")) {// 引流券
                jump2CouponDetail(postion, couponType);
            }
        }
    }

    /**
     * 引流券
     */
    private void jump2CouponDetail(int postion, String couponType) {
        // This path needs a stored token; without one it shows a toast and opens the login screen
        // instead of the detail.
        if (!TextUtils.isEmpty(PrefUtils.getToken())) {
            int merchantId2 = list.get(postion).getMerchantProduct().getId();// id
            int mcId1 = list.get(postion).getMcId();// mcid
            String title = list.get(postion).getShopName();// 店铺名
            String productImg = list.get(postion).getMerchantProduct().getProductImg();
            String shopCode = list.get(postion).getShopCode();

            imgUrl = null;
            // The first comma-separated entry becomes the image, so "a.jpg,b.jpg" gives "a.jpg".
            // The loop assigns strImg[0] on every pass, which leaves the same result as one
            // assignment. A null or empty productImg leaves imgUrl null.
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

            Intent intent = new Intent(getActivity(), CouponDetailActivity.class);
            // Numeric ids are sent as strings by concatenating with an empty string.
            intent.putExtra("merchantId", "" + merchantId2);
            intent.putExtra("title", title);
            intent.putExtra("imgUrl", imgUrl);
            intent.putExtra("mcId1", "" + mcId1);
            intent.putExtra("couponNum", 1);// 默认为1
            intent.putExtra("position", postion);
            // The whole list travels with the tapped position, so the detail screen gets every
            // loaded row; list is an ArrayList, which is Serializable.
            intent.putExtra("mRecommendList", (Serializable) list);
            intent.putExtra("couponType", couponType);// 抵用券or引流
            intent.putExtra("shopCode", shopCode);
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
        } else {
            showToast("暂未登陆或登录失败，请重新登录");
            StartActivityUtil.startActivityFromRight(getActivity(), LoginActivity.class);
        }
    }

    /**
     * 优惠券
     */
    private void jump2VoucherDetail(int postion) {
        // Unlike jump2CouponDetail, no login check is made here. merchantVoucherId and shopId are
        // both read from the merchant product's id, while id comes from the coupon.
        int merchantVoucherId = list.get(postion).getMerchantProduct().getId();
        String merchantCode = list.get(postion).getMerchantProduct().getMerchantCode();
        int shopId = list.get(postion).getMerchantProduct().getId();
        String productType = list.get(postion).getProductType();
        int mcId1 = list.get(postion).getMcId();// mcId
        String title = list.get(postion).getShopName();// 标题
        String productImg = list.get(postion).getMerchantProduct().getProductImg();// 图片
        int id = list.get(postion).getCoupon().getId();// id
        String shopCode = list.get(postion).getShopCode();

        imgUrl = null;
        // Same image choice as jump2CouponDetail: the first comma-separated entry, or the whole
        // string when there is no comma.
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

        Intent intent = new Intent(getActivity(), VoucherDetailActivity.class);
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
        getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
    }

    /**
     * Keyword filter; stays null until getData sets it, and is then reused by every later refresh
     * and load, including the one in onResume.
     */
    String mInputKeyWorld;

    /**
     * 传递数据
     */
    public void getData(String inputKeyWorld, Activity activity) {
        // The cast requires the caller to be a PoiBusinessActivity2; any other activity throws
        // ClassCastException.
        PoiBusinessActivity2 poiActivity = (PoiBusinessActivity2) activity;
        strLatitude = PrefUtils.getString(poiActivity, "strLatitude", "");
        strLongitude = PrefUtils.getString(poiActivity, "strLongitude", "");
        mInputKeyWorld = inputKeyWorld;
        Log.e("TAG", "传递数据之后的：lv_juan" + lv_juan + ", strLatitude: " + strLatitude + ", strLongitude: " + strLongitude + ", mInputKeyWorld: " + mInputKeyWorld);

        // A new keyword restarts from page 1 as a refresh, replacing the current list once the
        // response arrives.
        pageNo = 1;
        loadData(0);
    }
}
