/*
 * Shows a product's service entries in a RecyclerView, one row per PsListBean from the list given
 * to the constructor. onCreateViewHolder inflates adapter_service_item, and MyViewHolder looks up
 * its views once per row; onBindViewHolder then copies the entry's name and detail into those
 * views. The adapter holds the caller's list, not a copy, so the row count follows whatever that
 * list holds when the RecyclerView asks.
 */
package cn.miveren.yhh.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.bean.ProductDetailBean;
import cn.miveren.yhh.view.CircleImageView;
import cn.miveren.yhh.view.CustomTextView;

import java.util.List;

public class ServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    private List<ProductDetailBean.DataBean.PsListBean> psList;
    public ServiceAdapter( Context context,List<ProductDetailBean.DataBean.PsListBean> psList) {
        this.context = context;
        this.psList = psList;
       inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_service_item,null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myHolder= (MyViewHolder) holder;
        // A null or empty name or detail is written as an empty string rather than skipped, so a
        // recycled row never keeps text from the entry it showed before.
        if (psList!=null && psList.size()>0){
            ProductDetailBean.DataBean.PsListBean psListBean = psList.get(position);
            if (psListBean!=null){
                myHolder.tv_service.setText(!TextUtils.isEmpty(psListBean.getName()) ?psListBean.getName() :"");
                myHolder.tv_service_label.setText(!TextUtils.isEmpty(psListBean.getDetail()) ?psListBean.getDetail() :"");
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count comes straight from psList, so the constructor must receive a non-null list.
        return psList.size();
    }

    private class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tv_service_label;
        private CustomTextView tv_service;
        private CircleImageView iv_1;

        public MyViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            tv_service_label = (CustomTextView) itemView.findViewById(R.id.tv_service_label);
            tv_service = (CustomTextView) itemView.findViewById(R.id.tv_service);
            iv_1 = (CircleImageView) itemView.findViewById(R.id.iv_1);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
