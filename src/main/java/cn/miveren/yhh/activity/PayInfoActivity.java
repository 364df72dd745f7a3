/*
 * Shows an order passed in by intent (merchant name, amount, submit time), lets the user pay for
 * it with a bank card, and submits the payment. initView starts a chain of two requests: the card
 * list request collects every card's bin, and its response triggers a second request that returns
 * bank names and numbers for display. A card picked in another screen arrives as a SelectCard
 * event and replaces the shown card. Pressing confirm opens a dialog, then a six-digit password
 * keypad, then doConfirmPay. doConfirmPay reads fields filled earlier: bankNum from the card
 * callbacks, orderAmount, qrCode and tradeSeq from initData, and payPwd from the keypad.
 */
package cn.miveren.yhh.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.classification.SelectBankCardActivity;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.BankCardBean;
import cn.miveren.yhh.bean.BankListBean;
import cn.miveren.yhh.bean.OrderInfoBean;
import cn.miveren.yhh.bean.PaySuccessOrderInfoBean;
import cn.miveren.yhh.bean.SelectCard;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.inter.Callback;
import cn.miveren.yhh.util.AmountUtils;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.LoadingDialogUtils;
import cn.miveren.yhh.util.PhoneHelper;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.StartActivityUtil;
import cn.miveren.yhh.util.TimeUtil;
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.util.UiUtils;
import cn.miveren.yhh.util.VersionUpdateUtils;
import cn.miveren.yhh.view.CustomTextView;
import cn.miveren.yhh.view.alipay.PasswordKeypad;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

public class PayInfoActivity extends BaseActivity{

    private RelativeLayout layout_title_left,re_pay_way;
    private CustomTextView tv_title,tv_name,tv_price,tv_bank_name,tv_time,tv_bank_num;
    //确认支付
    private Button btn_confirm_pay;
    /**
     * bankNum holds the full number of the card currently shown. Both getCodeAndName's response
     * and onEventMainThread write it, so whichever runs last decides the "pan" sent by
     * doConfirmPay. createTime is filled by getUploadParams.
     */
    private String mSpinnerContent,bankNum,binNum,createTime;
    private Intent intent;
    /**
     * Collects the bins as a comma-separated list, with a trailing comma after each one. Starting
     * from an empty string keeps a separator out of the front. Nothing in this class clears it, so
     * each successful list response appends to what is already there.
     */
    private String flag = "";
    private View activityPopup;
    private Spinner spinner;
    // 滚轮的内容
    private List<String> persons;
    //银行卡信息集合
    private List<BankCardBean.BankBean> bankBeen;
    //提示框
    private AlertDialog alertDialog;
    private boolean state;
    //密码键盘对象
    private PasswordKeypad mKeypad;
    //键盘上输入的支付密码
    private String payPwd;
    //银行列表
    private List<BankListBean.DataBean> listDatas;
    //acp渠道商户令牌
    private String acpToken;
    //交易流水号
    private String tradeSeq;
    //银行卡bin号
    private String allBinNum;
    //授权二维码
    private String qrCode;

    /**
     * Filled by getUploadParams just before a payment is sent. language, serviceName and imsi are
     * copied into the riskInfo string.
     */
    private String serviceName,language,uuid,imsi,imei,phoneInfo,ipAddress,element;
    /**
     * Number of SIM cards available, sent as deviceSimNumber in riskInfo.
     */
    private int cardCount;
    //订单金额
    private int orderAmount;

    /**
     * Registers this activity with BaseApplication's activity list. onDestroy calls clearActivity
     * on the same application object.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_dialog);
        BaseApplication.getApp().addActivity(this);
    }

    /**
     * The isRegistered check keeps EventBus from registering this activity a second time if
     * initView runs again. Registration lets onEventMainThread receive SelectCard events until
     * onDestroy unregisters.
     */
    @Override
    public void initView() {
        //注册
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        layout_title_left= (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title= (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.order_info));
        btn_confirm_pay= (Button) findViewById(R.id.btn_confirm_pay);
        //获取当前用户银行列表
        getBankListData();
        re_pay_way= (RelativeLayout) findViewById(R.id.re_pay_way);
        tv_name= (CustomTextView) findViewById(R.id.tv_name);
        tv_price= (CustomTextView) findViewById(R.id.tv_price);
        tv_bank_name= (CustomTextView) findViewById(R.id.tv_bank_name);
        tv_bank_num= (CustomTextView) findViewById(R.id.tv_bank_num);
        tv_time= (CustomTextView) findViewById(R.id.tv_time);
    }
    //获取当前用户银行列表
    private void getBankListData(){
        String url = "https://pay.example/v1/user/bankCard/list";
        Map<String, Object> mapHead = new HashMap<String, Object>();
        mapHead.put("userId", PrefUtils.getString(this, "myId", ""));
        mapHead.put("ver",""+VersionUpdateUtils.getVersionCode(BaseApplication.getContext()));
        mapHead.put("token", PrefUtils.getString(BaseApplication.getContext(),"myToken",""));
        Log.e("TAG", PrefUtils.getString(this, "myId","")+"--"+ VersionUpdateUtils.getVersionCode(this));

        String jsonHead = Json2String.buildRequestParams(mapHead);
        OkHttpUtils
                .postString()
                .url(url)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network or HTTP failure shows the exception message in the common error
                        // dialog.
                        showErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG","response -> " + response);
                        BankListBean bankListBean = new Gson().fromJson(response,BankListBean.class);
                        if(bankListBean!= null){
                            if(!TextUtils.isEmpty(bankListBean.getCode()) && bankListBean.getCode().equals("0")){
                                listDatas = bankListBean.getData();
                                if(listDatas!= null && listDatas.size()>0){
                                    Log.e("TAG","listDatas大于0 -> "+listDatas.size());
                                    // acpToken and binNum are read from index 0 on every pass, so
                                    // they end up holding the first card's values. allBinNum ends
                                    // up holding the last card's bin. Every bin is appended to
                                    // flag.
                                    for(int i=0;i<listDatas.size();i++){
                                        acpToken = listDatas.get(0).getAcpToken();
                                        binNum = listDatas.get(0).getBin();
                                        allBinNum = listDatas.get(i).getBin();
                                        flag+=allBinNum;
                                        flag+=",";
                                    }
                                    // flag ends with a comma whenever at least one bin was
                                    // appended, so substring drops only that final separator.
                                    if(flag.endsWith(",")){
                                        Log.e("TAG","flag: "+flag.substring(0,flag.length()-1));
                                        //通过银行卡bin号码获取银行名字和卡号
                                        getCodeAndName(flag.substring(0,flag.length()-1));
                                    }
                                }else if(tv_bank_name!= null){
                                    tv_bank_name.setText("暂无银行卡");
                                }
                            }else{
                                ToastUtils.showMyToast(PayInfoActivity.this,1,"获取银行卡失败");
                            }
                        }
                    }
                });
    }
    //服务端异常的时候提示框
    private void showErrorDialog(final String response){
        CommonDialog.showCustomConfirmDialog(this, false,
                R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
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

    //通过银行卡bin号码获取银行名字和卡号
    private void getCodeAndName(final String binList){
        String url = "https://pay.example/v1/user/bank";
        Map<String, Object> mapHead = new HashMap<String, Object>();
        mapHead.put("card",binList);
        Log.e("TAG","binList: "+binList);

        String jsonHead = Json2String.buildRequestParams(mapHead);
        OkHttpUtils
                .postString()
                .url(url)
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
                        Log.e("TAG","银行卡code和name"+response);
                        BankCardBean bean = new Gson().fromJson(response,BankCardBean.class);
                        if(bean!= null && tv_bank_name != null){
                            if(bean.getBank()!= null){
                                bankBeen = bean.getBank();
                                // Each pass reads element 0, so the result equals a single pass.
                                // bankNum is left holding the first bank's number.
                                for(int i=0;i<bankBeen.size();i++){
                                    String name = bankBeen.get(0).getName();
                                    bankNum = bankBeen.get(0).getBankNum();
                                    tv_bank_name.setText(name);
                                    tv_bank_num.setText("尾号("+bankNum.substring(bankNum.length() - 4,(bankNum.length()))+")");
                                }
                            }else{
                                ToastUtils.showMyToast(PayInfoActivity.this,1,"暂无银行卡");
                            }
                        }
                    }
                });
    }

    /**
     * The activity itself is the listener for all three views, and onClick dispatches by view id.
     */
    @Override
    public void initListener() {
        layout_title_left.setOnClickListener(this);
        btn_confirm_pay.setOnClickListener(this);
        re_pay_way.setOnClickListener(this);
    }

    @Override
    public void initData() {
        //获取intent值
        getIntent().getStringExtra("scanResult");
        OrderInfoBean.DataBean infoBean = (OrderInfoBean.DataBean) getIntent().getSerializableExtra("infoBean");
        qrCode = getIntent().getStringExtra("qrCode");
        double mPrice = infoBean.getAmount();
        String mName = infoBean.getMchntNm();
        long subTime = infoBean.getSubTime();
        tradeSeq = infoBean.getTradeSeq();

        if(!TextUtils.isEmpty(mName)){
            tv_name.setText(mName);
        }

        // intValue truncates toward zero, so an amount of 1999.9 becomes 1999. That value is both
        // stored and displayed.
        Double d=new Double(mPrice);
        orderAmount = d.intValue();
        Log.e("TAG","ddddddd: "+ AmountUtils.changeF2YI(d.intValue()));
        if(d!= null){
            tv_price.setText("￥"+ AmountUtils.changeF2YI(d.intValue()));
        }else{
            tv_price.setText("￥"+0.0);
        }
        // subTime is converted by TimeUtil.getTime into the displayed submit time.
        if(!TextUtils.isEmpty(String.valueOf(subTime))){
            tv_time.setText(TimeUtil.getTime(Long.valueOf(subTime)));
        }


    }

    /**
     * BaseActivity's onClick runs before the id switch. Choosing a payment method needs a
     * non-empty token; without one the user is sent to LoginActivity instead of
     * SelectBankCardActivity.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.layout_title_left:
                finishActivity(this);
                break;
            //选择支付方式
            case R.id.re_pay_way:
                if(!TextUtils.isEmpty(PrefUtils.getToken())){
                    StartActivityUtil.startActivityFromBottom(this,SelectBankCardActivity.class);
                }else{
                    UiUtils.showToast("暂未登陆或登录失败，请重新登录");
                    StartActivityUtil.startActivityFromRight(this, LoginActivity.class);
                }
                break;
            //确认支付
            case R.id.btn_confirm_pay:
                showPayDialog();
                break;
            default:
                break;
        }
    }
    //提示确定支付
    private void showPayDialog(){
        CommonDialog.showCustomConfirmDialog(this, false,
                R.layout.custom_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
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
                                //确定支付
                                if(!TextUtils.isEmpty(PrefUtils.getString(PayInfoActivity.this,"binNum",""))){
                                    showPasswordKeyboard();
                                }else{
                                    UiUtils.showToast("您当前暂未绑卡，请先绑卡");
                                    StartActivityUtil.startActivityFromRight(PayInfoActivity.this,BankCardListActivity.class);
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
     * 展示输入支付密码的数字键盘
     */
    private void showPasswordKeyboard() {
        mKeypad = new PasswordKeypad();
        mKeypad.setPasswordCount(6);
        mKeypad.setCallback(new Callback() {
            @Override
            public void onInputCompleted(CharSequence password) {
                if (PrefUtils.isPassword(PayInfoActivity.this, "myPayPwd", password.toString())) {
                    payPwd = password.toString();
                    mKeypad.setPasswordState(true);
                } else {
                    mKeypad.setPasswordState(false, "密码输入错误");
                }
            }

            @Override
            public void onForgetPassword() {
                StartActivityUtil.startActivityFromRight(PayInfoActivity.this,UpdatePayPwdActivity.class);
            }

            @Override
            public void onCancel() {
            }

            // Dismisses the keypad first. Payment starts only when a pay password is stored
            // locally.
            @Override
            public void onPasswordCorrectly() {
                mKeypad.dismiss();
                //本机支付密码不为空时发起支付
                String mSpCorrectPwd = PrefUtils.getString(PayInfoActivity.this, "myPayPwd", "");
                if (!TextUtils.isEmpty(mSpCorrectPwd)) {
                    doConfirmPay();
                }
            }
        });
        mKeypad.show(getSupportFragmentManager(), "PasswordKeypad");
    }

    //支付接口请求
    private void doConfirmPay(){
        String url = "https://pay.example/v1/user/pay/submit";

        //获取手机信息
        getUploadParams();

        //获取手机号
        String phone = PrefUtils.getString(this,"myMobile","");
        //银行卡bin
        PrefUtils.getString(this,"binNum","");
        //获取用户id
        String myId = PrefUtils.getString(this,"myId","");

        //显示等待条
        LoadingDialogUtils.showDialog(this);

        Map<String, Object> mapHead = new HashMap<String, Object>();
        mapHead.put("phone", phone);
        mapHead.put("pan", bankNum);
        mapHead.put("amount", String.valueOf(orderAmount));
        mapHead.put("qrCode", qrCode);
        mapHead.put("transSeq", tradeSeq);
        mapHead.put("userId",PrefUtils.getString(this,"myId",""));
        //风控数据 四级评分
        mapHead.put("riskInfo",
                "{deviceID="+ PhoneHelper.getSerialNumber() +
                        "&deviceType=1&mobile="+phone+"&accountIdHash="
                        +myId.hashCode()+"&fullDeviceNumber="+imsi+
                        "&captureMethod=manual&deviceSimNumber="+cardCount
                        +"&deviceLanguage="+language+"&deviceName="+serviceName+
                        "&usrRgstrDt="+createTime+"&riskScore=2&deviceScore=3&" +
                        "accountScore=3&phoneNumberScore=3&applyChannel=02}");
        mapHead.put("ver", ""+VersionUpdateUtils.getVersionCode(BaseApplication.getContext()));
        mapHead.put("token", PrefUtils.getString(BaseApplication.getContext(),"myToken",""));
        mapHead.put("payPasswd",payPwd);
        mapHead.put("sign","");

        String jsonHead = Json2String.buildRequestParams(mapHead);
        OkHttpUtils
                .postString()
                .url(url)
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
                        Log.e("TAG","支付 response -> " + response);
                        LoadingDialogUtils.dissmisDialog();
                        //获取支付返回成功的信息
                        PaySuccessOrderInfoBean orderInfoBean= new Gson().fromJson(response,PaySuccessOrderInfoBean.class);
                        if(orderInfoBean!= null){
                           if(!TextUtils.isEmpty(orderInfoBean.getCode()) && orderInfoBean.getCode().equals("0")){
                               if(orderInfoBean.getData()!= null){
                                   ToastUtils.showMyToast(PayInfoActivity.this,0,"支付成功!");
                                   //支付成功后跳转
                                   afterPaySuccessJump(orderInfoBean);
                               }
                           }else if(!TextUtils.isEmpty(orderInfoBean.getCode()) && orderInfoBean.getCode().equals("101")){
                               ToastUtils.showMyToast(PayInfoActivity.this,1,"银行卡未开通认证支付!");
                           }else if(!TextUtils.isEmpty(orderInfoBean.getCode()) && orderInfoBean.getCode().equals("102")){
                               ToastUtils.showMyToast(PayInfoActivity.this,1,"支付密码错误!");
                           }else{
                               ToastUtils.showMyToast(PayInfoActivity.this,1,"支付失败!");
                           }
                        }
                    }
                });
    }

    //手机信息集合
    private void getUploadParams(){
        //获取UUID
        PhoneHelper.getInstance(this);
        uuid = PhoneHelper.getUUID();
        //获取国际移动设备标志
        imei = PhoneHelper.getInstance(this).getImei();
        //获取订阅者ID
        ipAddress = PhoneHelper.getInstance(this).getSubscriberId();
        //获取手机信息
        PhoneHelper.getInstance(this);
        phoneInfo = PhoneHelper.getMobileInfo();
        //获取活动用户信任模块（SIM）所属的订阅者的唯一标识。
        imsi = PhoneHelper.getIMSI(this);
        //获取可用的SIM卡的数量。
        cardCount = PhoneHelper.getAvailableSimCardCount(this);
        //获取设备默认语言
        language = PhoneHelper.getLanguage(this);
        //获取设备名称
        serviceName = PhoneHelper.getServiceName();
        //获取用户注册时间
        createTime = PrefUtils.getString(this,"createTime","");
    }

    //接收银行卡选择结果
    public void onEventMainThread(SelectCard selectCard) {
        String cardName = selectCard.getCard();
        bankNum = selectCard.getNum();
        selectCard.getBitmap();
        if(!TextUtils.isEmpty(cardName) && !TextUtils.isEmpty(bankNum)){
            String strNum = bankNum.substring(bankNum.length() - 4,(bankNum.length()));
            tv_bank_name.setText(cardName);
            tv_bank_num.setText("尾号("+strNum+")");
        }
    }
    //支付成功后跳转
    private void afterPaySuccessJump(PaySuccessOrderInfoBean data){
        intent = new Intent(this, MainScavengingStateActivity.class);
        intent.putExtra("data",data.getData());
        intent.putExtra("time",String.valueOf(data.getFinishTime()));
        startActivity(intent);
        overridePendingTransition(R.anim.activity_in_from_right,R.anim.activity_out_to_left);
    }


    /**
     * Nulls the view fields so that late network callbacks skip their UI updates. It then clears
     * the application's activity list and unregisters from EventBus, matching the registration in
     * initView.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        layout_title_left= null;
        tv_title= null;
        btn_confirm_pay= null;
        re_pay_way= null;
        tv_name= null;
        tv_price= null;
        tv_bank_name= null;
        tv_time= null;
        BaseApplication.getApp().clearActivity();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
