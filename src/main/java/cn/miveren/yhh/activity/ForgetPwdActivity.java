/*
 * Lets a user set a new login password for the phone number passed in the launching Intent, then
 * submits it to the server. initData reads the phone extra, and the shared TextChange watcher
 * enables the confirm button only while both fields hold text. onClick runs its checks in a fixed
 * order (network, new password present, length 6 to 12, PwdCheckUtil rule, the same checks for the
 * confirmation, then equality) and stops with a toast at the first failure. Only when every check
 * passes does doConfirmPwdServer post the password, and a reply with code "0" stores it, opens
 * LoginActivity and finishes every activity AppManager tracks. initListener relies on initView
 * having already looked up the views it uses.
 */
package cn.miveren.yhh.activity;

import android.content.Intent;
import android.os.Bundle;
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
import cn.miveren.yhh.bean.ForgetPwdBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.LoadingDialogUtils;
import cn.miveren.yhh.util.NetUtils;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.PwdCheckUtil;
import cn.miveren.yhh.util.ToastUtils;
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
 * <p>
 * 确认的密码
 * </p>
 * Package cn.miveren.yhh.activity
 */

public class ForgetPwdActivity extends BaseActivity {

    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;
    private CustomEditText tv_pwd;
    private CustomEditText confirm_mima;
    private Button btn_confirm;
    /**
     * Phone number taken from the "phone" Intent extra; sent as "mobile" in the request body.
     */
    private String mPhone;
    private String registerFlag;
    /**
     * Result of the latest network check; when false, onClick returns before reading either field.
     */
    private boolean checkNetFlag;
    /**
     * Trimmed field text filled by getContent; read by the checks, by the server call and by the
     * success callback, which saves it.
     */
    private String mPwd;
    private String mOldPwd;
    private String mConfirmPwd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
    }

    @Override
    public void initView() {
        // Registering with AppManager lets finishAllActivity close this screen after a successful
        // change; onDestroy removes it again.
        AppManager.getAppManager().addActivity(this);
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.btn_confirm));
        tv_pwd = (CustomEditText) findViewById(R.id.tv_pwd);
        confirm_mima = (CustomEditText) findViewById(R.id.confirm_mima);
        // The confirm button uses the id btn_next, which is why onClick matches R.id.btn_next for
        // it.
        btn_confirm = (Button) findViewById(R.id.btn_next);
        btn_confirm.setText(getResources().getString(R.string.btn_confirm));
        // One watcher instance serves both fields, so an edit in either field re-evaluates whether
        // the button is enabled.
        TextChange textChange = new TextChange();
        tv_pwd.addTextChangedListener(textChange);
        confirm_mima.addTextChangedListener(textChange);
        tv_pwd.addTextChangedListener(new TextWatcher() {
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
        // Both clicks go to this activity's onClick, which dispatches on the view id.
        layout_title_left.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
    }

    @Override
    public void initData() {
        //忘记密码
        registerFlag = getIntent().getStringExtra("registerFlag");
        // If the extra is missing this is null and is sent to the server as it is.
        mPhone = getIntent().getStringExtra("phone");
        mOldPwd = getIntent().getStringExtra("phone");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_next:
                NetUtils.checkNetWork(this);
                // With no connection, the no_net message is shown and nothing else happens.
                checkNetFlag = NetUtils.checkNetWork(this);
                //检测网络
                if (!checkNetFlag) {
                    showShortMsg(getResources().getString(R.string.no_net));
                    return;
                }
                // Must run before the checks so that mPwd and mConfirmPwd hold the current trimmed
                // text, not values from an earlier tap.
                getContent();
                if (TextUtils.isEmpty(mPwd)) {
                    ToastUtils.showMyToast(this, 1, "请输入新密码");
                    return;
                } else {
                    // Length is measured after trimming: "Abc12345" (8) goes on to the composition
                    // check, while "Ab1" (3) gets the length toast.
                    if (mPwd.length() >= 6 && mPwd.length() <= 12) {
                        // PwdCheckUtil.isContainAll decides the composition rule; the toast tells
                        // the user that upper-case letters, lower-case letters and digits are all
                        // required.
                        boolean containAll = PwdCheckUtil.isContainAll(mPwd);
                        if (!containAll) {
                            ToastUtils.showMyToast(this, 1, "新密码必须同时包含大、小写字母及数字");
                            return;
                        } else {
                            if (TextUtils.isEmpty(mConfirmPwd)) {
                                ToastUtils.showMyToast(this, 1, "请输入确认密码");
                                return;
                            } else {
                                // The confirmation goes through the same length and composition
                                // checks before it is compared, so an invalid confirmation reports
                                // its own error rather than a mismatch.
                                if (mConfirmPwd.length() >= 6 && mConfirmPwd.length() <= 12) {
                                    //包含全部的规则
                                    if (!PwdCheckUtil.isContainAll(mConfirmPwd)) {
                                        ToastUtils.showMyToast(this, 1, "确认密码必须同时包含大、小写字母及数字");
                                        return;
                                    } else {
                                        //如果以上都验证正确，就判断密码是否一致
                                        if (!mPwd.equals(mConfirmPwd)) {
                                            // Reached only when both values are individually
                                            // valid; the comparison is case-sensitive, so "Abc123"
                                            // and "Abc124" end here.
                                            Log.e("TAG", "mPwd and mConfirmPwd differ");
                                            ToastUtils.showMyToast(this, 1, "两次密码输入不一致");
                                            return;
                                        } else {
                                            // This is the only path from the form to the server
                                            // request.
                                            doConfirmPwdServer(mPwd);
                                        }
                                    }
                                } else {
                                    ToastUtils.showMyToast(this, 1, "确认密码长度不对");
                                    return;
                                }
                            }
                        }
                    } else {
                        ToastUtils.showMyToast(this, 1, "密码长度不对");
                        return;
                    }
                }
                break;
            case R.id.layout_title_left:
                finishActivity(this);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the loading dialog, builds the JSON body from loginPasswd and mobile with Json2String,
     * and posts it with the app version code in the "ver" header. The parameter shadows the field
     * but carries the same value passed from onClick.
     */
    private void doConfirmPwdServer(String mPwd) {
        //提交修改的密码
        LoadingDialogUtils.showDialog(this);
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("loginPasswd", mPwd);
        mapHead.put("mobile", mPhone);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "--https://pay.example/v1/user/login/setPasswd");
        OkHttpUtils.postString()
                .url("https://pay.example/v1/user/login/setPasswd")
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {

                    // On a transport failure, shows the exception message in a dialog and hides
                    // the loading dialog.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        //网络异常
                        showErrorDialog(e.getMessage());
                        LoadingDialogUtils.dissmisDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "修改密码返回值：" + response);
                        // The loading dialog is dismissed before parsing, so it closes whatever
                        // the reply contains; a null bean or an empty code leads to no further
                        // action.
                        LoadingDialogUtils.dissmisDialog();
                        Gson gson = new Gson();
                        final ForgetPwdBean forgetPwdBean = gson.fromJson(response, ForgetPwdBean.class);
                        if (forgetPwdBean != null && !TextUtils.isEmpty(forgetPwdBean.getCode())) {
                            // Code "0" is treated as success; any other non-empty code shows a
                            // failure toast and leaves the user on this screen.
                            if (forgetPwdBean.getCode().equals("0")) {
                                //成功
                                ToastUtils.showMyToast(ForgetPwdActivity.this, 0, "修改成功");
                                // Saves the new password under "myLoginPwd" through
                                // PrefUtils.putPassword.
                                PrefUtils.putPassword(ForgetPwdActivity.this, "myLoginPwd", mPwd);
                                Intent intent = new Intent(ForgetPwdActivity.this, LoginActivity.class);
                                startActivity(intent);
                                // LoginActivity is started before the tracked activities are
                                // finished, so the user is taken to the login screen as this one
                                // closes.
                                AppManager.getAppManager().finishAllActivity();
                            } else {
                                ToastUtils.showMyToast(ForgetPwdActivity.this, 1, "修改失败");
                            }
                        }
                    }
                });
    }

    /**
     * Shows the custom dialog layout with the given text in the message view; the left button,
     * made visible here, only closes the dialog.
     */
    private void showErrorDialog(final String response) {
        CommonDialog.showCustomConfirmDialog(this, false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {

            @Override
            public void inflate(View view) {
                // 内容
                TextView message = (TextView) view.findViewById(R.id.dialog_common_message);
                // 取消
                TextView left = (TextView) view.findViewById(R.id.dialog_common_left);
                left.setVisibility(View.VISIBLE);
                // 点击事件
                message.setText(response);
                left.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        //失败的逻辑
                        CommonDialog.cancelConfirmDialog();
                    }
                });
            }
        });
    }

    /**
     * Reads both fields with surrounding whitespace removed; called by onClick before validation.
     */
    public void getContent() {
        mPwd = tv_pwd.getText().toString().trim();
        mConfirmPwd = confirm_mima.getText().toString().trim();
    }

    /**
     * Enables the confirm button only while both fields are non-empty. It counts raw lengths, so a
     * single space enables the button, and onClick then reports the field as empty because it
     * trims first.
     */
    class TextChange implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence cs, int start, int before, int count) {
            boolean Sign2 = tv_pwd.getText().length() > 0;
            boolean Sign3 = confirm_mima.getText().length() > 0;
            if (Sign2 & Sign3) {
                btn_confirm.setEnabled(true);
            } else {
                btn_confirm.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence cs, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable cs) {
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the view references, then unregisters from AppManager so a later finishAllActivity
        // does not touch this instance.
        layout_title_left = null;
        tv_title = null;
        tv_pwd = null;
        confirm_mima = null;
        btn_confirm = null;
        AppManager.getAppManager().removeActivity(this);
    }
}
