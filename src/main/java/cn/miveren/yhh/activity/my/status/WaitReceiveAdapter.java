/*
 * Binds each order awaiting receipt to one list row: shop name, a fixed status label, the order's
 * products in a nested list, a count-and-amount label and three action buttons. getView reuses
 * rows through ViewHolder and recomputes the totals from the order's product list every time a row
 * is bound. It wires the buttons to the StatusInterface2 given to setStatus2 and the shop header
 * to the onItemStoreListener given to setOnItemClickListener. Each callback receives the row
 * position captured when that row was last bound, so hosts index the same list passed to the
 * constructor.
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

public class WaitReceiveAdapter extends BaseAdapter{
    private final LayoutInflater layoutInflater;
    private Context context;
    /**
     * Stored as given, so changes the caller makes to this list show after notifyDataSetChanged;
     * getCount, getItem, getView and the shop-header click all read it.
     */
    private List<AllOrderBean.DataBean> list;
    /**
     * Scratch totals for the row being bound: mtotalCount and mtotalPrice gather products of any
     * type but "0", and mtotalCount2 and mtotalPrice2 gather products whose type is "0". getView
     * resets all four to zero before summing, so no value carries from one row to the next.
     */
    private double mtotalPrice = 0;
    private int mtotalCount = 0;
    private double mtotalPrice2 = 0;
    private int mtotalCount2 = 0;
    private onItemStoreListener<List<AllOrderBean.DataBean>> mClickListener;
    private StatusInterface2 mStatusInterface2;

    public WaitReceiveAdapter(Context context, List<AllOrderBean.DataBean> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(onItemStoreListener<List<AllOrderBean.DataBean>> clickListener){
        mClickListener = clickListener;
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
        // The position doubles as the id, so an id follows the row's place in list rather than the
        // order in it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so a new one is inflated and its
        // children are cached in a ViewHolder tag. Otherwise the tag from the earlier inflate is
        // reused, and every view state set below must be set again because it may still show
        // another order.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_my_status_wait_receive, null);
            holder = new ViewHolder();
            holder.rl_store = (RelativeLayout) convertView.findViewById(R.id.rl_store);
            holder.tv_store_name = (CustomTextView) convertView.findViewById(R.id.tv_store_name);
            holder.tv_store_status = (CustomTextView) convertView.findViewById(R.id.tv_store_status);
            holder.child_listview = (ChildListView) convertView.findViewById(R.id.child_listview);
            holder.tv_count_price = (CustomTextView) convertView.findViewById(R.id.tv_count_price);
            holder.iv_shop = (ImageView) convertView.findViewById(R.id.iv_shop);
            holder.rl_status_2 = (RelativeLayout) convertView.findViewById(R.id.rl_status_2);
            holder.btn_watch_logistics = (Button) convertView.findViewById(R.id.btn_watch_logistics);
            holder.btn_extend_collection = (Button) convertView.findViewById(R.id.btn_extend_collection);
            holder.btn_confirm_receive = (Button) convertView.findViewById(R.id.btn_confirm_receive);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AllOrderBean.DataBean dataBean = list.get(position);
        if (dataBean != null) {
            holder.rl_status_2.setVisibility(View.VISIBLE);
            // The extension button shows only while getExtendTime() is 0; any other value hides
            // it.
            if (dataBean.getExtendTime()!=0){
                holder.btn_extend_collection.setVisibility(View.GONE);
            }else {
                holder.btn_extend_collection.setVisibility(View.VISIBLE);
            }
            holder.tv_store_status.setText("等待买家收货");
            holder.tv_store_name.setText(dataBean.getShopName());
            String shopCode = dataBean.getShopCode();
            // The shop icon is made INVISIBLE, which keeps its space, only when shopCode equals
            // "100000"; a null, empty or any other code shows it.
            if (!TextUtils.isEmpty(shopCode)) {
                if (shopCode.equals("100000")) {
                    holder.iv_shop.setVisibility(View.INVISIBLE);
                } else {
                    holder.iv_shop.setVisibility(View.VISIBLE);
                }
            } else {
                holder.iv_shop.setVisibility(View.VISIBLE);
            }
            // Totals restart at zero for this order, and the label first reads a zero count. An
            // order with a null or empty product list therefore keeps that zero text instead of a
            // recycled row's figures.
            mtotalPrice = 0;
            mtotalCount = 0;
            mtotalPrice2 = 0;
            mtotalCount2 = 0;
            holder.tv_count_price.setText("共"+ mtotalCount +"件商品"+" 合计："+AmountUtils.changeF2YI(new Double(mtotalPrice).intValue()));
            List<AllOrderBean.DataBean.ProductListBean> productList = dataBean.getProductList();
            // Each product adds to one of two sums by productType: "0" adds couponNum ×
            // currentPrice, and anything else, including null, adds merchantNum × merchantPrice.
            // These fields are strings that must parse as an int and a double; a failing parse
            // throws out of getView.
            if (productList!=null&&productList.size()>0){
                for (int i = 0; i <productList.size() ; i++) {
                    String productType = productList.get(i).getProductType();
                    if (!TextUtils.isEmpty(productType)&&productType.equals("0")){
                        String couponNum = productList.get(i).getCouponNum();
                        String currentPrice = productList.get(i).getCurrentPrice();
                        mtotalCount2 += Integer.parseInt(couponNum);
                        mtotalPrice2 += Integer.parseInt(couponNum)*Double.parseDouble(currentPrice);
                        // The label is rewritten for each product with the totals of both types
                        // so far. The amount is cut to an int before formatting: 2 × "12.5" gives
                        // 25.0 and passes 25; 3 × "0.5" gives 1.5 and passes 1.
                        holder.tv_count_price.setText("共"+ (mtotalCount + mtotalCount2) +"件商品"+" 合计："+ AmountUtils.changeF2YI(new Double(mtotalPrice + mtotalPrice2).intValue()));
                    }else{
                        String merchantNum = productList.get(i).getMerchantNum();
                        String merchantPrice = productList.get(i).getMerchantPrice();
                        // Example: two non-"0" products, 1 × "3.0" then 2 × "4.5", leave
                        // mtotalCount at 3 and mtotalPrice at 12.0. The label then ends as 共3件商品
                        // with 12 passed to changeF2YI.
                        mtotalCount += Integer.parseInt(merchantNum);
                        mtotalPrice += Integer.parseInt(merchantNum)*Double.parseDouble(merchantPrice);
                        holder.tv_count_price.setText("共"+ (mtotalCount + mtotalCount2) +"件商品"+" 合计："+AmountUtils.changeF2YI(new Double(mtotalPrice + mtotalPrice2).intValue()));
                    }
                }
            }
            // A new child adapter is built on every bind from the order's productList as it is,
            // which may be null here.
            ChildOrderAdapter adapter = new ChildOrderAdapter(context, productList,"");
            holder.child_listview.setAdapter(adapter);

            // Listeners are replaced on every bind because the holder is recycled. Each one
            // captures this call's position, and a click does nothing while no StatusInterface2
            // has been set.
            holder.btn_watch_logistics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mStatusInterface2!=null){
                        mStatusInterface2.watchLogistics(v,position);
                    }
                }
            });
            holder.btn_extend_collection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mStatusInterface2!=null){
                        mStatusInterface2.expandCollection(v,position);
                    }
                }
            });
            holder.btn_confirm_receive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mStatusInterface2!=null){
                        mStatusInterface2.confirmReceive(v,position);
                    }
                }
            });
            // A shop header click passes the whole list plus the position, so the listener picks
            // the order out itself.
            holder.rl_store.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener!=null){
                        mClickListener.onItemClick(v, list,position);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Hosts implement these to act on the order at position; the adapter only forwards the clicked
     * view and the position.
     */
    public interface StatusInterface2{
        void watchLogistics(View view, int position);
        void expandCollection(View view, int position);
        void confirmReceive(View view, int position);
    }
    public void setStatus2(StatusInterface2 statusInterface2){
        mStatusInterface2 = statusInterface2;
    }

    /**
     * Caches a row's child views so findViewById runs only once per inflated row.
     */
    class ViewHolder {
        RelativeLayout rl_store;
        CustomTextView tv_store_status;
        CustomTextView tv_store_name;
        ChildListView child_listview;
        CustomTextView tv_count_price;
        ImageView iv_shop;
        RelativeLayout rl_status_2;
        Button btn_watch_logistics;
        Button btn_extend_collection;
        Button btn_confirm_receive;
    }
}
