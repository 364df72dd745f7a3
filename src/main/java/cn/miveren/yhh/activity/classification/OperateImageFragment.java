/*
 * One zoomable page of the image pager. newInstance stores an image path in the arguments,
 * initView reads it back and attaches PhotoViewAttacher to the image view, and setListener loads
 * the path with Glide behind a fixed host prefix.
 */
package cn.miveren.yhh.activity.classification;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.miveren.yhh.R;
import cn.miveren.yhh.base.BaseLoadFragment;

import com.bumptech.glide.Glide;

import uk.co.senab.photoview.PhotoViewAttacher;

public class OperateImageFragment extends BaseLoadFragment {

    private String mImageUrl;
    private ImageView mImageView;
    private PhotoViewAttacher mAttacher;
    private ProgressBar progressBar;
    private int url;


    /**
     * The path goes into arguments, which the fragment manager restores when it re-creates the
     * fragment.
     */
    public static OperateImageFragment newInstance(String imageUrl) {
        final OperateImageFragment f = new OperateImageFragment();

        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        f.setArguments(args);

        return f;
    }

    @Override
    public void initView() {
        // Without arguments the path is an empty string, so only the bare host prefix is
        // requested.
        mImageUrl = getArguments() != null ? getArguments().getString(
                "url") : "";
        Log.e("TAG", "取出来的url111: " + mImageUrl);

        mImageView = (ImageView) findViewById(R.id.image);
        mAttacher = new PhotoViewAttacher(mImageView);

        setUserVisibleHint(true);

        // A single tap on the photo closes the whole viewer activity; the null check covers a
        // fragment already detached.
        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View arg0, float arg1, float arg2) {
                 if(getActivity()!=null){
                     getActivity().finish();
                 }
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.loading);
    }

    @Override
    public void setListener() {
        // Uses mImageUrl and mImageView, which initView sets, so it must run after initView. The
        // default product image shows until the load completes.
        Glide.with(getActivity())
                .load("https://cdn.example/" + mImageUrl)
                .placeholder(R.mipmap.default_product)
                .into(mImageView);
    }

    @Override
    public void initData() {

    }

    @Override
    protected int setContentView() {
        return R.layout.image_detail_fragment;
    }

    @Override
    protected void lazyLoad() {

    }
}
