/*
 * Lets the user pick a location on a Baidu map and hands it back through EventBus. After the map
 * loads, the device is located and the camera moves there. Each finished pan, map or POI tap, or
 * search result then becomes a reverse-geocode request. The geocoder callback fills the bottom
 * panel, the search hint, the saved city and the latitude and longitude fields. A search result
 * arrives as a SearchPosition event and is also written to the address history, while confirming
 * stores the address and coordinates in preferences, posts a HomePositionBean and closes the
 * screen.
 */
package cn.miveren.yhh.activity.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.LoginActivity;
import cn.miveren.yhh.baidu.MapPositioning;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.bean.global.EditPosiData;
import cn.miveren.yhh.db.location.dao.HistoryAddressDao;
import cn.miveren.yhh.eventbus.HomePositionBean;
import cn.miveren.yhh.eventbus.SearchPosition;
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
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Owns one GeoCoder and one PoiSearch and releases them in onDestroy; the fields below hold the
 * last geocoded result that the confirm button reads.
 */
public class MapPositionActivity2 extends BaseActivity {

    private RelativeLayout layout_title_left;
    private LinearLayout ll_search_title;
    private View view_1;
    private AutoCompleteTextView et_input;
    private ImageView iv_clear;
    private ImageView common_search_iv_confirm;

    private RelativeLayout rl_current_position;
    private CustomTextView tv_location;
    private CustomTextView tv_exact_location;
    private ImageView iv_center_posi;

    private CustomTextView tv_confirm;

    /**
     * Last point tapped on the map or on a map POI; it stays null until the first tap, and
     * updateMapState returns early in that case.
     */
    private LatLng currentPt;

    //提示
    private ProgressDialog mProgressDialog;

    //百度地图
    MapView mMapView;
    private BaiduMap mBaiduMap;
    private MapPositioning mMapPositioning;
    /**
     * Single marker bitmap, drawn by updateMapState right after mBaiduMap.clear(), so only one tap
     * marker is shown at a time.
     */
    BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_mark);
    private PoiSearch mPoiSearch;
    private GeoCoder mGeoCoder;

    private String searchContent;
    /**
     * Set by a successful device fix and overwritten by the first POI's city on every reverse
     * geocode that returns POIs; passed to the search screen and still null if neither has
     * happened yet.
     */
    private String city;
    /**
     * addressBig, addressSmall, latitude and longitude are written together only when a reverse
     * geocode returns a non-empty POI list, so the values the confirm button saves describe the
     * same geocoded point.
     */
    private String addressBig;
    private String addressSmall;
    private double longitude;
    private double latitude;
    private String showEditAddFlag;
    /**
     * Zoom used for every camera move; 19 lies inside the 10 to 21 range set in initBaiduMap.
     */
    private float mapZoom = 19f;
    //数据库操作类
    private HistoryAddressDao dao;

    //定位来源标识
    String locationFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_position);
    }

    @Override
    public void initView() {
        // Registration lets onEventMainThread receive search results; the check keeps a repeated
        // call from registering twice, and onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        showEditAddFlag = getIntent().getStringExtra("showEditAddFlag");
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        view_1 = findViewById(R.id.view_1);
        view_1.setVisibility(View.GONE);
        ll_search_title = (LinearLayout) findViewById(R.id.ll_search_title);
        et_input = (AutoCompleteTextView) findViewById(R.id.et_input);
        // Not focusable, so a tap reaches the click handler that opens the search screen instead
        // of raising a keyboard.
        et_input.setFocusable(false);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        iv_clear.setVisibility(View.GONE);
        common_search_iv_confirm = (ImageView) findViewById(R.id.common_search_iv_confirm);
        rl_current_position = (RelativeLayout) findViewById(R.id.rl_current_position);
        tv_location = (CustomTextView) findViewById(R.id.tv_location);
        tv_exact_location = (CustomTextView) findViewById(R.id.tv_exact_location);
        tv_confirm = (CustomTextView) findViewById(R.id.tv_confirm);
        //地图
        mMapView = (MapView) findViewById(R.id.bmapView);
        // 初始化反地理编码模块
        mGeoCoder = GeoCoder.newInstance();
        iv_center_posi = (ImageView) findViewById(R.id.iv_center_posi);
        // Must come after the MapView lookup because it reads mMapView.getMap().
        initBaiduMap();
        //数据库
        initHistorySqlite();
    }

    private void initHistorySqlite() {
        dao = new HistoryAddressDao(this);
    }

    /*百度地图设置*/
    private void initBaiduMap() {
        mBaiduMap = mMapView.getMap();
        // 地图初始化
        UiSettings uiSettings = mBaiduMap.getUiSettings();
        uiSettings.setRotateGesturesEnabled(false);//禁用旋转手势
        uiSettings.setCompassEnabled(false);//禁用指南针
        uiSettings.setOverlookingGesturesEnabled(false);//禁用俯仰
        // 隐藏掉地图上的缩放按钮和放大缩小图标
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);
        //开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 开启交通图
        mBaiduMap.setTrafficEnabled(true);
        // 开启楼间显示
        mBaiduMap.setBuildingsEnabled(true);
        // 设置最小级别和最大级别10.0f-21.0f
        mBaiduMap.setMaxAndMinZoomLevel(21f, 10f);
    }

    //构造LatLng地址点
    private LatLng setLatLng(double lat, double lon) {
        // LatLng takes latitude first, so callers pass (lat, lon) in that order.
        LatLng latLng = new LatLng(lat, lon);
        return latLng;
    }

    private void setNewLatLngZoom(LatLng latLng) {
        // Animates centre and zoom together; when the move ends, the status-change listener
        // reverse-geocodes the new centre.
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, mapZoom));
    }

    @Override
    public void initListener() {
        layout_title_left.setOnClickListener(this);
        // The search box, its container and the confirm icon all lead to the same onClick case.
        ll_search_title.setOnClickListener(this);
        et_input.setOnClickListener(this);
        common_search_iv_confirm.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        initBaiduListener();
    }

    private void initBaiduListener() {
        // 监听地图加载成功回调接口
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // 开始定位
                createSearch(); //创建搜索
                // createSearch runs first so the geocode listener is in place before the location
                // fix moves the camera and starts a reverse geocode.
                initUserLocation();
            }
        });
        //地图滑动操作监听
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {// 手势操作地图，设置地图状态等操作导致地图状态开始改变。
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {// 地图状态改变结束
                mapStatus.toString();
                // A finished pan switches back to the fixed centre pin and drops any tap marker,
                // so the geocoded point is the map centre, not an earlier tap.
                iv_center_posi.setVisibility(View.VISIBLE);
                mBaiduMap.clear();
                LatLng centerLatLng = mapStatus.target;
                //反向地理编码初始化
                mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(centerLatLng));
            }
        });
        // 地图点击事件处理
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            // 单击地图
            @Override
            public void onMapClick(LatLng latLng) {
                // A plain tap only stores the point; updateMapState then marks and geocodes it.
                currentPt = latLng;
                updateMapState();
            }

            // 单击地图中的POI点
            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                currentPt = mapPoi.getPosition();
                updateMapState();
                // Returning false leaves the POI tap to the map's default handling.
                return false;
            }
        });

    }

    /**
     * 更新地图状态显示面板
     */
    private void updateMapState() {
        if (currentPt == null) {
            return;
        }
        double longitude = currentPt.longitude;
        double latitude = currentPt.latitude;
        // Hides the centre pin because the marker now shows the picked point.
        iv_center_posi.setVisibility(View.GONE);
        // 给标注设置图片、
        MarkerOptions option = new MarkerOptions().position(currentPt).icon(markerIcon);
        mBaiduMap.clear();
        mBaiduMap.addOverlay(option);
        // Flag "2" marks a tap-started geocode; setSearchContent shows the address as the hint for
        // "2", "3" or "4".
        EditPosiData.setEditPosi("2");
        //反向地理编码   "2"为地图点击操作
        LatLng ptCenter = new LatLng(latitude, longitude);
        // 反Geo搜索
        mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
    }

    public void initUserLocation() {
        // Dismissed in both location callbacks; if neither fires, the dialog stays up.
        mProgressDialog = ProgressDialog.show(this, null, "正在定位,请稍后");
        mMapPositioning = MapPositioning.getInstance();
        mMapPositioning.setmLocation(new MapPositioning.XbdLocation() {
            @Override
            public void locSuccess(BDLocation bdLocation) {
                Log.e("TAG", "111111111111111111");
                locationFlag = "1";
                mProgressDialog.dismiss();
                //定位个人数据
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(0)
                        .direction(0)
                        .latitude(bdLocation.getLatitude())
                        .longitude(bdLocation.getLongitude())
                        .build();
                // Feeds the fix to the location layer enabled in initBaiduMap, with accuracy and
                // direction fixed at 0.
                mBaiduMap.setMyLocationData(locData);
                // 定位地图中心
                LatLng latLng = setLatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                // The camera move ends in onMapStatusChangeFinish, which reverse-geocodes this
                // point and so fills the panel.
                setNewLatLngZoom(latLng);
                PoiInfo userPoi = new PoiInfo();
                userPoi.location = latLng;
                userPoi.address = bdLocation.getAddrStr();
                userPoi.name = bdLocation.getLocationDescribe();
                //定位成功保存当前城市
                city = bdLocation.getCity();
                Log.e("TAG", "定位成功后的城市222：" + city);
            }

            @Override
            public void locFailure(int locType, String str) {
                mProgressDialog.dismiss();
                // Shows the failure text passed by MapPositioning; the camera is not moved.
                showShortMsg(str);
            }
        });
        mMapPositioning.start();
    }

    /**
     * 创建搜索
     */
    private void createSearch() {
        // 初始化搜索模块，注册搜索事件监听
        mPoiSearch = PoiSearch.newInstance();
        // All POI search callbacks are empty; only the geocoder listener below changes state.
        OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
            // 获取poi搜索结果
            @Override
            public void onGetPoiResult(PoiResult result) {//是一些附近的结果可以得到
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult result) {
                // 获取POI详情搜索结果，得到searchPoiDetail返回的搜索结果
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailSearchResult result) {

            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult result) {

            }
        };
        //设置查询结果监听者
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
        /*反 GEO 搜索回调结果监听者*/
        OnGetGeoCoderResultListener getGeoListener = new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {
                    //没有找到值
                }
            }

            // 获取反向GEO搜索结果
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {
                    //没有找到值
                }
                //反地理编码回调后标识为“2”
                locationFlag = "2";
                PoiInfo userPoi = new PoiInfo();
                userPoi.location = result.getLocation();
                userPoi.address = result.getSematicDescription();
                userPoi.name = "[位置]";
                // Fields and UI change only when the result carries at least one POI; otherwise
                // the panel, hint and coordinates keep the previous point's values.
                if (result != null) {
                    List<PoiInfo> poiList = result.getPoiList();
                    if (poiList != null && poiList.size() > 0) {
                        // Example: dragging to a new street that returns POIs sets addressBig to
                        // the semantic description, addressSmall to the formatted address and city
                        // to the first POI's city.
                        addressBig = result.getSematicDescription();
                        addressSmall = result.getAddress();
                        //主要是为了保存当前城市
                        city = poiList.get(0).city;
                        Log.e("TAG", "反编码后的地址：" + "addressBig: " + addressBig + ", addressSmall: " + addressSmall + "city: " + city + ", poiList: " + new Gson().toJson(poiList));
                        // The panel text is set only if both strings are non-empty; the
                        // coordinates below are replaced either way.
                        if (!TextUtils.isEmpty(addressBig) && !TextUtils.isEmpty(addressSmall)) {
                            //底部文本赋值
                            setBottomAddress(addressBig, addressSmall);
                        }
                        // These geocoder coordinates, not the raw tap or centre point, are what
                        // the confirm button saves.
                        LatLng location = result.getLocation();
                        latitude = location.latitude;
                        longitude = location.longitude;
                        //地址搜索框赋值
                        setSearchContent(addressBig);
                        //反编码成功后设置为“4”
                        EditPosiData.setEditPosi("4");
                    }
                }
            }
        };
        //设置反地理编码查询结果监听者
        mGeoCoder.setOnGetGeoCodeResultListener(getGeoListener);
    }

    /**
     * 底部文本赋值
     */
    private void setBottomAddress(String addressBig, String addressSmall) {
        // Null or empty becomes an empty string; because tv_confirm checks tv_location for
        // emptiness, an empty panel blocks confirming.
        tv_location.setText(TextUtils.isEmpty(addressBig) ? "" : addressBig);
        tv_exact_location.setText(TextUtils.isEmpty(addressSmall) ? "" : addressSmall);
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
            case R.id.et_input:
            case R.id.ll_search_title:
            case R.id.common_search_iv_confirm:
                //判断是否登录
                if (!TextUtils.isEmpty(PrefUtils.getToken())) {
                    Intent intent = new Intent(this, SearchPositionActivity.class);
                    intent.putExtra("city", city);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                } else {
                    UiUtils.showToast("暂未登陆或登录失败，请重新登录");
                    StartActivityUtil.startActivityFromRight(this, LoginActivity.class);
                }
                break;
            case R.id.tv_confirm:
                // Confirm does nothing until a geocode has put text in tv_location, so latitude
                // and longitude are set by then.
                if (!TextUtils.isEmpty(tv_location.getText().toString())) {
                    HomePositionBean homePositionBean = new HomePositionBean();
                    //点击确定后赋值给首页点击后的地址
                    PrefUtils.putString(this, "select_posi", addressBig);
                    homePositionBean.setHomeCity(tv_location.getText().toString());
                    // Coordinates are saved as decimal strings, e.g. 39.915 becomes "39.915".
                    String strLatitude = Double.toString(latitude);
                    String strLongitude = Double.toString(longitude);
                    PrefUtils.putString(this, "strLatitude", strLatitude);
                    PrefUtils.putString(this, "strLongitude", strLongitude);
                    Log.e("TAG", "点击确定后strLatitude: " + strLatitude + ", strLongitude: " + strLongitude);
                    // The event carries only the city text set above; the coordinates travel
                    // through preferences.
                    EventBus.getDefault().post(homePositionBean);
                    finish();
                    overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                }
                break;
        }
    }

    //EventBus获取地址选中事件
    public void onEventMainThread(SearchPosition searchPosition) {
        // Events with empty search content are ignored entirely, including the history write.
        if (searchPosition != null && !TextUtils.isEmpty(searchPosition.getSearchContent())) {
            showEditAddFlag = searchPosition.getShowEditAddFlag();
            searchContent = searchPosition.getSearchContent();
            double lon = searchPosition.getLon();
            double lat = searchPosition.getLat();
            // searchStr recentres and geocodes only for positive coordinates; the history row
            // below is written either way.
            searchStr(searchContent, lon, lat);
            //判断当前数据库中是否含有要存入的数据
            boolean hasData = dao.hasData(searchContent);
            if (!hasData) {
                dao.add(searchContent, lon, lat);
            }
        }
    }

    /**
     * 搜索返回后的数据
     */
    private void searchStr(String searchContent, double lon, double lat) {
        // Both values must be above zero: lon 116.40 with lat 39.91 passes, while 0 or a negative
        // value skips both the geocode and the camera move.
        if (lon > 0 && lat > 0) {
            LatLng latLng = setLatLng(lat, lon);
            PoiInfo userPoi = new PoiInfo();
            userPoi.location = latLng;
            userPoi.address = searchContent;
            // 反Geo搜索前将标志位设置为3，反编码后为4
            EditPosiData.setEditPosi("3");
            // 反Geo搜索
            mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
            //定位地图中心
            setNewLatLngZoom(latLng);
        }
    }

    private void setSearchContent(String strAddress) {
        // Reads the flag kept in EditPosiData; an empty value or one outside "1" to "4" leaves the
        // hint text as it was, but the colour below is still applied.
        String editPosi = EditPosiData.getEditPosi();
        if (!TextUtils.isEmpty(editPosi)) {
            Log.e("TAG", "editPosi: " + editPosi);
            if ("1".equals(editPosi)) {
                et_input.setHint("搜地点");
            }
            if ("2".equals(editPosi) || "3".equals(editPosi) || "4".equals(editPosi)) {
                et_input.setHint(strAddress);
            }
        }
        et_input.setHintTextColor(getResources().getColor(R.color.driver_name));
    }

    @Override
    protected void onPause() {
        // Forwards the lifecycle so the map view pauses and resumes with the activity.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The location layer is turned off before the view is destroyed, since mBaiduMap belongs
        // to that view.
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
        // Unregistering stops later SearchPosition events from reaching this destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mMapPositioning != null) {
            mMapPositioning.onExit();
        }
        // 搜索销毁释放资源
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
        // mPoiSearch stays null if the map never finished loading, hence its check above; each
        // search object is created once, so one destroy call each releases it.
        if (mGeoCoder != null) {
            // 反geo销毁释放资源
            mGeoCoder.destroy();
        }
    }
}
