/*
 * A horizontal RecyclerView tab strip that follows a MultiTouchViewPager, scrolling its tabs with
 * the pager, drawing a rounded indicator line under the current tab and telling a
 * DefaultHomeTabAdapter which tab to highlight. setUpWithViewPager must run first: it registers
 * the page listener, builds the tab adapter and binds the pager's current page. Each drag frame
 * goes through updateScrollPosition, which scrolls the strip, stores the line's pixel shift for
 * onDraw and lets updateIndicatorPosition move the highlight past a threshold. Jumps without a
 * drag go through updateIndicator.
 */
package com.iqiyi.acg.comichome.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.iqiyi.acg.basewidget.photoview.widget.MultiTouchViewPager;
import com.iqiyi.acg.comichome.HomeDataSource;
import com.iqiyi.acg.comichome.HomePageAdapter;
import com.iqiyi.acg.comichome.adapter.tablayout.DefaultHomeTabAdapter;
import com.iqiyi.acg.publicresources.R;
import com.iqiyi.commonwidget.home.model.HomeOperationBean;

import java.util.List;

public class HomeGreenEpisodeTabLayout extends RecyclerView {
    /**
     * Horizontal layout manager whose user scrolling follows the scrollEnabled attribute; vertical
     * scrolling is always off.
     */
    private class EpisodeLayoutManager extends LinearLayoutManager {

        EpisodeLayoutManager(Context context) {
            super(context, HORIZONTAL, false);
        }

        @Override
        public boolean canScrollHorizontally() {
            return HomeGreenEpisodeTabLayout.this.scrollEnabled;
        }

        @Override
        public boolean canScrollVertically() {
            return false;
        }

        @Override
        public void onLayoutChildren(Recycler recycler, State state) {
            // A layout pass that throws IndexOutOfBoundsException, as RecyclerView does when
            // adapter and views disagree, is logged and dropped instead of crashing.
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                Log.e(EpisodeLayoutManager.class.getSimpleName(), "Inconsistency detected. Invalid view holder adapter positionViewHolder");
            }
        }
    }

    public interface OnTabItemClickListener{
        void onTabItemClick(int index);
    }

    /**
     * Tab the indicator is drawn under: the last position given to updateScrollPosition.
     */
    protected int currentPosition;
    /**
     * Pixels the indicator line is shifted sideways from the centre of that tab.
     */
    protected int indicatorOffset;
    /**
     * Position and offset last passed to scrollToPositionWithOffset, used to skip repeating the
     * same scroll.
     */
    private int lastPosition;
    private int lastOffset;
    /**
     * Pager offset from the previous updateScrollPosition call; its difference to the new offset
     * gives the drag direction.
     */
    protected float positionOffset;
    /**
     * Set when the current page's tab had no view yet; onDraw then retries updateIndicator once.
     */
    protected boolean needsIndicatorUpdate;

    protected Paint indicatorPaint;
    protected MultiTouchViewPager viewPager;

    protected LinearLayoutManager layoutManager;

    protected boolean scrollEnabled;

    /**
     * Last pager scroll state, so onPageSelected can tell a drag from a jump.
     */
    private int scrollState;

    /**
     * Fraction of a page a drag must cover before the highlight moves.
     */
    protected float indicatorThreshold;

    protected int tabTextAppearance;
    protected int tabSelectedTextColor;
    protected int tabUnSelectedTextColor;

    protected int tabPaddingStart;
    protected int tabPaddingTop;
    protected int tabPaddingEnd;
    protected int tabPaddingBottom;
    protected boolean tabTextCenterHorizontal;
    protected int tabOnScreenLimit;
    protected int tabBackgroundResId;
    protected int tabHeight;
    protected boolean tabTextIsAllBold;

    protected int indicatorColor;
    protected int indicatorHeight;
    protected int indicatorLength;
    protected int indicatorBottomPadding;

    private DefaultHomeTabAdapter tabAdapter;

    private HomeDataSource ohCallback;

    private OnTabItemClickListener onTabItemClickListener;

    public HomeGreenEpisodeTabLayout(Context context) {
        this(context, null);
    }

    private void attachPageListener() {
        // Setup fails fast unless the pager already has a PagerAdapter.
        if (viewPager.getAdapter() == null)
            throw new IllegalArgumentException("ViewPager does not have a PagerAdapter set");

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPx) {
                updateScrollPosition(position, offset, false);
            }

            @Override
            public void onPageSelected(int position) {
                // Acts only for a jump while idle and only if the tab changed; drags are already
                // tracked by onPageScrolled.
                if (scrollState == ViewPager.SCROLL_STATE_IDLE
                        && currentPosition != position)
                    updateIndicator(position);
            }
        });
    }

    /**
     * Animates the strip to a tab over 200 ms. The start value is the tab centre's distance from
     * the strip centre in tab widths, or 1 without a view: a 100 px tab centred at 650 in a 1000
     * px strip gives 1.5. It runs from +offset to 0 toward a lower position and from -offset
     * otherwise, and each frame passes isAnimation true so the line stays under the tab.
     */
    protected void animateIndicator(int position) {
        View itemView = layoutManager.findViewByPosition(position);
        float offset = 1.f;
        if (itemView != null) {
            float itemCenter = itemView.getX() + (itemView.getMeasuredWidth() / 2.0f);
            float scrollCtr = getMeasuredWidth() / 2.0f;
            offset = Math.abs(scrollCtr - itemCenter) / itemView.getMeasuredWidth();
        }
        ValueAnimator valueAnimator = position < currentPosition ? ValueAnimator.ofFloat(offset, 0.0f) : ValueAnimator.ofFloat(-offset, 0.0f);
        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(animation -> updateScrollPosition(position, (float) animation.getAnimatedValue(), true));
        valueAnimator.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Without a view for the current tab no line is drawn; a pending update is retried once
        // with the pager's page.
        View targetTab = layoutManager.findViewByPosition(currentPosition);
        if (targetTab == null) {
            if (needsIndicatorUpdate) {
                needsIndicatorUpdate = false;
                updateIndicator(viewPager.getCurrentItem());
            }
            super.onDraw(canvas);
            return;
        }
        needsIndicatorUpdate = false;
        // Left end that centres the line under the tab: left 200, width 100 and length 12 give
        // 244, a line from 244 to 256 before the shift.
        float cx = targetTab.getLeft() + (targetTab.getWidth() / 2.f) - (indicatorLength / 2.f);
        float startX = cx;
        float endX = indicatorLength + cx;

        // Shifts the line by the drag in progress; indicatorOffset is already scaled by it.
        float offsetX = indicatorOffset;
        // Places the stroke so its lower edge sits indicatorBottomPadding above the bottom: height
        // 40, stroke 4, padding 2 give 36.
        int centerY = getHeight() - (indicatorHeight / 2) - indicatorBottomPadding;

        // The round cap extends each end by half the stroke width, so the visible line is
        // indicatorLength plus indicatorHeight long.
        indicatorPaint.setStrokeCap(Paint.Cap.ROUND);
        indicatorPaint.setStrokeWidth(indicatorHeight);
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setColor(indicatorColor);
        canvas.drawLine(startX + offsetX, centerY, endX + offsetX, centerY, indicatorPaint);
        super.onDraw(canvas);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        if (viewPager != null) {
            // The pager clamps the item to its page range, so the strip is rebound to the page the
            // pager actually shows.
            viewPager.setCurrentItem(item, smoothScroll);
            updateIndicator(viewPager.getCurrentItem());
        } else {
            if (smoothScroll && item != currentPosition)
                animateIndicator(item);
            else
                updateIndicator(item);
        }
    }

    public void setIndicatorColor(int color) {
        this.indicatorColor = color;
        indicatorPaint.setColor(color);
    }

    public void setIndicatorHeight(int height) {
        this.indicatorHeight = height;
    }

    public void setOHCallback(HomeDataSource ohCallback) {
        this.ohCallback = ohCallback;
        this.tabAdapter.setOHCallback(ohCallback);
    }

    public void setOnTabItemClickListener(OnTabItemClickListener onTabItemClickListener) {
        this.onTabItemClickListener = onTabItemClickListener;
        if(tabAdapter == null){
            return;
        }
        tabAdapter.setOnTabItemClickListener(onTabItemClickListener);
    }

    /**
     * Order matters: the listener check needs the pager's adapter, while updateIndicator and
     * setOHCallback both need the tab adapter built just before them.
     */
    public void setUpWithViewPager(MultiTouchViewPager pager, HomeDataSource ohCallback) {
        viewPager = pager;
        attachPageListener();
        setupAdapter();
        updateIndicator(viewPager.getCurrentItem());
        setOHCallback(ohCallback);
    }

    public HomeGreenEpisodeTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeGreenEpisodeTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        // Created before readAttributes, whose setIndicatorColor writes to this paint.
        indicatorPaint = new Paint();
        readAttributes(context, attrs, defStyleAttr);
        layoutManager = new EpisodeLayoutManager(getContext());
        setLayoutManager(layoutManager);
        setItemAnimator(null);
        indicatorThreshold = 0.6f;
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EpisodeTabLayout, defStyle, R.style.GreenEpisodeTabLayout);

        tabTextAppearance = a.getResourceId(R.styleable.EpisodeTabLayout_tabTextAppearance, R.style.EpisodeTabLayout_Tab);
        tabHeight = a.getDimensionPixelSize(R.styleable.EpisodeTabLayout_tabHeight, tabHeight);
        int tabPadding = a.getDimensionPixelSize(R.styleable.EpisodeTabLayout_tabPadding, 0);
        // The shared tabPadding fills all four sides first; each side-specific attribute then
        // overrides its own side.
        this.tabPaddingStart = this.tabPaddingTop = this.tabPaddingEnd = this.tabPaddingBottom = tabPadding;
        this.tabPaddingStart = a.getDimensionPixelSize(R.styleable.EpisodeTabLayout_tabPaddingStart, this.tabPaddingStart);
        this.tabPaddingTop = a.getDimensionPixelSize(R.styleable.EpisodeTabLayout_tabPaddingTop, this.tabPaddingTop);
        this.tabPaddingEnd = a.getDimensionPixelSize(R.styleable.EpisodeTabLayout_tabPaddingEnd, this.tabPaddingEnd);
        this.tabPaddingBottom = a.getDimensionPixelSize(R.styleable.EpisodeTabLayout_tabPaddingBottom, this.tabPaddingBottom);

        tabSelectedTextColor = a.getColor(R.styleable.EpisodeTabLayout_tabSelectedTextColor, Color.WHITE);
        tabUnSelectedTextColor = a.getColor(R.styleable.EpisodeTabLayout_tabUnSelectedTextColor, ContextCompat.getColor(context, R.color.gray_txt));
        tabTextCenterHorizontal = a.getBoolean(R.styleable.EpisodeTabLayout_tabTextCenterHorizontal, false);
        tabOnScreenLimit = a.getInteger(R.styleable.EpisodeTabLayout_tabOnScreenLimit, 0);
        tabBackgroundResId = a.getResourceId(R.styleable.EpisodeTabLayout_tabBackground, 0);
        scrollEnabled = a.getBoolean(R.styleable.EpisodeTabLayout_scrollEnabled, true);
        tabTextIsAllBold = a.getBoolean(R.styleable.EpisodeTabLayout_tabTextIsAllBold, false);
        // indicator
        indicatorBottomPadding = a.getDimensionPixelSize(R.styleable.EpisodeTabLayout_tabIndicatorBottomPadding, 0);
        indicatorLength = a.getDimensionPixelSize(R.styleable.EpisodeTabLayout_tabIndicatorLength, 12);
        setIndicatorHeight(a.getDimensionPixelSize(R.styleable.EpisodeTabLayout_tabIndicatorHeight, 0));
        setIndicatorColor(a.getColor(R.styleable.EpisodeTabLayout_tabIndicatorColor, 0));
        a.getDimensionPixelSize(R.styleable.EpisodeTabLayout_tabIndicatorHorizontalPadding, 0);

        a.getBoolean(R.styleable.EpisodeTabLayout_tabIndicatorFixed, true);
        a.recycle();
    }

    /**
     * Snaps the strip and line to a page with no drag offset, then forces the highlight onto it
     * and rebinds all tabs.
     */
    protected void updateIndicator(int position) {
        updateScrollPosition(position, 0.f, false);
        tabAdapter.setCurrentIndicatorPosition(position);
        tabAdapter.notifyDataSetChanged();
    }

    private void setupAdapter() {
        tabAdapter = new DefaultHomeTabAdapter(viewPager);
        tabAdapter.setTabPadding(tabPaddingStart, tabPaddingTop, tabPaddingEnd, tabPaddingBottom);
        tabAdapter.setTextCenterHorizontal(tabTextCenterHorizontal);
        tabAdapter.setTabTextAppearance(tabTextAppearance);
        tabAdapter.setTabSelectedTextColor(tabSelectedTextColor);
        tabAdapter.setTabUnselectedTextColor(tabUnSelectedTextColor);
        tabAdapter.setTabBackgroundResId(tabBackgroundResId);
        tabAdapter.setTabOnScreenLimit(tabOnScreenLimit);
        tabAdapter.setTabHeight(tabHeight);
        tabAdapter.setTabTextIsAllBold(tabTextIsAllBold);
        tabAdapter.setOnTabItemClickListener(onTabItemClickListener);
        setAdapter(tabAdapter);
    }

    /**
     * The tabs to show: handed to the pager's HomePageAdapter (the strip counts the pager's
     * pages), then the strip is rebound at the pager's current page. Needs setUpWithViewPager first.
     */
    public void setTabList(List<HomeOperationBean.TabItem> tabItems) {
        if (viewPager == null) {
            return;
        }
        if (viewPager.getAdapter() instanceof HomePageAdapter) {
            ((HomePageAdapter) viewPager.getAdapter()).setTabItems(tabItems);
        }
        updateIndicator(viewPager.getCurrentItem());
    }

    public void setTabColors(int unselectedColor, int selectedColor) {
        tabAdapter.setTabSelectedTextColor(selectedColor);
        tabAdapter.setTabUnselectedTextColor(unselectedColor);
        // The selected text colour also becomes the indicator colour.
        setIndicatorColor(selectedColor);
        tabAdapter.notifyDataSetChanged();
    }

    public void setTabStarResId(int starResId) {
        tabAdapter.setTabStarResId(starResId);
    }

    protected void updateScrollPosition(int position, float offset, boolean isAnimation) {
        View nextItemView;

        // onPageScrolled reports the left page of the pair: if that is the shown page the drag
        // heads to position + 1, otherwise position itself is the neighbour.
        if (viewPager.getCurrentItem() == position) {
            nextItemView = layoutManager.findViewByPosition(position + 1);
        } else {
            nextItemView = layoutManager.findViewByPosition(position);
        }
        // With no view for the shown page's tab nothing can be measured, so the scroll target
        // stays 0 and onDraw is told to retry.
        View currItemView = layoutManager.findViewByPosition(viewPager.getCurrentItem());
        int newScrollX = 0;
        if (currItemView != null) {
            int currScrollLeft = getMeasuredWidth();
            float currItemCenter = (position == 0 ? 0 : (currScrollLeft / 2.0f - currItemView.getMeasuredWidth() / 2.0f)) + currItemView.getMeasuredWidth();
            if (nextItemView != null) {
                // The base offset W/2 - w/2 centres the shown tab (0 at position 0); for position
                // > 0, dx reduces to offset * (w + nextW) / 2, the centre-to-centre distance
                // scaled by the drag: W 1000, w 100, nextW 120 and offset 0.5 give base 450, dx 55
                // and scroll offset 395.
                float dx = (currItemCenter - (getMeasuredWidth() / 2.0f - nextItemView.getMeasuredWidth() / 2.0f)) * offset;
                newScrollX = (int) ((position == 0 ? 0 : (currScrollLeft / 2.0f - currItemView.getMeasuredWidth() / 2.0f)) - dx);
                if (position == 0) {
                    // At position 0 the line moves (nextW - w) / 2 + w, which equals (w + nextW) /
                    // 2, times the offset.
                    float currIndOffset = (nextItemView.getMeasuredWidth() - currItemView.getMeasuredWidth()) / 2.0f + currItemView.getMeasuredWidth();
                    indicatorOffset = (int) (currIndOffset * offset);
                } else {
                    indicatorOffset = (int) dx;
                }
            } else {
                // With no neighbour view the tab is just centred, or pinned at 0, and the line is
                // not shifted.
                newScrollX = (int) (position == 0 ? 0 : (currScrollLeft / 2.0f - currItemView.getMeasuredWidth() / 2.0f));
                indicatorOffset = 0;
            }

            // During animateIndicator the line stays centred under its tab.
            if (isAnimation)
                indicatorOffset = 0;
        } else {
            needsIndicatorUpdate = true;
        }

        // The offset change since the last call serves as the drag direction.
        updateIndicatorPosition(position, offset-positionOffset, offset);
        currentPosition = position;
        // Halts any fling of the strip so it cannot override the explicit position below.
        stopScroll();
        // Skips the layout request when neither the target tab nor its offset changed.
        if (position != lastPosition || newScrollX != lastOffset) {
            layoutManager.scrollToPositionWithOffset(position, newScrollX);
        }
        // A redraw for the line is requested only when the indicator has height.
        if (indicatorHeight > 0) {
            invalidate();
        }
        lastPosition = position;
        lastOffset = newScrollX;
        positionOffset = offset;
    }

    /**
     * Moves the highlight with hysteresis: dragging forward, an offset of 0.6 or more highlights
     * position + 1; dragging back, 0.4 or less highlights position; otherwise, including no
     * movement, the highlight stays. From page 2, offsets 0.3 then 0.62 highlight tab 3, and
     * falling back to 0.4 returns it to tab 2. The 0.001 margins absorb float rounding.
     */
    protected void updateIndicatorPosition(int position, float dir, float offset) {
        if (tabAdapter == null) {
            // if adapter is null the indicator is meaningless
            return;
        }
        int indicatorPosition;
        if (dir > 0 && offset >= indicatorThreshold - 0.001f) {
            indicatorPosition = position + 1;
        } else if (dir < 0 && offset <= 1.0f - indicatorThreshold + 0.001f) {
            indicatorPosition = position;
        } else {
            indicatorPosition = -1;
        }

        // Tabs are rebound only when the highlighted one changes.
        if (indicatorPosition >= 0 && indicatorPosition != tabAdapter.getCurrentIndicatorPosition()) {
            tabAdapter.setCurrentIndicatorPosition(indicatorPosition);
            tabAdapter.notifyDataSetChanged();
        }
    }
}
