/*
 * Runs a ViewPager for comic pages. At construction it puts its own PageScroller in place of
 * ViewPager's private scroller by reflection, and it marks multi-page jumps on that scroller. It
 * passes read-control events from its ComicPagerAdapter on to an outside listener. It also shifts
 * the whole pager sideways through translationX for an over-scroll effect, then springs back to
 * zero. One shared animator carries the spring-back, and each new translation source stops it
 * first through logAndCancelAnimator. Exceptions thrown by ViewPager's touch handling are printed
 * and not rethrown.
 */
package com.iqiyi.acg.biz.cartoon.reader.core.pagerview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.iqiyi.acg.basewidget.photoview.PhotoDraweeView;
import com.iqiyi.acg.biz.cartoon.reader.core.control.ReadControlListener;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import java.lang.reflect.Field;

public class ComicReaderPagerView extends ViewPager {
    private PageScroller pageScroller;
    private Scroller overScroller;
    private ReadControlListener readControlListener;
    /**
     * Stays registered on the adapter, so the outside listener can be swapped or set to null
     * without re-registering.
     */
    private ReadControlListener internalListener = new ReadControlListener() {
        @Override
        public void onReadControl(int direction) {
            if (readControlListener != null) {
                readControlListener.onReadControl(direction);
            }
        }
    };
    /**
     * Starts unstarted, so the first isStarted checks are false; logAndCancelAnimator may later
     * set it to null.
     */
    private Animator mAnimator = new ValueAnimator();


    public ComicReaderPagerView(Context context) {
        this(context, null);
    }

    public ComicReaderPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View view, float position) {
                // A position of -1 or less, or 1 or more, means the page is fully off screen, so
                // its zoom is reset. Each page must be a ViewGroup with a PhotoDraweeView at child
                // index 1, or the casts throw.
                if (position <= -1 || position >= 1) {
                    ((PhotoDraweeView) ((ViewGroup) view).getChildAt(1)).reset();
                }
            }
        });
    }

    public void setReadControlListener(ReadControlListener readControlListener) {
        this.readControlListener = readControlListener;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Adapters must be ComicPagerAdapter. The old one is unhooked before the swap so it stops
        // calling into this pager.
        if (getAdapter() != null) {
            ((ComicPagerAdapter) getAdapter()).setReadControlListener(null);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            ((ComicPagerAdapter) adapter).setReadControlListener(internalListener);
        }
    }

    public void stopScroll() {
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Stays null when the reflected field lookup failed, so plain ViewPager scrolling is used.
        if (pageScroller == null) {
            super.setCurrentItem(item, smoothScroll);
        } else {
            // The jumping flag is set only around the super call for moves of more than one page.
            // Going from 3 to 7 sets it; going from 3 to 4 does not.
            if (Math.abs(super.getCurrentItem() - item) > 1) {
                pageScroller.setJumping(true);
                super.setCurrentItem(item, smoothScroll);
                pageScroller.setJumping(false);
            } else {
                pageScroller.setJumping(false);
                super.setCurrentItem(item, smoothScroll);
            }
        }
    }

    private void init(Context context) {

        // Replace ViewPager's private scroller with our own through reflection
        try {
            // If this lookup throws, pageScroller stays null. If set throws, pageScroller exists
            // but ViewPager still uses its own scroller.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            pageScroller = new PageScroller(context);
            field.set(this, pageScroller);
        } catch (NoSuchFieldException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IllegalAccessException e) {
            ThrowableExtension.printStackTrace(e);
        }
        overScroller = new Scroller(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        // A failure in ViewPager's handling is printed, and the event is reported as not handled.
        try {
            result = super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;
        try {
            result = super.onTouchEvent(ev);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return result;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Runs during drawing. While overScroller still has an offset, it stops the spring-back
        // and applies the current x as the translation.
        if (overScroller.computeScrollOffset()) {
            final String logTag = "computeOverScroll";
            logAndCancelAnimator(logTag);
            setTranslationX((float) overScroller.getCurrX());
        }
    }

    public void overScroll(int targetX) {
        final String logTag = "overScroll";
        logAndCancelAnimator(logTag);
        // postInvalidate triggers computeScroll, which reads the scroller's position.
        overScroller.setFinalX(targetX);
        postInvalidate();
    }

    public void cancelOverScroll() {
        overScroller.forceFinished(true);
        // Already at rest, so no spring-back is needed.
        if (getTranslationX() != 0) {
            final String logTag = "cancelOverScroll";
            logAndCancelAnimator(logTag);
            // Example: a translation of -80 animates to 0 over 200 ms.
            mAnimator = ValueAnimator.ofFloat(getTranslationX(), 0f);
            ((ValueAnimator) mAnimator).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    LogUtils.log("ViewPager", "onAnimationUpdate = " + (float) animation.getAnimatedValue());
                    setTranslationX((float) animation.getAnimatedValue());
                }
            });
            mAnimator.setDuration(200).start();
        }
    }

    public void onEndDrag(float xVelocity, float yVelocity) {
        // x轴方向松手后，恢复原位。
        cancelOverScroll();
    }

    private void logAndCancelAnimator(String logTag) {
        LogUtils.log("ViewPager", logTag + "cancelAnimator ");
        // Listeners are removed before cancel so the cancelled animator sends no further
        // callbacks. An animator that never started is left as it is.
        if (mAnimator != null && mAnimator.isStarted()) {
            mAnimator.removeAllListeners();
            mAnimator.cancel();
            mAnimator = null;
        }
    }
}
