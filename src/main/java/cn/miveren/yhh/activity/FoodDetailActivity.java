/*
 * Shows a shop detail screen whose title bar, call row, location row and buy button all route
 * through one onClick. The call row and icon open a confirm dialog that can hand the contact
 * number to the dialer, while location and buy first check the network and then open
 * ShopPositionActivity or the payment info screen. doOrderDetail forwards the displayed shop name
 * and price as Intent extras. A second buy path checks the login token and a stored card token
 * before ordering, and a server purchase path gathers device identifiers through getUploadParams
 * into shared fields, posts them as JSON and on response code "0" calls BaseApplication exit.
 */
package cn.miveren.yhh.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.PaySuccess;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.LoadingDialogUtils;
import cn.miveren.yhh.util.NetUtils;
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
 * @Description: 美食详情
 */
public class FoodDetailActivity extends BaseActivity {

    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;
    private CustomTextView tv_shopping_name, tv_price,tv_location;
    private RelativeLayout rl_call;
    private ImageView iv_call, iv_location;
    private LinearLayout ll_location;
    private Button btn_immediately_bug;
    /**
     * Reassigned on every buy or location click from NetUtils.checkNetWork.
     */
    private boolean checkNetFlag;
    private static final String OPTION_IMAGE = "image";

    // MAC地址、IP地址
    private String macAddress;
    /**
     * Written by getUploadParams; imei and macAddress are read when doServerImmediateBuy builds
     * riskRateInfo.
     */
    private String uuid;
    private String phoneInfo;
    private String ipAddress;
    private String imei;
    private String serviceName;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_detail);
        BaseApplication.getApp().addActivity(this);
    }

    @Override
    public void initView() {
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);

        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.activity_search_detail));

        rl_call = (RelativeLayout) findViewById(R.id.rl_call);
        iv_call = (ImageView) findViewById(R.id.iv_call);
        tv_shopping_name = (CustomTextView) findViewById(R.id.tv_shopping_name);
        tv_price = (CustomTextView) findViewById(R.id.tv_price);
        ll_location = (LinearLayout) findViewById(R.id.ll_location);
        btn_immediately_bug = (Button) findViewById(R.id.btn_immediately_bug);
    }

    @Override
    public void initListener() {
        layout_title_left.setOnClickListener(this);
        rl_call.setOnClickListener(this);
        iv_call.setOnClickListener(this);
        ll_location.setOnClickListener(this);
        btn_immediately_bug.setOnClickListener(this);
    }

    /**
     * Nothing is loaded here, so the name and price views hold whatever text they have when
     * doOrderDetail reads them.
     */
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
            case R.id.rl_call:
            // The whole call row and its icon share one handler, so either opens the same dialog.
            case R.id.iv_call:
                showCallDialog();
                break;
            case R.id.btn_immediately_bug:
                NetUtils.checkNetWork(this);
                checkNetFlag = NetUtils.checkNetWork(this);
                // Without a connection a short message is shown and the click ends before any
                // navigation.
                if (!checkNetFlag) {
                    showShortMsg(getResources().getString(R.string.no_net));
                    return;
                }
                // The buy button goes straight to the payment info screen without the login or
                // card checks in showImmediateBuyDialog.
                doOrderDetail();
                break;
            case R.id.ll_location:
                NetUtils.checkNetWork(this);
                checkNetFlag = NetUtils.checkNetWork(this);
                if (!checkNetFlag) {
                    showShortMsg(getResources().getString(R.string.no_net));
                    return;
                }
                StartActivityUtil.startActivityFromRight(this, ShopPositionActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Reuses custom_dialog_view but hides its header row, divider and title, leaving the message
     * with the two buttons.
     */
    private void showImmediateBuyDialog() {
        CommonDialog.showCustomConfirmDialog(this, false, R.layout.custom_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                RelativeLayout rl_1 = (RelativeLayout) view.findViewById(R.id.rl_1);
                View view_1 = view.findViewById(R.id.view_1);
                ImageView view2 = (ImageView) view.findViewById(R.id.iv_buy);
                TextView title = (TextView) view.findViewById(R.id.dialog_common_title);
                TextView message = (TextView) view.findViewById(R.id.dialog_common_message);
                TextView left = (TextView) view.findViewById(R.id.dialog_common_left);
                TextView right = (TextView) view.findViewById(R.id.dialog_common_right);

                rl_1.setVisibility(View.GONE);
                view_1.setVisibility(View.GONE);
                title.setVisibility(View.GONE);
                left.setVisibility(View.VISIBLE);
                message.setText(getResources().getString(R.string.immediate_buy));

                left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Checks run in order: a missing login token sends the user to
                        // LoginActivity, then a missing "acpToken" preference sends them to
                        // BankCardListActivity, and only with both present does the order screen
                        // open.
                        if (!TextUtils.isEmpty(PrefUtils.getToken())){
                            if (!TextUtils.isEmpty(PrefUtils.getString(FoodDetailActivity.this, "acpToken", ""))){
                                doOrderDetail();
                            }else{
                                UiUtils.showToast("您当前暂未绑卡，请先绑卡");
                                StartActivityUtil.startActivityFromRight(FoodDetailActivity.this, BankCardListActivity.class);
                            }
                        }else{
                            UiUtils.showToast("暂未登陆或登录失败，请重新登录");
                            StartActivityUtil.startActivityFromRight(FoodDetailActivity.this, LoginActivity.class);
                        }
                        // Runs after whichever branch was taken, so the dialog closes in all three
                        // cases.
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
     * @Description: 跳转到支付信息页
     */
    private  void  doOrderDetail(){
        // The receiving screen reads the name and price under the keys "shoppingName" and
        // "shoppingPrice", taken as the current display text.
        Intent intent = new Intent(this, PayInfoActivity2.class);
        intent.putExtra("shoppingName", tv_shopping_name.getText().toString());
        intent.putExtra("shoppingPrice", tv_price.getText().toString());
        startActivity(intent);

        // Must follow startActivity to replace the default transition with the slide-in-from-right
        // animation.
        overridePendingTransition(R.anim.activity_in_from_right,R.anim.activity_out_to_left);
    }

    /**
     * @Description: 即买送会员(划卡)
     */
    private  void doServerImmediateBuy(){
        // The loading dialog opened here is dismissed in both onError and onResponse.
        LoadingDialogUtils.showDialog(this);
        // Fills imei and macAddress before the riskRateInfo string below concatenates them.
        getUploadParams();

        // 购买金额
        String mPrice = tv_price.getText().toString();

        Map<String, Object> mapHead = new HashMap<String, Object>();

        String id = PrefUtils.getString(this, "myId", "");
        String phone = PrefUtils.getString(this, "myMobile", "");
        String bin = PrefUtils.getString(this, "binNum", "");

        mapHead.put("userId", id);
        mapHead.put("phoneNo", phone);   // 手机号码
        // substring(1) drops the first character, so a displayed "￥60/人" is sent as "60/人"; an
        // empty price leaves txnAmt out of the map.
        if (!TextUtils.isEmpty(mPrice) && mPrice.length() > 0){
            mapHead.put("txnAmt", mPrice.substring(1,mPrice.length()));     // 购买金额
        }
        mapHead.put("bin", bin);        // 绑卡编号
        // Forms one brace-wrapped string of key=value pairs joined by "&"; a null imei or
        // macAddress appears as the text "null" through string concatenation.
        mapHead.put("riskRateInfo", "{" + "userId=" + id + "&diskSep=1&imei=" + imei + "&macAddr=" + macAddress + "&deviceType=1&captureMethod=2&simCardCount=2&deviceName=02" + "}");
        // The integer version code is turned into a string by prefixing an empty string.
        mapHead.put("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()));  // 版本号

        Log.e("TAG","id -> " + id + "phone -> " + phone  + "bin ->" + bin + " mPrice-> " + mPrice.substring(1,mPrice.length()));

        // The map is serialized by Json2String into the body posted below as UTF-8 JSON.
        String jsonHead = Json2String.buildRequestParams(mapHead);

        OkHttpUtils.postString()
                .url("https://shop.example/v1/user/token/consumesms")       // 购买会员  /user/token/consumesms
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        // The exception message is shown in the error dialog before the loader is
                        // closed.
                        showErrorDialog(e.getMessage());

                        LoadingDialogUtils.dissmisDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        Log.e("TAG", "shortMessageBuy -> " + response);

                        // Dismissed before parsing, so the loader closes whatever the body holds.
                        LoadingDialogUtils.dissmisDialog();

                        // Gson returns null for an empty body, in which case neither toast
                        // appears.
                        PaySuccess paySuccess = new Gson().fromJson(response, PaySuccess.class);
                        if (paySuccess != null){
                            // Only the exact code "0" counts as success; an empty or any other
                            // code shows the failure toast.
                            if (!TextUtils.isEmpty(paySuccess.getCode()) && paySuccess.getCode().equals("0")){

                                ToastUtils.showMyToast(FoodDetailActivity.this, 0, "购买成功");

                                // 全部退出
                                BaseApplication.getApp().exit();
                            }else{
                                ToastUtils.showMyToast(FoodDetailActivity.this, 1, "购买失败");
                            }
                        }
                    }
                });
    }

    /**
     * @Description: 购买失败
     */
    private void showErrorDialog(final String response) {
        // Uses customer_dialog_view and wires only the left button, which just dismisses the
        // dialog.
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
     * @Description: 获取上传的MAC地址、IP地址等信息
     */
    private void getUploadParams() {

        // getInstance(this) runs before the static getUUID and getMobileInfo calls;
        // getSubscriberId and getImei are taken from the instance it returns.
        PhoneHelper.getInstance(this);
        uuid = PhoneHelper.getUUID();
        ipAddress = PhoneHelper.getInstance(this).getSubscriberId();
        PhoneHelper.getInstance(this);
        phoneInfo = PhoneHelper.getMobileInfo();
        imei = PhoneHelper.getInstance(this).getImei();
        macAddress = PhoneHelper.getLocalMacAddressFromIp();
        serviceName = PhoneHelper.getServiceName();
    }

    /**
     * Shows the support number as the message with the phone icon visible; the left button dials
     * and the right one only dismisses.
     */
    private void showCallDialog() {

        CommonDialog.showCustomConfirmDialog(this, false, R.layout.custom_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                ImageView iv_phone = (ImageView) view.findViewById(R.id.iv_phone);
                TextView title = (TextView) view.findViewById(R.id.dialog_common_title);
                TextView message = (TextView) view.findViewById(R.id.dialog_common_message);
                TextView left = (TextView) view.findViewById(R.id.dialog_common_left);
                TextView right = (TextView) view.findViewById(R.id.dialog_common_right);

                iv_phone.setVisibility(View.VISIBLE);
                left.setVisibility(View.VISIBLE);
                title.setText("免费客服电话");
                message.setText(getResources().getString(R.string.contact_phone));

                left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_DIAL opens the dialer with the number filled in from the
                        // contact_phone string without placing the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                                + getResources().getString(R.string.contact_phone)));
                        startActivity(intent);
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
     * Releases the view references set in initView and then calls clearActivity on the
     * application.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        layout_title_left = null;
        tv_title = null;
        rl_call = null;
        iv_call = null;
        tv_price = null;
        ll_location = null;
        btn_immediately_bug = null;
        BaseApplication.getApp().clearActivity();
    }
}
