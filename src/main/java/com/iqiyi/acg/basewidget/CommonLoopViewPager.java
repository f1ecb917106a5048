/*
 * A ViewPager that appears to loop endlessly and can auto-advance on a timer. BaseLoopPagerAdapter
 * reports Integer.MAX_VALUE pages and maps each raw position to a real item index by modulo.
 * setAdapter stops any old timer, re-registers the page listener, jumps to a start page and starts
 * the loop. While running is true, an RxJava interval moves one page forward on the main thread
 * every autoTime milliseconds. A touch down stops the timer and a release restarts it. Page
 * selection reports both the real and raw positions to the indicator listener, and detaching stops
 * the timer.
 */
package com.iqiyi.acg.basewidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CommonLoopViewPager extends ViewPager {

    /**
     * Builds one view per item up front and serves it for every raw position that maps to that
     * item's index.
     */
    public static abstract class BaseLoopPagerAdapter<T> extends PagerAdapter{
        public final List<T> mList = new ArrayList<>();
        protected final List<View> mViews = new ArrayList<>();

        protected Context mContext;

        public BaseLoopPagerAdapter(List<T> list, Context context) {
            mContext = context;
            // With a null or empty list both lists stay empty, so getCount returns 0 and the pager
            // shows nothing.
            if (list == null || list.size() == 0) {
                return;
            }

            mList.clear();
            mViews.clear();
            mList.addAll(list);
            for (int i = 0 ; i < list.size(); i++) {
                // createView runs inside this constructor, before any subclass constructor body,
                // so it cannot rely on fields that a subclass sets there.
                mViews.add(createView(list.get(i), i));
            }

        }

        @Override
        public int getCount() {
            //返回一个很大的数让看起来无限轮播
            return getRealCount() == 0 ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
           return view == object;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        /**
         * The cached view for the real index is reused unless it is already attached. With 2
         * items, the default neighbours of page 20 are pages 19 and 21, which both map to index 1,
         * so the second of them gets a fresh view from createView.
         */
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = mViews.get(getRealPosition(position));
            if (itemView.getParent() != null) {
                itemView = createView(getItem(position), getRealPosition(position));
            }

            itemView = transformView(itemView, getRealPosition(position));
            container.addView(itemView);
            return itemView;
        }

        public int getRealCount() {
            return mList.size();
        }

        public T getItem(int position) {
            // Expects a non-empty list; with zero items the modulo throws ArithmeticException.
            return mList.get(position%getRealCount());
        }

        protected abstract View createView(T item, int index);

        /**
         * A hook applied on every instantiation, to both cached and freshly created views; by
         * default it returns the view unchanged.
         */
        protected View transformView(View itemView, int position){
            return itemView;
        }

        public int getRealPosition(int position) {
            // For example, with 3 items raw position 31 maps to index 1; an empty adapter maps
            // every position to 0.
            return getRealCount() == 0 ? 0 : position%getRealCount();
        }
    }

    public interface OnIndicatorChangeListener {
        void onIndicatorChanged(int realPosition, int position);
    }

    private boolean autoLoop = true;
    /**
     * Checked on every timer tick, so clearing it stops paging even before the subscription is
     * disposed.
     */
    public boolean running = false;
    /**
     * Used as both the initial delay and the period of the interval, in milliseconds.
     */
    private long autoTime = 3000;
    public Disposable disposable;
    public OnIndicatorChangeListener indicatorListener;

    public CommonLoopViewPager(Context context) {
        this(context, null);
    }

    public CommonLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts a timer only when running and autoLoop are both true and no live subscription exists,
     * so repeated calls never stack timers.
     */
    public void startAutoLoop() {
        if(!running) {
            return;
        }
        if(!autoLoop) {
            return;
        }
        if(null != disposable && !disposable.isDisposed()) {
            return;
        }
        Observable.interval(autoTime, autoTime, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored here so that stopAutoLoop can cancel this subscription.
                        disposable =d;
                    }

                    @Override
                    public void onNext(Object o) {
                        if(running && getAdapter() != null) {
                            int curItem = getCurrentItem();
                            if(curItem < getAdapter().getCount() - 1) {
                                setCurrentItem(curItem + 1, true);
                            } else {
                                setToLoopPosition();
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

    /**
     * Clears running as well, so startAutoLoop does nothing until setToLoopPosition or setAdapter
     * sets it again.
     */
    public void stopAutoLoop() {
        running = false;
        if(null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable = null;
    }

    public OnPageChangeListener pageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if(null != indicatorListener && getAdapter() != null) {
                // Casts the adapter, so any adapter set here must be a BaseLoopPagerAdapter.
                indicatorListener.onIndicatorChanged(((BaseLoopPagerAdapter)getAdapter()).getRealPosition(position),position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Stopping the timer and removing the listener first keeps a re-set adapter from leaving
        // an old timer alive or registering the listener twice.
        stopAutoLoop();
        removeOnPageChangeListener(pageChangeListener);

        super.setAdapter(adapter);
        if (adapter != null) {
            // Registered before the jump so the indicator listener hears the start page; with 4
            // items the start is page 40, which maps to real index 0.
            addOnPageChangeListener(pageChangeListener);
            //起始位置为真实数量的10倍
            setCurrentItem(((BaseLoopPagerAdapter)adapter).getRealCount()*10, false);
            // Must be set before startAutoLoop, which returns early while running is false.
            running = true;
            startAutoLoop();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // An IllegalArgumentException from the superclass is logged, and the event is reported
            // as not handled.
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A press stops auto-paging. On release, setToLoopPosition sets running back to true
        // before startAutoLoop checks it.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoLoop();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                setToLoopPosition();
                startAutoLoop();
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposes the interval so ticks stop once the view leaves the window.
        stopAutoLoop();
    }

    /**
     * 跳到循环位置
     */
    public void setToLoopPosition(){
        // Sets running back to true, and moves the pager only when the current item lies past the
        // last page.
        if (getAdapter() == null) {
            return;
        }
        running = true;
        int curItem = getCurrentItem();
        if(curItem > getAdapter().getCount() - 1) {
            setCurrentItem(curItem, false);
        }
    }

    /**
     * Takes effect at the next startAutoLoop; a timer that is already running is not stopped.
     */
    public void setAutoLoop(boolean autoLoop) {
        this.autoLoop = autoLoop;
    }

    public void setAutoTime(long autoTime) {
        this.autoTime = autoTime;
    }

    public void setOnIndicatorChangeListener(OnIndicatorChangeListener listener) {
        indicatorListener = listener;
    }
}
