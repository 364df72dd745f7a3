/*
 * Builds the home tab screen. initView looks up the header, shortcut and label views, fills an
 * image banner and a two-row headline flipper from fixed in-memory data, then reads the installed
 * version name and posts it to a version endpoint. A single Handler both drives the top pager loop
 * and receives the version-check result, which the callbacks post with a delay derived from dTime.
 * onClick routes shortcut clicks and gates features on a stored token and, for scan and pay code,
 * on a stored bound-card value; the pay-code path gathers device data and asks the server for a
 * code. City changes arrive as EventBus events, and onDestroy unregisters, drains and nulls the
 * Handler so late network callbacks return early.
 */
package cn.miveren.yhh.fragment.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.BankCardListActivity;
import cn.miveren.yhh.activity.CommonScanActivity;
import cn.miveren.yhh.activity.CreateCodeActivity;
import cn.miveren.yhh.activity.FoodActivity;
import cn.miveren.yhh.activity.LoginActivity;
import cn.miveren.yhh.banner.BannerView;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.base.BaseLoadFragment;
import cn.miveren.yhh.bean.EventCityBean;
import cn.miveren.yhh.bean.HomeVP;
import cn.miveren.yhh.bean.PayCodeBean;
import cn.miveren.yhh.bean.UpdateVersionBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.style.citylist.CityListSelectActivity;
import cn.miveren.yhh.global.CommonUrl;
import cn.miveren.yhh.util.ApkUpdateUtils;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.LoadingDialogUtils;
import cn.miveren.yhh.util.PhoneHelper;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.StartActivityUtil;
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.util.UiUtils;
import cn.miveren.yhh.util.VersionUpdateUtils;
import cn.miveren.yhh.view.CustomTextView;

import com.alibaba.android.vlayout.DelegateAdapter;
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
 * 首页fragment
 */
public class HomeFragment extends BaseLoadFragment implements View.OnClickListener {
    /**
     * Message codes handled by the handler's switch. ERROR, SUCCESS and ENTER_HOME arrive on
     * checkUpdate's shared Message, and FORCE_UPDATE is sent as an empty message.
     */
    protected static final int ERROR = 2;
    protected static final int SUCCESS = 3;
    protected static final int ENTER_HOME = 4;
    protected static final int FORCE_UPDATE = 5;
    private static final int SCANNIN_GREQUEST_CODE = 1;
    public static final String[] PERMISSION = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Request code for the scan launch. Because the scan screen is started through getActivity(),
     * the result goes to the host Activity's onActivityResult, not to this fragment's.
     */
    public static final int REQUEST_CODE = 111;
    /**
     * Delay in milliseconds between pager advances in the handler loop; 5000 ms is five seconds.
     */
    private static int CHANGETIME = 5000;
    private static int CHANGEWHAT = 1999;
    private RecyclerView recyclerView; // 内容的RecyclerView
    private List<DelegateAdapter.Adapter> mAdapters;
    private LinearLayout llContainer;
    private ViewPager vp_home_top;
    private RelativeLayout layout_title_left;
    private CustomTextView tv_title, tv_scan_content;
    private ImageView iv_home_find, iv_xiao_xi;
    /**
     * Reused for every activity launch built here, both in onClick and in the pay-code response.
     */
    private Intent intent;
    /** 位置信息 */
    private RelativeLayout rl_location;
    private ImageView iv_position;
    private CustomTextView tv_posi;
    private RelativeLayout rl_news;
    private RelativeLayout rl_scan;
    private ImageButton iv_scan;
    private CustomTextView tv_scan;
    private RelativeLayout rl_pay_code;
    private ImageButton iv_payment_code;
    private CustomTextView tv_paymentcode;
    private RelativeLayout rl_bank;
    private ImageButton iv_bank;
    private CustomTextView tv_bank;
    private RelativeLayout rl_package;
    private ImageButton iv_package;
    private CustomTextView tv_package;
    private RelativeLayout rl_1;
    private ImageButton iv_1;
    private CustomTextView tv_1;
    private RelativeLayout rl_2;
    private ImageButton iv_2;
    private CustomTextView tv_2;
    private RelativeLayout rl_3;
    private ImageButton iv_3;
    private CustomTextView tv_3;
    private RelativeLayout rl_4;
    private ImageButton iv_4;
    private CustomTextView tv_4;
    private RelativeLayout rl_5;
    private ImageButton iv_5;
    private CustomTextView tv_5;
    private RelativeLayout rl_6;
    private ImageButton iv_6;
    private CustomTextView tv_6;
    private RelativeLayout rl_7;
    private ImageButton iv_7;
    private CustomTextView tv_7;
    private RelativeLayout rl_8;
    private ImageButton iv_8;
    private CustomTextView tv_8;
    private RelativeLayout rl_9;
    private ImageButton iv_9;
    private CustomTextView tv_9;
    /**
     * Banner items built by getBannerData, one per entry of urls, and handed to banner2 in
     * initView.
     */
    private List<BannerItem> list;
    private BannerView banner2;
    /**
     * Banner captions paired by index with urls. getBannerData indexes this array with every index
     * of urls, so it must have at least as many entries.
     */
    public static String[] titles_banner = new String[]
            {"每周7件Tee不重样", "俏皮又知性 适合上班族的漂亮衬衫", "名侦探柯南",
                    "境界之轮回", "我的英雄学院", "全职猎人"};
    /**
     * Banner image addresses; their count sets how many items getBannerData builds.
     */
    public static String[] urls = new String[]
            {
                    "https://s2.mogucdn.com/mlcdn/c45406/170422_678did070ec6le09de3g15c1l7l36_750x500.jpg",
                    "https://s2.mogucdn.com/mlcdn/c45406/170420_1hcbb7h5b58ihilkdec43bd6c2ll6_750x500.jpg",
                    "http://s18.mogucdn.com/p2/170122/upload_66g1g3h491bj9kfb6ggd3i1j4c7be_750x500.jpg",
                    "http://s18.mogucdn.com/p2/170204/upload_657jk682b5071bi611d9ka6c3j232_750x500.jpg",
                    "http://s16.mogucdn.com/p2/170204/upload_56631h6616g4e2e45hc6hf6b7g08f_750x500.jpg",
                    "http://s16.mogucdn.com/p2/170206/upload_1759d25k9a3djeb125a5bcg0c43eg_750x500.jpg",
            };
    private ViewFlipper viewFlipper;
    /**
     * Headline texts shown by viewFlipper. setViews reads them by index, and its click listeners
     * read them again when tapped, so the list must not shrink after setViews runs.
     */
    private List<String> titles;
    /**
     * Device values refreshed by getUploadParams just before each pay-code request; several of
     * them feed the riskInfo string.
     */
    private String uuid;
    private String imei;
    private String ipAddress;
    private String phoneInfo;
    private String imsi;
    private int cardCount;
    private String language;
    private String serviceName;
    private String createTime;
    private IntentFilter intentFilter;
    /**
     * Installed version data set by getVersion. checkUpdate posts versionName, which stays null if
     * the package lookup fails.
     */
    private int versionCode;
    /**
     * Download address built in checkUpdate from the server-reported version and shown in the
     * FORCE_UPDATE toast.
     */
    private String newVersionUrl;
    private String versionName;
    private List<HomeVP.DataBean> imageData;
    /**
     * Time checkUpdate sent its request; the callbacks compare it with the current time to shrink
     * dTime.
     */
    private long startTime;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        // Every incoming message first advances the pager and queues another what=0 message after
        // CHANGETIME, and only then reaches the switch. A what of 0 matches no case, so loop
        // messages only page.
        public void handleMessage(Message msg) {
            try {
                //将ViewPager设置为下一页
                vp_home_top.setCurrentItem(vp_home_top.getCurrentItem() + 1);
                //关键步骤（继续发送handler消息，形成循环）
                handler.sendEmptyMessageDelayed(0, CHANGETIME);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Dispatches the version-check outcomes posted by checkUpdate; SUCCESS opens the
            // update dialog.
            switch (msg.what) {
                case ERROR:
                    UiUtils.showToast("网络错误失败");
                    break;
                case SUCCESS:
                    showUpdateDialog();
                    break;
                case ENTER_HOME:
                    UiUtils.showToast("当前暂无新版本");
                    break;
                // Only shows a toast with newVersionUrl, which onResponse sets before sending this
                // code.
                case FORCE_UPDATE:
                    // 提醒下载
                    showToast("开始下载，请在消息列表查看" + newVersionUrl);
                    break;
            }
        }
    };

    /**
     * Returns the layout resource id used as this fragment's content.
     */
    @Override
    public int setContentView() {
        return R.layout.fragment_home;
    }

    /**
     * Only logs whether isInit is set; no data is loaded here.
     */
    @Override
    protected void lazyLoad() {
        Log.d("LazyLoadFragment", "OneFragment" + (isInit ? "已经初始并已经显示给用户可以加载数据" : "没有初始化不能加载数据") + ">>>>>>>>>>>>>>>>>>>");

    }

    /**
     * Only logs; there is no loading to stop.
     */
    @Override
    protected void stopLoad() {
        Log.d("LazyLoadFragment", "Fragment1已经对用户不可见，可以停止加载数据");
    }

    /**
     * Order matters here. getBannerData must fill list before setDataList, initHeadLinesData must
     * run before setViews, and getVersion must run before checkUpdate so versionName is set when
     * the request body is built.
     */
    @Override
    public void initView() {
        // 判断EventBus是否注册
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        /** 城市切换定位 */
        rl_location = (RelativeLayout) findViewById(R.id.rl_location);
        iv_position = (ImageView) findViewById(R.id.iv_position);
        tv_posi = (CustomTextView) findViewById(R.id.tv_posi);
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        // The left title area is hidden on this screen.
        layout_title_left.setVisibility(View.GONE);

        /** 标题与消息中心 */
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.main_tab1));
        iv_home_find = (ImageView) findViewById(R.id.iv_home_find);
        rl_news = (RelativeLayout) findViewById(R.id.rl_news);
        iv_xiao_xi = (ImageView) findViewById(R.id.iv_xiao_xi);

        /** 扫一扫、付款码、银行卡、话费流量 */
        rl_scan = (RelativeLayout) findViewById(R.id.rl_scan);
        iv_scan = (ImageButton) findViewById(R.id.iv_scan);
        tv_scan = (CustomTextView) findViewById(R.id.tv_scan);
        rl_pay_code = (RelativeLayout) findViewById(R.id.rl_pay_code);
        iv_payment_code = (ImageButton) findViewById(R.id.iv_payment_code);
        tv_paymentcode = (CustomTextView) findViewById(R.id.tv_paymentcode);
        rl_bank = (RelativeLayout) findViewById(R.id.rl_bank);
        iv_bank = (ImageButton) findViewById(R.id.iv_bank);
        tv_bank = (CustomTextView) findViewById(R.id.tv_bank);
        rl_package = (RelativeLayout) findViewById(R.id.rl_package);
        iv_package = (ImageButton) findViewById(R.id.iv_package);
        tv_package = (CustomTextView) findViewById(R.id.tv_package);

        tv_scan_content = (CustomTextView) findViewById(R.id.tv_scan_content);

        // 广告轮播
        getBannerData();
        banner2 = (BannerView) findViewById(R.id.banner2);
        // The factory is set before start so the banner can create a view for each item as it
        // shows it.
        banner2.setViewFactory(new BannerViewFactory());
        banner2.setDataList(list);
        banner2.start();

        /** 头条轮播 */
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        initHeadLinesData();
        setViews();

        /** 一排常用功能标签初始化 */
        initLabelView();
        getVersion();
        checkUpdate();

    }

    /***
     * 检测版本更新
     */
    private void checkUpdate() {
        // Posts versionName as JSON and turns the server code into one Handler message. Code "4"
        // with a non-empty version sends SUCCESS after 1000 ms, "0" sends ENTER_HOME, "5" with a
        // version sends FORCE_UPDATE at once, and a network error sends ERROR plus an error
        // dialog. Any other code, a null data block or an empty version posts nothing. One Message
        // is obtained up front and filled by whichever callback handles the outcome.
        final Message msg = Message.obtain();
        startTime = System.currentTimeMillis();
        final Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("version", versionName);
        Log.e("TAG", versionName + "---------");
        String jsonHead = Json2String.buildRequestParams(mapHead);
        OkHttpUtils.postString().url("https://api.example/v1/user/login/version")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The loading dialog is dismissed before the early-return check, so it
                        // closes even when the fragment is gone.
                        LoadingDialogUtils.dissmisDialog();
                        // Bails out once onDestroy has nulled the handler or the fragment has left
                        // its activity, because both the message and the error dialog need them.
                        if (handler == null || getActivity() == null) {
                            return;
                        }
                        msg.what = ERROR;
                        long endTime = System.currentTimeMillis();
                        // Keeps the message from appearing sooner than dTime after the request.
                        // With dTime 3000 and a 1200 ms round trip, dTime becomes 1800 and the
                        // message fires about 3000 ms after startTime. A round trip over 3000 ms
                        // clamps dTime to 0 and the message posts at once. dTime is a field, so
                        // the reduced value carries over to later calls.
                        dTime -= endTime - startTime;
                        if (dTime < 0) {
                            dTime = 0;
                        }
                        handler.sendMessageDelayed(msg, dTime);
                        showErrorDialog(e.getMessage());

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LoadingDialogUtils.dissmisDialog();
                        Log.e("TAG", "版本更新response" + response);
                        // Only the handler is checked on this path; onDestroy nulling it is what
                        // stops results from being posted after destruction.
                        if (handler == null) {
                            return;
                        }
                        // Gson returns null for an empty body, so the null check below also covers
                        // an empty response.
                        UpdateVersionBean versionBean = new Gson().fromJson(response, UpdateVersionBean.class);
                        if (versionBean != null) {
                            // Code "4" builds the URL from the reported version; for example,
                            // version "2" gives a path ending in app2.apk. The update dialog is
                            // then requested after a fixed 1000 ms, without the dTime floor.
                            if (!TextUtils.isEmpty(versionBean.getCode()) && versionBean.getCode().equals("4")) {
                                if (versionBean.getData() != null) {
                                    String version = versionBean.getData().getVersion();
                                    if (!TextUtils.isEmpty(version)) {
                                        newVersionUrl = "https://www.example/apk/app" + version + ".apk";
                                        msg.what = SUCCESS;
                                        handler.sendMessageDelayed(msg, 1000);
                                    }
                                }
                            } else if (!TextUtils.isEmpty(versionBean.getCode()) && versionBean.getCode().equals("0")) {
                                msg.what = ENTER_HOME;
                                long endTime = System.currentTimeMillis();
                                dTime -= endTime - startTime;
                                if (dTime < 0) {
                                    dTime = 0;
                                }
                                handler.sendMessageDelayed(msg, dTime);
                            } else if (!TextUtils.isEmpty(versionBean.getCode()) && versionBean.getCode().equals("5")) {
                                if (versionBean.getData() != null) {
                                    String version = versionBean.getData().getVersion();
                                    if (!TextUtils.isEmpty(version)) {
                                        newVersionUrl = "https://www.example/apk/app" + version + ".apk";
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
     * 获取当前版本的版本号
     */
    private void getVersion() {
        // Reads versionCode and versionName for this app's own package. If the lookup fails, both
        // keep their defaults, 0 and null, and checkUpdate still runs.
        try {
            PackageManager packageManager = getActivity().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
            Log.e("TAG", "versionCode -> " + versionCode + "versionName -> " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /***
     *头条轮播标题数据
     */
    private void initHeadLinesData() {
        // Replaces the list on each call. With these seven fixed entries, setViews builds four
        // pages, the last one with a single row.
        titles = new ArrayList<>();
        titles.add("乐付通祝大家新年快乐，万事如意");
        titles.add("欢迎入驻乐付通，让您财运亨通");
        titles.add("特大惊喜！乐付通，一个您信得过的平台！");
        titles.add("乐付通祝大家工作顺利，事事顺心");
        titles.add("震惊！震惊！乐付通与各大商家合作，3号于京举行新闻发布会");
        titles.add("好消息！好消息！特大好消息！乐付通，您永久的合作伙伴");
        titles.add("欢迎入驻乐付通，让您财运亨通");
    }

    /***
     * 设置轮播切换的数据
     */
    private void setViews() {
        // An empty list adds no pages and leaves the flipper's animations and interval unset.
        if (titles.size() > 0) {
            // Each page holds two titles, giving size/2 + 1 pages. With 7 titles that is 7/2 + 1 =
            // 4 pages starting at indexes 0, 2, 4 and 6, and the last page holds only index 6.
            int count = titles.size() / 2 + 1;
            for (int i = 0; i < count; i++) {
                // positon is final so the click listeners below can capture this page's first
                // index.
                final int positon = i * 2;
                View viewFlip = View.inflate(BaseApplication.getContext(), R.layout.title_view, null);
                TextView tv_title1 = (TextView) viewFlip.findViewById(R.id.tv_title1);
                TextView tv_title2 = (TextView) viewFlip.findViewById(R.id.tv_title2);
                LinearLayout ll = (LinearLayout) viewFlip.findViewById(R.id.ll_second);
                tv_title1.setText(titles.get(positon));
                // When no title follows the first one, the second row is hidden rather than left
                // blank.
                if ((positon + 1) < titles.size()) {
                    tv_title2.setText(titles.get(positon + 1));
                } else {
                    ll.setVisibility(View.GONE);
                }
                tv_title1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(getActivity(), titles.get(positon), Toast.LENGTH_SHORT).show();
                    }
                });
                // Reads positon + 1 at click time; on a page without a second title this row is
                // hidden.
                tv_title2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(BaseApplication.getContext(), titles.get(positon + 1), Toast.LENGTH_SHORT).show();
                    }
                });
                viewFlipper.addView(viewFlip);
            }
            viewFlipper.setInAnimation(BaseApplication.getContext(), R.anim.news_in);
            viewFlipper.setOutAnimation(BaseApplication.getContext(), R.anim.news_out);
            // Auto-start plus a 3000 ms interval makes the flipper cycle its pages on its own once
            // it is attached.
            viewFlipper.setAutoStart(true);
            viewFlipper.setFlipInterval(3000);
        }
    }

    /***
     * 一排常用功能标签
     */
    private void initLabelView() {
        // Only looks up the nine label views. setListener wires their clicks, and only the second
        // label has a case in onClick.
        rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
        iv_1 = (ImageButton) findViewById(R.id.iv_1);
        tv_1 = (CustomTextView) findViewById(R.id.tv_1);
        rl_2 = (RelativeLayout) findViewById(R.id.rl_2);
        iv_2 = (ImageButton) findViewById(R.id.iv_2);
        tv_2 = (CustomTextView) findViewById(R.id.tv_2);
        rl_3 = (RelativeLayout) findViewById(R.id.rl_3);
        iv_3 = (ImageButton) findViewById(R.id.iv_3);
        tv_3 = (CustomTextView) findViewById(R.id.tv_3);
        rl_4 = (RelativeLayout) findViewById(R.id.rl_4);
        iv_4 = (ImageButton) findViewById(R.id.iv_4);
        tv_4 = (CustomTextView) findViewById(R.id.tv_4);
        rl_5 = (RelativeLayout) findViewById(R.id.rl_5);
        iv_5 = (ImageButton) findViewById(R.id.iv_5);
        tv_5 = (CustomTextView) findViewById(R.id.tv_5);
        rl_6 = (RelativeLayout) findViewById(R.id.rl_6);
        iv_6 = (ImageButton) findViewById(R.id.iv_6);
        tv_6 = (CustomTextView) findViewById(R.id.tv_6);
        rl_7 = (RelativeLayout) findViewById(R.id.rl_7);
        iv_7 = (ImageButton) findViewById(R.id.iv_7);
        tv_7 = (CustomTextView) findViewById(R.id.tv_7);
        rl_8 = (RelativeLayout) findViewById(R.id.rl_8);
        iv_8 = (ImageButton) findViewById(R.id.iv_8);
        tv_8 = (CustomTextView) findViewById(R.id.tv_8);
        rl_9 = (RelativeLayout) findViewById(R.id.rl_9);
        iv_9 = (ImageButton) findViewById(R.id.iv_9);
        tv_9 = (CustomTextView) findViewById(R.id.tv_9);
    }

    /**
     * Left empty; all setup happens in initView.
     */
    @Override
    public void initData() {

    }

    /**
     * Pairs each URL with the caption at the same index; with six entries in each array this
     * yields six items in order.
     */
    private void getBannerData() {
        list = new ArrayList<>();
        for (int i = 0; i < urls.length; i++) {
            BannerItem item = new BannerItem();
            item.image = urls[i];
            item.title = titles_banner[i];
            list.add(item);
        }
    }

    /**
     * Banner entry. toString returns the caption, so printing or logging an item shows its title.
     */
    public static class BannerItem {
        public String image;
        public String title;

        @Override
        public String toString() {
            return title;
        }
    }

    /**
     * Creates a new ImageView in the container's context for every item and position BannerView
     * asks for.
     */
    public static class BannerViewFactory implements BannerView.ViewFactory<BannerItem> {
        @Override
        public View create(BannerItem item, int position, ViewGroup container) {
            ImageView iv = new ImageView(container.getContext());
            return iv;
        }
    }

    /**
     * Routes clicks from the location, news, shortcut, label and search views to onClick. It
     * dereferences every view, so it needs initView and initLabelView to have found them first.
     */
    @Override
    public void setListener() {
        rl_location.setOnClickListener(this);
        iv_position.setOnClickListener(this);
        tv_posi.setOnClickListener(this);
        rl_news.setOnClickListener(this);
        iv_xiao_xi.setOnClickListener(this);
        rl_scan.setOnClickListener(this);
        iv_scan.setOnClickListener(this);
        rl_pay_code.setOnClickListener(this);
        iv_payment_code.setOnClickListener(this);
        iv_bank.setOnClickListener(this);
        rl_bank.setOnClickListener(this);
        rl_package.setOnClickListener(this);
        iv_package.setOnClickListener(this);
        rl_1.setOnClickListener(this);
        iv_1.setOnClickListener(this);
        tv_1.setOnClickListener(this);
        rl_2.setOnClickListener(this);
        iv_2.setOnClickListener(this);
        tv_2.setOnClickListener(this);
        rl_3.setOnClickListener(this);
        iv_3.setOnClickListener(this);
        tv_3.setOnClickListener(this);
        rl_4.setOnClickListener(this);
        iv_4.setOnClickListener(this);
        tv_4.setOnClickListener(this);
        rl_5.setOnClickListener(this);
        iv_5.setOnClickListener(this);
        tv_5.setOnClickListener(this);
        rl_6.setOnClickListener(this);
        iv_6.setOnClickListener(this);
        tv_6.setOnClickListener(this);
        rl_7.setOnClickListener(this);
        iv_7.setOnClickListener(this);
        tv_7.setOnClickListener(this);
        rl_8.setOnClickListener(this);
        iv_8.setOnClickListener(this);
        tv_8.setOnClickListener(this);
        rl_9.setOnClickListener(this);
        iv_9.setOnClickListener(this);
        tv_9.setOnClickListener(this);
        iv_home_find.setOnClickListener(this);
        rl_location.setOnClickListener(this);
    }


    /**
     * Views with no case here, such as the news and search views and most labels, do nothing when
     * clicked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 美食
            case R.id.rl_2:
            case R.id.tv_2:
            case R.id.iv_2:
                // A non-empty stored token is the only login test used here; without one the user
                // is sent to LoginActivity.
                if (!TextUtils.isEmpty(PrefUtils.getToken())) {
                    StartActivityUtil.startActivityFromRight(getActivity(), FoodActivity.class);
                } else {
                    showToast("暂未登陆或登录失败，请重新登录");
                    StartActivityUtil.startActivityFromRight(getActivity(), LoginActivity.class);

                }
                break;
            // 定位
            case R.id.rl_location:
            case R.id.iv_position:
            case R.id.tv_posi:
                // Opens the city list with a slide-in transition. tv_posi is not set here; it
                // changes only when an EventCityBean arrives.
                intent = new Intent(getActivity(), CityListSelectActivity.class);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                break;
            // 我的银行卡
            case R.id.tv_bank:
            case R.id.rl_bank:
            case R.id.iv_bank:
                if (!TextUtils.isEmpty(PrefUtils.getToken())) {
                    StartActivityUtil.startActivityFromRight(getActivity(), BankCardListActivity.class);
                } else {
                    showToast("暂未登陆或登录失败，请重新登录");
                    StartActivityUtil.startActivityFromRight(getActivity(), LoginActivity.class);
                }
                break;
            // 扫一扫
            case R.id.tv_scan:
            case R.id.rl_scan:
            case R.id.iv_scan:
                // A non-empty binNum preference counts as a bound card. Scanning needs both a
                // token and this value, and a missing card sends the user to the bank card list.
                String isBindCard = PrefUtils.getString(getActivity(), "binNum", "");
                Log.e("TAG","isBindCard: "+isBindCard);
                if (!TextUtils.isEmpty(PrefUtils.getToken())) {
                    if (!TextUtils.isEmpty(isBindCard)) {
                        // 打开扫码页面
                        intent = new Intent(getActivity(), CommonScanActivity.class);
                        intent.putExtra(CommonScanActivity.SCAN_MODE, CommonScanActivity.MODE_ALL);
                        getActivity().startActivityForResult(intent, REQUEST_CODE);
                        getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                    } else {
                        showToast("您当前暂未绑卡，请先绑卡");
                        StartActivityUtil.startActivityFromRight(getActivity(), BankCardListActivity.class);
                    }
                } else {
                    showToast("暂未登陆或登录失败，请重新登录");
                    StartActivityUtil.startActivityFromRight(getActivity(), LoginActivity.class);

                }
                break;
            // 付款码
            case R.id.rl_pay_code:
            case R.id.iv_payment_code:
            case R.id.tv_paymentcode:
                // Applies the same token and binNum checks as scanning; when both pass,
                // doServerSwept requests a pay code.
                if (!TextUtils.isEmpty(PrefUtils.getToken())) {
                    if (!TextUtils.isEmpty(PrefUtils.getString(getActivity(), "binNum", ""))) {
                        doServerSwept();
                    } else {
                        showToast("您当前暂未绑卡，请先绑卡");
                        StartActivityUtil.startActivityFromRight(getActivity(), BankCardListActivity.class);
                    }
                } else {
                    showToast("暂未登陆或登录失败，请重新登录");
                    StartActivityUtil.startActivityFromRight(getActivity(), LoginActivity.class);
                }
                break;
            // 话费流量
            case R.id.rl_package:
            case R.id.iv_package:
            case R.id.tv_package:
                // With a token this case does nothing; without one it prompts for login.
                if (TextUtils.isEmpty(PrefUtils.getToken())) {
                    showToast("暂未登陆或登录失败，请重新登录");
                    StartActivityUtil.startActivityFromRight(getActivity(), LoginActivity.class);
                }
                break;

        }
    }

    /***
     * 显示更新弹框
     */
    private void showUpdateDialog() {
        // The left button starts a download from CommonUrl.DOWNLOAD_VERSION, titled with the app
        // name, and closes the dialog. The right button only closes it.
        CommonDialog.showCustomConfirmDialog(getActivity(), false, R.layout.custom_dialog_version_update, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View v) {
                TextView tv_title = (TextView) v.findViewById(R.id.dialog_common_title);
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText(getActivity().getResources().getString(R.string.app_version_update));

                TextView tv_message = (TextView) v.findViewById(R.id.dialog_common_message);
                tv_message.setText(getResources().getString(R.string.app_version_content));

                TextView tv_left = (TextView) v.findViewById(R.id.dialog_common_left);
                tv_left.setVisibility(View.VISIBLE);
                TextView tv_right = (TextView) v.findViewById(R.id.dialog_common_right);
                tv_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ApkUpdateUtils.download(getActivity(), CommonUrl.DOWNLOAD_VERSION, getString(R.string.app_name));
                        showToast("开始下载，请在消息列表查看");
                        CommonDialog.cancelConfirmDialog();
                    }
                });
                tv_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonDialog.cancelConfirmDialog();
                    }
                });
            }
        });
    }

    /**
     * 调用服务器生成付款码
     */
    private void doServerSwept() {
        // Must run first, because the riskInfo value below reads imsi, cardCount, language,
        // serviceName and createTime, which getUploadParams refreshes.
        getUploadParams();

        String phone = PrefUtils.getString(getActivity(), "myMobile", "");
        String bin = PrefUtils.getString(getActivity(), "binNum", "");
        Log.e("TAG", "被扫的bin已读取");
        String myId = PrefUtils.getString(getActivity(), "myId", "");
        // The loading dialog stays up until one of the request callbacks dismisses it.
        LoadingDialogUtils.showDialog(getActivity());


        final Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("phone", phone);
        mapHead.put("pan", bin);
        mapHead.put("userId", PrefUtils.getString(getActivity(), "myId", ""));
        // riskInfo is one string of key=value pairs joined by & inside braces, not a nested JSON
        // object. accountIdHash is the Java String hash of the stored user id, and the score
        // fields are fixed values.
        mapHead.put("riskInfo", "{deviceID=" + PhoneHelper.getSerialNumber() + "&deviceType=1" + "&mobile=" + phone
                + "&accountIdHash=" + myId.hashCode() + "&fullDeviceNumber=" + imsi + "&captureMethod=manual" + "&deviceSimNumber=" + cardCount + "&deviceLanguage=" + language + "&deviceName=" + serviceName
                + "&usrRgstrDt=" + createTime + "&riskScore=2&deviceScore=3&accountScore=3&phoneNumberScore=3&applyChannel=02" + "}");
        // ver is the version code from VersionUpdateUtils turned into text, and token comes from
        // the myToken preference.
        mapHead.put("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "");
        mapHead.put("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""));
        Log.e("TAG", "getPayCode request");
        String jsonHead = Json2String.buildRequestParams(mapHead);
        OkHttpUtils.postString()
                .url("https://api.example/v1/user/pay/getPayCode")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The error dialog needs an activity, so it is skipped after detach, while
                        // the loading dialog is dismissed either way.
                        if (getActivity() != null) {
                            showErrorDialog(e.getMessage());
                        }
                        LoadingDialogUtils.dissmisDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "getPayCode response received");
                        LoadingDialogUtils.dissmisDialog();
                        // After the fragment detaches, the response is dropped, because the toast
                        // and the next activity both need getActivity().
                        if (getActivity() == null) {
                            return;
                        }
                        PayCodeBean codeBean = new Gson().fromJson(response, PayCodeBean.class);
                        if (codeBean != null) {
                            // Code "0" opens CreateCodeActivity with the returned qrNo under the
                            // paymentCodeThing extra. Any other code shows a failure toast, and a
                            // null parse result shows nothing.
                            if (!TextUtils.isEmpty(codeBean.getCode()) && codeBean.getCode().equals("0")) {
                                ToastUtils.showMyToast(getActivity(), 0, "付款码生成成功!");
                                String mPayCode = codeBean.getQrNo();
                                intent = new Intent(getActivity(), CreateCodeActivity.class);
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
     * One-button dialog that shows the given text; both network requests use it for errors.
     */
    private void showErrorDialog(final String response) {
        CommonDialog.showCustomConfirmDialog(getActivity(), false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View v) {
                TextView tv_message = (TextView) v.findViewById(R.id.dialog_common_message);
                TextView tv_left = (TextView) v.findViewById(R.id.dialog_common_left);
                tv_left.setVisibility(View.VISIBLE);
                tv_message.setText(response);
                tv_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonDialog.cancelConfirmDialog();
                    }

                });
            }
        });
    }

    /***
     * 获取上传参数值
     */
    private void getUploadParams() {
        // Fills the device fields that doServerSwept reads. createTime comes from stored
        // preferences rather than from the device.
        PhoneHelper.getInstance(getActivity());
        uuid = PhoneHelper.getUUID();
        imei = PhoneHelper.getInstance(getActivity()).getImei();
        ipAddress = PhoneHelper.getInstance(getActivity()).getSubscriberId();
        PhoneHelper.getInstance(getActivity());
        phoneInfo = PhoneHelper.getMobileInfo();
        imsi = PhoneHelper.getIMSI(getActivity());
        cardCount = PhoneHelper.getAvailableSimCardCount(getActivity());
        language = PhoneHelper.getLanguage(getActivity());
        serviceName = PhoneHelper.getServiceName();
        createTime = PrefUtils.getString(getActivity(), "createTime", "");
        Log.e("TAG", imsi + "====" + cardCount + "====" + language + "==" + serviceName + "--" + createTime);
    }

    /**
     * While registered, EventBus 2 calls methods named onEventMainThread on the main thread for
     * each posted EventCityBean. An empty city name leaves the label unchanged.
     */
    public void onEventMainThread(EventCityBean cityBean) {
        if (!TextUtils.isEmpty(cityBean.getCityName())) {
            tv_posi.setText(cityBean.getCityName());
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering stops city events from reaching views that are about to be nulled.
        super.onDestroy();
        // EventBus注销
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        layout_title_left = null;
        // Removing all queued messages stops the pager loop and any pending version result. The
        // null handler then makes later network callbacks return early.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        tv_title = null;
        iv_home_find = null;
        iv_scan = null;
        iv_payment_code = null;
        vp_home_top = null;
        llContainer = null;

        rl_location = null;
        iv_position = null;
        tv_posi = null;
        rl_news = null;
        iv_xiao_xi = null;
        rl_scan = null;
        iv_scan = null;
        rl_pay_code = null;
        iv_payment_code = null;
        iv_bank = null;
        rl_bank = null;
        rl_package = null;
        iv_package = null;
        rl_1 = null;
        iv_1 = null;
        tv_1 = null;
        rl_2 = null;
        iv_2 = null;
        tv_2 = null;
        rl_3 = null;
        iv_3 = null;
        tv_3 = null;
        rl_4 = null;
        iv_4 = null;
        tv_4 = null;
        rl_5 = null;
        iv_5 = null;
        tv_5 = null;
        rl_6 = null;
        iv_6 = null;
        tv_6 = null;
        rl_7 = null;
        iv_7 = null;
        tv_7 = null;
        rl_8 = null;
        iv_8 = null;
        tv_8 = null;
        rl_9 = null;
        iv_9 = null;
        tv_9 = null;
    }
    /**
     * Minimum delay budget in milliseconds for ERROR and ENTER_HOME. Each request's elapsed time
     * is subtracted from it, and it is clamped at zero.
     */
    private long dTime = 3000;
}
