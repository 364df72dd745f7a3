/*
 * Edits one saved delivery address. initView reads the address fields from the launching Intent
 * and fills the form, and onClick handles saving, region picking, the default-address toggle and
 * deletion. Saving runs getContent, checks the fields in order, then posts JSON with the id,
 * fields and status. Deleting posts only the id, and only after a confirm dialog. On a "0"
 * response code, both requests post an EventAddressBean with flag "1" on EventBus and close the
 * screen. The Handler parses region data on a background thread and opens the region picker;
 * initView must run before initListener, which registers listeners on the views initView binds.
 */
package cn.miveren.yhh.activity.classification;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.AddAddressBean;
import cn.miveren.yhh.bean.DeleteAddressBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.eventbus.EventAddressBean;
import cn.miveren.yhh.util.AddressUtil;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.LoadingDialogUtils;
import cn.miveren.yhh.util.NetworkStatusUtil;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.util.ValidateUtil;
import cn.miveren.yhh.util.VersionUpdateUtils;
import cn.miveren.yhh.view.CustomEditText;
import cn.miveren.yhh.view.CustomTextView;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 编辑收货地址
 */
public class EditAddressActivity extends BaseActivity {

    /**
     * Filled by getContent from the form with ASCII spaces removed, right before validation and
     * the save request; stale until the next save click.
     */
    private String mReceiveName;
    private String mReceivePhone;
    private String mReceiveAddress;
    private String mReceiveZip;
    private String mReceiveSelectAddress;

    /**
     * Handler message codes: MSG_LOAD_DATA starts the region-parsing thread, MSG_LOAD_SUCCESS
     * opens the region picker on tv_select_aren.
     */
    private static final int MSG_LOAD_DATA = 1;
    private static final int MSG_LOAD_SUCCESS = 2;
    /**
     * The single background thread that parses region data; null until the first MSG_LOAD_DATA and
     * never reset, so parsing starts at most once per activity.
     */
    private Thread thread;
    /**
     * Kept in step with status: true goes with "1", false with "0". Both setEditAddressData and
     * the default toggle in onClick change the two together, and status is sent as the "status"
     * field on save.
     */
    private boolean isOpenDefaultAddress = true;


    /**
     * From the "position" extra, 0 when the caller did not set it; handed to showDeleteDialog and
     * on to deleteItem.
     */
    private int position;
    /**
     * Server id of the address, sent as "id" by both the edit and the delete request.
     */
    private String editId;
    private String status = "1";

    /**
     * Values passed in as Intent extras; they only prefill the form and are not read again after
     * setEditAddressData.
     */
    private String editName;
    private String editPhone;
    private String editAddress;
    private String editAddressDetail;
    private String editStatus;
    private String editPostalcode;
    private String address_type;
    private RelativeLayout rl_save;
    private LinearLayout ll_default_address;
    private ImageView cb_default_address;
    private ImageView iv_delete_address;
    private RelativeLayout layout_title_left;
    CustomEditText tv_receiver_name, tv_phone, tv_detail_aren, tv_zip_code;

    RelativeLayout ll_add_address, rl_delete_address;
    CustomTextView tv_short, tv_select_aren, tv_delete_address;
    ImageView iv_right_short;
    Button btn_next;
    CustomTextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);
    }

    @Override
    public void initView() {
        // Absent string extras come back null; setEditAddressData turns null or empty into empty
        // text.
        position = getIntent().getIntExtra("position", 0);
        editName = getIntent().getStringExtra("editName");
        editPhone = getIntent().getStringExtra("editPhone");
        editId = getIntent().getStringExtra("editId");
        editAddress = getIntent().getStringExtra("editAddress");
        editAddressDetail = getIntent().getStringExtra("editAddressDetail");
        editStatus = getIntent().getStringExtra("editStatus");
        editPostalcode = getIntent().getStringExtra("editPostalcode");

        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);

        // The save area in the title bar is shown and, in onClick, takes the same path as
        // btn_next.
        rl_save = (RelativeLayout) findViewById(R.id.rl_save);
        rl_save.setVisibility(View.VISIBLE);

        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText("编辑地址");

        tv_receiver_name = (CustomEditText) findViewById(R.id.tv_receiver_name);
        tv_phone = (CustomEditText) findViewById(R.id.tv_phone);
        tv_detail_aren = (CustomEditText) findViewById(R.id.tv_detail_aren);
        tv_zip_code = (CustomEditText) findViewById(R.id.tv_zip_code);

        ll_add_address = (RelativeLayout) findViewById(R.id.ll_add_address);
        tv_short = (CustomTextView) findViewById(R.id.tv_short);
        tv_select_aren = (CustomTextView) findViewById(R.id.tv_select_aren);
        iv_right_short = (ImageView) findViewById(R.id.iv_right_short);

        ll_default_address = (LinearLayout) findViewById(R.id.ll_default_address);
        cb_default_address = (ImageView) findViewById(R.id.cb_default_address);

        rl_delete_address = (RelativeLayout) findViewById(R.id.rl_delete_address);
        tv_delete_address = (CustomTextView) findViewById(R.id.tv_delete_address);
        iv_delete_address = (ImageView) findViewById(R.id.iv_delete_address);

        btn_next = (Button) findViewById(R.id.btn_next);
        ///监听输入
        TextChange textChange = new TextChange();
        // One shared watcher on the four edit fields, so any change to any of them recomputes
        // whether btn_next is enabled. tv_select_aren is not watched, so picking a region never
        // changes the button state.
        tv_receiver_name.addTextChangedListener(textChange);
        tv_phone.addTextChangedListener(textChange);
        tv_detail_aren.addTextChangedListener(textChange);
        tv_zip_code.addTextChangedListener(textChange);
        tv_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        initProvinceJson();
        // Runs after the text watchers are attached above, so filling the fields here fires
        // TextChange and sets btn_next from the loaded values, the zip code included.
        setEditAddressData();
    }

    /**
     * 设置编辑的信息数据
     */
    private void setEditAddressData() {
        // Each field gets its extra or "", and setText fires TextChange each time, so the button
        // state after the last call reflects all four loaded values.
        tv_receiver_name.setText(!TextUtils.isEmpty(editName) ? editName : "");
        tv_phone.setText(!TextUtils.isEmpty(editPhone) ? editPhone : "");
        tv_select_aren.setText(!TextUtils.isEmpty(editAddress) ? editAddress : "");
        tv_detail_aren.setText(!TextUtils.isEmpty(editAddressDetail) ? editAddressDetail : "");
        tv_zip_code.setText(!TextUtils.isEmpty(editPostalcode) ? editPostalcode : "");

        // Only the exact value "1" marks a default address; null, empty, "0" or any other value
        // shows the grey box and sets status to "0" until the user toggles it.
        if (!TextUtils.isEmpty(editStatus) && editStatus.equals("1")) {
            cb_default_address.setImageResource(R.mipmap.icon_check);
            isOpenDefaultAddress = true;
            status = "1";
        } else {
            cb_default_address.setImageResource(R.mipmap.hui_check);
            isOpenDefaultAddress = false;
            status = "0";
        }

    }

    /**
     * 初始化数据
     */
    public void initProvinceJson() {
        // Parsing is not started here directly: the message is handled in handleMessage, which
        // creates the parsing thread only if none exists yet.
        handler.sendEmptyMessage(MSG_LOAD_DATA);
    }


    @Override
    public void initListener() {

        // Every view is routed to onClick: the title back area, two save triggers, four views that
        // open the region picker, two default toggles and three delete triggers.
        layout_title_left.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        ll_add_address.setOnClickListener(this);
        tv_short.setOnClickListener(this);
        tv_select_aren.setOnClickListener(this);
        iv_right_short.setOnClickListener(this);
        ll_default_address.setOnClickListener(this);
        cb_default_address.setOnClickListener(this);
        rl_delete_address.setOnClickListener(this);
        tv_delete_address.setOnClickListener(this);
        iv_delete_address.setOnClickListener(this);
        rl_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btn_next:
            case R.id.rl_save:
                // The save path does nothing at all when isOpenNetwork is false; the region picker
                // path below shows a message instead.
                if (NetworkStatusUtil.isOpenNetwork(this)) {
                    // Must run before the checks so they see the current text. Checks go in this
                    // order: name, phone empty, isMobile, exactly 11 characters, region still the
                    // placeholder, detail empty. The first failure shows a toast and returns.
                    // Example: phone typed as "138 0000 0000" becomes "13800000000", 11
                    // characters, so only isMobile decides.
                    getContent();
                    if (TextUtils.isEmpty(mReceiveName)) {
                        ToastUtils.showMyToast(this, 1, "请输入收件人姓名");
                        return;
                    }
                    if (TextUtils.isEmpty(mReceivePhone)) {
                        ToastUtils.showMyToast(this, 1, "请输入手机号");
                        return;
                    }
                    if (!ValidateUtil.isMobile(mReceivePhone)) {
                        ToastUtils.showMyToast(this, 1, "手机号格式不正确");
                        return;
                    }
                    if (mReceivePhone.length() != 11) {
                        ToastUtils.showMyToast(this, 1, "您输入手机号有误");
                        return;
                    }
                    // The region text is compared after spaces are removed. If editAddress was
                    // absent the field holds "", which is not the placeholder and passes this
                    // check.
                    if (mReceiveSelectAddress.equals("请选择地址")) {
                        ToastUtils.showMyToast(this, 1, "请选择地址");
                        return;
                    }
                    if (TextUtils.isEmpty(mReceiveAddress)) {
                        ToastUtils.showMyToast(this, 1, "请输入详细地址");
                        return;
                    }
                    // The zip code is passed on as typed, with no check in this method.
                    eidtAddress2Server(mReceiveName, mReceivePhone, mReceiveSelectAddress, mReceiveAddress, mReceiveZip);
                }
                break;
            case R.id.layout_title_left:
                finish();
                break;
            case R.id.ll_add_address:
            case R.id.tv_short:
            case R.id.iv_right_short:
            case R.id.tv_select_aren:
                if (NetworkStatusUtil.isOpenNetwork(this)) {
                    // Goes through the handler, which calls AddressUtil.ShowPerfectInforPickerView
                    // with tv_select_aren; getContent later reads that view's text as the
                    // "location" sent on save.
                    handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                } else {
                    showShortMsg("网络连接失败，请检查网络");
                }

                break;
            case R.id.ll_default_address:
            case R.id.cb_default_address:
                // Flips the flag, status and check icon together so the three never disagree.
                if (isOpenDefaultAddress) {
                    isOpenDefaultAddress = false;
                    status = "0";
                    cb_default_address.setImageResource(R.mipmap.hui_check);
                } else {
                    cb_default_address.setImageResource(R.mipmap.icon_check);
                    isOpenDefaultAddress = true;
                    status = "1";
                }

                break;
            case R.id.rl_delete_address:
            case R.id.tv_delete_address:
            case R.id.iv_delete_address:
                // Only opens the confirm dialog; the delete request is sent from its left button.
                showDeleteDialog(position);
                break;
        }
    }

    /**
     * 编辑地址联网请求
     *
     * @param mReceiveName
     * @param mReceivePhone
     * @param mReceiveSelectAddress
     * @param mReceiveAddress
     * @param mReceiveZip
     */
    private void eidtAddress2Server(String mReceiveName, String mReceivePhone, String mReceiveSelectAddress, String mReceiveAddress, String mReceiveZip) {

        // Request body keys as the server reads them. status reflects the toggle at the moment of
        // saving, not the original editStatus.
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("id", editId);
        mapHead.put("connector", mReceiveName);
        mapHead.put("mobile", mReceivePhone);
        mapHead.put("location", mReceiveSelectAddress);
        mapHead.put("locationDetail", mReceiveAddress);
        mapHead.put("postalcode", mReceiveZip);
        mapHead.put("status", status);

        // Json2String builds the string body, which is posted raw with a JSON media type.
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "编辑地址: " + jsonHead + ", status: " + status);

        // Every request carries the app version code as "ver" and the stored "myToken" preference
        // as "token", empty when none is saved.
        OkHttpUtils
                .postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://shop.example/v1/user/shop/modifyCheckedLocation")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network or HTTP failure: the exception message is shown in the error
                        // dialog and any loading dialog is dismissed; the screen stays open.
                        showErrorDialog(e.getMessage());
                        LoadingDialogUtils.dissmisDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "编辑地址：" + response);
                        // Gson gives null for an empty body, and then nothing happens. Code "0"
                        // means success; any other code, or a missing code, shows the server's msg
                        // in a toast and keeps the screen open.
                        AddAddressBean addAddressBean = new Gson().fromJson(response, AddAddressBean.class);
                        if (addAddressBean != null) {
                            if (!TextUtils.isEmpty(addAddressBean.getCode()) && addAddressBean.getCode().equals("0")) {
                                ToastUtils.showMyToast(EditAddressActivity.this, 0, "编辑成功!");
                                // Flag "1" is posted to every EventAddressBean subscriber before
                                // the activity finishes, so they get it while this screen is still
                                // closing.
                                EventAddressBean buyVoucherSuccess = new EventAddressBean();
                                buyVoucherSuccess.setAddressFlag("1");
                                EventBus.getDefault().post(buyVoucherSuccess);
                                finishActivity(EditAddressActivity.this);
                            } else {
                                ToastUtils.showMyToast(EditAddressActivity.this, 1, addAddressBean.getMsg());
                            }
                        }
                    }
                });
    }


    /**
     * 删除弹窗
     */
    private void showDeleteDialog(final int position) {
        // Message "确定删除？" asks for confirmation. The left button deletes; the right one only
        // closes the dialog. Both check the network first, and without it neither closes the
        // dialog: they show a message and call initSettingNetwork.
        CommonDialog.showCustomConfirmDialog(this, false, R.layout.custom_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                TextView title = (TextView) view.findViewById(R.id.dialog_common_title);
                title.setVisibility(View.VISIBLE);
                title.setText("操作提示");
                TextView message = (TextView) view.findViewById(R.id.dialog_common_message);
                TextView left = (TextView) view.findViewById(R.id.dialog_common_left);
                left.setVisibility(View.VISIBLE);
                TextView right = (TextView) view.findViewById(R.id.dialog_common_right);

                message.setText("确定删除？");

                left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetworkStatusUtil.isOpenNetwork(EditAddressActivity.this)) {
                            // deleteItem only queues an async request, so the dialog closes right
                            // away and the result arrives later in the callback.
                            deleteItem(position);
                            CommonDialog.cancelConfirmDialog();
                        } else {
                            showShortMsg("网络连接失败，请检查网络");
                            initSettingNetwork();
                        }

                    }
                });

                right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetworkStatusUtil.isOpenNetwork(EditAddressActivity.this)) {
                            CommonDialog.cancelConfirmDialog();
                        } else {
                            showShortMsg("网络连接失败，请检查网络");
                            initSettingNetwork();
                        }

                    }
                });

            }
        });
    }

    /**
     * 删除item 联网请求
     */
    private void deleteItem(final int position) {
        Map<String, Object> mapHead = new HashMap<>();
        // Only the id is sent; the server identifies the address by it alone.
        mapHead.put("id", editId);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "删除地址: " + jsonHead);

        OkHttpUtils
                .postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://shop.example/v1/user/shop/deleteLocation")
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
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "删除地址：" + response);
                        DeleteAddressBean deleteAddressBean = new Gson().fromJson(response, DeleteAddressBean.class);
                        if (deleteAddressBean != null) {
                            // Same success rule as the edit request: code "0" posts flag "1" and
                            // closes the screen; anything else toasts msg.
                            if (!TextUtils.isEmpty(deleteAddressBean.getCode()) && deleteAddressBean.getCode().equals("0")) {
                                ToastUtils.showMyToast(EditAddressActivity.this, 0, "删除成功!");
                                EventAddressBean buyVoucherSuccess = new EventAddressBean();
                                buyVoucherSuccess.setAddressFlag("1");
                                EventBus.getDefault().post(buyVoucherSuccess);
                                finishActivity(EditAddressActivity.this);
                            } else {
                                ToastUtils.showMyToast(EditAddressActivity.this, 1, deleteAddressBean.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * 错误弹出框
     */
    private void showErrorDialog(final String response) {
        // Uses a different layout from the delete dialog and wires only the left button, which
        // just closes the dialog.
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
     * 获取输入内容
     */
    private void getContent() {
        // replace(" ", "") removes every ASCII space, including inner ones, so "Room 5" is sent as
        // "Room5"; tabs and full-width spaces are kept.
        mReceiveName = tv_receiver_name.getText().toString().replace(" ", "");
        mReceivePhone = tv_phone.getText().toString().replace(" ", "");
        mReceiveAddress = tv_detail_aren.getText().toString().replace(" ", "");
        mReceiveSelectAddress = tv_select_aren.getText().toString().replace(" ", "");
        mReceiveZip = tv_zip_code.getText().toString().replace(" ", "");
    }

    /**
     * 监听输入
     */
    class TextChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void onTextChanged(CharSequence cs, int start, int before,
                                  int count) {
            boolean Sign2 = tv_receiver_name.getText().length() > 0;
            boolean Sign3 = tv_phone.getText().length() > 0;
            boolean Sign4 = tv_detail_aren.getText().length() > 0;
            boolean Sign5 = tv_zip_code.getText().length() > 0;

            // The non-short-circuit & gives the same result as && here, since all four booleans
            // are already computed.
            if (Sign2 & Sign3 & Sign4 & Sign5) {
                btn_next.setEnabled(true);
            } else {
                btn_next.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that constructs
     * the activity; both message kinds run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_LOAD_DATA:
                    // Once a thread has been started the field stays set, so a repeated
                    // MSG_LOAD_DATA neither reparses nor starts a second thread.
                    if (thread == null) {//如果已创建就不再重新创建子线程了

                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 解析省市区数据
                                AddressUtil.initJsonData(EditAddressActivity.this);
                            }
                        });
                        thread.start();
                    }
                    break;

                case MSG_LOAD_SUCCESS:
                    // Runs in handleMessage, on the handler's looper thread.
                    AddressUtil.ShowPerfectInforPickerView(EditAddressActivity.this, tv_select_aren);
                    break;
            }
        }
    };


    /**
     * Empty; all setup happens in initView and initListener.
     */
    @Override
    public void initData() {


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued MSG_LOAD_DATA or MSG_LOAD_SUCCESS so none is handled after destruction,
        // then clears the field.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
