/*
 * Shows the user's collected products as a paged list with pull-to-refresh and load-more, and lets
 * the user select and delete them. Requests start in loadData, which sleeps on a background thread
 * and then calls getCollectionData. A successful page is sent as a Message to the main-thread
 * handler, where what 0 replaces the rows and what 1 appends them. The shared field list is the
 * adapter's data. pageNo tracks the page to fetch: it is reset to 1 on refresh or after a delete
 * and raised by one on load. Deletion gathers the checked rows in concatData, posts them in
 * doDeleteProduct2, then removes them locally and reloads page one.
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
import cn.miveren.yhh.adapter.MyCollection;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.DeleteCollectionBean;
import cn.miveren.yhh.bean.MyCollectionBean;
import cn.miveren.yhh.bean.SaveCollectionBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.fragment.shopcart.AutoListView;
import cn.miveren.yhh.util.Json2String;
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

/**
 * Acts as its own refresh, load, check-change and item-click listener; initData registers it for
 * each.
 */
public class CollectionActivity extends BaseActivity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener, MyCollection.CheckInterface, AdapterView.OnItemClickListener {

    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;
    private RelativeLayout rl_default;
    private LinearLayout rl_bottom;
    private RelativeLayout rl_edit;
    private CustomTextView btnEdit;
    private ListView listView;
    /**
     * Paged list that triggers onRefresh and onLoad. It is told a request has ended through
     * onRefreshComplete or onLoadComplete: in the callbacks on error and on non-zero codes, and in
     * handleMessage on success.
     */
    private AutoListView lv_collection;
    CheckBox ckAll;
    private Button button;

    /**
     * 1-based page number sent as pageNumber. onLoad raises it before the request and the failure
     * paths lower it again, so pageNo 2 becomes 3 for the request and returns to 2 if that page
     * fails.
     */
    private int pageNo = 1;
    /**
     * Backing data for mAdapter; each change here is followed by notifyDataSetChanged. Each bean's
     * isCheck flag is the selection state read by the select-all box and by deletion.
     */
    private List<MyCollectionBean.DataBean> list = new ArrayList<>();
    private List<CollectionBean> mDatas;
    private MyCollection mAdapter;
    private CustomTextView tv_delete_commodity;
    private Boolean isShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
    }

    @Override
    public void initView() {
        layout_title_left = findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.my_collection));
        rl_default = findViewById(R.id.rl_default);
        rl_bottom = findViewById(R.id.rl_bottom);
        rl_edit = findViewById(R.id.rl_edit);
        btnEdit = findViewById(R.id.bt_header_right);
        btnEdit.setText("管理");
        lv_collection = findViewById(R.id.lstv);
        ckAll = findViewById(R.id.all_checkBox);
        tv_delete_commodity = findViewById(R.id.tv_delete_commodity);
    }

    /**
     * what is 0 for refresh and 1 for load more; the request starts on a new thread after a 700 ms
     * sleep and is handed the same flag.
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
                // 获取收藏的商品列表
                getCollectionData(what);
            }
        }).start();
    }

    /**
     * 获取收藏的商品列表
     *
     * @param what 判断是刷新0还是加载1
     */
    private void getCollectionData(final int what) {
        Map<String, Object> mapHead = new HashMap<>();
        // Page size is fixed at 20 and both values go as strings, e.g. the second page sends
        // pageSize 20 and pageNumber 2.
        mapHead.put("pageSize", "20");
        mapHead.put("pageNumber", "" + pageNo);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "商品列表页json: " + jsonHead);
        // The ver header carries the app version code. The token header carries the value stored
        // under myToken, or an empty string when none is stored.
        OkHttpUtils.postString().addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "").addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.shop.example/v1/user/shop/collection")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed load undoes the increment from onLoad so the next load asks for
                        // the same page again; a refresh leaves pageNo at 1.
                        if (what == 0) {
                            lv_collection.onRefreshComplete();
                        } else {
                            lv_collection.onLoadComplete();
                            pageNo--;
                        }
                        showErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "收藏列表：" + response);
                        MyCollectionBean collectionBean = new Gson().fromJson(response, MyCollectionBean.class);
                        // When Gson yields null, as it does for an empty body, nothing further
                        // happens in this callback.
                        if (collectionBean != null) {
                            // Only code "0" counts as success. Any other code shows the server's
                            // msg and ends the refresh/load without touching the list.
                            if (!TextUtils.isEmpty(collectionBean.getCode()) && collectionBean.getCode().equals("0")) {
                                List<MyCollectionBean.DataBean> collectionBeanData = collectionBean.getData();
                                // The page goes to handler with what kept as the refresh/load
                                // flag, so list itself is only changed in handleMessage.
                                Message msg = handler.obtainMessage();
                                msg.what = what;
                                msg.obj = collectionBeanData;
                                handler.sendMessage(msg);
                            } else {
                                // 显示提示框
                                if (what == 0) {
                                    lv_collection.onRefreshComplete();
                                } else {
                                    lv_collection.onLoadComplete();
                                    pageNo--;
                                }
                                ToastUtils.showMyToast(CollectionActivity.this, 1, collectionBean.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * Shows response, here an exception message, in a confirm dialog whose left button only
     * dismisses it.
     */
    private void showErrorDialog(final String response) {
        CommonDialog.showCustomConfirmDialog(CollectionActivity.this, false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                TextView message = view.findViewById(R.id.dialog_common_message);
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
     * Created with the activity on the main thread, so handleMessage runs on that thread's looper
     * and can touch views and list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<MyCollectionBean.DataBean> result = (List<MyCollectionBean.DataBean>) msg.obj;
            switch (msg.what) {
                case 0:
                    lv_collection.onRefreshComplete();
                    // A refresh replaces all rows, so earlier pages are dropped and the rows match
                    // pageNo 1 set by the caller.
                    list.clear();
                    list.addAll(result);

                    // The select-all box is cleared on every refresh.
                    ckAll.setChecked(false);
                    // An empty first page hides the list and the edit button, shows the default
                    // view and hides the bottom bar, even if edit mode was on.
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
                    // Load appends the next page at the end without touching visibility or the
                    // select-all box.
                    list.addAll(result);
                    break;
            }
            // The size of the page just received, not the total, is handed to the list, e.g. 20
            // for a full page and fewer for a short last page.
            lv_collection.setResultSize(result.size());
            mAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void initListener() {
        layout_title_left.setOnClickListener(this);
        rl_edit.setOnClickListener(this);
        ckAll.setOnClickListener(this);
        tv_delete_commodity.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // 获取收藏的商品列表
        loadData(0);
        mAdapter = new MyCollection(this, list);
        lv_collection.setAdapter(mAdapter);
        lv_collection.setOnRefreshListener(this);
        lv_collection.setOnLoadListener(this);
        lv_collection.setOnItemClickListener(this);
        mAdapter.setCheckInterface(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_title_left:
                finishActivity(this);
                break;
            case R.id.all_checkBox:
                // With no rows nothing is changed.
                if (list.size() == 0) {
                    return;
                }
                // The box has already toggled when the click arrives, so its new state is copied
                // onto every row.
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
                break;
            case R.id.tv_delete_commodity:
                // Gathers the checked rows and sends them for deletion straight away.
                concatData();//整理数据
                break;
            case R.id.rl_edit:
                // flage is the adapter's edit mode: true shows the bottom bar rl_bottom and false
                // hides it. The adapter is redrawn so rows reflect the mode.
                mAdapter.flage = !mAdapter.flage;
                if (mAdapter.flage) {
                    btnEdit.setText("取消");
                    rl_bottom.setVisibility(View.VISIBLE);
                } else {
                    btnEdit.setText("编辑");
                    rl_bottom.setVisibility(View.GONE);
                }
                mAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Confirm dialog for deletion with the title hidden. The left button runs concatData and
     * closes it; the right one only closes it.
     */
    private void showDeleteDialog() {
        CommonDialog.showCustomConfirmDialog(CollectionActivity.this, false, R.layout.custom_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                TextView title = view.findViewById(R.id.dialog_common_title);
                title.setVisibility(View.GONE);
                TextView message = view.findViewById(R.id.dialog_common_message);
                TextView left = view.findViewById(R.id.dialog_common_left);
                left.setVisibility(View.VISIBLE);
                TextView right = view.findViewById(R.id.dialog_common_right);
                message.setText(getResources().getString(R.string.confirm_delete_product));
                left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        concatData();//整理数据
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

    private String merchantIds = "";

    /**
     * 删除商品
     */
    private void doDeleteProduct(String merchantIds, final List<MyCollectionBean.DataBean> tempDeletelist) {
        // Posts merchantIds as a single string field. On code 0 it removes tempDeletelist from
        // list through resetData and reloads; on any other code it toasts the code value.
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("merchantIds", merchantIds);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "删除收藏: " + jsonHead + ", merchantIds：" + merchantIds);
        OkHttpUtils.postString().addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "").addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.shop.example/v1/user/shop/delCollection")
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
                        Log.e("TAG", "删除收藏 ：" + response);
                        DeleteCollectionBean deleteCollectionBean = new Gson().fromJson(response, DeleteCollectionBean.class);
                        if (deleteCollectionBean != null) {
                            if (!TextUtils.isEmpty(deleteCollectionBean.getCode()) && deleteCollectionBean.getCode().equals("0")) {
                                ToastUtils.showMyToast(CollectionActivity.this, 0, "删除成功!");
                                resetData(tempDeletelist);
                            } else {
                                // 显示提示框
                                ToastUtils.showMyToast(CollectionActivity.this, 0, deleteCollectionBean.getCode());
                            }
                        }
                    }
                });
    }

    // 删除数据
    private void resetData(List<MyCollectionBean.DataBean> tempDeletelist) {
        list.removeAll(tempDeletelist);
        if (list.size() == 0) {
            ckAll.setChecked(false);
        }
        mAdapter.notifyDataSetChanged();
        merchantIds = "";
        // After deleting, page one is fetched again so the locally trimmed rows are replaced by
        // server data.
        pageNo = 1;
        loadData(0);
    }

    /**
     * Rebuilt on each concatData call from the checked rows.
     */
    private List<SaveCollectionBean.DataBean> collectionList;
    /**
     * 整理选中的收藏并删除
     */
    private void concatData() {
        //遍历list，取出所有选中的收藏
        if (null != list) {
            List<MyCollectionBean.DataBean> tempDeletelist = new ArrayList<>();//存放要删除的收藏
            // Selection is read from each bean's isCheck, the same flag set by checkGroup and by
            // the select-all box.
            for (MyCollectionBean.DataBean bean:list){
                boolean choosed = bean.isCheck;
                if (choosed) {
                    tempDeletelist.add(bean);
                }
            }

            if (tempDeletelist != null && tempDeletelist.size() > 0) {
                Log.e("TAG", "tempDeletelist:" + tempDeletelist.size());
                collectionList = new ArrayList<>();
                for (int i=0;i<tempDeletelist.size();i++) {
                    SaveCollectionBean.DataBean collectionBean = new SaveCollectionBean.DataBean();
                    // merchantId is an int on the row and is sent as a string, e.g. 105 becomes
                    // "105", paired with that row's shopCode.
                    String id = tempDeletelist.get(i).getMerchantId() + "";
                    String shopCode = tempDeletelist.get(i).getShopCode();

                    collectionBean.setMerchantId(id);
                    collectionBean.setShopCode(shopCode);

                    collectionList.add(collectionBean);
                }
                // Example: two checked rows produce a collectList of two entries, each with
                // merchantId and shopCode.
                doDeleteProduct2(collectionList);
            } else {
                // Nothing is sent when no row is checked.
                UiUtils.showToast("请选择要删除的商品!");
            }
        } else {
            UiUtils.showToast("请选择要删除的商品!");
        }
    }


    /**
     * 删除商品
     */
    private void doDeleteProduct2(final List<SaveCollectionBean.DataBean> collectionList) {
        Map<String, Object> mapHead = new HashMap<>();
        // The selected entries go under the single key collectList.
        mapHead.put("collectList", collectionList);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "删除收藏: " + jsonHead + ", collectionList：" + collectionList);
        OkHttpUtils.postString().addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "").addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.shop.example/v1/user/shop/delCollection")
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
                        Log.e("TAG", "删除收藏 ：" + response);
                        DeleteCollectionBean deleteCollectionBean = new Gson().fromJson(response, DeleteCollectionBean.class);
                        if (deleteCollectionBean != null) {
                            // Only code 0 counts as success. Other codes are shown as a toast of
                            // the code itself, and list and the selection stay unchanged.
                            if (!TextUtils.isEmpty(deleteCollectionBean.getCode()) && deleteCollectionBean.getCode().equals("0")) {
                                ToastUtils.showMyToast(CollectionActivity.this, 0, "删除成功!");
                                resetData2(collectionList);
                            } else {
                                // 显示提示框
                                ToastUtils.showMyToast(CollectionActivity.this, 0, deleteCollectionBean.getCode());
                            }
                        }
                    }
                });
    }

    // 删除数据
    private void resetData2(List<SaveCollectionBean.DataBean> collectionList) {
        // Walks backwards so removing index i does not shift the rows still to be visited. With
        // checked rows at 1 and 3 of 5, index 3 goes first, then 1, leaving 0, 2 and 4.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).isCheck) {
                list.remove(i);
            }
        }
        if (list.size() == 0) {
            ckAll.setChecked(false);
        }
        mAdapter.notifyDataSetChanged();
        // Page one is then reloaded, and the handler replaces the list with server data.
        pageNo = 1;
        loadData(0);
    }

    @Override
    public void onRefresh() {
        // 刷新
        pageNo = 1;
        loadData(0);
    }

    @Override
    public void onLoad() {
        // 加载
        pageNo++;
        loadData(1);
    }

    @Override
    public void checkGroup(int position, boolean isChecked) {
        // position indexes list directly. The select-all box then follows whether every row is now
        // checked.
        list.get(position).isCheck = isChecked;
        if (isAllCheck()) {
            ckAll.setChecked(true);
        } else {
            ckAll.setChecked(false);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Returns true for an empty list, since no row is unchecked.
     */
    private boolean isAllCheck() {
        for (MyCollectionBean.DataBean mGroup : list) {
            if (!mGroup.isCheck) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 进入商品详情界面
        int merchantId = list.get(position - 1).getMerchantId();
        // The click position is reduced by one before indexing list, so a click at position 1
        // opens item 0. merchantId goes to the detail screen as a string under shopId.
        String shopCode = list.get(position - 1).getShopCode();
        Intent intent = new Intent(this, CommodityDetailActivity.class);
        intent.putExtra("shopId", "" + merchantId);
        intent.putExtra("shopCode", shopCode);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
    }
}
