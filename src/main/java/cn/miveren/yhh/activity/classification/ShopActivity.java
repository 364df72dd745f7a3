/*
 * Shows a shop header (name, address and merchant image) built from the Parcelable "parcelData"
 * extra. Below it is a tab strip bound to a ViewPager, with one page per title in the
 * tab_shop_image array and each page's fragment made by FragmentShopFactory. The activity
 * registers with AppManager in initView and unregisters in onDestroy. Tapping the header opens
 * StoreListActivity with the shop code, and the back area closes the screen.
 */
package cn.miveren.yhh.activity.classification;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.juanbao.StoreListActivity;
import cn.miveren.yhh.base.AppManager;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.DianPuDetail;
import cn.miveren.yhh.fragment.shopdetail.shopimage.FragmentShopFactory;
import cn.miveren.yhh.util.CommonUtils;
import cn.miveren.yhh.view.CustomTextView;
import cn.miveren.yhh.widget.TabPageIndicator;

import com.bumptech.glide.Glide;

public class ShopActivity extends BaseActivity {

    private CustomTextView tv_title;
    private RelativeLayout layout_title_left;
    private TabPageIndicator indicator;
    private ViewPager viewPager;
    private RelativeLayout rl_dp;
    private ImageView iv_store;
    private CustomTextView tv_shop_name;
    private CustomTextView tv_store_address;
    private CustomTextView tv_shopcode;
    private DianPuDetail.DataBean data;
    private String merchantImage;
    private String shopCode;
    private String merchantCode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
    }

    @Override
    public void initView() {
        // Paired with removeActivity in onDestroy, so AppManager lists this screen only while it
        // exists.
        AppManager.getAppManager().addActivity(this);
        DianPuDetail.DataBean dataBean = getIntent().getParcelableExtra("parcelData");
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);

        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.my_shop_detail));

        iv_store = (ImageView) findViewById(R.id.iv_store);
        rl_dp = (RelativeLayout) findViewById(R.id.rl_dp);

        tv_shop_name = (CustomTextView) findViewById(R.id.tv_shop_name);

        tv_store_address = (CustomTextView) findViewById(R.id.tv_store_address);

        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // The pager is given its adapter before the indicator is bound to it, and the tab styling
        // is applied after that binding.
        BasePagerAdapter adapter = new BasePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);


        indicator.setViewPager(viewPager);

        setTabPagerIndicator();

        setShopData(dataBean);
    }

    /**
     * Null data leaves the header views untouched. An empty name or address is shown as an empty
     * string. The image path is appended to the image host, and the placeholder stays while Glide
     * loads it.
     */
    private void setShopData(DianPuDetail.DataBean dataBean) {

        if (dataBean != null) {
            merchantImage = dataBean.getMerchantImage();
            // Kept for the header click. When no data arrived it stays null, and StoreListActivity
            // is then started without the "shopCode" extra.
            shopCode = dataBean.getShopCode();
            //设置数据
            String shopName = dataBean.getShopName();
            String shopAddress = dataBean.getShopAddress();

            tv_shop_name.setText(TextUtils.isEmpty(shopName) ? "" : shopName);
            tv_store_address.setText(TextUtils.isEmpty(shopAddress) ? "" : shopAddress);

            //获取商户的图标
            Glide.with(mContext)
                    .load("https://image.shop.example/" + merchantImage)
                    .placeholder(R.mipmap.default_product)
                    .into(iv_store);
        }

    }

    /**
     * Styles the tabs with transparent dividers and 10dp divider padding, an orange indicator and
     * selected text, and black normal text at 16sp converted to pixels.
     */
    private void setTabPagerIndicator() {
        indicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_NOWEIGHT_NOEXPAND_NOSAME);
        indicator.setDividerColor(Color.parseColor("#00000000"));
        indicator.setDividerPadding(CommonUtils.dip2px(BaseApplication.getContext(), 10));
        indicator.setIndicatorColor(Color.parseColor("#F07723"));
        indicator.setTextColorSelected(Color.parseColor("#F07723"));
        indicator.setTextColor(Color.parseColor("#000000"));
        indicator.setTextSize(CommonUtils.sp2px(BaseApplication.getContext(), 16));
    }

    @Override
    public void initListener() {
        layout_title_left.setOnClickListener(this);
        rl_dp.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_title_left:
                finishActivity(ShopActivity.this);
                break;
            case R.id.rl_dp:
                Intent intent = new Intent(this, StoreListActivity.class);
                // An empty code is left out rather than sent as an empty extra.
                if (!TextUtils.isEmpty(shopCode)) {
                    intent.putExtra("shopCode", shopCode);
                }
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                break;
        }
    }

    /**
     * FragmentStatePagerAdapter may destroy off-screen page fragments and later call getItem
     * again, so the factory is asked for a fresh fragment each time.
     */
    class BasePagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Read once per adapter. Its length fixes getCount, and getPageTitle indexes the same
         * array, so positions run from 0 to length minus 1.
         */
        String[] titles = CommonUtils.getStringArray(R.array.tab_shop_image);

        public BasePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return FragmentShopFactory.createShopFragment(position);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().removeActivity(this);
    }
}
