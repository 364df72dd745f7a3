/*
 * Hosts the app's bottom-tab shell: four fragments kept in a list and swapped inside one
 * container, plus a Baidu map that locates the user and turns coordinates into an address. A
 * location fix from MapPositioning centers the map and starts a reverse-geocode request. Dragging
 * the map ends in the same request, using the new screen center. The reverse-geocode listener
 * stores the address, city and coordinates in fields and preferences, then passes the semantic
 * address to the home list fragment. currentIndex is the shared selection state: tab clicks,
 * onNewIntent and goToUserFragment set it, showFragment applies it, and it is saved in the
 * instance state so goMemoryRestart can rebuild the list from tagged fragments.
 */
package cn.miveren.yhh;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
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
import cn.miveren.yhh.util.GpsOpenUtils;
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

public class MainActivity extends BaseActivity {

    private FrameLayout layout_main_content;
    private RelativeLayout layoutMainTab1, layoutMainTab2, layoutMainTab3, layoutMainTab4, layoutMainTab5;
    private CustomTextView tvMainTab1, tvMainTab2, tvMainTab3, tvMainTab4, tvMainTab5;
    private ImageView imgMainTab1, imgMainTab2, imgMainTab3, imgMainTab4, imgMainTab5;
    private FragmentManager fragmentManager;
    /**
     * Starts as a detached placeholder so the first showFragment has something to hide;
     * showFragment and restoreFragment then replace it with the fragment they show.
     */
    private Fragment currentFragment = new Fragment();
    private HomeListFragment fragment1;
    private ShopCartFragmentRv fragment3; // 购物车
    private MyFragment fragment5;
    /**
     * Tab fragments in index order: 0 home list, 1 shopping cart, 2 vouchers, 3 "my". Each is
     * added with its index as the tag, which is how goMemoryRestart finds them again.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Indexes fragments (0..3), not the five tab layouts: tab 3 maps to 1, tab 4 to 2, tab 5 to 3.
     */
    private int currentIndex = 0;
    private int tabIndex = 1;
    private FragmentManager mFragmentManager;
    private HomeListFragment homeListFragment = null;
    private FragmentManagerHelper mFragmentHelper;
    /**
     * Starts at 0, so on the first back press the elapsed time is always over 2000 ms and only the
     * hint is shown.
     */
    private long mExitTime;// 退出程序的双击事件
    private RelativeLayout rl_badge;
    private ImageView iv_center_posi;
    private int exitcount = 0;

    private String addressBig;// 百度地图解析出来的大地址
    private String addressSmall;// 百度地图解析出来的小地址
    private String city;// 百度地图解析出来的city
    /**
     * latitude and longitude are only filled from a reverse-geocode result whose POI list is
     * non-empty.
     */
    private double latitude;// 百度地图解析出来的纬度
    private double longitude;// 百度地图解析出来的经度

    // 百度地图相关属性
    private GeoCoder mGeoCoder;
    private PoiSearch mPoiSearch;
    private BaiduMap mBaiduMap;
    /**
     * Bundle key under which currentIndex is saved and read back.
     */
    private final static String CURRENT_FRAGMENT = "STATE_FRAGMENT_SHOW";
    /**
     * TAB1 (index 0, the home list) is the default index when the saved state lacks the key.
     */
    private static final int TAB1 = 0;
    public static final int TAB2 = 1;
    public static final int TAB3 = 2;
    public static final int TAB4 = 3;
    public static final int TAB5 = 4;
    /**
     * Zoom used when centering on a fix; it lies inside the 10..21 range set in initBaiduMap.
     */
    private float mapZoom = 19f;
    MapView mMapView;
    BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_mark);
    private MapPositioning mMapPositioning;

    private ProgressDialog mProgressDialog;
    private MyFragment myFragment = new MyFragment();//初始化我的Fragment
    private BadgeView badgeView;
    private String showEditAddFlag;
    private ImageView iv_clear;

    private static final int SCANNIN_GREQUEST_CODE = 1;
    private static final String ACTION = "com.android.broadcast.ZXING";
    private static int REQUEST_CODE_PERMISSION = 0x00099;
    public static final String[] PERMISSION = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION, //粗略定位，网络定位
            Manifest.permission.ACCESS_FINE_LOCATION,   //精确定位，GPS
            Manifest.permission.CALL_PHONE,             //拨打电话
            Manifest.permission.WRITE_EXTERNAL_STORAGE, //写sd卡
            Manifest.permission.READ_EXTERNAL_STORAGE,  //读取sd卡
            Manifest.permission.CAMERA,                 //相机
            Manifest.permission.READ_PHONE_STATE,       //读取手机状态
            Manifest.permission.VIBRATE,                //震动
            Manifest.permission.READ_CONTACTS           //读取联系人
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // fragmentManager must be set before goMemoryRestart, which looks up tags and commits
        // transactions through it.
        fragmentManager = getSupportFragmentManager();
        goMemoryRestart(savedInstanceState);
        // 开启GPS定位手机位置
        GpsOpenUtils.openGPS(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView follows the activity lifecycle; mMapView is assigned in initView, so this
        // relies on that having run.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // "0" and "1" both select index 2 (vouchers) and highlight tab 4. A null, empty or other
        // value leaves the selection and tab colors unchanged.
        String juanFlag = intent.getStringExtra("juanFlag");
        Log.e("TAG", "juanFlag__: " + juanFlag);
        if (!TextUtils.isEmpty(juanFlag)) {
            if ("0".equals(juanFlag)) {
                currentIndex = 2;
                // The fragment is switched first, then the tab bar is recolored: the selected tab
                // uses bg_common_color and its checked icon, the rest use driver_name.
                showFragment();
                //设置底部背景变化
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
                //设置底部背景变化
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

    private void goMemoryRestart(Bundle savedInstanceState) {
        // A non-null bundle means the activity is being recreated. The fragments added earlier
        // still exist in the FragmentManager, so they are looked up rather than created again.
        if (savedInstanceState != null) {
            //重启的时候恢复
            currentIndex = savedInstanceState.getInt(CURRENT_FRAGMENT, TAB1);
            // Empties the list so the four slots below land at indices 0..3.
            fragments.removeAll(fragments);
            // Slot 0 has no fallback instance; both the field and the list hold whatever
            // findFragmentByTag("0") returns.
            homeListFragment = (HomeListFragment) fragmentManager.findFragmentByTag("0");
            fragments.add(fragmentManager.findFragmentByTag("0"));
            // Slots 1..3 reuse the tagged fragment when found, otherwise a fresh instance that
            // showFragment will add later.
            fragments.add(fragmentManager.findFragmentByTag("1") != null ? fragmentManager.findFragmentByTag("1") : new ShopCartFragmentRv());
            fragments.add(fragmentManager.findFragmentByTag("2") != null ? fragmentManager.findFragmentByTag("2") : new VoucherFragment());
            fragments.add(fragmentManager.findFragmentByTag("3") != null ? fragmentManager.findFragmentByTag("3") : new MyFragment());
            // Re-applies show/hide for the saved index instead of adding fragments that are
            // already attached.
            restoreFragment();
        } else {
            //第一次启动的时候初始化
            homeListFragment = new HomeListFragment();
            // Insertion order fixes the index of each tab, and showFragment uses that index as the
            // tag; reordering would break restoration by tag.
            fragments.add(homeListFragment);
            fragments.add(new ShopCartFragmentRv());
            fragments.add(new VoucherFragment());
            fragments.add(new MyFragment());
            //显示Fragment
            showFragment();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //重启的时候保存当前fragment索引
        outState.putInt(CURRENT_FRAGMENT, currentIndex);
    }

    @Override
    public void initView() {
        // The isRegistered check keeps a repeated call from registering this activity with
        // EventBus twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        layout_main_content = (FrameLayout) findViewById(R.id.layout_main_content);
        layoutMainTab1 = (RelativeLayout) findViewById(R.id.layout_main_tab1);
        tvMainTab1 = (CustomTextView) findViewById(R.id.tv_main_tab1);
        imgMainTab1 = (ImageView) findViewById(R.id.img_main_tab1);
        layoutMainTab2 = (RelativeLayout) findViewById(R.id.layout_main_tab2);
        tvMainTab2 = (CustomTextView) findViewById(R.id.tv_main_tab2);
        imgMainTab2 = (ImageView) findViewById(R.id.img_main_tab2);
        // layoutMainTab2 and its views are looked up here, but initListener attaches no click
        // listener to that tab.
        rl_badge = (RelativeLayout) findViewById(R.id.rl_badge);

        layoutMainTab4 = (RelativeLayout) findViewById(R.id.layout_main_tab4);
        tvMainTab4 = (CustomTextView) findViewById(R.id.tv_main_tab4);
        imgMainTab4 = (ImageView) findViewById(R.id.img_main_tab4);
        layoutMainTab3 = (RelativeLayout) findViewById(R.id.layout_main_tab3);
        tvMainTab3 = (CustomTextView) findViewById(R.id.tv_main_tab3);
        imgMainTab3 = (ImageView) findViewById(R.id.img_main_tab3);
        layoutMainTab5 = (RelativeLayout) findViewById(R.id.layout_main_tab5);
        tvMainTab5 = (CustomTextView) findViewById(R.id.tv_main_tab5);
        imgMainTab5 = (ImageView) findViewById(R.id.img_main_tab5);

        //初始化地图相关
        mMapView = (MapView) findViewById(R.id.bmapView);
        // The geocoder must exist before createSearch attaches its listener and before
        // initUserLocation can trigger a reverse geocode.
        mGeoCoder = GeoCoder.newInstance();
        // Order matters: the map is obtained first, then search listeners are set, then
        // positioning starts, whose callback uses both mBaiduMap and mGeoCoder.
        initBaiduMap();
        createSearch();
        initUserLocation();
    }

    /**
     * 初始化百度地图
     */
    private void initBaiduMap() {
        //初始化地图对象
        mBaiduMap = mMapView.getMap();

        // Rotation, compass and tilt are off, so the map stays flat and north-up while the user
        // drags it.
        UiSettings uiSettings = mBaiduMap.getUiSettings();
        uiSettings.setRotateGesturesEnabled(false);//旋转
        uiSettings.setCompassEnabled(false);//指南针
        uiSettings.setOverlookingGesturesEnabled(false);//俯视

        mMapView.showZoomControls(false);//隐藏放大缩小按钮
        mMapView.showScaleControl(false);//隐藏比例尺

        // The location layer must be on for setMyLocationData in locSuccess to draw the user's
        // point.
        mBaiduMap.setMyLocationEnabled(true);   // 开启定位图层
        mBaiduMap.setTrafficEnabled(true);  // 开启交通图
        mBaiduMap.setBuildingsEnabled(true);//开启建筑物的3D效果

        // Arguments are max then min: zoom is clamped to 10..21.
        mBaiduMap.setMaxAndMinZoomLevel(21, 10);// 设置地图的最大最小缩放级别
    }

    private LatLng setLatLng(double lat, double lon) {
        // Latitude comes first, matching the order of the Baidu LatLng constructor.
        LatLng latLng = new LatLng(lat, lon);
        return latLng;
    }

    private void setNewLatLngZoom(LatLng latLng) {
        // Animates the center to the given point at mapZoom (19), e.g. right after a location fix.
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, mapZoom));
    }

    @Override
    public void initListener() {
        // Tabs 1, 3, 4 and 5 route to onClick, which needs views assigned in initView, so this
        // must run after it.
        layoutMainTab1.setOnClickListener(this);
        layoutMainTab4.setOnClickListener(this);
        layoutMainTab3.setOnClickListener(this);
        layoutMainTab5.setOnClickListener(this);
        initBaiduListener();
    }

    /**
     * 初始化百度地图事件
     */
    private void initBaiduListener() {
        // Only the finish callback acts; the start and change callbacks are empty, so no request
        // is sent while a drag is still in progress.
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
                // 拖拽地图结束后的回调接口
                mapStatus.toString();
                // 经纬度转换成大地址
                LatLng centerLatLng = mapStatus.target;// 手动操作地图拖动后，获取屏幕中央点的经纬度
                // Reverse-geocodes the new center. The result goes to the listener set in
                // createSearch, which refreshes the home list with the new address.
                mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(centerLatLng));
            }
        });
    }

    /**
     * 初始化用户位置坐标
     */
    public void initUserLocation() {
        //定位成功后的回调事件
        mMapPositioning = MapPositioning.getInstance();
        mMapPositioning.setmLocation(new MapPositioning.XbdLocation() {
            @Override
            public void locSuccess(BDLocation location) {
                Log.e("TAG", "111111111111111111");
                int locationWhere = location.getLocationWhere();
                // When getLocationWhere() returns 1, the SDK coordinate type is set to BD09LL
                // before the point is used.
                if (locationWhere == 1) {
                    SDKInitializer.setCoordType(CoordType.BD09LL);
                }

                // 构造定位数据
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(0)
                                // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(0)
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude())
                        .build();
                // 设置定位数据
                mBaiduMap.setMyLocationData(locData);
                //得到经纬度坐标值
                LatLng latLng = setLatLng(location.getLatitude(), location.getLongitude());
                // 设置地图中心点以及缩放级别
                setNewLatLngZoom(latLng);
                showShortMsg("定位成功经纬度：" + latLng);

                // 初始化当前的PoiInfo
                PoiInfo userPoi = new PoiInfo();
                userPoi.location = latLng;
                userPoi.address = location.getAddrStr();// 地址字符串
                userPoi.name = location.getLocationDescribe();
                // city from the fix can be overwritten moments later by the reverse-geocode result
                // when that result carries POIs.
                city = location.getCity();// 定位成功的city
                Log.e("TAG", "MainActivity定位成功后的城市：" + "address: " + userPoi.address + ", describe: " + userPoi.name);
                showShortMsg("定位成功后城市：" + userPoi.address + ", describe: " + userPoi.name);
                // 经纬度转换成大地址
                mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
            }

            @Override
            public void locFailure(int errorType, String errorString) {
                // A failure only shows the message; nothing here retries. A ResetPosiBean with
                // flag "1" restarts positioning.
                showShortMsg(errorString);
            }
        });
        // 开始定位回调
        mMapPositioning.start();
    }

    /**
     * 创建Search相关
     */
    private void createSearch() {
        // 创建Poi检索对象
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
        mPoiSearch = PoiSearch.newInstance();
        // 创建Poi检索监听事件
        OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
            // All POI callbacks are empty; only the geocoder listener below acts on results.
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

        // 设置Poi检索事件
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
        // 创建Geo检索监听事件
        OnGetGeoCoderResultListener getGeoListener = new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                // 地理编码查询结果回调函数
                // 获取经纬度结果
                if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    showShortMsg("地理编码：" + (geoCodeResult == null ? null : geoCodeResult.error));//用Toast显示查询结果
                }
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                //反地理编码查询结果回调函数
                if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    //详细地址获取失败
                    SearchResult.ERRORNO error = reverseGeoCodeResult == null ? null : reverseGeoCodeResult.error;
                    showShortMsg("反地理编码111：" + error);
                    Toast.makeText(MainActivity.this, "抱歉，根据经纬度未能找到对应地址" + error, Toast.LENGTH_LONG).show();
                } else {
                    showShortMsg("反地理编码222：" + reverseGeoCodeResult.error);
                    // This PoiInfo uses the result's location and semantic description, with a
                    // fixed "[位置]" name.
                    PoiInfo userPoi = new PoiInfo();
                    userPoi.location = reverseGeoCodeResult.getLocation();
                    userPoi.address = reverseGeoCodeResult.getSematicDescription();// 地址字符串
                    userPoi.name = "[位置]";
                    //详细地址获取成功
                    if (reverseGeoCodeResult != null) {
                        // addressBig and addressSmall are updated on every successful result, even
                        // when the POI list is empty.
                        addressBig = reverseGeoCodeResult.getSematicDescription();
                        addressSmall = reverseGeoCodeResult.getAddress();
                        List<PoiInfo> poiList = reverseGeoCodeResult.getPoiList();
                        // Only a non-empty POI list updates city, coordinates and preferences and
                        // refreshes the home list; city comes from the first POI.
                        if (poiList != null && poiList.size() > 0) {
                            city = poiList.get(0).city;
                            Log.e("TAG", "MainActivity反编码后的地址：" + "addressBig: " + addressBig + ", addressSmall: " + addressSmall
                                    + "city: " + city + ", poiList: " + new Gson().toJson(poiList));
                            // 保存得到的经纬度
                            LatLng location = reverseGeoCodeResult.getLocation();
                            latitude = location.latitude;
                            longitude = location.longitude;
                            // Coordinates are stored as strings under "strLatitude" and
                            // "strLongitude"; for example a latitude of 39.915 becomes "39.915"
                            // via Double.toString.
                            String strLatitude = Double.toString(latitude);
                            String strLongitude = Double.toString(longitude);
                            PrefUtils.putString(MainActivity.this, "strLatitude", strLatitude);
                            PrefUtils.putString(MainActivity.this, "strLongitude", strLongitude);
                            // Passes the semantic description, not the formatted address, to the
                            // home list. This relies on homeListFragment being non-null.
                            homeListFragment.getData(addressBig);
                        }
                    }
                }
            }
        };
        // 设置Geo检索事件
        mGeoCoder.setOnGetGeoCodeResultListener(getGeoListener);
    }


    /**
     * 监听EventBus的通知事件
     *
     * @param resetPosiBean
     */
    public void onEventMainThread(ResetPosiBean resetPosiBean) {
        // Acts only when the flag equals "1"; a null bean, an empty flag or any other value is
        // ignored.
        if (resetPosiBean != null && !TextUtils.isEmpty(resetPosiBean.getResetPoiFlag()) && resetPosiBean.getResetPoiFlag().equals("1")) {
            // 创建检索
            createSearch();
            // 初始化位置坐标
            initUserLocation();
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each tab branch requires a non-empty token. Without one it shows a toast, opens
        // LoginActivity and leaves currentIndex unchanged.
        switch (v.getId()) {
            case R.id.layout_main_tab1: //首页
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
            case R.id.layout_main_tab3: //积分商城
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

            case R.id.layout_main_tab4: //券包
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
            case R.id.layout_main_tab5: //个人中心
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
        // Runs after every click, including one without a login; in that case it hides and
        // re-shows the fragment already selected.
        showFragment();
    }

    /**
     * 显示fragment
     */
    private void showFragment() {
        // Hides the previous fragment, then shows the one at currentIndex, adding it on first use.
        // For example, index 2 the first time adds VoucherFragment with tag "2"; later visits only
        // show it.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!fragments.get(currentIndex).isAdded()) {
            transaction
                    .hide(currentFragment)
                    .add(R.id.layout_main_content, fragments.get(currentIndex), "" + currentIndex);
        } else {
            transaction
                    .hide(currentFragment)
                    .show(fragments.get(currentIndex));
        }
        // currentFragment must be updated before the next call, because that call hides it.
        currentFragment = fragments.get(currentIndex);
        transaction.commit();
    }

    /**
     * 内存重启时恢复Fragment
     */
    private void restoreFragment() {
        FragmentTransaction mBeginTreansaction = fragmentManager.beginTransaction();
        // Shows the saved index and hides only the other fragments that are already added; fresh
        // instances are skipped. For example, with saved index 3 and fragments 0 and 3 added, 0 is
        // hidden, 3 is shown, and 1 and 2 are untouched.
        for (int i = 0; i < fragments.size(); i++) {
            if (i == currentIndex) {
                mBeginTreansaction.show(fragments.get(i));
            } else if (fragments.get(i).isAdded()) {
                mBeginTreansaction.hide(fragments.get(i));
            }
        }
        mBeginTreansaction.commit();
        // Keeps currentFragment consistent with the restored index so the next showFragment hides
        // the right one.
        currentFragment = fragments.get(currentIndex);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two back presses within 2000 ms exit. For example, a press at t=10000 stores 10000;
            // a press at 11500 (1500 ms later) exits, while one at 12500 (2500 ms later) shows the
            // hint again and resets the time.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                UiUtils.showToast("再按一次退出程序");
                mExitTime = System.currentTimeMillis();
            } else {
                // 直接退出APP
                System.exit(0);
            }
            // Returning true consumes the back key, so the default finish never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //用于接收二维码扫描的数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 111 with CommonScanActivity.RESULT_SCAN is handled. Null data or
        // missing extras are ignored, and the "rawResult" string is wrapped in a ScanBean and
        // broadcast on EventBus.
        if (requestCode == 111 && resultCode == CommonScanActivity.RESULT_SCAN) { // 接收二维码扫描结果，通过EventBus发出
            if (data != null) {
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
        // Unregistering here pairs with the registration in initView, so EventBus keeps no
        // reference to a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        //关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        // 退出定位
        if (mMapPositioning != null) {
            // Positioning is stopped, and the POI search and geocoder are released, after the map;
            // each is null-checked first.
            mMapPositioning.onExit();
        }
        //Poi检索
        if (mPoiSearch != null) {
            //释放POI检索对象
            mPoiSearch.destroy();
        }
        //地理编码
        if (mGeoCoder != null) {
            //释放地理编码对象
            mGeoCoder.destroy();
        }
    }

    /**
     * 跳转到用户券
     */
    public void goToUserFragment() {
        // Same switch as onNewIntent: index 2 (vouchers) with tab 4 highlighted. This public entry
        // does not check the login token.
        currentIndex = 2;
        showFragment();
        //设置底部背景变化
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
