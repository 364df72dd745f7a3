/*
 * Interpolates a point on a cubic Bezier curve whose start and end come from the animator and
 * whose two control points are fixed at construction.
 */
package cn.miveren.yhh.view.love;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class LoveTypeEvaluator implements TypeEvaluator<PointF>{

	private PointF point1;
	private PointF point2;
	
	
	
	public LoveTypeEvaluator(PointF point1, PointF point2) {
		super();
		this.point1 = point1;
		this.point2 = point2;
	}



	/**
	 * At time 0 the result is point0 and at time 1 it is point3; at 0.5 the four weights are 1/8,
	 * 3/8, 3/8 and 1/8.
	 */
	@Override
	public PointF evaluate(float time, PointF point0, PointF point3) {
		// 结果点
		PointF pointF = new PointF();
		// 三阶贝塞尔曲线公式
		pointF.x = point0.x * (1 - time) * (1 - time) * (1 - time) 
				+ 3 * point1.x * time * (1 - time) * (1 - time) + 3*point2.x*time*time*(1-time) 
				+ point3.x * time * time * time;

		pointF.y = point0.y * (1 - time) * (1 - time) * (1 - time) 
				+ 3 * point1.y * time * (1 - time) * (1 - time) + 3*point2.y*time*time*(1-time) 
				+ point3.y * time * time * time;

		return pointF;
	}

}
