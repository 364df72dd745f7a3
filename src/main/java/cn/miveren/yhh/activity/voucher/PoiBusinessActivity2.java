/*
 * Shows a Baidu map with a keyword search box above a tabbed pager of coupon fragments, and turns
 * coupon results into labelled shop markers on the map. Once the map has loaded, the activity
 * locates the user, centres the map at zoom 19 and reverse-geocodes that point. It then
 * reverse-geocodes again each time the map stops moving. Coupon lists arrive as AllJuanToMarker or
 * MyJuanToMarker events on the main thread, and each entry with coordinates becomes one LocItem
 * and one marker. A search click removes the listed markers and asks both factory fragments to
 * load data for the trimmed keyword. initView must run before initListener, because the listeners
 * use the map and views it sets up.
 */
package cn.miveren.yhh.activity.voucher;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.baidu.LocItem;
import cn.miveren.yhh.baidu.MapPositioning;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.SearchNearJuan;
import cn.miveren.yhh.bean.VoucherUseBean;
import cn.miveren.yhh.eventbus.AllJuanToMarker;
import cn.miveren.yhh.eventbus.MyJuanToMarker;
import cn.miveren.yhh.fragment.juanbao.DtAllJuanFragment;
import cn.miveren.yhh.fragment.juanbao.DtMyJuanFragment;
import cn.miveren.yhh.fragment.juanbao.FragmentDiTuJuanFactory;
import cn.miveren.yhh.util.CommonUtils;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.view.CustomTextView;
import cn.miveren.yhh.widget.TabPageIndicator;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.SuggestionSearch;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PoiBusinessActivity2 extends BaseActivity {

    private RelativeLayout layout_title_left;
    private ImageView iv_title_back;
    private CustomTextView tv_find;
    private AutoCompleteTextView keyWorldsView;
    private ImageView iv_clear;

    private ImageView iv_center_posi;

    private List<String> suggest;

    //百度地图相关
    MapView mMapView;
    private BaiduMap mBaiduMap;

    /**
     * Used by setNewLatLngZoom; it lies inside the 10 to 21 zoom range set in initBaiduMap.
     */
    private float mapZoom = 19;
    /**
     * Position from the last successful location fix, or null until locSuccess runs.
     */
    private LatLng latLng;
    private MapPositioning mMapPositioning;
    private GeoCoder mGeoCoder;
    private String city;
    private ProgressDialog mProgressDialog;
    /**
     * marker and serial are overwritten on each pass of addSingleMarker2, so afterwards they hold
     * the last marker added and its serial.
     */
    private Marker marker;
    private int serial;
    /**
     * Reused by both event handlers for each parsed coordinate.
     */
    BigDecimal decimalLat;
    BigDecimal decimalLon;

    int radius = 500;

    List<LocItem> list0;
    List<LocItem> list1;
    List<LocItem> list2;

    /**
     * Markers drawn by addSingleMarker2; the search click removes each listed marker from the map
     * before a new search.
     */
    List<Marker> markers;

    //输入的搜索关键字
    private String mInputKeyWorld;

    private int loadIndex = 0;
    // 搜索相关
    private PoiSearch mPoiSearch = null;
    private SuggestionSearch mSuggestionSearch = null;
    private TabPageIndicator indicator;
    private ViewPager viewPager;
    private DtAllJuanFragment allFragment;
    private DtMyJuanFragment myFragment;
    /**
     * Written by BasePagerAdapter.getItem each time the pager builds a page.
     */
    private int mPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView looks up its views in this layout, so it must run after this call.
        setContentView(R.layout.activity_trad_area);
    }

    @Override
    public void initView() {
        // greenrobot EventBus rejects a second register of the same subscriber, so the guard keeps
        // a repeated initView from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
        keyWorldsView = (AutoCompleteTextView) findViewById(R.id.et_input);
        // A threshold of 1 lets suggestions appear after the first typed character.
        keyWorldsView.setThreshold(1);
        keyWorldsView.setHint("搜代金券或优惠券");
        tv_find = (CustomTextView) findViewById(R.id.tv_find);
        tv_find.setVisibility(View.VISIBLE);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);

        mMapView = (MapView) findViewById(R.id.bmapView);
        iv_center_posi = (ImageView) findViewById(R.id.iv_center_posi);

        // Created before initBaiduListener uses it in callbacks, and destroyed in onDestroy.
        mGeoCoder = GeoCoder.newInstance();

        //初始化百度地图
        initBaiduMap();

        // Each event handler clears list0 and markers and refills them for its batch.
        list0 = new ArrayList<>();
        list1 = new ArrayList<>();
        list2 = new ArrayList<>();
        markers = new ArrayList<>();

        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        BasePagerAdapter adapter = new BasePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        setTabPagerIndicator();
    }

    private void setTabPagerIndicator() {
        // Sizes are given in dp and sp and converted to pixels against the application context.
        indicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_NOWEIGHT_NOEXPAND_NOSAME);
        indicator.setDividerColor(Color.parseColor("#00000000"));
        indicator.setDividerPadding(CommonUtils.dip2px(BaseApplication.getContext(), 10));
        indicator.setIndicatorColor(Color.parseColor("#F07723"));
        indicator.setTextColorSelected(Color.parseColor("#F07723"));
        indicator.setTextColor(Color.parseColor("#000000"));
        indicator.setTextSize(CommonUtils.sp2px(BaseApplication.getContext(), 16));
    }

    /**
     * 初始化百度地图
     */
    private void initBaiduMap() {
        mBaiduMap = mMapView.getMap();
        UiSettings uiSettings = mBaiduMap.getUiSettings();//获得百度地图UI设置对象
        // With rotation, compass and overlook off, the map stays north-up and flat.
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setCompassEnabled(false);
        uiSettings.setOverlookingGesturesEnabled(false);
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);

        // Needed so the MyLocationData set in locSuccess is drawn; onDestroy turns it off again.
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setTrafficEnabled(true);//开启交通图
        mBaiduMap.setBuildingsEnabled(true);//开启建筑物图层

        // Arguments are max then min, so zoom stays between 10 and 21.
        mBaiduMap.setMaxAndMinZoomLevel(21, 10);
    }

    @Override
    protected void onPause() {
        // MapView must get the activity lifecycle calls forwarded to it.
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
        // The location layer is switched off before the map view is destroyed, and the view
        // reference is dropped after.
        mBaiduMap.setMyLocationEnabled(false);

        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
        // After unregistering, no more marker events reach this finishing activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // mMapPositioning exists only after initUserLocation has run on map load, so it can still
        // be null here.
        if (mMapPositioning != null) {
            mMapPositioning.onExit();
        }
        if (mGeoCoder != null) {
            mGeoCoder.destroy();
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        // All four views share this activity as listener and are told apart in onClick.
        layout_title_left.setOnClickListener(this);
        iv_title_back.setOnClickListener(this);
        tv_find.setOnClickListener(this);
        iv_clear.setOnClickListener(this);
        // Uses mBaiduMap, which initBaiduMap sets, so initView has to run first.
        initBaiduListener();
    }

    //从全部券过来，marker
    public void onEventMainThread(AllJuanToMarker dtJuanToMarker) {
        // greenrobot EventBus calls methods named onEventMainThread on the main thread, choosing
        // them by parameter type, so this one receives only AllJuanToMarker posts.
        if (dtJuanToMarker != null) {
            List<SearchNearJuan.DataBean> list = dtJuanToMarker.getData();
            list0.clear(); //此时清空里list0里面的数据
            markers.clear();
            iv_center_posi.setVisibility(View.GONE); //进来的时候隐藏中心点的小房子
            // Serial is i + 1 from the original index, so skipped entries leave gaps: if entries 0
            // and 2 have coordinates and entry 1 does not, the serials are 1 and 3.
            for (int i = 0; i < list.size(); i++) {
                LocItem item = new LocItem();
                if (TextUtils.isEmpty(list.get(i).getLat()) || TextUtils.isEmpty(list.get(i).getLon())) { //经纬度为空，则不设置marker
                    continue;
                }
                // The strings are parsed exactly, then converted to double; for example "39.9"
                // gives 39.9, while a non-numeric string throws NumberFormatException, which is
                // not caught here.
                decimalLat = new BigDecimal(list.get(i).getLat());
                decimalLon = new BigDecimal(list.get(i).getLon());
                item.setLatLng(new LatLng(decimalLat.doubleValue(), decimalLon.doubleValue())); //将经纬度放进去
                item.setSerial(i + 1); //将角标放进去
                item.setBusinessName(list.get(i).getShopName());

                list0.add(item); //放respose的经纬度列表
                list1.add(item);
            }
            // Only items with both coordinates reach the map.
            addSingleMarker2(list0);
        }
    }

    /**
     * 将经纬度以及商铺名称作为marker添加到地图上
     */
    private void addSingleMarker2(final List<LocItem> list0) {

        // Each item gets its own inflated marker layout showing the shop name.
        Log.e("TAG", "需要显示的marker：" + list0.size());
        for (int i = 0; i < list0.size(); i++) {
            serial = list0.get(i).getSerial();
            LatLng latLng = list0.get(i).getLatLng();
            String businessName = list0.get(i).getBusinessName();

            Log.e("TAG", "角标：" + list0.get(i).getSerial());
            Bundle bundle = new Bundle();
            // The serial is stored under "position" in the marker's extra info, where
            // Marker.getExtraInfo() can read it back.
            bundle.putInt("position", serial);
            View view = View.inflate(this, R.layout.item_marker, null);
            //填加到marker上的商铺名称
            TextView text_marker_count = (TextView) view.findViewById(R.id.text_marker_count);
            Log.e("TAG", "遍历出的店铺名称：" + businessName);
            text_marker_count.setText(businessName);

            // fromView snapshots the view into a bitmap, so the text must be set before this call.
            BitmapDescriptor icon = BitmapDescriptorFactory.fromView(view);
            final OverlayOptions option = new MarkerOptions().position(latLng).icon(icon)
                    .animateType(MarkerOptions.MarkerAnimateType.grow).extraInfo(bundle);
            // addOverlay returns an Overlay; the cast holds because the options are MarkerOptions.
            marker = (Marker) mBaiduMap.addOverlay(option);
            markers.add(marker);
        }
    }

    /**
     * Same flow as the AllJuanToMarker handler, but the entries come from the VoucherUseBean list.
     */
    public void onEventMainThread(MyJuanToMarker dtJuanToMarker) {  //我的券的数据回来
        if (dtJuanToMarker != null) {
            List<VoucherUseBean.DataBean> list = dtJuanToMarker.getList();
            list0.clear(); //此时清空里list0里面的数据
            markers.clear();
            iv_center_posi.setVisibility(View.GONE); //进来的时候隐藏中心点的小房子
            for (int i = 0; i < list.size(); i++) {
                LocItem item = new LocItem();
                if (TextUtils.isEmpty(list.get(i).getLat()) || TextUtils.isEmpty(list.get(i).getLon())) { //经纬度为空，则不设置marker
                    continue;
                }
                decimalLat = new BigDecimal(list.get(i).getLat());
                decimalLon = new BigDecimal(list.get(i).getLon());
                item.setLatLng(new LatLng(decimalLat.doubleValue(), decimalLon.doubleValue())); //将经纬度放进去
                item.setSerial(i + 1); //将角标放进去
                item.setBusinessName(list.get(i).getShopName());

                list0.add(item); //放respose的经纬度列表
                list1.add(item);
            }
            addSingleMarker2(list0);
        }
    }

    private void initBaiduListener() {
        //地图加载回调监听
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() { //地图初始化完成执行该方法
            @Override
            public void onMapLoaded() {
                PoiBusinessActivity2.this.initUserLocation();
            }
        });

        //设置地图状态改变监听(获取屏幕中心点)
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

            // Runs after any finished move, including a user pan or zoom and the animations from
            // locSuccess and setClickMarker, and reverse-geocodes the new screen centre.
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                mapStatus.toString();
                LatLng latLng = mapStatus.target;
                PoiBusinessActivity2.this.mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
            }
        });
    }

    /**
     * 设置marker点击信息窗口效果
     */
    private void setClickMarker(LocItem locItem, String businessName) {
        // The info window uses the item_marker_click layout with a zero y offset and no click
        // listener.
        View view = View.inflate(this, R.layout.item_marker_click, null);
        //填加到marker上的商铺名称
        TextView text_marker_count = (TextView) view.findViewById(R.id.text_marker_count);
        text_marker_count.setText(businessName);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(view);
        InfoWindow mInfoWindow = new InfoWindow(bitmap, locItem.getLatLng(), 0, null);
        mBaiduMap.showInfoWindow(mInfoWindow);
        //设置屏幕中心点到Marker
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(locItem.getLatLng()));
    }

    /**
     * 百度地图定位
     */

    public void initUserLocation() {
        // The dialog blocks the screen until either callback below dismisses it.
        mProgressDialog = ProgressDialog.show(PoiBusinessActivity2.this, null, "正在定位,请稍后");
        // The callback passed to setmLocation is what start() reports through.
        mMapPositioning = MapPositioning.getInstance(); //实例化baidu定位
        mMapPositioning.setmLocation(new MapPositioning.XbdLocation() {
            @Override
            public void locSuccess(BDLocation bdLocation) {
                PoiBusinessActivity2.this.mProgressDialog.dismiss();

                // 定位成功后将定位到的位置显示在地图上
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(0)  //设置定位数据的精度信息,单位米
                        .direction(0).latitude(bdLocation.getLatitude())
                        .longitude(bdLocation.getLongitude()).build();
                mBaiduMap.setMyLocationData(locData);

                // Stores the fix, then animates the map to it at mapZoom (19).
                PoiBusinessActivity2.this.latLng = PoiBusinessActivity2.this.setLatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                PoiBusinessActivity2.this.setNewLatLngZoom(PoiBusinessActivity2.this.latLng); //设置地图中心点以及缩放级别

                PoiInfo poiInfo = new PoiInfo();
                poiInfo.location = PoiBusinessActivity2.this.latLng;
                poiInfo.address = bdLocation.getAddrStr(); //地址
                poiInfo.name = bdLocation.getLocationDescribe();  //当前位置描述
                PoiBusinessActivity2.this.city = bdLocation.getCity();
                // The fixed position is reverse-geocoded right away, without waiting for the map
                // move to finish.
                PoiBusinessActivity2.this.mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(PoiBusinessActivity2.this.latLng));

                Log.e("TAG", "定位成功后的城市111：" + PoiBusinessActivity2.this.city);
            }


            @Override
            public void locFailure(int code, String msg) {
                PoiBusinessActivity2.this.mProgressDialog.dismiss();
                // The failure message from the positioning code is shown to the user unchanged.
                PoiBusinessActivity2.this.showShortMsg(msg);
            }
        });
        mMapPositioning.start(); //开始定位
    }

    /**
     * 由经纬度生成LatLng
     */
    private LatLng setLatLng(double Latitude, double Longitude) {
        return new LatLng(Latitude, Longitude);
    }

    private void setNewLatLngZoom(LatLng latLng) {
        // Moves the centre and sets the zoom in one animation.
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, mapZoom));
    }

    @Override
    public void onClick(View view) {
        // BaseActivity's click handling runs before the cases here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.layout_title_left:
            case R.id.iv_title_back:
                // Both the title area and the back arrow close the screen.
                finishActivity(this);
                break;
            case R.id.tv_find: //点击查找，会显示在地图上
                // getContent trims the input, so whitespace-only text such as "  " becomes empty
                // and shows the toast.
                getContent();
                if (TextUtils.isEmpty(mInputKeyWorld)) {
                    ToastUtils.showMyToast(this, 1, "请输入搜索内容!");
                } else {
                    for (int i = 0; i < markers.size(); i++) {
                        markers.get(i).remove();
                    }
                    Log.e("TAG", "mPosition: " + mPosition);
                    // mPosition holds the last position the adapter built, and ViewPager also
                    // builds neighbouring pages ahead of time, so it need not be the tab on
                    // screen. The casts require the factory to return DtAllJuanFragment at
                    // position 0 and DtMyJuanFragment at position 1; any other type throws
                    // ClassCastException.
                    DtAllJuanFragment allJuanFragment = (DtAllJuanFragment) FragmentDiTuJuanFactory.createDiTuJuanFragment(0);
                    // Both tabs are asked to search with the same keyword, whichever tab is on
                    // screen.
                    allJuanFragment.getData(mInputKeyWorld, this);

                    DtMyJuanFragment myJuanFragment = (DtMyJuanFragment) FragmentDiTuJuanFactory.createDiTuJuanFragment(1);
                    myJuanFragment.getData(mInputKeyWorld, this);
                }
                break;
            case R.id.iv_clear:
                // Only the text is cleared; markers on the map stay.
                keyWorldsView.setText("");
                break;
        }
    }

    /**
     * 读取并回写sp中的经纬度，返回输入的搜索关键字
     */
    public String getData() {
        // Reads the stored coordinate strings, defaulting to empty, and writes the same values
        // back. The return is the keyword from the last getContent call, which is null before the
        // first search click.
        String strLatitude = PrefUtils.getString(this, "strLatitude", "");
        String strLongitude = PrefUtils.getString(this, "strLongitude", "");
        Log.e("TAG", "从sp取出的：strLatitude:" + strLatitude + ", strLongitude: " + strLongitude);
        PrefUtils.putString(this, "strLatitude", strLatitude);
        PrefUtils.putString(this, "strLongitude", strLongitude);
        return mInputKeyWorld;
    }

    public void getContent() {
        // Trimming removes leading and trailing spaces, so " pizza " is stored as "pizza".
        String content = keyWorldsView.getText().toString().trim();
        mInputKeyWorld = content;
    }

    /**
     * 商家查找tab条数据适配器
     */
    class BasePagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The page count equals this array's length, so the factory must supply a fragment for
         * every index in it.
         */
        String[] titles = CommonUtils.getStringArray(R.array.tab_dt_coupon);

        public BasePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Records the latest requested position; ViewPager also asks for neighbouring pages in
            // advance.
            mPosition = position;
            return FragmentDiTuJuanFactory.createDiTuJuanFragment(position);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title for each position comes from the same resource array as the page count.
            return titles[position];
        }
    }
}
