/*
 * Runs a ViewPager as an endless carousel that advances one page every three seconds.
 * BaseLoopPagerAdapter pads a list of two or more items with a copy of the last item in front and
 * a copy of the first at the back. When the pager settles on either copy, setToLoopPosition jumps
 * without animation to the matching real page, so swiping or auto-advance appears to wrap around.
 * Auto-scroll starts on window attach, stops on detach, pauses while the user drags, and only
 * ticks while attached, enabled and visible. The adapter must be a BaseLoopPagerAdapter, since the
 * listeners and setToLoopPosition cast to it.
 */
package com.iqiyi.acg.basewidget;

import android.annotation.SuppressLint;
import android.content.Context;
import androidx.annotation.NonNull;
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

public abstract class BaseLoopViewPager extends ViewPager {
    /**
     * Cleared by stopAutoScroll and set by startAutoScroll and setToLoopPosition; timer ticks are
     * ignored while it is false.
     */
    public boolean attached = false;
    /**
     * True only after setAdapter has received an adapter with more than one page.
     */
    public boolean autoScrollEnabled = false;
    /**
     * Tracks View visibility; ticks while the pager is hidden do nothing, but the timer keeps
     * running.
     */
    public boolean visible = true;
    /**
     * Subscription of the running timer, or null when none runs.
     */
    public Disposable mDisposable;
    public OnPageChangeListener loopPageChangeListener;
    public OnPageChangeListener resetPageChangeListener;
    public OnPageChangeListener indicatorPageChangeListener;
    public Context mContext;
    public OnIndicatorChangeListener indicatorListener;

    public BaseLoopViewPager(Context context) {
        this(context, null);
    }

    public BaseLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                startAutoScroll();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                stopAutoScroll();
            }
        });
        // Added by setAdapter for looping adapters. A drag stops the timer so it does not move the
        // page under the finger, and once the pager settles it snaps off a boundary copy and
        // restarts the timer.
        loopPageChangeListener = new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_DRAGGING) {
                    stopAutoScroll();
                } else if (state == SCROLL_STATE_IDLE) {
                    setToLoopPosition();
                    startAutoScroll();
                }
            }
        };
        resetPageChangeListener = new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_IDLE) {
                    setToLoopPosition();
                }
            }
        };
        // Reports the real position of each newly selected page; e.g. with real items A, B, C,
        // selecting padded position 4 (the copy of A) reports 0.
        indicatorPageChangeListener = new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (indicatorListener != null) {
                    indicatorListener.onIndicatorChange(((BaseLoopPagerAdapter) getAdapter()).getRealPosition(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };

    }

    /**
     * attached is set before the early returns, so a call on a disabled pager still marks it
     * attached. A live subscription makes the call a no-op, which keeps repeated attach or idle
     * events from stacking timers.
     */
    public void startAutoScroll() {
        attached = true;
        if (mDisposable != null && !mDisposable.isDisposed()) {
            return;
        }
        if (!autoScrollEnabled) {
            return;
        }
        // The first tick comes three seconds after subscribing and then one every three seconds,
        // delivered on the main thread because each tick moves the pager.
        Observable.interval(3, 3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        if (attached && autoScrollEnabled && visible) {
                            int currentItem = getCurrentItem();
                            // Advances by one page with animation until the last padded page; from
                            // there it snaps back to the real page instead of advancing.
                            if (currentItem < getAdapter().getCount() - 1) {
                                setCurrentItem(currentItem + 1, true);
                            } else
                                setToLoopPosition();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        visible = visibility == View.VISIBLE;
    }

    /**
     * Disposes the timer and nulls the field so the next startAutoScroll subscribes anew.
     */
    public void stopAutoScroll() {
        attached = false;
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        mDisposable = null;
    }

    /**
     * Maps the current page through getAdapterPosition and jumps without animation when it sits on
     * a boundary copy; e.g. with items C', A, B, C, A', position 4 jumps to 1 and position 0 to 3.
     * attached is cleared during the jump and ends true either way.
     */
    public void setToLoopPosition() {
        int currentItem = getCurrentItem();
        int adapterPosition = ((BaseLoopPagerAdapter) getAdapter()).getAdapterPosition(currentItem);
        if (currentItem == adapterPosition) {
            attached = true;
        } else {
            attached = false;
            setCurrentItem(adapterPosition, false);
            attached = true;
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Each new adapter starts with auto-scroll disabled and both loop listeners removed. Only
        // an adapter with more than one page opens on position 1, the first real item, and gets
        // auto-scroll; adapters with 0 or 1 pages stop the timer.
        super.setAdapter(adapter);
        autoScrollEnabled = false;
        removeOnPageChangeListener(resetPageChangeListener);
        removeOnPageChangeListener(loopPageChangeListener);
        if (adapter != null && adapter.getCount() > 1) {
            setCurrentItem(1);
            addOnPageChangeListener(loopPageChangeListener);
            autoScrollEnabled = true;
            startAutoScroll();
        } else {
            stopAutoScroll();
        }

    }

    /**
     * A non-null listener attaches the shared indicator listener; null detaches it.
     */
    public void setOnIndicatorChangeListener(OnIndicatorChangeListener listener) {
        if (listener != null) {
            addOnPageChangeListener(indicatorPageChangeListener);
        } else {
            removeOnPageChangeListener(indicatorPageChangeListener);
        }
        indicatorListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An IllegalArgumentException from ViewPager's touch handling is logged, and the event is
        // reported as not handled.
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);//throws IllegalArgumentException
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Holds the padded item list and one view pre-built for each padded position. Subclasses
     * supply createView for each page and copyItem so that boundary copies are distinct objects.
     */
    public static abstract class BaseLoopPagerAdapter<T> extends PagerAdapter {
        protected final List<T> items = new ArrayList<>();
        protected final List<View> mViews = new ArrayList<>();
        private boolean infiniteLoop = false;
        protected Context mContext;

        /**
         * A null or empty list gives zero pages, and one item gives one page with no padding and
         * infiniteLoop false. For [A, B, C], items becomes [C', A, B, C, A'], and createView
         * receives the real indexes 2, 0, 1, 2, 0.
         */
        public BaseLoopPagerAdapter(List<T> list, Context context) {
            mContext = context;
            if (list == null || list.size() == 0) {
                return;
            }
            if (list.size() == 1) {
                T data = list.get(0);
                items.addAll(list);
                mViews.add(createView(data, 0));
                return;
            }

            T first = copyItem(list.get(0));
            T last = copyItem(list.get(list.size() - 1));

            items.addAll(list);
            items.add(0, last);
            items.add(first);
            infiniteLoop = true;

            mViews.add(createView(last, list.size() - 1));
            for (int i = 0; i < list.size(); i++) {
                T data = list.get(i);
                mViews.add(createView(data, i));
            }
            mViews.add(createView(first, 0));
        }

        abstract protected View createView(T data, int index);

        public abstract T copyItem(T data);

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Views are never rebuilt: each position returns its cached view, which destroyItem later
         * removes from the container.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = mViews.get(position);
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = ((View) object);
            container.removeView(view);
        }

        /**
         * Converts a padded index to a real one. Position 0 maps to size - 3 (the last real item),
         * the final position maps to 0, and all others shift down by one; e.g. with 5 padded
         * pages, 0 gives 2, 4 gives 0 and 2 gives 1.
         */
        public final int getRealPosition(int position) {
            if (infiniteLoop) {
                if (position == 0) {
                    return items.size() - 3;
                } else if (position == items.size() - 1) {
                    return 0;
                } else {
                    return position - 1;
                }
            } else {
                return position;
            }
        }

        /**
         * Maps a boundary copy to the padded position of the real item it copies (0 to size - 2,
         * the last position to 1); real pages and non-looping adapters map to themselves.
         */
        final int getAdapterPosition(int position) {
            if (infiniteLoop) {
                if (position == 0) {
                    return items.size() - 2;
                } else if (position == items.size() - 1) {
                    return 1;
                }
            }
            return position;
        }

        /**
         * Indexes the padded list directly, so while looping, index 0 is the copy of the last item
         * and real item r sits at r + 1.
         */
        public T getItem(int realPosition) {
            return items.get(realPosition);
        }
    }

    /**
     * Receives real item indexes, not padded positions.
     */
    public interface OnIndicatorChangeListener {
        void onIndicatorChange(int position);
    }
}
