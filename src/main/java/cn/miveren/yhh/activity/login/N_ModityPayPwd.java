/*
 * Lets a user reset a six-digit payment password by proving ownership of a phone number with an
 * SMS code. Clicks are routed through onClick. The code button refreshes the fields, checks the
 * phone and posts an SMS request; a "0" reply starts a 60-second countdown that keeps that button
 * disabled. The confirm button validates the fields in a fixed order and then posts the mobile,
 * code and new password. The mPhone/mCode/mPwd/mConfirmPwd fields are shared state filled only by
 * getContent, and a TextChange watcher enables the confirm button only while all four inputs are
 * non-empty.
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
 * 修改支付密码
 */

public class N_ModityPayPwd extends BaseActivity {
    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;
    private CustomEditText tv_phone,tv_code,tv_pwd,confirm_mima;
    private Button btn_confirm;
    /**
     * Trimmed snapshot of the four inputs, refreshed only by getContent, so doModifyPayPwd and its
     * callback see the values from the last click rather than the live text.
     */
    private String mPhone,mCode,mPwd,mConfirmPwd;
    int oldPwdCount = 0;
    private Button btn_code;
    /**
     * Created on the first successful SMS send and restarted on later ones; onDestroy cancels it
     * so ticks stop touching the button after the activity is gone.
     */
    public CountDownTimer countDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n_activity_modify_pay_pwd);
    }

    @Override
    public void initView() {
        // Registration here is paired with removeActivity in onDestroy; changing one without the
        // other leaves AppManager out of step.
        AppManager.getAppManager().addActivity(this);

        layout_title_left =(RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.btn_modify_pay_pwd2));

        tv_phone = (CustomEditText) findViewById(R.id.tv_phone);
        tv_code = (CustomEditText) findViewById(R.id.tv_code);
        btn_code = (Button) findViewById(R.id.btn_code);
        tv_pwd = (CustomEditText) findViewById(R.id.tv_pwd);
        confirm_mima = (CustomEditText) findViewById(R.id.confirm_mima);
        btn_confirm = (Button) findViewById(R.id.btn_next);
        btn_confirm.setText(getResources().getString(R.string.my_confirm));

        // One shared watcher on all four inputs recomputes the confirm button's enabled state on
        // every edit, whichever field changed.
        TextChange textChange = new TextChange();
        tv_phone.addTextChangedListener(textChange);
        tv_code.addTextChangedListener(textChange);
        tv_pwd.addTextChangedListener(textChange);
        confirm_mima.addTextChangedListener(textChange);

        tv_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    @Override
    public void initListener() {
        // The back area and both buttons all route to this activity's onClick, which switches on
        // the view id.
        layout_title_left.setOnClickListener(this);
        btn_code.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_title_left:
                finish();
                break;

            // Validation stops at the first failing rule and shows a single toast; for example, a
            // valid phone, code "1234" and password "12345" fail the length check before the
            // confirm field is examined.
            case R.id.btn_next://确定
                NetUtils.checkNetWork(this);
                final boolean checkNetFlag2 = NetUtils.checkNetWork(this);
                // Without a network neither validation nor the request runs; only the no-net
                // message is shown.
                if (checkNetFlag2) {
                    // getContent must run before the checks so they read the current text and not
                    // the values from a previous click.
                    getContent();
                    if (TextUtils.isEmpty(mPhone)){
                        ToastUtils.showMyToast(this,1,"请输入手机号!");
                    }else if (!ValidateUtil.isMobile(mPhone)){
                        ToastUtils.showMyToast(this,1,"手机号格式不正确!");
                    }else if (TextUtils.isEmpty(mCode)){
                        ToastUtils.showMyToast(this,1,"请输入验证码!");
                    }else if (TextUtils.isEmpty(mPwd)){
                        ToastUtils.showMyToast(this,1,"请输入支付密码!");
                    }else if (mPwd.length()!=6){
                        ToastUtils.showMyToast(this,1,"密码长度不对!");
                    }else if (TextUtils.isEmpty(mConfirmPwd)){
                        ToastUtils.showMyToast(this,1,"请输入确认支付密码!");
                    }else if (mConfirmPwd.length()!=6){
                        ToastUtils.showMyToast(this,1,"密码长度不对!");
                    }else if (!mPwd.equals(mConfirmPwd)){
                        ToastUtils.showMyToast(this,1,"两次密码不一致!");
                    }else {
                        // mConfirmPwd is passed along, but the body built in doModifyPayPwd
                        // carries only mobile, sms and payPasswd.
                        doModifyPayPwd(mPhone,mPwd,mConfirmPwd);
                    }
                } else {
                    showShortMsg(getResources().getString(R.string.no_net));
                }
                break;

            case R.id.btn_code:
                NetUtils.checkNetWork(this);
                final boolean checkNetFlag3 = NetUtils.checkNetWork(this);
                if (checkNetFlag3) {
                    // The code button also refreshes all four fields, though getCode reads only
                    // mPhone.
                    getContent();
                    getCode();
                } else {
                    showShortMsg(getResources().getString(R.string.no_net));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The counter goes back to 0 each time the activity returns to the foreground.
        oldPwdCount = 0;
    }

    private void doModifyPayPwd(String mPhone, String mPwd, String mConfirmPwd) {
        // The loading dialog shown here is dismissed on every reply path: network error, success,
        // failure code and a null parse result.
        LoadingDialogUtils.showDialog(this);
        Map<String, Object> mapHead = new HashMap<String, Object>();
        mapHead.put("mobile",mPhone);
        // mCode is read from the shared field rather than a parameter, so it reflects the most
        // recent getContent call.
        mapHead.put("sms",mCode);
        mapHead.put("payPasswd",mPwd);

        String jsonHead = Json2String.buildRequestParams(mapHead);
        // The request body carries the pay password and SMS code, so it is not logged
        Log.e("TAG", "修改支付密码jsonHead：");
        // The token header is read from preferences under "myToken", falling back to an empty
        // string when none is stored.
        OkHttpUtils.postString()
                .url("https://app.example/v1/user/login/setPayPasswd")
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A transport failure shows the exception message in a dialog instead of a
                        // toast.
                        showErrorDialog(e.getMessage());
                        LoadingDialogUtils.dissmisDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "修改支付密码： " + response);
                        // Gson returns null for an empty response string, which falls to the last
                        // branch and only hides the dialog.
                        N_ForgetPwdBean forgetPwdBean = new Gson().fromJson(response, N_ForgetPwdBean.class);
                        if (forgetPwdBean != null) {
                            // Only a code of exactly "0" counts as success; any other code,
                            // including an empty one, shows the server's msg.
                            if (!TextUtils.isEmpty(forgetPwdBean.getCode()) && forgetPwdBean.getCode().equals("0")) {
                                LoadingDialogUtils.dissmisDialog();
                                ToastUtils.showMyToast(N_ModityPayPwd.this,0,"修改成功");
                                // The new password is stored locally under "myPayPwd" before the
                                // screen closes, so it holds only values the server accepted.
                                PrefUtils.putPassword(N_ModityPayPwd.this, "myPayPwd", mPwd);
                                finishActivity(N_ModityPayPwd.this);
                            }else {
                                LoadingDialogUtils.dissmisDialog();
                                ToastUtils.showMyToast(N_ModityPayPwd.this,1,forgetPwdBean.getMsg());
                            }
                        } else {
                            LoadingDialogUtils.dissmisDialog();
                        }
                    }
                });
    }

    private void getCode() {
        if (TextUtils.isEmpty(mPhone)){
            ToastUtils.showMyToast(this,1,"请输入手机号");
        }else if (!ValidateUtil.isMobile(mPhone)){
            ToastUtils.showMyToast(this,1,"手机号格式不正确");
        }else {
            doSendCode(mPhone);
        }
    }

    private void doSendCode(String mobile) {
        Map<String,Object> mapHead = new HashMap<String,Object>();
        mapHead.put("mobile",mobile);
        mapHead.put("register","0");
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "jsonHead: "+jsonHead );
        // Unlike the modify request, no token header is sent with the SMS request.
        OkHttpUtils.postString()
                .url("https://app.example/v1/user/sms/send")
                .addHeader("ver",VersionUpdateUtils.getVersionCode(BaseApplication.getContext())+"")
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
                        // Dismissing before parsing closes the dialog whichever branch follows.
                        LoadingDialogUtils.dissmisDialog();
                        VCode_Bean1 codeBean1 = new Gson().fromJson(response, VCode_Bean1.class);
                        if (codeBean1 != null) {
                            // Only code "0" starts the countdown; on any other code the button
                            // stays enabled, so the user can retry at once.
                            if (codeBean1.getCode().equals("0")) {
                                ToastUtils.showMyToast(N_ModityPayPwd.this,0,"验证码获取成功");
                                getConfirmCode();
                            }else {
                                ToastUtils.showMyToast(N_ModityPayPwd.this,1,codeBean1.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * Puts the given text into the custom layout's message view and makes the left view visible as
     * the control that closes the dialog.
     */
    private void showErrorDialog(final String response) {
        CommonDialog.showCustomConfirmDialog(this,
                false,
                R.layout.customer_dialog_view,
                new DialogFragmentCustom.InflateViewCallBack() {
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

    private void getConfirmCode() {

        // The button is disabled before the timer starts, so a second tap during the countdown
        // cannot send another code; onFinish re-enables it.
        btn_code.setEnabled(false);
        if (countDownTimer == null) {
            // The timer runs 60000 ms in 1000 ms ticks. Integer division truncates the remaining
            // time, so 45300 ms left shows "45s 后重发".
            countDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    String strText = (int) (millisUntilFinished / 1000) + "s 后重发";
                    btn_code.setText(strText);
                    btn_code.setBackgroundResource(R.drawable.fx_bg_btn_green_n);
                }
                @Override
                public void onFinish() {
                    btn_code.setEnabled(true);
                    btn_code.setText("重新获取");
                }

            };
        }
        // start() reruns the same timer object on later sends, because it is created only while
        // the field is null.
        countDownTimer.start();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is still null if no code was ever sent successfully.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        AppManager.getAppManager().removeActivity(this);
    }

    private void getContent() {
        // Trimming means surrounding spaces on the phone are dropped before validation, and a
        // password of only spaces becomes empty and fails the empty check.
        mPhone = tv_phone.getText().toString().trim();
        mCode = tv_code.getText().toString().trim();
        mPwd = tv_pwd.getText().toString().trim();
        mConfirmPwd = confirm_mima.getText().toString().trim();
    }

    /**
     * Enables btn_confirm only when all four fields hold at least one character. It uses the
     * untrimmed length, so a lone space counts as content here while getContent later trims it
     * away.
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
        public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
            boolean Sign1,Sign2,Sign3,Sign4;
            if (tv_phone.getText().length() > 0) {
                Sign1 = true;
            } else {
                Sign1 = false;
            }
            if (tv_code.getText().length() > 0) {
                Sign2 = true;
            } else {
                Sign2 = false;
            }
            if (tv_pwd.getText().length() > 0) {
                Sign3 = true;
            } else {
                Sign3 = false;
            }
            if (confirm_mima.getText().length() > 0) {
                Sign4 = true;
            } else {
                Sign4 = false;
            }

            // The non-short-circuit & evaluates all four flags; for booleans the result is the
            // same as &&.
            if (Sign1 & Sign2 &Sign3 &Sign4) {
                btn_confirm.setEnabled(true);
            } else {
                btn_confirm.setEnabled(false);
            }
        }
    }


}
