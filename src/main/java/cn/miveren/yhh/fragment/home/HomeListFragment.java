/*
 * Drives the home screen: a ListView whose header holds a location bar, a search field, four
 * category tiles and a scan/pay-code strip, with a recommendation list below. OkHttpUtils requests
 * store their results in shared fields (categoryDatas, recommendBeanData, data), then post a
 * what-code to the handler, which copies them into view lists and binds the header and adapter on
 * the handler's thread. onResume reloads categories and recommendations when a token is stored,
 * and otherwise opens login; clicks on tiles, rows and vouchers pass the same token check before
 * opening detail screens. The version check shows an optional (control "0") or update-only
 * (control "1") dialog, downloads the APK with xUtils and installs it only when its package name
 * and signatures match the running app. EventBus events refresh recommendations, show a chosen
 * city or turn a scanned code into a payment screen.
 */
package cn.miveren.yhh.fragment.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.CommonScanActivity;
import cn.miveren.yhh.activity.LoginActivity;
import cn.miveren.yhh.activity.classification.CommodityClassificationActivity;
import cn.miveren.yhh.activity.classification.CommodityDetailActivity;
import cn.miveren.yhh.activity.classification.CouponDetailActivity;
import cn.miveren.yhh.activity.classification.ProductDetailActivity;
import cn.miveren.yhh.activity.classification.SearchHistoryActivity;
import cn.miveren.yhh.activity.home.InputMoneyActivity;
import cn.miveren.yhh.activity.home.MapPositionActivity2;
import cn.miveren.yhh.activity.home.VoucherDetailActivity;
import cn.miveren.yhh.adapter.HomeRecommendAdapter;
import cn.miveren.yhh.baidu.MapPositioning;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.base.BaseLoadFragment;
import cn.miveren.yhh.bean.EventHomeBuyVoucherSuccess;
import cn.miveren.yhh.bean.HomeBusinessRecommendBean2;
import cn.miveren.yhh.bean.HomeCategoryBean;
import cn.miveren.yhh.bean.HomeSMBean;
import cn.miveren.yhh.bean.HomeThreeList;
import cn.miveren.yhh.bean.ScanBean;
import cn.miveren.yhh.bean.UpdateVersionBean;
import cn.miveren.yhh.bean.VersonBean;
import cn.miveren.yhh.bean.global.EditPosiData;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.eventbus.CouponDetailNotificationHome;
import cn.miveren.yhh.eventbus.HomePositionBean;
import cn.miveren.yhh.global.Constant;
import cn.miveren.yhh.util.ApkUpdateUtils;
import cn.miveren.yhh.util.GlideUtils;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.LoadingDialogUtils;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.StartActivityUtil;
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.util.UiUtils;
import cn.miveren.yhh.util.VersionUpdateUtils;
import cn.miveren.yhh.view.CustomEditText;
import cn.miveren.yhh.view.CustomTextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * Acts as the click listener for the header views and receives the adapter's shop-row and voucher
 * callbacks through setAdapterData.
 */
public class HomeListFragment extends BaseLoadFragment implements View.OnClickListener, HomeRecommendAdapter.shopItemCallback, HomeRecommendAdapter.VoucherCallback {
    /**
     * Of these constants, only ENTER_HOME (5) has a case in the handler; the other handler cases
     * use the literal codes 1, 2 and 7.
     */
    protected static final int ENTER_HOME = 5;
    protected static final int ERROR = 3;
    protected static final int FORCE_UPDATE = 6;
    protected static final int SUCCESS = 4;
    private LinearLayout ll_home_default;
    private ListView home_list_view;
    private HomeRecommendAdapter recommendAdapter;
    /**
     * Backing list handed to HomeRecommendAdapter. The handler clears and refills this same
     * object, so the positions reported by the adapter callbacks index it and it can be passed
     * whole to detail screens.
     */
    private List<HomeBusinessRecommendBean2.DataBean> mRecommendList = new ArrayList<>();
    /**
     * Category tiles: every category from the server except the last one, whose name is used as
     * the search label.
     */
    private List<HomeCategoryBean.DataBean> mDatas = new ArrayList<>();
    MapView mMapView;
    private BaiduMap mBaiduMap;
    private GeoCoder mGeoCoder;
    /**
     * Request code for the scanner. Tile 4 starts the scanner through the host activity, so the
     * result reaches the activity rather than this fragment's onActivityResult.
     */
    public static final int REQUEST_CODE = 111;
    private MapPositioning mMapPositioning;
    private float mapZoom = 19;
    /**
     * Sent as "flag" in the product-list request; nothing in this class changes it from the empty
     * string.
     */
    private String orderFlag = "";
    private GridView gridView;
    private ImageView iv_home_find;
    /**
     * Handler bound to the looper of the thread that creates the fragment. Network callbacks only
     * store data in fields and post a what-code here, so views are touched on this thread.
     * onDestroy sets it to null, and every sender checks for null before posting.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Code 1 comes from getHomeRecommendData. Clearing and refilling keeps
                // mRecommendList the same object that click handlers index; a null result leaves
                // the list empty.
                case 1:
                    mRecommendList.clear();
                    if (recommendBeanData != null) {
                        mRecommendList.addAll(recommendBeanData);
                    }
                    if (mRecommendList != null && mRecommendList.size() >= 0) {
                        home_list_view.setVisibility(View.VISIBLE);
                        setAdapterData();
                    } else if (mRecommendList != null && mRecommendList.size() == 0) {
                        home_list_view.setVisibility(View.GONE);
                    }
                    break;
                // Code 2 comes from getHomeCategory, which posts it only for a non-empty list. The
                // loop stops one short, so the last entry never becomes a tile: with 5 entries,
                // indices 0 to 3 go to mDatas and entry 4 supplies the hint.
                case 2:
                    mDatas.clear();
                    for (int i = 0; i < categoryDatas.size()-1; i++) {//去掉最后一个搜索字段
                        mDatas.add(categoryDatas.get(i));
                    }
                    Log.e("TAG", "mDatas: " + mDatas.size());
                    setCategoryData(mDatas);

                    // The last category's name is read again by tile 1 and by the search click, so
                    // categoryDatas must keep its trailing entry after this step.
                    if (categoryDatas != null && categoryDatas.size() > 0) {
                        Log.e("TAG", "搜索框字段：" + categoryDatas.get(categoryDatas.size() - 1).getName());
                        et_input.setHint(categoryDatas.get(categoryDatas.size() - 1).getName());
                    }
                    break;
                case ENTER_HOME:
                    UiUtils.showToast("当前暂无新版本");
                    break;
                // Code 7 comes from getTopData, which stores the scan and pay-code entries in
                // data.
                case 7:
                    setSMData();
                    break;
            }
        }
    };

    /**
     * Own APK size in megabytes, two decimals rounded down, computed by getApkSize; size holds the
     * same value in bytes.
     */
    private BigDecimal apkSize;
    private int size;
    private UpdateVersionBean versionBean;
    private RelativeLayout rl_scan;
    private ImageView iv_scan, iv_payment_code;
    private CustomTextView tv_scan;
    private RelativeLayout rl_pay_code;
    private CustomTextView tv_paymentcode;
    private RelativeLayout rl_1, rl_2, rl_3, rl_4;
    private ImageView iv_1, iv_2, iv_3, iv_4;
    private CustomTextView tv_1, tv_2, tv_3, tv_4;
    /**
     * Full category list from the last successful category response, including the trailing entry
     * whose name labels the search field.
     */
    private List<HomeCategoryBean.DataBean> categoryDatas;
    private CustomEditText et_input;
    private String myId;
    private ProgressDialog mProgressDialog;
    private Intent intent;
    private List<HomeThreeList> iconLists;
    private int mcId1;
    private String imgUrl;
    private String title;
    private int mcId;
    private int couponNum;
    private String couponName;
    private String versionFlag = "1";
    /**
     * Raw recommendation list from the last successful response; handler case 1 copies it into
     * mRecommendList.
     */
    private List<HomeBusinessRecommendBean2.DataBean> recommendBeanData;
    private String currentPrice;

    /**
     * Page number for getProductList. It starts at 1, and no method in this class changes it.
     */
    private int pageNo = 1;

    private ProgressDialog pd;
    /**
     * Download address built by the update dialogs as url + "yhh" + version + ".apk". It is a
     * field, so the most recently inflated dialog decides what its button downloads.
     */
    private String newVersionUrl;
    /**
     * Top menu entries from getTopData; setSMData reads entry 0 for the scan tile and entry 1 for
     * the pay-code tile.
     */
    private List<HomeSMBean.DataBean> data;
    private LinearLayout ll_scan;
    private RelativeLayout rl_package;
    private int shopId;
    private String productType;
    private int merchantId;
    private int merchantVoucherId;
    private PoiSearch mPoiSearch;
    private RelativeLayout rl_home_search;
    private RelativeLayout layout_location;
    private CustomTextView tv_location;
    private ImageView iv_down;
    private RelativeLayout rl_bank;
    private int couponCount;
    private long dTime = 3000;
    private String originalCost;
    private String useTime;
    private String unusableDate;
    private String useRule;
    private String useRange;
    private long startTime;
    private long endTime;
    private String couponType;
    private String couponType2;
    private int merchantId2;
    private String address;
    private String merchantCode;
    private String city;
    /**
     * City last delivered by a HomePositionBean event.
     */
    String mAddressFlag = "";

    @Override
    protected int setContentView() {
        return R.layout.module_home_list_fragment;
    }

    /**
     * Binds each category to a fixed tile by its code: "1" to tile 1, "2" to tile 2, "3" to tile 3
     * and "5" to tile 4. Entries with any other code are skipped. When two entries share a code,
     * the later one overwrites that tile's icon, text and listener. An empty icon or name leaves
     * the tile's current image or text unchanged.
     */
    private void setCategoryData(List<HomeCategoryBean.DataBean> mDatas) {
        if (mDatas != null && mDatas.size() > 0) {
            for (HomeCategoryBean.DataBean data : mDatas) {
                if (data != null) {
                    if ("1".equals(data.getCode())) {
                        String icon = data.getIcon();
                        String name = data.getName();
                        String code = data.getCode();
                        if (!TextUtils.isEmpty(icon)) {
                            // The icon path from the server is appended to the image host and
                            // handed to GlideUtils together with a default mipmap resource.
                            GlideUtils.loadImageView(getActivity(), "https://image.mall-service.example/" + icon, iv_1, R.mipmap.default_product);
                        }
                        if (!TextUtils.isEmpty(name)) {
                            tv_1.setText(name);
                        }
                        // Tile 1 opens the classification screen for this code with empty
                        // keywords. The search label is read from the last category at click time,
                        // so it reflects the latest category load.
                        rl_1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(PrefUtils.getToken())) {
                                    intent = new Intent(getActivity(), CommodityClassificationActivity.class);
                                    intent.putExtra("itemCat", code);
                                    intent.putExtra("searchName", categoryDatas.get(categoryDatas.size() - 1).getName());
                                    intent.putExtra("keywords", "");
                                    startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                                } else {
                                    showToast("暂未登陆或登录失败，请重新登录");
                                    StartActivityUtil.startActivityFromRight(getActivity(), LoginActivity.class);
                                }
                            }
                        });
                    } else if ("2".equals(data.getCode())) {
                        final String icon = data.getIcon();
                        String name = data.getName();
                        if (!TextUtils.isEmpty(icon)) {
                            GlideUtils.loadImageView(getActivity(), "https://image.mall-service.example/" + icon, iv_2, R.mipmap.default_product);
                        }
                        if (!TextUtils.isEmpty(name)) {
                            tv_2.setText(name);
                        }
                        // Tile 2 opens no list screen. It fetches the products for its code and
                        // jumps straight to the first one.
                        rl_2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(PrefUtils.getToken())) {
                                    // Passes the index of this category in mDatas, so the product
                                    // request uses the code of this tile.
                                    getProductList(mDatas.indexOf(data));
                                } else {
                                    showToast("暂未登陆或登录失败，请重新登录");
                                    StartActivityUtil.startActivityFromRight(getActivity(), LoginActivity.class);
                                }
                            }
                        });
                    } else if ("3".equals(data.getCode())) {
                        String icon = data.getIcon();
                        String name = data.getName();
                        final String url = data.getUrl();
                        if (!TextUtils.isEmpty(icon)) {
                            GlideUtils.loadImageView(getActivity(), "https://image.mall-service.example/" + icon, iv_3, R.mipmap.default_product);
                        }
                        if (!TextUtils.isEmpty(name)) {
                            tv_3.setText(name);
                        }
                        // Tile 3 opens the category's url in ProductDetailActivity with
                        // productTitle "1". When the url is empty, a logged-in click does nothing.
                        rl_3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(PrefUtils.getToken())) {
                                    if (!TextUtils.isEmpty(url)) {
                                        Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                                        intent.putExtra("productDetail", url);
                                        intent.putExtra("productTitle", "1");
                                        startActivity(intent);
                                        getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                                    }
                                } else {
                                    showToast("暂未登陆或登录失败，请重新登录");
                                    StartActivityUtil.startActivityFromRight(getActivity(), LoginActivity.class);
                                }
                            }
                        });
                    } else if ("5".equals(data.getCode())) {
                        String icon = data.getIcon();
                        String name = data.getName();
                        if (!TextUtils.isEmpty(icon)) {
                            GlideUtils.loadImageView(getActivity(), "https://image.mall-service.example/" + icon, iv_4, R.mipmap.default_product);
                        }
                        if (!TextUtils.isEmpty(name)) {
                            tv_4.setText(name);
                        }
                        // Tile 4 opens the scanner in MODE_ALL with REQUEST_CODE. The scanned text
                        // comes back to this fragment as a ScanBean event.
                        rl_4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(PrefUtils.getToken())) {
                                    intent = new Intent(getActivity(), CommonScanActivity.class);
                                    intent.putExtra(CommonScanActivity.SCAN_MODE, CommonScanActivity.MODE_ALL);
                                    getActivity().startActivityForResult(intent, REQUEST_CODE);
                                    getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                                } else {
                                    showToast("暂未登陆或登录失败，请重新登录");
                                    StartActivityUtil.startActivityFromRight(getActivity(), LoginActivity.class);
                                }
                            }
                        });
                    }
                }
            }
        }
    }


    /**
     * Fills the scan strip. Entry 0 sets the scan icon and label, and entry 1, when present, sets
     * the pay-code ones; further entries are not read. Null names become empty text. A null or
     * empty list hides the whole strip.
     */
    private void setSMData() {
        if (data != null && data.size() > 0) {
            ll_scan.setVisibility(View.VISIBLE);
            for (int i = 0; i < data.size(); i++) {
                String icon0 = data.get(0).getIcon();
                String name0 = data.get(0).getName();
                if (!TextUtils.isEmpty(icon0)) {
                    GlideUtils.loadImageView(getActivity(), "https://image.mall-service.example/" + icon0, iv_scan, R.mipmap.default_product);
                }
                tv_scan.setText(TextUtils.isEmpty(name0) ? "" : name0);

                if (data.size() > 1) {
                    String icon1 = data.get(1).getIcon();
                    String name1 = data.get(1).getName();
                    if (!TextUtils.isEmpty(icon1)) {
                        GlideUtils.loadImageView(getActivity(), "https://image.mall-service.example/" + icon1, iv_payment_code, R.mipmap.default_product);
                    }
                    tv_paymentcode.setText(TextUtils.isEmpty(name1) ? "" : name1);
                }
            }
        } else {//默认布局不显示
            ll_scan.setVisibility(View.GONE);
        }
    }

    /**
     * Requests page pageNo (20 items) of products for the category at position in mDatas, with
     * empty title and flag, sending the version code and stored token as headers. On code "0" with
     * at least one product, it opens CommodityDetailActivity for product 0 and passes the whole
     * list with position 0. An empty list does nothing. Other codes show the server message, and
     * transport errors open the error dialog.
     */
    private void getProductList(int position) {
        //获取商品列表
        Map<String, Object> mapHead = new HashMap<>();
        // position must be a valid index into mDatas; its code becomes the itemCat filter.
        mapHead.put("itemCat", mDatas.get(position).getCode());
        mapHead.put("pageSize", "20");
        mapHead.put("pageNumber", "" + pageNo);
        mapHead.put("flag", orderFlag);
        mapHead.put("title", "");

        // Json2String builds the JSON body, which is posted as application/json.
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "商品列表页json: " + jsonHead);
        OkHttpUtils
                .postString()
                .addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.mall-service.example/v1/user/shop/merchantProduct")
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
                        Log.e("TAG", "商品列表页：" + response);

                        // The body is parsed with Gson before any check. Only a code of "0" counts
                        // as success; any other non-empty code shows msg as a toast.
                        HomeBusinessRecommendBean2 recommendBean = new Gson().fromJson(response, HomeBusinessRecommendBean2.class);

                        if (!TextUtils.isEmpty(recommendBean.getCode()) && recommendBean.getCode().equals("0")) {
                            final List<HomeBusinessRecommendBean2.DataBean> mDatas = recommendBean.getData();
                            if (mDatas != null && mDatas.size() > 0) {
                                Intent intent = new Intent(getActivity(), CommodityDetailActivity.class);
                                // Numeric ids are sent as strings by prefixing "". The first
                                // product's mcoupon and coupon must be non-null, because their
                                // fields are read directly.
                                intent.putExtra("shopId", "" + mDatas.get(0).getId());
                                intent.putExtra("shopCode", mDatas.get(0).getShopCode());
                                intent.putExtra("shopMcId", "" + mDatas.get(0).getMcoupon().getMcId());
                                intent.putExtra("productType", mDatas.get(0).getProductType());
                                intent.putExtra("couponNum", mDatas.get(0).getCoupon().getCouponNum());
                                intent.putExtra("couponType", mDatas.get(0).getMcoupon().getCouponType());
                                intent.putExtra("mRecommendList", (Serializable) mDatas);
                                intent.putExtra("position", 0);
                                intent.putExtra("productNum", "" + mDatas.get(0).getProductNum());
                                intent.putExtra("currentPrice", mDatas.get(0).getCurrentPrice());
                                intent.putExtra("merchantId", "" + mDatas.get(0).getCoupon().getId());
                                getActivity().startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                            }
                        } else {
                            ToastUtils.showMyToast(getActivity(), 1, recommendBean.getMsg());
                        }
                    }
                });
    }

    /**
     * Builds a new adapter over mRecommendList on every refresh and registers this fragment for
     * row and voucher clicks. The positions those callbacks report therefore index mRecommendList.
     */
    private void setAdapterData() {
        recommendAdapter = new HomeRecommendAdapter(getActivity(), mRecommendList);
        home_list_view.setAdapter(recommendAdapter);
        recommendAdapter.setOnClickShopItem(this);
        recommendAdapter.setVoucherClick(this);
    }

    /**
     * Runs each time the screen returns. With no stored token, it opens login with versionFlag "1"
     * and loads nothing. Otherwise it reloads categories and recommendations, reads the APK size
     * and version name, and then runs checkUpdate2. getVersion must run before checkUpdate2
     * because the request carries versionName.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (TextUtils.isEmpty(PrefUtils.getToken())) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("versionFlag", "1");
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
        } else {
            getHomeCategory();
            getHomeRecommendData(myId);
            getApkSize();
            getVersion();
            checkUpdate2();
        }
    }

    /**
     * 检查更新2
     *
     */
    private void checkUpdate2() {
        // Posts versionName and platform "android" to the version endpoint without a token header.
        // On code "0" with data, the result goes to setVerson2, which acts only on control "1".
        // checkUpdate sends the same request from initView and handles control "0".
        Message.obtain();
        final Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("version", versionName);
        mapHead.put("platform", "android");
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "版本更新json：" + jsonHead);
        OkHttpUtils
                .postString()
                .url("https://api.mall-service.example/v1/user/login/version")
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
                        // Closes any shared loading dialog first, whether or not an update is
                        // offered.
                        LoadingDialogUtils.dissmisDialog();
                        Log.e("TAG", "版本更新response：" + response);
                        Gson gson = new Gson();
                        VersonBean vb = gson.fromJson(response, VersonBean.class);
                        if (vb != null) {
                            if (vb.getCode().equals("0")) {
                                VersonBean.DataBean data = vb.getData();
                                if (data != null) {
                                    setVerson2(data);
                                }
                            } else {
                                ToastUtils.showMyToast(getActivity(), 1, vb.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * Version data from the most recent check, stored by setVerson and setVerson2 before a dialog
     * is built.
     */
    private VersonBean.DataBean vpData;

    /**
     * Forced path. It rereads versionName, then shows the update-only dialog when the server's
     * version string differs and control is "1". The test is plain string inequality, so any
     * difference counts, for example "1.2" against "1.2.0".
     */
    private void setVerson2(VersonBean.DataBean data) {
        this.vpData = data;
        String version = vpData.getVersion();
        String control = vpData.getControl();
        getVersion();
        if (!versionName.equals(version) && "1".equals(control)) {
            canUpdate1(vpData);
        }
    }

    /**
     * 获取商品分类
     */
    private void getHomeCategory() {
        // Loads the category list with only the version-code header. On code "0" the list is
        // stored in categoryDatas even when empty, but code 2 is posted only for a non-empty list,
        // so the tiles then keep their earlier content. Other codes toast the server message.
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("categoty", "");
        String jsonHead = Json2String.buildRequestParams(mapHead);
        OkHttpUtils
                .postString()
                .addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
                .url("https://api.mall-service.example/v1/user/shop/category")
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
                        Log.e("TAG", "商品分类：" + response);
                        HomeCategoryBean categoryBean = new Gson().fromJson(response, HomeCategoryBean.class);
                        if (categoryBean != null) {
                            if (!TextUtils.isEmpty(categoryBean.getCode()) && categoryBean.getCode().equals("0")) {
                                categoryDatas = categoryBean.getData();
                                if (categoryDatas != null && categoryDatas.size() > 0) {
                                    if (handler != null) {
                                        handler.sendEmptyMessage(2);
                                    }
                                }
                            } else {
                                ToastUtils.showMyToast(getActivity(), 1, categoryBean.getMsg());
                            }
                        }
                    }
                });
    }

    @Override
    public void initView() {
        // EventBus rejects a second registration of the same subscriber, hence the check;
        // onDestroy unregisters with the matching check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        home_list_view = (ListView) findViewById(R.id.home_list_view);
        ll_home_default = (LinearLayout) findViewById(R.id.ll_home_default);
        findDefaultAllViews();
        // The header is inflated without a parent and added before any adapter is set, because
        // older ListView versions reject addHeaderView after setAdapter.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.module_home_list_header, null);
        findHeaderAllViews(headerView);
        home_list_view.addHeaderView(headerView);

        // Clears the stored selected position each time the view is built.
        PrefUtils.putString(getActivity(), "select_posi", "");
        // Startup check for the optional update, made only when a token is stored. It sends
        // versionName, so getVersion runs first.
        if (!TextUtils.isEmpty(PrefUtils.getToken())) {
            getApkSize();
            getVersion();
            checkUpdate();
        }
    }

    /**
     * Finds this app among the installed packages and takes the length in bytes of its public
     * source APK. size keeps the bytes and apkSize the megabytes. Any exception is printed, and
     * the previous values remain.
     */
    private void getApkSize() {
        PackageManager mPackageManager = getActivity().getPackageManager();
        PackageInfo pInfo;
        try {
            pInfo = mPackageManager
                    .getPackageInfo(getActivity().getPackageName(), 0);
            String mPackageName = pInfo.packageName;
            List<ApplicationInfo> installList = mPackageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);

            for (int i = 0; i < installList.size(); i++) {
                ApplicationInfo info = installList.get(i);
                if (info.packageName.equals(mPackageName)) {
                    String dir = info.publicSourceDir;
                    // File.length returns 0 when the path does not exist. The int cast keeps sizes
                    // below 2 GiB exact.
                    size = (int) new File(dir).length();//apk大小
                    apkSize = parseApkSize(size);
                    Log.e("TAG", "apkSize: "+apkSize);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts bytes to megabytes with two decimals, truncated. For example, 5,767,168 bytes is
     * 5.5 and becomes 5.50, and 10,000,000 bytes is 9.5367… and becomes 9.53. The division is done
     * in double, and new BigDecimal(double) keeps that binary value until the scale is applied.
     */
    private BigDecimal parseApkSize(int size) {
        BigDecimal decimal = new BigDecimal((size / ((1024 * 1024) * 1.0)));
        BigDecimal setScale = decimal.setScale(2, BigDecimal.ROUND_DOWN);
        return setScale;
    }

    /**
     * Shows the given address in the location bar; null or empty clears it. initView must already
     * have looked up tv_location.
     */
    public void getData(String addressBig) {
        Log.e("TAG", "addressBig: "+addressBig);
        tv_location.setText(TextUtils.isEmpty(addressBig) ? "" : addressBig);
    }

    /**
     * Filled by getVersion from the installed package. versionName is sent in both update requests
     * and compared with the server's version.
     */
    private String versionName;
    private int versionCode;

    /**
     * 获取版本号
     */
    private void getVersion() {
        // On NameNotFoundException the previous values stay; versionName remains null if it was
        // never read.
        PackageManager manager;
        try {
            manager = getActivity().getPackageManager();
            PackageInfo pi = manager.getPackageInfo(
                    getActivity().getPackageName(), 0);
            versionCode = pi.versionCode;// 版本号
            versionName = pi.versionName;// 版本名
            Log.e("TAG", "versionCode -> " + versionCode + "versionName -> "
                    + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查更新
     */
    private void checkUpdate() {
        // Same request as checkUpdate2, made from initView. Here only control "0" reaches
        // setVerson, which offers the optional two-button dialog.
        Message.obtain();
        final Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("version", versionName);
        mapHead.put("platform", "android");
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "版本更新json：" + jsonHead);
        OkHttpUtils
                .postString()
                .url("https://api.mall-service.example/v1/user/login/version")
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
                        LoadingDialogUtils.dissmisDialog();
                        Log.e("TAG", "版本更新response：" + response);
                        Gson gson = new Gson();
                        VersonBean vb = gson.fromJson(response, VersonBean.class);
                        if (vb != null) {
                            if (vb.getCode().equals("0")) {
                                VersonBean.DataBean data = vb.getData();
                                if (data != null) {
                                    String control = data.getControl();
                                    if (!TextUtils.isEmpty(control) && "0".equals(control)) {
                                        setVerson(data);
                                    }
                                }
                            } else {
                                ToastUtils.showMyToast(getActivity(), 1, vb.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * Optional path. It rereads versionName and shows the two-button dialog when the server's
     * version string differs and control is "0".
     */
    private void setVerson(VersonBean.DataBean data) {
        this.vpData = data;
        String version = vpData.getVersion();
        String control = vpData.getControl();
        getVersion();
        if (!versionName.equals(version) && "0".equals(control)) {
            canUpdate0(vpData);
        }
    }

    /**
     * Update-only dialog. It shows the title, release notes, version and size from the server data
     * and a single update button. The button starts the download when an address was built and
     * closes the dialog in either case. Example: url "base/" and version "2.1.0" give
     * newVersionUrl "base/yhh2.1.0.apk".
     */
    private void canUpdate1(final VersonBean.DataBean data) {
        CommonDialog.showCustomConfirmDialog(getActivity(), false, R.layout.version_update_1, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                TextView title = (TextView) view.findViewById(R.id.dialog_common_title);
                title.setVisibility(View.VISIBLE);
                title.setText(getActivity().getResources().getString(R.string.app_version_update));
                final TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                final TextView tv_package_size = (TextView) view.findViewById(R.id.tv_package_size);
                final TextView message = (TextView) view.findViewById(R.id.dialog_common_message);
                if (data != null) {//版本更新内容、版本号和大小
                    if (!TextUtils.isEmpty(data.getContent())) {
                        message.setText(data.getContent());
                    }
                    if (!TextUtils.isEmpty(data.getVersion())) {
                        tv_content.setText("版本：" + data.getVersion());
                    }
                    if (!TextUtils.isEmpty(data.getSoftwareSize())) {
                        tv_package_size.setText("大小：" + data.getSoftwareSize() + "MB");
                    }
                }

                // setVerson2 is only reached with the non-null data from a successful response, so
                // these reads need no further check.
                String version = data.getVersion();
                String control = data.getControl();
                String url = data.getUrl();
                Log.e("TAG", "弹窗之后的：" + control);
                newVersionUrl = url + "yhh" + version + ".apk";
                final String softwareSize = data.getSoftwareSize();

                final TextView lj_upadate = (TextView) view.findViewById(R.id.lj_upadate);
                lj_upadate.setVisibility(View.VISIBLE);
                //更新
                lj_upadate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(newVersionUrl)) {
                            requestUpdateVersion(newVersionUrl, softwareSize);
                        }
                        CommonDialog.cancelConfirmDialog();
                    }
                });
            }
        });
    }

    /**
     * 下载新版本
     *
     * @param newVersionUrl
     */
    private void requestUpdateVersion(String newVersionUrl, final String softwareSize) {
        // Downloads the APK with xUtils, using a 30-second timeout, one retry and no HTTP cache,
        // to a fixed file name at the root of external storage. softwareSize is the server's size
        // in megabytes. It sets the progress scale and must parse as a decimal number, because
        // Double.parseDouble throws otherwise.
        HttpUtils http = new HttpUtils(30000);
        //设置超时连接时间
        http.configTimeout(30000);
        http.configRequestRetryCount(1);
        http.configCurrentHttpCacheExpiry(0);
        http.configDefaultHttpCacheExpiry(0);
        //调用HttpUtils下载服务器上的apk
        http.download(newVersionUrl,
                Environment.getExternalStorageDirectory() + "/银合惠.apk",
                new RequestCallBack<File>() {
                    //下载开始
                    @Override
                    public void onStart() {
                        super.onStart();
                        UiUtils.showToast("开始下载");

                        //创建出进度条对话框
                        pd = new ProgressDialog(getActivity());
                        // The progress dialog cannot be cancelled, so it stays until onSuccess or
                        // onFailure dismisses it.
                        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        pd.setTitle("正在下载新版本");
                        //两个参数,实时更新下载的大小
                        pd.setProgressNumberFormat("%1d Mb /%2d Mb");
                        pd.setMessage("正在下载，请稍后");
                        //设置是否可以取消
                        pd.setCancelable(false);
                        pd.setProgress(0);
                        Log.e("TAG", "apkSize111: "+String.valueOf(parseApkSize(size)));
                        // The maximum is the server-reported download size in whole megabytes,
                        // the same unit as the progress set in onLoading.
                        pd.setMax((int) Double.parseDouble(softwareSize));
                        //显示
                        pd.show();
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                        // Scales bytes to megabytes using the server's size. With softwareSize
                        // "12.5", total 13,107,200 and current 6,553,600 bytes, progress is 6.25,
                        // shown as 6 of a maximum of 12. The last step computes 12.5 and is shown
                        // as 12.
                        int progress = (int) ((current * Double.parseDouble(softwareSize)) / total);
                        pd.setProgress(progress);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        //隐藏下载对话框
                        pd.dismiss();
                        //调用系统的安装
                        File file = responseInfo.result;
                        Log.e("TAG", "下载完成:" + file.toString());
                        // A file whose package name or signatures differ from the running app is
                        // deleted and never handed to the installer.
                        if (!hasSameSignature(file)) {
                            file.delete();
                            UiUtils.showToast("安装包校验失败");
                            return;
                        }
                        ApkUpdateUtils.startInstall(getActivity(),Uri.parse("file://" + file));
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Dismisses the progress dialog and shows the library's failure message in
                        // a toast.
                        pd.dismiss();
                        error.printStackTrace();
                        UiUtils.showToast("下载失败" + msg);
                    }
                });
    }

    /**
     * 校验下载的安装包与当前应用的包名和签名一致
     */
    private boolean hasSameSignature(File apk) {
        // A missing file or a fragment with no activity counts as a mismatch.
        if (apk == null || getActivity() == null) {
            return false;
        }
        PackageManager pm = getActivity().getPackageManager();
        try {
            // getPackageArchiveInfo returns null for a file that does not parse as an APK, and the
            // check below then reports a mismatch.
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getActivity().getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            if (!installed.packageName.equals(archive.packageName)) {
                return false;
            }
            Signature[] archiveSigs = archive.signatures;
            Signature[] installedSigs = installed.signatures;
            // The two signature sets must be equal. Each array must contain every entry of the
            // other, so order is ignored, and an extra or missing signer on either side fails. For
            // example, installed {A} against archive {A, B} fails the second containsAll.
            return Arrays.asList(archiveSigs).containsAll(Arrays.asList(installedSigs))
                    && Arrays.asList(installedSigs).containsAll(Arrays.asList(archiveSigs));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Only forwards to the base class. The scanner is started by the host activity, so its result
     * goes to the activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Optional update dialog with the same content and download address as canUpdate1. The left
     * button downloads and closes; the right button only closes, so the user can continue without
     * updating.
     */
    private void canUpdate0(final VersonBean.DataBean data) {
        CommonDialog.showCustomConfirmDialog(getActivity(), false, R.layout.version_update_0, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                TextView title = (TextView) view.findViewById(R.id.dialog_common_title);
                title.setVisibility(View.VISIBLE);
                title.setText(getActivity().getResources().getString(R.string.app_version_update));
                final TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                final TextView tv_package_size = (TextView) view.findViewById(R.id.tv_package_size);
                final TextView message = (TextView) view.findViewById(R.id.dialog_common_message);
                if (data != null) {//版本更新内容、版本号和大小
                    if (!TextUtils.isEmpty(data.getContent())) {
                        message.setText(data.getContent());
                    }
                    if (!TextUtils.isEmpty(data.getVersion())) {
                        tv_content.setText("版本：" + data.getVersion());
                    }
                    if (!TextUtils.isEmpty(data.getSoftwareSize())) {
                        tv_package_size.setText("大小：" + data.getSoftwareSize() + "MB");
                    }
                }

                String version = data.getVersion();
                String control = data.getControl();
                String url = data.getUrl();
                Log.e("TAG", "弹窗之后的：" + control);
                newVersionUrl = url + "yhh" + version + ".apk";
                final String softwareSize = data.getSoftwareSize();

                TextView left = (TextView) view.findViewById(R.id.dialog_common_left);
                TextView right = (TextView) view.findViewById(R.id.dialog_common_right);
                //更新
                left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(newVersionUrl)) {
                            requestUpdateVersion(newVersionUrl, softwareSize);
                        }
                        CommonDialog.cancelConfirmDialog();
                    }
                });

                //取消
                right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonDialog.cancelConfirmDialog();
                    }
                });
            }
        });
    }


    private void findDefaultAllViews() {
    }

    /**
     * Looks up every header view. The handler cases and setListener dereference these fields, so
     * this must have run before they do.
     */
    private void findHeaderAllViews(View headerView) {
        layout_location = (RelativeLayout) headerView.findViewById(R.id.layout_location);
        tv_location = (CustomTextView) headerView.findViewById(R.id.tv_location);
        iv_down = (ImageView) headerView.findViewById(R.id.iv_down);

        et_input = (CustomEditText) headerView.findViewById(R.id.et_input);
        // Not focusable, so a tap goes to the click listener that opens the search screen instead
        // of raising a keyboard.
        et_input.setFocusable(false);
        gridView = (GridView) headerView.findViewById(R.id.gridview);

        rl_1 = (RelativeLayout) headerView.findViewById(R.id.rl_1);
        rl_2 = (RelativeLayout) headerView.findViewById(R.id.rl_2);
        rl_3 = (RelativeLayout) headerView.findViewById(R.id.rl_3);
        rl_4 = (RelativeLayout) headerView.findViewById(R.id.rl_4);

        iv_1 = (ImageView) headerView.findViewById(R.id.iv_1);
        iv_2 = (ImageView) headerView.findViewById(R.id.iv_2);
        iv_3 = (ImageView) headerView.findViewById(R.id.iv_3);
        iv_4 = (ImageView) headerView.findViewById(R.id.iv_4);

        tv_1 = (CustomTextView) headerView.findViewById(R.id.tv_1);
        tv_2 = (CustomTextView) headerView.findViewById(R.id.tv_2);
        tv_3 = (CustomTextView) headerView.findViewById(R.id.tv_3);
        tv_4 = (CustomTextView) headerView.findViewById(R.id.tv_4);

        ll_scan = (LinearLayout) headerView.findViewById(R.id.ll_scan);

        rl_scan = (RelativeLayout) headerView.findViewById(R.id.rl_scan);
        iv_scan = (ImageView) headerView.findViewById(R.id.iv_scan);
        tv_scan = (CustomTextView) headerView.findViewById(R.id.tv_scan);

        rl_pay_code = (RelativeLayout) headerView.findViewById(R.id.rl_pay_code);
        iv_payment_code = (ImageView) headerView.findViewById(R.id.iv_payment_code);
        tv_paymentcode = (CustomTextView) headerView.findViewById(R.id.tv_paymentcode);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 获取首页推荐数据
     */
    private void getHomeRecommendData(String myId) {
        // Loads recommendations with the version code and stored token as headers. userId, lon and
        // lot are added only when non-empty, so without a stored location neither coordinate is
        // sent. Page size and number come from Constant. On code "0" the list is stored and code 1
        // is posted, which rebuilds the list view. Other codes toast the server message, and
        // transport errors open the error dialog.
        Map<String, Object> mapHead = new HashMap<>();

        if (!TextUtils.isEmpty(myId)) {
            mapHead.put("userId", myId);
        }

        mapHead.put("pageSize", Constant.HOME_RECOMMEND_SIZE);
        mapHead.put("pageNumber", Constant.HOME_RECOMMEND_PAGE);

        // Coordinates are read from preferences as strings; the latitude is sent under "lot".
        String strLatitude = PrefUtils.getString(getActivity(), "strLatitude", "");
        String strLongitude = PrefUtils.getString(getActivity(), "strLongitude", "");

        if (!TextUtils.isEmpty(strLongitude)) {
            mapHead.put("lon", strLongitude);
        }
        if (!TextUtils.isEmpty(strLatitude)) {
            mapHead.put("lot", strLatitude);
        }
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "首页推荐json: " + jsonHead + ", myId: " + myId);
        OkHttpUtils
                .postString()
                .addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.mall-service.example/v1/user/shop/recommend")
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
                        Log.e("TAG", "首页推荐：" + response);

                        HomeBusinessRecommendBean2 recommendBean = new Gson().fromJson(response, HomeBusinessRecommendBean2.class);

                        if (!TextUtils.isEmpty(recommendBean.getCode()) && recommendBean.getCode().equals("0")) {
                            recommendBeanData = recommendBean.getData();
                            if (handler != null) {
                                handler.sendEmptyMessage(1);
                            }
                        } else {
                            ToastUtils.showMyToast(getActivity(), 1, recommendBean.getMsg());
                        }
                    }
                });
    }

    /**
     * Error dialog that shows the given text with one button that closes it. Network failures pass
     * the exception message here.
     */
    private void showErrorDialog(final String response) {
        CommonDialog.showCustomConfirmDialog(getActivity(), false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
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

    @Override
    public void setListener() {
        // Routes header clicks to onClick. The icon, text and container of one area share a case
        // there, so tapping any of them has the same effect.
        layout_location.setOnClickListener(this);
        tv_location.setOnClickListener(this);
        iv_down.setOnClickListener(this);
        et_input.setOnClickListener(this);
        rl_scan.setOnClickListener(this);
        rl_pay_code.setOnClickListener(this);
        rl_scan.setOnClickListener(this);
        rl_pay_code.setOnClickListener(this);
        iv_scan.setOnClickListener(this);
        tv_scan.setOnClickListener(this);
        iv_payment_code.setOnClickListener(this);
        tv_paymentcode.setOnClickListener(this);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void initData() {
        // myId is sent as userId in the recommendation request; an empty value leaves the key out.
        myId = PrefUtils.getString(getActivity(), "myId", "");
    }

    /**
     * 扫一扫、商圈等信息分类
     */
    private void getTopData() {
        // Loads the scan and pay-code entries with the version-code header. On code "0" they are
        // stored in data and code 7 is posted even for an empty list, in which case setSMData
        // hides the strip.
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("categorymenu", "");
        String jsonHead = Json2String.buildRequestParams(mapHead);
        OkHttpUtils
                .postString()
                .addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
                .url("https://api.mall-service.example/v1/user/shop/categoryMenu")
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
                        Log.e("TAG", "顶部扫一扫付款码：" + response);
                        HomeSMBean smBean = new Gson().fromJson(response, HomeSMBean.class);
                        if (smBean != null) {
                            if (!TextUtils.isEmpty(smBean.getCode()) && smBean.getCode().equals("0")) {
                                data = smBean.getData();
                                if (handler != null) {
                                    handler.sendEmptyMessage(7);
                                }
                            } else {
                                ToastUtils.showMyToast(getActivity(), 1, smBean.getMsg());
                            }
                        }
                    }
                });
    }

    @Override
    public void onShopItemClick(View view, int position, String shopId) {
        // position indexes mRecommendList. The detail screen receives the row's shop code, coupon
        // ids, coupon count and product type, the whole list with the position, and refreshSale
        // "1".
        if (!TextUtils.isEmpty(PrefUtils.getToken())) {
            Intent intent = new Intent(getActivity(), CommodityDetailActivity.class);
            intent.putExtra("shopId", shopId);//商户店铺id
            intent.putExtra("shopCode", mRecommendList.get(position).getShopCode());//商户柜台唯一编号
            intent.putExtra("shopMcId", mRecommendList.get(position).getMcoupon().getMcId() + "");//商户优惠券id
            intent.putExtra("couponNum", mRecommendList.get(position).getCoupon().getCouponNum());
            intent.putExtra("couponType", mRecommendList.get(position).getMcoupon().getCouponType());
            intent.putExtra("mRecommendList", (Serializable) mRecommendList);
            intent.putExtra("position", position);
            intent.putExtra("merchantId", mRecommendList.get(position).getCoupon().getId() + "");
            intent.putExtra("productType", mRecommendList.get(position).getProductType());//商品类型
            intent.putExtra("refreshSale", "1");
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
        } else {//重新登录
            showToast("暂未登陆或登录失败，请重新登录");
            StartActivityUtil.startActivityFromRight(getActivity(), LoginActivity.class);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    /**
     * EventBus delivers onEventMainThread methods on the main thread. A purchase-success flag of
     * "1" reloads recommendations; other values are ignored.
     */
    public void onEventMainThread(EventHomeBuyVoucherSuccess voucherSuccess) {
        //更新首页推荐数据
        String voucherSuccessFlag = voucherSuccess.getVoucherSuccessFlag();
        if (!TextUtils.isEmpty(voucherSuccessFlag)) {
            if (voucherSuccessFlag.equals("1")) {//首页推荐数据更新
                getHomeRecommendData(myId);
            }
        }
    }

    /**
     * The code read by CommonScanActivity (posted by the hosting activity): pay that store, from
     * the amount screen.
     */
    public void onEventMainThread(ScanBean scanBean) {
        Intent intent = new Intent(getActivity(), InputMoneyActivity.class);
        intent.putExtra("rawResult", scanBean.getScanResult());
        startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        // Location views open the map picker with showEditAddFlag "1" after setting EditPosiData
        // to "1". Scan and pay-code views only show the tips dialog. The search field opens search
        // history and passes the last category's name once categories are loaded. Location and
        // search check the token first and fall back to login.
        switch (v.getId()) {
            case R.id.tv_location:
            case R.id.layout_location:
            case R.id.iv_down:
                if (!TextUtils.isEmpty(PrefUtils.getToken())) {
                    Intent intent = new Intent(getActivity(), MapPositionActivity2.class);
                    intent.putExtra("showEditAddFlag", "1");
                    EditPosiData.setEditPosi("1");
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                } else {
                    showToast("暂未登陆或登录失败，请重新登录");
                    StartActivityUtil.startActivityFromRight(getActivity(), LoginActivity.class);
                }

                break;
            case R.id.tv_scan:
            case R.id.rl_scan:
            case R.id.iv_scan:
                showTipsDialog();
                break;
            case R.id.rl_pay_code:
            case R.id.iv_payment_code:
            case R.id.tv_paymentcode:
                showTipsDialog();
                break;
            case R.id.rl_home_sort1:
                if (!TextUtils.isEmpty(PrefUtils.getToken())) {
                    StartActivityUtil.startActivityFromRight(getActivity(), CommodityClassificationActivity.class);
                } else {
                    showToast("暂未登陆或登录失败，请重新登录");
                    StartActivityUtil.startActivityFromRight(getActivity(), LoginActivity.class);
                }
                break;
            case R.id.et_input://搜索
                if (!TextUtils.isEmpty(PrefUtils.getToken())) {
                    Intent intent = new Intent(getActivity(), SearchHistoryActivity.class);
                    if (categoryDatas != null && categoryDatas.size() > 0) {
                        Log.e("TAG", "categoryDatas: " + categoryDatas.size() + ", 最后一个名称：" + categoryDatas.get(categoryDatas.size() - 1).getName());
                        intent.putExtra("searchName", categoryDatas.get(categoryDatas.size() - 1).getName());
                    }
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                } else {
                    showToast("暂未登陆或登录失败，请重新登录");
                    StartActivityUtil.startActivityFromRight(getActivity(), LoginActivity.class);
                }
                break;
        }
    }

    /**
     * Tips dialog with one closing button. The message view is looked up but keeps the text from
     * the layout.
     */
    private void showTipsDialog() {
        CommonDialog.showCustomConfirmDialog(getActivity(), false, R.layout.dialog_tips, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                TextView view2 = (TextView) view.findViewById(R.id.dialog_common_message);
                TextView left = (TextView) view.findViewById(R.id.dialog_common_left);
                left.setVisibility(View.VISIBLE);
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
     * Voucher ("j1") path. It copies the row's merchant, shop, product type and coupon ids into
     * fields and opens VoucherDetailActivity. It makes no token check of its own, because
     * onVoucherClick has already done so. An empty productImg leaves imgUrl at its value from an
     * earlier click.
     */
    private void jump2VoucherDetail(int position) {
        merchantVoucherId = mRecommendList.get(position).getMcoupon().getMerchantId();
        merchantCode = mRecommendList.get(position).getMerchantCode();
        shopId = mRecommendList.get(position).getId();
        productType = mRecommendList.get(position).getMcoupon().getProductType();
        mcId1 = mRecommendList.get(position).getMcoupon().getMcId();
        String title = mRecommendList.get(position).getTitle();
        String productImg = mRecommendList.get(position).getProductImg();
        String shopCode = mRecommendList.get(position).getShopCode();

        if (!TextUtils.isEmpty(productImg)) {
            // Only the first image of a comma-separated list is sent; for example, "a.jpg,b.jpg"
            // gives imgUrl "a.jpg".
            if (productImg.contains(",")) {
                String[] strImg = productImg.split(",");
                if (strImg != null && strImg.length > 0) {
                    for (int i = 0; i < strImg.length; i++) {
                        imgUrl = strImg[0];
                    }
                }
            } else {
                imgUrl = productImg;
            }
        }
        Intent intent = new Intent(getActivity(), VoucherDetailActivity.class);
        intent.putExtra("merchantVoucherId", merchantVoucherId + "");
        intent.putExtra("merchantCode", merchantCode);
        intent.putExtra("shopId", shopId + "");
        intent.putExtra("productType", productType);
        intent.putExtra("mcId1", mcId1 + "");
        intent.putExtra("title", title);
        intent.putExtra("imgUrl", imgUrl);
        intent.putExtra("shopCode", shopCode);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
    }

    /**
     * Opens the coupon detail screen with the row data, the whole list and the position, after its
     * own token check.
     */
    private void jump2CouponDetail(String merchantId, String title, String imgUrl, int couponNum, int position, String couponType, String shopCode) {
        if (!TextUtils.isEmpty(PrefUtils.getToken())) {
            Intent intent = new Intent(getActivity(), CouponDetailActivity.class);
            intent.putExtra("merchantId", merchantId);
            intent.putExtra("title", title);
            intent.putExtra("imgUrl", imgUrl);
            intent.putExtra("couponNum", couponNum);
            intent.putExtra("mRecommendList", (Serializable) mRecommendList);
            intent.putExtra("position", position);
            intent.putExtra("couponType", couponType);
            intent.putExtra("shopCode", shopCode);
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
        } else {//重新登录
            showToast("暂未登陆或登录失败，请重新登录");
            StartActivityUtil.startActivityFromRight(getActivity(), LoginActivity.class);
        }
    }

    /**
     * A notification value of "1" reloads recommendations; other values are ignored.
     */
    public void onEventMainThread(CouponDetailNotificationHome notificationHome) {
        //更新首页推荐数据
        String notification = notificationHome.getNotificationHome();
        if (!TextUtils.isEmpty(notification)) {
            if (notification.equals("1")) {//首页推荐数据更新
                getHomeRecommendData(myId);
            }
        }
    }

    /**
     * 切换了城市同步过来
     * @param positionBean
     */
    public void onEventMainThread(HomePositionBean positionBean) {
        // A null event is ignored. The city is stored in mAddressFlag, and an empty city clears
        // the location text.
        if (positionBean != null) {
            mAddressFlag = positionBean.getHomeCity();
            if (!TextUtils.isEmpty(mAddressFlag)) {
                tv_location.setText(mAddressFlag);
            } else {
                tv_location.setText("");
            }
        }
    }

    @Override
    public void onVoucherClick(View view, int position, String couponType, String merchantId) {
        // Two separate checks: "j1" opens the voucher detail and "j2" the coupon detail, while any
        // other type does nothing. For "j2" the count passed on is the literal 1, and the
        // couponNum field keeps the row's value.
        if (!TextUtils.isEmpty(PrefUtils.getToken())) {
            if (!TextUtils.isEmpty(couponType) && couponType.equals("j1")) {//代金券
                jump2VoucherDetail(position);
            }
            if (!TextUtils.isEmpty(couponType) && couponType.equals("j2")) {//满减
                title = mRecommendList.get(position).getTitle();
                couponNum = mRecommendList.get(position).getCoupon().getCouponNum();
                String shopCode = mRecommendList.get(position).getShopCode();

                // split(",") on "x.jpg" yields one element, so its first image is used. A value
                // made only of commas yields an empty array, which skips the jump.
                String[] strImg = mRecommendList.get(position).getProductImg().split(",");
                if (strImg != null && strImg.length > 0) {
                    for (int i = 0; i < strImg.length; i++) {
                        imgUrl = strImg[0];
                    }
                    jump2CouponDetail(merchantId, title, imgUrl, 1, position, couponType, shopCode);
                }
            }
        } else {//重新登录
            showToast("暂未登陆或登录失败，请重新登录");
            StartActivityUtil.startActivityFromRight(getActivity(), LoginActivity.class);
        }

    }

}
