/*
 * A fixed-aspect ViewPager that loops through its pages by padding the data with copies at both
 * ends and jumping silently from a copy to its real page. LoopPagerAdapter builds the padded list
 * and all page views up front, and maps padded positions to real indexes for the indicator.
 * setAdapter decides whether pages auto-advance: an Rx interval on the main thread moves one page
 * every three seconds, pauses while the user drags, and resumes on idle or on attach. allowLoop,
 * canLoop and mDisposable are shared by the timer, the page listeners, startLoop and stopLoop.
 */
package com.iqiyi.acg.biz.cartoon.view;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;

public class LoopViewPager extends ViewPager {
    private Disposable mDisposable;
    /**
     * False during a silent jump and after stopLoop; timer ticks do nothing while it is false.
     */
    private boolean allowLoop = false;
    /**
     * Set only by setAdapter, for adapters with more than four padded pages; startLoop starts no
     * timer without it.
     */
    private boolean canLoop = false;

    public interface OnIndicatorChangeListener {
        void onIndicatorChange(int newPosition);
    }

    private ViewPager.OnPageChangeListener onLoopPageChangeListener;
    private ViewPager.OnPageChangeListener onCommonPageChangeListener;

    private ViewPager.OnPageChangeListener onIndicatorChangeListener;

    public LoopViewPager(Context context) {
        this(context, null);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The timer runs only while the view is attached; detaching disposes it through stopLoop.
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                startLoop();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                stopLoop();
            }
        });
        onLoopPageChangeListener = new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A drag cancels the timer. Once the pager settles, a copy page is swapped for its
                // real page and the timer restarts, so the next tick comes a full three seconds
                // later.
                if (state == 1) {
                    //SCROLL_STATE_DRAGGING
                    stopLoop();
                } else if (state == 0) {
                    //SCROLL_STATE_IDLE
                    setToLoopPosition(false);
                    startLoop();
                }
            }
        };

        onCommonPageChangeListener = new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Without auto-advance, settling on a copy page still jumps to its real
                // counterpart, so manual swiping wraps around.
                if (state == 0) {
                    setToLoopPosition(false);
                }
            }
        };

        onIndicatorChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (mOnIndicatorChangeListener != null) {
                    // Reports the real data index; this cast, like the one in setToLoopPosition,
                    // requires the adapter to be a LoopPagerAdapter.
                    mOnIndicatorChangeListener.onIndicatorChange(((LoopPagerAdapter) getAdapter()).getRealPosition(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
    }

    public void startLoop() {
        // allowLoop is set even when canLoop is false, and a running timer is never replaced, so
        // repeated calls keep a single timer.
        allowLoop = true;
        if (mDisposable == null || mDisposable.isDisposed()) {
            if (canLoop) {
                Observable.interval(3, 3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Object>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mDisposable = d;
                        }

                        @Override
                        public void onNext(Object o) {
                            if (allowLoop && canLoop) {
                                int current = getCurrentItem();
                                // Before the last padded page the timer animates forward; on the
                                // last page it jumps to the real page without animation. With
                                // items A, B, C padded to five pages, a tick on page 3 moves to
                                // page 4, and settling there jumps to page 1.
                                if (current < getAdapter().getCount() - 1) {
                                    setCurrentItem(current + 1, true);
                                } else {
                                    setToLoopPosition(false);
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

    public void stopLoop() {
        allowLoop = false;
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        mDisposable = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is the width divided by 1.86 and forced as EXACTLY, e.g. a width of 1080
        // gives 580.
        int newHeight = (int)(MeasureSpec.getSize(widthMeasureSpec) / 1.86);

        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY));
    }

    /**
     * The canLoop parameter only gates a log line; the callers here pass false.
     */
    private void setToLoopPosition(boolean canLoop) {
        int current = getCurrentItem();
        int newPosition = ((LoopPagerAdapter) getAdapter()).findCopyPosition(current);
        if (canLoop) {
            LogUtils.e("Loop", "setToLoopPosition.currentItem=" + current + " copyPosition=" + newPosition);
        }
        if (current != newPosition) {
            // allowLoop is dropped around the unanimated jump so that a timer tick cannot act
            // mid-jump, and it is restored afterwards.
            allowLoop = false;
            setCurrentItem(newPosition, false);
            allowLoop = true;
        } else {
            allowLoop = true;
        }
    }

    /**
     * For n > 1 items the padded list is the copy of the last item, then the items, then the copy
     * of the first, for a count of n + 2. One item is kept alone with no copies, and null or empty
     * data gives a count of 0. Every page view is created in the constructor and reused, so
     * instantiateItem only adds the stored view.
     */
    public abstract static class LoopPagerAdapter<T> extends PagerAdapter {
        private final List<T> wrappedData = new ArrayList<>();
        private final List<View> mViews = new ArrayList<>();
        private boolean wrapped = false;

        /**
         * Builds the edge copies. It is called from this constructor, before subclass fields are
         * assigned, and createView is called there too.
         */
        public abstract T copyData(T sourceT);

        public LoopPagerAdapter(List<T> data) {
            this.wrapped = false;

            if (!CollectionUtils.isNullOrEmpty(data)) {
                if (data.size() == 1) {
                    wrappedData.addAll(data);
                    mViews.add(createView(data.get(0), 0));
                } else {
                    T headCopy = copyData(data.get(0));
                    T tailCopy = copyData(data.get(data.size() - 1));
                    wrappedData.addAll(data);
                    wrappedData.add(0, tailCopy);
                    wrappedData.add(headCopy);
                    wrapped = true;
                    // Copy views receive the index of the item they copy, so createView sees n − 1
                    // for the leading copy and 0 for the trailing copy.
                    mViews.add(createView(tailCopy, data.size() - 1));
                    for (int i = 0; i < data.size(); i++) {
                        mViews.add(createView(data.get(i), i));
                    }
                    mViews.add(createView(headCopy, 0));
                }
            }
        }

        protected abstract View createView(T data, int position);

        @Override
        public int getCount() {
            return wrappedData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Maps a padded position to the data index: with items A, B, C padded to five pages, 0 →
         * 2, 4 → 0, and 1..3 → 0..2.
         */
        public final int getRealPosition(int currentPosition) {
            if (wrapped) {
                if (currentPosition == 0) {
                    return wrappedData.size() - 3;
                } else if (currentPosition == wrappedData.size() - 1) {
                    return 0;
                } else {
                    return currentPosition - 1;
                }
            } else {
                return currentPosition;
            }
        }

        /**
         * Maps a copy page to its real page in padded terms: 0 → size − 2 and size − 1 → 1, while
         * real pages map to themselves. With five padded pages, 0 → 3 and 4 → 1.
         */
        protected final int findCopyPosition(int currentPosition) {
            if (wrapped) {
                if (currentPosition == 0) {
                    return wrappedData.size() - 2;
                } else if (currentPosition == wrappedData.size() - 1) {
                    return 1;
                } else {
                    return currentPosition;
                }
            } else {
                return currentPosition;
            }
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Both page listeners are removed on each adapter change, so at most one of them stays
        // attached. Position 1 is the first real page. Auto-advance needs more than four padded
        // pages, i.e. at least three items, while two items only wrap around on manual swipes.
        canLoop = false;
        removeOnPageChangeListener(onCommonPageChangeListener);
        removeOnPageChangeListener(onLoopPageChangeListener);
        if (adapter != null && adapter.getCount() > 1) {
            setCurrentItem(1);
            if (adapter.getCount() > 4) {
                addOnPageChangeListener(onLoopPageChangeListener);
                canLoop = true;
                startLoop();
            } else {
                addOnPageChangeListener(onCommonPageChangeListener);
            }
        } else {
            stopLoop();
        }
    }

    private OnIndicatorChangeListener mOnIndicatorChangeListener;

    public void setOnIndicatorChangeListener(OnIndicatorChangeListener listener) {
        if (listener != null) {
            // Removing the listener first keeps the internal indicator listener registered at most
            // once.
            removeOnPageChangeListener(onIndicatorChangeListener);
            addOnPageChangeListener(onIndicatorChangeListener);
        } else {
            removeOnPageChangeListener(onIndicatorChangeListener);
        }
        mOnIndicatorChangeListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }
}
