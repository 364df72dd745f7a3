package cn.miveren.yhh.adapter.my;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.mutilcomment_picture.entity.LocalMedia;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture tags of one comment row in a FlowTagLayout: one tile (id iv_comment_image) per
 * picked image with a delete mark (id ll_del) in its corner, then a "+" tile for adding pictures,
 * at position getCount() - 1. Taps on either reach the row through the FlowTagLayout's
 * OnTagSelectListener.
 */
public class TagAdapter<T extends LocalMedia> extends BaseAdapter {

    private final Context mContext;
    private final List<T> mDataList = new ArrayList<>();
    private OnclickListener mListener;

    public TagAdapter(Context context) {
        this.mContext = context;
    }

    public void setOnStatusClickListener(OnclickListener listener) {
        this.mListener = listener;
    }

    /**
     * Replaces the pictures with the given list; null leaves none.
     */
    public void onlyAddAll(List<T> datas) {
        mDataList.clear();
        if (datas != null) {
            mDataList.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position < mDataList.size() ? mDataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72,
                mContext.getResources().getDisplayMetrics());
        FrameLayout tile = new FrameLayout(mContext);
        tile.setId(R.id.iv_comment_image);
        ViewGroup.MarginLayoutParams tileParams = new ViewGroup.MarginLayoutParams(size, size);
        tileParams.setMargins(size / 12, size / 12, size / 12, size / 12);
        tile.setLayoutParams(tileParams);
        tile.setBackgroundColor(Color.parseColor("#EEEEEE"));
        if (position == mDataList.size()) {
            TextView add = new TextView(mContext);
            add.setText("+");
            add.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            add.setTextColor(Color.GRAY);
            add.setGravity(Gravity.CENTER);
            tile.addView(add, new FrameLayout.LayoutParams(size, size));
            return tile;
        }
        ImageView image = new ImageView(mContext);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        tile.addView(image, new FrameLayout.LayoutParams(size, size));
        LocalMedia media = mDataList.get(position);
        String path = TextUtils.isEmpty(media.getCompressPath()) ? media.getPath() : media.getCompressPath();
        Glide.with(mContext).load(path).into(image);
        TextView del = new TextView(mContext);
        del.setId(R.id.ll_del);
        del.setText("×");
        del.setTextColor(Color.WHITE);
        del.setBackgroundColor(Color.parseColor("#99000000"));
        del.setGravity(Gravity.CENTER);
        del.setClickable(true);
        tile.addView(del, new FrameLayout.LayoutParams(size / 3, size / 3, Gravity.TOP | Gravity.END));
        return tile;
    }

    /**
     * Tag events of the owner: tagPos is the index of a picture, pos that of the comment row.
     */
    public interface OnclickListener {
        void onSetClickListener(int tagPos);

        void onSetClickStatusListener(int pos);

        void onDeleteClickListener(int pos, int tagPos);
    }
}
