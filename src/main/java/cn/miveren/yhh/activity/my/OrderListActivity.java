/*
 * Registers itself with AppManager when its views are built and unregisters in onDestroy. initView
 * gives the ViewPager a FragmentStatePagerAdapter, binds and styles the TabPageIndicator on that
 * pager, then selects the starting tab. The adapter is set before setCurrentItem, which ViewPager
 * ignores while it has no adapter.
 */
package cn.miveren.yhh.activity.my;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import cn.miveren.yhh.R;
import cn.miveren.yhh.base.AppManager;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.fragment.my.order.FragmentOrderFactory;
import cn.miveren.yhh.util.CommonUtils;
import cn.miveren.yhh.view.CustomTextView;
import cn.miveren.yhh.widget.TabPageIndicator;

/**
 * 我的订单: the order tabs of FragmentOrderFactory (all, waiting for payment, delivery, receipt,
 * comment) over a ViewPager with its tab strip; the int extra "id" picks the tab it opens on.
 */
public class OrderListActivity extends BaseActivity {
    private RelativeLayout layout_title_left;
    private TabPageIndicator indicator;
    private ViewPager viewPager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
    }

    @Override
    public void initView() {
        AppManager.getAppManager().addActivity(this);
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        ((CustomTextView) findViewById(R.id.tv_title)).setText(getResources().getString(R.string.my_order_list));
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new OrderPagerAdapter(getSupportFragmentManager()));
        indicator.setViewPager(viewPager);
        indicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_WEIGHT_NOEXPAND_NOSAME);
        // A fully transparent colour makes the divider between tabs invisible; 10 dp is converted
        // to pixels for the screen density.
        indicator.setDividerColor(Color.parseColor("#00000000"));
        indicator.setDividerPadding(CommonUtils.dip2px(BaseApplication.getContext(), 10));
        indicator.setIndicatorColor(Color.parseColor("#F07723"));
        indicator.setTextColorSelected(Color.parseColor("#F07723"));
        indicator.setTextColor(Color.parseColor("#000000"));
        // The text size is passed in pixels, converted from 16 sp.
        indicator.setTextSize(CommonUtils.sp2px(BaseApplication.getContext(), 16));
        // ViewPager clamps the index into range, so a missing extra opens tab 0 and an extra past
        // the last tab opens the last one.
        viewPager.setCurrentItem(getIntent().getIntExtra("id", 0));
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
        if (v.getId() == R.id.layout_title_left) {
            finishActivity(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().removeActivity(this);
    }

    /**
     * Static, so the adapter holds no reference to the activity. FragmentStatePagerAdapter
     * destroys the fragments of pages far from the current one and keeps only their saved state.
     */
    private static class OrderPagerAdapter extends FragmentStatePagerAdapter {
        private final String[] titles = CommonUtils.getStringArray(R.array.tab_order);

        OrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return FragmentOrderFactory.createOrderFragment(position);
        }

        @Override
        public int getCount() {
            // The page count follows the title array, so FragmentOrderFactory has to build a
            // fragment for every index of it.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
