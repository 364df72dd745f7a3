/*
 * Collects registration details (login password, user name, pay password, real name and ID number)
 * and posts them as JSON to the register endpoint, together with the phone number passed in the
 * intent. One TextWatcher shared by five inputs enables the submit button only while every field
 * has text. onClick then checks the network, reads the fields through getContent, validates them
 * in order and calls doRegisterServer. initData uses the intent's registerFlag to choose between
 * register and set-password wording. On a "0" response code, the creation time and the returned
 * login password go to preferences, and every activity tracked by AppManager is finished; this
 * screen adds itself to AppManager in initView and removes itself in onDestroy.
 */
package cn.miveren.yhh.activity;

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
import cn.miveren.yhh.bean.RegisterBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.LoadingDialogUtils;
import cn.miveren.yhh.util.NetUtils;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.PwdCheckUtil;
import cn.miveren.yhh.util.TimeUtil;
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
 * 注册界面
 */
public class NewRegisterActivity extends BaseActivity {
    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;
    private CustomEditText tv_pwd;
    private CustomEditText et_user_name;//用户名
    private CustomEditText confirm_mima;
    private CustomEditText tv_name;
    private CustomEditText tv_id;

    private Button btn_register;
    private String mPwd;
    private String mConfirmPwd;

    /**
     * Holds the latest network check result; only onClick reads it.
     */
    private boolean checkNetFlag;
    private String mUserNmae;
    private String mName;
    private String mId;
    /**
     * Comes from the "phone" intent extra in initData, not from an input, and is sent as "mobile".
     */
    private String mPhone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_register);
    }

    @Override
    public void initView() {
        // Tracking this screen lets finishAllActivity close it after a successful registration;
        // onDestroy removes it again.
        AppManager.getAppManager().addActivity(this);
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        //标题
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        //登录密码
        tv_pwd = (CustomEditText) findViewById(R.id.tv_pwd);
        //用户名
        et_user_name = (CustomEditText) findViewById(R.id.et_user_name);
        //支付密码
        confirm_mima = (CustomEditText) findViewById(R.id.confirm_mima);
        tv_name = (CustomEditText) findViewById(R.id.tv_name);
        tv_id = (CustomEditText) findViewById(R.id.tv_id);

        btn_register = (Button) findViewById(R.id.btn_next);

        // A single watcher instance on all five inputs, so an edit in any one of them re-evaluates
        // the button against all five.
        TextChange textChange = new TextChange();
        tv_pwd.addTextChangedListener(textChange);
        et_user_name.addTextChangedListener(textChange);
        confirm_mima.addTextChangedListener(textChange);
        tv_name.addTextChangedListener(textChange);
        tv_id.addTextChangedListener(textChange);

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
        layout_title_left.setOnClickListener(this);
        btn_register.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mPhone = getIntent().getStringExtra("phone");
        String registerFlag = getIntent().getStringExtra("registerFlag");

        // Flag "1" gives register wording and flag "2" gives set-password and confirm-password
        // wording; a missing or other value keeps the layout text. isEmpty runs first, so equals
        // is never called on null.
        if (!TextUtils.isEmpty(registerFlag) && registerFlag.equals("1")) {
            tv_title.setText(getResources().getString(R.string.my_register));
            btn_register.setText(getResources().getString(R.string.my_register));
        } else if (!TextUtils.isEmpty(registerFlag) && registerFlag.equals("2")) {
            tv_title.setText(getResources().getString(R.string.my_set_pwd));
            btn_register.setText(getResources().getString(R.string.my_confirm_pwd));
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_title_left:
                // Back leaves through BaseApplication.exit rather than by finishing only this
                // screen.
                BaseApplication.getApp().exit();
                break;
            case R.id.btn_next:
                NetUtils.checkNetWork(this);
                // With no network a toast is shown and the handler returns before any field is
                // read.
                checkNetFlag = NetUtils.checkNetWork(this);
                if (!checkNetFlag) {
                    showShortMsg(getResources().getString(R.string.no_net));
                    return;
                }
                // Must run before the checks below, because they read the fields it fills.
                getContent();

                // Checks stop at the first failure, so the user sees one message per tap.
                if (TextUtils.isEmpty(mPwd)) {
                    ToastUtils.showMyToast(this, 1, "请输入登录密码");
                    return;
                }

                // Accepts 6 to 12 characters inclusive after trimming: "Abc123" (6) passes and
                // "Abc12" (5) fails.
                if (!(mPwd.length() >= 6 && mPwd.length() <= 12)) {
                    ToastUtils.showMyToast(this, 1, "登录密码长度不对");
                    return;
                }

                // Rejects the password when PwdCheckUtil.isContainAll returns false; the toast
                // tells the user that upper-case letters, lower-case letters and digits are all
                // required.
                if (!PwdCheckUtil.isContainAll(mPwd)) {
                    ToastUtils.showMyToast(this, 1, "密码必须同时包含大、小写字母及数字");
                    return;
                }


                if (TextUtils.isEmpty(mUserNmae)) {
                    ToastUtils.showMyToast(this, 1, "请输入用户名");
                    return;
                }

                // mConfirmPwd is read from confirm_mima and sent as payPasswd.
                if (TextUtils.isEmpty(mConfirmPwd)) {
                    ToastUtils.showMyToast(this, 1, "请输入支付密码");
                    return;
                }

                // The pay password must be exactly 6 characters after trimming.
                if (mConfirmPwd.length() != 6) {
                    ToastUtils.showMyToast(this, 1, "支付密码长度不对");
                    return;
                }

                if (TextUtils.isEmpty(mName)) {
                    ToastUtils.showMyToast(this, 1, "请输入姓名");
                    return;
                }

                if (TextUtils.isEmpty(mId)) {
                    ToastUtils.showMyToast(this, 1, "请输入身份证号");
                    return;
                }
                // Only the length of the ID number is checked here; it must be 18 characters.
                if (mId.length() != 18) {
                    ToastUtils.showMyToast(this, 1, "身份证号长度不对");
                    return;
                }

                doRegisterServer(mPwd, mConfirmPwd, mName, mId, mUserNmae);
                break;
        }
    }

    /**
     * The parameters shadow the fields of the same names, while the phone number is read from the
     * field mPhone.
     */
    private void doRegisterServer(String mPwd, String mConfirmPwd, String mName, String mId, String mUserNmae) {
        // The loading dialog opens before the request and is dismissed in both the error and the
        // response callbacks.
        LoadingDialogUtils.showDialog(this);
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("mobile", mPhone);//用户手机号
        mapHead.put("userName", mUserNmae);//用户名
        mapHead.put("loginPasswd", mPwd);//登录密码
        mapHead.put("payPasswd", mConfirmPwd);//支付密码
        mapHead.put("realName", mName);//姓名
        mapHead.put("citizenId", mId);//身份证号

        // Json2String builds the body from the map, and the body is posted as a string with a JSON
        // media type.
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", mPhone);
        OkHttpUtils
                .postString()
                .url("https://api.example/v1/user/register/set")
                .addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The exception message is shown in a dialog that the user dismisses with
                        // its left button.
                        showErrorDialog(e.getMessage());
                        LoadingDialogUtils.dissmisDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "register response received");
                        LoadingDialogUtils.dissmisDialog();
                        // Gson maps the body onto RegisterBean; a null bean or an empty code skips
                        // both toasts and leaves the screen open.
                        RegisterBean registerBean = new Gson().fromJson(response, RegisterBean.class);

                        if (registerBean != null && !TextUtils.isEmpty(registerBean.getCode())) {
                            // Code "0" means success; any other non-empty code shows the failure
                            // toast and keeps the user on this screen.
                            if (registerBean.getCode().equals("0")) {
                                ToastUtils.showMyToast(NewRegisterActivity.this, 0, "注册成功");

                                if (registerBean.getData() != null) {
                                    long time = registerBean.getData().getCreateTime();
                                    // The creation time and the returned login password are stored
                                    // only when TimeUtil.getTime gives non-empty text for
                                    // createTime.
                                    if (!TextUtils.isEmpty(TimeUtil.getTime(time))) {
                                        PrefUtils.putString(NewRegisterActivity.this, "createTime", TimeUtil.getTime(time));
                                        PrefUtils.putPassword(NewRegisterActivity.this, "myLoginPwd", registerBean.getData().getLoginPasswd());
                                    }
                                }
                                // Closes every activity tracked by AppManager, this one included,
                                // which ends the registration flow.
                                AppManager.getAppManager().finishAllActivity();

                            } else {
                                ToastUtils.showMyToast(NewRegisterActivity.this, 1, "注册失败");
                            }
                        }

                    }
                });
    }


    /**
     * Inflates the shared confirm layout, puts the error text in its message view, and makes the
     * left button visible as the way to close the dialog.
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
     * Trims each input, so text made only of spaces fails the isEmpty checks in onClick.
     */
    public void getContent() {
        mPwd = tv_pwd.getText().toString().trim();
        mConfirmPwd = confirm_mima.getText().toString().trim();
        mName = tv_name.getText().toString().trim();
        mId = tv_id.getText().toString().trim();
        mUserNmae = et_user_name.getText().toString().trim();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        layout_title_left = null;
        tv_title = null;
        tv_pwd = null;
        confirm_mima = null;
        tv_name = null;
        tv_id = null;
        btn_register = null;
        // Removing the screen keeps AppManager from holding a destroyed activity.
        AppManager.getAppManager().removeActivity(this);
    }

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
            // Each flag is true when its field has at least one character; the text is not trimmed
            // here, so a single space counts.
            boolean Sign1 = NewRegisterActivity.this.tv_pwd.getText()
                    .length() > 0;
            boolean Sign2 = NewRegisterActivity.this.confirm_mima.getText()
                    .length() > 0;
            boolean Sign3 = NewRegisterActivity.this.tv_name.getText()
                    .length() > 0;
            boolean Sign4 = NewRegisterActivity.this.tv_id.getText()
                    .length() > 0;
            boolean Sign5 = NewRegisterActivity.this.et_user_name.getText()
                    .length() > 0;

            // Enables the button only when all five fields have text; with four filled and the ID
            // empty, it stays disabled. The non-short-circuit & gives the same result as &&.
            if (Sign1 & Sign2 & Sign3 & Sign4 & Sign5) {
                btn_register.setEnabled(true);
            } else {
                btn_register.setEnabled(false);
            }
        }
    }
}
