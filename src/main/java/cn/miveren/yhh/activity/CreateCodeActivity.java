/*
 * Shows a payment code as a QR code with a centred head image and as a barcode, fills in the
 * user's bank card and polls for payment. onCreate binds views and registers for EventBus, then
 * initData draws the code from the intent and starts a chain of requests: the card list yields
 * bins, the bins yield bank codes and names, and each code fetches an icon that the handler draws
 * into the card row. A SelectCard event requests a fresh code, redraws it and starts a
 * three-minute timer that polls the pay endpoint until a success opens ScavengingStateActivity.
 */
package cn.miveren.yhh.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.classification.SelectBankCardActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.BankCardBean;
import cn.miveren.yhh.bean.BankListBean;
import cn.miveren.yhh.bean.CoverScanSuccess;
import cn.miveren.yhh.bean.PayCodeBean;
import cn.miveren.yhh.bean.SelectCard;
import cn.miveren.yhh.bean.VCode_Bean2;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.fragment.PayDetailFragment2;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.LoadingDialogUtils;
import cn.miveren.yhh.util.PhoneHelper;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.StartActivityUtil;
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.util.VersionUpdateUtils;
import cn.miveren.yhh.view.CustomTextView;
import cn.miveren.yhh.zxing.encode.EncodingHandler;

import com.google.gson.Gson;
import com.google.zxing.WriterException;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import okhttp3.Call;
import okhttp3.MediaType;

//完全前端生成的二维码
public class CreateCodeActivity extends FragmentActivity {
    private static final int START = 0;
    private static final int STOP = 3;
    private static int RUN = START;
    @Bind(R.id.et_code_key)
    EditText etCodeKey;
    @Bind(R.id.btn_create_code)
    Button btnCreateCode;
    @Bind(R.id.iv_2_code)
    ImageView iv2Code;
    @Bind(R.id.iv_bar_code)
    ImageView ivBarCode;
    @Bind(R.id.layout_title_left)
    RelativeLayout layout_title_left;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.rl_select_card)
    RelativeLayout rl_select_card;
    @Bind(R.id.tv_card_name)
    CustomTextView tv_card_name;
    @Bind(R.id.tv_code_num)
    CustomTextView tv_code_num;
    @Bind(R.id.iv_card_logo)
    ImageView iv_card_logo;


    private PayDetailFragment2 payDetailFragment2;
    /**
     * Amount string from the last successful pay poll, shown in the success dialog after the
     * currency sign.
     */
    private String scanResult;
    private VCode_Bean2 codeBean2;
    /**
     * The code currently drawn and polled for; set from the intent in initData and replaced by
     * doServerSwept, and doPayMoney sends whatever value it holds at each tick.
     */
    private String paymentCodeThing;
    private String uuid;
    /**
     * Device details filled by getUploadParams; imsi, cardCount, language and serviceName,
     * together with createTime, are written into the riskInfo string of doServerSwept.
     */
    private String phoneInfo;
    private String ipAddress;
    private String imei;
    private int cardCount;
    private String serviceName;
    private String language;
    private String imsi;
    private String createTime;
    private String myUserId;
    /**
     * acpToken and binNum are both taken from the first card of the list response.
     */
    private String acpToken;
    private String binNum;

    //根据勾选的bin获取银行卡码数量bin
    private String allBinNum;
    /**
     * Cards from the bank lookup, in response order; icon callbacks attach bitmaps to these
     * entries and message 1 reads the first one.
     */
    private List<BankCardBean.BankBean> bankBeen;
    /**
     * Every icon downloaded so far, each a map with the card number under "bin" and the image
     * under "bitmap"; it only grows, so each new reply can re-apply all earlier icons.
     */
    private List<Map<String, Object>> bankIconList = new ArrayList<>();

    //定时器
    Timer timer = new Timer();
    private Thread thread;
    /**
     * Non-null only while polling; each place that stops it also sets it to null, so
     * countTimerTask builds a fresh one next time.
     */
    private CountDownTimer countDownTimer;
    private List<BankListBean.DataBean> listDatas;

    /**
     * Created with the no-argument constructor, so it uses the looper of the thread building the
     * activity, the main thread, and its cases may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //循环判断bit
                case 1:
                    // Views are nulled in onDestroy, so an icon arriving after the screen has
                    // closed stops here.
                    if (tv_card_name == null) {
                        break;
                    }
                    for (int i = 0; i < bankBeen.size(); i++) {
                        Bitmap bitmap = bankBeen.get(0).getBitmap();
                        String name = bankBeen.get(0).getName();
                        String num = bankBeen.get(0).getBankNum();
                        // Masks the card number to its first six and last four characters:
                        // "6222021234567890" becomes "622202**    ****    7890". The number must
                        // have at least six characters or substring throws.
                        String strNum = num.substring(0, 6) + "**    ****    " + num.substring(num.length() - 4, num.length());
                        tv_card_name.setText(name + '(' + strNum + ')');
                        iv_card_logo.setImageBitmap(bitmap);
                    }
                    break;
                case 2:
                    // Case 2 stops polling before the success dialog appears, so no further pay
                    // request runs behind it.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }

                    showCoverResultDialog();
                    break;
                default:
                    break;
            }
        }
    };

    private int recLen = 60;
    /**
     * Comma list of bins built by getBankListData, starting from this empty value.
     */
    private String flag = "";

    //扫码成功对话框
    private void showCoverResultDialog() {
        // Opens the result dialog from the custom_dialog_view layout and fills its title, message
        // and buttons once the view is inflated.
        CommonDialog.showCustomConfirmDialog(this, false, R.layout.custom_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                TextView title = (TextView) view.findViewById(R.id.dialog_common_title);
                title.setText(getResources().getString(R.string.text_pay_success));
                TextView message = (TextView) view.findViewById(R.id.dialog_common_message);
                // Appends scanResult, the amount recorded by doPayMoney, after the yuan sign.
                message.setText(getResources().getString(R.string.text_pay_money) + "￥" + scanResult);
                //左边按钮
                TextView left = (TextView) view.findViewById(R.id.dialog_common_left);
                // With the left button hidden, the only way out is the right button, which
                // dismisses the dialog and then finishes the activity.
                left.setVisibility(View.GONE);
                //右边按钮
                TextView right = (TextView) view.findViewById(R.id.dialog_common_right);
                right.setText(getResources().getString(R.string.text_my_know));
                right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonDialog.cancelConfirmDialog();
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_code);
        BaseApplication.getApp().addActivity(this);
        // Binding must come before any view use below, including initData, which draws into
        // iv2Code and ivBarCode.
        ButterKnife.bind(this);
        // EventBus register throws if this object is already registered, hence the check;
        // registration is what lets onEventMainThread receive SelectCard events.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        tv_title.setText(getResources().getString(R.string.pay_code));

        initData();

    }

    //初始化显示
    private void initData() {
        //获取添加的二维码
        paymentCodeThing = getIntent().getStringExtra("paymentCodeThing");
        Log.e("TAG", "二维码数字已获取");
        // The intent extra must be non-null and at least four characters long: createToCode
        // receives it directly, and substring(0, 4) then takes the prefix shown before the fixed
        // mask text.
        createToCode(paymentCodeThing);
        String codePrefix = paymentCodeThing.substring(0, 4);
        tv_code_num.setText(codePrefix + "***************查看数字");
        //获取银行卡列表
        getBankListData();
    }

    /**
     * Polls with doPayMoney on each tick; the first tick fires at start and then about every six
     * seconds, so roughly 30 requests over three minutes, and because onFinish is empty, polling
     * simply stops at the end. An existing timer is reused, and start() restarts its countdown.
     */
    private void countTimerTask() {
        //定时刷新(倒计时），3分钟
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(180 * 1000, 6 * 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    doPayMoney();
                }

                @Override
                public void onFinish() {

                }
            };
        }
        countDownTimer.start();
    }

    //获取银行卡列表
    private void getBankListData() {
        //请求头
        Map<String, Object> mapHead = new HashMap<>();
        // Posts the stored user id, app version and token; a reply with code "0" and a non-empty
        // data list becomes a comma list of bins for getCodeAndName, which starts the name and
        // icon chain.
        mapHead.put("userId", PrefUtils.getString(CreateCodeActivity.this,"myId",""));
        mapHead.put("ver",VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "");
        mapHead.put("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""));

        Log.e("TAG", PrefUtils.getString(this, "myId", "") + "--" + VersionUpdateUtils.getVersionCode(this));
        String jsonHead = Json2String.buildRequestParams(mapHead);
        OkHttpUtils.postString()
                .url("https://pay-api.example/v1/user/bankCard/list")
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
                        Log.e("TAG", "response -> " + response);
                        // Gson returns null for an empty body, which the null check covers; a code
                        // other than "0" only shows a toast.
                        BankListBean bankListBean = new Gson().fromJson(response, BankListBean.class);
                        if (bankListBean != null) {
                            if (!TextUtils.isEmpty(bankListBean.getCode()) && bankListBean.getCode().equals("0")) {
                                //获取银行卡列表
                                listDatas = bankListBean.getData();
                                if (listDatas != null && listDatas.size() > 0) {
                                    Log.e("TAG", "listDatas大于0 -> " + listDatas.size());
                                    // Each pass copies the first card's token and bin and appends
                                    // the i-th bin plus a comma, so bins "111111" and "222222"
                                    // give "111111,222222,"; the trailing comma is cut before the
                                    // request is made.
                                    for (int i = 0; i < listDatas.size(); i++) {
                                        acpToken = listDatas.get(0).getAcpToken();
                                        binNum = listDatas.get(0).getBin();
                                        allBinNum = listDatas.get(i).getBin();
                                        flag = flag + allBinNum;
                                        flag = flag + ",";
                                    }
                                    if (flag.endsWith(",")) {
                                        Log.e("TAG", "flag: " + flag.substring(0, flag.length() - 1));
                                        getCodeAndName(flag.substring(0, flag.length() - 1));
                                    }

                                } else {
                                    tv_card_name.setText("暂无银行卡");
                                }
                            } else {
                                ToastUtils.showMyToast(CreateCodeActivity.this, 1, "获取银行卡失败");
                            }
                        }
                    }
                });
    }


    /**
     * Sends the comma list as "card"; a reply with a bank list is stored in bankBeen before
     * showIcon runs, because the icon callbacks match their images against that list.
     */
    private void getCodeAndName(String binList) {

        Map<String, Object> mapHead = new HashMap<>();
        //card可以是一个bin,也可以是多个,用英文逗号隔开
        mapHead.put("card", binList);
        Log.e("TAG", "binList: " + binList);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        OkHttpUtils.postString()
                .url("https://pay-api.example/v1/user/bank")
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
                        //获取code和Name成功，之后调用获取图片方法
                        Log.e("TAG", "银行卡code和name" + response);

                        BankCardBean bean = new Gson().fromJson(response, BankCardBean.class);
                        if (bean != null) {
                            if (bean.getBank() != null) {
                                //记录返回的code和name
                                bankBeen = bean.getBank();
                                showIcon(bankBeen);

                            } else {
                                ToastUtils.showMyToast(CreateCodeActivity.this, 1, "暂无银行卡");
                            }
                        }
                    }
                });
    }

    /**
     * Fires one icon request per card; replies may return in any order, which getBankIcon handles
     * by re-matching every stored icon.
     */
    private void showIcon(List<BankCardBean.BankBean> bankBeen) {
        for (int i = 0; i < bankBeen.size(); i++) {
            String bankNum = bankBeen.get(i).getBankNum();
            String bankCode = bankBeen.get(i).getCode();
            getBankIcon(bankNum, bankCode);
        }
    }

    //获取银行卡图标,需要银行code
    private void getBankIcon(final String bankNum, String bankCode) {
        // bankNum is final so the callback can tag the returned image with its card; bankCode
        // selects the icon through the t query parameter.
        Log.e("TAG", "bankCode：" + bankCode);
        OkHttpUtils.get()
                .url("https://apimg.alipay.com/combo.png?d=cashier&t=" + bankCode)
                .build()
                .execute(new BitmapCallback() {
                    // A failed icon download is dropped without a message, and that card keeps no
                    // bitmap.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(Bitmap response, int id) {
                        //response 是bitmap
                        Log.e("TAG", "图片的返回值:" + response);
                        if (response != null) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("bin", bankNum);
                            map.put("bitmap", response);
                            bankIconList.add(map);

                            // Re-applies every icon received so far: each card whose number equals
                            // an entry's "bin" value gets that entry's bitmap, so cards matched
                            // earlier simply get the same bitmap again. Message 1 is then sent
                            // once per arriving icon, redrawing the card row on the main thread.
                            for (int i = 0; i < bankIconList.size(); i++) {
                                Map<String, Object> map1 = bankIconList.get(i);
                                String mmNum = (String) map1.get("bin");
                                for (int j = 0; j < bankBeen.size(); j++) {
                                    BankCardBean.BankBean bean = bankBeen.get(j);
                                    String mBankNum = bean.getBankNum();
                                    if (!TextUtils.isEmpty(mmNum) && !TextUtils.isEmpty(mBankNum) && mmNum.equals(mBankNum)) {
                                        if (map1.get("bitmap") != null) {
                                            bean.setBitmap((Bitmap) map1.get("bitmap"));
                                        }
                                    }
                                }
                            }
                            //发送消息
                            handler.sendEmptyMessage(1);
                        }
                    }
                });
    }


    /**
     * Reloads myUserId from preferences each time the screen returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        myUserId = PrefUtils.getString(CreateCodeActivity.this, "myId", "");
    }

    /**
     * Draws both codes for the value, then lays the 60-pixel head image over the centre of the QR
     * bitmap. The second create2Code call both sets iv2Code and returns the bitmap, so the overlay
     * is drawn onto the image the view shows.
     */
    private void createToCode(String paymentCodeThing) {
        //生成条形码和二维码
        create2Code(paymentCodeThing);
        createBarCode(paymentCodeThing);
        //生成二维码
        Bitmap bitmap2 = create2Code(paymentCodeThing);
        //得到一个大小为60的头像bitmap对象
        Bitmap headBitmap = getHeadBitmap(60);
        if (bitmap2 != null && headBitmap != null) {
            //合成后的bmp
            createQRCodeBitmapWithPortrait(bitmap2, headBitmap);
        }
    }

    //生成数字后执行定时任务请求付款
    private void doPayMoney() {
        // Posts the current code with user id, version and token. A reply with code "0" records
        // the amount and leaves through afterPaySuccessJump; any other code is only logged, so the
        // next tick asks again. Errors show a dialog, and the loading dialog is dismissed either
        // way.
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("qrCode",paymentCodeThing);
        mapHead.put("userId", PrefUtils.getString(this,"myId",""));
        mapHead.put("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "");
        mapHead.put("token",PrefUtils.getString(BaseApplication.getContext(),"myToken",""));

        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "qrCode request");
        OkHttpUtils.postString()
                .url("https://pay-api.example/v1/user/pay/swap")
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
                        Log.e("TAG", "付款response -> " + response);
                        LoadingDialogUtils.dissmisDialog();
                        CoverScanSuccess scanSuccess = new Gson().fromJson(response, CoverScanSuccess.class);

                        if (scanSuccess != null) {
                            if (!TextUtils.isEmpty(scanSuccess.getCode()) && scanSuccess.getCode().equals("0")) {
                                // getData() is read without a null check, so a success reply must
                                // carry data with an amount.
                                scanResult = scanSuccess.getData().getAmount();
                                afterPaySuccessJump(scanSuccess);
                            } else {
                                Log.e("TAG", "支付失败" + scanSuccess.getCode());
                            }
                        }
                    }
                });
    }

    /**
     * Cancelling first stops the ticks, so no further pay requests go out once the result screen
     * opens; this activity itself is not finished.
     */
    private void afterPaySuccessJump(CoverScanSuccess scanSuccess) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        Intent intent = new Intent(this, ScavengingStateActivity.class);
        intent.putExtra("data", scanSuccess.getData());
        startActivity(intent);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
    }

    /**
     * Every id in the annotation arrives here; tv_code_num has no case and falls through to
     * default, so tapping it does nothing. key is read for every click, though only
     * btn_create_code uses it.
     */
    @OnClick({R.id.layout_title_left, R.id.btn_create_code, R.id.btn_create_code_and_img, R.id.rl_select_card, R.id.tv_code_num})
    public void clickListener(View view) {
        String key = etCodeKey.getText().toString();
        switch (view.getId()) {
            //返回按钮
            case R.id.layout_title_left:
                finish();
                overridePendingTransition(R.anim.activity_in_from_left, R.anim.activity_out_to_right);
                break;

            case R.id.btn_create_code:
                // An empty key shows a toast instead of the first draw; the QR draw and overlay
                // after the if/else run for either branch.
                if (TextUtils.isEmpty(key)) {
                    Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
                } else {
                    create2Code(key);
                    createBarCode(key);
                }
                //生成二维码
                Bitmap bitmap2 = create2Code(key);

                Bitmap headBitmap = getHeadBitmap(60);

                // A bitmap is null when its step failed, and then the overlay is skipped.
                if (bitmap2 != null && headBitmap != null) {
                    //合成后的bmp
                    createQRCodeBitmapWithPortrait(bitmap2, headBitmap);
                }
                break;

            case R.id.rl_select_card:
                //选择银行卡
                StartActivityUtil.startActivityFromBottom(this, SelectBankCardActivity.class);
                break;

            default:
                break;
        }
    }

    /**
     * 被扫生成的付款码
     */
    private void doServerSwept(final String cardNum) {
        //获取手机信息
        getUploadParams();
        // Requests a new code for the chosen card number; on code "0" it replaces
        // paymentCodeThing, shows the masked prefix, redraws both codes and starts polling.
        // getUploadParams runs first because riskInfo is built from the device fields it sets.
        final String phone = PrefUtils.getString(this, "myMobile", "");
        final String bin = PrefUtils.getString(CreateCodeActivity.this, "binNum", "");
        Log.e("TAG", "被扫的bin：" + bin);
        final String myId = PrefUtils.getString(CreateCodeActivity.this, "myId", "");

        LoadingDialogUtils.showDialog(this);

        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("phone", phone);
        mapHead.put("pan", cardNum);
        mapHead.put("userId", PrefUtils.getString(this,"myId",""));
        // riskInfo is a single string, not nested JSON: key=value pairs joined by & inside braces,
        // with the account id given as its String.hashCode() and fixed score and channel values.
        String riskMap = "{deviceID=" + PhoneHelper.getSerialNumber() + "&deviceType=1&mobile=" + phone + "&accountIdHash=" + myId.hashCode() + "&fullDeviceNumber=" + imsi + "&captureMethod=manual&deviceSimNumber=" + cardCount + "&deviceLanguage=" + language + "&deviceName=" + serviceName + "&usrRgstrDt=" + createTime + "&riskScore=2&deviceScore=3&accountScore=3&phoneNumberScore=3&applyChannel=02}";
        mapHead.put("riskInfo",riskMap);
        mapHead.put("ver",VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "");
        mapHead.put("token",PrefUtils.getString(BaseApplication.getContext(),"myToken",""));

        Log.e("TAG", "phone:" + phone + ", bin:" + bin);

        String jsonHead = Json2String.buildRequestParams(mapHead);
        OkHttpUtils.postString()
                .url("https://pay-api.example/v1/user/pay/getPayCode")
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
                        Log.e("TAG", "在被扫页面生成数字response received");
                        LoadingDialogUtils.dissmisDialog();
                        // Views are null once onDestroy has run, so a reply arriving after the
                        // screen has closed is ignored.
                        if (tv_code_num == null) {
                            return;
                        }
                        PayCodeBean codeBean = new Gson().fromJson(response, PayCodeBean.class);
                        if (codeBean != null) {
                            if (!TextUtils.isEmpty(codeBean.getCode()) && codeBean.getCode().equals("0")) {
                                ToastUtils.showMyToast(CreateCodeActivity.this, 0, "付款码生成成功!");
                                paymentCodeThing = codeBean.getQrNo();
                                Log.e("TAG", "被扫页面mPayCode updated");
                                // The new qrNo must have at least four characters; its first four
                                // are shown ahead of the fixed mask text.
                                String codePrefix = paymentCodeThing.substring(0, 4);
                                tv_code_num.setText(codePrefix + "***************查看数字");

                                createToCode(paymentCodeThing);

                                // Polling starts only after a successful code; if a timer from an
                                // earlier code is still running, countTimerTask reuses it and
                                // restarts its countdown.
                                countTimerTask();
                            } else {
                                ToastUtils.showMyToast(CreateCodeActivity.this, 1, "付款码生成失败!");
                            }

                        }
                    }
                });

    }


    /**
     * Shows the message with the left button visible as the dismiss button, and the activity stays
     * open; every request callback here passes its exception message in.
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

    //获取上传的信息
    private void getUploadParams() {
        //获取UUID
        PhoneHelper.getInstance(this);
        // Caches device details in fields; doServerSwept reads imsi, cardCount, language,
        // serviceName and createTime from them when building riskInfo.
        uuid = PhoneHelper.getUUID();
        //获取IMEI
        imei = PhoneHelper.getInstance(this).getImei();
        //获取ID
        ipAddress = PhoneHelper.getInstance(this).getSubscriberId();
        //获取硬件信息
        PhoneHelper.getInstance(this);
        phoneInfo = PhoneHelper.getMobileInfo();

        imsi = PhoneHelper.getIMSI(this);
        cardCount = PhoneHelper.getAvailableSimCardCount(this);
        language = PhoneHelper.getLanguage(this);
        serviceName = PhoneHelper.getServiceName();
        // A missing value falls back to an empty string, which then appears as an empty
        // usrRgstrDt.
        createTime = PrefUtils.getString(this, "createTime", "");


    }

    /**
     * 生成条形码
     */
    private Bitmap createBarCode(String key) {
        // Encodes key as a 600 by 300 barcode and shows it; any exception shows a toast and
        // returns null, leaving ivBarCode unchanged.
        Bitmap qrCode = null;
        try {
            qrCode = EncodingHandler.createBarCode(key, 600, 300);
            ivBarCode.setImageBitmap(qrCode);
        } catch (Exception e) {
            Toast.makeText(this, "输入的内容条形码不支持！", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        return qrCode;
    }

    /**
     * 生成二维码
     */
    private Bitmap create2Code(String key) {
        // Encodes key as a 400-pixel QR bitmap and shows it in iv2Code; only WriterException and
        // UnsupportedEncodingException are caught, giving null, and any other exception reaches
        // the caller.
        Bitmap qrCode = null;
        try {
            qrCode = EncodingHandler.create2Code(key, 400);
            iv2Code.setImageBitmap(qrCode);
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return qrCode;
    }

    //从资源中得到一个指定大小的头像bitmap对象
    private Bitmap getHeadBitmap(int size) {
        // Scales R.mipmap.head to size by size: a 120 by 80 image gets scale factors 0.5 and 0.75,
        // giving 60 by 60. If decoding fails, portrait is null, the width call throws, and null is
        // returned.
        Bitmap mBitmap, portrait = null;
        try {
            portrait = BitmapFactory.decodeResource(getResources(), R.mipmap.head);
            Matrix mMatrix = new Matrix();
            float mWidth = portrait.getWidth();
            float mHeight = portrait.getHeight();
            mMatrix.setScale(size / mWidth, size / mHeight);
            mBitmap = Bitmap.createBitmap(portrait, 0, 0, (int) mWidth,
                    (int) mHeight, mMatrix, true);
            return mBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //合成筛选的bitmap
    private void createQRCodeBitmapWithPortrait(Bitmap qr, Bitmap portrait) {

        // Draws portrait into the centre of qr itself, so qr must be mutable and is changed in
        // place. For a 400 by 400 QR and a 60 by 60 portrait, the target is 170,170 to 230,230;
        // integer division rounds the offset down when the difference is odd.
        int portrait_W = portrait.getWidth();
        int portrait_H = portrait.getHeight();
        int left = (qr.getWidth() - portrait_W) / 2;
        int top = (qr.getHeight() - portrait_H) / 2;
        int right = left + portrait_W;
        int bottom = top + portrait_H;
        Rect rect1 = new Rect(left, top, right, bottom);
        Canvas canvas = new Canvas(qr);
        Rect rect2 = new Rect(0, 0, portrait_W, portrait_H);
        canvas.drawBitmap(portrait, rect2, rect1, null);
    }

    /**
     * EventBus calls this on the main thread for each SelectCard posted while registered. The
     * masked number is built before the empty check, so cardNum must be non-null with at least six
     * characters; the name is shown only when name and number are both non-empty, and every event
     * requests a new code.
     */
    public void onEventMainThread(SelectCard selectCard) {
        String cardName = selectCard.getCard();
        String cardNum = selectCard.getNum();

        Bitmap cardBitmap = selectCard.getBitmap();
        String strNum = cardNum.substring(0, 6) + "**    ****    " + cardNum.substring(cardNum.length() - 4, cardNum.length());
        if (!TextUtils.isEmpty(cardName) && !TextUtils.isEmpty(cardNum)) {
            tv_card_name.setText(cardName + '(' + strNum + ')');
        }
        if (cardBitmap != null) {
            iv_card_logo.setImageBitmap(cardBitmap);
        }
        //更换银行卡后生成新的付款码
        doServerSwept(cardNum);

    }

    /**
     * Nulling the views lets the handler and the doServerSwept callback, which check tv_card_name
     * and tv_code_num, skip work for replies that arrive later.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ButterKnife.unbind already clears the bound fields; the assignments below set the same
        // fields to null again.
        ButterKnife.unbind(this);
        BaseApplication.getApp().clearActivity();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        etCodeKey = null;
        btnCreateCode = null;
        iv2Code = null;
        ivBarCode = null;
        layout_title_left = null;
        tv_title = null;
        rl_select_card = null;
        tv_card_name = null;
        tv_code_num = null;
        // Both timers stop here, so the pay-code poll ends with the screen.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
