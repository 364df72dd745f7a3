/*
 * Shows the signed-in user's transaction records from a server and opens a detail screen for a
 * tapped record. initData waits three seconds, then getBillingData calls getUploadParams to
 * refresh device fields, builds a request map from stored preferences and those fields, and posts
 * it through OkHttpUtils. The response callback parses the body with Gson into OrderRecordBean and
 * switches between the list and the empty-state layout. When records exist it sends message 1 to
 * the handler, which binds the adapter and the click listener. mRecordList is shared by the
 * callback, the adapter and the click listener.
 */
package cn.miveren.yhh.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.adapter.OrderRecordAdapter;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.OrderRecordBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.PhoneHelper;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.VersionUpdateUtils;
import cn.miveren.yhh.view.CustomTextView;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

public class BillingActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;
    private ListView lv_billing;
    /**
     * Empty-state container, shown in place of lv_billing when the request fails or returns no
     * records; tv_default holds its message.
     */
    RelativeLayout llDefault;
    private CustomTextView tv_default;
    private OrderRecordAdapter mRecordAdapter;

    private AlertDialog alertDialog;
    private String uuid;
    private String ipAddress;
    private String imei;
    private String phoneInfo;
    private String imsi;
    /**
     * Result of PhoneHelper.getAvailableSimCardCount, sent as deviceSimNumber in riskInfo.
     */
    private int cardCount;
    private String language;
    private String serviceName;
    /**
     * Read from the "createTime" preference, defaulting to an empty string, and sent as
     * usrRgstrDt.
     */
    private String createTime;

    /**
     * Set only when the response code is "0" with non-null data; the adapter and the item-click
     * listener both index this same list by position.
     */
    private List<OrderRecordBean.DataBean> mRecordList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);
    }

    @Override
    public void initView() {
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.my_billing));
        llDefault = (RelativeLayout) findViewById(R.id.ll_default);
        tv_default = (CustomTextView) findViewById(R.id.tv_default);
        lv_billing = (ListView) findViewById(R.id.lv_billing);
    }

    @Override
    public void initListener() {
        layout_title_left.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The Handler is created on the thread running initData, so getBillingData runs on that
        // thread's looper three seconds later rather than at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getBillingData();
            }
        }, 3000);
    }

    /**
     * 获取交易记录数据
     */
    private void getBillingData() {
        // Must run first: riskInfo concatenates imsi, cardCount, language, serviceName and
        // createTime, which would otherwise still hold their defaults (null or 0).
        getUploadParams();
        // Both preferences default to an empty string rather than null, so the concatenation and
        // the hashCode call below cannot throw when nothing is stored.
        String phone = PrefUtils.getString(this, "myMobile", "");
        String myId = PrefUtils.getString(BillingActivity.this, "myId", "");
        Map<String, Object> mapHead = new HashMap<String, Object>();
        mapHead.put("userId", PrefUtils.getString(this, "myId", ""));
        // riskInfo is one flat string, braces around key=value pairs joined by &, not a nested
        // object. accountIdHash is String.hashCode of the stored user id, e.g. "1" gives 49. The
        // score and channel values are fixed literals.
        mapHead.put("riskInfo", "{deviceID=" + PhoneHelper.getSerialNumber() + "&deviceType=1&mobile=" + phone + "&accountIdHash=" + myId.hashCode() +
                "&fullDeviceNumber=" + imsi + "&captureMethod=manual&deviceSimNumber=" + cardCount + "&deviceLanguage=" + language + "&deviceName=" + serviceName +
                "&usrRgstrDt=" + createTime + "&riskScore=2&deviceScore=3&accountScore=3&phoneNumberScore=3&applyChannel=02}");
        // The version code is prefixed with "" so it goes into the map as a string.
        mapHead.put("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()));
        mapHead.put("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""));

        // Json2String.buildRequestParams turns the map into the body string, which is posted with
        // a UTF-8 JSON media type.
        String jsonHead = Json2String.buildRequestParams(mapHead);
        OkHttpUtils
                .postString()
                .url("https://api.example/v1/user/pay/listRecord")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    // On a network failure the exception message is shown in a dialog, and the
                    // list is replaced by the empty state with a failure text.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showErrorDialog(e.getMessage());
                        lv_billing.setVisibility(View.GONE);
                        llDefault.setVisibility(View.VISIBLE);
                        tv_default.setText("获取交易记录失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "billing -> " + response);
                        // Gson returns null for an empty body, which the null check skips. A code
                        // other than "0" or "101" also leaves the views unchanged.
                        OrderRecordBean recordBean = new Gson().fromJson(response, OrderRecordBean.class);
                        if (recordBean != null) {
                            if (!TextUtils.isEmpty(recordBean.getCode()) && recordBean.getCode().equals("0")) {
                                if (recordBean.getData() != null) {
                                    mRecordList = recordBean.getData();
                                    // A non-null but empty list shows the empty state without
                                    // setting tv_default, unlike the null-data branch below.
                                    if (mRecordList != null && mRecordList.size() > 0) {
                                        llDefault.setVisibility(View.GONE);
                                        lv_billing.setVisibility(View.VISIBLE);
                                        // Adapter binding is handed to the handler as message 1
                                        // instead of being done inline.
                                        handler.sendEmptyMessage(1);
                                    } else {
                                        llDefault.setVisibility(View.VISIBLE);
                                        lv_billing.setVisibility(View.GONE);
                                    }
                                } else {
                                    llDefault.setVisibility(View.VISIBLE);
                                    lv_billing.setVisibility(View.GONE);
                                    tv_default.setText("暂无交易记录");
                                }
                            } else if (!TextUtils.isEmpty(recordBean.getCode()) && recordBean.getCode().equals("101")) {
                                llDefault.setVisibility(View.VISIBLE);
                                lv_billing.setVisibility(View.GONE);
                                tv_default.setText("暂无交易记录");
                            }
                        }
                    }
                });
    }

    /**
     * 弹出错误提示框
     */
    private void showErrorDialog(final String response) {
        // Inflates customer_dialog_view. Only the left button is made visible, and it just closes
        // the dialog through CommonDialog.cancelConfirmDialog.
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
     * 获取上传参数
     */
    private void getUploadParams() {
        // Refreshes every device field. uuid, imei, ipAddress and phoneInfo are filled, but only
        // imsi, cardCount, language, serviceName and createTime reach the request; deviceID comes
        // from PhoneHelper.getSerialNumber directly.
        PhoneHelper.getInstance(this);
        uuid = PhoneHelper.getUUID();
        imei = PhoneHelper.getInstance(this).getImei();
        ipAddress = PhoneHelper.getInstance(this).getSubscriberId();
        PhoneHelper.getInstance(this);
        phoneInfo = PhoneHelper.getMobileInfo();
        imsi = PhoneHelper.getIMSI(this);
        cardCount = PhoneHelper.getAvailableSimCardCount(this);
        language = PhoneHelper.getLanguage(this);
        serviceName = PhoneHelper.getServiceName();
        createTime = PrefUtils.getString(this, "createTime", "");
    }

    private List<String> mDatas = new ArrayList<>();

    /**
     * Built with no Looper argument while the activity is constructed, so it handles messages on
     * the main thread. Each message 1 creates a new adapter over the current mRecordList and
     * replaces the previous one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    mRecordAdapter = new OrderRecordAdapter(BillingActivity.this, mRecordList);
                    lv_billing.setAdapter(mRecordAdapter);
                    lv_billing.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(BillingActivity.this, BillingDetailActivity.class);
                            // All extras are sent as strings because BillingDetailActivity reads
                            // them with getStringExtra. The amount is turned into text by ""
                            // concatenation and the finish time by String.valueOf, so the detail
                            // screen can parse it back to a long.
                            intent.putExtra("name", mRecordList.get(position).getMchntName());
                            intent.putExtra("price", "" + mRecordList.get(position).getAmount());
                            intent.putExtra("time", String.valueOf(mRecordList.get(position).getFinishTime()));
                            // The detail screen keeps the first six and last four characters of
                            // this value.
                            intent.putExtra("card", mRecordList.get(position).getBankcardBin());
                            startActivity(intent);
                            Log.e("TAG", "price -> " + mRecordList.get(position).getAmount());
                            // The slide animation is applied after startActivity so it covers this
                            // transition.
                            overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                        }
                    });
                    break;
            }
        }
    };


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the title-bar back area is handled here; it closes the screen through
        // BaseActivity.finishActivity.
        switch (v.getId()) {
            case R.id.layout_title_left:
                finishActivity(this);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
