// Stand-in for the Baidu map SDK (not served by any registry): a plain view in place of the map
// renderer. It draws a grid that moves with the map, the table places, the markers, the info
// window and the location dot; drag pans, double tap zooms in, a tap reports a map or POI click.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;
import com.baidu.stub.Places;

public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private GestureDetector gestures;
    private boolean panning;

    public MapView(Context context) {
        super(context);
        init(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setWillNotDraw(false);
        setClickable(true);
        paint.setTextSize(12 * density);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (!panning) {
                    panning = true;
                    map.startChange(BaiduMap.REASON_GESTURE);
                }
                MapStatus status = map.status();
                LatLng target = map.fromScreen(getWidth() / 2f + dx, getHeight() / 2f + dy);
                map.changeTo(new MapStatus(target, status.zoom));
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                map.tap(e.getX(), e.getY(), 24 * density);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                MapStatus status = map.status();
                map.startChange(BaiduMap.REASON_GESTURE);
                map.changeTo(new MapStatus(status.target, status.zoom + 1));
                map.finishChange();
                return true;
            }
        });
    }

    public BaiduMap getMap() {
        return map;
    }

    /** The stand-in draws no zoom buttons or scale bar, so these switches change nothing. */
    public void showZoomControls(boolean show) {
    }

    public void showScaleControl(boolean show) {
    }

    /** The stand-in has no custom map style; the switch is accepted and ignored. */
    public static void setMapCustomEnable(boolean enable) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /** After this the map calls no listener back. */
    public void onDestroy() {
        map.destroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && panning) {
            panning = false;
            map.finishChange();
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xEE, 0xEA, 0xE2));
        paint.setColor(Color.rgb(0xD6, 0xD0, 0xC4));
        float step = 256 * density;
        float[] origin = map.gridOrigin(step);
        for (float x = origin[0]; x < getWidth(); x += step) {
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
        for (float y = origin[1]; y < getHeight(); y += step) {
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
        for (Places.Place place : Places.ALL) {
            float[] p = map.toScreen(new LatLng(place.lat, place.lng));
            paint.setColor(Color.DKGRAY);
            canvas.drawCircle(p[0], p[1], 4 * density, paint);
            canvas.drawText(place.name, p[0] + 6 * density, p[1] + 4 * density, paint);
        }
        for (Overlay overlay : map.overlays) {
            if (overlay instanceof Marker) {
                Marker marker = (Marker) overlay;
                drawAbove(canvas, marker.icon.getBitmap(getContext()), marker.position, 0);
            }
        }
        MyLocationData location = map.shownLocation();
        if (location != null) {
            float[] p = map.toScreen(new LatLng(location.latitude, location.longitude));
            paint.setColor(Color.WHITE);
            canvas.drawCircle(p[0], p[1], 8 * density, paint);
            paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
            canvas.drawCircle(p[0], p[1], 6 * density, paint);
        }
        InfoWindow window = map.infoWindow;
        if (window != null) {
            drawAbove(canvas, window.bitmap.getBitmap(getContext()), window.position, window.yOffset);
        }
    }

    /** Draws the image with its bottom centre at the point, raised by yOffset pixels. */
    private void drawAbove(Canvas canvas, Bitmap bitmap, LatLng position, int yOffset) {
        if (bitmap == null) {
            return;
        }
        float[] p = map.toScreen(position);
        canvas.drawBitmap(bitmap, p[0] - bitmap.getWidth() / 2f, p[1] - bitmap.getHeight() - yOffset, null);
    }
}
