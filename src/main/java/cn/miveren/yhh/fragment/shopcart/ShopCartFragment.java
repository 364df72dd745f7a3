/*
 * Shows the user's cart as stores with their goods, fetched page by page from the server, and
 * handles ticking goods or stores, quantity changes, checkout, deletion and moving goods to the
 * collection. Each fetch runs on a worker thread and hands the page to a Handler, which rebuilds
 * or extends groups2 (one entry per store) and childs2 (store id to goods); the adapters read
 * these same collections, so every action works by changing flags or counts inside them. After
 * each checkbox or count change, calulate recomputes mtotalCount and mtotalPrice, and mtotalCount
 * gates the pay, delete and collect buttons. EventBus events trigger reloads or deletion.
 */
package cn.miveren.yhh.fragment.shopcart;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import cn.miveren.yhh.adapter.cart.ChildShopAdapter;
import cn.miveren.yhh.adapter.cart.ParentShopAdapter;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.base.BaseLoadFragment;
import cn.miveren.yhh.bean.DeleteShopBean;
import cn.miveren.yhh.bean.EventShopCartState;
import cn.miveren.yhh.bean.MiddleBean;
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
 * Acts as the listener for pull-to-refresh, load-more, button clicks, the parent and child
 * adapters' checkbox and count callbacks, item clicks and the long-press dialog choice, so
 * adapters report here and this class keeps the totals and bottom bar in step.
 */
public class ShopCartFragment extends BaseLoadFragment implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener,
        View.OnClickListener, ParentShopAdapter.CheckInterface, ChildShopAdapter.ModifyCountInterface, ChildShopAdapter.CheckInterface2, ParentShopAdapter.ChildLvOnItemClick
        , ShopLongListener {

    private AutoListView list_shopcart;
    private LinearLayout empty_shopcart;
    private CustomTextView shoppingcatNum;
    private Button actionBarEdit;
    private LinearLayout orderInfo;
    private CheckBox allCheckBox;
    private CustomTextView totalPrice;
    private CustomTextView goPay;
    private RelativeLayout collect_info;
    private CustomTextView collectGoods;
    private CustomTextView delGoods;
    /**
     * Passed to the adapter in setAdapterData and afterwards only cleared and refilled, never
     * reassigned, so the adapter keeps reading the object this fragment changes.
     */
    private List<MiddleBean.StoreInfo> groups2 = new ArrayList<>();
    /**
     * Keyed by the same store id text as each group's id; every loop that does
     * childs2.get(group.getId()) relies on conversionData having put an entry for each group.
     */
    private Map<String, List<MiddleBean.StoreInfo.GoodsInfo>> childs2 = new HashMap<>();
    private ParentShopAdapter mAdapter;
    /**
     * A value of "1" makes onResume reload page 1; the initial "1" gives the first load, and
     * EventShopCartState events can replace it.
     */
    private String refreshFlag = "1";
    /**
     * Raw store records from the server, accumulated across pages; a refresh clears it before
     * adding the new page.
     */
    private List<ShopCartListBean.DataBean> storeLists = new ArrayList<>();
    /**
     * Sum of price times count over chosen goods, rebuilt from zero by each calulate call; it is
     * truncated with intValue before AmountUtils.changeF2YI formats it.
     */
    private double mtotalPrice = 0.00;
    /**
     * Counts chosen goods lines, not units: a chosen line with count 3 adds 1 here.
     */
    private int mtotalCount = 0;
    private List<ShopCartListBean.DataBean> totalLists;
    /**
     * One-based page number sent as pageNumber; onRefresh and successful deletions set it to 1,
     * and onLoad increments it before requesting.
     */
    private int pageNo = 1;
    private int productCount;
    private LinearLayout ll_bottom;
    /**
     * Scratch lists built by assembleData1 for checkout; list holds the de-duplicated stores
     * handed to the next screen.
     */
    private List<MiddleBean.StoreInfo.GoodsInfo> toPayChilds;
    private List<MiddleBean.StoreInfo> toPayGroups;
    private List<MiddleBean.StoreInfo> list;
    private TextView textView;

    /**
     * Appends rather than replaces: for each store it adds one StoreInfo to groups2 and puts a
     * fresh goods list under the store id in childs2, so callers must clear both first when a full
     * rebuild is wanted. Example: a page with stores 7 and 9, two products each, adds two groups
     * and keys "7" and "9" with two GoodsInfo apiece. currentPrice goes through
     * Double.parseDouble, so a non-numeric price throws NumberFormatException.
     */
    private void conversionData(List<ShopCartListBean.DataBean> storeLists) {
        for (int i = 0; i < storeLists.size(); i++) {
            groups2.add(new MiddleBean.StoreInfo("" + storeLists.get(i).getId(), storeLists.get(i).getBusinessName()
                    , storeLists.get(i).getMerchantCode(), storeLists.get(i).getShopCode()));
            List<MiddleBean.StoreInfo.GoodsInfo> goodsInfos = new ArrayList<>();
            List<ShopCartListBean.DataBean.ProductListBean> tempProductList = storeLists.get(i).getProductList();
            for (int j = 0; j < tempProductList.size(); j++) {
                // The first argument is the store id, later compared with group.getId() in
                // assembleData1 to keep each chosen good with its own store; cartSum becomes the
                // count used in price totals.
                goodsInfos.add(new MiddleBean.StoreInfo.GoodsInfo("" + storeLists.get(i).getId(), "" + tempProductList.get(j).getMerchantId(), tempProductList.get(j).getCouponName(),
                        tempProductList.get(j).getTitle(), Double.parseDouble(tempProductList.get(j).getCurrentPrice()), Double.parseDouble("1.0"), "1.0", "1.0",
                        tempProductList.get(j).getProductImg(), tempProductList.get(j).getCartSum(), tempProductList.get(j).getMerchantId() + "", tempProductList.get(j).getProductType(),
                        tempProductList.get(j).getShopCode(), storeLists.get(i).getMerchantCode()));
            }
            // The key is the same store id text used for the group id, so it names this store
            // whatever groups2 held before the loop started.
            childs2.put("" + storeLists.get(i).getId(), goodsInfos);
        }
    }

    @Override
    public void initView() {
        // The isRegistered guard is needed because EventBus throws when an already registered
        // subscriber is registered again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // setListener dereferences the view fields assigned here, so it depends on this having run
        // first.
        findAllViews();
    }

    private void findAllViews() {
        list_shopcart = (AutoListView) findViewById(R.id.list_shopcart);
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
        setAdapterData();
    }

    /**
     * Parent rows report checkbox changes and child item clicks here; child adapters are wired
     * separately when they announce themselves through ChildShopBean.
     */
    private void setAdapterData() {
        mAdapter = new ParentShopAdapter(getActivity(), groups2, childs2);
        list_shopcart.setAdapter(mAdapter);
        list_shopcart.setOnRefreshListener(this);
        list_shopcart.setOnLoadListener(this);
        mAdapter.setCheckInterface(this);//关键步骤1：设置复选框接口
        mAdapter.setChildOnItemClick(this);//设置点击事件
    }

    /**
     * Child adapters are created outside this class and posted on EventBus; this hooks their
     * checkbox and count callbacks to this fragment, so checkChild, doIncrease and doDecrease fire
     * only for child adapters that posted this event.
     */
    public void onEventMainThread(ChildShopBean childShopBean) {
        if (childShopBean != null) {
            ChildShopAdapter childShopAdapter = childShopBean.getChildShopAdapter();
            if (childShopAdapter != null) {
                childShopAdapter.setCheckInterface(this);//关键步骤1：设置复选框接口
                childShopAdapter.setModifyCountInterface(this);
            }
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void setListener() {
        actionBarEdit.setOnClickListener(this);
        allCheckBox.setOnClickListener(this);
        delGoods.setOnClickListener(this);
        collectGoods.setOnClickListener(this);
        goPay.setOnClickListener(this);
    }

    /**
     * True while edit mode is on, which swaps the checkout bar for the collect and delete bar.
     */
    private boolean flag = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionBar_edit:
                // flag flips before setVisiable reads it; setActionBarEditor flips each group's
                // own editor flag instead of copying flag, so both must start in step.
                flag = !flag;
                setActionBarEditor();
                setVisiable();
                break;
            case R.id.all_checkBox:
                doCheckAll();
                break;
            case R.id.go_pay:
                // mtotalCount is set only by calulate, so these checks reflect the selection as of
                // the last checkbox or count change.
                if (mtotalCount == 0) {
                    UtilTool.toast(getActivity(), "请选择要结算的商品");
                } else {
                    goToPay();
                }
                break;
            case R.id.del_goods:
                if (mtotalCount == 0) {
                    UtilTool.toast(getActivity(), "请选择要删除的商品");
                } else {
                    deleteSelectProduct();
                }
                break;
            case R.id.collect_goods:
                if (mtotalCount == 0) {
                    UtilTool.toast(getActivity(), "请选择要移入收藏夹的商品");
                } else {
                    showCollectionDialog();
                }
                break;
        }
    }

    private void goToPay() {
        assembleData1();
    }

    /**
     * 组装数据
     */
    private void assembleData1() {
        // For each store, collects chosen goods whose store id matches the group, puts them on the
        // group itself with setGoodses, and adds the group once per chosen good. Example: store A
        // with goods 1 and 2 both chosen gives toPayGroups [A, A] with A holding [1, 2];
        // removeDuplicate then leaves [A]. Stores with no chosen goods are left out.
        toPayGroups = new ArrayList<>();
        list = new ArrayList<>();
        for (int i = 0; i < groups2.size(); i++) {
            MiddleBean.StoreInfo group = groups2.get(i);
            List<MiddleBean.StoreInfo.GoodsInfo> child = childs2.get(group.getId());
            Log.e("TAG", "1111group:" + group + ", child:" + child.size());
            // A new list per group keeps each store's chosen goods separate; setGoodses receives
            // the same growing list on each match, so the group ends holding all its chosen goods.
            toPayChilds = new ArrayList<>();
            toPayChilds.clear();
            for (int j = 0; j < child.size(); j++) {
                if (child.get(j).isChoosed() && (child.get(j).getStroeId().equals(group.getId()))) {
                    toPayChilds.add(child.get(j));
                    group.setGoodses(toPayChilds);
                    toPayGroups.add(group);
                }
            }
        }
        list = removeDuplicate(toPayGroups);
        Intent intent = new Intent(getActivity(), GoPayCartActivity.class);
        // The receiving activity reads the "totalPrice" and "listConfirm" extras; the list is sent
        // as Serializable, so the StoreInfo and GoodsInfo it holds must serialize when the intent
        // is marshalled.
        intent.putExtra("totalPrice", AmountUtils.changeF2YI(new Double(mtotalPrice).intValue()));
        intent.putExtra("listConfirm", (Serializable) list);
        startActivity(intent);
    }

    /**
     * 方法描述：去汇总的支付列表中的重复项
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
        // The title view is hidden, the left button confirms by running doCollection before
        // closing, and the right button only closes.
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
                        //由后台进行移入收藏夹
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

    private void doCollection() {
        // Gathers chosen goods and chosen stores. The goods' ids go to the collection endpoint
        // first, and they are removed from the cart only after that call reports success; chosen
        // store ids are sent for deletion straight away, without waiting for the collection
        // result.
        List<MiddleBean.StoreInfo> deleteGroups = new ArrayList<>();
        // deleteChilds is a field shared with doDeleteSelectShop, so it is emptied here to drop
        // goods gathered by an earlier action.
        deleteChilds.clear();//每次将需要移入收藏夹的和将要删除的list清空
        for (int i = 0; i < groups2.size(); i++) {
            MiddleBean.StoreInfo group = groups2.get(i);
            if (group.isChoosed()) {
                deleteGroups.add(group);
            }
            childs = childs2.get(group.getId());
            for (int j = 0; j < childs.size(); j++) {
                if (childs.get(j).isChoosed()) {
                    deleteChilds.add(childs.get(j));//在子条目的循环里添加子条目
                }
            }
        }
        //先做集合处理
        if (deleteChilds != null && deleteChilds.size() > 0) {
            merchantIds = "";
            for (int i = 0; i < deleteChilds.size(); i++) {
                String id = deleteChilds.get(i).getMerchantId();
                // Joins ids with commas and trims the last comma; ids "12" and "15" become
                // "12,15".
                merchantIds += id;
                merchantIds += ",";
            }
            if (merchantIds.endsWith(",")) {
                merchantIds = merchantIds.substring(0, merchantIds.length() - 1);
            }
            //移入收藏夹接口
            collectionToServer(merchantIds);
        }
        //再做父类处理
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
            //删除选中的时候：删除订单，后台删除商品
            deleSeleteGroups(sIds);
        }
    }

    private void collectionToServer(final String merchantIds) {
        //封装参数，将接口参数转换为json格式
        Map<String, Object> mapHead = new HashMap<>();
        // Headers carry the app version and the token stored under "myToken", with an empty string
        // when none is saved; the body is the JSON built by Json2String from this map.
        mapHead.put("merchantIds", merchantIds);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "移入收藏夹: " + jsonHead + ", merchantIds: " + merchantIds);

        OkHttpUtils
                .postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://shop-api.example/v1/user/shop/saveCollection")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the exception message is shown in a dialog and any loading
                        // dialog is dismissed; the cart is left as it was.
                        showErrorDialog(e.getMessage());
                        LoadingDialogUtils.dissmisDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "移入收藏夹：" + response);
                        DeleteShopBean deleteShopBean = new Gson().fromJson(response, DeleteShopBean.class);
                        if (deleteShopBean != null) {
                            // Only a code of "0" counts as success; any other code, or a body Gson
                            // parses to null, is ignored with no message.
                            if (!TextUtils.isEmpty(deleteShopBean.getCode()) && deleteShopBean.getCode().equals("0")) {
                                ToastUtils.showMyToast(getActivity(), 0, "收藏成功!");
                                reSetState();
                                // The same comma-joined ids are then deleted from the cart, and
                                // that deletion's success reloads page 1.
                                deleSeleteChilds(merchantIds);
                                //移入收藏夹之后收藏夹收藏的商品数量+1
                                NotificationCollectionNumBean collectionNumBean = new NotificationCollectionNumBean();
                                collectionNumBean.setCollectionNum("1");
                                EventBus.getDefault().post(collectionNumBean);
                            }
                        }
                    }
                });
    }

    private void deleteSelectProduct() {
        // Same layout and buttons as the collection dialog; confirming runs doDeleteSelectShop.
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

    /**
     * Scratch list for the goods of the store being scanned, reused by doCollection and
     * doDeleteSelectShop.
     */
    private List<MiddleBean.StoreInfo.GoodsInfo> childs;
    private List<MiddleBean.StoreInfo.GoodsInfo> deleteChilds = new ArrayList<>();
    /**
     * Last joined goods ids and store ids; the request methods take the value as a parameter,
     * which shadows these fields inside them.
     */
    private String merchantIds = "";
    private String sIds = "";

    /**
     * Gathers chosen goods and chosen stores as doCollection does, but sends the goods straight to
     * the delete endpoint. It also runs, without the confirmation dialog, when a
     * RefreshShopcartBean with flag "1" arrives, acting on whatever is chosen at that moment.
     */
    private void doDeleteSelectShop() {
        List<MiddleBean.StoreInfo> deleteGroups = new ArrayList<>();
        deleteChilds.clear();//每次将需要移入收藏夹的和将要删除的list清空
        for (int i = 0; i < groups2.size(); i++) {
            MiddleBean.StoreInfo group = groups2.get(i);
            if (group.isChoosed()) {
                deleteGroups.add(group);
            }
            childs = childs2.get(group.getId());
            for (int j = 0; j < childs.size(); j++) {
                if (childs.get(j).isChoosed()) {
                    deleteChilds.add(childs.get(j));//在子条目的循环里添加子条目
                }
            }
        }
        //先做集合处理
        if (deleteChilds != null && deleteChilds.size() > 0) {
            merchantIds = "";//设置全局，以备传递参数
            for (int i = 0; i < deleteChilds.size(); i++) {
                String id = deleteChilds.get(i).getMerchantId();
                merchantIds += id;
                merchantIds += ",";
            }
            if (merchantIds.endsWith(",")) {
                merchantIds = merchantIds.substring(0, merchantIds.length() - 1);
            }
            //删除选中的时候：删除订单，后台删除商品
            deleSeleteChilds(merchantIds);
        }
        //再做父类处理
        if (deleteGroups != null && deleteGroups.size() > 0) {
            sIds = "";//设置全局sIds，以备传递参数
            for (int i = 0; i < deleteGroups.size(); i++) {
                String id = deleteGroups.get(i).getId();
                sIds += id;
                sIds += ",";
            }
            if (sIds.endsWith(",")) {
                sIds = sIds.substring(0, sIds.length() - 1);
            }
            //删除选中的时候：删除订单，后台删除商品
            deleSeleteGroups(sIds);
        }
    }

    //服务器删除选中的时候：删除订单，后台删除商品
    private void deleSeleteChilds(final String merchantIds) {
        //封装参数，将接口参数转换为json格式
        Map<String, Object> mapHead = new HashMap<>();
        // No local removal happens here; on code "0" the list is reloaded from page 1, and the
        // rebuilt groups2 and childs2 drop deleted goods. When goods and stores are deleted
        // together, each successful request triggers its own reload.
        mapHead.put("merchantIds", merchantIds);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "删除选中商品: " + jsonHead + ", merchantIds: " + merchantIds);

        OkHttpUtils
                .postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://shop-api.example/v1/user/shop/delGoods")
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
                        if (deleteShopBean != null) {
                            if (!TextUtils.isEmpty(deleteShopBean.getCode()) && deleteShopBean.getCode().equals("0")) {
                                reSetState();
                                pageNo = 1;
                                loadData(0);
                            }
                        }
                    }
                });
    }

    //服务器删除选中的时候：删除订单，后台删除商品
    private void deleSeleteGroups(final String sIds) {
        //封装参数，将接口参数转换为json格式
        Map<String, Object> mapHead = new HashMap<>();
        // Store ids go under the key "uiIds", unlike goods requests, which use "merchantIds".
        mapHead.put("uiIds", sIds);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "删除选中店铺: " + jsonHead + ", merchantIds: " + sIds);

        OkHttpUtils
                .postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://shop-api.example/v1/user/shop/delIndent")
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
                        if (deleteShopBean != null) {
                            if (!TextUtils.isEmpty(deleteShopBean.getCode()) && deleteShopBean.getCode().equals("0")) {
                                reSetState();
                                pageNo = 1;
                                loadData(0);
                            }
                        }
                    }
                });
    }

    /**
     * Only views change here: flag and each group's actionBarEditor keep their values, and
     * mtotalCount and mtotalPrice are not reset.
     */
    private void reSetState() {
        //删除后，将这个页面的状态改成非编辑状态
        orderInfo.setVisibility(View.VISIBLE);
        collect_info.setVisibility(View.GONE);
        actionBarEdit.setVisibility(View.VISIBLE);
        actionBarEdit.setText("编辑");
        allCheckBox.setChecked(false);
        goPay.setText("结算(0)");
        totalPrice.setText("￥0.00");
    }

    /**
     * The CheckBox has already toggled by the time onClick runs, so isChecked gives the new state,
     * which is copied to every store and every good before redrawing and recomputing totals.
     */
    private void doCheckAll() {
        for (int i = 0; i < groups2.size(); i++) {
            MiddleBean.StoreInfo group = groups2.get(i);
            group.setChoosed(allCheckBox.isChecked());
            List<MiddleBean.StoreInfo.GoodsInfo> child = childs2.get(group.getId());
            for (int j = 0; j < child.size(); j++) {
                child.get(j).setChoosed(allCheckBox.isChecked());
            }
        }
        mAdapter.notifyDataSetChanged();
        calulate();
    }


    /**
     * Walks every chosen good. Example: chosen goods priced 25.0 with count 2 and 10.0 with count
     * 1 give mtotalCount 2 and mtotalPrice 60.0; intValue gives 60, which changeF2YI formats for
     * both the total label and the pay button. When nothing is chosen, setCartNum refreshes the
     * header count.
     */
    private void calulate() {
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
        if (mtotalCount == 0) {
            setCartNum();
        }
    }

    /**
     * Counts goods lines across all stores, e.g. stores with 2, 1 and 4 goods give 7; with zero,
     * clearCart shows the empty layout. The loop also sets each group's choosed flag to the
     * select-all checkbox state.
     */
    private void setCartNum() {
        int count = 0;
        for (int i = 0; i < groups2.size(); i++) {
            MiddleBean.StoreInfo group = groups2.get(i);
            group.setChoosed(allCheckBox.isChecked());
            List<MiddleBean.StoreInfo.GoodsInfo> Childs = childs2.get(group.getId());
            for (MiddleBean.StoreInfo.GoodsInfo info : Childs) {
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
        shoppingcatNum.setText("购物车(0)");
        actionBarEdit.setVisibility(View.VISIBLE);
        list_shopcart.setVisibility(View.INVISIBLE);
        empty_shopcart.setVisibility(View.VISIBLE);
    }

    /**
     * Each group's editor flag is flipped on its own, so the adapter redraws rows in or out of
     * edit mode.
     */
    private void setActionBarEditor() {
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
     * Edit mode hides the total and pay bar and shows the collect and delete bar; the other state
     * restores the checkout bar.
     */
    private void setVisiable() {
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

    @Override
    protected int setContentView() {
        return R.layout.fragment_shopcart;
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * what is 0 for a refresh and 1 for load-more and travels unchanged to the Handler message and
     * finishLoading. The worker waits 700 ms, and an interrupted sleep is logged and the request
     * still goes out. quit is called before loop, so loop ends without waiting for further
     * messages and the thread finishes.
     */
    private void loadData(final int what) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                try {
                    Thread.sleep(700);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                getStoreListDatas(what);
                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
    }

    private void getStoreListDatas(final int what) {
        Log.e("TAG", "传递的页码：" + pageNo);
        //封装参数，将接口参数转换为json格式
        Map<String, Object> mapHead = new HashMap<>();
        // Pages are fixed at 20 entries; pageNumber comes from the current pageNo.
        mapHead.put("pageSize", "20");
        mapHead.put("pageNumber", pageNo + "");
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "购物车jsonHead: " + jsonHead);

        OkHttpUtils
                .postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://shop-api.example/v1/user/shop/selectGoods")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showErrorDialog(e.getMessage());
                        LoadingDialogUtils.dissmisDialog();
                        finishLoading(what);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "购物车列表：" + response);
                        ShopCartListBean cartListBean = new Gson().fromJson(response, ShopCartListBean.class);
                        if (cartListBean != null) {
                            // On code "0" the page data and product count are kept and handed to
                            // the Handler with the same what value; after onDestroy the handler is
                            // null and the page is dropped.
                            if (!TextUtils.isEmpty(cartListBean.getCode()) && cartListBean.getCode().equals("0")) {
                                totalLists = cartListBean.getData();
                                productCount = cartListBean.getProductCount();
                                if (handler != null) {
                                    Message msg = handler.obtainMessage();
                                    msg.what = what;
                                    msg.obj = totalLists;
                                    handler.sendMessage(msg);
                                }
                                shoppingcatNum.setText("共有" + productCount + "件商品");
                            } else {
                                // A non-"0" code or an unparsable body only stops the refresh or
                                // load indicator; the list keeps what it had.
                                finishLoading(what);
                            }
                        } else {
                            finishLoading(what);
                            ToastUtils.showMyToast(getActivity(), 1, "服务器返回数据失败!");
                        }
                    }
                });
    }

    /**
     * Stops the indicator that matches the request: what 0 ends pull-to-refresh, any other value
     * ends load-more.
     */
    private void finishLoading(int what) {
        if (what == 0) {
            list_shopcart.onRefreshComplete();
        } else {
            list_shopcart.onLoadComplete();
        }
    }

    /**
     * A Handler made with the no-argument constructor is bound to the Looper of the thread that
     * creates the fragment, so handleMessage runs there instead of on loadData's worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<ShopCartListBean.DataBean> result = (List<ShopCartListBean.DataBean>) msg.obj;
            switch (msg.what) {
                // A refresh clears all three collections and rebuilds from this page alone, then
                // clears the select-all box and zeroes the total and pay labels, since the rebuilt
                // goods start unchosen.
                case 0://刷新
                    list_shopcart.onRefreshComplete();
                    groups2.clear();
                    childs2.clear();
                    storeLists.clear();
                    storeLists.addAll(result);
                    conversionData(storeLists);//转换数据
                    //刷新数据后，要恢复全选的状态和切回结算(0)状态
                    allCheckBox.setChecked(false);
                    totalPrice.setText("￥0.00");
                    goPay.setText("结算(0)");
                    // groups2 is never null, so emptiness alone decides between the list with its
                    // bottom bar and the empty layout with the edit button hidden.
                    if (groups2 != null && groups2.size() > 0) {
                        if (childs2 != null && childs2.size() > 0) {
                            list_shopcart.setVisibility(View.VISIBLE);
                            empty_shopcart.setVisibility(View.INVISIBLE);
                            //若有数据就显示编辑按钮
                            actionBarEdit.setVisibility(View.VISIBLE);
                            ll_bottom.setVisibility(View.VISIBLE);
                        }
                    } else {
                        list_shopcart.setVisibility(View.INVISIBLE);
                        empty_shopcart.setVisibility(View.VISIBLE);
                        //若无数据就隐藏编辑按钮
                        actionBarEdit.setVisibility(View.GONE);
                        ll_bottom.setVisibility(View.GONE);
                    }
                    break;
                // Load-more converts only the new page, so earlier stores keep their choices. If a
                // store id from an earlier page appears again, groups2 gains a second entry and
                // childs2's key now points to the newer goods, so both entries show them.
                case 1://加载
                    list_shopcart.onLoadComplete();
                    storeLists.addAll(result);
                    conversionData(result);//转换数据
                    break;
            }
            // Reports how many stores this page held to the list view, then redraws from the
            // updated collections.
            list_shopcart.setResultSize(result.size());
            mAdapter.notifyDataSetChanged();
        }
    };

    private void showErrorDialog(final String response) {
        // Shows the error text with a single left button that only closes the dialog.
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
    public void onResume() {
        super.onResume();
        // The reload runs on each resume while refreshFlag stays "1", restarting at page 1.
        if (!TextUtils.isEmpty(refreshFlag) && refreshFlag.equals("1")) {
            pageNo = 1;
            loadData(0);
        }
    }

    public void onEventMainThread(EventShopCartState cartState) {
        refreshFlag = cartState.getCartState();
    }

    public void onEventMainThread(AddCartSuccessBean addSuccess) {
        if (addSuccess != null && !TextUtils.isEmpty(addSuccess.getAddSuccessFlag()) && addSuccess.getAddSuccessFlag().equals("1")) {
            pageNo = 1;
            loadData(0);
        }
    }

    public void onEventMainThread(RefreshShopcartBean refreshShopcartBean) {
        if (refreshShopcartBean != null && !TextUtils.isEmpty(refreshShopcartBean.getRefreshShopcartFlag()) && refreshShopcartBean.getRefreshShopcartFlag().equals("1")) {
            // Deletes the current selection directly; the confirmation dialog is shown only for
            // the delete button path.
            doDeleteSelectShop();
        }
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        loadData(0);
    }

    @Override
    public void onLoad() {
        // pageNo moves ahead before the request, and a failed load does not move it back.
        pageNo++;
        loadData(1);
    }

    @Override
    public void checkGroup(int groupPosition, boolean isChecked) {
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
        mAdapter.notifyDataSetChanged();
        calulate();
    }

    /**
     * Returns true only if every group's choosed flag is set; with no groups it returns true.
     */
    private boolean isCheckAll() {
        for (MiddleBean.StoreInfo group : groups2) {
            if (!group.isChoosed()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void doIncrease(int groupPosition, int childPosition, View showCountView, boolean isChecked) {
        if (groups2 == null || groups2.size() <= 0) {
            return;
        }
        if (childs2 == null || childs2.size() <= 0) {
            return;
        }
        List<MiddleBean.StoreInfo.GoodsInfo> childs = childs2.get(groups2.get(groupPosition).getId());
        MiddleBean.StoreInfo.GoodsInfo good = childs.get(childPosition);
        int count = good.getCount();
        count++;
        good.setCount(count);
        textView = (TextView) showCountView;
        textView.setText(String.valueOf(count));
        mAdapter.notifyDataSetChanged();
        calulate();
        getEditShopNum(good.getMerchantId(), count);
    }

    /**
     * 点击加减号给服务器提交数量,点击加号和减号是执行
     *
     * @param merchantId
     * @param count
     */
    private void getEditShopNum(final String merchantId, final int count) {
        // Sends the good's merchant id with its new cartSum; a "0" code only logs the server
        // message, any other code shows it to the user.
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("merchantId", merchantId);
        mapHead.put("cartSum", count);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "点击加减号给服务器提交数量: " + jsonHead);

        OkHttpUtils
                .postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://shop-api.example/v1/user/shop/editGoods")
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
                            if (!TextUtils.isEmpty(shopModifyNumBean.getCode()) && shopModifyNumBean.getCode().equals("0")) {
                                Log.e("TAG", shopModifyNumBean.getMsg());
                            } else {
                                ToastUtils.showMyToast(getActivity(), 1, shopModifyNumBean.getMsg());
                            }
                        }
                    }
                });
    }

    @Override
    public void doDecrease(int groupPosition, int childPosition, View showCountView, boolean isChecked) {
        if (groups2 == null || groups2.size() <= 0) {
            return;
        }
        if (childs2 == null || childs2.size() <= 0) {
            return;
        }
        List<MiddleBean.StoreInfo.GoodsInfo> childs = childs2.get(groups2.get(groupPosition).getId());
        MiddleBean.StoreInfo.GoodsInfo good = childs.get(childPosition);
        int count = good.getCount();
        // A count of 1 is the floor: the tap is ignored and no request is sent.
        if (count == 1) {
            return;
        }
        count--;
        good.setCount(count);
        textView = (TextView) showCountView;
        textView.setText(count + "");
        mAdapter.notifyDataSetChanged();
        calulate();
        getEditShopNum(good.getMerchantId(), count);
    }

    @Override
    public void checkChild(int groupPosition, int childPosition, boolean isChecked) {
        boolean allChildSameState = true;
        MiddleBean.StoreInfo group = groups2.get(groupPosition);
        List<MiddleBean.StoreInfo.GoodsInfo> child = childs2.get(group.getId());
        for (int i = 0; i < child.size(); i++) {
            if (child.get(i).isChoosed() != isChecked) {
                allChildSameState = false;
                break;
            }
        }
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
    public void childOnItemClick(View view, int position, String merchantId) {
        Log.e("TAG", "merchantId: " + merchantId);
        // Opens the goods detail screen with the merchant id under "shopId", using a slide-in from
        // the right.
        Intent intent = new Intent(getActivity(), CommodityDetailActivity.class);
        intent.putExtra("shopId", merchantId);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
    }

    @Override
    public void childOnLongItemClick(View view, int position, String merchantId) {
        // The id is kept in m_merchantId because the dialog's answer arrives later through
        // onShopLong.
        m_merchantId = merchantId;
        showLongDialog();
    }

    private void showLongDialog() {
        // A new dialog is built for each long press, with this fragment as its listener.
        sd = new ShopLongDialog(getActivity());
        sd.setOnShopLongListener(this);
        sd.show();
    }

    ShopLongDialog sd = null;
    String m_merchantId;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters and clears the handler so queued pages are dropped and later server replies
        // skip posting to it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onShopLong(String name) {
        if (!TextUtils.isEmpty(name)) {
            if (name.equals("移入收藏夹")) {
                doLoneCollection();
            }
            if (name.equals("删除")) {
                doDeleteShop();
            }
        }
    }

    private void doDeleteShop() {

    }

    private void doLoneCollection() {
        // Uses the id from the latest long press; an empty id sends nothing.
        if (!TextUtils.isEmpty(m_merchantId)) {
            longCollection(m_merchantId);
        }
    }

    private void longCollection(final String merchantId) {
        //封装参数，将接口参数转换为json格式
        Map<String, Object> mapHead = new HashMap<>();
        // Sends one id under "merchantIds"; on success it shows a toast, resets the bar and
        // removes the same good through longDeleteChilds, without posting a collection count
        // event.
        mapHead.put("merchantIds", merchantId);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "长按移入收藏夹: " + jsonHead + ", merchantIds: " + merchantId);

        OkHttpUtils
                .postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://shop-api.example/v1/user/shop/saveCollection")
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
                        if (deleteShopBean != null) {
                            if (!TextUtils.isEmpty(deleteShopBean.getCode()) && deleteShopBean.getCode().equals("0")) {
                                ToastUtils.showMyToast(getActivity(), 0, "收藏成功!");
                                reSetState();
                                longDeleteChilds(merchantId);
                            }
                        }
                    }
                });
    }

    //服务器删除选中的时候：删除订单，后台删除商品
    private void longDeleteChilds(final String merchantId) {
        //封装参数，将接口参数转换为json格式
        Map<String, Object> mapHead = new HashMap<>();
        // Same delete endpoint as deleSeleteChilds with a single id; success shows a toast and
        // reloads page 1 so the good disappears from the list.
        mapHead.put("merchantIds", merchantId);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "删除选中商品: " + jsonHead + ", merchantIds: " + merchantId);

        OkHttpUtils
                .postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://shop-api.example/v1/user/shop/delGoods")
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
                        if (deleteShopBean != null) {
                            if (!TextUtils.isEmpty(deleteShopBean.getCode()) && deleteShopBean.getCode().equals("0")) {
                                ToastUtils.showMyToast(getActivity(), 0, "删除成功!");
                                reSetState();
                                pageNo = 1;
                                loadData(0);
                            }
                        }
                    }
                });
    }
}
