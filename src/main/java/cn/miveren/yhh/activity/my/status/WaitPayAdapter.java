/*
 * Binds each order in the list to one row: store name, a fixed "等待买家付款" status, a nested list of
 * the order's products and a line with the item count and total. Rows are reused through a
 * ViewHolder kept in the view's tag. The four total fields are shared by all rows, so getView
 * zeroes them and rebuilds them from the order's products on every bind. Button taps go to a
 * StatusInterface0 callback and taps on the store header go to an onItemStoreListener; both are
 * read at click time, so they can be set before or after rows are drawn.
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
 * Reads the caller's list on every call rather than keeping a copy, so changes to that list appear
 * after notifyDataSetChanged.
 */
public class WaitPayAdapter extends BaseAdapter{

    private Context context;
    private List<AllOrderBean.DataBean> list;

    private LayoutInflater layoutInflater;
    /**
     * Running totals for the row being bound; "2" holds the productType "0" items and the others
     * hold every other type.
     */
    private int mtotalCount = 0;
    private double mtotalPrice = 0;
    private int mtotalCount2 = 0;
    private double mtotalPrice2 = 0;

    public WaitPayAdapter(Context context, List<AllOrderBean.DataBean> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Gets the adapter's whole list plus the row position when a store header is tapped.
     */
    private onItemStoreListener<List<AllOrderBean.DataBean>> mClickListener;
    public void setOnItemClickListener(onItemStoreListener<List<AllOrderBean.DataBean>> listener){
        this.mClickListener = listener;
    }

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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder =null;
        if (convertView==null) {
            // Inflating with a null parent means the layout root's own layout_ attributes are not
            // applied.
            convertView = layoutInflater.inflate(R.layout.adapter_my_status_wait_pay,null);
            holder = new ViewHolder();

            holder.rl_store = (RelativeLayout) convertView.findViewById(R.id.rl_store);
            holder.tv_store_name = (CustomTextView) convertView.findViewById(R.id.tv_store_name);
            holder.tv_store_status = (CustomTextView) convertView.findViewById(R.id.tv_store_status);
            holder.child_listview = (ChildListView) convertView.findViewById(R.id.child_listview);
            holder.tv_count_price = (CustomTextView) convertView.findViewById(R.id.tv_count_price);
            holder.iv_shop = (ImageView) convertView.findViewById(R.id.iv_shop);

            holder.rl_status_0 = (RelativeLayout) convertView.findViewById(R.id.rl_status_0);
            holder.btn_pay = (Button) convertView.findViewById(R.id.btn_pay);
            holder.btn_cancel_order = (Button) convertView.findViewById(R.id.btn_cancel_order);
            holder.btn_concat_sell = (Button) convertView.findViewById(R.id.btn_concat_sell);

            // The holder is stored on the view so a reused row skips the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AllOrderBean.DataBean dataBean = list.get(position);
        if (dataBean !=null) {
            holder.rl_status_0.setVisibility(View.VISIBLE);

            dataBean.getOrderStatus();
            holder.tv_store_status.setText("等待买家付款");
            holder.tv_store_name.setText(dataBean.getShopName());
            String shopCode = dataBean.getShopCode();
            // With an empty shopCode the icon is shown.
            holder.iv_shop.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(shopCode)) {
                // Only the exact code "100000" hides the icon; INVISIBLE keeps its space, so the
                // row layout does not shift.
                if (shopCode.equals("100000")){
                    holder.iv_shop.setVisibility(View.INVISIBLE);
                }else {
                    holder.iv_shop.setVisibility(View.VISIBLE);
                }
            }
            // Reset before the loop so a reused row, or the previous order, does not add to this
            // order's count and total.
            mtotalCount = 0;
            mtotalPrice = 0;
            mtotalCount2 = 0;
            mtotalPrice2 = 0;
            // Cleared so a reused row does not keep the last order's text.
            holder.tv_count_price.setText("");

            List<AllOrderBean.DataBean.ProductListBean> productList = dataBean.getProductList();
            if (productList != null && productList.size() > 0) {
                for (int i = 0; i < productList.size(); i++) {//商品列表

                    String productType = productList.get(i).getProductType();
                    // A null or empty productType falls to the else branch along with every value
                    // other than "0".
                    if (!TextUtils.isEmpty(productType) && productType.equals("0")) {//卷包
                        String couponNum = productList.get(i).getCouponNum();
                        String currentPrice = productList.get(i).getCurrentPrice();
                        // A couponNum or currentPrice that is not a number makes parseInt or
                        // parseDouble throw out of getView.
                        mtotalCount2 += Integer.parseInt(couponNum);
                        mtotalPrice2 += Integer.parseInt(couponNum) * Double.parseDouble(currentPrice);
                        // The text is rewritten on every product with the totals of both types so
                        // far. Example: couponNum "2" and currentPrice "150" give 2 items and
                        // 300.0, passed on as the int 300.
                        // With no products the text is left empty.
                        holder.tv_count_price.setText("共" + (mtotalCount + mtotalCount2) + "件商品" + " 合计：" + AmountUtils.changeF2YI(new Double(mtotalPrice + mtotalPrice2).intValue()));
                    } else {
                        // Same sum for other product types, from merchantNum and merchantPrice.
                        String merchantNum = productList.get(i).getMerchantNum();
                        String merchantPrice = productList.get(i).getMerchantPrice();
                        mtotalCount += Integer.parseInt(merchantNum);
                        mtotalPrice += Integer.parseInt(merchantNum) * Double.parseDouble(merchantPrice);
                        // intValue drops the fraction toward zero, so a total of 12.7 is passed on
                        // as 12.
                        holder.tv_count_price.setText("共" + (mtotalCount + mtotalCount2) + "件商品" + " 合计：" + AmountUtils.changeF2YI(new Double(mtotalPrice + mtotalPrice2).intValue()));
                    }
                }
            }

            // A new child adapter is built on every bind, and it gets productList even when that
            // is null.
            ChildOrderAdapter childOrderAdapter =new ChildOrderAdapter(context,productList,"");
            holder.child_listview.setAdapter(childOrderAdapter);

            // position is captured when the row is bound; rebinding a reused row sets a new
            // listener that replaces this one.
            holder.btn_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        if (mStatusInterface0 != null) {
                            mStatusInterface0.btnPay(v, position);
                        }
                }
            });

            holder.btn_cancel_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mStatusInterface0 !=null){
                        mStatusInterface0.cancelOrder(v,position);
                    }
                }
            });
            holder.btn_concat_sell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mStatusInterface0 != null){
                        mStatusInterface0.concatSell(v,position);
                    }
                }
            });


            // The listener gets the full list, not just the order, and picks the order by
            // position.
            holder.rl_store.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener !=null){
                        mClickListener.onItemClick(v, list, position);
                    }
                }
            });

        }


        return convertView;
    }

    /**
     * Caches a row's child views; it is created once per inflated row and read back from the tag
     * on reuse.
     */
    class ViewHolder {
        RelativeLayout rl_store;
        CustomTextView tv_store_name;
        CustomTextView tv_store_status;
        ChildListView child_listview;
        CustomTextView tv_count_price;
        ImageView iv_shop;

        RelativeLayout rl_status_0;
        Button btn_pay;
        Button btn_cancel_order;
        Button btn_concat_sell;

    }

    /**
     * Stays null until setStatus0 is called; until then the three buttons do nothing.
     */
    private StatusInterface0 mStatusInterface0;
    public void setStatus0(StatusInterface0 statusInterface0) {
        this.mStatusInterface0 = statusInterface0;
    }
    /**
     * Each position passed is an index into the list given to the constructor.
     */
    public interface StatusInterface0{

        /**
         * 去付款
         * @param view
         * @param position
         */
        void btnPay(View view,int position);

        /**
         * 取消订单
         * @param view
         * @param position
         */
         void cancelOrder(View view,int position);

        /**
         * 联系卖家
         * @param view
         * @param position
         */
         void concatSell(View view,int position);

    }
    

}
