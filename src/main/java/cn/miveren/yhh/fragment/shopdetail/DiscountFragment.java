/*
 * Shows a merchant's coupons in a ListView, or the rl_default layout when there are none.
 * getShopInfo posts the merchant code. A reply with code "0" is stored in mData and signalled to
 * handler with message 1. handleMessage copies the deList into mList, switches between the list
 * and rl_default, and attaches a new DiscountAdapter with this fragment as its use listener. A tap
 * in the list comes back through onUseClick, which dispatches on the coupon's type.
 */
package cn.miveren.yhh.fragment.shopdetail;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * A simple {@link Fragment} subclass.
 */
public class DiscountFragment extends BaseLoadFragment  implements DiscountAdapter.UseVoucherListener{



    private String mMcode;

    private ListView list_voucher;
    private RelativeLayout rl_default;

    /**
     * Written by the response callback before message 1 is sent, then read by the handler.
     */
    private ShopBean.DataBean mData;

    /**
     * The server's deList, kept apart from mList so the displayed list can be cleared and
     * refilled.
     */
    private List<ShopBean.DataBean.DeListBean> couponList;
    private String imgUrl;

    /**
     * The list the adapter displays and onUseClick indexes into. The same object is passed to each
     * new adapter, so positions in both refer to the same entries.
     */
    private List<ShopBean.DataBean.DeListBean> mList = new ArrayList<>();
    /**
     * Handler() with no Looper argument uses the Looper of the thread that creates the fragment,
     * so handleMessage runs on that thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 1, sent after a successful reply, is handled; other codes are ignored.
            switch (msg.what){
                case 1:
                    // A null mData leaves the list and the empty view as they were.
                    if(mData!=null){
                        couponList=mData.getDeList();
                        // Clearing first means a repeat reply replaces the shown coupons rather
                        // than adding to them; a null deList leaves mList empty.
                        mList.clear();
                        if(couponList!=null){
                            mList.addAll(couponList);
                        }

                        // An empty list hides the ListView and shows rl_default instead.
                        if(mList!=null&&mList.size()>0){
                            list_voucher.setVisibility(View.VISIBLE);
                            rl_default.setVisibility(View.GONE);
                            setData(mList);
                        }else {
                            list_voucher.setVisibility(View.GONE);
                            rl_default.setVisibility(View.VISIBLE);
                        }


                    }
                    break;

            }
        }
    };



    /**
     * Builds a fresh adapter on every successful reply and registers this fragment for its use
     * taps.
     */
    private void setData(List<ShopBean.DataBean.DeListBean> mList) {
        DiscountAdapter adapter = new DiscountAdapter(getActivity(),mList);
        list_voucher.setAdapter(adapter);
        adapter.setOnUseClickListener(this);
    }

    public DiscountFragment() {
        // Required empty public constructor



    }
    @Override
    protected int setContentView() {
        return R.layout.detail_product_1;
    }
    @Override
    public void initView() {
        // The handler uses both views, so initView must run before message 1 arrives.
        rl_default = (RelativeLayout) findViewById(R.id.rl_default);
        list_voucher = (ListView) findViewById(R.id.list_voucher);
    }

    @Override
    public void setListener() {
    }

    @Override
    public void initData() {
    }


    /**
     * Posts merchantCode as JSON to the merchant-detail endpoint with the app version code and the
     * saved myToken as headers; the callback below handles the reply.
     */
    private void getShopInfo(String merchantCode) {
        Map<String, Object> mapHead = new HashMap<String, Object>();
        mapHead.put("merchantCode", merchantCode);
        final String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "商家信息jsonHead:" + jsonHead);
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
                        showErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "商家信息：" + response);
                        ShopBean shopBean
                                = new Gson().fromJson(response,
                                ShopBean.class);
                        if (shopBean != null) {
                            if (!TextUtils.isEmpty(shopBean.getCode()) && shopBean.getCode().equals("0")) {
                                // mData is assigned before the message is sent so handleMessage
                                // sees the new data.
                                mData=shopBean.getData();

                                handler.sendEmptyMessage(1);
                            } else {
                                // Any code other than "0", including an empty one, shows the
                                // server message as a toast and leaves the list unchanged.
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
     * Shows the message in the custom confirm layout with the left button visible, and a tap on
     * that button closes the dialog.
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

    @Override
    public void onUseClick(View view,int postion) {

        if(mList!=null&&mList.size()>0){


            String couponType=mList.get(postion).getCouponType();

            if(!TextUtils.isEmpty(couponType)){

                if("j1".equals(couponType)){
                    jump2VoucherDetail(mList,postion);
                }else if("j2".equals(couponType)){

                    Log.e("TAG","点击领劵购买"+postion);

                    jump2CouponDetail(mList,postion,couponType);
                }

            }

        }

    }

    private void jump2CouponDetail(List<ShopBean.DataBean.DeListBean> mDataList,int position,String couponType) {

    }

    private void jump2VoucherDetail(List<ShopBean.DataBean.DeListBean> mDataList, int position) {

    }
}
