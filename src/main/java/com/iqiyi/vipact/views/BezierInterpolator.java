/*
 * Maps animation progress through a cubic Bézier curve whose ends are fixed at (0,0) and (1,1) and
 * whose two inner control points come from the constructor. getInterpolation scans parameter
 * samples for the first whose x reaches the input time and returns y at that sample. The scan
 * resumes where the previous call stopped, so an instance follows one forward-running animation at
 * a time.
 */
package com.iqiyi.vipact.views;

import android.graphics.PointF;
import android.view.animation.Interpolator;

public class BezierInterpolator implements Interpolator {

    /**
     * Index where the next scan starts; it goes back to 0 once the output is snapped to 1.
     */
    private int sampleIndex = 0;

    private final static int PRECISION = 4096; // 1/4096 估算精度
    private final PointF controlPoint1 = new PointF();
    private final PointF controlPoint2 = new PointF();

    public BezierInterpolator(float cx1, float cy1, float cx2, float cy2) {
        controlPoint1.x = cx1;
        controlPoint1.y = cy1;
        controlPoint2.x = cx2;
        controlPoint2.y = cy2;
    }

    @Override
    public float getInterpolation(float time) {
        float sample = time;
        // For control x values in [0,1], x only rises with the parameter, so a time smaller than
        // the previous call's still gets the previous sample. If no sample reaches the time,
        // sample ends at 4095/4096.
        for(int i=sampleIndex; i<PRECISION; i++){
            sample = i*1.0f/PRECISION;
            double estimate = cubicBezier(sample, 0.0, controlPoint1.x, controlPoint2.x, 1.0);
            if(estimate >= time){
                sampleIndex = i;
                break;
            }
        }
        double estimate = cubicBezier(sample, 0.0, controlPoint1.y, controlPoint2.y, 1.0);

        // 用二维贝塞尔做一维的曲线规划, y 的最终点为 1.0, 在 y > 0.999 基本就完成了
        if(estimate > 0.999){
            estimate = 1;
            sampleIndex = 0;
        }
        return (float) estimate;
    }

    /**
     * b1-b4 可以理解为贝塞尔曲线的参数，用于确定形状
     *
     * @param t 可以理解为原始插值, 比如时间的原始插值 time/allTime    [0.0, 1.0]
     */
    public static double cubicBezier(double t, double b1, double b2, double b3, double b4) {
        // Example: t=0.5 with b=(0,0.25,0.25,1) gives 0 + 0.09375 + 0.09375 + 0.125 = 0.3125.
        double o_x = 1 - t;
        return (b1 * o_x * o_x * o_x) + (b2 * 3 * t * o_x * o_x) + (b3 * 3 * t * t * o_x) + (b4 * t * t * t);
    }
}
