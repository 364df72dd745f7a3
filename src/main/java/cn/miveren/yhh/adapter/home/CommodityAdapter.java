/*
 * Binds recommended shop entries to list rows. Each row shows the title, the price, the sales
 * count, an own-shop badge, the distance from the device and merchant label tags. It also loads
 * the product image and, when a coupon type is present, shows a coupon strip. Taps on the shop
 * area and on the coupon strip go to two separately registered callbacks, which receive the
 * position and ids taken from the bound entry. Views are recycled through a holder, so every
 * optional view is reset or set explicitly on each bind.
 */
package cn.miveren.yhh.adapter.home;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.bean.HomeBusinessRecommendBean2;
import cn.miveren.yhh.util.AmountUtils;
import cn.miveren.yhh.util.GetJuLiUtils;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.RetainedDecimalUtils;
import cn.miveren.yhh.util.TimeUtil;
import cn.miveren.yhh.view.CustomTextView;
import cn.miveren.yhh.view.flowlayout.FlowLayout;
import cn.miveren.yhh.view.flowlayout.TagAdapter;
import cn.miveren.yhh.view.flowlayout.TagFlowLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class CommodityAdapter extends BaseAdapter implements View.OnClickListener{

    private LayoutInflater layoutInflater;
    private List<HomeBusinessRecommendBean2.DataBean> list;
    /**
     * A scratch list reused by setTagLayoutData for the single-label case; it is cleared on each
     * call, so it only ever holds the label being bound.
     */
    List<String> mList = new ArrayList<>();

    private Callback mCallback;

    //店铺点击事件
    public shopItemCallback callback;
    //代金券的点击事件
    public VoucherCallback voucherCallback;

    private Context mContext;

    private String flag;

    /**
     * Keeps the caller's list reference without copying it; the context is used for inflation,
     * preferences, styles, drawables and Glide.
     */
    public CommodityAdapter(Context mContext, List<HomeBusinessRecommendBean2.DataBean> list) {
        this.list = list;
        this.mContext = mContext;
        layoutInflater = LayoutInflater.from(mContext);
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
        ViewHolder holder;
        // The holder pattern: child views are looked up once per inflated row and cached in the
        // tag for reuse.
        if (convertView == null) {

            convertView = layoutInflater.inflate(R.layout.item_commodity, null);
            holder = new ViewHolder();
            holder.ll_shop = (RelativeLayout) convertView.findViewById(R.id.ll_shop);
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tv_name = (CustomTextView) convertView.findViewById(R.id.tv_name);
            holder.tv_ziying = (CustomTextView) convertView.findViewById(R.id.tv_ziying);
            holder.tv_juli = (CustomTextView) convertView.findViewById(R.id.tv_juli);
            holder.mFlowLayout2 = (TagFlowLayout) convertView.findViewById(R.id.flowlayout);
            holder.tv_price = (CustomTextView) convertView.findViewById(R.id.tv_price);
            holder.tv_sold = (CustomTextView) convertView.findViewById(R.id.tv_sold);

            holder.rl_voucher = (RelativeLayout) convertView.findViewById(R.id.rl_voucher);
            holder.rl_all_voucher = (RelativeLayout) convertView.findViewById(R.id.rl_all_voucher);
            holder.tv_voucher_buy = (CustomTextView) convertView.findViewById(R.id.tv_voucher_buy);
            holder.tv_voucher_price = (CustomTextView) convertView.findViewById(R.id.tv_voucher_price);
            holder.tv_use_datetime = (CustomTextView) convertView.findViewById(R.id.tv_use_datetime);

            holder.rl_voucher_1 = (RelativeLayout) convertView.findViewById(R.id.rl_voucher_1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();


        }

        list.get(position).getStatus();

        // An empty title sets empty text so a recycled row does not keep the previous entry's
        // title.
        if (!TextUtils.isEmpty(list.get(position).getTitle())) {
            holder.tv_name.setText(list.get(position).getTitle());
        } else {
            holder.tv_name.setText("");
        }

        // The price string is parsed as an int and passed through AmountUtils.changeF2YI; a
        // non-numeric value throws NumberFormatException.
        if (!TextUtils.isEmpty(list.get(position).getCurrentPrice())) {
            holder.tv_price.setText("价值：" + AmountUtils.changeF2YI(Integer.parseInt(list.get(position).getCurrentPrice())));
        }

        // Shows the sales count followed by a fixed suffix meaning "people paid".
        holder.tv_sold.setText(list.get(position).getSales() + "人付款");


        String shopCode = list.get(position).getShopCode();
        // The badge is hidden first, so it shows only when the shop code is present and equals
        // "100000".
        holder.tv_ziying.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(shopCode)) {

            if (shopCode.equals("100000")) {

                holder.tv_ziying.setVisibility(View.VISIBLE);

            } else {
                holder.tv_ziying.setVisibility(View.GONE);

            }
        }

        String lat = list.get(position).getLat();
        String lon = list.get(position).getLon();
        // The distance is cleared first and filled only when both the store's and the device's
        // coordinates are non-empty.
        holder.tv_juli.setText("");

        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
            double storeLat1 = Double.parseDouble(lat);
            double storeLon1 = Double.parseDouble(lon);

            //得到自己手机的经纬度
            String strLatitude = PrefUtils.getString(mContext, "strLatitude", "");
            // The device position comes from preferences under the keys strLatitude and
            // strLongitude, with empty defaults, so the distance stays blank until a location has
            // been stored.
            String strLongitude = PrefUtils.getString(mContext, "strLongitude", "");

            if (!TextUtils.isEmpty(strLatitude) && !TextUtils.isEmpty(strLongitude)) {

                double storeLat2 = Double.parseDouble(strLatitude);
                double storeLon2 = Double.parseDouble(strLongitude);

                // Both points are passed as longitude then latitude, store first and device
                // second.
                double juLi = GetJuLiUtils.getDistance(storeLon1, storeLat1, storeLon2, storeLat2);

                // The label shows the formatted distance followed by "km".
                if (!TextUtils.isEmpty(RetainedDecimalUtils.doubleToString(juLi))){

                    holder.tv_juli.setText(RetainedDecimalUtils.doubleToString(juLi) + "km");

                }

            }


        }

        String merchantLable = list.get(position).getMerchantLabel();
        // Labels are shown as tags; with no labels the flow layout is made INVISIBLE rather than
        // GONE, so the row keeps its height.
        if (!TextUtils.isEmpty(merchantLable)) {
            holder.mFlowLayout2.setVisibility(View.VISIBLE);
            setTagLayoutData(holder.mFlowLayout2, merchantLable);
        } else {
            holder.mFlowLayout2.setVisibility(View.INVISIBLE);

        }


        String productImg = list.get(position).getProductImg();
        // For a comma-separated list of image names, only the first name is loaded, with the
        // default picture shown as a placeholder; a single name is loaded directly, and an empty
        // value shows the default picture.
        if (!TextUtils.isEmpty(productImg)) {


            if (productImg.contains(",")) {

                String[] strImg = productImg.split(",");

                if (strImg != null && strImg.length > 0) {

                    for (int i = 0; i < strImg.length; i++) {

                        String imgUrl = strImg[0];

                        Glide.with(mContext)
                                .load("https://image.shop.example/" + imgUrl)
                                .placeholder(R.mipmap.default_product)
                                .into(holder.iv_icon);

                    }


                }
            } else {

                Glide.with(mContext)
                        .load("https://image.shop.example/" + productImg)
                        .placeholder(R.mipmap.default_product)
                        .into(holder.iv_icon);

            }

        } else {
            Glide.with(mContext).load(R.mipmap.default_product).into(holder.iv_icon);
        }

        // The coupon object is dereferenced without a null check, so every entry is expected to
        // carry one.
        final HomeBusinessRecommendBean2.DataBean.McouponBean coupon = list.get(position).getMcoupon();

        final String couponType = coupon.getCouponType();

        // The strip is shown whenever a coupon type exists; the types "j1" and "j2" each set their
        // own text, backgrounds, button label and click handler.
        if (!TextUtils.isEmpty(couponType)) {

            holder.rl_voucher.setVisibility(View.VISIBLE);

            coupon.getCouponName();
            String originalCost = coupon.getOriginalCost();
            long endTime = coupon.getEndDate();
            // An end date of zero leaves the expiry text empty; any other value is formatted by
            // TimeUtil.getTime.
            if (endTime == 0) {

                holder.tv_use_datetime.setText("");

            } else {

                holder.tv_use_datetime.setText("" + TimeUtil.getTime(endTime));

            }

            if (!TextUtils.isEmpty(couponType) && couponType.equals("j1")) {

                if (!TextUtils.isEmpty(originalCost)) {

                    // The suffix after the amount is always three characters, so for text of
                    // length n, style0 covers characters 0 to n-3 and style1 covers the last
                    // three. For example, with n = 8, style0 covers 0 to 5 and style1 covers 5 to
                    // 8.
                    String aa = "￥" + AmountUtils.changeF2YI(Integer.parseInt(originalCost)) + "代金券";

                    SpannableString string = new SpannableString(aa);

                    string.setSpan(new TextAppearanceSpan(mContext, R.style.style0), 0, string.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    string.setSpan(new TextAppearanceSpan(mContext, R.style.style1), string.length() - 3, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    holder.tv_voucher_price.setText(string, TextView.BufferType.SPANNABLE);

                }

                // Type "j1" uses the half_djj pair of backgrounds on the strip's left part and on
                // the buy button.
                holder.rl_voucher_1.setBackgroundDrawable(mContext.getDrawable(R.drawable.half_djj_left));
                holder.tv_voucher_buy.setBackgroundDrawable(mContext.getDrawable(R.drawable.half_djj_right));

                // The button state comes from getCoupon().getCouponNum(): a positive count shows
                // "already bought", and otherwise "grab now".
                if (list.get(position).getCoupon().getCouponNum() > 0) {

                    holder.tv_voucher_buy.setText("已购买");

                } else {

                    holder.tv_voucher_buy.setText("立即抢购");

                }

                // The listener captures the position, the coupon type and the coupon's merchant id
                // as a string; it fires only if a voucher callback is registered.
                holder.rl_voucher.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (voucherCallback != null) {

                            voucherCallback.onVoucherClick(v, position, couponType, coupon.getMerchantId() + "");

                        }

                    }
                });
            }

            // Type "j2" follows the same steps as "j1", but with its own suffix, which is also
            // three characters, the half_yhj backgrounds and the labels "coupon claimed" and
            // "claim now".
            if (!TextUtils.isEmpty(couponType) && couponType.equals("j2")) {

                if (!TextUtils.isEmpty(originalCost)) {

                    String aa = "￥" + AmountUtils.changeF2YI(Integer.parseInt(originalCost)) + "优惠券";

                    SpannableString string = new SpannableString(aa);

                    string.setSpan(new TextAppearanceSpan(mContext, R.style.style0), 0, string.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    string.setSpan(new TextAppearanceSpan(mContext, R.style.style1), string.length() - 3, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    holder.tv_voucher_price.setText(string, TextView.BufferType.SPANNABLE);

                }
                holder.rl_voucher_1.setBackgroundDrawable(mContext.getDrawable(R.drawable.half_yhj_left));
                holder.tv_voucher_buy.setBackgroundDrawable(mContext.getDrawable(R.drawable.half_yhj_right));

                if (list.get(position).getCoupon().getCouponNum() > 0) {

                    holder.tv_voucher_buy.setText("已领券");

                } else {

                    holder.tv_voucher_buy.setText("立即领取");

                }

                holder.rl_voucher.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (voucherCallback != null) {

                            voucherCallback.onVoucherClick(v, position, couponType, coupon.getMerchantId() + "");

                        }

                    }
                });
            }
        } else {

            // Without a coupon type, the whole strip is hidden.
            holder.rl_voucher.setVisibility(View.GONE);

        }

        // The entry's id is captured as the shop id and passed to the shop callback as a string.
        final int shopId = list.get(position).getId();

        holder.ll_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (callback != null) {

                    callback.onShopItemClick(v, position, shopId + "");

                }

            }
        });

        return convertView;
    }


    class ViewHolder {

        CustomTextView tv_sold, tv_free_shipping;
        private ImageView iv_icon;
        private CustomTextView tv_name, tv_ziying;
        CustomTextView tv_juli;
        private CustomTextView tv_price;
        private TagFlowLayout mFlowLayout2;
        RelativeLayout rl_voucher;
        CustomTextView tv_vouchers;

        RelativeLayout rl_all_voucher, rl_voucher_1;

        CustomTextView tv_voucher_buy;
        CustomTextView tv_voucher_price;
        CustomTextView tv_use_datetime;

        RelativeLayout ll_shop;

    }

    /**
     * Builds the tag adapter for a label string: a comma-separated string becomes one tag per
     * piece, and any other string becomes a single tag wrapped through mList.
     */
    private void setTagLayoutData(final TagFlowLayout mFlowLayout2, String merchantLable) {

        final LayoutInflater mInflater = LayoutInflater.from(mContext);

        // mList is a shared field, so it is cleared before the single label is added, which keeps
        // the array at exactly one element.
        mList.clear();

        if (!TextUtils.isEmpty(merchantLable)) {

            if (merchantLable.contains(",")) {
                final String[] array = merchantLable.split(",");

                mFlowLayout2.setAdapter(new TagAdapter<String>(array) {

                    @Override
                    public View getView(FlowLayout parent, int position, String s) {
                        // Each tag is inflated with attachToRoot set to false, so TagFlowLayout
                        // adds the returned view itself.
                        CustomTextView tv = (CustomTextView) mInflater.inflate(R.layout.search_label_tv, mFlowLayout2, false);
                        tv.setText(s);
                        return tv;
                    }
                });

            } else {

                mList.add(merchantLable);

                final String[] array = mList.toArray(new String[mList.size()]);

                Log.e("TAG", "array: " + array.length);

                mFlowLayout2.setAdapter(new TagAdapter<String>(array) {

                    @Override
                    public View getView(FlowLayout parent, int position, String s) {
                        CustomTextView tv = (CustomTextView) mInflater.inflate(R.layout.search_label_tv, mFlowLayout2, false);
                        tv.setText(s);
                        return tv;
                    }
                });

            }


        }

    }

    /**
     * Target of this adapter's own onClick; it receives the clicked view.
     */
    public interface Callback {
        void onVoucherBuy(View v);
    }

    //定义一个接口
    public interface shopItemCallback {

        void onShopItemClick(View v, int position, String shopId);

    }

    //定义一个接口
    public interface VoucherCallback {

        /**
         * The last argument carries the coupon's merchant id, not the entry id used by the shop
         * callback.
         */
        void onVoucherClick(View v, int position, String couponType, String shopId);

    }

    //点击事件
    public void setVoucherClick(VoucherCallback voucherCallback) {

        // Replaces any earlier voucher listener; null stops forwarding, because the click handler
        // checks for null.
        this.voucherCallback = voucherCallback;

    }

    //点击事件
    public void setOnClickShopItem(shopItemCallback callback) {

        // Replaces any earlier shop listener; null stops forwarding, because the click handler
        // checks for null.
        this.callback = callback;

    }



    /**
     * Forwards the click to mCallback without a null check, so mCallback must be set before this
     * adapter receives a click as a listener.
     */
    @Override
    public void onClick(View v) {
        mCallback.onVoucherBuy(v);
    }
}
