/*
 * A horizontal RecyclerView that shows one tab per page of a MultiTouchViewPager and draws a
 * rounded line indicator under the current tab. One of the setUp methods installs an adapter and a
 * page-change listener whose onPageScrolled drives updateIndicator. That method scrolls the list
 * so the current tab sits centered, stores how far the indicator should travel, and lets
 * updateIndicatorPosition move the highlighted tab text once a swipe passes a threshold. onDraw
 * then reads selectedPosition, indicatorOffset and positionOffset to stretch the line between two
 * tabs. selectTab dereferences adapter, so a setUp method must run before selectTab or
 * setCurrentItem.
 */
package com.iqiyi.acg.basewidget;

import com.iqiyi.acg.basewidget.photoview.widget.MultiTouchViewPager;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.iqiyi.acg.publicresources.R;

public class CustomEpisodeTabLayout extends RecyclerView {
    /**
     * The left edge of the line follows this curve and the right edge follows the decelerating
     * one, so mid-swipe the right edge leads and the line stretches. At offset 0.5 this gives
     * 0.25, while DecelerateInterpolator(2f), computed as 1-(1-t)^4, gives 0.9375.
     */
    private Interpolator accelerateInterpolator = new AccelerateInterpolator();
    private Interpolator decelerateInterpolator = new DecelerateInterpolator(2f);

    protected LinearLayoutManager linearLayoutManager;
    protected MultiTouchViewPager viewPager;
    protected Adapter<?> adapter;
    /**
     * Pixel distance used in onDraw to shift the indicator toward the next tab, scaled there by
     * the interpolated positionOffset; it is zero for the last tab and during
     * animateIndicatorToPosition.
     */
    protected int indicatorOffset;
    protected Paint indicatorPaint;
    /**
     * Fraction of a swipe after which the highlighted tab text moves to the neighbouring tab; the
     * constructor sets it to 0.6.
     */
    protected float indicatorSwitchThreshold;
    /**
     * Set when the tab view for a requested position is not laid out yet; onDraw then retries
     * selectTab with the pager's current item.
     */
    protected boolean pendingSelection;
    /**
     * Page whose tab the indicator is anchored to; every updateIndicator call overwrites it.
     */
    protected int selectedPosition;
    protected int tabBackgroundResId;
    protected int tabHeight;
    protected int tabIndicatorBottomPadding;
    protected int tabIndicatorHeight;
    protected int tabIndicatorLength;
    protected int tabOnScreenLimit;
    protected int tabPaddingBottom;
    protected int tabPaddingEnd;
    protected int tabPaddingStart;
    protected int tabPaddingTop;
    protected int tabSelectedTextColor;
    protected boolean tabSelectedIsBold;
    protected int tabTextAppearance;
    protected boolean tabTextCenterHorizontal;
    protected int tabUnselectedTextColor;
    protected int tabTextBottomPadding;
    protected boolean tabTextIsAllBold;
    protected boolean scrollEnabled;
    /**
     * Swipe fraction from the previous updateIndicator call. The difference to the new value gives
     * the swipe direction, and onDraw interpolates it.
     */
    protected float positionOffset;
    /**
     * Together with lastScrollOffset, this caches the last scroll target so an unchanged position
     * and offset does not trigger another scrollToPositionWithOffset.
     */
    private int lastScrollPosition;
    private int lastScrollOffset;
    private OnTabItemClickListener tabItemClickListener;
    private ViewPagerOnPageChangeListener pageChangeListener;

    public interface OnTabItemClickListener {
        void onTabItemClick(int position);
    }

    /**
     * Bridges pager callbacks to the tab layout. onPageSelected selects a tab only when the pager
     * is idle; during a drag or settle, onPageScrolled already keeps the indicator in step.
     */
    protected static class ViewPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

        private final CustomEpisodeTabLayout tabLayout;

        private int scrollState;

        public ViewPagerOnPageChangeListener(CustomEpisodeTabLayout tabLayout) {
            this.tabLayout = tabLayout;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Passing false keeps the computed indicatorOffset, so the line stretches toward the
            // next tab as the swipe proceeds.
            tabLayout.updateIndicator(position, positionOffset, false);
        }

        @Override
        public void onPageSelected(int position) {
            if (scrollState == ViewPager.SCROLL_STATE_IDLE && tabLayout.selectedPosition != position){
                tabLayout.selectTab(position);
            }
        }
    }

    /**
     * Base for tab adapters; holds the pager that supplies count and titles, and the highlighted
     * position, which can differ from the layout's selectedPosition in the middle of a swipe.
     */
    public static abstract class Adapter<T extends ViewHolder> extends RecyclerView.Adapter<T> {
        protected MultiTouchViewPager mViewPager;

        protected int mIndicatorPosition;

        public Adapter(@NonNull MultiTouchViewPager viewPager) {
            mViewPager = viewPager;
        }

        public MultiTouchViewPager getViewPager() {
            return mViewPager;
        }

        public int getCurrentIndicatorPosition() {
            return mIndicatorPosition;
        }

        public void setCurrentIndicatorPosition(int indicatorPosition) {
            mIndicatorPosition = indicatorPosition;
        }
    }

    public CustomEpisodeTabLayout(Context context) {
        this(context, null);
    }

    public CustomEpisodeTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomEpisodeTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // RecyclerView skips onDraw by default; clearing this flag lets onDraw paint the
        // indicator.
        setWillNotDraw(false);

        indicatorPaint = new Paint();

        // Attributes are read before the layout manager exists, so scrollEnabled is already set
        // when canScrollHorizontally is first asked.
        initAttributes(context, attrs, defStyle);

        linearLayoutManager = new LinearLayoutManager(getContext()) {
            // Returning scrollEnabled lets a style attribute block horizontal scrolling of the tab
            // strip.
            @Override public boolean canScrollHorizontally() {
                return CustomEpisodeTabLayout.this.scrollEnabled;
            }
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                // An inconsistent adapter position during layout is logged instead of crashing,
                // and the layout pass for that frame is abandoned.
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    Log.e(getClass().getSimpleName(), "Inconsistency detected. Invalid view holder adapter positionViewHolder");
                }
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(linearLayoutManager);
        // Without an item animator, each notifyDataSetChanged on a highlight change rebinds tabs
        // in place without change animations.
        setItemAnimator(null);

        indicatorSwitchThreshold = 0.6f;
    }

    private void initAttributes(Context context, AttributeSet attributeSet, int defaultStyle) {
        // Values missing from both the XML attributes and the theme fall back to the
        // GreenEpisodeTabLayout style.
        final TypedArray ta = context.obtainStyledAttributes(attributeSet, R.styleable.EpisodeTabLayout, defaultStyle, R.style.GreenEpisodeTabLayout);

        tabTextAppearance = ta.getResourceId(R.styleable.EpisodeTabLayout_tabTextAppearance, R.style.EpisodeTabLayout_Tab);
        // The fallback is the field's current value, which is still 0 at this point.
        tabHeight = ta.getDimensionPixelSize(R.styleable.EpisodeTabLayout_tabHeight, tabHeight);
        // tabPadding seeds all four sides, and each side-specific attribute then overrides its own
        // side; tabPadding 8 with tabPaddingStart 16 gives start 16 and 8 elsewhere.
        int tabPadding = ta.getDimensionPixelSize(R.styleable.EpisodeTabLayout_tabPadding, 0);
        tabPaddingBottom = tabPadding;
        tabPaddingEnd = tabPadding;
        tabPaddingTop = tabPadding;
        tabPaddingStart = tabPadding;
        tabPaddingStart = ta.getDimensionPixelSize(R.styleable.EpisodeTabLayout_tabPaddingStart, tabPaddingStart);
        tabPaddingTop = ta.getDimensionPixelSize(R.styleable.EpisodeTabLayout_tabPaddingTop, tabPaddingTop);
        tabPaddingEnd = ta.getDimensionPixelSize(R.styleable.EpisodeTabLayout_tabPaddingEnd, tabPaddingEnd);
        tabPaddingBottom = ta.getDimensionPixelSize(R.styleable.EpisodeTabLayout_tabPaddingBottom, tabPaddingBottom);
        tabSelectedTextColor = ta.getColor(R.styleable.EpisodeTabLayout_tabSelectedTextColor, Color.WHITE);
        tabUnselectedTextColor = ta.getColor(R.styleable.EpisodeTabLayout_tabUnSelectedTextColor, ContextCompat.getColor(context, R.color.gray_txt));
        tabTextCenterHorizontal = ta.getBoolean(R.styleable.EpisodeTabLayout_tabTextCenterHorizontal, false);
        tabOnScreenLimit = ta.getInteger(R.styleable.EpisodeTabLayout_tabOnScreenLimit, 0);
        tabBackgroundResId = ta.getResourceId(R.styleable.EpisodeTabLayout_tabBackground, 0);
        scrollEnabled = ta.getBoolean(R.styleable.EpisodeTabLayout_scrollEnabled, true);
        tabTextBottomPadding = ta.getDimensionPixelSize(R.styleable.EpisodeTabLayout_tabTextBottomPadding, 0);
        tabTextIsAllBold = ta.getBoolean(R.styleable.EpisodeTabLayout_tabTextIsAllBold, false);
        tabSelectedIsBold = ta.getBoolean(R.styleable.EpisodeTabLayout_tabSelectedIsBold, true);
        tabIndicatorBottomPadding = ta.getDimensionPixelSize(R.styleable.EpisodeTabLayout_tabIndicatorBottomPadding, 0);
        // The fallback 12 is in raw pixels, not dp.
        tabIndicatorLength = ta.getDimensionPixelSize(R.styleable.EpisodeTabLayout_tabIndicatorLength, 12);

        setIndicatorHeight(ta.getDimensionPixelSize(R.styleable.EpisodeTabLayout_tabIndicatorHeight, 0));
        // A fallback color of 0 is fully transparent, so the line shows only if the style or XML
        // sets tabIndicatorColor.
        setIndicatorColor(ta.getColor(R.styleable.EpisodeTabLayout_tabIndicatorColor, 0));

        // Read but not used
        ta.getDimensionPixelSize(R.styleable.EpisodeTabLayout_tabIndicatorHorizontalPadding, 0);
        ta.getBoolean(R.styleable.EpisodeTabLayout_tabIndicatorFixed, true);

        // The TypedArray must be recycled after its last read.
        ta.recycle();
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
    }

    public void setIndicatorHeight(int indicatorHeight) {
        this.tabIndicatorHeight = indicatorHeight;
    }

    /**
     * Places the indicator with no stretch, stores the highlighted position in the adapter and
     * rebinds every tab so text color and weight follow the selection.
     */
    protected void selectTab(int position) {
        updateIndicator(position, 0, false);

        adapter.setCurrentIndicatorPosition(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * Computes the scroll offset that keeps the current tab at the list's horizontal center while
     * a swipe is in progress, and how far the indicator should travel toward the next tab. Tab 0
     * is kept at the left edge instead of centered. When the tab view is not laid out, the list
     * still scrolls to the position, and the flag makes onDraw retry.
     */
    protected void updateIndicator(int position, float positionOffset, boolean dontAnimateToPosition) {
        int scrollOffset = 0;

        View selectedView = linearLayoutManager.findViewByPosition(position);
        View nextView = linearLayoutManager.findViewByPosition(position + 1);

        if (selectedView != null) {
            // Despite its name, this holds the list's full measured width, halved below to find
            // the center.
            int paddingOffset = getMeasuredWidth();

            float selectedStart;
            if (position == 0) selectedStart = 0;
            else selectedStart = paddingOffset / 2f - selectedView.getMeasuredWidth() / 2f;
            float selectedEnd = selectedStart + selectedView.getMeasuredWidth();

            if (nextView != null) {
                float nextStart = paddingOffset / 2f - nextView.getMeasuredWidth() / 2f;

                // Continuing the example with a 300 px next tab, nextStart is 350, and at offset
                // 0.5 scrollDelta is (600-350)*0.5 = 125, giving scrollOffset 275. At offset 1.0
                // scrollOffset is 150, which puts the next tab's left edge at 350, so it is
                // centered.
                float scrollDelta = (selectedEnd - nextStart) * positionOffset;

                scrollOffset = (int)(selectedStart - scrollDelta);

                if(position == 0){
                    float widthDifference = (nextView.getMeasuredWidth() - selectedView.getMeasuredWidth()) / 2;
                    // For tab 0 the travel is the distance between the two tab centers, w0 +
                    // (w1-w0)/2. With widths 200 and 300 that is 250 px times the offset. The
                    // difference is halved in integer arithmetic before widening to float.
                    this.indicatorOffset = (int)((selectedView.getMeasuredWidth() + widthDifference) * positionOffset);
                }else{
                    int halfWidthDifference = (nextView.getMeasuredWidth() - selectedView.getMeasuredWidth()) / 2;
                    this.indicatorOffset = (int)scrollDelta;
                }

            } else {
                // Last tab: there is no next tab to move toward, so it stays centered and the
                // indicator does not shift.
                scrollOffset = (int)selectedStart;
                this.indicatorOffset = 0;
            }

            // animateIndicatorToPosition passes true, so the line moves with the list without
            // stretching.
            if (dontAnimateToPosition) this.indicatorOffset = 0;
        } else {
            pendingSelection = true;
        }

        // A positive delta means swiping forward, a negative one backward; this decides which tab
        // gets highlighted.
        updateIndicatorPosition(position, positionOffset - this.positionOffset, positionOffset);

        selectedPosition = position;
        // Cancels any running fling first, so it cannot override the position set next.
        stopScroll();

        // Skipping identical targets avoids requesting a new layout on every pager scroll frame.
        if (position != lastScrollPosition || scrollOffset != lastScrollOffset) {
            linearLayoutManager.scrollToPositionWithOffset(position, scrollOffset);
        }

        lastScrollPosition = position;
        lastScrollOffset = scrollOffset;

        this.positionOffset = positionOffset;
    }

    /**
     * Moves the highlighted tab once a swipe passes the threshold, in the direction of travel.
     * With threshold 0.6, a forward swipe reaching an offset of at least 0.599 highlights
     * position+1. A backward swipe at or below 0.401 highlights position. A zero delta changes
     * nothing. Before a setUp call, adapter is null and the method returns.
     */
    protected void updateIndicatorPosition(int position, float deltaOffset, float positionOffset) {
        if (adapter == null) {
            return;
        }

        int indicatorPosition = -1;

        if (deltaOffset > 0 && positionOffset >= indicatorSwitchThreshold - 0.001f) {
            indicatorPosition = position + 1;
        } else if (deltaOffset < 0 && positionOffset <= 1.0f - indicatorSwitchThreshold + 0.001f) {
            indicatorPosition = position;
        }

        // Rebinds only when the highlight actually changes, not on every scroll frame.
        if (indicatorPosition >= 0 && indicatorPosition != adapter.getCurrentIndicatorPosition()) {
            this.adapter.setCurrentIndicatorPosition(indicatorPosition);
            this.adapter.notifyDataSetChanged();
        }

    }

    /**
     * Animates the list over 200 ms so the tab at position ends up centered, feeding
     * updateIndicator a fake swipe offset that decays to 0. The start value is the tab center's
     * distance from the list center in tab widths. A tab at x 700 with width 200 in a 1000 px list
     * has its center at 800, giving 300/200 = 1.5. An unlaid-out tab uses 1.
     */
    protected void animateIndicatorToPosition(final int position) {
        View selectedView = linearLayoutManager.findViewByPosition(position);
        float selectionOffset = 0;

        if (selectedView != null) {
            float start = selectedView.getX() + selectedView.getMeasuredWidth()/2f;
            float offset = Math.abs((float)getMeasuredWidth()/2 - start);
            selectionOffset = offset/selectedView.getMeasuredWidth();
        } else {
            selectionOffset = 1;
        }

        // Targets before the current selection start from a positive offset, all others from a
        // negative one, so the motion comes from the matching side.
        ValueAnimator anim = (position < selectedPosition) ? ValueAnimator.ofFloat(selectionOffset, 0) : ValueAnimator.ofFloat(-selectionOffset, 0);
        anim.setDuration(200);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateIndicator(position, (float)animation.getAnimatedValue(), true);
            }
        });

        anim.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Uses selectedPosition from the last updateIndicator call as the anchor tab.
        View selectedView = linearLayoutManager.findViewByPosition(selectedPosition);
        linearLayoutManager.findViewByPosition(selectedPosition + 1);

        if (selectedView == null) {
            // Retries a selection that found no laid-out tab view, once the list has drawn and may
            // have created it.
            if (pendingSelection) {
                pendingSelection = false;
                selectTab(viewPager.getCurrentItem());
            }
            return;
        }

        pendingSelection = false;

        // Left x that centers an indicator of tabIndicatorLength under the tab; a tab at left 400,
        // 200 wide, with length 12 gives 494.
        final float start = (float) (selectedView.getLeft() + selectedView.getWidth() / 2 - tabIndicatorLength / 2);
        // With indicatorOffset 125 and offset 0.5, left becomes 494 + 125*0.25 = 525.25 and right
        // becomes 506 + 125*0.9375 = 623.19, so the line is stretched mid-swipe.
        final float left = start + indicatorOffset * accelerateInterpolator.getInterpolation(positionOffset);
        final float right = start + tabIndicatorLength + indicatorOffset * decelerateInterpolator.getInterpolation(positionOffset);
        int height = getHeight();
        // A stroke is centered on its y coordinate, so half the height is taken off to keep the
        // line inside the view, above tabIndicatorBottomPadding.
        int indicatorTop = height - tabIndicatorHeight / 2 - tabIndicatorBottomPadding;

        // Round caps extend each end by half the stroke width beyond left and right.
        indicatorPaint.setStrokeCap(Paint.Cap.ROUND);
        indicatorPaint.setStrokeWidth(tabIndicatorHeight);
        indicatorPaint.setAntiAlias(true);

        canvas.drawLine(left, indicatorTop, right, indicatorTop, indicatorPaint);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        // With a pager, the pager moves first and the tab follows the item the pager actually
        // reports, which may differ from the requested one.
        if (viewPager != null) {
            viewPager.setCurrentItem(item, smoothScroll);
            selectTab(viewPager.getCurrentItem());
        } else {
            // Without a pager, a smooth change to another tab animates the list, and anything else
            // snaps straight to the tab.
            if (smoothScroll && item != selectedPosition) {
                animateIndicatorToPosition(item);
            } else {
                selectTab(item);
            }
        }
    }

    public void setOnTabItemClickListener(OnTabItemClickListener listener){
        // A null argument leaves any earlier listener in place, so this method cannot clear it.
        if (listener == null) return;
        this.tabItemClickListener = listener;
    }

    /**
     * Precondition: the adapter's pager already has a PagerAdapter, because tab count and titles
     * are read from it. Each call replaces the page-change listener added by the previous call.
     */
    public void setUpWithAdapter(@NonNull Adapter<?> adapter) {
        if (viewPager != null && pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.adapter = adapter;
        this.viewPager = adapter.getViewPager();
        if (viewPager.getAdapter() == null) {
            throw new IllegalArgumentException("ViewPager does not have a PagerAdapter set");
        }
        pageChangeListener = new ViewPagerOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // The adapter is attached before selecting, so the initial highlight and scroll match the
        // pager's current page.
        setAdapter(adapter);
        selectTab(viewPager.getCurrentItem());
    }

    /**
     * Builds a MusesAdapter from the styled values and installs it. The bottom padding passed is
     * indicator height plus text bottom padding, leaving room under the text for the line.
     */
    public void setUpWithMusersViewPager(@NonNull MultiTouchViewPager viewPager) {
        MusesAdapter musesAdapter = new MusesAdapter(viewPager);
        musesAdapter.setTabPadding(tabPaddingStart, tabPaddingTop, tabPaddingEnd, tabIndicatorHeight + tabTextBottomPadding);
        musesAdapter.setTextCenterHorizontal(tabTextCenterHorizontal);
        musesAdapter.setTabTextAppearance(tabTextAppearance);
        musesAdapter.setTabSelectedTextColor(tabSelectedTextColor);
        musesAdapter.setTabUnselectedTextColor(tabUnselectedTextColor);
        musesAdapter.setTabBackgroundResId(tabBackgroundResId);
        musesAdapter.setTabOnScreenLimit(tabOnScreenLimit);
        musesAdapter.setTabHeight(tabHeight);

        setUpWithAdapter(musesAdapter);
    }

    /**
     * Same as setUpWithMusersViewPager but installs the plain DefaultAdapter.
     */
    public void setUpWithViewPager(@NonNull MultiTouchViewPager viewPager) {
        DefaultAdapter defaultAdapter = new DefaultAdapter(viewPager);
        defaultAdapter.setTabPadding(tabPaddingStart, tabPaddingTop, tabPaddingEnd, tabIndicatorHeight + tabTextBottomPadding);
        defaultAdapter.setTextCenterHorizontal(tabTextCenterHorizontal);
        defaultAdapter.setTabTextAppearance(tabTextAppearance);
        defaultAdapter.setTabSelectedTextColor(tabSelectedTextColor);
        defaultAdapter.setTabUnselectedTextColor(tabUnselectedTextColor);
        defaultAdapter.setTabBackgroundResId(tabBackgroundResId);
        defaultAdapter.setTabOnScreenLimit(tabOnScreenLimit);
        defaultAdapter.setTabHeight(tabHeight);

        setUpWithAdapter(defaultAdapter);
    }

    /**
     * Inner, non-static class, so binding reads the outer tabTextIsAllBold and tabSelectedIsBold
     * flags, and clicks reach the outer tabItemClickListener.
     */
    public class DefaultAdapter extends Adapter<DefaultAdapter.ViewHolder> {
        protected static final int MAX_TAB_TEXT_LINES = 1;

        private Drawable mTextDrawable;

        protected boolean mCenterHorizontal;
        protected int mTabHeight;
        private int mTabOnScreenLimit;
        protected int mTabPaddingStart;
        protected int mTabPaddingTop;
        protected int mTabPaddingEnd;
        protected int mTabPaddingBottom;
        private int mTabBackgroundResId;
        protected int mTabTextAppearance;
        protected int mTabSelectedTextColor;
        protected int mTabUnselectedTextColor;


        public DefaultAdapter(@NonNull MultiTouchViewPager viewPager) {
            super(viewPager);
        }

        protected LayoutParams createLayoutParamsForTabs() {
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            return lp;
        }

        @Override
        public int getItemCount() {
            // The count is read live from the pager's adapter on each call, so tabs always mirror
            // the pager's page count.
            return getViewPager().getAdapter().getCount();
        }

        @Override
        public DefaultAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DefaultAdapter.ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.custom_tab_layout_item_view, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            CharSequence pageTitle = getViewPager().getAdapter().getPageTitle(position);
            holder.tabText.setText(pageTitle);
            // Selected tabs take the selected color and all others the unselected one, driven by
            // the setSelected call below.
            holder.tabText.setTextColor(TabTextView.createTextColorStateList(mTabUnselectedTextColor, mTabSelectedTextColor));
            holder.tabText.setSelected(getCurrentIndicatorPosition() == position);

            // All-bold overrides per-tab weight. Otherwise only the highlighted tab is bold, and
            // only if tabSelectedIsBold. The icon is hidden only in the non-all-bold branch, so in
            // all-bold mode it keeps its visibility from the layout.
            if(tabTextIsAllBold){
                holder.tabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }else {
                if(getCurrentIndicatorPosition() == position){
                    holder.tabIcon.setVisibility(GONE);
                    if(tabSelectedIsBold){
                        holder.tabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    }
                    else{
                        holder.tabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }
                }else{
                    holder.tabIcon.setVisibility(GONE);
                    if(tabTextIsAllBold){
                        holder.tabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    }
                    else{
                        holder.tabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }
                }
            }
        }

        public void setTextCenterHorizontal(boolean centerHorizontal) {
            mCenterHorizontal = centerHorizontal;
        }

        public void setTabPadding(int paddingStart, int paddingTop, int paddingEnd, int paddingBottom) {
            mTabPaddingStart = paddingStart;
            mTabPaddingTop = paddingTop;
            mTabPaddingEnd = paddingEnd;
            mTabPaddingBottom = paddingBottom;
        }

        public void setTabSelectedTextColor(int tabSelectedTextColor) {
            mTabSelectedTextColor = tabSelectedTextColor;
        }

        public void setTabTextAppearance(int tabTextAppearance) {
            mTabTextAppearance = tabTextAppearance;
        }

        public void setTabUnselectedTextColor(int tabUnselectedTextColor) {
            mTabUnselectedTextColor = tabUnselectedTextColor;
        }

        public void setTabHeight(int tabHeight) {
            mTabHeight = tabHeight;
        }

        public void setTabOnScreenLimit(int tabOnScreenLimit) {
            mTabOnScreenLimit = tabOnScreenLimit;
        }

        public void setTabBackgroundResId(int tabBackgroundResId) {
            mTabBackgroundResId = tabBackgroundResId;
        }

        /**
         * A click first notifies the outer listener, then jumps the pager without smooth
         * scrolling. The pager's callbacks then move the indicator. Clicks while the position is
         * unresolved are ignored.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tabText;
            public ImageView tabIcon;

            public ViewHolder(View itemView) {
                super(itemView);

                tabIcon = (ImageView) itemView.findViewById(R.id.tab_item_img);
                tabText = (TextView) itemView.findViewById(R.id.tab_item_text);

                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = getAdapterPosition();

                        if(pos != RecyclerView.NO_POSITION) {
                            if (null != tabItemClickListener){
                                 tabItemClickListener.onTabItemClick(pos);
                            }
                            getViewPager().setCurrentItem(pos, false);
                        }
                    }
                });
            }
        }
    }

    /**
     * Like DefaultAdapter, but the first tab also shows an icon and a line view, and its icon
     * image switches with whether tab 0 is highlighted.
     */
    public class MusesAdapter extends Adapter<MusesAdapter.ViewHolder> {
        protected static final int MAX_TAB_TEXT_LINES = 1;

        private Drawable mTextDrawable;

        protected boolean mCenterHorizontal;
        protected int mTabHeight;
        private int mTabOnScreenLimit;
        protected int mTabPaddingStart;
        protected int mTabPaddingTop;
        protected int mTabPaddingEnd;
        protected int mTabPaddingBottom;
        private int mTabBackgroundResId;
        protected int mTabTextAppearance;
        protected int mTabSelectedTextColor;
        protected int mTabUnselectedTextColor;


        public MusesAdapter(@NonNull MultiTouchViewPager viewPager) {
            super(viewPager);
        }

        protected RecyclerView.LayoutParams createLayoutParamsForTabs() {
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT);
            return lp;
        }

        @Override
        public int getItemCount() {
            return getViewPager().getAdapter().getCount();
        }

        @Override
        public MusesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MusesAdapter.ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.custom_tab_layout_item_view, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MusesAdapter.ViewHolder holder, int position) {
            CharSequence pageTitle = getViewPager().getAdapter().getPageTitle(position);
            holder.tabText.setText(pageTitle);
            holder.tabText.setTextColor(TabTextView.createTextColorStateList(mTabUnselectedTextColor, mTabSelectedTextColor));
            holder.tabText.setSelected(getCurrentIndicatorPosition() == position);
            // Later tabs keep the line's space as INVISIBLE, while their icon is GONE and takes no
            // space.
            holder.tabLine.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
            holder.tabIcon.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

            if(tabTextIsAllBold){
                holder.tabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // The early return in all-bold mode also skips the tab-0 icon image update below.
                return;
            }else {
                if(getCurrentIndicatorPosition() == position){
                    if(tabSelectedIsBold){
                        holder.tabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    }
                    else{
                        holder.tabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }
                }else{
                    if(tabTextIsAllBold){
                        holder.tabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    }
                    else{
                        holder.tabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }
                }
            }

            // Tab 0 shows one drawable while highlighted and another otherwise; rebinding after
            // each highlight change keeps it current.
            if(position == 0){
                holder.tabIcon.setImageResource(getCurrentIndicatorPosition() == 0 ?
                        R.drawable.ic_ai_filter_s : R.drawable.ic_ai_filter);
            }
        }

        public void setTextCenterHorizontal(boolean centerHorizontal) {
            mCenterHorizontal = centerHorizontal;
        }

        public void setTabPadding(int paddingStart, int paddingTop, int paddingEnd, int paddingBottom) {
            mTabPaddingStart = paddingStart;
            mTabPaddingTop = paddingTop;
            mTabPaddingEnd = paddingEnd;
            mTabPaddingBottom = paddingBottom;
        }

        public void setTabSelectedTextColor(int tabSelectedTextColor) {
            mTabSelectedTextColor = tabSelectedTextColor;
        }

        public void setTabTextAppearance(int tabTextAppearance) {
            mTabTextAppearance = tabTextAppearance;
        }

        public void setTabUnselectedTextColor(int tabUnselectedTextColor) {
            mTabUnselectedTextColor = tabUnselectedTextColor;
        }

        public void setTabHeight(int tabHeight) {
            mTabHeight = tabHeight;
        }

        public void setTabOnScreenLimit(int tabOnScreenLimit) {
            mTabOnScreenLimit = tabOnScreenLimit;
        }

        public void setTabBackgroundResId(int tabBackgroundResId) {
            mTabBackgroundResId = tabBackgroundResId;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tabText;
            public ImageView tabIcon;
            public View tabLine;

            public ViewHolder(View itemView) {
                super(itemView);

                tabIcon = (ImageView) itemView.findViewById(R.id.tab_item_img);
                tabText = (TextView) itemView.findViewById(R.id.tab_item_text);
                tabLine = (View) itemView.findViewById(R.id.line);

                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = getAdapterPosition();

                        if(pos != RecyclerView.NO_POSITION) {
                            if (null != tabItemClickListener){
                                tabItemClickListener.onTabItemClick(pos);
                            }
                            getViewPager().setCurrentItem(pos, false);
                        }
                    }
                });
            }
        }
    }

    public static class TabTextView extends AppCompatTextView {
        public TabTextView(Context context) {
            super(context);
        }

        /**
         * States are matched in order: a selected view takes selectedColor, and EMPTY_STATE_SET
         * matches every other view, giving viewColor.
         */
        public static ColorStateList createTextColorStateList(int viewColor, int selectedColor) {
            final int[][] SELECTED_STATES = new int[][]{
                    SELECTED_STATE_SET,
                    EMPTY_STATE_SET
            };
            final int[] TEXT_COLOR_STATES = new int[]{
                    selectedColor,
                    viewColor
            };

            return new ColorStateList(SELECTED_STATES, TEXT_COLOR_STATES);
        }
    }
}
