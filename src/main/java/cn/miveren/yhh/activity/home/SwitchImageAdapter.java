/*
 * Creates each page on demand as a full-size ImageView that Glide fills from the image host, with
 * a placeholder while loading. The view is removed again when the pager drops the page.
 */
package cn.miveren.yhh.activity.home;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.view.ViewPagerFixed;

import com.bumptech.glide.Glide;

import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Pages of ImageActivity: one zoomable picture per shop image name, loaded from the image host
 * that the shop image lists use. The pager is the one the pages go into.
 */
public class SwitchImageAdapter extends PagerAdapter {
    private final Context context;
    private final List<String> list;

    public SwitchImageAdapter(Context context, ViewPagerFixed viewPager, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager shows nothing instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        Glide.with(context)
                .load("https://image.shop.example/" + list.get(position))
                .placeholder(R.mipmap.default_product)
                .into(imageView);
        // Attaching PhotoViewAttacher adds pinch and double-tap zoom to the view.
        new PhotoViewAttacher(imageView);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
