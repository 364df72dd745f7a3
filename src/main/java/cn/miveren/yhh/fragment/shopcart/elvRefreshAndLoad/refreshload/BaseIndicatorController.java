package cn.miveren.yhh.fragment.shopcart.elvRefreshAndLoad.refreshload;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

/**
 * One drawn loading indicator (such as indicator.SemiCircleSpinIndicator): it draws itself into its
 * target view's bounds and animates that view while the target shows it.
 */
public abstract class BaseIndicatorController {

    private View target;
    private List<Animator> animators;

    public void setTarget(View target) {
        this.target = target;
    }

    public View getTarget() {
        return target;
    }

    public int getWidth() {
        return target.getWidth();
    }

    public int getHeight() {
        return target.getHeight();
    }

    public abstract void draw(Canvas canvas, Paint paint);

    /** Makes (and may start) the animations of the target. */
    public abstract List<Animator> createAnimation();

    /** Starts the animations, once. */
    public void startAnimation() {
        if (animators == null) {
            animators = createAnimation();
        }
        for (Animator animator : animators) {
            if (!animator.isStarted()) {
                animator.start();
            }
        }
    }

    public void stopAnimation() {
        if (animators != null) {
            for (Animator animator : animators) {
                animator.end();
            }
        }
    }
}
