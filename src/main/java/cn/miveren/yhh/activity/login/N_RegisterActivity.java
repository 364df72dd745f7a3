/*
 * Drives a user registration screen. initView binds the input fields and a shared watcher that
 * enables the register button only while six of them are non-empty. initListener sends title,
 * code-button and register-button clicks to onClick. The code button reads the fields through
 * getContent, checks the phone number and posts an SMS request; if that succeeds, a 60-second
 * countdown disables the button. The register button re-reads the fields, validates them in a
 * fixed order and posts a JSON registration request. A "0" result saves the creation time and
 * login password to preferences and closes the screen.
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
import cn.miveren.yhh.bean.RegisterBean;
import cn.miveren.yhh.bean.VCode_Bean1;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.LoadingDialogUtils;
import cn.miveren.yhh.util.NetUtils;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.PwdCheckUtil;
import cn.miveren.yhh.util.TimeUtil;
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.util.ValidateUtil;
import cn.miveren.yhh.util.VersionUpdateUtils;
import cn.miveren.yhh.util.sfz.RegexUtil;
import cn.miveren.yhh.view.CustomEditText;
import cn.miveren.yhh.view.CustomTextView;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

//注册页面
public class N_RegisterActivity extends BaseActivity {

    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;
    private CustomEditText tv_phone, tv_code, tv_pwd,confirm_mima,tv_name,tv_id,et_user_name;
    private Button btn_code, btn_register;
    /**
     * Holds the getTranSeq value from a successful SMS response.
     */
    private String tranSeq;
    /**
     * Created on the first successful SMS send and reused after that; onDestroy cancels it so no
     * tick touches the button once the activity is gone.
     */
    public CountDownTimer countDownTimer;
    /**
     * Result code of the latest SMS-send response; "0" means the code was sent.
     */
    private String mVCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView looks up its views by ids from this layout, so it only works once this layout
        // is set.
        setContentView(R.layout.n_activity_register);
    }

    @Override
    public void initView() {
        AppManager.getAppManager().addActivity(this);
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.my_register));

        tv_phone = (CustomEditText) findViewById(R.id.tv_phone);
        tv_code = (CustomEditText) findViewById(R.id.tv_code);
        btn_code = (Button) findViewById(R.id.btn_code);
        tv_pwd = (CustomEditText) findViewById(R.id.tv_pwd);
        et_user_name= (CustomEditText) findViewById(R.id.et_user_name);
        confirm_mima = (CustomEditText) findViewById(R.id.confirm_mima);
        tv_name = (CustomEditText) findViewById(R.id.tv_name);
        tv_id = (CustomEditText) findViewById(R.id.tv_id);
        // The register button has the id btn_next, so onClick handles registration under
        // R.id.btn_next.
        btn_register = (Button) findViewById(R.id.btn_next);
        btn_register.setText(getResources().getString(R.string.my_register));
        // One shared watcher re-checks all six required fields on any edit. The phone field is not
        // watched, so it does not affect the button's enabled state; it is still checked on click.
        N_RegisterActivity.TextChange textChange = new N_RegisterActivity.TextChange();

        tv_code.addTextChangedListener(textChange);
        tv_pwd.addTextChangedListener(textChange);
        et_user_name.addTextChangedListener(textChange);
        confirm_mima.addTextChangedListener(textChange);
        tv_name.addTextChangedListener(textChange);
        tv_id.addTextChangedListener(textChange);

        tv_code.addTextChangedListener(new TextWatcher() {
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
        // All three views route to this activity's onClick, which switches on the view id.
        layout_title_left.setOnClickListener(this);
        btn_code.setOnClickListener(this);
        btn_register.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    /**
     * Filled by getContent with trimmed text, so input made only of spaces counts as empty in the
     * checks below.
     */
    private String mPhone, mCode, mPwd, mName, mId,mUserNmae,mConfirmPwd;

    //注册页面的点击监听
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_title_left:
                finish();
                break;
            case R.id.btn_code:
                //检测是否断网了
                NetUtils.checkNetWork(this);
                // With no network the handler shows the no_net string and returns before any field
                // is read or request sent.
                boolean checkNetFlag2 = NetUtils.checkNetWork(this);
                if (!checkNetFlag2) {//无网络
                    showShortMsg(getResources().getString(R.string.no_net));
                    return;
                }
                // getContent must run first because getCode reads the mPhone snapshot rather than
                // the field.
                getContent();
                getCode();
                break;
            case R.id.btn_next:
                NetUtils.checkNetWork(this);//检测是否断网了
                boolean checkNetFlag1 = NetUtils.checkNetWork(this);
                if (!checkNetFlag1) {//无网络
                    showShortMsg(getResources().getString(R.string.no_net));
                    return;
                }
                // Refreshes every snapshot so the checks below see the current input.
                getContent();
                // Checks run in order and only the first failure is shown as a toast; nothing is
                // sent until every check passes.
                if (TextUtils.isEmpty(mPhone)) {
                    ToastUtils.showMyToast(N_RegisterActivity.this, 1, "请输入手机号");
                } else if (!ValidateUtil.isMobile(mPhone)) {
                    ToastUtils.showMyToast(N_RegisterActivity.this, 1, "手机号格式不正确");
                } else if (TextUtils.isEmpty(mCode)) {
                    ToastUtils.showMyToast(N_RegisterActivity.this, 1, "请输入验证码");
                } else if (TextUtils.isEmpty(mPwd)) {
                    ToastUtils.showMyToast(N_RegisterActivity.this, 1, "请输入登录密码");
                } else if (!((mPwd.length() >= 6) && (mPwd.length() <= 12))) {
                    ToastUtils.showMyToast(N_RegisterActivity.this, 1, "登录密码长度不对");
                } else if (!PwdCheckUtil.isContainAll(mPwd)){
                    ToastUtils.showMyToast(N_RegisterActivity.this, 1, "密码必须同时包含大、小写字母及数字");
                } else if(TextUtils.isEmpty(mUserNmae)){
                    ToastUtils.showMyToast(N_RegisterActivity.this, 1, "请输入用户名");
                } else if(TextUtils.isEmpty(mConfirmPwd)){
                    ToastUtils.showMyToast(N_RegisterActivity.this, 1, "请输入支付密码");
                } else if(!(mConfirmPwd.length()==6)){
                    ToastUtils.showMyToast(N_RegisterActivity.this, 1, "支付密码长度不对");
                } else if(TextUtils.isEmpty(mName)){
                    ToastUtils.showMyToast(N_RegisterActivity.this, 1, "请输入姓名");
                } else if(TextUtils.isEmpty(mId)){
                    ToastUtils.showMyToast(N_RegisterActivity.this, 1, "请输入身份证号");
                } else if(!(RegexUtil.isRealIDCard(mId))){
                    ToastUtils.showMyToast(N_RegisterActivity.this, 1, "身份证号输入有误!");
                } else{
                    // Argument order matches doRegisterServer's parameters: code first, then
                    // phone, login password, pay password, name, ID number and user name.
                    doRegisterServer(mCode, mPhone, mPwd,mConfirmPwd, mName, mId,mUserNmae);
                }
                break;
        }
    }

    //关联注册的服务器
    private void doRegisterServer(String mCode, String mPhone, String mPwd,String mConfirmPwd, String mName, String mId,String mUserNmae) {
        // Every response branch below dismisses this loading dialog, on success and on failure.
        LoadingDialogUtils.showDialog(this);
        //这写参数全部要传过去  然后返回成功失败码即可
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("mobile", mPhone);
        mapHead.put("citizenId", mId);
        mapHead.put("loginPasswd", mPwd);
        mapHead.put("payPasswd", mConfirmPwd);
        mapHead.put("realName", mName);
        mapHead.put("userName", mUserNmae);
        mapHead.put("sms", mCode);

        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "mapHead: mobile=" + mPhone);
        OkHttpUtils
                .postString()
                .url("https://yhh.app.example/v1/user/register/set")
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext())+ "")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Transport failures show the exception message in a dialog instead of a
                        // toast.
                        showErrorDialog(e.getMessage());
                        LoadingDialogUtils.dissmisDialog();
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "register response received");
                        //然后解析数据
                        RegisterBean registerBean = new Gson().fromJson(response, RegisterBean.class);
                        {
                            // A missing bean or an empty code is treated as a generic registration
                            // failure.
                            if (registerBean != null && !TextUtils.isEmpty(registerBean.getCode())) {
                                // Only the code "0" counts as success; any other code shows the
                                // server's msg text.
                                if (registerBean.getCode().equals("0")) {
                                    ToastUtils.showMyToast(N_RegisterActivity.this, 0, "注册成功");
                                    LoadingDialogUtils.dissmisDialog();

                                    //然后就是将得到的时间保存到本地
                                    if (registerBean.getData() != null) {
                                        long time = registerBean.getData().getCreateTime();
                                        // Both preference writes happen only when the creation
                                        // time formats to a non-empty string; otherwise success
                                        // still closes the screen without saving anything.
                                        if (!TextUtils.isEmpty(TimeUtil.getTime(time))) {
                                            PrefUtils.putString(N_RegisterActivity.this, "createTime", TimeUtil.getTime(time));
                                            PrefUtils.putPassword(N_RegisterActivity.this, "myLoginPwd", registerBean.getData().getLoginPasswd());
                                        }
                                    }
                                    // Closes the screen after any successful registration, whether
                                    // or not data was returned.
                                    finish();
                                } else {//否则就显示其他错误
                                    ToastUtils.showMyToast(N_RegisterActivity.this, 1, registerBean.getMsg());
                                    LoadingDialogUtils.dissmisDialog();
                                }
                            } else {
                                LoadingDialogUtils.dissmisDialog();
                                ToastUtils.showMyToast(N_RegisterActivity.this, 1, "注册失败");
                            }
                        }
                    }
                });
    }

    //读取各输入框中的内容
    private void getContent() {
        // Each value is trimmed, so leading or trailing spaces never reach validation or the
        // request.
        mPhone = tv_phone.getText().toString().trim();
        mCode = tv_code.getText().toString().trim();
        mPwd = tv_pwd.getText().toString().trim();
        mConfirmPwd=confirm_mima.getText().toString().trim();
        mName = tv_name.getText().toString().trim();
        mId = tv_id.getText().toString().trim();
        mUserNmae=et_user_name.getText().toString().trim();
    }

    //校验手机号后获取验证码
    private void getCode() {
        // Uses the same two phone checks as the register path, so a code can be requested without
        // filling in any other field.
        if (TextUtils.isEmpty(mPhone)) {
            ToastUtils.showMyToast(this, 1, "请输入手机号");
        } else if (!ValidateUtil.isMobile(mPhone)) {
            ToastUtils.showMyToast(this, 1, "手机号格式不正确");
        } else {
            doSendCode(mPhone);
        }
    }

    private String sms;

    //发送验证码
    private void doSendCode(String mPhone) {
        // The body carries the phone number and a register flag of "1".
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("mobile", mPhone);
        mapHead.put("register", "1");
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", mPhone + "--https://yhh.app.example/v1/user/sms/send--" + jsonHead);
        OkHttpUtils
                .postString()
                .url("https://yhh.app.example/v1/user/sms/send")
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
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
                        // Dismisses the loading dialog before parsing so it never stays open after
                        // a response arrives.
                        LoadingDialogUtils.dissmisDialog();
                        VCode_Bean1 codeBean1 = new Gson().fromJson(response, VCode_Bean1.class);
                        // A null bean, such as from an empty body, ends the callback with no
                        // message.
                        if (codeBean1 != null) {
                            mVCode = codeBean1.getCode();
                            // On "0" the countdown starts at once, then tranSeq is stored. sms is
                            // replaced only when the response carries a non-empty value.
                            if ("0".equals(mVCode)) {
                                ToastUtils.showMyToast(N_RegisterActivity.this, 0, "验证码获取成功");
                                getConfirmCode();
                                tranSeq = codeBean1.getTranSeq();
                                if (!TextUtils.isEmpty(codeBean1.getSms())) {
                                    tranSeq = codeBean1.getTranSeq();
                                    sms = codeBean1.getSms();
                                }
                            } else if ("101".equals(mVCode)) {
                                ToastUtils.showMyToast(N_RegisterActivity.this, 1, "手机号已注册");
                            } else if ("102".equals(mVCode)) {
                                ToastUtils.showMyToast(N_RegisterActivity.this, 1, "手机号未注册");
                            } else {
                                ToastUtils.showMyToast(N_RegisterActivity.this, 1, codeBean1.getMsg());
                            }
                        }
                    }
                });
    }

    //60秒倒计时，结束后可重新获取验证码
    private void getConfirmCode() {
        // The button stays disabled until onFinish runs, so a new request cannot start during the
        // countdown.
        btn_code.setEnabled(false);
        if (countDownTimer == null) {
            // 60000 ms in total with a 1000 ms tick. For example, at 59400 ms left, integer
            // division gives 59, so the button reads "59s 后重发".
            countDownTimer = new CountDownTimer(60000, 1000) {
                public void onTick(long millisUntilFinished) {
                    String strText = (int) (millisUntilFinished / 1000) + "s 后重发";
                    btn_code.setText(strText);
                    btn_code.setBackgroundResource(R.drawable.fx_bg_btn_green_n);
                }

                public void onFinish() {
                    btn_code.setEnabled(true);
                    btn_code.setText("重新获取");
                }
            };
        }
        // Calling start on the reused timer restarts it from the full 60 seconds.
        countDownTimer.start();
    }

    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
            // Cancelling before super.onDestroy stops any later tick or finish callback from
            // changing btn_code.
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    //显示错误信息的地方
    private void showErrorDialog(final String response) {
        // Inflates customer_dialog_view, puts the given text in the message view and shows the
        // left button, which closes the dialog through cancelConfirmDialog.
        CommonDialog.showCustomConfirmDialog(N_RegisterActivity.this, false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                TextView message = (TextView) view.findViewById(R.id.dialog_common_message);
                TextView left = (TextView) view.findViewById(R.id.dialog_common_left);
                left.setVisibility(View.VISIBLE);
                // The text shown comes from the caller, which passes the exception message from a
                // failed request.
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

    //判断信息是否输入完整的内部类
    class TextChange implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence cs, int start, int before, int count) {
            // Each flag stands for one required field: code, login password, pay password, name,
            // ID number and user name.
            boolean Sign1=false,Sign2=false,Sign3=false,Sign4=false,Sign5=false,Sign6=false;
            // Raw lengths are checked here without trimming, so a field holding only spaces still
            // sets its flag; the click handler's trimmed checks catch such input.
            if (tv_code.getText().length() > 0) {
        Sign1=true;
            }
            if (tv_pwd.getText().length() > 0) {
        Sign2=true;
            }
            if (confirm_mima.getText().length() > 0) {
        Sign3=true;
            }

            if (tv_name.getText().length() > 0) {
        Sign4=true;
            }
            if (tv_id.getText().length() > 0) {
        Sign5=true;
            }

            if (et_user_name.getText().length() > 0) {
        Sign6=true;
            }
            // Non-short-circuit & on booleans gives the same result as &&. The button is enabled
            // only when all six flags are true and disabled as soon as any field is cleared.
            if ((Sign1 & Sign2 & Sign3 & Sign4 & Sign5 & Sign6)) {
                btn_register.setEnabled(true);
            } else {
                btn_register.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
