/*
 * Builds a home screen whose sections (shortcut icons, category tiles, a rolling notice, discount
 * tiles and recommendation data) are shown in one RecyclerView through RecyclerAdapter2. Each
 * onResume posts a JSON recommendation request and rebuilds the local lists; a successful reply
 * stores the data and posts message 1 to the handler, which builds a fresh adapter and registers
 * this fragment as every listener. Most click handlers gate navigation on network state, a stored
 * login token and a stored card number, in that order. The handler also receives version-check
 * results, and its pending messages are cleared when the view is destroyed.
 */
package cn.miveren.yhh.fragment.home;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.BankCardListActivity;
import cn.miveren.yhh.activity.CommonScanActivity;
import cn.miveren.yhh.activity.CreateCodeActivity;
import cn.miveren.yhh.activity.LoginActivity;
import cn.miveren.yhh.activity.classification.CommodityClassificationActivity;
import cn.miveren.yhh.activity.classification.CommodityDetailActivity;
import cn.miveren.yhh.activity.classification.CouponDetailActivity;
import cn.miveren.yhh.activity.classification.SearchHistoryActivity;
import cn.miveren.yhh.activity.home.VoucherActivity;
import cn.miveren.yhh.adapter.RecyclerAdapter2;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.base.BaseLoadFragment;
import cn.miveren.yhh.bean.HomeFiveList;
import cn.miveren.yhh.bean.HomeRecommendBean;
import cn.miveren.yhh.bean.HomeSixList;
import cn.miveren.yhh.bean.HomeThreeList;
import cn.miveren.yhh.bean.HomeTwoList;
import cn.miveren.yhh.bean.PayCodeBean;
import cn.miveren.yhh.bean.UpdateVersionBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.global.CommonUrl;
import cn.miveren.yhh.global.Constant;
import cn.miveren.yhh.util.ApkUpdateUtils;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.LoadingDialogUtils;
import cn.miveren.yhh.util.NetworkStatusUtil;
import cn.miveren.yhh.util.PhoneHelper;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.StartActivityUtil;
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.util.UiUtils;
import cn.miveren.yhh.util.VersionUpdateUtils;
import cn.miveren.yhh.view.CustomTextView;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * Implements the adapter's click and callback interfaces itself, so setAdapterData can hand this
 * one object to every listener setter and to the adapter's constructor.
 */
public class HomeNewFragment extends BaseLoadFragment implements View.OnClickListener, RecyclerAdapter2.ItemOneClickListener,
        RecyclerAdapter2.ItemTwoClickListener, RecyclerAdapter2.ItemThreeClickListener,
        RecyclerAdapter2.ItemFiveClickListener, RecyclerAdapter2.ItemSixClickListener,
        RecyclerAdapter2.Callback, RecyclerAdapter2.leftVoucherCallback {

    private RecyclerView recyclerView;
    /**
     * Handed to the adapter as its image list; created empty in initView, and no method here adds
     * to it.
     */
    private List<String> picList;
    private List<Map<String, Object>> channelList;
    /**
     * Gets six launcher-icon ids on every initDatas call; it is created once in initView and not
     * cleared, so each resume adds six more.
     */
    private List<Integer> girlList;
    /**
     * Gets twenty labels on every resume; like girlList, it is not cleared between resumes.
     */
    private List<String> normalList;

    /**
     * onItemTwoClick reads the clicked entry by adapter position, so this order must match the
     * order the adapter shows the icons in.
     */
    private List<HomeTwoList> twoLists;

    private List<HomeThreeList> threeLists;

    /**
     * Passed to the hosting activity's startActivityForResult, so the scan result arrives in that
     * activity's onActivityResult, not in this fragment's.
     */
    final static public int REQUEST_CODE = 111;

    private RecyclerAdapter2 adapter;
    private List<String> fourLists;
    private List<HomeFiveList> fiveLists;
    private List<HomeSixList> sixLists;

    /**
     * Filled by getVersion; checkUpdate sends versionName, so getVersion must run first or the
     * request carries null.
     */
    private int versionCode;
    private String versionName;
    private RelativeLayout rl_home_search;
    /**
     * The what values of the handler's messages; its case labels use these names.
     */
    protected static final int ERROR = 2;
    protected static final int SUCCESS = 3;
    protected static final int FORCE_UPDATE = 5;//强制更新
    protected static final int ENTER_HOME = 4;//进入主界面
    /**
     * Reference time for the delay budget in checkUpdate; elapsed time is measured from this
     * value.
     */
    private long startTime;
    /**
     * Remaining delay budget in milliseconds before a version-check result is delivered; as a
     * field, each subtraction carries over into later checks.
     */
    private long dTime = 3000;
    /**
     * Built from the reported version in checkUpdate and read by the handler when it handles
     * FORCE_UPDATE.
     */
    private String newVersionUrl;
    private CustomTextView mTvPositon;

    /**
     * Stays null until a recommendation response with code "0" arrives; the adapter is only built
     * after this is set.
     */
    private List<HomeRecommendBean.DataBean> recommendBeanData;

    /**
     * These device and account fields are assigned by getUploadParams and spliced into the
     * riskInfo string of doServerSwept.
     */
    private String phoneInfo;
    private String uuid;
    private String imei;
    private String ipAddress;
    private String phoneNumber;
    private String imsi;
    private int cardCount;
    private String language;
    private String serviceName;    //服务提供商名字
    private String createTime;
    /**
     * The no-argument constructor binds this handler to the looper of the thread that creates the
     * fragment. The recommendation and version callbacks hand results over by sending messages
     * here; what 1 rebuilds the adapter.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Only reached after a successful recommendation response, so the list shows
                    // nothing until the first one.
                    setAdapterData();
                    break;
                case ERROR:
                    UiUtils.showToast("网络错误失败");
                    break;
                case SUCCESS:
                    //弹出版本更新对话框
                    showUpdateDialog();
                    break;
                case ENTER_HOME:
                    UiUtils.showToast("当前暂无新版本");
                    break;
                case FORCE_UPDATE:
                    // Reads newVersionUrl when the message is handled; checkUpdate assigns it just
                    // before posting.
                    showToast("开始下载，请在消息列表查看" + newVersionUrl);
                    break;
            }
        }
    };

    /**
     * Creates a new adapter on each call instead of updating the old one, so item state starts
     * over; this fragment is passed both as the adapter's Callback and to every listener setter.
     */
    private void setAdapterData() {
        adapter = new RecyclerAdapter2(getActivity(), picList, twoLists, threeLists, fourLists, fiveLists, recommendBeanData, this);
        adapter.setOnItemOneClickListener(this);
        adapter.setOnItemTwoClickListener(this);
        adapter.setOnItemThreeClickListener(this);
        adapter.setOnItemFiveClickListener(this);
        adapter.setOnItemSixClickListener(this);
        adapter.leftVoucher(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // Only these four lists are created here, once per view; the others are replaced in their
        // own init methods.
        picList = new ArrayList<>();
        channelList = new ArrayList<>();
        girlList = new ArrayList<>();
        normalList = new ArrayList<>();

        // Lays items out in one vertical column; the adapter itself is attached later by
        // setAdapterData.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_new_home;
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    private void initSixDatas() {
        sixLists = new ArrayList<>();
        // Three placeholder entries that share one icon and pass empty strings for all six text
        // fields.
        int[] reslds = new int[]{R.mipmap.icon_gucess_like, R.mipmap.icon_gucess_like, R.mipmap.icon_gucess_like};
        for (int i = 0; i < reslds.length; i++) {
            HomeSixList general = new HomeSixList(reslds[i], "", "", "", "", "", "");
            sixLists.add(general);
        }
    }

    /**
     * 初始化特价专区数据
     */
    private void initFiveDatas() {
        fiveLists = new ArrayList<>();
        // One discount tile per icon; onItemFiveClick reads the icon id back by position.
        int[] reslds = new int[]{R.mipmap.icon_discount_1, R.mipmap.icon_discount_2, R.mipmap.icon_discount_3, R.mipmap.icon_discount_4};

        for (int i = 0; i < reslds.length; i++) {
            HomeFiveList fiveList = new HomeFiveList(reslds[i]);
            fiveLists.add(fiveList);
        }
    }

    /**
     * 滚动通知数据
     */
    private void initFourDatas() {
        fourLists = new ArrayList<>();
        // Seven notice lines in display order; the second and last hold the same text, which the
        // list allows.
        fourLists.add("乐购通祝大家新年快乐，万事如意");
        fourLists.add("欢迎入驻乐购通，让您财运亨通");
        fourLists.add("特大惊喜！乐购通，一个您信得过的平台！");
        fourLists.add("乐购通祝大家工作顺利，事事顺心");
        fourLists.add("震惊！震惊！乐购通与各大商家合作，3号于京举行新闻发布会");
        fourLists.add("好消息！好消息！特大好消息！乐购通，您永久的合作伙伴");
        fourLists.add("欢迎入驻乐购通，让您财运亨通");
    }

    /**
     * 生活实用数据
     */
    private void initThreeDatas() {
        threeLists = new ArrayList<>();
        // reslds and name are read with the same index, so both arrays must keep six entries; for
        // i = 2 the tile pairs icon_eat_1 with "饰品".
        int[] reslds = new int[]{R.mipmap.icon_food_1, R.mipmap.icon_hotal_1, R.mipmap.icon_eat_1,
                R.mipmap.icon_home_car, R.mipmap.icon_home_ktv, R.mipmap.icon_home_travel};
        String[] name = new String[]{"运动器材", "乐器", "饰品", "文具", "办公用品", "生活用品"};
        for (int i = 0; i < reslds.length; i++) {
            HomeThreeList threeList = new HomeThreeList(reslds[i], name[i]);
            threeLists.add(threeList);
        }
    }

    private void initTwoDatas() {
        twoLists = new ArrayList<>();
        int[] reslds = new int[]{R.mipmap.icon_1, R.mipmap.icon_2, R.mipmap.icon_3, R.mipmap.icon_4};
        // onItemTwoClick compares against these labels, so renaming one changes which branch a
        // click takes; index 0 pairs icon_1 with "扫一扫".
        String[] name = new String[]{"扫一扫", "付款码", "银行卡", "券包"};
        for (int i = 0; i < reslds.length; i++) {
            HomeTwoList twoList = new HomeTwoList(reslds[i], name[i]);
            twoLists.add(twoList);
        }
    }

    private void getVersion() {
        PackageManager packageManager;
        try {
            // Looks up this app's own package with no flags; if the name is not found, the stack
            // trace is printed and both version fields keep their previous values.
            packageManager = getActivity().getPackageManager();
            PackageInfo pi = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
            versionCode = pi.versionCode;
            versionName = pi.versionName;
            Log.e("TAG", "versionCode -> " + versionCode + "versionName -> " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化数据
     */
    private void initDatas() {
        // Each of these calls replaces its list with a new one, so those lists do not grow across
        // resumes.
        initTwoDatas();
        initThreeDatas();
        initFourDatas();
        initFiveDatas();
        initSixDatas();

//        初始化卡数据
        for (int i = 0; i < 6; ++i) {
            // girlList is not cleared first, so after a second resume it holds 12 entries.
            girlList.add(R.mipmap.ic_launcher);
        }

//        初始化普通数据
        for (int i = 0; i < 20; ++i) {
            normalList.add("正常布局" + i);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The request completes asynchronously, and message 1 cannot be handled on this thread
        // while onResume is still running, so initDatas has filled the lists before the adapter is
        // built from them.
        getHomeRecommendData();
        initDatas();
    }

    /**
     * 商铺推荐
     */
    private void getHomeRecommendData() {
        Map<String, Object> mapHead = new HashMap<>();
        // pageSize and pageNumber both come from Constant, so every call asks for the same page.
        mapHead.put("pageSize", Constant.HOME_RECOMMEND_SIZE);
        mapHead.put("pageNumber", Constant.HOME_RECOMMEND_PAGE);

        String jsonHead = Json2String.buildRequestParams(mapHead);

        Log.e("TAG", "json: " + jsonHead);

        // Posts the JSON body with a "ver" header that holds the app's version code; the reply is
        // handled in the callback below.
        OkHttpUtils.postString()
                .addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
                .url("https://api.shop.example/v1/user/shop/recommend")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        // Shows the exception message in the error dialog and dismisses the
                        // loading dialog as well.
                        showErrorDialog(e.getMessage());
                        LoadingDialogUtils.dissmisDialog();

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "首页推荐数据：" + response);
                        HomeRecommendBean recommendBean = new Gson().fromJson(response, HomeRecommendBean.class);
                        // Only the string code "0" counts as success; an empty code, or any other
                        // value, shows the server's msg as a toast instead.
                        if (!TextUtils.isEmpty(recommendBean.getCode()) && recommendBean.getCode().equals("0")) {
                            recommendBeanData = recommendBean.getData();
                            // getView() is null once the view has been destroyed, so a late reply
                            // stores the data but does not schedule an adapter rebuild.
                            if (getView() != null) {
                                handler.sendEmptyMessage(1);
                            }
                        } else {
                            ToastUtils.showMyToast(getActivity(), 1, recommendBean.getMsg());
                        }
                    }
                });
    }

    /**
     * 获取付款码
     */
    private void doServerSwept() {

        // Must run first, because the riskInfo string below reads the device fields that this call
        // assigns.
        getUploadParams();

        // Phone, card number and user id come from preferences and default to empty strings, so a
        // missing entry is sent as an empty value instead of failing here.
        String phone = PrefUtils.getString(getActivity(), "myMobile", "");
        String bin = PrefUtils.getString(getActivity(), "binNum", "");
        Log.e("TAG", "被扫的bin已读取");
        String myId = PrefUtils.getString(getActivity(), "myId", "");
        // The loading dialog shown here is dismissed in both callbacks below.
        LoadingDialogUtils.showDialog(getActivity());
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("phone", phone);
        mapHead.put("pan", bin);
        mapHead.put("userId", PrefUtils.getString(getActivity(), "myId", ""));
        // riskInfo is one string of key=value pairs joined by '&' and wrapped in braces;
        // accountIdHash is the String.hashCode of myId, the device fields come from
        // getUploadParams, and the score and channel values are fixed.
        mapHead.put("riskInfo", "{deviceID=" + PhoneHelper.getSerialNumber() +
                "&deviceType=1" +
                "&mobile=" + phone +
                "&accountIdHash=" + String.valueOf(myId.hashCode()) +
                "&fullDeviceNumber=" + imsi +
                "&captureMethod=manual" +
                "&deviceSimNumber=" + cardCount +
                "&deviceLanguage=" + language +
                "&deviceName=" + serviceName +
                "&usrRgstrDt=" + createTime +
                "&riskScore=2&deviceScore=3&accountScore=3&phoneNumberScore=3&applyChannel=02}");
        // Unlike the recommendation request, the version code and the token travel inside the JSON
        // body, not as a header.
        mapHead.put("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()));
        mapHead.put("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""));
        Log.e("TAG", "pay code request prepared");
        String jsonHead = Json2String.buildRequestParams(mapHead);

        OkHttpUtils.postString()
                .url("https://api.shop.example/v1/user/pay/getPayCode")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showMyToast(getActivity(), 1, "付款码生成失败" + e.getMessage());
                        LoadingDialogUtils.dissmisDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "response received");
                        // Dismissed before parsing, so the dialog closes whatever the body
                        // contains.
                        LoadingDialogUtils.dissmisDialog();
                        PayCodeBean codeBean = new Gson().fromJson(response, PayCodeBean.class);
                        // Gson returns null for an empty body, and that case ends here with no
                        // message to the user.
                        if (codeBean != null) {
                            if (!TextUtils.isEmpty(codeBean.getCode()) && codeBean.getCode().equals("0")) {
                                ToastUtils.showMyToast(getActivity(), 0, "付款码生成成功!");
                                // The QR number goes to CreateCodeActivity under the extra key
                                // "paymentCodeThing", which that screen has to read under the same
                                // key.
                                String mPayCode = codeBean.getQrNo();
                                Intent intent = new Intent(getActivity(), CreateCodeActivity.class);
                                intent.putExtra("paymentCodeThing", mPayCode);
                                getActivity().startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                            } else {
                                ToastUtils.showMyToast(getActivity(), 1, "付款码生成失败!");
                            }
                        }
                    }
                });
    }

    /**
     * Shows the given text with one visible left button that closes the dialog; the parameter is
     * final so the inflate callback can read it.
     */
    private void showErrorDialog(final String response) {
        CommonDialog.showCustomConfirmDialog(getActivity(), false, R.layout
                .customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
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
     * 显示更新对话框
     */
    private void showUpdateDialog() {
        // Uses the layout's title, message and two buttons; the title is hidden in the layout
        // until it is made visible below.
        CommonDialog.showCustomConfirmDialog(getActivity(), false, R.layout
                        .custom_dialog_version_update,
                new DialogFragmentCustom.InflateViewCallBack() {
                    @Override
                    public void inflate(View view) {
                        TextView title = (TextView) view.findViewById(R.id.dialog_common_title);
                        title.setVisibility(View.VISIBLE);
                        title.setText(getActivity().getResources().getString(R.string.app_version_update));
                        TextView message = (TextView) view.findViewById(R.id.dialog_common_message);
                        message.setText(getResources().getString(R.string.app_version_content));
                        TextView left = (TextView) view.findViewById(R.id.dialog_common_left);
                        left.setVisibility(View.VISIBLE);
                        TextView right = (TextView) view.findViewById(R.id.dialog_common_right);
                        left.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Starts the download through ApkUpdateUtils with
                                // CommonUrl.DOWNLOAD_VERSION and the app name, then closes the
                                // dialog.
                                ApkUpdateUtils.download(getActivity(), CommonUrl.DOWNLOAD_VERSION, getString(R.string.app_name));
                                showToast("开始下载，请在消息列表查看");
                                CommonDialog.cancelConfirmDialog();
                            }
                        });
                        right.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The right button only closes the dialog, so nothing is
                                // downloaded.
                                CommonDialog.cancelConfirmDialog();
                            }
                        });
                    }
                });
    }

    /**
     * 版本检测
     */
    private void checkUpdate() {

        // One Message is obtained per check and sent at most once by whichever branch runs, so
        // each branch sets its what value before sending.
        final Message msg = Message.obtain();
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("version", versionName);        //当前版本的名称
        mapHead.put("platform", "android");
        Log.e("TAG", versionName + "---------");
        String jsonHead = Json2String.buildRequestParams(mapHead);

        OkHttpUtils.postString()
                .url("https://api.shop.example/v1/user/login/version")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LoadingDialogUtils.dissmisDialog();
                        msg.what = ERROR;
                        long endTime = System.currentTimeMillis();
                        long executeTime = endTime - startTime;
                        /*判断执行时间小于3秒*/
                        dTime = dTime - executeTime;
                        if (dTime < 0) {
                            dTime = 0;
                        }
                        handler.sendMessageDelayed(msg, dTime);

                        // The error dialog appears at once, while the ERROR toast follows after
                        // the delay.
                        showErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LoadingDialogUtils.dissmisDialog();
                        Log.e("TAG", "版本更新response" + response);
                        UpdateVersionBean versionBean = new Gson().fromJson(response, UpdateVersionBean.class);
                        if (versionBean != null) {
                            // Code "4" with a non-empty data version posts SUCCESS after a fixed
                            // 1000 ms, which opens the update dialog; a missing data object or an
                            // empty version posts nothing.
                            if (!TextUtils.isEmpty(versionBean.getCode()) && versionBean.getCode().equals("4")) {
                                if (versionBean.getData() != null) {
                                    String version = versionBean.getData().getVersion();
                                    if (!TextUtils.isEmpty(version)) {
                                        // For version "2.1" the address ends in "app2.1.apk".
                                        newVersionUrl = "https://www.shop.example/apk/app" + version + ".apk";
                                        msg.what = SUCCESS;
                                        handler.sendMessageDelayed(msg, 1000);
                                    }
                                }
                            } else if (!TextUtils.isEmpty(versionBean.getCode()) && versionBean.getCode().equals("0")) {
                                // Code "0" posts ENTER_HOME using the same delay budget as the
                                // error path.
                                msg.what = ENTER_HOME;
                                long endTime = System.currentTimeMillis();
                                long executeTime = endTime - startTime;
                                /*判断执行时间小于3秒*/
                                dTime = dTime - executeTime;
                                if (dTime < 0) {
                                    dTime = 0;
                                }
                                handler.sendMessageDelayed(msg, dTime);
                            } else if (!TextUtils.isEmpty(versionBean.getCode()) && versionBean.getCode().equals("5")) {
                                // For code "5", FORCE_UPDATE is posted at once with no delay, and
                                // the handler shows newVersionUrl in a toast; any other code posts
                                // no message.
                                if (versionBean.getData() != null) {
                                    String version = versionBean.getData().getVersion();
                                    if (!TextUtils.isEmpty(version)) {
                                        newVersionUrl = "https://www.shop.example/apk/app" + version + ".apk";
                                        msg.what = SUCCESS;
                                        Log.e("TAG", "newVersionUrl -> " + newVersionUrl);
                                        handler.sendEmptyMessage(FORCE_UPDATE);
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Fills the device fields for doServerSwept from PhoneHelper and reads createTime from
     * preferences, where it defaults to an empty string.
     */
    private void getUploadParams() {
        PhoneHelper phoneHelper = PhoneHelper.getInstance(getActivity());
        uuid = phoneHelper.getUUID();
        imei = phoneHelper.getInstance(getActivity()).getImei();
        ipAddress = phoneHelper.getInstance(getActivity()).getSubscriberId();
        phoneInfo = phoneHelper.getInstance(getActivity()).getMobileInfo();


        imsi = phoneHelper.getIMSI(getActivity());

        cardCount = phoneHelper.getAvailableSimCardCount(getActivity());

        language = phoneHelper.getLanguage(getActivity());
        serviceName = phoneHelper.getServiceName();
        createTime = PrefUtils.getString(getActivity(), "createTime", "");
        Log.e("TAG", imsi + "====" + cardCount + "====" + language + "==" + serviceName + "--" + createTime);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (handler != null) {
            // Passing null removes every pending message, so a delayed version-check or
            // recommendation message never runs after the view is gone.
            handler.removeCallbacksAndMessages(null);
        }

    }

    @Override
    public void onItemTwoClick(View view, int position) {
        // Branches on the displayed label, not the position, so each branch is tied to a label
        // from initTwoDatas; position must be a valid index in twoLists.
        String clickName = twoLists.get(position).getTwoName();
        if (!TextUtils.isEmpty(clickName) && clickName.equals("扫一扫")) {
            // Checks run in this order: network, then login token, then a stored card number; with
            // no network the method returns at once.
            if (!NetworkStatusUtil.isOpenNetwork(getActivity())) {
                showToast(getResources().getString(R.string.no_net));
                return;
            }
            if (TextUtils.isEmpty(PrefUtils.getToken())) {
                //暂未登录或登录失败，请重新登录
                showToast("暂未登陆或登录失败，请重新登录");
                StartActivityUtil.startActivityFromRight(getActivity(), LoginActivity.class);
            } else {
                // A non-empty stored binNum counts as a bound card; only then does the scanner
                // open in MODE_ALL.
                if (!TextUtils.isEmpty(PrefUtils.getString(getActivity(), "binNum", ""))) {
                    Intent intent = new Intent(getActivity(), CommonScanActivity.class);
                    intent.putExtra(CommonScanActivity.SCAN_MODE, CommonScanActivity.MODE_ALL);
                    getActivity().startActivityForResult(intent, REQUEST_CODE);
                    getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                } else {
                    //当前暂未绑卡，请先绑卡
                    showToast("您当前暂未绑卡，请先绑卡");
                    StartActivityUtil.startActivityFromRight(getActivity(), BankCardListActivity.class);
                }
            }
        }
        if (!TextUtils.isEmpty(clickName) && clickName.equals("付款码")) {
            if (!NetworkStatusUtil.isOpenNetwork(getActivity())) {
                showToast(getResources().getString(R.string.no_net));
                return;
            }
            if (TextUtils.isEmpty(PrefUtils.getToken())) {
                //暂未登录或登录失败，请重新登录
                showToast("暂未登陆或登录失败，请重新登录");
                StartActivityUtil.startActivityFromRight(getActivity(), LoginActivity.class);
            } else {
                if (!TextUtils.isEmpty(PrefUtils.getString(getActivity(), "binNum", ""))) {
                    // With a card bound, this entry only shows a toast; without one, it sends the
                    // user to the card list, like the scan branch.
                    showToast("暂未开通");
                } else {
                    //当前暂未绑卡，请先绑卡
                    showToast("您当前暂未绑卡，请先绑卡");
                    StartActivityUtil.startActivityFromRight(getActivity(), BankCardListActivity.class);
                }
            }
        }
        if (!TextUtils.isEmpty(clickName) && clickName.equals("银行卡")) {
            if (!NetworkStatusUtil.isOpenNetwork(getActivity())) {
                showToast(getResources().getString(R.string.no_net));
                return;
            }
            if (TextUtils.isEmpty(PrefUtils.getToken())) {
                //暂未登录或登录失败，请重新登录
                showToast("暂未登陆或登录失败，请重新登录");
                StartActivityUtil.startActivityFromRight(getActivity(), LoginActivity.class);
            } else {
                StartActivityUtil.startActivityFromRight(getActivity(), BankCardListActivity.class);
            }
        }
        if (!TextUtils.isEmpty(clickName) && clickName.equals("券包")) {
            // This entry checks login only and skips the network check.
            if (TextUtils.isEmpty(PrefUtils.getToken())) {
                //暂未登录或登录失败，请重新登录
                showToast("暂未登陆或登录失败，请重新登录");
                StartActivityUtil.startActivityFromRight(getActivity(), LoginActivity.class);
            } else {
                StartActivityUtil.startActivityFromRight(getActivity(), VoucherActivity.class);
            }
        }
    }

    @Override
    public void onItemThreeClick(View view, int position) {
//跳转到商品分类界面
        String clickName = threeLists.get(position).getDes();
        // Every tile opens the same classification screen, whatever its position.
        StartActivityUtil.startActivityFromRight(getActivity(), CommodityClassificationActivity.class);
    }

    @Override
    public void onItemFiveClick(View view, int position) {
        // getImage returns the drawable resource id, so the toast shows that number, not a label.
        int clickName = fiveLists.get(position).getImage();
        showToast("点击" + clickName);
    }

    @Override
    public void onItemSixClick(View view, int position, String shopId) {
        // Opens the detail screen with the adapter's shopId only when a login token is stored;
        // otherwise it goes to the login screen.
        if (!TextUtils.isEmpty(PrefUtils.getToken())) {
            Intent intent = new Intent(getActivity(), CommodityDetailActivity.class);
            intent.putExtra("shopId", shopId);
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
        } else {
            //暂未登录或登录失败，请重新登录
            showToast("暂未登陆或登录失败，请重新登录");
            StartActivityUtil.startActivityFromRight(getActivity(), LoginActivity.class);
        }
    }

    @Override
    public void onItemOneClick(View view) {
        // Opens the search history screen with no login or network check.
        StartActivityUtil.startActivityFromRight(getActivity(), SearchHistoryActivity.class);
    }

    @Override
    public void onVoucherBuy(View view) {
        switch (view.getId()) {
            case R.id.tv_voucher_buy:
                // The adapter must have set an Integer tag under R.id.btn on this view; a missing
                // tag fails when it is unboxed to int.
                int btn = (int) view.getTag(R.id.btn);
                Log.e("TAG", "点击立即抢券" + btn);
                break;
            default:
                break;
        }
    }

    @Override
    public void setLeftVoucherClick(View view, int position, String couponType, String merchantId) {
        // Only the coupon type "j1" leads anywhere; every other type, including null or empty, is
        // ignored.
        if (!TextUtils.isEmpty(couponType) && couponType.equals("j1")) {
            if (TextUtils.isEmpty(PrefUtils.getToken())) {
                showToast("暂未登陆或登录失败，请重新登录");
                StartActivityUtil.startActivityFromRight(getActivity(), LoginActivity.class);
            } else {
                Intent intent = new Intent(getActivity(), CouponDetailActivity.class);
                // merchantId is forwarded as given under the extra key "merchantId".
                intent.putExtra("merchantId", merchantId);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
            }
        }
    }
}
