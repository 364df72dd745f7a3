/*
 * Shows the signed-in user's browsing footprint as a paged, pull-to-refresh list and lets the user
 * select and delete entries. Refresh and load-more both go through loadData, which waits on a
 * worker thread, posts a paged request and hands the parsed rows to handler with what 0 (replace)
 * or 1 (append). All screen state centres on the shared list. The adapter reads it, while the
 * handler, the select-all box, the per-row callbacks and the delete flow change it in place.
 * Deleting sends the checked ids comma-joined, then removes those rows locally and reloads page 1.
 */
package cn.miveren.yhh.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.classification.CommodityDetailActivity;
import cn.miveren.yhh.adapter.MyFootprint;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.DeleteFootBean;
import cn.miveren.yhh.bean.FootprintBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.fragment.shopcart.AutoListView;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.LoadingDialogUtils;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.util.UiUtils;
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

public class FootprintActivity extends BaseActivity implements AutoListView.OnRefreshListener,
        AutoListView.OnLoadListener, MyFootprint.CheckInterface, AdapterView.OnItemClickListener {
    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;
    /**
     * Page currently requested. It starts at 1 and is reset to 1 on refresh and after a deletion.
     * It is raised before each load-more and rolled back if that load fails.
     */
    private int pageNo = 1;
    private List<CollectionBean> mDatas;
    private AutoListView lv_collection;
    private ListView listView;
    /**
     * Backing list shared with mAdapter. It is only cleared, appended to or trimmed, never
     * replaced, so notifyDataSetChanged is enough to show changes.
     */
    private List<FootprintBean.DataBean> list = new ArrayList<>();
    private MyFootprint mAdapter;
    private RelativeLayout rl_default;
    private CustomTextView btnEdit, tv_delete_commodity;
    private LinearLayout rl_bottom;
    private RelativeLayout rl_edit;
    private Button button;
    private Boolean isShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_footprint);
    }

    @Override
    public void initView() {
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.my_footprint));
        rl_default = (RelativeLayout) findViewById(R.id.rl_default);
        rl_bottom = (LinearLayout) findViewById(R.id.rl_bottom);
        rl_edit = (RelativeLayout) findViewById(R.id.rl_edit);
        btnEdit = (CustomTextView) findViewById(R.id.bt_header_right);
        lv_collection = (AutoListView) findViewById(R.id.lstv);
        ckAll = (CheckBox) findViewById(R.id.all_checkBox);
        tv_delete_commodity = (CustomTextView) findViewById(R.id.tv_delete_commodity);
    }

    /**
     * Runs the request off the main thread after a 700 ms pause. what is passed through unchanged
     * so the rows land in the right handler branch (0 refresh, 1 load more). An interrupt only
     * cuts the pause short.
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
                getFooteprintData(what);

            }
        }).start();
    }

    /**
     * Builds a body with a fixed page size of 20 and the current pageNo, and sends it with the app
     * version and stored token as headers. On a "0" code it forwards the data rows to handler
     * rather than touching views here. Any other code shows the server message and unwinds the
     * pending refresh or load state. A null parse result does neither.
     */
    private void getFooteprintData(final int what) {
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("pageSize", "20");
        mapHead.put("pageNumber", pageNo + "");
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "商品列表页json: " + jsonHead);
        OkHttpUtils.postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.shop.example/v1/user/shop/showFootprint")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure the error text goes into a dialog, and the spinner
                        // of whichever list action started this request is ended.
                        showErrorDialog(e.getMessage());
                        LoadingDialogUtils.dissmisDialog();
                        finishFailedLoad(what);
                    }

                    @Override
                    public void onResponse(String s, int id) {
                        Log.e("TAG", "我的足迹：" + s);
                        FootprintBean footprintBean = new Gson().fromJson(s, FootprintBean.class);
                        if (footprintBean != null) {
                            if (!TextUtils.isEmpty(footprintBean.getCode()) && footprintBean.getCode().equals("0")) {
                                List<FootprintBean.DataBean> collectionBeanData = footprintBean.getData();
                                // The rows go through handler, whose handleMessage decides by
                                // msg.what whether they replace or extend list.
                                Message msg = handler.obtainMessage();
                                msg.what = what;
                                msg.obj = collectionBeanData;
                                handler.sendMessage(msg);

                            } else {
                                ToastUtils.showMyToast(FootprintActivity.this, 1, footprintBean.getMsg());
                                finishFailedLoad(what);
                            }
                        }
                    }
                });
    }

    /**
     * Stops the list's refresh or load indicator after a failure. For load more it also undoes the
     * increment from onLoad: if page 3 fails, pageNo drops back to 2, so the next load asks for
     * page 3 again.
     */
    private void finishFailedLoad(int what) {
        if (what == 0) {
            lv_collection.onRefreshComplete();
        } else {
            lv_collection.onLoadComplete();
            pageNo = pageNo - 1;
        }
    }

    /**
     * Puts the message text into the shared confirm layout and makes its left button visible; that
     * button closes the dialog.
     */
    private void showErrorDialog(final String response) {
        CommonDialog.showCustomConfirmDialog(FootprintActivity.this, false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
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
    public void initListener() {
        layout_title_left.setOnClickListener(this);
        rl_edit.setOnClickListener(this);
        ckAll.setOnClickListener(this);
        tv_delete_commodity.setOnClickListener(this);
    }

    /**
     * loadData only starts a thread, so the adapter is wired up right after the request is queued.
     * The rows reach it later through handler changing list in place.
     */
    @Override
    public void initData() {
        loadData(0);
        mAdapter = new MyFootprint(this, list);
        lv_collection.setAdapter(mAdapter);
        lv_collection.setOnRefreshListener(this);
        lv_collection.setOnLoadListener(this);
        lv_collection.setOnItemClickListener(this);
        mAdapter.setCheckInterface(this);
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch
     * views. Case 0 replaces the rows, clears select-all, and switches between the list and the
     * empty placeholder; with no rows it also hides the edit button and the bottom bar. Case 1
     * appends a page. Both cases then pass the page size to the list and refresh the adapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<FootprintBean.DataBean> result = (List<FootprintBean.DataBean>) msg.obj;
            switch (msg.what) {
                case 0:
                    lv_collection.onRefreshComplete();
                    list.clear();
                    list.addAll(result);
                    // A fresh first page has nothing selected, so the select-all box must not stay
                    // checked from before.
                    ckAll.setChecked(false);
                    if (list != null && list.size() > 0) {
                        lv_collection.setVisibility(View.VISIBLE);
                        rl_default.setVisibility(View.GONE);
                        rl_edit.setVisibility(View.VISIBLE);

                    } else {
                        lv_collection.setVisibility(View.GONE);
                        rl_default.setVisibility(View.VISIBLE);
                        rl_edit.setVisibility(View.GONE);
                        rl_bottom.setVisibility(View.GONE);
                    }

                    break;
                case 1:
                    lv_collection.onLoadComplete();
                    list.addAll(result);
                    break;
            }
            lv_collection.setResultSize(result.size());

            mAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Select-all box. It is bound in initView and kept in step with the rows by checkGroup and
     * resetData.
     */
    CheckBox ckAll;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_title_left:
                finishActivity(this);
                break;
            // By the time this listener runs the box has already toggled, so its new state is
            // copied onto every row. With no rows nothing changes.
            case R.id.all_checkBox:
                if (list.size() != 0) {
                    if (ckAll.isChecked()) {
                        for (int i = 0; i < list.size(); i++) {
                            list.get(i).isCheck = true;
                        }
                        mAdapter.notifyDataSetChanged();

                    } else {
                        for (int i = 0; i < list.size(); i++) {
                            list.get(i).isCheck = false;
                        }
                        mAdapter.notifyDataSetChanged();


                    }
                }
                break;
            case R.id.tv_delete_commodity:
                concatData();
                break;
            // Toggles the adapter's flage, which this screen treats as edit mode. The header text
            // switches between "取消" (cancel) and "管理" (manage), and the delete bar is shown or
            // hidden to match.
            case R.id.rl_edit:
                mAdapter.flage = !mAdapter.flage;
                if (mAdapter.flage) {
                    btnEdit.setText("取消");
                    rl_bottom.setVisibility(View.VISIBLE);
                } else {
                    btnEdit.setText("管理");
                    rl_bottom.setVisibility(View.GONE);

                }
                mAdapter.notifyDataSetChanged();
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        merchantIds = "";
    }

    /**
     * Comma-joined ids of the current delete request. It is cleared on resume and after a
     * successful delete, and rebuilt from scratch each time concatData runs.
     */
    private String merchantIds = "";

    /**
     * Collects the checked rows and joins their ids. For ids 5 and 9 the loop builds "5,9," and
     * the trailing comma is cut to give "5,9". With nothing checked it only shows a toast and
     * sends no request.
     */
    private void concatData() {
        if (list != null) {
            List<FootprintBean.DataBean> tempDeletelist = new ArrayList<>();
            for (FootprintBean.DataBean bean : list) {
                boolean choosed = bean.isCheck;
                if (choosed) {
                    tempDeletelist.add(bean);
                }
            }
            if (tempDeletelist != null && tempDeletelist.size() > 0) {
                Log.e("TAG", "tempDeletelist:" + tempDeletelist.size());
                // start from an empty id list so ids from a failed earlier attempt are not repeated
                merchantIds = "";
                for (int i = 0; i < tempDeletelist.size(); i++) {
                    int id = tempDeletelist.get(i).getId();
                    merchantIds += id;
                    merchantIds += ",";
                }
                if (merchantIds.endsWith(",")) {
                    merchantIds = merchantIds.substring(0, merchantIds.length() - 1);
                }
                Log.e("TAG", "merchantIds:" + merchantIds);
                doDeleteProduct(tempDeletelist, merchantIds);


            } else {
                UiUtils.showToast("请选择要删除的商品!");
            }
        } else {
            UiUtils.showToast("请选择要删除的商品!");
        }


    }

    /**
     * Posts the joined ids. Only on a "0" code are the given rows removed, so a failed request
     * leaves the list and its check marks untouched for a retry.
     */
    private void doDeleteProduct(final List<FootprintBean.DataBean> tempDeletelist, final String merchantIds) {
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("ids", merchantIds);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "删除足迹: " + jsonHead + ", merchantIds：" + merchantIds);
        OkHttpUtils.postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.shop.example/v1/user/shop/delFootprint")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showErrorDialog(e.getMessage());
                        LoadingDialogUtils.dissmisDialog();
                    }

                    @Override
                    public void onResponse(String s, int id) {
                        Log.e("TAG", "删除选中足迹数据 ：" + s);
                        DeleteFootBean footBean = new Gson().fromJson(s, DeleteFootBean.class);
                        if (footBean != null) {
                            if (!TextUtils.isEmpty(footBean.getCode()) && footBean.getCode().equals("0")) {
                                ToastUtils.showMyToast(FootprintActivity.this, 0, "删除成功!");
                                resetData(tempDeletelist);
                            } else {
                                ToastUtils.showMyToast(FootprintActivity.this, 1, footBean.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * Drops the deleted row objects from list and unchecks select-all if the list emptied. It then
     * resets to page 1 and reloads so the list matches the server.
     */
    private void resetData(List<FootprintBean.DataBean> tempDeletelist) {
        list.removeAll(tempDeletelist);//在遍历完成后执行删除操作
        if (list.size() == 0) {
            ckAll.setChecked(false);
        }
        mAdapter.notifyDataSetChanged();
        merchantIds = "";
        pageNo = 1;
        loadData(0);
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        loadData(0);
    }

    /**
     * pageNo is raised before the request, and finishFailedLoad lowers it again if the page fails.
     */
    @Override
    public void onLoad() {
        pageNo = pageNo + 1;
        loadData(1);
    }

    /**
     * Called by the adapter when one row's box changes. It stores the state on the row and
     * recomputes select-all, so unchecking any row clears it and checking the last unchecked row
     * sets it.
     */
    @Override
    public void checkGroup(int position, boolean isChecked) {
        list.get(position).isCheck = isChecked;

        if (isAllCheck()) {
            ckAll.setChecked(true);
        } else {
            ckAll.setChecked(false);
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * True only if no row is unchecked, which also makes it true for an empty list.
     */
    private boolean isAllCheck() {
        for (FootprintBean.DataBean dataBean : list) {
            if (!dataBean.isCheck) {
                return false;
            }
        }
        return true;
    }

    /**
     * The clicked position is one above the list index, so position 1 opens list element 0. A row
     * with an empty merchantId opens nothing and shows a sold-out message ("该商品已售罄!"). Otherwise
     * the id and shop code go to the detail screen as "shopId" and "shopCode".
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String merchantId = list.get(position - 1).getMerchantId();
        Log.e("TAG", "merchantId: " + merchantId + ", position: " + position);
        String shopCode = list.get(position - 1).getShopCode();
        if (!TextUtils.isEmpty(merchantId)) {
            Intent intent = new Intent(FootprintActivity.this, CommodityDetailActivity.class);
            intent.putExtra("shopId", merchantId);
            intent.putExtra("shopCode", shopCode);

            startActivity(intent);
            overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);

        } else {
            showShortMsg("该商品已售罄!");
        }
    }
}
