/*
 * Shows a bottom-anchored payment dialog for a submitted order and runs an SMS-confirmed card
 * payment through a chain of HTTP requests. Tapping confirm opens a confirm box, then a six-digit
 * keypad checked against the stored pay password. A match posts message 1 to the handler, which
 * requests an SMS code. The code that comes back as an EventBus event starts the consume request,
 * and a "102" result from that request posts message 2 for a status query. orderId is shared
 * state: each step sends it, and the SMS and consume responses can replace it, while user id,
 * phone, card bin and token are read fresh from PrefUtils for each request.
 */
package cn.miveren.yhh.activity.classification;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.animation.Animation;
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
import cn.miveren.yhh.activity.my.OrderListActivity;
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
 * 提交订单后的支付相关界面
 */

public class GoPayFragment extends DialogFragment implements VerificationCodeListener { // 普通dialog + 自定义弹出动画+底部弹出
    private RelativeLayout rePayWay; // 支付方式
    private LinearLayout LinPayWay;
    private RelativeLayout rePayDetail; // 支付明细
    private TextView tv_phone; // 手机号
    private TextView tv_price; // 价钱
    private Button btnPay;    // 支付按钮
    private EditText gridPasswordView;
    private LinearLayout linPass;
    private FrameLayout ll_title_menu; // 到订单界面
    private ImageView imageCloseOne;
    private ImageView imageCloseTwo;
    private ImageView imageCloseThree;
    private ListView lv;
    private TextView tv_bank_name;
    private PasswordKeypad mKeypad; // 密码数字键盘
    /**
     * Set together with bankCard from the SelectCard event and used only to build the bank label;
     * the payment requests read the card from the "binNum" preference instead.
     */
    private String bankNum;
    private RelativeLayout reBalance;
    /**
     * Filled only by getBankData, which callers can use to hand in card data from outside.
     */
    private String mBankCard;
    private String mBankNum;

    private String bankCard;
    private String shoppingPrice; // 商品的价格
    /**
     * No assignment before the first request; doExceedQuota and the "102" branch of
     * doServerImmediateBuy overwrite it with the server's order id, so each later request carries
     * the newest value.
     */
    private String orderId; // 当前订单的的ID
    /**
     * Device values refreshed by getUploadParams before every request; of these, only imei and
     * macAddress are put into riskRateInfo.
     */
    private String imei;
    private String macAddress;
    private String serviceName;
    /**
     * SMS code taken from the EventVCodeBean event; doServerImmediateBuy sends it as smsCode only
     * when it is non-empty.
     */
    private String vCode;
    private String myMobile;
    private String phoneInfo;
    private String ipAddress;
    private String uuid;


    private boolean state;

    /**
     * Built without a Looper argument, so it binds to the thread that constructs the fragment,
     * normally the main thread, and the request methods it calls start there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Posted by onPasswordCorrectly once the keypad password matches.
                case 1:
                    doExceedQuota(); // 单笔和单日的限额的处理
                    break;
                // Posted by the consume callback when the server answers "102".
                case 2:
                    doQuery(); // 本地轮询操作
                    break;
            }
        }
    };


    /**
     * Last step of the flow: asks the server for the outcome of orderId, which by now holds the id
     * returned with the consume request's "102" answer.
     */
    private void doQuery() {
        // Called first so that imei and macAddress are current when riskRateInfo is built below.
        getUploadParams();
        Map<String, Object> mapHead = new HashMap<>();
        final String id = PrefUtils.getString(getActivity(), "myId", "");
        String phone = PrefUtils.getString(getActivity(), "myMobile", "");
        String bin = PrefUtils.getString(getActivity(), "binNum", "");

        mapHead.put("orderId", orderId);
        // Brace-wrapped key=value pairs joined by "&", not JSON; only userId, imei and macAddr
        // vary and the other pairs are fixed, so id "42" gives "{userId=42&diskSep=1&imei=...".
        mapHead.put("riskRateInfo", "{" +
                "userId=" + id +
                "&diskSep=" + 1 +
                "&imei=" + imei +
                "&macAddr=" + macAddress +
                "&deviceType=" + 1 +
                "&captureMethod=" + 2 +
                "&simCardCount=" + 2 +
                "&deviceName=" + "02" +
                "}");
        mapHead.put("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()));
        mapHead.put("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""));

        // phone and bin are only logged here; the query body carries orderId, riskRateInfo, ver
        // and token.
        Log.e("TAG", orderId + "id -> " + id + "phone -> " + phone + "bin ->" + bin);
        // Json2String turns the map into the string posted with the JSON media type.
        String jsonHead = Json2String.buildRequestParams(mapHead);
        OkHttpUtils.postString()
                .url("https://api.shop.example/v1/user/token/query")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure shows the exception message in an error dialog and
                        // closes the loading dialog; the payment dialog stays open.
                        showErrorDialog(e.getMessage());
                        LoadingDialogUtils.dissmisDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "queryresponse -> " + response);
                        // Gson returns null for an empty body, and in that case neither branch
                        // runs and the dialog stays open.
                        PaySuccessBean paySuccessBean = new Gson().fromJson(response, PaySuccessBean.class);
                        if (paySuccessBean != null) {
                            // Only the exact code "0" counts as success; any other code, including
                            // a missing one, takes the failure branch, which likewise dismisses
                            // the dialog and calls the application's exit().
                            if (!TextUtils.isEmpty(paySuccessBean.getCode()) && paySuccessBean.getCode().equals("0")) {  // 0代表支付成功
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
     * 处理超过单笔每日限额的处理
     */
    private void doExceedQuota() {
        // Second step, reached through handler message 1 after a correct password: asks the server
        // to send an SMS code for the order.
        getUploadParams();
        Map<String, Object> mapHead = new HashMap<>();
        final String id = PrefUtils.getString(getActivity(), "myId", "");
        String phone = PrefUtils.getString(getActivity(), "myMobile", "");
        String bin = PrefUtils.getString(getActivity(), "binNum", "");


        // The body carries phone, userId, orderId, bin and txnAmt alongside the same riskRateInfo,
        // ver and token used by the other requests.
        mapHead.put("phoneNo", phone);  // 手机号
        mapHead.put("userId", id);  // id
        mapHead.put("orderId", orderId);  // 订单号
        mapHead.put("bin", bin);  // 卡片的bin 值
        mapHead.put("txnAmt", "0.01");  // 交易金额

        // 添加风险控制
        mapHead.put("riskRateInfo", "{" +
                "userId=" + id +
                "&diskSep=" + 1 +
                "&imei=" + imei +
                "&macAddr=" + macAddress +
                "&deviceType=" + 1 +
                "&captureMethod=" + 2 +
                "&simCardCount=" + 2 +
                "&deviceName=" + "02" +
                "}");
        mapHead.put("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext())); // 版本号
        mapHead.put("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", "")); // 令牌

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
                    public void onResponse(String response, int i) {
                        Log.e("TAG", "smsesponse -> " + response);
                        // A null result from an empty body skips both branches, so no code dialog
                        // appears.
                        SmsBean smsBean = new Gson().fromJson(response, SmsBean.class);

                        if (smsBean != null) {
                            // On "0", orderId is replaced by the server's value before the code
                            // dialog opens, so the consume step sends that id; any other code only
                            // toasts and leaves orderId unchanged.
                            if (!TextUtils.isEmpty(smsBean.getCode()) && smsBean.getCode().equals("0")) {
                                ToastUtil.showS(getActivity(), "请输入验证码确认");
                                String phone = PrefUtils.getString(getActivity(), "myMobile", "");
                                orderId = smsBean.getData().getOrderId();
                                showVerificationCodeDialog(phone); // 弹出相应的验证码的窗口
                            } else {
                                ToastUtils.showMyToast(getActivity(), 1, "短信发送失败");
                            }
                        }
                    }
                });
    }

    /**
     * 显示验证码的dialog
     *
     * @param phone 手机号
     */
    public void showVerificationCodeDialog(String phone) {
        // The fragment is set as listener, but its onVerificationCode is empty; the payment
        // continues only when an EventVCodeBean event reaches onEventMainThread.
        VerificationCodeDialog vcd = new VerificationCodeDialog(getActivity(), phone);
        vcd.setVerificationCodeListener(this);
        // Dialog windows can carry FLAG_ALT_FOCUSABLE_IM, which keeps the soft keyboard from
        // attaching; clearing it lets the input method open for the code field.
        vcd.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        vcd.show();
    }

    /**
     * 接收验证码传回来的数据进行相应的处理
     *
     * @param vCodeBean eventbus回传的数据
     */
    public void onEventMainThread(EventVCodeBean vCodeBean) {
        Log.e("TAG", "回传回来的验证码");
        // EventBus delivers each posted EventVCodeBean to this method on the main thread while the
        // fragment is registered, and every delivery starts a new consume request.
        vCode = vCodeBean.getVcode();
        doServerImmediateBuy(); // 获取到验证码在进行消费的处理
    }

    //获取上传参数
    private void getUploadParams() {
        // getInstance(getActivity()) is called ahead of the static getters getUUID and
        // getMobileInfo; the results land in fields that the request builders read right after.
        PhoneHelper.getInstance(getActivity());
        uuid = PhoneHelper.getUUID();
        // ipAddress receives the value of getSubscriberId().
        ipAddress = PhoneHelper.getInstance(getActivity()).getSubscriberId();
        PhoneHelper.getInstance(getActivity());
        phoneInfo = PhoneHelper.getMobileInfo();
        imei = PhoneHelper.getInstance(getActivity()).getImei();
        macAddress = PhoneHelper.getLocalMacAddressFromIp();
        serviceName = PhoneHelper.getServiceName();
    }

    /**
     * Third step: sends the SMS code with orderId, which the SMS step may have replaced, to
     * complete the payment.
     */
    private void doServerImmediateBuy() { // 短信消费支付
        getUploadParams();
        String price = tv_price.getText().toString();
        Map<String, Object> mapHead = new HashMap<>();
        String id = PrefUtils.getString(getActivity(), "myId", "");
        String phone = PrefUtils.getString(getActivity(), "myMobile", "");
        String bin = PrefUtils.getString(getActivity(), "binNum", "");

        mapHead.put("userId", id); // id
        mapHead.put("bin", bin); // 卡片的bin 值
        mapHead.put("orderId", orderId); // 订单号

        // When vCode is empty the smsCode key is left out of the body rather than sent blank.
        if (!TextUtils.isEmpty(vCode)) {
            mapHead.put("smsCode", "" + vCode); // 验证码
        }
        Log.e("TAG", "支付时候的orderId:" + orderId);
        mapHead.put("riskRateInfo", "{" +
                "userId=" + id +
                "&diskSep=" + 1 +
                "&imei=" + imei +
                "&macAddr=" + macAddress +
                "&deviceType=" + 1 +
                "&captureMethod=" + 2 +
                "&simCardCount=" + 2 +
                "&deviceName=" + "02" +
                "}");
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
                        // A network failure only shows the error dialog; the payment dialog stays
                        // open for another attempt.
                        showErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "shortMessageBuy -> " + response);
                        QueryBean queryBean = new Gson().fromJson(response, QueryBean.class);
                        if (queryBean != null) {
                            // Codes are checked in turn: "0" success and "101" failure both
                            // dismiss and call exit(); "102" keeps the dialog open and goes on to
                            // polling; any other code, or a missing one, does nothing visible.
                            if (!TextUtils.isEmpty(queryBean.getCode()) && queryBean.getCode().equals("0")) { // 代表支付成功
                                ToastUtils.showMyToast(getActivity(), 0, "支付成功");
                                getDialog().dismiss();
                                BaseApplication.getApp().exit();
                            } else if (!TextUtils.isEmpty(queryBean.getCode())
                                    && queryBean.getCode().equals("101")) {
                                ToastUtils.showMyToast(getActivity(), 1, "支付失败");
                                getDialog().dismiss();
                                BaseApplication.getApp().exit();
                            } else if (!TextUtils.isEmpty(queryBean.getCode())
                                    && queryBean.getCode().equals("102")) {
                                // The id returned with "102" replaces orderId, then message 2 is
                                // queued so doQuery runs with it from the handler.
                                orderId = queryBean.getData().getOrderId();
                                // 用返回的订单号进行轮询查询
                                handler.sendEmptyMessage(2);
                            }
                        }
                    }
                });
    }

    /**
     * Shows the text in a confirm dialog with only the left button made visible, and that button
     * just closes the dialog.
     */
    private void showErrorDialog(final String response) {
        CommonDialog.showCustomConfirmDialog(getActivity(), false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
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

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("TAG", "onCreate");
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.e("TAG", "onCreateDialog");
        // 自定义布局+底部弹出的普通Dialog
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏标题
        dialog.setContentView(R.layout.fragment_bank_pay_detail); // 设置内容
        dialog.setCanceledOnTouchOutside(true); // 设置点击外部可以取消
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.AnimBottom);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM; // 底部弹出
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Multiplies before dividing so integer math keeps precision: a 1920-pixel display gives
        // 1920 * 3 = 5760, then 5760 / 5 = 1152 pixels.
        lp.height = getActivity().getWindowManager().getDefaultDisplay().getHeight() * 3 / 5; // 设置高度
        window.setAttributes(lp);
        // Must run after setContentView, because initView finds its views inside the dialog's
        // content.
        initView(dialog); // 实例化组件

        if (getDialog() != null) {
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface anInterface, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (!TextUtils.isEmpty(gridPasswordView.getText().toString().trim())) { // 条件判断
                            // 在进行数据的判断
                            if ("123456".equals(gridPasswordView.getText().toString().trim())) {

                            }

                        }
                    } else {
                        Toast.makeText(getContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
                    }
                    // Returning false leaves the key event to the dialog's normal handling.
                    return false;
                }
            });

        }
        return dialog;
    }

    // 控件的初始化
    private void initView(Dialog dialog) {

        // EventBus rejects registering the same subscriber twice, so the check keeps repeated
        // dialog creation from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        myMobile = PrefUtils.getString(getActivity(), "myMobile", "");
        String binNum = PrefUtils.getString(getActivity(), "binNum", "");
        String binName = PrefUtils.getString(getActivity(), "binName", "");
        Log.e("TAG", "myMobile: " + myMobile);
        // The "showPrice" preference becomes the displayed price, and doServerImmediateBuy reads
        // the same text back from tv_price.
        String showPrice = PrefUtils.getString(getActivity(), "showPrice", "");

        rePayWay = (RelativeLayout) dialog.findViewById(R.id.re_pay_way); // 支付方式(前往银行卡列表)
        rePayDetail = (RelativeLayout) dialog.findViewById(R.id.re_pay_detail); // 支付明细
        LinPayWay = (LinearLayout) dialog.findViewById(R.id.lin_pay_way);
        tv_phone = (TextView) dialog.findViewById(R.id.tv_phone); // 手机号
        tv_price = (TextView) dialog.findViewById(R.id.tv_price); // 价钱
        tv_price.setText(showPrice);
        // 银行卡号在不同方法中进行赋值
        tv_bank_name = (TextView) dialog.findViewById(R.id.tv_bank_name); // 银行名字+银行卡号

        tv_phone.setText(myMobile); // 初始化绑定手机号

        if (!TextUtils.isEmpty(binName) && !TextUtils.isEmpty(binNum)) {
            // Label is the bank name plus the last four characters of binNum, so "6222021234"
            // shows "(1234)"; binNum needs at least four characters or substring throws.
            tv_bank_name.setText(binName + "(" + binNum.substring(binNum.length() - 4) + ")");
            // 显示银行卡的后四位
        }

        btnPay = (Button) dialog.findViewById(R.id.btn_confirm_pay); // 确认支付
        gridPasswordView = (EditText) dialog.findViewById(R.id.pass_view);
        linPass = (LinearLayout) dialog.findViewById(R.id.lin_pass);
        ll_title_menu = (FrameLayout) dialog.findViewById(R.id.ll_title_menu); // 订单列表
        imageCloseOne = (ImageView) dialog.findViewById(R.id.close_one); // 关闭按钮1
        imageCloseTwo = (ImageView) dialog.findViewById(R.id.close_two); // 关闭按钮2
        imageCloseThree = (ImageView) dialog.findViewById(R.id.close_three); // 关闭按钮3
        // 设置相应的点击事件
        rePayWay.setOnClickListener(listener); // 银行卡列表
        btnPay.setOnClickListener(listener); // 确认支付
        ll_title_menu.setOnClickListener(listener); // 跳转到订单列表界面
        imageCloseOne.setOnClickListener(listener);
        imageCloseTwo.setOnClickListener(listener);
        imageCloseThree.setOnClickListener(listener);

    }

    /**
     * Stores the card name and number in mBankCard and mBankNum; the label and the requests do not
     * change here.
     */
    public void getBankData(String bankCard, String bankNum) {
        Log.e("TAG", "bankCard1: " + bankCard + ", bankNum1: " + bankNum);
        // 获取相应的银行数据
        mBankCard = bankCard;
        mBankNum = bankNum;
    }

    /**
     * 点击事件
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //动画设置
            Animation right_to_center = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_left_to_left);
            Animation left_to_center = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_right_to_left);
            Animation center_to_right = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_left_to_right);
            Animation in_from_bottom = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_left_to_left_in);
            // Only the clicked view's id picks the action; the four animations loaded above are
            // not applied in any branch.
            switch (v.getId()) {
                case R.id.re_pay_way: // 相应的支付方式
                    showSelectBankCardActivity();
                    break;
                case R.id.btn_confirm_pay: // 确认支付
                    showPayDialog();
                    break;
                // ll_title_menu has no body and falls through to close_one, so both open the order
                // list with extra "id" = 1, apply the slide transition and close the dialog.
                case R.id.ll_title_menu: // 订单列表
                case R.id.close_one:
                    Intent intent = new Intent(getActivity(), OrderListActivity.class);
                    intent.putExtra("id", 1);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                    getDialog().dismiss();
                    break;
                case R.id.close_two: // 支付方式关闭
                    getDialog().dismiss();
                    break;
                case R.id.close_three: // 支付明细关闭
                    getDialog().dismiss();
                    break;
            }
        }
    };

    /**
     * 展开银行列表
     */
    private void showSelectBankCardActivity() {
        // Opens the card picker from the bottom; the chosen card comes back as a SelectCard event.
        StartActivityUtil.startActivityFromBottom(getActivity(), SelectBankCardActivity.class);
    }

    /**
     * 支付时候选项内容的显示
     *
     * @param selectCard eventbus回传的实体类
     */
    public void onEventMainThread(SelectCard selectCard) {
        // Updates bankCard, bankNum and the label in the same name(last four) format as initView;
        // the "binNum" preference that payment uses is not changed here.
        bankCard = selectCard.getCard();
        bankNum = selectCard.getNum();
        // The label is left as it was when either value is empty; a non-empty bankNum shorter than
        // four characters makes substring throw.
        if (!TextUtils.isEmpty(bankCard) && !TextUtils.isEmpty(bankNum)) {
            tv_bank_name.setText(bankCard + "(" + bankNum.substring(bankNum.length() - 4) + ")");
        }
        Log.e("TAG", "回传回来的数据：" + bankCard + ", bankFlag" + bankNum);
    }

    /**
     * 点击确认支付后的确认弹窗
     */
    private void showPayDialog() { // 弹出相应的自定义dialog
        // Left button proceeds to the password step, right button only closes the confirm box.
        CommonDialog.showCustomConfirmDialog(getActivity(), false, R.layout.custom_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                TextView title = (TextView) view.findViewById(R.id.dialog_common_title);
                title.setVisibility(View.GONE);
                TextView message = (TextView) view.findViewById(R.id.dialog_common_message);
                TextView left = (TextView) view.findViewById(R.id.dialog_common_left);
                left.setVisibility(View.VISIBLE);
                TextView right = (TextView) view.findViewById(R.id.dialog_common_right);
                message.setText(getResources().getString(R.string.confirm_pay));

                left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Read at click time, so a card bound after the dialog opened still
                        // counts.
                        String binNum = PrefUtils.getString(getActivity(), "binNum", ""); // 当前绑定的卡号
                        if (!TextUtils.isEmpty(binNum)) {
                            showPasswordKeyboard(); // 有绑卡则输入支付密码
                        } else {
                            UiUtils.showToast("您当前暂未绑卡，请先绑卡");
                            StartActivityUtil.startActivityFromRight(getActivity(), BankCardListActivity.class);
                        }
                        // The confirm box closes in both branches, after the keypad has been shown
                        // or the bind-card screen started.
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
     * 输入支付密码的弹窗
     */
    private void showPasswordKeyboard() {
        // A new keypad is built on every confirmation, so no earlier input or state carries over.
        mKeypad = new PasswordKeypad();
        mKeypad.setPasswordCount(6);
        mKeypad.setCallback(new Callback() {
            @Override
            public void onInputCompleted(CharSequence password) {
                // PrefUtils.isPassword compares the entry with the stored "myPayPwd"; a mismatch
                // marks the keypad with an error text and opens a dialog offering retry or reset.
                if (PrefUtils.isPassword(getActivity(), "myPayPwd", password.toString())) {
                    mKeypad.setPasswordState(true);
                } else {
                    mKeypad.setPasswordState(false, "密码输入错误");
                    showPwdErrorDialog();
                }
            }

            @Override
            public void onPasswordCorrectly() {
                // The keypad is closed first, and message 1 is queued only when a stored password
                // exists, so doExceedQuota runs from the handler after this callback returns.
                mKeypad.dismiss();
                String mSpCorrectPwd = PrefUtils.getString(getActivity(), "myPayPwd", "");
                if (!TextUtils.isEmpty(mSpCorrectPwd)) {
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onForgetPassword() {
                // The forgot-password link on the keypad opens the same reset screen as the error
                // dialog's right button.
                StartActivityUtil.startActivityFromRight(getActivity(), UpdatePayPwdActivity.class);
            }
        });
        // Shown through the fragment manager of the hosting screen.
        mKeypad.show(getFragmentManager(), "PasswordKeypad");
    }

    /**
     * Left button ("重新输入") only closes this dialog and leaves the keypad open; right button
     * ("忘记密码") opens the password reset screen and closes.
     */
    private void showPwdErrorDialog() {
        CommonDialog.showCustomConfirmDialog(getActivity(), false, R.layout.custom_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                TextView title = (TextView) view.findViewById(R.id.dialog_common_title);
                title.setVisibility(View.GONE);
                TextView message = (TextView) view.findViewById(R.id.dialog_common_message);
                TextView left = (TextView) view.findViewById(R.id.dialog_common_left);
                left.setVisibility(View.VISIBLE);
                left.setText("重新输入");
                TextView right = (TextView) view.findViewById(R.id.dialog_common_right);
                right.setText("忘记密码");
                message.setText(getResources().getString(R.string.pay_pwd_error));
                left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonDialog.cancelConfirmDialog();
                    }
                });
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

    /**
     * Left empty; the verification code reaches this fragment through the EventVCodeBean event
     * handled above.
     */
    @Override
    public void onVerificationCode(String name) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView, so EventBus no longer keeps or calls into the
        // destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
