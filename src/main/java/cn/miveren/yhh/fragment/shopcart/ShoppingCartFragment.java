/*
 * Shows a shopping cart of stores and their products, with pull-to-refresh, load-more, selection,
 * deletion and a running total. Refresh and load requests start a background thread that builds a
 * fixed list of 5 stores with 3 products each and posts it to the handler. The handler replaces
 * the list shared with StoreAdapter (what 0) or appends to it (what 1), then redraws. The
 * adapter's per-store and per-product selection flags are read by index alongside that list, so
 * updateAmount, the delete branch and select-all all rely on these lists keeping the same length
 * and order.
 */
package cn.miveren.yhh.fragment.shopcart;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.shopcart.Product;
import cn.miveren.yhh.activity.shopcart.Store;
import cn.miveren.yhh.activity.shopcart.StoreAdapter;
import cn.miveren.yhh.base.BaseLoadFragment;
import cn.miveren.yhh.view.CustomTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;


public class ShoppingCartFragment extends BaseLoadFragment implements View.OnClickListener, AutoListView.OnRefreshListener, AutoListView.OnLoadListener,
        StoreAdapter.checkAllCallback, StoreAdapter.updateAmountCallback {

    private CustomTextView tv_shopcar;
    private CustomTextView tv_total_commodity;
    private CustomTextView btnEdit;
    private RelativeLayout rl_edit;
    private CheckBox cb_select_all;
    private CustomTextView tv_amount;
    private CustomTextView tvSettlement;
    private AutoListView list_shopping_cart;
    private CustomTextView tv_move_collection_folder;
    private CustomTextView tv_delete_commodity;
    private RelativeLayout rl_move_operation;
    private RelativeLayout rl_default;
    private RelativeLayout rl_bottom;
    /**
     * Edit mode is true while the move/delete row replaces the total and settlement views, and it
     * is toggled by tapping rl_edit.
     */
    private boolean flag = false;
    /**
     * Backing list shared with storeAdapter; it is only changed in place and never reassigned, so
     * the adapter sees each change after notifyDataSetChanged.
     */
    private List<Store> list = new ArrayList<>();
    private LinearLayout ll_title_shop;
    private StoreAdapter storeAdapter;
    /**
     * Receives loaded data on the looper of the thread that constructed the fragment; what 0
     * replaces the list and resets the selection summary, what 1 appends the batch.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            List<Store> result = (List<Store>) msg.obj;
            switch (msg.what) {
                case 0:
                    list_shopping_cart.onRefreshComplete();
                    list.clear();
                    list.addAll(result);
                    Log.e("TAG", "result:" + list.size());
                    // An empty result shows the placeholder layout and hides the list, the edit
                    // button and the bottom bar.
                    if (list.size() == 0) {
                        rl_default.setVisibility(View.VISIBLE);
                        rl_edit.setVisibility(View.GONE);
                        list_shopping_cart.setVisibility(View.INVISIBLE);
                        rl_bottom.setVisibility(View.GONE);
                        tv_shopcar.setText("购物车(0)");
                    } else {
                        rl_default.setVisibility(View.GONE);
                        rl_edit.setVisibility(View.VISIBLE);
                        list_shopping_cart.setVisibility(View.VISIBLE);
                        rl_bottom.setVisibility(View.VISIBLE);
                    }

                    // After a full reload the select-all box and the totals are reset to zero.
                    cb_select_all.setChecked(false);
                    tv_amount.setText("合计:0.0");
                    tv_total_commodity.setText("共(0)件商品");
                    tvSettlement.setText("结算(0)");
                    break;
                case 1:
                    list_shopping_cart.onLoadComplete();
                    list.addAll(result);
                    break;

                default:
                    break;
            }
            // Both branches pass the size of the new batch to the list view, which is 5 with
            // getData.
            list_shopping_cart.setResultSize(result.size());
            storeAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Working values of updateAmount: the price and quantity of the product being summed, and the
     * summed quantity of selected products.
     */
    private double price;
    private int quantityNumbers;
    private int totalCount = 0;

    protected int setContentView() {
        return R.layout.fragment_cart;
    }

    /**
     * Binds views and wires up the adapter; setListener uses rl_edit, tv_move_collection_folder,
     * tv_delete_commodity and cb_select_all, which are found here, so this must run before it.
     */
    private void findAllViews() {
        ((ImageView) findViewById(R.id.iv_title_back)).setVisibility(View.GONE);
        ll_title_shop = (LinearLayout) findViewById(R.id.ll_title_shop);
        ll_title_shop.setVisibility(View.VISIBLE);
        tv_shopcar = (CustomTextView) findViewById(R.id.tv_shopcar);
        tv_shopcar.setText("购物车");
        tv_total_commodity = (CustomTextView) findViewById(R.id.tv_total_commodity);
        rl_edit = (RelativeLayout) findViewById(R.id.rl_edit);
        rl_edit.setVisibility(View.VISIBLE);
        btnEdit = (CustomTextView) findViewById(R.id.bt_header_right);
        list_shopping_cart = (AutoListView) findViewById(R.id.list_shopping_cart);
        rl_default = (RelativeLayout) findViewById(R.id.rl_default);

        //数据
        storeAdapter = new StoreAdapter(getActivity(), list);
        Log.e("TAG","数据list:"+list.size());
        // The adapter wraps the same list that the handler fills, so later loads need only
        // notifyDataSetChanged.
        list_shopping_cart.setAdapter(storeAdapter);
        list_shopping_cart.setOnRefreshListener(this);
        list_shopping_cart.setOnLoadListener(this);
        // Registers this fragment to receive the adapter's checkAll and updateAmount callbacks.
        storeAdapter.setCheckAll(this);
        storeAdapter.setUpdateAmount(this);
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        cb_select_all = (CheckBox) findViewById(R.id.cb_select_all);
        tv_amount = (CustomTextView) findViewById(R.id.tv_amount);
        tvSettlement = (CustomTextView) findViewById(R.id.tv_settlement);
        rl_move_operation = (RelativeLayout) findViewById(R.id.rl_move_operation);
        tv_move_collection_folder = (CustomTextView) findViewById(R.id.tv_move_collection_folder);
        tv_delete_commodity = (CustomTextView) findViewById(R.id.tv_delete_commodity);

    }

    @Override
    public void initView() {
        findAllViews();
    }

    @Override
    public void setListener() {
        rl_edit.setOnClickListener(this);
        tv_move_collection_folder.setOnClickListener(this);
        tv_delete_commodity.setOnClickListener(this);
        cb_select_all.setOnClickListener(this);
    }

    /**
     * Simulates a fetch by waiting 700 ms on a new thread, building the data there, then sending
     * it to handler with what as the message code (0 refresh, 1 load more). If the sleep is
     * interrupted, the exception is printed and the load still goes ahead.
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
                Message msg = handler.obtainMessage();
                msg.what = what;
                msg.obj = getData();
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Builds 5 stores with ids 0–4, each holding 3 products with ids 0–2, prices 1, 2 and 3, and
     * quantity 1; with everything selected, that totals 5 × (1+2+3) = 30.0 over 15 items.
     */
    private List<Store> getData() {
        List<Store> mDatas = new ArrayList<Store>();

        for (int i = 0; i < 5; i++) {
            Store store = new Store();
            store.setId(i);
            store.setName("店铺名称" + i);
            List<Product> plist = new ArrayList<Product>();
            for (int j = 0; j < 3; j++) {
                Product info = new Product();
                info.setId(j);
                info.setPrice(j + 1);
                info.setContent("商品名称" + i + j);
                info.setQuantity(1);
                plist.add(info);
            }
            store.setProducts(plist);
            mDatas.add(store);
        }

        return mDatas;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_edit:
                // Toggles edit mode; while editing, the move/delete row replaces the total and
                // settlement, and the header button reads 完成 instead of 编辑.
                flag = !flag;
                if (flag) {
                    btnEdit.setText("完成");
                    rl_move_operation.setVisibility(View.VISIBLE);
                    tv_amount.setVisibility(View.GONE);
                    tvSettlement.setVisibility(View.GONE);
                } else {
                    btnEdit.setText("编辑");
                    rl_move_operation.setVisibility(View.GONE);
                    tv_amount.setVisibility(View.VISIBLE);
                    tvSettlement.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.tv_delete_commodity:
                // Walks store flags, stores and product adapters in lockstep and removes entries
                // through the iterators, so the three lists stay aligned by index after every
                // removal.
                ListIterator<Boolean> storeB = storeAdapter.getSelect().listIterator();
                ListIterator<Store> storeL = list.listIterator();
                ListIterator<StoreAdapter.ProductAdapter> adapterL = storeAdapter.getPAdapterList().listIterator();
                while (storeB.hasNext()) {
                    boolean it = storeB.next();
                    Store store = storeL.next();
                    StoreAdapter.ProductAdapter pAdapter = adapterL.next();
                    ListIterator<Boolean> productB = pAdapter.getSelect().listIterator();
                    ListIterator<Product> productL = store.getProducts().listIterator();
                    // A selected store loses all its products and flags and is then dropped from
                    // all three lists; with stores A and B and only A selected, B ends up alone at
                    // index 0.
                    if (it) {
                        while (productB.hasNext()) {
                            productB.next();
                            productB.remove();
                            productL.next();
                            productL.remove();
                        }
                        storeB.remove();
                        storeL.remove();
                        adapterL.remove();
                    } else {
                        // In an unselected store, only products whose flag is true are removed,
                        // each together with its flag.
                        while (productB.hasNext()) {
                            productL.next();
                            if (productB.next()) {
                                productB.remove();
                                productL.remove();
                            }
                        }
                    }
                }

                // Totals are recomputed after deletion, and select-all is cleared because no
                // remaining item is selected.
                updateAmount();
                storeAdapter.notifyDataSetChanged();
                cb_select_all.setChecked(false);
                break;
            case R.id.cb_select_all:
                // This local flag shadows the edit-mode field; it holds the box's new checked
                // state, which is copied to every store flag and every product flag.
                boolean flag = cb_select_all.isChecked();
                for (int i = 0; i < storeAdapter.getSelect().size(); i++) {
                    storeAdapter.getSelect().set(i, flag);
                    for (int j = 0; j < storeAdapter.getPAdapter(i).getSelect().size(); j++) {
                        storeAdapter.getPAdapter(i).getSelect().set(j, flag);
                    }
                }
                updateAmount();
                storeAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {
        // initData, onRefresh and onLoad all go through loadData; onLoad appends, and the other
        // two replace the list.
        loadData(0);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onRefresh() {
        loadData(0);
    }

    @Override
    public void onLoad() {
        loadData(1);
    }

    @Override
    public void checkAll(boolean checked) {
        // setChecked does not fire the OnClickListener, so updating the box from the adapter does
        // not rerun the select-all loop.
        cb_select_all.setChecked(checked);

    }

    @Override
    public void updateAmount() {
        double amount = 0;
        totalCount = 0;
        tv_amount.setText("合计：0.0");
        tv_total_commodity.setText("共(0)件商品");
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < list.get(i).getProducts().size(); j++) {
                if (storeAdapter.getPAdapter(i).getSelect().get(j)) {
                    price = list.get(i).getProducts().get(j).getPrice();
                    quantityNumbers = list.get(i).getProducts().get(j).getQuantity();
                    amount += price * quantityNumbers;
                    totalCount += quantityNumbers;
                    Log.e("TAG", "amount：" + amount + ", totalCount: " + totalCount);
                }
            }
        }
        // When the sum is 0, the reset text 合计：0.0 stays in place.
        if (amount != 0) {
            tv_amount.setText("合计：" + amount);
        }
        if (quantityNumbers != 0) {
            tv_total_commodity.setText("共(" + totalCount + ")件商品");

        }
        // Settlement always shows the count, giving 结算(0) when nothing is selected.
        tvSettlement.setText("结算(" + totalCount + ")");
    }

}
