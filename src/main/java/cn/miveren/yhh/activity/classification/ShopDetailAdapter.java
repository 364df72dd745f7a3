/*
 * Binds a list of CommodityDetailActivity.BannerItem entries to RecyclerView rows, where each row
 * is an ImageView that Glide fills from the item's image field. The list is held by reference, so
 * later changes by the caller show once the adapter is notified.
 */
package cn.miveren.yhh.activity.classification;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.miveren.yhh.R;

import com.bumptech.glide.Glide;

import java.util.List;

public class ShopDetailAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<CommodityDetailActivity.BannerItem> list;

    private LayoutInflater inflater;

    public ShopDetailAdapter(Context context, List<CommodityDetailActivity.BannerItem> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with a null parent, so the root layout params in item_shop_detail_adapter are
        // not applied to the row.
        return new Viewholder(inflater.inflate(R.layout.item_shop_detail_adapter, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Viewholder vh = (Viewholder) holder;
        // Glide gets the application context, so the load is not tied to the hosting activity's
        // lifecycle.
        Glide.with(context.getApplicationContext()).load(list.get(position).image).into(vh.iv_shop_detail);

    }

    @Override
    public int getItemCount() {

        return list.size();
    }

    class Viewholder extends RecyclerView.ViewHolder {

        private ImageView iv_shop_detail;

        public Viewholder(View itemView) {
            super(itemView);

            iv_shop_detail = (ImageView) itemView.findViewById(R.id.iv_shop_detail);

        }
    }
}
