/*
 * Shows a paged, pull-to-refresh list of "j1" vouchers fetched from a POST endpoint, through a
 * CashJuanAdapter built over a list this fragment owns. Refresh and load-more both go through
 * loadData, which waits 700 ms on a worker thread and then sends the request with the page number,
 * location and token. The parsed page goes to a Handler tagged 0 (replace) or 1 (append), which
 * changes the shared list and then notifies the adapter. On refresh it also toggles an empty-state
 * layout. pageNo is reset to 1 on resume, on refresh and on either EventBus event, and it is
 * stepped back when a load-more fails.
 */
package cn.miveren.yhh.fragment.home;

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
import cn.miveren.yhh.activity.home.UseCashVoucherActivity;
import cn.miveren.yhh.activity.juanbao.StoreListActivity;
import cn.miveren.yhh.activity.my.OrderListActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.base.BaseLoadFragment;
import cn.miveren.yhh.bean.VoucherUseBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.eventbus.CashJuanBuyBean;
import cn.miveren.yhh.eventbus.CashJuanTkDetail;
import cn.miveren.yhh.fragment.shopcart.AutoListView;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.LoadingDialogUtils;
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

public class CashJuanFragment extends BaseLoadFragment implements AutoListView.OnRefreshListener,
        AutoListView.OnLoadListener, CashJuanAdapter.UseVoucherListener, CashJuanAdapter.RefundListener, AdapterView.OnItemClickListener, CashJuanAdapter.ShopClickListener {
    private CashJuanAdapter adapter;
    /**
     * Handed to the adapter by reference. The Handler changes it on the thread that created the
     * Handler and then notifies the adapter.
     */
    private List<VoucherUseBean.DataBean> list = new ArrayList<>();
    private AutoListView list_voucher;
    /**
     * The 1-based page to request next. onLoad raises it before loading, and finishFailedLoad
     * lowers it again when that load fails.
     */
    private int pageNo = 1;
    private RelativeLayout rl_default;

    @Override
    public void initView() {
        // The guard keeps a second initView call from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        rl_default = (RelativeLayout) findViewById(R.id.rl_default);
        list_voucher = (AutoListView) findViewById(R.id.list_voucher);
        adapter = new CashJuanAdapter(getActivity(), list);
        list_voucher.setAdapter(adapter);
        list_voucher.setOnRefreshListener(this);//刷新
        list_voucher.setOnLoadListener(this);//加载
        list_voucher.setOnItemClickListener(this);
        adapter.setOnUseClickListener(this);
        adapter.setOnRefundListener(this);
        adapter.setOnShopClick(this);
    }

    @Override
    public void setListener() {
    }

    /**
     * Created without a Looper argument, so it is bound to the thread that constructs the
     * fragment, and list changes plus notifyDataSetChanged run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A null page is turned into an empty list so that the size calls below still work.
            List<VoucherUseBean.DataBean> result = (List<VoucherUseBean.DataBean>) msg.obj;
            if (result == null) {
                result = new ArrayList<>();
            }
            switch (msg.what) {
                // what 0 is a refresh: the list is replaced, and the empty-state layout is shown
                // when nothing came back.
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
                // what 1 is a load-more: the page is appended and the empty-state layout is left
                // as it is.
                case 1:
                    list_voucher.onLoadComplete();
                    list.addAll(result);
                    break;
            }
            // AutoListView receives only this page's size, for example 20 for a full page or 7 for
            // a short one.
            list_voucher.setResultSize(result.size());
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * what is carried through to the Handler message and to finishFailedLoad, so it must be 0 for
     * a refresh or 1 for a load-more.
     */
    private void loadData(final int what) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The request starts about 700 ms after the call. An interruption only cuts
                    // the wait short.
                    Thread.sleep(700);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                getCashData(what);
            }
        }).start();
    }

    /**
     * Runs on the worker thread started by loadData and reads pageNo at that moment, so a change
     * to pageNo during the wait changes which page is asked for.
     */
    private void getCashData(final int what) {
        Map<String, Object> mapHead = new HashMap<>();
        // The page size is fixed at 20 and the type filter at "j1". Coordinates are added only
        // when stored, with longitude under lon and latitude under lot.
        mapHead.put("pageSize", "20");
        mapHead.put("pageNumber", pageNo + "");
        mapHead.put("couponType", "j1");
        String strLatitude = PrefUtils.getString(getActivity(), "strLatitude", "");
        String strLongitude = PrefUtils.getString(getActivity(), "strLongitude", "");
        if (!TextUtils.isEmpty(strLongitude)) {
            mapHead.put("lon", strLongitude);
        }
        if (!TextUtils.isEmpty(strLatitude)) {
            mapHead.put("lot", strLatitude);
        }
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "代金券json: " + jsonHead);
        // The headers carry the app version code and the stored token, which is empty when none is
        // saved.
        OkHttpUtils.postString().addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", "")).url("https://api.shop.example/v1/user/shop/selectCoupon")
                .mediaType(MediaType.parse("application/json; charset=utf-8")).content(jsonHead).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A transport failure shows the exception message in a dialog, closes any loading
                // dialog and undoes the page step.
                showErrorDialog(e.getMessage());
                LoadingDialogUtils.dissmisDialog();
                finishFailedLoad(what);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("TAG", "代金券列表：" + response);
                // Gson returns null for empty input, and a null result takes neither branch below.
                VoucherUseBean voucherBean = new Gson().fromJson(response, VoucherUseBean.class);
                if (voucherBean != null) {
                    // Only code "0" counts as success, and the page goes to the Handler tagged
                    // with the same what.
                    if (!TextUtils.isEmpty(voucherBean.getCode()) && voucherBean.getCode().equals("0")) {
                        List<VoucherUseBean.DataBean> data = voucherBean.getData();
                        Message msg = handler.obtainMessage();
                        msg.what = what;
                        msg.obj = data;
                        handler.sendMessage(msg);
                    } else {
                        // Any other code shows the server's message and ends the pending refresh
                        // or load.
                        ToastUtils.showMyToast(getActivity(), 1, voucherBean.getMsg());
                        finishFailedLoad(what);
                    }
                }
            }
        });
    }

    /**
     * Example: pageNo is 2, onLoad makes it 3, the request fails, and it drops back to 2 so the
     * next load-more asks for page 3 again. A failed refresh leaves pageNo at 1.
     */
    private void finishFailedLoad(int what) {
        if (what == 0) {
            list_voucher.onRefreshComplete();
        } else {
            list_voucher.onLoadComplete();
            if (pageNo > 1) {
                pageNo--;
            }
        }
    }

    private void showErrorDialog(final String response) {
        // Only the message and the left button are shown, and the left button closes the dialog.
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
    public void initData() {

    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_home_voucher_all;
    }

    @Override
    public void onResume() {
        // Every resume starts over from page 1 with a refresh, so returning from the voucher or
        // store screens reloads the list.
        super.onResume();
        pageNo = 1;
        loadData(0);
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    protected void stopLoad() {
        super.stopLoad();
        Log.e("TAG", "未使用 - 切换到其他页面时停止加载数据，可以调用此方法");
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        loadData(0);
        Log.e("TAG", "执行下拉刷新方法了");
    }

    @Override
    public void onLoad() {
        // The page is raised before the request, and a failed request lowers it again.
        pageNo++;
        loadData(1);
    }

    /**
     * EventBus calls this on the main thread. Only a flag of "1" reloads from page 1.
     */
    public void onEventMainThread(CashJuanBuyBean cashJuanBuyBean) {
        if (cashJuanBuyBean != null) {
            if (!TextUtils.isEmpty(cashJuanBuyBean.getCashJuanFlag()) && cashJuanBuyBean.getCashJuanFlag().equals("1")) {
                pageNo = 1;
                loadData(0);
            }
        }
    }

    /**
     * Any CashJuanTkDetail event reloads from page 1, whatever its content.
     */
    public void onEventMainThread(CashJuanTkDetail tkDetail) {
        pageNo = 1;
        loadData(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Dropping queued messages keeps an already delivered result from touching views after
            // destruction.
            handler.removeCallbacksAndMessages(null);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onUseClick(View view, int postion) {
        // postion indexes the shared list, which matches the adapter rows once the Handler has
        // notified the adapter of its last change.
        String couponType = list.get(postion).getCouponType();
        if (!TextUtils.isEmpty(couponType) && couponType.equals("j1")) {
            Intent intent = new Intent(getActivity(), UseCashVoucherActivity.class);
            // The cast holds because the list is an ArrayList. Passing it still needs each
            // DataBean to be serializable at runtime.
            intent.putExtra("list", (Serializable) list);
            intent.putExtra("postion", postion);
            // merchantId is filled from the record's getId, converted to text.
            intent.putExtra("merchantId", list.get(postion).getId() + "");
            intent.putExtra("shopCode", list.get(postion).getShopCode());
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
        }
    }

    @Override
    public void onItemRefundClick(View view, int postion) {
        // Every refund tap opens the order list; the position is not used.
        StartActivityUtil.startActivityFromRight(getActivity(), OrderListActivity.class);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onShopClick(View view, int postion) {
        String shopCode = list.get(postion).getShopCode();
        Intent intent = new Intent(getActivity(), StoreListActivity.class);
        // shopCode is added only when non-empty; otherwise StoreListActivity opens without that
        // extra.
        if (!TextUtils.isEmpty(shopCode)) {
            intent.putExtra("shopCode", list.get(postion).getShopCode());
        }
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
    }
}
