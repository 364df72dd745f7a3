/*
 * Shows the user's coupons page by page in an AutoListView and keeps them current. A
 * pull-to-refresh, onResume or a purchase event resets pageNo to 1 and loads with what = 0, while
 * scrolling to the end increments pageNo and loads with what = 1. loadData waits 700 ms on a
 * worker thread and then posts a JSON request. A successful response goes to the handler, which
 * replaces or appends rows in the list shared with YouHuiAdapter and toggles the empty view. A
 * failure ends the pending refresh or load and undoes the page increment; row taps open the store
 * list or the voucher-use screen for that entry.
 */
package cn.miveren.yhh.fragment.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.home.UseDiscountVoucherActivity;
import cn.miveren.yhh.activity.juanbao.StoreListActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.base.BaseLoadFragment;
import cn.miveren.yhh.bean.VoucherUseBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.eventbus.YouHuiBuyBean;
import cn.miveren.yhh.fragment.shopcart.AutoListView;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.LoadingDialogUtils;
import cn.miveren.yhh.util.PrefUtils;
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

public class YouHuiFragment extends BaseLoadFragment implements AutoListView.OnRefreshListener,
        AutoListView.OnLoadListener, YouHuiAdapter.ShopClickListener, YouHuiAdapter.UseVoucherListener {

    private AutoListView list_voucher;
    private RelativeLayout rl_default;
    /**
     * The same instance is given to the adapter, so the handler and the click handlers all work on
     * the rows the adapter shows.
     */
    private List<VoucherUseBean.DataBean> list = new ArrayList<>();
    private YouHuiAdapter adapter;
    /**
     * The page to request next; onLoad raises it before sending the request and onRequestFailed
     * lowers it again if a load fails.
     */
    private int pageNo = 1;


    @Override
    public void initView() {
        // Guarded because EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            // 注册EventBus
            EventBus.getDefault().register(this);
        }
        rl_default = (RelativeLayout) findViewById(R.id.rl_default);

        list_voucher = (AutoListView) findViewById(R.id.list_voucher);
        adapter = new YouHuiAdapter(getActivity(), list);
        list_voucher.setAdapter(adapter);
        list_voucher.setOnRefreshListener(this);
        list_voucher.setOnLoadListener(this);

        adapter.setOnShopClick(this);
        adapter.setOnUseClickListener(this);


    }

    @Override
    public void setListener() {

    }


    @Override
    public void initData() {
    }

    /**
     * 加载数据
     */
    private void loadData(int what) {
        // The delay runs off the main thread; the what value (0 = refresh, 1 = load more) is
        // passed through to the handler and to onRequestFailed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(700);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                getYouHuiData(what);
            }
        }).start();
    }

    private void getYouHuiData(final int what) {
        Map<String, Object> mapHead = new HashMap<>();
        String strLatitude = PrefUtils.getString(getActivity(), "strLatitude", "");
        String strLongitude = PrefUtils.getString(getActivity(), "strLongitude", "");
        // Asks for 20 coupons per page of type j2. Latitude goes under the key "lot" and longitude
        // under "lon", and each is only sent when a saved value exists.
        mapHead.put("pageSize", "20");
        mapHead.put("pageNumber", "" + pageNo);
        mapHead.put("couponType", "j2");//j2：优惠券 j1代金券

        if (!TextUtils.isEmpty(strLongitude)) {
            mapHead.put("lon", strLongitude);
        }
        if (!TextUtils.isEmpty(strLatitude)) {
            mapHead.put("lot", strLatitude);
        }
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "优惠劵劵包json: " + jsonHead);
        OkHttpUtils
                .postString()
                .addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.app.example/v1/user/shop/selectCoupon")//选劵包
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showErrorDialog(e.getMessage());
                LoadingDialogUtils.dissmisDialog();
                onRequestFailed(what);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("TAG", "优惠劵劵包：" + response);
                // Only code "0" counts as success; a response that parses to null is neither
                // posted nor treated as failed.
                VoucherUseBean voucherBean = new Gson().fromJson(response, VoucherUseBean.class);
                if (voucherBean != null) {
                    if (!TextUtils.isEmpty(voucherBean.getCode()) && voucherBean.getCode().equals("0")) {
                        List<VoucherUseBean.DataBean> data = voucherBean.getData();
                        //页面传值
                        Message msg = handler.obtainMessage();
                        msg.what = what;
                        msg.obj = data;
                        handler.sendMessage(msg);
                    } else {
                        // A failed response shows a toast, ends the pending refresh or load and
                        // posts nothing to the handler.
                        ToastUtils.showMyToast(getActivity(), 1, voucherBean.getMsg());
                        onRequestFailed(what);
                    }
                }
            }
        });
    }


    /**
     * A failed refresh only ends the refresh indicator. A failed load also undoes onLoad's
     * increment: if loading page 3 fails, pageNo goes back to 2, so the next onLoad asks for page
     * 3 again.
     */
    private void onRequestFailed(int what) {
        if (what == 0) {
            list_voucher.onRefreshComplete();
        } else {
            list_voucher.onLoadComplete();
            pageNo--;
        }
    }

    /**
     * Shows the error text in a dialog whose left button just closes it.
     */
    private void showErrorDialog(final String response) {
        CommonDialog.showCustomConfirmDialog(getActivity(),
                false,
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
     * 处理返回结果
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // A missing data array counts as an empty page; addAll and result.size() both dereference it.
            List<VoucherUseBean.DataBean> result = (List<VoucherUseBean.DataBean>) msg.obj;
            if (result == null) {
                result = new ArrayList<>();
            }
            // A refresh replaces all rows and decides between the list and the empty view; a load
            // only appends and leaves visibility as it was.
            switch (msg.what) {
                case 0:
                    list_voucher.onRefreshComplete();
                    list.clear();
                    list.addAll(result);
                    if (list != null && list.size() > 0) {
                        list_voucher.setVisibility(View.VISIBLE);
                        rl_default.setVisibility(View.GONE);
                    } else {
                        list_voucher.setVisibility(View.GONE);
                        rl_default.setVisibility(View.VISIBLE);
                    }
                    break;

                case 1:
                    list_voucher.onLoadComplete();
                    list.addAll(result);
                    break;
            }
            // Tells the list how many rows this page returned, then redraws the adapter for both
            // modes.
            list_voucher.setResultSize(result.size());
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * 有专属的布局
     */
    @Override
    protected int setContentView() {
        return R.layout.fragment_home_voucher_goods;
    }

    /**
     * 页面回到前台时重新加载第一页
     */
    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground starts again from page 1.
        pageNo = 1;
        loadData(0);
    }

    @Override
    protected void lazyLoad() {
    }


    /**
     * 切换到其他页面时停止加载数据
     */
    @Override
    protected void stopLoad() {
        super.stopLoad();
        Log.e("TAG", "已使用 - 切换到其他页面时停止加载数据，可以调用此方法");

    }


    @Override
    public void onRefresh() {
        // Resets to the first page so the handler's refresh branch replaces the list.
        pageNo = 1;
        loadData(0);

    }

    @Override
    public void onLoad() {
        // Incremented before the request so it names the page being fetched.
        pageNo++;
        loadData(1);
    }


    /**
     * 购买成功
     */
    public void onEventMainThread(YouHuiBuyBean youHuiBuyBean) {
        if (youHuiBuyBean != null) {
            // Reloads from page 1 only when the purchase event carries the flag "1"; the
            // onEventMainThread name makes EventBus deliver it on the main thread.
            if (!TextUtils.isEmpty(youHuiBuyBean.getYouhuiFlag()) && youHuiBuyBean.getYouhuiFlag().equals("1")) {
                pageNo = 1;
                loadData(0);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued result messages so none reach the list views after the fragment is
        // destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            // 注销EventBus注册
            EventBus.getDefault().unregister(this);
        }

    }


    /**
     * 点击商店
     */
    @Override
    public void onShopClick(View view, int postion) {
        // The store-list screen is opened even without a shop code, in which case the extra is
        // left out.
        String shopCode = list.get(postion).getShopCode();
        Intent intent = new Intent(getActivity(), StoreListActivity.class);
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
        Intent intent = new Intent(getActivity(), UseDiscountVoucherActivity.class);
        // Passes the whole list plus the tapped position, along with that entry's id (sent as
        // merchantId) and its shop code, to the next screen.
        intent.putExtra("list", (Serializable) list);
        intent.putExtra("postion", postion);
        intent.putExtra("merchantId", list.get(postion).getId() + "");
        intent.putExtra("shopCode", list.get(postion).getShopCode());
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
    }


}
