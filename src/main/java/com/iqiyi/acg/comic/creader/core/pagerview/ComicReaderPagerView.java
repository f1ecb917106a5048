/*
 * A ViewPager for reader pages that adds instant jumps, over-scroll translation and touch handling
 * that catches exceptions. Its private scroller is replaced by reflection so that setCurrentItem
 * can skip the animation for jumps of more than one page. A second Scroller and a ValueAnimator
 * move the whole pager through translationX for over-scroll and then spring it back. Over-scroll
 * callbacks from the adapter go through pageControlCallback to the listener set by
 * setReadControlListener. Each page must be a ViewGroup whose first child is a PhotoDraweeView,
 * because that child is reset when the page is fully off-screen.
 */
package com.iqiyi.acg.comic.creader.core.pagerview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.iqiyi.acg.comic.AcgLogger;
import com.iqiyi.acg.comic.creader.control.PageControlCallback;
import com.iqiyi.acg.comic.creader.core.pagerview.adapter.ComicReaderPagerAdapter;
import com.iqiyi.commonwidget.photoview.PhotoDraweeView;

import java.lang.reflect.Field;

public class ComicReaderPagerView extends ViewPager {
    private OverScrollScroller overScroller;
    private PageControlCallback readControlListener;

    private Scroller scroller;

    public ComicReaderPagerView(Context context) {
        this(context, null);
    }

    public ComicReaderPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // A position at or beyond -1 or 1 means the page lies wholly outside the viewport.
                if (position <= -1 || position >= 1) {
                    ((PhotoDraweeView) ((ViewGroup) page).getChildAt(0)).reset();
                }
            }
        });
    }

    private void init(Context context) {
        try {
            // swap ViewPager's private scroller for one whose scrolling can be switched to instant
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            OverScrollScroller viewPagerScroller = new OverScrollScroller(context);
            overScroller = viewPagerScroller;
            scroller.set(this, viewPagerScroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // This scroller only drives the over-scroll translation, not the page scrolling.
        scroller = new Scroller(context);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // While the over-scroll scroller is active, each frame stops any spring-back and applies
        // the scroller's current X as the translation.
        if (scroller.computeScrollOffset()) {
            cancelTranslationAnimator("computeOverScroll");
            setTranslationX(scroller.getCurrX());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Any exception from ViewPager's touch handling is printed and the event is reported as
        // not handled.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // The casts require every adapter to be a ComicReaderPagerAdapter. The old adapter's
        // callback is cleared so it stops reporting to this pager.
        if (getAdapter() != null) {
            ((ComicReaderPagerAdapter) getAdapter()).setOnComicReaderPageControlCallback(null);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            ((ComicReaderPagerAdapter) adapter).setOnComicReaderPageControlCallback(pageControlCallback);
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (overScroller == null) {
            super.setCurrentItem(item, smoothScroll);
            return;
        }

        // A jump from page 2 to page 7, a distance of 5, scrolls instantly. The flag is turned off
        // again right after, so later swipes and moves to a neighbouring page still animate.
        if (Math.abs(super.getCurrentItem() - item) > 1) {
            overScroller.setInstantScroll(true);
            super.setCurrentItem(item, smoothScroll);
            overScroller.setInstantScroll(false);
        } else {
            overScroller.setInstantScroll(false);
            super.setCurrentItem(item, smoothScroll);
        }
    }

    private PageControlCallback pageControlCallback = new PageControlCallback() {
        @Override
        public void onOverScroll(int position) {
            if (readControlListener != null) {
                readControlListener.onOverScroll(position);
            }
        }

        @Override
        public void onOverScrollRelease(int position) {
            if (readControlListener != null) {
                readControlListener.onOverScrollRelease(position);
            }
        }
    };


    public void setReadControlListener(PageControlCallback listener) {
        readControlListener = listener;
    }

    public void onDragStart() {
    }

    public void overScroll(int endX) {
        cancelTranslationAnimator("overScroll");
        // postInvalidate leads to computeScroll, which moves the translation toward this end X.
        scroller.setFinalX(endX);
        postInvalidate();
    }

    public void cancelOverScroll() {
        // Stopping the scroller first keeps computeScroll from fighting the spring-back animation.
        scroller.forceFinished(true);
        if (getTranslationX() != 0) {
            cancelTranslationAnimator("cancelOverScroll");
            // Springs the translation from its current value back to 0 over 200 ms.
            translationAnimator = ValueAnimator.ofFloat(getTranslationX(), 0);
            ((ValueAnimator)translationAnimator).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float val = (Float) animation.getAnimatedValue();
                    setTranslationX(val);
                }
            });
            translationAnimator.setDuration(200);
            translationAnimator.start();
        }
    }

    public void onReleaseDrag(float xvel, float yvel) {
        // Every drag release springs the pager back, whatever the velocity.
        cancelOverScroll();
    }

    private Animator translationAnimator = new ValueAnimator();
    /**
     * Stops a running spring-back and drops it, and cancelOverScroll builds a new one when it is
     * needed. The tag is used only in the log.
     */
    private void cancelTranslationAnimator(String tag) {
        AcgLogger.log("ViewPager", tag, "cancelAnimator ");
        if (translationAnimator != null && translationAnimator.isStarted()) {
            translationAnimator.removeAllListeners();
            translationAnimator.cancel();
            translationAnimator = null;
        }
    }
}
