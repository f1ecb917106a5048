/*
 * Carousel pager that looks endless and turns pages on its own. Its LoopPagerAdapter pads n items
 * to n + 2 pages, with a copy of the last item in front and a copy of the first at the end. When a
 * scroll settles on a copy, resetPosition jumps without animation to the matching real page. A
 * three-second Rx interval advances one page per tick. It starts on attach, after setAdapter and
 * when a drag settles, and stops on detach and when dragging begins. Height is always width
 * divided by 2.5.
 */
package com.iqiyi.acg.basewidget;

import android.annotation.SuppressLint;
import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LoopViewPager extends ViewPager {
    private static final long LOOP_DELAY_TIME = 3;
    /**
     * Gates each auto-scroll tick. It is set by attach and detach, but also by startAutoScroll,
     * stopAutoScroll and resetPosition, so it tracks whether ticks may move the page rather than
     * only window attachment.
     */
    private boolean isAttached = false;
    private boolean autoPlayEnabled = false;
    /**
     * Holds the current interval subscription; null or disposed means no timer runs, which
     * startAutoScroll checks so it never starts a second one.
     */
    private Disposable mDisposable;
    private float mRatio = 1;
    private OnPageChangeListener scrollStateListener;
    private OnPageChangeListener resetPositionListener;
    private OnPageChangeListener indicatorListener;
    private OnIndicatorChangeListener indicatorChangeListener;

    public LoopViewPager(Context context) {
        this(context, null);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRatio = getRatio();
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                isAttached = true;
                startAutoScroll();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                isAttached = false;
                stopAutoScroll();
            }
        });
        scrollStateListener = new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Stopping on drag keeps the timer from moving the page under the finger; on
                // settle the pager first leaves any copy page, then restarts the timer.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    stopAutoScroll();
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    resetPosition();
                    startAutoScroll();
                }
            }
        };

        resetPositionListener = new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    resetPosition();
                }
            }
        };

        indicatorListener = new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (indicatorChangeListener != null) {
                    // The adapter must be a LoopPagerAdapter for this cast; listeners get the
                    // index in the caller's list, not the padded pager position.
                    indicatorChangeListener.onIndicatorChanged(((LoopPagerAdapter) getAdapter()).getRealPosition(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };

    }

    public void startAutoScroll() {
        isAttached = true;
        // Subscribes only when no timer is live and autoplay is on; the Disposable arrives in
        // onSubscribe and is kept for stopAutoScroll.
        if (mDisposable == null || mDisposable.isDisposed()) {
            if (autoPlayEnabled) {
                // The first tick comes after three seconds and then every three seconds; ticks are
                // moved to the main thread before they touch the pager.
                Observable.interval(LOOP_DELAY_TIME, LOOP_DELAY_TIME, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                mDisposable = d;
                            }

                            @Override
                            public void onNext(Object aLong) {
                                if (isAttached && autoPlayEnabled) {
                                    int currentItem = getCurrentItem();
                                    // Example with three items (five pages, 0 to 4): from page 3
                                    // the tick animates to page 4, the copy of the first item, and
                                    // the settle callback then jumps to page 1. A tick that finds
                                    // the pager already on page 4 jumps there directly.
                                    if (currentItem < getAdapter().getCount() - 1) {
                                        setCurrentItem(currentItem + 1, true);
                                    } else {
                                        resetPosition();
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        }
    }

    public void stopAutoScroll() {
        isAttached = false;
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        mDisposable = null;
    }

    private float getRatio() {
        return 2.5f;
    }

    /**
     * Example: a 1000 px width spec gives an exact height of 400 px (1000 / 2.5); the width spec
     * passes through unchanged.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // height follows width by the fixed ratio
        heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) / mRatio), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void resetPosition() {
        int currentItem = getCurrentItem();
        // Same cast rule as the indicator listener; pages that are not copies map to themselves,
        // so a jump happens only from the first or last page.
        int position = ((LoopPagerAdapter) getAdapter()).getLoopPosition(currentItem);
        if (currentItem == position) {
            isAttached = true;
        } else {
            // The flag is cleared around the jump and set again afterwards; both branches leave it
            // true.
            isAttached = false;
            setCurrentItem(position, false);
            isAttached = true;
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        autoPlayEnabled = false;
        // Both listeners are removed first, so repeated setAdapter calls never register the
        // scroll-state listener twice.
        removeOnPageChangeListener(resetPositionListener);
        removeOnPageChangeListener(scrollStateListener);
        if (adapter != null && adapter.getCount() > 1) {
            // Page 1 is the first real item, just past the leading copy of the last one; empty or
            // single-page adapters skip this and keep the timer stopped.
            setCurrentItem(1);
            addOnPageChangeListener(scrollStateListener);
            autoPlayEnabled = true;
            startAutoScroll();
        } else {
            stopAutoScroll();
        }

    }

    public void setOnIndicatorChangeListener(OnIndicatorChangeListener indicatorChangeListener) {
        if (indicatorChangeListener != null) {
            // Removing before adding keeps the shared indicator listener registered at most once.
            removeOnPageChangeListener(indicatorListener);
            addOnPageChangeListener(indicatorListener);
        } else {
            removeOnPageChangeListener(indicatorListener);
        }
        this.indicatorChangeListener = indicatorChangeListener;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent ev) {
        // An IllegalArgumentException from the pager's touch handling is printed, and the event is
        // reported as not handled.
        boolean result = false;
        try {
            result = super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        try {
            result = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return result;
    }

    public interface OnIndicatorChangeListener {
        void onIndicatorChanged(int position);
    }

    /**
     * Builds every page view up front through createView and keeps it for the adapter's life. With
     * more than one item, the lists hold [copy of last, items..., copy of first] and isLooping is
     * set. createView and cloneItem run inside this constructor, before a subclass's own field
     * initializers, so they cannot rely on those fields.
     */
    public abstract static class LoopPagerAdapter<T> extends PagerAdapter {
        private final List<T> items = new ArrayList<>();
        private final List<View> mViews = new ArrayList<>();
        private boolean isLooping = false;

        public LoopPagerAdapter(List<T> items) {
            if (items == null || items.size() == 0) {
                return;
            }
            if (items.size() == 1) {
                this.items.addAll(items);
                mViews.add(createView(items.get(0), 0));
            } else {
                T firstClone = cloneItem(items.get(0));
                T lastClone = cloneItem(items.get(items.size() - 1));
                this.items.addAll(items);
                this.items.add(0, lastClone);
                this.items.add(firstClone);
                isLooping = true;
                // Each copy's view is created with the index of the item it copies: n - 1 in front
                // and 0 at the end.
                mViews.add(createView(lastClone, items.size() - 1));
                for (int i = 0; i < items.size(); i++) {
                    mViews.add(createView(items.get(i), i));
                }
                mViews.add(createView(firstClone, 0));
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The stored view is reused; destroyItem only detaches it, so the same object can be
            // added again later.
            View view = mViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        protected abstract View createView(T data, int position);

        public abstract T cloneItem(T item);

        /**
         * Example with three items (five pages): page 0 gives 2, page 4 gives 0, and pages 1 to 3
         * give 0 to 2.
         */
        public final int getRealPosition(int position) {
            if (isLooping) {
                if (position == 0) {
                    return items.size() - 3;
                } else if (position == items.size() - 1) {
                    return 0;
                } else {
                    return position - 1;
                }
            }
            return position;
        }

        /**
         * Example with three items: page 0 maps to page 3 and page 4 to page 1, the real pages
         * showing the same items; all other pages map to themselves.
         */
        final int getLoopPosition(int position) {
            if (isLooping) {
                if (position == 0) {
                    return items.size() - 2;
                } else if (position == items.size() - 1) {
                    return 1;
                } else {
                    return position;
                }
            }
            return position;
        }
    }
}
