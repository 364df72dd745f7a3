/*
 * Binds MyCollectionBean.DataBean items to item_my_collection rows with the same ViewHolder reuse,
 * title, price and first-image loading as MyCollection, but takes the collector count from
 * getCollection. No stock labels or checkbox states are set here, and the public flage field is
 * read only in a log line.
 */
package cn.miveren.yhh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.miveren.yhh.R;
import cn.miveren.yhh.bean.MyCollectionBean;
import cn.miveren.yhh.util.AmountUtils;
import cn.miveren.yhh.view.CustomTextView;

import com.bumptech.glide.Glide;

import java.util.List;

public class MyCollectionAdapter extends BaseAdapter {
    private Context context;
    private List<MyCollectionBean.DataBean> list;
    private LayoutInflater layoutInflater;
    public boolean flage = false;

    public MyCollectionAdapter(Context context, List<MyCollectionBean.DataBean> list) {
        this.context = context;
        this.list = list;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        ViewHolder holder;
        if (convertView == null) {
            // Inflated only when no recycled view is offered; the holder is kept in the tag so
            // reused rows skip the lookups. tv_cell_out and single_checkBox are looked up here but
            // no bind step changes them.
            convertView = layoutInflater.inflate(R.layout.item_my_collection, null);
            holder = new ViewHolder();
            holder.single_checkBox = (CheckBox) convertView.findViewById(R.id.single_checkBox);
            holder.goods_name = (CustomTextView) convertView.findViewById(R.id.goods_name);
            holder.goods_image = (ImageView) convertView.findViewById(R.id.goods_image);
            holder.collection_num = (CustomTextView) convertView.findViewById(R.id.collection_num);
            holder.tv_cell_out = (CustomTextView) convertView.findViewById(R.id.tv_cell_out);
            holder.goods_price = (CustomTextView) convertView.findViewById(R.id.goods_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MyCollectionBean.DataBean dataBean = list.get(position);
        if (dataBean != null) {

            holder.goods_name.setText(dataBean.getTitle());
            // An empty or null getCollection value shows 0 collectors; "5" shows "5人收藏".
            holder.collection_num.setText(!TextUtils.isEmpty(dataBean.getCollection()) ? dataBean.getCollection() + "人收藏" : "0人收藏");
            holder.goods_price.setText("￥" + AmountUtils.changeF2YI(dataBean.getCurrentPrice()));

            String productImg = dataBean.getProductImg();
            // For "a.jpg,b.jpg" only a.jpg is loaded behind the fixed host prefix, since each loop
            // pass uses index 0.
            String[] strImg = productImg.split(",");
            if (strImg != null && strImg.length > 0) {
                for (int i = 0; i < strImg.length; i++) {
                    String img = strImg[0];
                    Glide.with(context).load("https://image.shop.example/" + img).placeholder(R.mipmap.default_product).into(holder.goods_image);
                }
            }
            Log.e("TAG", "flage：" + flage + ", single_checkBox：" + holder.single_checkBox);

        }
        return convertView;
    }

    /**
     * Only goods_name, goods_image, collection_num, tv_cell_out, goods_price and single_checkBox
     * are filled when a row is inflated; the voucher and shop fields stay null.
     */
    class ViewHolder {
        CustomTextView goods_name, tv_cell_out, collection_num;
        CustomTextView goods_price;
        ImageView goods_image;
        RelativeLayout ll_shop, rl_voucher, rl_all_voucher;
        CustomTextView tv_voucher_price, tv_voucher_buy, tv_use_datetime;

        CheckBox single_checkBox;

    }

}
