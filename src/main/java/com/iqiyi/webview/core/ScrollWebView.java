/*
 * Lets a WebView be pulled down past its top: while dragging at the top edge the whole view is
 * translated down by a damped amount, an optional head TextView is shown and shifted, and on
 * release the view animates back and a push callback fires. onTouchEvent and overScrollBy both
 * feed vertical deltas into moveHead, which keeps headShown and the running scrollOffset that the
 * release animation starts from. touchReleased stops overScrollBy from moving the head during a
 * fling after the finger lifts. With fitSideScroll set, a scrolling ancestor is asked not to
 * intercept drags, and is allowed to again whenever the page is clamped at a horizontal edge.
 */
package com.iqiyi.webview.core;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iqiyi.webview.log.Logger;
import com.iqiyi.webview.webcore.SystemWebView;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.ViewPager;

public class ScrollWebView extends SystemWebView {
    public ScrollWebView(Context context) {
        super(context);
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    public ScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    private TextView headView;
    /**
     * Y of the previous touch event, updated on every event so each move gives the delta since the
     * last one.
     */
    private int touchDownY;
    /**
     * Sum of deltas since the head appeared; negative while pulled down.
     */
    private int scrollOffset = 0;
    private int cachedHeadTextHeight = 0;
    private boolean scrollEnabled = true;
    private boolean headShown = false;
    private boolean touchReleased = false;
    /**
     * Set when a drag pushes the head back out of view, so the next overScrollBy pins the scroll
     * to the top once.
     */
    private boolean pendingOverScroll = false;
    private boolean showHeadText = true;
    private boolean mayBeRedirect = false;
    private boolean fitSideScroll = false;
    private PushCallback pushCallback;
    private ValueAnimator headAnimator;

    public interface PushCallback {
        void callback ();
    }

    /**
     * Returns the first ViewPager, list, ScrollView or HorizontalScrollView above the view; if the
     * walk reaches a parent that is not a View, such as the window root, that parent is returned,
     * and null only when the chain ends in null.
     */
    private ViewParent findScrollableParent(View view) {
        ViewParent parent = view.getParent();
        if (parent == null) return null;
        if (parent instanceof ViewPager
                || parent instanceof AbsListView
                || parent instanceof ScrollView
                || parent instanceof HorizontalScrollView) {
            return parent;
        } else if (parent instanceof View) {
            return findScrollableParent((View) parent);
        }
        return parent;
    }
    private void hideHeadView() {
        if (headView != null) {
            headView.setVisibility(GONE);
        }
    }

    /**
     * offsetY is positive when the finger moves up and negative when pulling down. The head shows
     * once scrollY plus offsetY falls below getTop(), and is hidden only when the offset
     * accumulated so far is already positive.
     */
    private void moveHead(int offsetY) {
        if (getScrollY() + offsetY < getTop()) {
            if (!headShown) {
                showHeadView();
                Logger.verbose("ScrollWebView", "show head view");
            }
            headShown = true;
        } else {
            if (scrollOffset > 0) {
                if (headShown) {
                    hideHeadView();
                    Logger.verbose("ScrollWebView", "hide head view");
                }
                headShown = false;
            }
        }
        if (headShown) {
            scrollOffset += offsetY;
            if (scrollOffset <= 0) {
                // Damps the pull: scrollOffset -70 gives -20 + 0.5 = -19.5, truncated to -19, so
                // the view moves down 19 px.
                int offset = Math.abs((int)(scrollOffset / 3.5 + 0.5));
                setTranslationY(offset);
                // getHeadTextHeight dereferences headView, so the null check must come first. The
                // text moves half the amount the pull exceeds its height: offset 60 with height 40
                // gives 10.
                if (showHeadText && headView != null && offset >= getHeadTextHeight()) {
                    headView.setTranslationY((offset - getHeadTextHeight()) / 2f);
                }
            }
        } else {
            setTranslationY(0);
            if (showHeadText && headView != null) {
                headView.setTranslationY(0);
            }
        }
    }

    private void showHeadView() {
        if (headView != null) {
            headView.setVisibility(VISIBLE);
        }
    }

    /**
     * Font descent minus the negative ascent plus twice the top padding, measured once from the
     * head view's size and typeface and then cached; callers must ensure headView is non-null.
     */
    private int getHeadTextHeight() {
        if (cachedHeadTextHeight <= 0) {
            Paint p = new Paint();
            p.setTextSize(headView.getTextSize());
            p.setTypeface(headView.getTypeface());
            Paint.FontMetricsInt fontMetrics = p.getFontMetricsInt();
            int textHeight = fontMetrics.descent - fontMetrics.ascent;
            cachedHeadTextHeight = textHeight + headView.getPaddingTop() * 2;

        }
        return cachedHeadTextHeight;
    }

    public boolean isMayBeRedirect() {
        return mayBeRedirect;
    }

    public boolean isScrollToTop() {
        return getScrollY() == 0;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // Once horizontal scrolling hits an edge the scrollable ancestor may intercept again, so
        // an outer pager or list can take over the swipe.
        if (clampedX) {
            ViewParent parent = findScrollableParent(this);
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.setMayBeRedirect(false);
        if (!scrollEnabled) {
            return super.onTouchEvent(event);
        } else {
            final int action = event.getAction();
            // Each gesture starts clean: head hidden, no accumulated offset, not released.
            if (action == MotionEvent.ACTION_DOWN) {
                headShown = false;
                scrollOffset = 0;
                touchReleased = false;
                touchDownY = (int)event.getY();

            }
            if (!touchReleased && action == MotionEvent.ACTION_MOVE) {
                if (headShown) {
                    int dY = touchDownY - (int) event.getY();
                    touchDownY = (int) event.getY();
                    moveHead(dY);
                    // moveHead just hid the head, so scrolling resumes but from the top; while the
                    // head stays shown the move is consumed so the page does not scroll under the
                    // pulled view.
                    if (!headShown) {
                        pendingOverScroll = true;
                    } else {
                        return true;
                    }
                } else if (fitSideScroll && scrollOffset == 0) {
                    ViewParent parent = findScrollableParent(this);
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    return super.onTouchEvent(event);
                }
            }
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Animates back from the same damped offset moveHead last applied, then notifies
                // the callback once per released pull.
                if (headShown) {
                    animateTranslationY(Math.abs((int)(scrollOffset / 3.5 + 0.5)), 0);
                    if (showHeadText && headView != null) {
                        headView.setTranslationY(0);
                    }
                    PushCallback pushCallback = this.pushCallback;
                    if (pushCallback != null) {
                        pushCallback.callback();
                    }
                }
                // Until the next ACTION_DOWN, overScrollBy leaves the head alone so a fling cannot
                // reopen it.
                touchReleased = true;
            }
            touchDownY = (int)event.getY();
            return super.onTouchEvent(event);
        }
    }

    @Override
    protected boolean overScrollBy(int deltaX,
                                   int deltaY,
                                   int scrollX,
                                   int scrollY,
                                   int scrollRangeX,
                                   int scrollRangeY,
                                   int maxOverScrollX,
                                   int maxOverScrollY,
                                   boolean isTouchEvent) {
        // Scrolling disabled, or a side-scroll view already scrolled horizontally, keeps the
        // default behaviour.
        if (!scrollEnabled || (fitSideScroll && scrollX > 0)) {
            return super.overScrollBy(deltaX,
                    deltaY,
                    scrollX,
                    scrollY,
                    scrollRangeX,
                    scrollRangeY,
                    maxOverScrollX,
                    maxOverScrollY,
                    isTouchEvent);
        } else {
            if (!touchReleased) {
                moveHead(deltaY);
                //POINT 屏蔽WebView的OverScroll, send deltaY a negative number;
                if (headShown) {
                    // scrollY + deltaY then equals 0: with scrollY 12, deltaY becomes -12 and the
                    // page stays at its top while the view itself is translated.
                    deltaY = (0 - scrollY);
                }
            }
            //POINT 钳制一次touchReleased之前的scrollY, 尽量避免顶出现象
            if (pendingOverScroll) {
                // Same pin to the top, applied once after a drag pushed the head back out of view.
                deltaY = (0 - scrollY);
                pendingOverScroll = false;
            }
            return super.overScrollBy(deltaX,
                    deltaY,
                    scrollX,
                    scrollY,
                    scrollRangeX,
                    scrollRangeY,
                    maxOverScrollX,
                    maxOverScrollY,
                    isTouchEvent);
        }
    }

    public void setFitSideScrollEnable(boolean fitSideScrollEnable) {
        this.fitSideScroll = fitSideScrollEnable;
    }

    public void setHeadView(TextView headView) {
        this.headView = headView;
    }

    public void setMayBeRedirect(boolean redirected) {
        this.mayBeRedirect = redirected;
    }

    /**
     * Sets the over-scroll mode; any failure from the underlying WebView is only logged.
     */
    @Override
    public void setOverScrollMode(int mode) {
        try {
            super.setOverScrollMode(mode);
        } catch (Throwable e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    public void setPushCallback(PushCallback pushCallback) {
        this.pushCallback = pushCallback;
    }

    public void setScrollEnable(boolean enable) {
        this.scrollEnabled = enable;
    }

    /**
     * Reuses one lazily created animator; each call replaces its values and restarts it over 200
     * ms with deceleration, writing every frame's value to translationY.
     */
    private void animateTranslationY(int start, int destiny) {
        if (headAnimator == null) {
            headAnimator = new ValueAnimator();
            headAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    Integer curY = (Integer)valueAnimator.getAnimatedValue();
                    setTranslationY(curY);
                }
            });
        }
        headAnimator.setIntValues(start, destiny);
        headAnimator.setDuration(200);
        headAnimator.setInterpolator(new DecelerateInterpolator());
        headAnimator.start();
    }

}
