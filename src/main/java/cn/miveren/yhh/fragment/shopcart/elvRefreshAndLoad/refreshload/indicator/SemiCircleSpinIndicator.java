/*
 * Draws a loading spinner as a 120-degree arc and spins the target view endlessly to animate it.
 */
package cn.miveren.yhh.fragment.shopcart.elvRefreshAndLoad.refreshload.indicator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import cn.miveren.yhh.fragment.shopcart.elvRefreshAndLoad.refreshload.BaseIndicatorController;

import java.util.ArrayList;
import java.util.List;

public class SemiCircleSpinIndicator extends BaseIndicatorController {
    @Override
    public void draw(Canvas canvas, Paint paint) {
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        // The arc runs from -60 to +60 degrees, measured clockwise from the 3 o'clock direction,
        // and is drawn without lines to the centre.
        canvas.drawArc(rectF, -60, 120, false, paint);
    }

    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();
        //这里绑定"rotation"，按照指定数值旋转
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(getTarget(), "rotation", 0, 180, 360);
        rotateAnim.setDuration(600);
        rotateAnim.setRepeatCount(-1);
        rotateAnim.start();
        animators.add(rotateAnim);

        return animators;
    }
}
