/*
 * Plays an intro animation on a given view. The view hops right along three quadratic Bezier arcs
 * while rotating, then bobs up and down without end. Callers set the start point, segment widths
 * and icon before calling startAnimation, which builds all animators from the field values at that
 * moment. The arcs run one after another for 500 ms each, after a 500 ms delay. The bobbing
 * animator follows them inside one AnimatorSet, whose start listener resets the view's position,
 * alpha, scale, visibility and rotation.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.dolby;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.iqiyi.acg.videocomponent.R;

import com.iqiyi.pushsdk.log.DebugLog;

/**
 * 用于管理Dolby的播放动画
 */

public class DolbyAnimation {

    /**
     * Default horizontal lengths of the three arcs in pixels, kept unless setSegmentWidths
     * replaces them.
     */
    private int firstSegmentWidth = 400;
    private int secondSegmentWidth = 100;
    private int thirdSegmentWidth = 100;
    private int lastSegmentOffset = 250;        //第一段曲线的弧高

    private int firstArcHeight = 100;           //第二段曲线的弧高

    private int secondArcHeight = 50;           //第三段曲线的弧高

    /**
     * Pixels the view rises above startY on each bob.
     */
    private int upDownOffset = 25;

    private int upHeight = 70;

    /**
     * Baseline shared by all four path points and by the bobbing.
     */
    private int startX;
    private int startY;

    private View view;
    private ImageView dolbyWordView;

    private AnimatorSet mainAnimatorSet;       //主动画管理类
    /**
     * Repeats forever in reverse mode, so mainAnimatorSet does not finish on its own.
     */
    private ValueAnimator upDownAnimator;

    //二次贝塞尔曲线，控制点位于起终点中间、高出mHeight
    private class MyBezierTypeEvaluator implements TypeEvaluator<Point2> {

        /**
         * Height of the control point above the start; with a level start and end, the arc peaks
         * mHeight / 2 above the line.
         */
        private int mHeight;

        public MyBezierTypeEvaluator(int height) {
            this.mHeight = height;
        }

        @Override
        public Point2 evaluate(float time, Point2 startValue, Point2 endValue) {
            Point2 output = new Point2(0, 0);
            // Example: start (0, 100), end (400, 100) and mHeight 250 give control point (200,
            // -150). At time 0.5, x = 0.25*0 + 0.5*200 + 0.25*400 = 200 and y = 0.25*100 +
            // 0.5*(-150) + 0.25*100 = -25, a peak 125 px above the line.
            int midX = startValue.x + ((endValue.x - startValue.x) / 2);
            int controlY = startValue.y - mHeight;

            output.x = (int) ((1 - time) * (1 - time) * (startValue.x) + (2 * time * (1 - time)) * (midX) + (time * time) * (endValue.x));
            output.y = (int) ((1 - time) * (1 - time) * (startValue.y) + (2 * time * (1 - time)) * controlY + (time * time) * (endValue.y));
            DebugLog.v("evaluate", "" + output.x + "" + output.y + "" + midX + " ; startX = " + startValue.x + " ; endX = " + endValue.x + " ; startY = " + startValue.y + " ; endY = " + endValue.y);
            return output;
        }

    }

    private class MyUpAndDownTypeEvalautor implements TypeEvaluator<Integer> {

        @Override
        public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
            // Holds startValue for the first 60% of a pass, then moves linearly to endValue.
            // Example: start 300, end 275 and fraction 0.8 give 300 + 0.2*(-25)/0.4 = 287.5,
            // truncated to 287. Over 1500 ms the view rests 900 ms, then rises for 600 ms.
            if (fraction < 0.6) {
                return startValue;
            }
            return (int) (startValue + (fraction - 0.6) * (endValue - startValue) / 0.4);
        }
    }

    /**
     * Pixel position passed from the Bezier evaluator to the update listeners; each evaluate call
     * returns a new instance.
     */
    public class Point2 {
        public int x = 0;
        public int y = 0;

        public Point2(int i, int j) {
            x = i;
            y = j;
        }
    }

    public DolbyAnimation(View rootView) {
        view = rootView;
        // Stays null if the root has no child with this id, and then setAtmosIcon does nothing.
        dolbyWordView = rootView.findViewById(R.id.dulby_word);
    }

    private void resetViewState() {
        if (view != null) {
            // Runs from the main set's start listener. It parks the view at x = -100 with rotation
            // 180, the angle the first arc starts from.
            view.setX(-100);
            view.setAlpha(1.0f);
            view.setScaleX(1.0f);
            view.setScaleY(1.0f);
            view.setVisibility(View.VISIBLE);
            view.setRotation(180);
        }
    }

    public void setUpHeight(int mUpHeight) {
        this.upHeight = mUpHeight;
    }

    public void setStartPosition(int x, int y) {
        this.startX = x;
        this.startY = y;
    }

    /**
     * Arc lengths in pixels, summed from startX, so the path ends at startX + first + second +
     * third.
     */
    public void setSegmentWidths(int first, int second, int third) {
        this.firstSegmentWidth = first;
        this.secondSegmentWidth = second;
        this.thirdSegmentWidth = third;
    }

    public void setAtmosIcon(boolean isAtmos) {
        if (dolbyWordView == null) {
            return;
        }
        if (isAtmos) {
            dolbyWordView.setImageResource(R.drawable.player_dolby_animation_atmos);
        } else {
            dolbyWordView.setImageResource(R.drawable.player_dolby_animation_word);
        }
    }

    public void startAnimation() {
        DebugLog.v("view location", "InWindow x = ", Integer.valueOf(startX), "", Integer.valueOf(startY), " ； mUpHeight = ", upHeight);
        // All four points lie on startY, so each arc starts and ends level and only its control
        // point lifts it.
        Point2 point1 = new Point2(startX, startY);
        Point2 point2 = new Point2(startX + firstSegmentWidth, startY);
        Point2 point3 = new Point2(startX + firstSegmentWidth + secondSegmentWidth, startY);
        Point2 point4 = new Point2(startX + firstSegmentWidth + secondSegmentWidth + thirdSegmentWidth, startY);

        // The first arc takes lastSegmentOffset as its height, the second firstArcHeight and the
        // third secondArcHeight.
        ValueAnimator valueAnimator1 = ValueAnimator.ofObject(new MyBezierTypeEvaluator(lastSegmentOffset), point1, point2);
        valueAnimator1.setInterpolator(new LinearInterpolator());
        valueAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point2 point = (Point2) animation.getAnimatedValue();
                view.setX(point.x);
                view.setY(point.y);
                // Rotation runs from 180 to 330 here, 330 to 390 in the second arc and 390 back to
                // 360 in the third, so each arc starts at the angle the last one ended on.
                view.setRotation(180 + 150 * animation.getAnimatedFraction());
                DebugLog.v("position", "", Integer.valueOf(point.x), "", Integer.valueOf(point.y));
            }
        });
        valueAnimator1.setDuration(500);

        ValueAnimator valueAnimator2 = ValueAnimator.ofObject(new MyBezierTypeEvaluator(firstArcHeight), point2, point3);
        valueAnimator2.setInterpolator(new LinearInterpolator());
        valueAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point2 point = (Point2) animation.getAnimatedValue();
                view.setX(point.x);
                view.setY(point.y);
                view.setRotation(330 + 60 * animation.getAnimatedFraction());
                DebugLog.v("position", "", Integer.valueOf(point.x), "", Integer.valueOf(point.y));
            }
        });
        valueAnimator2.setDuration(500);

        ValueAnimator valueAnimator3 = ValueAnimator.ofObject(new MyBezierTypeEvaluator(secondArcHeight), point3, point4);
        valueAnimator3.setInterpolator(new LinearInterpolator());
        valueAnimator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point2 point = (Point2) animation.getAnimatedValue();
                view.setX(point.x);
                view.setY(point.y);
                view.setRotation(390 - 30 * animation.getAnimatedFraction());
                DebugLog.v("position", "", Integer.valueOf(point.x), "", Integer.valueOf(point.y));
            }
        });
        valueAnimator3.setDuration(500);


        // Chains the arcs so each starts when the previous ends; the 500 ms delay comes before the
        // first.
        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.play(valueAnimator1);
        animatorSet1.play(valueAnimator2).after(valueAnimator1);
        animatorSet1.play(valueAnimator3).after(valueAnimator2);
        animatorSet1.setStartDelay(500);

        //上下跳动的动画
        upDownAnimator = ValueAnimator.ofInt(startY, startY - upDownOffset);
        // Bobs between startY and startY - upDownOffset, using the custom evaluator in place of
        // the default integer one to add the pause.
        upDownAnimator.setEvaluator(new MyUpAndDownTypeEvalautor());
        upDownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (Integer) animation.getAnimatedValue();
                view.setY(height);
            }
        });
        upDownAnimator.setDuration(1500);
        upDownAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // In reverse passes the fraction runs from 1 to 0, so the view drops during the first 600
        // ms and then rests for 900 ms.
        upDownAnimator.setRepeatMode(ValueAnimator.REVERSE);

        mainAnimatorSet = new AnimatorSet();
        mainAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                resetViewState();
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mainAnimatorSet.play(animatorSet1);
        // Bobbing starts only after all three arcs finish; its listener sets only y, so x stays
        // where the third arc left it.
        mainAnimatorSet.play(upDownAnimator).after(animatorSet1);
        mainAnimatorSet.start();
    }

}
