/*
 * Drives a bottom-sheet card payment: it shows the stored phone, price and bound card, confirms
 * the payment, checks the six-digit pay password, and then runs a chain of JSON POST requests. The
 * pay button leads to showPayDialog, then showPasswordKeyboard; a correct password sends message 1
 * to the handler, which calls doExceedQuota to request an SMS code and open the code dialog. The
 * code comes back as an EventVCodeBean event and starts doServerImmediateBuy; a "102" reply stores
 * a new orderId and sends message 2, which runs doQuery. orderId and the device fields are shared
 * state that each step reads and rewrites, and the EventBus registration made in initView is
 * released in onDestroy.
 */
package cn.miveren.yhh.activity.classification;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.BankCardListActivity;
import cn.miveren.yhh.activity.UpdatePayPwdActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.EventVCodeBean;
import cn.miveren.yhh.bean.PaySuccessBean;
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
import cn.miveren.yhh.util.ToastUtil;
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.util.UiUtils;
import cn.miveren.yhh.util.VersionUpdateUtils;
import cn.miveren.yhh.view.VerificationCodeDialog;
import cn.miveren.yhh.view.alipay.PasswordKeypad;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * Also listens for EventBus events (EventVCodeBean and SelectCard) through its onEventMainThread
 * methods, which the bus finds once initView has registered the fragment.
 */
public class BankListFragment extends android.support.v4.app.DialogFragment implements VerificationCodeListener {
    private RelativeLayout rePayDetail;
    private RelativeLayout reBalance;
    private Button btnPay;
    private EditText gridPasswordView;
    private RelativeLayout rePayWay;
    private LinearLayout linPass;
    private LinearLayout LinPayWay;
    private TextView tv_phone;
    private TextView tv_price;
    private TextView tv_bank_name;
    private FrameLayout ll_title_menu;
    private ImageView imageCloseOne;
    private ImageView imageCloseTwo;
    private ImageView imageCloseThree;

    private ListView lv;

    /**
     * Written only by getBankData; the label and the requests in this class read other sources,
     * the SelectCard fields and the "binNum"/"binName" preferences.
     */
    private String mBankCard, mBankNum;
    /**
     * bankCard and bankNum hold the latest SelectCard event; vCode holds the SMS code that
     * doServerImmediateBuy sends as smsCode; myMobile is loaded from preferences in initView.
     */
    private String bankCard, bankNum, vCode, myMobile;
    /**
     * Server order id shared by all three requests: it is sent as it stands, replaced by the SMS
     * reply in doExceedQuota and replaced again by a "102" reply in doServerImmediateBuy before
     * doQuery sends it.
     */
    private String orderId;
    private boolean state;
    private PasswordKeypad mKeypad;

    /**
     * Device details filled by getUploadParams before every request; of these, only imei and
     * macAddress go into the request bodies.
     */
    private String uuid, ipAddress, imei, macAddress, phoneInfo, serviceName;
    private String shoppingPrice;
    /**
     * Built with no Looper argument, so it runs on the looper of the thread that creates the
     * fragment. Message 1 is sent after a correct pay password and message 2 after a "102" reply,
     * so both requests start from a message and not straight from a callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent by onPasswordCorrectly: starts the SMS step.
                case 1:
                    doExceedQuota();
                    break;
                // Sent when the consume request answers "102": checks the result of the order.
                case 2:
                    doQuery();
                    break;
            }
        }
    };

    /**
     * Asks the server for the final state of orderId. A reply with code "0" shows a success toast,
     * and any other non-empty reply shows a failure toast; both then close the dialog and exit the
     * app. A null parsed reply does nothing.
     */
    private void doQuery() {
        getUploadParams();
        Map<String, Object> mapHead = new HashMap<>();

        String id = PrefUtils.getString(getActivity(), "myId", "");
        String phone = PrefUtils.getString(getActivity(), "myMobile", "");
        String bin = PrefUtils.getString(getActivity(), "binNum", "");

        mapHead.put("orderId", orderId);
        // Same risk string as the other two requests: the user id, imei and MAC address (just
        // refreshed by getUploadParams) are joined into fixed key=value text.
        mapHead.put("riskRateInfo", "{userId=" + id + "&diskSep=1&imei=" + imei + "&macAddr=" + macAddress + "&deviceType=1&captureMethod=2&simCardCount=2&deviceName=02}");
        mapHead.put("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()));
        mapHead.put("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""));

        Log.e("TAG", orderId + "id -> " + id + "phone -> " + phone + "bin ->" + bin);

        String jsonHead = Json2String.buildRequestParams(mapHead);
        OkHttpUtils.postString()
                .url("https://api.shop.example/v1/user/token/query")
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
                        Log.e("TAG", "queryresponse -> " + response);
                        // Gson turns the body into a PaySuccessBean; fromJson returns null for an
                        // empty body, which the check below then skips.
                        PaySuccessBean paySuccessBean = new Gson().fromJson(response, PaySuccessBean.class);
                        if (paySuccessBean != null) {
                            // The code is compared as the string "0"; a missing code also goes to
                            // the failure branch.
                            if (!TextUtils.isEmpty(paySuccessBean.getCode()) && paySuccessBean.getCode().equals("0")) {
                                ToastUtils.showMyToast(getActivity(), 0, "支付成功");
                                getDialog().dismiss();
                                BaseApplication.getApp().exit();
                            } else {
                                ToastUtils.showMyToast(getActivity(), 1, "支付失败");
                                getDialog().dismiss();
                                BaseApplication.getApp().exit();
                            }
                        }
                    }
                });

    }

    /**
     * Asks the server to send an SMS code for the order. The body takes the phone, user id and bin
     * from preferences, along with the current orderId and the device data. A success reply brings
     * the server's orderId, which later requests use, and opens the code entry dialog.
     */
    private void doExceedQuota() {
        getUploadParams();
        Map<String, Object> mapHead = new HashMap<>();

        String id = PrefUtils.getString(getActivity(), "myId", "");
        String phone = PrefUtils.getString(getActivity(), "myMobile", "");
        String bin = PrefUtils.getString(getActivity(), "binNum", "");

        mapHead.put("phoneNo", phone);
        mapHead.put("userId", id);
        mapHead.put("orderId", orderId);
        mapHead.put("bin", bin);
        mapHead.put("txnAmt", "0.01");
        mapHead.put("riskRateInfo", "{userId=" + id + "&diskSep=1&imei=" + imei + "&macAddr=" + macAddress + "&deviceType=1&captureMethod=2&simCardCount=2&deviceName=02}");
        mapHead.put("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()));
        mapHead.put("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""));

        Log.e("TAG", "orderId: " + orderId + "id: " + id + "phone: " + phone + "bin: " + bin);

        String jsonHead = Json2String.buildRequestParams(mapHead);
        OkHttpUtils.postString()
                .url("https://api.shop.example/v1/user/token/sms")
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
                        // Only code "0" counts as sent; any other code shows a "send failed" toast
                        // and the flow stops there.
                        SmsBean smsBean = new Gson().fromJson(response, SmsBean.class);
                        if (smsBean != null) {

                            if (!TextUtils.isEmpty(smsBean.getCode()) && smsBean.getCode().equals("0")) {
                                ToastUtil.showS(getActivity(), "请输入验证码确认");
                                String phone = PrefUtils.getString(getActivity(), "myMobile", "");
                                // The order id from the SMS reply replaces the old one, so the
                                // consume request that follows refers to this reply's order.
                                orderId = smsBean.getData().getOrderId();
                                // Reads the phone from preferences again here, because the local
                                // phone from the request scope is hidden by this callback's own
                                // scope.
                                showVerificationCodeDialog(phone);
                            } else {
                                ToastUtils.showMyToast(getActivity(), 1, "短信发送失败");
                            }
                        }
                    }
                });
    }

    /**
     * Left empty: the code typed in the VerificationCodeDialog reaches this fragment as an
     * EventVCodeBean event, handled below.
     */
    @Override
    public void onVerificationCode(String name) {
    }

    /**
     * Opens the code entry dialog for the given phone and registers this fragment as its listener.
     */
    public void showVerificationCodeDialog(String phone) {
        VerificationCodeDialog vcd = new VerificationCodeDialog(getActivity(), phone);
        vcd.setVerificationCodeListener(this);
        // Clears FLAG_ALT_FOCUSABLE_IM so the soft keyboard can appear for the dialog's input
        // fields.
        vcd.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        vcd.show();
    }

    /**
     * Posted through EventBus and delivered on the main thread. It stores the code and at once
     * sends the consume request, so each event sends one request.
     */
    public void onEventMainThread(EventVCodeBean vCodeBean) {
        Log.e("TAG", "回传回来的验证码");
        vCode = vCodeBean.getVcode();
        doServerImmediateBuy();
    }

    /**
     * Refreshes the device fields from PhoneHelper. Each request method calls this first so that
     * imei and macAddress in riskRateInfo are current.
     */
    private void getUploadParams() {
        uuid = PhoneHelper.getInstance(getActivity()).getUUID();
        ipAddress = PhoneHelper.getInstance(getActivity()).getSubscriberId();
        phoneInfo = PhoneHelper.getInstance(getActivity()).getMobileInfo();
        imei = PhoneHelper.getInstance(getActivity()).getImei();
        macAddress = PhoneHelper.getLocalMacAddressFromIp();
        serviceName = PhoneHelper.getServiceName();
    }

    /**
     * Sends the payment with the SMS code for orderId. The reply code picks the outcome: "0" means
     * paid and "101" means failed, and both close the dialog and exit the app. "102" means the
     * result is pending, so it keeps the new orderId and sends handler message 2 to query it. Any
     * other code shows failure and closes only the dialog.
     */
    private void doServerImmediateBuy() {
        getUploadParams();
        String rmb = tv_price.getText().toString();

        Map<String, Object> mapHead = new HashMap<>();

        String id = PrefUtils.getString(getActivity(), "myId", "");
        String phone = PrefUtils.getString(getActivity(), "myMobile", "");
        String bin = PrefUtils.getString(getActivity(), "binNum", "");
        mapHead.put("userId", id);
        mapHead.put("bin", bin);
        mapHead.put("orderId", orderId);
        // smsCode is left out when no code has arrived yet, instead of being sent empty.
        if (!TextUtils.isEmpty(vCode)) {
            mapHead.put("smsCode", "" + vCode);
        }

        Log.e("TAG", "支付时候的orderId:" + orderId);
        mapHead.put("riskRateInfo", "{userId=" + id + "&diskSep=1&imei=" + imei + "&macAddr=" + macAddress + "&deviceType=1&captureMethod=2&simCardCount=2&deviceName=02}");
        mapHead.put("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()));
        mapHead.put("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""));


        String jsonHead = Json2String.buildRequestParams(mapHead);
        OkHttpUtils.postString()
                .url("https://api.shop.example/v1/user/token/consumesms")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "shortMessageBuy -> " + response);
                        QueryBean queryBean = new Gson().fromJson(response, QueryBean.class);
                        if (queryBean != null) {
                            if (!TextUtils.isEmpty(queryBean.getCode()) && queryBean.getCode().equals("0")) {
                                ToastUtils.showMyToast(getActivity(), 0, "支付成功");
                                getDialog().dismiss();
                                BaseApplication.getApp().exit();
                            } else if (!TextUtils.isEmpty(queryBean.getCode()) && queryBean.getCode().equals("101")) {
                                ToastUtils.showMyToast(getActivity(), 1, "支付失败");
                                getDialog().dismiss();
                                BaseApplication.getApp().exit();
                            } else if (!TextUtils.isEmpty(queryBean.getCode()) && queryBean.getCode().equals("102")) {
                                // The pending reply carries the order id to query, and it is
                                // stored before message 2 is sent so that doQuery reads it.
                                orderId = queryBean.getData().getOrderId();
                                handler.sendEmptyMessage(2);
                            } else {
                                ToastUtils.showMyToast(getActivity(), 1, "支付失败");
                                getDialog().dismiss();
                            }
                        }
                    }
                });
    }

    /**
     * Shows a network error message in a one-button confirm dialog; the left button only closes
     * it.
     */
    private void showErrorDialog(final String response) {
        CommonDialog.showCustomConfirmDialog(getActivity(), false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(final View view) {
                TextView message = ((TextView) view.findViewById(R.id.dialog_common_message));
                TextView left = ((TextView) view.findViewById(R.id.dialog_common_left));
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
     * Empty public constructor, needed so the fragment manager can create the fragment again on
     * its own.
     */
    public BankListFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("TAG", "onCreate");
    }

    /**
     * Builds the sheet as a plain Dialog in the BottomDialog style with no title, set up before
     * the views are bound.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.e("TAG", "onCreateDialog");

        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_bank_pay_detail);

        // A touch outside the sheet cancels it.
        dialog.setCanceledOnTouchOutside(true);//外部点击取消
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.AnimBottom);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The sheet is pinned to the bottom, full width and three fifths of the screen height; for
        // a 1920 px display that is 1920 * 3 / 5 = 1152 px.
        lp.height = getActivity().getWindowManager().getDefaultDisplay().getHeight() * 3 / 5;
        window.setAttributes(lp);
        initView(dialog);


        if (null != getDialog()) {
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (!TextUtils.isEmpty(gridPasswordView.getText().toString().trim()) && "123456".equals(gridPasswordView.getText().toString().trim())) {
                        }
                    } else {
                        Toast.makeText(getContext(),"密码不能为空",Toast.LENGTH_SHORT).show();
                    }
                    return false;
                }
            });
        }
        return dialog;
    }

    /**
     * One click handler for every clickable view that initView binds, chosen by view id.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AnimationUtils.loadAnimation(getActivity(), R.anim.slide_left_to_left);
            AnimationUtils.loadAnimation(getActivity(), R.anim.slide_right_to_left);
            AnimationUtils.loadAnimation(getActivity(), R.anim.slide_left_to_right);
            AnimationUtils.loadAnimation(getActivity(), R.anim.slide_left_to_left_in);

            switch (v.getId()) {
                // The title menu and the first close icon both post a ShoppingCartInitBean with
                // initCart "1", then dismiss the sheet and finish the host activity.
                case R.id.ll_title_menu:
                case R.id.close_one:
                    ShoppingCartInitBean initBean = new ShoppingCartInitBean();
                    initBean.setInitCart("1");
                    EventBus.getDefault().post(initBean);


                    getDialog().dismiss();
                    getActivity().finish();
                    break;
                // Opens card selection; the chosen card returns as a SelectCard event.
                case R.id.re_pay_way:
                    showSelectBankCardActivity();
                    break;
                // Starts the payment flow with the confirmation dialog.
                case R.id.btn_confirm_pay:

                    showPayDialog();
                    break;
                // The second and third close icons only dismiss the sheet and leave the activity
                // open.
                case R.id.close_two:
                    getDialog().dismiss();
                    break;
                case R.id.close_three:
                    getDialog().dismiss();

                    break;
            }
        }
    };

    /**
     * @param dialog 初始化控件
     */
    private void initView(Dialog dialog) {
        // The check stops a second registration, which EventBus rejects, if the dialog is built
        // again while the fragment is still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        myMobile = PrefUtils.getString(getActivity(), "myMobile", "");

        // The bound card's bin number and bank name come from preferences; the label is only
        // filled when both are present.
        String binNum = PrefUtils.getString(getActivity(), "binNum", "");
        String binName = PrefUtils.getString(getActivity(), "binName", "");

        Log.e("TAG", "myMobile: " + myMobile);
        String showPrice = PrefUtils.getString(getActivity(), "showPrice", "");

        rePayWay = (RelativeLayout) dialog.findViewById(R.id.re_pay_way);
        rePayDetail = (RelativeLayout) dialog.findViewById(R.id.re_pay_detail);
        LinPayWay = (LinearLayout) dialog.findViewById(R.id.lin_pay_way);
        tv_phone = (TextView) dialog.findViewById(R.id.tv_phone);
        tv_price = (TextView) dialog.findViewById(R.id.tv_price);
        tv_price.setText(showPrice);
        tv_bank_name = (TextView) dialog.findViewById(R.id.tv_bank_name);
        tv_phone.setText(myMobile);

        // Shows the bank name followed by the last four characters of the number, e.g.
        // "6222020200112233" gives "(2233)". A value shorter than four characters would make
        // substring throw.
        if (!TextUtils.isEmpty(binName) && !TextUtils.isEmpty(binNum)) {
            tv_bank_name.setText(binName + "(" + binNum.substring(binNum.length() - 4) + ")");
        }

        btnPay = (Button) dialog.findViewById(R.id.btn_confirm_pay);
        gridPasswordView = (EditText) dialog.findViewById(R.id.pass_view);
        linPass = (LinearLayout) dialog.findViewById(R.id.lin_pass);

        ll_title_menu = (FrameLayout) dialog.findViewById(R.id.ll_title_menu);
        imageCloseOne = (ImageView) dialog.findViewById(R.id.close_one);
        imageCloseTwo = (ImageView) dialog.findViewById(R.id.close_two);
        imageCloseThree = (ImageView) dialog.findViewById(R.id.close_three);

        rePayWay.setOnClickListener(listener);
        btnPay.setOnClickListener(listener);

        ll_title_menu.setOnClickListener(listener);
        imageCloseOne.setOnClickListener(listener);
        imageCloseTwo.setOnClickListener(listener);
        imageCloseThree.setOnClickListener(listener);


    }

    /**
     * 获取选中的银行卡
     */
    public void getBankData(String bankCard, String bankNum) {
        // Only stores the pair in mBankCard and mBankNum; it does not change the label or any
        // request.
        Log.e("TAG", "bankCard1: " + bankCard + ", bankNum1: " + bankNum);

        mBankCard = bankCard;
        mBankNum = bankNum;
    }

    /**
     * 跳转到选择银行卡界面
     */
    private void showSelectBankCardActivity() {
        // Opens card selection with a slide-from-bottom transition.
        StartActivityUtil.startActivityFromBottom(getActivity(), SelectBankCardActivity.class);
    }

    /**
     * Updates the card label from the selected card, using the same last-four-characters format as
     * initView. The choice is kept only in bankCard and bankNum, and the requests still read
     * "binNum" from preferences.
     */
    public void onEventMainThread(SelectCard selectCard) {
        bankCard = selectCard.getCard();
        bankNum = selectCard.getNum();
        if (!TextUtils.isEmpty(bankCard) && !TextUtils.isEmpty(bankNum)) {
            tv_bank_name.setText(bankCard + "(" + bankNum.substring(bankNum.length() - 4) + ")");
        }

        Log.e("TAG", "回传回来的数据：" + bankCard + ", bankFlag" + bankNum);
    }

    /**
     * 显示确认支付对话框
     */
    private void showPayDialog() {
        // The left button confirms and the right button cancels; both close the confirmation
        // dialog.
        CommonDialog.showCustomConfirmDialog(getActivity(), false, R.layout.custom_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(final View view) {
                ((TextView) view.findViewById(R.id.dialog_common_title)).setVisibility(View.GONE);
                TextView message = ((TextView) view.findViewById(R.id.dialog_common_message));
                TextView left = ((TextView) view.findViewById(R.id.dialog_common_left));
                left.setVisibility(View.VISIBLE);
                TextView right = ((TextView) view.findViewById(R.id.dialog_common_right));
                message.setText(getResources().getString(R.string.confirm_pay));

                left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The password step only opens when a card number is stored; otherwise the
                        // user is sent to the card list to bind one.
                        if (!TextUtils.isEmpty(PrefUtils.getString(getActivity(), "binNum", ""))) {
                            showPasswordKeyboard();
                        } else {
                            UiUtils.showToast("您当前暂未绑卡，请先绑卡");
                            StartActivityUtil.startActivityFromRight(getActivity(), BankCardListActivity.class);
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
     * 显示输入支付密码键盘
     */
    private void showPasswordKeyboard() {
        // A new keypad is made on each call, and mKeypad points to it so the callbacks can set its
        // state and dismiss it.
        mKeypad = new PasswordKeypad();
        // Sets the password length to six, so onInputCompleted can run once the sixth digit is
        // entered.
        mKeypad.setPasswordCount(6);
        mKeypad.setCallback(new Callback() {
            @Override
            public void onForgetPassword() {
                StartActivityUtil.startActivityFromRight(getActivity(), UpdatePayPwdActivity.class);
            }

            @Override
            public void onInputCompleted(CharSequence password) {
                // Checks the entry against the password saved under "myPayPwd"; a mismatch marks
                // the keypad as failed and opens the retry/forgot dialog.
                if (PrefUtils.isPassword(getActivity(), "myPayPwd", password.toString())) {
                    mKeypad.setPasswordState(true);
                } else {
                    mKeypad.setPasswordState(false, "密码输入错误");
                    showPwdErrorDialog();
                }
            }

            @Override
            public void onPasswordCorrectly() {
                mKeypad.dismiss();
                String mSpCorrectPwd = PrefUtils.getString(getActivity(), "myPayPwd", "");
                // Payment only goes on if a pay password is stored; the handler then runs
                // doExceedQuota.
                if (!TextUtils.isEmpty(mSpCorrectPwd)) {
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onCancel() {

            }
        });
        // Shows the keypad through the host's fragment manager under the tag "PasswordKeypad".
        mKeypad.show(getFragmentManager(), "PasswordKeypad");
    }

    /**
     * Offers a retry or a password reset after a wrong entry; "retry" only closes this dialog and
     * leaves the keypad open.
     */
    private void showPwdErrorDialog() {
        CommonDialog.showCustomConfirmDialog(getActivity(), false, R.layout.custom_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(final View view) {
                ((TextView) view.findViewById(R.id.dialog_common_title)).setVisibility(View.GONE);
                TextView message = ((TextView) view.findViewById(R.id.dialog_common_message));
                TextView left = ((TextView) view.findViewById(R.id.dialog_common_left));
                left.setVisibility(View.VISIBLE);
                left.setText("重新输入");
                TextView right = ((TextView) view.findViewById(R.id.dialog_common_right));
                right.setText("忘记密码");
                message.setText(getResources().getString(R.string.pay_pwd_error));

                left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonDialog.cancelConfirmDialog();
                    }
                });

                // Opens the pay password reset screen, then closes this dialog.
                right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StartActivityUtil.startActivityFromRight(getActivity(), UpdatePayPwdActivity.class);
                        CommonDialog.cancelConfirmDialog();
                    }
                });

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the fragment from the event bus, pairing with the registration in initView,
        // so no events reach it after it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
