/*
 * Shows the user's comments screen: a pager of comment tabs whose fragments come from
 * FragmentCommentFactory, under a header with the user's avatar and name fetched from the server.
 * initView wires the views and the tab indicator, then starts the user-info request. That
 * request's callback either fills the header through setUserData or reports failure through a
 * toast or showErrorDialog. The activity registers itself with AppManager in initView and
 * unregisters in onDestroy. The tv_lx_mj button opens WaitCommentActivity when a token is stored,
 * and otherwise opens LoginActivity.
 */
package cn.miveren.yhh.activity.my.status;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.LoginActivity;
import cn.miveren.yhh.base.AppManager;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.UserInfoBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.util.CommonUtils;
import cn.miveren.yhh.util.GlideUtils;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.LoadingDialogUtils;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.StartActivityUtil;
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.util.UiUtils;
import cn.miveren.yhh.util.VersionUpdateUtils;
import cn.miveren.yhh.view.CircleImageView;
import cn.miveren.yhh.view.CustomTextView;
import cn.miveren.yhh.widget.TabPageIndicator;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 评价页
 */
public class MyCommentActivity extends BaseActivity {

    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;
    private TabPageIndicator indicator;
    private ViewPager viewPager;
    private CircleImageView round_icon;
    private CustomTextView tv_user_name;
    private Button tv_lx_mj;

    /**
     * Sets only the layout; the findViewById lookups in initView depend on it already being in
     * place.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comment);
    }

    @Override
    public void initView() {
        // The AppManager entry added here is removed in onDestroy, so it lasts as long as the
        // activity.
        AppManager.getAppManager().addActivity(this);
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.my_comment));

        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        BasePagerAdapter adapter = new BasePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        setTabPagerIndicator();

        round_icon = (CircleImageView) findViewById(R.id.round_icon);
        tv_user_name = (CustomTextView) findViewById(R.id.tv_user_name);
        tv_lx_mj = (Button) findViewById(R.id.tv_lx_mj);
        // Runs last so that round_icon and tv_user_name are assigned before any response can reach
        // setUserData.
        getUserInfo();
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // Both body fields are read from preferences with an empty-string default, so a missing
        // entry is sent as an empty value rather than left out. The request also carries the app
        // version code and the stored token as headers.
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("mobile", PrefUtils.getString(this,"myMobile",""));
        mapHead.put("username", PrefUtils.getString(this,"myUserName",""));
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "获取用户信息json: " + jsonHead);
        OkHttpUtils.postString()
                .addHeader("ver"  , "" +   VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
                .addHeader("token"  , PrefUtils.getString(BaseApplication.getContext(),"myToken",""))
                .url("https://api.mall.example/v1/user/login/selectUser")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The exception message becomes the dialog text, and any loading dialog is
                        // dismissed.
                        showErrorDialog(e.getMessage());
                        LoadingDialogUtils.dissmisDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "获取用户信息：" + response);
                        // Gson gives null for an empty body, and that case ends with no message.
                        // Only code "0" counts as success; any other code shows the server's msg
                        // as a toast.
                        UserInfoBean userBean = new Gson().fromJson(response,UserInfoBean.class);
                        if (userBean != null) {
                            if (!TextUtils.isEmpty(userBean.getCode()) && userBean.getCode().equals("0")) {
                                setUserData(userBean.getData());
                            }else {
                                ToastUtils.showMyToast(MyCommentActivity.this, 1, userBean.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * Builds the avatar address by appending the server's image value to a fixed image host, with
     * holder_user as the placeholder. A null username shows as empty text, and null data leaves
     * the header untouched.
     */
    private void setUserData(UserInfoBean.DataBean data) {
        if (data != null) {
            String image = data.getImage();
            String username = data.getUsername();
            GlideUtils.loadImageView(this, "https://img.mall.example/" + image, round_icon, R.mipmap.holder_user);
            tv_user_name.setText(TextUtils.isEmpty(username)? "" : username);
        }
    }

    /**
     * Inflates customer_dialog_view with the given message; only the left button is made visible,
     * and it just closes the dialog.
     */
    private void showErrorDialog(final String response) {
        CommonDialog.showCustomConfirmDialog(this, false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                TextView message = (TextView) view.findViewById(R.id.dialog_common_message);
                TextView left = (TextView) view.findViewById(R.id.dialog_common_left);
                left.setVisibility(View.VISIBLE);
                message.setText(response);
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
     * 设置Tab属性
     */
    private void setTabPagerIndicator() {
        // The selected text and the indicator bar share one color, while unselected text uses
        // another. Divider padding and text size are converted from 10dp and 16sp to pixels so
        // they scale with screen density.
        indicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_WEIGHT_NOEXPAND_NOSAME);
        indicator.setDividerColor(Color.parseColor("#00000000"));
        indicator.setDividerPadding(CommonUtils.dip2px(BaseApplication.getContext(),10));
        indicator.setIndicatorColor(Color.parseColor("#F07723"));
        indicator.setTextColorSelected(Color.parseColor("#F07723"));
        indicator.setTextColor(Color.parseColor("#000000"));
        indicator.setTextSize(CommonUtils.sp2px(BaseApplication.getContext(), 16));
    }

    /**
     * FragmentCommentFactory builds fragments only for positions 0 and 1 and returns null for any
     * other. The tab_comment array's length sets the tab count, so it must hold at most two
     * titles.
     */
    class BasePagerAdapter extends FragmentStatePagerAdapter {

        String[] titles = CommonUtils.getStringArray(R.array.tab_comment);

        public BasePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The factory returns its cached fragment for this position unless that fragment was
            // collected or is already added; in either case a fresh instance is built and cached
            // instead.
            return FragmentCommentFactory.createCommentFragment(position);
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
    public void initData() {

    }

    @Override
    public void initListener() {
        layout_title_left.setOnClickListener(this);
        tv_lx_mj.setOnClickListener(this);
    }

    /**
     * The back area finishes the activity. tv_lx_mj checks the stored token: if it is non-empty it
     * opens WaitCommentActivity, otherwise it shows a login prompt and opens LoginActivity.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.layout_title_left:
                finishActivity(this);
                break;
            case R.id.tv_lx_mj:
                if (!TextUtils.isEmpty(PrefUtils.getToken())) {
                    StartActivityUtil.startActivityFromRight(this, WaitCommentActivity.class);
                }else {
                    UiUtils.showToast("暂未登陆或登录失败，请重新登录");
                    StartActivityUtil.startActivityFromRight(this, LoginActivity.class);
                }
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().removeActivity(this);
    }
}
