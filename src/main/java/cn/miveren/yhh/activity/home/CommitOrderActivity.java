/*
 * Confirms a voucher purchase. It reads unit and original prices and order ids from the launching
 * intent, shows per-unit and total amounts, and submits the order. Prices arrive as integer
 * strings and are shown through AmountUtils.changeF2YI; when the quantity picker changes, the
 * totals are recomputed as quantity times price. Tapping buy builds a JSON body holding one
 * merchant with one product and posts it with version and token headers. A response code of "0"
 * opens PayActivity with the total and order number and posts a CashJuanBuyBean event, while
 * network errors show a dialog. The activity registers with AppManager during setup and
 * unregisters in onDestroy.
 */
package cn.miveren.yhh.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.base.AppManager;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.CommitOrderSuccess;
import cn.miveren.yhh.bean.GotoCommitVourhcer;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.eventbus.CashJuanBuyBean;
import cn.miveren.yhh.util.AmountUtils;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.LoadingDialogUtils;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.util.VersionUpdateUtils;
import cn.miveren.yhh.view.AmountView;
import cn.miveren.yhh.view.CustomTextView;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 提交订单
 */
public class CommitOrderActivity extends BaseActivity {
    private RelativeLayout layout_title_left;//返回
    private CustomTextView tv_title;
    private CustomTextView tv_vouchers;
    private CustomTextView tv_current_price;
    private AmountView mAmountView;
    private CustomTextView tv_total_price;
    private CustomTextView tv_actual_price;
    /**
     * Quantity as text, starting at 1 and updated by the AmountView listener; it feeds both the
     * displayed totals and the submitted coupon count.
     */
    private String mAmount = "1";
    private CustomTextView tv_phone;
    private Button btn_immediate_buy;
    /**
     * originalCost and currentPrice keep the raw intent strings; every use parses them with
     * Integer.parseInt, or Double.parseDouble for totals, so they must be whole numbers.
     */
    private String originalCost;
    private String currentPrice;
    private String merchantCode;
    private String shopId;
    private String mcId1;
    private String productType;
    private String title;
    private String useTime;
    private String shopCode;
    private CustomTextView tv_add;
    private CustomTextView tv_price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commit_order);
    }

    @Override
    public void initView() {
        // Registration here pairs with removeActivity in onDestroy, so AppManager's list follows
        // this screen's lifetime.
        AppManager.getAppManager().addActivity(this);

        // Stored login phone, read with an empty default; when it is empty, the phone row is left
        // as laid out.
        String myMobile = PrefUtils.getString(this, "myMobile", "");

        originalCost = getIntent().getStringExtra("originalCost");//原价
        currentPrice = getIntent().getStringExtra("currentPrice");//现价
        merchantCode = getIntent().getStringExtra("merchantCode");
        shopId = getIntent().getStringExtra("shopId");
        productType = getIntent().getStringExtra("productType");//产品的类型
        mcId1 = getIntent().getStringExtra("mcId1");//代金券id
        title = getIntent().getStringExtra("title");//代金券名称
        useTime = getIntent().getStringExtra("useTime");//有效期
        shopCode = getIntent().getStringExtra("shopCode");
        Log.e("TAG", "抢劵shopCode: " + shopCode + ", currentPrice-->: " + currentPrice);

        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.confirm_order2));

        tv_vouchers = (CustomTextView) findViewById(R.id.tv_vouchers);
        tv_current_price = (CustomTextView) findViewById(R.id.tv_current_price);
        mAmountView = (AmountView) findViewById(R.id.amount_view);
        tv_total_price = (CustomTextView) findViewById(R.id.tv_total_price);
        tv_actual_price = (CustomTextView) findViewById(R.id.tv_actual_price);
        tv_phone = (CustomTextView) findViewById(R.id.tv_phone);
        btn_immediate_buy = (Button) findViewById(R.id.btn_immediate_buy);
        tv_add = (CustomTextView) findViewById(R.id.tv_add);
        // Shows the validity text, or blank when the extra is missing or empty.
        tv_add.setText(!TextUtils.isEmpty(useTime) ? useTime : "");
        tv_price = (CustomTextView) findViewById(R.id.tv_price);

        // Fills the price rows for the initial quantity of one before any picker change fires.
        setAmount_1();
        if (!TextUtils.isEmpty(myMobile)) {
            // Masks the middle of the number: the first three characters, then " **** ", then the
            // last four, so an 11-digit number keeps 7 digits visible.
            tv_phone.setText(myMobile.substring(0, 3) + " **** " + myMobile.substring(myMobile.length() - 4, myMobile.length()));
        }
        mAmountView.setGoods_storage(50000);
        mAmountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount) {
                // Converting the picker's int to a String keeps mAmount in the form that the order
                // body and the PayActivity extra use.
                mAmount = String.valueOf(amount);
                Log.e("TAG", "mAmount: " + mAmount);
                // A quantity of 1 reuses setAmount_1, so single-unit figures come straight from
                // the intent strings with no multiplication.
                if (!TextUtils.isEmpty(mAmount) && mAmount.equals("1")) {
                    setAmount_1();
                } else {
                    if (!TextUtils.isEmpty(currentPrice)) {
                        tv_current_price.setText("￥" + AmountUtils.changeF2YI(Integer.parseInt(currentPrice)));
                        // Totals are computed in double and cut to int with intValue before
                        // formatting; quantity 3 with a unit price of "1500" gives 4500.0, then
                        // 4500.
                        double actualTotal = Integer.parseInt(mAmount) * Double.parseDouble(currentPrice);
                        tv_actual_price.setText("￥" + AmountUtils.changeF2YI(new Double(actualTotal).intValue()));
                        tv_price.setText("￥" + AmountUtils.changeF2YI(new Double(actualTotal).intValue()));
                    }
                    if (!TextUtils.isEmpty(originalCost)) {
                        tv_vouchers.setText(AmountUtils.changeF2YI(Integer.parseInt(originalCost))
                                + "元代金券");
                        // The original total follows the same rule, so quantity 2 with an original
                        // cost of "2000" shows changeF2YI(4000).
                        double originalTotal = Integer.parseInt(mAmount) * Double.parseDouble(originalCost);
                        tv_total_price.setText("￥" + AmountUtils.changeF2YI(new Double(originalTotal).intValue()));
                    } else {
                        tv_vouchers.setText("0元代金券");
                        tv_total_price.setText("￥0元");
                    }

                }
            }
        });
    }

    /**
     * Writes single-unit figures: the unit price fills the current, actual and bottom price rows,
     * and the original cost fills the voucher label and the total row, or zero text when it is
     * absent.
     */
    private void setAmount_1() {
        if (!TextUtils.isEmpty(currentPrice)) {
            tv_current_price.setText("￥" + AmountUtils.changeF2YI(Integer.parseInt(currentPrice)));
            tv_actual_price.setText("￥" + AmountUtils.changeF2YI(Integer.parseInt(currentPrice)));
            tv_price.setText("￥" + AmountUtils.changeF2YI(Integer.parseInt(currentPrice)));
        }
        if (!TextUtils.isEmpty(originalCost)) {
            tv_vouchers.setText(AmountUtils.changeF2YI(Integer.parseInt(originalCost))
                    + "元代金券");
            tv_total_price.setText("￥" + AmountUtils.changeF2YI(Integer.parseInt(originalCost)));
        } else {
            tv_vouchers.setText("0元代金券");
            tv_total_price.setText("￥0元");
        }
    }

    @Override
    public void initListener() {
        layout_title_left.setOnClickListener(this);
        btn_immediate_buy.setOnClickListener(this);
    }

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
            // Buying submits straight away, with the order built from the field values at the time
            // of the tap.
            case R.id.btn_immediate_buy://立即购买
                gotoCommitVourcherOrder();
                break;
        }
    }

    /**
     * 提交 代金券订单
     */
    private void gotoCommitVourcherOrder() {
        // The request body is a map with the single key merchantList, turned into JSON by
        // Json2String.buildRequestParams.
        Map<String, Object> mapHead = new HashMap<>();
        GotoCommitVourhcer commitVourhcer = new GotoCommitVourhcer();


        //产品列表
        GotoCommitVourhcer.DataBean.ProductListBean productBean = new GotoCommitVourhcer.DataBean.ProductListBean();
        productBean.setId(shopId);
        productBean.setProductType(productType);
        // An empty mAmount is sent as a count of 1, the same default used later for the
        // PayActivity extra.
        if (TextUtils.isEmpty(mAmount)) {
            productBean.setCouponNum("1");
        } else {
            productBean.setCouponNum(mAmount);//购买数量
        }
        productBean.setMcid(mcId1);
        List<GotoCommitVourhcer.DataBean.ProductListBean> productList = new ArrayList<>();
        productList.add(productBean);

        //集合
        GotoCommitVourhcer.DataBean dataBean = new GotoCommitVourhcer.DataBean();
        dataBean.setMerchantCode(merchantCode);
        dataBean.setMessage("");
        dataBean.setShopCode(shopCode);
        // currentPrice stays the unit price; the total is kept separately
        String totalPrices = currentPrice;
        // For quantity 1 the unit price is sent unchanged as the total; otherwise it is multiplied
        // as int, so quantity 4 with "250" gives "1000". When mAmount is empty no total is set on
        // dataBean, though payPrice still holds the unit price.
        if (!TextUtils.isEmpty(mAmount)) {
            if (mAmount.equals("1")) {
                dataBean.setTotalPrices(currentPrice);
            } else {
                totalPrices = String.valueOf(Integer.parseInt(mAmount) * Integer.parseInt(currentPrice));
                dataBean.setTotalPrices(totalPrices);
                Log.e("TAG", "currentPrice: " + totalPrices);
            }
        }
        // Copied into a final local so the anonymous callback can read the total after this method
        // returns.
        final String payPrice = totalPrices;
        dataBean.setProductList(productList);

        List<GotoCommitVourhcer.DataBean> merchantList = new ArrayList<>();
        merchantList.add(dataBean);
        mapHead.put("merchantList", merchantList);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "merchantListJson: " + jsonHead);
        /**
         * 提交代金券订单
         * 传json入集合的形式
         */
        OkHttpUtils
                .postString()
                .addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.shop.example/v1/user/shop/addIndent")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    // A network failure shows the exception message in a dialog and closes any
                    // loading dialog.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showErrorDialog(e.getMessage());
                        LoadingDialogUtils.dissmisDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "提交代金券订单：" + response);
                        // The body is parsed with Gson into CommitOrderSuccess; a null result ends
                        // the callback without any feedback, and only a code of exactly "0" counts
                        // as success.
                        CommitOrderSuccess voucherSuccess = new Gson().fromJson(response, CommitOrderSuccess.class);
                        if (voucherSuccess != null) {
                            if (!TextUtils.isEmpty(voucherSuccess.getCode()) && voucherSuccess.getCode().equals("0")) {
                                String orderNumbers = voucherSuccess.getData().getOrderNumbers();//订单编号
                                Intent intent = new Intent(CommitOrderActivity.this, PayActivity.class);
                                if (!TextUtils.isEmpty(payPrice)) {
                                    // payPrice is formatted through changeF2YI before it is
                                    // passed, so PayActivity receives display text rather than the
                                    // raw integer string.
                                    intent.putExtra("payPrice", AmountUtils.changeF2YI(Integer.parseInt(payPrice)));
                                }
                                // Passes the fixed flag "4" as order_flag to PayActivity.
                                intent.putExtra("order_flag", "4");
                                intent.putExtra("orderNumbers", TextUtils.isEmpty(orderNumbers) ? "" : orderNumbers);
                                if (TextUtils.isEmpty(mAmount)) {
                                    intent.putExtra("mAmount", "1");
                                } else {
                                    intent.putExtra("mAmount", mAmount);
                                }
                                intent.putExtra("title", title);

                                startActivity(intent);
                                overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);

                                // After PayActivity starts, a CashJuanBuyBean with flag "1" is
                                // posted to EventBus subscribers, and this activity is not
                                // finished here.
                                CashJuanBuyBean cashJuanBuyBean = new CashJuanBuyBean();
                                cashJuanBuyBean.setCashJuanFlag("1");
                                EventBus.getDefault().post(cashJuanBuyBean);
                            } else {
                                // Any other code shows a generic failure toast; the server's own
                                // message is not displayed.
                                ToastUtils.showMyToast(CommitOrderActivity.this, 1, "提交订单失败");
                            }
                        }

                    }
                });
    }

    /**
     * 展示错误的dialog
     */
    private void showErrorDialog(final String response) {
        // Inflates customer_dialog_view, puts the text into the message view and shows the left
        // button, which closes the dialog.
        CommonDialog.showCustomConfirmDialog(CommitOrderActivity.this, false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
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
     * 支付弹出 dialog
     */
    private void showPayVoucherFragment() {

        PrefUtils.putString(CommitOrderActivity.this, "currentPrice", currentPrice);

        PayVoucherFragment payVoucherFragment = new PayVoucherFragment();
        payVoucherFragment.show(getSupportFragmentManager(), "PayVoucherFragment");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal after super.onDestroy ends the AppManager registration made in initView.
        AppManager.getAppManager().removeActivity(this);
    }
}
