/*
 * Fills a RecyclerView with shop images whose relative paths come from the given list, building
 * each URL from a fixed base and loading it with Glide while a default product image stands in.
 * Each tile forwards taps to an optional listener together with the complete path list and its
 * index, letting the listener show the images in sequence. The listener field is only checked when
 * a tap arrives.
 */
package cn.miveren.yhh.adapter.shop;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.inter.OnItemClickListener;

import com.bumptech.glide.Glide;

import java.util.List;

public class IndoorImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<String> list;
    private Context context;
    private OnItemClickListener<List<String>> mClickListener;

    public IndoorImageAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_store_image, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyViewHolder myHolder = (MyViewHolder) holder;
        // The relative path is concatenated after the base URL with no separator added, so it must
        // carry none at its start.
        String imagePath = list.get(position);
        Glide.with(context)
                .load("https://image.shop.example/" + imagePath)
                .placeholder(R.mipmap.default_product)
                .into(myHolder.iv_store);

        //itemView事件
        myHolder.iv_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onItemClick(v, list, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the size of the caller's list at each call; a null list fails here, and list
        // changes need a notify call.
        return list.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_store;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_store = (ImageView) itemView.findViewById(R.id.iv_store);
        }

    }

    public void setOnItemClickListener(OnItemClickListener<List<String>> listener) {
        this.mClickListener = listener;
    }
}
