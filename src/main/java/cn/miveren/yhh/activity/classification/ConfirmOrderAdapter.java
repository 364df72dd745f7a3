/*
 * Adapter over a list of HomeSixList items that always reports one row. Each row inflates
 * module_item_pay_order and caches its child views in a Holder stored in the view's tag.
 */
package cn.miveren.yhh.activity.classification;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.bean.HomeSixList;
import cn.miveren.yhh.view.CustomTextView;

import java.util.List;

public class ConfirmOrderAdapter extends BaseAdapter{
    private Context context;
    private List<HomeSixList> orderList;
    public ConfirmOrderAdapter(Context context, List<HomeSixList> orderList) {
        this.context = context;
        this.orderList = orderList;
    }

    @Override
    public int getCount() {
        // The row count is fixed at 1, whatever the size of orderList.
        return 1;
    }
    @Override
    public Object getItem(int i) {
        // Returns the position itself, not an element of orderList.
        return i;
    }
    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;
        // A Holder is created only when a fresh view is inflated. Recycled views get theirs back
        // from the tag.
        if (view == null) {
            holder = new Holder();
            view = View.inflate(context, R.layout.module_item_pay_order, null);

            holder.iv_commodity = (ImageView) view.findViewById(R.id.iv_commodity);
            holder.tv_commodity = (CustomTextView) view.findViewById(R.id.tv_commodity);
            holder.tv_price = (CustomTextView) view.findViewById(R.id.tv_price);
            holder.tv_count = (CustomTextView) view.findViewById(R.id.tv_count);

            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        return view;
    }

    class Holder {
        private CustomTextView tv_commodity,tv_count,tv_price;
        private ImageView iv_commodity;
    }
}
