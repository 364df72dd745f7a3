/*
 * Lets a user reset their payment password by SMS code. The code button posts the phone number to
 * an SMS endpoint, and on a "0" reply it starts a 60‑second countdown that locks the button. The
 * submit button checks the four fields locally, then posts mobile, sms and payPasswd. On a "0"
 * reply it stores the new password in preferences and closes the screen. The four input fields are
 * read into shared string fields by getContent before each use, and a TextChange watcher keeps
 * submit enabled only while every field has text.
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
 * 短信验证
 */
public class N_ForgetPayPwd extends BaseActivity {


    private RelativeLayout layout_title_left;//左侧返回布局
    private CustomTextView tv_title;//页面标题
    private CustomEditText tv_phone;//手机
    private CustomEditText tv_code;//验证码
    private Button btn_code;//获取验证码按钮
    private CustomEditText tv_pwd, confirm_mima;//密码、确认密码
    private Button btn_confirm;//提交按钮


    /**
     * Set only by getContent, so they hold trimmed snapshots of the inputs taken at the last
     * button click, not live values.
     */
    private String mPhone, mCode, mPwd, mConfirmPwd;  // 手机、验证码、支付密码、确认支付密码

    /**
     * Created on the first successful code send and reused on later sends; cancelled in onDestroy
     * so ticks stop updating the button after the screen is gone.
     */
    public CountDownTimer countDownTimer;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView, whose findViewById lookups need this layout to be set.
        setContentView(R.layout.n_activity_forget_pay_pwd);
    }

    @Override
    public void initView() {
        // Paired with removeActivity in onDestroy so the manager never keeps a destroyed screen.
        AppManager.getAppManager().addActivity(this);
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);

        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.my_forget_pay_pwd));

        tv_phone = (CustomEditText) findViewById(R.id.tv_phone);
        tv_code = (CustomEditText) findViewById(R.id.tv_code);
        btn_code = (Button) findViewById(R.id.btn_code);
        tv_pwd = (CustomEditText) findViewById(R.id.tv_pwd);
        confirm_mima = (CustomEditText) findViewById(R.id.confirm_mima);
        btn_confirm = (Button) findViewById(R.id.btn_next);
        // The submit button keeps the id btn_next, which is why onClick matches R.id.btn_next for
        // it; only its label changes here.
        btn_confirm.setText(getResources().getString(R.string.my_confirm));

        // One shared watcher on all four fields, so an edit in any of them re-evaluates whether
        // submit is enabled.
        TextChange textChange = new TextChange();
        tv_phone.addTextChangedListener(textChange);
        tv_code.addTextChangedListener(textChange);
        tv_pwd.addTextChangedListener(textChange);
        confirm_mima.addTextChangedListener(textChange);


        tv_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {//s:变化后的所有字符
            }

            /**
             * 当输入框具体内容变化之前出发此方法
             */
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            /**
             * 用户输入内容后触发
             */
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        // The activity itself handles all three clicks; onClick dispatches on the view id.
        layout_title_left.setOnClickListener(this);
        btn_code.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.layout_title_left:
                finish();
                break;

            case R.id.btn_code://发送验证码
                NetUtils.checkNetWork(N_ForgetPayPwd.this);
                // Without a connection the handler returns before any field is read or any request
                // is sent.
                boolean checkNetFlag = NetUtils.checkNetWork(N_ForgetPayPwd.this);
                if (!checkNetFlag) {
                    showShortMsg(getResources().getString(R.string.no_net));
                    return;
                }
                // getContent must run first because getCode validates mPhone, which would
                // otherwise be stale or null.
                getContent();
                getCode();
                break;

            case R.id.btn_next://提交
                NetUtils.checkNetWork(N_ForgetPayPwd.this);
                boolean checkNetPwd = NetUtils.checkNetWork(N_ForgetPayPwd.this);
                if (!checkNetPwd) {
                    showShortMsg(getResources().getString(R.string.no_net));
                    return;
                }
                // Refreshes the snapshot so the checks below see the current text of every field.
                getContent();


                if (TextUtils.isEmpty(mPhone)) {
                    ToastUtils.showMyToast(N_ForgetPayPwd.this, 1, "请输入手机号");
                    return;
                }
                if (!ValidateUtil.isMobile(mPhone)) {//调用验证
                    ToastUtils.showMyToast(N_ForgetPayPwd.this, 1, "手机号格式不正确");
                    return;
                }


                if (TextUtils.isEmpty(mCode)) {
                    ToastUtils.showMyToast(N_ForgetPayPwd.this, 1, "请输入验证码");
                    return;
                }

                if (TextUtils.isEmpty(mPwd)) {
                    ToastUtils.showMyToast(N_ForgetPayPwd.this, 1, "请输入支付密码");
                    return;
                }

                //支付密码6位
                if (mPwd.length() != 6) {
                    ToastUtils.showMyToast(N_ForgetPayPwd.this, 1, "支付密码长度不对");
                    return;
                }

                // 确认密码   6-12位
                if (TextUtils.isEmpty(mConfirmPwd)) {
                    ToastUtils.showMyToast(N_ForgetPayPwd.this, 1, "请输入确认支付密码");
                    return;
                }

                if (mConfirmPwd.length() < 6 || mPwd.length() > 12) {
                    ToastUtils.showMyToast(N_ForgetPayPwd.this, 1, "确认支付密码长度不对");
                    return;
                }


                // Because mPwd was already forced to six characters, a matching confirmation is
                // also six characters long.
                if (!mPwd.equals(mConfirmPwd)) {
                    Log.e("TAG", "mPwd and mConfirmPwd differ");
                    ToastUtils.showMyToast(N_ForgetPayPwd.this,1, "两次输入不一致!");
                    return;
                }

                // Reached only after every local check passes.
                doForgetPayPwd(mPhone, mCode, mPwd);

                break;


        }
    }

    /**
     * 忘记支付密码
     *
     * @param phone
     * @param code
     * @param payPwd
     */
    private void doForgetPayPwd(String phone, String code, String payPwd) {

        // Shown before the request starts; onError and both parsed‑response branches dismiss it.
        LoadingDialogUtils.showDialog(N_ForgetPayPwd.this);

        // Json2String turns these three keys into the JSON body sent below.
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("mobile", phone);
        mapHead.put("sms", code);
        mapHead.put("payPasswd", payPwd);
        String jsonHead = Json2String.buildRequestParams(mapHead);

        // Adds the app version as the ver header and the saved token as the token header. The
        // token falls back to an empty string when nothing is stored under myToken.
        OkHttpUtils
                .postString()
                .url("https://api.example/v1/user/login/setPayPasswd")
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The exception message is shown in a dialog rather than a toast so the user must
                // dismiss it.
                showErrorDialog(e.getMessage());
                LoadingDialogUtils.dissmisDialog();

            }

            @Override
            public void onResponse(String response, int id) {

                Log.e("TAG", "忘记密码： " + response);
                // Gson returns null for an empty body, in which case none of the branches below
                // run.
                N_ForgetPwdBean forgetPwdBean = new Gson().fromJson(response, N_ForgetPwdBean.class);
                if (forgetPwdBean != null) {
                    // Success is only the string "0". The isEmpty check runs first so equals is
                    // never called on a null code.
                    if (!TextUtils.isEmpty(forgetPwdBean.getCode()) && forgetPwdBean.getCode().equals("0")) {

                        LoadingDialogUtils.dissmisDialog();


                        ToastUtils.showMyToast(N_ForgetPayPwd.this,0, "修改成功");
                        // The new payment password is also kept locally under myPayPwd.
                        PrefUtils.putPassword(N_ForgetPayPwd.this, "myPayPwd", payPwd);
                        finishActivity(N_ForgetPayPwd.this);
                    } else {

                        LoadingDialogUtils.dissmisDialog();
                        // Any non‑"0" code shows the server's own msg text.
                        ToastUtils.showMyToast(N_ForgetPayPwd.this,1, forgetPwdBean.getMsg());


                    }
                }
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getCode() {


        // Repeats the phone checks from submit, because requesting a code needs only the phone
        // number; the other fields may still be blank.
        if (TextUtils.isEmpty(mPhone)) {
            ToastUtils.showMyToast(N_ForgetPayPwd.this,1, "请输入手机号");
            return;
        }
        if (!ValidateUtil.isMobile(mPhone)) {
            ToastUtils.showMyToast(N_ForgetPayPwd.this, 1, "手机号格式不正确");
            return;
        }


        doSendCode(mPhone);
    }

    /**
     * 发送验证码
     *
     * @param phone
     */
    private void doSendCode(String phone) {
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("mobile", phone);
        mapHead.put("register", "0");  // 0代表不是注册验证码
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "jsonHead: " + jsonHead);
        // Unlike the password request, this call sends no token header, only the version.
        OkHttpUtils
                .postString()
                .url("https://api.example/v1/user/sms/send")
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The dialog is dismissed before the error dialog opens, so the two never stack.
                LoadingDialogUtils.dissmisDialog();
                showErrorDialog(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {

                Log.e("TAG", "sms send response received");

                LoadingDialogUtils.dissmisDialog();

                VCode_Bean1 codeBean1 = new Gson().fromJson(response, VCode_Bean1.class);
                if (codeBean1 != null) {
                    // Only a "0" reply starts the countdown. Any other reply leaves the button
                    // enabled so the user can retry at once.
                    if (codeBean1.getCode().equals("0")) {
                        ToastUtils.showMyToast(N_ForgetPayPwd.this, 0, "验证码获取成功");
                        getConfirmCode();

                    } else {
                        ToastUtils.showMyToast(N_ForgetPayPwd.this, 1, codeBean1.getMsg());
                    }
                }
            }
        });
    }

    /**
     * 验证码倒计时
     */
    private void getConfirmCode() {
        // Disabled before the timer exists so a second tap cannot trigger another send during
        // setup.
        btn_code.setEnabled(false);
        if (countDownTimer == null) {
            // Runs 60000 ms with a 1000 ms tick. Integer division truncates, so 59400 ms remaining
            // shows as "59s 后重发".
            countDownTimer = new CountDownTimer(60000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    String strText = (int) (millisUntilFinished / 1000) + "s 后重发";
                    btn_code.setText(strText);
                    btn_code.setBackgroundResource(R.drawable.fx_bg_btn_green_n);
                }

                @Override
                public void onFinish() {
                    // Re-enabled only when the full minute has elapsed.
                    btn_code.setEnabled(true);
                    btn_code.setText("重新获取");
                }
            };
        }
        // Calling start on the reused timer restarts the countdown from the full 60 seconds.
        countDownTimer.start();

    }

    /**
     * 错误提示对话框
     */
    private void showErrorDialog(final String response) {
        // Inflates the shared confirm layout; the callback fills in the message and wires the left
        // button as the only way to close it.
        CommonDialog.showCustomConfirmDialog(N_ForgetPayPwd.this, false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View v) {
                TextView message = (TextView) v.findViewById(R.id.dialog_common_message);
                TextView left = (TextView) v.findViewById(R.id.dialog_common_left);
                left.setVisibility(View.VISIBLE);
                //dialog_common_message 弹框提示显示信息
                message.setText(response);
                left.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Closes the dialog opened above; it has no other action.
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
        // Trimming means leading and trailing spaces never count toward the length checks or reach
        // the server.
        mPhone = tv_phone.getText().toString().trim();   // 手机
        mCode = tv_code.getText().toString().trim();   // 验证码
        mPwd = tv_pwd.getText().toString().trim();//密码
        mConfirmPwd = confirm_mima.getText().toString().trim();//确认密码
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is null if no code was ever sent successfully, hence the check.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Balances addActivity in initView.
        AppManager.getAppManager().removeActivity(this);
    }

    /**
     * Recomputes four "non-empty" flags on every edit and enables submit only when all are true;
     * with phone and code typed but both passwords empty it stays disabled. Raw length counts
     * spaces, so a field holding only spaces enables the button, while getContent's trimming makes
     * validation reject it.
     */
    class TextChange implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence cs, int start, int before,
                                  int count) {
            boolean Sign1 = tv_phone.getText().length() > 0;
            boolean Sign2 = tv_code.getText().length() > 0;
            boolean Sign3 = tv_pwd.getText().length() > 0;
            boolean Sign4 = confirm_mima.getText().length() > 0;
            // Non‑short‑circuit & evaluates all four flags, which are already computed anyway, so
            // the result equals using &&.
            if (Sign1 & Sign2 & Sign3 & Sign4) {
                btn_confirm.setEnabled(true);
            } else {

                btn_confirm.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
