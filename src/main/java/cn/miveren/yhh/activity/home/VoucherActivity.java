/*
 * Shows the coupon wallet as a swipeable pager with a tab strip, with one page per entry of
 * R.array.tab_coupon. initView binds the pager and indicator with a first adapter and styles the
 * strip, and initData then posts to the coupon-count endpoint. A success response is stored in
 * data and signalled to the handler. The handler writes the unused, used and expired counts into
 * list, installs a fresh adapter, rebinds the indicator and re-applies the style. The destroyed
 * flag, set in onDestroy, makes the handler ignore messages that arrive after the screen is gone.
 */
package cn.miveren.yhh.activity.home;

import android.graphics.Color;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.VoucherNumBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.fragment.home.FragmentVoucherFactory;
import cn.miveren.yhh.util.CommonUtils;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.LoadingDialogUtils;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.util.VersionUpdateUtils;
import cn.miveren.yhh.view.CustomTextView;
import cn.miveren.yhh.widget.TabPageIndicator;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * Package:cn.miveren.yhh.activity.home
 * Description:优惠券
 */

public class VoucherActivity extends BaseActivity {

    /**
     * Coupon wallet screen. Its tabs come from R.array.tab_coupon, and each page is built by
     * FragmentVoucherFactory for its position.
     */
    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;
    private TabPageIndicator indicator;
    private ViewPager viewPager;
    /**
     * Last successful count response, assigned in getVoucherNum and read only by the handler.
     */
    private VoucherNumBean.DataBean data;
    /**
     * Counts as strings in the fixed order unused, used, expired, matching getTitles; it is
     * cleared and refilled on each success.
     */
    private List<String> list = new ArrayList<>();
    /**
     * The network callback posts to the handler without checking this flag, so the handler checks
     * it instead.
     */
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher);
    }

    @Override
    protected void onDestroy() {
        // The flag is set before the queue is cleared: removeCallbacksAndMessages drops messages
        // already queued, and the flag covers any message a late response sends afterwards.
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void initView() {
        //左侧返回键
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        //标题
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.home_voucher));
        //滑动标题
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        //viewpager
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // An adapter is installed right away so that pages and tabs exist before any counts
        // arrive; the handler later replaces it with a new one.
        BasePagerAdapter adapter = new BasePagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(adapter);

        indicator.setViewPager(viewPager);

        // Styling follows setViewPager both here and in the handler, so every rebinding ends with
        // the same look.
        setTabPagerIndicator();
    }

    /**
     * 获取劵包数量
     */
    private void getVoucherNum() {
        Map<String, Object> mapHead = new HashMap<>();
        // The body has one key, coupon, with an empty value, serialized by
        // Json2String.buildRequestParams.
        mapHead.put("coupon", "");

        String jsonHead = Json2String.buildRequestParams(mapHead);

        Log.e("TAG", "劵包数量json: " + jsonHead);

        okhttp3.MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

        // Same headers as the detail request: ver from the app version code and token from
        // preferences under myToken, which is empty when absent.
        OkHttpUtils.postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.voucher-app.example/v1/user/shop/couponCount")
                .mediaType(MEDIA_TYPE_JSON)
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the exception message appears in the shared dialog and any
                        // loading dialog is closed; the first adapter stays in place.
                        showErrorDialog(e.getMessage());
                        LoadingDialogUtils.dissmisDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "劵包数量：" + response);
                        //解析
                        VoucherNumBean bean = new Gson().fromJson(response, VoucherNumBean.class);
                        // Null parse results are ignored. Only code "0" stores data; any other
                        // code shows msg as a toast.
                        if (null != bean) {
                            if (!TextUtils.isEmpty(bean.getCode()) && bean.getCode().equals("0")) {
                                data = bean.getData();
                                handler.sendEmptyMessage(1);
                            } else {
                                //错误
                                ToastUtils.showMyToast(VoucherActivity.this, 1, bean.getMsg());
                            }
                        }
                    }
                });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages processed after onDestroy return here without touching views or the
            // fragment manager.
            if (destroyed) {
                return;
            }
            switch (msg.what) {
                case 1:
                    //未使用个数
                    String couponNum = "" + data.getCouponNum();
                    //已使用个数
                    String usedNum = "" + data.getUsedNum();
                    //已失效个数
                    String refundNum = "" + data.getRefundNum();
                    // Concatenation with "" turns each count into text, so a couponNum of 8
                    // becomes "8". Clearing first keeps exactly three entries across repeated
                    // responses.
                    list.clear();
                    list.add(couponNum);
                    list.add(usedNum);
                    list.add(refundNum);

                    //填充适配器
                    BasePagerAdapter adapter = new BasePagerAdapter(getSupportFragmentManager());

                    //viewpager设置适配器
                    viewPager.setAdapter(adapter);

                    //标题栏加载值
                    indicator.setViewPager(viewPager);

                    setTabPagerIndicator();

                    break;
            }
        }
    };

    /**
     * 统一的Dialog
     *
     * @param response
     */
    private void showErrorDialog(final String response) {
        // Same dialog as on the detail screen: the message view shows response, and the left
        // button is shown and wired to cancel the dialog.
        CommonDialog.showCustomConfirmDialog(this, false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                final TextView message = (TextView) view.findViewById(R.id.dialog_common_message);
                TextView left = (TextView) view.findViewById(R.id.dialog_common_left);
                left.setVisibility(View.VISIBLE);
                //设置数据
                message.setText(response);
                //点击事件
                left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonDialog.cancelConfirmDialog();
                    }
                });
            }
        });
    }

    /**
     * The divider is #00000000 with 10dp padding, the underline and selected text use #F07723,
     * other text uses #000000, and text size is 16sp. The dp and sp values are converted to pixels
     * through CommonUtils.
     */
    private void setTabPagerIndicator() {
        indicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_NOWEIGHT_NOEXPAND_NOSAME);
        indicator.setDividerColor(Color.parseColor("#00000000"));
        indicator.setDividerPadding(CommonUtils.dip2px(BaseApplication.getContext(), 10.0F));
        indicator.setIndicatorColor(Color.parseColor("#F07723"));
        indicator.setTextColorSelected(Color.parseColor("#F07723"));
        indicator.setTextColor(Color.parseColor("#000000"));
        indicator.setTextSize(CommonUtils.sp2px(BaseApplication.getContext(), 16.0F));
    }

    /**
     * 设置标题数据
     *
     * @return
     */
    public List<String> getTitles() {
        // Returns a new list of the three tab labels on each call, in the same order as the counts
        // in list.
        List<String> list = new ArrayList<>();
        list.add("未使用");
        list.add("已使用");
        list.add("已失效");
        return list;
    }

    /**
     * 设置数量
     *
     * @return
     */
    public List<String> getNumbers() {
        // Returns the fixed strings 8, 2 and 6 on each call; they are independent of the count
        // response.
        List<String> list = new ArrayList<>();
        list.add("8");
        list.add("2");
        list.add("6");
        return list;
    }

    @Override
    public void initListener() {
        //左侧返回键
        layout_title_left.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The count request starts here, and its result reaches the screen only through the
        // handler.
        getVoucherNum();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_title_left:
                //返回
                finishActivity(this);
                break;
        }
    }

    /**
     * FragmentStatePagerAdapter keeps saved state for pages that leave the pager and calls getItem
     * again when a page is needed.
     */
    class BasePagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Read once per adapter instance. Its length fixes the page count, so FragmentVoucherFactory
         * must accept every position from 0 to length − 1.
         */
        String titles[] = CommonUtils.getStringArray(R.array.tab_coupon);

        public BasePagerAdapter(FragmentManager fm) {
            super(fm);
            // Concatenating an array logs its type and identity, not the titles themselves.
            Log.e("TAG", "BasePagerAdapter: " + titles);
        }

        @Override
        public Fragment getItem(int position) {
            // Each call builds a new fragment from the factory for that position.
            return FragmentVoucherFactory.createVoucherFragment(position);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes the same array that sizes getCount, so any position below getCount is in
            // range.
            return titles[position];
        }
    }

}
