/*
 * Binds after-sale orders, one row per store, into a list view. Each row shows the store name, an
 * order-status label, a count-and-total label summed from the order's products, a nested product
 * list through ChildOrderAdapter, and a refund or return explanation chosen by the return status
 * code. getView inflates a row once and caches its views in a ViewHolder tag. On every bind it
 * resets the views an earlier item may have filled, then sets them again. Watch-button clicks go
 * to the WatchCallback and store-header clicks go to the onItemStoreListener, each with the row
 * position.
 */
package cn.miveren.yhh.activity.my.status;

import android.content.Context;
import android.text.TextUtils;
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

/**
 * 售后订单商户信息适配器
 */

public class SaleAfterAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so the caller changes it and then calls notifyDataSetChanged
     * for the rows to follow.
     */
    private List<AllOrderBean.DataBean> list;
    private LayoutInflater layoutInflater;
    private Context context;
    //合计
    private int mtotalCount = 0;
    /**
     * Running totals for the row being bound: the unsuffixed pair sums non-coupon products and the
     * pair ending in 2 sums type "0" products. They are fields, but getView zeroes them before
     * each product pass, so nothing carries over between rows.
     */
    private double mtotalPrice = 0.0;
    private int mtotalCount2 = 0;
    private double mtotalPrice2 = 0.0;
    /**
     * Read at click time rather than at bind time, so a callback set through setOnWatchClick after
     * rows are bound still receives their clicks.
     */
    public WatchCallback mCallback;
    /**
     * Also read at click time; receives the whole list and the row position when a store header is
     * tapped.
     */
    private onItemStoreListener<List<AllOrderBean.DataBean>> mClickListener;

    public SaleAfterAdapter(Context context, List<AllOrderBean.DataBean> list) {
        super();
        this.context = context;
        this.list = list;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(onItemStoreListener<List<AllOrderBean.DataBean>> listener) {
        this.mClickListener = listener;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * Uses the position as the id, so ids shift when an item before it is removed.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are recycled through the ViewHolder tag.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated with a null parent, so the layout root's layout_ attributes are not
            // applied; the row is inflated only when no recycled view is offered.
            convertView = layoutInflater.inflate(R.layout.adapter_my_status_sale_after, null);
            holder = new ViewHolder();
            holder.rl_store = (RelativeLayout) convertView.findViewById(R.id.rl_store);
            holder.iv_shop = (ImageView) convertView.findViewById(R.id.iv_shop);
            holder.rl_status_7 = (RelativeLayout) convertView.findViewById(R.id.rl_status_7);
            holder.tv_store_name = (CustomTextView) convertView.findViewById(R.id.tv_store_name);
            holder.tv_store_status = (CustomTextView) convertView.findViewById(R.id.tv_store_status);
            holder.child_listview = (ChildListView) convertView.findViewById(R.id.child_listview);
            holder.tv_count_price = (CustomTextView) convertView.findViewById(R.id.tv_count_price);
            holder.btn_watch = (Button) convertView.findViewById(R.id.btn_watch);
            holder.tv_explain = (CustomTextView) convertView.findViewById(R.id.tv_explain);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AllOrderBean.DataBean dataBean = list.get(position);
        if (dataBean != null) {
            //订单状态
            String orderStatus = dataBean.getOrderStatus();
            // Always shown, whatever the order status.
            holder.rl_status_7.setVisibility(View.VISIBLE);
            //售后状态
            String returnStatus = dataBean.getReturnStatus();
            String shopCode = dataBean.getShopCode();
            // Reset to VISIBLE before the check so a recycled row that hid the icon for an earlier
            // item shows it again.
            holder.iv_shop.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(shopCode)) {
                // Shop code "100000" hides the icon but keeps its space (INVISIBLE, not GONE). An
                // empty code shows it.
                if (shopCode.equals("100000")) {
                    holder.iv_shop.setVisibility(View.INVISIBLE);
                } else {
                    holder.iv_shop.setVisibility(View.VISIBLE);
                }
            }
            // Only codes 6 and 7 set the status text; any other code leaves the text the recycled
            // row already had.
            if (!TextUtils.isEmpty(orderStatus)) {
                //6-待退款
                if ("6".equals(orderStatus)) {
                    holder.tv_store_status.setText("待退款");
                }
                //7-交易关闭
                if ("7".equals(orderStatus)) {
                    holder.tv_store_status.setText("交易关闭");
                }
            }
            //设置店铺名称
            holder.tv_store_name.setText(dataBean.getBusinessName());
            // Zeroed per bind so each row's label sums only its own products.
            mtotalPrice = 0;
            mtotalCount = 0;
            mtotalPrice2 = 0;
            mtotalCount2 = 0;
            List<AllOrderBean.DataBean.ProductListBean> productList = dataBean.getProductList();
            // Cleared first so a recycled row shows no label or products from an earlier item when
            // this item has none.
            holder.tv_count_price.setText("");
            holder.child_listview.setAdapter(null);
            if (productList != null && productList.size() > 0) {
                // Example: a type "0" item with couponNum "2" and currentPrice "15.0", then a type
                // "1" item with merchantNum "1" and merchantPrice "20.0". After both, the label
                // reads 共3件商品 合计： followed by AmountUtils.changeF2YI(50).
                for (int p = 0; p < productList.size(); p++) {
                    //商品类型
                    String productType = productList.get(p).getProductType();
                    // Both branches parse counts and prices as numbers, so a null or non-numeric
                    // value throws here and stops the bind. The label is rewritten on every item
                    // with the totals of both types so far. The sum is truncated to int before
                    // formatting: 3 × 12.5 = 37.5 becomes 37.
                    if (!TextUtils.isEmpty(productType) && productType.equals("0")) {
                        //券商品数量
                        String couponNum = productList.get(p).getCouponNum();
                        //券商品金额
                        String currentPrice = productList.get(p).getCurrentPrice();
                        mtotalCount2 += Integer.parseInt(couponNum);
                        mtotalPrice2 += Integer.parseInt(couponNum) * Double.parseDouble(currentPrice);
                        //设置店铺商品数量以及合计
                        holder.tv_count_price.setText("共" + (mtotalCount + mtotalCount2) + "件商品 " + "合计：" + AmountUtils.changeF2YI((new Double(mtotalPrice + mtotalPrice2)).intValue()));
                    } else {
                        String merchantNum = productList.get(p).getMerchantNum();
                        String merchantPrice = productList.get(p).getMerchantPrice();
                        mtotalCount += Integer.parseInt(merchantNum);
                        mtotalPrice += Integer.parseInt(merchantNum) * Double.parseDouble(merchantPrice);
                        //设置店铺商品数量以及合计
                        holder.tv_count_price.setText("共" + (mtotalCount + mtotalCount2) + "件商品 " + "合计：" + AmountUtils.changeF2YI((new Double(mtotalPrice + mtotalPrice2)).intValue()));
                    }
                }
                // A new ChildOrderAdapter is built on every bind. With a null or empty product
                // list, the child list has no adapter.
                ChildOrderAdapter mAdapter = new ChildOrderAdapter(context, productList, "");
                holder.child_listview.setAdapter(mAdapter);
            }
            //监听查看
            holder.btn_watch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is this bind's final parameter; the listener is replaced on each
                    // bind, so a recycled row reports its current item.
                    if (mCallback != null) {
                        mCallback.onWatch(v, position);
                    }
                }
            });
            // Set again on every bind for the same reason as the watch button, so store clicks
            // name the item now shown.
            holder.rl_store.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        // Sends the full list and the position, leaving the listener to pick the
                        // item.
                        mClickListener.onItemClick(v, list, position);
                    }
                }
            });
            // Codes 5, 1 and 2 belong to refund-only, and codes 6, 8, 7, 3 and 4 to
            // return-and-refund. Any other code leaves the text empty.
            holder.tv_explain.setText("");
            if (!TextUtils.isEmpty(returnStatus)) {
                //仅退款
                if (returnStatus.equals("5")) {
                    holder.tv_explain.setText("仅退款 待审核");
                }
                if (returnStatus.equals("1")) {
                    holder.tv_explain.setText("仅退款 退款成功");
                }
                if (returnStatus.equals("2")) {
                    holder.tv_explain.setText("仅退款 退款失败");
                }
                //仅退货退款
                if (returnStatus.equals("6")) {
                    holder.tv_explain.setText("仅退货退款 待退货审核 ");
                }
                if (returnStatus.equals("8")) {
                    holder.tv_explain.setText("仅退货退款 退货失败");
                }
                if (returnStatus.equals("7")) {
                    holder.tv_explain.setText("仅退货退款 待退款审核");
                }
                if (returnStatus.equals("3")) {
                    holder.tv_explain.setText("仅退货退款 退款成功");
                }
                if (returnStatus.equals("4")) {
                    holder.tv_explain.setText("仅退货退款 退款失败");
                }
            }
        }
        // When the item is null, the row is returned with whatever a previous item bound into it.
        return convertView;
    }

    public void setOnWatchClick(WatchCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Implemented by the host screen to handle the watch button for a given row position.
     */
    public interface WatchCallback {
        void onWatch(View view, int position);
    }

    /**
     * Caches the row's views after the single findViewById pass on inflate; stored as the row's
     * tag and fetched back on reuse.
     */
    class ViewHolder {
        ChildListView child_listview;
        RelativeLayout rl_store, rl_status_7;
        CustomTextView tv_store_name;
        ImageView iv_shop;
        CustomTextView tv_store_status;
        CustomTextView tv_count_price;
        Button btn_watch;
        CustomTextView tv_explain;
    }
}
