/*
 * Lets the user set a new six-digit payment password and sends it to the server. A shared
 * TextWatcher enables the confirm button only while both input fields contain text. On click,
 * onClick checks connectivity, reads the trimmed inputs through getContent and runs a chain of
 * checks that stops at the first failure with a toast. Only when every check passes does
 * doConfirmPwdServer refresh device values via getUploadParams and post the password with the
 * stored mobile number and a risk string. On a "0" reply it stores the password locally and
 * finishes both this screen and RegisterActivity.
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
import cn.miveren.yhh.bean.ForgetPwdBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.LoadingDialogUtils;
import cn.miveren.yhh.util.NetUtils;
import cn.miveren.yhh.util.PhoneHelper;
import cn.miveren.yhh.util.PrefUtils;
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
 * 修改支付密码
 */
public class UpdatePayPwdActivity extends BaseActivity {

    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;
    private CustomEditText tv_old, tv_pwd, confirm_mima;
    private Button btn_confirm;
    /**
     * Filled by getContent from trimmed field text on each confirm click; these hold values only
     * after getContent has run.
     */
    private String mOldPwd;
    private String mPwd;
    private String mConfirmPwd;
    /**
     * Refreshed by getUploadParams inside doConfirmPwdServer; imsi, cardCount, language,
     * serviceName and createTime are spliced into riskInfo.
     */
    private String uuid;
    private String imei;
    private String ipAddress;
    private String language;
    private String phoneInfo;
    private String serviceName;
    /**
     * Result of the connectivity check made on each confirm click.
     */
    private boolean checkNetFlag;
    private int cardCount;
    private String createTime;
    private String imsi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pay_pwd);
    }

    @Override
    public void initView() {
        AppManager.getAppManager().addActivity(this);
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.btn_modify_pay_pwd));
        tv_pwd = (CustomEditText) findViewById(R.id.tv_pwd);
        confirm_mima = (CustomEditText) findViewById(R.id.confirm_mima);
        // The layout's btn_next serves as the confirm button with its label replaced, which is why
        // onClick switches on R.id.btn_next.
        btn_confirm = (Button) findViewById(R.id.btn_next);
        btn_confirm.setText("确定");
        // One watcher instance serves both fields, because it rereads both of them on every change
        // instead of using the changed text.
        TextChange textChange = new TextChange();
        tv_pwd.addTextChangedListener(textChange);
        confirm_mima.addTextChangedListener(textChange);
    }

    @Override
    public void initListener() {
        layout_title_left.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_next:
                NetUtils.checkNetWork(this);
                checkNetFlag = NetUtils.checkNetWork(this);
                // When offline, the no-network message is shown and the method returns before any
                // input is read.
                if (!checkNetFlag) {
                    showShortMsg(getResources().getString(R.string.no_net));
                    return;
                }
                // Checks run in order: the new password must be non-empty and exactly six
                // characters, then the confirmation must meet the same rules, then the two must be
                // equal. For example, "123456" and "123465" pass the length checks and stop at the
                // mismatch toast.
                getContent();
                if (TextUtils.isEmpty(mPwd)) {
                    ToastUtils.showMyToast(this, 1, "请输入新支付密码!");
                } else if (mPwd.length() != 6) {
                    ToastUtils.showMyToast(this, 1, "请输入6位新密码!");
                } else if (mPwd.length() < 6 && mPwd.length() > 12) {
                    ToastUtils.showMyToast(this, 1, "请输入6-12位新密码!");
                } else if (TextUtils.isEmpty(mConfirmPwd)) {
                    ToastUtils.showMyToast(this, 1, "请输入确认密码!");
                } else if (mConfirmPwd.length() != 6) {
                    ToastUtils.showMyToast(this, 1, "请输入6位确认密码!");
                } else if (!mPwd.equals(mConfirmPwd)) {
                    ToastUtils.showMyToast(this, 1, "两次输入不一致!");
                } else {
                    doConfirmPwdServer(mPwd);
                }
                break;
            case R.id.layout_title_left:
                finishActivity(UpdatePayPwdActivity.this);
                break;
            default:

                break;
        }
    }

    private void doConfirmPwdServer(String mPwd) {
        // The loading dialog stays up until one of the two callbacks dismisses it.
        LoadingDialogUtils.showDialog(UpdatePayPwdActivity.this);
        String phone = PrefUtils.getString(UpdatePayPwdActivity.this, "myMobile", "");
        String myId = PrefUtils.getString(UpdatePayPwdActivity.this, "myId", "");
        getUploadParams();
        Map<String, Object> mapHead = new HashMap<String, Object>();
        mapHead.put("payPasswd", mPwd);
        mapHead.put("mobile", phone);
        // Built like a query string inside braces; accountIdHash is the String.hashCode of the
        // stored user id (e.g. "1" gives 49), so that entry carries the hash rather than the id.
        mapHead.put("riskInfo", "{" + "deviceID=" + PhoneHelper.getSerialNumber() +
                "&deviceType=1" + "&mobile=" + phone +
                "&accountIdHash=" + myId.hashCode() +
                "&fullDeviceNumber=" + imsi + "&captureMethod=manual" +
                "&deviceSimNumber=" + cardCount + "&deviceLanguage=" + language +
                "&deviceName=" + serviceName + "&usrRgstrDt=" + createTime +
                "&riskScore=2" + "&deviceScore=3" +
                "&accountScore=3" + "&phoneNumberScore=3" +
                "&applyChannel=02" +
                "}");
        String jsonHead = Json2String.buildRequestParams(mapHead);
        OkHttpUtils.postString()
                .url("https://api.example/v1/user/pay/setPasswd")
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Shows the error dialog and also dismisses the loading dialog, so it does
                        // not stay up after a failure.
                        showErrorDialog(e.getMessage());
                        LoadingDialogUtils.dissmisDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "response -> " + response);
                        // Dismissed before parsing, so the loading dialog closes even if the body
                        // cannot be parsed.
                        LoadingDialogUtils.dissmisDialog();
                        ForgetPwdBean forgetPwdBean = new Gson().fromJson(response, ForgetPwdBean.class);
                        if (forgetPwdBean != null) {
                            // Only a non-empty code leads to a toast: "0" saves the password and
                            // closes the screens, and any other code shows the failure toast; a
                            // null bean or an empty code shows nothing.
                            if (!TextUtils.isEmpty(forgetPwdBean.getCode())) {
                                if (forgetPwdBean.getCode().equals("0")) {
                                    ToastUtils.showMyToast(UpdatePayPwdActivity.this, 0, "修改成功");
                                    // mPwd here is the method parameter, so the value stored is
                                    // exactly the one that was sent.
                                    PrefUtils.putPassword(UpdatePayPwdActivity.this,"myPayPwd",mPwd);
                                    AppManager.getAppManager().finishActivity(UpdatePayPwdActivity.this);
                                    // Also passes RegisterActivity's class to
                                    // AppManager.finishActivity, so that screen is closed along
                                    // with this one.
                                    AppManager.getAppManager().finishActivity(RegisterActivity.class);
                                } else {
                                    ToastUtils.showMyToast(UpdatePayPwdActivity.this, 1, "修改失败");
                                }
                            }
                        }
                    }
                });
    }

    private void showErrorDialog(final String response) {
        // The same one-button error dialog as on the unbind screen: the exception text with a left
        // button that only closes it.
        CommonDialog.showCustomConfirmDialog(UpdatePayPwdActivity.this, false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View v) {
                final TextView message = (TextView) v.findViewById(R.id.dialog_common_message);
                final TextView left = (TextView) v.findViewById(R.id.dialog_common_left);
                left.setVisibility(View.VISIBLE);
                message.setText(response);
                left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        CommonDialog.cancelConfirmDialog();
                    }
                });
            }
        });
    }

    /**
     * Called on every submit, so device values are read fresh just before riskInfo is built.
     */
    private void getUploadParams() {
        uuid = PhoneHelper.getInstance(this).getUUID();
        imei = PhoneHelper.getInstance(this).getImei();
        ipAddress = PhoneHelper.getInstance(this).getSubscriberId();
        phoneInfo = PhoneHelper.getInstance(UpdatePayPwdActivity.this).getMobileInfo();
        imsi = PhoneHelper.getIMSI(this);
        cardCount = PhoneHelper.getAvailableSimCardCount(this);
        language = PhoneHelper.getLanguage(this);
        serviceName = PhoneHelper.getServiceName();
        createTime = PrefUtils.getString(this, "createTime", "");
    }

    public void getContent() {
        // Surrounding spaces are trimmed before validation, so " 123456 " counts as six
        // characters.
        mPwd = tv_pwd.getText().toString().trim();
        mConfirmPwd = confirm_mima.getText().toString().trim();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops view references and removes this activity from AppManager, pairing with
        // addActivity in initView.
        layout_title_left = null;
        tv_title = null;
        tv_pwd = null;
        confirm_mima = null;
        btn_confirm = null;
        AppManager.getAppManager().removeActivity(this);
    }

    /**
     * Keeps btn_confirm disabled until both fields hold at least one character.
     */
    class TextChange implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            boolean isPwd = false;
            boolean isConfirmPwd = false;
            // Untrimmed lengths are used here, so spaces alone enable the button; getContent then
            // trims them away and the empty-password toast appears.
            if (tv_pwd.getText().length() > 0) {
                isPwd = true;
            } else {
                isPwd = false;
            }
            if (confirm_mima.getText().length() > 0) {
                isConfirmPwd = true;
            } else {
                isConfirmPwd = false;
            }
            // The non-short-circuit & evaluates both flags, which gives the same result as && for
            // these booleans.
            if (isPwd & isConfirmPwd) {
                btn_confirm.setEnabled(true);
            } else {
                btn_confirm.setEnabled(false);
            }
        }

        /**
         * Only onTextChanged does any work; the other two callbacks are empty.
         */
        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void afterTextChanged(Editable arg0) {

        }
    }
}
