/*
 * Shows a horizontally scrolling row of tabs for a ViewPager's pages, built as a RecyclerView of
 * title items, and draws its own rounded line indicator under the selected tab. The constructor
 * reads the styled attributes into fields, and setUpWithViewPager copies them into a
 * DefaultAdapter. setUpWithAdapter then registers a page-change listener and makes the first
 * selectTab call; selectTab needs the adapter, so setup must come first. Each page-scroll callback
 * goes to updateIndicator, which scrolls the list to keep the current tab centred and records
 * selectedPosition, indicatorOffset and positionOffset, which onDraw reads to place the line.
 * Separately, the adapter's indicator position picks the bold, larger, selected-colour tab and
 * moves to the next tab once a swipe crosses switchThreshold.
 */
package com.iqiyi.acg.basewidget;

import com.velreren.baselib.utils.ui.DensityUtils;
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
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.iqiyi.acg.publicresources.R;

/**
 * 基于RecyclerView、可以横向滑动的tabLayout，自行绘制指示器
 */
public class EpisodeWithRedDotTabLayout extends RecyclerView {
    /**
     * Pager that drives the tabs; null until setUpWithAdapter, and while null, setCurrentItem
     * moves the tabs itself.
     */
    protected MultiTouchViewPager viewPager;

    protected Adapter<?> adapter;
    private ViewPagerOnPageChangeListener pageChangeListener;
    /**
     * Set when updateIndicator cannot find the tab's view because it is not laid out yet; onDraw
     * then retries selectTab once with the pager's current item.
     */
    protected boolean pendingScrollAdjust;

    protected LinearLayoutManager layoutManager;
    protected Paint indicatorPaint;
    /**
     * Indicator width in pixels; the default of 12 passed to getDimensionPixelSize is raw pixels,
     * not dp.
     */
    protected int indicatorLength;
    protected int indicatorHeight;
    protected int indicatorBottomPadding;
    /**
     * Fraction of a swipe at which the highlighted tab moves to the next page; set to 0.6 in the
     * constructor.
     */
    protected float switchThreshold;
    protected int tabBackgroundResId;
    protected boolean scrollEnabled;

    protected int tabTextAppearance;
    protected int tabHeight;
    protected int tabPaddingTop;
    protected int tabPaddingBottom;
    protected int tabPaddingStart;
    protected int tabPaddingEnd;
    protected int tabMarginStart;
    protected int tabMarginEnd;
    protected boolean tabHideIcon;
    protected boolean tabTextCenterHorizontal;
    protected int tabSelectedTextSize;
    protected int tabSelectedTextColor;
    protected int tabUnselectedTextColor;
    protected int tabUnSelectedTextSize;
    /**
     * When above 0, each tab is fixed to the layout's measured width divided by this count.
     */
    protected int tabOnScreenLimit;

    /**
     * 选择的选项
     */
    protected int selectedPosition;

    /**
     * 切换指示器的偏移
     */
    protected int indicatorOffset;
    /**
     * Position and scroll offset from the last updateIndicator call, used to skip a scroll that
     * would change nothing.
     */
    private int lastPosition;
    private int lastIndicatorOffset;
    /**
     * During a swipe the line's left end follows the accelerating curve and its right end the
     * decelerating one, so the right end leads and the line stretches, then both ends meet the
     * full offset at 1.
     */
    private Interpolator accelerateInterpolator = new AccelerateInterpolator();
    private Interpolator decelerateInterpolator = new DecelerateInterpolator(2.0F);
    /**
     * Offset from the previous updateIndicator call; comparing it with the new offset gives the
     * swipe direction.
     */
    protected float positionOffset;
    protected boolean tabTextIsAllBold;
    protected int tabTextBottomPadding;
    private TabItemClickListener tabItemClickListener;


    public EpisodeWithRedDotTabLayout(Context context) {
        this(context, null);
    }

    public EpisodeWithRedDotTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Values absent from the XML and theme fall back to the GreenEpisodeTabLayout style.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EpisodeTabLayout, defStyleAttr, R.style.GreenEpisodeTabLayout);

        tabTextAppearance = a.getResourceId(R.styleable.EpisodeTabLayout_tabTextAppearance, R.style.EpisodeTabLayout_Tab);

        // The default is the field's current value, 0, so with no attribute configureItem leaves
        // the tab height alone.
        tabHeight = a.getDimensionPixelSize(R.styleable.EpisodeTabLayout_tabHeight, tabHeight);
        int tabPadding = a.getDimensionPixelSize(R.styleable.EpisodeTabLayout_tabPadding, 0);
        // tabPadding is the base for all four sides, and each side's own attribute below overrides
        // it.
        tabPaddingStart = tabPaddingTop = tabPaddingEnd = tabPaddingBottom = tabPadding;
        tabPaddingStart = a.getDimensionPixelSize(R.styleable.EpisodeTabLayout_tabPaddingStart, tabPaddingStart);
        tabPaddingTop = a.getDimensionPixelSize(R.styleable.EpisodeTabLayout_tabPaddingTop, tabPaddingTop);
        // The end padding is reduced by 12dp after reading, so it can be negative when the
        // attribute is smaller than that.
        tabPaddingEnd = a.getDimensionPixelSize(R.styleable.EpisodeTabLayout_tabPaddingEnd, tabPaddingEnd)- DensityUtils.dip2px(getContext(), 12.0F);
        tabPaddingBottom = a.getDimensionPixelSize(R.styleable.EpisodeTabLayout_tabPaddingBottom, tabPaddingBottom);
        tabMarginStart = a.getDimensionPixelSize(R.styleable.EpisodeTabLayout_tabMarginStart, 0);
        tabMarginEnd = a.getDimensionPixelSize(R.styleable.EpisodeTabLayout_tabMarginEnd, 0);

        // Text sizes are read as plain integers and applied later as sp in onBindViewHolder.
        tabSelectedTextSize = a.getInteger(R.styleable.EpisodeTabLayout_tabSelectedTextSize, 17);
        tabSelectedTextColor = a.getColor(R.styleable.EpisodeTabLayout_tabSelectedTextColor, Color.WHITE);
        tabUnselectedTextColor = a.getColor(R.styleable.EpisodeTabLayout_tabUnSelectedTextColor, ContextCompat.getColor(context, R.color.gray_txt));
        tabUnSelectedTextSize = a.getInteger(R.styleable.EpisodeTabLayout_tabUnSelectedTextSize, 14);

        tabTextCenterHorizontal = a.getBoolean(R.styleable.EpisodeTabLayout_tabTextCenterHorizontal, false);
        tabHideIcon = a.getBoolean(R.styleable.EpisodeTabLayout_tabHideIcon, false);
        tabOnScreenLimit = a.getInteger(R.styleable.EpisodeTabLayout_tabOnScreenLimit, 0);
        tabBackgroundResId = a.getResourceId(R.styleable.EpisodeTabLayout_tabBackground, 0);
        scrollEnabled = a.getBoolean(R.styleable.EpisodeTabLayout_scrollEnabled, true);
        tabTextBottomPadding  = a.getDimensionPixelSize(R.styleable.EpisodeTabLayout_tabTextBottomPadding,0);

        tabTextIsAllBold  = a.getBoolean(R.styleable.EpisodeTabLayout_tabTextIsAllBold,false);

        indicatorBottomPadding  = a.getDimensionPixelSize(R.styleable.EpisodeTabLayout_tabIndicatorBottomPadding,0);
        indicatorLength  = a.getDimensionPixelSize(R.styleable.EpisodeTabLayout_tabIndicatorLength,12);
        // With a height of 0, updateIndicator never calls invalidate for the indicator.
        setIndicatorHeight(a.getDimensionPixelSize(R.styleable.EpisodeTabLayout_tabIndicatorHeight, 0));
        setIndicatorColor(a.getColor(R.styleable.EpisodeTabLayout_tabIndicatorColor, Color.TRANSPARENT));
        a.getDimensionPixelSize(R.styleable.EpisodeTabLayout_tabIndicatorHorizontalPadding, 0);
        a.getBoolean(R.styleable.EpisodeTabLayout_tabIndicatorFixed, true);
        a.recycle();

    }

    public EpisodeWithRedDotTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // RecyclerView is a ViewGroup, which by default skips onDraw; this enables onDraw so the
        // indicator gets painted.
        setWillNotDraw(false);
        indicatorPaint = new Paint();

        initAttributes(context, attrs, defStyleAttr);

        // Horizontal scrolling is allowed only while scrollEnabled is true, and an
        // IndexOutOfBoundsException from a layout pass is logged instead of being thrown, which
        // leaves that pass unfinished.
        layoutManager = new LinearLayoutManager(getContext()) {

            @Override
            public boolean canScrollHorizontally() {
                return scrollEnabled;
            }

            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    Log.e(getClass().getSimpleName(), "Inconsistency detected. Invalid view holder adapter positionViewHolder");
                }
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(layoutManager);
        // selectTab and updateIndicatorPosition rebind every item through notifyDataSetChanged;
        // with no item animator those rebinds show no change animation.
        setItemAnimator(null);

        switchThreshold = 0.6F;
    }

    /**
     * 切换选中的tab
     */
    public void setCurrentItem(int position, boolean smoothScroll) {
        //有viewPage
        if (viewPager != null) {
            // The pager clamps the position to its page range, so selectTab reads the actual page
            // back instead of using the argument.
            viewPager.setCurrentItem(position, smoothScroll);
            selectTab(viewPager.getCurrentItem());
        } else {
            // Without a pager, a jump or a reselect of the current tab is applied at once; any
            // other smooth change animates.
            if (!smoothScroll || position == selectedPosition) {
                selectTab(position);
            } else {
                animateScrollToPosition(position);
            }
        }
    }


    /**
     * slideOffset is how far the target tab's centre is from the layout's centre, in units of that
     * tab's width, and it is 1 when the tab is not laid out. Example: layout width 1080, tab x
     * 700, width 200 gives centre 800, distance 260, slideOffset 1.3.
     */
    protected void animateScrollToPosition(final int position) {
        float slideOffset = 1F;
        View stableView = layoutManager.findViewByPosition(position);
        if (stableView != null) {
            float itemCenter = stableView.getX() + stableView.getMeasuredWidth() / 2F;
            float indicatorCenter = getMeasuredWidth() / 2F;
            float distance = Math.abs(indicatorCenter - itemCenter);
            slideOffset = distance / stableView.getMeasuredWidth();
        }
        ValueAnimator animator;
        // The animation runs from +slideOffset when moving left, or from -slideOffset when moving
        // right, down to 0 over 200ms; force=true keeps indicatorOffset at 0 on each frame.
        if (position < selectedPosition) {
            animator = ValueAnimator.ofFloat(slideOffset, 0F);
        } else {
            animator = ValueAnimator.ofFloat(-slideOffset, 0F);
        }
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                updateIndicator(position, value, true);
            }
        });
        animator.start();
    }


    @Override
    public void onDraw(Canvas canvas) {
        // The line is drawn only under selectedPosition; the neighbour view looked up on the next
        // line is not used below.
        View leftView = layoutManager.findViewByPosition(selectedPosition);
        View nextView = layoutManager.findViewByPosition(selectedPosition + 1);
        // If the selected tab has no view yet, nothing is drawn, and a pending adjustment re-runs
        // selectTab using viewPager.
        if (leftView == null) {
            if (pendingScrollAdjust) {
                pendingScrollAdjust = false;
                selectTab(viewPager.getCurrentItem());
            }
            return;
        }
        pendingScrollAdjust = false;
        // Starts the line so it is centred on the tab. Example: tab left 100, width 200, length 40
        // gives left 180, and the line runs 180 to 220.
        int left = leftView.getLeft() + leftView.getWidth() / 2 - indicatorLength/2;
        // At positionOffset 0.5 the accelerate curve gives 0.25 and the decelerate(2) curve gives
        // 0.9375, so the left end has moved a quarter of indicatorOffset and the right end almost
        // all of it.
        float lineLeft = left + indicatorOffset * accelerateInterpolator.getInterpolation(positionOffset);
        float lineRight = left + indicatorLength + indicatorOffset * decelerateInterpolator.getInterpolation(positionOffset);
        // This is the y of the stroke's centre, so the round line's bottom edge sits
        // indicatorBottomPadding above the view's bottom.
        int indicatorTop = getHeight() - indicatorHeight / 2 - indicatorBottomPadding;

        indicatorPaint.setStrokeCap(Paint.Cap.ROUND);
        indicatorPaint.setStrokeWidth(indicatorHeight);
        indicatorPaint.setAntiAlias(true);
        canvas.drawLine(lineLeft, indicatorTop, lineRight, indicatorTop, indicatorPaint);
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
    }

    public void setIndicatorHeight(int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
    }

    public void setOnTabItemClickListener(TabItemClickListener tabItemClickListener) {
        // A null listener is ignored, so once set, a listener cannot be cleared through this
        // method.
        if (tabItemClickListener == null) {
            return;
        }
        this.tabItemClickListener = tabItemClickListener;
    }

    public interface TabItemClickListener {
        void onTabItemClick(int position);
    }

    /**
     * This only has an effect with a DefaultAdapter; it rebinds every tab so the dot moves, and -1
     * (the adapter's initial value) shows no dot.
     */
    public void setRedRotPosition(int i) {
        if (adapter instanceof DefaultAdapter) {
            ((DefaultAdapter) adapter).setRedDotPosition(i);
            adapter.notifyDataSetChanged();
        }
    }

    public void setUpWithAdapter(Adapter<?> adapter) {
        // Detaches from the previous pager so that calling setup again does not leave two
        // listeners feeding updateIndicator.
        if (viewPager != null && pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.adapter = adapter;
        viewPager = adapter.getViewPager();
        // The pager must already have a PagerAdapter, because the item count and the titles are
        // read from it.
        if (viewPager.getAdapter() == null) {
            throw new IllegalArgumentException("ViewPager does not have a PagerAdapter set");
        }
        pageChangeListener = new ViewPagerOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(pageChangeListener);

        setAdapter(adapter);
        // Starts on the pager's current page, which also sets the adapter's highlighted tab.
        selectTab(viewPager.getCurrentItem());

    }

    /**
     * The tab fields from the constructor are copied into the adapter here, so later changes to
     * those fields do not reach it.
     */
    public void setUpWithViewPager(MultiTouchViewPager viewPager) {

        DefaultAdapter adapter = new DefaultAdapter(viewPager);
        // Bottom padding is the indicator height plus tabTextBottomPadding, so the bottom-aligned
        // text clears the line.
        adapter.setTabPadding(tabPaddingStart, tabPaddingTop, tabPaddingEnd, indicatorHeight+tabTextBottomPadding);
        adapter.setTabMargin(tabMarginStart, tabMarginEnd);
        adapter.setTextCenterHorizontal(tabTextCenterHorizontal);
        adapter.setTabTextAppearance(tabTextAppearance);
        adapter.setTabSelectedTextSize(tabSelectedTextSize);
        adapter.setTabSelectedTextColor(tabSelectedTextColor);
        adapter.setTabUnSelectedTextSize(tabUnSelectedTextSize);
        adapter.setTabUnselectedTextColor(tabUnselectedTextColor);
        adapter.setTabHideIcon(tabHideIcon);
        adapter.setTabBackgroundResId(tabBackgroundResId);
        adapter.setTabOnScreenLimit(tabOnScreenLimit);
        adapter.setTabHeight(tabHeight);

        setUpWithAdapter(adapter);
    }

    /**
     * Base adapter that holds the pager and the highlighted tab position. During a swipe that
     * position can differ from the layout's selectedPosition, which follows the left page.
     */
    public static abstract class Adapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
        protected int mIndicatorPosition;
        protected MultiTouchViewPager mViewPager;

        public Adapter(MultiTouchViewPager viewPager) {
            mViewPager = viewPager;
        }

        public int getCurrentIndicatorPosition() {
            return mIndicatorPosition;
        }

        public MultiTouchViewPager getViewPager() {
            return mViewPager;
        }

        public void setCurrentIndicatorPosition(int position) {
            mIndicatorPosition = position;
        }
    }

    /**
     * Inner, non-static class, so it reads the outer tabTextIsAllBold, tabItemClickListener and
     * context. Its setters must run before holders are created, because configureItem applies them
     * only in the ViewHolder constructor.
     */
    public class DefaultAdapter extends Adapter<DefaultAdapter.ViewHolder> {

        protected int mTabMarginStart;
        protected int mTabMarginEnd;
        protected int mTabPaddingStart;
        protected int mTabPaddingTop;
        protected int mTabPaddingEnd;
        protected int mTabPaddingBottom;
        protected boolean mCenterHorizontal;

        protected static final int MAX_TAB_TEXT_LINES = 1;
        /**
         * 小红点位置
         */
        private int redDotPosition = -1;
        protected int mTabTextAppearance;
        protected int mTabHeight;
        protected int mTabSelectedTextSize;
        protected int mTabSelectedTextColor;
        protected int mTabUnselectedTextColor;
        protected int mTabUnSelectedTextSize;
        protected boolean mTabHideIcon;
        private int mTabBackgroundResId;
        private int mTabOnScreenLimit;

        public DefaultAdapter(MultiTouchViewPager viewPager) {
            super(viewPager);
        }

        public void setRedDotPosition(int redDotPosition) {
            this.redDotPosition = redDotPosition;
        }

        final EpisodeWithRedDotTabLayout getOuterLayout() {
            return EpisodeWithRedDotTabLayout.this;
        }

        public void setTabBackgroundResId(int tabBackgroundResId) {
            mTabBackgroundResId = tabBackgroundResId;
        }

        public void setTabHeight(int tabHeight) {
            this.mTabHeight = tabHeight;
        }

        public void setTabHideIcon(boolean tabHideIcon) {
            mTabHideIcon = tabHideIcon;
        }

        public void setTabMargin(int tabMarginStart, int tabMarginEnd) {
            mTabMarginStart = tabMarginStart;
            mTabMarginEnd = tabMarginEnd;
        }

        public void setTabOnScreenLimit(int tabOnScreenLimit) {
            mTabOnScreenLimit = tabOnScreenLimit;
        }

        public void setTabPadding(int tabPaddingStart, int tabPaddingTop, int tabPaddingEnd, int tabPaddingBottom) {
            this.mTabPaddingStart = tabPaddingStart;
            this.mTabPaddingTop = tabPaddingTop;
            this.mTabPaddingEnd = tabPaddingEnd;
            this.mTabPaddingBottom = tabPaddingBottom;
        }

        public void setTabSelectedTextColor(int tabSelectedTextColor) {
            mTabSelectedTextColor = tabSelectedTextColor;
        }

        public void setTabSelectedTextSize(int textSelectedSize) {
            mTabSelectedTextSize = textSelectedSize;
        }

        public void setTabTextAppearance(int tabTextAppearance) {
            this.mTabTextAppearance = tabTextAppearance;
        }

        public void setTabUnSelectedTextSize(int mTabUnSelectedTextSize) {
            this.mTabUnSelectedTextSize = mTabUnSelectedTextSize;
        }

        public void setTabUnselectedTextColor(int tabUnselectedTextColor) {
            this.mTabUnselectedTextColor = tabUnselectedTextColor;
        }

        public void setTextCenterHorizontal(boolean tabTextCenterHorizontal) {
            this.mCenterHorizontal = tabTextCenterHorizontal;
        }


        @Override
        public int getItemCount() {
            // The tab count always mirrors the pager's page count.
            return getViewPager().getAdapter().getCount();
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
            PagerAdapter pagerAdapter = getViewPager().getAdapter();
            holder.titleView.setText(pagerAdapter.getPageTitle(position));
            // The colour state list gives the selected colour when setSelected(true) and the
            // unselected colour otherwise.
            holder.titleView.setTextColor(createColorStateList(mTabUnselectedTextColor, mTabSelectedTextColor));
            holder.titleView.setSelected(getCurrentIndicatorPosition() == position);
            // The highlighted tab uses the selected sp size and every other tab the unselected
            // one, reset on each bind because holders are recycled.
            if (getCurrentIndicatorPosition() == position) {
                holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTabSelectedTextSize);
            } else {
                holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTabUnSelectedTextSize);
            }

            // Either every tab is bold, or only the highlighted tab is bold and the rest are
            // normal.
            if(tabTextIsAllBold){
                holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }else {
                if (getCurrentIndicatorPosition() == position) {
                    holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }else if(tabTextIsAllBold){
                    holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }else {
                    holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }

            // The tab at redDotPosition shows the red dot right of its title.
            holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, position == redDotPosition ? R.drawable.acg_red_dot : 0, 0);

        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating with the RecyclerView as parent, without attaching, gives the item
            // RecyclerView.LayoutParams, which configureItem casts to.
            return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.green_tab_layout_item_view, parent, false));
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            private View itemView;

            public ViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                titleView = itemView.findViewById(R.id.tab_item_text);
                configureItem();
                // getAdapterPosition is NO_POSITION while the holder is being removed or rebound,
                // and such clicks are dropped. The listener is told first, then the pager jumps
                // without animation and its callbacks update the tabs.
                itemView.setOnClickListener(v -> {
                    int pos = getAdapterPosition();
                    if (pos != NO_POSITION) {
                        if (tabItemClickListener != null) {
                            tabItemClickListener.onTabItemClick(pos);
                        }
                        getViewPager().setCurrentItem(pos, false);
                    }
                });
            }

            private void configureItem() {
                ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                layoutParams.leftMargin = mTabMarginStart;
                layoutParams.rightMargin = mTabMarginEnd;

                // Horizontal padding is set to zero, and only the top and bottom values from the
                // adapter apply.
                ViewCompat.setPaddingRelative(titleView, 0, mTabPaddingTop, 0, mTabPaddingBottom);
                titleView.setTextAppearance(getContext(), mTabTextAppearance);

                // Text sits at the bottom, optionally centred horizontally, so it lines up just
                // above the bottom padding.
                int gravity = mCenterHorizontal ? Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM : Gravity.BOTTOM;
                titleView.setGravity(gravity);

                titleView.setMaxLines(MAX_TAB_TEXT_LINES);

                if (mTabOnScreenLimit > 0) {
                    // The width comes from the layout's measured width when the holder is created.
                    // Example: 1080 wide with a limit of 4 gives 270 per tab; before the first
                    // measure it is 0.
                    int width = getOuterLayout().getMeasuredWidth() / mTabOnScreenLimit;
                    titleView.setMaxWidth(width);
                    titleView.setMinWidth(width);
                }

                if (mTabHeight > 0) {
                    titleView.setHeight(mTabHeight);
                }

                titleView.setTextColor(getOuterLayout().createColorStateList(mTabUnselectedTextColor, mTabSelectedTextColor));

                // A resource id of 0 means no background.
                if (mTabBackgroundResId != 0) {
                    Drawable drawable = AppCompatResources.getDrawable(getContext(), mTabBackgroundResId);
                    titleView.setBackgroundDrawable(drawable);
                }
            }

        }
    }

    /**
     * Puts the indicator on the tab with no swipe offset, then highlights that tab and rebinds
     * every item; the adapter must already be set.
     */
    protected void selectTab(int position) {
        updateIndicator(position, 0, false);
        adapter.setCurrentIndicatorPosition(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * position is the left page and positionOffset the fraction toward position+1. recoveryX is
     * the pixel offset given to scrollToPositionWithOffset, which centres the tab, except that tab
     * 0 starts at the left edge.
     */
    protected void updateIndicator(final int position, float positionOffset, boolean force) {

        View leftView = layoutManager.findViewByPosition(position);
        View rightView = layoutManager.findViewByPosition(position + 1);
        int recoveryX = 0;
        if (leftView != null) {

            // Example: width 1080, left tab 200, right tab 300 gives leftX 440, rightX 640 and
            // rightXOnCenter 390, so at offset 0.5 maxOffset is (640-390)*0.5=125 and recoveryX is
            // 315.
            float centerX = getMeasuredWidth() / 2F;
            float leftX = position == 0 ? 0 : (centerX - leftView.getMeasuredWidth() / 2F);
            float rightX = leftX + leftView.getMeasuredWidth();

            if (rightView != null) {
                float rightXOnCenter = centerX - rightView.getMeasuredWidth() / 2F;
                float maxOffset = (rightX - rightXOnCenter) * positionOffset;
                recoveryX = (int) (leftX - maxOffset);
                if (position == 0) {
                    // For the first tab the offset is the distance between the two tab centres,
                    // times the offset: (200+50)*0.5=125 for tabs 200 and 300 wide.
                    float maxIndicatorOffset = (rightView.getMeasuredWidth() - leftView.getMeasuredWidth()) / 2;
                    indicatorOffset = (int) ((leftView.getMeasuredWidth() + maxIndicatorOffset) * positionOffset);
                } else {
                    int maxIndicatorOffset = (rightView.getMeasuredWidth() - leftView.getMeasuredWidth()) / 2;
                    indicatorOffset = (int) maxOffset;
                }
            } else {
                // With no next tab, as on the last page, the tab is centred with no swipe shift
                // and no indicator offset.
                recoveryX = (int) leftX;
                indicatorOffset = 0;
            }

            // Animated moves from animateScrollToPosition keep the line on the tab itself and
            // slide only the list.
            if (force) {
                indicatorOffset = 0;
            }
        } else {
            // The view is not laid out yet, so onDraw will retry through selectTab.
            pendingScrollAdjust = true;
        }
        // The direction must be taken before this.positionOffset is overwritten at the end of this
        // method.
        float relativePositionOffset = positionOffset - this.positionOffset;
        updateIndicatorPosition(position, relativePositionOffset, positionOffset);
        this.selectedPosition = position;
        // Stops any fling in progress so it does not undo the scroll position set just below.
        stopScroll();
        if (position != lastPosition || recoveryX != lastIndicatorOffset) {
            layoutManager.scrollToPositionWithOffset(position, recoveryX);
        }
        // Redraws only when the indicator has a height, so with height 0 the view is not
        // invalidated here.
        if ( indicatorHeight > 0) {
            invalidate();
        }
        lastPosition = position;
        lastIndicatorOffset = recoveryX;
        this.positionOffset = positionOffset;
    }

    /**
     * Does nothing before setUpWithAdapter has set the adapter.
     */
    protected void updateIndicatorPosition(int currentPosition, float relativeOffsetToLeft, float positionOffset) {
        if (adapter == null)
            return;

        int newIndicatorPosition = -1;
        // The thresholds form a band. Swiping forward moves the highlight to the next tab once the
        // offset reaches 0.6, and swiping back returns it only at 0.4 or below, so small wobbles
        // around one point do not flicker. The 0.001 absorbs float rounding.
        if (relativeOffsetToLeft > 0 && positionOffset >= switchThreshold - 0.001F) {
            newIndicatorPosition = currentPosition + 1;
        } else if (relativeOffsetToLeft < 0 && positionOffset <= 1 - switchThreshold + 0.001F) {
            newIndicatorPosition = currentPosition;
        }
        // Rebinds only when the highlighted tab actually changes.
        if (newIndicatorPosition >= 0 && newIndicatorPosition != adapter.getCurrentIndicatorPosition()) {
            adapter.setCurrentIndicatorPosition(newIndicatorPosition);
            adapter.notifyDataSetChanged();
        }
    }

    public ColorStateList createColorStateList(int defaultColor, int selectedColor) {
        final int[][] states = new int[2][];
        final int[] colors = new int[2];
        int i = 0;
        // ColorStateList uses the first entry that matches, so the selected state must come before
        // the empty set, which matches every state.
        states[i] = SELECTED_STATE_SET;
        colors[i] = selectedColor;
        i++;
        // Default enabled state
        states[i] = EMPTY_STATE_SET;
        colors[i] = defaultColor;
        return new ColorStateList(states, colors);
    }


    /**
     * Static class holding an explicit layout reference; it stores the scroll state so that
     * onPageSelected can tell programmatic page changes from drags.
     */
    protected static class ViewPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private int pageScrollState;
        private final EpisodeWithRedDotTabLayout layout;

        public ViewPagerOnPageChangeListener(EpisodeWithRedDotTabLayout layout) {
            this.layout = layout;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            pageScrollState = state;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Called on every scroll frame, including during a drag, with force=false so the line
            // follows the swipe.
            layout.updateIndicator(position, positionOffset, false);
        }

        @Override
        public void onPageSelected(int position) {
            // Selects the tab only when the pager is idle, as after a jump without animation, and
            // the tab is not already selected; during scrolling, onPageScrolled covers it.
            if (pageScrollState == ViewPager.SCROLL_STATE_IDLE && layout.selectedPosition != position) {
                layout.selectTab(position);
            }
        }
    }
}
