/*
 * Shows the user's saved delivery addresses in a list and reloads them from the server each time
 * the screen resumes, and whenever an EventBus address event with flag "1" arrives. getAddressList
 * posts a JSON request and stores the parsed entries in addressData. It then sends Handler message
 * 1, which copies them into addressList and rebuilds the adapter through setAdapterData. When the
 * screen is opened with flagAddress "2", tapping a row posts that address as an EventModifyAddress
 * and closes the screen. The edit button in each row calls back into setEditAddress, which opens
 * the editor with that row's fields. EventBus registration is made in initView and undone in
 * onDestroy, which also clears and drops the Handler.
 */
package cn.miveren.yhh.activity.classification;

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
import cn.miveren.yhh.activity.LoginActivity;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.ShowAddreessBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.eventbus.EventAddressBean;
import cn.miveren.yhh.eventbus.EventModifyAddress;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.LoadingDialogUtils;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.StartActivityUtil;
import cn.miveren.yhh.util.UiUtils;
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

public class MyAddressActivity extends BaseActivity implements MyAddressAdapter.EditAddressInterface {
    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;
    private ListView lv_address;
    private RelativeLayout rl_default;
    private RelativeLayout layout_text_right;
    private CustomTextView tv_title_right;
    private CustomTextView tv_default;
    /**
     * Entries from the latest response whose code was "0"; it is read only by the Handler when it
     * copies them into addressList.
     */
    private List<ShowAddreessBean.DataBean> addressData;
    /**
     * The list the adapter displays and that the click handlers index into by position; it is
     * refilled in place, so positions always match the rows on screen.
     */
    private List<ShowAddreessBean.DataBean> addressList = new ArrayList<>();
    private MyAddressAdapter adapter;
    private List<ShowAddreessBean.DataBean> orderList = new ArrayList<>();
    //为"2"时，点击地址会把所选地址回传并关闭页面
    private String flagAddress;
    /**
     * Message 1 means new server data is waiting in addressData; the list is rebuilt here so view
     * changes run on the main thread, because a Handler created without a Looper binds to the
     * thread that builds the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Clears and refills the existing list instead of replacing the reference, so
                    // the same object reaches the adapter and setEditAddress.
                    addressList.clear();
                    addressList.addAll(addressData);
                    setAdapterData(addressList);
                    break;
            }
        }
    };

    /**
     * Builds a fresh adapter on every refresh rather than notifying the old one; an empty list
     * hides the ListView and shows the rl_default placeholder instead.
     */
    private void setAdapterData(final List<ShowAddreessBean.DataBean> addressList) {
        Log.e("TAG", "集合：" + addressList.size() + ", 对应json：" + new Gson().toJson(addressList));
        if (addressList != null && addressList.size() > 0) {
            lv_address.setVisibility(View.VISIBLE);
            rl_default.setVisibility(View.GONE);
            adapter = new MyAddressAdapter(MyAddressActivity.this, addressList);
            adapter.setEditAddress(this);
            lv_address.setAdapter(adapter);
            // Row taps do something only in selection mode (flagAddress "2"); otherwise only the
            // edit button in each row reacts.
            lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    if (!TextUtils.isEmpty(flagAddress) && flagAddress.equals("2")) {
                        EventModifyAddress modifyAddress = new EventModifyAddress();
                        modifyAddress.setReceiveMan(addressList.get(position).getConnector());
                        modifyAddress.setMobile(addressList.get(position).getMobile());
                        // Location and detail are joined with no separator, e.g. "A City" + "Room
                        // 5" gives "A CityRoom 5", the same text the row displays.
                        modifyAddress.setAddress(addressList.get(position).getLocation() + addressList.get(position).getLocationDetail());
                        EventBus.getDefault().post(modifyAddress);
                        finishActivity(MyAddressActivity.this);
                    }
                }
            });
        } else {
            lv_address.setVisibility(View.GONE);
            rl_default.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_address);
    }

    @Override
    public void initView() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The extra is absent when the screen is opened just to manage addresses, leaving
        // flagAddress null so list taps are ignored.
        flagAddress = getIntent().getStringExtra("flagAddress");
        layout_title_left = findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.my_address));
        lv_address = findViewById(R.id.lv_address);
        rl_default = findViewById(R.id.rl_default);
        layout_text_right = findViewById(R.id.layout_text_right);
        tv_title_right = findViewById(R.id.tv_title_right);
        tv_title_right.setText(getResources().getString(R.string.my_add_address));
        tv_default = findViewById(R.id.tv_default);

    }

    //地址列表
    private void getAddressList() {
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("connector", "");
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "地址列表: " + jsonHead);
        OkHttpUtils.postString()
                .addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.shop.example/v1/user/shop/showLocation")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The exception message is shown as-is in the error dialog, and any
                        // loading dialog is dismissed.
                        showErrorDialog(e.getMessage());
                        LoadingDialogUtils.dissmisDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "地址列表：" + response);
                        ShowAddreessBean showAddreessBean = new Gson().fromJson(response, ShowAddreessBean.class);
                        if (!TextUtils.isEmpty(showAddreessBean.getCode()) && showAddreessBean.getCode().equals("0")) {
                            addressData = showAddreessBean.getData();
                            //刷新适配器
                            if (handler != null) {
                                handler.sendEmptyMessage(1);
                            }
                        }
                    }

                });

    }

    //监听添加或者编辑地址
    public void onEventMainThread(EventAddressBean voucherSuccess) {
        if (!TextUtils.isEmpty(voucherSuccess.getAddressFlag()) && voucherSuccess.getAddressFlag().equals("1")) {
            getAddressList();
        }
    }

    //网络请求失败
    private void showErrorDialog(final String response) {
        CommonDialog.showCustomConfirmDialog(this, false, R.layout.customer_dialog_view,
                new DialogFragmentCustom.InflateViewCallBack() {
                    @Override
                    public void inflate(View view) {
                        TextView message = view.findViewById(R.id.dialog_common_message);
                        TextView left = view.findViewById(R.id.dialog_common_left);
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
    protected void onResume() {
        super.onResume();
        // Reloading here also refreshes the list when returning from the add or edit screens, on
        // top of the EventBus trigger.
        getAddressList();
    }

    @Override
    public void initListener() {
        layout_title_left.setOnClickListener(this);
        layout_text_right.setOnClickListener(this);
        tv_title_right.setOnClickListener(this);
        tv_default.setOnClickListener(this);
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
            case R.id.tv_title_right:
            // The title button, its text and the empty-state text all open the add screen with
            // address_type "3" when a token is stored; otherwise they send the user to login.
            case R.id.tv_default:
            case R.id.layout_text_right:
                if (!TextUtils.isEmpty(PrefUtils.getToken())) {
                    Intent intentAddAddress = new Intent(this, AddAddressActivity.class);
                    intentAddAddress.putExtra("address_type", "3");
                    startActivity(intentAddAddress);
                    overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                } else {
                    UiUtils.showToast("暂未登陆或登录失败，请重新登录");
                    StartActivityUtil.startActivityFromRight(this, LoginActivity.class);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (handler != null) {
            // Dropping queued messages stops a pending message 1 from rebuilding views of a
            // destroyed activity.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void setEditAddress(int position) {
        Log.e("TAG", "点击编辑了: " + position);
        if (!TextUtils.isEmpty(PrefUtils.getToken())) {
            Intent intentEditAddress = new Intent(this, EditAddressActivity.class);
            intentEditAddress.putExtra("address_type", "2");
            intentEditAddress.putExtra("position", position);
            intentEditAddress.putExtra("editId", "" + addressList.get(position).getId());
            intentEditAddress.putExtra("editName", addressList.get(position).getConnector());
            intentEditAddress.putExtra("editPhone", addressList.get(position).getMobile());
            intentEditAddress.putExtra("editAddress", addressList.get(position).getLocation());
            intentEditAddress.putExtra("editAddressDetail", addressList.get(position).getLocationDetail());
            intentEditAddress.putExtra("editStatus", "" + addressList.get(position).getStatus());
            intentEditAddress.putExtra("editPostalcode", addressList.get(position).getPostalcode());
            startActivity(intentEditAddress);
            overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
        } else {
            UiUtils.showToast("暂未登陆或登录失败，请重新登录");
            StartActivityUtil.startActivityFromRight(this, LoginActivity.class);
        }

    }
}
