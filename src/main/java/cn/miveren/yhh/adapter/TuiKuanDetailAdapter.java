/*
 * Shows the goods of one order in a ListView, one row per IndentListBean, with its picture, title,
 * price and quantity. getView reuses a row through the ViewHolder kept in the view's tag and fills
 * it from the bean at that position.
 */
package cn.miveren.yhh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.bean.OrderDetailBean;
import cn.miveren.yhh.util.AmountUtils;
import cn.miveren.yhh.view.CustomTextView;

import com.bumptech.glide.Glide;

import java.util.List;

/** 我的订单详情的 商品
 */

public class TuiKuanDetailAdapter extends BaseAdapter {
    private List<OrderDetailBean.DataBean.IndentListBean> mList;
    private Context mContext;
    private LayoutInflater mInflater;

    public TuiKuanDetailAdapter(Context context, List<OrderDetailBean.DataBean.IndentListBean> list) {
        mContext = context;
        this.mList = list;
        mInflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int posotion, View converView, ViewGroup parent) {
        ViewHolder holder=null;
        if (converView == null) {
            converView=mInflater.inflate(R.layout.adapter_my_order_detail, null);
            new ViewHolder();
            holder=new ViewHolder();
            holder.iv_commodity= (ImageView) converView.findViewById(R.id.iv_commodity);
            holder.tv_commodity= (CustomTextView) converView.findViewById(R.id.tv_commodity);
            holder.tv_price= (CustomTextView) converView.findViewById(R.id.tv_price);
            holder.tv_count= (CustomTextView) converView.findViewById(R.id.tv_count);
            converView.setTag(holder);

        }else {
            holder= (ViewHolder) converView.getTag();
        }

        if (mList != null && mList.size() > 0) {
            OrderDetailBean.DataBean.IndentListBean indentListBean = mList.get(posotion);
            holder.tv_commodity.setText(indentListBean.getMerchantTitle());
            // merchantPrice must hold an integer string, because Integer.parseInt throws
            // NumberFormatException otherwise. The parsed number goes to AmountUtils.changeF2YI,
            // and the result is shown after a ￥ sign.
            holder.tv_price.setText("￥"+ AmountUtils.changeF2YI(Integer.parseInt(indentListBean.getMerchantPrice())));
            // productImg holds comma-separated image names, and a string with no comma gives a
            // one-element array. Only the first entry, strImg[0], is loaded into the row's image,
            // resolved against a fixed image host, with default_product shown until Glide
            // finishes.
            String[] strImg = indentListBean.getProductImg().split(",");
            if (strImg!=null && strImg.length>0) {
                for (int i=0;i<strImg.length;i++){
                    String imgUrl=strImg[0];
                    Glide.with(mContext)
                            .load("https://image.shop.example/"+imgUrl)
                            .placeholder(R.mipmap.default_product)
                            .into(holder.iv_commodity);
                }
            }

            // The quantity is shown after an "x", so a count of 3 reads "x3".
            holder.tv_count.setText("x"+indentListBean.getMerchantNum());

        }


        return converView;
    }

     class ViewHolder  {
        ImageView iv_commodity;
        CustomTextView tv_commodity;
        CustomTextView tv_price;
        CustomTextView tv_count;

    }
}
