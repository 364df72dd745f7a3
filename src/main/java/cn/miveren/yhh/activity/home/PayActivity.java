/*
 * A payment screen shown as a full-width, content-height window with a bottom animation, which
 * pays an order already created elsewhere. initView reads the order number, price, order_flag,
 * storeNum, mAmount and title from the launching intent and shows the masked phone number and
 * price. Confirming opens a six-digit PasswordKeypad, and the entered password is posted with the
 * order number to the payIndent endpoint. A response code of "0" sends the user to a success page
 * chosen by order_flag. The title-menu button uses the same flag to decide which page to return
 * to.
 */
package cn.miveren.yhh.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.PaySuccessStatusActivity;
import cn.miveren.yhh.activity.classification.OrderDetailActivity;
import cn.miveren.yhh.activity.classification.VoucherSuccessActivity;
import cn.miveren.yhh.activity.login.N_ForgetPayPwd;
import cn.miveren.yhh.activity.my.OrderListActivity;
import cn.miveren.yhh.base.AppManager;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.TestStatusBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.inter.Callback;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.VersionUpdateUtils;
import cn.miveren.yhh.view.CustomTextView;
import cn.miveren.yhh.view.alipay.PasswordKeypad;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

public class PayActivity extends BaseActivity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_voucher);
        //window style
        Window win = getWindow();
        // The window is adjusted after setContentView so the page sits as a sheet over the
        // previous screen. Clearing the decor view padding lets the match_parent width reach the
        // screen edges.
        win.setWindowAnimations(R.style.AnimBottom);
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        //设置宽高
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        win.setAttributes(lp);
        // Applies the same width and height again through setLayout, after setAttributes.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private RelativeLayout re_root;
    private FrameLayout ll_title_menu;
    private CustomTextView tv_phone;
    private RelativeLayout re_pay_way;
    private CustomTextView tv_bank_name;
    private CustomTextView tv_price;
    private Button btn_confirm_pay;
    /**
     * Order number sent in the payment request and passed on to the order detail pages.
     */
    private String orderNumbers;
    /**
     * Decides where both the title-menu button and a successful payment lead. The values "1" to
     * "5" are handled in onClick, and "1" to "4" in gotoPage.
     */
    private String orderFlag;
    private String payPrice;
    private String storeNum;
    private String mAmount;
    private String title;

    @Override
    public void initView() {
        // Registers this screen with AppManager. onDestroy removes it again, so the two calls stay
        // paired.
        AppManager.getAppManager().addActivity(this);
        String myMobile = PrefUtils.getString(this, "myMobile", "");

        //支付金额
        payPrice = getIntent().getStringExtra("payPrice");
        //订单号
        orderNumbers = getIntent().getStringExtra("orderNumbers");
        //支付完成跳转的订单组   订单标识
        orderFlag = getIntent().getStringExtra("order_flag");
        //订单类型
        storeNum = getIntent().getStringExtra("storeNum");
        //代金券面额
        mAmount = getIntent().getStringExtra("mAmount");
        //标题
        title = getIntent().getStringExtra("title");

        re_root = (RelativeLayout) findViewById(R.id.re_root);
        ll_title_menu = (FrameLayout) findViewById(R.id.ll_title_menu);

        //电话号展示
        tv_phone = (CustomTextView) findViewById(R.id.tv_phone);
        re_pay_way = (RelativeLayout) findViewById(R.id.re_pay_way);
        tv_bank_name = (CustomTextView) findViewById(R.id.tv_bank_name);
        tv_price = (CustomTextView) findViewById(R.id.tv_price);
        btn_confirm_pay = (Button) findViewById(R.id.btn_confirm_pay);

        // Masks the middle of the stored mobile number, so "13812345678" shows as "138 **** 5678".
        // A non-empty value needs at least four characters for the substring calls to stay in
        // range.
        if (!TextUtils.isEmpty(myMobile)) {
            tv_phone.setText(myMobile.substring(0,3) + " " + "**** " + myMobile.substring(myMobile.length() - 4,myMobile.length()));
        }

        Log.e("TAG", "payPrice: " + payPrice );
        if (!TextUtils.isEmpty(payPrice)) {
            tv_price.setText("￥" + payPrice);
        }

    }

    @Override
    public void initListener() {
        // These views are looked up in initView, so initView must run before this method or these
        // calls dereference null.
        re_root.setOnClickListener(this);
        ll_title_menu.setOnClickListener(this);
        btn_confirm_pay.setOnClickListener(this);
        // re_pay_way has no case in onClick, so its clicks fall to default and do nothing.
        re_pay_way.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_root:
                // Tapping the root layout outside the content closes the sheet without paying.
                finish();
                break;

            case R.id.btn_confirm_pay:
                // The password keypad is opened directly; showPayDialog's confirmation step is not
                // used on this path.
                showPasswordKeyboard();
                break;

            case R.id.ll_title_menu:
                if ( !TextUtils.isEmpty(orderFlag) && orderFlag.equals("1")) {
                    // Cloning keeps every extra this screen was started with, such as payPrice and
                    // storeNum, and sends them to the detail page along with orderNumbers.
                    Intent intent = (Intent) getIntent().clone();
                    intent.setClass(this, OrderDetailActivity.class);
                    intent.putExtra("orderNumbers",orderNumbers);
                    startActivity(intent);
                    finishActivity(this);
                }
                //订单详细页去进行的购买来进入的
                else if ( !TextUtils.isEmpty(orderFlag) && orderFlag.equals("2")) {
                    // When storeNum is empty, no branch runs and the screen stays open.
                    if (!TextUtils.isEmpty(storeNum)) {
                        if ("1".equals(storeNum)) {
                            Intent intent = new Intent(this, OrderDetailActivity.class);
                            intent.putExtra("orderNumbers", orderNumbers);
                            //判断支付类型  为订单上浮 is 1
                            intent.putExtra("waitPayFlag", "1");
                            //传递支付的金额
                            intent.putExtra("payPrice", payPrice);
                            startActivity(intent);
                            finishActivity(this);
                        } else {
                            // Any non-empty storeNum other than "1" goes to the order list instead
                            // of one order's detail page.
                            Intent intent = new Intent(this, OrderListActivity.class);
                            startActivity(intent);
                            finishActivity(this);
                        }
                    }

                    //现金卷充值
                } else if ( !TextUtils.isEmpty(orderFlag) && orderFlag.equals("3")) {
                    finishActivity(this);

                    //从未支付点击购买
                } else if ( !TextUtils.isEmpty(orderFlag) && orderFlag.equals("4")) {
                    // This page reads the key "orderNumber", in the singular, unlike the other
                    // order pages.
                    Intent intent = new Intent(this, CashJuanDetailWaitPayActivity.class);
                    intent.putExtra("orderNumber",orderNumbers);
                    startActivity(intent);
                    finishActivity(this);
                   // 兑换现金卷
                } else if ( !TextUtils.isEmpty(orderFlag) && orderFlag.equals("5")) {
                    finishActivity(this);

                }

                break;
            // A missing flag or any value outside "1" to "5" leaves the title-menu button with no
            // effect.
            default:
                break;


        }

    }

    // 输入支付密码
    private void showPayDialog() {
        // A confirm-payment prompt whose left button opens the password keypad and whose right
        // button only closes the prompt.
        CommonDialog.showCustomConfirmDialog(this, false, R.layout.custom_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                TextView tv_title = (TextView) view.findViewById(R.id.dialog_common_title);
                tv_title.setVisibility(View.GONE);
                TextView tv_text = (TextView) view.findViewById(R.id.dialog_common_message);
                TextView tv_left = (TextView) view.findViewById(R.id.dialog_common_left);
                tv_left.setVisibility(View.VISIBLE);
                TextView tv_right = (TextView) view.findViewById(R.id.dialog_common_right);
                tv_text.setText(getResources().getString(R.string.confirm_pay));
                tv_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //这里添加是否设置了交易密码
                        if (!TextUtils.isEmpty(PrefUtils.getString(PayActivity.this,"binNum",""))) {
                            //已经设置了
                            showPasswordKeyboard();
                        } else {
                            //没有设置
                            re_root.setVisibility(View.GONE);
                            showPasswordKeyboard();
                        }
                        CommonDialog.cancelConfirmDialog();
                    }
                });

                tv_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonDialog.cancelConfirmDialog();
                    }
                });
            }
        });
    }

    private PasswordKeypad mKeypad;
    //输入支付密码
    private void showPasswordKeyboard() {
        mKeypad = new PasswordKeypad();
        // Six digits are expected. onInputCompleted fires once that many have been entered.
        mKeypad.setPasswordCount(6);
        mKeypad.setCallback(new Callback() {
            @Override
            public void onInputCompleted(CharSequence password) {
                // The request is sent before the keypad is dismissed. testStatus returns at once,
                // and its result arrives later in the StringCallback.
                testStatus(password);
                mKeypad.dismiss();
            }

            @Override
            public void onForgetPassword() {
                //打开忘记支付密码页
                Intent intent = new Intent(PayActivity.this, N_ForgetPayPwd.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                // The keypad is not dismissed here, so it may still be showing when the user
                // returns from the forgot-password page.
                CommonDialog.cancelConfirmDialog();
            }

            @Override
            public void onPasswordCorrectly() {
                mKeypad.dismiss();
            }

            @Override
            public void onCancel() {

            }
        });
        mKeypad.show(getSupportFragmentManager(), "PasswordKeypad");
    }

    /**
     * Sends the order number and the entered password to payIndent as a JSON body. The request
     * carries the app version code and the stored login token, which is empty if none is saved, as
     * headers.
     */
    private void testStatus(CharSequence password) {
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("orderNumber", orderNumbers);
        mapHead.put("payPasswd", password.toString());
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "模拟支付: " + orderNumbers);

        OkHttpUtils.postString()
                .addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.shop.example/v1/user/shop/payIndent")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Network or transport failures show the exception message in a single-button
                // dialog.
                showErrorDialog(e.getMessage());

            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("TAG", "支付结果 ：" + response);
                Gson gson = new Gson();
                TestStatusBean payBean = gson.fromJson(response, TestStatusBean.class);

                // A body that parses to null or has no code is ignored, so the user sees neither
                // success nor an error message.
                if (payBean != null && !TextUtils.isEmpty(payBean.getCode()) ) {
                    if (payBean.getCode().equals("0")) {
                        gotoPage(payBean);
                    } else {
                        // Any non-"0" code is treated as a failure, and the server's msg is shown
                        // as a short message.
                        showShortMsg(payBean.getMsg());
                    }
                }
            }
        });
    }

    //跳转页面
    private void gotoPage(TestStatusBean payBean) {
        // Only flags "1" to "4" navigate. For "5", an empty flag or any other value, a successful
        // payment leaves the user on this screen.
        if (!TextUtils.isEmpty(orderFlag) ) {
            if (orderFlag.equals("1") || orderFlag.equals("2") || orderFlag.equals("3")) {
                // Ordinary order payments, flags "1" to "3", share one success page, which is
                // given the paid amount when one was passed in.
                Intent intent = new Intent(this, PaySuccessStatusActivity.class);
                if (!TextUtils.isEmpty(payPrice)) {
                    intent.putExtra("money",payPrice);
                }
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                finishActivity(this);



            } else if (orderFlag.equals("4")) {
                // A voucher purchase, flag "4", shows the voucher face value on its success page.
                // This branch does not finish this screen.
                Intent intent = new Intent(this, VoucherSuccessActivity.class);
                if (!TextUtils.isEmpty(mAmount)) {
                    intent.putExtra("mAmount",mAmount);
                }
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
            }
        }
    }

    private void showErrorDialog(final String response) {
        // The dialog uses the customer_dialog_view layout, and its one visible button only closes
        // it.
        CommonDialog.showCustomConfirmDialog(this, false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                TextView tv_text = (TextView) view.findViewById(R.id.dialog_common_message);
                TextView tv_left = (TextView) view.findViewById(R.id.dialog_common_left);
                tv_left.setVisibility(View.VISIBLE);
                tv_text.setText(response);

                tv_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonDialog.cancelConfirmDialog();
                    }
                });

            }
        });
    }


    //支付密码 输入错误
    private void showPwdErrorDialog() {
        // Prompt shown for a wrong payment password. "重新输入" (retry) only closes the dialog. "忘记密码"
        // (forgot password) opens the reset page and also closes this payment screen.
        CommonDialog.showCustomConfirmDialog(this, false, R.layout.custom_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                TextView tv_title = (TextView) view.findViewById(R.id.dialog_common_title);
                tv_title.setVisibility(View.GONE);
                TextView tv_text = (TextView) view.findViewById(R.id.dialog_common_message);
                TextView tv_left = (TextView) view.findViewById(R.id.dialog_common_left);
                tv_left.setVisibility(View.VISIBLE);
                tv_left.setText("重新输入");
                TextView tv_right = (TextView) view.findViewById(R.id.dialog_common_right);
                tv_right.setText("忘记密码");

                tv_text.setText(getResources().getString(R.string.pay_pwd_error));
                tv_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //重新输入
                        CommonDialog.cancelConfirmDialog();

                    }
                });

                tv_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //忘记密码
                        Intent intent = new Intent(PayActivity.this, N_ForgetPayPwd.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                        CommonDialog.cancelConfirmDialog();
                        finishActivity(PayActivity.this);
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().removeActivity(this);
    }
}
