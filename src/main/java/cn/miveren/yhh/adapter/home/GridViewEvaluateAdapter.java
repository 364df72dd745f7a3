/*
 * Fills one grid cell per image name. Each cell is a bare ImageView, and Glide loads the name
 * appended to a fixed host prefix into it, showing a placeholder meanwhile. The name list is held
 * by reference, and its size is the cell count.
 */
package cn.miveren.yhh.adapter.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.miveren.yhh.R;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Grid of a comment's pictures (names on the comment image host), one image per cell.
 */
public class GridViewEvaluateAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> images;

    public GridViewEvaluateAdapter(Context context, List<String> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused only if it is an ImageView. Glide's into() on a reused view
        // replaces the request it carried earlier, so a scrolled cell doesn't end up showing the
        // old picture.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        Glide.with(context).load("https://image.app.example/" + images.get(position))
                .placeholder(R.mipmap.default_product).into(imageView);
        return imageView;
    }
}
