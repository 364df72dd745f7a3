package cn.miveren.yhh.activity.my.refundorder;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.ListPopupWindow;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.LoginActivity;
import cn.miveren.yhh.base.AppManager;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.OddNumberBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.LoadingDialogUtils;
import cn.miveren.yhh.util.NetworkStatusUtil;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.StartActivityUtil;
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.util.UiUtils;
import cn.miveren.yhh.util.VersionUpdateUtils;
import cn.miveren.yhh.view.CustomEditText;
import cn.miveren.yhh.view.CustomTextView;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 描述： Me模块-退款订单 填写单号 代金券 退款提交单号选择物流公司类型
 */
public class OddNumbersActivity extends BaseActivity {
    private String orderNumber; //订单号
    private RelativeLayout layout_title_left, layout_icon;
    private Button btn_next;
    private ImageView arrowImageView; //箭头图标
    private CustomTextView tv_title, chooseText;
    private CustomEditText tv_odd_numbers, tv_phone; //物流单号 ， 手机号码（暂时没要）
    private String logisticsNum; //物流单号

    /**
     * listPopupView 对象
     */
    private ListPopupWindow listPopupWindow = null;

    /**
     * ListView 的列表适配器
     */
    private SortAadapter adapter = null;
    private String mOddNumbers, mPhone, item; //单号 手机号 快递公司

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_odd_numbers);
    }

    @Override
    public void initView() {
        AppManager.getAppManager().addActivity(this);
        orderNumber = getIntent().getStringExtra("orderNumber");
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.my_write_odd));
        layout_icon = (RelativeLayout) findViewById(R.id.layout_icon);
        arrowImageView = (ImageView) findViewById(R.id.iv_icon);
        chooseText = (CustomTextView) findViewById(R.id.chooseText);
        tv_odd_numbers = (CustomEditText) findViewById(R.id.tv_odd_numbers);
        tv_phone = (CustomEditText) findViewById(R.id.tv_phone);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setText(getResources().getString(R.string.my_confirm));

        /*对单号输入框设置监听*/
        TextChange textChange = new TextChange();
        tv_odd_numbers.addTextChangedListener(textChange);
        tv_odd_numbers.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    public void initListener() {
        layout_title_left.setOnClickListener(this);
        layout_icon.setOnClickListener(this);
        arrowImageView.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_next: //提交单号
                if (NetworkStatusUtil.isOpenNetwork(this)) {
                    String token = PrefUtils.getToken();
                    if (TextUtils.isEmpty(token)) {
                        UiUtils.showToast("暂未登陆或登录失败，请重新登录");
                        StartActivityUtil.startActivityFromRight(this, LoginActivity.class);
                    } else {
                        getContent();
                        if (TextUtils.isEmpty(mOddNumbers)) {
                            ToastUtils.showMyToast(this, 1, "请填写订单号");
                        } else {
                            commitOddNumbers(mOddNumbers);
                        }
                    }
                    getContent();
                } else {
                    UiUtils.showToast(getResources().getString(R.string.no_net));
                }
                break;
            case R.id.layout_title_left: //返回
                finishActivity(this);
                break;
            case R.id.layout_icon:
            case R.id.iv_icon:
                showListPopupWindow(layout_icon); //选择快递公司
                break;
        }
    }

    private void commitOddNumbers(String mOddNumbers) {
        String json_head;
        Map<String, Object> mapHead = new HashMap<>();
        /*快递公司名称转换为接口所需的快递编码*/
        if (!TextUtils.isEmpty(item)) {
            switch (item) {
                case "顺丰快递":
                    mapHead.put("expressWay", "shunfeng");
                    break;
                case "中通快递":
                    mapHead.put("expressWay", "zhongtong");
                    break;
                case "申通快递":
                    mapHead.put("expressWay", "shentong");
                    break;
                case "圆通快递":
                    mapHead.put("expressWay", "yuantong");
                    break;
                case "汇通快递":
                    mapHead.put("expressWay", "huitongkuaidi");
                    break;
                case "韵达快递":
                    mapHead.put("expressWay", "yunda");
                    break;
                case "邮政包裹/平邮快递":
                    mapHead.put("expressWay", "youzhengguonei");
                    break;
                case "EMS快递":
                    mapHead.put("expressWay", "ems");
                    break;
                case "天天快递":
                    mapHead.put("expressWay", "tiantian");
                    break;
                case "德邦快递":
                    mapHead.put("expressWay", "debangwuliu");
                    break;
            }
        }

        mapHead.put("orderNumber", orderNumber);
        mapHead.put("logisticsNum", mOddNumbers);
        json_head = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "填写单号json: " + json_head);
        OkHttpUtils.postString()
                .addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.shop.example/v1/user/shop/updateExpress")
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
                Log.e("TAG", "填写单号 ：" + response);
                OddNumberBean oddNumberBean = new Gson().fromJson(response, OddNumberBean.class);
                if (oddNumberBean != null) {
                    if (!TextUtils.isEmpty(oddNumberBean.getCode()) && oddNumberBean.getCode().equals("0")) {
                        finishActivity(OddNumbersActivity.this);
                    } else {
                        ToastUtils.showMyToast(OddNumbersActivity.this, 1, oddNumberBean.getMsg());
                    }
                }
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

    private void getContent() {
        mOddNumbers = tv_odd_numbers.getText().toString().trim();
        mPhone = tv_phone.getText().toString().trim();
    }

    /**
     * 单号文本框输入内容监听类
     */
    class TextChange implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence cs, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence cs, int start, int before,
                                  int count) {
            boolean Sign1 = tv_odd_numbers.getText().length() > 0; //单号是否已填写
            if (Sign1) {
                btn_next.setEnabled(true); //按钮可点击
            } else {
                btn_next.setEnabled(false); //按钮不可点击
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    public void showListPopupWindow(View v) {

        if (listPopupWindow == null) {
            listPopupWindow = new ListPopupWindow(OddNumbersActivity.this);
        }
        if (adapter == null) {
            adapter = new SortAadapter(OddNumbersActivity.this, android.R.layout.simple_list_item_1);
            listPopupWindow.setAdapter(adapter);
            listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    item = adapter.getItem(pos);
                    chooseText.setText(OddNumbersActivity.this.item);
                    listPopupWindow.dismiss();
                }
            });

            listPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    arrowImageView.animate().setDuration(500)
                            .rotation(0).start();
                }
            });
        }

        listPopupWindow.setAnchorView(v);
        listPopupWindow.setVerticalOffset(dip2px(this, 5));
        listPopupWindow.setWidth(v.getWidth());
        listPopupWindow.setModal(true);
        listPopupWindow.show();
        arrowImageView.animate().setDuration(500)
                .rotation(180).start();
    }

    public static int dip2px(Context ctx, float dpValue) {
        float density = ctx.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    private class SortAadapter extends ArrayAdapter {
        private String[] strs = new String[]{"顺丰快递", "中通快递", "申通快递", "圆通快递", "汇通快递", "韵达快递", "邮政包裹/平邮快递", "EMS快递", "天天快递", "德邦快递"};

        private ViewHolder holder;

        public SortAadapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(OddNumbersActivity.this).inflate(R.layout.item_odd_number, null);
                holder.text = (CustomTextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.text.setText(getItem(position));

            return convertView;
        }

        @Override
        public String getItem(int position) {
            return strs[position];
        }

        @Override
        public int getCount() {
            return strs.length;
        }
    }

    private static class ViewHolder {
        CustomTextView text;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().removeActivity(this);
    }
}
