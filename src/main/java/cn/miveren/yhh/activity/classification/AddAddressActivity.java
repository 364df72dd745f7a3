/*
 * Collects a recipient's name, phone, region, street detail and postal code, checks them, and
 * posts them as JSON to a server endpoint that adds a shipping location. initView reads the intent
 * extras to pick the title and whether the delete row shows, then posts MSG_LOAD_DATA so the
 * handler starts one background thread that parses region data through AddressUtil. Tapping any
 * region view posts MSG_LOAD_SUCCESS, which opens the picker that fills tv_select_aren. On save,
 * getContent takes a snapshot of the fields, the checks run in order, and addAddress2Server sends
 * the values with the status flag that the default-address views toggle. A success reply posts an
 * EventAddressBean with flag "1" on the default EventBus and closes the screen, while a transport
 * error shows a dialog.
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
import cn.miveren.yhh.bean.ShowAddreessBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.eventbus.EventAddressBean;
import cn.miveren.yhh.util.AddressUtil;
import cn.miveren.yhh.util.Json2String;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

public class AddAddressActivity extends BaseActivity {
    RelativeLayout ll_add_address;
    CustomEditText tv_receiver_name, tv_phone, tv_zip_code, tv_detail_aren;
    CustomTextView tv_short, tv_select_aren, tv_default, tv_title,tv_delete_address;
    ImageView iv_right_short;
    Button btn_next;
    private RelativeLayout rl_save,layout_title_left;
    private LinearLayout ll_default, ll_default_address;
    private ImageView cb_default_address,iv_delete_address;

    private String mReceiveName, mReceivePhone, mReceiveAddress, mReceiveSelectAddress, mReceiveZip;
    /**
     * Moves in step with status: both start as on/"1", and every tap on a default-address view
     * flips both together.
     */
    private boolean isOpenDefaultAddress = true;
    /**
     * Sent as the "status" field of the request, "1" while the default-address option is on and
     * "0" after it is switched off.
     */
    private String status = "1";
    /**
     * Read from the intent extra of the same name; only "1" to "4" change the title and delete
     * row, and any other value or a missing extra leaves the layout's own values.
     */
    private String address_type;

    private static final int MSG_LOAD_DATA = 0x0001;
    private static final int MSG_LOAD_SUCCESS = 0x0002;
    private List<ShowAddreessBean.DataBean> addressList = new ArrayList<>();

    /**
     * Read from the "position" extra, with 0 when the extra is absent.
     */
    private int position;
    /**
     * Kept so that repeated MSG_LOAD_DATA messages reuse the first parser thread instead of
     * starting another one.
     */
    private Thread thread;
    RelativeLayout rl_delete_address;

    /**
     * Built without an explicit Looper, so it is bound to the thread that creates the activity,
     * and its messages are handled there, where touching views is allowed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    if (thread == null) {//如果已创建就不再重新创建子线程了

                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 子线程中解析省市区数据
                                AddressUtil.initJsonData(AddAddressActivity.this);
                            }
                        });
                        thread.start();
                    }
                    break;

                case MSG_LOAD_SUCCESS:
                    // The picker writes the chosen region into tv_select_aren, whose text
                    // getContent later reads and the save check compares against the placeholder.
                    AddressUtil.ShowPerfectInforPickerView(AddAddressActivity.this, tv_select_aren);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect_information);
    }

    @Override
    public void initView() {
        address_type = getIntent().getStringExtra("address_type");
        position = getIntent().getIntExtra("position", 0);
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        rl_save =  (RelativeLayout) findViewById(R.id.rl_save);
        rl_save.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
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
        ll_default = (LinearLayout) findViewById(R.id.ll_default);
        tv_default = (CustomTextView) findViewById(R.id.tv_default);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setVisibility(View.GONE);
        // Each branch calls isEmpty before equals, so a missing extra never reaches equals; only
        // type "2" shows the delete row, and types "1", "3" and "4" hide it.
        if (!TextUtils.isEmpty(address_type)&& address_type.equals("1")) {
            tv_title.setText("新建收货地址");
            rl_delete_address.setVisibility(View.GONE);
        } else if(!TextUtils.isEmpty(address_type)&& address_type.equals("2")){
            tv_title.setText("编辑地址");
            rl_delete_address.setVisibility(View.VISIBLE);
        }else if(!TextUtils.isEmpty(address_type)&& address_type.equals("3")){
            tv_title.setText("添加收货地址");
            rl_delete_address.setVisibility(View.GONE);
        } else if(!TextUtils.isEmpty(address_type)&& address_type.equals("4")){
            tv_title.setText("新建收货地址");
            rl_delete_address.setVisibility(View.GONE);
        }
        // One watcher instance is shared by four fields, so a change in any of them checks all
        // four again.
        TextChange textChange = new TextChange();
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
        // Parsing begins as soon as the views are set up, well before the user can open the
        // picker.
        initProvinceJson();
    }

    /*
    初始化省市数据，放到子线程中
     */
    public void initProvinceJson() {
        // Going through the handler, instead of starting a thread here, keeps thread creation
        // behind the null check in handleMessage.
        handler.sendEmptyMessage(MSG_LOAD_DATA);

    }

    @Override
    public void initListener() {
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
        ll_default.setOnClickListener(this);
        tv_default.setOnClickListener(this);
        rl_save.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_save:
            case R.id.btn_next:
                // Without a network connection this branch does nothing and shows no message,
                // unlike the region branch below.
                if (NetworkStatusUtil.isOpenNetwork(this)) {
                    // Must run before the checks, because they read the fields this call fills.
                    getContent();
                    // The checks run in order and the first failure shows its toast and returns,
                    // so the user sees one message at a time and nothing is sent.
                    if (TextUtils.isEmpty(mReceiveName)) {
                        ToastUtils.showMyToast(this, 1, "请输入收件人姓名");
                        return;
                    } else if (TextUtils.isEmpty(mReceivePhone)) {
                        ToastUtils.showMyToast(this, 1, "请输入手机号");
                        return;

                    } else if (!ValidateUtil.isMobile(mReceivePhone)) {
                        ToastUtils.showMyToast(this, 1, "手机号格式不正确");
                        return;
                    } else if (mReceivePhone.length() != 11) {
                        ToastUtils.showMyToast(this, 1, "您输入手机号有误");
                        return;
                    } else if (mReceiveSelectAddress.equals("请选择地址")) {
                        ToastUtils.showMyToast(this, 1, "请选择地址");
                        return;
                    } else if (TextUtils.isEmpty(mReceiveAddress)) {
                        ToastUtils.showMyToast(this, 1, "请输入详细地址");
                        return;
                    }
                    // The values go as arguments, while status is read from the field inside the
                    // method.
                    addAddress2Server(mReceiveName, mReceivePhone, mReceiveSelectAddress, mReceiveAddress, mReceiveZip);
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
                    // Only shows the picker; the parsing thread was already started from initView.
                    handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                } else {
                    showShortMsg("网络连接失败，请检查网络");
                }
                break;
            case R.id.cb_default_address:
            case R.id.ll_default_address:
            case R.id.ll_default:
            case R.id.tv_default:
                // The checkbox is an ImageView, so the checked look comes from swapping between
                // the two mipmap images.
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
        }
    }

    //添加地址
    private void addAddress2Server(String mReceiveName, String mReceivePhone, String mReceiveSelectAddress, String mReceiveAddress, String mReceiveZip) {
        // The keys are the field names the server expects; Json2String turns the map into the JSON
        // body sent below.
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("connector", mReceiveName);
        mapHead.put("mobile", mReceivePhone);
        mapHead.put("location", mReceiveSelectAddress);
        mapHead.put("locationDetail", mReceiveAddress);
        mapHead.put("postalcode", mReceiveZip);
        mapHead.put("status", status);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "添加地址: " + jsonHead + ", status: " + status);
        OkHttpUtils
                .postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.example/v1/user/shop/addLocation")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)//这里是发送的json数据
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network or transport failures land here, and the exception message text
                        // becomes the dialog body.
                        showErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "添加地址：" + response);
                        // A reply that parses to null is ignored with no message; code "0" means
                        // success, and any other code shows the server's msg text.
                        AddAddressBean addAddressBean = new Gson().fromJson(response, AddAddressBean.class);
                        if (addAddressBean != null) {
                            if (!TextUtils.isEmpty(addAddressBean.getCode()) && addAddressBean.getCode().equals("0")) {
                                ToastUtils.showMyToast(AddAddressActivity.this, 0, "添加成功!");
                                EventAddressBean buyVoucherSuccess = new EventAddressBean();
                                // Flag "1" tells subscribers to the default EventBus that an
                                // address was added, before this screen closes.
                                buyVoucherSuccess.setAddressFlag("1");
                                EventBus.getDefault().post(buyVoucherSuccess);
                                finishActivity(AddAddressActivity.this);
                            } else {
                                ToastUtils.showMyToast(AddAddressActivity.this, 1, addAddressBean.getMsg());

                            }
                        }
                    }
                });
    }

    /**
     * Shows a custom confirm dialog with the given text in the message view, and only the left
     * button is made visible, which closes the dialog.
     */
    private void showErrorDialog(final String response) {

        CommonDialog.showCustomConfirmDialog(AddAddressActivity.this, false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                TextView message = view.findViewById(R.id.dialog_common_message);
                TextView left = view.findViewById(R.id.dialog_common_left);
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
     * 获取相关地址数据.
     */
    private void getContent() {
        // Every space is removed, not only the outer ones, so "138 1234 5678" becomes
        // "13812345678" and passes the 11-character check.
        mReceiveName = tv_receiver_name.getText().toString().replace(" ", "");
        mReceivePhone = tv_phone.getText().toString().replace(" ", "");
        mReceiveAddress = tv_detail_aren.getText().toString().replace(" ", "");
        mReceiveSelectAddress = tv_select_aren.getText().toString().replace(" ", "");
        mReceiveZip = tv_zip_code.getText().toString().replace(" ", "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages so the picker cannot open after the screen is gone; nulling the
        // handler stops later posts from reaching it, but the parser thread is not stopped.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Enables btn_next only while all four text fields hold at least one character; rl_save is not
     * touched by this watcher.
     */
    class TextChange implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence cs, int start, int before, int count) {

            // The length is read from each field, not from cs, so the result depends on all four
            // fields whichever one changed.
            boolean Sign2 = tv_receiver_name.getText().length() > 0;
            boolean Sign3 = tv_phone.getText().length() > 0;
            boolean Sign4 = tv_detail_aren.getText().length() > 0;

            boolean Sign5 = tv_zip_code.getText().length() > 0;

            // Uses the non-short-circuit &, so all four flags are combined; for example, filled
            // name, phone and detail with an empty postal code give false and disable the button.
            if (Sign2 & Sign3 & Sign4 & Sign5) {
                btn_next.setEnabled(true);
            } else {
                btn_next.setEnabled(false);

            }

        }
    }

}
