/*
 * Sets up a reverse geocoder and a location client in initData, then reacts to location fixes.
 * Each fix puts a marker at the reported point, animates the map there and sends a reverse-geocode
 * query, whose answer becomes the address text. The two listeners share the map, the geocoder and
 * the address view. onDestroy tears them down, stopping new fixes first.
 */
package cn.miveren.yhh.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import cn.miveren.yhh.R;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.view.CustomTextView;

/**
 * 商家位置: the shop's place on the map with its address. Its callers (FoodDetailActivity,
 * DiscountDetailActivity2) pass no extras, so the place is the one the location service reports,
 * reverse-geocoded into the address shown under the map.
 */
public class ShopPositionActivity extends BaseActivity {

    private RelativeLayout layout_title_left;
    private CustomTextView tv_title, tv_shop_address;
    /**
     * Set to null in onDestroy; the location listener checks it to drop fixes that arrive after
     * the screen is gone.
     */
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private LocationClient mLocationClient;
    private GeoCoder mGeoCoder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_position);
    }

    @Override
    public void initView() {
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.shop_position));
        tv_shop_address = (CustomTextView) findViewById(R.id.tv_shop_address);
        mMapView = (MapView) findViewById(R.id.mv_shop_position);
        mBaiduMap = mMapView.getMap();
    }

    @Override
    public void initListener() {
        layout_title_left.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mGeoCoder = GeoCoder.newInstance();
        mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            // Only reverse queries are issued here, so forward geocoding results have nothing to
            // do.
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // A null result or any error code leaves the address text as it was.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    return;
                }
                tv_shop_address.setText(result.getAddress());
            }
        });
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                if (location == null || mMapView == null) {
                    return;
                }
                // Every fix adds one marker and moves the map to zoom level 17; the same point is
                // then handed to the geocoder.
                LatLng shop = new LatLng(location.getLatitude(), location.getLongitude());
                mBaiduMap.addOverlay(new MarkerOptions().position(shop)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_mark)));
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(shop, 17));
                mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(shop));
            }
        });
        // Fixes arrive asynchronously after start, and the client is stopped only in onDestroy, so
        // fixes can keep coming while the screen lives.
        mLocationClient.start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.layout_title_left) {
            finishActivity(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the location client first ends new fixes before the geocoder and map they use
        // are destroyed; nulling mMapView makes any fix still queued return early.
        mLocationClient.stop();
        mGeoCoder.destroy();
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }
}
