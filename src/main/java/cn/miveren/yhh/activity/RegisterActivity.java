/*
 * Drives the SMS-code step shared by registration, forgotten login password and forgotten payment
 * password, chosen by the "registerFlag" extra. Watchers enable get-code at an 11-character phone,
 * and enable next when the code also has 6 characters. Get-code validates the phone and posts it
 * to the send endpoint; a "0" reply starts a 60-second resend countdown and stores tranSeq. Next
 * validates both fields and posts them, with tranSeq when known, to the auth endpoint; a "0" reply
 * opens the screen matching registerFlag, passing the phone.
 */
package cn.miveren.yhh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.base.AppManager;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.VCode_Bean1;
import cn.miveren.yhh.bean.VCode_Bean2;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.util.LoadingDialogUtils;
import cn.miveren.yhh.util.NetUtils;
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
 * 注册、忘记密码、忘记支付密码的短信验证界面
 */
public class RegisterActivity extends BaseActivity {
    private RelativeLayout layout_title_left;// 顶部布局
    private CustomTextView tv_title;// 标题
    private CustomEditText tv_phone;// 输入手机号
    private CustomEditText tv_code;// 输入验证码
    private Button tv_next, btn_code;// 下一步,获取验证码
    /**
     * Trimmed copies of the two inputs, refreshed by getContent before each button action.
     */
    private String mPhone, mCode;
    private CheckBox cb_check_box;
    private CustomTextView tv_poctrol;// 协议
    private LinearLayout ll_protocol;// 协议入口

    /**
     * Mirrors the agreement checkbox through the listener set in initListener; starts as true.
     */
    protected boolean readChecked = true;

    /**
     * Result of the latest network check, overwritten on each button press.
     */
    private boolean checkNetFlag;//判断是否有网
    /**
     * Result code of the last send reply; "0" means the code was sent.
     */
    private String mVCode;
    /**
     * Which flow this screen serves: "1" register, "2" forgot password, "3" forgot payment
     * password. With no flag or any other value, the title and protocol entry are left as laid out
     * and the send request carries no register field.
     */
    private String registerFlag;
    /**
     * Sequence from a successful send reply, returned with the auth request; stays null until a
     * send succeeds with one.
     */
    private String tranSeq;
    private String mOldPwd;
    /**
     * Created once in getConfirmCode and restarted on later sends; cancelled in onDestroy.
     */
    public CountDownTimer countDownTimer;
    /**
     * SMS value from the send reply, set only when the reply carries a non-empty one.
     */
    private String sms;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_registered);
    }

    @Override
    public void initView() {
        AppManager.getAppManager().addActivity(this);

        layout_title_left = findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);

        tv_title = findViewById(R.id.tv_title);

        tv_phone = findViewById(R.id.tv_phone);
        tv_code = findViewById(R.id.tv_code);
        btn_code = findViewById(R.id.btn_code);
        cb_check_box = findViewById(R.id.cb_check_box);
        tv_poctrol = findViewById(R.id.tv_poctrol);
        ll_protocol = findViewById(R.id.ll_protocol);
        tv_next = findViewById(R.id.btn_next);

        // TextChange2 gates the get-code button on the phone length alone.
        TextChange2 textChange2 = new TextChange2();
        tv_phone.addTextChangedListener(textChange2);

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

        // One TextChange instance watches both fields, so typing in either recomputes the next
        // button from both lengths.
        TextChange textChange = new TextChange();
        tv_phone.addTextChangedListener(textChange);
        tv_code.addTextChangedListener(textChange);

        tv_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void initListener() {
        layout_title_left.setOnClickListener(this);
        btn_code.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        cb_check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                readChecked = isChecked;
            }
        });
    }

    class TextChange implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            // Only lengths are checked here, not format: 11 phone characters and a 6-character
            // code enable next, while 10 or a 5-character code disable it. ValidateUtil.isMobile
            // runs later, on click.
            boolean Sign1 = tv_phone.getText().length() == 11 ? true : false;
            boolean Sign2 = tv_code.getText().length() == 6 ? true : false;

            if (Sign1 & Sign2) {
                tv_next.setEnabled(true);
            } else {
                tv_next.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable arg0) {
        }
    }

    class TextChange2 implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Exactly 11 characters enables get-code; any other length disables it.
            boolean Sign1 = tv_phone.getText().length() == 11 ? true : false;

            if (Sign1) {
                btn_code.setEnabled(true);
            } else {
                btn_code.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable arg0) {
        }
    }

    @Override
    public void initData() {

        registerFlag = getIntent().getStringExtra("registerFlag");

        // Each known flag hides the protocol entry and sets its own title string.
        if (!TextUtils.isEmpty(registerFlag) && registerFlag.equals("1")) {
            //注册
            ll_protocol.setVisibility(View.GONE);

            tv_title.setText(getResources().getString(R.string.my_register));

        } else if (!TextUtils.isEmpty(registerFlag) && registerFlag.equals("2")) {
            //忘记密码
            ll_protocol.setVisibility(View.GONE);

            tv_title.setText(getResources().getString(R.string.my_next));

        } else if (!TextUtils.isEmpty(registerFlag) && registerFlag.equals("3")) {
            //忘记支付密码
            ll_protocol.setVisibility(View.GONE);

            tv_title.setText(getResources().getString(R.string.my_forget_pay_pwd));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_next://注册

                Log.e("TAG", "111111111111111111");

                NetUtils.checkNetWork(this);
                // Without a connection a message is shown and no request is sent, for both
                // buttons.
                checkNetFlag = NetUtils.checkNetWork(this);

                if (!checkNetFlag) {
                    showShortMsg(getResources().getString(R.string.no_net));
                    return;
                }

                Log.e("TAG", "22222222222222222");

                // Refreshes mPhone and mCode from the fields; otherwise they would still hold the
                // values from an earlier press.
                getContent();
                //判断电话号码
                if (TextUtils.isEmpty(mPhone)) {
                    ToastUtils.showMyToast(this, 1, "请输入手机号");
                } else if (!ValidateUtil.isMobile(mPhone)) {
                    ToastUtils.showMyToast(this, 1, "手机号格式不正确");
                } else if (TextUtils.isEmpty(mCode)) {
                    ToastUtils.showMyToast(this, 1, "请输入验证码");
                } else {
                    // Reached only when the phone is non-empty and passes isMobile and the code is
                    // non-empty.
                    doVerificationCode(mPhone, mCode);
                }

                break;

            case R.id.btn_code://获取验证码
                NetUtils.checkNetWork(this);
                checkNetFlag = NetUtils.checkNetWork(this);

                if (!checkNetFlag) {
                    showShortMsg(getResources().getString(R.string.no_net));
                    return;
                }
                // getContent must run first because getCode validates mPhone, not the field text.
                getContent();
                getCode();
                break;

            case R.id.layout_title_left:
                finishActivity(this);
                break;
        }
    }

    /**
     * Trimming drops leading and trailing spaces from the validated values, though the watchers
     * count the raw length.
     */
    private void getContent() {
        mPhone = tv_phone.getText().toString().trim();
        mCode = tv_code.getText().toString().trim();
    }

    //获取验证码
    private void getCode() {
        // Checks the empty phone first, then the format; only a phone that passes both reaches
        // doSendCode.
        if (TextUtils.isEmpty(mPhone)) {
            ToastUtils.showMyToast(this, 1, "请输入手机号");
        } else if (!ValidateUtil.isMobile(mPhone)) {
            ToastUtils.showMyToast(this, 1, "手机号格式不正确");
        } else {
            //验证通过发送获取验证码
            doSendCode(mPhone);
        }
    }

    //验证码的倒计时
    private void getConfirmCode() {
        //将按钮变成不可点击
        btn_code.setEnabled(false);
        // The timer is built only on first use; later calls restart the same instance.
        if (countDownTimer == null) {
            // 60000 ms in total with a tick every 1000 ms, so the label counts down from about 60s
            // 后重发 toward 1s 后重发 before onFinish runs.
            countDownTimer = new CountDownTimer(1000 * 60, 1000) {
                public void onTick(long millisUntilFinished) {
                    //计时过程显示
                    String strText = millisUntilFinished / 1000 + "s 后重发";
                    btn_code.setText(strText);
                    btn_code.setBackgroundResource(R.drawable.fx_bg_btn_green_n);
                }

                public void onFinish() {
                    //计时完毕时触发
                    btn_code.setEnabled(true);
                    btn_code.setText("重新获取");
                }
            };
        }
        countDownTimer.start();
    }

    //直接发送验证码
    private void doSendCode(String mPhone) {
        // The body holds the phone plus a register marker: "1" for the register flow, "0" for both
        // forgotten-password flows, and no marker for any other flag.
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("mobile", mPhone);//手机号码

        //未注册给设为1 已注册给设为0
        if (!TextUtils.isEmpty(registerFlag) && registerFlag.equals("1")) {
            mapHead.put("register", "1");//注册要传1
        } else if (!TextUtils.isEmpty(registerFlag) && registerFlag.equals("2")) {
            mapHead.put("register", "0");//忘记密码要传0
        } else if (!TextUtils.isEmpty(registerFlag) && registerFlag.equals("3")) {
            mapHead.put("register", "0");//忘记支付密码要传0
        }

        // Gson turns the map into a JSON object such as {"mobile":"…","register":"1"}; key order
        // follows the HashMap.
        String jsonHead = RegisterActivity.buildRequestParams(mapHead);
        Log.e("TAG", mPhone + "--https://api.example/v1/user/sms/send--" + jsonHead);

        // Posts the JSON body with the app version code as a "ver" header; the outcome arrives in
        // onError or onResponse.
        OkHttpUtils.postString().url("https://api.example/v1/user/sms/send")
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .mediaType(MediaType
                        .parse("application/json; charset=utf-8")).content(jsonHead).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LoadingDialogUtils.dissmisDialog();
                        showErrorDialog(e.getMessage());
                        Log.e("TAG", e.getMessage() + "");

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "sms send response received");

                        LoadingDialogUtils.dissmisDialog();

                        // Gson returns null for an empty body, which the null check below skips
                        // without any message; a non-JSON body throws from fromJson.
                        VCode_Bean1 codeBean1 = new Gson().fromJson(response, VCode_Bean1.class);

                        if (codeBean1 != null) {
                            mVCode = codeBean1.getCode();

                            // "0" starts the countdown and keeps tranSeq for the auth request.
                            // "101" means the phone is already registered and "102" that it is
                            // not. Any other code shows the server's msg.
                            if ("0".equals(mVCode)) {
                                ToastUtils.showMyToast(RegisterActivity.this, 0, "验证码获取成功");
                                getConfirmCode();

                                tranSeq = codeBean1.getTranSeq();

                                if (!TextUtils.isEmpty(codeBean1.getSms())) {
                                    tranSeq = codeBean1.getTranSeq();
                                    sms = codeBean1.getSms();
                                }

                            } else if ("101".equals(mVCode)) {
                                ToastUtils.showMyToast(RegisterActivity.this, 1, "手机号已注册");

                            } else if ("102".equals(mVCode)){
                                ToastUtils.showMyToast(RegisterActivity.this, 1, "手机号未注册");
                            }else {
                                ToastUtils.showMyToast(RegisterActivity.this, 1, codeBean1.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * Shows the given text in the shared custom dialog layout and makes its left button close it;
     * used on network failure with the exception message as text.
     */
    private void showErrorDialog(final String response) {

        CommonDialog.showCustomConfirmDialog(this, false, R.layout.customer_dialog_view,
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

    /**
     * 验证码验证
     */
    private void doVerificationCode(final String mPhone, String mCode) {
        Log.e("TAG", "mPhone: " + mPhone);

        // The body holds the phone and the typed code, plus tranSeq only when a send reply
        // supplied one.
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("mobile", mPhone);//手机号码
        mapHead.put("sms", mCode);//验证码
        if (!TextUtils.isEmpty(tranSeq)) {
            mapHead.put("tranSeq", tranSeq);
        }

        String jsonHead = RegisterActivity.buildRequestParams(mapHead);
        Log.e("TAG", mPhone + "--" + tranSeq);

        OkHttpUtils.postString().url("https://api.example/v1/user/sms/auth")
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .mediaType(MediaType
                        .parse("application/json; charset=utf-8")).content(jsonHead).build()
                .execute(new StringCallback() {
                    // Holds the parsed auth reply for this one request.
                    private VCode_Bean2 codeBean2;

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LoadingDialogUtils.dissmisDialog();
                        showErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "response" + " -> " + response);

                        codeBean2 = new Gson().fromJson(response, VCode_Bean2.class);

                        if (codeBean2 != null) {
                            // A missing or empty code is ignored, as are codes other than 0, 101
                            // and 102.
                            if (!TextUtils.isEmpty(codeBean2.getCode())) {

                                if (codeBean2.getCode().equals("0")) {
                                    Log.e("TAG", "");

                                    // On success the next screen depends on registerFlag: register
                                    // goes to NewRegisterActivity with the phone and the flag, and
                                    // the two password flows get only the phone. This screen stays
                                    // open beneath.
                                    if (!TextUtils.isEmpty(registerFlag) && registerFlag.equals("1")) {//注册
                                        Intent intent = new Intent(RegisterActivity.this, NewRegisterActivity.class);
                                        intent.putExtra("phone", mPhone);
                                        intent.putExtra("registerFlag", registerFlag);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.activity_in_from_right,R.anim.activity_out_to_left);

                                    } else if (!TextUtils.isEmpty(registerFlag) && registerFlag.equals("2")) {//忘记密码
                                        Intent intent = new Intent(RegisterActivity.this, ForgetPwdActivity.class);
                                        intent.putExtra("phone", mPhone);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.activity_in_from_right,R.anim.activity_out_to_left);

                                    } else if (!TextUtils.isEmpty(registerFlag) && registerFlag.equals("3")) {//忘记支付密码

                                        Intent intent = new Intent(RegisterActivity.this, UpdatePayPwdActivity.class);
                                        intent.putExtra("phone", mPhone);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.activity_in_from_right,R.anim.activity_out_to_left);
                                    }

                                } else if (codeBean2.getCode().equals("101")) {
                                    // 101 means the code is wrong and 102 that a new code must be
                                    // fetched; both leave the user on this screen.
                                    ToastUtils.showMyToast(RegisterActivity.this, 1, "验证码错误");
                                } else if (codeBean2.getCode().equals("102")) {
                                    ToastUtils.showMyToast(RegisterActivity.this, 1, "重新获取验证码");
                                }
                            }
                        }
                    }
                });
    }

    //requestParams 就是传入相应的参数
    public static String buildRequestParams(Object params) {
        // Needs no activity state; any object Gson can serialise works, and a Map becomes a JSON
        // object.
        Gson gson = new Gson();
        String jsonStr = gson.toJson(params);
        return jsonStr;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling stops onTick and onFinish from touching the button after the activity is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        layout_title_left = null;
        tv_title = null;
        tv_phone = null;
        tv_code = null;
        cb_check_box = null;
        tv_poctrol = null;
        ll_protocol = null;
        tv_next = null;

        // Removes this screen from the AppManager registry it joined in initView.
        AppManager.getAppManager().removeActivity(this);
    }
}
