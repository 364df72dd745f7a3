/*
 * Binds order product entries to the rows of a list, filling each row's image, title, price and
 * quantity. Each row is inflated once and its child views are kept in a ViewHolder stored as the
 * row's tag, so recycled rows skip the lookups. An entry whose couponType is "j1" also shows a
 * coupon line, a discount figure and the struck-through original price. Other entries hide those
 * three views and show only title, price and merchantNum. Price strings are parsed as integers and
 * formatted by AmountUtils.changeF2YI, and the image comes from the first comma-separated name in
 * productImg, loaded by Glide.
 */
package cn.miveren.yhh.activity.my.status;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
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

public class RefundDetailAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<AllOrderBean.DataBean.ProductListBean> productList;

    /**
     * Keeps the caller's list reference, so changes to that list show up here after a data-set
     * change notification; the inflater is built once from the same context.
     */
    public RefundDetailAdapter(Context context, List<AllOrderBean.DataBean.ProductListBean> productList) {
        this.context = context;
        this.productList = productList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The row count is read from the list on every call, so it always matches the list's
        // current size.
        return productList.size();
    }


    @Override
    public Object getItem(int position) {
        return productList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable when the list is reordered.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row is being recycled; otherwise the holder saved in the tag
        // is reused and only the contents are rebound below.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_my_stus_refund, null);
            holder = new ViewHolder();
            holder.iv_commodity = (ImageView) convertView.findViewById(R.id.iv_commodity);
            holder.tv_commodity = (CustomTextView) convertView.findViewById(R.id.tv_commodity);
            holder.tv_price = (CustomTextView) convertView.findViewById(R.id.tv_price);
            holder.tv_djq = (CustomTextView) convertView.findViewById(R.id.tv_djq);
            holder.tv_discount = (CustomTextView) convertView.findViewById(R.id.tv_discount);
            holder.tv_discount_price = (CustomTextView) convertView.findViewById(R.id.tv_discount_price);
            holder.tv_count = (CustomTextView) convertView.findViewById(R.id.tv_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String merchantPrice, currentPrice, couponNum, useRange;
        AllOrderBean.DataBean.ProductListBean productListBean = productList.get(position);

        // A null entry leaves whatever the recycled row last showed.
        if (productListBean != null) {
            String couponType = productListBean.getCouponType();
            // Only the exact string "j1" selects the coupon layout; null, empty or any other type
            // falls to the plain layout in the else branch.
            if (!TextUtils.isEmpty(couponType) && couponType.equals("j1")) {
                holder.tv_djq.setVisibility(View.VISIBLE);
                holder.tv_discount.setVisibility(View.VISIBLE);
                holder.tv_discount_price.setVisibility(View.VISIBLE);
                merchantPrice = productListBean.getMerchantPrice();//商品原价
                currentPrice = productListBean.getCurrentPrice();//当前价
                couponNum = productListBean.getCouponNum();//优惠券数量
                useRange = productListBean.getUseRange();//优惠券描述
                // The coupon line needs all three fields; if any is empty it is cleared so a
                // recycled row does not keep an older coupon text.
                if (!TextUtils.isEmpty(merchantPrice) && !TextUtils.isEmpty(couponNum) && !TextUtils.isEmpty(useRange)) {
                    holder.tv_djq.setText(AmountUtils.changeF2YI(Integer.parseInt(merchantPrice)) +
                            "元代金券" + couponNum + "张，" + useRange);
                } else {
                    holder.tv_djq.setText("");
                }

                if (!TextUtils.isEmpty(currentPrice)) {
                    holder.tv_price.setText("￥" + AmountUtils.changeF2YI(Integer.parseInt(currentPrice)));
                } else {
                    holder.tv_price.setText("");
                }

                if (!TextUtils.isEmpty(merchantPrice) && !TextUtils.isEmpty(currentPrice)) {
                    // Parsing the numerator as a double keeps this from being integer division;
                    // the ratio times 10 is then rounded to two decimals below, e.g. currentPrice
                    // "755" and merchantPrice "1000" give 7.55, and round(755)/100.0 shows
                    // "7.55折".
                    double d = Double.parseDouble(currentPrice) / Integer.parseInt(merchantPrice) * 10;//折扣
                    holder.tv_discount.setText((Math.round(d * 100) / 100.0) + "折");
                    holder.tv_discount_price.setText(!TextUtils.isEmpty(merchantPrice) ? "￥" + AmountUtils.changeF2YI(Integer.parseInt(merchantPrice)) + "元" : "￥0元");
                    holder.tv_discount_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                }

                String productImg = productListBean.getProductImg();
                // getProductImg must be non-null here because split is called on it directly; a
                // value without commas yields one element, which is the one loaded.
                String[] strImg = productImg.split(",");
                if (strImg != null && strImg.length > 0) {
                    for (int i = 0; i < strImg.length; i++) {
                        String imgUrl = strImg[0];
                        Glide.with(context).load("https://image.shop-host.example/" + imgUrl)
                                .placeholder(R.mipmap.default_product).into(holder.iv_commodity);
                    }
                }

                // In this branch the quantity shown is couponNum, not merchantNum as in the plain
                // branch.
                holder.tv_commodity.setText(productListBean.getMerchantTitle() + productListBean.getCouponName());
                holder.tv_count.setText("x" + productListBean.getCouponNum());

            } else {

                // Rows are recycled between both layouts, so the coupon-only views are hidden
                // explicitly here after an earlier row may have made them visible.
                holder.tv_djq.setVisibility(View.GONE);
                holder.tv_discount.setVisibility(View.GONE);
                holder.tv_discount_price.setVisibility(View.GONE);

                holder.tv_commodity.setText(productListBean.getMerchantTitle());
                // merchantPrice must be a whole-number string; Integer.parseInt throws
                // NumberFormatException on empty or null input.
                holder.tv_price.setText("￥" + AmountUtils.changeF2YI(Integer.parseInt(productListBean.getMerchantPrice())));
                String productImg = productListBean.getProductImg();
                String[] strImg = productImg.split(",");
                if (strImg != null && strImg.length > 0) {
                    for (int i = 0; i < strImg.length; i++) {
                        String imgUrl = strImg[0];
                        Glide.with(context).load("https://image.shop-host.example/" + imgUrl)
                                .placeholder(R.mipmap.default_product).into(holder.iv_commodity);
                    }
                }
                holder.tv_count.setText("x" + productListBean.getMerchantNum());

            }
        }

        return convertView;
    }

    /**
     * Holds the row's child views, filled once at inflation and read back from the row's tag on
     * reuse.
     */
    class ViewHolder {
        ImageView iv_commodity;
        CustomTextView tv_commodity, tv_price;
        CustomTextView tv_djq;//代金券
        CustomTextView tv_discount;//折扣
        CustomTextView tv_discount_price;//折扣前的价格
        CustomTextView tv_count;//商品数量
    }
}
