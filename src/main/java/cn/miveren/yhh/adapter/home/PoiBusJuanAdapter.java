/*
 * Binds a list of SearchNearJuan.DataBean entries to rows of item_poi_bus_juan, reusing inflated
 * rows through a ViewHolder kept as each row's tag. For each row, getView shows the first product
 * image, the shop name, a distance from the bean's coordinates to the location saved in PrefUtils,
 * coupon amounts chosen by coupon type, the end date and the sold count. Taps on a row's rl_shop
 * area go to the ShopClickListener registered through setOnShopClick, with the row position.
 */
package cn.miveren.yhh.adapter.home;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.miveren.yhh.R;
import cn.miveren.yhh.bean.SearchNearJuan;
import cn.miveren.yhh.util.AmountUtils;
import cn.miveren.yhh.util.GetJuLiUtils;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.RetainedDecimalUtils;
import cn.miveren.yhh.util.TimeUtil;
import cn.miveren.yhh.view.CustomTextView;

import com.bumptech.glide.Glide;

import java.util.List;

public class PoiBusJuanAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Held by reference, not copied; getCount and getView read it on every call, so the caller's
     * later edits show up once the list view refreshes.
     */
    private List<SearchNearJuan.DataBean> list;
    /**
     * Null until setOnShopClick runs; the click handler reads it when the tap happens, so a
     * listener set after rows are bound still gets taps.
     */
    private ShopClickListener mShopListener;

    public PoiBusJuanAdapter(Context context, List<SearchNearJuan.DataBean> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);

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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row can be reused, so a new one is inflated and its child
        // views are cached in a ViewHolder. Otherwise the saved holder is reused, and every field
        // below must be set again because the row may still show another position's data.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_poi_bus_juan, null);
            holder = new ViewHolder();
            holder.rl_shop = convertView.findViewById(R.id.rl_shop);
            holder.iv_shopping = convertView.findViewById(R.id.iv_shopping);
            holder.tv_voucher_name = convertView.findViewById(R.id.tv_voucher_name);
            holder.tv_juli = convertView.findViewById(R.id.tv_juli);
            holder.tv_minute = convertView.findViewById(R.id.tv_minute);
            holder.tv_vouchers = convertView.findViewById(R.id.tv_vouchers);
            holder.tv_add = convertView.findViewById(R.id.tv_add);
            holder.tv_pay_money = convertView.findViewById(R.id.tv_pay_money);
            holder.tv_discount = convertView.findViewById(R.id.tv_discount);
            holder.tv_overdue = convertView.findViewById(R.id.tv_overdue);
            holder.tv_voucher_num = convertView.findViewById(R.id.tv_voucher_num);
            holder.tv_go_use = convertView.findViewById(R.id.tv_go_use);
            holder.btn_refund = convertView.findViewById(R.id.btn_refund);
            holder.rl_shopping = convertView.findViewById(R.id.rl_shopping);
            holder.btn_panic_buy = convertView.findViewById(R.id.btn_panic_buy);
            holder.tv_start_voucher = convertView.findViewById(R.id.tv_start_voucher);
            holder.tv_discount2 = convertView.findViewById(R.id.tv_discount2);
            holder.tv_overdue = convertView.findViewById(R.id.tv_overdue);
            holder.btn_refund2 = convertView.findViewById(R.id.btn_refund);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SearchNearJuan.DataBean dataBean = list.get(position);
        // For a null bean the row is returned without any field being updated.
        if (dataBean != null) {
            //----图片处理 start----
            String productImg = dataBean.getMerchantProduct().getProductImg();
            // The image field is comma-separated and must not be null. Only the first entry,
            // strImg[0], is appended to the image host and loaded, with default_product shown
            // until it arrives. A value with no comma gives a one-element array holding the whole
            // string.
            String[] strImg = productImg.split(",");
            if (strImg != null && strImg.length > 0) {
                for (int i = 0; i < strImg.length; i++) {
                    String imgUrl = strImg[0];
                    Glide.with(context)
                            .load("https://img.shop.example/" + imgUrl)
                            .placeholder(R.mipmap.default_product)
                            .into(holder.iv_shopping);
                }
            }
            //----图片处理  end----

            //店铺名称
            String shopName = dataBean.getShopName();
            holder.tv_voucher_name.setText(TextUtils.isEmpty(shopName) ? "" : shopName);
            dataBean.getCouponCount();
            //获取纬度经度
            String lat = dataBean.getLat();
            String lon = dataBean.getLon();
            // Cleared first so a recycled row never keeps another position's distance when either
            // coordinate is missing.
            holder.tv_juli.setText("");
            if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {

            } else {
                // Double.parseDouble throws NumberFormatException on text that is not a number, so
                // the stored coordinates must be numeric when present.
                double storeLat1 = Double.parseDouble(lat);
                double storeLon1 = Double.parseDouble(lon);
                String strLatitude = PrefUtils.getString(context, "strLatitude", "");
                String strLongitude = PrefUtils.getString(context, "strLongitude", "");
                if (TextUtils.isEmpty(strLatitude) || TextUtils.isEmpty(strLongitude)) {

                } else {
                    double storeLat2 = Double.parseDouble(strLatitude);
                    double storeLon2 = Double.parseDouble(strLongitude);
                    // Distance runs from the store's coordinates to the location saved in
                    // PrefUtils under "strLatitude" and "strLongitude". Longitude goes before
                    // latitude in each pair. If either side is empty, tv_juli stays blank.
                    double juLi = GetJuLiUtils.getDistance(storeLon1, storeLat1, storeLon2, storeLat2);
                    if (!TextUtils.isEmpty(RetainedDecimalUtils.doubleToString(juLi))) {
                        // The formatted string decides whether the text is set and is also
                        // used for the label.
                        holder.tv_juli.setText(RetainedDecimalUtils.doubleToString(juLi) + "km");
                    }
                }
            }
            // Only "j1" shows the price, discount and crossed-out original cost. Any other type,
            // or an empty one, takes the else branch and hides them.
            String couponType = dataBean.getCouponType();
            //金额相关
            if (!TextUtils.isEmpty(couponType) && couponType.equals("j1")) {
                dataBean.getCouponName();
                holder.tv_vouchers.setText((!TextUtils.isEmpty(dataBean.getOriginalCost()) ? "￥" + AmountUtils.changeF2YI(Integer.parseInt(dataBean.getOriginalCost())) : "￥0") + "代金券");
                holder.btn_refund.setVisibility(View.GONE);
                // Visibility is set in both branches because a recycled row may last have been
                // bound to the other coupon type.
                holder.tv_pay_money.setVisibility(View.VISIBLE);
                holder.tv_discount.setVisibility(View.VISIBLE);
                holder.tv_overdue.setVisibility(View.VISIBLE);
                holder.tv_pay_money.setText(!TextUtils.isEmpty(dataBean.getCurrentPrice()) ? "￥" + AmountUtils.changeF2YI(Integer.parseInt(dataBean.getCurrentPrice())) : "￥0");
                if (!TextUtils.isEmpty(dataBean.getOriginalCost()) && !TextUtils.isEmpty(dataBean.getCurrentPrice())) {
                    // The discount is current price divided by original cost, times ten, rounded
                    // to two decimals. For example, current 800 and original 1000 give 0.8 * 10 =
                    // 8.0, shown as "8.0折". Current 755 and original 1000 give 7.55.
                    double Joriginalcost = Double.parseDouble(dataBean.getCurrentPrice());
                    int Jcurrentprice = Integer.parseInt(dataBean.getOriginalCost());
                    double a = Joriginalcost / Jcurrentprice * 10;
                    double b = Math.round(a * 100) / 100.0;
                    holder.tv_discount.setText(b + "折");
                }
                holder.tv_overdue.setText(!TextUtils.isEmpty(dataBean.getOriginalCost()) ? "￥" + AmountUtils.changeF2YI(Integer.parseInt(dataBean.getOriginalCost())) + "元" : "￥0元");
                // setFlags replaces the paint's flags with strike-through plus anti-aliasing, so
                // the original price is drawn crossed out.
                holder.tv_overdue.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            } else {
                holder.tv_vouchers.setText((!TextUtils.isEmpty(dataBean.getOriginalCost()) ? "￥" + AmountUtils.changeF2YI(Integer.parseInt(dataBean.getOriginalCost())) : "￥0") + "优惠券");
                holder.btn_refund.setVisibility(View.GONE);
                holder.tv_pay_money.setVisibility(View.GONE);
                holder.tv_discount.setVisibility(View.GONE);
                holder.tv_overdue.setVisibility(View.GONE);
            }
            //----使用期限
            long endDate = dataBean.getEndDate();
            // An end date of 0 shows a fixed placeholder instead of a time formatted by
            // TimeUtil.getTime.
            if (endDate == 0) {
                holder.tv_add.setText("使用期限：暂无");
            } else {
                holder.tv_add.setText("使用期限：" + TimeUtil.getTime(endDate));
            }

            holder.tv_voucher_num.setText("已售" + dataBean.getCouponCount() + "张");
            // A new listener is set on each bind, so the captured final position is always the row
            // currently shown.
            holder.rl_shop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mShopListener != null) {
                        mShopListener.onShopClick(v, position);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Caches child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        ImageView iv_shopping;
        CustomTextView tv_voucher_name;
        CustomTextView tv_juli;
        CustomTextView tv_minute;
        CustomTextView tv_vouchers, btn_refund;
        CustomTextView tv_add;
        CustomTextView tv_pay_money;
        CustomTextView tv_discount, btn_refund2;
        CustomTextView tv_overdue;
        CustomTextView tv_voucher_num;
        CustomTextView tv_go_use;
        RelativeLayout rl_shopping, rl_shop;
        Button btn_panic_buy;
        CustomTextView tv_start_voucher;
        CustomTextView tv_discount2;

    }

    /**
     * Replaces any earlier listener. Passing null turns row taps into no-ops.
     */
    public void setOnShopClick(ShopClickListener shopListener) {
        this.mShopListener = shopListener;
    }

    public interface ShopClickListener {
        void onShopClick(View v, int position);
    }
}
