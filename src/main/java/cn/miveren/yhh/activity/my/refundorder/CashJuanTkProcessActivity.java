package cn.miveren.yhh.activity.my.refundorder;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.LoadingDialogUtils;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.VersionUpdateUtils;
import cn.miveren.yhh.view.CustomTextView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 描述： 代金券退款成功 退款进度详情
 */

public class CashJuanTkProcessActivity extends BaseActivity {
    /*标题 退款金额 展示状态 到账时间*/
    private CustomTextView tv_title, tv_tk_price, tv_zh_type, tv_dz_time;
    private RecyclerView tkRv;
    private RelativeLayout layout_title_left;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_juan_process);
    }

    @Override
    public void initView() {
        String orderNumber = getIntent().getStringExtra("orderNumber");
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.my_tk_detail));
        tv_tk_price = (CustomTextView) findViewById(R.id.tv_tk_price);
        tv_zh_type = (CustomTextView) findViewById(R.id.tv_zh_type);
        tv_dz_time = (CustomTextView) findViewById(R.id.tv_dz_time);
        tkRv = (RecyclerView) findViewById(R.id.tkRv);

        getTkProcess(orderNumber);
    }

    /*请求退款进度详情*/
    private void getTkProcess(String orderNumber) {
        String json_head;
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("orderNumber", orderNumber);
        json_head = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "代金券退款进度详情json: " + json_head);
        OkHttpUtils.postString()
                .addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.shop.example/v1/user/shop/returnedCouponDetail")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json_head)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showErrorDialog(e.getMessage());
                LoadingDialogUtils.dissmisDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("TAG", "代金券退款进度详情 ：" + response);
            }
        });
    }

    private void showErrorDialog(final String response) {
        CommonDialog.showCustomConfirmDialog(this, false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                TextView message = (TextView) view.findViewById(R.id.dialog_common_message);
                TextView left = (TextView) view.findViewById(R.id.dialog_common_left);
                left.setVisibility(View.VISIBLE);

                message.setText(response);
                left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CommonDialog.cancelConfirmDialog();
                    }
                });
            }
        });
    }

    @Override
    public void initListener() {
        layout_title_left.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_title_left://返回
                finishActivity(this);
                break;
        }
    }
}
