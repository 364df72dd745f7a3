/*
 * Fills a grid from HomeThreeList entries, each cell showing an icon resource and a description.
 * getView inflates a new cell on every call and never uses convertView.
 */
package cn.miveren.yhh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.bean.HomeThreeList;

import java.util.List;

/**
 * Grid of the home page's entries, one icon with its caption per HomeThreeList entry.
 */
public class GridViewAdapter extends BaseAdapter {
    private Context context;
    private List<HomeThreeList> threeLists;

    public GridViewAdapter(Context context, List<HomeThreeList> threeLists) {
        this.context = context;
        this.threeLists = threeLists;
    }

    @Override
    public int getCount() {
        return threeLists.size();
    }

    @Override
    public Object getItem(int position) {
        return threeLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated without a parent, so the grid supplies the cell's layout params when it adds
        // the cell.
        View view = View.inflate(context, R.layout.item_home_three_grid, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_three_icon);
        TextView textView = (TextView) view.findViewById(R.id.tv_three_des);
        // The value of getImage is used as a drawable resource id.
        imageView.setImageResource(threeLists.get(position).getImage());
        textView.setText(threeLists.get(position).getDes());
        return view;
    }
}
