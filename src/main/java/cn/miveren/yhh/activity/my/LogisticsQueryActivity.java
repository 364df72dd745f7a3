/*
 * Shows the delivery trace for one order: initView reads the "orderNumber" extra and posts it with
 * the app version and token as headers. A response with code "0" becomes one Trace per element of
 * its data array, kept in the order received. Only then is the RecyclerView given its layout
 * manager and adapter. Any other code shows the server's msg as a toast and leaves the list empty,
 * and a network error shows its text in a dialog.
 */
package cn.miveren.yhh.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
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
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.util.VersionUpdateUtils;
import cn.miveren.yhh.view.CustomTextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 物流查询
 */

public class LogisticsQueryActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout layout_title_left;
    private TraceAdapter mAdapter;
    /**
     * Rebuilt from scratch on each successful response, then handed to a new TraceAdapter.
     */
    private List<Trace> mTraceList;
    private CustomTextView tv_title;
    private RecyclerView traceRv;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query);
    }


    @Override
    public void initView() {
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.my_logistics_query));
        getTraceData(getIntent().getStringExtra("orderNumber"));
    }

    /**
     * The response must be a JSON object with string fields "code" and "msg". On success, each
     * element of its data array must carry string fields "acceptTime" and "acceptStation".
     */
    private void getTraceData(String orderNumber) {
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("orderNumber", orderNumber);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "物流json: " + jsonHead);
        OkHttpUtils.postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.shop.example/v1/user/shop/logistics")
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
                    public void onResponse(String s, int id) {
                        Log.e("TAG", "物流信息 ：" + s);
                        JsonObject answer = new JsonParser().parse(s).getAsJsonObject();
                        if (!"0".equals(answer.get("code").getAsString())) {
                            ToastUtils.showMyToast(LogisticsQueryActivity.this, 1, answer.get("msg").getAsString());
                            return;
                        }
                        mTraceList = new ArrayList<>();
                        for (JsonElement step : answer.getAsJsonArray("data")) {
                            JsonObject o = step.getAsJsonObject();
                            // The first step gets the type value 0 and each later step gets 1,
                            // decided by whether mTraceList is still empty. Three steps give 0, 1,
                            // 1, the same pattern as the sample in initTraceData.
                            mTraceList.add(new Trace(mTraceList.isEmpty() ? 0 : 1, o.get("acceptTime").getAsString(), o.get("acceptStation").getAsString()));
                        }
                        initRecyclerView();


                    }
                });
    }

    /**
     * Puts the error text into the shared confirm layout and makes its left button visible; that
     * button closes the dialog.
     */
    private void showErrorDialog(final String response) {
        CommonDialog.showCustomConfirmDialog(LogisticsQueryActivity.this, false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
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
     * Wires the view only once data exists, so nothing is listed until a successful response. The
     * vertical, non-reversed layout shows steps in the order the server sent them.
     */
    private void initRecyclerView() {
        traceRv = (RecyclerView) findViewById(R.id.traceRv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        Log.e("TAG", "mTraceList -> " + mTraceList.size());
        mAdapter = new TraceAdapter(this, mTraceList);
        traceRv.setLayoutManager(layoutManager);
        traceRv.setAdapter(mAdapter);
    }

    /**
     * 初始化物流信息
     */
    private void initTraceData() {
        // Fills mTraceList with a fixed seven-step sample in the shape the parser produces, newest
        // timestamp first. The first entry is 0 and the rest are 1.
        mTraceList = new ArrayList<>();
        mTraceList.add(new Trace(0, "2017年6月18日 上午12:04:01", "在北京市海淀区示例路示例大厦进行签收扫描，快件已被 已签收 签收"));
        mTraceList.add(new Trace(1, "2017年6月18日 上午11:57:25", "在北京机场分拨中心进行派件扫描；派送业务员：张师傅；联系电话：13800000000"));
        mTraceList.add(new Trace(1, "2017年6月17日 下午4:43:29", "在湖北武汉洪山区光谷公司进行快件扫描，将发往：北京市北京机场分拨中心"));
        mTraceList.add(new Trace(1, "2017年6月17日 上午9:11:21", "从湖北武汉分拨中心发出，本次转运目的地：湖北武汉洪山区光谷公司"));
        mTraceList.add(new Trace(1, "2017年6月17日 上午1:53:14", "在湖南长沙分拨中心进行装车扫描，即将发往：北京机场分拨中心"));
        mTraceList.add(new Trace(1, "2017年6月17日 上午1:50:18", "在分拨中心湖南长沙分拨中心进行称重扫描"));
        mTraceList.add(new Trace(1, "2017年6月16日 上午11:27:58", "在湖南隆回县公司进行到件扫描"));
    }

    @Override
    public void initListener() {
        layout_title_left.setOnClickListener(this);
    }

    /**
     * Left empty because the request is already started from initView.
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
        }
    }
}
