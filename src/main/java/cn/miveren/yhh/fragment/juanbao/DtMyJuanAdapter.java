/*
 * Binds each voucher or coupon record in a shared list to a recycled list row, showing the product
 * image, shop name, distance from the user's saved location, price labels and validity date.
 * getView inflates a row once and caches its child views in a ViewHolder kept as the view's tag.
 * It then rebinds every field on each call. Rows split on coupon type: "j1" records show current
 * price, discount and a struck-through original price, while all other types hide those views.
 * Taps on the status label and on the shop area are passed, with the row position, to listeners
 * set through the setters.
 */
package cn.miveren.yhh.fragment.juanbao;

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

public class DtMyJuanAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference, not copied. The owner changes this same list and then calls
     * notifyDataSetChanged, so getCount and getView always read its current contents; it must be
     * non-null or getCount throws.
     */
    private List<VoucherUseBean.DataBean> list;
    private LayoutInflater layoutInflater;
    private PaintBuyListener mListener;
    private RefundListener mRefundListener;
    private UseVoucherListener mUseListener;
    private ShopClickListener mShopListener;


    public DtMyJuanAdapter(Context context, List<VoucherUseBean.DataBean> recommendList) {
        this.list = recommendList;
        this.mContext = context;
        // The inflater is created once from the context and reused for every row that needs
        // inflating.
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.list.size();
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
        // A null convertView means no recycled row is available. Otherwise the holder saved as the
        // tag lets the row skip the findViewById lookups.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_dt_my_juan_adapter, null);
            holder = new ViewHolder();
            holder.rl_shop = (RelativeLayout) convertView.findViewById(R.id.rl_shop);
            holder.iv_shopping = (ImageView) convertView.findViewById(R.id.iv_shopping);
            holder.tv_voucher_name = (CustomTextView) convertView.findViewById(R.id.tv_voucher_name);
            holder.tv_voucher_buy = (CustomTextView) convertView.findViewById(R.id.tv_voucher_buy);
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
            // Storing the holder as the tag is what lets the else branch recover it when this row
            // is recycled.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Rows are recycled, so each view set below must be set in every outcome. Otherwise a row
        // keeps the text or visibility left by the record it showed before.
        VoucherUseBean.DataBean dataBean = list.get(position);
        String couponType;
        if (dataBean != null) {
            // productImg holds comma-separated image names and only the first is loaded, e.g.
            // "a.jpg,b.jpg" loads a.jpg under the fixed image host, with default_product shown
            // until it arrives. getMerchantProduct() and getProductImg() must be non-null here.
            String productImg = dataBean.getMerchantProduct().getProductImg();
            String[] strImg = productImg.split(",");
            if (strImg != null && strImg.length > 0) {
                for (int i = 0; i < strImg.length; i++) {
                    String imgUrl = strImg[0];
                    Glide.with(mContext)
                            .load("https://img.shop.example/" + imgUrl)
                            .placeholder(R.mipmap.default_product)
                            .into(holder.iv_shopping);
                }
            }

            String shopName = dataBean.getShopName();
            holder.tv_voucher_name.setText(TextUtils.isEmpty(shopName) ? "" : shopName);

            int couponCount = dataBean.getCouponCount();
            String lat = dataBean.getLat();
            String lon = dataBean.getLon();
            double latitude;
            double longitude;
            // Cleared first so that a record without coordinates, or a user with no saved
            // location, does not show the distance left over from a recycled row.
            holder.tv_juli.setText("");
            if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
                latitude = Double.parseDouble(lat);
                longitude = Double.parseDouble(lon);
                // The user's position comes from the strLatitude/strLongitude preferences, the
                // same keys the fragment reads when it builds the list request.
                String strLatitude = PrefUtils.getString(mContext, "strLatitude", "");
                String strLongitude = PrefUtils.getString(mContext, "strLongitude", "");
                if (!TextUtils.isEmpty(strLatitude) && !TextUtils.isEmpty(strLongitude)) {
                    double lat_user = Double.parseDouble(strLatitude);
                    double lon_user = Double.parseDouble(strLongitude);
                    // Arguments go longitude before latitude for both points, with the record's
                    // point first and the user's second.
                    double juli = GetJuLiUtils.getDistance(longitude, latitude, lon_user, lat_user);
                    // The label is set only when the formatted distance is non-empty, and it shows
                    // that formatted value with "km" appended.
                    if (!TextUtils.isEmpty(RetainedDecimalUtils.doubleToString(juli))) {
                        holder.tv_juli.setText(RetainedDecimalUtils.doubleToString(juli) + "km");
                    }
                }
            }

            couponType = dataBean.getCouponType();
            dataBean.getCouponNum();
            // Only "j1" gets the bought-state label, bg_btn_buy2 and the price views. Every other
            // type, including an empty one, takes the else branch.
            if (!TextUtils.isEmpty(couponType) && couponType.equals("j1")) {
                // getOriginalCost and getCurrentPrice must be integer strings on this path, or
                // Integer.parseInt throws; an empty price shows 0.
                holder.tv_vouchers.setText("￥" + (TextUtils.isEmpty(dataBean.getOriginalCost()) ? "0" : AmountUtils.changeF2YI(Integer.parseInt(dataBean.getOriginalCost()))) + "代金券");
                holder.btn_refund.setVisibility(View.GONE);
                holder.tv_voucher_buy.setText("已购买");
                holder.tv_voucher_buy.setBackgroundDrawable(mContext.getDrawable(R.drawable.bg_btn_buy2));
                holder.tv_pay_money.setVisibility(View.VISIBLE);
                holder.tv_discount.setVisibility(View.VISIBLE);
                holder.tv_overdue.setVisibility(View.VISIBLE);
                holder.tv_pay_money.setText("￥" + (TextUtils.isEmpty(dataBean.getCurrentPrice()) ? "0" : AmountUtils.changeF2YI(Integer.parseInt(dataBean.getCurrentPrice()))));

                if (!TextUtils.isEmpty(dataBean.getOriginalCost()) && !TextUtils.isEmpty(dataBean.getCurrentPrice())) {
                    double priceCurrent = Double.parseDouble(dataBean.getCurrentPrice());
                    int priceBefore = Integer.parseInt(dataBean.getOriginalCost());
                    // Discount is the price ratio times ten, e.g. current 800 and original 1000
                    // give 0.8 × 10 = 8.0, shown as "8.0折". Because the division is on doubles, an
                    // original cost of 0 yields Infinity or NaN instead of throwing.
                    double discount = (priceCurrent / (double) priceBefore) * 10;
                    // Keeps two decimals by scaling: 7.456 × 100 = 745.6, rounded to 746, divided
                    // by 100 gives 7.46.
                    double round = (double) Math.round(discount * 100) / 100;
                    holder.tv_discount.setText(round + "折");
                }
                if(!TextUtils.isEmpty(dataBean.getOriginalCost())){
                    int originalCost = Integer.parseInt(dataBean.getOriginalCost());
                    String priceBeforeUnZ = AmountUtils.changeF2YI(originalCost);
                    holder.tv_overdue.setText("￥" + priceBeforeUnZ + "元");
                } else {
                    holder.tv_overdue.setText("￥" + "0元");
                }
                // setFlags replaces the paint's whole flag set, so anti-aliasing is passed again
                // together with the strike-through.
                holder.tv_overdue.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            } else {
                // Hiding the price, discount and original-price views keeps a recycled j1 row's
                // values from showing on this row.
                holder.tv_vouchers.setText("￥" + AmountUtils.changeF2YI(Integer.parseInt(dataBean.getOriginalCost())) + "优惠券");
                holder.tv_voucher_buy.setText("已领券");
                holder.tv_voucher_buy.setBackgroundDrawable(mContext.getDrawable(R.drawable.bg_btn_buy3));
                holder.btn_refund.setVisibility(View.GONE);
                holder.tv_pay_money.setVisibility(View.GONE);
                holder.tv_discount.setVisibility(View.GONE);
                holder.tv_overdue.setVisibility(View.GONE);
            }

            long endDate = dataBean.getEndDate();
            String end;
            // An end date of 0 is treated as unset and shows "暂无". Any other value is formatted by
            // TimeUtil.getTime.
            if (endDate == 0) {
                end = "暂无";
                holder.tv_add.setText("使用期限：" + end);
            } else {
                end = TimeUtil.getTime(endDate);
                holder.tv_add.setText("使用期限：" + end);
            }
            // couponCount, read above, feeds the sold-count label.
            holder.tv_voucher_num.setText("已售" + couponCount + "张");
        }

        // Listeners are rebuilt on every bind so the captured position matches the record now in
        // this row. A reused listener would report the row's previous position. If no listener is
        // registered, the tap does nothing.
        holder.tv_voucher_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUseListener != null) {
                    mUseListener.onUseClick(v, position);
                }
            }
        });

        holder.rl_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShopListener != null) {
                    mShopListener.onShopClick(v, position);
                }
            }
        });

        return convertView;
    }

    /**
     * Holds child view references found once per inflated row and reused on every later bind of
     * that row.
     */
    class ViewHolder {
        RelativeLayout rl_shop;
        ImageView iv_shopping;
        CustomTextView tv_voucher_name;
        CustomTextView tv_voucher_buy;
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
        CustomTextView tv_start_voucher;
        CustomTextView tv_discount2;
        CustomTextView btn_refund2;
    }

    /**
     * Sets the receiver for taps on tv_voucher_buy, replacing any earlier one.
     */
    public void setOnUseClickListener(UseVoucherListener listener) {
        this.mUseListener = listener;
    }

    public interface UseVoucherListener {
        public void onUseClick(View view, int postion);
    }

    public void setOnRefundListener(RefundListener listener) {
        this.mRefundListener = listener;
    }

    public interface RefundListener {
        public void onItemRefundClick(View view, int postion);
    }

    public void setOnItemClickListener(PaintBuyListener listener) {
        this.mListener = listener;
    }

    public interface PaintBuyListener {
        public void onItemBuyClick(View view, int postion, Button btn_buy);
    }

    /**
     * Sets the receiver for taps on rl_shop, replacing any earlier one.
     */
    public void setOnShopClick(ShopClickListener listener) {
        this.mShopListener = listener;
    }

    public interface ShopClickListener {
        public void onShopClick(View v, int postion);
    }
}
