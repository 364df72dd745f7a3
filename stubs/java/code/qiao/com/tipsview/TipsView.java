// Stand-in for the TipsView library (code.qiao.com.tipsview, not served by any registry): lets a
// view (a badge) be dragged off. Released far enough away it is hidden and the drag completes;
// released near its place it springs back and the drag is cancelled.
package code.qiao.com.tipsview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public final class TipsView {

    public interface DragListener {
        void onStart();

        void onComplete();

        void onCancel();
    }

    private final float completeDistance;

    private TipsView(Context context) {
        completeDistance = 60 * context.getResources().getDisplayMetrics().density;
    }

    public static TipsView create(Context context) {
        return new TipsView(context);
    }

    public void attach(View view, final DragListener listener) {
        view.setOnTouchListener(new View.OnTouchListener() {
            private float downX;
            private float downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        if (v.getParent() != null) {
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        listener.onStart();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        v.setTranslationX(event.getRawX() - downX);
                        v.setTranslationY(event.getRawY() - downY);
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        boolean far = event.getActionMasked() == MotionEvent.ACTION_UP
                                && Math.hypot(event.getRawX() - downX, event.getRawY() - downY) >= completeDistance;
                        v.setTranslationX(0);
                        v.setTranslationY(0);
                        if (far) {
                            v.setVisibility(View.GONE);
                            listener.onComplete();
                        } else {
                            listener.onCancel();
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
    }
}
