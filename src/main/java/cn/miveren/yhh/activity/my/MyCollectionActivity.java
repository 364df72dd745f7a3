/*
 * Shows the user's favourites in an AutoListView that supports pull-to-refresh and load-more
 * paging. A refresh resets pageNo to 1, and a load-more advances it. Either path calls loadData,
 * which waits on a worker thread and then posts a JSON request for one page. A successful page is
 * sent to the handler as a Message: what 0 replaces the shared list and what 1 appends to it, and
 * then the adapter is notified. Failures end the list's spinner directly and give back a
 * load-more's page increment. The edit header flips a flag on the adapter and relabels the button.
 */
package cn.miveren.yhh.activity.my;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.adapter.MyCollectionAdapter;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.MyCollectionBean;
import cn.miveren.yhh.bean.ShoppingCartBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.fragment.shopcart.AutoListView;
import cn.miveren.yhh.util.CommonUtils;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.LoadingDialogUtils;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.util.UiUtils;
import cn.miveren.yhh.util.VersionUpdateUtils;
import cn.miveren.yhh.view.CustomTextView;
import cn.miveren.yhh.widget.TabPageIndicator;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

public class MyCollectionActivity extends BaseActivity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
    private TabPageIndicator indicator;
    private ViewPager viewPager;
    private AutoListView lv_collection;
    private RelativeLayout layout_title_left, rl_edit;
    private LinearLayout rl_bottom;
    private CustomTextView tv_title, btnEdit, tv_delete_commodity;
    CheckBox ckAll;
    private MyCollectionAdapter adapter;
    private boolean flag = false;

    /**
     * One-based page index sent as pageNumber. It is changed only by onRefresh, by onLoad, and by
     * the failure paths that undo an onLoad.
     */
    private int pageNo = 1;
    /**
     * The adapter holds this exact instance, so the handler changes it in place with clear and
     * addAll and never reassigns it.
     */
    private List<MyCollectionBean.DataBean> list = new ArrayList<>();
    private Boolean isShow = false;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj carries the data list from the response callback, and msg.what is the mode
            // passed to loadData.
            List<MyCollectionBean.DataBean> result = (List<MyCollectionBean.DataBean>) msg.obj;
            switch (msg.what) {
                case 0: //下拉刷新的处理：清空列表，把新的数据放进去
                    lv_collection.onRefreshComplete();
                    list.clear();
                    list.addAll(result);
                    break;
                case 1: //加载更多调用的方法 加在后面
                    lv_collection.onLoadComplete();
                    list.addAll(result);
                    break;
            }
            //设置本次结果条数
            lv_collection.setResultSize(result.size());
            // Called after either branch, so the view redraws from the updated shared list.
            adapter.notifyDataSetChanged();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
    }

    @Override
    public void initView() {
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.my_collection));

        rl_bottom = (LinearLayout) findViewById(R.id.rl_bottom);
        rl_edit = (RelativeLayout) findViewById(R.id.rl_edit);
        rl_edit.setVisibility(View.VISIBLE);
        btnEdit = (CustomTextView) findViewById(R.id.bt_header_right);
        lv_collection = (AutoListView) findViewById(R.id.lstv);
        ckAll = (CheckBox) findViewById(R.id.all_checkBox);
        tv_delete_commodity = (CustomTextView) findViewById(R.id.tv_delete_commodity);

        // Created once, over the shared list. Later refreshes and loads only change that list's
        // contents and notify this adapter.
        adapter = new MyCollectionAdapter(this, list);
        lv_collection.setAdapter(adapter);

        //下拉刷新数据
        lv_collection.setOnRefreshListener(this);
        //加载更多数据
        lv_collection.setOnLoadListener(this);
    }

    /**
     * 加载收藏数据
     *
     * @param what
     */
    private void loadData(final int what) {
        // A plain background thread is used so the sleep does not block the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each load waits 700 ms before the request. If the thread is interrupted, the
                    // trace is printed and the request is still sent.
                    Thread.sleep(700);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // what is passed through unchanged, so the response handling knows whether to
                // replace or append.
                getCollectionData(what);
            }
        }).start();
    }

    /**
     * 得到收藏列表的数据
     *
     * @param what 0为刷新，1为加载更多
     */
    private void getCollectionData(final int what) {
        Map<String, Object> mapHead = new HashMap<>();
        // Each request asks for 20 items of page pageNo; both values are sent as strings. For
        // example, the second onLoad after a refresh sends pageNumber "3".
        mapHead.put("pageSize", "20");
        mapHead.put("pageNumber", pageNo + "");
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "商品列表页json: " + jsonHead);
        // Every request carries the app version code and the token stored under "myToken". The
        // token header is an empty string when no token is stored.
        OkHttpUtils.postString()
                .addHeader("ver",VersionUpdateUtils.getVersionCode(BaseApplication.getContext())+"")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(),"myToken",""))
                .url("https://shop.example/v1/user/shop/collection")

                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)//内容是json
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // This path does not reach the handler, so completion is signalled here and
                        // a failed load-more gives its page back.
                        if (what == 0) {
                            lv_collection.onRefreshComplete();
                        } else {
                            lv_collection.onLoadComplete();
                            pageNo--;
                        }
                        showErrorDialog(e.getMessage());
                        LoadingDialogUtils.dissmisDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG","收藏列表："+response);
                        // Gson maps the whole body onto MyCollectionBean. When the result is null,
                        // neither branch below runs.
                        MyCollectionBean collectionBean = new Gson().fromJson(response, MyCollectionBean.class);
                        if (collectionBean != null) {
                            // Only a code of exactly "0" counts as success. A null or empty code
                            // takes the failure branch.
                            if (!TextUtils.isEmpty(collectionBean.getCode())&& collectionBean.getCode().equals("0")) {
                                List<MyCollectionBean.DataBean> collectionBeanData = collectionBean.getData();

                                // Data is handed to the handler instead of being applied here. The
                                // handler then ends the refresh or load and updates the list.
                                Message msg = handler.obtainMessage();
                                msg.what = what;
                                msg.obj = collectionBeanData;
                                handler.sendMessage(msg);
                            } else {
                                // Mirrors the onError path. For example, a failed load-more that
                                // had moved pageNo from 2 to 3 sets it back to 2, so the next
                                // onLoad asks for page 3 again.
                                if (what == 0) {
                                    lv_collection.onRefreshComplete();
                                } else {
                                    lv_collection.onLoadComplete();
                                    pageNo--;
                                }
                                // Shows the server's msg text as the toast.
                                ToastUtils.showMyToast(MyCollectionActivity.this,1,collectionBean.getMsg());
                            }
                        }

                    }
                });
    }

    /**
     * 显示错误信息
     *
     * @param response
     */
    private void showErrorDialog(final String response) {
        // Shows the message in a custom dialog. Its left button is made visible and only dismisses
        // the dialog.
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


    /**
     * Configures the tab indicator's mode, divider, colours and text size.
     */
    private void setTabPagerIndicator() {
        //设置Indicator的属性
        indicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_NOWEIGHT_NOEXPAND_NOSAME);//设置indicator的属性
        indicator.setDividerColor(Color.parseColor("#00000000"));
        // The divider padding is given as 10 dp and converted to pixels. The text size is given as
        // 16 sp and converted the same way.
        indicator.setDividerPadding(CommonUtils.dip2px(BaseApplication.getContext(),10));
        indicator.setIndicatorColor(Color.parseColor("#F07723"));//设置indicator的颜色
        indicator.setTextColorSelected(Color.parseColor("#F07723"));//设置indicator选中文字的颜色
        indicator.setTextColor(Color.parseColor("#000000"));//设置indicator未选中的文字颜色
        indicator.setTextSize(CommonUtils.sp2px(BaseApplication.getContext(), 16));//设置indicator文字大小
    }

    @Override
    public void initListener() {
        layout_title_left.setOnClickListener(this);
        rl_edit.setOnClickListener(this);
        ckAll.setOnClickListener(this);
        tv_delete_commodity.setOnClickListener(this);
    }

    @Override
    public void initData() {
        loadData(0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.layout_title_left:
                finishActivity(MyCollectionActivity.this);
                break;
            case R.id.tv_delete_commodity:
                UiUtils.showToast("点击删除了");
                break;
            case R.id.ck_all:
                UiUtils.showToast("点击全选了");
                break;
            case R.id.rl_edit:
                // The adapter reads this public flag when rows are redrawn. The button shows "取消"
                // while it is true and "编辑" while it is false, and notifyDataSetChanged makes the
                // rows pick up the new value.
                adapter.flage = !adapter.flage;
                if (adapter.flage == true) {
                    btnEdit.setText("取消");

                } else {
                    btnEdit.setText("编辑");

                }
                adapter.notifyDataSetChanged();

                break;

        }


    }


    /**
     * Asks for confirmation before removing items. The left button removes every element of
     * tempDeletelist from shoppingCartBeanList, and the right button only closes the dialog.
     */
    private void showDeleteCommodityDialog(final List<ShoppingCartBean> shoppingCartBeanList, final List<ShoppingCartBean> tempDeletelist) {
        CommonDialog.showCustomConfirmDialog(this, false, R.layout.custom_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                TextView title = (TextView) view.findViewById(R.id.dialog_common_title);
                title.setVisibility(View.GONE);
                TextView message = (TextView) view.findViewById(R.id.dialog_common_message);
                TextView left = (TextView) view.findViewById(R.id.dialog_common_left);
                left.setVisibility(View.VISIBLE);
                TextView right = (TextView) view.findViewById(R.id.dialog_common_right);
                message.setText(getResources().getString(R.string.confirm_delete_commodity));
                left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // removeAll relies on equals, so each element of shoppingCartBeanList that
                        // equals any element of tempDeletelist is removed.
                        shoppingCartBeanList.removeAll(tempDeletelist);
                        // Once nothing remains, the select-all box is unchecked. The header button
                        // is then relabelled "管理" either way.
                        if (shoppingCartBeanList.size() == 0) {
                            ckAll.setChecked(false);

                        }
                        btnEdit.setText("管理");
                        ToastUtils.showMyToast(MyCollectionActivity.this, 0, "删除成功!");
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


    @Override
    public void onRefresh() {
        // Resets paging before the load, so the response replaces the list starting from page 1.
        pageNo = 1;
        loadData(0);
    }

    @Override
    public void onLoad() {
        // Advances before the request. The failure paths decrement it again, so a failed page is
        // not skipped.
        pageNo++;
        loadData(1);
    }
}
