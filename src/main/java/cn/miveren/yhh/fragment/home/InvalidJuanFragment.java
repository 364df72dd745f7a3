/*
 * Shows a paged list of vouchers requested from the server with status "2", with pull-to-refresh
 * and load-more. Resume and refresh reset pageNo to 1 and load with what 0; load-more increments
 * pageNo and loads with what 1. loadData runs getInvalidData on a new thread after a 700 ms pause,
 * and a successful response is posted to the handler, which replaces or appends the shared list
 * and notifies the adapter. Failures and non-zero codes end the pending refresh or load, and for
 * loads step pageNo back.
 */
package cn.miveren.yhh.fragment.home;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.base.BaseLoadFragment;
import cn.miveren.yhh.bean.VoucherUseBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.fragment.shopcart.AutoListView;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.LoadingDialogUtils;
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

public class InvalidJuanFragment extends BaseLoadFragment implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
    private RelativeLayout rl_default;
    private AutoListView list_voucher;
    /**
     * Same instance the adapter reads; only the handler adds or removes items.
     */
    private List<VoucherUseBean.DataBean> list = new ArrayList<>();
    private InvalidJuanAdapter adapter;
    /**
     * 1-based page number sent as pageNumber in each request.
     */
    private int pageNo = 1;
    /**
     * Created without a looper argument, so it uses the looper of the thread that builds the
     * fragment. msg.obj must be a non-null list, because result.size() is called for every
     * message.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            List<VoucherUseBean.DataBean> result = (List<VoucherUseBean.DataBean>) msg.obj;
            switch (msg.what) {
                case 0:
                    list_voucher.onRefreshComplete();
                    list.clear();
                    list.addAll(result);
                    // Emptiness alone decides between the list and the rl_default placeholder, so
                    // a refresh returning no items shows the placeholder.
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
                    // Appending leaves the list or placeholder visibility as the last refresh set
                    // it.
                    list.addAll(result);
                    break;
                default:
                    break;
            }
            list_voucher.setResultSize(result.size());
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void initView() {
        rl_default = (RelativeLayout) findViewById(R.id.rl_default);
        list_voucher = (AutoListView) findViewById(R.id.list_voucher);
        adapter = new InvalidJuanAdapter(getActivity(), list);
        list_voucher.setAdapter(adapter);
        list_voucher.setOnRefreshListener(this);
        list_voucher.setOnLoadListener(this);
    }

    /**
     * what is 0 for refresh and 1 for load-more; it travels unchanged to the callbacks and to
     * msg.what. An interrupted sleep only prints the trace, and the request still goes out.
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
                getInvalidData(what);
            }
        }).start();
    }

    private void getInvalidData(final int what) {
        // The body asks for 20 items on page pageNo with status "2", serialized by
        // Json2String.buildRequestParams. The headers carry the app version code and the token
        // saved under "myToken", which is empty if none is saved.
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("pageSize", "20");
        mapHead.put("pageNumber", "" + pageNo);
        mapHead.put("status", "2");
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "失效劵包列表json: " + jsonHead);
        OkHttpUtils
                .postString()
                .addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.voucher-shop.example/v1/user/shop/selectCoupon")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The exception text goes into a dialog, the loading dialog closes, and
                        // the spinner for this request stops.
                        showErrorDialog(e.getMessage());
                        LoadingDialogUtils.dissmisDialog();
                        if (what == 0) {
                            list_voucher.onRefreshComplete();
                        } else {
                            list_voucher.onLoadComplete();
                            pageNo--;
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "失效劵包列表：" + response);
                        // Gson throws on malformed JSON, and nothing here catches it.
                        VoucherUseBean voucherBean = new Gson().fromJson(response, VoucherUseBean.class);
                        if (voucherBean != null) {
                            // Only code "0" posts data. Other codes show the server msg as a
                            // toast and end the pending refresh or load. Gson returns null for an
                            // empty body, which is skipped without any message.
                            if (!TextUtils.isEmpty(voucherBean.getCode()) && voucherBean.getCode().equals("0")) {// 0 成功
                                List<VoucherUseBean.DataBean> data = voucherBean.getData();
                                // A missing data array becomes an empty list, so the handler's
                                // size call still works and a refresh clears the shown items.
                                if (data == null) {
                                    data = new ArrayList<>();
                                }
                                Message msg = handler.obtainMessage();
                                msg.what = what;
                                msg.obj = data;
                                handler.sendMessage(msg);
                            } else {
                                ToastUtils.showMyToast(getActivity(), 1, voucherBean.getMsg());
                                if (what == 0) {
                                    list_voucher.onRefreshComplete();
                                } else {
                                    list_voucher.onLoadComplete();
                                    pageNo--;
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Shows the given text in the custom confirm layout and makes its left button visible; a click
     * on that button closes the dialog through CommonDialog.cancelConfirmDialog.
     */
    private void showErrorDialog(final String response) {
        CommonDialog.showCustomConfirmDialog(getActivity(), false, R.layout.customer_dialog_view,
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

    @Override
    public void setListener() {
    }

    @Override
    public void initData() {
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_home_cash_coupon;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume requests page 1 with what 0, which replaces the whole list.
        pageNo = 1;
        loadData(0);
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    protected void stopLoad() {
        super.stopLoad();
        Log.e("TAG", "已失效 - 切换到其他页面时停止加载数据，可以调用此方法");
    }

    @Override
    public void onRefresh() {
        // Same reset as onResume: page 1 with what 0 replaces the whole list.
        pageNo = 1;
        loadData(0);
    }

    @Override
    public void onLoad() {
        // Incremented before the request; a failed call rolls it back.
        pageNo++;
        loadData(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping pending messages keeps a late response from touching the list views after the
        // fragment is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
