/*
 * Shows the user's shopping cart as an expandable list of stores, each holding its goods, and
 * handles selection, quantity edits, deletion, moving goods to favorites, and checkout. Each
 * server call is an OkHttpUtils JSON POST with a "ver" header and a "token" header. A successful
 * cart-list response is posted to a Handler, whose message code chooses between a full reload, a
 * pull refresh and appending a page. The Handler rebuilds groups2 and childs2 from storeLists, and
 * ShopcatAdapter2 calls back into this class for check, count and delete events. calulate
 * recomputes the selection totals after every change, and each successful removal resets the
 * bottom bar and reloads page 1.
 */
package cn.miveren.yhh.fragment.shopcart;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.classification.CommodityDetailActivity;
import cn.miveren.yhh.activity.shopcart.GoPayCartActivity;
import cn.miveren.yhh.adapter.cart.ShopcatAdapter2;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.base.BaseLoadFragment;
import cn.miveren.yhh.bean.DeleteShopBean;
import cn.miveren.yhh.bean.EventShopCartState;
import cn.miveren.yhh.bean.MiddleBean;
import cn.miveren.yhh.bean.ShopCartListBean;
import cn.miveren.yhh.bean.ShopModifyNumBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.fragment.shopcart.elvRefreshAndLoad.refreshload.SExpandableListView;
import cn.miveren.yhh.inter.ShopLongListener;
import cn.miveren.yhh.util.AmountUtils;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.LoadingDialogUtils;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.ShopLongDialog;
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.util.UtilTool;
import cn.miveren.yhh.util.UtilsLog;
import cn.miveren.yhh.util.VersionUpdateUtils;
import cn.miveren.yhh.view.CustomTextView;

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
 * The fragment implements the adapter's callback interfaces itself, so adapter events arrive in
 * checkGroup, checkChild, doIncrease, doDecrease, doUpdate, childDelete and groupEditor. The list
 * view calls onRefresh and onLoadMore, and the long-press dialog calls onShopLong.
 */
public class ShopCartListFragment extends BaseLoadFragment implements View.OnClickListener,
        ShopcatAdapter2.CheckInterface, ShopcatAdapter2.ModifyCountInterface,
        ShopcatAdapter2.GroupEditorListener, SExpandableListView.LoadingListener, ShopLongListener {
    private SExpandableListView expandableListView;
    private CustomTextView shoppingcatNum;
    private Button actionBarEdit;
    private LinearLayout orderInfo;
    private CheckBox allCheckBox;
    private CustomTextView totalPrice;
    private CustomTextView goPay;
    private RelativeLayout collect_info;//收藏和删除根布局界面
    private CustomTextView collectGoods;
    private CustomTextView delGoods;
    private LinearLayout ll_bottom;//底部布局

    LinearLayout empty_shopcart;//空购物车布局

    private ShopcatAdapter2 adapter;
    private Context mcontext;
    /**
     * Raw store entries as received from the server. A full reload or a pull refresh replaces
     * them, and each load-more page is appended. conversionData reads only from this list.
     */
    private List<ShopCartListBean.DataBean> storeLists = new ArrayList<>();//商家集合
    /**
     * Total of the chosen goods only, rebuilt from zero by each calulate call as the sum of price
     * times count.
     */
    private double mtotalPrice = 0.00;
    /**
     * Number of chosen goods lines, not units. It is recomputed by calulate, and onClick uses it
     * to refuse pay, delete and collect when nothing is chosen.
     */
    private int mtotalCount = 0;
    /**
     * One StoreInfo per store entry, in storeLists order. Indexes into this list are the group
     * positions used by the adapter callbacks and the click listeners.
     */
    private List<MiddleBean.StoreInfo> groups2 = new ArrayList<MiddleBean.StoreInfo>();// 组元素数据列表
    /**
     * Maps a store id string to that store's goods. Every lookup goes through
     * groups2.get(position).getId().
     */
    private Map<String, List<MiddleBean.StoreInfo.GoodsInfo>> childs2 = new HashMap<>();// 子元素数据列表
    /**
     * Only the value "1" makes onResume reload. onEventMainThread replaces the value whenever an
     * EventShopCartState is posted.
     */
    private String refreshFlag = "1";//下拉刷新控制变量，初始值为1
    /**
     * Scratch reference that each click and delete helper overwrites with the goods list of the
     * store it works on.
     */
    private List<MiddleBean.StoreInfo.GoodsInfo> childs;

    /**
     * 要结算的组列表
     */
    private List<MiddleBean.StoreInfo> toPayGroups;
    /**
     * The stores handed to the pay screen, after duplicates have been removed from toPayGroups.
     */
    private List<MiddleBean.StoreInfo> list;
    /**
     * Chosen goods of the store currently being scanned in assembleData1. A new list is created
     * for each store.
     */
    private List<MiddleBean.StoreInfo.GoodsInfo> toPayChilds;
    /**
     * Data list from the most recent successful list response, passed on to the Handler as
     * msg.obj.
     */
    private List<ShopCartListBean.DataBean> totalLists;

    private TextView textView;//定义类型
    /**
     * Set to true by onRefresh and to false by onLoadMore, so it tells which kind of list request
     * was started last. Handler case 2 and the list request's onError read it.
     */
    private boolean isPull;

    /**
     * 数据处理后重新设置数据源
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // obj is the data list that getStoreListDatas took from a response whose code was "0".
            List<ShopCartListBean.DataBean> result = (List<ShopCartListBean.DataBean>) msg.obj;
            switch (msg.what) {
                case 0:
                    // For a full reload all three structures are emptied before they are refilled.
                    // conversionData appends to groups2 and pairs its entries with storeLists by
                    // index, so old entries would shift every position.
                    groups2.clear();
                    childs2.clear();
                    storeLists.clear();
                    storeLists.addAll(result);
                    // The data is converted before initEvents runs, so the new adapter is built
                    // over filled lists.
                    conversionData(storeLists);
                    if (null != storeLists) {
                        // The store count picks one of three layouts. With 0 stores the empty view
                        // is shown and the edit button and bottom bar are hidden. Both the 1–2
                        // case and the 3-or-more case build a fresh adapter, but only the 1–2 case
                        // resets setNoMore(false).
                        if (storeLists.size() == 0) {
                            expandableListView.setNoMore(false);
                            empty_shopcart.setVisibility(View.VISIBLE);
                            expandableListView.setVisibility(View.INVISIBLE);
                            actionBarEdit.setVisibility(View.GONE);
                            ll_bottom.setVisibility(View.GONE);
                        } else if (storeLists.size() > 0 && storeLists.size() < 3) {
                            expandableListView.setNoMore(false);
                            empty_shopcart.setVisibility(View.GONE);
                            expandableListView.setVisibility(View.VISIBLE);
                            // initEvents creates a new adapter over groups2 and childs2 on every
                            // full reload that returns data, and it expands all groups again.
                            initEvents();
                            actionBarEdit.setVisibility(View.VISIBLE);
                            ll_bottom.setVisibility(View.VISIBLE);
                        } else if (storeLists.size() >= 3) {
                            empty_shopcart.setVisibility(View.GONE);
                            expandableListView.setVisibility(View.VISIBLE);
                            initEvents();
                            actionBarEdit.setVisibility(View.VISIBLE);
                            ll_bottom.setVisibility(View.VISIBLE);
                        }
                    } else {
                        expandableListView.setNoMore(false);
                        empty_shopcart.setVisibility(View.VISIBLE);
                        expandableListView.setVisibility(View.INVISIBLE);
                        actionBarEdit.setVisibility(View.GONE);
                        ll_bottom.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    // Pull refresh: the header spinner is stopped first. The no-more state is then
                    // cleared because paging starts again from page 1. The empty layout is not
                    // toggled here.
                    expandableListView.refreshComplete();
                    expandableListView.setNoMore(false);
                    groups2.clear();
                    childs2.clear();
                    storeLists.clear();
                    storeLists.addAll(result);
                    if (null != storeLists && storeLists.size() > 0) {
                        actionBarEdit.setVisibility(View.VISIBLE);
                        ll_bottom.setVisibility(View.VISIBLE);
                    } else {
                        actionBarEdit.setVisibility(View.GONE);
                        ll_bottom.setVisibility(View.GONE);
                    }
                    conversionData(storeLists);
                    // Groups are expanded again after each rebuild because the group click
                    // listener blocks manual expanding and collapsing. The list calls onRefresh
                    // and onLoadMore only after initEvents has registered this fragment, so
                    // adapter is already set at this point.
                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                        expandableListView.expandGroup(i);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    // Load more: storeLists keeps the earlier pages and this page is appended to
                    // it. groups2 is emptied and rebuilt over all pages, while childs2 is not
                    // cleared and put replaces each entry by id. Example: pages of 20 and 5 stores
                    // give 25 entries in storeLists and 25 groups.
                    groups2.clear();
                    storeLists.addAll(result);
                    conversionData(storeLists);
                    // onLoadMore clears isPull, so a load-more normally ends by marking whether the
                    // list has further pages, judged by an empty page. A pull refresh started
                    // before this response arrives sets isPull back to true and skips that.
                    if (!isPull) {
                        expandableListView.setNoMore(result.isEmpty());
                    }
                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                        expandableListView.expandGroup(i);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Turns store entries into groups2 entries and per-store goods lists in childs2. The method
     * pairs groups2.get(i) with storeLists.get(i), so groups2 must be empty on entry; every caller
     * clears it first. The price comes from Double.parseDouble, which throws on a null or
     * non-numeric string.
     */
    private void conversionData(List<ShopCartListBean.DataBean> storeLists) {
        for (int i = 0; i < storeLists.size(); i++) {
            // The store id becomes a string so it can serve as the group id and as the childs2
            // key. Business name, merchant code and shop code come along with it.
            groups2.add(new MiddleBean.StoreInfo(storeLists.get(i).getId()+"",
                    storeLists.get(i).getBusinessName(),storeLists.get(i).getMerchantCode(),storeLists.get(i).getShopCode()));
            List<MiddleBean.StoreInfo.GoodsInfo> goodsInfos = new ArrayList<>();
            List<ShopCartListBean.DataBean.ProductListBean> tempProductList = storeLists.get(i).getProductList();
            for (int j = 0; j < tempProductList.size(); j++) {
                // Each goods line also records its store's id, which assembleData1 compares
                // against the group id. The three "1.0" arguments are the same constants for every
                // item.
                goodsInfos.add(new MiddleBean.StoreInfo.GoodsInfo(storeLists.get(i).getId()+"",tempProductList.get(j).getMerchantId()+"",
                        tempProductList.get(j).getCouponName(),tempProductList.get(j).getTitle(),
                        Double.parseDouble(tempProductList.get(j).getCurrentPrice()),
                        Double.parseDouble("1.0"), "1.0", "1.0",
                        tempProductList.get(j).getProductImg()
                        , tempProductList.get(j).getCartSum(),
                        tempProductList.get(j).getMerchantId() + "", tempProductList.get(j).getProductType(),
                        tempProductList.get(j).getShopCode(),storeLists.get(i).getMerchantCode()));
            }
            // This is a HashMap put, so if two entries in storeLists share an id, the later
            // entry's goods replace the earlier one's under that key.
            childs2.put(groups2.get(i).getId(),goodsInfos);
        }
    }

    /**
     * 初始化数据并加载适配器和监听等
     */
    private void initEvents() {
        // mcontext is first assigned here, and the toasts in onClick use it.
        mcontext = getActivity();
        // The adapter receives this fragment as its check, count and group-editor callback.
        adapter = new ShopcatAdapter2(groups2, childs2, mcontext);
        adapter.setCheckInterface(this);
        adapter.setModifyCountInterface(this);
        adapter.setGroupEditorListener(this);
        // 可加载更多
        expandableListView.setLoadingMoreEnabled(true);
        // 可下拉刷新
        expandableListView.setPullRefreshEnabled(true);
        // 去掉默认的组指示器
        expandableListView.setGroupIndicator(null);
        // Registers this fragment for onRefresh and onLoadMore.
        expandableListView.setmLoadingListener(this);
        expandableListView.setAdapter(adapter);
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            expandableListView.expandGroup(i);
        }
        // Returning true consumes every group click, so groups stay expanded as set above.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true;
            }
        });
    }

    @Override
    public void initView() {
        // The isRegistered check prevents a second registration if initView runs again. onDestroy
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        expandableListView = (SExpandableListView) findViewById(R.id.elv_coupon);
        empty_shopcart = (LinearLayout) findViewById(R.id.layout_empty_shopcart);
        shoppingcatNum = (CustomTextView) findViewById(R.id.shoppingcat_num);
        actionBarEdit = (Button) findViewById(R.id.actionBar_edit);
        orderInfo = (LinearLayout)findViewById(R.id.order_info);
        allCheckBox = (CheckBox)findViewById(R.id.all_checkBox);
        totalPrice = (CustomTextView) findViewById(R.id.total_price);
        goPay = (CustomTextView) findViewById(R.id.go_pay);
        collect_info = (RelativeLayout)findViewById(R.id.collect_info);
        collectGoods = (CustomTextView) findViewById(R.id.collect_goods);
        delGoods = (CustomTextView) findViewById(R.id.del_goods);
        ll_bottom = (LinearLayout)findViewById(R.id.ll_bottom);
        // The long-press listener can only be attached after expandableListView has been found
        // above.
        longClickItem();
        //子项的item的监听事件，打开商品详情
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Resolves the tapped row to its goods through groups2 and childs2. The detail
                // screen is opened with the goods' merchant id passed as the "shopId" extra.
                MiddleBean.StoreInfo group = groups2.get(groupPosition);
                childs = childs2.get(group.getId());
                String merchantId = childs.get(childPosition).getMerchantId();
                Intent intent = new Intent(getActivity(), CommodityDetailActivity.class);
                intent.putExtra("shopId", merchantId);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                // Returning true marks the child click as handled.
                return true;
            }
        });

    }

    //定义一个条目的长按事件
    private void longClickItem() {
        expandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so it does not also count as a click.
                longClickListIteam(view);
                return true;
            }
        });

    }

    //点击长按事件的列表进行处理
    private void longClickListIteam(View view){
        // Both positions are read from tags on the pressed row view, stored under R.id.child and
        // R.id.ll_child. A child position of -1 only logs and shows no dialog.
        int groupPos = (int) view.getTag(R.id.child);
        int childPos = (int) view.getTag(R.id.ll_child);
        if (childPos == -1) {
            Log.e("TAG", "groupPos:" + groupPos + ",childPos:" + childPos);
        } else {
            Log.e("TAG", "groupPos:" + groupPos + ",childPos:" + childPos);
            showLongDialog(groupPos,childPos);
        }
    }


    /**
     * Dialog and row positions from the last long press. They are kept in fields because
     * onShopLong runs later, when the user picks from the dialog.
     */
    ShopLongDialog sd = null;
    int mGroupPos;
    int mChildPos;
    private void showLongDialog(int groupPos,int childPos){
        mGroupPos = groupPos;
        mChildPos = childPos;
        sd = new ShopLongDialog(getActivity());
        sd.setOnShopLongListener(this);
        sd.show();
    }
    @Override
    public void onShopLong(String name) {
        if(!TextUtils.isEmpty(name)){
            if(name.equals("移入收藏夹")){
                doLoneCollection();
            }
            if(name.equals("删除")){
                doDeleteShop();
            }
        }
    }

    private void doDeleteShop() {
        // Turns the stored positions into the goods' merchant id and deletes only that one item.
        // If the id is empty, no request is sent.
        MiddleBean.StoreInfo group = groups2.get(mGroupPos);
        childs = childs2.get(group.getId());
        String merchantId = childs.get(mChildPos).getMerchantId();
        if(!TextUtils.isEmpty(merchantId)){
            longDelete(merchantId);
        }
    }

    private void doLoneCollection() {
        // Same lookup as doDeleteShop, but the item is saved to favorites before it is removed.
        MiddleBean.StoreInfo group = groups2.get(mGroupPos);
        childs = childs2.get(group.getId());
        String merchantId = childs.get(mChildPos).getMerchantId();
        if(!TextUtils.isEmpty(merchantId)){
            longCollection(merchantId);
        }
    }

    //长按删除
    private void longDelete(String merchantId) {
        longDeleteChilds(merchantId);
    }

    //长按收藏
    private void longCollection(final String merchantId) {
        // Saves one item to favorites. Only a response with code "0" resets the bottom bar and
        // then removes the item from the cart through longDeleteChilds. On error the message is
        // shown in a dialog and the cart is left as it was.
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("merchantIds", merchantId);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "长按移入收藏夹: " + jsonHead + ", merchantIds: " + merchantId);
        OkHttpUtils
                .postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.shop.example/v1/user/shop/saveCollection")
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
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "移入收藏夹：" + response);
                        DeleteShopBean deleteShopBean = new Gson().fromJson(response, DeleteShopBean.class);
                        if (deleteShopBean != null && !TextUtils.isEmpty(deleteShopBean.getCode())
                                && deleteShopBean.getCode().equals("0")) {
                            ToastUtils.showMyToast(getActivity(), 0, "收藏成功!");
                            reSetState();
                            longDeleteChilds(merchantId);
                        }

                    }
                });
    }

    //长按删除
    private void longDeleteChilds(String merchantId) {
        // Removes one item from the cart, sending its merchant id as "merchantIds". On code "0" it
        // shows a toast, resets the bar and starts a full reload of page 1.
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("merchantIds", merchantId);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "删除选中商品: " + jsonHead + ", merchantIds: " + merchantIds);
        OkHttpUtils
                .postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.shop.example/v1/user/shop/delGoods")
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
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "删除选中商品：" + response);
                        DeleteShopBean deleteShopBean = new Gson().fromJson(response, DeleteShopBean.class);
                        if (deleteShopBean != null && !TextUtils.isEmpty(deleteShopBean.getCode())
                                && deleteShopBean.getCode().equals("0")) {
                            ToastUtils.showMyToast(getActivity(), 0, "删除成功!");
                            reSetState();
                            pageNo = 1;
                            getStoreListDatas(0);
                            //当前店铺删除完商品需要判断继续删除店铺
                            MiddleBean.StoreInfo group = groups2.get(mGroupPos);
                            childs = childs2.get(group.getId());
                            if(childs != null && childs.size() == 1){
                                longDeleteGroup();
                            }
                        }

                    }
                });
    }

    private void longDeleteGroup(){
        // Deletes the store at mGroupPos by sending its id as "uiIds". On success it resets the
        // bar and reloads page 1.
        Map<String, Object> mapHead = new HashMap<>();
        String id = groups2.get(mGroupPos).getId();
        mapHead.put("uiIds", id);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "删除选中店铺: " + jsonHead + ", merchantIds: " + sIds);
        OkHttpUtils
                .postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.shop.example/v1/user/shop/delIndent")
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
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "删除选中店铺：" + response);
                        DeleteShopBean deleteShopBean = new Gson().fromJson(response, DeleteShopBean.class);
                        if (deleteShopBean != null && !TextUtils.isEmpty(deleteShopBean.getCode())
                                && deleteShopBean.getCode().equals("0")) {
                            reSetState();
                            pageNo = 1;
                            getStoreListDatas(0);
                        }

                    }
                });
    }

    @Override
    public void setListener() {
        // All five buttons are routed to onClick, which switches on the view id.
        actionBarEdit.setOnClickListener(this);
        allCheckBox.setOnClickListener(this);
        delGoods.setOnClickListener(this);
        collectGoods.setOnClickListener(this);
        goPay.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    /**
     * 网络请求数据
     */
    @Override
    public void onResume() {
        // Runs on every resume. It clears both id strings and, while refreshFlag is "1", starts a
        // full reload of page 1 with message code 0.
        super.onResume();
        merchantIds = "";
        sIds = "";
        if (!TextUtils.isEmpty(refreshFlag) && refreshFlag.equals("1")) {
            pageNo = 1;
            getStoreListDatas(0);
        }
    }

    /**
     * 购物车商品列表
     */
    private int pageNo = 1;

    /**
     * Requests one page of 20 stores. what is passed through unchanged as msg.what, so it picks
     * the Handler branch: 0 for a full reload, 1 for a refresh, 2 for a load-more.
     */
    private void getStoreListDatas(final int what) {
        Log.e("TAG", "传递的页码：" + pageNo);
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("pageSize", "20");
        mapHead.put("pageNumber", pageNo + "");
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "jsonHead: " + jsonHead);
        OkHttpUtils
                .postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.shop.example/v1/user/shop/selectGoods")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showErrorDialog(e.getMessage());
                        LoadingDialogUtils.dissmisDialog();
                        // On failure, a refresh only stops its spinner. A load-more that is still
                        // current clears the no-more state and steps pageNo back, so the next
                        // load-more asks for the same page. Example: onLoadMore raises pageNo from
                        // 2 to 3, the request fails, and pageNo returns to 2.
                        if (what == 1) {
                            expandableListView.refreshComplete();
                        } else if (what == 2 && !isPull) {
                            expandableListView.setNoMore(false);
                            pageNo--;
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "购物车列表：" + response);
                        ShopCartListBean cartListBean = new Gson().fromJson(response, ShopCartListBean.class);
                        if (null != cartListBean) {
                            if (!TextUtils.isEmpty(cartListBean.getCode()) && cartListBean.getCode().equals("0")) {
                                // productCount is stored from the same response and shown in the
                                // header count text below.
                                totalLists = cartListBean.getData();
                                productCount = cartListBean.getProductCount();
                                // 界面销毁后不再分发结果
                                if (handler != null) {
                                    Message msg = handler.obtainMessage();
                                    msg.what = what;
                                    msg.obj = totalLists;
                                    handler.sendMessage(msg);
                                }
                                // The header count text is updated even when the handler is null
                                // and no message is sent.
                                shoppingcatNum.setText("共有" + productCount + "件商品");
                            } else if (what == 1) {
                                expandableListView.refreshComplete();
                            }
                        } else {
                            // Reached when Gson returns null for the body, for example an empty
                            // response.
                            ToastUtils.showMyToast(getActivity(), 1, "服务器返回数据失败!");
                        }
                    }
                });
    }

    private void showErrorDialog(final String response) {
        // Shows the given text in a confirm dialog whose left button closes it. The onError
        // callback of every request uses it.
        CommonDialog.showCustomConfirmDialog(getActivity(), false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                TextView message = (TextView) view.findViewById(R.id.dialog_common_message);
                final TextView left = (TextView) view.findViewById(R.id.dialog_common_left);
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
    protected int setContentView() {
        return R.layout.fragment_sore_cart;
    }

    @Override
    protected void lazyLoad() {
        Log.e("TAG", "执行购物车lazyLoad了");
    }

    /**
     * Edit-mode switch flipped by the edit button. While it is true, setVisiable shows the
     * collect/delete bar instead of the pay bar.
     */
    private boolean flag = false;
    private int productCount;

    @Override
    public void onClick(View v) {
        // Pay, delete and collect all need at least one chosen goods line, according to
        // mtotalCount from the last calulate.
        switch (v.getId()) {
            case R.id.actionBar_edit:
                // The flag is toggled first so that setVisiable reads the new mode.
                flag = !flag;
                setActionBarEditor();
                setVisiable();
                break;
            case R.id.all_checkBox:
                doCheckAll();
                break;
            case R.id.go_pay:
                if (mtotalCount == 0) {
                    UtilTool.toast(mcontext, "请选择要结算的商品");
                    return;
                }
                goToPay();
                break;
            case R.id.del_goods:
                if (mtotalCount == 0) {
                    UtilTool.toast(mcontext, "请选择要删除的商品");
                    return;
                }
                deleteSelectProduct();
                break;
            case R.id.collect_goods:
                if (mtotalCount == 0) {
                    UtilTool.toast(mcontext, "请选择要移入收藏夹的商品");
                    return;
                }
                showCollectionDialog();
                break;
        }
    }

    private void showCollectionDialog() {
        // The left button confirms, running doCollection and then closing the dialog; the right
        // button only closes it.
        CommonDialog.showCustomConfirmDialog(getActivity(), false, R.layout.custom_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                TextView title = (TextView) view.findViewById(R.id.dialog_common_title);
                title.setVisibility(View.GONE);
                TextView message = (TextView) view.findViewById(R.id.dialog_common_message);
                TextView left = (TextView) view.findViewById(R.id.dialog_common_left);
                left.setVisibility(View.VISIBLE);
                TextView right = (TextView) view.findViewById(R.id.dialog_common_right);
                message.setText(getResources().getString(R.string.confirm_collection));
                left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doCollection();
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

    /**
     * 设置收藏或者删除
     */
    private List<MiddleBean.StoreInfo.GoodsInfo> deleteChilds = new ArrayList<>();

    private void doCollection() {
        // Gathers the chosen stores and chosen goods, then sends two independent requests. The
        // goods ids go to favorites, which on success also removes them from the cart, and the
        // chosen store ids go to store deletion. Their responses can arrive in either order, and
        // each success starts its own reload.
        List<MiddleBean.StoreInfo> deleteGroups = new ArrayList<MiddleBean.StoreInfo>();
        deleteChilds.clear();
        for (int i = 0; i < groups2.size(); i++) {
            MiddleBean.StoreInfo group = groups2.get(i);
            if (group.isChoosed()) {
                deleteGroups.add(group);
            }
            childs = childs2.get(group.getId());
            for (int j = 0; j < childs.size(); j++) {
                if (childs.get(j).isChoosed()) {
                    deleteChilds.add(childs.get(j));
                }
            }
        }

        if (null != deleteChilds && deleteChilds.size() > 0) {
            merchantIds = "";
            // Builds a comma-separated id list. For ids "7" and "9" the loop yields "7,9," and the
            // trailing comma is then cut, giving "7,9".
            for (int i = 0; i < deleteChilds.size(); i++) {
                String id = deleteChilds.get(i).getMerchantId();
                merchantIds = merchantIds + id;
                merchantIds = merchantIds + ",";
            }
            if (merchantIds.endsWith(",")) {
                merchantIds = merchantIds.substring(0, merchantIds.length() - 1);
            }
            collectionToServer(merchantIds);
        }

        // A store is added to deleteGroups only when its own chosen flag is set, whatever its
        // goods' flags are.
        if (deleteGroups != null && deleteGroups.size() > 0) {
            sIds = "";
            for (int i = 0; i < deleteGroups.size(); i++) {
                String id = deleteGroups.get(i).getId();
                sIds = sIds + id;
                sIds = sIds + ",";
            }
            if (sIds.endsWith(",")) {
                sIds = sIds.substring(0, sIds.length() - 1);
            }
            deleSeleteGroups(sIds);
        }
    }

    /**
     * 收藏至服务器
     *
     * @param merchantIds
     */
    private void collectionToServer(final String merchantIds) {
        // Saves the comma-joined merchant ids to favorites. On code "0" it shows a toast, resets
        // the bar and deletes the same ids from the cart through deleSeleteChilds.
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("merchantIds", merchantIds);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "移入收藏夹: " + jsonHead + ", merchantIds: " + merchantIds);
        OkHttpUtils
                .postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.shop.example/v1/user/shop/saveCollection")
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
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "移入收藏夹：" + response);
                        DeleteShopBean deleteShopBean = new Gson().fromJson(response, DeleteShopBean.class);
                        if (deleteShopBean != null && !TextUtils.isEmpty(deleteShopBean.getCode())
                                && deleteShopBean.getCode().equals("0")) {
                            ToastUtils.showMyToast(getActivity(), 0, "收藏成功!");
                            reSetState();
                            deleSeleteChilds(merchantIds);
                        }

                    }
                });

    }

    private void doDeleteSelectShop() {
        // Gathers chosen items the same way doCollection does, but the goods are deleted from the
        // cart directly. The store deletion request is also sent when any store is chosen.
        List<MiddleBean.StoreInfo> deleteGroups = new ArrayList<MiddleBean.StoreInfo>();
        deleteChilds.clear();
        for (int i = 0; i < groups2.size(); i++) {
            MiddleBean.StoreInfo group = groups2.get(i);
            if (group.isChoosed()) {
                deleteGroups.add(group);
            }
            childs = childs2.get(group.getId());
            for (int j = 0; j < childs.size(); j++) {
                if (childs.get(j).isChoosed()) {
                    deleteChilds.add(childs.get(j));
                }
            }
        }

        if (null != deleteChilds && deleteChilds.size() > 0) {
            merchantIds = "";
            for (int i = 0; i < deleteChilds.size(); i++) {
                String id = deleteChilds.get(i).getMerchantId();
                merchantIds = merchantIds + id;
                merchantIds = merchantIds + ",";
            }
            if (merchantIds.endsWith(",")) {
                merchantIds = merchantIds.substring(0, merchantIds.length() - 1);
            }
            deleSeleteChilds(merchantIds);
        }

        if (deleteGroups != null && deleteGroups.size() > 0) {
            sIds = "";
            for (int i = 0; i < deleteGroups.size(); i++) {
                String id = deleteGroups.get(i).getId();
                sIds = sIds + id;
                sIds = sIds + ",";
            }
            if (sIds.endsWith(",")) {
                sIds = sIds.substring(0, sIds.length() - 1);
            }
            deleSeleteGroups(sIds);
        }
    }

    /**
     * 提交购物车中选中的组元素
     * @param id
     */
    private void deleSeleteGroups(String id) {
        // Sends the comma-joined store ids as "uiIds". Success resets the bottom bar and reloads
        // page 1; a code other than "0" changes nothing on screen.
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("uiIds", id);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "删除选中店铺: " + jsonHead + ", merchantIds: " + id);
        OkHttpUtils
                .postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.shop.example/v1/user/shop/delIndent")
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
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "删除选中店铺：" + response);
                        DeleteShopBean deleteShopBean = new Gson().fromJson(response, DeleteShopBean.class);
                        if (deleteShopBean != null && !TextUtils.isEmpty(deleteShopBean.getCode())
                                && deleteShopBean.getCode().equals("0")) {
                            reSetState();
                            pageNo = 1;
                            getStoreListDatas(0);
                        }

                    }
                });

    }

    /**
     * Comma-joined ids of the last batch of goods (merchantIds) and of stores (sIds). onResume
     * clears both.
     */
    private String merchantIds = "";
    private String sIds = "";

    /**
     * 提交购物车中选中商品信息
     *
     * @param merchantIds
     */
    private void deleSeleteChilds(String merchantIds) {
        // Deletes the comma-joined merchant ids from the cart. Success resets the bottom bar and
        // reloads page 1; a code other than "0" changes nothing on screen.
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("merchantIds", merchantIds);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "删除选中商品: " + jsonHead + ", merchantIds: " + merchantIds);
        OkHttpUtils
                .postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.shop.example/v1/user/shop/delGoods")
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
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "删除选中商品：" + response);
                        DeleteShopBean deleteShopBean = new Gson().fromJson(response, DeleteShopBean.class);
                        if (deleteShopBean != null && !TextUtils.isEmpty(deleteShopBean.getCode())
                                && deleteShopBean.getCode().equals("0")) {
                            reSetState();
                            pageNo = 1;
                            getStoreListDatas(0);
                        }

                    }
                });
    }

    private void reSetState() {
        // Returns the bottom area to pay mode with zero totals and unchecks select-all. The list
        // itself only changes when the reload that the callers start next completes.
        orderInfo.setVisibility(View.VISIBLE);
        collect_info.setVisibility(View.GONE);
        actionBarEdit.setVisibility(View.VISIBLE);
        actionBarEdit.setText("编辑");
        allCheckBox.setChecked(false);
        goPay.setText("结算(0)");
        totalPrice.setText("￥" + "0.00");
    }

    /**
     * Uses the EventBus naming convention, so it runs on the main thread for each posted
     * EventShopCartState. It only updates refreshFlag, which takes effect at the next onResume.
     */
    public void onEventMainThread(EventShopCartState cartState) {
        refreshFlag = cartState.getCartState();
    }

    /**
     * 结算，购物车中选中的店铺商品信息
     */
    private void goToPay() {
        // onClick has already checked that at least one item is chosen.
        assembleData1();
    }

    /**
     * 整理要结算的商品数据并跳转到结算界面
     */
    private void assembleData1() {
        // For each store, the chosen goods whose store id equals the group id are put in a new
        // list and attached to the group. The group is added to toPayGroups once per chosen item.
        // Example: a store with two chosen items gives [A, A], which removeDuplicate turns into
        // [A].
        toPayGroups = new ArrayList<MiddleBean.StoreInfo>();
        list = new ArrayList<MiddleBean.StoreInfo>();
        for (int i = 0; i < groups2.size(); i++) {
            MiddleBean.StoreInfo group = groups2.get(i);
            List<MiddleBean.StoreInfo.GoodsInfo> child = childs2.get(group.getId());
            Log.e("TAG", "1111group:" + group + ", child:" + child.size());
            toPayChilds = new ArrayList<MiddleBean.StoreInfo.GoodsInfo>();
            toPayChilds.clear();
            for (int j = 0; j < child.size(); j++) {
                if (child.get(j).isChoosed() && child.get(j).getStroeId().equals(group.getId())) {
                    toPayChilds.add(child.get(j));
                    // setGoodses changes the StoreInfo object that is also held in groups2.
                    group.setGoodses(toPayChilds);
                    toPayGroups.add(group);
                }
            }
        }
        list = removeDuplicate(toPayGroups);
        Intent intent = new Intent(getActivity(), GoPayCartActivity.class);
        // The total is truncated to an int before AmountUtils.changeF2YI is applied, so 25.9 is
        // sent as 25.
        intent.putExtra("totalPrice", AmountUtils.changeF2YI(new Double(mtotalPrice).intValue()));
        // list is an ArrayList, and it is cast to Serializable so it can go into the extra.
        intent.putExtra("listConfirm", (Serializable) list);
        startActivity(intent);
    }

    //去掉重复的店铺数据
    public List removeDuplicate(List<MiddleBean.StoreInfo> list) {
        // Keeps the first occurrence of each group and preserves order. contains compares entries
        // with StoreInfo.equals.
        List<MiddleBean.StoreInfo> listTemp = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            if (!listTemp.contains(list.get(i))) {
                listTemp.add(list.get(i));
            }
        }
        return listTemp;
    }

    /**
     * 删除选中的商品
     */
    private void deleteSelectProduct() {
        // The left button confirms, running doDeleteSelectShop and then closing the dialog; the
        // right button only closes it.
        CommonDialog.showCustomConfirmDialog(getActivity(), false, R.layout.custom_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                TextView title = (TextView) view.findViewById(R.id.dialog_common_title);
                title.setVisibility(View.GONE);
                TextView message = (TextView) view.findViewById(R.id.dialog_common_message);
                TextView left = (TextView) view.findViewById(R.id.dialog_common_left);
                left.setVisibility(View.VISIBLE);
                TextView right = (TextView) view.findViewById(R.id.dialog_common_right);
                message.setText(getResources().getString(R.string.confirm_delete_product));
                left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doDeleteSelectShop();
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

    private void doCheckAll() {
        // A CheckBox has already toggled itself when its click listener runs. The box's new state
        // is therefore copied onto every store flag and every goods flag before the totals are
        // recomputed.
        for (int i = 0; i < groups2.size(); i++) {
            MiddleBean.StoreInfo group = groups2.get(i);
            group.setChoosed(allCheckBox.isChecked());
            List<MiddleBean.StoreInfo.GoodsInfo> child = childs2.get(group.getId());
            for (int j = 0; j < child.size(); j++) {
                child.get(j).setChoosed(allCheckBox.isChecked());
            }
        }
        adapter.notifyDataSetChanged();
        calulate();
    }

    private void setActionBarEditor() {
        // Flips each store's editor flag on its own, so the stores stay in step only if they all
        // started in the same state.
        for (int i = 0; i < groups2.size(); i++) {
            MiddleBean.StoreInfo group = groups2.get(i);
            if (group.isActionBarEditor()) {
                group.setActionBarEditor(false);
            } else {
                group.setActionBarEditor(true);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void setVisiable() {
        // Swaps between the pay bar and the collect/delete bar and relabels the edit button ("完成"
        // means done, "编辑" means edit).
        if (flag) {
            orderInfo.setVisibility(View.GONE);
            collect_info.setVisibility(View.VISIBLE);
            actionBarEdit.setText("完成");
        } else {
            orderInfo.setVisibility(View.VISIBLE);
            collect_info.setVisibility(View.GONE);
            actionBarEdit.setText("编辑");
        }
    }

    /**
     * 组选框状态改变触发的事件
     *
     * @param groupPosition 组元素位置
     * @param isChecked     组元素选中与否
     */
    @Override
    public void checkGroup(int groupPosition, boolean isChecked) {
        // Sets every goods flag of that store to isChecked; the store's own flag is not set here.
        // Select-all then follows isCheckAll, and the totals are recomputed.
        MiddleBean.StoreInfo group = groups2.get(groupPosition);
        List<MiddleBean.StoreInfo.GoodsInfo> child = childs2.get(group.getId());
        for (int i = 0; i < child.size(); i++) {
            child.get(i).setChoosed(isChecked);
        }
        if (isCheckAll()) {
            allCheckBox.setChecked(true);
        } else {
            allCheckBox.setChecked(false);
        }
        adapter.notifyDataSetChanged();
        calulate();
    }

    /**
     * 判断组改变状态时是否全选
     *
     * @return
     */
    private boolean isCheckAll() {
        // Returns true only when every store's own flag is set. With no stores the loop never
        // runs, so it returns true.
        for (MiddleBean.StoreInfo group : groups2) {
            if (!group.isChoosed()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 子选框状态改变时触发的事件
     *
     * @param groupPosition 组元素位置
     * @param childPosition 子元素位置
     * @param isChecked     子元素选中与否
     */
    @Override
    public void checkChild(int groupPosition, int childPosition, boolean isChecked) {
        // The store's flag becomes isChecked only if every goods line's current flag already
        // equals isChecked; otherwise it becomes false. Example: three items, two chosen,
        // isChecked true and the third now chosen: all match, so the store is chosen.
        boolean allChildSameState = true; // 判断该组下面的所有子元素是否处于同一状态
        MiddleBean.StoreInfo group = groups2.get(groupPosition);
        List<MiddleBean.StoreInfo.GoodsInfo> child = childs2.get(group.getId());
        for (int i = 0; i < child.size(); i++) {
            // 不选全中
            if (child.get(i).isChoosed() != isChecked) {
                allChildSameState = false;
                break;
            }
        }
        if (allChildSameState) {
            group.setChoosed(isChecked);// 如果所有子元素状态相同，那么对应的组元素也设置成这种状态
        } else {
            group.setChoosed(false);
        }

        if (isCheckAll()) {
            allCheckBox.setChecked(true);// 全选
        } else {
            allCheckBox.setChecked(false);// 反选
        }
        adapter.notifyDataSetChanged();
        calulate();
    }

    /**
     * 增加商品数量时触发的事件
     *
     * @param groupPosition 组元素位置
     * @param childPosition 子元素位置
     * @param showCountView 用于展示商品数量
     * @param isChecked     子元素选中与否
     */
    @Override
    public void doIncrease(int groupPosition, int childPosition, View showCountView, boolean isChecked) {
        // Count has no upper bound. The count is raised, shown and totalled, then sent to the
        // server; a failed request leaves the local count raised.
        MiddleBean.StoreInfo.GoodsInfo good = (MiddleBean.StoreInfo.GoodsInfo) adapter.getChild(groupPosition,
                childPosition);
        int count = good.getCount();
        count++;
        good.setCount(count);
        textView = (TextView) showCountView;
        textView.setText(String.valueOf(count));
        adapter.notifyDataSetChanged();
        calulate();
        getEditShopNum(good.getMerchantId(), count);
    }


    /**
     * 上传购物车中修改的商品数量
     *
     * @param merchantId
     * @param count
     */
    private void getEditShopNum(final String merchantId, final int count) {
        // Sends the merchant id with the new cartSum. Code "0" only logs the server message, any
        // other code shows it in a toast, and a null parse result is ignored.
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("merchantId", merchantId);
        mapHead.put("cartSum", count);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "点击加减号给服务器提交数量: " + jsonHead);
        OkHttpUtils
                .postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.shop.example/v1/user/shop/editGoods")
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
                    public void onResponse(String response, int id) {
                        ShopModifyNumBean shopModifyNumBean = new Gson().fromJson(response, ShopModifyNumBean.class);
                        if (null != shopModifyNumBean) {
                            if (!TextUtils.isEmpty(shopModifyNumBean.getCode()) && shopModifyNumBean.getCode().equals("0")) {
                                Log.e("TAG",shopModifyNumBean.getMsg());
                            } else {
                                ToastUtils.showMyToast(getActivity(), 1, shopModifyNumBean.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * 减少商品数量触发的事件
     *
     * @param groupPosition 组元素位置
     * @param childPosition 子元素位置
     * @param showCountView 用于展示商品数量
     * @param isChecked     子元素选中与否
     */
    @Override
    public void doDecrease(int groupPosition, int childPosition, View showCountView, boolean isChecked) {
        MiddleBean.StoreInfo.GoodsInfo good = (MiddleBean.StoreInfo.GoodsInfo) adapter.getChild(groupPosition,
                childPosition);
        int count = good.getCount();
        // A count of 1 is the lowest allowed, so the method returns without a change or a request.
        if (count == 1) {
            return;
        } else {
            count--;
            good.setCount(count);
            textView = (TextView) showCountView;
            textView.setText(count + "");
            adapter.notifyDataSetChanged();
            calulate();
            getEditShopNum(good.getMerchantId(), count);
        }
    }

    /**
     * 更新商品数量显示时触发的事件
     *
     * @param groupPosition 组元素位置
     * @param childPosition 子元素位置
     * @param showCountView 用于展示商品数量
     * @param isChecked     子元素选中与否
     */
    @Override
    public void doUpdate(int groupPosition, int childPosition, View showCountView, boolean isChecked) {
        // Only redisplays the current count and recomputes totals. It sends nothing to the server.
        MiddleBean.StoreInfo.GoodsInfo good = (MiddleBean.StoreInfo.GoodsInfo) adapter.getChild(groupPosition,
                childPosition);
        int count = good.getCount();
        UtilsLog.i("进行更新数据，数量" + count);
        textView = (TextView) showCountView;
        textView.setText(String.valueOf(count));
        adapter.notifyDataSetChanged();
        calulate();
    }

    /**
     * 删除商品时触发的事件，当子元素删除时，组元素也应该删除
     *
     * @param groupPosition 组元素位置
     * @param childPosition 子元素位置
     */
    @Override
    public void childDelete(int groupPosition, int childPosition) {
        // Removes the goods line locally. When its store has no lines left, the store is removed
        // from groups2, while the emptied list stays in childs2 under its id.
        MiddleBean.StoreInfo group = groups2.get(groupPosition);
        List<MiddleBean.StoreInfo.GoodsInfo> child = childs2.get(group.getId());
        child.remove(childPosition);
        if (child.size() == 0) {
            groups2.remove(groupPosition);
        }
        adapter.notifyDataSetChanged();
        calulate();
    }

    /**
     * 计算商品总价和数量
     */
    private void calulate() {
        // Sums price × count over chosen goods and counts chosen lines. Example: 12.5 × 2 plus 3.0
        // × 1 gives mtotalCount 2 and mtotalPrice 28.0, and changeF2YI receives 28. When nothing
        // is chosen, setCartNum updates the header.
        mtotalPrice = 0.00;
        mtotalCount = 0;
        for (int i = 0; i < groups2.size(); i++) {
            MiddleBean.StoreInfo group = groups2.get(i);
            List<MiddleBean.StoreInfo.GoodsInfo> child = childs2.get(group.getId());
            for (int j = 0; j < child.size(); j++) {
                MiddleBean.StoreInfo.GoodsInfo good = child.get(j);
                if (good.isChoosed()) {
                    mtotalCount++;
                    mtotalPrice += good.getPrice() * good.getCount();
                }
            }
        }
        totalPrice.setText("￥" + AmountUtils.changeF2YI(new Double(mtotalPrice).intValue()));
        goPay.setText("结算(" + AmountUtils.changeF2YI(new Double(mtotalPrice).intValue()) + ")");
        if(mtotalCount == 0){
            setCartNum();
        }
    }

    private void setCartNum() {
        // Counts every goods line, chosen or not, and copies the select-all state onto each store
        // flag. With zero lines the cart switches to the empty view.
        int count = 0;
        for (int i = 0; i < groups2.size(); i++) {
            MiddleBean.StoreInfo group = groups2.get(i);
            group.setChoosed(allCheckBox.isChecked());
            List<MiddleBean.StoreInfo.GoodsInfo> Childs = childs2.get(group.getId());
            for (MiddleBean.StoreInfo.GoodsInfo good : Childs) {
                count++;
            }
        }
        if (count == 0) {
            clearCart();
        } else {
            shoppingcatNum.setText("购物车(" + count + ")");
        }
    }

    private void clearCart() {
        // Shows the empty layout and hides the list, but leaves the edit button visible.
        shoppingcatNum.setText("购物车(0)");
        actionBarEdit.setVisibility(View.VISIBLE);
        expandableListView.setVisibility(View.INVISIBLE);
        empty_shopcart.setVisibility(View.VISIBLE);
    }

    /**
     * The adapter's group-editor callback does nothing here.
     */
    @Override
    public void groupEditor(int groupPosition) {
    }

    @Override
    public void onRefresh() {
        // isPull is set first so that a load-more response still in flight skips its no-more
        // update. Page 1 is then requested with message code 1.
        Log.e("TAG", "执行下拉刷新了");
        isPull = true;
        pageNo = 1;
        getStoreListDatas(1);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request, and onError steps it back. Clearing isPull lets
        // this request's response decide the no-more state.
        isPull = false;
        pageNo++;
        getStoreListDatas(2);
    }

    @Override
    public void onDestroy() {
        // Clearing queued messages and setting handler to null keeps pending list results from
        // reaching views; getStoreListDatas checks for null before posting.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
