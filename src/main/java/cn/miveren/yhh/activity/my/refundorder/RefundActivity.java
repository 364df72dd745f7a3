/*
 * Lets the user pick refund only ("1") or return goods ("2") plus a reason from a fixed list, then
 * posts the order number, price, reason and type as JSON to the server's saveRefund endpoint. Taps
 * on the option rows set refundMethod, and taps on list rows set checkName; the commit button
 * reads both. A reply with code "0" opens TuiKuanActivity or TuiHuoActivity according to the type
 * and posts an ApplyTkhSuccess event on EventBus. A failed request shows its exception message in
 * a confirm dialog.
 */
package cn.miveren.yhh.activity.my.refundorder;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.my.Check;
import cn.miveren.yhh.activity.my.Check_Adapter;
import cn.miveren.yhh.base.AppManager;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.RefundBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.eventbus.ApplyTkhSuccess;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.LoadingDialogUtils;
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

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * Package: cn.miveren.yhh.activity.my.refundorder
 *
 * 退款退货页面
 */

public class RefundActivity extends BaseActivity {

    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;
    private RelativeLayout rl_left;
    private ImageView iv_tk_select;
    private RelativeLayout rl_right;
    private ImageView iv_th_select;
    private ListView lv_cancel_order;
    private Button btn_commit;

    /**
     * Refund only is the default when the user taps neither option; onClick overwrites it, and
     * doTuiKuanServer sends it as refundType.
     */
    private String refundMethod = "1"; // 1-退款、2-退货

    private List<Check> mData;
    private Check_Adapter mAdapter;

    private Check check; // 单选框对象
    /**
     * Stays null until a list row is tapped, so commit is refused with a prompt instead of sending
     * an empty reason.
     */
    private String checkName; // 选中的单选框名称

    /**
     * Both are read from the launching Intent in initView and sent unchanged as orderNumber and
     * balance; they stay null if the extras are absent.
     */
    private String orderNumber;
    private String orderPrice;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund);
    }

    @Override
    public void initView() {
        // Registers with AppManager; onDestroy makes the matching removeActivity call.
        AppManager.getAppManager().addActivity(this);

        orderNumber = getIntent().getStringExtra("orderNumber");
        orderPrice = getIntent().getStringExtra("orderPrice");

        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);

        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.my_refund));

        rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        iv_tk_select = (ImageView) findViewById(R.id.iv_tk_select);

        rl_right = (RelativeLayout) findViewById(R.id.rl_right);
        iv_th_select = (ImageView) findViewById(R.id.iv_th_select);

        //获取ListView控件
        lv_cancel_order = (ListView) findViewById(R.id.lv_cancel_order);
        // Must come after the ListView lookup above, because initDatas sets the adapter and click
        // listener on lv_cancel_order.
        initDatas();

        btn_commit = (Button) findViewById(R.id.btn_commit);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initData() {

    }

    private void initDatas() {
        // The first call builds mData and the adapter; a later call keeps the same mData and only
        // refreshes the adapter.
        if (mAdapter == null) {
            mData = getCheckData();
            mAdapter = new Check_Adapter(RefundActivity.this, mData);
            lv_cancel_order.setAdapter(mAdapter);
        } else {
            mAdapter.setChecks(mData);
            mAdapter.notifyDataSetChanged();
        }


        lv_cancel_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes 2 and the tapped position to the adapter's setTag and redraws. The same
                // position indexes mData because the adapter was built from that list; e.g.
                // tapping the third row (position 2) sets checkName to "卖家缺货".
                mAdapter.setTag(2, position);
                mAdapter.notifyDataSetChanged();

                check = mData.get(position);
                checkName = check.getName();
            }
        });
    }

    /**
     * 初始化带Check的假数据
     *
     * @return List<Check>
     */
    private List<Check> getCheckData() {
        // Only the names reach the server, as the reason; the ids are not sent.
        List<Check> data = new ArrayList<>();
        Check c1 = new Check("id111111111111", "我不想买了");
        Check c2 = new Check("id222222222222", "信息填写错误，请重新拍");
        Check c3 = new Check("id333333333333", "卖家缺货");
        Check c4 = new Check("id444444444444", "同城见面交易");
        Check c5 = new Check("id555555555555", "其他原因");
        data.add(c1);
        data.add(c2);
        data.add(c3);
        data.add(c4);
        data.add(c5);
        return data;
    }

    @Override
    public void initListener() {
        // Both the option image and its surrounding row are registered, so a tap on either one
        // switches the mode in onClick.
        layout_title_left.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
        iv_tk_select.setOnClickListener(this);
        iv_th_select.setOnClickListener(this);
        rl_left.setOnClickListener(this);
        rl_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_title_left:
                finishActivity(this);
                break;
            case R.id.btn_commit:
                // Both modes require a reason and call the same request; only the prompt text
                // differs.
                if (refundMethod.equals("1")) {
                    if (TextUtils.isEmpty(checkName)) {
                        showShortMsg("请选择退款原因!");
                    } else {
                        doTuiKuanServer(refundMethod, checkName);
                    }
                } else if (refundMethod.equals("2")) {
                    if (TextUtils.isEmpty(checkName)) {
                        showShortMsg("请选择退货原因!");
                    } else {
                        doTuiKuanServer(refundMethod, checkName);
                    }
                }
                break;
            // Marks the refund option checked, clears the return option and switches to mode "1".
            case R.id.rl_left:
            case R.id.iv_tk_select:
                iv_tk_select.setImageResource(R.mipmap.checked);
                iv_th_select.setImageResource(R.mipmap.unchecked);
                refundMethod = "1";
                break;
            // Mirror of the case above: checks the return option and switches to mode "2".
            case R.id.rl_right:
            case R.id.iv_th_select:
                iv_th_select.setImageResource(R.mipmap.checked);
                iv_tk_select.setImageResource(R.mipmap.unchecked);
                refundMethod = "2";
                break;
        }
    }

    private void doTuiKuanServer(final String refundMethod, String reason) {
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("orderNumber", orderNumber);
        mapHead.put("balance", orderPrice);
        mapHead.put("reason", reason);
        mapHead.put("refundType", refundMethod);
        // The four map entries are turned into the JSON body string that is sent below.
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "退货/退款申请json: " + jsonHead);

        // The ver header carries the app version code, and the token header comes from the
        // "myToken" preference, or "" if none is stored.
        OkHttpUtils
                .postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.shop.example/v1/user/shop/saveRefund")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // Shows the exception message in a dialog, then dismisses the shared
                        // loading dialog.
                        showErrorDialog(e.getMessage());
                        LoadingDialogUtils.dissmisDialog();
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        Log.e("TAG", "退货/退款申请 ： " + response);
                        RefundBean refundBean = new Gson().fromJson(response, RefundBean.class);
                        // Guards against a null parse result; in that case nothing is shown.
                        if (refundBean != null) {
                            // Only a non-empty code equal to "0" counts as success; any other code
                            // shows the server's msg through the same toast helper, called with 1
                            // instead of 0.
                            if (!TextUtils.isEmpty(refundBean.getCode()) && refundBean.getCode().equals("0")) {
                                ToastUtils.showMyToast(RefundActivity.this, 0, "申请已提交!");
                                gotoProgress(refundMethod);

                                // Posted on the default EventBus with flag "1", so subscribers
                                // elsewhere can react to the submitted application.
                                ApplyTkhSuccess tuikuanhuoSuccess = new ApplyTkhSuccess();
                                tuikuanhuoSuccess.setTkhFlag("1");
                                EventBus.getDefault().post(tuikuanhuoSuccess);
                            } else {
                                ToastUtils.showMyToast(RefundActivity.this, 1, refundBean.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * 申请提交后跳转到退款或退货页面
     *
     * @param refundMethod 1-退款、2-退货
     */
    private void gotoProgress(final String refundMethod) {
        // An empty value or a mode other than "1" or "2" starts nothing; both targets receive the
        // same orderNumber extra.
        if (!TextUtils.isEmpty(refundMethod)) {
            if (refundMethod.equals("1")) {
                Intent intent = new Intent(RefundActivity.this, TuiKuanActivity.class);
                intent.putExtra("orderNumber", orderNumber);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
            } else if (refundMethod.equals("2")) {
                Intent intent = new Intent(RefundActivity.this, TuiHuoActivity.class);
                Log.e("TAG", "orderNumber--> " + orderNumber);
                intent.putExtra("orderNumber", orderNumber);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
            }
        }
    }

    private void showErrorDialog(final String response) {
        // Inflates the shared dialog layout, puts the error text in its message view, and shows
        // the left button, which closes the dialog.
        CommonDialog.showCustomConfirmDialog(RefundActivity.this, false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                TextView message = (TextView) view.findViewById(R.id.dialog_common_message);
                TextView negativeButton = (TextView) view.findViewById(R.id.dialog_common_left);
                negativeButton.setVisibility(View.VISIBLE);

                message.setText(response);

                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonDialog.cancelConfirmDialog();
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from AppManager, matching addActivity in initView.
        AppManager.getAppManager().removeActivity(this);
    }
}
