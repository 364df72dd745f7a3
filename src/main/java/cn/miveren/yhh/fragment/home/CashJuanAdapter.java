/*
 * Binds each voucher record in a shared list to a recycled list row, and passes taps on parts of
 * the row to listeners set by the host. getView inflates a row once and caches its views in a
 * ViewHolder stored as the row's tag. It then fills the image, shop name, sold count, distance,
 * amount, validity date and count from the record. Records of coupon type "j1" show the price,
 * discount, struck-through original cost and refund button, and every other type hides those
 * views. Listener fields are read when a tap happens, so listeners may be set before or after the
 * adapter is attached.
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

public class CashJuanAdapter extends BaseAdapter {
    /**
     * The same list object the caller passed in. The adapter reads it live, so the caller must
     * call notifyDataSetChanged after changing it.
     */
    private List<VoucherUseBean.DataBean> list;
    private LayoutInflater layoutInflater;
    private Context mContext;
    private UseVoucherListener mUseListener;
    private RefundListener mRefundListener;
    private PaintBuyListener mListener;
    private ShopClickListener mShopListener;

    public CashJuanAdapter(Context context, List<VoucherUseBean.DataBean> list) {
        this.list = list;
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated with a null parent, so the layout params on the layout's root are not
            // resolved against the list.
            convertView = layoutInflater.inflate(R.layout.item_no_use_juan, null);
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
            // The holder is kept as the tag so that a recycled row skips all the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        VoucherUseBean.DataBean dataBean = list.get(position);
        if (dataBean != null) {
            // getMerchantProduct is dereferenced without a null check, so every record must carry
            // a product.
            String productImg = dataBean.getMerchantProduct().getProductImg();
            // A comma-separated image string loads its first entry, so "a.jpg,b.jpg" loads a.jpg.
            // A single value, even an empty one, is appended to the host as it is.
            if (!TextUtils.isEmpty(productImg) && productImg.contains(",")) {
                String[] strImg = productImg.split(",");
                if (strImg != null && strImg.length > 0) {
                    for (int i = 0; i < strImg.length; i++) {
                        String imgUrl = strImg[0];
                        Glide.with(mContext).load("https://image.shop.example/" + imgUrl).placeholder(R.mipmap.default_product).into(holder.iv_shopping);
                    }
                }
            } else {
                Glide.with(mContext).load("https://image.shop.example/" + productImg).placeholder(R.mipmap.default_product).into(holder.iv_shopping);
            }

            //商家名称
            String shopName = dataBean.getShopName();
            holder.tv_voucher_name.setText(TextUtils.isEmpty(shopName) ? "" : shopName);

            //已售
            int couponCount = dataBean.getCouponCount();
            // Example: a count of 12 shows 已售12张.
            holder.tv_sale_num.setText("已售" + couponCount + "张");

            //距离
            String lat = dataBean.getLat();
            String lon = dataBean.getLon();
            // Cleared first so that a recycled row never keeps the previous record's distance when
            // this record or the stored user location lacks coordinates.
            holder.tv_juli.setText("");
            if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
                // Coordinates are parsed with Double.parseDouble, so a non-numeric record or
                // stored value throws NumberFormatException and aborts getView.
                double storeLat1 = Double.parseDouble(lat);
                double storeLon1 = Double.parseDouble(lon);
                // The user's position is read from preferences under strLatitude and strLongitude,
                // the same keys the fragment sends with its request.
                String strLatitude = PrefUtils.getString(mContext, "strLatitude", "");
                String strLongitude = PrefUtils.getString(mContext, "strLongitude", "");
                if (!TextUtils.isEmpty(strLatitude) && !TextUtils.isEmpty(strLongitude)) {
                    double storeLat2 = Double.parseDouble(strLatitude);
                    double storeLon2 = Double.parseDouble(strLongitude);
                    double juLi = GetJuLiUtils.getDistance(storeLon1, storeLat1, storeLon2, storeLat2);
                    // The distance is shown with a km suffix only when RetainedDecimalUtils
                    // returns non-empty text.
                    if (!TextUtils.isEmpty(RetainedDecimalUtils.doubleToString(juLi))) {
                        holder.tv_juli.setText(RetainedDecimalUtils.doubleToString(juLi) + "km");
                    }
                }
            }

            //代金券 - 优惠券
            String couponType = dataBean.getCouponType();
            // Only "j1" rows show the price, discount, original cost and refund button. Visibility
            // is set in both branches so that recycled rows do not keep the other type's state.
            if (!TextUtils.isEmpty(couponType) && couponType.equals("j1")) {
                // An empty cost or price shows as 0; a non-numeric one still throws.
                holder.tv_vouchers.setText("￥" + (TextUtils.isEmpty(dataBean.getOriginalCost()) ? "0" : AmountUtils.changeF2YI(Integer.parseInt(dataBean.getOriginalCost()))) + "代金券");
                holder.btn_refund.setVisibility(View.VISIBLE);
                holder.tv_pay_money.setVisibility(View.VISIBLE);
                holder.tv_discount.setVisibility(View.VISIBLE);
                holder.tv_overdue.setVisibility(View.VISIBLE);
                holder.tv_pay_money.setText("￥" + (TextUtils.isEmpty(dataBean.getCurrentPrice()) ? "0" : AmountUtils.changeF2YI(Integer.parseInt(dataBean.getCurrentPrice())))); //支付金额
                if (!TextUtils.isEmpty(dataBean.getOriginalCost()) && !TextUtils.isEmpty(dataBean.getCurrentPrice())) {
                    //折扣 = 当前价格/原价*10，保留两位小数
                    double d = Double.parseDouble(dataBean.getCurrentPrice()) / Integer.parseInt(dataBean.getOriginalCost()) * 10;
                    // Math.round(d * 100) / 100.0 keeps two decimals: 6.666 becomes 667 / 100.0 =
                    // 6.67, shown as 6.67折.
                    holder.tv_discount.setText(Math.round(d * 100) / 100.0 + "折");
                }
                holder.tv_overdue.setText(!TextUtils.isEmpty(dataBean.getOriginalCost()) ? "￥" + AmountUtils.changeF2YI(Integer.parseInt(dataBean.getOriginalCost())) + "元" : "￥0元");
                // setFlags replaces all of the paint's flags with strike-through plus
                // anti-aliasing.
                holder.tv_overdue.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            } else {
                holder.tv_vouchers.setText("￥" + (TextUtils.isEmpty(dataBean.getOriginalCost()) ? "0" : AmountUtils.changeF2YI(Integer.parseInt(dataBean.getOriginalCost()))) + "优惠券");
                holder.btn_refund.setVisibility(View.GONE);
                holder.tv_pay_money.setVisibility(View.GONE);
                holder.tv_discount.setVisibility(View.GONE);
                holder.tv_overdue.setVisibility(View.GONE);
            }

            //使用期限
            long endDate = dataBean.getEndDate();
            // An end date of 0 is treated as no date and shows 暂无 instead of a formatted time.
            if (endDate == 0) {
                holder.tv_add.setText("使用期限：暂无");
            } else {
                holder.tv_add.setText("使用期限：" + TimeUtil.getTime(endDate));
            }

            //张数
            holder.tv_voucher_num.setText("x" + dataBean.getCouponNum() + "张");
        }
        // Listeners are rebuilt on every bind so that the captured position matches the row's
        // current record after recycling. They are attached even when the record is null.
        holder.tv_go_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mUseListener != null) {
                    mUseListener.onUseClick(view, position);
                }
            }
        });
        // Tapping the product area reports the same use event as the go-use text.
        holder.rl_shopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mUseListener != null) {
                    mUseListener.onUseClick(view, position);
                }
            }
        });
        holder.btn_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRefundListener != null) {
                    mRefundListener.onItemRefundClick(view, position);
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
     * The setters only store the listener; getView's click handlers read the field at tap time.
     */
    public void setOnUseClickListener(UseVoucherListener listener) {
        mUseListener = listener;
    }

    public void setOnRefundListener(RefundListener listener) {
        mRefundListener = listener;
    }

    public void setOnItemClickListener(PaintBuyListener listener) {
        mListener = listener;
    }

    public void setOnShopClick(ShopClickListener listener) {
        mShopListener = listener;
    }

    /**
     * Non-static inner class with one instance per inflated row, holding that row's child views.
     */
    class ViewHolder {
        /**
         * 去使用代金券
         */
        CustomTextView tv_go_use;
        /**
         * 退款
         */
        CustomTextView btn_refund2, btn_refund;
        CustomTextView tv_juli;
        /**
         * 商品图片、商家名称、销量、代金券金额、有效期、张数
         */
        ImageView iv_shopping;
        CustomTextView tv_voucher_name, tv_sale_num, tv_vouchers, tv_add, tv_voucher_num;
        /**
         * 支付金额、折扣、原价等
         */
        CustomTextView tv_pay_money, tv_discount, tv_discount2, tv_overdue, tv_start_voucher;

        RelativeLayout rl_shopping, rl_shop;

        /**
         * 立即抢购
         */
        Button btn_panic_buy;
    }

    /**
     * The position passed here is the one captured in getView, and the host uses it to index the
     * same list.
     */
    public interface UseVoucherListener {
        void onUseClick(View view, int postion);
    }

    public interface RefundListener {
        void onItemRefundClick(View view, int postion);
    }

    public interface PaintBuyListener {
        void onItemBuyClick(View view, int postion, Button btn_buy);
    }

    public interface ShopClickListener {
        void onShopClick(View view, int postion);
    }
}
