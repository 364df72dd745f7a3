/*
 * Shows the payment-code screen, where the row, the button and the image each request a payment
 * code from the server. A tap first checks for a stored token and then a stored card number
 * ("binNum"). If either is empty, the user is sent to the login screen or the bank card list. With
 * both present, getUploadParams refreshes the device fields and doServerSwept posts a JSON body.
 * The body holds the stored phone, card number, user id, version code, token and a riskInfo string
 * built from those fields. A response whose code is "0" opens CreateCodeActivity with the returned
 * qrNo under the extra "paymentCodeThing".
 */
package cn.miveren.yhh.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.BankCardListActivity;
import cn.miveren.yhh.activity.CreateCodeActivity;
import cn.miveren.yhh.activity.LoginActivity;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.PayCodeBean;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.LoadingDialogUtils;
import cn.miveren.yhh.util.PhoneHelper;
import cn.miveren.yhh.util.PrefUtils;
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

/**
 * 展示付款码
 */
public class ShowBarCodeActivity extends BaseActivity {

    private RelativeLayout layout_title_left, rl_go_pay;
    private CustomTextView tv_title, btn_go_pay;
    private ImageView iv_go_pay;
    /**
     * The device and account values from here down are filled by getUploadParams at the start of
     * each request; doServerSwept reads imsi, cardCount, language, serviceName and createTime when
     * it builds riskInfo.
     */
    private String imsi;
    private int cardCount;
    private String language;
    private String serviceName;
    private String createTime;
    private String uuid;
    private String imei;
    private String ipAddress;
    private String phoneInfo;
    private String phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_bar_code);
    }

    @Override
    public void initView() {
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.shop_bar_code2));
        rl_go_pay = (RelativeLayout) findViewById(R.id.rl_go_pay);
        btn_go_pay = (CustomTextView) findViewById(R.id.btn_go_pay);
        iv_go_pay = (ImageView) findViewById(R.id.iv_go_pay);
    }

    @Override
    public void initListener() {
        layout_title_left.setOnClickListener(this);
        rl_go_pay.setOnClickListener(this);
        btn_go_pay.setOnClickListener(this);
        iv_go_pay.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_title_left:
                finishActivity(this);
                break;
            // There is no break here, so a tap on this row falls through to the same login and
            // card check as the button and the image.
            case R.id.rl_go_pay:
                //到付款界面
            case R.id.btn_go_pay:
            case R.id.iv_go_pay:
                // The token is checked before the card number, so a logged-out user goes to the
                // login screen even when a card number is stored.
                String token = PrefUtils.getToken();
                if (!TextUtils.isEmpty(token)) {
                    // An empty binNum means no card is bound; doServerSwept reads the same key
                    // again and sends it as pan.
                    String mBin = PrefUtils.getString(this, "binNum", "");
                    if (!TextUtils.isEmpty(mBin)) {
                        gotoPayCode();
                    } else {
                        UiUtils.showToast("您当前暂未绑卡，请先绑卡");
                        StartActivityUtil.startActivityFromRight(this, BankCardListActivity.class);
                    }
                } else {
                    UiUtils.showToast("暂未登陆或登录失败，请重新登录");
                    StartActivityUtil.startActivityFromRight(this, LoginActivity.class);
                }
                break;
        }
    }

    private void gotoPayCode() {
        //调服务端获取付款码
        doServerSwept();
    }

    /**
     * 调用服务端扫一扫
     */
    private void doServerSwept() {
        //扫一扫 - 自己服务端的接口生成付款码
        getUploadParams();
        // getUploadParams has already run on the line above, so the fields concatenated into
        // riskInfo below hold this request's values rather than their defaults (null or 0).
        String phone = PrefUtils.getString(ShowBarCodeActivity.this, "myMobile", "");
        String bin = PrefUtils.getString(ShowBarCodeActivity.this, "binNum", "");
        Log.e("TAG", "被扫的bin已读取");
        String myId = PrefUtils.getString(this, "myId", "");
        // The loading dialog shown here is dismissed in both onError and onResponse.
        LoadingDialogUtils.showDialog(this);
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("phone", phone);
        mapHead.put("pan", bin);
        mapHead.put("userId", PrefUtils.getString(ShowBarCodeActivity.this, "myId", ""));
        // riskInfo is a brace-wrapped key=value string joined by ampersands, not JSON, and it goes
        // into the body as a single string value; accountIdHash is String.hashCode of the user id,
        // so an empty id gives 0, and a null imsi is written as the text null.
        String riskInfo = "{deviceID=" + PhoneHelper.getSerialNumber() + "&deviceType=1&mobile=" + phone + "&" +
                "accountIdHash=" + myId.hashCode() + "&fullDeviceNumber=" + imsi + "&captureMethod=manual&deviceSimNumber=" + cardCount + "&" +
                "deviceLanguage=" + language + "&deviceName=" + serviceName + "&usrRgstrDt=" + createTime + "&riskScore=2&deviceScore=3&accountScore=3&phoneNumberScore=3&applyChannel=" + "02" + "" + "}";
        mapHead.put("riskInfo", riskInfo);
        // The version code and token travel inside the body here, whereas getVoucherData in
        // UseCashVoucherActivity sends them as headers.
        mapHead.put("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "");
        String myToken = PrefUtils.getString(BaseApplication.getContext(), "myToken", "");
        mapHead.put("token", myToken);
        Log.e("TAG", "pay code request prepared");
        String jsonHead = Json2String.buildRequestParams(mapHead);

        // The post is asynchronous, so the callbacks below run after doServerSwept has returned.
        OkHttpUtils
                .postString()
                .url("https://api.payapp.example/v1/user/pay/getPayCode")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showMyToast(ShowBarCodeActivity.this, 1, "付款码生成失败" + e.getMessage());
                        LoadingDialogUtils.dissmisDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "response received");
                        LoadingDialogUtils.dissmisDialog();
                        // Gson returns null for an empty response body; in that case nothing is
                        // shown beyond dismissing the dialog.
                        PayCodeBean codeBean = new Gson().fromJson(response, PayCodeBean.class);
                        if (codeBean != null) {
                            // Only the exact code "0" counts as success; any other code, or a
                            // missing one, shows the failure toast.
                            if (!TextUtils.isEmpty(codeBean.getCode()) && codeBean.getCode().equals("0")) {
                                ToastUtils.showMyToast(ShowBarCodeActivity.this, 0, "付款码生成成功!");
                                // qrNo is passed on without a check, so a success response that
                                // lacks it still opens the code screen with a null extra.
                                String mPayCode = codeBean.getQrNo();
                                //传入到付款码界面
                                Intent intent = new Intent(ShowBarCodeActivity.this, CreateCodeActivity.class);
                                intent.putExtra("paymentCodeThing", mPayCode);
                                startActivity(intent);
                                overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                            } else {
                                ToastUtils.showMyToast(ShowBarCodeActivity.this, 1, "付款码生成失败!");
                            }
                        }
                    }
                });
    }

    /**
     * Gathers device details through PhoneHelper, plus the stored createTime, into the activity's
     * fields; it is called once per doServerSwept, so the values are refreshed for every request.
     */
    private void getUploadParams() {
        PhoneHelper.getInstance(ShowBarCodeActivity.this);
        uuid = PhoneHelper.getUUID();
        imei = PhoneHelper.getInstance(ShowBarCodeActivity.this).getImei();
        ipAddress = PhoneHelper.getInstance(ShowBarCodeActivity.this).getSubscriberId();
        PhoneHelper.getInstance(ShowBarCodeActivity.this);
        phoneInfo = PhoneHelper.getMobileInfo();

        imsi = PhoneHelper.getIMSI(this);
        cardCount = PhoneHelper.getAvailableSimCardCount(this);
        language = PhoneHelper.getLanguage(this);
        serviceName = PhoneHelper.getServiceName();
        createTime = PrefUtils.getString(ShowBarCodeActivity.this, "createTime", "");
        Log.e("TAG", imsi + "====" + cardCount + "====" + language + "==" + serviceName + "--" + createTime);
    }
}
