/*
 * Binds each pending-shipment order in the list to a row showing the shop, a fixed status text,
 * the order's products in a nested ChildListView, and a line with the total item count and total
 * price. Rows are reused through a ViewHolder kept in the view's tag. Four adapter fields act as
 * running totals while one row is bound, and each bind zeroes them before summing. Taps on the
 * remind button go to the StatusInterface1 set through setStatus1. Taps on the store header go to
 * the onItemStoreListener set through setOnItemClickListener.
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

public class WaitSendAdapter extends BaseAdapter {
    private List<AllOrderBean.DataBean> list;
    private Context context;
    private LayoutInflater layoutInflater;

    /**
     * Running item count and price for products whose type is not "0". These fields only carry
     * totals within a single getView call.
     */
    private int mtotalCount = 0;//加价购
    private double mtotalPrice = 0;
    /**
     * Running count and price for products of type "0". Their quantity and price come from
     * couponNum and currentPrice instead of merchantNum and merchantPrice.
     */
    private int mtotalCount2 =0;     //优惠券
    private double mtotalPrice2 = 0;

    /**
     * Receives the whole list and the tapped row position when a store header is clicked. It may
     * stay null, and then the tap does nothing.
     */
    private onItemStoreListener<List<AllOrderBean.DataBean>> mClickListener;
    private StatusInterface1 mStatusInterface1;

    public WaitSendAdapter(Context context, List<AllOrderBean.DataBean> list) {
        this.context = context;
        this.list = list;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(onItemStoreListener<List<AllOrderBean.DataBean>> mListener) {
        mClickListener = mListener;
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
        ViewHolder viewHolder;
        // A new row is inflated and its views are looked up once. A recycled row reuses the holder
        // stored in its tag and skips the findViewById calls.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_my_status_wait_send, null);
            viewHolder = new ViewHolder();

            viewHolder.rl_store = (RelativeLayout) convertView.findViewById(R.id.rl_store);
            viewHolder.tv_store_name = (CustomTextView) convertView.findViewById(R.id.tv_store_name);
            viewHolder.tv_store_status = (CustomTextView) convertView.findViewById(R.id.tv_store_status);
            viewHolder.child_listview = (ChildListView) convertView.findViewById(R.id.child_listview);

            viewHolder.tv_count_price = (CustomTextView) convertView.findViewById(R.id.tv_count_price);
            viewHolder.iv_shop = (ImageView) convertView.findViewById(R.id.iv_shop);

            viewHolder.rl_status_1 = (RelativeLayout) convertView.findViewById(R.id.rl_status_1);
            viewHolder.btn_remind_goods = (Button) convertView.findViewById(R.id.btn_remind_goods);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        AllOrderBean.DataBean dataBean = list.get(position);
        if (dataBean != null) {

            // Set on every bind because the view may be recycled, so these values must not depend
            // on what the previous row left behind.
            viewHolder.rl_status_1.setVisibility(View.VISIBLE);
            viewHolder.tv_store_status.setText("等待卖家发货");

            dataBean.getOrderStatus();
            String shopCode = dataBean.getShopCode();
            // The shop icon is hidden only when the shop code is exactly "100000". A null, empty
            // or any other code shows it.
            if (!TextUtils.isEmpty(shopCode)) {
                if (shopCode.equals("100000")) {
                    //平台
                    viewHolder.iv_shop.setVisibility(View.INVISIBLE);
                } else {
                    //商圈
                    viewHolder.iv_shop.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.iv_shop.setVisibility(View.VISIBLE);
            }

            viewHolder.tv_store_name.setText(dataBean.getShopName());

            // Zeroed for each row because the totals live in adapter fields shared by all rows.
            // Without this, the previous row's sums would carry over.
            mtotalCount = 0;
            mtotalPrice = 0;

            mtotalCount2 =0;     //优惠券
            mtotalPrice2 = 0;

            List<AllOrderBean.DataBean.ProductListBean> productList = dataBean.getProductList();
            // Shows zero totals first, so a null or empty product list still gets a label instead
            // of the recycled row's old text.
            viewHolder.tv_count_price.setText("共" + (mtotalCount + mtotalCount2) + "件商品 合计：" + AmountUtils.changeF2YI(new Double(mtotalPrice + mtotalPrice2).intValue()));
            if (productList != null && productList.size() > 0) {
                for (int m = 0; m < productList.size(); m++) {
                    String productType = productList.get(m).getProductType();//0优惠券   其他 加价购
                    // A type of exactly "0" goes to the coupon totals, and a null, empty or any
                    // other type falls to the else branch. Example: a "0" product with couponNum
                    // "2" and currentPrice "5.5", plus another with merchantNum "1" and
                    // merchantPrice "3", gives a count of 3 and a sum of 14.0.
                    if(!TextUtils.isEmpty(productType) && productType.equals("0")){
                        String couponNum = productList.get(m).getCouponNum();
                        String currentPrice = productList.get(m).getCurrentPrice();
                        // The parse calls throw for null or non-numeric couponNum or currentPrice
                        // text, and the exception ends the bind.
                        mtotalCount2 += Integer.parseInt(couponNum);
                        mtotalPrice2 += Integer.parseInt(couponNum) * (Double.parseDouble(currentPrice));
                        // The label is rewritten for each product with the totals of both types
                        // so far. The sum is truncated to an int before
                        // formatting: 3 × 33.33 = 99.99 becomes 99.
                        viewHolder.tv_count_price.setText("共" + (mtotalCount + mtotalCount2) + "件商品 合计：" + AmountUtils.changeF2YI(new Double(mtotalPrice + mtotalPrice2).intValue()));
                    } else {
                        String merchantNum = productList.get(m).getMerchantNum(); //加价购
                        String merchantPrice = productList.get(m).getMerchantPrice();
                        mtotalCount += Integer.parseInt(merchantNum);
                        mtotalPrice += Integer.parseInt(merchantNum) * (Double.parseDouble(merchantPrice));
                        viewHolder.tv_count_price.setText("共" + (mtotalCount + mtotalCount2) + "件商品 合计：" + AmountUtils.changeF2YI(new Double(mtotalPrice + mtotalPrice2).intValue()));
                    }
                }
            }

            // A new child adapter is built on every bind and is given the product list as is, even
            // when it is null.
            ChildOrderAdapter childOrderAdapter = new ChildOrderAdapter(context, productList, "");
            viewHolder.child_listview.setAdapter(childOrderAdapter);

            // The listener is replaced on each bind so that a recycled button reports this row's
            // position, not the position it was first created for.
            viewHolder.btn_remind_goods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mStatusInterface1 != null) {
                        mStatusInterface1.remindGoods(v, position);
                    }
                }
            });

            viewHolder.rl_store.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        // Hands over the whole backing list with the position, and the receiver
                        // picks the order out itself.
                        mClickListener.onItemClick(v, list, position);
                    }
                }
            });
        }
        return convertView;
    }

    public void setStatus1(StatusInterface1 statusInterface1) {
        mStatusInterface1 = statusInterface1;
    }

    /**
     * Callback for the remind button, given the clicked view and the row position.
     */
    public interface StatusInterface1 {
        void remindGoods(View v, int position);

    }

    /**
     * Holds the row's child views and is stored as the row's tag so that recycled rows skip the
     * lookups.
     */
    class ViewHolder {
        RelativeLayout rl_store;
        CustomTextView tv_store_name;

        CustomTextView tv_store_status;
        ChildListView child_listview;

        CustomTextView tv_count_price;
        ImageView iv_shop;

        //状态1
        RelativeLayout rl_status_1;
        Button btn_remind_goods;
    }

}
