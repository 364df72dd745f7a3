/*
 * Shows a shopping cart list whose rows come from a simulated load: loadData sleeps on a worker
 * thread, builds four sample beans, and posts them to the handler, which replaces the list for a
 * refresh (what 0) or appends for a load-more (what 1). Row callbacks from the adapter (check,
 * increase, decrease, delete) and the bottom-bar clicks all change the shared
 * shoppingCartBeanList, then call notifyDataSetChanged and statistics() so the totals and views
 * match the list. The edit button switches the bottom bar between settlement and the delete and
 * move-to-favourites actions. Settlement reads the totalPrice that the last statistics() call left
 * behind.
 */
package cn.miveren.yhh.fragment.shopcart;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.classification.CommodityDetailActivity;
import cn.miveren.yhh.adapter.ShoppingCartAdapter;
import cn.miveren.yhh.base.BaseLoadFragment;
import cn.miveren.yhh.bean.ShoppingCartBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.util.StartActivityUtil;
import cn.miveren.yhh.util.ToastUtil;
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.view.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends BaseLoadFragment implements View.OnClickListener,
        ShoppingCartAdapter.CheckInterface, ShoppingCartAdapter.ModifyCountInterface, AutoListView.OnRefreshListener, AutoListView.OnLoadListener {

    private static final String TAG = "ShoppingCartActivity";
    //标题栏
    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;
    private RelativeLayout rl_default;
    private RelativeLayout rl_edit;
    private LinearLayout rl_bottom;
    Button btnBack;
    CustomTextView btnEdit;
    CheckBox ckAll;
    TextView tvShowPrice, tvSettlement;

    /**
     * Pull-to-refresh and load-more list; it calls onRefresh and onLoad on this fragment, and
     * handleMessage reports back through onRefreshComplete, onLoadComplete and setResultSize.
     */
    AutoListView list_shopping_cart;

    private boolean mSelect;
    /**
     * True while edit mode is on; flipped on each click of rl_edit.
     */
    private boolean flag = false;


    CustomTextView tv_total_commodity;
    /**
     * The single list backing the adapter; every change goes through this same instance, so it is
     * cleared and refilled in place rather than replaced.
     */
    private List<ShoppingCartBean> shoppingCartBeanList = new ArrayList<>();
    private ShoppingCartAdapter shoppingCartAdapter;
    /**
     * Sum of price times count over chosen rows, recomputed from zero by statistics(); placeOrder
     * passes on whatever value is stored here.
     */
    private double totalPrice = 0.00;//购买的商品总价
    /**
     * Counts chosen rows, not units: one chosen row with count 3 adds 1 here.
     */
    private int totalCount = 0;//购买的商品总数量

    //编辑模式进行操作的(删除商品和收藏商品)
    private RelativeLayout rl_move_operation;
    CustomTextView tv_move_collection_folder, tv_delete_commodity;

    @Override
    public int setContentView() {
        return R.layout.fragment_shopping_cart;
    }

    @Override
    protected void lazyLoad() {
        //如果不需要请求数据，这个方法写一个空方法
        String s = "OneFragment" + (isInit ? "已经初始并已经显示给用户可以加载数据" : "没有初始化不能加载数据") + ">>>>>>>>>>>>>>>>>>>";
    }

    @Override
    protected void stopLoad() {

    }

    @Override
    public void initView() {
        ((ImageView) findViewById(R.id.iv_title_back)).setVisibility(View.GONE);
        // The header's back text view is reused as the page title.
        tv_title = (CustomTextView) findViewById(R.id.tv_back);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("购物车");
        rl_default = (RelativeLayout) findViewById(R.id.rl_default);
        rl_edit = (RelativeLayout) findViewById(R.id.rl_edit);
        btnEdit = (CustomTextView) findViewById(R.id.bt_header_right);
        tv_total_commodity = (CustomTextView) findViewById(R.id.tv_total_commodity);
        ckAll = (CheckBox) findViewById(R.id.ck_all);
        tvShowPrice = (TextView) findViewById(R.id.tv_show_price);
        tvSettlement = (TextView) findViewById(R.id.tv_settlement);
        list_shopping_cart = (AutoListView) findViewById(R.id.list_shopping_cart);

        rl_bottom = (LinearLayout) findViewById(R.id.rl_bottom);
        rl_default = (RelativeLayout) findViewById(R.id.rl_default);


        // Only starts the delayed load, so the adapter below is bound to a list that is still
        // empty; rows appear about 700 ms later, when the handler fills the list.
        initDatas();
        Log.e("TAG", "shoppingCartBeanList:" + shoppingCartBeanList.size());
        shoppingCartAdapter = new ShoppingCartAdapter(getActivity());
        shoppingCartAdapter.setShoppingCartBeanList(shoppingCartBeanList);
        list_shopping_cart.setAdapter(shoppingCartAdapter);
        list_shopping_cart.setOnRefreshListener(this);
        list_shopping_cart.setOnLoadListener(this);
        // Check and count callbacks reach checkGroup, doIncrease, doDecrease and childDelete
        // below, each indexed by position in shoppingCartBeanList.
        shoppingCartAdapter.setCheckInterface(this);//CheckBox条目选择监听事件
        shoppingCartAdapter.setModifyCountInterface(this);//Count加减监听事件
        rl_move_operation = (RelativeLayout) findViewById(R.id.rl_move_operation);
        tv_move_collection_folder = (CustomTextView) findViewById(R.id.tv_move_collection_folder);
        tv_delete_commodity = (CustomTextView) findViewById(R.id.tv_delete_commodity);

        //设置ListView条目点击事件监听
        list_shopping_cart.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one from position to index the cart list, so list position 1 maps to
                // bean 0.
                Log.e("TAG", "点击条目" + shoppingCartBeanList.get(position - 1).getShoppingName() + ", position: " + (position - 1));
                StartActivityUtil.startActivityFromRight(getActivity(), CommodityDetailActivity.class);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * The first load uses what 0, so it goes through the same replace path as pull-to-refresh.
     */
    private void initDatas() {
        loadData(0);
    }

    /**
     * A Handler made with no looper argument is bound to the looper of the thread that constructs
     * the fragment, so handleMessage runs there and may touch views, while the worker thread in
     * loadData only builds data.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Both cases need a result, since result.size() is read after the switch.
            List<ShoppingCartBean> result = (List<ShoppingCartBean>) msg.obj;
            switch (msg.what) {
                case 0:
                    list_shopping_cart.onRefreshComplete();
                    // Clears and refills in place so the adapter, which holds this same list, sees
                    // the new rows.
                    shoppingCartBeanList.clear();
                    shoppingCartBeanList.addAll(result);
                    // With no rows the default view replaces the list, the edit button and the
                    // bottom bar; otherwise they are all shown.
                    if (shoppingCartBeanList.size() == 0) {
                        rl_default.setVisibility(View.VISIBLE);
                        rl_edit.setVisibility(View.GONE);
                        list_shopping_cart.setVisibility(View.INVISIBLE);
                        rl_bottom.setVisibility(View.GONE);
                        tv_title.setText("购物车(0)");
                    } else {
                        rl_default.setVisibility(View.GONE);
                        rl_edit.setVisibility(View.VISIBLE);
                        list_shopping_cart.setVisibility(View.VISIBLE);
                        rl_bottom.setVisibility(View.VISIBLE);
                    }

                    // A refresh brings beans whose chosen state is fresh, so the select-all box
                    // and the totals text go back to zero to match.
                    ckAll.setChecked(false);
                    tvShowPrice.setText("合计:0.0");
                    tvSettlement.setText("结算(0)");

                    break;

                // Load-more only appends; the select-all box and totals are left as they were, so
                // newly added rows are not chosen even if select-all was checked.
                case 1:
                    list_shopping_cart.onLoadComplete();
                    shoppingCartBeanList.addAll(result);
                    break;
                default:
                    break;
            }
            // Passes the size of the batch just loaded, not of the whole list; getData always
            // gives 4.
            list_shopping_cart.setResultSize(result.size());
            shoppingCartAdapter.notifyDataSetChanged();
        }
    };


    /**
     * what is 0 for refresh or 1 for load-more and is carried back in msg.what to pick the branch
     * in handleMessage.
     */
    private void loadData(final int what) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Sleeps 700 ms to stand in for network delay; an interrupt only prints the
                    // trace and the data is still sent.
                    Thread.sleep(700);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Message msg = handler.obtainMessage();
                msg.what = what;
                // getData runs on the worker thread; the list it returns is handed over whole
                // through msg.obj.
                msg.obj = getData();
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Builds four beans in a fixed order: ids 0 and 1 at 30.60 with count 1, then ids 2 and 3 at
     * 89.00 with count 3. A load-more therefore appends beans with the same ids again.
     */
    private List<ShoppingCartBean> getData() {
        List<ShoppingCartBean> mDatas = new ArrayList<ShoppingCartBean>();
        // 两个for循环制造网络数据
        int i;
        for (i = 0; i < 2; i++) {
            ShoppingCartBean shoppingCartBean = new ShoppingCartBean();
            shoppingCartBean.setShoppingName("上档次的T恤");
            shoppingCartBean.setDressSize("库存紧张");
            shoppingCartBean.setId(i);
            shoppingCartBean.setPrice(30.60);
            shoppingCartBean.setCount(1);
            shoppingCartBean.setImageUrl("https://img.alicdn.com/bao/uploaded/i2/TB1YfERKVXXXXanaFXXXXXXXXXX_!!0-item_pic.jpg_430x430q90.jpg");
            mDatas.add(shoppingCartBean);
        }

        // These beans set attribute, not dressSize, so placeOrder logs a null size for them.
        for (i = 0; i < 2; i++) {
            ShoppingCartBean shoppingCartBean = new ShoppingCartBean();
            shoppingCartBean.setShoppingName("瑞士正品夜光男女士手表情侣精钢带男表防水石英学生非天王星机械");
            shoppingCartBean.setAttribute("库存紧张");
            shoppingCartBean.setPrice(89.00);
            shoppingCartBean.setId(i + 2);
            shoppingCartBean.setCount(3);
            shoppingCartBean.setImageUrl("https://gd1.alicdn.com/imgextra/i1/2160089910/TB2M_NSbB0kpuFjSsppXXcGTXXa_!!2160089910.jpg");
            mDatas.add(shoppingCartBean);
        }

        return mDatas;
    }


    @Override
    public void initData() {

    }

    @Override
    public void setListener() {
        // onClick below tells these five views apart by id.
        rl_edit.setOnClickListener(this);
        ckAll.setOnClickListener(this);
        tvSettlement.setOnClickListener(this);
        tv_move_collection_folder.setOnClickListener(this);
        tv_delete_commodity.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Settlement and delete check what is chosen before acting; with nothing chosen each
            // shows a toast and stops.
            case R.id.tv_settlement:
                placeOrder();
                break;
            case R.id.tv_delete_commodity:
                // Collects chosen beans first so the removal in the dialog happens in one
                // removeAll, not while this loop iterates.
                List<ShoppingCartBean> tempDeletelist = new ArrayList<>();
                for (ShoppingCartBean bean : shoppingCartBeanList) {
                    boolean choosed = bean.isChoosed();
                    if (choosed) {
                        tempDeletelist.add(bean);
                    }
                }
                if (tempDeletelist != null && tempDeletelist.size() > 0) {

                    showDeleteCommodityDialog(shoppingCartBeanList, tempDeletelist);
                } else {
                    showToast("请选择要删除的商品!");
                }
                break;
            // By the time this click runs the box has already toggled, so isChecked() is the new
            // state and is copied to every bean; on an empty list nothing changes but statistics()
            // still refreshes the totals.
            case R.id.ck_all:
                if (shoppingCartBeanList.size() != 0) {
                    if (ckAll.isChecked()) {
                        for (int i = 0; i < shoppingCartBeanList.size(); i++) {
                            shoppingCartBeanList.get(i).setChoosed(true);
                        }
                        shoppingCartAdapter.notifyDataSetChanged();
                    } else {
                        for (int i = 0; i < shoppingCartBeanList.size(); i++) {
                            shoppingCartBeanList.get(i).setChoosed(false);
                        }
                        shoppingCartAdapter.notifyDataSetChanged();
                    }
                }
                // Worked example: with the four sample beans all chosen this gives totalCount 4
                // and totalPrice 2 × 30.60 + 2 × 89.00 × 3, about 595.2.
                statistics();
                break;
            case R.id.tv_move_collection_folder:
                List<ShoppingCartBean> tempMovelist = new ArrayList<>();
                for (ShoppingCartBean bean : shoppingCartBeanList) {
                    boolean choosed = bean.isChoosed();
                    if (choosed) {
                        tempMovelist.add(bean);
                    }
                }
                if (tempMovelist != null && tempMovelist.size() > 0) {
                    ToastUtils.showMyToast(getActivity(), 0, "移入收藏夹成功,可在我的收藏中查看!");
                    // Moving to favourites here only removes the chosen beans from the cart and
                    // shows a toast; the shown code stores them nowhere else.
                    shoppingCartBeanList.removeAll(tempMovelist);
                    shoppingCartAdapter.notifyDataSetChanged();
                    statistics();
                } else {
                    showToast("请选择要移入收藏夹的商品!");
                }
                break;
            // Edit mode hides price and settlement and shows the move and delete bar; leaving edit
            // mode reverses both.
            case R.id.rl_edit:
                flag = !flag;
                if (flag) {
                    btnEdit.setText("完成");
                    // Passes false in edit mode and true otherwise; what the adapter changes with
                    // this flag is decided there.
                    shoppingCartAdapter.isShow(false);
                    rl_move_operation.setVisibility(View.VISIBLE);
                    tvShowPrice.setVisibility(View.GONE);
                    tvSettlement.setVisibility(View.GONE);
                } else {
                    btnEdit.setText("编辑");
                    shoppingCartAdapter.isShow(true);
                    rl_move_operation.setVisibility(View.GONE);
                    tvShowPrice.setVisibility(View.VISIBLE);
                    tvSettlement.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Receives the same list object as the field, so removing from the parameter changes the
     * adapter's data.
     */
    private void showDeleteCommodityDialog(
            final List<ShoppingCartBean> shoppingCartBeanList,
            final List<ShoppingCartBean> tempDeletelist) {
        CommonDialog.showCustomConfirmDialog(getActivity(), false, R.layout.custom_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                TextView message = (TextView) view.findViewById(R.id.dialog_common_title);
                message.setVisibility(View.GONE);
                // The title is hidden and the variable is reused for the message view.
                message = (TextView) view.findViewById(R.id.dialog_common_message);

                TextView left = (TextView) view.findViewById(R.id.dialog_common_left);
                left.setVisibility(View.VISIBLE);
                TextView right = (TextView) view.findViewById(R.id.dialog_common_right);
                message.setText(getResources().getString(R.string.confirm_delete_commodity));
                // The left button confirms: it removes the chosen beans, recomputes totals, then
                // closes the dialog; the right button only closes it.
                left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shoppingCartBeanList.removeAll(tempDeletelist);
                        shoppingCartAdapter.notifyDataSetChanged();
                        statistics();
                        ToastUtils.showMyToast(getActivity(), 0, "删除成功!");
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
     * 模拟结算
     */
    private void placeOrder() {
        // Reset so the loop counts chosen rows again; totalPrice is not recomputed here.
        totalCount = 0;
        for (ShoppingCartBean bean : shoppingCartBeanList) {
            boolean choosed = bean.isChoosed();
            if (choosed) {
                String shoppingName = bean.getShoppingName();
                int count = bean.getCount();
                double price = bean.getPrice();
                String size = bean.getDressSize();
                String attribute = bean.getAttribute();
                int id = bean.getId();
                totalCount++;
                Log.d(TAG, id + "----id---" + shoppingName + "---" + count + "---" + price + "--size----" + size + "--attr---" + attribute);
            }
        }
        if (totalCount > 0) {
            // Uses the stored totalPrice; it is correct only because every selection or count
            // change above ends by calling statistics().
            doSettlement(totalPrice);
        } else {
            showToast("请选择商品");
        }
    }

    /**
     * The parameter hides the field, so the value shown is the one taken when settlement was
     * started.
     */
    private void doSettlement(final double totalPrice) {
        CommonDialog.showCustomConfirmDialog(getActivity(), false, R.layout.custom_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                TextView message = (TextView) view.findViewById(R.id.dialog_common_title);
                message.setVisibility(View.VISIBLE);
                message.setText("操作提示");
                message = (TextView) view.findViewById(R.id.dialog_common_message);

                TextView left = (TextView) view.findViewById(R.id.dialog_common_left);
                left.setVisibility(View.VISIBLE);
                TextView right = (TextView) view.findViewById(R.id.dialog_common_right);
                message.setText("确定结算？");
                left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming only shows the total in a toast; no order is sent here.
                        ToastUtil.showL(getActivity(), "总价：" + totalPrice);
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
    public void checkGroup(int position, boolean isChecked) {

        // position must be a valid index into shoppingCartBeanList, since it is used directly.
        shoppingCartBeanList.get(position).setChoosed(isChecked);

        // Keeps the select-all box in step with the rows: it is checked only when every bean is
        // chosen.
        if (isAllCheck())
            ckAll.setChecked(true);
        else
            ckAll.setChecked(false);
        shoppingCartAdapter.notifyDataSetChanged();
        statistics();
    }

    /**
     * 判断组元素是否全选
     */
    private boolean isAllCheck() {
        for (ShoppingCartBean group : shoppingCartBeanList) {
            if (!group.isChoosed())
                return false;
        }
        // An empty list counts as all checked.
        return true;
    }

    /**
     * 统计操作
     * 1.先清空全局计数器  totalCount，totalPrice
     * 2.遍历所有的子元素，只要是被选中状态的，就进行相关的计算操作
     * 3.给textView填充数据
     */
    public void statistics() {
        // Both totals start from zero on every call, so calling it repeatedly is harmless and it
        // must run after any change to choice, count or list contents.
        totalCount = 0;
        totalPrice = 0.00;
        for (int i = 0; i < shoppingCartBeanList.size(); i++) {
            ShoppingCartBean shoppingCartBean = shoppingCartBeanList.get(i);
            if (shoppingCartBean.isChoosed()) {
                totalCount++;
                // Unchosen rows add nothing, so changing a count on an unchosen row leaves the
                // totals as they were.
                totalPrice += shoppingCartBean.getPrice() * shoppingCartBean.getCount();
            }
        }
        tvShowPrice.setText("合计:" + totalPrice);
        tvSettlement.setText("结算(" + totalCount + ")");

        // The item count label is shown only while something is chosen.
        if (totalCount > 0) {
            tv_total_commodity.setVisibility(View.VISIBLE);
            tv_total_commodity.setText("共有" + totalCount + "件商品");
        } else {
            tv_total_commodity.setVisibility(View.GONE);
            tv_total_commodity.setText("共有0件商品");
        }
        Log.e("TAG", "shoppingCartBeanList中剩余的数据个数：" + shoppingCartBeanList.size());

        // Once the last row is removed, this switches to the empty layout and hides the edit
        // button and the bottom actions; a later refresh with rows shows rl_edit again, but
        // btnEdit visibility is not restored here.
        if (shoppingCartBeanList.size() == 0) {
            ckAll.setChecked(false);
            btnEdit.setVisibility(View.GONE);
            tv_total_commodity.setText("(0)");
            rl_move_operation.setVisibility(View.GONE);
            tvShowPrice.setVisibility(View.GONE);
            tvSettlement.setVisibility(View.GONE);
            list_shopping_cart.setVisibility(View.GONE);
            rl_default.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 增加操作
     */
    @Override
    public void doIncrease(int position, View showCountView, boolean isChecked) {
        // Count has no upper limit here; each click adds one and sets the row's count view
        // directly before the adapter redraws it.
        ShoppingCartBean shoppingCartBean = shoppingCartBeanList.get(position);
        int currentCount = shoppingCartBean.getCount();
        currentCount++;
        shoppingCartBean.setCount(currentCount);
        ((TextView) showCountView).setText(currentCount + "");
        shoppingCartAdapter.notifyDataSetChanged();
        // Recomputes so a chosen row's higher count shows in the total at once.
        statistics();
    }

    /**
     * 删减操作
     */
    @Override
    public void doDecrease(int position, View showCountView, boolean isChecked) {
        ShoppingCartBean shoppingCartBean = shoppingCartBeanList.get(position);
        int currentCount = shoppingCartBean.getCount();
        // The count never goes below 1; a row leaves the cart only through childDelete or the
        // delete and move actions.
        if (currentCount == 1)
            return;
        currentCount--;
        shoppingCartBean.setCount(currentCount);
        ((TextView) showCountView).setText(currentCount + "");
        shoppingCartAdapter.notifyDataSetChanged();
        statistics();
    }

    /**
     * 删除
     */
    @Override
    public void childDelete(int position) {
        // Removes by index, so position must match the adapter's current order in this list.
        shoppingCartBeanList.remove(position);
        shoppingCartAdapter.notifyDataSetChanged();
        statistics();
    }

    /**
     * 下拉刷新，首先要执行的操作
     */
    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads and replaces all rows through the what 0 branch.
        loadData(0);
    }

    /**
     * 加载更多，首先要执行的操作
     */
    @Override
    public void onLoad() {
        // Load-more appends another batch through the what 1 branch.
        loadData(1);
    }


}
