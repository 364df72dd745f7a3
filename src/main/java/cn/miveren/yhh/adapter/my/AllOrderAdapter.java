/*
 * Binds a list of orders into ListView rows, one row per order, each with a shop header, the
 * order's product lines in a nested list, a count-and-total line, and a button panel chosen by the
 * order's status. getView reuses rows through a ViewHolder kept in the row's tag. For each order
 * it shows one rl_status_N panel based on the orderStatus string, sums product counts and prices
 * into the total text, and hands the product list to a new ChildOrderAdapter. Button taps are not
 * handled here: each is forwarded with its row position to the StatusInterfaceN callback
 * registered through setStatusN. A tap on the shop header goes to the onItemStoreListener. The
 * running totals and comCount are adapter fields, so their values carry from one row's bind to the
 * next.
 */
package cn.miveren.yhh.adapter.my;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.miveren.yhh.R;
import cn.miveren.yhh.adapter.ChildOrderAdapter;
import cn.miveren.yhh.bean.AllOrderBean;
import cn.miveren.yhh.inter.onItemStoreListener;
import cn.miveren.yhh.util.AmountUtils;
import cn.miveren.yhh.view.ChildListView;
import cn.miveren.yhh.view.CustomTextView;

import java.util.List;

public class AllOrderAdapter extends BaseAdapter {

    /**
     * Kept so that every bind can build a ChildOrderAdapter for the row's nested product list.
     */
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Held by reference as passed to the constructor. getCount and getView read it directly, so
     * after the caller changes it the ListView needs notifyDataSetChanged to rebind rows.
     */
    private List<AllOrderBean.DataBean> list;
    /**
     * Receives taps on a row's shop header together with the whole list and the row position.
     * While it is null, such taps do nothing.
     */
    private onItemStoreListener<List<AllOrderBean.DataBean>> mClickListener;

    public void setOnItemClickListener(onItemStoreListener<List<AllOrderBean.DataBean>> listener) {
        this.mClickListener = listener;
    }

    /**
     * Callbacks for the status "0" panel. Like every interface below, each method gets the tapped
     * button and the adapter position of its row, which an implementer can pass to getItem to
     * reach the order.
     */
    public interface StatusInterface0 {
        void btnPay(View view, int position);
        void cancelOrder(View view, int position);
    }
    /**
     * Callback for the status "1" panel's single button.
     */
    public interface StatusInterface1 {
        void remindGoods(View view, int position);
    }
    /**
     * Callbacks for the status "2" panel. expandCollection is fired by btn_extend_collection,
     * which getView shows only while the order's extendTime is 0.
     */
    public interface StatusInterface2 {
        void watchLogistics(View view, int position);
        void expandCollection(View view, int position);
        void confirmReceive(View view, int position);
    }
    /**
     * Callbacks for the three buttons of the status "3" panel.
     */
    public interface StatusInterface3 {
        void watchLogisticsStatus3(View view, int position);
        void evaluateStatus3(View view, int position);
        void deleteOrderStatus3(View view, int position);
    }
    /**
     * Callback for the delete button of the status "4" panel.
     */
    public interface StatusInterface4 {
        void deleteOrderStatus4(View view, int position);
    }
    /**
     * Callbacks for the status "5" panel. The append-evaluate button behind appendEvaluate is
     * shown or hidden from comCount in getView.
     */
    public interface StatusInterface5 {
        void watchLogisticsStatus5(View view, int position);
        void appendEvaluate(View view, int position);
        void deleteOrderStatus5(View view, int position);
    }
    /**
     * Callbacks for the status "6" panel. concatSell is fired by the button held in tv_lx_mj.
     * lookLogistics's button is hidden for any order that has a product with productType "0".
     */
    public interface StatusInterface6 {
        void concatSell(View view, int position);
        void deleteOrder(View view, int position);
        void lookLogistics(View view, int position);
    }
    /**
     * Callback fired by btn_watch.
     */
    public interface StatusInterface7 {
        void lookDetail(View view, int position);
    }

    /**
     * One optional callback per panel, each set through the matching setStatusN. The click
     * listeners read these fields at tap time, so a callback can be registered before or after the
     * rows are bound, and a null field makes that panel's buttons do nothing.
     */
    private StatusInterface0 mStatusInterface0;
    private StatusInterface1 mStatusInterface1;
    private StatusInterface2 mStatusInterface2;
    private StatusInterface3 mStatusInterface3;
    private StatusInterface4 mStatusInterface4;
    private StatusInterface5 mStatusInterface5;
    private StatusInterface6 mStatusInterface6;
    private StatusInterface7 mStatusInterface7;

    public AllOrderAdapter(Context context, List<AllOrderBean.DataBean> list) {
        this.context = context;
        this.list = list;
        // The inflater is built once here and reused for every newly created row.
        this.layoutInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {

        // The list must be non-null. An empty list shows no rows.
        return list.size();
    }

    @Override
    public Object getItem(int position) {

        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The position doubles as the id, so an order's id changes when items before it are
        // inserted or removed.
        return position;
    }

    /**
     * Running totals for the row being bound. The first pair sums lines whose productType is not
     * "0" (merchantNum × merchantPrice). The second pair sums productType "0" lines (couponNum ×
     * currentPrice). getView zeroes all four before each row's loop.
     */
    private int mtotalCount = 0;
    private double mtotalPrice = 0;
    private int mtotalCount2 = 0;
    private double mtotalPrice2 = 0;
    /**
     * Taken from the first product of the row being bound and read only by the status "5" branch.
     * When a row's product list is null or empty, this field keeps the value read for the row
     * bound before it.
     */
    private String comCount;
    /**
     * Binds one order into a row: it sets the header and status panel, adds up the totals, fills
     * the nested product list, and then wires every button to its callback with this position.
     * Because rows are recycled, each visible state must be set here for every order, or the row
     * keeps what a previous order left.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null convertView means there is no row to recycle. A new row is inflated, and all of
        // its child views are looked up once and stored in a ViewHolder tag so that later binds
        // skip findViewById.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_my_all_order, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_store_name = (CustomTextView) convertView.findViewById(R.id.tv_store_name);
            viewHolder.tv_store_status = (CustomTextView) convertView.findViewById(R.id.tv_store_status);
            viewHolder.child_listview = (ChildListView) convertView.findViewById(R.id.child_listview);
            viewHolder.tv_count_price = (CustomTextView) convertView.findViewById(R.id.tv_count_price);
            viewHolder.rl_store = (RelativeLayout) convertView.findViewById(R.id.rl_store);
            viewHolder.iv_shop = (ImageView) convertView.findViewById(R.id.iv_shop);
            viewHolder.rl_status_0 = (RelativeLayout) convertView.findViewById(R.id.rl_status_0);
            viewHolder.btn_pay = (Button) convertView.findViewById(R.id.btn_pay);
            viewHolder.btn_cancel_order = (Button) convertView.findViewById(R.id.btn_cancel_order);
            viewHolder.btn_concat_sell = (Button) convertView.findViewById(R.id.btn_concat_sell);
            viewHolder.rl_status_1 = (RelativeLayout) convertView.findViewById(R.id.rl_status_1);
            viewHolder.btn_remind_goods = (Button) convertView.findViewById(R.id.btn_remind_goods);
            viewHolder.rl_status_2 = (RelativeLayout) convertView.findViewById(R.id.rl_status_2);
            viewHolder.btn_watch_logistics = (Button) convertView.findViewById(R.id.btn_watch_logistics);
            viewHolder.btn_extend_collection = (Button) convertView.findViewById(R.id.btn_extend_collection);
            viewHolder.btn_confirm_receive = (Button) convertView.findViewById(R.id.btn_confirm_receive);
            viewHolder.rl_status_3 = (RelativeLayout) convertView.findViewById(R.id.rl_status_3);
            viewHolder.btn_watch_logistics_status_3 = (Button) convertView.findViewById(R.id.btn_watch_logistics_status_3);
            viewHolder.btn_evaluate_status_3 = (Button) convertView.findViewById(R.id.btn_evaluate_status_3);
            viewHolder.btn_delete_order_status_3 = (Button) convertView.findViewById(R.id.btn_delete_order_status_3);
            viewHolder.rl_status_4 = (RelativeLayout) convertView.findViewById(R.id.rl_status_4);
            viewHolder.btn_delete_order_status_4 = (Button) convertView.findViewById(R.id.btn_delete_order_status_4);
            viewHolder.rl_status_5 = (RelativeLayout) convertView.findViewById(R.id.rl_status_5);
            viewHolder.btn_watch_logistics_status_5 = (Button) convertView.findViewById(R.id.btn_watch_logistics_status_5);
            viewHolder.btn_append_evaluate = (Button) convertView.findViewById(R.id.btn_append_evaluate);
            viewHolder.btn_delete_order_status_5 = (Button) convertView.findViewById(R.id.btn_delete_order_status_5);
            viewHolder.rl_status_6 = (RelativeLayout) convertView.findViewById(R.id.rl_status_6);
            viewHolder.tv_lx_mj = (Button) convertView.findViewById(R.id.tv_lx_mj);
            viewHolder.btn_delete_order = (Button) convertView.findViewById(R.id.btn_delete_order);
            viewHolder.btn_look_logistics = (Button) convertView.findViewById(R.id.btn_look_logistics);
            viewHolder.rl_status_7 = (RelativeLayout) convertView.findViewById(R.id.rl_status_7);
            viewHolder.tv_refund_status = (CustomTextView) convertView.findViewById(R.id.tv_refund_status);
            viewHolder.btn_watch = (Button) convertView.findViewById(R.id.btn_watch);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row still shows its previous order's texts, panels and listeners until
            // the code below overwrites them.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final AllOrderBean.DataBean dataBean = list.get(position);
        // For a null entry nothing is rebound, and the row is returned with whatever the recycled
        // view already showed.
        if (dataBean != null) {
            final String orderStatus = dataBean.getOrderStatus();
            String returnStatus = dataBean.getReturnStatus();
            // Read here but used only by the status "2" branch, to decide whether the extend
            // button is offered.
            long extendTime = dataBean.getExtendTime();

            String shopCode = dataBean.getShopCode();
            // shopCode "100000" hides the shop icon but keeps its space (INVISIBLE). Any other
            // non-empty code shows it. An empty or null code leaves the icon as the recycled row
            // had it.
            if (!TextUtils.isEmpty(shopCode)) {
                if (shopCode.equals("100000")) {
                    viewHolder.iv_shop.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.iv_shop.setVisibility(View.VISIBLE);
                }
            }
            List<AllOrderBean.DataBean.ProductListBean> productList1 = dataBean.getProductList();
            // Only the first product's comCount is used, even when the order has several products.
            if (productList1 != null && productList1.size() > 0) {
                comCount = productList1.get(0).getComCount();
            }
            viewHolder.tv_store_name.setText(dataBean.getShopName());
            // Each status value matches at most one of the if blocks below. Each block shows its
            // own panel and hides the other rl_status_0 to rl_status_6 panels, so a recycled row
            // never shows two of them. An empty status, or one outside "0" to "7", leaves the
            // panels and status text as the recycled row had them.
            if (!TextUtils.isEmpty(orderStatus)) {
                if (orderStatus.equals("0")) {
                    viewHolder.tv_store_status.setText("等待买家付款");
                    viewHolder.rl_status_0.setVisibility(View.VISIBLE);
                    // Only the status "0" branch touches btn_concat_sell, which it hides inside
                    // the shown panel.
                    viewHolder.btn_concat_sell.setVisibility(View.GONE);
                    viewHolder.rl_status_1.setVisibility(View.GONE);
                    viewHolder.rl_status_2.setVisibility(View.GONE);
                    viewHolder.rl_status_3.setVisibility(View.GONE);
                    viewHolder.rl_status_4.setVisibility(View.GONE);
                    viewHolder.rl_status_5.setVisibility(View.GONE);
                    viewHolder.rl_status_6.setVisibility(View.GONE);
                }
                if (orderStatus.equals("1")) {
                    viewHolder.tv_store_status.setText("等待卖家发货");
                    viewHolder.rl_status_1.setVisibility(View.VISIBLE);
                    viewHolder.rl_status_0.setVisibility(View.GONE);
                    viewHolder.rl_status_2.setVisibility(View.GONE);
                    viewHolder.rl_status_3.setVisibility(View.GONE);
                    viewHolder.rl_status_4.setVisibility(View.GONE);
                    viewHolder.rl_status_5.setVisibility(View.GONE);
                    viewHolder.rl_status_6.setVisibility(View.GONE);
                }
                if (orderStatus.equals("2")) {
                    viewHolder.tv_store_status.setText("等待买家收货");
                    viewHolder.rl_status_2.setVisibility(View.VISIBLE);
                    Log.e("TAG", "extendTime: "+extendTime );
                    // extendTime 0 shows the extend button. Any other value, for example a stored
                    // timestamp, hides it, so the extend action can be offered only once.
                    if (extendTime != 0) {
                        viewHolder.btn_extend_collection.setVisibility(View.GONE);
                    } else {
                        viewHolder.btn_extend_collection.setVisibility(View.VISIBLE);
                    }
                    viewHolder.rl_status_1.setVisibility(View.GONE);
                    viewHolder.rl_status_0.setVisibility(View.GONE);
                    viewHolder.rl_status_3.setVisibility(View.GONE);
                    viewHolder.rl_status_4.setVisibility(View.GONE);
                    viewHolder.rl_status_5.setVisibility(View.GONE);
                    viewHolder.rl_status_6.setVisibility(View.GONE);
                }
                if (orderStatus.equals("3")) {
                    viewHolder.tv_store_status.setText("交易成功");
                    viewHolder.rl_status_3.setVisibility(View.VISIBLE);
                    viewHolder.rl_status_1.setVisibility(View.GONE);
                    viewHolder.rl_status_2.setVisibility(View.GONE);
                    viewHolder.rl_status_0.setVisibility(View.GONE);
                    viewHolder.rl_status_4.setVisibility(View.GONE);
                    viewHolder.rl_status_5.setVisibility(View.GONE);
                    viewHolder.rl_status_6.setVisibility(View.GONE);
                }
                if (orderStatus.equals("4")) {
                    viewHolder.tv_store_status.setText("交易关闭");
                    viewHolder.rl_status_4.setVisibility(View.VISIBLE);
                    viewHolder.rl_status_1.setVisibility(View.GONE);
                    viewHolder.rl_status_2.setVisibility(View.GONE);
                    viewHolder.rl_status_3.setVisibility(View.GONE);
                    viewHolder.rl_status_0.setVisibility(View.GONE);
                    viewHolder.rl_status_5.setVisibility(View.GONE);
                    viewHolder.rl_status_6.setVisibility(View.GONE);
                }
                if (orderStatus.equals("5")) {
                    viewHolder.tv_store_status.setText("交易成功");
                    viewHolder.rl_status_5.setVisibility(View.VISIBLE);
                    // comCount "1", or an empty or null comCount, shows the append-evaluate
                    // button. Any other value, such as "0" or "2", hides it.
                    if (!TextUtils.isEmpty(comCount)) {
                        if (comCount.equals("1")) {
                            viewHolder.btn_append_evaluate.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.btn_append_evaluate.setVisibility(View.GONE);
                        }
                    } else {
                        viewHolder.btn_append_evaluate.setVisibility(View.VISIBLE);
                    }
                    viewHolder.rl_status_1.setVisibility(View.GONE);
                    viewHolder.rl_status_2.setVisibility(View.GONE);
                    viewHolder.rl_status_3.setVisibility(View.GONE);
                    viewHolder.rl_status_4.setVisibility(View.GONE);
                    viewHolder.rl_status_0.setVisibility(View.GONE);
                    viewHolder.rl_status_6.setVisibility(View.GONE);
                }
                if (orderStatus.equals("6")) {
                    viewHolder.tv_store_status.setText("待退款");
                    viewHolder.rl_status_6.setVisibility(View.VISIBLE);
                    viewHolder.rl_status_5.setVisibility(View.GONE);
                    viewHolder.rl_status_1.setVisibility(View.GONE);
                    viewHolder.rl_status_2.setVisibility(View.GONE);
                    viewHolder.rl_status_3.setVisibility(View.GONE);
                    viewHolder.rl_status_4.setVisibility(View.GONE);
                    viewHolder.rl_status_0.setVisibility(View.GONE);
                }
                // Status "7" hides all of panels 0 to 6 and leaves the status text to
                // setRefundStatus, which derives it from returnStatus.
                if (orderStatus.equals("7")) {
                    viewHolder.rl_status_5.setVisibility(View.GONE);
                    viewHolder.rl_status_1.setVisibility(View.GONE);
                    viewHolder.rl_status_2.setVisibility(View.GONE);
                    viewHolder.rl_status_3.setVisibility(View.GONE);
                    viewHolder.rl_status_4.setVisibility(View.GONE);
                    viewHolder.rl_status_0.setVisibility(View.GONE);
                    viewHolder.rl_status_6.setVisibility(View.GONE);
                    setRefundStatus(viewHolder.tv_refund_status, viewHolder.tv_store_status, returnStatus);
                }
            }
            // The listener is replaced on every bind so that a recycled row reports its current
            // position, not the one it was first created for.
            viewHolder.rl_store.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.onItemClick(v, list, position);
                    }
                }
            });
            // The totals are fields shared by all rows, so they must be zeroed here. Otherwise a
            // row would add its lines onto the previous row's sums.
            mtotalPrice = 0;
            mtotalCount = 0;
            mtotalPrice2 = 0;
            mtotalCount2 = 0;
            List<AllOrderBean.DataBean.ProductListBean> productList = dataBean.getProductList();
            // Reset to visible before the loop because a recycled row may have had it hidden. Any
            // productType "0" line in this order hides it again.
            viewHolder.btn_look_logistics.setVisibility(View.VISIBLE);
            // With a null or empty product list, tv_count_price is not written and keeps the
            // recycled row's text.
            if (productList != null && productList.size() > 0) {
                for (int i = 0; i < productList.size(); i++) {
                    // Example: a line with productType "0", couponNum "2" and currentPrice "150",
                    // plus a line with merchantNum "1" and merchantPrice "99.5", gives a count of
                    // 2 + 1 = 3 and a price of 300.0 + 99.5 = 399.5. intValue() truncates that to
                    // 399 before it goes to AmountUtils.changeF2YI.
                    String productType = productList.get(i).getProductType();
                    if (!TextUtils.isEmpty(productType) && productType.equals("0")) {
                        String couponNum = productList.get(i).getCouponNum();
                        String currentPrice = productList.get(i).getCurrentPrice();
                        // Integer.parseInt throws NumberFormatException for a null or non-numeric
                        // count, and Double.parseDouble throws NullPointerException for a null
                        // price or NumberFormatException for text. Either exception propagates out
                        // of getView.
                        mtotalCount2 += Integer.parseInt(couponNum);
                        mtotalPrice2 += Integer.parseInt(couponNum) * Double.parseDouble(currentPrice);
                        // The text is rewritten on every iteration with the totals of coupon and
                        // merchant lines together.
                        viewHolder.tv_count_price.setText("共" + (mtotalCount + mtotalCount2) + "件商品" + " 合计：" + AmountUtils.changeF2YI(new Double(mtotalPrice + mtotalPrice2).intValue()));
                        viewHolder.btn_look_logistics.setVisibility(View.GONE);
                    } else {
                        // Any line whose productType is not "0", including an empty or null type,
                        // is counted with the merchant fields.
                        String merchantNum = productList.get(i).getMerchantNum();
                        String merchantPrice = productList.get(i).getMerchantPrice();
                        mtotalCount += Integer.parseInt(merchantNum);
                        mtotalPrice += Integer.parseInt(merchantNum) * Double.parseDouble(merchantPrice);
                        viewHolder.tv_count_price.setText("共" + (mtotalCount + mtotalCount2) + "件商品" + " 合计：" + AmountUtils.changeF2YI(new Double(mtotalPrice + mtotalPrice2).intValue()));
                    }
                }
            }
            // A new ChildOrderAdapter is created on every bind with this order's product list,
            // which may be null, and its returnStatus.
            viewHolder.child_listview.setAdapter(new ChildOrderAdapter(context, productList, returnStatus));
            // Every button below gets a listener on each bind, whether or not its panel is
            // visible. Each listener captures this row's final position and checks its callback
            // only when tapped.
            viewHolder.btn_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mStatusInterface0 != null) {
                        mStatusInterface0.btnPay(v, position);
                    }
                }
            });
            viewHolder.btn_cancel_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mStatusInterface0 != null) {
                        mStatusInterface0.cancelOrder(v, position);
                    }
                }
            });
            viewHolder.btn_remind_goods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mStatusInterface1 != null) {
                        mStatusInterface1.remindGoods(v, position);
                    }
                }
            });
            viewHolder.btn_watch_logistics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mStatusInterface2 != null) {
                        mStatusInterface2.watchLogistics(v, position);
                    }
                }
            });
            viewHolder.btn_extend_collection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mStatusInterface2 != null) {
                        mStatusInterface2.expandCollection(v, position);
                    }
                }
            });
            viewHolder.btn_confirm_receive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mStatusInterface2 != null) {
                        mStatusInterface2.confirmReceive(v, position);
                    }
                }
            });
            viewHolder.btn_watch_logistics_status_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mStatusInterface3 != null) {
                        mStatusInterface3.watchLogisticsStatus3(v, position);
                    }
                }
            });
            viewHolder.btn_evaluate_status_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mStatusInterface3 != null) {
                        mStatusInterface3.evaluateStatus3(v, position);
                    }
                }
            });
            viewHolder.btn_delete_order_status_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mStatusInterface3 != null) {
                        mStatusInterface3.deleteOrderStatus3(v, position);
                    }
                }
            });
            viewHolder.btn_delete_order_status_4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mStatusInterface4 != null) {
                        mStatusInterface4.deleteOrderStatus4(v, position);
                    }
                }
            });
            viewHolder.btn_watch_logistics_status_5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mStatusInterface5 != null) {
                        mStatusInterface5.watchLogisticsStatus5(v, position);
                    }
                }
            });
            viewHolder.btn_append_evaluate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mStatusInterface5 != null) {
                        mStatusInterface5.appendEvaluate(v, position);
                    }
                }
            });
            viewHolder.btn_delete_order_status_5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mStatusInterface5 != null) {
                        mStatusInterface5.deleteOrderStatus5(v, position);
                    }
                }
            });
            // This button is the one concatSell is tied to; btn_concat_sell gets no listener here.
            viewHolder.tv_lx_mj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mStatusInterface6 != null) {
                        mStatusInterface6.concatSell(v, position);
                    }
                }
            });
            viewHolder.btn_delete_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mStatusInterface6 != null) {
                        mStatusInterface6.deleteOrder(v, position);
                    }
                }
            });
            viewHolder.btn_look_logistics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mStatusInterface6 != null) {
                        mStatusInterface6.lookLogistics(v, position);
                    }
                }
            });
            viewHolder.btn_watch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mStatusInterface7 != null) {
                        mStatusInterface7.lookDetail(v, position);
                    }
                }
            });
        }
        // The same view is returned whether it was inflated or recycled, including when the order
        // entry was null.
        return convertView;
    }

    /**
     * Only returnStatus "1" sets a text. Any other value clears tv_store_status.
     */
    private void setRefundStatus(CustomTextView tv_refund_status, CustomTextView tv_store_status, String returnStatus) {
        // Clearing first matters for recycled rows, which would otherwise keep the text that
        // another order's status branch wrote.
        tv_store_status.setText("");
        if (!TextUtils.isEmpty(returnStatus)) {
            if (returnStatus.equals("1")) {
                tv_store_status.setText("退款成功");
            }
        }

    }

    /**
     * One instance per inflated row, stored as the row's tag, so getView can cast the tag back and
     * reach the child views directly.
     */
    class ViewHolder {
        CustomTextView tv_store_name, tv_store_status, tv_count_price,tv_refund_status;
        ChildListView child_listview;
        ImageView iv_commodity,iv_shop;
        RelativeLayout rl_store,rl_status_0, rl_status_1, rl_status_2, rl_status_3, rl_status_4, rl_status_5, rl_status_6,rl_status_7;
        Button btn_cancel_order, btn_pay;
        Button btn_concat_sell;
        Button btn_remind_goods;
        Button btn_watch_logistics, btn_extend_collection, btn_confirm_receive;
        Button btn_watch_logistics_status_3, btn_evaluate_status_3, btn_delete_order_status_3;
        Button btn_delete_order_status_4;
        Button btn_watch_logistics_status_5, btn_append_evaluate, btn_delete_order_status_5;
        Button tv_lx_mj, btn_delete_order, btn_look_logistics, btn_watch;
    }



    /**
     * Each setStatusN replaces any earlier callback for its panel. Passing null turns that panel's
     * buttons into no-ops without rebinding the rows.
     */
    public void setStatus0(StatusInterface0 statusInterface0) {
        mStatusInterface0 = statusInterface0;
    }

    public void setStatus1(StatusInterface1 statusInterface1) {
        mStatusInterface1 = statusInterface1;
    }

    public void setStatus2(StatusInterface2 statusInterface2) {
        mStatusInterface2 = statusInterface2;
    }

    public void setStatus3(StatusInterface3 statusInterface3) {
        mStatusInterface3 = statusInterface3;
    }

    public void setStatus4(StatusInterface4 statusInterface4) {
        mStatusInterface4 = statusInterface4;
    }
    public void setStatus5(StatusInterface5 statusInterface5) {
        mStatusInterface5 = statusInterface5;
    }
    public void setStatus6(StatusInterface6 statusInterface6) {
        mStatusInterface6 = statusInterface6;
    }
    public void setStatus7(StatusInterface7 statusInterface7) {
        mStatusInterface7 = statusInterface7;
    }
}
