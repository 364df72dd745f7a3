/*
 * Shows an order's name, price and card tail, then runs a password-gated card payment as a chain
 * of HTTP requests. Confirming opens a dialog; with a login token and a stored acpToken, a
 * six-digit keypad checks the typed password against the saved one, and doIsPay posts the consume
 * request. Its reply code picks the next step through the handler: 102 stores orderId and asks for
 * an SMS code, 103 stores orderId and queries the result, 101 reports failure. The SMS code
 * arrives as an EventVCodeBean, which starts the SMS purchase, and its success again leads to the
 * final query. The orderId field carries the order from the consume reply to every later request.
 */
package cn.miveren.yhh.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.classification.SelectBankCardActivity;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.EventVCodeBean;
import cn.miveren.yhh.bean.PayBean;
import cn.miveren.yhh.bean.PaySuccessBean;
import cn.miveren.yhh.bean.PaySuccessOrderInfoBean;
import cn.miveren.yhh.bean.QueryBean;
import cn.miveren.yhh.bean.SelectCard;
import cn.miveren.yhh.bean.SmsBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.inter.Callback;
import cn.miveren.yhh.inter.VerificationCodeListener;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.LoadingDialogUtils;
import cn.miveren.yhh.util.PhoneHelper;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.StartActivityUtil;
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.util.UiUtils;
import cn.miveren.yhh.util.VersionUpdateUtils;
import cn.miveren.yhh.view.CustomTextView;
import cn.miveren.yhh.view.VerificationCodeDialog;
import cn.miveren.yhh.view.alipay.PasswordKeypad;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 支付确认界面 2
 */
public class PayInfoActivity2 extends BaseActivity implements VerificationCodeListener {

    //标题
    private CustomTextView tv_title;
    //返回按钮
    private RelativeLayout layout_title_left;

    //商品名称
    private CustomTextView tv_name;
    //商品价格
    private CustomTextView tv_price;
    //银行名称
    private CustomTextView tv_bank_name;
    //商品发布时间
    private CustomTextView tv_time;

    //确认打款按钮
    private Button btn_confirm_pay;
    //支付方式选择布局
    private RelativeLayout re_pay_way;

    private Intent intent;
    private String shoppingPrice;

    private View activityPopup;
    private AlertDialog alertDialog;
    private String element;
    private String mSpinnerContent;
    private List<String> persons;
    private Spinner spinner;
    private boolean state;
    private String tradeSeq;

    //订单号
    private String orderId;
    //短信验证码
    private String vCode;

    /**
     * Routes each step of the payment chain by message code. Code 1 follows a 102 consume reply
     * and sends the SMS request. Codes 2 and 3 both run the result query: 2 after a successful SMS
     * purchase, 3 after a 103 consume reply. Other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    doExceedQuota();//短信验证(支付)接口
                    break;
                case 2:
                    doQuery();//(查询)接口
                    break;
                case 3:
                    doQuery();
                    break;
            }
        }
    };

    /**
     * 查询接口
     */
    private void doQuery() {
        // Asks for the result of the order whose orderId was set by doIsPay's reply, so it must
        // run after that reply. getUploadParams runs first to refresh imei and macAddress, because
        // riskRateInfo embeds them.
        getUploadParams();//获取上传参数
        Map<String, Object> mapHead = new HashMap<>();
        // phone and bin are read here only for the log line below; the query sends just orderId,
        // riskRateInfo, ver and token.
        String id = PrefUtils.getString(this, "myId", "");//用户ID
        String phone = PrefUtils.getString(this, "myMobile", "");//用户手机号
        String bin = PrefUtils.getString(this, "binNum", "");//银行Bin

        mapHead.put("orderId", orderId);
        // riskRateInfo is a brace-wrapped text of key=value pairs joined by &, not JSON; apart
        // from userId, imei and macAddr, its values are fixed.
        mapHead.put("riskRateInfo", "{userId=" + id + "&diskSep=1&imei=" + imei + "&macAddr=" + macAddress + "&deviceType=1&captureMethod=2&simCardCount=2&deviceName=02}");
        // Concatenating with "" sends the version code as a string.
        mapHead.put("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()));
        mapHead.put("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""));
        Log.e("TAG", orderId + "id -> " + id + "phone -> " + phone + "bin ->" + bin);

        // Json2String turns the map into the body, which is posted with a JSON media type.
        String jsonHead = Json2String.buildRequestParams(mapHead);
        OkHttpUtils
                .postString()
                .url("https://pay-api.example/v1/user/token/query")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure shows the exception message in a dialog and closes any
                        // loading dialog, and the chain stops here.
                        showErrorDialog(e.getMessage());
                        LoadingDialogUtils.dissmisDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "queryresponse -> " + response);
                        // Gson returns null for an empty body; then nothing is shown and the
                        // screen stays open.
                        PaySuccessBean paySuccessBean = new Gson().fromJson(response, PaySuccessBean.class);
                        if (paySuccessBean != null) {
                            // Only code "0" counts as paid, and an empty or other code counts as
                            // failure. Both branches call exit, so the query is always the last
                            // step of the chain.
                            if (!TextUtils.isEmpty(paySuccessBean.getCode()) && (paySuccessBean.getCode()).equals("0")) {
                                ToastUtils.showMyToast(PayInfoActivity2.this, 0, "支付成功");

                                BaseApplication.getApp().exit();

                            } else {
                                ToastUtils.showMyToast(PayInfoActivity2.this, 1, "支付失败");
                                BaseApplication.getApp().exit();
                            }
                        }
                    }
                });

    }

    /**
     * 短信验证接口
     */
    private void doExceedQuota() {
        // Requests an SMS code for the over-limit order stored by a 102 consume reply. Unlike the
        // query, it also sends phone, userId and the card bin.
        getUploadParams();//获取上传参数
        Map<String, Object> mapHead = new HashMap<>();
        String id = PrefUtils.getString(this, "myId", "");//用户ID
        String phone = PrefUtils.getString(this, "myMobile", "");//用户手机号
        String bin = PrefUtils.getString(this, "binNum", "");//银行Bin

        mapHead.put("phoneNo", phone);
        mapHead.put("userId", id);
        mapHead.put("orderId", orderId);
        mapHead.put("bin", bin);
        mapHead.put("riskRateInfo", "{userId=" + id + "&diskSep=1&imei=" + imei + "&macAddr=" + macAddress + "&deviceType=1&captureMethod=2&simCardCount=2&deviceName=02}");
        mapHead.put("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()));
        mapHead.put("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""));
        Log.e("TAG", orderId + "id -> " + id + "phone -> " + phone + "bin ->" + bin);

        String jsonHead = Json2String.buildRequestParams(mapHead);
        OkHttpUtils
                .postString()
                .url("https://pay-api.example/v1/user/token/sms")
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
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "smsesponse -> " + response);
                        SmsBean smsBean = new Gson().fromJson(response, SmsBean.class);
                        if (smsBean != null) {
                            if (!TextUtils.isEmpty(smsBean.getCode()) && (smsBean.getCode()).equals("0")) {
                                // Code "0" only means the SMS was sent. The user then types the
                                // code into VerificationCodeDialog.
                                showShortMsg("支付金额超限，请输入验证码确认");
                                String phone = PrefUtils.getString(PayInfoActivity2.this, "myMobile", "");
                                showVerificationCodeDialog(phone);
                            } else {
                                // There is no retry; the user has to confirm the payment again to
                                // restart the chain.
                                ToastUtils.showMyToast(PayInfoActivity2.this, 1, "短信发送失败");
                            }
                        }
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the activity to the application's list, which onDestroy later clears through
        // clearActivity.
        setContentView(R.layout.activity_pay_dialog);
        BaseApplication.getApp().addActivity(this);//将activity添加到堆栈中
    }

    @Override
    public void initView() {
        // The guard matters because EventBus throws when the same subscriber is registered twice;
        // onDestroy unregisters it. Registration lets SelectCard and EventVCodeBean events reach
        // the onEventMainThread methods.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.order_info));
        btn_confirm_pay = (Button) findViewById(R.id.btn_confirm_pay);
        re_pay_way = (RelativeLayout) findViewById(R.id.re_pay_way);

        tv_name = (CustomTextView) findViewById(R.id.tv_name);
        tv_price = (CustomTextView) findViewById(R.id.tv_price);
        tv_bank_name = (CustomTextView) findViewById(R.id.tv_bank_name);
        tv_time = (CustomTextView) findViewById(R.id.tv_time);
    }

    @Override
    public void initListener() {
        // The activity is the listener for all three views, and onClick tells them apart by view
        // id.
        layout_title_left.setOnClickListener(this);
        btn_confirm_pay.setOnClickListener(this);
        re_pay_way.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Name and price come as intent extras and are shown only when non-empty. doIsPay later
        // reads the amount back from tv_price, so the format of this extra decides the amount
        // charged.
        String shoppingName = getIntent().getStringExtra("shoppingName");
        shoppingPrice = getIntent().getStringExtra("shoppingPrice");

        if (!TextUtils.isEmpty(shoppingName)) {
            tv_name.setText(shoppingName);
        }

        if (!TextUtils.isEmpty(shoppingPrice)) {
            tv_price.setText(shoppingPrice);
        }
        //读取保存的卡号，显示后四位
        String binNum = PrefUtils.getString(this, "binNum", "");//银行Bin
        // Only the last four characters are shown; for example, a saved binNum of 123456 shows
        // (3456). An empty or shorter value leaves the label as laid out.
        if (!TextUtils.isEmpty(binNum) && binNum.length() >= 4) {
            String strNum = binNum.substring(binNum.length() - 4, binNum.length());
            tv_bank_name.setText("中国平安银行" + "(" + strNum + ")");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_title_left:
                finishActivity(this);
                break;
            case R.id.re_pay_way://选择支付方式
                // Choosing a card needs a login token; without one, the user is sent to
                // LoginActivity instead. A SelectCard event, when posted, updates the card label.
                if (!TextUtils.isEmpty(PrefUtils.getToken())) {
                    StartActivityUtil.startActivityFromBottom(this, SelectBankCardActivity.class);
                } else {
                    UiUtils.showToast("暂未登陆或登录失败，请重新登录");
                    StartActivityUtil.startActivityFromRight(this, LoginActivity.class);
                }

                break;
            case R.id.btn_confirm_pay://确认支付
                // Confirming only opens the dialog; the actual checks run when its left button is
                // pressed.
                showPayDialog();
                break;
        }
    }

    /**
     * 支付对话框
     */
    private void showPayDialog() {
        CommonDialog.showCustomConfirmDialog(PayInfoActivity2.this, false, R.layout.custom_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                TextView title = (TextView) view.findViewById(R.id.dialog_common_title);
                // The title is hidden, so the dialog shows just the confirm_pay text, a left
                // button that goes ahead and a right button that cancels.
                title.setVisibility(View.GONE);
                TextView message = (TextView) view.findViewById(R.id.dialog_common_message);
                TextView left = (TextView) view.findViewById(R.id.dialog_common_left);
                left.setVisibility(View.VISIBLE);
                TextView right = (TextView) view.findViewById(R.id.dialog_common_right);
                message.setText(getResources().getString(R.string.confirm_pay));

                left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Paying needs both a login token and a stored acpToken. Without the
                        // first, the user goes to login; without the second, to card binding. The
                        // dialog is cancelled on every branch.
                        if (!TextUtils.isEmpty(PrefUtils.getToken())) {
                            if (!TextUtils.isEmpty(PrefUtils.getString(PayInfoActivity2.this,"acpToken",""))) {
                                Log.e("TAG", "支付 ->");
                                showPasswordKeyboard();//支付
                            } else {
                                UiUtils.showToast("您当前暂未绑卡，请先绑卡");
                                StartActivityUtil.startActivityFromRight(PayInfoActivity2.this, BankCardListActivity.class);
                            }
                        } else {
                            UiUtils.showToast("暂未登陆或登录失败，请重新登录");
                            StartActivityUtil.startActivityFromRight(PayInfoActivity2.this, LoginActivity.class);
                        }
                        CommonDialog.cancelConfirmDialog();
                    }
                });

                right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonDialog.cancelConfirmDialog();
                    }
                });
            }
        });
    }

    /**
     * 验证码对话框
     *
     */
    public void showVerificationCodeDialog(String phone) {
        // Shows the SMS code entry for phone; clearing FLAG_ALT_FOCUSABLE_IM lets the soft
        // keyboard appear for the dialog. Payment only continues when an EventVCodeBean event
        // arrives, because onVerificationCode, which is set as the listener, does nothing.
        VerificationCodeDialog vcd = new VerificationCodeDialog(PayInfoActivity2.this,phone);
        vcd.setVerificationCodeListener(this);
        vcd.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);//显示键盘
        vcd.show();
    }

    /**
     * 输入支付密码
     */
    private PasswordKeypad mKeypad;

    private void showPasswordKeyboard() {
        // A new keypad is built on each call, and the mKeypad field lets the callback reach the
        // current instance. Purchase starts only from onPasswordCorrectly.
        mKeypad = new PasswordKeypad();
        mKeypad.setPasswordCount(6);
        mKeypad.setCallback(new Callback() {
            // Cancelling the keypad makes no request and leaves the screen as it was.
            @Override
            public void onCancel() {
            }

            @Override
            public void onForgetPassword() {
                // A forgotten password leads to UpdatePayPwdActivity; the keypad is not dismissed
                // here.
                StartActivityUtil.startActivityFromRight(PayInfoActivity2.this, UpdatePayPwdActivity.class);
            }

            @Override
            public void onInputCompleted(CharSequence password) {
                // The typed six digits are checked against the value saved under myPayPwd. A
                // mismatch passes an error text to the keypad instead of continuing.
                if (PrefUtils.isPassword(PayInfoActivity2.this, "myPayPwd", password.toString())) {//支付密码
                    mKeypad.setPasswordState(true);
                } else {
                    mKeypad.setPasswordState(false, "密码输入错误");
                }
            }

            @Override
            public void onPasswordCorrectly() {
                mKeypad.dismiss();
                String mSpCorrectPwd = PrefUtils.getString(PayInfoActivity2.this, "myPayPwd", "");//支付密码
                // doIsPay runs only when a pay password is stored, so an empty myPayPwd never
                // sends a consume request.
                if (!TextUtils.isEmpty(mSpCorrectPwd)) {
                    doIsPay();
                }
            }
        });
        mKeypad.show(getSupportFragmentManager(), "PasswordKeypad");
    }

    /**
     * 购买接口
     */
    private void doIsPay() {
        // Starts the purchase by posting userId, the card bin and the amount in fen to the consume
        // endpoint. This reply is the only place orderId is set.
        getUploadParams();//获取上传参数
        String mPrice = tv_price.getText().toString();
        Map<String, Object> mapHead = new HashMap<>();
        String id = PrefUtils.getString(this, "myId", "");//用户ID
        PrefUtils.getString(this, "myMobile", "");//用户手机号
        String bin = PrefUtils.getString(this, "binNum", "");//银行Bin
        mapHead.put("userId", id);
        // The amount is parsed from the shown price by keeping only digits and dots. For example,
        // "¥12.345" becomes "12.345", moves two places right to 1234.5, and rounds half up to 1235
        // fen. If nothing is left, txnAmt is left out of the request.
        String mAmount = mPrice.replaceAll("[^0-9.]", "");
        if (!TextUtils.isEmpty(mAmount)) {
            mapHead.put("txnAmt", new BigDecimal(mAmount).movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString());//金额 (分)

        }
        Log.e("TAG","mPrice -> "+mPrice.substring(1,mPrice.length()));
        mapHead.put("bin", bin);
        mapHead.put("riskRateInfo", "{userId=" + id + "&diskSep=1&imei=" + imei + "&macAddr=" + macAddress + "&deviceType=1&captureMethod=2&simCardCount=2&deviceName=02}");
        mapHead.put("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()));
        mapHead.put("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""));
        String jsonHead = Json2String.buildRequestParams(mapHead);
        OkHttpUtils
                .postString()
                .url("https://pay-api.example/v1/user/token/consume")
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
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "isResponse -> " + response);
                        PayBean payBean = new Gson().fromJson(response, PayBean.class);
                        if (payBean != null) {
                            // Code 102 means the amount is over the limit and needs an SMS code.
                            // orderId is stored before message 1, so doExceedQuota sends it. The
                            // null check drops replies that arrive after onDestroy has cleared the
                            // handler.
                            if (!TextUtils.isEmpty(payBean.getCode()) && (payBean.getCode()).equals("102")) {
                                PayBean.DataBean exceedBean = payBean.getData();
                                if (exceedBean != null) {
                                    orderId = exceedBean.getOrderId();
                                    if (handler != null) {
                                        handler.sendEmptyMessage(1);
                                    }
                                }
                            } else if (!TextUtils.isEmpty(payBean.getCode()) && (payBean.getCode()).equals("101")) {

                                // Code 101 is a plain failure: a toast, then the application's
                                // exit.
                                ToastUtils.showMyToast(PayInfoActivity2.this, 1, "购买失败");
                                BaseApplication.getApp().exit();

                            } else if (!TextUtils.isEmpty(payBean.getCode()) && (payBean.getCode()).equals("103")) {
                                PayBean.DataBean exceedBean = payBean.getData();
                                if (exceedBean != null) {
                                    orderId = exceedBean.getOrderId();
                                    if (handler != null) {
                                        handler.sendEmptyMessage(3);
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 错误弹出对话框
     *
     * @param response
     */
    private void showErrorDialog(final String response) {
        // Shows the text in the customer_dialog_view layout. Only the left button is made visible,
        // and it closes the dialog.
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
     * 短信购买接口
     */
    private void doServerImmediateBuy() {
        // Completes the over-limit purchase using the stored orderId and the SMS code taken from
        // the event. A loading dialog covers the request, and both callbacks dismiss it.
        LoadingDialogUtils.showDialog(this);
        getUploadParams();//获取上传参数
        String mPrice = tv_price.getText().toString();
        Map<String, Object> mapHead = new HashMap<>();
        String id = PrefUtils.getString(this, "myId", "");//用户ID
        String phone = PrefUtils.getString(this, "myMobile", "");//用户手机号
        String bin = PrefUtils.getString(this, "binNum", "");//银行Bin

        mapHead.put("userId", id);
        mapHead.put("bin", bin);
        mapHead.put("orderId", orderId);
        // smsCode is sent only when vCode is non-empty; otherwise the request goes without it.
        if (!TextUtils.isEmpty(vCode)) {
            mapHead.put("smsCode","" + vCode);//短信验证码
        }
        mapHead.put("riskRateInfo", "{userId=" + id + "&diskSep=1&imei=" + imei + "&macAddr=" + macAddress + "&deviceType=1&captureMethod=2&simCardCount=2&deviceName=02}");
        mapHead.put("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()));
        mapHead.put("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""));
        Log.e("TAG", "id -> " + id + "phone -> " + phone + "bin ->" + bin +" mPrice-> "+ mPrice.substring(1, mPrice.length()));

        String jsonHead = Json2String.buildRequestParams(mapHead);
        OkHttpUtils
                .postString()
                .url("https://pay-api.example/v1/user/token/consumesms")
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
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "shortMessageBuy -> " + response);
                        // The loading dialog is closed before parsing, so it also goes away when
                        // the body parses to null.
                        LoadingDialogUtils.dissmisDialog();
                        QueryBean queryBean = new Gson().fromJson(response, QueryBean.class);
                        if (queryBean != null) {
                            // Code "0" goes on to the query through message 2, which reports the
                            // final result. Any other code shows a toast but keeps the screen
                            // open, so the user can confirm again.
                            if (!TextUtils.isEmpty(queryBean.getCode()) && (queryBean.getCode().equals("0"))) {
                                if (handler != null) {
                                    handler.sendEmptyMessage(2);
                                }
                            } else {
                                ToastUtils.showMyToast(PayInfoActivity2.this, 1, "支付失败");
                            }
                        }
                    }
                });
    }

    /**
     * Device details that getUploadParams refreshes before each request. Of these, only imei and
     * macAddress are sent, inside riskRateInfo.
     */
    private String uuid; //设备唯一标识
    private String ipAddress;
    private String phoneInfo;//设备信息
    private String imei;//IMEI号(设备ID)
    private String macAddress;// Mac地址
    private String serviceName;//运营商

    /**
     * 获取上传参数
     */
    private void getUploadParams() {
        PhoneHelper.getInstance(this);
        uuid = PhoneHelper.getUUID();
        // ipAddress receives the SIM subscriber id returned by getSubscriberId.
        ipAddress = PhoneHelper.getInstance(this).getSubscriberId();
        PhoneHelper.getInstance(this);
        phoneInfo = PhoneHelper.getMobileInfo();//设备信息
        imei = PhoneHelper.getInstance(this).getImei();//IMEI号(设备ID)
        macAddress = PhoneHelper.getLocalMacAddressFromIp();// Mac地址
        serviceName = PhoneHelper.getServiceName();//运营商
    }

    //触发事件在主线程
    public void onEventMainThread(SelectCard selectCard) {
        // EventBus calls this on the main thread, so the label can be set directly. The label
        // shows the last four characters of the selected card. The binNum saved in preferences,
        // which all requests send, is not changed here.
        String card = selectCard.getCard();
        if (!TextUtils.isEmpty(card)) {
            UiUtils.showToast("card ->" + card);
            tv_bank_name.setText("平安银行(尾号)" + card.substring(card.length() - 4, card.length()));
        }
    }

    /**
     * The dialog's listener callback does nothing. The SMS code is taken from the EventVCodeBean
     * event instead.
     */
    @Override
    public void onVerificationCode(String name) {//回传回来的验证码
    }

    /**
     * 支付成功后跳转
     *
     * @param data
     */
    private void afterPaySuccessJump(PaySuccessOrderInfoBean data) {
        //把收货的信息展示出来
        intent = new Intent(this, MainScavengingStateActivity.class);
        // Passes the order data and its finish time, as a string, to MainScavengingStateActivity
        // with a slide-in-from-right transition.
        intent.putExtra("data", data.getData());
        intent.putExtra("time", String.valueOf(data.getFinishTime()));
        startActivity(intent);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        layout_title_left = null;
        tv_title = null;
        // Clears the application's activity list that onCreate added this activity to.
        BaseApplication.getApp().clearActivity();
        // Pairs with the guarded registration in initView, so no events reach a destroyed
        // activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Removing queued messages stops a pending step of the chain. Nulling the handler makes
        // late replies skip their next step, because each callback checks it for null.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        btn_confirm_pay = null;
        re_pay_way = null;

        tv_name = null;
        tv_price = null;
        tv_bank_name = null;
        tv_time = null;
    }

    /**
     * The SMS code arrives here as an event. It must be stored in vCode before
     * doServerImmediateBuy runs, because that method reads the field rather than taking a
     * parameter.
     */
    public void onEventMainThread(EventVCodeBean vCodeBean) {
        Log.e("TAG", "回传回来的验证码");
        vCode = vCodeBean.getVcode();
        doServerImmediateBuy();//短信购买接口
    }

}
