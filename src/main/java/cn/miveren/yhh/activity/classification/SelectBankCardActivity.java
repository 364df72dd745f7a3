/*
 * Shows the user's bound bank cards in a full-width, content-height window pinned to the top, and
 * reports the tapped card through EventBus. Each onResume starts a chain of asynchronous requests:
 * the card list request collects every card's BIN, a second request turns those BINs into bank
 * entries with codes, and one icon download per bank attaches a bitmap and then refreshes the
 * list. mList is the list that the adapter displays and that item clicks read from. It is refilled
 * from bankBeen whenever an icon arrives and cleared when the card list comes back empty. A stored
 * key of "Y" plus a stored position preselects a row with tag 2.
 */
package cn.miveren.yhh.activity.classification;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.adapter.SelectCardAdapter;
import cn.miveren.yhh.adapter.TestShoppingAdapter;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.BankCardBean;
import cn.miveren.yhh.bean.BankListBean;
import cn.miveren.yhh.bean.SelectCard;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.util.VersionUpdateUtils;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

public class SelectBankCardActivity extends BaseActivity {

    private RelativeLayout re_root;
    private RelativeLayout rl_close;
    private LinearLayout lin_pay_way;
    private ListView lv;
    private TestShoppingAdapter mAdapter;
    /**
     * The same list object is handed to every SelectCardAdapter, so it is cleared and refilled in
     * place rather than reassigned, keeping the adapter in step with it.
     */
    private List<BankCardBean.BankBean> mList = new ArrayList<>();
    private int savePosition;
    private int saveFlag;
    private RelativeLayout layout_title_left;
    private SelectCardAdapter adapter;
    private ImageView close_two;
    private List<BankListBean.DataBean> listDatas;
    private String bank;
    private String acpToken;
    private String binNum;
    /**
     * One map per downloaded icon, keyed "bin" and "bitmap". Entries stay here across refreshes
     * for the life of this activity instance and are matched again on every later icon callback.
     */
    private List<Map<String, Object>> bankIconList = new ArrayList<>();
    /**
     * Bank entries from the second request. Icon callbacks write bitmaps into these objects and
     * then copy them into mList.
     */
    private List<BankCardBean.BankBean> bankBeen;
    private String allBinNum;
    /**
     * Comma-joined BIN list built from the card list response. For example, BINs 1234 and 5678
     * become "1234,5678," before the trailing comma is cut.
     */
    private String flag = "";

    /**
     * Zeroing the decor padding lets the MATCH_PARENT width reach the screen edges. With
     * WRAP_CONTENT height and TOP gravity, the picker appears as a top panel rather than a full
     * screen.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_bank_card);
        Window win = getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        //获得窗口布局参数
        WindowManager.LayoutParams lp = win.getAttributes();
        //设置宽度
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        //设置高度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.TOP;
        win.setAttributes(lp);
        //自定义dialog大小
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);


    }

    /**
     * Reloads the cards every time the screen returns to the foreground. The preselection below
     * works on whatever mList holds at this moment, and the network callbacks fill that same list
     * later.
     */
    @Override
    protected void onResume() {
        super.onResume();

        initDatas();
        String mKey = PrefUtils.getString(this, "key", "");
        String position = PrefUtils.getString(this, "position", "");
        // Preselection needs the "key" preference to be exactly "Y" and a non-empty "position"
        // preference.
        if (!TextUtils.isEmpty(mKey) && "Y".equals(mKey)) {
            if (!TextUtils.isEmpty(position)) {
                adapter = new SelectCardAdapter(SelectBankCardActivity.this, mList);
                lv.setAdapter(adapter);
                // Integer.parseInt throws NumberFormatException if the stored position is not
                // numeric. Tag 2 is the same flag the click handler sends with the chosen card.
                adapter.setTag(2, Integer.parseInt(position));
                adapter.notifyDataSetChanged();
            }

        }


    }

    @Override
    public void initView() {
        re_root = (RelativeLayout) findViewById(R.id.re_root);
        rl_close = (RelativeLayout) findViewById(R.id.rl_close);
        close_two = (ImageView) findViewById(R.id.close_two);
        lin_pay_way = (LinearLayout) findViewById(R.id.lin_pay_way);
        lv = (ListView) findViewById(R.id.lv_bank);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter field is always assigned wherever lv gets an adapter, so it is set
                // by the time a row can be tapped. The tap marks the row, posts the card, then
                // closes the picker.
                adapter.setTag(2, position);
                adapter.notifyDataSetChanged();
                transmitData2Card(mList, 2, position);
                finish();
            }
        });
    }

    /**
     * Copies the name, number and icon of the chosen row into a SelectCard and posts it on the
     * default EventBus for any registered subscriber. The position is sent as text, so row 3
     * becomes "3".
     */
    private void transmitData2Card(List<BankCardBean.BankBean> mDatas, int flag, int position) {
        SelectCard selectCard = new SelectCard();
        selectCard.setCard(mDatas.get(position).getName());
        selectCard.setNum(mDatas.get(position).getBankNum());
        selectCard.setBitmap(mDatas.get(position).getBitmap());
        selectCard.setPosition(position + "");
        selectCard.setFlag(flag);
        EventBus.getDefault().post(selectCard);
    }

    private void initDatas() {

        getBankListData();
    }

    /**
     * Sends the user id, app version code and stored token as a JSON body. A transport error shows
     * a dialog with the exception message, and a code other than "0" shows a toast. A null parse
     * result is ignored.
     */
    private void getBankListData() {

        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("userId", PrefUtils.getString(this, "myId", ""));
        mapHead.put("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()));
        mapHead.put("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""));

        String jsonHead = Json2String.buildRequestParams(mapHead);

        OkHttpUtils.postString()
                .url("https://api.shop.example/v1/user/bankCard/list")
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

                        BankListBean bankListBean = new Gson().fromJson(response, BankListBean.class);

                        if (bankListBean != null) {

                            if (!TextUtils.isEmpty(bankListBean.getCode()) && bankListBean.getCode().equals("0")) {

                                listDatas = bankListBean.getData();
                                // A null or empty data list clears the previously shown cards.
                                if (listDatas != null && listDatas.size() > 0) {
                                    // Reset before joining, so a repeated resume does not append
                                    // to the previous BIN list.
                                    flag = "";
                                    for (int i = 0; i < listDatas.size(); i++) {

                                        // acpToken and binNum take the first card's values on
                                        // every pass; only allBinNum changes per iteration.
                                        acpToken = listDatas.get(0).getAcpToken();
                                        binNum = listDatas.get(0).getBin();
                                        allBinNum = listDatas.get(i).getBin();
                                        flag = flag + allBinNum;
                                        flag = flag + ",";
                                    }
                                    // Trims the trailing comma, so "1234,5678," is sent as
                                    // "1234,5678".
                                    if (flag.endsWith(",")) {
                                        getCodeAndName(flag.substring(0, flag.length() - 1));
                                    }

                                } else {
                                    mList.clear();
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                }

                            } else {
                                ToastUtils.showMyToast(SelectBankCardActivity.this, 1, "获取银行卡失败");
                            }

                        }

                    }
                });
    }

    /**
     * 根据逗号分隔的bin查询银行的code和名称
     */
    private void getCodeAndName(String binList) {

        // Sends the joined BINs under "card". The returned bank list drives the icon downloads; if
        // that list is missing, a toast is shown instead.
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("card", binList);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        OkHttpUtils.postString()
                .url("https://api.shop.example/v1/user/bank")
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
                                bankBeen = bean.getBank();
                                showIcon(bankBeen);
                            } else {
                                ToastUtils.showMyToast(SelectBankCardActivity.this, 1, "暂无银行卡");
                            }

                        }
                    }
                });

    }

    /**
     * 循环显示图标，手动添加数据
     *
     * @param bankBeen 获取银行集合
     */
    private void showIcon(List<BankCardBean.BankBean> bankBeen) {

        // Starts one icon download per bank, so N banks produce N independent callbacks, and each
        // of them rebuilds mList. Each pass stores the first bank's number under the "binNum"
        // preference.
        for (int i = 0; i < bankBeen.size(); i++) {

            String bankNum = bankBeen.get(i).getBankNum();
            String bankCode = bankBeen.get(i).getCode();
            PrefUtils.putString(this, "binNum", bankBeen.get(0).getBankNum());

            getBankIcon(bankNum, bankCode);

        }
    }

    /**
     * 显示错误的dialog
     *
     * @param msg
     */
    private void showErrorDialog(String msg) {
        // Copied into a final local so the anonymous inflate callback can read it.
        final String response = msg;
        CommonDialog.showCustomConfirmDialog(this, false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                TextView message = (TextView) view.findViewById(R.id.dialog_common_message);
                TextView left = (TextView) view.findViewById(R.id.dialog_common_left);

                // Only the left button is shown, and its click just dismisses the dialog.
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
     * 获取支付宝的银行卡图标
     */
    private void getBankIcon(final String bankNum, String bankCode) {

        // Downloads a bank's icon by its code from an external image service. On success the icon
        // is stored with its card number, and matching bitmaps are attached to the bankBeen
        // entries with an equal card number. A failed download does nothing, so that bank shows no
        // icon unless an earlier stored icon matches it.
        OkHttpUtils
                .get()
                .url("https://apimg.alipay.com/combo.png?d=cashier&t=" + bankCode)
                .build()
                .execute(new BitmapCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(Bitmap response, int id) {

                        if (response != null) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("bin", bankNum);
                            map.put("bitmap", response);
                            bankIconList.add(map);

                            // Every stored icon is matched again, not just the new one. With banks
                            // A and B, A's callback tags A; B's callback then tags A again and
                            // tags B.
                            for (int i = 0; i < bankIconList.size(); i++) {

                                Map<String, Object> map1 = bankIconList.get(i);
                                String mmNum = (String) map1.get("bin");

                                for (int j = 0; j < bankBeen.size(); j++) {
                                    BankCardBean.BankBean bean = bankBeen.get(j);
                                    String mBankNum = bean.getBankNum();

                                    if (!TextUtils.isEmpty(mmNum) && !TextUtils.isEmpty(mBankNum)) {

                                        if (mmNum.equals(mBankNum)) {
                                            if (map1.get("bitmap") != null) {

                                                bean.setBitmap((Bitmap) map1.get("bitmap"));
                                            }
                                        }
                                    }

                                }
                            }

                            // Refilled in place because the adapter holds this list object. The
                            // first successful icon creates the adapter, and later icons only
                            // notify it.
                            mList.clear();
                            mList.addAll(bankBeen);
                            Log.e("TAG", "查询的数据集合：" + mList.size());
                            Log.e("TAG", "新的银行卡集合：" + bankBeen.size());

                            if (adapter == null) {
                                adapter = new SelectCardAdapter(SelectBankCardActivity.this, mList);
                                lv.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    @Override
    public void initListener() {

        // All four views share the activity as listener, and onClick closes the picker for each of
        // them, including taps on the root background.
        re_root.setOnClickListener(this);
        rl_close.setOnClickListener(this);
        close_two.setOnClickListener(this);
        lin_pay_way.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.re_root:
            case R.id.lin_pay_way:
            case R.id.rl_close:
            case R.id.close_two:
                finish();
                break;
        }
    }
}
