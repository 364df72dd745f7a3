/*
 * Hosts the app's main screen: a four-page bottom-tab container together with a Baidu map that
 * locates the user and turns coordinates into an address for the home list. Pages live in the
 * fragments list, and currentIndex picks the one that showFragment adds or reveals; the same index
 * is saved in onSaveInstanceState and read back by goMemoryRestart, which uses the index string as
 * the fragment tag. A location fix reaches locSuccess, which centres the map and starts a reverse
 * geocode, and a settled map pan starts one the same way. Each successful reverse geocode with a
 * non-empty POI list stores the coordinates in preferences and passes the semantic address to
 * HomeListFragment.getData. A ResetPosiBean event with flag "1" rebuilds the search and restarts
 * location.
 */
package cn.miveren.yhh.activity.main;

import android.Manifest;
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
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.StartActivityUtil;
import cn.miveren.yhh.util.UiUtils;
import cn.miveren.yhh.view.CustomTextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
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
import com.google.gson.Gson;
import com.jauker.widget.BadgeView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面
 */
public class HomeActivity extends BaseActivity {

    private static final String ACTION = "com.android.broadcast.ZXING";
    private static final String CURRENT_FRAGMENT = "STATE_FRAGMENT_SHOW";
    private static final int SCANNIN_GREQUEST_CODE = 1;
    private static int REQUEST_CODE_PERMISSION = 0x99;

    public static final String[] PERMISSION = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.VIBRATE,
            Manifest.permission.READ_CONTACTS,
    };
    private MapPositioning mMapPositioning;
    private BaiduMap mBaiduMap;
    private PoiSearch mPoiSearch;
    private GeoCoder mGeoCoder;
    /**
     * Zoom level used when centring on a located point. It lies inside the 10 to 21 range that
     * initBaiduMap allows.
     */
    private float mapZoom = 19f;
    MapView mMapView;
    BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.icon_mark);
    /**
     * Last known city. It is written both by locSuccess from the location fix and by the reverse
     * geocode callback from the first POI, so whichever runs last wins.
     */
    private String city;
    /**
     * Coordinates of the latest successful reverse geocode. They are also copied into preferences
     * as strings under strLatitude and strLongitude.
     */
    private double latitude;
    private double longitude;
    /**
     * Semantic description and plain address from the latest reverse geocode. addressBig is the
     * value handed to the home list.
     */
    private String addressBig;
    private String addressSmall;
    private LatLng currentPt;
    private ImageView iv_center_posi;
    private ImageView iv_clear;
    private HomeListFragment fragment1;
    private ShopCartFragmentRv fragment3;
    private MyFragment fragment5;
    private String showEditAddFlag;
    private ProgressDialog mProgressDialog;
    private FragmentManagerHelper mFragmentHelper;
    private FragmentManager mFragmentManager;
    private FrameLayout layout_main_content;
    private RelativeLayout layoutMainTab1, layoutMainTab2, layoutMainTab3, layoutMainTab4, layoutMainTab5;
    private CustomTextView tvMainTab1, tvMainTab2, tvMainTab3, tvMainTab4, tvMainTab5;
    private FragmentManager fragmentManager;
    /**
     * Page to hide on the next switch. It starts as a bare Fragment that was never added, so the
     * first showFragment hides this placeholder instead of a real page and then replaces it with
     * the page it shows.
     */
    private Fragment currentFragment = new Fragment();
    private ImageView imgMainTab1, imgMainTab2, imgMainTab3, imgMainTab4, imgMainTab5;
    /**
     * Pages in tab order: index 0 is the home list, 1 the shopping cart, 2 the voucher package and
     * 3 the my page. Each index doubles as that page's tag string in showFragment and
     * goMemoryRestart.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Index of the visible page in fragments, from 0 to 3. Tab 1 maps to 0, tab 3 to 1, tab 4 to 2
     * and tab 5 to 3.
     */
    private int currentIndex = 0;
    private BadgeView badgeView;

    // index记录当前位置
    private int tabIndex = 1, exitcount = 0;
    public final static int
            TAB1 = 0,
            TAB2 = 1,
            TAB3 = 2,
            TAB4 = 3,
            TAB5 = 4;
    /**
     * Same instance as fragments.get(0) once it is set. The reverse geocode callback calls getData
     * on it.
     */
    private HomeListFragment homeListFragment;
    private RelativeLayout rl_badge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The fragment manager must be assigned before goMemoryRestart, which looks up pages and
        // commits transactions through it. The permission request comes after the first page is
        // shown.
        fragmentManager = getSupportFragmentManager();
        goMemoryRestart(savedInstanceState);
        initPermission();
    }

    /**
     * 处理重用时传入的juanFlag，切换到券包页
     *
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the values "0" and "1" change the page, and both select index 2 and highlight tab 4
        // in the same way. Any other value, or an empty one, leaves the current page as it is.
        String juanFlag = intent.getStringExtra("juanFlag");
        Log.e("TAG", "juanFlag__: " + juanFlag);
        if (!TextUtils.isEmpty(juanFlag)) {
            if ("0".equals(juanFlag)) {
                currentIndex = 2;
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
                currentIndex = 2;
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
     * Activity重建时按tag找回已保存的fragment并恢复显示，否则新建fragment
     *
     * @param savedInstanceState
     */
    private void goMemoryRestart(Bundle savedInstanceState) {
        // A non-null bundle means the activity is being recreated and the fragment manager has
        // re-attached the earlier pages under their tags. They are therefore looked up here rather
        // than created a second time.
        if (savedInstanceState != null) {
            // Falls back to page 0 if no index was saved.
            currentIndex = savedInstanceState.getInt(CURRENT_FRAGMENT, 0);
            // Empties the list so that the four lookups below land at indices 0 to 3, matching
            // their tags.
            fragments.removeAll(fragments);
            homeListFragment = (HomeListFragment) fragmentManager.findFragmentByTag("0");
            fragments.add(fragmentManager.findFragmentByTag("0"));
            // Tags 1 to 3 are absent when that page was never opened before recreation, because
            // showFragment adds a page only on its first visit. A fresh instance fills the slot,
            // and showFragment adds it later.
            fragments.add(fragmentManager.findFragmentByTag("1") != null ? fragmentManager.findFragmentByTag("1") : new ShopCartFragmentRv());
            fragments.add(fragmentManager.findFragmentByTag("2") != null ? fragmentManager.findFragmentByTag("2") : new VoucherFragment());
            fragments.add(fragmentManager.findFragmentByTag("3") != null ? fragmentManager.findFragmentByTag("3") : new MyFragment());
            // restoreFragment makes the saved page visible, hides every other added page and sets
            // currentFragment, which would otherwise still be the placeholder.
            restoreFragment();
        } else {
            //在这里初始化你的Fragment
            homeListFragment = new HomeListFragment();
            // On a fresh start all four pages are created up front, but only page 0 is added to
            // the container now.
            fragments.add(homeListFragment);
            fragments.add(new ShopCartFragmentRv());
            fragments.add(new VoucherFragment());
            fragments.add(new MyFragment());
            showFragment();
        }
    }


    // 保存当前显示的fragment位置
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back by goMemoryRestart under CURRENT_FRAGMENT, so the same tab is shown after
        // recreation.
        outState.putInt(CURRENT_FRAGMENT, currentIndex);
    }


    private void initPermission() {
        // CheckPermissionUtils decides which permissions still need asking. An empty array means
        // nothing is requested, and otherwise the dialog result comes back with request code 100.
        String[] prePermission = CheckPermissionUtils.checkPermission(this);
        if (prePermission.length != 0) {
            ActivityCompat.requestPermissions(this, prePermission, 100);
        }
    }


    @Override
    public void initView() {
        // The guard keeps a repeated call from registering twice. Registration is what lets
        // EventBus deliver ResetPosiBean to onEventMainThread.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        layout_main_content = findViewById(R.id.layout_main_content);
        layoutMainTab1 = findViewById(R.id.layout_main_tab1);
        tvMainTab1 = findViewById(R.id.tv_main_tab1);
        imgMainTab1 = (ImageView) findViewById(R.id.img_main_tab1);

        layoutMainTab2 = findViewById(R.id.layout_main_tab2);
        tvMainTab2 = findViewById(R.id.tv_main_tab2);
        imgMainTab2 = (ImageView) findViewById(R.id.img_main_tab2);
        rl_badge = findViewById(R.id.rl_badge);

        layoutMainTab4 = findViewById(R.id.layout_main_tab4);
        tvMainTab4 = findViewById(R.id.tv_main_tab4);
        imgMainTab4 = (ImageView) findViewById(R.id.img_main_tab4);

        layoutMainTab3 = findViewById(R.id.layout_main_tab3);
        tvMainTab3 = findViewById(R.id.tv_main_tab3);
        imgMainTab3 = (ImageView) findViewById(R.id.img_main_tab3);

        layoutMainTab5 = findViewById(R.id.layout_main_tab5);
        tvMainTab5 = findViewById(R.id.tv_main_tab5);
        imgMainTab5 = (ImageView) findViewById(R.id.img_main_tab5);
        mMapView = (MapView) findViewById(R.id.bmapView);
        //声明GeoCoder地址/地理编码检索 地址与经纬度之间的相互转换查询功能
        mGeoCoder = GeoCoder.newInstance();
        //获得地图实例(mBaiduMap)
        initBaiduMap();
        // Order matters here. mGeoCoder must exist before createSearch attaches its result
        // listener, and initBaiduMap must set mBaiduMap before the location callback writes
        // location data into it.
        createSearch();
        initUserLocation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView needs the activity lifecycle forwarded to it; onPause and onDestroy do the
        // same further down.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * 获得地图实例(mBaiduMap)
     */
    private void initBaiduMap() {
        // get map
        mBaiduMap = mMapView.getMap();
        //获取地图控制器
        UiSettings uiSettings = mBaiduMap.getUiSettings();
        // 禁止旋转
        uiSettings.setRotateGesturesEnabled(false);
        // 隐藏指南针
        uiSettings.setCompassEnabled(false);
        // 禁止俯视手势
        uiSettings.setOverlookingGesturesEnabled(false);
        // 隐藏缩放控件
        mMapView.showZoomControls(false);
        // 隐藏比例尺控件
        mMapView.showScaleControl(false);
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 开启交通图
        mBaiduMap.setTrafficEnabled(true);
        // 开启建筑物显示
        mBaiduMap.setBuildingsEnabled(true);
        // 设置地图最大缩放级别和最小缩放级别
        mBaiduMap.setMaxAndMinZoomLevel(21.0f, 10.0f);
    }


    /**
     * Wraps the pair in a Baidu LatLng, with latitude first.
     */
    private LatLng setLatLng(double latitude, double longitude) {
        //初始化坐标点
        LatLng latLng = new LatLng(latitude, longitude);
        return latLng;
    }

    /**
     * 设置新的地图状态
     */
    private void setNewLatLngZoom(LatLng latLngPt) {
        //更新地图状态
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLngPt, mapZoom));

    }

    @Override
    public void initListener() {
        // Only tabs 1, 3, 4 and 5 get this activity as their click handler, and onClick dispatches
        // on the view id.
        layoutMainTab1.setOnClickListener(this);
        layoutMainTab4.setOnClickListener(this);
        layoutMainTab3.setOnClickListener(this);
        layoutMainTab5.setOnClickListener(this);
        // initBaiduListener dereferences mBaiduMap, so initBaiduMap must already have run.
        initBaiduListener();
    }

    private void initBaiduListener() {
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            //地图状态开始改变
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            //地图状态开始改变（带改变原因）
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
            }

            //地图状态改变中
            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            //地图状态改变完成时，对中心点做反地理编码
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                mapStatus.toString();
                // The settled map centre is reverse geocoded, so each pan or zoom that finishes
                // sends a new request. Its result reaches onGetReverseGeoCodeResult and may
                // refresh the home list.
                LatLng center = mapStatus.target;//地图中心点坐标
                //反地理编码请求
                mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                        .location(center));
            }
        });
    }

    /**
     * 获取当前定位坐标、封装成poiInfo，开启反地理编码
     * LatLng是一个通用的地理坐标类型，由经度（lng）、纬度（lat）组成。
     */
    public void initUserLocation() {
        mMapPositioning = MapPositioning.getInstance();
        mMapPositioning.setmLocation(new MapPositioning.XbdLocation() {
            @Override
            public void locSuccess(BDLocation mLocation) {
                Log.e("TAG", "111111111111111111");
                // A getLocationWhere value of 1 switches the SDK coordinate type to BD09LL; any
                // other value leaves the type unchanged.
                int locationType = mLocation.getLocationWhere();
                if (locationType == 1) {
                    SDKInitializer.setCoordType(CoordType.BD09LL);
                }
                //设置定位数据
                MyLocationData data = new MyLocationData.Builder()
                        .accuracy(0)// 设置定位数据的精度信息，单位：米
                        .direction(0.0f).latitude(mLocation.getLatitude()).longitude(mLocation.getLongitude()).build();
                // Accuracy and direction are fixed at 0, so only the coordinates come from the
                // fix.
                mBaiduMap.setMyLocationData(data);

                LatLng latLngPt = setLatLng(mLocation.getLatitude(), mLocation.getLongitude());
                // Animates the camera to the fix at mapZoom.
                setNewLatLngZoom(latLngPt);

                // This PoiInfo feeds only the log line below. The address that reaches the home
                // list comes from the reverse geocode instead.
                PoiInfo curretPoi = new PoiInfo();
                curretPoi.location = latLngPt;
                curretPoi.address = mLocation.getAddrStr();
                curretPoi.name = mLocation.getLocationDescribe();
                city = mLocation.getCity();
                Log.e("TAG", "MainActivity定位成功后的城市：" + "address: " + curretPoi.address + ", describe: " + curretPoi.name);
                //发起反地理编码
                mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLngPt));

            }

            @Override
            public void locFailure(int failureType, String nowaytohide) {

                // The failure text from MapPositioning is shown as it is, and failureType is not
                // inspected.
                showShortMsg(nowaytohide);

            }
        });
        // The callback is registered before start, so it is already in place when a fix is
        // reported.
        mMapPositioning.start();
    }

    /**
     * 创建POI检索，并设置地理编码/反地理编码结果监听
     */
    private void createSearch() {
        //1.创建Poi检索对象
        if (mPoiSearch != null) {
            // Destroying the earlier instance lets onEventMainThread call this method again
            // without keeping two searches alive.
            mPoiSearch.destroy();
        }
        mPoiSearch = PoiSearch.newInstance();
        //2.设置检索监听返回结果
        OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
            // All POI callbacks are empty, because this activity acts only on geocoder results.
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult result) {
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {
            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
            }
        };

        //3.设置POI检索监听
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);

        //地理编码结果监听
        OnGetGeoCoderResultListener getGeoListener = new OnGetGeoCoderResultListener() {

            //该回调用于处理正地理编码结果
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {

                // Only the error case is handled here; a successful forward result is ignored.
                if (result == null
                        || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    showShortMsg("地理编码：" + result.error);
                }
            }

            //该方法用于处理反地理编码结果
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // A null result or any error code shows both a short message and a long toast, and
                // in that case nothing is stored and no data is fetched.
                if (result == null
                        || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    showShortMsg("反地理编码111：" + (result == null ? null : result.error));
                    Toast.makeText(HomeActivity.this, "抱歉，根据经纬度未能找到对应地址" + (result == null ? null : result.error), Toast.LENGTH_LONG).show();

                } else {

                    Log.e("TAG", "反地理编码222：" + result.error);
                    PoiInfo curretPoi = new PoiInfo();
                    curretPoi.location = result.getLocation();
                    curretPoi.address = result.getSematicDescription();
                    curretPoi.name = "[位置]";
                    //获取反地理编码结果
                    if (result != null) {
                        // Both address fields are updated even when the POI list turns out to be
                        // empty.
                        addressBig = result.getSematicDescription();
                        addressSmall = result.getAddress();
                        List<PoiInfo> poiList = result.getPoiList();
                        // With no POIs the coordinates are not saved and the home list is not
                        // reloaded.
                        if (poiList != null && poiList.size() > 0) {
                            // The city comes from the first POI and overrides the one locSuccess
                            // stored.
                            city = poiList.get(0).city;
                            Log.e("TAG", "MainActivity反编码后的地址：" + "addressBig: " + addressBig + ", addressSmall: " + addressSmall + "city: " + city + ", poiList: " + new Gson().toJson(poiList));
                            LatLng point = result.getLocation();
                            latitude = point.latitude;
                            longitude = point.longitude;//经度
                            // The coordinates are stored as text through Double.toString, so
                            // 39.915 becomes "39.915", and readers must parse them back.
                            final String strLatitude = Double.toString(latitude);
                            final String strLongitude = Double.toString(longitude);
                            PrefUtils.putString(HomeActivity.this, "strLatitude", strLatitude);
                            PrefUtils.putString(HomeActivity.this, "strLongitude", strLongitude);

                            UiUtils.showToast("反编码后的地址：" + addressBig);
                            // Hands the semantic address to the home page, which loads its data
                            // for that address.
                            homeListFragment.getData(addressBig);
                        }
                    }

                }
            }

        };
        //将GeoCoder与地理编码结果监听相关联
        mGeoCoder.setOnGetGeoCodeResultListener(getGeoListener);

    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name. Only flag
     * "1" reacts: it rebuilds the POI search and the geocoder listener and requests a new fix,
     * which ends in a fresh reverse geocode and a home list reload.
     */
    public void onEventMainThread(ResetPosiBean resetPosiBean) {
        if (resetPosiBean != null) {
            if (!TextUtils.isEmpty(resetPosiBean.getResetPoiFlag())) {
                if (resetPosiBean.getResetPoiFlag().equals("1")) {
                    createSearch();
                    initUserLocation();
                }
            }
        }
    }

    @Override
    public void initData() {
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each branch checks for a stored token. Without one it shows a login prompt and opens
        // LoginActivity, and currentIndex stays unchanged.
        switch (v.getId()) {
            case R.id.layout_main_tab1:
                if (!TextUtils.isEmpty(PrefUtils.getToken())) {
                    currentIndex = 0;
                    tvMainTab1.setTextColor(getResources().getColor(R.color.bg_common_color));
                    imgMainTab1.setImageResource(R.mipmap.home_2);
                    tvMainTab3.setTextColor(getResources().getColor(R.color.driver_name));
                    imgMainTab3.setImageResource(R.mipmap.integral_1);
                    tvMainTab4.setTextColor(getResources().getColor(R.color.driver_name));
                    imgMainTab4.setImageResource(R.mipmap.main_juan_nochecked);
                    tvMainTab5.setTextColor(getResources().getColor(R.color.driver_name));
                    imgMainTab5.setImageResource(R.mipmap.my_1);
                } else {
                    UiUtils.showToast("暂未登陆或登录失败，请重新登录");
                    StartActivityUtil.startActivityFromRight(this, LoginActivity.class);
                }
                break;
            case R.id.layout_main_tab4:
                if (!TextUtils.isEmpty(PrefUtils.getToken())) {
                    currentIndex = 2;
                    tvMainTab1.setTextColor(getResources().getColor(R.color.driver_name));
                    imgMainTab1.setImageResource(R.mipmap.home_1);

                    tvMainTab3.setTextColor(getResources().getColor(R.color.driver_name));
                    imgMainTab3.setImageResource(R.mipmap.integral_1);

                    tvMainTab4.setTextColor(getResources().getColor(R.color.bg_common_color));
                    imgMainTab4.setImageResource(R.mipmap.main_juan_checked);

                    tvMainTab5.setTextColor(getResources().getColor(R.color.driver_name));
                    imgMainTab5.setImageResource(R.mipmap.my_1);
                } else {
                    UiUtils.showToast("暂未登陆或登录失败，请重新登录");
                    StartActivityUtil.startActivityFromRight(this, LoginActivity.class);
                }
                break;
            case R.id.layout_main_tab3:
                if (!TextUtils.isEmpty(PrefUtils.getToken())) {
                    currentIndex = 1;
                    tvMainTab1.setTextColor(getResources().getColor(R.color.driver_name));
                    imgMainTab1.setImageResource(R.mipmap.home_1);
                    tvMainTab3.setTextColor(getResources().getColor(R.color.bg_common_color));
                    imgMainTab3.setImageResource(R.mipmap.integral_2);

                    tvMainTab4.setTextColor(getResources().getColor(R.color.driver_name));
                    imgMainTab4.setImageResource(R.mipmap.main_juan_nochecked);
                    tvMainTab5.setTextColor(getResources().getColor(R.color.driver_name));
                    imgMainTab5.setImageResource(R.mipmap.my_1);
                } else {
                    UiUtils.showToast("暂未登陆或登录失败，请重新登录");
                    StartActivityUtil.startActivityFromRight(this, LoginActivity.class);
                }
                break;

            case R.id.layout_main_tab5:
                if (!TextUtils.isEmpty(PrefUtils.getToken())) {
                    currentIndex = 3;
                    tvMainTab1.setTextColor(getResources().getColor(R.color.driver_name));
                    imgMainTab1.setImageResource(R.mipmap.home_1);

                    tvMainTab3.setTextColor(getResources().getColor(R.color.driver_name));
                    imgMainTab3.setImageResource(R.mipmap.integral_1);

                    tvMainTab4.setTextColor(getResources().getColor(R.color.driver_name));
                    imgMainTab4.setImageResource(R.mipmap.main_juan_nochecked);

                    tvMainTab5.setTextColor(getResources().getColor(R.color.bg_common_color));
                    imgMainTab5.setImageResource(R.mipmap.my_2);

                } else {
                    UiUtils.showToast("暂未登陆或登录失败，请重新登录");
                    StartActivityUtil.startActivityFromRight(this, LoginActivity.class);
                }

                break;
        }

        // Runs for every click, including logged-out ones, in which case showFragment just hides
        // and re-shows the current page. For example, on page 1 with no token, tapping tab 5
        // leaves currentIndex at 1, so page 1 stays visible.
        showFragment();
    }


    /**
     * 将要显示的fragment加载到指定的框架布局中
     */
    private void showFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A page's first visit adds it with a tag equal to its index, such as "2" for the voucher
        // page, which goMemoryRestart later finds by that tag. Later visits only show it.
        if (!fragments.get(currentIndex).isAdded()) {
            transaction.hide(currentFragment).add(R.id.layout_main_content, fragments.get(currentIndex), "" + currentIndex);  // 第三个参数为添加当前的fragment时绑定一个tag
        } else {
            transaction.hide(currentFragment).show(fragments.get(currentIndex));
        }
        // Recorded so that the next switch hides this page. When the chosen page is already
        // current, the hide and show act on the same fragment and it stays visible.
        currentFragment = fragments.get(currentIndex);
        transaction.commit();

    }


    /**
     * 恢复fragment
     */
    private void restoreFragment() {
        FragmentTransaction mBeginTreansaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            // Pages that were never added are left alone, and every added page other than the
            // saved index is hidden.
            if (i == currentIndex) {
                mBeginTreansaction.show(fragments.get(i));
            } else if (fragments.get(i).isAdded()) {
                mBeginTreansaction.hide(fragments.get(i));
            }
        }
        mBeginTreansaction.commit();
        //把当前显示的fragment记录下来
        currentFragment = fragments.get(currentIndex);
    }

    /**
     * Time of the last back press that showed the exit hint. Because it starts at 0, the first
     * press always shows the hint.
     */
    private long mExitTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsume = false; // 默认不处理
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isConsume = true;
            // For example, the hint is shown at t=10000 ms. A press at 11500 is 1500 ms later, not
            // over 2000, so the process exits. A press at 12500 is 2500 ms later, so it shows the
            // hint again and restarts the window.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                UiUtils.showToast("再按一次退出程序");
                mExitTime = System.currentTimeMillis();
            } else {
                // System.exit ends the whole process rather than finishing this activity, so the
                // cleanup in onDestroy does not run.
                System.exit(0);// 退出程序
            }
        } else {
            // Keys other than back get the default handling.
            isConsume = super.onKeyDown(keyCode, event);
        }
        return isConsume;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 111 combined with CommonScanActivity.RESULT_SCAN is handled. The raw
        // scan text is wrapped in a ScanBean and posted on EventBus for subscribers.
        if (requestCode == 111 && resultCode == CommonScanActivity.RESULT_SCAN) {
            if (data != null) {
                //处理扫描结果
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String result = bundle.getString("rawResult");
                    ScanBean scanBean = new ScanBean();
                    scanBean.setScanResult(result);
                    EventBus.getDefault().post(scanBean);
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the registration in initView, so no event reaches a destroyed
        // activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The map and both search objects are then released, and each null check covers a search
        // object that was never created.
        MapView.setMapCustomEnable(false);
        mMapView.onDestroy();
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
        if (mGeoCoder != null) {
            mGeoCoder.destroy();
        }
    }

    /**
     * Selects index 2, the VoucherFragment page, and highlights tab 4. This is the same state that
     * onNewIntent produces for juanFlag "0" or "1".
     */
    public void goToUserFragment() {
        currentIndex = 2;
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
