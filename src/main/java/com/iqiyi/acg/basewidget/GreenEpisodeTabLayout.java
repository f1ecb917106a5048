/*
 * Turns a horizontal RecyclerView into a tab strip bound to a ViewPager, drawing a rounded line
 * indicator under the selected tab. setUpWithViewPager copies the styled attributes into a
 * DefaultAdapter and hands it to setUpWithAdapter, which registers a page listener and selects the
 * pager's current page; that must happen before selectTab or setCurrentItem, since both use the
 * adapter. During a swipe onPageScrolled feeds updateIndicator, which scrolls the strip so the
 * next tab slides toward the center and stores the offsets onDraw uses. adjustIndicatorOnScroll
 * moves the bold, selected-colored tab once the swipe passes switchThreshold, so selectedPosition
 * and the adapter's indicator position can briefly differ.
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
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.iqiyi.acg.publicresources.R;

public class GreenEpisodeTabLayout extends RecyclerView {
    public GreenEpisodeTabLayout(Context context) {
        this(context, null);
    }

    public GreenEpisodeTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Called on a tab click with the adapter position, before the pager is moved to that page.
     */
    public interface OnTabItemClickListener {
        void onTabItemClick(int position);
    }

    /**
     * Forwards pager events into the layout; every scroll frame moves the indicator, while page
     * selection is acted on only as described below.
     */
    protected static class ViewPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private final GreenEpisodeTabLayout layout;
        private int scrollState;

        public ViewPagerOnPageChangeListener(GreenEpisodeTabLayout layout) {
            this.layout = layout;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Kept so onPageSelected can tell idle page changes from ones reached by dragging or
            // settling.
            scrollState = state;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            layout.updateIndicator(position, positionOffset, false);
        }

        @Override
        public void onPageSelected(int position) {
            // While the pager is dragging or settling, onPageScrolled already moves the indicator,
            // so only idle page changes reselect here, and only when the page differs from the
            // selected tab.
            if (scrollState == SCROLL_STATE_IDLE && layout.selectedPosition != position) {
                layout.selectTab(position);
            }
        }
    }

    public static class TabTextView extends AppCompatTextView {
        public TabTextView(Context context) {
            super(context);
        }

        /**
         * ColorStateList matches rows in order and the empty state set matches any view, so the
         * selected row has to come first; reversed, every tab would show the unselected color.
         */
        public ColorStateList createTextColorStateList(int textColor, int selectedTextColor) {
            int[][] states = new int[2][];
            int[] colors = new int[2];
            int i = 0;
            states[i] = TextView.SELECTED_STATE_SET;
            colors[i] = selectedTextColor;
            i++;
            // Default state
            states[i] = TextView.EMPTY_STATE_SET;
            colors[i] = textColor;
            return new ColorStateList(states, colors);
        }
    }

    /**
     * Holds the pager and the tab styling applied when views are created and bound;
     * mIndicatorPosition is the highlighted tab, which adjustIndicatorOnScroll can move ahead of
     * the layout's selectedPosition during a swipe.
     */
    public abstract static class Adapter<T extends ViewHolder> extends RecyclerView.Adapter<T> {
        protected int mIndicatorPosition;
        protected ViewPager mViewPager;
        protected int mTabSelectedTextColor;
        protected int mTabUnselectedTextColor;
        protected int mTabPaddingBottom;
        protected int mTabPaddingEnd;
        protected int mTabPaddingStart;
        protected int mTabPaddingTop;
        protected int mTabTextAppearance;
        protected int mTabHeight;
        protected int mTabBackgroundResId;
        /**
         * When above zero, the parent width is split evenly into this many fixed-width tabs.
         */
        protected int mTabOnScreenLimit;

        public Adapter(ViewPager viewPager) {
            mViewPager = viewPager;
        }

        public int getCurrentIndicatorPosition() {
            return mIndicatorPosition;
        }

        public ViewPager getViewPager() {
            return mViewPager;
        }

        public void setCurrentIndicatorPosition(int position) {
            mIndicatorPosition = position;
        }
    }

    /**
     * An inner class, so it reads the enclosing layout's tabTextIsAllBold flag and click listener;
     * it makes one single-line TabTextView per pager page.
     */
    public class DefaultAdapter extends Adapter<DefaultAdapter.ViewHolder> {
        protected static final int MAX_TAB_TEXT_LINES = 1;

        protected boolean mCenterHorizontal;

        public DefaultAdapter(MultiTouchViewPager viewPager) {
            super(viewPager);
        }

        protected RecyclerView.LayoutParams createLayoutParamsForTabs() {
            return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        @Override
        public int getItemCount() {
            // Read from the pager adapter on every call, so a page count change shows up after
            // notifyDataSetChanged; setUpWithAdapter rejects a pager without an adapter before
            // this adapter is attached.
            return getViewPager().getAdapter().getCount();
        }

        public void setTabBackgroundResId(int tabBackgroundResId) {
            mTabBackgroundResId = tabBackgroundResId;
        }

        public void setTabHeight(int tabHeight) {
            mTabHeight = tabHeight;
        }

        public void setTabOnScreenLimit(int tabOnScreenLimit) {
            mTabOnScreenLimit = tabOnScreenLimit;
        }

        public void setTabPadding(int start, int top, int end, int bottom) {
            mTabPaddingStart = start;
            mTabPaddingTop = top;
            mTabPaddingEnd = end;
            mTabPaddingBottom = bottom;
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

        public void setTextCenterHorizontal(boolean centerHorizontal) {
            mCenterHorizontal = centerHorizontal;
        }

        /**
         * Rebinding runs on each notifyDataSetChanged from selectTab, adjustIndicatorOnScroll and
         * setTabColors, so colors, selection and weight are set again each time rather than only
         * in onCreateViewHolder.
         */
        @Override
        public void onBindViewHolder(@NonNull DefaultAdapter.ViewHolder holder, int position) {
            CharSequence title = getViewPager().getAdapter().getPageTitle(position);
            holder.textView.setText(title);
            holder.textView.setTextColor(((TabTextView) holder.textView).createTextColorStateList(mTabUnselectedTextColor, mTabSelectedTextColor));
            holder.textView.setSelected(getCurrentIndicatorPosition() == position);
            // All tabs are bold when tabTextIsAllBold is set; otherwise only the highlighted tab
            // is bold and the others get the normal weight.
            if (tabTextIsAllBold) {
                holder.textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                if (getCurrentIndicatorPosition() == position) {
                    holder.textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    if (tabTextIsAllBold) {
                        holder.textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    } else {
                        holder.textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }
                }
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TabTextView textView = new TabTextView(parent.getContext());
            ViewCompat.setPaddingRelative(textView, mTabPaddingStart, mTabPaddingTop, mTabPaddingEnd, mTabPaddingBottom);
            textView.setTextAppearance(parent.getContext(), mTabTextAppearance);
            // Bottom gravity, together with the bottom padding given by setUpWithViewPager, keeps
            // the text above the indicator line.
            textView.setGravity(mCenterHorizontal ? Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM : Gravity.BOTTOM);
            textView.setMaxLines(MAX_TAB_TEXT_LINES);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            if (mTabOnScreenLimit > 0) {
                // For example a parent measured at 1080 px with a limit of 4 gives 270 px, used as
                // both minimum and maximum so every tab is exactly that wide.
                int width = parent.getMeasuredWidth() / mTabOnScreenLimit;
                textView.setMaxWidth(width);
                textView.setMinWidth(width);
            }
            if (mTabHeight > 0) {
                textView.setHeight(mTabHeight);
            }
            textView.setTextAppearance(textView.getContext(), mTabTextAppearance);
            textView.setTextColor(textView.createTextColorStateList(mTabUnselectedTextColor, mTabSelectedTextColor));
            // Zero means no tab background attribute was given, so the view keeps its default
            // background.
            if (mTabBackgroundResId != 0) {
                textView.setBackgroundDrawable(AppCompatResources.getDrawable(textView.getContext(), mTabBackgroundResId));
            }
            textView.setLayoutParams(createLayoutParamsForTabs());
            return new ViewHolder(textView);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView textView;

            public ViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) (itemView);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // NO_POSITION is returned while the holder is being removed or rebound,
                        // and the click is dropped then.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            if (onTabItemClickListener != null) {
                                onTabItemClickListener.onTabItemClick(position);
                            }
                            // The jump is not animated; the tab itself is selected when the pager
                            // reports the page as selected while idle.
                            getViewPager().setCurrentItem(position, false);
                        }
                    }
                });
            }
        }
    }

    protected int indicatorBottomPadding;
    protected int indicatorHeight;
    protected int tabBackgroundResId;
    protected int tabHeight;
    protected int tabOnScreenLimit;
    protected int tabPaddingBottom;
    protected int tabPaddingEnd;
    protected int tabPaddingStart;
    protected int tabPaddingTop;
    protected int tabSelectedTextColor;
    protected int tabTextAppearance;
    protected boolean tabTextCenterHorizontal;
    protected int tabTextBottomPadding;
    protected boolean tabTextIsAllBold;
    protected int tabUnselectedTextColor;
    // 选中tab后的底部指示器的还是的间距
    protected int indicatorOffset;
    /**
     * Length in px of the indicator line at rest, centered under the selected tab; the attribute
     * default of 12 is raw pixels.
     */
    protected int indicatorLength;

    protected Paint indicatorPaint;
    protected GreenEpisodeTabLayout.Adapter<?> adapter;
    protected boolean scrollEnabled;
    protected LinearLayoutManager layoutManager;
    protected ViewPager viewPager;

    /**
     * Tab whose view anchors the indicator in onDraw; updateIndicator sets it on every call.
     */
    protected int selectedPosition;

    // Last page offset passed to updateIndicator
    protected float positionOffset;
    /**
     * Set when the selected tab's view is not laid out; onDraw then retries selectTab once with
     * the pager's current page.
     */
    protected boolean pendingScrollToCurrent;
    /**
     * Fraction of a swipe after which the highlight moves to the next tab, and 1 minus it when
     * swiping back; set to 0.6 in the constructor.
     */
    protected float switchThreshold;
    private OnTabItemClickListener onTabItemClickListener;
    private ViewPagerOnPageChangeListener pageChangeListener;
    /**
     * Together with lastPosition, remembers the last scroll request so updateIndicator skips
     * scrollToPositionWithOffset when neither the position nor the offset changed.
     */
    private int lastIndicatorOffset;

    private int lastPosition;
    /**
     * The indicator's start edge accelerates and its end edge decelerates with factor 2, so the
     * end edge runs ahead and the line stretches mid-swipe before both edges meet on the next tab.
     */
    private Interpolator startInterpolator = new AccelerateInterpolator();
    private Interpolator endInterpolator = new DecelerateInterpolator(2.0f);

    public GreenEpisodeTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Makes the RecyclerView run onDraw, where the indicator is painted.
        setWillNotDraw(false);
        indicatorPaint = new Paint();
        initAttributes(context, attrs, defStyleAttr);
        layoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollHorizontally() {
                // With scrolling disabled by the attribute, the user cannot drag the strip
                // horizontally.
                return scrollEnabled;
            }

            @Override
            public void onLayoutChildren(Recycler recycler, State state) {
                // An IndexOutOfBoundsException during layout is logged and that layout pass is
                // abandoned instead of crashing.
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    Log.e(getClass().getSimpleName(), "Inconsistency detected. Invalid view holder adapter positionViewHolder");
                }
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(layoutManager);
        // Selection changes call notifyDataSetChanged often; without an item animator, tabs are
        // restyled at once with no change animation.
        setItemAnimator(null);
        switchThreshold = 0.6f;
    }

    /**
     * setCurrentItem calls this only when no pager is attached. The scale is the tab center's
     * distance from the layout center in tab widths, e.g. width 1000 with a 100 px tab at x 700
     * gives |500 - 750| / 100 = 2.5, or 1 if the tab is not laid out. The offset then runs from
     * plus or minus that value to 0 over 200 ms through updateIndicator with animating set.
     */
    protected void animateToPosition(final int position) {
        View view = layoutManager.findViewByPosition(position);
        float scale;
        if (view != null) {
            float scroll = view.getX() + (view.getMeasuredWidth() / 2f);
            scale = Math.abs(getMeasuredWidth() / 2f - scroll) / view.getMeasuredWidth();
        } else {
            scale = 1;
        }
        ValueAnimator animator;
        if (position < selectedPosition) {
            animator = ValueAnimator.ofFloat(scale, 0);
        } else {
            animator = ValueAnimator.ofFloat(-scale, 0);
        }
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateIndicator(position, (float) animation.getAnimatedValue(), true);
            }
        });
        animator.start();
    }

    @Override
    public void onDraw(final Canvas canvas) {
        View startView = layoutManager.findViewByPosition(selectedPosition);
        View endView = layoutManager.findViewByPosition(selectedPosition + 1);

        // Until the selected tab's view is laid out there is nothing to anchor the line to; if
        // updateIndicator flagged this, the selection is retried once with the pager's current
        // page.
        if (startView == null) {
            // Draw indicator on next draw
            if (pendingScrollToCurrent) {
                pendingScrollToCurrent = false;
                selectTab(viewPager.getCurrentItem());
            }
            return;
        }
        pendingScrollToCurrent = false;
        // Centers the line on the tab, e.g. a tab at left 340 and width 100 with length 12 spans
        // 384 to 396 before the swipe offset is added.
        int startLeft = startView.getLeft() + (startView.getWidth() / 2) - (indicatorLength / 2);
        int endLeft = startView.getLeft() + (startView.getWidth() / 2) - (indicatorLength / 2) + indicatorLength;
        // indicatorOffset already scales with the swipe fraction, and the interpolators scale it
        // again per edge: at offset 0.5 with indicatorOffset 55, the start moves 55 × 0.25 ≈ 14 px
        // and the end 55 × 0.9375 ≈ 52 px; at 1 both edges move by the full offset.
        float startX = startLeft + indicatorOffset * startInterpolator.getInterpolation(positionOffset);
        float endX = endLeft + indicatorOffset * endInterpolator.getInterpolation(positionOffset);
        int height = getHeight();
        // Places the stroke's center so its lower edge sits indicatorBottomPadding above the
        // bottom; round caps also extend each end by half the stroke width.
        int indicatorY = height - indicatorHeight / 2 - indicatorBottomPadding;
        indicatorPaint.setStrokeCap(Paint.Cap.ROUND);
        indicatorPaint.setStrokeWidth(indicatorHeight);
        indicatorPaint.setAntiAlias(true);
        canvas.drawLine(startX, indicatorY, endX, indicatorY, indicatorPaint);
    }

    /**
     * Set the current tab to certain position. Similar to ViewPager set index
     *
     * @param position     The position of the tab
     * @param smoothScroll Scrolling in smooth mode
     */
    public void setCurrentItem(int position, boolean smoothScroll) {
        // The pager clamps out-of-range positions, so the tab is selected from its current item
        // rather than from the argument.
        if (viewPager != null) {
            viewPager.setCurrentItem(position, smoothScroll);
            selectTab(viewPager.getCurrentItem());
        } else if (smoothScroll && position != selectedPosition) {
            // Without a pager, the move animates only when the position differs from the selected
            // tab; otherwise the tab is selected at once.
            animateToPosition(position);
        } else {
            selectTab(position);
        }
    }

    /**
     * Set indicator color
     *
     * @param color Color to set
     */
    public void setIndicatorColor(int color) {
        // No invalidate here; the new color shows on the next draw.
        indicatorPaint.setColor(color);
    }

    /**
     * Provide the height of indicator in px
     *
     * @param height indicator height
     */
    public void setIndicatorHeight(int height) {
        // Takes effect on the next draw, but the tab bottom padding set in setUpWithViewPager used
        // the height at setup and is not recomputed.
        indicatorHeight = height;
    }

    /**
     * Set TabLayout item click listener to switch ViewPager item
     *
     * @param listener
     */
    public void setOnTabItemClickListener(OnTabItemClickListener listener) {
        // A null listener is ignored, so the previous listener stays.
        if (listener == null) {
            return;
        }
        onTabItemClickListener = listener;
    }

    /**
     * Set Layout items according to ViewPager data
     *
     * @param adapter Contains ViewPager reference and launch clicking function
     */
    public void setUpWithAdapter(GreenEpisodeTabLayout.Adapter<?> adapter) {
        // Unregistering the previous listener keeps an earlier pager from still driving this
        // layout after a second setup.
        if (viewPager != null && pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.adapter = adapter;
        viewPager = adapter.getViewPager();
        PagerAdapter pagerAdapter = viewPager.getAdapter();
        // The pager's adapter must be set first, since tab count and titles come from it.
        if (pagerAdapter == null) {
            throw new IllegalArgumentException("ViewPager does not have a PagerAdapter set");
        }
        pageChangeListener = new ViewPagerOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(pageChangeListener);
        setAdapter(adapter);
        // Syncs the indicator and highlight to the page already showing.
        selectTab(viewPager.getCurrentItem());
    }

    /**
     * Set Layout items according to ViewPager data
     *
     * @param viewPager Adapter ViewPager reference
     */
    public void setUpWithViewPager(MultiTouchViewPager viewPager) {
        DefaultAdapter defaultAdapter = new DefaultAdapter(viewPager);
        // The bottom padding is the indicator height plus tabTextBottomPadding, so the
        // tabPaddingBottom attribute is not used here; e.g. a 6 px indicator and 4 px text padding
        // give 10 px.
        defaultAdapter.setTabPadding(tabPaddingStart, tabPaddingTop, tabPaddingEnd, indicatorHeight + tabTextBottomPadding);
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
     * tabPadding seeds all four sides and each side-specific attribute overrides its own side; the
     * indicator color falls back to 0, fully transparent in ARGB, when neither the view nor the
     * style sets it.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EpisodeTabLayout, defStyleAttr,
                R.style.GreenEpisodeTabLayout);
        tabTextAppearance = typedArray.getResourceId(R.styleable.EpisodeTabLayout_tabTextAppearance,
                R.style.EpisodeTabLayout_Tab);
        tabHeight = typedArray.getDimensionPixelSize(R.styleable.EpisodeTabLayout_tabHeight, tabHeight);
        tabPaddingBottom = tabPaddingEnd = tabPaddingTop = tabPaddingStart = typedArray.getDimensionPixelSize(R.styleable.EpisodeTabLayout_tabPadding, 0);
        tabPaddingStart = typedArray.getDimensionPixelSize(R.styleable.EpisodeTabLayout_tabPaddingStart, tabPaddingStart);
        tabPaddingTop = typedArray.getDimensionPixelSize(R.styleable.EpisodeTabLayout_tabPaddingTop, tabPaddingTop);
        tabPaddingEnd = typedArray.getDimensionPixelSize(R.styleable.EpisodeTabLayout_tabPaddingEnd, tabPaddingEnd);
        tabPaddingBottom = typedArray.getDimensionPixelSize(R.styleable.EpisodeTabLayout_tabPaddingBottom, tabPaddingBottom);
        tabSelectedTextColor = typedArray.getColor(R.styleable.EpisodeTabLayout_tabSelectedTextColor, Color.WHITE);
        tabUnselectedTextColor = typedArray.getColor(R.styleable.EpisodeTabLayout_tabUnSelectedTextColor,
                ContextCompat.getColor(context, R.color.gray_txt));
        tabTextCenterHorizontal = typedArray.getBoolean(R.styleable.EpisodeTabLayout_tabTextCenterHorizontal, false);
        tabOnScreenLimit = typedArray.getInteger(R.styleable.EpisodeTabLayout_tabOnScreenLimit, 0);
        tabBackgroundResId = typedArray.getResourceId(R.styleable.EpisodeTabLayout_tabBackground, 0);
        scrollEnabled = typedArray.getBoolean(R.styleable.EpisodeTabLayout_scrollEnabled, true);
        tabTextBottomPadding = typedArray.getDimensionPixelSize(R.styleable.EpisodeTabLayout_tabTextBottomPadding, 0);
        tabTextIsAllBold = typedArray.getBoolean(R.styleable.EpisodeTabLayout_tabTextIsAllBold, false);
        indicatorBottomPadding = typedArray.getDimensionPixelSize(R.styleable.EpisodeTabLayout_tabIndicatorBottomPadding, 0);
        indicatorLength = typedArray.getDimensionPixelSize(R.styleable.EpisodeTabLayout_tabIndicatorLength, 12);
        setIndicatorHeight(typedArray.getDimensionPixelSize(R.styleable.EpisodeTabLayout_tabIndicatorHeight, 0));
        setIndicatorColor(typedArray.getColor(R.styleable.EpisodeTabLayout_tabIndicatorColor, 0));
        // 暂未用到
        typedArray.getDimensionPixelSize(R.styleable.EpisodeTabLayout_tabIndicatorHorizontalPadding, 0);
        typedArray.getBoolean(R.styleable.EpisodeTabLayout_tabIndicatorFixed, true);

        // The TypedArray must be recycled after reading; every needed value is already copied into
        // fields.
        typedArray.recycle();
    }

    /**
     * The adapter must be the DefaultAdapter from setUpWithViewPager, since it is cast; the
     * indicator takes the selected color, and notifyDataSetChanged rebinds every tab with a new
     * color state list.
     */
    public void setTabColors(int tabTextUnSelectedColor, int tabSelectedTextColor) {
        ((DefaultAdapter) adapter).setTabSelectedTextColor(tabSelectedTextColor);
        ((DefaultAdapter) adapter).setTabUnselectedTextColor(tabTextUnSelectedColor);
        setIndicatorColor(tabSelectedTextColor);
        invalidate();
        adapter.notifyDataSetChanged();
    }

    /**
     * Snaps the indicator to the tab with zero swipe offset, then highlights the same tab; the
     * adapter must already be set up, since it is used without a null check.
     */
    protected void selectTab(int position) {
        updateIndicator(position, 0, false);
        adapter.setCurrentIndicatorPosition(position);
        adapter.notifyDataSetChanged();
    }

    // 对选中的， 和 偏移量
    protected void updateIndicator(int position, float currentPositionOffset, boolean animating) {

        // Positions the strip so that at offset 0 the selected tab's left edge is at previousLx
        // and at offset 1 the next tab is centered; if the next tab is not laid out, the selected
        // tab stays at previousLx and the indicator does not travel.
        View viewPrevious = layoutManager.findViewByPosition(position);
        View viewNext = layoutManager.findViewByPosition(position + 1);

        int previousIndicatorOffset = 0;

        if (viewPrevious != null) {

            int layoutWidth = getMeasuredWidth();

            float previousWidth = viewPrevious.getMeasuredWidth();

            // The first tab stays at the left edge; any other tab is centered. With width 1000 and
            // tab widths 100 and 120 at position 2, previousLx is 450, previousRx 550 and nextLx
            // 440.
            float previousLx = position == 0 ? 0 : ((layoutWidth / 2f) - (previousWidth / 2));
            float previousRx = previousLx + previousWidth;
            if (viewNext != null) {
                float nextWidth = viewNext.getMeasuredWidth();

                float nextLx = (layoutWidth / 2f) - (nextWidth / 2);

                // Continuing the example at offset 0.5, the tab's left edge goes to 450 - 110 ×
                // 0.5 = 395 and indicatorOffset becomes 55; at 1 the tab sits at 340 and the next
                // tab at 440, centered.
                previousIndicatorOffset = (int) (previousLx - (previousRx - nextLx) * currentPositionOffset);

                // For the first tab the travel is the distance between the two tab centers, 100 +
                // (120 - 100) / 2 = 110 for the same widths, with integer division on the width
                // difference.
                indicatorOffset = position == 0 ?
                        (int) ((viewPrevious.getMeasuredWidth()
                                + ((viewNext.getMeasuredWidth() - viewPrevious.getMeasuredWidth()) / 2)) * currentPositionOffset)
                        :
                        (int) ((previousRx - nextLx) * currentPositionOffset);
            } else {
                previousIndicatorOffset = (int) previousLx;
                indicatorOffset = 0;
            }

            // While animateToPosition runs, only the strip moves and the indicator stays centered
            // on its tab.
            if (animating) {
                indicatorOffset = 0;
            }
        } else {
            // Preview layout is not available
            pendingScrollToCurrent = true;
        }

        // The drag direction is the change from the previous offset, so this must run before
        // positionOffset is overwritten below.
        adjustIndicatorOnScroll(position, currentPositionOffset - positionOffset, currentPositionOffset);

        selectedPosition = position;

        // Stops any fling first so it cannot move the strip away from the position set next.
        stopScroll();

        // Also runs when the selected view was missing, with offset 0, bringing that tab to the
        // start so a later draw can find it.
        if (position != lastPosition || previousIndicatorOffset != lastIndicatorOffset) {
            layoutManager.scrollToPositionWithOffset(position, previousIndicatorOffset);
        }

        lastPosition = position;
        lastIndicatorOffset = previousIndicatorOffset;
        positionOffset = currentPositionOffset;
    }

    /**
     * Switches the highlight with hysteresis: at position 2, moving forward from 0.55 to 0.62
     * passes 0.6 and highlights 3; moving back from 0.45 to 0.38 drops under 0.4 and highlights 2;
     * a drag inside the band, or with no change in offset, leaves the highlight alone.
     */
    protected void adjustIndicatorOnScroll(int pos, float dragOffset, float offset) {
        if (adapter == null) {
            return;
        }
        // The 0.001 margin lets an offset equal to the threshold count despite float rounding.
        if (dragOffset > 0 && offset >= switchThreshold - 0.001f) {
            pos += 1;
        } else if (dragOffset < 0 && offset <= 1f - switchThreshold + 0.001f) {
            // keep the current position
        } else {
            pos = -1;
        }

        // Notifies only when the highlight actually changes, so scroll frames do not rebind every
        // tab.
        if (pos >= 0 && pos != adapter.getCurrentIndicatorPosition()) {
            adapter.setCurrentIndicatorPosition(pos);
            adapter.notifyDataSetChanged();
        }
    }
}
