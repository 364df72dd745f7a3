/*
 * Binds each voucher entry of an order detail to one row of item_cash_juan_detail: its name, use
 * range, price and count. The list is shared by reference with the caller. Absent range or price
 * text is shown as empty instead of failing.
 */
package cn.miveren.yhh.adapter.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.miveren.yhh.R;
import cn.miveren.yhh.bean.OrderDetailBean;
import cn.miveren.yhh.util.AmountUtils;
import cn.miveren.yhh.view.CustomTextView;

import java.util.List;

/**
 * The vouchers of a voucher order (CashJuanDetailWaitPayActivity), one row each: the voucher's
 * name, where it is used, its price (fen, shown in yuan) and how many.
 */
public class CashJuanDetailWaitPayAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<OrderDetailBean.DataBean.IndentListBean> list;

    public CashJuanDetailWaitPayAdapter(Context context, List<OrderDetailBean.DataBean.IndentListBean> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its layout. All four texts are overwritten on each bind, with empty
        // strings for an absent range or price, so no value from an earlier row stays on screen.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_cash_juan_detail, parent, false);
        }
        OrderDetailBean.DataBean.IndentListBean item = list.get(position);
        // A null or empty value leaves the price blank. Otherwise the string is parsed to an int
        // before AmountUtils.changeF2YI; for example, "1250" is passed as 1250.
        String price = item.getCurrentPrice();
        ((CustomTextView) convertView.findViewById(R.id.tv_juan_name)).setText(item.getCouponName());
        ((CustomTextView) convertView.findViewById(R.id.tv_juan_range)).setText(item.getUseRange() == null ? "" : item.getUseRange());
        ((CustomTextView) convertView.findViewById(R.id.tv_juan_price))
                .setText(price == null || price.isEmpty() ? "" : "￥" + AmountUtils.changeF2YI(Integer.parseInt(price)));
        ((CustomTextView) convertView.findViewById(R.id.tv_juan_count)).setText("x" + item.getCouponNum());
        return convertView;
    }
}
