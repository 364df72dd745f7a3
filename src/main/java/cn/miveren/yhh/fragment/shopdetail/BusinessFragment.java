/*
 * Displays a merchant's business name in one text view of a lazily loaded fragment. getShopInfo
 * posts the merchant code as JSON with version and token headers, and Gson parses the reply into
 * ShopBean. A reply with code "0" writes data.businessName into tv_voucher_name. Any other code
 * shows the server message as a toast, and a failed request opens a dialog with the exception
 * message. initView must have bound tv_voucher_name before a reply arrives.
 */
package cn.miveren.yhh.fragment.shopdetail;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.base.BaseLoadFragment;
import cn.miveren.yhh.bean.ShopBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.util.Json2String;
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
 * A simple {@link Fragment} subclass.
 */
public class BusinessFragment extends BaseLoadFragment {


    /**
     * Bound in initView and written only by the getShopInfo success callback.
     */
    private CustomTextView tv_voucher_name;
    private String mMcode;


    public BusinessFragment() {
        // Required empty public constructor

    }
    @Override
    protected int setContentView() {
        // Layout resource for this fragment; initView looks up tv_voucher_name in it.
        return R.layout.detail_product_2;
    }
    @Override
    public void initView() {
        tv_voucher_name = (CustomTextView) findViewById(R.id.tv_voucher_name);
    }
    @Override
    public void setListener() {

    }

    @Override
    public void initData() {


    }

    private void getShopInfo(String merchantCode) {
        // The request body has a single key, merchantCode, serialized by
        // Json2String.buildRequestParams.
        Map<String, Object> mapHead = new HashMap<String, Object>();
        mapHead.put("merchantCode", merchantCode);
        final String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "商家信息jsonHead:" + jsonHead);
        // The ver header carries the app version code as a string. The token header carries the
        // value saved under myToken, or an empty string when none is saved.
        OkHttpUtils
                .postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.shop.example/v1/user/shop/getMerchantDetail")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request shows the exception's message in the error dialog
                        // instead of touching the text view.
                        showErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "商家信息：" + response);
                        ShopBean shopBean
                                = new Gson().fromJson(response,
                                ShopBean.class);
                        // Gson returns null for an empty body, so such a reply changes nothing.
                        if (shopBean != null) {
                            // Only the string "0" counts as success; a missing or empty code falls
                            // to the toast branch like any other code.
                            if (!TextUtils.isEmpty(shopBean.getCode()) && shopBean.getCode().equals("0")) {
                                ShopBean.DataBean mData = shopBean.getData();

                                if(mData!=null){

                                    String businessName= mData.getBusinessName();

                                    // A null or empty name clears the text rather than leaving the
                                    // previous value.
                                    tv_voucher_name.setText(TextUtils.isEmpty(businessName)?"":businessName);

                            }
                            } else {
                                ToastUtils.showMyToast(getActivity(), 1, shopBean.getMsg());
                            }
                        }

                    }
                });

    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Shows the custom confirm layout with its left button made visible, and a tap on that button
     * closes the dialog through CommonDialog.cancelConfirmDialog. response is final so the inner
     * callback can capture it.
     */
    private void showErrorDialog(final String response) {
        CommonDialog.showCustomConfirmDialog(getActivity(), false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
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



    @Override
    protected void lazyLoad() {

    }

}
