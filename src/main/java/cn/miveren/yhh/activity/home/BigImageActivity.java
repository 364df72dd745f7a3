/*
 * Full-screen image carousel. It reads an array of image paths and a start page from the intent
 * and hands them to ImageCycleView along with a listener. The view calls displayImage for each
 * image, which loads it with Glide. Tapping any image closes the screen.
 */
package cn.miveren.yhh.activity.home;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.view.ImageCycleView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * 带加载 轮播图片的  activity
 */
public class BigImageActivity extends BaseActivity {
    private ImageCycleView mAdView;
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

        @Override
        public void onImageClick(int position, View imageView) {
            // Any tap closes the viewer, whatever the position.
            finish();
        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            Log.e("TAG","传递过来的：imageURL："+imageURL);
            // Each path is appended to a fixed base address, and DiskCacheStrategy.ALL keeps both
            // the original and the resized image on disk.
            Glide.with(BigImageActivity.this).load("https://image.shop.example/"+imageURL).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_activity_bigimage);

    }
    @Override
    public void initView() {
        // The images extra must be present, since its length is read for the log; page defaults to
        // 0 when it is absent.
        String[] imageResId = getIntent().getStringArrayExtra("images");
        int page =  getIntent().getIntExtra("page",0);
        Log.e("TAG", "传递过来的："+"images："+imageResId.length+", page: "+page);
        mAdView = (ImageCycleView) findViewById(R.id.ad_view);
        mAdView.setImageResources(imageResId, page, mAdCycleViewListener);
    }

    @Override
    public void initListener() {
      
    }

    @Override
    public void initData() {

    }

}
