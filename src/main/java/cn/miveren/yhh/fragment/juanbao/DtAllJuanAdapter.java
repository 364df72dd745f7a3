/*
 * Binds a list of SearchNearJuan.DataBean records to list rows, inflating one
 * item_dt_all_juan_adapter layout per new row. getView reuses recycled rows through a ViewHolder
 * kept as the view tag. It then fills in the product image, shop name, a distance worked out from
 * the row's coordinates and the location saved in PrefUtils, price and discount text chosen by
 * coupon type, the expiry date and the sold count. Taps on the shop area and on the buy button go,
 * with the row position, to listeners the host registers through setOnShopClick and
 * setOnUseClickListener.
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
import cn.miveren.yhh.bean.SearchNearJuan;
import cn.miveren.yhh.util.AmountUtils;
import cn.miveren.yhh.util.GetJuLiUtils;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.RetainedDecimalUtils;
import cn.miveren.yhh.util.TimeUtil;
import cn.miveren.yhh.view.CustomTextView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Keeps the caller's list by reference, so getCount and getView read whatever the list holds when
 * they run; the adapter has no method of its own to change it.
 */
public class DtAllJuanAdapter extends BaseAdapter {
    private Context context;
    private List<SearchNearJuan.DataBean> list;
    private LayoutInflater layoutInflater;

    /**
     * The inflater is created once here from the given context and reused for every new row.
     */
    public DtAllJuanAdapter(Context context, List<SearchNearJuan.DataBean> list) {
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
        return 0;
    }

    /**
     * position is final because the click listeners built below capture it; each bind installs new
     * listeners, so a recycled row reports its current position, not the one it was first built
     * for.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its child views looked up only when there is nothing to recycle;
        // afterwards the holder in the tag hands back the same views without another findViewById
        // pass.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_dt_all_juan_adapter, null);
            holder = new ViewHolder();
            //店铺
            holder.rl_shop = (RelativeLayout) convertView.findViewById(R.id.rl_shop);
            //店铺图片
            holder.iv_shopping = (ImageView) convertView.findViewById(R.id.iv_shopping);
            holder.tv_voucher_name = (CustomTextView) convertView.findViewById(R.id.tv_voucher_name);
            holder.tv_voucher_buy = (CustomTextView) convertView.findViewById(R.id.tv_voucher_buy);
            //距离
            holder.tv_juli = (CustomTextView) convertView.findViewById(R.id.tv_juli);
            //分钟
            holder.tv_minute = (CustomTextView) convertView.findViewById(R.id.tv_minute);
            //1元代金券
            holder.tv_vouchers = (CustomTextView) convertView.findViewById(R.id.tv_vouchers);
            holder.tv_add = (CustomTextView) convertView.findViewById(R.id.tv_add);
            holder.tv_pay_money = (CustomTextView) convertView.findViewById(R.id.tv_pay_money);
            holder.tv_discount = (CustomTextView) convertView.findViewById(R.id.tv_discount);
            holder.tv_overdue = (CustomTextView) convertView.findViewById(R.id.tv_overdue);
            holder.tv_voucher_num = (CustomTextView) convertView.findViewById(R.id.tv_voucher_num);
            holder.tv_go_use = (CustomTextView) convertView.findViewById(R.id.tv_go_use);
            holder.btn_refund = (CustomTextView) convertView.findViewById(R.id.btn_refund);
            holder.rl_shopping = (RelativeLayout) convertView.findViewById(R.id.rl_shopping);
            //立即抢购
            holder.btn_panic_buy = (Button) convertView.findViewById(R.id.btn_panic_buy);
            holder.tv_start_voucher = (CustomTextView) convertView.findViewById(R.id.tv_start_voucher);
            holder.tv_discount2 = (CustomTextView) convertView.findViewById(R.id.tv_discount2);
            holder.tv_overdue = (CustomTextView) convertView.findViewById(R.id.tv_overdue);
            holder.btn_refund2 = (CustomTextView) convertView.findViewById(R.id.btn_refund);
            convertView.setTag(holder);
        } else {
            // Recycled row: the views come from the holder and still carry the previous row's text
            // and visibility until they are overwritten below.
            holder = (ViewHolder) convertView.getTag();
        }

        SearchNearJuan.DataBean dataBean = list.get(position);
        if (dataBean != null) {
            //商品图片
            String productImg = dataBean.getMerchantProduct().getProductImg();
            // productImg may list several names separated by commas; only the first one is loaded
            // into iv_shopping, with default_product shown while it loads.
            String[] strImg = productImg.split(",");
            if (strImg != null && strImg.length > 0) {
                for (int i = 0; i < strImg.length; i++) {
                    String imgUrl = strImg[0];
                    Glide.with(context).load("https://img.example/" + imgUrl).
                            placeholder(R.mipmap.default_product).into(holder.iv_shopping);  //设置图片
                }
            }
            //店铺名称
            String shopName = dataBean.getShopName();
            // A null or empty shop name is written as an empty string, so a recycled row never
            // keeps an older name.
            holder.tv_voucher_name.setText(TextUtils.isEmpty(shopName) ? "" : shopName);
            dataBean.getCouponCount();
            //纬度
            String lat = dataBean.getLat();
            //经度
            String lon = dataBean.getLon();
            // Distance is shown only when both the store coordinates and the device coordinates
            // saved under "strLatitude" and "strLongitude" are non-empty. Otherwise tv_juli is
            // left empty.
            holder.tv_juli.setText("");
            // Both stored and preference coordinates go through Double.parseDouble, so they must
            // be plain decimal strings; other text throws NumberFormatException out of getView.
            if ((!TextUtils.isEmpty(lat)) && (!TextUtils.isEmpty(lon))) {
                double storeLat1 = Double.parseDouble(lat);
                double storeLon1 = Double.parseDouble(lon);
                String strLatitude = PrefUtils.getString(context, "strLatitude", "");
                String strLongitude = PrefUtils.getString(context, "strLongitude", "");
                if ((!TextUtils.isEmpty(strLatitude)) && (!TextUtils.isEmpty(strLongitude))) {
                    double storeLat2 = Double.parseDouble(strLatitude);
                    double storeLon2 = Double.parseDouble(strLongitude);
                    // Arguments go longitude first, then latitude, for the store and then for the
                    // device; the formatted result is shown with a "km" suffix, and nothing is
                    // shown if formatting gives an empty string.
                    double juLi = GetJuLiUtils.getDistance(storeLon1, storeLat1, storeLon2, storeLat2);
                    if (!TextUtils.isEmpty(RetainedDecimalUtils.doubleToString(juLi))) {
                        holder.tv_juli.setText(RetainedDecimalUtils.doubleToString(juLi) + "km");
                    }
                }
            }
            // A non-empty couponType on the nested coupon selects the held-coupon labels ("已购买",
            // "已领券"). Otherwise the row's own couponType picks the offer labels ("立即抢购", "立即领取").
            // Apart from the button text, both paths lay out the same views the same way.
            SearchNearJuan.DataBean.CouponBean coupon = dataBean.getCoupon();
            if (!TextUtils.isEmpty(coupon.getCouponType())) {
                //优惠卷类型
                String couponType = coupon.getCouponType();
                //原价
                String originalCost = coupon.getOriginalCost();
                //现价
                String currentPrice = coupon.getCurrentPrice();
                //代金券
                if ("j1".equals(couponType)) {
                    // Amounts are parsed with Integer.parseInt before AmountUtils.changeF2YI
                    // formats them; an empty value is shown as "0" instead.
                    holder.tv_vouchers.setText("￥" + (TextUtils.isEmpty(originalCost) ? "0" : AmountUtils.changeF2YI(Integer.parseInt(originalCost))) + "代金券");
                    holder.btn_refund.setVisibility(View.GONE);
                    holder.tv_voucher_buy.setText("已购买");
                    holder.tv_voucher_buy.setBackgroundDrawable(context.getDrawable(R.drawable.bg_btn_buy2));
                    //现价
                    holder.tv_pay_money.setText("￥" + (TextUtils.isEmpty(currentPrice) ? "0" : AmountUtils.changeF2YI(Integer.parseInt(currentPrice))));
                    holder.tv_pay_money.setVisibility(View.VISIBLE);
                    holder.tv_discount.setVisibility(View.VISIBLE);
                    holder.tv_overdue.setVisibility(View.VISIBLE);
                    if ((!TextUtils.isEmpty(originalCost)) && (!TextUtils.isEmpty(currentPrice))) {
                        // The discount is current price over original price, times ten, rounded to
                        // two decimals. For example, currentPrice "860" and originalCost "1000"
                        // give 0.86 × 10 = 8.6, then Math.round(860) / 100 = 8.6, shown as "8.6折".
                        double discount = (Double.parseDouble(currentPrice) / Integer.parseInt(originalCost)) * 10;
                        holder.tv_discount.setText((double) Math.round(discount * 100) / 100 + "折");
                    }
                    if (!TextUtils.isEmpty(originalCost)) {
                        holder.tv_overdue.setText("￥" + AmountUtils.changeF2YI(Integer.parseInt(originalCost)) + "元");
                    } else {
                        holder.tv_overdue.setText("￥0元");
                    }
                    // Strikes through tv_overdue so the original price reads as crossed out;
                    // setFlags replaces all paint flags, which is why anti-aliasing is passed
                    // again with it.
                    holder.tv_overdue.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                } else if ("j2".equals(couponType)) {
                    holder.tv_vouchers.setText("￥" + AmountUtils.changeF2YI(Integer.parseInt(originalCost)) + "优惠券");
                    holder.tv_voucher_buy.setText("已领券");
                    holder.tv_voucher_buy.setBackgroundDrawable(context.getDrawable(R.drawable.bg_btn_buy3));
                    holder.btn_refund.setVisibility(View.GONE);
                    // These three views must be set to GONE explicitly, because a recycled row may
                    // still show them from an earlier "j1" row.
                    holder.tv_pay_money.setVisibility(View.GONE);
                    holder.tv_discount.setVisibility(View.GONE);
                    holder.tv_overdue.setVisibility(View.GONE);
                }
            } else {
                // Fallback when the nested coupon has no type: couponType, originalCost and
                // currentPrice are read from the row itself.
                String couponType = dataBean.getCouponType();
                // Only "j1" gets the priced layout here; any other value, including null or empty,
                // falls through to the coupon layout in the else branch.
                if (!TextUtils.isEmpty(couponType) && couponType.equals("j1")) {
                    holder.tv_vouchers.setText("￥" + (TextUtils.isEmpty(dataBean.getOriginalCost()) ? "0" : AmountUtils.changeF2YI(Integer.parseInt(dataBean.getOriginalCost()))) + "代金券");
                    holder.btn_refund.setVisibility(View.GONE);
                    holder.tv_voucher_buy.setText("立即抢购");
                    holder.tv_voucher_buy.setBackgroundDrawable(context.getDrawable(R.drawable.bg_btn_buy2));
                    //现价
                    holder.tv_pay_money.setText("￥" + (TextUtils.isEmpty(dataBean.getCurrentPrice()) ? "0" : AmountUtils.changeF2YI(Integer.parseInt(dataBean.getCurrentPrice()))));
                    holder.tv_pay_money.setVisibility(View.VISIBLE);
                    holder.tv_discount.setVisibility(View.VISIBLE);
                    holder.tv_overdue.setVisibility(View.VISIBLE);
                    if ((!TextUtils.isEmpty(dataBean.getOriginalCost())) && (!TextUtils.isEmpty(dataBean.getCurrentPrice()))) {
                        double discount = (Double.parseDouble(dataBean.getCurrentPrice()) / Integer.parseInt(dataBean.getOriginalCost())) * 10;
                        holder.tv_discount.setText((double) Math.round(discount * 100) / 100 + "折");
                    }
                    if (!TextUtils.isEmpty(dataBean.getOriginalCost())) {
                        holder.tv_overdue.setText("￥" + AmountUtils.changeF2YI(Integer.parseInt(dataBean.getOriginalCost())) + "元");
                    } else {
                        holder.tv_overdue.setText("￥0元");
                    }
                    holder.tv_overdue.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                } else {
                    holder.tv_vouchers.setText("￥" + (TextUtils.isEmpty(dataBean.getOriginalCost()) ? "0" : AmountUtils.changeF2YI(Integer.parseInt(dataBean.getOriginalCost()))) + "优惠券");
                    holder.tv_voucher_buy.setText("立即领取");
                    holder.tv_voucher_buy.setBackgroundDrawable(context.getDrawable(R.drawable.bg_btn_buy3));
                    holder.btn_refund.setVisibility(View.GONE);
                    holder.tv_pay_money.setVisibility(View.GONE);
                    holder.tv_discount.setVisibility(View.GONE);
                    holder.tv_overdue.setVisibility(View.GONE);
                }
            }

            //使用期限
            long endDate = dataBean.getEndDate();
            // An endDate of 0 shows "暂无" for the validity period; any other value is formatted by
            // TimeUtil.getTime.
            if (endDate == 0) {
                holder.tv_add.setText("使用期限：暂无");
            } else {
                holder.tv_add.setText("使用期限：" + TimeUtil.getTime(endDate));
            }
            //已售多少张
            holder.tv_voucher_num.setText("已售" + dataBean.getCouponCount() + "张");
            // Both listeners are rebuilt on every bind and checked for null only when tapped, so a
            // listener registered after rows are already shown still receives taps.
            holder.rl_shop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mShopListener) {
                        mShopListener.onShopClick(v, position);
                    }
                }
            });
            holder.tv_voucher_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mUseListener) {
                        mUseListener.onUseClick(v, position);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Caches one row's child views; an instance is created once per inflated row and lives only in
     * that row's tag.
     */
    class ViewHolder {
        //店铺
        RelativeLayout rl_shop;
        //店铺图片
        ImageView iv_shopping;
        CustomTextView tv_voucher_name;
        CustomTextView tv_voucher_buy;
        //距离
        CustomTextView tv_juli;
        //分钟
        CustomTextView tv_minute;
        //1元代金券
        CustomTextView tv_vouchers;
        CustomTextView tv_add;
        CustomTextView tv_pay_money;
        //8.6折
        CustomTextView tv_discount;
        //￥5.08元
        CustomTextView tv_overdue;
        CustomTextView tv_voucher_num;
        //点此去使用
        CustomTextView tv_go_use;
        //退款
        CustomTextView btn_refund;
        RelativeLayout rl_shopping;
        //立即抢购
        Button btn_panic_buy;
        CustomTextView tv_start_voucher;
        CustomTextView tv_discount2;
        CustomTextView btn_refund2;
    }

    //立即领取监听
    public interface UseVoucherListener {
        /**
         * Receives the tapped tv_voucher_buy view and the bound row position, whichever button
         * label the row currently shows.
         */
        void onUseClick(View view, int position);
    }

    /**
     * Null until setOnUseClickListener is called; getView reads it at tap time, not at bind time.
     */
    private UseVoucherListener mUseListener;

    /**
     * Replaces any earlier listener; passing null turns taps on tv_voucher_buy into no-ops.
     */
    public void setOnUseClickListener(UseVoucherListener useClickListener) {
        this.mUseListener = useClickListener;
    }


    /**
     * 商铺店铺的监听
     */
    public interface ShopClickListener {
        /**
         * Receives the tapped rl_shop view and the bound row position.
         */
        void onShopClick(View view, int position);
    }

    private ShopClickListener mShopListener;

    /**
     * Replaces any earlier listener; passing null turns shop taps into no-ops.
     */
    public void setOnShopClick(ShopClickListener shopClickListener) {
        this.mShopListener = shopClickListener;
    }
}
