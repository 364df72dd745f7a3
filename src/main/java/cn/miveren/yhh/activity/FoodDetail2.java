/*
 * Shows one food item's detail screen from values in the launching intent and runs a multi-step
 * purchase through three JSON POST requests. Tapping buy opens a confirm dialog whose left button
 * posts message 1 to the main-thread handler, which sends an SMS request; on success it stores the
 * server orderId and opens the verification dialog. The code comes back as an EventBus event,
 * which opens a six-digit pay-password keypad; a correct password sends the consume request, and
 * its code 102 stores a new orderId and posts message 2 to run a final query. The shared orderId
 * and vCode fields carry state between these steps, so the steps must run in that order.
 * Separately, an add-to-cart tap flies a copy of an image along a quadratic Bezier path into the
 * cart icon and bumps a counter.
 */
package cn.miveren.yhh.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.transition.Transition;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.miveren.yhh.R;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.EventVCodeBean;
import cn.miveren.yhh.bean.PaySuccessBean;
import cn.miveren.yhh.bean.QueryBean;
import cn.miveren.yhh.bean.SmsBean;
import cn.miveren.yhh.bean.TestFoodBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.inter.Callback;
import cn.miveren.yhh.inter.VerificationCodeListener;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.LoadingDialogUtils;
import cn.miveren.yhh.util.NetworkStatusUtil;
import cn.miveren.yhh.util.PhoneHelper;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.StartActivityUtil;
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.util.VersionUpdateUtils;
import cn.miveren.yhh.view.CustomTextView;
import cn.miveren.yhh.view.VerificationCodeDialog;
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

public class FoodDetail2 extends BaseActivity implements
        View.OnClickListener, VerificationCodeListener {

    private Toolbar view_toolbar;
    private String serviceName;
    private CollapsingToolbarLayout clp_toolbar;
    private AppBarLayout app_bar;
    private ImageView iv_bar_image;
    private CustomTextView tv_cart_name1, tv_each_person, tv_bar_copyright;
    private String imei;
    /**
     * True while the bottom bar sits at its resting position; initScroll flips it so that each
     * change of scroll direction starts only one slide animation.
     */
    private boolean isBottomShow = true;
    /**
     * Set to true once the shared-element enter transition finishes; it stays false below Lollipop
     * because no listener is added there.
     */
    private boolean isTransitionEnd = false;
    private FrameLayout ll_detail_bottom;
    private FloatingActionButton fab_like;
    private NestedScrollView nsv_scroller;
    private CustomTextView tv_price;
    private boolean isImageShow = false;
    boolean isNotTransition = false;
    private String uuid;
    private String ipAddress;
    private String phoneInfo;
    private String macAddress;
    private RelativeLayout rl_customer, rl_zan;
    private RelativeLayout fly_bezier_curve_shopping_cart;
    private ImageView iv_buy;
    private ImageView mShoppingCartIv;
    private RelativeLayout mShoppingCartRly;
    private TextView mShoppingCartCountTv;
    /**
     * Reused by every animation frame as the output buffer for PathMeasure.getPosTan, holding the
     * x and y of the point currently reached on the curve.
     */
    private float[] mCurrentPosition = new float[2];
    /**
     * Rebuilt on every add-to-cart tap; the update listener reads it through this field on each
     * frame.
     */
    private PathMeasure mPathMeasure;
    /**
     * Number of finished fly-in animations; it starts at 0, which keeps the count badge hidden
     * until the first animation ends.
     */
    private int goodsCount = 0;
    private Drawable drawable;
    private List<TestFoodBean> dataList;
    private LinearLayout ll_shop_car, ll_buy;
    private PasswordKeypad mKeypad;
    /**
     * SMS verification code taken from the EventVCodeBean event; it is added to the consume
     * request only when non-empty.
     */
    private String vCode;
    /**
     * Order id returned by the server: set from the SMS response, replaced by the consume response
     * on code 102, and then sent by doQuery.
     */
    private String orderId;
    private String cartId;
    private String infoPrice;
    private String cartInfo;
    private String shoppingPrice;
    private boolean state;
    /**
     * Created on the thread that builds the activity, so messages are handled on the main looper;
     * message 1 starts the SMS step, message 2 the final query, and any other value is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    doExceedQuota();
                    break;
                case 2:
                    doQuery();
                    break;
            }
        }
    };

    /**
     * Final step after the consume call answered 102: posts the stored orderId with the device
     * risk string, version and saved token to the query URL. A parsed response with any code shows
     * a toast and then calls the application's exit().
     */
    private void doQuery() {
        getUploadParams();
        Map<String, Object> mapHead = new HashMap<>();
        String id = PrefUtils.getString(this, "myId", "");
        String phone = PrefUtils.getString(this, "myMobile", "");
        String bin = PrefUtils.getString(this, "binNum", "");
        mapHead.put("orderId", orderId);
        // Built as a brace-wrapped key=value string joined by ampersands, not as JSON;
        // getUploadParams ran just before so imei and macAddress hold fresh values, and a null one
        // would be written as the text null.
        mapHead.put("riskRateInfo", "{userId=" + id + "&diskSep=" + 1 + "&imei=" + imei + "&macAddr=" +
                macAddress + "&deviceType=" + 1 + "&captureMethod=" + 2 + "&simCardCount=" + 2 +
                "&deviceName=" + "02}");
        mapHead.put("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()));
        mapHead.put("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""));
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
                        // Gson returns null for an empty body, which the null check turns into a
                        // silent no-op; malformed JSON throws from fromJson instead.
                        PaySuccessBean paySuccessBean = new Gson().fromJson(response, PaySuccessBean.class);
                        if (paySuccessBean != null) {
                            // Only the literal code 0 counts as paid; a missing or empty code, or
                            // any other code, takes the failure branch.
                            if (!TextUtils.isEmpty(paySuccessBean.getCode()) && paySuccessBean.getCode().equals("0")) {
                                ToastUtils.showMyToast(FoodDetail2.this, 0, "支付成功");
                                BaseApplication.getApp().exit();
                            } else {
                                ToastUtils.showMyToast(FoodDetail2.this, 1, "支付失败");
                                BaseApplication.getApp().exit();
                            }
                        }
                    }
                });
    }

    /**
     * The findViewById calls in initView depend on this layout having been set.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_activity_shopping_detail);
        BaseApplication.getApp().addActivity(this);
    }

    /**
     * Registers with EventBus first, guarded so a repeated call does not register twice, because
     * the verification code only reaches this screen through onEventMainThread. It then binds
     * views and fills the header from intent extras: name, eachother and price are plain strings,
     * while image must be an Integer resource id.
     */
    @Override
    public void initView() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        iv_bar_image = (ImageView) findViewById(R.id.iv_bar_image);

        tv_cart_name1 = (CustomTextView) findViewById(R.id.tv_cart_name);
        tv_each_person = (CustomTextView) findViewById(R.id.tv_each_person);
        tv_bar_copyright = (CustomTextView) findViewById(R.id.tv_bar_copyright);

        view_toolbar = (Toolbar) findViewById(R.id.view_toolbar);
        clp_toolbar = (CollapsingToolbarLayout) findViewById(R.id.clp_toolbar);
        app_bar = (AppBarLayout) findViewById(R.id.app_bar);
        ll_detail_bottom = (FrameLayout) findViewById(R.id.ll_detail_bottom);
        fab_like = (FloatingActionButton) findViewById(R.id.fab_like);
        // Tints the favourite button with a fixed hex color, regardless of any theme tint.
        fab_like.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FF4081")));
        nsv_scroller = (NestedScrollView) findViewById(R.id.nsv_scroller);

        //计算价格、加入购物车
        tv_price = (CustomTextView) findViewById(R.id.tv_price);
        iv_buy = (ImageView) findViewById(R.id.iv_buy);
        fly_bezier_curve_shopping_cart = (RelativeLayout) findViewById(R.id.fly_bezier_curve_shopping_cart);
        rl_customer = (RelativeLayout) findViewById(R.id.rl_customer);
        rl_zan = (RelativeLayout) findViewById(R.id.rl_zan);
        ll_shop_car = (LinearLayout) findViewById(R.id.ll_shop_car);
        ll_buy = (LinearLayout) findViewById(R.id.ll_buy);

        // The info and infoPrice extras are only stored in fields here; price becomes the
        // displayed text that doExceedQuota later sends as txnAmt.
        cartInfo = getIntent().getStringExtra("info");
        infoPrice = getIntent().getStringExtra("infoPrice");
        // Casting the Serializable extra to int unboxes it, so a missing image extra would throw
        // NullPointerException and a non-Integer one ClassCastException.
        int image = (int) getIntent().getSerializableExtra("image");
        String name = getIntent().getStringExtra("name");
        String eachother = getIntent().getStringExtra("eachother");
        String price = getIntent().getStringExtra("price");
        iv_bar_image.setImageResource(image);
        tv_cart_name1.setText(name);
        tv_each_person.setText(eachother);
        tv_price.setText(price);

        mShoppingCartCountTv = (TextView) findViewById(R.id.tv_bezier_curve_shopping_cart_count);
        mShoppingCartRly = (RelativeLayout) findViewById(R.id.rly_bezier_curve_shopping_cart);
        mShoppingCartIv = (ImageView) findViewById(R.id.iv_bezier_curve_shopping_cart);

        // Hides the cart count badge at start, because goodsCount is still 0.
        isShowCartGoodsCount();
    }

    /**
     * Badge visibility follows the counter: GONE at zero so the badge takes no space, VISIBLE for
     * any other value.
     */
    private void isShowCartGoodsCount() {
        if (goodsCount == 0) {
            mShoppingCartCountTv.setVisibility(View.GONE);
        } else {
            mShoppingCartCountTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Installs the given toolbar as the support action bar with an up arrow; tapping the
     * navigation icon finishes the activity directly rather than going through the action bar's
     * menu callback.
     */
    private void setToolBar(Toolbar toolbar, String title) {
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Slides the bottom bar out of view when the content scrolls toward its end and back when it
     * scrolls toward its start. Example: scrollY 300 after oldScrollY 280 gives +20, so a showing
     * bar moves down by its own height; a later change of -5 brings it back to 0. A zero
     * difference changes nothing.
     */
    private void initScroll() {
        nsv_scroller.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if ((scrollY - oldScrollY) > 0 && isBottomShow) {
                    isBottomShow = false;
                    ll_detail_bottom.animate().translationY(ll_detail_bottom.getHeight());
                } else if ((scrollY - oldScrollY) < 0 && !isBottomShow) {
                    isBottomShow = true;
                    ll_detail_bottom.animate().translationY(0);
                }
            }
        });
    }

    /**
     * First network step of a purchase, run from handler message 1: posts the user's id, saved
     * phone and card bin, the current orderId and the displayed price text as txnAmt to the SMS
     * URL. On code 0 it takes the server's orderId, which every later request sends, and opens the
     * verification dialog for the saved phone number.
     */
    private void doExceedQuota() {
        getUploadParams();
        Map<String, Object> mapHead = new HashMap<>();
        String id = PrefUtils.getString(this, "myId", "");
        String phone = PrefUtils.getString(this, "myMobile", "");
        String bin = PrefUtils.getString(this, "binNum", "");
        mapHead.put("phoneNo", phone);
        mapHead.put("userId", id);
        mapHead.put("orderId", orderId);
        mapHead.put("bin", bin);
        // txnAmt is the price TextView's text exactly as shown, including any characters that are
        // not digits.
        mapHead.put("txnAmt", tv_price.getText().toString());
        mapHead.put("riskRateInfo", "{userId=" + id + "&diskSep=" + 1 + "&imei=" + imei + "&macAddr=" +
                macAddress + "&deviceType=" + 1 + "&captureMethod=" + 2 + "&simCardCount=" + 2 +
                "&deviceName=" + "02}");
        mapHead.put("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()));
        mapHead.put("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""));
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
                        SmsBean smsBean = new Gson().fromJson(response, SmsBean.class);
                        if (smsBean != null) {
                            if (!TextUtils.isEmpty(smsBean.getCode()) && smsBean.getCode().equals("0")) {
                                showShortMsg("请输入验证码确认");
                                String phone = PrefUtils.getString(FoodDetail2.this, "myMobile", "");
                                // getData() is dereferenced without a check, so a code-0 response
                                // without a data object would throw here.
                                orderId = smsBean.getData().getOrderId();
                                showVerificationCodeDialog(phone);
                            } else {
                                // Any other code, including a missing one, only shows a toast; no
                                // orderId is stored and no dialog opens.
                                ToastUtils.showMyToast(FoodDetail2.this, 1, "短信发送失败");
                            }
                        }
                    }
                });
    }

    /*超额下发短信验证码*/
    public void showVerificationCodeDialog(String phone) {
        // The dialog gets this activity as its listener, but the code that continues the purchase
        // is read from the EventVCodeBean event in onEventMainThread, not from onVerificationCode.
        VerificationCodeDialog vcd = new VerificationCodeDialog(this, phone);
        vcd.setVerificationCodeListener(this);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog's window work with the soft keyboard for
        // its input field.
        vcd.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        vcd.show();
    }

    /**
     * Every target is routed to the shared onClick switch; ll_shop_car and rl_customer have no
     * case there, so their taps do nothing.
     */
    @Override
    public void initListener() {
        initWindowListener();
        fab_like.setOnClickListener(this);
        rl_customer.setOnClickListener(this);
        rl_zan.setOnClickListener(this);

        ll_shop_car.setOnClickListener(this);
        ll_buy.setOnClickListener(this);

        iv_buy.setOnClickListener(this);
        fly_bezier_curve_shopping_cart.setOnClickListener(this);
    }

    /**
     * The shared-element transition API exists only from Lollipop, so older releases skip it; of
     * the callbacks, only the end callback does any work.
     */
    private void initWindowListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getSharedElementEnterTransition().addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {

                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    isTransitionEnd = true;
                }

                @Override
                public void onTransitionCancel(Transition transition) {

                }

                @Override
                public void onTransitionPause(Transition transition) {

                }

                @Override
                public void onTransitionResume(Transition transition) {

                }
            });
        }
    }

    @Override
    public void initData() {

    }

    /**
     * Routes taps by view id. Buying, adding to cart, liking and favouriting first check
     * connectivity; when it is off they show a message and call initSettingNetwork instead. The
     * floating cart area only tells the user where to tap.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_buy:
                if (NetworkStatusUtil.isOpenNetwork(FoodDetail2.this)) {
                    // The drawable must be loaded before addGoodsToCart, which sets it on the
                    // flying image.
                    getDrawableImage();
                    addGoodsToCart();
                } else {
                    showShortMsg("请检查网络是否连接");
                    initSettingNetwork();
                }
                break;
            case R.id.rl_zan:
                if (NetworkStatusUtil.isOpenNetwork(FoodDetail2.this)) {
                    showShortMsg("点击赞了");
                } else {
                    showShortMsg("请检查网络是否连接");
                    initSettingNetwork();
                }
                break;
            case R.id.fly_bezier_curve_shopping_cart:
                showShortMsg("请点击右上角购物车图标");
                break;
            case R.id.ll_buy:
                if (NetworkStatusUtil.isOpenNetwork(FoodDetail2.this)) {
                    showPayDialog();
                } else {
                    showShortMsg("请检查网络是否连接");
                    initSettingNetwork();
                }
                break;
            case R.id.fab_like:
                if (NetworkStatusUtil.isOpenNetwork(FoodDetail2.this)) {
                    collectNews();
                } else {
                    showShortMsg("网络连接失败，请检查网络");
                    initSettingNetwork();
                }
                break;
        }
    }

    /**
     * Confirmation before paying. The left button posts message 1, so the SMS request starts from
     * the handler on a later pass of the main loop, after the dialog is cancelled; the right
     * button only closes the dialog.
     */
    private void showPayDialog() {
        CommonDialog.showCustomConfirmDialog(FoodDetail2.this, false, R.layout.custom_dialog_view,
                new DialogFragmentCustom.InflateViewCallBack() {
                    @Override
                    public void inflate(View view) {
                        TextView title = (TextView) view.findViewById(R.id.dialog_common_title);
                        title.setVisibility(View.GONE);
                        TextView message = (TextView) view.findViewById(R.id.dialog_common_message);
                        TextView left = (TextView) view.findViewById(R.id.dialog_common_left);
                        left.setVisibility(View.VISIBLE);
                        TextView right = (TextView) view.findViewById(R.id.dialog_common_right);
                        message.setText(getResources().getString(
                                R.string.confirm_pay));

                        left.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handler.sendEmptyMessage(1);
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
     * Builds a fresh six-digit keypad on each call. onInputCompleted checks the typed digits
     * against the saved myPayPwd through PrefUtils.isPassword and sets the state; a correct entry
     * dismisses the keypad and starts doServerImmediateBuy only if a saved password string exists.
     * Forgotten-password opens UpdatePayPwdActivity and cancel does nothing, so the purchase stops
     * there.
     */
    private void showPasswordKeyboard() {
        mKeypad = new PasswordKeypad();

        mKeypad.setPasswordCount(6);

        mKeypad.setCallback(new Callback() {
            @Override
            public void onInputCompleted(CharSequence password) {
                if (PrefUtils.isPassword(FoodDetail2.this, "myPayPwd", password.toString())) {
                    mKeypad.setPasswordState(true);
                } else {
                    mKeypad.setPasswordState(false, "密码输入错误");
                }
            }

            @Override
            public void onPasswordCorrectly() {
                mKeypad.dismiss();
                String mSpCorrectPwd = PrefUtils.getString(FoodDetail2.this, "myPayPwd", "");
                if (!TextUtils.isEmpty(mSpCorrectPwd)) {
                    doServerImmediateBuy();
                }
            }

            @Override
            public void onForgetPassword() {
                Toast.makeText(getApplicationContext(), "忘记密码", Toast.LENGTH_LONG).show();
                StartActivityUtil.startActivityFromRight(FoodDetail2.this, UpdatePayPwdActivity.class);
            }

            @Override
            public void onCancel() {
            }
        });
        // Shown through the support fragment manager under a fixed tag.
        mKeypad.show(getSupportFragmentManager(), "PasswordKeypad");
    }

    /**
     * Second network step after the password: posts the user id, bin, orderId and, when present,
     * the SMS code to the consume URL while the loading dialog is shown. The response code selects
     * the outcome: 0 pays and exits, 101 and 103 only show a toast, and 102 stores the returned
     * orderId and posts message 2 so doQuery runs. Any other code leaves the screen as it is once
     * the dialog closes.
     */
    private void doServerImmediateBuy() {
        LoadingDialogUtils.showDialog(FoodDetail2.this);
        getUploadParams();
        String mPrice = tv_price.getText().toString();
        Map<String, Object> mapHead = new HashMap<>();
        String id = PrefUtils.getString(this, "myId", "");
        String phone = PrefUtils.getString(this, "myMobile", "");
        String bin = PrefUtils.getString(this, "binNum", "");
        mapHead.put("userId", id);
        mapHead.put("bin", bin);
        mapHead.put("orderId", orderId);
        if (!TextUtils.isEmpty(vCode)) {
            mapHead.put("smsCode", vCode + "");
        }

        mapHead.put("riskRateInfo", "{userId=" + id + "&diskSep=" + 1 + "&imei=" + imei + "&macAddr=" +
                macAddress + "&deviceType=" + 1 + "&captureMethod=" + 2 + "&simCardCount=" + 2 +
                "&deviceName=" + "02}");
        mapHead.put("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()));
        mapHead.put("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""));
        // The log drops the first character of the price text with substring(1), so an empty price
        // string would throw StringIndexOutOfBoundsException before the request is sent.
        Log.e("TAG", "id -> " + id + "phone -> " + phone + "bin ->" + bin + " mPrice-> "
                + mPrice.substring(1, mPrice.length()));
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
                        LoadingDialogUtils.dissmisDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "shortMessageBuy -> " + response);
                        // The loading dialog closes before parsing, so it is gone whatever the
                        // code turns out to be.
                        LoadingDialogUtils.dissmisDialog();
                        QueryBean queryBean = new Gson().fromJson(response, QueryBean.class);
                        if (queryBean != null) {
                            if (!TextUtils.isEmpty(queryBean.getCode()) && queryBean.getCode().equals("0")) {
                                ToastUtils.showMyToast(FoodDetail2.this, 0, "支付成功");
                                BaseApplication.getApp().exit();
                            } else if (!TextUtils.isEmpty(queryBean.getCode()) && queryBean.getCode().equals("101")) {
                                ToastUtils.showMyToast(FoodDetail2.this, 1, "支付失败");
                            } else if (!TextUtils.isEmpty(queryBean.getCode()) && queryBean.getCode().equals("102")) {
                                orderId = queryBean.getData().getOrderId();
                                // onDestroy nulls the handler, so a response arriving after
                                // destroy skips the query here.
                                if (handler != null) {
                                    handler.sendEmptyMessage(2);
                                }
                            } else if (!TextUtils.isEmpty(queryBean.getCode()) && queryBean.getCode().equals("103")) {
                                ToastUtils.showMyToast(FoodDetail2.this, 1, "支付密码错误!");
                            }
                        }
                    }
                });
    }

    /**
     * Shows a one-button dialog with the given text; an exception message can be null, which
     * leaves the message view empty.
     */
    private void showErrorDialog(final String response) {
        CommonDialog.showCustomConfirmDialog(FoodDetail2.this, false, R.layout.customer_dialog_view,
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
                                CommonDialog.cancelConfirmDialog();
                            }
                        });
                    }
                });
    }

    /**
     * Left empty: the purchase continues from the EventBus event, not from this listener callback.
     */
    @Override
    public void onVerificationCode(String vCode) {
    }

    /**
     * The name follows the greenrobot EventBus main-thread delivery convention, so this runs on
     * the UI thread and can open the keypad directly. It stores the code before showing the keypad
     * so that doServerImmediateBuy can read it.
     */
    public void onEventMainThread(EventVCodeBean vCodeBean) {
        Log.e("TAG", "回传回来的验证码");
        vCode = vCodeBean.getVcode();
        showPasswordKeyboard();
    }

    /**
     * Refreshes the device fields from PhoneHelper before each request; the request builders read
     * imei and macAddress right after this returns.
     */
    private void getUploadParams() {
        PhoneHelper.getInstance(FoodDetail2.this);
        uuid = PhoneHelper.getUUID();
        ipAddress = PhoneHelper.getInstance(FoodDetail2.this).getSubscriberId();
        PhoneHelper.getInstance(FoodDetail2.this);
        phoneInfo = PhoneHelper.getMobileInfo();
        imei = PhoneHelper.getInstance(FoodDetail2.this).getImei();
        macAddress = PhoneHelper.getLocalMacAddressFromIp();
        serviceName = PhoneHelper.getServiceName();
    }

    /**
     * BEGIN 加入购物车动画操作
     */
    private void getDrawableImage() {
        // Loads the drawable for the flying copy; the deprecated single-argument getDrawable
        // ignores the theme.
        drawable = getResources().getDrawable(
                R.drawable.goods_three);
    }

    /**
     * Creates a 100 by 100 pixel ImageView inside the cart container, animates it from the centre
     * of the buy icon to near the cart icon in 500 ms, then removes it and increments the badge.
     * All points are converted into the container's coordinates by subtracting its window
     * location, because the image is moved by translation from the container's top-left.
     */
    private void addGoodsToCart() {

        //创建执行动画的图片
        final ImageView goods = new ImageView(FoodDetail2.this);

        //设置图片
        goods.setImageDrawable(drawable);

        //设置实现图片的宽高
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100);

        // Added with no layout rules, so the image rests at the container's top-left and its
        // translation equals its position there.
        mShoppingCartRly.addView(goods, params);

        //得到父布局的起始位置
        int[] parentLocation = new int[2];
        mShoppingCartRly.getLocationInWindow(parentLocation);

        int[] startLoc = new int[2];
        iv_buy.getLocationInWindow(startLoc);

        //得到购物车图片的位置（终点）
        int[] endLoc = new int[2];
        mShoppingCartIv.getLocationInWindow(endLoc);

        //开始掉落的商品的起始点：商品起始点 - 父布局起始点 + 该商品图片的一半
        float startX = startLoc[0] - parentLocation[0] + iv_buy.getWidth() / 2;
        // Worked example: a container at (0, 200), a 60 by 60 buy icon at (100, 800) and a
        // 100-wide cart icon at (900, 100) give start (130, 630) and end (920, -100), so the
        // control point is (525, 630). Half and fifth sizes use int division, so a 61-pixel width
        // adds 30.
        float startY = startLoc[1] - parentLocation[1] + iv_buy.getHeight() / 2;

        // 小球掉落点（购物车）的位置 - 父布局起始点 + 购物车图片宽度的五分之一
        float toX = endLoc[0] - parentLocation[0] + mShoppingCartIv.getWidth() / 5;
        // The end y is the cart icon's top edge with no size offset, while x is shifted a fifth of
        // the icon's width inward.
        float toY = endLoc[1] - parentLocation[1];

        //开始绘制贝塞尔曲线
        Path path = new Path();
        //移动到起始点
        path.moveTo(startX, startY);
        //使用二阶贝塞尔曲线：注意第一个起始坐标越大，贝塞尔曲线的横向距离就会越大，一般按照下面的式子取即可
        path.quadTo((startX + toX) / 2, startY, toX, toY);
        //mPathMeasure用来计算贝塞尔曲线的曲线长度和贝塞尔曲线中间插值的坐标，
        // 如果是true，path会形成一个闭环
        mPathMeasure = new PathMeasure(path, false);

        //★★★属性动画实现（从0到贝塞尔曲线的长度之间进行插值计算，获取中间过程的距离值）
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, mPathMeasure.getLength());
        // Animates the distance travelled from 0 to the path length rather than a time fraction;
        // with the linear interpolator the image moves at constant speed along the curve.
        valueAnimator.setDuration(500);
        // 匀速线性插值器
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 当插值计算进行时，获取中间的每个值，
                // 这里这个值是中间过程中的曲线长度（下面根据这个值来得出中间点的坐标值）
                float value = (Float) animation.getAnimatedValue();
                // ★★★★★获取当前点坐标封装到mCurrentPosition
                // boolean getPosTan(float distance, float[] pos, float[] tan) ：
                // 传入一个距离distance(0<=distance<=getLength)，然后会计算当前距离的坐标点和切线，pos会自动填充上坐标，这个方法很重要。
                mPathMeasure.getPosTan(value, mCurrentPosition, null);//mCurrentPosition此时就是中间距离点的坐标值
                // 移动的商品图片（动画图片）的坐标设置为该中间点的坐标
                goods.setTranslationX(mCurrentPosition[0]);
                // These translations put the image's top-left corner, not its centre, on the curve
                // point.
                goods.setTranslationY(mCurrentPosition[1]);
            }
        });
        // The end listener is attached right after start and still receives the end, because that
        // callback comes on a later frame.
        valueAnimator.start();
        // 属性动画结束时，将移动的图片消失，将商品的数量加1
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 数量加1并将小球移除
                goodsCount++;
                // Runs after the increment, so the first completed flight makes the badge visible;
                // the view is removed last, so each tap's image lives only for its own animation.
                isShowCartGoodsCount();
                mShoppingCartCountTv.setText(String.valueOf(goodsCount));
                mShoppingCartRly.removeView(goods);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }


    /**
     * END
     * 收藏店铺的功能
     */
    private void collectNews() {
        // Toggles the button's selected state locally and shows a matching toast; no request is
        // sent.
        if (fab_like.isSelected()) {
            //改变选中的状态
            fab_like.setSelected(false);
            showShortMsg("取消收藏");
        } else {
            //改变选中的状态
            fab_like.setSelected(true);
            showShortMsg("收藏成功");
        }
    }

    /**
     * Clears the application's activity list, then unregisters from EventBus so no later code
     * event reaches this instance. It also removes queued handler messages so a pending SMS or
     * query step does not run, and nulls the handler for the check in the consume callback.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApplication.getApp().clearActivity();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
