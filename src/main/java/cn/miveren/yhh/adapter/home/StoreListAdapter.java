/*
 * Binds HomeBusinessRecommendBean2.DataBean entries to item_commodity rows, reusing rows through a
 * ViewHolder kept as the row's tag. Each row shows the title, current price, sales count, merchant
 * labels in a TagFlowLayout, the first product image and, when the item's coupon has a type, a
 * coupon strip styled for type "j1" or "j2". Taps on the strip go to the VoucherCallback set by
 * setVoucherClick, with the position, coupon type and merchant id. Taps on the row go to the
 * shopItemCallback set by setOnClickShopItem, with the item id as a string. Each callback is
 * checked for null at tap time.
 */
package cn.miveren.yhh.adapter.home;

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
import cn.miveren.yhh.util.TimeUtil;
import cn.miveren.yhh.view.CustomTextView;
import cn.miveren.yhh.view.flowlayout.FlowLayout;
import cn.miveren.yhh.view.flowlayout.TagAdapter;
import cn.miveren.yhh.view.flowlayout.TagFlowLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class StoreListAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Scratch list used by setTagLayoutData to wrap a single label. It is cleared on every call,
     * so it only ever holds the latest call's label.
     */
    List<String> mList = new ArrayList<>();
    private Context mContext;
    private LayoutInflater layoutInflater;
    private List<HomeBusinessRecommendBean2.DataBean> list;
    private Callback mCallback;
    private String flag;
    public StoreListAdapter.VoucherCallback voucherCallback;
    public StoreListAdapter.shopItemCallback callback;

    public StoreListAdapter(Context mContext, List<HomeBusinessRecommendBean2.DataBean> list) {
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
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // With no row to reuse, a row is inflated and its child views are cached. A reused row
        // keeps its old content, so each field below must be reassigned.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_commodity, null);
            holder = new ViewHolder();

            holder.ll_shop = convertView.findViewById(R.id.ll_shop);

            holder.iv_icon = convertView.findViewById(R.id.iv_icon);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_juli = convertView.findViewById(R.id.tv_juli);
            holder.mFlowLayout2 = convertView.findViewById(R.id.flowlayout);
            holder.tv_price = convertView.findViewById(R.id.tv_price);
            holder.tv_sold = convertView.findViewById(R.id.tv_sold);
            holder.rl_voucher = convertView.findViewById(R.id.rl_voucher);
            holder.rl_all_voucher = convertView.findViewById(R.id.rl_all_voucher);
            holder.tv_voucher_buy = convertView.findViewById(R.id.tv_voucher_buy);
            holder.tv_voucher_price = convertView.findViewById(R.id.tv_voucher_price);
            holder.tv_use_datetime = convertView.findViewById(R.id.tv_use_datetime);
            holder.rl_voucher_1 = convertView.findViewById(R.id.rl_voucher_1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_name.setText(this.list.get(position).getTitle());
        //商品现在的价钱
        holder.tv_price.setText("￥" + AmountUtils.changeF2YI(Integer.parseInt(this.list.get(position).getCurrentPrice())));
        //商品销量
        holder.tv_sold.setText("已售" + this.list.get(position).getSales());

        //标签
        String merchantLable = this.list.get(position).getMerchantLabel();
        // An empty label string makes the flow layout INVISIBLE rather than GONE, so its space in
        // the row is kept.
        if (!TextUtils.isEmpty(merchantLable)) {
            holder.mFlowLayout2.setVisibility(View.VISIBLE);
            setTagLayoutData(holder.mFlowLayout2, merchantLable);
        } else {
            holder.mFlowLayout2.setVisibility(View.INVISIBLE);
        }

        //加载推荐商品图片
        String productImg = this.list.get(position).getProductImg();
        // productImg must not be null. Only the first comma-separated entry is loaded, with
        // default_product as the placeholder.
        String[] strImg = productImg.split(",");
        if (strImg != null && strImg.length > 0) {
            for (int i = 0; i < strImg.length; i++) {
                String imgUrl = strImg[0];
                Glide.with(mContext)
                        .load("https://img.shop.example/" + imgUrl)
                        .placeholder(R.mipmap.default_product)
                        .into(holder.iv_icon);
            }
        }

        //加载优惠券
        final HomeBusinessRecommendBean2.DataBean.McouponBean coupon = this.list.get(position).getMcoupon();
        // getMcoupon must not return null because its type is read straight away. An empty type
        // hides the whole coupon strip.
        final String couponType = coupon.getCouponType();
        if (!TextUtils.isEmpty(couponType)) {
            holder.rl_voucher.setVisibility(View.VISIBLE);
            coupon.getCouponName();
            String originalCost = coupon.getOriginalCost();
            long endTime = coupon.getEndDate();
            // Both branches set the text, so a recycled row never keeps another item's date.
            if (endTime == 0) {
                holder.tv_use_datetime.setText("");
            } else {
                holder.tv_use_datetime.setText("" + TimeUtil.getTime(endTime));
            }

            //代金券
            if (!TextUtils.isEmpty(couponType) && couponType.equals("j1")) {
                // originalCost must be an integer string for Integer.parseInt. The two spans split
                // the text so the last three characters, the coupon-kind word, get style1 and
                // everything before gets style0. For example, if the amount reads "12", "￥12代金券"
                // has length 6, giving spans [0,3) and [3,6).
                String aa = "￥" + AmountUtils.changeF2YI(Integer.parseInt(originalCost)) + "代金券";
                SpannableString string = new SpannableString(aa);
                //金额部分样式
                string.setSpan(new TextAppearanceSpan(mContext, R.style.style0), 0, string.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                //券类型文字样式
                string.setSpan(new TextAppearanceSpan(mContext, R.style.style1), string.length() - 3, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tv_voucher_price.setText(string, TextView.BufferType.SPANNABLE);

                holder.rl_voucher_1.setBackgroundDrawable(mContext.getDrawable(R.drawable.half_djj_left));
                holder.tv_voucher_buy.setBackgroundDrawable(mContext.getDrawable(R.drawable.half_djj_right));
                // The bought label reads getCoupon().getCouponNum(), a different getter from the
                // getMcoupon() bean that supplies the amount and type. Any count above zero counts
                // as already bought.
                if (list.get(position).getCoupon().getCouponNum() > 0) {
                    holder.tv_voucher_buy.setText("已购买");
                } else {
                    holder.tv_voucher_buy.setText("立即抢购");
                }
                //可以点击购买代金券
                holder.rl_voucher.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (voucherCallback != null) {
                            voucherCallback.onVoucherClick(v, position, couponType, coupon.getMerchantId() + "");
                        }
                    }
                });
            }

            //优惠券
            if (!TextUtils.isEmpty(couponType) && couponType.equals("j2")) {
                String aa = "￥" + AmountUtils.changeF2YI(Integer.parseInt(originalCost)) + "优惠券";
                SpannableString string = new SpannableString(aa);
                //金额部分样式
                string.setSpan(new TextAppearanceSpan(mContext, R.style.style0), 0, string.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                //券类型文字样式
                string.setSpan(new TextAppearanceSpan(mContext, R.style.style1), string.length() - 3, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tv_voucher_price.setText(string, TextView.BufferType.SPANNABLE);

                holder.rl_voucher_1.setBackgroundDrawable(mContext.getDrawable(R.drawable.half_yhj_left));
                holder.tv_voucher_buy.setBackgroundDrawable(mContext.getDrawable(R.drawable.half_yhj_right));
                if (list.get(position).getCoupon().getCouponNum() > 0) {
                    holder.tv_voucher_buy.setText("已领券");
                } else {
                    holder.tv_voucher_buy.setText("立即领取");
                }
                //可以点击领取优惠券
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
        // The item id is read now and turned into a string in the listener, so the callback gets
        // the id of the item bound at this position.
        final int shopId = this.list.get(position).getId();
        //点击某一个item项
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
     * Installs a new TagAdapter on every call. A label string containing a comma becomes one tag
     * per piece; a string without one becomes a single tag through mList. Each tag view is
     * inflated with attachToRoot false, so it gets the flow layout's layout params without being
     * added to it here.
     */
    private void setTagLayoutData(TagFlowLayout mFlowLayout2, String merchantLable) {
        final LayoutInflater mInflater = LayoutInflater.from(mContext);
        mList.clear();
        if (!TextUtils.isEmpty(merchantLable)) {
            if (merchantLable.contains(",")) {
                // String.split drops trailing empty pieces, so "a,b," gives two tags. "a,,b" gives
                // three tags, the middle one empty.
                final String[] strArray = merchantLable.split(",");
                //设置标签
                mFlowLayout2.setAdapter(new TagAdapter<String>(strArray) {
                    @Override
                    public View getView(FlowLayout parent, int position, String s) {
                        CustomTextView tv = (CustomTextView) mInflater.inflate(R.layout.search_label_tv, mFlowLayout2, false);
                        tv.setText(s);
                        return tv;
                    }
                });
            } else {
                mList.add(merchantLable);
                // Turns the one-element mList into the array that TagAdapter takes. The log line
                // records its length, which is always 1 here.
                String[] array = mList.toArray(new String[mList.size()]);
                Log.e("TAG", "array: " + array.length);
                //设置标签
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
     * Stores the callback in a public field, so it can also be set or replaced directly.
     */
    public void setVoucherClick(VoucherCallback voucherCallback) {
        this.voucherCallback = voucherCallback;
    }

    public void setOnClickShopItem(shopItemCallback callback) {
        this.callback = callback;
    }

    /**
     * Forwards the click to mCallback.onVoucherBuy without a null check.
     */
    @Override
    public void onClick(View v) {
        mCallback.onVoucherBuy(v);
    }

    /**
     * Caches the row's child views. Fields not assigned in getView stay null.
     */
    class ViewHolder {
        ImageView iv_icon;
        CustomTextView tv_name, tv_price;
        CustomTextView tv_sold;
        CustomTextView tv_free_shipping;
        RelativeLayout ll_shop;
        RelativeLayout rl_voucher;
        RelativeLayout rl_voucher_1;
        RelativeLayout rl_all_voucher;
        CustomTextView tv_voucher_buy, tv_use_datetime;
        CustomTextView tv_vouchers, tv_juli;
        CustomTextView tv_voucher_price;
        TagFlowLayout mFlowLayout2;
    }

    /**
     * couponType is the raw type string, such as "j1" or "j2". merchantId is the coupon's merchant
     * id as a string.
     */
    public interface VoucherCallback {
        void onVoucherClick(View v, int position, String couponType, String merchantId);
    }

    /**
     * shopId is the bound item's getId value turned into a string.
     */
    public interface shopItemCallback {
        void onShopItemClick(View v, int position, String shopId);
    }


    /**
     * Called by this adapter's onClick with the clicked view.
     */
    public interface Callback {
        void onVoucherBuy(View v);
    }
}
