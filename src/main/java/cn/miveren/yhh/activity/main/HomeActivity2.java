/*
 * Runs the main screen: four tab fragments share one content frame, and a Baidu map finds the user
 * and turns points into addresses. currentIndex picks the entry in the fragments list,
 * showFragment or restoreFragment makes that entry visible, and currentFragment records what is
 * showing so the next switch can hide it. The map path runs as follows: the map finishes loading,
 * the GeoCoder listener is installed, the user is located, and each camera stop or tap is
 * reverse-geocoded. A successful reverse-geocode stores the coordinates in preferences and passes
 * the address to the home list fragment. Scan results and position-reset requests pass through
 * EventBus.
 */
package cn.miveren.yhh.activity.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.CommonScanActivity;
import cn.miveren.yhh.activity.LoginActivity;
import cn.miveren.yhh.baidu.MapPositioning;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.bean.ScanBean;
import cn.miveren.yhh.eventbus.ResetPosiBean;
import cn.miveren.yhh.fragment.FragmentManagerHelper;
import cn.miveren.yhh.fragment.home.HomeListFragment;
import cn.miveren.yhh.fragment.juanbao.VoucherFragment;
import cn.miveren.yhh.fragment.my.MyFragment;
import cn.miveren.yhh.fragment.shopcart.ShopCartFragmentRv;
import cn.miveren.yhh.util.CheckPermissionUtils;
import cn.miveren.yhh.util.GpsOpenUtils;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.StartActivityUtil;
import cn.miveren.yhh.util.UiUtils;
import cn.miveren.yhh.view.CustomTextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.jauker.widget.BadgeView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity2 extends BaseActivity {

    public static final String[] PERMISSION = new String[]{//添加权限
            "android.permission.ACCESS_COARSE_LOCATION",//访问网络定位
            "android.permission.ACCESS_FINE_LOCATION",//访问GPS定位
            "android.permission.CALL_PHONE",//拨打电话
            "android.permission.WRITE_EXTERNAL_STORAGE",//SD写入
            "android.permission.READ_EXTERNAL_STORAGE",//SD读取
            "android.permission.CAMERA",//相机
            "android.permission.READ_PHONE_STATE",//读取手机状态
            "android.permission.VIBRATE",//震动提示
            "android.permission.READ_CONTACTS",//读取联系人
    };

    /**
     * Starts as a plain Fragment that is never added, so the first showFragment has something to
     * pass to hide(); after that it always points at the entry of fragments that was shown last.
     */
    private Fragment currentFragment = new Fragment();
    private FragmentManager fragmentManager;
    private HomeListFragment fragment1;
    private ShopCartFragmentRv fragment3;
    private MyFragment fragment5;
    private FrameLayout layout_main_content;
    private BadgeView badgeView;
    private RelativeLayout rl_badge;
    private FragmentManager mFragmentManager;
    private FragmentManagerHelper mFragmentHelper;

    /**
     * TAB1 to TAB4 are indices 0 to 3 into fragments and must match the order those fragments are
     * added in goMemoryRestart; the tag each fragment is added with is built from the same index.
     */
    private static final int TAB1 = 0;
    public static final int TAB2 = 1;
    public static final int TAB3 = 2;
    public static final int TAB4 = 3;
    public static final int TAB5 = 4;
    private static int REQUEST_CODE_PERMISSION = 0x99;

    private RelativeLayout layoutMainTab1;
    private CustomTextView tvMainTab1;
    private ImageView imgMainTab1;

    private RelativeLayout layoutMainTab3;
    private CustomTextView tvMainTab3;
    private ImageView imgMainTab3;

    private RelativeLayout layoutMainTab4;
    private CustomTextView tvMainTab4;
    private ImageView imgMainTab4;

    private RelativeLayout layoutMainTab5;
    private CustomTextView tvMainTab5;
    private ImageView imgMainTab5;

    private RelativeLayout layoutMainTab2;
    private CustomTextView tvMainTab2;
    private ImageView imgMainTab2;
    private static final String ACTION = "com.android.broadcast.ZXING";
    private ProgressDialog mProgressDialog;


    /**
     * Filled in goMemoryRestart with exactly four entries: home list, shop cart, voucher, my page.
     * Everything that indexes it assumes this order.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Index of the visible tab, always 0 to 3 when set by the code here; it is saved in
     * onSaveInstanceState and read back on recreation.
     */
    private int currentIndex = 0;

    private static final int SCANNIN_GREQUEST_CODE = 1;
    /**
     * Bundle key under which currentIndex survives activity recreation.
     */
    private static final String CURRENT_FRAGMENT = "STATE_FRAGMENT_SHOW";
    /**
     * 上次按返回键的时间
     */
    private long mExitTime;

    /**
     * Set only on a fresh start; after a recreation it stays null, and the home fragment is
     * reached through fragments.get(TAB1) instead.
     */
    private HomeListFragment homeListFragment;
    private int tabIndex = 1;

    //地图
    private int exitcount = 0;
    private CustomTextView tv_posi;
    private double latitude;
    private double longitude;
    private String showEditAddFlag;
    private ImageView iv_clear;
    private BaiduMap mBaiduMap;
    MapView mMapView;
    /**
     * Last point the user tapped on the map or on a map POI; updateMapState draws the marker here.
     */
    private LatLng currentPt;

    //////////////////////

    private ImageView iv_center_posi;
    private PoiSearch mPoiSearch;//poi检索
    private GeoCoder mGeoCoder;//地理编解码，经纬度和地址的转换

    /**
     * Must stay within the 10 to 21 range set in initBaiduMap; setNewLatLngZoom uses it for every
     * recentre.
     */
    private float mapZoom = 19;//地图缩放级数，默认19

    //////////////////////

    //定位
    private MapPositioning mMapPositioning;
    /**
     * Set to "1" when a location fix arrives and to "2" when a reverse-geocode succeeds, so it
     * tells which of the two updated the position last.
     */
    String locationFlag;
    /**
     * Written by both the location callback and the reverse-geocode callback, so it holds
     * whichever city arrived last.
     */
    private String city;
    /**
     * addressBig holds the semantic description of the last geocoded point and is what the home
     * list fragment receives; addressSmall holds the formatted address.
     */
    private String addressBig;
    private String addressSmall;

   //地图marker图标
    BitmapDescriptor markerIcon = BitmapDescriptorFactory
            .fromResource(R.drawable.icon_mark);
    /////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home2);
        //获取FragmenManager
        fragmentManager = getSupportFragmentManager();
        // fragmentManager must already be assigned here, because goMemoryRestart looks fragments
        // up by tag and commits transactions through it.
        goMemoryRestart(savedInstanceState);

        GpsOpenUtils.openGPS(this);
        initPermission();
    }

    /**
     * The tab widgets used below are the ones found in initView, so this only works once the views
     * are bound. A "juanFlag" extra of either "0" or "1" gives the same result: the voucher
     * fragment at index TAB3 is shown and the fourth tab button is highlighted. Any other value,
     * or no extra, leaves the screen unchanged.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String juanFlag = intent.getStringExtra("juanFlag");
        Log.e("TAG", "juanFlag__: " + juanFlag);
        if (!TextUtils.isEmpty(juanFlag)) {
            if ("0".equals(juanFlag)) {
                currentIndex = TAB3;
                showFragment();
                tvMainTab1.setTextColor(getResources().getColor(R.color.driver_name));
                imgMainTab1.setImageResource(R.mipmap.home_1);
                tvMainTab3.setTextColor(getResources().getColor(R.color.driver_name));
                imgMainTab3.setImageResource(R.mipmap.integral_1);
                tvMainTab4.setTextColor(getResources().getColor(R.color.bg_common_color));
                imgMainTab4.setImageResource(R.mipmap.main_juan_checked);
                tvMainTab5.setTextColor(getResources().getColor(R.color.driver_name));
                imgMainTab5.setImageResource(R.mipmap.my_1);
            } else if ("1".equals(juanFlag)) {
                currentIndex = TAB3;
                showFragment();
                tvMainTab1.setTextColor(getResources().getColor(R.color.driver_name));
                imgMainTab1.setImageResource(R.mipmap.home_1);
                tvMainTab3.setTextColor(getResources().getColor(R.color.driver_name));
                imgMainTab3.setImageResource(R.mipmap.integral_1);
                tvMainTab4.setTextColor(getResources().getColor(R.color.bg_common_color));
                imgMainTab4.setImageResource(R.mipmap.main_juan_checked);
                tvMainTab5.setTextColor(getResources().getColor(R.color.driver_name));
                imgMainTab5.setImageResource(R.mipmap.my_1);
            }
        }

    }

    /**
     * On a fresh start it builds four new fragments and shows index 0. After recreation it reuses
     * the fragments the FragmentManager kept under tags "0" to "3", so no tab is duplicated, and
     * it restores the saved tab without adding anything.
     */
    private void goMemoryRestart(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt(CURRENT_FRAGMENT, 0);
            // Empties the list before refilling so that indices 0 to 3 line up with the tags
            // looked up below.
            fragments.removeAll(fragments);
            // The lookups must stay in list order, because the tag of each fragment is its index
            // and currentIndex is used directly as an index into this list.
            // A tab never opened before the recreation was never added: it gets a new fragment.
            fragments.add(fragmentManager.findFragmentByTag("" + 0) != null ? fragmentManager.findFragmentByTag("" + 0) : new HomeListFragment());
            fragments.add(fragmentManager.findFragmentByTag("" + 1) != null ? fragmentManager.findFragmentByTag("" + 1) : new ShopCartFragmentRv());
            fragments.add(fragmentManager.findFragmentByTag("" + 2) != null ? fragmentManager.findFragmentByTag("" + 2) : new VoucherFragment());
            fragments.add(fragmentManager.findFragmentByTag("" + 3) != null ? fragmentManager.findFragmentByTag("" + 3) : new MyFragment());
            restoreFragment();
        } else {
            // Fresh start: currentIndex is still 0, so showFragment adds the home list fragment
            // under tag "0".
            homeListFragment = new HomeListFragment();
            fragments.add(homeListFragment);
            fragments.add(new ShopCartFragmentRv());
            fragments.add(new VoucherFragment());
            fragments.add(new MyFragment());
            showFragment();
        }
    }



    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Paired with goMemoryRestart: for example, with the voucher tab open, 2 is stored, and on
        // recreation fragments.get(2) is shown and the others are hidden.
        outState.putInt(CURRENT_FRAGMENT, currentIndex);
    }



   /**
     * 请求必要权限
     */
    private void initPermission() {
        // The helper returns the permissions still to be requested; an empty array means nothing
        // is asked. Request code 100 is the code passed to requestPermissions here.
        String[] permissions = CheckPermissionUtils.checkPermission(this);
        if (permissions.length != 0) {
            ActivityCompat.requestPermissions(this, permissions, 100);
        }
    }

    @Override
    public void initView() {

        //订阅注册
        if (!EventBus.getDefault().isRegistered(this)) {
            // The isRegistered check matters because EventBus refuses a second registration of the
            // same subscriber and throws; the check makes a repeated initView call harmless.
            EventBus.getDefault().register(this);
        }

        this.layout_main_content = (FrameLayout) findViewById(R.id.layout_main_content);

        this.layoutMainTab1 = (RelativeLayout) findViewById(R.id.layout_main_tab1);
        this.tvMainTab1 = (CustomTextView) findViewById(R.id.tv_main_tab1);
        this.imgMainTab1 = (ImageView) findViewById(R.id.img_main_tab1);

        this.layoutMainTab2 = (RelativeLayout) findViewById(R.id.layout_main_tab2);
        this.tvMainTab2 = (CustomTextView) findViewById(R.id.tv_main_tab2);
        this.imgMainTab2 = (ImageView) findViewById(R.id.img_main_tab2);
        this.rl_badge = (RelativeLayout) findViewById(R.id.rl_badge);


        this.layoutMainTab4 = (RelativeLayout) findViewById(R.id.layout_main_tab4);
        this.tvMainTab4 = (CustomTextView) findViewById(R.id.tv_main_tab4);
        this.imgMainTab4 = (ImageView) findViewById(R.id.img_main_tab4);


        this.layoutMainTab3 = (RelativeLayout) findViewById(R.id.layout_main_tab3);
        this.tvMainTab3 = (CustomTextView) findViewById(R.id.tv_main_tab3);
        this.imgMainTab3 = (ImageView) findViewById(R.id.img_main_tab3);

        this.layoutMainTab5 = (RelativeLayout) findViewById(R.id.layout_main_tab5);
        this.tvMainTab5 = (CustomTextView) findViewById(R.id.tv_main_tab5);
        this.imgMainTab5 = (ImageView) findViewById(R.id.img_main_tab5);


        this.tv_posi = (CustomTextView) findViewById(R.id.tv_posi);

        mMapView = (MapView) findViewById(R.id.bmapView);

        // Created here but given its result listener only in createSearch, which runs when the map
        // has loaded.
        mGeoCoder = GeoCoder.newInstance();

        // Must come after mMapView is bound above, since initBaiduMap reads the map from it.
        initBaiduMap();

    }


    /**
     * 初始化map
     */
    private void initBaiduMap() {
        // Sets the map up for a fixed north-up, flat view: rotation and tilt gestures, the
        // compass, the zoom buttons and the scale bar are all turned off. The location layer,
        // traffic and buildings are turned on.
        mBaiduMap = mMapView.getMap();

        //设置手势禁用及地图控件隐藏
        UiSettings uiSettings = mBaiduMap.getUiSettings();
        uiSettings.setRotateGesturesEnabled(false);//禁止旋转手势
        uiSettings.setCompassEnabled(false);//关闭指南针效果
        uiSettings.setOverlookingGesturesEnabled(false); //禁止倾斜手势

        mMapView.showZoomControls(false);//放大缩小按钮
        mMapView.showScaleControl(false);//隐藏比例尺

        mBaiduMap.setMyLocationEnabled(true);//启用定位图层
        //实时路况图层
        mBaiduMap.setTrafficEnabled(true);
        //设置建筑物覆盖物
        mBaiduMap.setBuildingsEnabled(true);

        // Max 21, min 10; mapZoom (19) and any pinch zoom are held inside this range.
        mBaiduMap.setMaxAndMinZoomLevel(21, 10);//设置地图最大最小缩放级数

    }


    //根据经纬度值设置LatLng值
    private LatLng setLatLng(double latitude, double longitude) {
        return new LatLng(latitude, longitude);
    }

    //根据经纬度设置地图中心点
    private void setNewLatLngZoom(LatLng latLng) {
        // Animates rather than jumps, so the change ends in onMapStatusChangeFinish, which
        // reverse-geocodes the new centre.
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, mapZoom));
    }



    @Override
    public void initListener() {
        // Only tabs 1, 3, 4 and 5 get click handling; the activity itself is the listener and
        // onClick routes by view id.
        layoutMainTab1.setOnClickListener(this);
        layoutMainTab4.setOnClickListener(this);
        layoutMainTab3.setOnClickListener(this);
        layoutMainTab5.setOnClickListener(this);
        //地图
        initBaiduListener();
    }

   @Override
    public void initData() {
    }



    /**
     * 重置定位事件（标志为1时重新检索并定位）
     *
     * @param resetPosiBean
     */
    public void onEventMainThread(ResetPosiBean resetPosiBean) {
        // greenrobot EventBus delivers events to methods named onEventMainThread on the UI thread,
        // which allows the map calls. Only flag "1" acts; a null bean or any other flag is
        // ignored. It rebuilds the search objects first so the geocoder has its listener, then
        // restarts location.
        if (resetPosiBean != null && !TextUtils.isEmpty(resetPosiBean.getResetPoiFlag())) {
            if (resetPosiBean.getResetPoiFlag().equals("1")) {
                //将poi定位中心调整
                createSearch();

                //再定位 设置中心
                initUserLocation();
            }
        }
    }


    /**
     * 修改fragment事件 （tab）
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Each tab is guarded by a login token. With a token, currentIndex is set and one tab is
        // highlighted while the other three are greyed. Without a token, a toast asks the user to
        // log in and the login screen opens while currentIndex stays as it was.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.layout_main_tab1:
                if (!TextUtils.isEmpty(PrefUtils.getToken())) {
                    currentIndex = TAB1;
                    tvMainTab1.setTextColor(getResources().getColor(R.color.bg_common_color));
                    imgMainTab1.setImageResource(R.mipmap.home_2);
                    tvMainTab3.setTextColor(getResources().getColor(R.color.driver_name));
                    imgMainTab3.setImageResource(R.mipmap.integral_1);
                    tvMainTab4.setTextColor(getResources().getColor(R.color.driver_name));
                    imgMainTab4.setImageResource(R.mipmap.main_juan_nochecked);
                    tvMainTab5.setTextColor(getResources().getColor(R.color.driver_name));
                    imgMainTab5.setImageResource(R.mipmap.my_1);
                } else {
                    //用户未登录跳转到登录界面
                    UiUtils.showToast("暂未登陆或登录失败，请重新登录");
                    StartActivityUtil.startActivityFromRight(HomeActivity2.this, LoginActivity.class);
                }
                break;
            case R.id.layout_main_tab3:
                    if (!TextUtils.isEmpty(PrefUtils.getToken())) {
                        // The third tab layout maps to index TAB2 (the shop cart fragment), the
                        // fourth to TAB3 (vouchers) and the fifth to TAB4 (my page); layout
                        // numbers and index names are offset by one.
                        currentIndex = TAB2;
                        tvMainTab1.setTextColor(getResources().getColor(R.color.driver_name));
                        imgMainTab1.setImageResource(R.mipmap.home_1);
                        tvMainTab3.setTextColor(getResources().getColor(R.color.bg_common_color));
                        imgMainTab3.setImageResource(R.mipmap.integral_2);
                        tvMainTab4.setTextColor(getResources().getColor(R.color.driver_name));
                        imgMainTab4.setImageResource(R.mipmap.main_juan_nochecked);
                        tvMainTab5.setTextColor(getResources().getColor(R.color.driver_name));
                        imgMainTab5.setImageResource(R.mipmap.my_1);
                    } else {
                        //用户未登录跳转到登录界面
                        UiUtils.showToast("暂未登陆或登录失败，请重新登录");
                        StartActivityUtil.startActivityFromRight(HomeActivity2.this, LoginActivity.class);
                    }
                break;
            case R.id.layout_main_tab4:
                if (!TextUtils.isEmpty(PrefUtils.getToken())) {
                    currentIndex = TAB3;
                    tvMainTab1.setTextColor(getResources().getColor(R.color.driver_name));
                    imgMainTab1.setImageResource(R.mipmap.home_1);
                    tvMainTab3.setTextColor(getResources().getColor(R.color.driver_name));
                    imgMainTab3.setImageResource(R.mipmap.integral_1);
                    tvMainTab4.setTextColor(getResources().getColor(R.color.bg_common_color));
                    imgMainTab4.setImageResource(R.mipmap.main_juan_checked);
                    tvMainTab5.setTextColor(getResources().getColor(R.color.driver_name));
                    imgMainTab5.setImageResource(R.mipmap.my_1);
                } else {
                    //用户未登录跳转到登录界面
                    UiUtils.showToast("暂未登陆或登录失败，请重新登录");
                    StartActivityUtil.startActivityFromRight(HomeActivity2.this, LoginActivity.class);
                }
                break;
            case R.id.layout_main_tab5:
                if (!TextUtils.isEmpty(PrefUtils.getToken())) {
                    currentIndex = TAB4;
                    tvMainTab1.setTextColor(getResources().getColor(R.color.driver_name));
                    imgMainTab1.setImageResource(R.mipmap.home_1);
                    tvMainTab3.setTextColor(getResources().getColor(R.color.driver_name));
                    imgMainTab3.setImageResource(R.mipmap.integral_1);
                    tvMainTab4.setTextColor(getResources().getColor(R.color.driver_name));
                    imgMainTab4.setImageResource(R.mipmap.main_juan_nochecked);
                    tvMainTab5.setTextColor(getResources().getColor(R.color.bg_common_color));
                    imgMainTab5.setImageResource(R.mipmap.my_2);
                } else {
                    //用户未登录跳转到登录界面
                    UiUtils.showToast("暂未登陆或登录失败，请重新登录");
                    StartActivityUtil.startActivityFromRight(HomeActivity2.this, LoginActivity.class);
                }

                break;
        }
        // Runs for every click, including a refused one, in which case it simply hides and
        // re-shows the fragment already visible.
        showFragment();
    }

    /**
     * fragment切换显示
     */
    private void showFragment() {
        // Each fragment is added only once, the first time its tab is chosen, and is hidden or
        // shown after that, so its views and state are kept between switches.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!fragments.get(currentIndex).isAdded()) {    // 先判断是否被add过
            // The tag is the index as a string, for example "2" for the voucher fragment;
            // goMemoryRestart depends on this to find the fragment again after recreation.
            transaction.hide(currentFragment).add(R.id.layout_main_content, fragments.get(currentIndex), "" + currentIndex); // 隐藏当前的fragment，add下一个到Activity中
        } else {
            transaction.hide(currentFragment).show(fragments.get(currentIndex)); // 隐藏当前的fragment，显示下一个
        }
        // Must be updated before the next switch, because the next transaction hides whatever this
        // field points to.
        currentFragment = fragments.get(currentIndex);
        transaction.commit();
    }

    /**
     * 活动重建切换fragment
     */
    private void restoreFragment() {
        // After recreation the FragmentManager has already re-added the old fragments, so only
        // visibility is set: the saved index is shown and every other added fragment is hidden.
        // Nothing is added.
        FragmentTransaction mBeginTreansaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            if (i == currentIndex) {
                mBeginTreansaction.show(fragments.get(i));
            } else if (fragments.get(i).isAdded()) {
                mBeginTreansaction.hide(fragments.get(i));
            }
        }
        mBeginTreansaction.commit();
        // Keeps showFragment's hide target in step with the restored tab.
        currentFragment = fragments.get(currentIndex);
    }

    /**
     * 退出时间间隔
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed (returns true) and needs two presses within 2000 ms. For example, a
        // press at t=10000 records mExitTime and shows the toast; a press at t=11500 is 1500 ms
        // later and ends the process. A press at t=12500 instead would only reset the timer. Since
        // mExitTime starts at 0, the first press always shows the toast. Other keys go to the
        // default handling.
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - mExitTime > 2000) {
                UiUtils.showToast("再按一次退出程序");
                mExitTime = System.currentTimeMillis();
            } else {
                // System.exit ends the whole process at once instead of finishing the activity, so
                // activity teardown such as onDestroy is not waited for.
                System.exit(0);
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理扫描结果
        if (requestCode == 111 && resultCode == CommonScanActivity.RESULT_SCAN) {
            // Only request 111 with the scanner's RESULT_SCAN result is handled; a null intent or
            // one with no extras is dropped silently.
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                // Bundle.getString returns null when "rawResult" is absent, and that null is
                // posted as is.
                String result = bundle.getString("rawResult");
                //发送扫码信息
                ScanBean scanBean = new ScanBean();
                scanBean.setScanResult(result);
                // The scan text reaches subscribers of ScanBean through EventBus; this activity
                // does not read it itself.
                EventBus.getDefault().post(scanBean);
            }
        }
    }





//////////////////////////////////////地图模块/////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 初始化百度地图触控事件
     */
    private void initBaiduListener() {
        //地图加载完成回调接口
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // createSearch must run before initUserLocation: the location fix moves the
                // camera, and the reverse-geocode started by that move needs the listener
                // createSearch installs.
                createSearch();
                initUserLocation();
            }
        });

        //地图状态变化回调
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Only the end of a pan, zoom or animation is handled: the new centre
                // (mapStatus.target) is reverse-geocoded, so the address follows the middle of the
                // map. The string s is not read afterwards.
                String s = mapStatus.toString();


                //地图状态栏变化后获取当前地图信息
                LatLng centerLatLng = mapStatus.target;//目标经纬度

             //进行逆向地址解析
                mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(centerLatLng));
            }
        });
        //地图监听
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            /**
             * 地图单击事件回调函数
             * @param point 点击的地理坐标
             */
            @Override
            public void onMapClick(LatLng point) {
                // A tap anywhere moves the selected point and redraws the marker.
                currentPt = point;
                updateMapState();
            }

            /**
             * 地图内 Poi 单击事件回调函数
             * @param mapPoi 点击的 poi 信息
             */
            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                // Returning false leaves the POI click unconsumed, so the map's own handling still
                // runs after the marker is moved to the POI position.
                currentPt = mapPoi.getPosition();
                updateMapState();
                return false;
            }
        });
    }

    //画marker
    private void updateMapState() {
        // Does nothing until a point has been tapped. It hides the centre pin if one is bound, so
        // that only the marker marks the chosen point.
        if (currentPt != null) {
            double longitude = currentPt.longitude;
            double latitude = currentPt.latitude;
            //改变图标的显示和消失
            if (iv_center_posi != null) {
                iv_center_posi.setVisibility(View.GONE);
            }
            MarkerOptions markerOptions = new MarkerOptions().position(currentPt).icon(markerIcon);
            // clear() removes every overlay, so at most one marker is on the map at any time.
            mBaiduMap.clear();
            mBaiduMap.addOverlay(markerOptions);
            // Rebuilt from the same coordinates as currentPt, so the address found is the one of
            // the tapped point.
            LatLng ptCenter = new LatLng(latitude, longitude);
            // 反Geo搜索
            mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
        }
    }

    //初始化定位
    public void initUserLocation() {

        // Uses the shared MapPositioning instance; each call replaces its callback and starts it
        // again, which is how a reset event re-locates the user.
        mMapPositioning = MapPositioning.getInstance();
        mMapPositioning.setmLocation(new MapPositioning.XbdLocation() {
            @Override
            public void locSuccess(final BDLocation location) {
                Log.e("TAG", "111111111111111111");
                // Accuracy and direction are fixed at 0, so the location layer draws a plain dot
                // with no accuracy circle or heading.
                locationFlag = "1";


                //获取当前位置
                MyLocationData locData = new MyLocationData.Builder().accuracy(0)
                        .direction(0).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();

                mBaiduMap.setMyLocationData(locData);


                LatLng latLng = setLatLng(location.getLatitude(), location.getLongitude());
                // Centres the map on the fix at zoom 19; the end of that camera move starts the
                // reverse-geocode that stores the position.
                setNewLatLngZoom(latLng);
                PoiInfo userPoi = new PoiInfo();
                userPoi.location = latLng;
                userPoi.address = location.getAddrStr();
                userPoi.name = location.getLocationDescribe();

                // The city from the fix may be overwritten moments later by the reverse-geocode
                // result.
                city = location.getCity();
                Log.e("TAG", "定位成功后的城市222："+city);

            }

            @Override
            public void locFailure(int errorType, String errorString) {
                //定位失败
                showShortMsg(errorString);
            }
        });

        // Results come back through the callback set above; a failure only shows the error text as
        // a short message.
        mMapPositioning.start();
    }
    /**
     * 解析poi信息
     */
    private void createSearch() {
        // Any earlier PoiSearch is destroyed before a new one is made, so repeated calls (map
        // load, then each reset event) keep only one live instance.
        if (mPoiSearch != null)
            mPoiSearch.destroy();
        mPoiSearch = PoiSearch.newInstance();
        OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {

            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

            }

            @Override
            public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

            }
        };
        // All four POI callbacks are empty, so POI search results are ignored.
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);


        OnGetGeoCoderResultListener getGeoListener = new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                if (geoCodeResult != null && geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {

                }
            }


            @Override
            public void onGetReverseGeoCodeResult(final ReverseGeoCodeResult result) {
                // A null result or any error code shows a long toast with the error code appended
                // when one exists. Nothing stored earlier is changed.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    //失败地址为空
                    Toast.makeText(HomeActivity2.this, "抱歉，根据经纬度未能找到对应地址" + (result != null ? result.error : ""), Toast.LENGTH_LONG).show();
                }else {
                    // From here on the reverse-geocode has succeeded.
                    locationFlag = "2";
                    //成功
                    final PoiInfo userPoi = new PoiInfo();
                    userPoi.location = result.getLocation();
                    userPoi.address = result.getSematicDescription();
                    userPoi.name = "[位置]";

                    //赋值选中的
                    if (result != null) {
                        // Both addresses are updated on every success, even when the POI list is
                        // empty.
                        addressBig = result.getSematicDescription();
                        addressSmall = result.getAddress();
                        List<PoiInfo> poiList = result.getPoiList();
                        // Coordinates are saved and the home list is refreshed only when at least
                        // one nearby POI came back; the city is taken from the first POI.
                        if (poiList != null && poiList.size() > 0) {
                            city = poiList.get(0).city;
                            // Kept as decimal strings for the screens that read the position
                            // (coupons near me, distances, the trading-area map).
                            LatLng location = result.getLocation();
                            // Double.toString gives the plain decimal form, for example 39.915
                            // becomes "39.915".
                            PrefUtils.putString(HomeActivity2.this, "strLatitude", Double.toString(location.latitude));
                            PrefUtils.putString(HomeActivity2.this, "strLongitude", Double.toString(location.longitude));
                            ((HomeListFragment) fragments.get(TAB1)).getData(addressBig);
                        }
                    }
                }
            }
        };
        // Replaces any earlier listener, so every reverse-geocode result, whether from a camera
        // stop or a tap, ends up in the handler above.
        mGeoCoder.setOnGetGeoCodeResultListener(getGeoListener);
    }


    //页面生命周期

    @Override
    protected void onPause() {
        // The MapView must be told about pause and resume so it can stop and restart its rendering
        // with the activity.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }


    /**
     * 摧毁销毁 回收资源
     */
    @Override
    protected void onDestroy() {

        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        // The location layer is turned off while mBaiduMap is still usable, before the MapView is
        // destroyed; the field is set to null afterwards.
        MapView.setMapCustomEnable(false);

        // Once destroyed, the MapView and the map obtained from it must not be used again.
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();

        // The location service, POI search and geocoder are released last; each is checked for
        // null because they are created only after the map loads or in initView.
        if (mMapPositioning != null)
            mMapPositioning.onExit();
        if (mPoiSearch != null)
            mPoiSearch.destroy();
        if (mGeoCoder != null)
            mGeoCoder.destroy();
    }


}
