/*
 * Renders coupon entries as ListView rows and reuses inflated rows through a ViewHolder stored in
 * each row's tag. getView chooses the row content by couponType. "j1" shows the voucher amount,
 * the current price, a computed discount and a struck-through original price. Any other type hides
 * those fields and shows a coupon amount. Amounts are rounded by parseAmount and formatted by
 * AmountUtils.changeF2YI. Taps on the action text or on the whole row go to the UseVoucherListener
 * set through setOnUseClickListener, together with the row position.
 */
package cn.miveren.yhh.fragment.shopdetail;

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
import cn.miveren.yhh.bean.ShopBean;
import cn.miveren.yhh.util.AmountUtils;
import cn.miveren.yhh.util.TimeUtil;
import cn.miveren.yhh.view.CustomTextView;

import com.bumptech.glide.Glide;

import java.util.List;

public class DiscountAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so the owner's later edits to this list show here; getCount
     * reads its size on each call.
     */
    private List<ShopBean.DataBean.DeListBean> couponList;
    private Context mContext;
    private LayoutInflater layoutInflater;
    private PaintBuyListener mListener;
    /**
     * Receives taps on tv_go_use and on the row layout rl_shopping; while it is null those taps do
     * nothing.
     */
    private UseVoucherListener mUseListener;

    public DiscountAdapter(Context context, List<ShopBean.DataBean.DeListBean> couponList) {
        this.couponList = couponList;
        this.mContext=context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return couponList.size();
    }

    @Override
    public Object getItem(int position) {
        return couponList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just its position, so it does not follow an item when the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Child views are looked up once per inflated row and kept in a ViewHolder stored as the
        // row's tag; recycled rows take the else branch and reuse it.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_shop_discount, null);
            holder = new ViewHolder();

            holder.iv_shopping = (ImageView) convertView.findViewById(R.id.iv_shopping);

            holder.tv_voucher_name = (CustomTextView) convertView.findViewById(R.id.tv_voucher_name);

            holder.tv_vouchers = (CustomTextView) convertView.findViewById(R.id.tv_vouchers);
            holder.tv_add = (CustomTextView) convertView.findViewById(R.id.tv_add);
            holder.tv_pay_money = (CustomTextView) convertView.findViewById(R.id.tv_pay_money);
            holder.tv_discount = (CustomTextView) convertView.findViewById(R.id.tv_discount);
            holder.tv_overdue = (CustomTextView) convertView.findViewById(R.id.tv_overdue);
            holder.tv_voucher_num = (CustomTextView) convertView.findViewById(R.id.tv_voucher_num);

            holder.tv_go_use = (CustomTextView) convertView.findViewById(R.id.tv_go_use);
            holder.btn_refund = (CustomTextView)convertView.findViewById(R.id.btn_refund);
            holder.rl_shopping = (RelativeLayout) convertView.findViewById(R.id.rl_shopping);

            holder.btn_panic_buy = (Button) convertView.findViewById(R.id.btn_panic_buy);
            holder.tv_start_voucher=(CustomTextView)convertView.findViewById(R.id.tv_start_voucher);
            holder.tv_discount2=(CustomTextView)convertView.findViewById(R.id.tv_discount2);
            holder.tv_overdue=(CustomTextView)convertView.findViewById(R.id.tv_overdue);

            holder.btn_refund2 = (CustomTextView)convertView.findViewById(R.id.btn_refund);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null entry skips all binding, so the recycled row keeps the previous item's texts.
        ShopBean.DataBean.DeListBean mDeListBean=couponList.get(position);
        if(mDeListBean!=null){
            // productImg is a comma-separated list of image paths, and only its first entry is
            // loaded, prefixed with the image host, while default_product is shown. split always
            // returns at least one element, so an empty productImg still requests the bare host
            // path.
            String[] strImg=mDeListBean.getProductImg().split(",");
            if(strImg!=null&&strImg.length>0){
                for (int i = 0; i < strImg.length; i++) {
                    String imgUrl=strImg[0];
                    Glide.with(mContext)
                            .load("https://img.shop.example/"+imgUrl)
                            .placeholder(R.mipmap.default_product)
                            .into(holder.iv_shopping);
                }
            }

            // Both branches below replace this title with couponName, or with an empty string when
            // couponName is empty.
            holder.tv_voucher_name.setText(mDeListBean.getTitle());

            String couponType=mDeListBean.getCouponType();
            String couponName=mDeListBean.getCouponName();

            // Type "j1" rows show prices and a discount. Every other type, including an empty or
            // null one, gets the coupon content in the else branch.
            if(!TextUtils.isEmpty(couponType)&&couponType.equals("j1")){
                holder.tv_voucher_name.setText(TextUtils.isEmpty(couponName)?"":couponName);
                holder.tv_go_use.setText("立即抢购");
                holder.tv_go_use.setBackgroundDrawable(mContext.getDrawable(R.drawable.shop_discount_djj));

                // 复用的条目可能被隐藏过，需重新显示
                holder.tv_pay_money.setVisibility(View.VISIBLE);
                holder.tv_discount.setVisibility(View.VISIBLE);
                holder.tv_overdue.setVisibility(View.VISIBLE);

                // The amounts arrive as integer strings. parseAmount reads an empty value as 0 and
                // rounds a decimal value.
                holder.tv_vouchers.setText("￥"+AmountUtils.changeF2YI(parseAmount(mDeListBean.getOriginalCost()))+"代金券");
                // The current price goes through the same parseAmount and AmountUtils.changeF2YI
                // path as the voucher amount.
                holder.tv_pay_money.setText("￥"+AmountUtils.changeF2YI(parseAmount(mDeListBean.getCurrentPrice())));

                //折扣 = 现价 / 原价 × 10，保留两位小数
                if(!TextUtils.isEmpty(mDeListBean.getOriginalCost())&&!TextUtils.isEmpty(mDeListBean.getCurrentPrice())){
                    // The discount is in tenths: a current price of 80 over an original of 100
                    // gives 0.8, times 10 is 8.0, shown as "8.0折". The current price is parsed as
                    // a raw double while the original goes through parseAmount, so an original of
                    // "99.6" is divided as 100.
                    double price1 = Double.parseDouble(mDeListBean.getCurrentPrice());
                    double price2 = parseAmount(mDeListBean.getOriginalCost());
                    double price3=price1/price2;
                    double price4=price3*10;
                    // Rounds to two decimals: 7.456 becomes Math.round(745.6) = 746, then 7.46. An
                    // original that rounds to 0 makes the quotient infinite, which Math.round
                    // turns into Long.MAX_VALUE, or NaN when the current price is also 0, which
                    // rounds to 0.
                    double finalPrice=Math.round(price4 * 100) / 100D;
                    holder.tv_discount.setText(finalPrice+"折");
                }

                // The original price is shown again here, or "￥0元" when it is empty.
                holder.tv_overdue.setText(!TextUtils.isEmpty(mDeListBean.getOriginalCost())?"￥"+AmountUtils.changeF2YI(parseAmount(mDeListBean.getOriginalCost()))+"元":"￥0元");
                // setFlags replaces all paint flags and keeps only strike-through and
                // anti-aliasing, so the original price is drawn crossed out.
                holder.tv_overdue.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            }else {

                holder.tv_voucher_name.setText(TextUtils.isEmpty(couponName)?"":couponName);
                holder.tv_go_use.setText("领劵购买");
                holder.tv_go_use.setBackgroundDrawable(mContext.getDrawable(R.drawable.shop_discount_yhj));

                holder.tv_vouchers.setText("￥"+AmountUtils.changeF2YI(parseAmount(mDeListBean.getOriginalCost()))+"优惠券");
                // Coupon rows hide the price, the discount and the struck-out price; the j1 branch
                // turns them back on for recycled rows.
                holder.tv_pay_money.setVisibility(View.GONE);
                holder.tv_discount.setVisibility(View.GONE);
                holder.tv_overdue.setVisibility(View.GONE);

            }
            // An end date of 0 shows the label with no date; any other value is formatted by
            // TimeUtil.getTime.
            long endDate=mDeListBean.getEndDate();
            if(endDate==0){
                holder.tv_add.setText("使用期限：");
            }else {
                holder.tv_add.setText("使用期限："+ TimeUtil.getTime(endDate));
            }


        }

        // Listeners are set on every bind so the captured position matches the item a recycled row
        // now shows. The action text and the whole row report the same callback.
        holder.tv_go_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mUseListener!=null){
                    mUseListener.onUseClick(v,position);
                }
            }
        });
        holder.rl_shopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mUseListener!=null){
                    mUseListener.onUseClick(v,position);
                }
            }
        });




        return convertView;
    }


    /**
     * Example: "12.5" gives 13 and "12.4" gives 12. A non-numeric string throws
     * NumberFormatException from Double.parseDouble.
     */
    private static int parseAmount(String value) {
        return TextUtils.isEmpty(value) ? 0 : (int) Math.round(Double.parseDouble(value));
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    class ViewHolder {
        /**
         * 商品图片
         */
        ImageView iv_shopping;

        //代金券名称
        CustomTextView tv_voucher_name;

        CustomTextView tv_vouchers;

        CustomTextView tv_add;
        //零售价
        CustomTextView tv_pay_money;
        CustomTextView tv_discount;

        CustomTextView tv_overdue;
        //（数量）
        CustomTextView tv_voucher_num;

        //代金券立即使用按钮
        CustomTextView tv_go_use;

        //领取按钮
        CustomTextView btn_refund;

        //去使用按钮
        CustomTextView btn_refund2;

        //点击项的布局
        RelativeLayout rl_shopping;

        //抢购按钮
        Button btn_panic_buy;

        //抢购时间
        CustomTextView tv_start_voucher;

        //抢购折扣
        CustomTextView tv_discount2;

    }
    public void setOnItemClickListener(PaintBuyListener listener) {
        this.mListener = listener;
    }

    public interface PaintBuyListener{
        void onItemBuyClick(View view, int position, Button btn_pay_now);
    }

    /**
     * position is the index into the adapter's couponList.
     */
    public interface UseVoucherListener {
        void onUseClick(View view, int position);
    }
    /**
     * Only one listener is kept; a new call replaces the previous one.
     */
    public void setOnUseClickListener(UseVoucherListener listener) {
        this.mUseListener = listener;
    }
}
