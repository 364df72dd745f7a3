/*
 * Runs the forgot-login-password screen, where the user enters a phone number, an SMS code and the
 * new password twice, then submits them to the server. initView finds the views and attaches one
 * shared watcher that enables the confirm button only while all four fields are non-empty. onClick
 * copies the trimmed field text into the m* fields through getContent, then either requests a code
 * (getCode, doSendCode, then the getConfirmCode countdown) or validates and submits (doForgetPwd).
 * On a successful reset it opens the login screen and closes every activity registered with
 * AppManager; onDestroy cancels the shared countdown timer.
 */
package cn.miveren.yhh.activity.login;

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

/**
 * 注册-忘记登录密码
 */
public class N_ForgetLoginPwd extends BaseActivity {
    /**
     * Back area of the title bar; initView makes it visible and a click on it finishes this
     * screen.
     */
    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;

    private CustomEditText tv_phone; //手机号
    private CustomEditText tv_code; //验证码
    private CustomEditText tv_pwd; //密码
    private CustomEditText confirm_mima; //确认密码
    private Button btn_confirm;

    /**
     * Snapshot of the trimmed field text, refreshed by getContent on each button click; validation
     * and requests read these instead of the views.
     */
    private String mPhone;
    private String mCode;
    private String mPwd;
    private String mConfirmPwd;

    /**
     * Code-request button; it is disabled while the 60 second countdown runs and re-enabled when
     * the countdown finishes.
     */
    private Button btn_code;
    //60s验证码倒计时
    public CountDownTimer countDownTimer;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here; views are looked up in initView.
        setContentView(R.layout.n_activity_forget_login_pwd);
    }

    @Override
    public void initView() {
        // Registering with AppManager lets finishAllActivity close this screen after a successful
        // reset; onDestroy removes it again.
        AppManager.getAppManager().addActivity(this);
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.btn_forget_pwd));

        tv_phone = (CustomEditText) findViewById(R.id.tv_phone);
        tv_code= (CustomEditText) findViewById(R.id.tv_code);
        btn_code = (Button) findViewById(R.id.btn_code);
        tv_pwd = (CustomEditText) findViewById(R.id.tv_pwd);
        confirm_mima = (CustomEditText) findViewById(R.id.confirm_mima);
        // The confirm button uses the layout id btn_next, so onClick handles it under case
        // R.id.btn_next, not under a confirm id.
        btn_confirm = (Button) findViewById(R.id.btn_next);
        btn_confirm.setText(getResources().getString(R.string.my_confirm));
        // A single watcher instance goes on all four fields, so an edit in any field re-evaluates
        // the confirm button against all of them.
        TextChange textChange = new TextChange();
        tv_phone.addTextChangedListener(textChange);
        tv_code.addTextChangedListener(textChange);
        tv_pwd.addTextChangedListener(textChange);
        confirm_mima.addTextChangedListener(textChange);
        tv_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s,
                                      int start,
                                      int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s,
                                          int start,
                                          int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged( Editable s) {

            }
        });

    }

    @Override
    public void initListener() {
        // These listeners use the views found in initView, so initView must have run first.
        layout_title_left.setOnClickListener(this);
        btn_code.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick( View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.layout_title_left:
                finish();
                break;
            case R.id.btn_code:
                NetUtils.checkNetWork(this);
                boolean checkNetFlag = NetUtils.checkNetWork(this);
                if (!checkNetFlag) {
                    showShortMsg(getResources().getString(R.string.no_net));
                    return;
                }
                // getContent must run before getCode because getCode validates mPhone, which would
                // otherwise still hold text from an earlier click.
                getContent();
                getCode();
                break;
            case R.id.btn_next: //提交
                NetUtils.checkNetWork(this);
                boolean checkNet = NetUtils.checkNetWork(this);
                if (!checkNet) {
                    showShortMsg(getResources().getString(R.string.no_net));
                    return;
                }
                // Refreshes the snapshot so the checks below use the current trimmed text. Each
                // check shows one toast and returns, so the user sees only the first problem.
                getContent();
                if (TextUtils.isEmpty(mPhone)) {
                    ToastUtils.showMyToast(this, 1,"请输入手机号");
                    return;
                }

                if (!ValidateUtil.isMobile(mPhone)) {
                    ToastUtils.showMyToast(this, 1, "手机号格式不正确");
                    return;
                }
                //验证码
                if (TextUtils.isEmpty(mCode)) {
                    ToastUtils.showMyToast(this, 1,"请输入验证码");
                    return;
                }
                //密码
                if (TextUtils.isEmpty(mPwd)) {
                    ToastUtils.showMyToast(this, 1,"请输入登录密码");
                    return;
                }
                // The trimmed length must be between 6 and 12 inclusive. For example, "Abc123" (6)
                // passes and "Abc12" (5) fails.
                if (mPwd.length()<6 || mPwd.length()>12 ) {
                    ToastUtils.showMyToast(this, 1, "登录密码长度不对");
                    return;
                }

                //是否同时包含大、小写字母及数字
                if (!PwdCheckUtil.isContainAll(mPwd)) {
                    ToastUtils.showMyToast(this, 1, "密码必须同时包含大、小写字母及数字");
                    return;
                }
                //确认密码
                if (TextUtils.isEmpty(mConfirmPwd)) {
                    ToastUtils.showMyToast(this, 1,"请输入确认密码");
                    return;
                }
                // The confirmation gets the same empty, length and character checks, so the
                // mismatch message below is reached only when both values are individually valid.
                if (mConfirmPwd.length() < 6 || mConfirmPwd.length()>12 ) {
                    ToastUtils.showMyToast(this, 1, "确认密码长度不对");
                    return;
                }
                //是否同时包含大、小写字母及数字
                if (!PwdCheckUtil.isContainAll(mConfirmPwd)) {
                    ToastUtils.showMyToast(this, 1, "确认密码必须同时包含大、小写字母及数字");
                    return;
                }
                //是否一致
                if (mPwd.equals(mConfirmPwd)) {
                    doForgetPwd(mPhone, mCode, mPwd);
                } else {
                    Log.e("TAG", "mPwd and mConfirmPwd differ");
                    ToastUtils.showMyToast(this, 1,"两次输入不一致!");
                    return;
                }
                break;

            default:
                break;

        }

    }
    /**
     * 忘记密码提交
     * @param mPhone
     * @param mCode
     * @param mPwd
     */
    private void doForgetPwd(String mPhone, String mCode, String mPwd) {
        // The loading dialog stays up during the request; both callbacks below dismiss it.
        LoadingDialogUtils.showDialog(this);
        //构造请求头的参数
        Map<String, Object> mapHead = new HashMap<String, Object>();
        // The JSON body carries the phone, the SMS code and the new password under the keys
        // mobile, sms and loginPasswd.
        mapHead.put("mobile", mPhone);//手机号
        mapHead.put("sms", mCode);//验证码
        mapHead.put("loginPasswd", mPwd);//密码
        String jsonHead = Json2String.buildRequestParams(mapHead);
        OkHttpUtils
                .postString()
                .url("https://api.service.example/v1/user/login/losePasswd")
                .addHeader("ver", ""+VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showErrorDialog(e.getMessage());
                        LoadingDialogUtils.dissmisDialog();
                    }

                    @Override
                    public void onResponse( String response, int id) {
                        Log.e("TAG", "忘记密码： " + response);
                        LoadingDialogUtils.dissmisDialog();

                        // A null result from Gson, as with an empty body, ends the handling
                        // silently after the dialog is dismissed.
                        N_ForgetPwdBean forgetPwdBean = new Gson().fromJson(response, N_ForgetPwdBean.class);
                        if (forgetPwdBean != null) {
                            // Only a non-empty code equal to "0" counts as success; any other code
                            // shows the server's msg text instead.
                            if (!TextUtils.isEmpty(forgetPwdBean.getCode()) && forgetPwdBean.getCode().equals("0")) {
                                ToastUtils.showMyToast(N_ForgetLoginPwd.this, 0, "修改成功");
                                // The login screen starts first, then finishAllActivity closes the
                                // registered activities, including this one.
                                StartActivityUtil.startActivityFromRight(N_ForgetLoginPwd.this, LoginActivity.class);
                                AppManager.getAppManager().finishAllActivity();
                            } else {
                                ToastUtils.showMyToast(N_ForgetLoginPwd.this, 1, forgetPwdBean.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * Applies the same phone checks as submission, so no code request goes out for an empty or
     * malformed number.
     */
    private void getCode() {
        if (TextUtils.isEmpty(mPhone)) {
            ToastUtils.showMyToast(this, 1,"请输入手机号");
        } else if (!ValidateUtil.isMobile(mPhone)) {
            ToastUtils.showMyToast(this, 1, "手机号格式不正确");
        } else {
            doSendCode(mPhone);
        }
    }

    /**
     * 发送验证码
     * @param mPhone
     */
    private void doSendCode(String mPhone) {
        //构造请求头的参数
        Map<String, Object> mapHead = new HashMap<String, Object>();
        mapHead.put("mobile", mPhone);
        // The flag register is sent as the string "0" alongside the phone number.
        mapHead.put("register", "0");
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "jsonHead: " + jsonHead);
        OkHttpUtils
                .postString()
                .url("https://api.service.example/v1/user/sms/send")
                .addHeader("ver", ""+VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError( Call call, Exception e, int id) {
                        LoadingDialogUtils.dissmisDialog();
                        showErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onResponse( String response, int id) {
                        Log.e("TAG", "sms send response received");
                        LoadingDialogUtils.dissmisDialog();

                        // The response is parsed into VCode_Bean1, and code "0" marks a successful
                        // send.
                        VCode_Bean1 codeBean1 = new Gson().fromJson(response, VCode_Bean1.class);
                        if (codeBean1 != null) {
                            if (codeBean1.getCode().equals("0")) {
                                ToastUtils.showMyToast(N_ForgetLoginPwd.this, 0, "验证码获取成功");
                                // The countdown starts only after the server reports success, so a
                                // failed send leaves the button clickable for a retry.
                                getConfirmCode();
                            } else {
                                ToastUtils.showMyToast(N_ForgetLoginPwd.this, 1, codeBean1.getMsg());
                            }
                        }


                    }
                });
    }

    /**
     * 点击获取验证码 显示进度
     */
    private void getConfirmCode() {
        //倒计时(默认60s，且无法再次点击)
        btn_code.setEnabled(false);
        // The timer is created once and reused; a later start() restarts it from the full 60
        // seconds.
        if (countDownTimer == null) {
            // Runs 60000 ms in total and ticks every 1000 ms.
            countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division gives whole seconds left. For example, 59500 ms becomes 59,
                    // shown as "59s 后重发".
                    String strText = (int) (millisUntilFinished / 1000) + "s 后重发";
                    btn_code.setText(strText);
                    btn_code.setBackgroundResource(R.drawable.fx_bg_btn_green_n);
                }

                @Override
                public void onFinish() {
                    // When the time is up, the button is clickable again and invites the user to
                    // request a new code.
                    btn_code.setEnabled(true);
                    btn_code.setText("重新获取");
                }
            };
        }
        countDownTimer.start();
    }
    /**
     * 显示错误信息
     * @param response
     */
    private void showErrorDialog(final String response) {
        // Shows a custom dialog whose message view holds the given text; its left button is made
        // visible and closes the dialog.
        CommonDialog.showCustomConfirmDialog(this, false,
                R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(final View view) {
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
     * 获取内容
     */
    private void getContent() {
        // Trimming strips leading and trailing spaces, so input made only of spaces reads as empty
        // in later checks.
        mPhone = tv_phone.getText().toString().trim();
        mCode = tv_code.getText().toString().trim();
        mPwd = tv_pwd.getText().toString().trim();
        mConfirmPwd = confirm_mima.getText().toString().trim();
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from updating the button after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        AppManager.getAppManager().removeActivity(this);
    }


    /**
     * Keeps the confirm button's enabled state in step with the four input fields; only
     * onTextChanged does any work.
     */
    class TextChange implements TextWatcher {

        @Override
        public void afterTextChanged( Editable arg0) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0,
                                      int arg1,
                                      int arg2,
                                      int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence cs,
                                  int start,
                                  int before,
                                  int count) {
            // Uses raw lengths, not trimmed ones, so a field holding only spaces still counts as
            // filled. Submission then rejects it after getContent trims it.
            boolean Sign1 = tv_phone.getText().length() > 0;
            boolean Sign2 = tv_code.getText().length() > 0;
            boolean Sign3 = tv_pwd.getText().length() > 0;
            boolean Sign4 = confirm_mima.getText().length() > 0;

            // The non-short-circuit & evaluates all four flags. The button is enabled only when
            // every field has at least one character.
            if (Sign1 & Sign2 & Sign3 & Sign4) {
                btn_confirm.setEnabled(true);
            } else {

                btn_confirm.setEnabled(false);
            }
        }
    }

}
