/*
 * Collects a delivery address: receiver name, phone, a region picked from a picker, street detail
 * and zip code. The "addressType" extra picks an add or edit title. A Handler on the main thread
 * loads the region data once on a background thread when the screen opens, and shows the picker
 * when any part of the region row is tapped. Saving reads all fields into string snapshots, checks
 * them in a fixed order and stops at the first failure with a toast. A shared TextWatcher enables
 * btn_next only while name, phone and detail address are all non-empty.
 */
package cn.miveren.yhh.activity.my;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.miveren.yhh.R;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.util.AddressUtil;
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.util.ValidateUtil;
import cn.miveren.yhh.view.CustomEditText;
import cn.miveren.yhh.view.CustomTextView;

public class AddAddressActivity extends BaseActivity {

    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;
    private RelativeLayout rl_save;
    private CustomEditText tv_receiver_name;
    private CustomEditText tv_phone;
    private RelativeLayout ll_add_address;
    private CustomTextView tv_select_aren;
    private CustomTextView tv_short;
    private ImageView iv_right_short;
    private CustomEditText tv_detail_aren;
    private CustomEditText tv_zip_code;
    private Button btn_next;

    /**
     * The region loader thread. Once it is non-null, later MSG_LOAD_DATA messages do not start a
     * second load.
     */
    private Thread thread;
    /**
     * Handler message codes. MSG_LOAD_DATA starts the region load, and MSG_LOAD_SUCCESS opens the
     * picker that writes into tv_select_aren.
     */
    private static final int MSG_LOAD_DATA = 0x0001;
    private static final int MSG_LOAD_SUCCESS = 0x0002;

    /**
     * Filled by getContent just before each save check, with every space removed, so they only
     * reflect the fields at the last save tap.
     */
    private String mReceiveName;
    private String mReceivePhone;
    private String mReceiveAddress;
    private String mReceiveSelectAddress;
    private String mReceiveZip;

    /**
     * "1" gives the add title and "2" the edit title. A missing or other value keeps the layout's
     * title.
     */
    private String addressType;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect_information);
    }

    @Override
    public void initView() {
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);

        rl_save = (RelativeLayout) findViewById(R.id.rl_save);
        rl_save.setVisibility(View.VISIBLE);

        tv_receiver_name = (CustomEditText) findViewById(R.id.tv_receiver_name);
        tv_phone = (CustomEditText) findViewById(R.id.tv_phone);

        ll_add_address = (RelativeLayout) findViewById(R.id.ll_add_address);
        tv_select_aren = (CustomTextView) findViewById(R.id.tv_select_aren);
        tv_short = (CustomTextView) findViewById(R.id.tv_short);
        iv_right_short = (ImageView) findViewById(R.id.iv_right_short);

        tv_detail_aren = (CustomEditText) findViewById(R.id.tv_detail_aren);
        tv_zip_code = (CustomEditText) findViewById(R.id.tv_zip_code);

        btn_next = (Button) findViewById(R.id.btn_next);

        //根据地址类型设置标题：新增或编辑收货地址
        addressType = getIntent().getStringExtra("addressType");
        // Each branch checks isEmpty before equals, so a missing extra (null) falls through
        // without throwing.
        if (!TextUtils.isEmpty(addressType) && addressType.equals("1")) {
            tv_title.setText(getResources().getString(R.string.my_add_address));
        } else if (!TextUtils.isEmpty(addressType) && addressType.equals("2")) {
            tv_title.setText(getResources().getString(R.string.my_edit_address));
        }

        // One watcher serves four fields because it reads all three required fields directly
        // rather than the changed text. Edits to the zip code just re-run the same check.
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

        // Starts the region load as soon as the views exist, so the data is being prepared before
        // the user taps the region row.
        initProvinceJson();
    }

    /**
     * Posts a message instead of starting the thread here. This way the thread check and creation
     * always run on the handler's thread.
     */
    public void initProvinceJson() {
        handler.sendEmptyMessage(MSG_LOAD_DATA);
    }

    /**
     * A Handler built with no Looper binds to the thread that creates it. As a field initializer
     * it is created with the activity on the main thread, so handleMessage can touch views.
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
                                AddressUtil.initJsonData(AddAddressActivity.this);//初始化数据
                            }
                        });
                        thread.start();
                    }
                    break;
                case MSG_LOAD_SUCCESS:
                    // Opens the region picker, which fills tv_select_aren with the chosen region.
                    AddressUtil.ShowPerfectInforPickerView(AddAddressActivity.this, tv_select_aren);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void initListener() {
        rl_save.setOnClickListener(this);
        tv_select_aren.setOnClickListener(this);
        tv_short.setOnClickListener(this);
        iv_right_short.setOnClickListener(this);
        ll_add_address.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        layout_title_left.setOnClickListener(this);
    }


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
            // The text, the hint, the arrow and the whole row all open the same picker.
            case R.id.tv_select_aren:
            case R.id.tv_short:
            case R.id.iv_right_short:
            case R.id.ll_add_address:
                handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                break;
            case R.id.rl_save:
                // Refreshes the snapshots first so every check below sees the current field text.
                getContent();

                // Checks run in this order and the first failure returns. For example, an empty
                // name together with a malformed phone only reports the name.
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
                    ToastUtils.showMyToast(this, 1, "请输入街道、楼层、门牌号");
                    return;
                } else {
                    // A form that passes every check ends here with the short message.
                    showShortMsg("保存成功");
                }

                break;
        }
    }

    //获取输入框内容
    private void getContent() {
        // replace(" ", "") removes every ordinary space, including inner ones, so "a b" becomes
        // "ab". Other whitespace characters are kept.
        mReceiveName = tv_receiver_name.getText().toString().replace(" ", "");
        mReceivePhone = tv_phone.getText().toString().replace(" ", "");
        mReceiveAddress = tv_detail_aren.getText().toString().replace(" ", "");
        mReceiveSelectAddress = tv_select_aren.getText().toString().replace(" ", "");
        mReceiveZip = tv_zip_code.getText().toString().replace(" ", "");
    }

    /**
     * Recomputes btn_next's enabled state on every text change in any watched field.
     */
    class TextChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int after) {

        }

        @Override
        public void onTextChanged(CharSequence cs, int start, int before, int count) {
            boolean Sign1 = tv_receiver_name.getText().length() > 0;
            boolean Sign2 = tv_phone.getText().length() > 0;
            boolean Sign3 = tv_detail_aren.getText().length() > 0;
            // The non-short-circuit & still just requires all three flags. The region and zip code
            // do not affect the button.
            if (Sign1 & Sign2 & Sign3) {
                btn_next.setEnabled(true);
            } else {
                btn_next.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }
}
