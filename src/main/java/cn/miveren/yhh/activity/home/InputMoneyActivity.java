/*
 * Collects a payment amount for a scanned QR code and turns it into an order request. The button
 * handler converts the typed amount to integer cents. getBankListData then asks the server for the
 * user's bank cards, and only a successful reply with at least one card leads on to getOrderInfo.
 * getOrderInfo sends the phone, stored card number, amount, QR text and a device risk string, then
 * opens PayInfoActivity with the returned order. The QR text arrives as the "rawResult" intent
 * extra, and getUploadParams fills the device fields just before the order request reads them.
 */
package cn.miveren.yhh.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.PayInfoActivity;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.BankListBean;
import cn.miveren.yhh.bean.OrderInfoBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.LoadingDialogUtils;
import cn.miveren.yhh.util.PhoneHelper;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.util.VersionUpdateUtils;
import cn.miveren.yhh.view.CustomTextView;
import cn.miveren.yhh.widget.MoneyEditText;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

public class InputMoneyActivity extends BaseActivity {

    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;
    private MoneyEditText et_at_trad_money;
    private Button btn_next;
    /**
     * rawResult is the scanned QR text handed over by the launching screen and sent unchanged as
     * qrCode; the device fields are written by getUploadParams immediately before getOrderInfo
     * concatenates them into riskInfo.
     */
    private String uuid, imei, ipAddress, phoneInfo, imsi, language, serviceName, createTime, rawResult;
    /**
     * Number of SIM cards, reported in riskInfo as deviceSimNumber.
     */
    private int cardCount;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_money);
    }

    @Override
    public void initView() {
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.input_money));
        et_at_trad_money = (MoneyEditText) findViewById(R.id.et_at_trad_money);

        // setFilters replaces the view's whole filter array, so this 12-character length cap is
        // the only InputFilter left on the field.
        et_at_trad_money.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        btn_next = (Button) findViewById(R.id.btn_next);

        // Read once when the view is set up; if the extra is missing this stays null and is still
        // passed along as the QR code.
        rawResult = getIntent().getStringExtra("rawResult");
    }

    @Override
    public void initListener() {
        layout_title_left.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_next://下一步

                // The amount text comes from MoneyEditText's own getter and is trimmed before
                // parsing.
                String mTradMoney = et_at_trad_money.getMoneyText().toString().trim();
                double priceValue = Double.parseDouble(mTradMoney);

                // Amount in cents, rounded to the nearest cent, so "19.99" becomes 1999.
                long roundedCents = Math.round(priceValue * 100);
                // The cents value must fit the int that the request chain carries; for example
                // 30000000.00 becomes 3000000000, which is above 2147483647, so a toast is shown
                // and no request is sent.
                if (roundedCents > Integer.MAX_VALUE) {
                    ToastUtils.showMyToast(InputMoneyActivity.this, 1, "金额超出范围");
                    break;
                }
                int cents = (int) roundedCents;
                Log.e("TAG", mTradMoney + "--" + cents);

                // The cent value is passed into the async chain and reaches getOrderInfo only
                // after the bank-card check succeeds.
                getBankListData(cents);

                break;
            case R.id.layout_title_left:
                finishActivity(this);
                break;
        }
    }

    /**
     * Posts the user id, app version code and token as a JSON body built by Json2String. The
     * callbacks run when the reply arrives, so this method returns before any result is known.
     */
    private void getBankListData(final int cents) {
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("userId", PrefUtils.getString(this, "myId", ""));
        mapHead.put("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()));
        mapHead.put("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""));

        Log.e("TAG", PrefUtils.getString(this, "myId", "") + "--" + VersionUpdateUtils.getVersionCode(this));

        String jsonHead = Json2String.buildRequestParams(mapHead);
        OkHttpUtils
                .postString()
                .url("https://pay-api.example/v1/user/bankCard/list")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A transport failure shows the exception message in the error dialog; the
                        // bank-card check is not retried.
                        showErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "response -> " + response);
                        // Gson returns null for an empty body; in that case none of the branches
                        // below runs and nothing is shown.
                        BankListBean bankListBean = new Gson().fromJson(response, BankListBean.class);
                        if (bankListBean != null) {
                            // Success is the string code "0"; a missing or empty code is treated
                            // like any other failure code.
                            if (!TextUtils.isEmpty(bankListBean.getCode()) && bankListBean.getCode().equals("0")) {
                                List<BankListBean.DataBean> listDatas = bankListBean.getData();
                                // A successful reply with no cards only shows a toast; with cards
                                // the order for the scanned code is asked for.
                                if (listDatas == null || listDatas.size() == 0) {//暂无对应绑定银行
                                    ToastUtils.showMyToast(InputMoneyActivity.this, 1, "当前未绑银行卡!");
                                } else {
                                    getOrderInfo(rawResult, cents);
                                }
                            } else {//获取银行卡失败
                                ToastUtils.showMyToast(InputMoneyActivity.this, 1, "获取银行卡失败");
                            }
                        }
                    }
                });
    }

    /**
     * Builds the order request from stored preferences (mobile, "binNum" card number, user id)
     * plus the cent amount and QR text. On success it moves to the payment details screen.
     */
    private void getOrderInfo(final String scanResult, final int mTradMoney) {
        Log.e("TAG", "scanResult: " + scanResult + ", mTradMoney" + mTradMoney);
        final String phone = PrefUtils.getString(this, "myMobile", "");
        String bin = PrefUtils.getString(this, "binNum", "");
        String myId = PrefUtils.getString(this, "myId", "");

        // This must run before riskInfo is built, because riskInfo reads imsi, cardCount,
        // language, serviceName and createTime from the fields it sets.
        getUploadParams();

        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("phone", phone);
        mapHead.put("pan", bin);
        mapHead.put("amount", "" + mTradMoney);
        mapHead.put("qrCode", scanResult);
        // riskInfo is one plain string of key=value pairs joined by "&" inside braces, not a
        // nested JSON object. Values are inserted as they are, accountIdHash is the Java
        // String.hashCode of the user id, and the score fields are fixed constants.
        mapHead.put("riskInfo", "{deviceID=" + PhoneHelper.getSerialNumber() + "&deviceType=1&mobile=" + phone + "&accountIdHash="
                + myId.hashCode() + "&fullDeviceNumber=" + imsi + "&captureMethod=manual&deviceSimNumber="
                + cardCount + "&deviceLanguage=" + language + "&deviceName=" + serviceName + "&usrRgstrDt=" + createTime
                + "&riskScore=2&deviceScore=3&accountScore=3&phoneNumberScore=3&applyChannel=02}");
        mapHead.put("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()));
        mapHead.put("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""));
        Log.e("TAG", "phone:" + phone + ", pan:" + bin + ", qrCode:" + scanResult);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        OkHttpUtils
                .postString()
                .url("https://pay-api.example/v1/user/pay/getOrder")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showErrorDialog(e.getMessage());
                        // The loading dialog is dismissed on both the error path and the response
                        // path, so it cannot stay on screen after this request ends.
                        LoadingDialogUtils.dissmisDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "扫码获取的信息：" + response);
                        LoadingDialogUtils.dissmisDialog();
                        OrderInfoBean orderInfoBean = new Gson().fromJson(response, OrderInfoBean.class);
                        if (orderInfoBean != null) {
                            if (!TextUtils.isEmpty(orderInfoBean.getCode()) && orderInfoBean.getCode().equals("0")) {
                                // A success code with null data leaves the user on this screen
                                // with no message.
                                if (orderInfoBean.getData() != null) {
                                    Intent intent = new Intent(InputMoneyActivity.this, PayInfoActivity.class);
                                    // Passing the data as an extra requires its type to be
                                    // Serializable or Parcelable; the QR text travels with it so
                                    // the next screen has both.
                                    intent.putExtra("infoBean", orderInfoBean.getData());
                                    intent.putExtra("qrCode", scanResult);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                                    // Finishing here removes the amount screen, so going back from
                                    // PayInfoActivity skips it.
                                    finish();
                                }
                            } else {//查询失败
                                // Any non-"0" code, including a missing one, ends with this toast
                                // and the entered amount is kept for another try.
                                ToastUtils.showMyToast(InputMoneyActivity.this, 1, "查询失败");
                            }
                        }
                    }
                });
    }

    /**
     * 展示错误提示
     *
     * @param response
     */
    private void showErrorDialog(final String response) {
        // Fills the shared confirm-dialog layout with the given text and makes its left button
        // visible as the only way to close it.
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
                                // Closes the dialog through CommonDialog's shared cancel call
                                // rather than through the view it was given.
                                CommonDialog.cancelConfirmDialog();
                            }
                        });
                    }
                });
    }

    /**
     * Refreshes the device fields from PhoneHelper on every order request, so each request reports
     * the device state current at that moment.
     */
    private void getUploadParams() {
        PhoneHelper.getInstance(this);
        uuid = PhoneHelper.getUUID();
        imei = PhoneHelper.getInstance(this).getImei();//设备ID
        ipAddress = PhoneHelper.getInstance(this).getSubscriberId();

        PhoneHelper.getInstance(this);
        phoneInfo = PhoneHelper.getMobileInfo();//手机信息

        imsi = PhoneHelper.getIMSI(this);//IMSI Key
        cardCount = PhoneHelper.getAvailableSimCardCount(this);//sim卡总数
        language = PhoneHelper.getLanguage(this);//系统语言
        serviceName = PhoneHelper.getServiceName();
        // Registration time saved in preferences; an empty string is used when nothing has been
        // saved.
        createTime = PrefUtils.getString(this, "createTime", "");
    }
}
