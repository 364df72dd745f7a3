/*
 * Binds FootprintBean.DataBean items to item_my_footprint rows, reusing inflated rows through a
 * ViewHolder kept in the view's tag. Each bind fills in the title and price, loads one product
 * image, and chooses stock labels from the integer productNum. The public flage field controls
 * checkbox visibility on each bind. A checkbox click flips the bean's isCheck and calls the
 * CheckInterface registered through setCheckInterface, which must be set before the first click
 * because it is called without a null check.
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
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.my.CollectionBean;
import cn.miveren.yhh.bean.FootprintBean;
import cn.miveren.yhh.util.AmountUtils;
import cn.miveren.yhh.view.CustomTextView;

import com.bumptech.glide.Glide;

import java.util.List;

public class MyFootprint extends BaseAdapter {
    private Context mContext;
    private List<FootprintBean.DataBean> list;
    private LayoutInflater mInflater;
    /**
     * Read only in getView, so a change shows once rows are bound again.
     */
    public boolean flage = false;
    private List<CollectionBean> mDatas;//每组元素
    private CheckInterface checkInterface;

    public MyFootprint(Context mContext, List<FootprintBean.DataBean> list) {
        this.mContext = mContext;
        this.list = list;
        this.mInflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (convertView == null) {
            // A row is inflated and its holder stored as the tag only when nothing is recycled.
            convertView = mInflater.inflate(R.layout.item_my_footprint, null);
            holder = new ViewHolder();
            holder.single_checkBox = (CheckBox) convertView.findViewById(R.id.single_checkBox);
            holder.goods_image = (ImageView) convertView.findViewById(R.id.goods_image);
            holder.goods_name = (CustomTextView) convertView.findViewById(R.id.goods_name);
            holder.goods_price = (CustomTextView) convertView.findViewById(R.id.goods_price);
            holder.tv_text = (CustomTextView) convertView.findViewById(R.id.tv_text);
            holder.tv_text2 = (CustomTextView) convertView.findViewById(R.id.tv_text2);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final FootprintBean.DataBean dataBean = list.get(position);
        if (dataBean != null) {
            // The price is an int, passed to AmountUtils.changeF2YI both for the log line and for
            // the displayed text.
            int currentPrice = dataBean.getCurrentPrice();
            holder.goods_name.setText(dataBean.getTitle());
            Log.e("TAG", "currentPrice: " + AmountUtils.changeF2YI(currentPrice));
            holder.goods_price.setText("￥" + AmountUtils.changeF2YI(currentPrice));

            String productImg = dataBean.getProductImg();
            // With a comma present, only the first entry is loaded because each loop pass uses
            // index 0, so "a.jpg,b.jpg" loads a.jpg. Without a comma, the whole string is appended
            // to the host prefix.
            if (!TextUtils.isEmpty(productImg) && productImg.contains(",")) {
                String[] strImg = productImg.split(",");
                for (int i = 0; i < strImg.length; i++) {
                    String img = strImg[0];
                    Glide.with(mContext).load("https://image.shop.example/" + img).placeholder(R.mipmap.default_product).into(holder.goods_image);
                }
            } else {
                Glide.with(mContext).load("https://image.shop.example/" + productImg).placeholder(R.mipmap.default_product).into(holder.goods_image);
            }

            int productNum = dataBean.getProductNum();
            // The cut-off here is 100 rather than 10: a count of 50 shows tv_text, 0 hides it and
            // shows tv_text2, and 100 or more hides both.
            if (productNum > 0 && productNum < 100) {
                holder.tv_text.setVisibility(View.VISIBLE);
            } else {
                holder.tv_text.setVisibility(View.GONE);
            }
            if (productNum == 0) {
                holder.tv_text2.setVisibility(View.VISIBLE);
            } else {
                holder.tv_text2.setVisibility(View.GONE);
            }

            if (flage) {
                holder.single_checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.single_checkBox.setVisibility(View.GONE);
            }
            // Refreshed on each bind because a recycled row keeps the last item's check state;
            // setChecked does not fire the click listener.
            holder.single_checkBox.setChecked(dataBean.isCheck);
            // Each bind replaces the listener, so the captured position and dataBean match the row
            // now shown. The click toggles isCheck on the bean itself, so the state survives row
            // recycling.
            holder.single_checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dataBean.isCheck) {
                        dataBean.isCheck = false;
                    } else {
                        dataBean.isCheck = true;
                    }

                    checkInterface.checkGroup(position, dataBean.isCheck);//向外暴露接口
                }
            });

        }

        return convertView;
    }


    class ViewHolder {
        public TextView textTitle;
        public TextView textDesc;
        public CheckBox checkboxOperateData;
        public CheckBox single_checkBox;
        CustomTextView goods_name, tv_text, tv_text2;
        CustomTextView goods_price;
        ImageView goods_image;
    }


    /*interface*/
    public interface CheckInterface {
        /**
         * 组选框状态改变触发的事件
         *
         * @param position  组元素位置
         * @param isChecked 组元素选中与否
         */
        public void checkGroup(int position, boolean isChecked);
    }


    /**
     * 设置商品选中状态
     *
     * @param checkInterface
     */
    public void setCheckInterface(CheckInterface checkInterface) {
        // Stores the single listener used by every checkbox click; a later call replaces it.
        this.checkInterface = checkInterface;
    }

}
