/*
 * Full-screen image pager that shows one OperateImageFragment per URL from the "resultList" extra,
 * and keeps a "current of total" indicator in step with the page. The save button decodes a raw
 * resource, chosen from the "evaluteList" extra by the one-based page number in subText, and hands
 * the bitmap to save. save writes the file on a worker thread and posts a message to mHandler, so
 * the success toast shows on the main thread. The starting page comes from the "position" extra,
 * unless a saved state holds STATE_POSITION, which onSaveInstanceState stores.
 */
package cn.miveren.yhh.activity.classification;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.adapter.home.EvaluteBean;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.util.FileSaveUtils;
import cn.miveren.yhh.util.PictureUtil;
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.view.IgnoreEViewPager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 下载图片到指定文件夹
 */


public class OperateImageActivity extends BaseActivity {

    private static final String STATE_POSITION = "STATE_POSITION";
    /**
     * Static, so all instances share it; nothing here changes it, so the indicator is always
     * shown.
     */
    private static boolean mIsShowNumber = true;
    private ProgressDialog progressDialog;


    private IgnoreEViewPager mPager;
    private TextView indicator;
    private List<String> resultList;
    private List<EvaluteBean> evaluteList;
    private int pagerPosition;
    private Button mSaveBtn;
    /**
     * Holds the stream opened on each save click; it is closed right after decoding.
     */
    private InputStream is;
    private int imageUrl;


    private Bundle bundle;

    /**
     * Created on the main thread, so handleMessage runs there; message 100 is the only one
     * handled, posted after a successful save.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    ToastUtils.toastS("图片已保存至/yinhehui文件夹");
                    break;
            }
        }
    };
    /**
     * Holds the one-based number of the current page. It starts as "1" to match the first page.
     */
    private CharSequence subText = "1";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restored before super.onCreate, but initViews first overwrites it from the intent and
        // then reads the bundle again. On re-creation the saved page therefore wins over the
        // "position" extra.
        bundle = savedInstanceState;
        if (bundle != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }
        // The translucent status flag is added before the content view is set, so the layout can
        // draw under the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.onCreate(bundle);
        setContentView(R.layout.activity_oprate_viewpager);
        initViews();
        initListeners();
    }

    private void initViews() {

        resultList = (List<String>) getIntent().getSerializableExtra("resultList");
        evaluteList = (List<EvaluteBean>) getIntent().getSerializableExtra("evaluteList");
        pagerPosition = getIntent().getIntExtra("position", 0);

        progressDialog = new ProgressDialog(mContext);
        mPager = (IgnoreEViewPager) findViewById(R.id.pager);
        indicator = (TextView) findViewById(R.id.indicator);
        mSaveBtn = (Button) findViewById(R.id.save);

        ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), resultList);
        mPager.setAdapter(mAdapter);
        // The first label always uses page 1. For three URLs the viewpager_indicator format gets 1
        // and 3.
        final CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
        indicator.setText(text);
        // 更新下标
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // arg0 is zero-based, so page 0 shows as 1. subText keeps the same one-based
                // number for the save button.
                CharSequence text = getString(R.string.viewpager_indicator, arg0 + 1, mPager.getAdapter().getCount());
                subText = String.valueOf(arg0 + 1);
                Log.e("TAG", "text2:" + text + ", pagerPosition: " + pagerPosition + ", subText: " + String.valueOf(subText));
                indicator.setText(text);
            }
        });
        if (bundle != null) {
            pagerPosition = bundle.getInt(STATE_POSITION);
        }
        // The listener is attached before this call, so jumping to a non-zero page also updates
        // the indicator and subText through onPageSelected.
        mPager.setCurrentItem(pagerPosition);

        indicator.setVisibility(mIsShowNumber ? View.VISIBLE : View.GONE);
    }

    private void initListeners() {
        mSaveBtn.setOnClickListener(this);
    }

    private void save(final Bitmap bitmap) {
        new Thread() {
            @Override
            public void run() {
                // File work runs off the main thread. The target path is the "images" directory, a
                // slash and a freshly generated image name.
                String path = FileSaveUtils.createDirectoryByName(mContext, "images").getPath();
                // 保存后的，图片的文件名
                path += '/' + FileSaveUtils.createNewImageName();
                // 保存图片
                byte[] bytes = PictureUtil.bitmapToByteArray(bitmap);
                PictureUtil.saveImage(bytes, path, new PictureUtil.SaveImgListener() {
                    @Override
                    public void SaveOk(File file) {
                        // Posting to mHandler puts the toast on the main thread, whichever thread
                        // calls SaveOk.
                        mHandler.sendEmptyMessage(100);
                        //图片保存成功，发送广播更新图库，使图片在图库中显示
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(file);
                        intent.setData(uri);
                        // The media scanner broadcast makes the new file appear in the gallery.
                        sendBroadcast(intent);
                    }

                    @Override
                    public void SaveFail() {
                        // A failed save is only logged; the user sees no message.
                        Log.e("TAG", "图片保存失败");
                    }
                });

            }
        }.start();
    }

    @Override
    public void initView() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the current page so onCreate can restore it on re-creation.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.save:

                Resources r = getResources();

                // Maps the one-based page number to a list index: "1" gives index 0, and "3" goes
                // through parseInt and minus one to index 2.
                if (!TextUtils.isEmpty(subText.toString()) && subText.toString().equals("1")) {
                    is = r.openRawResource(evaluteList.get(0).getShopImages());
                } else {
                    is = r.openRawResource(evaluteList.get(Integer.parseInt(subText.toString()) - 1).getShopImages());
                }

                // The constructor decodes the whole stream at once, so closing the stream
                // afterwards keeps the bitmap intact.
                BitmapDrawable bmpDraw = new BitmapDrawable(is);
                Bitmap bmp = bmpDraw.getBitmap();
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e("TAG", "close failed", e);
                }
                // Decoding happens on the main thread; only the encoding and writing in save run
                // on the worker thread.
                save(bmp);
                Log.e("TAG", "pagerPosition: " + pagerPosition + "保存的角标：" + String.valueOf(evaluteList.get(pagerPosition)));

                break;
        }
    }

    @Override
    public void initData() {
    }

    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public List<String> resultList;

        public ImagePagerAdapter(FragmentManager fm, List<String> resultList) {
            super(fm);
            this.resultList = resultList;
        }

        @Override
        public int getCount() {
            // A null URL list gives zero pages, so getItem is never called.
            return resultList == null ? 0 : resultList.size();
        }

        @Override
        public Fragment getItem(int position) {
            String imageUrl = resultList.get(position);
            Log.e("TAG", "imageUrl: " + imageUrl );
            // FragmentStatePagerAdapter may destroy and re-create page fragments while scrolling,
            // so the URL travels in the fragment arguments.
            return OperateImageFragment.newInstance(imageUrl);
        }
    }//class end
}
