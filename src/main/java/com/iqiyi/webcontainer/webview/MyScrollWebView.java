/*
 * A WebView with a pull-down header: when the user drags down past the top of the page, the view
 * itself slides down with damping and a header TextView appears and follows. onTouchEvent tracks
 * the gesture, and overScrollBy and updateHeadOffset move the view and pin scrolling at the top
 * while the header shows. On release the view animates back and the PushCallback fires. It also
 * asks a scrolling ancestor to stop or resume intercepting touches, so horizontal swipes can pass
 * between the page and a parent such as a ViewPager.
 */
package com.iqiyi.webcontainer.webview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iqiyi.webview.log.Logger;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.ViewPager;

public class MyScrollWebView extends WebView {
    /**
     * headOffset accumulates raw finger movement during a pull (negative while pulled down);
     * lastTouchY is the previous event's Y; headTextHeight caches the measured header text height.
     */
    private int headOffset = 0, lastTouchY, headTextHeight = 0;
    /**
     * touchFinished blocks header updates between ACTION_UP/CANCEL and the next ACTION_DOWN;
     * pendingReset asks the next overScrollBy to snap the scroll back to the top.
     */
    private boolean scrollEnabled = true, headShown = false,
            fitSideScroll = false, showHeadText = true,
            touchFinished = false, pendingReset = false;
    private TextView headView;
    private PushCallback pushCallback;
    private ValueAnimator translateAnimator;


    public MyScrollWebView(Context context) {
        super(context);
        setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }

    public MyScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }

    public MyScrollWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }


    /**
     * offset is the previous touch Y minus the current one, so a negative value means the finger
     * moved down. The header shows once the scroll position plus offset goes above the content top.
     */
    private void updateHeadOffset(int offset){
        // Example: at scrollY 0 a finger moving down 10 px gives offset -10, so the sum is
        // negative and the header is shown.
        if (getScrollY() + offset < 0) {
            if(!headShown){
                showHeadView();
                Logger.verbose("ScrollWebView", "show head view");
            }
            headShown = true;
        } else
        if(headOffset > 0) {
            if (headShown) {
                hideHeadView();
                Logger.verbose("ScrollWebView", "hide head view");
            }
            headShown = false;
        }
        if(headShown){
            headOffset += offset;
            if (headOffset <= 0) {
                // damped pull distance
                int absOffset = Math.abs((int)(headOffset / 3.5 + 0.5));
                setTranslationY(absOffset);
                if (showHeadText && headView != null && absOffset >= getHeadTextHeight()) {
                    // Once the pull exceeds the text height, the text moves by half the excess:
                    // with height 40 and a 60 px pull it moves 10 px.
                    headView
                            .setTranslationY((absOffset - getHeadTextHeight())/2.0f);
                }
            }
        }else {
            setTranslationY(0);
            if(showHeadText && headView != null){
                headView.setTranslationY(0);
            }
        }
    }

    private void showHeadView(){
        if (headView != null) {
            headView.setVisibility(View.VISIBLE);
        }
    }

    private void hideHeadView(){
        if (headView != null) {
            headView.setVisibility(View.GONE);
        }
    }
    /**
     * Measured once and cached while positive: twice the top padding plus the font's descent minus
     * its (negative) ascent. It reads headView directly, so callers must check that it is
     * non-null.
     */
    private int getHeadTextHeight(){
        if(headTextHeight <= 0) {
            Paint p = new Paint();
            p.setTextSize(headView.getTextSize());
            p.setTypeface(headView.getTypeface());
            Paint.FontMetricsInt f = p.getFontMetricsInt();
            headTextHeight = headView.getPaddingTop() * 2 + f.descent - f.ascent;
        }
        return headTextHeight;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        if (clampedX) {
            // Reaching a horizontal edge hands the gesture back, so the scrolling ancestor may
            // intercept and, for example, switch pages.
            ViewParent parent = findInterceptParent(this);
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        setMayBeRedirect(false);
        if (!scrollEnabled) {
            return super.onTouchEvent(event);
        }


        // Each new gesture starts with the header hidden and no accumulated offset.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            headShown = false;
            headOffset = 0;
            touchFinished = false;
            lastTouchY = (int)event.getY();
        }

        if(!touchFinished && event.getAction() == MotionEvent.ACTION_MOVE){

            // While the header is showing, moves are consumed here; if this move hides it,
            // pendingReset makes the next overScrollBy return the content to the top.
            if(headShown){
                int offset = lastTouchY - (int)event.getY();
                lastTouchY = (int)event.getY();
                updateHeadOffset(offset);
                if(headShown){
                    return true;
                }
                pendingReset = true;
            } else if (fitSideScroll && headOffset == 0) {
                ViewParent parent = findInterceptParent(this);
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                return super.onTouchEvent(event);
            }
        }

        if(event.getAction() == MotionEvent.ACTION_UP||event.getAction() == MotionEvent.ACTION_CANCEL){
            if(headShown){
                // Springs back from the same damped distance that updateHeadOffset last applied,
                // then notifies the callback once per released pull.
                animateTranslation(Math.abs((int)(headOffset / 3.5 + 0.5)), 0);
                if (showHeadText && headView != null) {
                    headView.setTranslationY(0);
                }

                if (pushCallback != null) {
                    pushCallback.callback();
                }

            }
            touchFinished = true;
        }
        lastTouchY = (int)event.getY();
        return super.onTouchEvent(event);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Header handling applies only when fitting side scroll is off or the page is at its left
        // edge; otherwise overscroll passes through unchanged.
        if (scrollEnabled && (!fitSideScroll || scrollX <= 0)) {
            if(!touchFinished) {
                updateHeadOffset(deltaY);
                if(headShown){
                    // Setting deltaY to minus scrollY cancels the scroll, keeping the content
                    // pinned at its top while the view itself is translated.
                    deltaY = -1 * scrollY;
                }
            }

            if (pendingReset) {
                deltaY = -1 * scrollY;
                pendingReset = false;
            }
        } else {
            return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                    scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    public void setFitSideScrollEnable(boolean enable){
        this.fitSideScroll = enable;
    }

    public void setHeadView(TextView headView){
        this.headView = headView;
    }

    public void setMayBeRedirect(boolean mayBeRedirect){
    }

    @Override
    public void setOverScrollMode(int mode) {
        // Any Throwable from the platform call is printed and swallowed, so the constructors that
        // call this cannot fail on it.
        try {
            super.setOverScrollMode(mode);
        }catch (Throwable e){
            ExceptionUtils.printStackTrace(e);
        }
    }

    public void setPushCallback(PushCallback callback) {
        this.pushCallback = callback;
    }

    public void setScrollEnable(boolean enable) {
        scrollEnabled = enable;
    }

    /**
     * One animator is created lazily and reused; each call replaces its values, so a new release
     * restarts from the given start. It runs for 200 ms with deceleration.
     */
    private void animateTranslation(int start, int end) {
        if (translateAnimator == null) {
            translateAnimator = new ValueAnimator();
            translateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int translation = (int) animation.getAnimatedValue();
                    setTranslationY(translation);
                }
            });
        }

        translateAnimator.setIntValues(start, end);
        translateAnimator.setDuration(200);
        translateAnimator.setInterpolator(new DecelerateInterpolator());

        translateAnimator.start();
    }

    /**
     * Returns the direct parent when it is one of the listed scrolling containers, or null when
     * the view has no parent.
     */
    private ViewParent findInterceptParent(View view) {
        ViewParent parent = view.getParent();
        if (parent == null) {
            return null;
        }
        if (parent instanceof ViewPager ||
                parent instanceof AbsListView ||
                parent instanceof ScrollView ||
                parent instanceof HorizontalScrollView) {
            return parent;
        }
        if (parent instanceof View) {
            findInterceptParent((View) parent);
        }
        // always the direct parent; the ancestor walk's result is not used
        return parent;
    }

    /**
     * Invoked on ACTION_UP or ACTION_CANCEL after a pull that showed the header.
     */
    public interface PushCallback {
        void callback();
    }
}
