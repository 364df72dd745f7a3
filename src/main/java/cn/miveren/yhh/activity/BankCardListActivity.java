/*
 * Shows the signed-in user's bank cards as a list, fetched through a chain of requests each time
 * the screen resumes. onResume checks for a stored token and either opens the login screen or
 * calls getBankListData, which posts the user id, app version and token, then joins the returned
 * bin values into a comma-separated string held in flag. getCodeAndName posts that string to get
 * each card's number, name and bank code into bankBeen, and showIcon then starts one icon download
 * per card. Icon callbacks attach bitmaps to the card beans and post message 1 to handler, which
 * rebuilds the adapter and wires item taps to BankCardDetailActivity.
 */
package cn.miveren.yhh.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.adapter.TestBankCardAdapter;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.BankCardBean;
import cn.miveren.yhh.bean.BankListBean;
import cn.miveren.yhh.bean.C2SBean;
import cn.miveren.yhh.db.dao.BankCardDao;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.StartActivityUtil;
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.util.VersionUpdateUtils;
import cn.miveren.yhh.view.AutoListView;
import cn.miveren.yhh.view.CustomTextView;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * Implements AutoListView's refresh and load callbacks with empty bodies; the cards are shown in
 * the RecyclerView rv_bank_card.
 */
public class BankCardListActivity extends BaseActivity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener{
    private RelativeLayout rl_title, layout_title_left, layout_title_left_bank;
    private AutoListView lv_bank_card_list;
    private RecyclerView rv_bank_card;
    private CustomTextView tv_title;
    private RelativeLayout rl_add, rl_add_bank;
    private ImageView iv_add, iv_add_bank;
    private String phoneInfo;
    private List<String> mDatas = new ArrayList<>();
    private BankCardDao dao;
    private LinearLayout ll_default;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so
     * message 1 can update views. Message 1 is the only case handled; any other value is ignored.
     */
    private Handler handler = new Handler() {
        private byte[] bitmap;
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    rv_bank_card.setVisibility(View.VISIBLE);
                    ll_default.setVisibility(View.GONE);
                    // A fresh adapter over the current bankBeen replaces the old one on every
                    // message 1, so the list reflects whatever bitmaps have been set on the beans
                    // so far.
                    mBankCardAdapter = new TestBankCardAdapter(BankCardListActivity.this, bankBeen);
                    rv_bank_card.setAdapter(mBankCardAdapter);
                    mBankCardAdapter.setOnItemClickListener(new TestBankCardAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent(BankCardListActivity.this, BankCardDetailActivity.class);
                            flag = "";
                            // position indexes bankBeen, the same list the adapter was built from,
                            // so the extras describe the tapped row; cardIcon is the Bitmap
                            // itself, carried as a Parcelable extra.
                            intent.putExtra("cardNum", bankBeen.get(position).getBankNum());
                            intent.putExtra("cardName", bankBeen.get(position).getName());
                            intent.putExtra("cardIcon", bankBeen.get(position).getBitmap());
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                        }
                    });
                    break;
                }
                default:
                    break;
            }
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card_list);
    }

    @Override
    public void initView() {
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        rl_title.setBackgroundColor(Color.parseColor("#404040"));
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        // The default back and add controls are hidden and the bank-specific ones shown, so
        // initListener and onClick deal only with the _bank variants.
        layout_title_left.setVisibility(View.GONE);
        layout_title_left_bank = (RelativeLayout) findViewById(R.id.layout_title_left_bank);
        layout_title_left_bank.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.bank_title));
        tv_title.setTextColor(getResources().getColor(R.color.white));
        ll_default = (LinearLayout) findViewById(R.id.ll_default);
        rl_add = (RelativeLayout) findViewById(R.id.rl_add);
        rl_add.setVisibility(View.GONE);
        rl_add_bank = (RelativeLayout) findViewById(R.id.rl_add_bank);
        rl_add_bank.setVisibility(View.VISIBLE);
        iv_add_bank = (ImageView) findViewById(R.id.iv_add_bank);
        rv_bank_card = (RecyclerView) findViewById(R.id.rv_bank_card);
        //为RecycleView创建一个LayoutManager
        rv_bank_card.setItemAnimator(new DefaultItemAnimator());
        // A RecyclerView lays out no items without a LayoutManager, so this has to be set before
        // handler attaches an adapter.
        rv_bank_card.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void initListener() {
        // The activity itself is the click listener for all three views; onClick routes by view
        // id.
        layout_title_left_bank.setOnClickListener(this);
        rl_add_bank.setOnClickListener(this);
        iv_add_bank.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    private List<Map<String, String>> bankAllList = new ArrayList<>();
    private List<Map<String, Object>> bankIconList = new ArrayList<>();
    private List<Bitmap> bitmapList = new ArrayList<>();
    private List<BankCardBean.BankBean> listAllDatas = new ArrayList<>();
    private String flag = "";
    private List<BankListBean.DataBean> listDatas;
    private List<C2SBean> c2SBeanList = new ArrayList<>();
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on creation, so coming back from InputBankActivity or the
        // detail screen reloads the whole list.
        if (!TextUtils.isEmpty(PrefUtils.getToken())) {
            // flag collects bins by appending inside the response loop, so it is emptied before
            // each fetch to keep the previous list's bins out.
            flag = "";
            getBankListData();
            Log.e("TAG", "刚进入界面时候的flag：" + flag);
        } else {
            showShortMsg("暂未登录或登录失败，请重新登录");
            // Without a token no request is sent and the login screen opens from the right.
            StartActivityUtil.startActivityFromRight(this, LoginActivity.class);
        }
    }
    private List<String> bankList;
    private String acpToken;
    private String allBinNum;
    private void getBankListData() {
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("userId", PrefUtils.getString(this, "myId", ""));
        mapHead.put("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "");
        mapHead.put("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", "") );
        Log.e("TAG", PrefUtils.getString(this, "myId", "")  + "--" + VersionUpdateUtils.getVersionCode(this));
        String jsonHead = Json2String.buildRequestParams(mapHead);
        OkHttpUtils.postString()
                .url("https://api.example/v1/user/bankCard/list")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showErrorDialog(e.getMessage());
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "response -> " + response);
                        // Gson returns null for an empty body, and in that case the callback does
                        // nothing at all.
                        BankListBean bankListBean = new Gson().fromJson(response, BankListBean.class);
                        if (bankListBean != null) {
                            // Only code "0" counts as success; any other code, or a missing one,
                            // shows a failure toast and leaves the current list on screen.
                            if (!TextUtils.isEmpty(bankListBean.getCode()) && bankListBean.getCode().equals("0")) {
                                listDatas = bankListBean.getData();
                                if (listDatas != null && listDatas.size() > 0) {
                                    Log.e("TAG", "listDatas大于0 -> " + listDatas.size());
                                    flag = "";
                                    // Worked example: bins A and B leave flag as "A,B," after the
                                    // loop. acpToken and binNum are read from the first entry on
                                    // every pass, so they end up holding that entry's values.
                                    for (int i = 0; i < listDatas.size(); i++) {
                                        acpToken = listDatas.get(0).getAcpToken();
                                        binNum = listDatas.get(0).getBin();
                                        allBinNum = listDatas.get(i).getBin();
                                        Log.e("TAG", "flag初始化之前的值是：" + flag);
                                        flag += allBinNum;
                                        flag += ",";
                                        Log.e("TAG", "flag初始化之后的值是: " + flag + ", 返回的卡号：" + allBinNum);
                                    }
                                    // The trailing comma is cut off before the lookup, so the
                                    // example sends "A,B". flag ends with a comma whenever the
                                    // loop ran at least once.
                                    if (flag.endsWith(",")) {
                                        Log.e("TAG", "flag: " + flag.substring(0, flag.length() - 1));
                                        getCodeAndName(flag.substring( 0, flag.length() - 1 ));
                                    }
                                } else {
                                    // An empty or missing data list shows the ll_default
                                    // placeholder instead of the cards.
                                    Log.e("TAG", "listDatas大于0 -> " + (listDatas == null ? 0 : listDatas.size()));
                                    rv_bank_card.setVisibility(View.GONE);
                                    ll_default.setVisibility(View.VISIBLE);
                                }
                            } else {
                                ToastUtils.showMyToast(BankCardListActivity.this, 1, "获取银行卡失败");
                            }
                        }
                    }
                });
    }
    /**
     * Both request chains use this for network errors: the exception message goes into the shared
     * dialog layout, and the left button is made visible and closes the dialog through
     * CommonDialog.cancelConfirmDialog.
     */
    private void showErrorDialog(final String response) {
        CommonDialog.showCustomConfirmDialog(this, false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                TextView message = (TextView) view.findViewById(R.id.dialog_common_message);
                TextView left = (TextView) view.findViewById(R.id.dialog_common_left);
                left.setVisibility(View.VISIBLE);
                //设置显示消息
                message.setText(response);
                // 点击"取消"按钮后的操作
                left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //如果点击了取消，就取消掉Dialog
                        CommonDialog.cancelConfirmDialog();
                    }
                });
            }
        });
    }
    private List<BankCardBean.BankBean> bankBeen;
    /**
     * Second step of the chain: binList, the comma-joined bins from getBankListData, is sent under
     * the key "card", and the reply carries each card's number, name and bank code.
     */
    private void getCodeAndName(String binList) {
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("card", binList);
        Log.e("TAG", "binList: " + binList);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        OkHttpUtils.postString()
                .url("https://api.example/v1/user/bank")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showErrorDialog(e.getMessage());
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "银行卡code和name" + response);
                        BankCardBean bean = new Gson().fromJson(response, BankCardBean.class);
                        if (bean != null) {
                            if (bean.getBank() != null) {
                                // bankBeen is replaced as a whole; the icon callbacks and the
                                // handler's click listener read this field, so later work always
                                // refers to the newest list.
                                bankBeen = bean.getBank();
                                // Icons gathered for the previous list are dropped so their
                                // bitmaps are not matched onto the new beans.
                                bankIconList.clear();
                                showIcon(bankBeen);
                            } else {
                                // A reply without a bank list only shows a toast; the screen keeps
                                // what it showed before.
                                ToastUtils.showMyToast(BankCardListActivity.this, 1, "暂无银行卡");
                            }
                        }
                    }
                });
    }
    /**
     * Starts one icon request per card with no waiting between them, so the callbacks can arrive
     * in any order and each one handles matching on its own.
     */
    private void showIcon(List<BankCardBean.BankBean> bankBeen) {
        for(int i = 0; i < bankBeen.size(); i++) {
             String bankNum = bankBeen.get(i).getBankNum();
            String bankCode = bankBeen.get(i).getCode();
            getBankIcon(bankNum, bankCode);
        }
    }
    /**
     * A failed icon response still sends message 1, so the list is shown without that icon. A null
     * icon response is only logged and sends no message.
     */
    private void getBankIcon(final String bankNum, String bankCode) {
        Log.e("TAG", "bankCode：" + bankCode);
        OkHttpUtils
                .get()
                .url("https://apimg.alipay.com/combo.png?d=cashier&t=" + bankCode)
                .build()
                .execute(new BitmapCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("TAG", "图片的返回值:" + e.getMessage());
                        handler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onResponse(Bitmap response, int id) {
                        Log.e("TAG", "图片的返回值:" + response);
                        if (response != null) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("bin", bankNum);
                            map.put("bitmap", response);
                            // bankIconList is cleared when a new card list arrives. Each response
                            // re-applies every stored bitmap to the matching card, so a later
                            // entry for the same card number overwrites an earlier one.
                            bankIconList.add(map);
                            for (int i = 0; i < bankIconList.size(); i++) {
                                Map<String, Object> map1 = bankIconList.get(i);
                                String mmNum = (String) map1.get("bin");
                                for (int j = 0; j < bankBeen.size(); j++) {
                                    BankCardBean.BankBean bean = bankBeen.get(j);
                                    String mBankNum = bean.getBankNum();
                                    // Matching is by card number rather than by position because
                                    // responses arrive out of order; a card whose number is empty
                                    // never receives an icon.
                                    if (!TextUtils.isEmpty(mmNum) && !TextUtils.isEmpty(mBankNum) && mmNum.equals(mBankNum)) {
                                        if (map1.get("bitmap") != null) {
                                            bean.setBitmap((Bitmap) map1.get("bitmap"));
                                       }
                                    }
                                }
                            }
                            // Each pass writes the first card's number and name, so after the loop
                            // the binNum and binName preferences hold bankBeen's first entry.
                            for (int i = 0; i < bankBeen.size(); i++) {
                                PrefUtils.putString(BankCardListActivity.this, "binNum", bankBeen.get(0).getBankNum());
                                PrefUtils.putString(BankCardListActivity.this, "binName", bankBeen.get(0).getName());
                            }
                            // Sent after each successful icon, so with three cards the adapter is
                            // rebuilt up to three times as the icons come in.
                            handler.sendEmptyMessage(1);
                        }
                    }
                });
    }

    private String imei;
    private String macAddress;
    private String uuid;
    private long result;
    private String createTime;
    private String ipAddress;
    private String serviceName;
    private int size;


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_title_left_bank:
                finishActivity(this);
                break;
            case R.id.rl_add_bank:
            case R.id.iv_add_bank:
                // flag is cleared before leaving for InputBankActivity; onResume clears it again
                // and reloads the list when the user returns.
                flag = "";
                Log.e("TAG", "点击加号之后的flag：" + flag);
                StartActivityUtil.startActivityFromRight(this, InputBankActivity.class);
                break;
            default:
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private String bank;
    private String binNum;
    private String id;
    private String phone;
    private int cardCount;
    private TestBankCardAdapter mBankCardAdapter;

    /**
     * Neither AutoListView callback does anything; the list is only reloaded through onResume.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoad() {

    }
}
