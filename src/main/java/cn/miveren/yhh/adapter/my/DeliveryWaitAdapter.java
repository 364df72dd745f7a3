/*
 * Lists VoucherBean items in a ListView, reusing row views through a holder kept in each view's
 * tag. Each row shows the item's image resource, its voucher text and its isVoucher text, plus a
 * button that reports the row position to the RemindGoodsCallback set with setRemindGoods, if one
 * is set.
 */
package cn.miveren.yhh.adapter.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.fragment.home.VoucherBean;
import cn.miveren.yhh.view.CustomTextView;

import java.util.List;

public class DeliveryWaitAdapter extends BaseAdapter {
    private Context context;
    private List<VoucherBean> list;
    private LayoutInflater layoutInflater;
    /**
     * Public and may stay null; the button handler checks it on each click, so clicks before
     * setRemindGoods do nothing.
     */
    public DeliveryWaitAdapter.RemindGoodsCallback callback;

    public DeliveryWaitAdapter(Context context, List<VoucherBean> list) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its views looked up once; recycled rows get the same views
        // back from the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_my_delivery, null);
            holder = new ViewHolder();
            holder.iv_commodity = (ImageView) convertView.findViewById(R.id.iv_commodity);
            holder.tv_commodity = (CustomTextView) convertView.findViewById(R.id.tv_commodity);
            holder.tv_price = (CustomTextView) convertView.findViewById(R.id.tv_price);
            holder.btn_remind_goods = (Button) convertView.findViewById(R.id.btn_remind_goods);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getImage is used as a drawable resource id, not as a path or URL.
        holder.iv_commodity.setImageResource(list.get(position).getImage());
        holder.tv_commodity.setText(list.get(position).getVoucher());
        holder.tv_price.setText(list.get(position).getIsVoucher());
        // The listener is replaced on every bind, so a recycled button reports the position it now
        // shows.
        holder.btn_remind_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(null != callback) {
                    callback.remindGoods(view, position);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView iv_commodity;
        CustomTextView tv_commodity;
        CustomTextView tv_price;
        Button btn_remind_goods;
    }

    //回调函数
    public interface RemindGoodsCallback{
        void remindGoods(View v,int position);
    }
    public void setRemindGoods(DeliveryWaitAdapter.RemindGoodsCallback callback){
        this.callback = callback;
    }
}
