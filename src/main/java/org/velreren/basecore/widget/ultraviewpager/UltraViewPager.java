package org.velreren.basecore.widget.ultraviewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager in a RelativeLayout that adds what the galleries need: an endless loop over the
 * pages (setInfiniteLoop), timed paging (setAutoScroll, held while touched or detached), a height
 * taken from the tallest page (setAutoMeasureHeight) and a dot indicator (initIndicator). Item
 * positions given and reported are the adapter's own, whatever the loop does.
 */
public class UltraViewPager extends RelativeLayout {

    /** The pages of a looping pager are repeated this many times (the pager starts in the middle). */
    static final int LOOP_COPIES = 400;

    private final LoopViewPager mViewPager;
    private final UltraViewPagerAdapter mInternalAdapter = new UltraViewPagerAdapter();
    private final List<ViewPager.OnPageChangeListener> mListeners = new ArrayList<>();
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    private TimerHandler mTimer;
    private int mAutoScrollInterval;
    private Indicator mIndicator;

    public UltraViewPager(Context context) {
        this(context, null);
    }

    public UltraViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UltraViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewPager = new LoopViewPager(context);
        mViewPager.setId(View.generateViewId());
        mViewPager.setClipChildren(false);
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                int real = mInternalAdapter.toRealPosition(position);
                for (ViewPager.OnPageChangeListener listener : listeners()) {
                    listener.onPageScrolled(real, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                int real = mInternalAdapter.toRealPosition(position);
                if (mIndicator != null) {
                    mIndicator.invalidate();
                }
                for (ViewPager.OnPageChangeListener listener : listeners()) {
                    listener.onPageSelected(real);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                for (ViewPager.OnPageChangeListener listener : listeners()) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    private List<ViewPager.OnPageChangeListener> listeners() {
        List<ViewPager.OnPageChangeListener> all = new ArrayList<>(mListeners);
        if (mOnPageChangeListener != null) {
            all.add(0, mOnPageChangeListener);
        }
        return all;
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    /** The adapter the pager runs on (the given one, repeated when looping). */
    public PagerAdapter getInternalAdapter() {
        return mInternalAdapter;
    }

    public PagerAdapter getAdapter() {
        return mInternalAdapter.getAdapter();
    }

    public void setAdapter(PagerAdapter adapter) {
        if (adapter == mInternalAdapter) {
            adapter = mInternalAdapter.getAdapter();
        }
        mInternalAdapter.setAdapter(adapter);
        mViewPager.setAdapter(adapter == null ? null : mInternalAdapter);
        mViewPager.setCurrentItem(mInternalAdapter.toPagerPosition(0, 0), false);
        if (mIndicator != null) {
            mIndicator.invalidate();
        }
    }

    public void notifyDataSetChanged() {
        mInternalAdapter.notifyDataSetChanged();
        if (mIndicator != null) {
            mIndicator.invalidate();
        }
    }

    public void setInfiniteLoop(boolean infinite) {
        if (mInternalAdapter.isInfinite() == infinite) {
            return;
        }
        int current = getCurrentItem();
        mInternalAdapter.setInfinite(infinite);
        if (mViewPager.getAdapter() != null) {
            mViewPager.setAdapter(mInternalAdapter);
            mViewPager.setCurrentItem(mInternalAdapter.toPagerPosition(current, 0), false);
        }
    }

    /** The adapter position of the page shown. */
    public int getCurrentItem() {
        return mInternalAdapter.toRealPosition(mViewPager.getCurrentItem());
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, false);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        mViewPager.setCurrentItem(mInternalAdapter.toPagerPosition(item, mViewPager.getCurrentItem()), smoothScroll);
    }

    /** Pages every intervalMillis to the next page (the first after the last when looping). */
    public void setAutoScroll(int intervalMillis) {
        if (intervalMillis <= 0) {
            return;
        }
        mAutoScrollInterval = intervalMillis;
        if (mTimer != null) {
            mTimer.stop();
        }
        mTimer = new TimerHandler(new TimerHandler.ITimerCallback() {
            @Override
            public void callBack() {
                scrollNextPage();
            }

            @Override
            public void callBackPerSecond(int time) {
            }
        }, intervalMillis);
        mTimer.trigger();
    }

    public void disableAutoScroll() {
        if (mTimer != null) {
            mTimer.stop();
            mTimer = null;
        }
        mAutoScrollInterval = 0;
    }

    /** Ends the paging in progress on the page it is heading to, and holds the timed paging. */
    public void stopCurrentScrollAnimation() {
        if (mTimer != null) {
            mTimer.stop();
        }
        if (mViewPager.getAdapter() != null) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem(), false);
        }
    }

    /** Goes to the next page; false when there is none. */
    public boolean scrollNextPage() {
        int count = mInternalAdapter.getCount();
        if (count <= 1) {
            return false;
        }
        int next = mViewPager.getCurrentItem() + 1;
        if (next >= count) {
            if (!mInternalAdapter.isInfinite()) {
                next = 0;
            } else {
                next = mInternalAdapter.toPagerPosition(0, 0);
            }
            mViewPager.setCurrentItem(next, false);
        } else {
            mViewPager.setCurrentItem(next, true);
        }
        return true;
    }

    private void pauseAutoScroll() {
        if (mTimer != null) {
            mTimer.stop();
        }
    }

    private void resumeAutoScroll() {
        if (mAutoScrollInterval > 0) {
            setAutoScroll(mAutoScrollInterval);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            pauseAutoScroll();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            resumeAutoScroll();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        resumeAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        pauseAutoScroll();
        super.onDetachedFromWindow();
    }

    public void setAutoMeasureHeight(boolean auto) {
        mViewPager.mAutoMeasureHeight = auto;
        mViewPager.requestLayout();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListeners.remove(listener);
    }

    public void setPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {
        mViewPager.setPageTransformer(reverseDrawingOrder, transformer);
    }

    public void setPageMargin(int marginPixels) {
        mViewPager.setPageMargin(marginPixels);
    }

    public void setOffscreenPageLimit(int limit) {
        mViewPager.setOffscreenPageLimit(limit);
    }

    /** The padding goes to the pager, so that with clipToPadding off the side pages show. */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        if (mViewPager == null) {
            super.setPadding(left, top, right, bottom);
        } else {
            mViewPager.setPadding(left, top, right, bottom);
        }
    }

    @Override
    public void setClipToPadding(boolean clipToPadding) {
        super.setClipToPadding(clipToPadding);
        if (mViewPager != null) {
            mViewPager.setClipToPadding(clipToPadding);
        }
    }

    /** Dots under (setOutside) or over the pager, one a page, the current one in the focus drawable. */
    public IUltraIndicatorBuilder initIndicator() {
        if (mIndicator != null) {
            removeView(mIndicator);
        }
        mIndicator = new Indicator(getContext());
        return mIndicator;
    }

    public interface IUltraIndicatorBuilder {
        IUltraIndicatorBuilder setFocusDrawable(Drawable drawable);

        IUltraIndicatorBuilder setNormalDrawable(Drawable drawable);

        IUltraIndicatorBuilder setIndicatorSpacing(int spacing);

        IUltraIndicatorBuilder setOutside();

        IUltraIndicatorBuilder setGravity(int gravity);

        void build();
    }

    private class Indicator extends View implements IUltraIndicatorBuilder {
        private Drawable mFocus;
        private Drawable mNormal;
        private int mSpacing;
        private boolean mOutside;
        private int mGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        Indicator(Context context) {
            super(context);
        }

        @Override
        public IUltraIndicatorBuilder setFocusDrawable(Drawable drawable) {
            mFocus = drawable;
            return this;
        }

        @Override
        public IUltraIndicatorBuilder setNormalDrawable(Drawable drawable) {
            mNormal = drawable;
            return this;
        }

        @Override
        public IUltraIndicatorBuilder setIndicatorSpacing(int spacing) {
            mSpacing = spacing;
            return this;
        }

        @Override
        public IUltraIndicatorBuilder setOutside() {
            mOutside = true;
            return this;
        }

        @Override
        public IUltraIndicatorBuilder setGravity(int gravity) {
            mGravity = gravity;
            return this;
        }

        @Override
        public void build() {
            int height = Math.max(dotHeight(mFocus), dotHeight(mNormal));
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            boolean top = (mGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP;
            setId(View.generateViewId());
            if (mOutside) {
                params.addRule(top ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else {
                params.addRule(top ? RelativeLayout.ALIGN_TOP : RelativeLayout.ALIGN_BOTTOM, mViewPager.getId());
            }
            if (mOutside) {
                ((LayoutParams) mViewPager.getLayoutParams()).addRule(top ? RelativeLayout.BELOW : RelativeLayout.ABOVE, getId());
            }
            UltraViewPager.this.addView(this, params);
        }

        private int dotHeight(Drawable drawable) {
            return drawable == null ? 0 : Math.max(drawable.getIntrinsicHeight(), 0);
        }

        private int dotWidth(Drawable drawable) {
            return drawable == null ? 0 : Math.max(drawable.getIntrinsicWidth(), 0);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int count = mInternalAdapter.getRealCount();
            if (count <= 1 || mNormal == null) {
                return;
            }
            int current = getCurrentItem();
            int total = 0;
            for (int i = 0; i < count; i++) {
                total += dotWidth(i == current && mFocus != null ? mFocus : mNormal) + (i > 0 ? mSpacing : 0);
            }
            int horizontal = mGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            int x = horizontal == Gravity.LEFT ? getPaddingLeft()
                    : horizontal == Gravity.RIGHT ? getWidth() - getPaddingRight() - total : (getWidth() - total) / 2;
            for (int i = 0; i < count; i++) {
                Drawable dot = i == current && mFocus != null ? mFocus : mNormal;
                int w = dotWidth(dot);
                int h = dotHeight(dot);
                int y = (getHeight() - h) / 2;
                dot.setBounds(x, y, x + w, y + h);
                dot.draw(canvas);
                x += w + mSpacing;
            }
        }
    }

    /** The pager; measures its height from its tallest page when asked to. */
    static class LoopViewPager extends ViewPager {
        boolean mAutoMeasureHeight;

        LoopViewPager(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (mAutoMeasureHeight && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
                int height = 0;
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    height = Math.max(height, child.getMeasuredHeight());
                }
                if (height > 0) {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(height + getPaddingTop() + getPaddingBottom(),
                            MeasureSpec.EXACTLY);
                }
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** The given adapter, its pages repeated LOOP_COPIES times when looping with more than one page. */
    static class UltraViewPagerAdapter extends PagerAdapter {
        private PagerAdapter mAdapter;
        private boolean mInfinite;

        PagerAdapter getAdapter() {
            return mAdapter;
        }

        void setAdapter(PagerAdapter adapter) {
            mAdapter = adapter;
        }

        boolean isInfinite() {
            return mInfinite;
        }

        void setInfinite(boolean infinite) {
            mInfinite = infinite;
        }

        int getRealCount() {
            return mAdapter == null ? 0 : mAdapter.getCount();
        }

        boolean looping() {
            return mInfinite && getRealCount() > 1;
        }

        int toRealPosition(int position) {
            int real = getRealCount();
            return looping() && real > 0 ? position % real : position;
        }

        /** The pager position of item nearest to current (the middle copy when not yet placed). */
        int toPagerPosition(int item, int current) {
            if (!looping()) {
                return item;
            }
            int real = getRealCount();
            int base = current <= 0 ? real * (LOOP_COPIES / 2) : current - current % real;
            return base + item;
        }

        @Override
        public int getCount() {
            return looping() ? getRealCount() * LOOP_COPIES : getRealCount();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            return mAdapter.instantiateItem(container, toRealPosition(position));
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            mAdapter.destroyItem(container, toRealPosition(position), object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return mAdapter != null && mAdapter.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return mAdapter.getItemPosition(object);
        }

        @Override
        public float getPageWidth(int position) {
            return mAdapter.getPageWidth(toRealPosition(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mAdapter.getPageTitle(toRealPosition(position));
        }

        @Override
        public void startUpdate(@NonNull ViewGroup container) {
            mAdapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(@NonNull ViewGroup container) {
            mAdapter.finishUpdate(container);
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            mAdapter.setPrimaryItem(container, toRealPosition(position), object);
        }

        @Override
        public void notifyDataSetChanged() {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            super.notifyDataSetChanged();
        }
    }
}
