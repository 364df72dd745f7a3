/*
 * Settings screen for the signed-in user: it binds the rows of activity_set, routes every tap
 * through one onClick switch, and turns each tap into navigation, a short message or a dialog.
 * Rows that need an account first check the stored token and open LoginActivity instead when it is
 * empty. The profile row opens UserInfoActivity only after a server lookup succeeds, passing the
 * returned fields as extras. Logout and account deletion both clear saved preference keys and
 * return to login. Dialogs are built through CommonDialog with a layout and an inflate callback
 * that wires their buttons, and the buttons close them with cancelConfirmDialog.
 */
package cn.miveren.yhh.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.classification.MyAddressActivity;
import cn.miveren.yhh.activity.my.UserInfoActivity;
import cn.miveren.yhh.activity.my.set.PaySetActivity;
import cn.miveren.yhh.base.AppManager;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.DeleteCardBean;
import cn.miveren.yhh.bean.UserInfoBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.LoadingDialogUtils;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.StartActivityUtil;
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.util.UiUtils;
import cn.miveren.yhh.util.VersionUpdateUtils;
import cn.miveren.yhh.view.CustomTextView;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

public class SetActivity extends BaseActivity {
    private RelativeLayout layout_title_left, rl_person_info, rl_account, rl_receive_address, rl_privacy, rl_general, rl_clear_cache, rl_diagnosis_work, rl_push_news, rl_feed_back, rl_about_us, rl_set_pay, rl_pay_set;
    private RelativeLayout rl_pwd_1, rl_pwd_2, rl_pwd_3;
    private CustomTextView tv_title, tv_receive_address, tv_account, tv_person_info, exit_login;
    private CustomTextView exit;
    private View mView;
    private ImageView iv_1, iv_2, iv_3;
    private AlertDialog alertDialog;
    private ImageView mIvHandSwitch;
    private LinearLayout mlinearLayputSetting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
    }

    @Override
    public void initView() {
        // Registers this screen with AppManager; onDestroy removes it again, so the two calls must
        // stay paired.
        AppManager.getAppManager().addActivity(this);

        // These lookups read the views of activity_set, so this method only works after
        // setContentView in onCreate; earlier, findViewById would return null and the calls on the
        // results would throw.
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);

        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.my_set));

        rl_person_info = (RelativeLayout) findViewById(R.id.rl_person_info);
        tv_person_info = (CustomTextView) findViewById(R.id.tv_person_info);
        iv_1 = (ImageView) findViewById(R.id.iv_1);

        rl_account = (RelativeLayout) findViewById(R.id.rl_account);
        tv_account = (CustomTextView) findViewById(R.id.tv_account);
        iv_2 = (ImageView) findViewById(R.id.iv_2);

        rl_receive_address = (RelativeLayout) findViewById(R.id.rl_receive_address);
        tv_receive_address = (CustomTextView) findViewById(R.id.tv_receive_address);
        iv_3 = (ImageView) findViewById(R.id.iv_3);

        exit_login = (CustomTextView) findViewById(R.id.exit_login);

        rl_push_news = (RelativeLayout) findViewById(R.id.rl_push_news);
        rl_privacy = (RelativeLayout) findViewById(R.id.rl_privacy);
        rl_general = (RelativeLayout) findViewById(R.id.rl_general);
        rl_clear_cache = (RelativeLayout) findViewById(R.id.rl_clear_cache);
        rl_diagnosis_work = (RelativeLayout) findViewById(R.id.rl_diagnosis_work);

        rl_feed_back = (RelativeLayout) findViewById(R.id.rl_feed_back);
        rl_about_us = (RelativeLayout) findViewById(R.id.rl_about_us);
        rl_set_pay = (RelativeLayout) findViewById(R.id.rl_set_pay);
        rl_pay_set = (RelativeLayout) findViewById(R.id.rl_pay_set);
    }

    @Override
    public void initListener() {
        // Every listener is this activity, so all taps land in onClick and are told apart by view
        // id; a view added to the layout needs both a registration here and a case in the switch
        // there.
        layout_title_left.setOnClickListener(this);
        rl_account.setOnClickListener(this);
        rl_person_info.setOnClickListener(this);
        rl_push_news.setOnClickListener(this);
        rl_privacy.setOnClickListener(this);
        rl_general.setOnClickListener(this);
        rl_clear_cache.setOnClickListener(this);
        rl_diagnosis_work.setOnClickListener(this);
        rl_feed_back.setOnClickListener(this);
        rl_about_us.setOnClickListener(this);
        rl_receive_address.setOnClickListener(this);
        tv_person_info.setOnClickListener(this);
        iv_1.setOnClickListener(this);
        tv_account.setOnClickListener(this);
        iv_2.setOnClickListener(this);
        tv_receive_address.setOnClickListener(this);
        iv_3.setOnClickListener(this);
        exit_login.setOnClickListener(this);
        rl_set_pay.setOnClickListener(this);
        rl_pay_set.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first; ids the switch below does not list fall through
        // with no action.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_title_left://返回
                finishActivity(this);
                break;
            // The row, its label and its arrow icon share one branch, so a tap anywhere on the row
            // behaves the same.
            case R.id.rl_person_info://个人资料
            case R.id.tv_person_info:
            case R.id.iv_1:
                // An empty token is treated as not logged in: a toast explains it and
                // LoginActivity opens. Otherwise the profile is fetched first, so nothing opens
                // until the server response arrives.
                if (!TextUtils.isEmpty(PrefUtils.getToken())) {
                    getUserInfo();
                } else {
                    UiUtils.showToast("暂未登陆或登录失败，请重新登录");
                    StartActivityUtil.startActivityFromRight(SetActivity.this, LoginActivity.class);
                }
                break;
            case R.id.rl_account://账号与安全
            case R.id.tv_account:
            case R.id.iv_2:
                if (!TextUtils.isEmpty(PrefUtils.getToken())) {
                    StartActivityUtil.startActivityFromRight(SetActivity.this, SetAccountActivity.class);
                } else {
                    UiUtils.showToast("暂未登陆或登录失败，请重新登录");
                    StartActivityUtil.startActivityFromRight(SetActivity.this, LoginActivity.class);
                }
                break;
            case R.id.rl_receive_address://收货地址
            case R.id.tv_receive_address://收货地址
            case R.id.iv_3://收货地址
                if (!TextUtils.isEmpty(PrefUtils.getToken())) {
                    // The address screen gets flagAddress set to "1", and the right-in, left-out
                    // animation pair is applied right after startActivity.
                    Intent address = new Intent(SetActivity.this, MyAddressActivity.class);
                    address.putExtra("flagAddress", "1");
                    startActivity(address);
                    overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                } else {
                    UiUtils.showToast("暂未登陆或登录失败，请重新登录");
                    StartActivityUtil.startActivityFromRight(SetActivity.this, LoginActivity.class);
                }
                break;
            case R.id.rl_set_pay://支付设置
                // Payment settings open without the token check that the rows above use.
                StartActivityUtil.startActivityFromRight(SetActivity.this, PaySetActivity.class);
                break;
            case R.id.rl_pay_set:
                showTipsDialog();
                break;
            case R.id.rl_push_news://消息与推送
                // Each of these rows shows a short message naming the tapped item and opens no
                // screen.
                showShortMsg("消息与推送通知");
                break;
            case R.id.rl_privacy://隐私
                showShortMsg("点击隐私了");
                break;
            case R.id.rl_general://通用
                showShortMsg("点击通用了");
                break;
            case R.id.rl_clear_cache://清除缓存
                showShortMsg("点击清除缓存了");
                break;
            case R.id.rl_diagnosis_work://诊断网络
                showShortMsg("点击诊断网络了");
                break;
            case R.id.rl_feed_back://意见反馈
                showShortMsg("点击意见反馈了");
                break;
            case R.id.rl_about_us://关于我们
                showShortMsg("点击关于我们了");
                break;
            case R.id.exit_login://退出登录
                // Logging out waits for the confirm button of this dialog; the tap alone changes
                // no stored data.
                showExitDialog();
                break;
        }
    }

    /**
     * 显示提示对话框
     */
    private void showTipsDialog() {
        // The dialog uses the dialog_tips layout. The message view is looked up but keeps the
        // layout's own text, and the only button made visible closes the dialog.
        CommonDialog.showCustomConfirmDialog(this, false, R.layout.dialog_tips, new DialogFragmentCustom.InflateViewCallBack() {

            @Override
            public void inflate(View view) {
                TextView tv_message = (TextView) view.findViewById(R.id.dialog_common_message);
                TextView tv_left = (TextView) view.findViewById(R.id.dialog_common_left);
                tv_left.setVisibility(View.VISIBLE);
                tv_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonDialog.cancelConfirmDialog();
                    }
                });
            }
        });
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // The request body holds the saved mobile and username. Each falls back to an empty string
        // when nothing was saved, and Json2String turns the map into the JSON body.
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("mobile", PrefUtils.getString(this, "myMobile", ""));//电话
        mapHead.put("username", PrefUtils.getString(this, "myUserName", ""));//用户姓名
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "获取用户信息json: " + jsonHead);
        // The headers carry the app version code and the token saved under myToken. The result
        // arrives in the callback, not as a return value, so getUserInfo returns at once.
        OkHttpUtils.postString().addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext())).
                addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", "")).
                url("https://api.shop.example/v1/user/login/selectUser")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Shows the exception message in an error dialog and closes any loading
                        // dialog; a failed request opens no screen.
                        showErrorDialog(e.getMessage());
                        LoadingDialogUtils.dissmisDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "获取用户信息：" + response);
                        Gson mGson = new Gson();
                        // Gson maps the body onto UserInfoBean. A null result, such as from an
                        // empty body, skips both branches, so the user sees nothing.
                        UserInfoBean infoBean = mGson.fromJson(response, UserInfoBean.class);
                        if (infoBean != null) {
                            // Only code "0" counts as success. For example, code "0" passes the
                            // data block to setUserData, while any other code, or an empty one,
                            // shows the server's msg as a type 1 toast.
                            if (!TextUtils.isEmpty(infoBean.getCode()) && infoBean.getCode().equals("0")) {
                                setUserData(infoBean.getData());
                            } else {
                                ToastUtils.showMyToast(SetActivity.this, 1, infoBean.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * 带上用户信息打开个人资料页
     */
    private void setUserData(UserInfoBean.DataBean dataBean) {
        // A null data block opens nothing. Otherwise image, username and sex go in as string
        // extras, and each can be null when the server left that field out.
        if (dataBean != null) {
            String image = dataBean.getImage();
            String username = dataBean.getUsername();
            String sex = dataBean.getSex();

            Intent userInfo = new Intent(this, UserInfoActivity.class);
            userInfo.putExtra("image", image);
            userInfo.putExtra("username", username);
            userInfo.putExtra("sex", sex);
            startActivity(userInfo);
            overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 re-runs initData; results for other codes get only the base class
        // handling above.
        if (requestCode == 1) {
            initData();
        }
    }

    /**
     * 显示注销确认对话框
     */
    private void showCancellationDialog() {
        // Confirms account deletion. The title is hidden and the message comes from
        // confirm_cancellation. The left button starts the server request, and the right button
        // only closes the dialog.
        CommonDialog.showCustomConfirmDialog(this, false, R.layout.custom_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                TextView tv_title = (TextView) view.findViewById(R.id.dialog_common_title);
                tv_title.setVisibility(View.GONE);
                TextView tv_msg = (TextView) view.findViewById(R.id.dialog_common_message);
                TextView tv_left = (TextView) view.findViewById(R.id.dialog_common_left);
                tv_left.setVisibility(View.VISIBLE);
                TextView tv_right = (TextView) view.findViewById(R.id.dialog_common_right);
                tv_msg.setText(getResources().getString(R.string.confirm_cancellation));
                tv_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog stays open at this point; doCancellateServer closes it when
                        // the request finishes, whether it fails or succeeds.
                        doCancellateServer();
                    }
                });
                tv_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonDialog.cancelConfirmDialog();
                    }
                });
            }
        });
    }

    /**
     * 注销账号
     */
    private void doCancellateServer() {
        // Only the saved mobile goes in the body; the session is identified by the same ver and
        // token headers that getUserInfo sends.
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("mobile", PrefUtils.getString(SetActivity.this, "myMobile", ""));
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "qrCode -> " + PrefUtils.getString(SetActivity.this, "myMobile", ""));
        OkHttpUtils.postString().addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext())).
                addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", "")).
                url("https://api.shop.example/v1/user/register/del")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure shows the exception message in an error dialog, then
                        // closes the loading dialog and the confirm dialog. Stored account data
                        // stays as it was.
                        showErrorDialog(e.getMessage());
                        LoadingDialogUtils.dissmisDialog();
                        CommonDialog.cancelConfirmDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "deleteresponse -> " + response);
                        // The loading and confirm dialogs are closed before parsing, so they go
                        // away even when the code is not "0".
                        LoadingDialogUtils.dissmisDialog();
                        CommonDialog.cancelConfirmDialog();
                        Gson mGson = new Gson();
                        DeleteCardBean cardBean = mGson.fromJson(response, DeleteCardBean.class);
                        if (cardBean != null) {
                            // On code "0", the login flag is set to false and the listed account
                            // keys are emptied, then LoginActivity opens and this screen finishes.
                            // Any other code keeps all stored data and only shows a failure toast.
                            if (!TextUtils.isEmpty(cardBean.getCode()) && cardBean.getCode().equals("0")) {
                                ToastUtils.showMyToast(SetActivity.this, 0, "删除账号成功!");
                                PrefUtils.putBoolean(SetActivity.this, "isLogin", false);
                                PrefUtils.putString(SetActivity.this, "myId", "");
                                PrefUtils.putString(SetActivity.this, "myLoginPwd", "");
                                PrefUtils.putString(SetActivity.this, "myPayPwd", "");
                                PrefUtils.putString(SetActivity.this, "myMobile", "");
                                PrefUtils.putString(SetActivity.this, "myIdentificate", "");
                                PrefUtils.putString(SetActivity.this, "myName", "");
                                PrefUtils.putString(SetActivity.this, "myUserName", "");
                                PrefUtils.putString(SetActivity.this, "acpToken", "");
                                PrefUtils.putString(SetActivity.this, "binNum", "");
                                StartActivityUtil.startActivityFromRight(SetActivity.this, LoginActivity.class);
                                finishActivity(SetActivity.this);
                            } else {
                                ToastUtils.showMyToast(SetActivity.this, 1, "删除账号失败");
                            }
                        }
                    }
                });
    }

    /**
     * 错误提示
     */
    private void showErrorDialog(final String msg) {
        // Uses the customer_dialog_view layout. msg is final so the inner callback can read it,
        // and it can be null when the exception carries no message.
        CommonDialog.showCustomConfirmDialog(this, false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                TextView tv_msg = (TextView) view.findViewById(R.id.dialog_common_message);
                TextView tv_left = (TextView) view.findViewById(R.id.dialog_common_left);
                tv_left.setVisibility(View.VISIBLE);
                tv_msg.setText(msg);
                tv_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //确定
                        CommonDialog.cancelConfirmDialog();
                    }
                });
            }
        });
    }

    /**
     * 显示退出对话框
     */
    private void showExitDialog() {
        // Confirms logout. The title is hidden and the message comes from confirm_exit_login. The
        // left button logs out and the right button only closes the dialog.
        CommonDialog.showCustomConfirmDialog(this, false, R.layout.custom_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                TextView tv_title = (TextView) view.findViewById(R.id.dialog_common_title);
                tv_title.setVisibility(View.GONE);
                TextView tv_msg = (TextView) view.findViewById(R.id.dialog_common_message);
                TextView tv_left = (TextView) view.findViewById(R.id.dialog_common_left);
                tv_left.setVisibility(View.VISIBLE);
                TextView tv_right = (TextView) view.findViewById(R.id.dialog_common_right);
                tv_msg.setText(getResources().getString(R.string.confirm_exit_login));
                // Confirming sets the login flag to false and empties the saved identity, password
                // and token keys, including myToken, which the requests here send as the token
                // header. It then shows a toast, opens LoginActivity and finishes this screen.
                tv_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //确定
                        PrefUtils.putBoolean(SetActivity.this, "isLogin", false);
                        PrefUtils.putString(SetActivity.this, "myId", "");
                        PrefUtils.putString(SetActivity.this, "myMobile", "");
                        PrefUtils.putString(SetActivity.this, "myIdentificate", "");
                        PrefUtils.putString(SetActivity.this, "myName", "");
                        PrefUtils.putString(SetActivity.this, "myPayPwd", "");
                        PrefUtils.putString(SetActivity.this, "myLoginPwd", "");
                        PrefUtils.putString(SetActivity.this, "acpToken", "");
                        PrefUtils.putString(SetActivity.this, "myToken", "");
                        ToastUtils.showMyToast(SetActivity.this, 0, "您已退出登录");
                        StartActivityUtil.startActivityFromRight(SetActivity.this, LoginActivity.class);
                        finishActivity(SetActivity.this);
                        // The dialog is closed last, after finishActivity has been asked to end
                        // the screen.
                        CommonDialog.cancelConfirmDialog();
                    }
                });
                tv_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //取消
                        CommonDialog.cancelConfirmDialog();
                    }
                });
            }
        });

    }

    @Override
    protected void onDestroy() {
        // After the base class teardown, view references are dropped and the screen is removed
        // from AppManager, undoing the addActivity call in initView.
        super.onDestroy();
        layout_title_left = null;
        tv_title = null;

        rl_pwd_1 = null;
        rl_pwd_2 = null;
        rl_pwd_3 = null;

        exit = null;
        AppManager.getAppManager().removeActivity(this);
    }
}
