/*
 * Binds a read-only list of goods, each row showing the description, the price, an x-prefixed
 * count and the first image, with no checkboxes or callbacks. Rows are recycled through a Holder
 * kept in the view tag, and every field is rebound on each getView call.
 */
package cn.miveren.yhh.adapter.cart;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.bean.MiddleBean;
import cn.miveren.yhh.util.AmountUtils;
import cn.miveren.yhh.view.CustomTextView;

import com.bumptech.glide.Glide;

import java.util.List;

public class ChildShopCartAdapter extends BaseAdapter {

    private Context context;
    private List<MiddleBean.StoreInfo.GoodsInfo> goodses;

    public ChildShopCartAdapter(Context context, List<MiddleBean.StoreInfo.GoodsInfo> goodses) {
        this.context = context;
        this.goodses = goodses;
    }
    @Override
    public int getCount() {
        return goodses.size();
    }

    @Override
    public Object getItem(int position) {
        return goodses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // A new row is inflated from module_listview_item only when no recycled view is offered;
        // otherwise the Holder in the tag is reused.
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.module_listview_item, null);

            holder.iv_commodity = (ImageView) convertView.findViewById(R.id.iv_commodity);

            holder.tv_commodity = (CustomTextView) convertView.findViewById(R.id.tv_commodity);
            holder.tv_price = (CustomTextView) convertView.findViewById(R.id.tv_price);
            holder.tv_count = (CustomTextView) convertView.findViewById(R.id.tv_count);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.tv_commodity.setText(goodses.get(position).getDesc());
        double price=goodses.get(position).getPrice();
        // The price is truncated to an int before formatting, and unlike the checkable cart rows
        // no ￥ sign is added.
        holder.tv_price.setText(AmountUtils.changeF2YI(new Double(price).intValue()));
        // A count of 3 is shown as x3.
        holder.tv_count.setText("x"+goodses.get(position).getCount());

        // Only the first comma-separated image entry is loaded, appended to a fixed base address,
        // with the default product image as placeholder.
        String[] strImg = goodses.get(position).getGoodsImg().split(",");
        if (strImg != null && strImg.length > 0) {
            for (int i = 0; i < strImg.length; i++) {
                String imgUrl = strImg[0];
                Glide.with(context).load("https://image.shop.example/"+imgUrl).placeholder(R.mipmap.default_product).into(holder.iv_commodity);
            }
        }
        return convertView;
    }

    class Holder {
        ImageView iv_commodity;

        //商品名称
        CustomTextView tv_commodity;
        //商品价格
        CustomTextView tv_price;
        //商品数量
        CustomTextView tv_count;
    }

}
