// Stand-in for PhotoView (uk.co.senab.photoview, not served by any registry): makes an ImageView
// zoomable. The picture is fitted to the view; pinch zooms between 1x and 3x, double tap toggles
// 2.5x at the tapped point, drag pans a zoomed picture, and a tap on the picture is reported.
package uk.co.senab.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * Zooms and pans an ImageView's picture by combining a matrix that fits the picture to the view
 * with a matrix driven by the gestures. A double tap switches between 1x and 2.5x about the tapped
 * point, and a released drag stops at once. PhotoView instead by default steps from 1x to 1.75x to
 * 3x and back to 1x, and lets a zoomed picture fling on.
 */
public class PhotoViewAttacher implements View.OnTouchListener, ViewTreeObserver.OnPreDrawListener {

    public interface OnPhotoTapListener {
        /** x and y are where the picture was tapped, as fractions of its width and height. */
        void onPhotoTap(View view, float x, float y);
    }

    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaleGestures;
    private OnPhotoTapListener photoTapListener;
    /** Drawable and view sizes the base matrix was made for. */
    private int fittedDrawableWidth = -1;
    private int fittedDrawableHeight = -1;
    private int fittedViewWidth = -1;
    private int fittedViewHeight = -1;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.getViewTreeObserver().addOnPreDrawListener(this);
        gestures = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                zoomMatrix.postTranslate(-dx, -dy);
                apply();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (scale() < (1 + DOUBLE_TAP_SCALE) / 2) {
                    zoomMatrix.setScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                } else {
                    zoomMatrix.reset();
                }
                apply();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = displayRect();
                if (photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    photoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView,
                            (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                }
                return true;
            }
        });
        scaleGestures = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float factor = detector.getScaleFactor();
                        float next = Math.max(1f, Math.min(MAX_SCALE, scale() * factor));
                        factor = next / scale();
                        zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                        apply();
                        return true;
                    }
                });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // PhotoView by default gives a drag back to the parent once a zoomed picture is panned to
        // its edge; here any picture above 1x keeps every drag, so a surrounding pager can't turn
        // its page until the picture is zoomed out.
        if (v.getParent() != null) {
            // A zoomed picture keeps the gesture; at 1x a pager around it may take it.
            v.getParent().requestDisallowInterceptTouchEvent(scale() > 1.01f || event.getPointerCount() > 1);
        }
        scaleGestures.onTouchEvent(event);
        if (!scaleGestures.isInProgress()) {
            gestures.onTouchEvent(event);
        }
        return true;
    }

    /** Fits the picture again whenever it or the view changes size (e.g. when an image loads). */
    @Override
    public boolean onPreDraw() {
        Drawable drawable = imageView.getDrawable();
        int dw = drawable == null ? 0 : drawable.getIntrinsicWidth();
        int dh = drawable == null ? 0 : drawable.getIntrinsicHeight();
        int vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int vh = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        if (dw != fittedDrawableWidth || dh != fittedDrawableHeight || vw != fittedViewWidth || vh != fittedViewHeight) {
            fittedDrawableWidth = dw;
            fittedDrawableHeight = dh;
            fittedViewWidth = vw;
            fittedViewHeight = vh;
            baseMatrix.reset();
            if (dw > 0 && dh > 0 && vw > 0 && vh > 0) {
                baseMatrix.setRectToRect(new RectF(0, 0, dw, dh), new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
            }
            zoomMatrix.reset();
            apply();
        }
        return true;
    }

    private float scale() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private RectF displayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null || fittedDrawableWidth <= 0 || fittedDrawableHeight <= 0) {
            return null;
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        RectF rect = new RectF(0, 0, fittedDrawableWidth, fittedDrawableHeight);
        drawMatrix.mapRect(rect);
        return rect;
    }

    /** Keeps the picture centred when smaller than the view, and covering its edges when larger. */
    private void apply() {
        RectF rect = displayRect();
        if (rect != null) {
            zoomMatrix.postTranslate(shift(rect.left, rect.right, fittedViewWidth),
                    shift(rect.top, rect.bottom, fittedViewHeight));
            rect = displayRect();
        }
        imageView.setImageMatrix(rect == null ? baseMatrix : drawMatrix);
    }

    private static float shift(float start, float end, int size) {
        float length = end - start;
        if (length <= size) {
            return (size - length) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }
}
