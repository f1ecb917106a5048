/*
 * Detects a two-finger pinch and starts a one-second ValueAnimator once the finger distance
 * changes by at least the threshold from where the pinch began. It then reports a zoom-in or
 * zoom-out code to its listener. The running animator also works as a lockout: isScaling is true
 * while it runs, new pinch moves are ignored, and AbsCommonControlPresenter uses the same check to
 * block other gestures. The animator's start and end report their own codes.
 */
package com.iqiyi.acg.videoview.playerpresenter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.MotionEvent;

public class ScaleGestureDetectorListener {
    /**两点缩放，即动画播放的时间*/
    private final int scaleTime = 1000;
    /**
     * 两个触点当距离变化大于指定长度时，才会触发放大or缩小
     */
    private final float SCALE_THRESHOLD = 5;
    private Activity mActivity;
    /**缩放事件监听器*/
    IScaleGestureDetectorListener mIScaleGestureDetectorListener;

    public interface IScaleGestureDetectorListener{
        void onScale(int event, float distance);
    }

    /**
     * moveCount counts two-finger move events since the last down or up. fDistance is the finger
     * distance captured on the first of them and serves as the baseline for later moves.
     */
    int moveCount = 0;
    float fDistance = 0F;
    float mp0x, mp0y, mp1x, mp1y;
    public boolean isScaling() {
        return scaleValueAnimator != null && scaleValueAnimator.isRunning();
    }

    public ScaleGestureDetectorListener(Activity activity, IScaleGestureDetectorListener iScaleGestureDetectorListener) {
        mIScaleGestureDetectorListener = iScaleGestureDetectorListener;
        mActivity = activity;
        initScaleValueAnimation();
    }
    private void notifyScaleLisneter(int event, float distance) {
        if (mIScaleGestureDetectorListener != null) {
            mIScaleGestureDetectorListener.onScale(event, distance);
        }
    }

    /**缩放动画播放的监听器*/
    private Animator.AnimatorListener scaleAnimationListener;
    /**缩放动画*/
    private ValueAnimator scaleValueAnimator;

    /** 初始化*/
    void initScaleValueAnimation() {
        if (scaleValueAnimator == null) {
            // Animates from 0 to scaleTime over scaleTime ms, so the animated value reaches
            // scaleTime only on a full run.
            scaleValueAnimator = ValueAnimator.ofInt(0, scaleTime);
            scaleValueAnimator.setDuration(scaleTime);
        }

        if (scaleAnimationListener == null) {
            scaleAnimationListener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // 71: 屏幕适配动画开始
                    notifyScaleLisneter(71, SCALE_THRESHOLD);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Android calls onAnimationEnd after a cancel too. The value check sends the
                    // end code only for a run that reached scaleTime, and only while the activity
                    // is not finishing.
                    if (mActivity != null && !mActivity.isFinishing() && ((Integer)(scaleValueAnimator.getAnimatedValue())) >= scaleTime) {
                        // 74: 屏幕适配动画结束
                        notifyScaleLisneter(74, SCALE_THRESHOLD);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            };
        }

        scaleValueAnimator.addListener(scaleAnimationListener);
    }
    /** 双指触碰 竖屏小屏缩放动画的开始*/
    public void onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent == null) {
            return;
        }

        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            moveCount = 0;
        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            // Moves made while the animation runs are skipped without being counted, so the
            // baseline stays as captured.
            if (motionEvent.getPointerCount() > 1 && !isScaling()) {
                mp0x = motionEvent.getX(0);
                mp0y = motionEvent.getY(0);
                mp1x = motionEvent.getX(1);
                mp1y = motionEvent.getY(1);

                if (moveCount == 0) {
                    fDistance = getDistance(mp0x, mp0y, mp1x, mp1y);
                } else {
                    // Example: a baseline of 200 and a current distance of 190 give an f of -10,
                    // past the threshold of 5, so the animator starts and code 73 is sent with 10.
                    // The baseline is not reset after this triggers.
                    float f = getDistance(mp0x, mp0y, mp1x, mp1y) - fDistance;
                    if (Math.abs(f) >= SCALE_THRESHOLD) {
                        if (f < 0) {
                            // 对动画开始expand
                            scaleValueAnimator.start();
                            // 73: 缩小事件
                            notifyScaleLisneter(73, Math.abs(f));
                        } else if (f > 0) {
                            scaleValueAnimator.start();
                            // 72: 放大事件
                            notifyScaleLisneter(72, Math.abs(f));
                        }
                    }
                }
                moveCount++;
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // Reset on down and on up so each new touch sequence captures a fresh baseline.
            moveCount = 0;
        }
    }

    /**
     * 获取两点间距
     */
    float getDistance(float x0, float y0, float x1, float y1) {
        // Euclidean distance; the points (0,0) and (3,4) give 5.
        float x = x1 - x0;
        float y = y1 - y0;
        return (float) Math.sqrt(x * x + y * y);
    }
}
