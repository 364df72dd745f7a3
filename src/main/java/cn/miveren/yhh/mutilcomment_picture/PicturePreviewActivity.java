/*
 * Shows a list of pictures full screen, one per ViewPager page, with an "n/total" label that
 * follows the current page. The list arrives as a serializable LocalMedia list under
 * PictureSelector.EXTRA_RESULT_SELECTION and the start page under EXTRA_PREVIEW_POSITION, clamped
 * into range. Each page is an ImageView that Glide fills from the picture's file path. The back
 * button only finishes; nothing is returned to the caller.
 */
package cn.miveren.yhh.mutilcomment_picture;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.mutilcomment_picture.entity.LocalMedia;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

/**
 * Full-screen pages of the pictures handed in, starting at the given position.
 */
public class PicturePreviewActivity extends Activity {
    private List<LocalMedia> medias;
    private TextView tvIndex;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_preview_pager);
        // The list must be present and non-empty: getCount and the clamp below read its size with
        // no null check. PictureSelector.externalPicturePreview opens nothing for a null or empty
        // list.
        medias = (List<LocalMedia>) getIntent().getSerializableExtra(PictureSelector.EXTRA_RESULT_SELECTION);
        int position = getIntent().getIntExtra(PictureSelector.EXTRA_PREVIEW_POSITION, 0);
        tvIndex = (TextView) findViewById(R.id.picture_index);
        findViewById(R.id.picture_preview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewPager pager = (ViewPager) findViewById(R.id.picture_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return medias.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            // Each page gets a new ImageView, which is both the page view and its key object, so
            // isViewFromObject compares by identity and destroyItem removes exactly that view.
            @Override
            public Object instantiateItem(ViewGroup container, int pos) {
                ImageView image = new ImageView(PicturePreviewActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(PicturePreviewActivity.this).load(new File(medias.get(pos).getPath())).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int pos, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                showIndex(pos);
            }
        });
        // Clamps the start page into range, e.g. position 5 with 3 pictures gives 2, and -1 gives
        // 0.
        position = Math.max(0, Math.min(position, medias.size() - 1));
        pager.setCurrentItem(position);
        // setCurrentItem fires no page-selected callback when the page is already current
        // (position 0), so the label is also set directly.
        showIndex(position);
    }

    private void showIndex(int pos) {
        // The page index is 0-based, so the first of three pictures shows "1/3".
        tvIndex.setText((pos + 1) + "/" + medias.size());
    }
}
