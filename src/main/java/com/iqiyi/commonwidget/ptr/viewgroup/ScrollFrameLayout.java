/*
 * Frame layout that shifts its children up by as much as a scroll range supplied through
 * ScrollControlListener: expanded means translated by minus the range, collapsed means 0.
 * dispatchTouchEvent tracks one active pointer and locks the gesture to a direction after the
 * touch slop. For vertical gestures it turns each move into translation, clamped to that range,
 * and still hands the event to the children. On release it animates a partial offset to the nearer
 * end. Translation is read from the first visible child, applied to every child that is not a
 * CommunityMarker, reversed on CommunityMarker views inside a leading MultiTouchViewPager, and
 * reported to a TranslationChangeListener.
 */
package com.iqiyi.commonwidget.ptr.viewgroup;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.iqiyi.acg.basewidget.photoview.widget.MultiTouchViewPager;
import com.iqiyi.acg.componentmodel.community.CommunityMarker;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.skin.base.PrioritySkin;
import com.iqiyi.acg.runtime.skin.base.SkinApplier;
import com.iqiyi.acg.runtime.skin.base.theme.SkinFlags;
import com.velreren.baselib.utils.calc.ViewAnimUtils;

import java.util.LinkedList;

/**
 * Description:带scroll功能的滚动View
 */
public class ScrollFrameLayout extends FrameLayout implements SkinApplier {
    private final int touchSlop;
    private ScrollControlListener scrollListener;
    private ValueAnimator animator;
    private TranslationChangeListener translationListener;
    /**
     * Shared by both animations; frames call applyTranslation directly, because setTranslation
     * would cancel the animator that is driving them.
     */
    private final ValueAnimator.AnimatorUpdateListener updateListener =
            (valueAnimator) -> applyTranslation((Float) valueAnimator.getAnimatedValue());

    /**
     * 0 means undecided, 1 horizontal, 2 vertical; chosen once per gesture after the touch slop is
     * passed.
     */
    private int dragDirection = 0;
    private float lastTouchY= 0;
    private float downX = 0;
    private float downY = 0;
    /**
     * -1 means no pointer is tracked, which makes ACTION_MOVE do nothing.
     */
    private int activePointerId = -1;
    private boolean dragging = false;

    public ScrollFrameLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setIScrollControlListener(ScrollControlListener l) {
        if (scrollListener != l) {
            scrollListener = l;
        }
    }

    public void setTranslationChangeListener(TranslationChangeListener l) {
        if (translationListener != l) {
            translationListener = l;
        }
    }

    /**
     * Any running animation is cancelled first so its next frame cannot overwrite the value set
     * here.
     */
    public void setTranslation(float dy) {
        cancelAnimator();
        applyTranslation(dy);
    }

    private void applyTranslation(float dy) {
        // Unchanged values cause no work and no listener call; the comparison uses the first
        // visible child's translation.
        if (ViewAnimUtils.isFloatEqual(dy, getCurrentTranslationY())) {
            return;
        }

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // CommunityMarker children are left at their own translation while every other child
            // moves.
            if (!(child instanceof CommunityMarker)) {
                child.setTranslationY(dy);
            }
            // The inner pass runs once, while index 0 is visited, since translateInnerViews only
            // looks at the first child.
            if (i == 0) {
                translateInnerViews(dy);
            }
        }

        if (translationListener != null) {
            translationListener.onTranslationChanged(dy);
        }
    }

    /**
     * 对翻页组件内的 CommunityMarker 子View 做反向偏移, 抵消外面 ScrollFrameLayout 的滑动.
     */
    private void translateInnerViews(float dy) {
         if (!(getChildAt(0) instanceof MultiTouchViewPager)) { return;}

        LinkedList<View> views = new LinkedList<>();
        MultiTouchViewPager pager = (MultiTouchViewPager) getChildAt(0);
        if (pager.getChildCount() < 1) { return; }

        // Breadth-first walk: poll takes from the head and children are appended at the tail. A
        // CommunityMarker gets -dy and its own children are not visited, so with dy -100 the pager
        // moves up 100 and the marker moves down 100, leaving it in place on screen.
        views.push(pager);
        while (!views.isEmpty()) {
            View child = views.poll();
            if (child instanceof CommunityMarker) {
                child.setTranslationY(-dy);
            } else if (child instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) child;
                int childCount = group.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    views.addLast(group.getChildAt(i));
                }
            }
        }
    }

    private void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
        }
    }

    public void animateExpand(boolean fast) {
        // The fast path jumps straight to minus the range and does not check isScrollEnabled.
        if (fast && scrollListener != null) {
            setTranslation(-scrollListener.getScrollRange());
            return;
        }

        if (scrollListener == null || !scrollListener.isScrollEnabled()) {
            return;
        }
        int scrollRange = scrollListener.getScrollRange();
        float translation = getCurrentTranslationY();
        // Already expanded when the translation equals minus the range; with range 300 and
        // translation -300 the sum is 0.
        if (ViewAnimUtils.isFloatEqual(scrollRange + translation, 0)) {
            return;
        }

        // Runs for 200 ms from the current value to minus the range, starting slowly and speeding
        // up.
        animator = ValueAnimator.ofFloat(translation, -scrollRange).setDuration(200);
        animator.addUpdateListener(updateListener);
        animator.setInterpolator(new AccelerateInterpolator(2));
        animator.start();
    }

    public void animateCollapse(boolean fast) {
        // A fast collapse needs no listener and always goes to 0.
        if (fast) {
            setTranslation(0);
            return;
        }

        if (scrollListener == null || !scrollListener.isScrollEnabled()) {
            return;
        }
        float translation = getCurrentTranslationY();
        if (ViewAnimUtils.isFloatEqual(translation, 0)) {
            return;
        }

        animator = ValueAnimator.ofFloat(translation, 0).setDuration(200);
        animator.addUpdateListener(updateListener);
        animator.setInterpolator(new DecelerateInterpolator(2));
        animator.start();
    }

    /**
     * 一旦它有了偏移量, 首先由它进行消耗,不让inner的view消耗掉大于它的消耗量
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 不支持translation，直接走正常逻辑
        if (scrollListener == null || !scrollListener.isScrollEnabled()) {
            return super.dispatchTouchEvent(event);
        }

        final int action = event.getActionMasked();
        final int pointerIndex = event.getActionIndex();
        // Range and translation are read once per event, and moves add to this local copy.
        int headerHeight = scrollListener.getScrollRange();
        float translationY = getCurrentTranslationY();
        // Every touch event stops a settle animation, so the finger takes over from the current
        // offset.
        cancelAnimator();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                activePointerId = event.getPointerId(0);
                downX = event.getX();
                downY = lastTouchY = event.getY();
                dragging = true;
                // A new gesture clears the direction so the slop test runs again.
                dragDirection = 0;
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                // A new finger becomes the active one and the reference points move to it, so the
                // next move is measured from where it touched.
                activePointerId = event.getPointerId(pointerIndex);
                downX = event.getX(pointerIndex);
                downY = lastTouchY = event.getY(pointerIndex);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (dragging && activePointerId != -1) {
                    // Holds a pointer index, -1 when the active id is not in this event, which the
                    // check below skips.
                    final int pointerId = event.findPointerIndex(activePointerId);
                    if (pointerId >= event.getPointerCount() || pointerId < 0) {
                        break;
                    }

                    final float x = event.getX(pointerId), y = event.getY(pointerId);
                    if (dragDirection == 0) {
                        final float dx = Math.abs(x - downX), dy = Math.abs(y - downY);
                        if (dx > touchSlop || dy > touchSlop) {
                            // Vertical wins only when dy is strictly larger; with slop 16, dx 20
                            // and dy 20 give horizontal, and no later move in the gesture is
                            // translated.
                            dragDirection = dy > dx ? 2 : 1;
                        }
                    } else if (dragDirection == 2) {
                        float dy = event.getY(pointerId) - lastTouchY;
                        if (dy > 0) {
                            // Dragging down only works while translated: from -50 a move of 80
                            // would give 30, so it clamps to 0.
                            if (translationY < 0) {
                                translationY += dy;
                                if (translationY > 0) {
                                    applyTranslation(0);
                                } else {
                                    applyTranslation(translationY);
                                }
                            }
                        } else {
                            // Dragging up stops at minus the range: with range 300, -280 plus -50
                            // gives -330, clamped to -300.
                            if (translationY > -headerHeight) {
                                translationY += dy;
                                if (translationY < -headerHeight) {
                                    applyTranslation(-headerHeight);
                                } else {
                                    applyTranslation(translationY);
                                }
                            }
                        }
                    }

                    // Updated on every tracked move, including before a direction is chosen, so
                    // each vertical step is measured from the previous event.
                    lastTouchY = y;
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (dragging) {
                    // Only a partial offset is settled: with range 300, -200 is past -150 and
                    // expands, while -100 collapses.
                    if (translationY < 0 && translationY > -headerHeight) {
                        if (translationY < -headerHeight / 2f) {
                            animateExpand(false);
                        } else {
                            animateCollapse(false);
                        }
                    }
                    dragging = false;
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                if (event.getPointerId(pointerIndex) == activePointerId) {
                    // Hands tracking to the other of the first two pointers: index 1 if index 0
                    // lifted, otherwise index 0.
                    final int newPointerId = pointerIndex == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(newPointerId);
                    downX = event.getX(newPointerId);
                    downY = lastTouchY = event.getY(newPointerId);
                }
                break;
            }
        }

        // The event always reaches the children too, including moves this layout already turned
        // into translation.
        return super.dispatchTouchEvent(event);
    }

    public float getCurrentTranslationY() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // The first child that is not GONE defines the current translation; with no such child
            // the result is 0.
            if (child.getVisibility() != View.GONE) {
                return child.getTranslationY();
            }
        }
        return 0;
    }

    public ScrollFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ScrollFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public interface ScrollControlListener {
        boolean isScrollEnabled();

        int getScrollRange();
    }

    public interface TranslationChangeListener {
        void onTranslationChanged(float translationY);
    }

    @Override
    public void apply(PrioritySkin skin) {
        if (skin == null) {
            return;
        }

        // Builds new margin params when the view has none yet, so the margin below can always be
        // set.
        ViewGroup.MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
        if (params ==null){
            params = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        switch (skin.getSkinType()){
            case TYPE_THEME:
                // Theme skins get a negative bottom margin of SkinFlags.version in dp; every other
                // skin type resets it to 0.
                params.bottomMargin = -DisplayUtils.dpToPxSafe(AppGlobals.appContext,SkinFlags.version);
                break;
            default:
                params.bottomMargin =0;
                break;
        }
        setLayoutParams(params);
    }

}
