/*
 * Shows a coupon's details and a QR code for redeeming a chosen quantity of it. initView reads the
 * coupon bean, quantity, merchant id and shop code from the launching Intent, fills the header
 * views, then calls generateCode, which posts the ids, quantity and shop code as JSON with version
 * and token headers. A response whose code is "0" is stored in data, and message 1 is sent to
 * handler, which either draws the returned barcode string as a QR image or shows the fallback
 * text. onDestroy drops pending messages and nulls handler so late responses skip the views, and
 * tapping the shop row opens the commodity detail screen.
 */
package cn.miveren.yhh.activity.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.classification.CommodityDetailActivity;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.JDetail;
import cn.miveren.yhh.bean.VoucherCodeBean;
import cn.miveren.yhh.bean.VoucherUseBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.LoadingDialogUtils;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.TimeUtil;
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.util.VersionUpdateUtils;
import cn.miveren.yhh.view.CustomTextView;
import cn.miveren.yhh.zxing.encode.EncodingHandler;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.zxing.WriterException;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 优惠券二维码
 */
public class VoucherCodeActivity extends BaseActivity {
    private CustomTextView tv_title;
    private RelativeLayout layout_title_left;
    private ImageView iv_icon, iv_code;
    private CustomTextView tv_name, tv_time_validity, tv_num, tv_text2;
    /**
     * Coupon passed in under "dataBean"; it feeds the header views, the request's merchant id and
     * coupon id, and the extras sent on a shop-row click.
     */
    private JDetail.DataBean dataBean1;
    private List<VoucherUseBean.DataBean> list;
    private int postion;
    /**
     * Quantity as passed in, kept as text: shown with the 张 suffix and sent unchanged as usingNum.
     */
    private String mInputNum;
    private RelativeLayout ll_shop;
    private String merchantId;
    /**
     * String merchant id from the Intent, forwarded as-is to the detail screen; the request uses
     * the bean's integer merchant id instead.
     */
    private String merchantId1;

    /**
     * Delegates to create2Code and discards the returned bitmap, since create2Code already sets it
     * on iv_code.
     */
    private void setBarCode(String barcode) {
        create2Code(barcode);
    }

    /**
     * Written by the network callback just before message 1 is sent, then read by handler to pick
     * between the QR image and the fallback text.
     */
    private VoucherCodeBean.DataBean data;

    /**
     * 生成二维码
     *
     * @param url 生成的code码
     * @return bitmap
     */
    private Bitmap create2Code(String url) {
        Bitmap qrCode = null;
        try {
            // On either encoding exception the trace is printed, iv_code keeps its previous image
            // and null is returned.
            qrCode = EncodingHandler.create2Code(url, 400);
            iv_code.setImageBitmap(qrCode);
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return qrCode;
    }

    /**
     * Shop code from the Intent; sent in the barcode request and forwarded to the detail screen.
     */
    private String shopCode;
    private CustomTextView tv_go_pay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_code);
    }

    @Override
    public void initView() {
        // Precondition: the Intent must carry a "dataBean" extra, because its id and merchant id
        // are read a few lines below.
        dataBean1 = (JDetail.DataBean) getIntent().getSerializableExtra("dataBean");
        mInputNum = getIntent().getStringExtra("mInputNum");
        merchantId1 = getIntent().getStringExtra("merchantId");
        //获取页面传递数据
        int id = dataBean1.getId();
        int merchantId = dataBean1.getMerchantId();
        Log.e("TAG", "merchantId: " + merchantId + ", id: " + id);
        shopCode = getIntent().getStringExtra("shopCode");
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        ll_shop = (RelativeLayout) findViewById(R.id.ll_shop);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        iv_code = (ImageView) findViewById(R.id.iv_code);
        tv_text2 = (CustomTextView) findViewById(R.id.tv_text2);
        tv_name = (CustomTextView) findViewById(R.id.tv_name);
        tv_time_validity = (CustomTextView) findViewById(R.id.tv_time_validity);
        iv_code = (ImageView) findViewById(R.id.iv_code);
        tv_num = (CustomTextView) findViewById(R.id.tv_num);
        if (dataBean1 != null) {
            String couponType = dataBean1.getCouponType();
            // Only the exact value "j1" gives the cash-voucher title; null, empty or any other
            // type falls through to the discount title.
            if (!TextUtils.isEmpty(couponType) && couponType.equals("j1")) {
                tv_title.setText(getResources().getString(R.string.cash_voucher));
            } else {
                tv_title.setText(getResources().getString(R.string.discount_voucher));
            }
            // The product image field is a comma-separated list and only its first entry is
            // loaded: "a.jpg,b.jpg" loads a.jpg into iv_icon, with a placeholder until it arrives.
            String[] strImg = dataBean1.getProductImg().split(",");
            if (strImg != null && strImg.length > 0) {
                for (int i = 0; i < strImg.length; i++) {
                    String imgUrl = strImg[0];
                    Glide.with(mContext).load("https://image.shop.example/" + imgUrl).placeholder(R.mipmap.default_product).into(iv_icon);
                }
            }
            tv_name.setText(dataBean1.getTitle());
            long endDate = dataBean1.getEndDate();
            // An end date of 0 is treated as "no deadline" and shown as 暂无, instead of being
            // formatted as a time.
            if (endDate == 0) {
                tv_time_validity.setText("截止时间：暂无");
            } else {
                tv_time_validity.setText("截止时间：" + TimeUtil.getTime(endDate));
            }
            tv_num.setText(mInputNum + "张");
        }

        // The two ids are ints turned into text and are never empty, so in practice only a null or
        // empty mInputNum stops the request.
        if (!TextUtils.isEmpty(merchantId + "") && !TextUtils.isEmpty(id + "") && !TextUtils.isEmpty(mInputNum)) {
            generateCode(merchantId, id, mInputNum);
        }

    }

    private void generateCode(int merchantId, int id, String mInputNum) {
        //获取map
        Map<String, Object> mapHead = new HashMap<>(); //存放head
        mapHead.put("merchantId", merchantId);
        mapHead.put("id", id);
        mapHead.put("usingNum", mInputNum);
        mapHead.put("shopCode", shopCode);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "生成劵码json: " + jsonHead);
        // The ver header carries the app's version code, and token comes from the "myToken"
        // preference, which falls back to an empty string when it is unset.
        OkHttpUtils.postString()
                .addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.shop.example/v1/user/shop/getBarcode") //生成劵码
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A transport failure shows the exception message in a dialog and closes
                        // any loading dialog. No code image is drawn.
                        showErrorDialog(e.getMessage());
                        LoadingDialogUtils.dissmisDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "生成劵码：" + response);
                        VoucherCodeBean voucherCodeBean = new Gson().fromJson(response, VoucherCodeBean.class);
                        if (voucherCodeBean != null) {
                            // Only a code of "0" counts as success; any other code toasts the
                            // server's msg, and a null parse result is ignored.
                            if (!TextUtils.isEmpty(voucherCodeBean.getCode()) && voucherCodeBean.getCode().equals("0")) {
                                data = voucherCodeBean.getData();
                                // handler is cleared once the activity is destroyed
                                if (handler != null) {
                                    // Views are updated through the handler instead of here. The
                                    // null check skips the update after onDestroy has cleared
                                    // handler.
                                    handler.sendEmptyMessage(1);
                                }
                            } else {
                                ToastUtils.showMyToast(VoucherCodeActivity.this, 1, voucherCodeBean.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * Shows the custom confirm layout with the given text as its message; the left button,
     * normally hidden, is made visible and closes the dialog.
     */
    private void showErrorDialog(String response) {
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


    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A successful response without a data object hides the QR view and shows
                    // tv_text2 instead.
                    if (data != null) {
                        tv_text2.setVisibility(View.GONE);
                        iv_code.setVisibility(View.VISIBLE);
                        String barcode = data.getBarcode();
                        setBarCode(barcode);
                    } else {
                        tv_text2.setVisibility(View.VISIBLE);
                        iv_code.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    @Override
    public void initListener() {
        // Both views route to this activity's onClick, which switches on the view id.
        ll_shop.setOnClickListener(this);
        layout_title_left.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_title_left:
                finishActivity(VoucherCodeActivity.this);
                break;
            case R.id.ll_shop:
                if (dataBean1 != null) {
                    Intent intent = new Intent(this, CommodityDetailActivity.class);
                    intent.putExtra("couponType", dataBean1.getCouponType());
                    // shopId is the bean's integer merchant id as text, while the merchantId extra
                    // is the string this screen received, so the two can differ.
                    intent.putExtra("shopId", dataBean1.getMerchantId() + "");
                    intent.putExtra("couponNum", dataBean1.getCouponNum());
                    intent.putExtra("merchantId", merchantId1);
                    intent.putExtra("shopCode", shopCode);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Passing null removes every pending callback and message, so a queued message 1 can
            // no longer reach the views after destroy.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

}
