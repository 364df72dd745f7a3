/*
 * Lists the products of an order in a ListView, each row showing one product image and a title.
 * Rows are reused through a Holder kept in each view's tag, and each bind fills both views from
 * the ProductListBean at that position.
 */
package cn.miveren.yhh.adapter.my;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.bean.AllOrderBean;
import cn.miveren.yhh.view.CustomTextView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
* 点评使用的适配器;
*/
public class MutilEvaluateAdapter extends BaseAdapter {
    private Context context;
    private List<AllOrderBean.DataBean.ProductListBean> productList;
    public MutilEvaluateAdapter(Context context, List<AllOrderBean.DataBean.ProductListBean> productList) {
        this.context = context;
        this.productList = productList;

    }

    @Override
    public int getCount() {
        return productList.size();
    }

    @Override
    public Object getItem(int position) {
        return productList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder=null;
        // A new row is inflated and its two views looked up once; recycled rows get them back from
        // the tag.
        if(convertView == null) {
            holder =new Holder();
            convertView = View.inflate(context, R.layout.adapter_mutil_evaluate,null);
            holder.iv_commodity = (ImageView) convertView.findViewById(R.id.iv_commodity);
            holder.tv_commodity = (CustomTextView) convertView.findViewById(R.id.tv_commodity);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        AllOrderBean.DataBean.ProductListBean productListBean = productList.get(position);
        if (productListBean != null){
            String coupontype = productListBean.getCouponType();
            // A couponType equal to "j1" shows the merchant title with the coupon name appended;
            // any other type, including an empty one, shows the merchant title only.
            if (!TextUtils.isEmpty(coupontype)&& coupontype.equals("j1")){
                String productImg = productListBean.getProductImg();
                // Only the first comma-separated entry is loaded, e.g. "p1.png,p2.png" shows
                // p1.png; each loop pass makes that same request.
                String[] strImg = productImg.split(",");
                if(strImg!=null && strImg.length>0){
                    for(int i =0; i<strImg.length ;i++){
                        String imgUrl = strImg[0];
                       Glide.with(context).load("https://image.shop.example/"+imgUrl).placeholder(R.mipmap.default_product).into(holder.iv_commodity);
                    }
                }
                holder.tv_commodity.setText(productListBean.getMerchantTitle()+productListBean.getCouponName());
            }else {
                String productImg = productListBean.getProductImg();
                String[] strImg = productImg.split(",");
                if(strImg!=null && strImg.length>0){
                    for(int i =0; i<strImg.length ;i++){
                        String imgUrl = strImg[0];
                        Glide.with(context).load("https://image.shop.example/"+imgUrl).placeholder(R.mipmap.default_product).into(holder.iv_commodity);
                    }
                }
                // The title is set in both branches, so a recycled row never keeps the previous
                // product's name.
                holder.tv_commodity.setText(productListBean.getMerchantTitle());
            }
        }
        return convertView;
    }
    class Holder {
        ImageView iv_commodity;
        CustomTextView tv_commodity;
    }
}
