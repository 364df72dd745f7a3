/*
 * RecyclerView adapter that shows the products of an order, one row per ProductListBean, each with
 * its first comma-separated image and a title. onCreateViewHolder inflates adapter_mutil_evaluate
 * into a MyViewHolder, which looks up the image view, text view and nested recyclerView once.
 * onBindViewHolder then fills the image and text. For couponType "j1" the title is the merchant
 * title followed by the coupon name; for every other type it is only the merchant title.
 */
package cn.miveren.yhh.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.bean.AllOrderBean;
import cn.miveren.yhh.view.CustomTextView;

import com.bumptech.glide.Glide;

import java.util.List;

public class MutilEvaluateAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<AllOrderBean.DataBean.ProductListBean> productList;
    private LayoutInflater inflater;

    public MutilEvaluateAdapter2(Context context, List<AllOrderBean.DataBean.ProductListBean> productList) {
        this.context = context;
        this.productList = productList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root and attachToRoot false leaves the item without parent-derived
        // layout parameters, so the RecyclerView supplies defaults when it adds the item.
        View view = inflater.inflate(R.layout.adapter_mutil_evaluate, null, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns MyViewHolder.
        MyViewHolder holder1 = (MyViewHolder) holder;
        AllOrderBean.DataBean.ProductListBean productListBean = productList.get(position);
        // A null entry skips binding for that position entirely.
        if (productListBean != null) {
            String couponType = productListBean.getCouponType();
            if (!TextUtils.isEmpty(couponType) && couponType.equals("j1")) {
                // getProductImg must not be null. A value without commas splits into a one-element
                // array, so the whole value becomes the path, while "a.jpg,b.jpg" loads only
                // "a.jpg".
                String[] strImg = productListBean.getProductImg().split(",");
                if (strImg != null && strImg.length > 0) {
                    for (int i = 0; i < strImg.length; i++) {
                        String imgUrl = strImg[0];
                        Glide.with(context).load("https://images.example/" + imgUrl).placeholder(R.mipmap.default_product).into(holder1.iv_commodity);
                    }
                }
                // The two strings are joined with no separator, so "Shop" and "Voucher" show as
                // "ShopVoucher".
                holder1.tv_commodity.setText(productListBean.getMerchantTitle() + productListBean.getCouponName());
            } else {
                String[] strImg = productListBean.getProductImg().split(",");
                if (strImg != null && strImg.length > 0) {
                    for (int i = 0; i < strImg.length; i++) {
                        String imgUrl = strImg[0];
                        Glide.with(context).load("https://images.example/" + imgUrl).placeholder(R.mipmap.default_product).into(holder1.iv_commodity);
                    }
                }
                holder1.tv_commodity.setText(productListBean.getMerchantTitle());
            }
        }

    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    private class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView iv_commodity;
        CustomTextView tv_commodity;
        RecyclerView recyclerView;

        public MyViewHolder(View itemView) {
            super(itemView);
            // The whole item view is registered as a click target, and clicks go to this holder's
            // onClick.
            itemView.setOnClickListener(this);
            iv_commodity = (ImageView) itemView.findViewById(R.id.iv_commodity);
            tv_commodity = (CustomTextView) itemView.findViewById(R.id.tv_commodity);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
        }

        @Override
        public void onClick(View v) {

        }
    }


}
