/*
 * Lets a logged-in user change the login password by typing the old password, a new one and the
 * new one again. A shared TextChange watcher enables the confirm button once the old and new
 * fields are non-empty. onClick checks all three locally, then doModifyPwd posts the old and new
 * passwords with the stored mobile and token. Code "0" clears the stored session, opens
 * LoginActivity and finishes every activity AppManager tracks. Code "101" counts wrong attempts in
 * oldPwdCount, which onResume resets, and "102" opens N_ForgetLoginPwd. A separate SMS path runs
 * getCode, then doSendCode, then a 60-second resend countdown that onDestroy cancels.
 */
package cn.miveren.yhh.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import cn.miveren.yhh.bean.VCode_Bean1;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.LoadingDialogUtils;
import cn.miveren.yhh.util.NetUtils;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.PwdCheckUtil;
import cn.miveren.yhh.util.StartActivityUtil;
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.util.ValidateUtil;
import cn.miveren.yhh.util.VersionUpdateUtils;
import cn.miveren.yhh.view.CustomEditText;
import cn.miveren.yhh.view.CustomTextView;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

public class N_ModifyLoginPwdActivity extends BaseActivity {
    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;

    /**
     * Old password input; confirm_mima holds the new password and confirm_mima2 the repeat of it.
     */
    private CustomEditText tv_pwd;
    private CustomEditText confirm_mima;
    private CustomEditText confirm_mima2;
    private CustomEditText tv_phone;
    private CustomEditText tv_code;

    private Button btn_confirm;
    private Button btn_code;

    /**
     * Filled by getContent from the three inputs, trimmed, just before validation in onClick.
     */
    private String mPwd;
    private String mConfirmPwd,mConfirmPwd2;
    private String mPhone, mCode;

    /**
     * Created lazily by getConfirmCode on the first successful SMS send, reused for later sends
     * and cancelled in onDestroy.
     */
    public CountDownTimer countDownTimer;
    /**
     * Number of "101" (wrong old password) replies seen since the last onResume, ranging from 0 to
     * 4; it picks which remaining-tries toast is shown.
     */
    int oldPwdCount = 0;


    /**
     * Only sets the layout; the findViewById lookups in initView depend on this layout already
     * being set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n_activity_modify_login_pwd);
    }

    @Override
    public void initView() {
        // Registering here lets finishAllActivity close this screen after a successful change;
        // onDestroy removes it again.
        AppManager.getAppManager().addActivity(this);
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);

        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.btn_modify_login_pwd));


        tv_pwd = (CustomEditText) findViewById(R.id.tv_pwd);
        confirm_mima = (CustomEditText) findViewById(R.id.confirm_mima);
        confirm_mima2 = (CustomEditText) findViewById(R.id.confirm_mima2);


        btn_confirm = (Button) findViewById(R.id.btn_next);
        btn_confirm.setText(getResources().getString(R.string.my_confirm));

        // One watcher instance serves all three fields, so any edit recomputes the button state
        // from the current contents of every field.
        TextChange textChange = new TextChange();
        tv_pwd.addTextChangedListener(textChange);
        confirm_mima.addTextChangedListener(textChange);
        confirm_mima2.addTextChangedListener(textChange);

    }


    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

        layout_title_left.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.layout_title_left:
                finish();
                break;

            // Checks run in a fixed order and the first failure shows its toast and returns, so
            // the user sees only one problem at a time and no request is sent until all pass.
            case R.id.btn_next:
                NetUtils.checkNetWork(this);
                boolean checkNetFlag = NetUtils.checkNetWork(this);
                if (!checkNetFlag) {
                    showShortMsg(getResources().getString(R.string.no_net));
                    return;
                }

                // Must run before the checks below, which read mPwd, mConfirmPwd and mConfirmPwd2
                // rather than the views.
                getContent();
                // The old password must be non-empty, 6 to 12 characters inclusive after trimming,
                // and pass PwdCheckUtil.isContainAll; for example "Abc12" is 5 long and fails the
                // length check.
                if (TextUtils.isEmpty(mPwd)) {
                    ToastUtils.showMyToast(this, 1, "请输入原密码!");
                    return;
                } else if (!(mPwd.length() >= 6 && mPwd.length() <= 12)) {
                    ToastUtils.showMyToast(this, 1, "原密码长度不对!");
                    return;
                } else if (!PwdCheckUtil.isContainAll(mPwd)) {
                    ToastUtils.showMyToast(this, 1, "原密码必须同时包含大、小写字母及数字!");
                    return;

                } if (TextUtils.isEmpty(mConfirmPwd)) {
                    ToastUtils.showMyToast(this, 1, "请输入新密码!");
                    return;
                } else if (!(mConfirmPwd.length() >= 6 && mConfirmPwd.length() <= 12)) {
                    ToastUtils.showMyToast(this, 1, "新密码长度不对!");
                    return;
                } else if (!PwdCheckUtil.isContainAll(mConfirmPwd)) {
                    ToastUtils.showMyToast(this, 1, "新密码必须同时包含大、小写字母及数字!");
                    return;

                }  else if (mPwd.equals(mConfirmPwd)) {
                    ToastUtils.showMyToast(this, 1, "原密码与新密码不能一样!");
                    return;
                }
                else if (TextUtils.isEmpty(mConfirmPwd2)) {
                    ToastUtils.showMyToast(this, 1, "请输入确认密码!");
                    return;
                } else if (!(mConfirmPwd2.length() >= 6 && mConfirmPwd2.length() <= 12)) {
                    ToastUtils.showMyToast(this, 1, "确认密码长度不对!");
                    return;
                } else if (!PwdCheckUtil.isContainAll(mConfirmPwd2)) {
                    ToastUtils.showMyToast(this, 1, "确认密码必须同时包含大、小写字母及数字!");
                    return;

                }else if (!mConfirmPwd.equals(mConfirmPwd2)) {
                    ToastUtils.showMyToast(this, 1, "新密码与确认密码不一样!");
                    return;
                }
                // Only the old and new passwords are sent; the repeat exists solely for the local
                // comparison above.
                doModifyPwd(mPwd,mConfirmPwd);
                break;

            default:
                break;

        }

    }

    /**
     * Resetting here means that leaving the screen and coming back, for example returning from
     * N_ForgetLoginPwd, restarts the remaining-tries countdown at its first message.
     */
    @Override
    protected void onResume() {
        super.onResume();
        oldPwdCount = 0;
    }

    /**
     * Shows the loading dialog first; every response branch and onError dismisses it, so a reply
     * always clears it.
     */
    private void doModifyPwd(String Pwd,String ConfirmPwd) {
        LoadingDialogUtils.showDialog(this);

        Map<String, Object> mapHead = new HashMap<String, Object>();

        // The account is identified by the "myMobile" preference (empty if never stored);
        // "rarePasswd" carries the old password and "loginPasswd" the new one.
        mapHead.put("mobile", PrefUtils.getString(this, "myMobile", ""));
        mapHead.put("rarePasswd", Pwd);

        mapHead.put("loginPasswd", ConfirmPwd);

        String jsonHead = Json2String.buildRequestParams(mapHead);

        // JSON POST that carries the app version code in the "ver" header and the stored session
        // token in the "token" header.
        OkHttpUtils.postString()
                .url("https://api.example/v1/user/login/setPasswd")
                .addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network or HTTP failures show the exception message in the common dialog
                        // instead of a toast.
                        showErrorDialog(e.getMessage());
                        LoadingDialogUtils.dissmisDialog();
                    }


                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "修改密码： " + response);
                        // If parsing yields null, only the loading dialog is dismissed and no
                        // message is shown.
                        N_ForgetPwdBean forgetPwdBean = new Gson().fromJson(response, N_ForgetPwdBean.class);
                        if (forgetPwdBean != null) {
                            if (!TextUtils.isEmpty(forgetPwdBean.getCode()) && forgetPwdBean.getCode().equals("0")) {
                                LoadingDialogUtils.dissmisDialog();
                                ToastUtils.showMyToast(N_ModifyLoginPwdActivity.this, 0, "修改成功");
                                // These keys are blanked so the stored session no longer counts as
                                // logged in; LoginActivity is started before finishAllActivity
                                // closes the tracked screens, so the user lands on login.
                                PrefUtils.putBoolean(N_ModifyLoginPwdActivity.this, "isLogin", false);
                                PrefUtils.putString(N_ModifyLoginPwdActivity.this, "myId", "");
                                PrefUtils.putString(N_ModifyLoginPwdActivity.this, "myMobile", "");
                                PrefUtils.putString(N_ModifyLoginPwdActivity.this, "myIdentificate", "");
                                PrefUtils.putString(N_ModifyLoginPwdActivity.this, "myName", "");
                                PrefUtils.putString(N_ModifyLoginPwdActivity.this, "myPayPwd", "");
                                PrefUtils.putString(N_ModifyLoginPwdActivity.this, "myLoginPwd", "");
                                PrefUtils.putString(N_ModifyLoginPwdActivity.this, "acpToken", "");
                                PrefUtils.putString(N_ModifyLoginPwdActivity.this, "myToken", "");
                                StartActivityUtil.startActivityFromRight(N_ModifyLoginPwdActivity.this, LoginActivity.class);
                                AppManager.getAppManager().finishAllActivity();

                            } else if ("101".equals(forgetPwdBean.getCode())) {
                                LoadingDialogUtils.dissmisDialog();
                                if (oldPwdCount == 0) {
                                    oldPwdCount++;
                                    ToastUtils.showMyToast(N_ModifyLoginPwdActivity.this, 1, "密码不正确，您还可以输入4次!");
                                }else if (oldPwdCount == 1) {
                                    oldPwdCount++;
                                    ToastUtils.showMyToast(N_ModifyLoginPwdActivity.this, 1, "密码不正确，您还可以输入3次!");
                                }else if (oldPwdCount == 2) {
                                    oldPwdCount++;
                                    ToastUtils.showMyToast(N_ModifyLoginPwdActivity.this, 1, "密码不正确，您还可以输入2次!");
                                }else if (oldPwdCount == 3) {
                                    oldPwdCount++;
                                    ToastUtils.showMyToast(N_ModifyLoginPwdActivity.this, 1, "密码不正确，您还可以输入1次!");
                                }

                            }else if ("102".equals(forgetPwdBean.getCode())) {
                                LoadingDialogUtils.dissmisDialog();
                                ToastUtils.showMyToast(N_ModifyLoginPwdActivity.this, 1, "密码错误5次!");
                                oldPwdCount = 0;

                                Intent intent = new Intent(N_ModifyLoginPwdActivity.this, N_ForgetLoginPwd.class);
                                startActivity(intent);

                            } else {
                                LoadingDialogUtils.dissmisDialog();
                                ToastUtils.showMyToast(N_ModifyLoginPwdActivity.this, 1, forgetPwdBean.getMsg());
                            }
                        } else {
                            LoadingDialogUtils.dissmisDialog();
                        }

                    }

                });
    }

    /**
     * Reads mPhone and rejects an empty value or one that ValidateUtil.isMobile refuses, before
     * any request is sent.
     */
    private void getCode() {
        if (TextUtils.isEmpty(mPhone)) {
            ToastUtils.showMyToast(this, 1, "请输入手机号");
            return;
        } else if (!ValidateUtil.isMobile(mPhone)) {
            ToastUtils.showMyToast(this, 1, "手机号格式不正确");
            return;
        }
        doSendCode(mPhone);
    }


    /**
     * Posts the mobile with "register" set to "0" and no token header; a reply with code "0"
     * starts the resend countdown.
     */
    private void doSendCode(String mobile) {
        Map<String, Object> mapHead = new HashMap<String, Object>();

        mapHead.put("mobile", mobile);

        mapHead.put("register", "0");

        String jsonHead = Json2String.buildRequestParams(mapHead);

        Log.e("TAG", "jsonHead: " + jsonHead);
        OkHttpUtils.postString()
                .url("https://api.example/v1/user/sms/send")
                .addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LoadingDialogUtils.dissmisDialog();
                        showErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "sms send response received");
                        LoadingDialogUtils.dissmisDialog();

                        VCode_Bean1 codeBean1 = new Gson().fromJson(response, VCode_Bean1.class);
                        if (codeBean1 != null) {
                            // Any other code shows the server's msg and leaves the code button as
                            // it was.
                            if (codeBean1.getCode().equals("0")) {
                                ToastUtils.showMyToast(N_ModifyLoginPwdActivity.this, 0, "验证码获取成功");
                                getConfirmCode();
                            } else {
                                ToastUtils.showMyToast(N_ModifyLoginPwdActivity.this, 1, codeBean1.getMsg());
                            }

                        }
                    }

                });
    }

    /**
     * Disables the code button right away so it cannot be pressed during the countdown; the timer
     * runs 60 seconds with a tick every second.
     */
    private void getConfirmCode() {
        btn_code.setEnabled(false);
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(60 * 1000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Seconds are truncated: 59,500 ms left shows "59s" plus the resend suffix.
                    String strText = (int) (millisUntilFinished / 1000) + "s 后重发";
                    btn_code.setText(strText);
                    btn_code.setBackgroundResource(R.drawable.fx_bg_btn_green_n);
                }

                @Override
                public void onFinish() {
                    // Re-enables the button and swaps in the retry label, so another code can be
                    // requested.
                    btn_code.setEnabled(true);
                    btn_code.setText("重新获取");
                }
            };
        }

        // Called on each successful send; starting the one shared timer restarts the 60-second
        // count from the beginning.
        countDownTimer.start();
    }

    /**
     * Keeps btn_confirm enabled only while both the old and new password fields contain text.
     */
    class TextChange implements TextWatcher {
        @Override
        public void afterTextChanged(Editable arg0) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence cs, int start, int before,
                                  int count) {

            // Only the old and new fields decide the button; whether the repeat field is empty is
            // left to the checks in onClick.
            boolean Sign1 = N_ModifyLoginPwdActivity.this.tv_pwd.getText().length() > 0;
            boolean Sign2 = N_ModifyLoginPwdActivity.this.confirm_mima.getText()
                    .length() > 0;

            boolean Sign3 = N_ModifyLoginPwdActivity.this.confirm_mima2.getText()
                    .length() > 0;

            if (Sign3);
            if (Sign1 & Sign2) {
                N_ModifyLoginPwdActivity.this.btn_confirm.setEnabled(true);
            } else {
                N_ModifyLoginPwdActivity.this.btn_confirm.setEnabled(false);
            }
        }
    }

    /**
     * Trimming means leading and trailing spaces do not count toward the 6 to 12 length limits and
     * are never sent.
     */
    private void getContent() {
        mPwd = tv_pwd.getText().toString().trim();
        mConfirmPwd = confirm_mima.getText().toString().trim();
        mConfirmPwd2 = confirm_mima2.getText().toString().trim();
    }

    /**
     * Shows the message in the shared confirm dialog layout; the left button is made visible and
     * closes the dialog through cancelConfirmDialog.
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
     * Cancelling the timer keeps onTick and onFinish from touching btn_code after the screen is
     * destroyed, and the activity is taken off AppManager's list.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        AppManager.getAppManager().removeActivity(this);
    }

}
