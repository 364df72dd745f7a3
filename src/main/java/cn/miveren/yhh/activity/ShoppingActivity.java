/*
 * Shows a shopping screen whose only wired behaviour is its title bar. initView shows the back
 * area, sets the title from label_shopping and creates an OkHttpClient that is kept in a field.
 * initListener makes this activity the click listener, and onClick finishes the screen when the
 * back area is tapped. initData does nothing, so no list content is loaded here. onDestroy clears
 * the title bar view references after the base class teardown.
 */
package cn.miveren.yhh.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.miveren.yhh.R;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.bean.ChannelListResult;
import cn.miveren.yhh.view.AutoListView;
import cn.miveren.yhh.view.CustomTextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.OkHttpClient;

/**
 * 购物页面
 */
public class ShoppingActivity extends BaseActivity {
    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;
    private AutoListView lv_shopping;
    private ImageButton ibTop;
    private static Handler mHandler = new Handler();
    private RelativeLayout rlNoData;
    LinkedList<ChannelListResult.DataBean.CategoriesBean.CategoryListBean> mData;
    private OkHttpClient mOkHttpClient;

    private List<String> mDatas = new ArrayList<>();
    private int currentPage = 0;
    private int FIRST_LOAD_DATA = 1;
    private int REFRESH_DATA = 2;
    private int LOAD_MORE_DATA = 3;
    private LinearLayout ll_default;
    private List<String> list = new ArrayList<>();
    private int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping);
    }

    @Override
    public void initView() {
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);

        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.label_shopping));

        // Each instance of the screen builds its own client, and only this field holds it.
        mOkHttpClient = new OkHttpClient();
    }

    @Override
    public void initListener() {
        layout_title_left.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the back area is handled; taps on any other id do nothing.
        switch (v.getId()) {
            case R.id.layout_title_left:
                finishActivity(this);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        layout_title_left = null;
        tv_title = null;
    }
}
