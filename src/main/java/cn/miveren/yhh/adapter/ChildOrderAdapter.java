/*
 * Fills list rows for the products of one order. Each row shows an image, title, price and
 * quantity, taken from different fields depending on whether the product's coupon type is "j1". An
 * after-sale status label depends on a returnStatus string shared by all rows of this adapter.
 * getView reuses recycled rows through a Holder tag and sets the coupon-only views to visible or
 * gone on each bind, so recycled rows match their new product.
 */
package cn.miveren.yhh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.bean.AllOrderBean;
import cn.miveren.yhh.util.AmountUtils;
import cn.miveren.yhh.view.CustomTextView;

import com.bumptech.glide.Glide;

import java.util.List;

public class ChildOrderAdapter extends BaseAdapter {
    private Context context;
    private List<AllOrderBean.DataBean.ProductListBean> productList;
    /**
     * One status for the whole order, applied to every row rather than to each product.
     */
    private String returnStatus;   // 售后状态

    public ChildOrderAdapter(Context context, List<AllOrderBean.DataBean.ProductListBean> productList, String returnStatus) {
        this.context = context;
        this.productList = productList;
        this.returnStatus = returnStatus;
    }
    @Override
    public int getCount() {
        return productList.size();
    }

    @Override
    public Object getItem(int position) {
        return productList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // Child views are looked up only for newly inflated rows. Recycled rows bring their Holder
        // in the tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.item_my_order_child, null);
            holder.iv_commodity = (ImageView) convertView.findViewById(R.id.iv_commodity);
            holder.tv_commodity = (CustomTextView) convertView.findViewById(R.id.tv_commodity);
            holder.tv_price = (CustomTextView) convertView.findViewById(R.id.tv_price);
            holder.tv_djq = (CustomTextView) convertView.findViewById(R.id.tv_djq);
            holder.tv_discount = (CustomTextView) convertView.findViewById(R.id.tv_discount);
            holder.tv_discount_price = (CustomTextView) convertView.findViewById(R.id.tv_discount_price);
            holder.tv_count = (CustomTextView) convertView.findViewById(R.id.tv_count);
            holder.tk_status = (CustomTextView) convertView.findViewById(R.id.tk_status);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        AllOrderBean.DataBean.ProductListBean productListBean = productList.get(position);
        // A null entry leaves the row as it was last bound.
        if (productListBean != null) {
            String couponType = productListBean.getCouponType();
            // Only the exact type "j1" takes the coupon branch. Null, empty or any other value
            // takes the else branch.
            if (!TextUtils.isEmpty(couponType) && couponType.equals("j1")) {
                holder.tv_djq.setVisibility(View.VISIBLE);
                holder.tv_discount.setVisibility(View.VISIBLE);
                holder.tv_discount_price.setVisibility(View.VISIBLE);
                String merchantPrice = productListBean.getMerchantPrice();
                String currentPrice = productListBean.getCurrentPrice();
                String couponNum = productListBean.getCouponNum();
                String useRange = productListBean.getUseRange();
                if (!TextUtils.isEmpty(merchantPrice) && !TextUtils.isEmpty(couponNum) && !TextUtils.isEmpty(useRange)) {
                }
                // currentPrice must be a plain integer string. For example "1500" parses to 1500
                // and is passed to AmountUtils.changeF2YI with the yuan sign in front, while
                // "15.00" makes Integer.parseInt throw NumberFormatException. When currentPrice is
                // empty, tv_price keeps its old text.
                if (!TextUtils.isEmpty(currentPrice)) {
                    holder.tv_price.setText("￥" + AmountUtils.changeF2YI(Integer.parseInt(currentPrice)));
                }
                // Only the first comma-separated entry of the image field is loaded, with
                // default_product as the placeholder. A null field would throw on split.
                String[] strImg = productListBean.getProductImg().split(",");
                if (strImg != null && strImg.length > 0) {
                    for (int i = 0; i < strImg.length; i++) {
                        String imgUrl = strImg[0];
                        Glide.with(context).load("https://image.shop.example/" + imgUrl).placeholder(R.mipmap.default_product).into(holder.iv_commodity);
                    }
                }
                String couponName = productListBean.getCouponName();
                String merchantTitle = productListBean.getMerchantTitle();

                // A missing title is shown as empty text rather than passing null to setText.
                holder.tv_commodity.setText(TextUtils.isEmpty(merchantTitle) ? "" : merchantTitle);
                // In this branch the quantity comes from couponNum. If couponNum is empty,
                // tv_count keeps its previous text.
                if (!TextUtils.isEmpty(couponNum)) {
                    holder.tv_count.setText("x" + couponNum);
                }
            } else {
                // Hiding the coupon views matters for recycled rows that last showed a coupon
                // product.
                holder.tv_djq.setVisibility(View.GONE);
                holder.tv_discount.setVisibility(View.GONE);
                holder.tv_discount_price.setVisibility(View.GONE);
                holder.tv_commodity.setText(productListBean.getMerchantTitle());
                // Here merchantPrice is parsed without a check, so it must be a non-empty integer
                // string or parseInt throws.
                holder.tv_price.setText("￥" + AmountUtils.changeF2YI(Integer.parseInt(productListBean.getMerchantPrice())));
                String[] strImg = productListBean.getProductImg().split(",");
                if (strImg != null && strImg.length > 0) {
                    for (int i = 0; i < strImg.length; i++) {
                        String imgUrl = strImg[0];
                        Glide.with(context).load("https://image.shop.example/" + imgUrl).placeholder(R.mipmap.default_product).into(holder.iv_commodity);
                    }
                }
                // In this branch the quantity comes from merchantNum, written after an "x".
                holder.tv_count.setText("x" + productListBean.getMerchantNum());
            }
            /**
             * 售后状态展示
             */
            if (!TextUtils.isEmpty(returnStatus)) {
                // Any non-empty status makes the label visible. Both "1" and "3" set the same
                // refund-success text.
                holder.tk_status.setVisibility(View.VISIBLE);
                if ("1".equals(returnStatus) || "3".equals(returnStatus)) {
                    holder.tk_status.setText("退款成功");
                }
            }

        }
        return convertView;
    }

    /**
     * Caches the row's child views. It is created once for each inflated row and stored as the
     * view tag.
     */
    class Holder {
        ImageView iv_commodity;
        CustomTextView tv_commodity;
        CustomTextView tv_price;
        CustomTextView tv_djq;
        CustomTextView tv_discount;
        CustomTextView tv_discount_price;
        CustomTextView tv_count;
        CustomTextView tk_status;
    }
}
