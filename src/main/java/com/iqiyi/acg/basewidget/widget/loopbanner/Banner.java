package com.iqiyi.acg.basewidget.widget.loopbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

/**
 * A carousel of cards on a ViewPager2. The neighbouring cards show at the sides (setPageMargin /
 * setClipPadding), a page transformer shapes them, and while auto play is on the banner turns to the
 * next card every three seconds, back to the first after the last; a touch holds it until released.
 */
public class Banner extends FrameLayout {

    private static final long TURN_INTERVAL = 3000L;

    private final ViewPager2 viewPager;
    private boolean autoPlay = true;
    private boolean marginEnabled = true;
    private int pageMargin;
    @Nullable
    private ViewPager2.PageTransformer pageTransformer;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            RecyclerView.Adapter<?> adapter = viewPager.getAdapter();
            int count = adapter == null ? 0 : adapter.getItemCount();
            if (count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
            }
            scheduleTurn();
        }
    };

    public Banner(@NonNull Context context) {
        this(context, null);
    }

    public Banner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager2(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        viewPager.setAdapter(adapter);
        scheduleTurn();
    }

    public RecyclerView.Adapter<?> getAdapter() {
        return viewPager.getAdapter();
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item, false);
    }

    /** Turns the cards by itself (the default) or only when swiped. */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        scheduleTurn();
    }

    /**
     * multiWidth: how far each neighbouring card shows at the sides; pageMargin: the gap between
     * two cards.
     */
    public void setPageMargin(int multiWidth, int pageMargin) {
        this.pageMargin = pageMargin;
        setClipPadding(multiWidth, 0);
        applyTransformer();
    }

    /** Padding around the current card (horizontal at the sides, vertical above and below); the neighbours show in it. */
    public void setClipPadding(int horizontal, int vertical) {
        View child = viewPager.getChildAt(0);
        if (child instanceof RecyclerView) {
            child.setPadding(horizontal, vertical, horizontal, vertical);
            ((RecyclerView) child).setClipToPadding(false);
        }
        viewPager.setOffscreenPageLimit(1);
    }

    /** Whether the gap of setPageMargin applies; off where the transformer spaces the cards itself. */
    public void enablePageTransformer(boolean enabled) {
        marginEnabled = enabled;
        applyTransformer();
    }

    public void setPageTransformer(@Nullable ViewPager2.PageTransformer transformer) {
        pageTransformer = transformer;
        applyTransformer();
    }

    private void applyTransformer() {
        CompositePageTransformer composite = new CompositePageTransformer();
        if (marginEnabled && pageMargin > 0) {
            composite.addTransformer(new MarginPageTransformer(pageMargin));
        }
        if (pageTransformer != null) {
            composite.addTransformer(pageTransformer);
        }
        viewPager.setPageTransformer(composite);
    }

    public void registerOnPageChangeCallback(@NonNull ViewPager2.OnPageChangeCallback callback) {
        viewPager.registerOnPageChangeCallback(callback);
    }

    public void unregisterOnPageChangeCallback(@NonNull ViewPager2.OnPageChangeCallback callback) {
        viewPager.unregisterOnPageChangeCallback(callback);
    }

    private void scheduleTurn() {
        removeCallbacks(turnTask);
        if (autoPlay && isAttachedToWindow()) {
            postDelayed(turnTask, TURN_INTERVAL);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(turnTask);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            scheduleTurn();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleTurn();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turnTask);
        super.onDetachedFromWindow();
    }
}
