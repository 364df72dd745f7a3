/*
 * Shows one cropped image per evaluation. The picture comes from the bean's drawable resource id
 * rather than a URL, so nothing loads in the background. A null list counts as an empty grid.
 */
package cn.miveren.yhh.adapter.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.miveren.yhh.activity.classification.AllEvaluateBean;

import java.util.List;

/**
 * Grid of evaluation pictures: one cell per evaluation, showing its picture (evaluateImage, a
 * drawable resource).
 */
public class GridViewEvaluateAdapter2 extends BaseAdapter {
    private final Context context;
    private final List<AllEvaluateBean> list;

    public GridViewEvaluateAdapter2(Context context, List<AllEvaluateBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The null guard lets the grid lay out with no list at all. getItem and getView are only
        // asked for positions below this count.
        return list == null ? 0 : list.size();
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
        // Cells are plain ImageViews made in code. A recycled one is reused, and its bounds and
        // scale settings are applied again on each bind.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(list.get(position).getEvaluateImage());
        return imageView;
    }
}
