/*
 * Wraps one shared Baidu LocationClient, configured once in the private constructor. It asks for
 * high-accuracy fixes with GPS on, in bd09ll coordinates, with address, description and nearby
 * places. Callers set a callback with setmLocation and then call start(). The listener stops the
 * client on the first result, so each start() gives at most one report. Only the callback present
 * when the result arrives is told, and onExit clears it.
 */
package cn.miveren.yhh.baidu;

import android.content.Context;

import cn.miveren.yhh.base.BaseApplication;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位：一个共用的 LocationClient。每次 start() 定位一次，结果交给最后一次 setmLocation 设置的回调。
 */
public class MapPositioning {

    /** 定位结果回调 */
    public interface XbdLocation {
        void locSuccess(BDLocation location);

        void locFailure(int locType, String msg);
    }

    /**
     * Created lazily on the first getInstance call.
     */
    private static MapPositioning instance;

    private final LocationClient mLocationClient;
    private XbdLocation mLocation;

    private MapPositioning(Context context) {
        mLocationClient = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Stopping before any other step ends the request even when the result is dropped
                // below or the callback throws.
                mLocationClient.stop();
                // The field is read once into a local, so an onExit that clears it cannot null it
                // between the check and the call.
                XbdLocation callback = mLocation;
                if (callback == null || location == null) {
                    return;
                }
                int locType = location.getLocType();
                // GPS, network and offline fixes count as success. Every other type code goes to
                // locFailure, with that code repeated in the message.
                if (locType == BDLocation.TypeGpsLocation || locType == BDLocation.TypeNetWorkLocation
                        || locType == BDLocation.TypeOffLineLocation) {
                    callback.locSuccess(location);
                } else {
                    callback.locFailure(locType, "定位失败，错误码：" + locType);
                }
            }
        });
    }

    /**
     * Synchronized, so two concurrent first calls cannot build two clients.
     */
    public static synchronized MapPositioning getInstance() {
        if (instance == null) {
            instance = new MapPositioning(BaseApplication.getContext());
        }
        return instance;
    }

    public void setmLocation(XbdLocation location) {
        mLocation = location;
    }

    /** 开始定位 */
    public void start() {
        mLocationClient.start();
    }

    /** 停止定位并放开回调 */
    public void onExit() {
        mLocationClient.stop();
        mLocation = null;
    }
}
