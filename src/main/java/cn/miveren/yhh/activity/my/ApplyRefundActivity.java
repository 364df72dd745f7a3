/*
 * Requests a refund for part or all of a coupon order. It reads the order number, unit price,
 * coupon count and order detail from the intent, and shows a header with a quantity stepper and
 * the refund total above a list of fixed refund reasons. The quantity buttons change iCouponNum
 * and recompute refundTotal, and a list tap records the chosen reason text. Submitting posts a
 * JSON body with coupon id, order number, unit price, quantity, total and reason. When the server
 * returns code "0", an event is posted on EventBus and the screen finishes. Other codes show the
 * server message, and network errors show a dialog.
 */
package cn.miveren.yhh.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.CashJuanTkBean;
import cn.miveren.yhh.bean.OrderDetailBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.eventbus.CashJuanTkDetail;
import cn.miveren.yhh.util.AmountUtils;
import cn.miveren.yhh.util.Json2String;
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

public class ApplyRefundActivity extends BaseActivity {

    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;

    private CustomTextView tv_refund_price;
    private CustomTextView tv_juan_num; //现金劵数量
    private AmountView mAmountView;    //显示禁止输入的 购买商品数量

    private ListView lv_refund;
    private CustomTextView tv_apply_refund;

    /**
     * Reason list built once in initDatas. Item clicks index it at position - 1 because the list
     * header takes position 0.
     */
    private List<Check> mData;

    /**
     * Last tapped reason. checkName stays null until a row is tapped, and it is sent as "reason".
     */
    private Check check;  //点击的选项

    private String checkName;

    private TextView goodsNum;  //中间显示购买数量

    private TextView reduceGoodsNum;  //减

    private TextView increaseGoodsNum;  //加

    /**
     * Refund total in the same unit as currentPrice, recomputed by setJuanData2.
     */
    private double refundTotal;
    private int count;
    private String mAmount = "1";

    private String orderNumber;
    private String currentPrice;
    private OrderDetailBean.DataBean bean;
    private String couponNum;
    /**
     * iCouponNum is the quantity being edited and fixCount the count the order came with.
     * Submitting is refused while iCouponNum exceeds fixCount.
     */
    private int iCouponNum;   //赋值购买数量
    private int fixCount;  //固定购买数量
    private int couponId;
    private Check_Adapter mAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_refund);
    }

    @Override
    public void initView() {

        orderNumber = getIntent().getStringExtra("orderNumber");
        currentPrice = getIntent().getStringExtra("currentPrice");
        Log.e("TAG", "currentPrice111: " + currentPrice);
        bean = (OrderDetailBean.DataBean) getIntent().getSerializableExtra("data");

        couponNum = getIntent().getStringExtra("couponNum");
        // couponNum must be a decimal integer string. A missing or non-numeric extra makes
        // parseInt throw and stops the screen from opening.
        iCouponNum = Integer.parseInt(couponNum);
        fixCount = Integer.parseInt(couponNum);
        List<OrderDetailBean.DataBean.IndentListBean> indentList = bean.getIndentList();

        // couponId is taken from the first entry of indentList. With an empty list it stays 0.
        for (int i = 0; i < indentList.size(); i++) {
            couponId = indentList.get(0).getCouponId();
        }

        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.apply_refund));
        tv_apply_refund = (CustomTextView) findViewById(R.id.tv_apply_refund);
        lv_refund = (ListView) findViewById(R.id.lv_refund);

        // The header is inflated without a parent and added before initDatas sets the adapter.
        // Older ListView versions only accept headers added before setAdapter.
        View headerView = LayoutInflater.from(this).inflate(R.layout.apply_refund_header, null);
        tv_refund_price = (CustomTextView) headerView.findViewById(R.id.tv_refund_price);
        mAmountView = (AmountView) headerView.findViewById(R.id.amount_view);
        goodsNum = (TextView) headerView.findViewById(R.id.goods_Num);

        reduceGoodsNum = (TextView) headerView.findViewById(R.id.reduce_goodsNum);
        reduceGoodsNum.setOnClickListener(this);
        increaseGoodsNum = (TextView) headerView.findViewById(R.id.increase_goods_Num);
        increaseGoodsNum.setOnClickListener(this);

        goodsNum.setText(!TextUtils.isEmpty(couponNum) ? couponNum : "");
        // Shows the total for the full count. For example, couponNum "2" and currentPrice "1500"
        // give refundTotal 3000.0.
        setJuanData2(iCouponNum);
        lv_refund.addHeaderView(headerView);

        initDatas();
    }


    /**
     * Shows the unit price alone, parsed as an int, and leaves refundTotal as it was. A
     * non-integer price such as "15.00" would throw here, while setJuanData2 parses it as a
     * double.
     */
    private void setJuanData1() {

        if (!TextUtils.isEmpty(currentPrice)) {
            Log.e("TAG", "currentPrice222: " + currentPrice);
            tv_refund_price.setText(!TextUtils.isEmpty(currentPrice) ? "￥" + AmountUtils.changeF2YI(Integer.parseInt(currentPrice)) : "￥" + 0);
        }
    }

    /**
     * Same display as setJuanData1.
     */
    private void setAmount_1() {

        if (!TextUtils.isEmpty(currentPrice)) {
            tv_refund_price.setText(!TextUtils.isEmpty(currentPrice) ? "￥" + AmountUtils.changeF2YI(Integer.parseInt(currentPrice)) : "￥" + 0);
        }
    }

    /**
     * The first call builds mData and the adapter. Later calls reuse mData and only refresh the
     * adapter. The click listener is set again on each call.
     */
    private void initDatas() {
        if (mAdapter == null) {
            mData = getCheckData(); //给外部赋值  在点击事件中使用
            mAdapter = new Check_Adapter(this, mData);
            lv_refund.setAdapter(mAdapter);
        }else {
            mAdapter.setChecks(mData);
            mAdapter.notifyDataSetChanged();
        }

        lv_refund.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("TAG", "position: " + (position - 1) + ", mData:" + mData.size());
                // Position 0 is the header, which maps to -1 and is ignored. Tapping the third
                // reason gives position 3 and selects mData.get(2).
                if (position - 1 != -1) {
                    mAdapter.setTag(2, position - 1);
                    mAdapter.notifyDataSetChanged();

                    // Keeps the reason object and its name for applyRefund.
                    check = mData.get(position - 1);

                    checkName = check.getName();
                }
            }
        });

    }

    /**
     * Seven fixed reasons in display order. Their names, not their ids, are what is sent to the
     * server.
     */
    private List<Check> getCheckData() {
        List<Check> data = new ArrayList<Check>();

        Check check1 = new Check("id111111111111", "商家营业暂不接待");
        Check check2 = new Check("id222222222222", "店里活动更优惠");
        Check check3 = new Check("id333333333333", "买多了/买错了");

        Check check4 = new Check("id444444444444", "计划有变，没时间消费");
        Check check5 = new Check("id555555555555", "商家停业/装修/转让");
        Check check6 = new Check("id444444444444", "后悔了，不想要了");

        Check check7 = new Check("id555555555555", "联系不上卖家");

        data.add(check1);
        data.add(check2);
        data.add(check3);
        data.add(check4);
        data.add(check5);
        data.add(check6);
        data.add(check7);
        return data;
    }

    @Override
    public void initListener() {
        layout_title_left.setOnClickListener(this);
        tv_apply_refund.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_apply_refund:
                // This guard is the only upper limit, because the plus button does not stop at
                // fixCount.
                if (iCouponNum > fixCount) {
                    ToastUtils.showMyToast(this, 1, "数量禁止大于劵包数量!");
                } else {
                    applyRefund();
                }
                break;
            case R.id.layout_title_left:
                finishActivity(this);
                break;
            case R.id.reduce_goodsNum:
                // At quantity 1 the count does not go lower. The label switches to the unit price,
                // and refundTotal already equals one unit from the step that reached 1.
                if (iCouponNum == 1) {
                    setJuanData1();
                } else {
                    --iCouponNum;
                    goodsNum.setText("" + iCouponNum);
                    setJuanData2(iCouponNum);

                }
                break;
            case R.id.increase_goods_Num:
                // Going from 2 to 3 with currentPrice "1500" gives refundTotal 4500.0 and the same
                // total in the label.
                ++iCouponNum;

                goodsNum.setText("" + iCouponNum);

                setJuanData2(iCouponNum);
                break;
            default:
                break;
        }
    }

    //数量改变 总价 也改变
    public void setJuanData2(int i) {

        // The total is kept in refundTotal, which applyRefund sends as couponSum. With an empty
        // currentPrice, refundTotal keeps its previous value (0.0 at start). Example: quantity 3 and
        // currentPrice "1500" give refundTotal 4500.0.
        if (!TextUtils.isEmpty(currentPrice)) {
            refundTotal = i * Double.parseDouble(currentPrice);

            // intValue drops any fraction before the conversion, so 4500.7 is shown from 4500.
            tv_refund_price.setText("￥" + AmountUtils.changeF2YI(new Double(refundTotal).intValue()));
        }

    }

    /**
     * 弹出提示框
     */
    private void showTipsDialog() {

        CommonDialog.showCustomConfirmDialog(this, false, R.layout.dialog_tips, new DialogFragmentCustom.InflateViewCallBack() {

            @Override
            public void inflate(View view) {
                TextView message = (TextView) view.findViewById(R.id.dialog_common_message);
                TextView left = (TextView) view.findViewById(R.id.dialog_common_left);
                left.setVisibility(View.VISIBLE);

                left.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CommonDialog.cancelConfirmDialog();
                    }
                });
            }
        });

    }

    private void applyRefund() {
        Map<String, Object> mapHead = new HashMap<String, Object>();
        mapHead.put("id", "" + couponId);
        mapHead.put("orderNumber", orderNumber);
        mapHead.put("couponPrice", currentPrice);   //单价
        // Quantity is stored as an int, while the id, unit price and total are strings.
        mapHead.put("couponNum", iCouponNum);   //数量
        // Drops the fraction from the double, so 4500.0 is sent as "4500".
        String newD = String.valueOf((long) refundTotal);
        mapHead.put("couponSum", newD);
        mapHead.put("reason", checkName);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "代金券退款json：" + jsonHead);

        // Posts the JSON body with the app version code and the stored "myToken" value as headers.
        // An empty token is sent when none is stored.
        OkHttpUtils
                .postString()
                .addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.example/v1/user/shop/returnedCoupon")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Shows the exception message in the error dialog.
                        showErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "代金券退款：" + response);
                        CashJuanTkBean cashJuanTkBean = new Gson().fromJson(response, CashJuanTkBean.class);
                        // A null result or an empty code leaves the screen unchanged without a
                        // message.
                        if (cashJuanTkBean != null && !TextUtils.isEmpty(cashJuanTkBean.getCode())) {
                            if (cashJuanTkBean.getCode().equals("0")) {
                                ToastUtils.showMyToast(ApplyRefundActivity.this, 0, "申请已提交!");
                                CashJuanTkDetail tkDetail = new CashJuanTkDetail();
                                tkDetail.setJuanTkFlag("1");
                                // Tells EventBus subscribers that a refund was submitted, with
                                // flag "1", before this screen closes.
                                EventBus.getDefault().post(tkDetail);
                                finish();
                            } else {
                                ToastUtils.showMyToast(ApplyRefundActivity.this, 1, cashJuanTkBean.getMsg());
                            }

                        }
                    }
                });

    }

    /**
     * 提示错误信息
     */
    private void showErrorDialog(final String response) {
        // Puts the given text in the dialog's message view, and the left button closes the dialog.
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


}
