/*
 * Shows the shopping cart as stores, each with its goods, in a pull-to-refresh list, and runs
 * checkout, deletion and move-to-favourites against a remote service. Each page of cart data is
 * fetched by getStoreListDatas and passed to the main-thread handler. conversionData then turns it
 * into groups2 (one StoreInfo per store) and childs2 (goods keyed by store id), and
 * ShopCartRvAdapter shows those same two collections. Check, count and click callbacks from the
 * per-store child adapters, which are wired in through EventBus, change the chosen flags and
 * counts on these objects and then call calulate, which sets mtotalCount and mtotalPrice for the
 * footer. Most delete and move requests that succeed reset the footer and reload page 1, so the
 * server's list replaces what was held locally.
 */
package cn.miveren.yhh.fragment.shopcart;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.classification.CommodityDetailActivity;
import cn.miveren.yhh.activity.shopcart.GoPayCartActivity;
import cn.miveren.yhh.adapter.ChildCartRvAdapter;
import cn.miveren.yhh.adapter.ShopCartRvAdapter;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.base.BaseLoadFragment;
import cn.miveren.yhh.bean.DeleteShopBean;
import cn.miveren.yhh.bean.EventShopCartState;
import cn.miveren.yhh.bean.MiddleBean;
import cn.miveren.yhh.bean.SaveCartCollectionBean;
import cn.miveren.yhh.bean.ShopCartListBean;
import cn.miveren.yhh.bean.ShopModifyNumBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.eventbus.AddCartSuccessBean;
import cn.miveren.yhh.eventbus.ChildShopBean;
import cn.miveren.yhh.eventbus.NotificationCollectionNumBean;
import cn.miveren.yhh.eventbus.RefreshShopcartBean;
import cn.miveren.yhh.inter.ShopLongListener;
import cn.miveren.yhh.util.AmountUtils;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.LoadingDialogUtils;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.ShopLongDialog;
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.util.UtilTool;
import cn.miveren.yhh.util.VersionUpdateUtils;
import cn.miveren.yhh.view.CustomTextView;
import cn.miveren.yhh.view.xrecyclerview.XRecyclerView;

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
 * 购物车
 */
public class ShopCartFragmentRv extends BaseLoadFragment implements View.OnClickListener,
        ShopCartRvAdapter.CheckInterface, ChildCartRvAdapter.CheckInterface2,
        ChildCartRvAdapter.ModifyCountInterface,
        ChildCartRvAdapter.ItemClickCallBack, ChildCartRvAdapter.OnItemLongClickListener,ShopLongListener{
    /**
     * Set to null in onDestroy, which is why the network callbacks check it before they complete a
     * refresh.
     */
    private XRecyclerView mRecyclerView;
    /**
     * Built over groups2 and childs2 themselves, so those collections are changed in place
     * (cleared and refilled) and never reassigned; changes show once notifyDataSetChanged is
     * called.
     */
    private ShopCartRvAdapter mAdapter;
    private LinearLayout orderInfo;
    private CheckBox allCheckBox;
    private CustomTextView totalPrice;
    private CustomTextView goPay;
    private RelativeLayout collect_info;
    private CustomTextView collectGoods;
    private CustomTextView delGoods;
    private CustomTextView shoppingcatNum;
    private LinearLayout ll_bottom;
    private LinearLayout empty_shopcart;
    private Button actionBarEdit;
    /**
     * Rebuilt by assembleData1 on each checkout. It gets one entry per chosen good, so a store
     * with several chosen goods appears several times until removeDuplicate collapses the repeats.
     */
    private List<MiddleBean.StoreInfo> toPayGroups;
    /**
     * One StoreInfo per store entry, in load order. The group positions passed in by the adapters
     * index into this list.
     */
    private List<MiddleBean.StoreInfo> groups2 = new ArrayList<MiddleBean.StoreInfo>();
    //初始化孩子
    private Map<String, List<MiddleBean.StoreInfo.GoodsInfo>> childs2 = new HashMap<String, List<MiddleBean.StoreInfo.GoodsInfo>>();
    /**
     * Chosen goods of the store being processed in assembleData1; a new list is made for each
     * store and given to that store through setGoodses.
     */
    private List<MiddleBean.StoreInfo.GoodsInfo> toPayChilds;
    /**
     * 刷新购物车标值
     * 1：可以刷新
     */
    private String refreshFlag = "1";
    /**
     * Data of the most recently loaded page, as sent to the handler.
     */
    private List<ShopCartListBean.DataBean> totalLists;
    /**
     * Raw store entries of every loaded page: replaced when page 1 arrives and extended by later
     * pages.
     */
    private List<ShopCartListBean.DataBean> storeLists = new ArrayList<>();
    /**
     * Sum of price times count over the chosen goods, rebuilt from zero by each calulate call.
     */
    private double mtotalPrice = 0.00;
    /**
     * Number of chosen goods entries, not their quantities: two chosen goods with counts 3 and 1
     * give 2. The settle, delete and collect buttons refuse to act while it is 0.
     */
    private int mtotalCount = 0;
    /**
     * 1-based page number sent as pageNumber; reset to 1 by every full reload and bumped by
     * load-more.
     */
    private int pageNo = 1;
    /**
     * Total product count reported by the server with the last successful page.
     */
    private int productCount;


    /**
     * Runs on the main thread. msg.what 1 replaces the list with page 1 and msg.what 2 appends a
     * later page; msg.obj carries the page's store list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            List<ShopCartListBean.DataBean> result =
                    (List<ShopCartListBean.DataBean>) msg.obj;
            switch (msg.what) {
                case 1:
                    // conversionData only appends, so both collections are emptied first or page 1
                    // would be added on top of the old rows.
                    groups2.clear();
                    childs2.clear();
                    storeLists.clear();
                    storeLists.addAll(result);
                    // result is handed to addAll directly, so this case needs a non-null list;
                    // getStoreListDatas sends one only after a success code.
                    conversionData(storeLists);
                    // The footer goes back to zero without a calulate pass over the new entries.
                    allCheckBox.setChecked(false);
                    totalPrice.setText("￥0.00");
                    goPay.setText("结算(0)");
                    // The list and the bottom bar are shown only when at least one store came
                    // back; an empty first page switches to the empty-cart layout and hides the
                    // edit button.
                    if (groups2 != null && groups2.size() > 0) {
                        if (childs2 != null && childs2.size() > 0) {
                            mRecyclerView.setVisibility(View.VISIBLE);
                            empty_shopcart.setVisibility(View.INVISIBLE);
                            actionBarEdit.setVisibility(View.VISIBLE);
                            ll_bottom.setVisibility(View.VISIBLE);
                            Log.e("TAG", "childs2: "+ childs2.size());
                        }
                    } else {
                        mRecyclerView.setVisibility(View.INVISIBLE);
                        empty_shopcart.setVisibility(View.VISIBLE);
                        actionBarEdit.setVisibility(View.GONE);
                        ll_bottom.setVisibility(View.GONE);
                    }
                    // Ends the pull-to-refresh header that onRefresh or refresh() started.
                    if (mRecyclerView != null) {
                        mRecyclerView.refreshComplete();
                    }
                    break;
                case 2:
                    Log.e("TAG", "storeLists: " + storeLists.size() + ", result: " + (result == null ? 0 : result.size()));
                    // Only the new page is converted, so earlier stores stay in place: a first
                    // page of 20 stores followed by one of 7 leaves 27 entries in groups2.
                    if (result != null && result.size() > 0) {
                        storeLists.addAll(result);
                        conversionData(result);
                    }
                    if (mRecyclerView != null) {
                        // The footer switches to its no-more hint only when the page came back
                        // shorter than the page size of 20.
                        mRecyclerView.setNoMore(result == null || result.size() < 20);
                    }
                    break;
                default:
                    break;
            }
            // Called for every message, including unknown codes, so the list always redraws from
            // groups2 and childs2.
            mAdapter.notifyDataSetChanged();
        }
    };
    /**
     * 标记，用来标记，点击时是管理还是编辑
     */
    private boolean flag = false;
    private List<MiddleBean.StoreInfo> list;

    @Override
    protected int setContentView() {
        return R.layout.fragment_shopcart_rv;
    }

    @Override
    public void initView() {
        // Guarded because greenrobot EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mRecyclerView = (XRecyclerView) findViewById(R.id.recyclerview);
        // The loading listener set in initRv only posts delayed work, so no load can reach the
        // footer views before the lookups below have run.
        initRv();
        empty_shopcart = (LinearLayout) findViewById(R.id.layout_empty_shopcart);
        shoppingcatNum = (CustomTextView) findViewById(R.id.shoppingcat_num);
        actionBarEdit = (Button) findViewById(R.id.actionBar_edit);
        orderInfo = (LinearLayout) findViewById(R.id.order_info);
        allCheckBox = (CheckBox) findViewById(R.id.all_checkBox);
        totalPrice = (CustomTextView) findViewById(R.id.total_price);
        goPay = (CustomTextView) findViewById(R.id.go_pay);
        collect_info = (RelativeLayout) findViewById(R.id.collect_info);
        collectGoods = (CustomTextView) findViewById(R.id.collect_goods);
        delGoods = (CustomTextView) findViewById(R.id.del_goods);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
    }

    /**
     * Sets up the list, its pull and load-more listener and the adapter, then starts the first
     * refresh.
     */
    private void initRv() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Both reloads wait one second on a new Handler before asking the server.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // pageNo is reset inside the runnable, at the moment the request is built.
                        pageNo = 1;
                        getStoreListDatas(1);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // pageNo is bumped before the request, so each load-more asks for the page
                        // after the last one asked for; what 2 makes the handler append.
                        pageNo++;
                        getStoreListDatas(2);
                    }
                }, 1000);

            }
        });
        // The adapter shares groups2 and childs2 with this fragment rather than holding copies of
        // them.
        mAdapter = new ShopCartRvAdapter(getActivity(), groups2, childs2);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.refresh();
        // Group check events come back to checkGroup; child callbacks are wired separately when
        // ChildShopBean events arrive.
        mAdapter.setCheckInterface(this);
        mRecyclerView.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        mRecyclerView.getDefaultFootView().setLoadingHint("加载中");
        mRecyclerView.getDefaultFootView().setNoMoreHint("已加载全部");
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
        // Click targets are handled in onClick, which switches on the view id.
        actionBarEdit.setOnClickListener(this);
        allCheckBox.setOnClickListener(this);
        delGoods.setOnClickListener(this);
        collectGoods.setOnClickListener(this);
        goPay.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any value other than "1", including an empty one, skips the reload on resume; the value
        // is set by EventShopCartState events.
        if (!TextUtils.isEmpty(refreshFlag) && refreshFlag.equals("1")) {
            pageNo = 1;
            getStoreListDatas(1);
        }
    }

    /**
     * 获取购物车列表
     */
    private void getStoreListDatas(final int what) {
        // what is 1 for a full reload and 2 for load-more; it is passed unchanged as the message
        // code so the handler knows whether to replace or append.
        Log.e("TAG", "传递的页码：" + pageNo);
        Map<String, Object> mapHead = new HashMap<>();
        // Pairs with the handler's check of fewer than 20 entries to detect the last page.
        mapHead.put("pageSize", "20");
        mapHead.put("pageNumber", "" + pageNo);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "购物车jsonHead: " + jsonHead);
        // Every request in this class sends the app version code as ver and the stored myToken
        // preference (empty when unset) as token.
        OkHttpUtils.postString()
                .addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.shop.example/v1/user/shop/selectGoods")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The exception text is shown to the user as-is in the error dialog.
                        showErrorDialog(e.getMessage());
                        // Also closes any loading dialog and completes the refresh header.
                        LoadingDialogUtils.dissmisDialog();
                        if (mRecyclerView != null) {
                            mRecyclerView.refreshComplete();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "购物车列表：" + response);
                        // Gson returns null for an empty body, so a blank response reaches the
                        // toast branch below.
                        ShopCartListBean cartListBean = new Gson().fromJson(response, ShopCartListBean.class);
                        if (cartListBean != null) {
                            // Only code "0" counts as success. Any other code is dropped without a
                            // message, while a response that parses to null shows a toast.
                            // refreshComplete is reached through a successful response or a rejected code.
                            if (!TextUtils.isEmpty(cartListBean.getCode()) && cartListBean.getCode().equals("0")) {
                                totalLists = cartListBean.getData();
                                productCount = cartListBean.getProductCount();
                                // The handler is null after onDestroy, so a response that arrives
                                // late changes no list data.
                                if (handler != null) {
                                    Message msg = handler.obtainMessage();
                                    msg.what = what;
                                    msg.obj = totalLists;
                                    handler.sendMessage(msg);
                                }
                                // Shows the server's product count, not a count made from the
                                // loaded pages.
                                shoppingcatNum.setText("共有" + productCount + "件商品");
                            } else if (mRecyclerView != null) {
                                mRecyclerView.refreshComplete();
                            }
                        } else {
                            ToastUtils.showMyToast(getActivity(), 1, "服务器返回数据失败!");
                        }
                    }
                });
    }


    /**
     * Shows a message in the customer dialog layout; its left button only closes the dialog.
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
    protected void lazyLoad() {
    }


    @Override
    public void onDestroy() {
        // Teardown order matters: the list is destroyed, the fragment leaves EventBus, then
        // pending page messages are dropped.
        super.onDestroy();
        if (mRecyclerView != null) {
            mRecyclerView.destroy();
            mRecyclerView = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (handler != null) {
            // Removing every message with a null token drops page results still queued; nulling
            // the field makes later responses skip the handler.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionBar_edit:
                // flag picks between checkout mode (false) and manage mode (true); each store's
                // own editor flag is toggled with it.
                flag = !flag;
                setActionBarEditor();
                setVisiable();
                break;
            case R.id.all_checkBox:
                doCheckAll();
                break;
            case R.id.go_pay:
                // mtotalCount is the number of chosen goods, so nothing is sent until calulate has
                // counted at least one.
                if (mtotalCount == 0) {
                    UtilTool.toast(getActivity(), "请选择要结算的商品");
                    return;
                }
                goToPay();
                break;
            case R.id.del_goods:
                if (mtotalCount == 0) {
                    UtilTool.toast(getActivity(), "请选择要删除的商品");
                    return;
                }
                deleteSelectProduct();
                break;
            case R.id.collect_goods:
                if (mtotalCount == 0) {
                    UtilTool.toast(getActivity(), "请选择要移入收藏夹的商品");
                    return;
                }
                showCollectionDialog();
                break;
        }
    }

    private void goToPay() {
        // Checkout goes through assembleData1 alone.
        assembleData1();
    }

    /**
     * 方法一
     */
    private void assembleData1() {
        // For each store, the chosen goods whose store id matches the store are put in a new list,
        // that list is set on the store, and the store is queued for the confirmation screen.
        toPayGroups = new ArrayList<MiddleBean.StoreInfo>();
        list = new ArrayList<MiddleBean.StoreInfo>();
        for (int i = 0; i < groups2.size(); i++) {
            MiddleBean.StoreInfo group = groups2.get(i);
            // The goods list is looked up by the store's id, the key conversionData used.
            List<MiddleBean.StoreInfo.GoodsInfo> child = childs2.get(group.getId());
            Log.e("TAG", "1111group:" + group + ", child:" + child.size());
            toPayChilds = new ArrayList<>();
            toPayChilds.clear();
            for (int j = 0; j < child.size(); j++) {
                // A good must be chosen and carry the id of the store it is listed under to be
                // checked out.
                if (child.get(j).isChoosed() && child.get(j).getStroeId().equals(group.getId())) {
                    toPayChilds.add(child.get(j));
                    // The StoreInfo in groups2 itself is changed, not a copy, so its goods now
                    // hold only the chosen ones.
                    group.setGoodses(toPayChilds);
                    // Added once per chosen good: a store with three chosen goods is added three
                    // times here.
                    toPayGroups.add(group);
                }
            }
        }
        // Collapses the repeats, so the store from the example above is sent once.
        list = removeDuplicate(toPayGroups);
        Intent intent = new Intent(getActivity(), GoPayCartActivity.class);
        // mtotalPrice is cut to an int before AmountUtils.changeF2YI: 448.9 becomes 448.
        intent.putExtra("totalPrice", AmountUtils.changeF2YI(new Double(mtotalPrice).intValue()));
        // Sent as a Serializable extra, so the StoreInfo and GoodsInfo objects in it must be
        // Serializable for the intent to be written.
        intent.putExtra("listConfirm", (Serializable) list);
        startActivity(intent);
    }

    /**
     * list去重
     *
     * @param list
     */
    public List removeDuplicate(List<MiddleBean.StoreInfo> list) {
        List<MiddleBean.StoreInfo> listTemp = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (!listTemp.contains(list.get(i))) {
                listTemp.add(list.get(i));
            }
        }
        return listTemp;
    }

    private void showCollectionDialog() {
        // The left button confirms and runs doCollection; the right one only closes the dialog.
        CommonDialog.showCustomConfirmDialog(getActivity(), false, R.layout.custom_dialog_view,
                new DialogFragmentCustom.InflateViewCallBack() {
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
     * Goods to save to favourites, each with merchantId and shopCode.
     */
    private List<SaveCartCollectionBean.DataBean> cartList;
    /**
     * The same goods with merchantCode added; this is the list sent when deleting them from the
     * cart.
     */
    private List<SaveCartCollectionBean.DataBean> cartList2;
    /**
     * Scratch goods list, reassigned by each method that looks a store up in childs2.
     */
    private List<MiddleBean.StoreInfo.GoodsInfo> childs;
    /**
     * Field reused by both bulk actions and cleared at the start of each.
     */
    private List<MiddleBean.StoreInfo.GoodsInfo> deleteChilds = new ArrayList<MiddleBean.StoreInfo.GoodsInfo>();

    private String merchantIds = "";
    /**
     * Comma-joined ids of the chosen stores, built just before deleSeleteGroups is called.
     */
    private String sIds = "";

    private void doCollection() {
        // Chosen stores and chosen goods are gathered separately; a chosen store's goods are still
        // collected one by one as goods.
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
        // Nothing is sent when no good is chosen.
        if (deleteChilds != null && deleteChilds.size() > 0) {
            cartList = new ArrayList<>();
            cartList2 = new ArrayList<>();
            for (int y = 0; y < deleteChilds.size(); y++) {
                SaveCartCollectionBean.DataBean collectionBean = new SaveCartCollectionBean.DataBean();
                String id = deleteChilds.get(y).getMerchantId() + "";
                String shopCode = deleteChilds.get(y).getShopCode();
                String merchantCode = deleteChilds.get(y).getMerchantCode();
                collectionBean.setMerchantId(id);
                collectionBean.setShopCode(shopCode);
                cartList.add(collectionBean);

                SaveCartCollectionBean.DataBean collectionBean2 = new SaveCartCollectionBean.DataBean();
                collectionBean2.setMerchantId(id);
                collectionBean2.setShopCode(shopCode);
                collectionBean2.setMerchantCode(merchantCode);
                cartList2.add(collectionBean2);
            }
            // Goods are first saved to favourites; they are deleted from the cart only once the
            // save call succeeds.
            collectionToServer2(cartList, cartList2);
        }

        // Chosen stores are deleted by a separate request that runs alongside the goods request,
        // with no ordering between them.
        if (deleteGroups != null && deleteGroups.size() > 0) {
            sIds = "";
            for (int i = 0; i < deleteGroups.size(); i++) {
                String id = deleteGroups.get(i).getId();
                sIds += id;
                sIds += ",";
            }
            // Drops the trailing comma: ids "12" and "40" give "12,40".
            if (sIds.endsWith(",")) {
                sIds = sIds.substring(0, sIds.length() - 1);
            }
            deleSeleteGroups(sIds);
        }
    }

    /**
     * Saves the goods to favourites. On success it resets the footer, deletes the same goods from
     * the cart and posts a NotificationCollectionNumBean with "1".
     */
    private void collectionToServer2(List<SaveCartCollectionBean.DataBean> cartList,
                                     final List<SaveCartCollectionBean.DataBean> cartList2) {
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("collectList", cartList);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "移入收藏夹: " + jsonHead + ", cartList: " + cartList);
        OkHttpUtils.postString()
                .addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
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
                            reSetState();
                            // Deletion uses cartList2, which includes merchantCode; a failed save
                            // leaves the goods in the cart.
                            deleSeleteChilds2(cartList2);
                            NotificationCollectionNumBean collectionNumBean = new NotificationCollectionNumBean();
                            collectionNumBean.setCollectionNum("1");
                            EventBus.getDefault().post(collectionNumBean);
                        }
                    }
                });
    }

    /**
     * Deletes the given goods with the cartList key; on success it resets the footer and reloads
     * page 1.
     */
    private void deleSeleteChilds2(List<SaveCartCollectionBean.DataBean> cartList) {
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("cartList", cartList);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "删除选中商品: " + jsonHead + ", cartList2: " + cartList);
        OkHttpUtils.postString()
                .addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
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
                            getStoreListDatas(1);
                        }
                    }
                });
    }

    /**
     * Saves to favourites using a merchantIds string instead of a list, then deletes by the same
     * string through deleSeleteChilds.
     */
    private void collectionToServer(final String merchantIds) {
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("merchantIds", merchantIds);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "移入收藏夹: " + jsonHead + ", merchantIds: " + merchantIds);
        OkHttpUtils.postString()
                .addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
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
                            reSetState();
                            deleSeleteChilds(merchantIds);
                            NotificationCollectionNumBean collectionNumBean = new NotificationCollectionNumBean();
                            collectionNumBean.setCollectionNum("1");
                            EventBus.getDefault().post(collectionNumBean);
                        }
                    }
                });
    }


    /**
     * 删除选中的商品
     */
    private void deleteSelectProduct() {
        // The left button confirms and runs doDeleteSelectShop; the right one only closes the
        // dialog.
        CommonDialog.showCustomConfirmDialog(getActivity(), false, R.layout.custom_dialog_view,
                new DialogFragmentCustom.InflateViewCallBack() {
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

    /**
     * 真的删除
     */
    private void doDeleteSelectShop() {
        // Same gathering as doCollection, but the goods are deleted without being saved first;
        // only cartList2 is sent.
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
        if (deleteChilds != null && deleteChilds.size() > 0) {
            cartList = new ArrayList<>();
            cartList2 = new ArrayList<>();
            for (int y = 0; y < deleteChilds.size(); y++) {
                SaveCartCollectionBean.DataBean collectionBean = new SaveCartCollectionBean.DataBean();
                String id = deleteChilds.get(y).getMerchantId() + "";
                String shopCode = deleteChilds.get(y).getShopCode();
                String merchantCode = deleteChilds.get(y).getMerchantCode();
                collectionBean.setMerchantId(id);
                collectionBean.setShopCode(shopCode);
                cartList.add(collectionBean);

                SaveCartCollectionBean.DataBean collectionBean2 = new SaveCartCollectionBean.DataBean();
                collectionBean2.setMerchantId(id);
                collectionBean2.setShopCode(shopCode);
                collectionBean2.setMerchantCode(merchantCode);
                cartList2.add(collectionBean2);
            }
            deleSeleteChilds2(cartList2);
        }

        if (deleteGroups != null && deleteGroups.size() > 0) {
            sIds = "";
            for (int i = 0; i < deleteGroups.size(); i++) {
                String id = deleteGroups.get(i).getId();
                sIds += id;
                sIds += ",";
            }
            if (sIds.endsWith(",")) {
                sIds = sIds.substring(0, sIds.length() - 1);
            }
            deleSeleteGroups(sIds);
        }
    }

    /**
     * Deletes goods named by a merchantIds string; on success it resets the footer and reloads
     * page 1.
     */
    private void deleSeleteChilds(String merchantIds) {
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("merchantIds", merchantIds);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "删除选中商品: " + jsonHead + ", merchantIds: " + merchantIds);
        OkHttpUtils.postString()
                .addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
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
                            getStoreListDatas(1);
                        }
                    }
                });
    }

    /**
     * Deletes whole stores, sending the comma-joined ids as uiIds; on success it resets the footer
     * and reloads page 1.
     */
    private void deleSeleteGroups(String sIds) {
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("uiIds", sIds);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "删除选中店铺: " + jsonHead + ", merchantIds: " + sIds);
        OkHttpUtils.postString()
                .addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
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
                            getStoreListDatas(1);
                        }
                    }
                });
    }


    /**
     * Returns the footer to checkout mode with nothing chosen, flag with it. Each store's editor
     * flag is not touched here.
     */
    private void reSetState() {
        flag = false;
        orderInfo.setVisibility(View.VISIBLE);
        collect_info.setVisibility(View.GONE);
        actionBarEdit.setVisibility(View.VISIBLE);
        actionBarEdit.setText("管理");
        allCheckBox.setChecked(false);
        goPay.setText("结算(0)");
        totalPrice.setText("￥0.00");
    }

    /**
     * 设置Actionbar状态
     */
    private void setActionBarEditor() {
        // Each store is toggled on its own, so a store whose flag already differed from the others
        // keeps differing.
        for (int i = 0; i < groups2.size(); i++) {
            MiddleBean.StoreInfo group = groups2.get(i);
            if (group.isActionBarEditor()) {
                group.setActionBarEditor(false);
            } else {
                group.setActionBarEditor(true);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 设置可见不可见
     */
    private void setVisiable() {
        // flag true shows the collect and delete bar and labels the button done; false shows the
        // price and settle bar.
        if (flag) {
            orderInfo.setVisibility(View.GONE);
            collect_info.setVisibility(View.VISIBLE);
            actionBarEdit.setText("完成");

        } else {
            orderInfo.setVisibility(View.VISIBLE);
            collect_info.setVisibility(View.GONE);
            actionBarEdit.setText("管理");
        }
    }

    /**
     * 全选和反选
     */
    private void doCheckAll() {
        // CheckBox toggles itself before its click listener runs, so isChecked here is the new
        // state, and it is copied to every store and good.
        for (int i = 0; i < groups2.size(); i++) {
            MiddleBean.StoreInfo group = groups2.get(i);
            group.setChoosed(allCheckBox.isChecked());
            List<MiddleBean.StoreInfo.GoodsInfo> child = childs2.get(group.getId());
            for (int j = 0; j < child.size(); j++) {
                child.get(j).setChoosed(allCheckBox.isChecked());
            }
        }
        mAdapter.notifyDataSetChanged();
        // Called after the redraw, so the footer totals follow the new flags.
        calulate();
    }

    /**
     * 计算商品的总价格和总数量
     */
    private void calulate() {
        // Goes over every store's goods: a chosen good at 199.0 with count 2 and another at 50.0
        // with count 1 give a total of 448.0 and a count of 2.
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
        // Both the price label and the settle button show the amount, cut to an int and passed
        // through AmountUtils.changeF2YI.
        totalPrice.setText("￥" + AmountUtils.changeF2YI(new Double(mtotalPrice).intValue()));
        goPay.setText("结算(" + AmountUtils.changeF2YI(new Double(mtotalPrice).intValue()) + ")");
        // Only when nothing is chosen is the cart title recounted.
        if (mtotalCount == 0) {
            setCartNum();
        }
    }

    private void setCartNum() {
        // Counts every good in every store, chosen or not. It also sets each store's chosen flag
        // to match the all checkbox.
        int count = 0;
        for (int i = 0; i < groups2.size(); i++) {
            MiddleBean.StoreInfo group = groups2.get(i);
            group.setChoosed(allCheckBox.isChecked());
            List<MiddleBean.StoreInfo.GoodsInfo> Childs = childs2.get(group.getId());
            for (MiddleBean.StoreInfo.GoodsInfo info : Childs) {
                count++;
            }
        }
        // A cart with no goods at all switches to the empty-cart layout through clearCart.
        if (count == 0) {
            clearCart();
        } else {
            shoppingcatNum.setText("购物车(" + count + ")");
        }
    }

    /**
     * 清空购物车
     */
    private void clearCart() {
        // Shows the empty layout and hides the list, but leaves the edit button visible.
        shoppingcatNum.setText("购物车(0)");
        actionBarEdit.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.INVISIBLE);
        empty_shopcart.setVisibility(View.VISIBLE);
    }

    /**
     * Each ChildCartRvAdapter that arrives in this event gets this fragment as its check, count,
     * click and long-click callback.
     */
    public void onEventMainThread(ChildShopBean childShopBean) {
        if (childShopBean != null) {
            ChildCartRvAdapter rvAdapter = childShopBean.getRvAdapter();
            if (rvAdapter != null) {
                rvAdapter.setCheckInterface(this);
                rvAdapter.setModifyCountInterface(this);
                rvAdapter.setClickCallBack(this);
                rvAdapter.setOnItemLongClickListener(this);
            }
        }
    }

    /**
     * 事件接收添加购物车刷新标值
     *
     * @param cartState
     */
    public void onEventMainThread(EventShopCartState cartState) {
        // Stores whatever the event holds; only "1" later lets onResume reload.
        refreshFlag = cartState.getCartState();
    }

    /**
     * 事件接收添加购物车刷新购物车
     *
     * @param addSuccess
     */
    public void onEventMainThread(AddCartSuccessBean addSuccess) {
        // Only the flag "1" triggers a full reload from page 1.
        if (addSuccess != null && !TextUtils.isEmpty(addSuccess.getAddSuccessFlag())) {
            if (addSuccess.getAddSuccessFlag().equals("1")) {
                pageNo = 1;
                getStoreListDatas(1);
            }
        }
    }

    /**
     * 事件接收删除店铺刷新购物车
     *
     * @param refreshShopcartBean
     */
    public void onEventMainThread(RefreshShopcartBean refreshShopcartBean) {
        // The flag "1" runs doDeleteSelectShop at once with no confirmation dialog, deleting
        // whatever is chosen at that moment.
        if (refreshShopcartBean != null && !TextUtils.isEmpty(refreshShopcartBean.getRefreshShopcartFlag())) {
            if (refreshShopcartBean.getRefreshShopcartFlag().equals("1")) {
                doDeleteSelectShop();
            }
        }
    }

    @Override
    public void checkGroup(int groupPosition, boolean isChecked) {
        // Sets every good in the store to isChecked; the store's own flag is left as the caller
        // set it.
        MiddleBean.StoreInfo group = groups2.get(groupPosition);
        List<MiddleBean.StoreInfo.GoodsInfo> child = childs2.get(group.getId());
        for (int i = 0; i < child.size(); i++) {
            child.get(i).setChoosed(isChecked);
        }
        // The all checkbox follows the store flags, not the goods flags.
        if (isCheckAll()) {
            allCheckBox.setChecked(true);
        } else {
            allCheckBox.setChecked(false);
        }
        mAdapter.notifyDataSetChanged();
        calulate();
    }

    private boolean isCheckAll() {
        // True when no store is unchosen, so an empty groups2 also counts as all chosen.
        for (MiddleBean.StoreInfo group : groups2) {
            if (!group.isChoosed()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void checkChild(int groupPosition, int childPosition, boolean isChecked) {
        // Checks whether every good in the store already has the state isChecked.
        boolean allChildSameState = true;//判断该组下面的所有children是否选中
        MiddleBean.StoreInfo group = groups2.get(groupPosition);
        List<MiddleBean.StoreInfo.GoodsInfo> child = childs2.get(group.getId());
        for (int i = 0; i < child.size(); i++) {
            //只要有一个children的状态跟其他的不同，那么就改变组的状态
            if (child.get(i).isChoosed() != isChecked) {
                allChildSameState = false;
                break;
            }
        }

        // The store becomes chosen only when all its goods match isChecked and isChecked is true.
        // If one of three goods is still unchosen, the store is set unchosen.
        if (allChildSameState) {
            group.setChoosed(isChecked);
        } else {
            group.setChoosed(false);
        }
        if (isCheckAll()) {
            allCheckBox.setChecked(true);
        } else {
            allCheckBox.setChecked(false);
        }

        mAdapter.notifyDataSetChanged();
        calulate();
    }

    @Override
    public void doIncrease(int groupPosition, int childPosition, View showCountView, boolean isChecked) {
        // The count is raised locally and shown at once, the totals are recalculated, and the new
        // count is sent to the server.
        if (groups2 != null && groups2.size() > 0) {
            if (childs2 != null && childs2.size() > 0) {
                List<MiddleBean.StoreInfo.GoodsInfo> childs =
                        childs2.get(groups2.get(groupPosition).getId());
                MiddleBean.StoreInfo.GoodsInfo good = childs.get(childPosition);
                int count = good.getCount();
                count++;
                good.setCount(count);
                // Kept in a field so the last edited count view can be reached outside this call.
                textView = (TextView) showCountView;
                textView.setText(String.valueOf(count));
                Log.e("TAG", "修改后的数量111：" + count + ", textView: " + textView.getText().toString());
                mAdapter.notifyDataSetChanged();
                calulate();
                // The server is told the new absolute count, not a step.
                getEditShopNum(good.getMerchantId(), count);
            }
        }
    }

    /**
     * 增加和减少点击，提交数据
     *
     * @param merchantId
     */
    private void getEditShopNum(String merchantId, int count) {
        // Sends merchantId and the new cartSum. A success is only logged; a null parse does
        // nothing.
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("merchantId", merchantId);
        mapHead.put("cartSum", count);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "点击加减号给服务器提交数量: " + jsonHead);
        OkHttpUtils.postString()
                .addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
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
                        if (shopModifyNumBean != null) {
                            // A code other than "0" shows the server's message and reloads page 1
                            // so the local count matches the server again.
                            if (!TextUtils.isEmpty(shopModifyNumBean.getCode()) && shopModifyNumBean.getCode().equals("0")) {
                                Log.e("TAG", shopModifyNumBean.getMsg());
                            } else {
                                ToastUtils.showMyToast(getActivity(), 1, shopModifyNumBean.getMsg());
                                pageNo = 1;
                                getStoreListDatas(1);
                            }
                        }

                    }
                });
    }

    /**
     * Last count view updated by doIncrease or doDecrease.
     */
    private TextView textView;

    @Override
    public void doDecrease(int groupPosition, int childPosition, View showCountView, boolean isChecked) {
        if (groups2 != null && groups2.size() > 0) {
            if (childs2 != null && childs2.size() > 0) {
                List<MiddleBean.StoreInfo.GoodsInfo> childs =
                        childs2.get(groups2.get(groupPosition).getId());
                MiddleBean.StoreInfo.GoodsInfo good = childs.get(childPosition);
                int count = good.getCount();
                // 1 is the lowest count: a decrease at 1 changes nothing and sends no request.
                if (count != 1) {
                    count--;
                    good.setCount(count);
                    textView = (TextView) showCountView;
                    textView.setText(count + "");
                    mAdapter.notifyDataSetChanged();
                    Log.e("TAG", "修改后的数量222：" + count + ", textView: " + textView.getText().toString());
                    calulate();
                    getEditShopNum(good.getMerchantId(), count);
                }
            }
        }
    }

    /**
     * 点击孩子跳转到商品详情
     *
     * @param groupPosition
     * @param childPosition
     */
    @Override
    public void onItemClick(int groupPosition, int childPosition) {
        // Opens the good's detail screen with its merchantId as shopId and its shopCode.
        MiddleBean.StoreInfo group = groups2.get(groupPosition);
        childs = childs2.get(group.getId());
        String merchantId = childs.get(childPosition).getMerchantId();
        String shopCode = childs.get(childPosition).getShopCode();
        Intent intent = new Intent(getActivity(), CommodityDetailActivity.class);
        intent.putExtra("shopId", merchantId);
        intent.putExtra("shopCode", shopCode);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(
                R.anim.activity_in_from_right, R.anim.activity_out_to_left);
    }

    /**
     * 长按孩子显示弹出框
     *
     * @param groupPosition
     * @param childPosition
     */
    @Override
    public void onItemLongClick(int groupPosition, int childPosition) {
        // The long-pressed positions are stored before the dialog opens, because the choice
        // arrives later through onShopLong.
        showLongDialog(groupPosition, childPosition);
    }

    /**
     * Positions of the long-pressed good, read by the long-press actions and by their callbacks
     * after the request returns.
     */
    int mGroupPos;
    int mChildPos;
    private void showLongDialog(int groupPos, int childPos) {
        mGroupPos = groupPos;
        mChildPos = childPos;
        // A new dialog is made for each long press, with this fragment as its listener.
        sd = new ShopLongDialog(getActivity());
        sd.setOnShopLongListener(ShopCartFragmentRv.this);
        sd.show();
    }
    ShopLongDialog sd = null;
    @Override
    public void onShopLong(String name) {
        // Only the two labels "移入收藏夹" (move to favourites) and "删除" (delete) do anything; any
        // other name is ignored.
        if (!TextUtils.isEmpty(name)){
            if (name.equals("移入收藏夹")){
                doLoneCollection();
            }
            if (name.equals("删除")){
                doDeleteShop();
            }
        }
    }

    private void doDeleteShop() {
        // Builds the same two one-item lists as doLoneCollection for the long-pressed good and
        // deletes it without saving it first.
        MiddleBean.StoreInfo group = groups2.get(mGroupPos);
        childs = childs2.get(group.getId());
        longList = new ArrayList<>();
        longList2 = new ArrayList<>();
        String merchantId = childs.get(mChildPos).getMerchantId();
        String merchantCode = childs.get(mChildPos).getMerchantCode();
        String shopCode = childs.get(mChildPos).getShopCode();
        SaveCartCollectionBean.DataBean collectionBean = new SaveCartCollectionBean.DataBean();
        collectionBean.setMerchantId(merchantId);
        collectionBean.setShopCode(shopCode);
        longList.add(collectionBean);
        SaveCartCollectionBean.DataBean collectionBean2 = new SaveCartCollectionBean.DataBean();
        collectionBean2.setMerchantId(merchantId);
        collectionBean2.setShopCode(shopCode);
        collectionBean2.setMerchantCode(merchantCode);
        longList2.add(collectionBean2);
        longDelete2(longList,longList2);
    }

    /**
     * One-item lists for the long-pressed good: the first for the favourites call, the second with
     * merchantCode added for deletion.
     */
    private List<SaveCartCollectionBean.DataBean> longList;
    private List<SaveCartCollectionBean.DataBean> longList2;
    private void longDelete2(List<SaveCartCollectionBean.DataBean> cartList,
                             List<SaveCartCollectionBean.DataBean> cartList2) {
        // Passes both lists on unchanged; only the second is sent.
        longDeleteChilds2(cartList,cartList2);
    }

    private void longDelete(String merchantId) {
        // Passes straight to longDeleteChilds.
        longDeleteChilds(merchantId);
    }

    private void doLoneCollection() {
        // Builds the two one-item lists for the good at mGroupPos and mChildPos and saves it to
        // favourites through longCollection2.
        MiddleBean.StoreInfo group = groups2.get(mGroupPos);
        childs = childs2.get(group.getId());
        longList = new ArrayList<>();
        longList2 = new ArrayList<>();
        String merchantId = childs.get(mChildPos).getMerchantId();
        String merchantCode = childs.get(mChildPos).getMerchantCode();
        String shopCode = childs.get(mChildPos).getShopCode();
        SaveCartCollectionBean.DataBean collectionBean = new SaveCartCollectionBean.DataBean();
        collectionBean.setMerchantId(merchantId);
        collectionBean.setShopCode(shopCode);
        longList.add(collectionBean);
        SaveCartCollectionBean.DataBean collectionBean2 = new SaveCartCollectionBean.DataBean();
        collectionBean2.setMerchantId(merchantId);
        collectionBean2.setShopCode(shopCode);
        collectionBean2.setMerchantCode(merchantCode);
        longList2.add(collectionBean2);
        longCollection2(longList,longList2);
    }

    /**
     * Saves the one good to favourites. On success it resets the footer, deletes the good through
     * longDeleteChilds2 and posts a NotificationCollectionNumBean with "1".
     */
    private void longCollection2(final List<SaveCartCollectionBean.DataBean> cartList,
                                 final List<SaveCartCollectionBean.DataBean> cartList2) {
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("collectList", cartList);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "长按移入收藏夹: " + jsonHead + ", cartList: " + cartList);
        OkHttpUtils.postString()
                .addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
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
                            reSetState();
                            longDeleteChilds2(cartList, cartList2);
                            NotificationCollectionNumBean collectionNumBean = new NotificationCollectionNumBean();
                            collectionNumBean.setCollectionNum("1");
                            EventBus.getDefault().post(collectionNumBean);
                        }
                    }
                });

    }

    /**
     * Only cartList2 is sent; cartList is accepted but not used.
     */
    private void longDeleteChilds2(List<SaveCartCollectionBean.DataBean> cartList,
                                   final List<SaveCartCollectionBean.DataBean> cartList2) {
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("cartList", cartList2);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "删除选中商品: " + jsonHead + ", cartList2: " + cartList2);
        OkHttpUtils.postString()
                .addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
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
                            getStoreListDatas(1);
                            // The reload above has only just been sent, so childs2 still holds the
                            // lists from before the deletion. A size of 1 means the removed good
                            // was the store's last, and the store is deleted too.
                            MiddleBean.StoreInfo group = groups2.get(mGroupPos);
                            childs = childs2.get(group.getId());
                            if (childs != null){
                                if (childs.size() == 1){
                                    longDeleteGroup();
                                }
                            }
                        }
                    }
                });
    }


    /**
     * Saves one good by its merchantId string, then deletes it through longDeleteChilds on
     * success.
     */
    private void longCollection(final String merchantId) {
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("merchantIds", merchantId);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "长按移入收藏夹: " + jsonHead + ", merchantIds: " + merchantId);
        OkHttpUtils.postString()
                .addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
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
                            reSetState();
                            longDeleteChilds(merchantId);
                        }
                    }
                });

    }

    /**
     * Deletes one good by merchantId string, resets the footer and reloads page 1.
     */
    private void longDeleteChilds(final String merchantId) {
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("merchantIds", merchantId);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "删除选中商品: " + jsonHead + ", merchantIds: " + merchantIds);
        OkHttpUtils.postString()
                .addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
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
                            getStoreListDatas(1);
                            MiddleBean.StoreInfo group = groups2.get(mGroupPos);
                            childs = childs2.get(group.getId());
                            if (childs != null){
                                // This path removes the store only when its list, still held from
                                // before the reload, is already empty.
                                if (childs.size() == 0){
                                    longDeleteGroup();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 长按店铺全部删除则移除该店铺
     */
    private void longDeleteGroup() {
        // Deletes the store at mGroupPos by its id as uiIds; on success it resets the footer and
        // reloads page 1.
        Map<String, Object> mapHead = new HashMap<>();
        String id = groups2.get(mGroupPos).getId();
        mapHead.put("uiIds", id);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "删除选中店铺: " + jsonHead + ", merchantIds: " + sIds);
        OkHttpUtils.postString()
                .addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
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
                            getStoreListDatas(1);
                        }
                    }
                });
    }

    /**
     * Appends to groups2 and childs2 and never clears them. Goods are keyed by the id of the
     * entry they come from, whatever groups2 held on entry.
     */
    private void conversionData(List<ShopCartListBean.DataBean> storeLists) {
        //一级数据
        for (int i = 0; i < storeLists.size(); i++) {
            // Each store entry becomes a StoreInfo with its id as a string, name, merchantCode and
            // shopCode.
            groups2.add(new MiddleBean.StoreInfo(
                    storeLists.get(i).getId() + "",
                    storeLists.get(i).getBusinessName(),
                    storeLists.get(i).getMerchantCode(),
                    storeLists.get(i).getShopCode()
            ));
            List<MiddleBean.StoreInfo.GoodsInfo> goodsInfos = new ArrayList<MiddleBean.StoreInfo.GoodsInfo>();
            //二级数据数据
            List<ShopCartListBean.DataBean.ProductListBean> tempProductList =
                    storeLists.get(i).getProductList();
            // A product whose current price will not parse, or a null product list, ends the loop.
            // Goods added before that point are kept and the rest of the store's goods are
            // dropped.
            try {
                for (int j = 0; j < tempProductList.size(); j++) {
                    goodsInfos.add(new MiddleBean.StoreInfo.GoodsInfo(
                            storeLists.get(i).getId() + "",
                            tempProductList.get(j).getMerchantId() + "",
                            tempProductList.get(j).getCouponName(),
                            tempProductList.get(j).getTitle(),
                            Double.parseDouble(tempProductList.get(j).getCurrentPrice()),
                            Double.parseDouble("1.0"),
                            "1.0",
                            "1.0",
                            tempProductList.get(j).getProductImg(),
                            tempProductList.get(j).getCartSum(),
                            tempProductList.get(j).getMerchantId() + "",
                            tempProductList.get(j).getProductType(),
                            tempProductList.get(j).getShopCode(),
                            storeLists.get(i).getMerchantCode()
                    ));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Put after the try, so every store added to groups2 gets a goods list, even an empty
            // or partial one.
            childs2.put(storeLists.get(i).getId() + "", goodsInfos);
        }
    }
}
