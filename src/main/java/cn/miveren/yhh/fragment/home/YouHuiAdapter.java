/*
 * Binds one voucher row per entry of a caller-supplied list into an inflated item layout, and
 * forwards two kinds of row taps to listeners the host registers. getView reuses recycled rows
 * through a ViewHolder kept in the view tag and fills in the product image, shop name, sold count,
 * distance, face value, expiry, price, discount and quantity from each DataBean. The distance is
 * measured against a location read from preferences. Taps on the shop area and the use area go to
 * ShopClickListener and UseVoucherListener with the row position, so the host can look the entry
 * up in the same list.
 */
package cn.miveren.yhh.fragment.home;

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
import cn.miveren.yhh.bean.VoucherUseBean;
import cn.miveren.yhh.util.AmountUtils;
import cn.miveren.yhh.util.GetJuLiUtils;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.RetainedDecimalUtils;
import cn.miveren.yhh.util.TimeUtil;
import cn.miveren.yhh.view.CustomTextView;

import com.bumptech.glide.Glide;

import java.util.List;

public class YouHuiAdapter extends BaseAdapter {

    /**
     * Both listeners stay null until their setters are called, and a tap is simply ignored while
     * its listener is null.
     */
    private ShopClickListener mShopListener;
    private UseVoucherListener mUseListener;
    /**
     * Held by reference, not copied: the owner changes this list in place and then calls
     * notifyDataSetChanged, and getCount and getView read it directly.
     */
    private List<VoucherUseBean.DataBean> list;
    private LayoutInflater layoutInflater;
    private Context mContext;


    public YouHuiAdapter(Context context, List<VoucherUseBean.DataBean> list) {
        this.list = list;
        this.mContext = context;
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
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row is inflated and has its child views looked up; a recycled row gets the
        // same ViewHolder back from its tag, so each row's views are looked up only once.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_use_juan, null);
            holder = new ViewHolder();
            holder.rl_shop = (RelativeLayout) convertView.findViewById(R.id.rl_shop);
            holder.iv_shopping = (ImageView) convertView.findViewById(R.id.iv_shopping);
            holder.tv_voucher_name = (CustomTextView) convertView.findViewById(R.id.tv_voucher_name);
            holder.tv_juli = (CustomTextView) convertView.findViewById(R.id.tv_juli);
            holder.tv_sale_num = (CustomTextView) convertView.findViewById(R.id.tv_sale_num);
            holder.tv_vouchers = (CustomTextView) convertView.findViewById(R.id.tv_vouchers);
            holder.tv_add = (CustomTextView) convertView.findViewById(R.id.tv_add);
            holder.tv_pay_money = (CustomTextView) convertView.findViewById(R.id.tv_pay_money);
            holder.tv_discount = (CustomTextView) convertView.findViewById(R.id.tv_discount);
            holder.tv_overdue = (CustomTextView) convertView.findViewById(R.id.tv_overdue);
            holder.tv_voucher_num = (CustomTextView) convertView.findViewById(R.id.tv_voucher_num);
            holder.tv_go_use = (CustomTextView) convertView.findViewById(R.id.tv_go_use);
            holder.btn_refund = (CustomTextView) convertView.findViewById(R.id.btn_refund);
            holder.rl_shopping = (RelativeLayout) convertView.findViewById(R.id.rl_shopping);
            holder.btn_panic_buy = (Button) convertView.findViewById(R.id.btn_panic_buy);
            holder.tv_start_voucher = (CustomTextView) convertView.findViewById(R.id.tv_start_voucher);
            holder.tv_discount2 = (CustomTextView) convertView.findViewById(R.id.tv_discount2);
            holder.tv_overdue = (CustomTextView) convertView.findViewById(R.id.tv_overdue);
            holder.btn_refund2 = (CustomTextView) convertView.findViewById(R.id.btn_refund);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null entry leaves the row as it was inflated or recycled, still showing any earlier
        // values.
        VoucherUseBean.DataBean dataBean = list.get(position);

        if (dataBean != null) {
            String productImg = dataBean.getMerchantProduct().getProductImg();
            // A comma-separated image string is treated as several images and only the first is
            // shown; a string without a comma is appended to the image base URL as it is.
            if (!TextUtils.isEmpty(productImg) && productImg.contains(",")) {
                String[] strImg = productImg.split(",");
                if (strImg != null && strImg.length > 0) {
                    for (int i = 0; i < strImg.length; i++) {
                        String imgUrl = strImg[0];
                        Glide.with(mContext)
                                .load("https://image.app.example/" + imgUrl)
                                .placeholder(R.mipmap.default_product)
                                .into(holder.iv_shopping);
                    }
                }
            } else {
                Glide.with(mContext)
                        .load("https://image.app.example/" + productImg)
                        .placeholder(R.mipmap.default_product)
                        .into(holder.iv_shopping);
            }



            String shopName = dataBean.getShopName();
            holder.tv_voucher_name.setText(TextUtils.isEmpty(shopName) ? "" : shopName);

            int couponCount = dataBean.getCouponCount();
            holder.tv_sale_num.setText("已售" + couponCount + "张");

            String lat = dataBean.getLat();//纬度
            String lon = dataBean.getLon();//经度
            // Cleared first so a recycled row never keeps the distance of the shop it showed
            // before when this entry has no coordinates.
            holder.tv_juli.setText("");

            // The shop coordinates and the saved "strLatitude"/"strLongitude" preferences must all
            // be numeric text, because Double.parseDouble throws on anything else.
            if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
                double storeLat1 = Double.parseDouble(lat);
                double storeLon1 = Double.parseDouble(lon);
                String strLatitude = PrefUtils.getString(mContext, "strLatitude", "");
                String strLongitude = PrefUtils.getString(mContext, "strLongitude", "");

                if (!TextUtils.isEmpty(strLatitude) && !TextUtils.isEmpty(strLongitude)) {
                    double storeLat2 = Double.parseDouble(strLatitude);
                    double storeLon2 = Double.parseDouble(strLongitude);

                    // Arguments go in longitude-then-latitude order, first for the shop and then
                    // for the saved position; the result is formatted by RetainedDecimalUtils and
                    // shown with a "km" suffix.
                    double juLi = GetJuLiUtils.getDistance(storeLon1, storeLat1, storeLon2, storeLat2);
                    if (!TextUtils.isEmpty(RetainedDecimalUtils.doubleToString(juLi))) {
                        holder.tv_juli.setText(RetainedDecimalUtils.doubleToString(juLi) + "km");
                    }
                }

            }

            String couponType = dataBean.getCouponType();
            // Only couponType "j1" is labelled 代金券; any other value, including empty, is labelled
            // 优惠券. In both cases an empty original cost shows ￥0.
            if (!TextUtils.isEmpty(couponType) && couponType.equals("j1")) {
                holder.tv_vouchers.setText("￥" + (TextUtils.isEmpty(dataBean.getOriginalCost()) ? "0" : AmountUtils.changeF2YI(Integer.parseInt(dataBean.getOriginalCost()))) + "代金券");
            } else {
                holder.tv_vouchers.setText("￥" + (TextUtils.isEmpty(dataBean.getOriginalCost()) ? "0" : AmountUtils.changeF2YI(Integer.parseInt(dataBean.getOriginalCost()))) + "优惠券");
            }
            // An end date of 0 means none is set and shows 暂无; any other value is formatted by
            // TimeUtil.getTime.
            long endDate = dataBean.getEndDate();
            if (endDate == 0) {
                holder.tv_add.setText("使用期限：暂无");
            } else {
                holder.tv_add.setText("使用期限：" + TimeUtil.getTime(Long.valueOf(endDate)));
            }
            holder.tv_pay_money.setText("￥" + (TextUtils.isEmpty(dataBean.getCurrentPrice()) ? "0" : AmountUtils.changeF2YI(Integer.parseInt(dataBean.getCurrentPrice()))));
            // The discount is shown only when both prices are present. For example, current price
            // "800" and original cost "1000" give 800.0 / 1000 * 10 = 8.0, and rounding to two
            // decimals gives "8.0折".
            if (!TextUtils.isEmpty(dataBean.getOriginalCost()) && !TextUtils.isEmpty(dataBean.getCurrentPrice())) {
                double cost = Double.parseDouble(dataBean.getCurrentPrice()) / Integer.parseInt(dataBean.getOriginalCost()) * 10;
                double v = Math.round(cost * 100) / 100.0;
                holder.tv_discount.setText(v + "折");
            }

            holder.tv_overdue.setText(TextUtils.isEmpty(dataBean.getOriginalCost()) ? "￥0元" : "￥" + AmountUtils.changeF2YI(Integer.parseInt(dataBean.getOriginalCost())) + "元");
            // The original cost is drawn struck through so it reads as the price before the
            // discount.
            holder.tv_overdue.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            holder.tv_voucher_num.setText("x" + dataBean.getCouponNum() + "张");
            // Listeners are set again on every bind, so a recycled row always reports the position
            // it currently shows rather than the one it was created for.
            holder.rl_shop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mShopListener != null) {
                        mShopListener.onShopClick(v, position);
                    }
                }
            });

            holder.rl_shopping.setOnClickListener(new View.OnClickListener() {//立即使用
                @Override
                public void onClick(View v) {
                    if (mUseListener != null) {
                        mUseListener.onUseClick(v, position);
                    }
                }
            });

        }
        return convertView;

    }

    /**
     * Caches the child views of one row; it is stored in the row's tag so a recycled row skips the
     * findViewById lookups.
     */
    class ViewHolder {
        RelativeLayout rl_shop;
        ImageView iv_shopping;
        CustomTextView tv_voucher_name;
        CustomTextView tv_juli;
        CustomTextView tv_sale_num;
        CustomTextView tv_vouchers;
        CustomTextView tv_add;
        CustomTextView tv_pay_money;
        CustomTextView tv_discount;
        CustomTextView tv_overdue;
        CustomTextView tv_voucher_num;
        CustomTextView tv_go_use;
        CustomTextView btn_refund;
        RelativeLayout rl_shopping;
        Button btn_panic_buy;
        CustomTextView tv_start_voucher, tv_discount2, btn_refund2;
    }

    /**
     * Registers the receiver of taps on the use area (rl_shopping); a later call replaces the
     * earlier listener.
     */
    public void setOnUseClickListener(UseVoucherListener listener) {
        this.mUseListener = listener;
    }

    /**
     * 点击使用优惠券接口
     */
    public interface UseVoucherListener {
        void onUseClick(View view, int postion);
    }


    /**
     * Registers the receiver of taps on the shop area (rl_shop); a later call replaces the earlier
     * listener.
     */
    public void setOnShopClick(ShopClickListener listener) {
        this.mShopListener = listener;
    }

    /**
     * 点击商店接口
     */
    public interface ShopClickListener {
        void onShopClick(View view, int postion);
    }


}
