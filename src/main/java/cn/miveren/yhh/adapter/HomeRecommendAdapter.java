/*
 * Binds recommended-merchant records to list rows and routes row taps to listeners the host sets.
 * getView fills in the name, price, sales, a badge, the distance from the user, labels taken from
 * a comma-separated string, a product image loaded with Glide, and a coupon strip. The strip's
 * look and button text depend on whether the coupon type is "j1" or "j2". Distance needs both the
 * store coordinates on the bean and the user coordinates saved in preferences under "strLatitude"
 * and "strLongitude". Taps on the shop area go to shopItemCallback and taps on the coupon strip go
 * to VoucherCallback, and each fires only if it was set through setOnClickShopItem or
 * setVoucherClick.
 */
package cn.miveren.yhh.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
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

public class HomeRecommendAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<HomeBusinessRecommendBean2.DataBean> recommendBeanData;
    private LayoutInflater layoutInflater;

    public HomeRecommendAdapter(Context context, List<HomeBusinessRecommendBean2.DataBean> recommendBeanData) {
        this.context = context;
        this.recommendBeanData = recommendBeanData;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return recommendBeanData.size();
    }

    @Override
    public Object getItem(int position) {
        return recommendBeanData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.module_adapter_item_home_six, null);
            holder = new ViewHolder();
            holder.ll_shop = (RelativeLayout) convertView.findViewById(R.id.ll_shop);
            holder.tv_name = (CustomTextView) convertView.findViewById(R.id.tv_name);
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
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
            // Caching the holder in the tag lets a recycled row skip the fourteen findViewById
            // lookups in the else branch.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //商户名称
        if (!TextUtils.isEmpty(recommendBeanData.get(position).getTitle())) {
            // Reached only for a non-empty title; an empty title clears the name.
            holder.tv_name.setText(recommendBeanData.get(position).getTitle());
        } else {
            holder.tv_name.setText("");
        }

        //商品价钱
        if (!TextUtils.isEmpty(recommendBeanData.get(position).getCurrentPrice())) {
            // getCurrentPrice must hold an integer string, because Integer.parseInt throws
            // NumberFormatException on anything else before AmountUtils.changeF2YI is reached.
            holder.tv_price.setText("价值：" + AmountUtils.changeF2YI(Integer.parseInt(recommendBeanData.get(position).getCurrentPrice())));
        }

        //销量
        holder.tv_sold.setText(recommendBeanData.get(position).getSales() + "人付款");

        //自营标志
        String shopCode = recommendBeanData.get(position).getShopCode();
        // Only the exact code "100000" shows the tv_ziying badge. An empty code hides the badge.
        if (!TextUtils.isEmpty(shopCode)) {
            if (shopCode.equals("100000")) {
                holder.tv_ziying.setVisibility(View.VISIBLE);
            } else {
                holder.tv_ziying.setVisibility(View.GONE);
            }
        } else {
            holder.tv_ziying.setVisibility(View.GONE);
        }

        //距离
        String lat = recommendBeanData.get(position).getLat();//纬度
        String lon = recommendBeanData.get(position).getLon();//经度
        //获取商店经纬度
        holder.tv_juli.setText("");
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
            // Both strings must parse as doubles or Double.parseDouble throws. Missing store or
            // user coordinates leave tv_juli empty.
            double storeLat1 = Double.parseDouble(lat);
            double storeLon1 = Double.parseDouble(lon);
            //获取用户经纬度
            String strLatitude = PrefUtils.getString(context, "strLatitude", "");
            String strLongitude = PrefUtils.getString(context, "strLongitude", "");
            if (!TextUtils.isEmpty(strLatitude) && !TextUtils.isEmpty(strLongitude)) {
                double storeLat2 = Double.parseDouble(strLatitude);
                double storeLon2 = Double.parseDouble(strLongitude);
                //距离
                double juLi = GetJuLiUtils.getDistance(storeLon1, storeLat1, storeLon2, storeLat2);
                // If doubleToString yields an empty string, tv_juli stays blank from the clear
                // above.
                if (!TextUtils.isEmpty(RetainedDecimalUtils.doubleToString(juLi))) {
                    holder.tv_juli.setText(RetainedDecimalUtils.doubleToString(juLi) + "km");
                }
            }
        }


        //商户标签
        String merchantLable = recommendBeanData.get(position).getMerchantLabel();
        if (!TextUtils.isEmpty(merchantLable)) {
            holder.mFlowLayout2.setVisibility(View.VISIBLE);
            setTagLayoutData(holder.mFlowLayout2, merchantLable);
        } else {
            // INVISIBLE rather than GONE keeps the flow layout's space in the row, so rows with
            // and without labels keep the same layout.
            holder.mFlowLayout2.setVisibility(View.INVISIBLE);
        }

        //商品图片
        String productImg = recommendBeanData.get(position).getProductImg();
        if (!TextUtils.isEmpty(productImg)) {
            // Only the first comma-separated entry is loaded; for "a.jpg,b.jpg" the image path is
            // "a.jpg".
            if (productImg.contains(",")) {
                String[] strImg = productImg.split(",");
                if (strImg != null && strImg.length > 0) {
                    for (int i = 0; i < strImg.length; i++) {
                        String imgUrl = strImg[0];
                        Glide.with(context).load("https://images.example/" + imgUrl).placeholder(R.mipmap.default_product).into(holder.iv_icon);
                    }
                }
            } else {
                // A value without commas is used whole, appended to the same base as in the
                // multi-image branch.
                Glide.with(context).load("https://images.example/" + productImg).placeholder(R.mipmap.default_product).into(holder.iv_icon);
            }

        } else {
            // An empty value loads the default drawable into iv_icon, so a recycled row does not
            // keep the previous record's image.
            Glide.with(context).load(R.mipmap.default_product).into(holder.iv_icon);
        }

        //商户优惠券
        final HomeBusinessRecommendBean2.DataBean.McouponBean coupon = recommendBeanData.get(position).getMcoupon();
        final String couponType = coupon.getCouponType();
        // An empty coupon type hides the whole coupon strip.
        if (!TextUtils.isEmpty(couponType)) {
            holder.rl_voucher.setVisibility(View.VISIBLE);
            //优惠券价格
            String originalCost = coupon.getOriginalCost();
            //优惠券结束日期
            long endTime = coupon.getEndDate();
            // An end date of 0 shows a blank date; any other value is formatted by
            // TimeUtil.getTime.
            if (endTime == 0) {
                holder.tv_use_datetime.setText("");
            } else {
                holder.tv_use_datetime.setText("" + TimeUtil.getTime(Long.valueOf(endTime)));
            }

            //j1：代金券，j2：优惠券
            if (!TextUtils.isEmpty(couponType) && couponType.equals("j1")) {
                // couponNum comes from getCoupon(), which is a different object from the
                // getMcoupon() used above, and it also must not be null.
                int couponNum = recommendBeanData.get(position).getCoupon().getCouponNum();
                if (!TextUtils.isEmpty(originalCost)) {
                    String aa = "￥" + AmountUtils.changeF2YI(Integer.parseInt(originalCost)) + "代金券";
                    SpannableString string = new SpannableString(aa);
                    // The suffix "代金券" is three characters long, so length - 3 splits the price
                    // from the suffix. For example, if changeF2YI gives "10", the text "￥10代金券"
                    // has length 6, so style0 covers indices 0–3 ("￥10") and style1 covers indices
                    // 3–6.
                    string.setSpan(new TextAppearanceSpan(context, R.style.style0), 0, string.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    string.setSpan(new TextAppearanceSpan(context, R.style.style1), string.length() - 3, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.tv_voucher_price.setText(string, TextView.BufferType.SPANNABLE);//代金券价格
                }
                // Context.getDrawable(int) exists only from API level 21.
                holder.rl_voucher_1.setBackgroundDrawable(context.getDrawable(R.drawable.half_djj_left));
                holder.tv_voucher_buy.setBackgroundDrawable(context.getDrawable(R.drawable.half_djj_right));
                // Set on each bind so that the click reports this row's position, coupon type and
                // merchant id, with the id turned into a String by concatenation.
                holder.rl_voucher.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (voucherCallback != null) {
                            voucherCallback.onVoucherClick(v, position, couponType, coupon.getMerchantId() + "");
                        }
                    }
                });

                if (couponNum > 0) {
                    holder.tv_voucher_buy.setText("已购买");
                } else {
                    holder.tv_voucher_buy.setText("立即抢购");
                }
            }

            // The check is independent of the j1 block, but couponType cannot equal both values,
            // so at most one of the two blocks runs for a row.
            if (!TextUtils.isEmpty(couponType) && couponType.equals("j2")) {
                if (!TextUtils.isEmpty(originalCost)) {
                    String aa = "￥" + AmountUtils.changeF2YI(Integer.parseInt(originalCost)) + "优惠券";
                    SpannableString string = new SpannableString(aa);
                    string.setSpan(new TextAppearanceSpan(context, R.style.style0), 0, string.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    string.setSpan(new TextAppearanceSpan(context, R.style.style1), string.length() - 3, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.tv_voucher_price.setText(string, TextView.BufferType.SPANNABLE);//优惠券价格
                }
                holder.rl_voucher_1.setBackgroundDrawable(context.getDrawable(R.drawable.half_yhj_left));
                holder.tv_voucher_buy.setBackgroundDrawable(context.getDrawable(R.drawable.half_yhj_right));
                //判断优惠券是不是有已经领的数量
                int couponNum = recommendBeanData.get(position).getCoupon().getCouponNum();
                Log.e("TAG","couponType: " + couponType + ", j1中的优惠券数量："+couponNum);
                if (couponNum > 0) {
                    holder.tv_voucher_buy.setText("已领券");
                }else {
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
            holder.rl_voucher.setVisibility(View.GONE);
        }

        //商户ID
        final int shopId = recommendBeanData.get(position).getId();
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

    /**
     * mList is shared by every setTagLayoutData call and is cleared at its start, so between calls
     * it holds at most the last single label.
     */
    List<String> mList = new ArrayList<>();

    /**
     * Builds one tag view per comma-separated label by inflating search_label_tv with mFlowLayout2
     * as parent and attachToRoot false, so the flow layout adds each view itself. For "a,b" it
     * builds two tags and for "a" one tag. For "a," String.split drops the trailing empty piece
     * and gives one tag, while ",a" gives an empty first tag.
     */
    private void setTagLayoutData(TagFlowLayout mFlowLayout2, String merchantLable) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        mList.clear();
        if (!TextUtils.isEmpty(merchantLable)) {
            if (merchantLable.contains(",")) {
                String[] strArray = merchantLable.split(",");
                mFlowLayout2.setAdapter(new TagAdapter<String>(strArray) {

                    @Override
                    public View getView(FlowLayout parent, int position, String s) {
                        CustomTextView tv = (CustomTextView) mInflater.inflate(R.layout.search_label_tv, mFlowLayout2, false);
                        tv.setText(s);
                        return tv;
                    }
                });
            } else {
                // A label with no comma is wrapped in a one-element array through mList so that
                // the same TagAdapter constructor can take it.
                mList.add(merchantLable);
                String[] array = mList.toArray(new String[mList.size()]);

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

    class ViewHolder {
        RelativeLayout ll_shop;
        CustomTextView tv_name, tv_ziying,
                tv_juli, tv_sold, tv_price,
                tv_free_shipping, tv_vouchers, tv_voucher_buy,
                tv_use_datetime, tv_voucher_price;
        ImageView iv_icon;
        TagFlowLayout mFlowLayout2;
        //每个类型优惠券
        RelativeLayout rl_voucher, rl_all_voucher, rl_voucher_1;
    }

    /**
     * Stays null until setOnClickShopItem is called, and shop taps before then do nothing.
     */
    public shopItemCallback callback;

    public interface shopItemCallback {
        /**
         * id is the record id from getId, passed as a String.
         */
        void onShopItemClick(View v, int position, String id);
    }

    public void setOnClickShopItem(shopItemCallback callback) {
        this.callback = callback;
    }


    /**
     * Stays null until setVoucherClick is called, and coupon-strip taps before then do nothing.
     */
    public VoucherCallback voucherCallback;

    public interface VoucherCallback {
        //couponType 判断是 j1：代金券，还是 j2：优惠券
        void onVoucherClick(View v, int position, String couponType, String id);
    }

    public void setVoucherClick(VoucherCallback voucherCallback) {
        this.voucherCallback = voucherCallback;
    }

    private Callback mCallback;

    public interface Callback {
        void onVoucherPurchase(View v);
    }

    @Override
    public void onClick(View v) {
        mCallback.onVoucherPurchase(v);
    }
}
