/*
 * Shows a full-width dialog-style list of five fixed cancel reasons, with Cancel and Confirm
 * buttons in a footer row. Tapping a reason stores it in selectMap. Confirm sends it with the
 * order's uiId as a JSON POST to the cancel-order endpoint. A reply with code "0" posts a
 * CancelOrderSuccess event through EventBus and closes the screen. A network error shows a
 * one-button message dialog instead.
 */
package cn.miveren.yhh.activity.classification;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.my.Check;
import cn.miveren.yhh.adapter.CancelDialogAdapter;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.CancelOrderBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.eventbus.CancelOrderSuccess;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.util.VersionUpdateUtils;
import cn.miveren.yhh.view.CustomTextView;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 用户商家订单取消理由
 */
public class CancelDialogActivity extends Activity implements View.OnClickListener {
    /**
     * Order identifier read from the "uiId" intent extra in initView and sent unchanged as "uiId"
     * in the cancel request.
     */
    private String uiId;
    private ListView mListView;

    private CancelDialogAdapter mAdapter;
    /**
     * Backing list for both the adapter and the item-click lookup, so a clicked position indexes
     * the same reasons the rows display.
     */
    private List<Check> mData;

    private Check check;
    private String checkName;

    private CustomTextView tv_cancel, tv_confirm;

    /**
     * Keyed by the clicked position as a string, with the reason text as value; it is cleared on
     * every tap, so it holds at most one entry, and onClick reads it on Confirm.
     */
    private Map<String, String> selectMap = new HashMap<>();


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_dialog);

        // Zero decor padding plus MATCH_PARENT width lets the dialog-styled window span the screen
        // edge to edge, while WRAP_CONTENT height sizes it to the list and footer.
        Window win = this.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;  //宽度适配屏幕
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; //高度自适应内容
        lp.gravity = Gravity.CENTER;
        win.setAttributes(lp);

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        // initView already calls initDatas, so this second call finds the adapter built and takes
        // the refresh branch with the same list.
        initView();
        initDatas();
    }

    public void initView() {
        uiId = getIntent().getStringExtra("uiId");
        //初始化View
        mListView = (ListView) findViewById(R.id.lv_list);

        //初始化数据
        initDatas();

    }

    private void initDatas() {

        // Only the first call builds the adapter and footer, so the footer buttons are added once
        // even though initDatas runs twice.
        if (mAdapter == null) {
            mData = getCheckData();
            mAdapter = new CancelDialogAdapter(this, mData);

            //添加脚布局
            View bottomView = LayoutInflater.from(this).inflate(R.layout.footer_activity_cancel_order, null);
            tv_cancel = (CustomTextView) bottomView.findViewById(R.id.tv_cancel);
            tv_confirm = (CustomTextView) bottomView.findViewById(R.id.tv_confirm);
            // The footer is added before setAdapter, the order older ListView versions require for
            // footer views.
            mListView.addFooterView(bottomView);

            tv_cancel.setOnClickListener(CancelDialogActivity.this);
            tv_confirm.setOnClickListener(CancelDialogActivity.this);

            mListView.setAdapter(mAdapter);

        } else {
            // 更新数据
            mAdapter.setChecks(mData);
            mAdapter.notifyDataSetChanged();
        }

        // Setting the listener again on each initDatas call replaces the previous one rather than
        // stacking.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The footer sits one past the last reason, e.g. with 5 reasons a tap on the
                // footer reports position 5, and that tap is ignored here.
                if (position >= mData.size()) {
                    return;
                }
                // Passes the tapped position to the adapter before redrawing the rows.
                mAdapter.setTag(2, position);
                mAdapter.notifyDataSetChanged();

                check = mData.get(position);
                checkName = check.getName();

                // 先清空Map集合，然后添加选中的条目
                selectMap.clear();
                selectMap.put("" + position, checkName);
            }
        });

    }

    /**
     * The ids are fixed and never sent; only the reason text reaches the server.
     */
    private List<Check> getCheckData() {
        List<Check> data = new ArrayList<Check>();
        Check check = new Check("id111111111111", "我不想买了");
        data.add(check);
        check = new Check("id222222222222", "信息填写错误，请重新拍");
        data.add(check);
        check = new Check("id333333333333", "卖家缺货");
        data.add(check);
        check = new Check("id444444444444", "同城见面交易");
        data.add(check);
        check = new Check("id555555555555", "其他原因");
        data.add(check);
        return data;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_confirm:

                // With no reason tapped yet the map is empty, so a toast asks for one and the
                // screen stays open.
                if (selectMap != null && selectMap.size() > 0) {
                    Log.e("TAG", "selectMap111:" + selectMap.size());
                    // 遍历集合
                    Set<String> set = selectMap.keySet();
                    String name = "";
                    // One request per map entry; since each tap clears the map first, Confirm
                    // sends exactly one request for the last tapped reason.
                    for (String position : set) {
                        name = selectMap.get(position);
                        doCancelOrder(uiId, name);
                    }
                } else {
                    Log.e("TAG", "selectMap222:" + selectMap.size());
                    Toast.makeText(this, "请选择取消理由!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 确认取消订单
     */
    private void doCancelOrder(String uiId, String cancelOpinion) {
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("uiId", uiId);
        // The server reads the reason under the key "cacelOpinion", spelled as written here.
        mapHead.put("cacelOpinion", cancelOpinion);

        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", " 取消订单json: " + jsonHead);

        // Every request carries the app version code and the token saved under "myToken", which
        // defaults to an empty string when none is stored.
        OkHttpUtils
                .postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.mall.example/v1/user/shop/cancelIndent")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure the exception message is shown in a dialog and the
                        // activity stays open, so Confirm can be tried again.
                        showErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", " 取消订单：" + response);

                        // Only code "0" changes anything; a null bean, an empty code or any other
                        // code leaves the screen open with no message.
                        CancelOrderBean orderBean = new Gson().fromJson(response, CancelOrderBean.class);
                        if (null != orderBean) {
                            if (!TextUtils.isEmpty(orderBean.getCode())) {
                                if (orderBean.getCode().equals("0")) {
                                    //取消成功
                                    ToastUtils.showMyToast(CancelDialogActivity.this, 0, "取消成功!");
                                    // Listeners elsewhere receive the flag "1" as the cancel
                                    // signal; the activity finishes only after the event is
                                    // posted.
                                    CancelOrderSuccess orderSuccess = new CancelOrderSuccess();
                                    orderSuccess.setCancelOrderFlag("1");
                                    EventBus.getDefault().post(orderSuccess);
                                    CancelDialogActivity.this.finish();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 错误提示弹窗
     */
    private void showErrorDialog(final String response) {
        // Shows the text in the shared confirm layout, makes its left button visible and wires
        // that button to close the dialog.
        CommonDialog.showCustomConfirmDialog(CancelDialogActivity.this, false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                TextView dialog_common_message = (TextView) view.findViewById(R.id.dialog_common_message);
                TextView dialog_common_left = (TextView) view.findViewById(R.id.dialog_common_left);

                dialog_common_left.setVisibility(View.VISIBLE);
                dialog_common_message.setText(response);

                dialog_common_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonDialog.cancelConfirmDialog();
                    }
                });
            }
        });
    }

}
