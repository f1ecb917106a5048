/*
 * Moves all its children vertically together between translation 0 and -maxTranslation as the user
 * drags, then snaps to one end when the finger lifts. dispatchTouchEvent watches events only while
 * a ScrollControl is set and enabled, and it always passes every event on to super, so children
 * still receive the whole gesture. On each watched event it calls prepareScroll and stops any
 * running snap animation. Once the move passes the touch slop it locks onto a direction, and while
 * vertical it changes the translation only when the subclass's canScrollUp or canScrollDown says
 * the content cannot scroll that way. The current translation is read from the first child that is
 * not GONE.
 */
package com.iqiyi.paopao.widget.pullrefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import org.velreren.basecore.utils.FloatUtils;

/**
 * 纵向垂直滚动layout
 *
 */

public abstract class PPScrollerLayout extends FrameLayout {
    private ValueAnimator animator;
    /**
     * Shared by animateReset and animateOpen; each animation frame applies its value through
     * setTranslation.
     */
    private final ValueAnimator.AnimatorUpdateListener animationUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            float v = (float) valueAnimator.getAnimatedValue();
            setTranslation(v);
        }
    };

    public interface ScrollControl {
        boolean isScrollEnabled();

        int getMaxTranslation();
    }

    private int dragState = 0;// 0: undecided, 1: horizontal, 2: vertical

    /**
     * Y of the last handled move, used to get the per-event delta; it is reset on down and on
     * pointer changes, so a new finger does not cause a jump.
     */
    protected float lastTouchY = 0;
    private float downX = 0;
    private float downY = 0;
    private int activePointerId = -1;
    private boolean isDragging = false;
    /**
     * Read once in the constructor, since every constructor sets it.
     */
    protected final int touchSlop;

    protected ScrollControl scrollControl;

    public PPScrollerLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public PPScrollerLayout(Context context, AttributeSet attr) {
        super(context, attr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public PPScrollerLayout(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With no control, or with scrolling disabled, the layout only dispatches normally.
        if (scrollControl != null && scrollControl.isScrollEnabled()) {
            prepareScroll();
            int action = ev.getActionMasked();
            int index = ev.getActionIndex();

            int maxTranslation = scrollControl.getMaxTranslation();

            // Read before cancelAnimation, so any animation stops at this value and the move below
            // continues from it.
            float currentTranslationY = getCurrentTranslationY();
            cancelAnimation();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    isDragging = true;
                    dragState = 0;
                    activePointerId = ev.getPointerId(0);
                    downX = ev.getX();
                    lastTouchY = downY = ev.getY();
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    // Guards the pointer lookups below against a missing action index.
                    if (index == -1) {
                        break;
                    }

                    activePointerId = ev.getPointerId(index);
                    downX = ev.getX(index);
                    lastTouchY = downY = ev.getY(index);
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Moves before an ACTION_DOWN, or after the gesture has ended, are ignored.
                    if (!isDragging || activePointerId == -1) {
                        break;
                    }

                    int pointIndex = ev.findPointerIndex(activePointerId);
                    // findPointerIndex returns a negative value when the tracked pointer is gone,
                    // so only a valid index is read.
                    if (!(pointIndex >= ev.getPointerCount() || pointIndex < 0)) {
                        float xFloat = ev.getX(pointIndex);
                        float yFloat = ev.getY(pointIndex);
                        //drag event
                        if (dragState == 0) {
                            float x = Math.abs(xFloat - downX);
                            float y = Math.abs(yFloat - downY);
                            // The direction is chosen once, by the larger axis after either passes
                            // the slop. For example, with slop 16, dx 10 and dy 20 give vertical.
                            // A horizontal choice leaves the translation alone until the next
                            // ACTION_DOWN.
                            if (x > touchSlop || y > touchSlop) {
                                if (y > x) {
                                    dragState = 2;
                                } else {
                                    dragState = 1;
                                }
                            }
                        } else if (dragState == 2) {
                            //scroll
                            float deltaY = ev.getY(pointIndex) - lastTouchY;
                            // 下滑
                            if (deltaY > 0) {
                                //判断是否可以下滑
                                if (canScrollUp()) {
                                    // Finger moving down: if the content reports it can still
                                    // scroll up, the content moves and the translation does not.
                                    break;
                                }
                                // Moving down brings the translation back toward 0 and clamps it
                                // there. For example, current -30 and delta 50 give 0, not 20.
                                if (currentTranslationY < 0) {
                                    if (currentTranslationY + deltaY > 0) {
                                        setTranslation(0);
                                    } else {
                                        setTranslation(currentTranslationY + deltaY);
                                    }
                                }
                            } else {
                                if (canScrollDown()) {
                                    break;
                                }
                                // Moving up opens the layout toward -maxTranslation and clamps it.
                                // For example, with max 200, current -180 and delta -40 give -200.
                                if (currentTranslationY > -maxTranslation) {
                                    if (currentTranslationY + deltaY < -maxTranslation) {
                                        setTranslation(-maxTranslation);
                                    } else {
                                        setTranslation(currentTranslationY + deltaY);
                                    }
                                }
                            }
                        }
                        // The breaks above exit the switch before this line, so while content
                        // scrolls lastTouchY keeps its earlier value.
                        lastTouchY = yFloat;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (isDragging) {
                        // Only a partly open position snaps, to whichever end is nearer. With max
                        // 200, -120 opens fully and -80 resets; positions already at 0 or at -max
                        // are left as they are.
                        if (currentTranslationY < 0 && currentTranslationY > -maxTranslation) {
                            if (currentTranslationY < -maxTranslation / 2f) {
                                animateOpen();
                            } else {
                                animateReset();
                            }
                        }
                    }
                    isDragging = false;
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    if (index == -1) {
                        break;
                    }
                    if (ev.getPointerId(index) != activePointerId) {
                        //if the user interacts with more than one finger press, ignore pressures with
                        //other fingers.
                        break;
                    }

                    // Tracking moves to the other finger: if index 0 lifted it moves to index 1,
                    // otherwise to index 0. The down point and last Y restart from that finger.
                    int newPointerIndex = (index == 0) ? 1 : 0;
                    activePointerId = ev.getPointerId(newPointerIndex);
                    downX = ev.getX(newPointerIndex);
                    lastTouchY = downY = ev.getY(newPointerIndex);
                    break;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Applied to every child whatever its visibility, and to nestedView when one is set, so they
     * all move as one.
     */
    private void setTranslation(float translation) {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.setTranslationY(translation);
        }

        if (nestedView != null) {
            nestedView.setTranslationY(translation);
        }
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }

    // 手指放开后，切回初始状态
    public void animateReset() {
        if (scrollControl == null || !scrollControl.isScrollEnabled()) {
            return;
        }
        float currentTranslationY = getCurrentTranslationY();
        if (FloatUtils.floatsEqual(currentTranslationY, 0)) {
            return;
        }
        animator = ValueAnimator.ofFloat(currentTranslationY, 0).setDuration(200);
        animator.addUpdateListener(animationUpdateListener);
        animator.setInterpolator(new DecelerateInterpolator(2f));
        animator.start();
    }

    ///手指放开后，展开到最大状态
    public void animateOpen() {
        // Animates to -maxTranslation over 200 ms with acceleration. It returns early when
        // scrolling is disabled or the layout is already fully open.
        if (scrollControl == null || !scrollControl.isScrollEnabled()) {
            return;
        }
        int maxTranslation = scrollControl.getMaxTranslation();
        float currentTranslationY = getCurrentTranslationY();
        if (FloatUtils.floatsEqual(currentTranslationY + maxTranslation, 0)) {
            return;
        }
        animator = ValueAnimator.ofFloat(currentTranslationY, -maxTranslation).setDuration(200L);
        animator.addUpdateListener(animationUpdateListener);
        animator.setInterpolator(new AccelerateInterpolator(2f));
        animator.start();
    }

    /**
     * Called at the start of each watched event, before the translation is read.
     */
    protected abstract void prepareScroll();

    /**
     * True blocks translation while the finger moves up.
     */
    protected abstract boolean canScrollDown();

    /**
     * True blocks translation while the finger moves down.
     */
    protected abstract boolean canScrollUp();

    public void setIPPScrollControlListener(ScrollControl control) {
        if (scrollControl == control) {
            return;
        }
        this.scrollControl = control;
    }

    /**
     * Gives 0 when there are no children or all of them are GONE.
     */
    public float getCurrentTranslationY() {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                return child.getTranslationY();
            }
        }
        return 0;
    }

    /**
     * An extra view that receives the same translation as the children.
     */
    private View nestedView;
    public void setNestedView(View nestedView){
        this.nestedView = nestedView;
    }
}
