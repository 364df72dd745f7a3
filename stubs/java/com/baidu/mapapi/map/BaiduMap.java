// Stand-in for the Baidu map SDK (not served by any registry): the map of a MapView. It keeps the
// status, overlays, location data and listeners the app sets, calls the listeners back on the main
// thread the way the SDK does, and projects points with the Web Mercator projection for drawing
// and taps. There are no tiles, traffic or buildings.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.stub.Places;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    /** Reasons passed to onMapStatusChangeStart. */
    static final int REASON_GESTURE = 1;
    static final int REASON_DEVELOPER_ANIMATION = 3;

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private MapStatus status;
    private float maxZoom = 21f;
    private float minZoom = 4f;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    final List<Overlay> overlays = new ArrayList<>();
    InfoWindow infoWindow;
    private OnMapStatusChangeListener statusListener;
    private OnMapClickListener clickListener;
    private boolean destroyed;

    BaiduMap(MapView view) {
        this.view = view;
        double[] here = Places.here();
        status = new MapStatus(new LatLng(here[0], here[1]), 12f);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    MapStatus status() {
        return status;
    }

    /** The stand-in draws no traffic or building layers, so these switches change nothing. */
    public void setTrafficEnabled(boolean enabled) {
    }

    public void setBuildingsEnabled(boolean enabled) {
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        maxZoom = max;
        minZoom = min;
        status = clamp(status);
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        view.invalidate();
    }

    MyLocationData shownLocation() {
        return myLocationEnabled ? myLocationData : null;
    }

    /** The callback runs on the main thread right after this call returns. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        Places.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && callback != null) {
                    callback.onMapLoaded();
                }
            }
        });
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    /** Moves the map: start, change and finish are reported on the main thread after this call. */
    public void animateMapStatus(final MapStatusUpdate update) {
        Places.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                startChange(REASON_DEVELOPER_ANIMATION);
                changeTo(update.applyTo(status));
                finishChange();
            }
        });
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        view.invalidate();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        view.invalidate();
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        infoWindow = null;
        view.invalidate();
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
        view.invalidate();
    }

    void destroy() {
        destroyed = true;
        clear();
    }

    // Gestures from the MapView.

    void startChange(int reason) {
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(status);
            statusListener.onMapStatusChangeStart(status, reason);
        }
    }

    void changeTo(MapStatus next) {
        status = clamp(next);
        view.invalidate();
        if (statusListener != null) {
            statusListener.onMapStatusChange(status);
        }
    }

    void finishChange() {
        if (statusListener != null) {
            statusListener.onMapStatusChangeFinish(status);
        }
    }

    /** A tap: a table place within radius pixels counts as a POI tap, else a map tap. */
    void tap(float x, float y, float radius) {
        if (clickListener == null) {
            return;
        }
        for (Places.Place place : Places.ALL) {
            float[] p = toScreen(new LatLng(place.lat, place.lng));
            if (Math.hypot(p[0] - x, p[1] - y) <= radius) {
                clickListener.onMapPoiClick(new MapPoi(new LatLng(place.lat, place.lng)));
                return;
            }
        }
        clickListener.onMapClick(fromScreen(x, y));
    }

    private MapStatus clamp(MapStatus s) {
        return new MapStatus(s.target, Math.max(minZoom, Math.min(maxZoom, s.zoom)));
    }

    // Web Mercator: the world is 256 * 2^zoom density-independent pixels wide.

    private double worldSize() {
        return 256 * Math.pow(2, status.zoom) * view.getResources().getDisplayMetrics().density;
    }

    private static double[] toWorld(LatLng point, double size) {
        double sin = Math.sin(Math.toRadians(point.latitude));
        double x = (point.longitude + 180) / 360 * size;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
        return new double[]{x, y};
    }

    float[] toScreen(LatLng point) {
        double size = worldSize();
        double[] p = toWorld(point, size);
        double[] c = toWorld(status.target, size);
        return new float[]{(float) (p[0] - c[0] + view.getWidth() / 2.0), (float) (p[1] - c[1] + view.getHeight() / 2.0)};
    }

    /** Where the grid of the given step starts on screen, in [0, step) on each axis. */
    float[] gridOrigin(float step) {
        double[] c = toWorld(status.target, worldSize());
        double x = (view.getWidth() / 2.0 - c[0]) % step;
        double y = (view.getHeight() / 2.0 - c[1]) % step;
        return new float[]{(float) (x < 0 ? x + step : x), (float) (y < 0 ? y + step : y)};
    }

    LatLng fromScreen(float x, float y) {
        double size = worldSize();
        double[] c = toWorld(status.target, size);
        double wx = c[0] + x - view.getWidth() / 2.0;
        double wy = c[1] + y - view.getHeight() / 2.0;
        double lng = wx / size * 360 - 180;
        double lat = Math.toDegrees(2 * Math.atan(Math.exp(2 * Math.PI * (0.5 - wy / size))) - Math.PI / 2);
        return new LatLng(lat, lng);
    }
}
