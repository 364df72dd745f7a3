/*
 * Shows the coupon screen as tabbed pages. initView hides the title's left and location areas,
 * gives the ViewPager a FragmentStatePagerAdapter whose pages come from FragmentJuanFactory and
 * whose titles come from the tab_coupon array, binds and styles the TabPageIndicator, and opens on
 * the second page when ShowBottomYhDjData.getYouhuiJuan() returns "1". A click on the location
 * area opens PoiBusinessActivity2. The handler, on message 1, rebuilds the count list from data
 * and installs a fresh adapter the same way initView does.
 */
package cn.miveren.yhh.fragment.juanbao;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.voucher.PoiBusinessActivity2;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.base.BaseLoadFragment;
import cn.miveren.yhh.bean.VoucherNumBean;
import cn.miveren.yhh.bean.global.ShowBottomYhDjData;
import cn.miveren.yhh.util.CommonUtils;
import cn.miveren.yhh.view.CustomTextView;
import cn.miveren.yhh.widget.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡券
 */

public class VoucherFragment extends BaseLoadFragment implements View.OnClickListener {

    private TabPageIndicator indicator;
    private ViewPager viewPager;
    private RelativeLayout layout_title_left;
    private RelativeLayout rl_location;
    private ImageView iv_location;

    /**
     * Count strings filled by the handler in the order coupon count, used count, refund count; it
     * is cleared before each refill, so it holds three entries after a message 1.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Dereferenced by the handler on message 1, so it must be set before that message is handled.
     */
    private VoucherNumBean.DataBean data;


    @Override
    public void setListener() {

        // rl_location is assigned in initTitle, so this needs initView to have run first or it
        // throws a NullPointerException.
        rl_location.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_location:
            case R.id.iv_location:
                Intent intent = new Intent(getActivity(), PoiBusinessActivity2.class);
                startActivity(intent);
                // Called after startActivity so the new screen slides in from the right while this
                // one leaves to the left.
                getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                break;

        }
    }


    @Override
    public void initData() {
    }


    @Override
    public void initView() {
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.GONE);
        // initTitle assigns rl_location and iv_location, which setListener and onClick depend on.
        initTitle();

        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // The child fragment manager keeps the tab pages nested in this fragment's lifecycle
        // rather than the activity's.
        BasePagerAdapter basePagerAdapter = new BasePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(basePagerAdapter);
        // The adapter is set before the indicator is bound so the indicator has pages and titles
        // to build its tabs from.
        indicator.setViewPager(viewPager);

        setTabPagerIndicator();

        String youhuiJuan = ShowBottomYhDjData.getYouhuiJuan();
        Log.e("TAG", "youhuiJuan-->: " + youhuiJuan);
        // Calling equals on the literal also covers a null value, which keeps the pager on page 0.
        if ("1".equals(youhuiJuan)) {
            viewPager.setCurrentItem(1);
        }

    }

    private CustomTextView tv_title;

    private void initTitle() {
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.home_voucher));
        rl_location = (RelativeLayout) findViewById(R.id.rl_location);
        rl_location.setVisibility(View.GONE);
        iv_location = (ImageView) findViewById(R.id.iv_location);
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_voucher;
    }


    class BasePagerAdapter extends FragmentStatePagerAdapter {

        String[] titles;

        public BasePagerAdapter(FragmentManager fm) {
            super(fm);
            // The length of this array is the page count, and each index is that page's title;
            // FragmentJuanFactory builds a fragment only for positions 0 and 1.
            titles = CommonUtils.getStringArray(R.array.tab_coupon);
            Log.e("TAG", "BasePagerAdapter: " + titles);
        }

        /**
         * Through the factory the pager gets a cached fragment for a position that no screen
         * holds, or a new one.
         */
        @Override
        public Fragment getItem(int position) {
            return FragmentJuanFactory.createJuanFragment(position);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    /**
     * 设置 导航条的 样式
     */
    private void setTabPagerIndicator() {

        indicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_NOWEIGHT_NOEXPAND_NOSAME);
        indicator.setDividerColor(Color.parseColor("#00000000"));
        // Ten dp is converted to pixels for the current screen density.
        indicator.setDividerPadding(CommonUtils.dip2px(BaseApplication.getContext(), 10));
        indicator.setIndicatorColor(Color.parseColor("#F07723"));
        indicator.setTextColorSelected(Color.parseColor("#F07723"));
        indicator.setTextColor(Color.parseColor("#000000"));
        // Sixteen sp is converted to pixels, so the tab text follows the user's font scale.
        indicator.setTextSize(CommonUtils.sp2px(BaseApplication.getContext(), 16));

    }

    /**
     * Returns three fixed tab labels, built fresh on each call.
     */
    public List<String> getTitles() {
        List<String> strings = new ArrayList<>();
        strings.add("未使用");
        strings.add("已使用");
        strings.add("已失效");
        return strings;
    }

    /**
     * Returns the fixed counts 8, 2 and 6 as strings, in the same order as getTitles.
     */
    public List<String> getNumbers() {
        List<String> strings = new ArrayList<>();
        strings.add(8 + "");
        strings.add(2 + "");
        strings.add(6 + "");
        return strings;
    }


    @Override
    protected void lazyLoad() {

    }

    /**
     * Created with no explicit Looper, so it handles messages on the thread that constructed this
     * fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 更新界面

                    String sNumber_WSY = data.getCouponNum() + "";
                    // Appending an empty string turns each numeric count into its string form.
                    String sNumber_YSY = data.getUsedNum() + "";
                    String sNumber_YSX = data.getRefundNum() + "";


                    list.clear();
                    list.add(sNumber_WSY);
                    list.add(sNumber_YSY);
                    list.add(sNumber_YSX);

                    // 设置viewPager
                    BasePagerAdapter basePagerAdapter = new BasePagerAdapter(getChildFragmentManager());
                    // A new adapter replaces the old one, so the indicator is bound again and
                    // restyled to match the new pages.
                    viewPager.setAdapter(basePagerAdapter);
                    indicator.setViewPager(viewPager);
                    setTabPagerIndicator();
                    break;
            }

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
