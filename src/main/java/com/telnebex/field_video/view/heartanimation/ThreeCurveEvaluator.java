/*
 * Interpolates a point along a cubic Bézier curve for property animators: the start and end values
 * handed to evaluate are the curve's endpoints, and the two points fixed at construction act as
 * its control points.
 */
package com.telnebex.field_video.view.heartanimation;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * 三次贝塞尔曲线
 */

public class ThreeCurveEvaluator implements TypeEvaluator<PointF> {
    //定义两个控制点
    private final PointF mControlP1;
    private final PointF mControlP2;

    public ThreeCurveEvaluator(PointF c1, PointF c2) {
        this.mControlP1 = c1;
        this.mControlP2 = c2;
    }

    @Override
    public PointF evaluate(float t, PointF p0, PointF p3) {
        // A new point is built on each call. At t = 0.5 the four weights are 0.125, 0.375, 0.375
        // and 0.125, so the result is that weighted mean of start, both control points and end.
        PointF point = new PointF();
        //B(t) = P0*(1-t)^3 +3*P1*t*(1-t)^2+3*P2*t^2*(1-t)+P3*t^3 ,其中 t∈[0,1]

        point.x = p0.x * (float) Math.pow(1 - t, 3) + 3 * t * (float) Math.pow(1 - t, 2) * mControlP1.x
                + 3 * (float) Math.pow(t, 2) * (1 - t) * mControlP2.x + p3.x * (float) Math.pow(t, 3);

        point.y = p0.y * (float) Math.pow(1 - t, 3) + 3 * t * (float) Math.pow(1 - t, 2) * mControlP1.y
                + 3 * (float) Math.pow(t, 2) * (1 - t) * mControlP2.y + p3.y * (float) Math.pow(t, 3);
        return point;
    }
}
