/*
 * Shows the image of each HomeFiveList in a grid cell. getView inflates a fresh cell on every call
 * and does not use convertView, so no cell state carries over between positions. getItemId returns
 * the position itself.
 */
package cn.miveren.yhh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.bean.HomeFiveList;

import java.util.List;

public class GridViewDiscountAdapter extends BaseAdapter {
    private Context context;
    private List<HomeFiveList> fiveLists;
    public GridViewDiscountAdapter(Context context, List<HomeFiveList> fiveLists) {
        this.context=context;
        this.fiveLists=fiveLists;
    }

    @Override
    public int getCount() {
        return fiveLists.size();
    }

    @Override
    public Object getItem(int position) {
        return fiveLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view=View.inflate(context, R.layout.item_discountl_gridview,null);
        ImageView imageView= (ImageView) view.findViewById(R.id.iv_cover);
        // setImageResource takes a drawable resource id, so getImage has to return one.
        imageView.setImageResource(fiveLists.get(position).getImage());
        return view;
    }
}
