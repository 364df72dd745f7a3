/*
 * Full-screen, swipeable image viewer. initView reads a list of images and a start position from
 * the intent, gives the list to SwitchImageAdapter on a ViewPagerFixed and jumps to that position.
 * A page listener rewrites the counter as the position plus one over the list size. The back icon
 * finishes the activity.
 */
package cn.miveren.yhh.activity.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.view.ViewPagerFixed;

import java.util.List;

public class ImageActivity extends BaseActivity {

    // 返回按钮
    private ImageView mBackBtn;
    // 图集数量
    private TextView mImageIndexTv;
    // 查看器
    private ViewPagerFixed mViewPager;
    // 适配器
    private SwitchImageAdapter mPagerAdapter;
    //数据源
    private List<String> mImageList;
    //点击位置
    private int mPosition;

    /**
     * Images from the list extra; the counter and the page listener both read its size.
     */
    private List<String>list;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is flagged before setContentView, so the layout is shown without the status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image);

    }


    @Override
    public void initView() {
                list = (List<String>)getIntent().getSerializableExtra("list");
                mPosition = getIntent().getIntExtra("position",0);
        mBackBtn = (ImageView) findViewById(R.id.ibtn_meizi_back);
        mImageIndexTv = (TextView) findViewById(R.id.tv_meizi_image_index);

        mBackBtn.setOnClickListener(onBackClick());

        // The counter is set only when the list has items; position 2 of 5 reads "3/5".
        if(null != list && list.size() > 0){
            mImageIndexTv.setText((mPosition + 1) + "/" + list.size());
        }

        mViewPager = ((ViewPagerFixed) findViewById(R.id.vp_meizi_image));
        mPagerAdapter = new SwitchImageAdapter(mContext,mViewPager,list);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(onPageChange());
        // The pager opens at the tapped image rather than at the first one.
        mViewPager.setCurrentItem(mPosition);

    }


    private View.OnClickListener onBackClick() {
        return new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        };
    }

    private ViewPager.OnPageChangeListener onPageChange() {
        return new  ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position is zero-based, hence the plus one in the counter text.
                int total = list.size();
                String text = (position + 1) + "/" + total;
                mImageIndexTv.setText(text);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
    }
    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }
}
