/*
 * Settings screen for the signed-in user: change login password, change pay password, delete the
 * account, log out, and show the gesture-password state. The activity registers with AppManager in
 * initView and unregisters in onDestroy. The two password entries open their screens only when
 * PrefUtils.getToken is non-empty; otherwise they toast and send the user to LoginActivity.
 * Account deletion goes from a confirm dialog to doCancellateServer, which posts the stored mobile
 * and, if the server answers code "0", clears the stored session keys and opens login. Logging out
 * clears almost the same keys locally and makes no server request.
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
import cn.miveren.yhh.activity.login.N_ModifyLoginPwdActivity;
import cn.miveren.yhh.activity.login.N_ModityPayPwd;
import cn.miveren.yhh.base.AppManager;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.DeleteCardBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.LoadingDialogUtils;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.PreferenceCache;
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

/***
 * 用于个人中心页面删除账号和退出登录
 */
public class SetAccountActivity extends BaseActivity {
    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;
    private RelativeLayout rl_pwd_1;
    private RelativeLayout rl_pwd_2;
    private RelativeLayout rl_pwd_3;
    private CustomTextView exit;
    private RelativeLayout rl_info;
    private AlertDialog alertDialog;
    /**
     * Gesture-password switch image plus the gesture settings row and its divider; initData sets
     * all three from the stored gesture flag.
     */
    private ImageView mIvHandSwitch;
    private LinearLayout mlinearLayputSetting;
    private View mView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_activity_account);
    }

    @Override
    public void initView() {
        // Registration happens here rather than in onCreate; onDestroy removes the activity again,
        // so the two calls must stay paired.
        AppManager.getAppManager().addActivity(this);
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.my_set));
        rl_pwd_1 = (RelativeLayout) findViewById(R.id.rl_pwd_1);
        rl_pwd_2 = (RelativeLayout) findViewById(R.id.rl_pwd_2);
        rl_pwd_3 = (RelativeLayout) findViewById(R.id.rl_pwd_3);
        exit = (CustomTextView) findViewById(R.id.exit);
        mIvHandSwitch = (ImageView) findViewById(R.id.iv_hand_switch);
        mlinearLayputSetting = (LinearLayout) findViewById(R.id.ll_setting_hand);
        mView = findViewById(R.id.view_second);
    }

    @Override
    public void initListener() {
        layout_title_left.setOnClickListener(this);
        rl_pwd_1.setOnClickListener(this);
        rl_pwd_2.setOnClickListener(this);
        rl_pwd_3.setOnClickListener(this);
        exit.setOnClickListener(this);
        mIvHandSwitch.setOnClickListener(this);
        mlinearLayputSetting.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // With the flag set, the switch shows the auto_bidding_off image and the settings row and
        // divider appear. Without it, the switch shows the on image and both are GONE, so they
        // take no layout space.
        if (PreferenceCache.getGestureFlag()) {//有手势密码
            mIvHandSwitch.setImageResource(R.mipmap.auto_bidding_off);
            mlinearLayputSetting.setVisibility(View.VISIBLE);
            mView.setVisibility(View.VISIBLE);
        } else {//无手势密码
            mIvHandSwitch.setImageResource(R.mipmap.auto_bidding_on);
            mlinearLayputSetting.setVisibility(View.GONE);
            mView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_title_left:
                finishActivity(this);
                break;
            case R.id.exit:
                showExitDialog();
                break;
            case R.id.rl_pwd_1:
                // A non-empty token is the only login check here; the same gate guards the
                // pay-password entry below.
                if (!TextUtils.isEmpty(PrefUtils.getToken())) {
                    Intent intent = new Intent(SetAccountActivity.this,
                            N_ModifyLoginPwdActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                } else {
                    UiUtils.showToast("暂未登陆或登录失败，请重新登录");
                    StartActivityUtil.startActivityFromRight(this, LoginActivity.class);
                }
                break;
            case R.id.rl_pwd_2:
                if (!TextUtils.isEmpty(PrefUtils.getToken())) {
                    Intent intent = new Intent(SetAccountActivity.this,
                            N_ModityPayPwd.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                } else {
                    UiUtils.showToast("暂未登陆或登录失败，请重新登录");
                    StartActivityUtil.startActivityFromRight(this, LoginActivity.class);
                }
                break;
            case R.id.rl_pwd_3:
                showCancellationDialog();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 1 reruns initData so the gesture switch and row match the flag after a
            // returning screen; resultCode and data are ignored.
            case 1://刷新手势密码状态
                initData();
                break;
        }
    }

    /**
     * 确认删除账号弹框
     */
    private void showCancellationDialog() {

        // The dialog is non-cancelable (false) and its view comes from the inflate callback. The
        // title is hidden, the left button confirms and the right button only closes the dialog.
        CommonDialog.showCustomConfirmDialog(SetAccountActivity.this, false, R.layout.custom_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {

            public void inflate(View view) {
                TextView title = (TextView) view.findViewById(R.id.dialog_common_title);
                title.setVisibility(View.GONE);
                TextView message = (TextView) view.findViewById(R.id.dialog_common_message);
                TextView goQR = (TextView) view.findViewById(R.id.dialog_common_left);
                goQR.setVisibility(View.VISIBLE);
                TextView modify = (TextView) view.findViewById(R.id.dialog_common_right);

                message.setText(getResources().getString(R.string.confirm_cancellation));

                //确定
                goQR.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming does not close the dialog here; both request callbacks close
                        // it once the server answers or the request fails.
                        doCancellateServer();
                    }
                });
                //取消
                modify.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        CommonDialog.cancelConfirmDialog();
                    }
                });
            }
        });
    }

    /**
     * 执行删除账号后台交互
     */
    private void doCancellateServer() {
        // The JSON body carries only the stored "myMobile" value, empty if none was saved. The
        // headers send the app version code and the "myToken" preference.
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("mobile", PrefUtils.getString(this, "myMobile", ""));
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "qrCode -> " + PrefUtils.getString(this, "myMobile", ""));
        OkHttpUtils
                .postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://service.example/v1/user/register/del")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The error dialog shows the exception message; the loading and confirm
                        // dialogs are then dismissed.
                        showErrorDialog(e.getMessage());
                        LoadingDialogUtils.dissmisDialog();
                        CommonDialog.cancelConfirmDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "deleteresponse -> " + response);
                        // Both dialogs are dismissed before parsing, so they close whatever the
                        // body holds. Gson returns null for an empty body, which skips both
                        // toasts, and throws on text that is not JSON.
                        LoadingDialogUtils.dissmisDialog();
                        CommonDialog.cancelConfirmDialog();
                        DeleteCardBean deleteCardBean = new Gson().fromJson(response, DeleteCardBean.class);
                        if (deleteCardBean != null) {
                            // Success requires the code to be exactly "0"; a missing or different
                            // code only shows the failure toast and leaves the stored login data
                            // intact.
                            if (!TextUtils.isEmpty(deleteCardBean.getCode()) && deleteCardBean.getCode().equals("0")) {
                                ToastUtils.showMyToast(SetAccountActivity.this, 0, "删除账号成功!");
                                // Wipes the stored login state, identity, password and token keys,
                                // including "binNum", which the logout path does not clear.
                                PrefUtils.putBoolean(SetAccountActivity.this, "isLogin", false);
                                PrefUtils.putString(SetAccountActivity.this, "myId", "");
                                PrefUtils.putString(SetAccountActivity.this, "myMobile", "");
                                PrefUtils.putString(SetAccountActivity.this, "myIdentificate", "");
                                PrefUtils.putString(SetAccountActivity.this, "myName", "");
                                PrefUtils.putString(SetAccountActivity.this, "myPayPwd", "");
                                PrefUtils.putString(SetAccountActivity.this, "myLoginPwd", "");
                                PrefUtils.putString(SetAccountActivity.this, "acpToken", "");
                                PrefUtils.putString(SetAccountActivity.this, "binNum", "");
                                PrefUtils.putString(SetAccountActivity.this, "myToken", "");
                                // Login is started before this screen finishes, so the user lands
                                // on LoginActivity instead of the screen below this one.
                                StartActivityUtil.startActivityFromRight(SetAccountActivity.this, LoginActivity.class);
                                finishActivity(SetAccountActivity.this);
                            } else {
                                ToastUtils.showMyToast(SetAccountActivity.this, 1, "删除账号失败");
                            }
                        }
                    }
                });
    }

    /**
     * 请求失败的弹框提示
     */
    private void showErrorDialog(String msg) {
        // Final copy so the anonymous inflate callback can read the message.
        final String response = msg;
        // Uses the customer_dialog_view layout with only the left button shown, and that button
        // just closes the dialog.
        CommonDialog.showCustomConfirmDialog(SetAccountActivity.this, false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {

            public void inflate(View view) {
                TextView message = (TextView) view.findViewById(R.id.dialog_common_message);
                TextView goQR = (TextView) view.findViewById(R.id.dialog_common_left);
                goQR.setVisibility(View.VISIBLE);

                message.setText(response);
                //关闭
                goQR.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonDialog.cancelConfirmDialog();
                    }
                });
            }
        });
    }

    /**
     * 确认退出登陆弹框
     */
    private void showExitDialog() {
        CommonDialog.showCustomConfirmDialog(SetAccountActivity.this, false, R.layout.custom_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {

            public void inflate(View view) {
                TextView title = (TextView) view.findViewById(R.id.dialog_common_title);
                title.setVisibility(View.GONE);
                TextView message = (TextView) view.findViewById(R.id.dialog_common_message);
                TextView goQR = (TextView) view.findViewById(R.id.dialog_common_left);
                goQR.setVisibility(View.VISIBLE);
                TextView modify = (TextView) view.findViewById(R.id.dialog_common_right);

                message.setText(getResources().getString(R.string.confirm_exit_login));

                //确定
                goQR.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logout clears the same preference keys as account deletion except
                        // "binNum", all on the device. It then toasts, opens LoginActivity,
                        // finishes this screen and closes the dialog.
                        PrefUtils.putBoolean(SetAccountActivity.this, "isLogin", false);
                        PrefUtils.putString(SetAccountActivity.this, "myId", "");
                        PrefUtils.putString(SetAccountActivity.this, "myMobile", "");
                        PrefUtils.putString(SetAccountActivity.this, "myIdentificate", "");
                        PrefUtils.putString(SetAccountActivity.this, "myName", "");
                        PrefUtils.putString(SetAccountActivity.this, "myPayPwd", "");
                        PrefUtils.putString(SetAccountActivity.this, "myLoginPwd", "");
                        PrefUtils.putString(SetAccountActivity.this, "acpToken", "");
                        PrefUtils.putString(SetAccountActivity.this, "myToken", "");
                        ToastUtils.showMyToast(SetAccountActivity.this, 0, "您已退出登录");
                        StartActivityUtil.startActivityFromRight(SetAccountActivity.this, LoginActivity.class);
                        finishActivity(SetAccountActivity.this);
                        CommonDialog.cancelConfirmDialog();
                    }
                });
                //取消
                modify.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        CommonDialog.cancelConfirmDialog();
                    }
                });
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Drops the view references, then removes the activity from AppManager to match the
        // addActivity in initView.
        super.onDestroy();
        layout_title_left = null;
        tv_title = null;
        rl_pwd_1 = null;
        rl_pwd_2 = null;
        rl_pwd_3 = null;
        this.exit = null;
        AppManager.getAppManager().removeActivity(this);
    }
}
