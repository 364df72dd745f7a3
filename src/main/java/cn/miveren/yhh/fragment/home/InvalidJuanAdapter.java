/*
 * Binds a list of voucher records to ListView rows, reusing each row's child views through a
 * holder stored as the view tag. getView reads one record per row and fills the image, title, type
 * label, expiry text, prices, a discount rating, a struck-through original cost and a count. The
 * list given to the constructor is kept by reference, so the owner changes it in place and calls
 * notifyDataSetChanged to redraw. Three listener interfaces can be registered through setters,
 * which store them in fields.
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
import cn.miveren.yhh.util.TimeUtil;
import cn.miveren.yhh.view.CustomTextView;

import com.bumptech.glide.Glide;

import java.util.List;

public class InvalidJuanAdapter extends BaseAdapter {
    /**
     * The caller's own list object, not a copy; getCount and getView read it directly, so it must
     * not be null.
     */
    private List<VoucherUseBean.DataBean> list;
    private LayoutInflater layoutInflater;
    private PaintBuyListener mListener;
    private UseVoucherListener mUseListener;
    private RefundListener mRefundListener;
    private Context mContext;

    public InvalidJuanAdapter(Context context, List<VoucherUseBean.DataBean> list) {
        this.list = list;
        this.mContext = context;
        this.layoutInflater = LayoutInflater.from(context);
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
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_invalid_use_juan, null);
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
        // A null entry returns the row as it is, so a recycled row still shows the previous
        // record.
        final VoucherUseBean.DataBean dataBean = list.get(position);
        if (dataBean == null) {
            return convertView;
        } else {
            // productImg may hold several names separated by commas; each pass joins index 0 to
            // the image host, so the row shows the first entry. getMerchantProduct() must be
            // non-null here.
            String productImg = dataBean.getMerchantProduct().getProductImg();
            String[] strImg = productImg.split(",");
            if (strImg != null && strImg.length > 0) {
                for (int i = 0; i < strImg.length; i++) {
                    String imgUrl = strImg[0];
                    Glide.with(mContext).load("https://image.voucher-shop.example/" + imgUrl).placeholder(R.mipmap.default_product).into(holder.iv_shopping);
                }
            }
            holder.tv_voucher_name.setText(dataBean.getMerchantProduct().getTitle());
            // Only the type "j1" is labelled 代金券; an empty or any other type gets 优惠券. Both labels
            // pass originalCost through AmountUtils.changeF2YI.
            String couponType = dataBean.getCouponType();
            if (!TextUtils.isEmpty(couponType) && couponType.equals("j1")) {
                // An empty originalCost shows as 0; a non-numeric one still throws.
                holder.tv_vouchers.setText("￥" + (TextUtils.isEmpty(dataBean.getOriginalCost()) ? "0" : AmountUtils.changeF2YI(Integer.parseInt(dataBean.getOriginalCost()))) + "代金券");//代金券
            } else {
                holder.tv_vouchers.setText("￥" + (TextUtils.isEmpty(dataBean.getOriginalCost()) ? "0" : AmountUtils.changeF2YI(Integer.parseInt(dataBean.getOriginalCost()))) + "优惠券");//优惠券
            }
            // An end date of 0 shows 暂无; any other value is formatted by TimeUtil.getTime.
            long endDate = dataBean.getEndDate();
            if (endDate == 0.00) {
                holder.tv_add.setText("使用期限：暂无");
            } else {
                holder.tv_add.setText("使用期限：" + TimeUtil.getTime(endDate));
            }
            // Same empty-means-0 rule as the type label, applied to currentPrice.
            holder.tv_pay_money.setText("￥" + (TextUtils.isEmpty(dataBean.getCurrentPrice()) ? "0" : AmountUtils.changeF2YI(Integer.parseInt(dataBean.getCurrentPrice()))));
            // The rating is currentPrice over originalCost times ten, rounded to two decimals. For
            // "850" and "1000": 850 / 1000 × 10 = 8.5, then round(850) / 100 = 8.5, shown as
            // "8.5折". Both raw strings are used, so any unit conversion cancels out. If either is
            // empty, the view keeps its previous text.
            if (!TextUtils.isEmpty(dataBean.getOriginalCost()) && !TextUtils.isEmpty(dataBean.getCurrentPrice())) {
                double diZhe = Double.parseDouble(dataBean.getCurrentPrice()) / (double) Integer.parseInt(dataBean.getOriginalCost()) * 10;
                double discount = Math.round(diZhe * 100) / (double) 100;
                holder.tv_discount.setText(discount + "折");
            }
            holder.tv_overdue.setText(!TextUtils.isEmpty(dataBean.getOriginalCost()) ? "￥" + AmountUtils.changeF2YI(Integer.parseInt(dataBean.getOriginalCost())) + "元" : "￥0元");
            // setFlags replaces all paint flags with strike-through plus anti-aliasing, so the
            // original cost appears crossed out.
            holder.tv_overdue.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            holder.tv_voucher_num.setText("x" + dataBean.getCouponNum() + "张");
        }
        return convertView;
    }

    public void setOnUseClickListener(UseVoucherListener listener) {
        this.mUseListener = listener;
    }

    public void setOnRefundListener(RefundListener listener) {
        this.mRefundListener = listener;
    }

    public void setOnItemClickListener(PaintBuyListener listener) {
        this.mListener = listener;
    }

    /**
     * Callback for a use action on a row, given the clicked view and the row position.
     */
    public interface UseVoucherListener {
        void onUseClick(View v, int position);
    }

    /**
     * Callback for a refund action on a row, given the clicked view and the row position.
     */
    public interface RefundListener {
        void onItemRefundClick(View v, int position);
    }

    /**
     * Callback for a buy action on a row; it also receives the button so the receiver can change
     * it.
     */
    public interface PaintBuyListener {
        void onItemBuyClick(View v, int position, Button buyBtn);
    }

    /**
     * Holds child views found once per inflated row, so recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView iv_shopping;
        CustomTextView tv_voucher_name;
        CustomTextView tv_vouchers;
        CustomTextView tv_add;
        CustomTextView tv_pay_money;
        CustomTextView tv_discount;
        CustomTextView tv_overdue;
        CustomTextView tv_voucher_num;
        CustomTextView tv_start_voucher;
        CustomTextView tv_go_use;
        CustomTextView btn_refund;
        CustomTextView btn_refund2;
        CustomTextView tv_discount2;
        RelativeLayout rl_shopping;
        Button btn_panic_buy;
    }
}
