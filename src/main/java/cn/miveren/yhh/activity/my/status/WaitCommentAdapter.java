/*
 * Adapter for a ListView of orders awaiting review, one row per order bean, showing the shop name,
 * a fixed status text, the order's products in a nested list and a count-and-total line. Each
 * row's three action buttons send the clicked view and row position to the StatusInterface3
 * callback set through setStatus3. The shop header instead sends the whole list and the position
 * to the onItemStoreListener. The running totals are instance fields that getView resets and
 * refills for each row it binds.
 */
package cn.miveren.yhh.activity.my.status;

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

/**
 * 描    述: 评论待评论
 */
public class WaitCommentAdapter extends BaseAdapter {

    /**
     * Running totals for the row being bound; the "2" pair collects items whose productType is
     * "0", the other pair collects all other items. Outside getView they hold only the last bound
     * row's values.
     */
    private int mtotalCount = 0;
    private double mtotalPrice = 0;
    private int mtotalCount2 = 0;
    private double mtotalPrice2 = 0;

    private LayoutInflater layoutInflater;
    private Context context;
    private List<AllOrderBean.DataBean> list;


    /**
     * The adapter keeps the caller's list reference, and getCount and getItem read it directly.
     * The log call dereferences the list, so a null list throws here.
     */
    public WaitCommentAdapter(Context context, List<AllOrderBean.DataBean> list) {

        this.context = context;
        this.list = list;
        this.layoutInflater = LayoutInflater.from(context);
        Log.e("TAG", "评论list: " + list.size());
    }

    /**
     * Receives the three button callbacks; stays null until setStatus3 is called, and button
     * clicks do nothing while it is null.
     */
    private WaitCommentAdapter.StatusInterface3 mStatusInterface3;

    public void setOnItemClickListener(onItemStoreListener<List<AllOrderBean.DataBean>> clickListener) {
        this.mClickListener = clickListener;
    }

    /**
     * Receives clicks on a row's shop header, along with the full list and the row position.
     */
    private onItemStoreListener<List<AllOrderBean.DataBean>> mClickListener;

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than identifying an
        // order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row view is inflated only when no recycled one is given; the holder stored as its
        // tag saves repeating the findViewById lookups on reuse.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_my_status_wait_comment, null);
            holder = new ViewHolder();
            holder.rl_store = (RelativeLayout) convertView.findViewById(R.id.rl_store);
            holder.tv_store_name = (CustomTextView) convertView.findViewById(R.id.tv_store_name);
            holder.tv_store_status = (CustomTextView) convertView.findViewById(R.id.tv_store_status);
            holder.child_listview = (ChildListView) convertView.findViewById(R.id.child_listview);
            holder.tv_count_price = (CustomTextView) convertView.findViewById(R.id.tv_count_price);
            holder.iv_shop = (ImageView) convertView.findViewById(R.id.iv_shop);
            holder.rl_status_3 = (RelativeLayout) convertView.findViewById(R.id.rl_status_3);

            holder.btn_watch_logistics_status_3 = (Button) convertView.findViewById(R.id.btn_watch_logistics_status_3);
            holder.btn_evaluate_status_3 = (Button) convertView.findViewById(R.id.btn_evaluate_status_3);
            holder.btn_delete_order_status_3 = (Button) convertView.findViewById(R.id.btn_delete_order_status_3);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final AllOrderBean.DataBean dataBean = list.get(position);
        // A null entry skips all binding, so a recycled view keeps what its previous row showed.
        if (dataBean != null) {
            holder.rl_status_3.setVisibility(View.VISIBLE);
            String shopCode = dataBean.getShopCode();
            dataBean.getOrderStatus();
            holder.tv_store_status.setText("待点评");

            String shopName = dataBean.getShopName();
            holder.tv_store_name.setText(shopName);

            // Resetting is required because the totals are fields and would otherwise carry over
            // from the previously bound row.
            mtotalPrice = 0;
            mtotalCount = 0;

            mtotalPrice2 = 0;
            mtotalCount2 = 0;


            // Made visible first because a recycled view may have been hidden; it is hidden only
            // when shopCode equals "100000", and a null or empty code leaves it visible.
            holder.iv_shop.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(shopCode)) {
                if (shopCode.equals("100000")) {
                    holder.iv_shop.setVisibility(View.INVISIBLE);
                } else {
                    holder.iv_shop.setVisibility(View.VISIBLE);
                }
            }

            List<AllOrderBean.DataBean.ProductListBean> productList = dataBean.getProductList();

            // Items whose productType is "0" add couponNum × currentPrice to the second pair of
            // totals; all other items add merchantNum × merchantPrice to the first. The text is
            // rewritten on every item with the totals of both groups so far. For example, "0" items
            // 2 × 150 and 1 × 300 give "共3件商品" and 600 passed to changeF2YI.
            holder.tv_count_price.setText("");
            if (productList != null && productList.size() > 0) {
                for (int i = 0; i < productList.size(); i++) {
                    String productType = productList.get(i).getProductType();
                    if (!TextUtils.isEmpty(productType) && productType.equals("0")) {
                        String couponNum = productList.get(i).getCouponNum();
                        String yhhPrice = productList.get(i).getCurrentPrice();
                        // Integer.parseInt and Double.parseDouble throw on a null or non-numeric
                        // count or price, which aborts binding of this row.
                        mtotalCount2 = mtotalCount2 + Integer.parseInt(couponNum);
                        mtotalPrice2 = mtotalPrice2 + (Integer.parseInt(couponNum) * Double.parseDouble(yhhPrice));
                        // The combined total is truncated to int before conversion, so 600.9
                        // becomes 600.
                        holder.tv_count_price.setText("共" + (mtotalCount + mtotalCount2) + "件商品 合计：" + AmountUtils.changeF2YI(new Double(mtotalPrice + mtotalPrice2).intValue()));
                    } else {
                        String merchantNum = productList.get(i).getMerchantNum();
                        String merchantPrice = productList.get(i).getMerchantPrice();
                        mtotalCount = mtotalCount + Integer.parseInt(merchantNum);
                        mtotalPrice = mtotalPrice + (Integer.parseInt(merchantNum) * Double.parseDouble(merchantPrice));
                        holder.tv_count_price.setText("共" + (mtotalCount + mtotalCount2) + "件商品 合计：" + AmountUtils.changeF2YI(new Double(mtotalPrice + mtotalPrice2).intValue()));
                    }
                }
            }

            // A fresh child adapter is created on each bind over this order's product list, which
            // may be null.
            ChildOrderAdapter childOrderAdapter = new ChildOrderAdapter(context, productList, "");
            holder.child_listview.setAdapter(childOrderAdapter);


            //查看物流
            holder.btn_watch_logistics_status_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mStatusInterface3 != null) {
                        mStatusInterface3.watchLogisticsStatus3(v, position);
                    }
                }
            });

            //评价
            holder.btn_evaluate_status_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mStatusInterface3 != null) {
                        mStatusInterface3.evaluateStatus3(v, position);
                    }
                }
            });

            //删除订单
            holder.btn_delete_order_status_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mStatusInterface3 != null) {
                        mStatusInterface3.deleteOrderStatus3(v, position);
                    }
                }
            });

            //点击店铺
            holder.rl_store.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        // The receiver gets the whole list, not the single order, and must index
                        // it with the position.
                        mClickListener.onItemClick(v, list, position);
                    }
                }
            });

        }
        return convertView;
    }

    /**
     * Caches one row's child views so that getView can rebind a recycled row without searching the
     * view tree again.
     */
    class ViewHolder {
        RelativeLayout rl_store;
        CustomTextView tv_store_name;
        CustomTextView tv_store_status; //订单的状态
        ChildListView child_listview;
        CustomTextView tv_count_price; //合计的价格
        ImageView iv_shop; //标记是优呼好还是商家

        RelativeLayout rl_status_3;
        Button btn_watch_logistics_status_3, btn_evaluate_status_3, btn_delete_order_status_3;
    }

    /**
     * Implemented by the screen using this adapter; each method receives the clicked button and
     * the position of its row.
     */
    public interface StatusInterface3 {

        //查看物流
        void watchLogisticsStatus3(View v, int pos);

        //评价
        void evaluateStatus3(View v, int pos);

        //删除订单
        void deleteOrderStatus3(View v, int pos);
    }

    /**
     * Replaces any earlier callback; passing null makes the three buttons ignore clicks.
     */
    public void setStatus3(WaitCommentAdapter.StatusInterface3 statusInterface3) {
        mStatusInterface3 = statusInterface3;
    }
}
