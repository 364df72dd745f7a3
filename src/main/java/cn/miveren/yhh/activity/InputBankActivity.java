/*
 * Collects a bank card number, regroups it into blocks of four as the user types, and posts it to
 * the card-add endpoint together with the stored user id, mobile, token and device details. The
 * activity is its own TextWatcher. onTextChanged toggles the clear icon and, from two digits on,
 * queries the local BankCardTable through DBUtils into banklist. afterTextChanged rewrites the
 * text with spaces and enables the next button. On click the spaces are stripped, doServerAddBank
 * refreshes the device fields through getUploadParams and sends the request, and the response body
 * is handed to AddBankCardActivity as HTML text. The database is opened in initView, before the
 * watcher is attached.
 */
package cn.miveren.yhh.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.base.AppManager;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.VCode_Bean2;
import cn.miveren.yhh.db.DBUtils;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.util.CommunalUtil;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.PhoneHelper;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.VersionUpdateUtils;
import cn.miveren.yhh.view.CustomEditText;
import cn.miveren.yhh.view.CustomTextView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 输入信用卡界面
 */

public class InputBankActivity extends BaseActivity implements TextWatcher {

    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;
    private RelativeLayout rl_title;
    private RelativeLayout layout_title_left_bank;
    private CustomEditText et_bank_num;
    private ImageView num_clear;
    private Button btn_next;
    /**
     * Rows from BankCardTable matching the digits typed so far, holding the seven listed columns;
     * replaced on each change once there are at least two digits.
     */
    private List<String[]> banklist;
    /**
     * This field and the ones after it are filled by getUploadParams just before each request.
     */
    private String uuid;
    private String ipAddress;
    private String phoneInfo;
    private String macAddress;
    private String imei;
    private String phone;
    private String createTime;
    private int cardCount;
    private String id;
    private String serviceName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_bank);


    }

    @Override
    public void initView() {
        AppManager.getAppManager().addActivity(this);
        // Opened before the text watcher is attached below, so the first query in onTextChanged
        // finds the database open.
        DBUtils.getInstance(this).openDB();

        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        rl_title.setBackgroundColor(Color.parseColor("#404040"));
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.GONE);
        layout_title_left_bank = (RelativeLayout) findViewById(R.id.layout_title_left_bank);
        layout_title_left_bank.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.activity_input_bank));
        tv_title.setTextColor(getResources().getColor(R.color.white));
        et_bank_num = (CustomEditText) findViewById(R.id.et_bank_num);
        // Cleared before the watcher is added, so this setText triggers none of this activity's
        // callbacks.
        et_bank_num.setText("");
        et_bank_num.addTextChangedListener(this);
        num_clear = (ImageView) findViewById(R.id.num_clear);
        btn_next = (Button) findViewById(R.id.btn_next);
        // Starts disabled; only afterTextChanged enables it, and only the clear icon disables it
        // again.
        btn_next.setEnabled(false);
    }

    @Override
    public void initListener() {
        layout_title_left_bank.setOnClickListener(this);
        num_clear.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_next:
                // Proceeds only when CommunalUtil.isClickAllowed returns true; a refused tap does
                // nothing.
                if (CommunalUtil.isClickAllowed()) {
                    // Removes the display spaces, for example "6222 0212 34" becomes "6222021234".
                    String mBankNum = et_bank_num.getText().toString().replaceAll(" ", "");
                    if (TextUtils.isEmpty(mBankNum)) {
                        showShortMsg("请输入银行卡号");
                        return;
                    } else {
                        doServerAddBank(mBankNum);
                    }
                }
                break;
            case R.id.num_clear:
                // Empties the field and disables the button, since afterTextChanged never disables
                // it.
                et_bank_num.getText().clear();
                et_bank_num.setText("");
                btn_next.setEnabled(false);
                break;
            case R.id.layout_title_left_bank:
                finishActivity(this);
                break;
            default:
                break;
        }
    }

    /**
     * getUploadParams must run first, because riskRateInfo is built from the fields it sets. The
     * body carries userId, phoneNo, the full number as "bin", riskRateInfo, the version code as
     * "ver" and the stored token.
     */
    private void doServerAddBank(final String mBankNum) {
        getUploadParams();
        String myId = PrefUtils.getString(this, "myId", "");
        String myMobile = PrefUtils.getString(this, "myMobile", "");
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("userId", myId);
        mapHead.put("phoneNo", myMobile);
        mapHead.put("bin", mBankNum);
        // riskRateInfo is one string in braces made of &-joined key=value pairs; Java string
        // concatenation writes any null value as "null", and a card count of 2 gives
        // "simCardCount=2".
        mapHead.put("riskRateInfo", "{userId=" + myId + "&shippingMobile=" + myMobile + "&userRegisterTime=" + createTime
                + "&userFlag=1&merUserId=" + myId + "&imei=" + imei + "&macAddr=" + macAddress + "&deviceNumber=2" + "&deviceType=1&captureMethod=2" +
                "&simCardCount=" + cardCount + "&deviceName=" + serviceName + "}");
        mapHead.put("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "");
        mapHead.put("token", PrefUtils.getString(this, "myToken", ""));
        String jsonHead = Json2String.buildRequestParams(mapHead);
        OkHttpUtils.postString()
                .url("https://pay.example/v1/user/bankCard/add")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    private VCode_Bean2 codeBean2;

                    // On a transport failure, only the error dialog is shown; this flow has no
                    // loading dialog to dismiss.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        //网络异常
                        showErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The reply is not checked: any response body is passed on under the
                        // "htmlText" extra.
                        Log.e("TAG", "网页返回信息 -> " + response);
                        Intent intent = new Intent(InputBankActivity.this, AddBankCardActivity.class);
                        intent.putExtra("htmlText", response);//传递的是html标签的字符串
                        startActivity(intent);
                        // Slide-in-from-right transition for the next screen.
                        overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                    }
                });
    }

    private void showErrorDialog(final String msg) {
        CommonDialog.showCustomConfirmDialog(this, false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                // 内容
                TextView message = (TextView) view.findViewById(R.id.dialog_common_message);
                // 取消
                TextView left = (TextView) view.findViewById(R.id.dialog_common_left);
                left.setVisibility(View.VISIBLE);
                // 点击事件
                message.setText(msg);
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
     * 上传信息，主要是获取风控参数
     */
    private void getUploadParams() {
        //需要上传的信息
        PhoneHelper.getInstance(this);
        // The values come from PhoneHelper for device data and PrefUtils for stored login data;
        // createTime, imei, macAddress, serviceName and cardCount go into riskRateInfo.
        uuid = PhoneHelper.getUUID();
        ipAddress = PhoneHelper.getInstance(this).getSubscriberId();
        PhoneHelper.getInstance(this);
        phoneInfo = PhoneHelper.getMobileInfo();
        imei = PhoneHelper.getInstance(this).getImei();
        macAddress = PhoneHelper.getLocalMacAddressFromIp();
        serviceName = PhoneHelper.getServiceName();
        phone = PrefUtils.getString(this, "myMobile", "");
        // Falls back to "" when no creation time is stored.
        createTime = PrefUtils.getString(this, "createTime", "");
        id = PrefUtils.getString(this, "myId", "");
        // Number of usable SIM cards, sent as simCardCount.
        cardCount = PhoneHelper.getAvailableSimCardCount(this);
        Log.e("TAG", createTime + "====" + cardCount);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the view references, then unregisters from AppManager.
        layout_title_left = null;
        tv_title = null;
        rl_title = null;
        layout_title_left_bank = null;
        et_bank_num = null;
        num_clear = null;
        btn_next = null;
        AppManager.getAppManager().removeActivity(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Reads the field itself rather than s and strips spaces; the clear icon is visible whenever
     * at least one digit is present.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String cardNum = et_bank_num.getText().toString().replace(" ", "");
        if (cardNum.length() > 0) {
            num_clear.setVisibility(View.VISIBLE);
        } else {
            num_clear.setVisibility(View.GONE);
        }
        // The query starts at two digits, so with a single digit banklist keeps its previous
        // content; how the digits are matched is decided inside DBUtils.getList.
        if (cardNum.length() >= 2) {
            banklist = DBUtils.getInstance(getApplicationContext()).getList("BankCardTable",
                    new String[]{"issuingBank", "cardName", "cardValue",
                            "cardType", "bankIcon", "issuingBankNum",
                            "mainColor"}, cardNum);
            Log.e("TAG", "banklist -> " + banklist.size());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Strips spaces and, from four characters on, rebuilds the text with a space after every
        // fourth one and drops a trailing space: "123456789" becomes "1234 5678 9", and "12345678"
        // becomes "1234 5678".
        String str = s.toString().trim().replace(" ", "");
        String result = "";

        try {
            if (str.length() >= 4) {
                // The watcher is removed before setText and added back afterwards, so the rewrite
                // does not call afterTextChanged again.
                et_bank_num.removeTextChangedListener(this);
                for (int i = 0; i < str.length(); i++) {
                    result = result + str.charAt(i);
                    if ((i + 1) % 4 == 0) {
                        result += " ";
                    }
                }

                if (result.endsWith(" ")) {
                    result = result.substring(0, result.length() - 1);
                }
                et_bank_num.setText(result);
                et_bank_num.addTextChangedListener(this);
                // setText resets the cursor, so it is moved back to the end of the text.
                et_bank_num.setSelection(et_bank_num.getText().toString().length());

                // The button is enabled for 4 to 22 characters without spaces; this method never
                // disables it.
                if (str.length() < 23) {
                    btn_next.setEnabled(true);
                }
            }
        } catch (Exception ex) {
            // Any exception during the rewrite is only printed.
            ex.printStackTrace();
        }
    }
}
