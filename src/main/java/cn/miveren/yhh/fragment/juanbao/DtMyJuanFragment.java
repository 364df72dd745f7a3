/*
 * Shows the user's coupon list 20 records per page, fetched by a JSON POST. Refresh, load-more,
 * resume and getData all go through loadData. It snapshots the page number, waits 700 ms on a
 * worker thread, then sends the request with saved location and keyword. Successful pages pass
 * through a Handler, which replaces or appends to the list shared with DtMyJuanAdapter; a
 * non-empty refreshed list is also posted on EventBus as a MyJuanToMarker. Failures end the list's
 * spinner and roll back the page counter. Adapter taps open the store list, or a detail screen
 * chosen by coupon type.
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
import cn.miveren.yhh.bean.VoucherUseBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.eventbus.MyJuanToMarker;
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

public class DtMyJuanFragment extends BaseLoadFragment implements AutoListView.OnRefreshListener,
        AutoListView.OnLoadListener, DtMyJuanAdapter.ShopClickListener, DtMyJuanAdapter.UseVoucherListener{
    private AutoListView lv_juan;
    /**
     * Next page to request, counted from 1. It is reset to 1 by refresh, resume and getData,
     * raised by onLoad, and lowered again when that load fails.
     */
    private int pageNo = 1;
    private RelativeLayout rl_default;
    private DtMyJuanAdapter adapter;
    /**
     * The same instance is handed to the adapter, so it is changed in place and never reassigned.
     */
    private List<VoucherUseBean.DataBean> list = new ArrayList<>();
    private String imgUrl;

    private String strLatitude;
    private String strLongitude;
    /**
     * Keyword set by getData and sent as couponName while non-empty. It stays in effect for later
     * refreshes and page loads.
     */
    String mInputKeyWorld;

    // what: 0 replaces the list (refresh), 1 appends the next page
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // This local list is the page just received and shadows the field, which is reached
            // through DtMyJuanFragment.this.
            List<VoucherUseBean.DataBean> list = (List<VoucherUseBean.DataBean>) msg.obj;
            switch (msg.what) {
                case 0:
                    lv_juan.onRefreshComplete();
                    // Clear-then-addAll keeps the same list object the adapter holds. Assigning a
                    // new list here would leave the adapter reading the old one.
                    DtMyJuanFragment.this.list.clear();
                    DtMyJuanFragment.this.list.addAll(list);
                    if (DtMyJuanFragment.this.list != null && DtMyJuanFragment.this.list.size() > 0) {
                        lv_juan.setVisibility(View.VISIBLE);
                        rl_default.setVisibility(View.GONE);

                        // Markers are posted only for refresh results, carrying the whole list.
                        // Appended pages in case 1 are not posted.
                        poiBusinessShowMarker2Map(DtMyJuanFragment.this.list);
                    } else {
                        lv_juan.setVisibility(View.GONE);
                        rl_default.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    lv_juan.onLoadComplete();
                    DtMyJuanFragment.this.list.addAll(list);
                    break;
            }
            // setResultSize gets the size of this page, not of the whole list, e.g. a final page
            // of 7 records passes 7.
            lv_juan.setResultSize(list.size());
            // Runs after either case changes the list, on the thread whose Looper the Handler was
            // created with.
            adapter.notifyDataSetChanged();
        }
    };

    private void poiBusinessShowMarker2Map(List<VoucherUseBean.DataBean> list) {
        MyJuanToMarker toMarker = new MyJuanToMarker();
        toMarker.setList(list);
        // Delivered through the default EventBus to whichever subscribers take MyJuanToMarker.
        EventBus.getDefault().post(toMarker);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // lv_juan and adapter must be set here before any load result reaches the Handler, which
        // uses both.
        lv_juan = (AutoListView) findViewById(R.id.lstv);
        rl_default = (RelativeLayout) findViewById(R.id.rl_default);

        adapter = new DtMyJuanAdapter(getActivity(), list);
        lv_juan.setAdapter(adapter);
        lv_juan.setOnRefreshListener(this);
        lv_juan.setOnLoadListener(this);
        // The fragment itself receives the adapter's shop and use taps through onShopClick and
        // onUseClick.
        adapter.setOnShopClick(this);
        adapter.setOnUseClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume restarts at page 1 and reloads, replacing the list contents.
        pageNo = 1;
        loadData(0);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void stopLoad() {
        super.stopLoad();
        Log.e("TAG", "待支付 - 切换到其他页面时停止加载数据，可以调用此方法");
    }

    @Override
    protected int setContentView() {
        return R.layout.dt_fragment_my_juan;
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        loadData(0);
    }

    @Override
    public void onLoad() {
        // Raised before the request. onLoadFailed lowers it again if this page fails.
        pageNo++;
        loadData(1);
    }

    private void loadData(final int what) {
        // Snapshot so the request asks for the page in effect when it was started, even if pageNo
        // changes during the wait. For example, if onLoad sets 3 and a refresh then resets to 1,
        // the pending load still asks for page 3.
        final int page = pageNo;
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // A fixed 700 ms delay before the request. An interrupt only cuts the wait
                    // short, and the request still goes out.
                    Thread.sleep(700);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                getMyJuanData(what, page);

            }
        }).start();
    }

    private void getMyJuanData(final int what, final int page) {
        Map<String, Object> mapHead = new HashMap<>();

        // Page size is fixed at 20, and both paging numbers are sent as strings.
        mapHead.put("pageSize", "20");
        mapHead.put("pageNumber", page + "");

        String strLatitude = PrefUtils.getString(getActivity(), "strLatitude", "");
        String strLongitude = PrefUtils.getString(getActivity(), "strLongitude", "");
        // Coordinates are added only when a location is saved; latitude goes under the key "lot".
        if (!TextUtils.isEmpty(strLongitude)) {
            mapHead.put("lon", strLongitude);
        }
        if (!TextUtils.isEmpty(strLatitude)) {
            mapHead.put("lot", strLatitude);
        }
        if (!TextUtils.isEmpty(mInputKeyWorld)) {
            mapHead.put("couponName", mInputKeyWorld);
        }
        // The map is turned into the JSON request body.
        String jsonRequestParams_head = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "我的券json: " + jsonRequestParams_head);

        // Headers carry the app version code and the stored token; the body is posted as UTF-8
        // JSON.
        OkHttpUtils.postString().addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.shop.example/v1/user/shop/selectCoupon")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonRequestParams_head).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network error shows its message in a dialog and resets the spinner and
                        // page counter.
                        showErrorDialog(e.getMessage());
                        onLoadFailed(what, page);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "我的券列表：" + response);
                        // Code "0" marks success, and any other code toasts the server message and
                        // fails the load. If Gson returns null, no branch runs.
                        VoucherUseBean voucherBean = new Gson().fromJson(response, VoucherUseBean.class);
                        if (voucherBean != null) {
                            if (!TextUtils.isEmpty(voucherBean.getCode()) && voucherBean.getCode().equals("0")) {
                                List<VoucherUseBean.DataBean> data = voucherBean.getData();
                                // The page is handed to the Handler so the list and adapter
                                // changes run on its thread, not in this callback.
                                Message msg = handler.obtainMessage();
                                msg.what = what;
                                msg.obj = data;
                                handler.sendMessage(msg);
                            } else {
                                ToastUtils.showMyToast(getActivity(), 1, voucherBean.getMsg());
                                onLoadFailed(what, page);
                            }
                        }
                    }
                });
    }

    /**
     * Ends whichever spinner the request started. On a failed load-more, pageNo is rolled back
     * only if it still equals the failed page: 3 failing returns it to 2, so the next onLoad asks
     * for 3 again. If a refresh has already reset it to 1, it stays 1.
     */
    private void onLoadFailed(int what, int page) {
        if (what == 0) {
            lv_juan.onRefreshComplete();
        } else {
            lv_juan.onLoadComplete();
            if (pageNo == page) {
                pageNo--;
            }
        }
    }

    /**
     * Shows the message in the shared confirm dialog, with its left button made visible to dismiss
     * it.
     */
    private void showErrorDialog(final String response) {
        CommonDialog.showCustomConfirmDialog(getActivity(), false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                TextView tv_message = (TextView) view.findViewById(R.id.dialog_common_message);
                TextView left_btn = (TextView) view.findViewById(R.id.dialog_common_left);
                left_btn.setVisibility(View.VISIBLE);
                tv_message.setText(response);
                left_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CommonDialog.cancelConfirmDialog();
                    }
                });
            }
        });
    }

    @Override
    public void onShopClick(View view, int postion) {
        // The position indexes the fragment's list, the same list the adapter draws from. The
        // shopCode extra is added only when it is non-empty.
        String shopCode = list.get(postion).getShopCode();
        Intent intent = new Intent(getActivity(), StoreListActivity.class);
        if (!TextUtils.isEmpty(shopCode)) {
            intent.putExtra("shopCode", list.get(postion).getShopCode());
        }
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
    }

    @Override
    public void onUseClick(View view, int postion) {
        // "j1" opens VoucherDetailActivity and "j2" opens CouponDetailActivity. An empty or any
        // other type does nothing.
        String couponType = list.get(postion).getCouponType();
        if (!TextUtils.isEmpty(couponType)) {

            if (couponType.equals("j1")) {
                jump2VoucherDetail(postion);
            } else if (couponType.equals("j2")) {
                jump2CouponDetail(postion, couponType);
            }
        }
    }

    private void jump2CouponDetail(int postion, String couponType) {
        // Needs a stored login token. When it is empty, a toast is shown and the login screen
        // opens instead.
        String couponMyToken = PrefUtils.getToken();
        if (!TextUtils.isEmpty(couponMyToken)) {
            int merchantId2 = list.get(postion).getMerchantProduct().getId();
            int mcId1 = list.get(postion).getMcId();
            String title = list.get(postion).getShopName();
            String productImg = list.get(postion).getMerchantProduct().getProductImg();
            int id = list.get(postion).getId();
            String shopCode = list.get(postion).getShopCode();

            // imgUrl is reset on each call, then set to the first comma-separated name, to the
            // whole string when there is no comma, or left null when empty. For example,
            // "a.jpg,b.jpg" gives "a.jpg".
            imgUrl = null;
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

            Intent intent2 = new Intent(getActivity(), CouponDetailActivity.class);
            // Numeric ids are passed as strings, couponNum is always 1, and the row's position is
            // passed along with the whole list.
            intent2.putExtra("merchantId", merchantId2 + "");
            intent2.putExtra("title", title);
            intent2.putExtra("imgUrl", imgUrl);
            intent2.putExtra("id", id + "");
            intent2.putExtra("mcId1", mcId1 + "");
            intent2.putExtra("couponNum", 1);
            intent2.putExtra("position", postion);
            // The whole list is serialized into the intent, so its elements must be Serializable
            // when the activity starts.
            intent2.putExtra("mRecommendList", (Serializable) list);
            intent2.putExtra("couponType", couponType);
            intent2.putExtra("shopCode", shopCode);
            getActivity().startActivity(intent2);
            getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
        } else {
            showToast("暂未登陆或登录失败，请重新登录");
            StartActivityUtil.startActivityFromRight(getActivity(), LoginActivity.class);
        }
    }

    private void jump2VoucherDetail(int postion) {
        // This path opens the detail screen without the token check that jump2CouponDetail makes.
        // Both shopId and id are taken from getId().
        int merchantVoucherId = list.get(postion).getMerchantProduct().getId();
        String merchantCode = list.get(postion).getMerchantProduct().getMerchantCode();
        int shopId = list.get(postion).getId();
        String productType = list.get(postion).getProductType();
        int mcId1 = list.get(postion).getMcId();
        String title = list.get(postion).getShopName();
        String productImg = list.get(postion).getMerchantProduct().getProductImg();
        int id = list.get(postion).getId();
        String shopCode = list.get(postion).getShopCode();
        imgUrl = null;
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
        intent.putExtra("merchantVoucherId", merchantVoucherId + "");
        intent.putExtra("merchantCode", merchantCode);
        intent.putExtra("shopId", shopId + "");
        intent.putExtra("productType", productType);
        intent.putExtra("mcId1", mcId1 + "");
        intent.putExtra("id", id + "");
        intent.putExtra("title", title);
        intent.putExtra("imgUrl", imgUrl);
        intent.putExtra("shopCode", shopCode);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
    }

    public void getData(String inputKeyWorld, Activity activity) {
        // The activity must be a PoiBusinessActivity2 or this cast throws.
        PoiBusinessActivity2 poiActivity = (PoiBusinessActivity2) activity;
        strLatitude = PrefUtils.getString(poiActivity, "strLatitude", "");
        strLongitude = PrefUtils.getString(poiActivity, "strLongitude", "");
        mInputKeyWorld = inputKeyWorld;
        // A new keyword restarts at page 1, so the refresh result replaces the list.
        pageNo = 1;
        Log.e("TAG", "传递数据之后的：" + "lv_juan" + lv_juan + ", strLatitude: " + strLatitude + ", strLongitude: " + strLongitude + ", mInputKeyWorld: " + mInputKeyWorld);

        loadData(0);
    }
}
