/*
 * Shows one bound bank card, masked, and lets the user remove it after a confirmation dialog. Card
 * number, name and logo arrive as intent extras in initData. The dialog's confirm button calls
 * doUnBindCard, which first refreshes device and account fields through getUploadParams and then
 * posts them as a JSON body, together with the card number and the stored user id and token. A
 * reply with code "0" blanks two stored preference keys and closes every activity registered with
 * AppManager; other replies and network errors are reported with a toast or a dialog. A separate
 * path, afterUnBindSuccess, hides the card, dismisses alertDialog and runs a three-second
 * countdown that ends by exiting the app.
 */
package cn.miveren.yhh.activity;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.base.AppManager;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.DeleteCardBean;
import cn.miveren.yhh.bean.VCode_Bean2;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.PhoneHelper;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.ToastUtils;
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
 * 解绑银行卡
 */
public class UnBindBankActivity extends BaseActivity {

    private RelativeLayout rl_title;
    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;
    private ImageView iv_card_logo;
    private CustomTextView tv_card_name, tv_card_name1;
    private CustomTextView tv_card_num;
    /**
     * Raw card number from the intent; it is masked for display but sent unmasked as "bin" in the
     * unbind request.
     */
    private String cardName;
    private String cardNum;
    private Button btn_unbind_card;
    private CardView cd_view;
    private AlertDialog alertDialog;
    private CustomTextView tv_jump;
    /**
     * Created on the first getCode call and reused after that; onDestroy cancels it so onFinish
     * cannot exit the app after the screen is gone.
     */
    public CountDownTimer countDownTimer = null;
    private CustomTextView tv_count_down;
    private RelativeLayout layout_title_left_bank;
    private Bitmap cardIcon;
    /**
     * Device and account values refreshed by getUploadParams on every unbind attempt; imei,
     * macAddress, serviceName, createTime and cardCount are the ones spliced into riskRateInfo.
     */
    private String uuid;
    private String imei;
    private String ipAddress;
    private String phoneInfo;
    private String macAddress;
    private String serviceName;
    private String phone;
    private String createTime;
    private String id;
    private int cardCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unbind_bank_card);
    }

    @Override
    public void initView() {
        // Registers with the AppManager stack so that finishAllActivity after a successful unbind
        // also closes this screen; onDestroy removes it again.
        AppManager.getAppManager().addActivity(this);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        rl_title.setBackgroundColor(Color.parseColor("#404040"));
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        // The generic back area is hidden and the bank-specific one is shown instead; initListener
        // gives a click listener only to layout_title_left_bank.
        layout_title_left.setVisibility(View.GONE);
        layout_title_left_bank = (RelativeLayout) findViewById(R.id.layout_title_left_bank);
        layout_title_left_bank.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.bank_unbind_card));
        tv_title.setTextColor(getResources().getColor(R.color.white));
        iv_card_logo = (ImageView) findViewById(R.id.iv_card_logo);
        tv_card_name = (CustomTextView) findViewById(R.id.tv_card_name);
        tv_card_num = (CustomTextView) findViewById(R.id.tv_card_num);
        tv_jump = (CustomTextView) findViewById(R.id.tv_jump);
        tv_count_down = (CustomTextView) findViewById(R.id.tv_count_down);
        cd_view = (CardView) findViewById(R.id.cd_view);
        btn_unbind_card = (Button) findViewById(R.id.btn_unbind_card);
    }

    @Override
    public void initListener() {
        // Both views must already have been found by initView, otherwise setOnClickListener is
        // called on null.
        layout_title_left_bank.setOnClickListener(this);
        btn_unbind_card.setOnClickListener(this);
    }

    @Override
    public void initData() {
        cardNum = getIntent().getStringExtra("cardNum");
        cardName = getIntent().getStringExtra("cardName");
        // The logo arrives as a Parcelable Bitmap; when it is absent, the layout's default image
        // stays.
        cardIcon = getIntent().getParcelableExtra("cardIcon");
        if (!TextUtils.isEmpty(cardName)) tv_card_name.setText(cardName);
        // Keeps the first six and last four characters with fixed filler between them, e.g.
        // "1234567890123456" becomes "123456**    ****    3456"; the filler is the same whatever
        // the actual length.
        if (!TextUtils.isEmpty(cardNum))
            tv_card_num.setText(cardNum.substring(0, 6) + "**    ****    " + cardNum.substring(cardNum.length() - 4, cardNum.length()));
        if (cardIcon != null) iv_card_logo.setImageBitmap(cardIcon);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the switch then routes the unbind button to the
        // confirmation dialog and the bank back area to finishing this activity.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_unbind_card:
                showUnBindDialog();
                break;
            case R.id.layout_title_left_bank:
                finishActivity(UnBindBankActivity.this);
                break;
            default:

                break;
        }
    }

    private void showUnBindDialog() {
        CommonDialog.showCustomConfirmDialog(this, false, R.layout.custom_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {

            @Override
            public void inflate(View view) {
                TextView title = (TextView) view.findViewById(R.id.dialog_common_title);
                title.setVisibility(View.GONE);
                final TextView message = (TextView) view.findViewById(R.id.dialog_common_message);
                final TextView left = (TextView) view.findViewById(R.id.dialog_common_left);
                left.setVisibility(View.VISIBLE);
                final TextView right = (TextView) view.findViewById(R.id.dialog_common_right);
                message.setText(getResources().getString(R.string.confirm_unbind_card));
                // The left button confirms: it starts the request and closes the dialog at once
                // without waiting for the reply, so the only feedback is the later toast or error
                // dialog.
                left.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        doUnBindCard();
                        CommonDialog.cancelConfirmDialog();
                    }
                });
                // The right button only dismisses the dialog, leaving the card bound.
                right.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        CommonDialog.cancelConfirmDialog();
                    }
                });
            }
        });
    }

    /**
     * 解绑卡操作
     */
    private void doUnBindCard() {
        // Must run before the risk string is built, since it fills createTime, imei, macAddress,
        // cardCount and serviceName, which are read below.
        getUploadParams();
        String myId = PrefUtils.getString(this, "myId", "");
        String myMobile = PrefUtils.getString(this, "myMobile", "");
        Map<String, Object> mapHead = new HashMap<String, Object>();
        Log.e("TAG","cardNum:"+cardNum);
        mapHead.put("bin", cardNum);
        mapHead.put("userId", PrefUtils.getString(this, "myId", ""));
        // Risk data is one string shaped like a query string inside braces, e.g.
        // "{userId=42&shippingMobile=...&simCardCount=1&deviceName=...}"; any null field appears
        // as the text "null" through string concatenation.
        mapHead.put("riskRateInfo", "{userId=" + myId +
                "&shippingMobile=" + myMobile + "&userRegisterTime=" + createTime +
                "&userFlag=1" + "&merUserId=" + myId +
                "&imei=" + imei + "&macAddr=" + macAddress + "&deviceNumber=2" +
                "&deviceType=1" + "&captureMethod=2" +
                "&simCardCount=" + cardCount + "&deviceName=" + serviceName +
                "}");
        // Unlike the pay-password request, version and token travel inside the JSON body here
        // rather than as HTTP headers.
        mapHead.put("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "");
        mapHead.put("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""));
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG",cardNum+"-解绑-"+PrefUtils.getString(this, "myId", ""));
        OkHttpUtils.postString()
                .url("https://api.example/v1/user/bankCard/del")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {

                    private VCode_Bean2 codeBean2;

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Transport failures show the exception message in a one-button dialog.
                        showErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "response -> " + response);
                        // The body is parsed into DeleteCardBean; a null result shows nothing, and
                        // a missing or non-"0" code shows the failure toast.
                        DeleteCardBean deleteCardBean = new Gson().fromJson(response, DeleteCardBean.class);
                        if (deleteCardBean != null) {
                            if (!TextUtils.isEmpty(deleteCardBean.getCode()) && deleteCardBean.getCode().equals("0")) {
                                ToastUtils.showMyToast(UnBindBankActivity.this, 0, "解绑成功！");

                                // On success the stored acpToken and binNum are blanked before
                                // every registered activity is finished, so these stored values no
                                // longer refer to the removed card.
                                PrefUtils.putString(UnBindBankActivity.this, "acpToken", "");
                                PrefUtils.putString(UnBindBankActivity.this, "binNum", "");
                                AppManager.getAppManager().finishAllActivity();

                            } else {
                                ToastUtils.showMyToast(UnBindBankActivity.this, 1, "解绑失败");
                            }
                        }
                    }
                });
    }

    private void showErrorDialog(final String response) {
        // Uses customer_dialog_view, a different layout from the confirmation dialog; only the
        // left button is shown and wired, and it just closes the dialog.
        CommonDialog.showCustomConfirmDialog(this, false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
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
     * 获得接口所需参数
     */
    private void getUploadParams() {
        // Every getter runs again on each unbind attempt, so the values reflect the device at that
        // moment rather than when the screen opened.
        uuid = PhoneHelper.getInstance(this).getUUID();
        ipAddress = PhoneHelper.getInstance(this).getSubscriberId();
        phoneInfo = PhoneHelper.getInstance(UnBindBankActivity.this).getMobileInfo();
        imei = PhoneHelper.getInstance(this).getImei();
        macAddress = PhoneHelper.getLocalMacAddressFromIp();
        serviceName = PhoneHelper.getServiceName();
        phone = PrefUtils.getString(this, "myMobile", "");
        createTime = PrefUtils.getString(this, "createTime", "");
        id = PrefUtils.getString(this, "myId", "");
        cardCount = PhoneHelper.getAvailableSimCardCount(this);
    }

    /**
     * 显示解绑结果
     */
    private void afterUnBindSuccess() {
        // Swaps the card display for the countdown text, then dismisses alertDialog and starts
        // getCode; alertDialog must already be assigned when this runs.
        cd_view.setVisibility(View.GONE);
        btn_unbind_card.setVisibility(View.GONE);
        tv_count_down.setVisibility(View.VISIBLE);
        tv_jump.setVisibility(View.VISIBLE);
        alertDialog.dismiss();
        getCode();
    }

    /**
     * 3秒后自动退出应用
     */
    public void getCode() {
        // Disables the countdown text so that it ignores taps while counting.
        tv_count_down.setEnabled(false);
        if (countDownTimer == null) {
            // Counts down 3000 ms in total with a tick every 1000 ms.
            countDownTimer = new CountDownTimer(3000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    String strText = "";
                    // The cast applies before the division, so a tick with 1980 ms left gives 1980
                    // / 1000 = 1 and the text "1s后".
                    strText = (int) millisUntilFinished / 1000 + "s" + "后";
                    tv_count_down.setText(strText);
                }

                @Override
                public void onFinish() {
                    // When the three seconds run out, the whole application is exited through
                    // BaseApplication.
                    BaseApplication.getApp().exit();
                }

            };
        }
        // start() runs on every getCode call, so a second call restarts the same timer from three
        // seconds.
        countDownTimer.start();
    }

    /**
     * Changes the alpha of this whole window, from 0.0 (transparent) to 1.0 (opaque).
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // View references are dropped after super.onDestroy; the timer is cancelled before
        // tv_count_down is nulled, so no pending onTick writes to a cleared field.
        layout_title_left = null;
        tv_title = null;
        cd_view = null;
        if (countDownTimer != null) countDownTimer.cancel();
        layout_title_left_bank = null;
        tv_count_down = null;
        tv_jump = null;
        tv_card_num = null;
        btn_unbind_card = null;
        // Pairs with addActivity in initView so that AppManager no longer holds this finished
        // activity.
        AppManager.getAppManager().removeActivity(this);
    }
}
