/*
 * Draws and drives the indicator of a horizontally scrolling strip of tabs. Subclasses build the
 * tab views and style them; this base class holds them in one LinearLayout. Page scroll callbacks
 * flow through onPageScrolled into scrollToTab, which centers the tab, and into updateTextColors,
 * which blends the text colors. onDraw then places the indicator with one of two position
 * calculations. On a direct selection, setCurrentTab and selectTab record the previous and current
 * tab and either start a ValueAnimator that feeds indicatorRect or mark the indicator for
 * recalculation on the next draw.
 */
package com.iqiyi.paopao.widget.TabLayout;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.paopao.tool.debug.PPLog;
import com.iqiyi.paopao.widget.TabLayout.callback.OnTabSelectListener;
import com.iqiyi.paopao.widget.TabLayout.listener.OnTabChangeListener;

import java.util.Locale;

/**
 * Implements AnimatorUpdateListener so the indicator animator can push interpolated bounds
 * straight into indicatorRect through onAnimationUpdate.
 */
public abstract class BaseTabLayout extends HorizontalScrollView implements ValueAnimator.AnimatorUpdateListener {
    public static final String TAG = "BaseTabLayout";

    /**
     * Gates the smooth scroll in selectTab; when false, selecting a tab restyles it but does not
     * move the strip.
     */
    private boolean checkedMoveLeft = true;
    protected Context context;

    /**
     * Single child of the scroll view; every tab view is a child of this layout, and child indexes
     * are tab indexes throughout.
     */
    protected LinearLayout tabContainer;
    protected int tabCount;
    private static final int SCROLL_MODE_ON_CLICK = 1;
    private static final int SCROLL_MODE_ON_SCROLL = 2;

    /**
     * SCROLL_MODE_ON_CLICK is set by selectTab and makes updateIndicator use the plain calculation
     * instead of the damping one.
     */
    protected int scrollMode = SCROLL_MODE_ON_SCROLL;
    /**
     * Last scroll position requested, compared before scrolling so repeated callbacks with the
     * same target do not call scrollTo or smoothScrollTo again.
     */
    protected int lastScrollX;
    /**
     * Horizontal shift that centers a tab, recomputed by scrollToTab and selectTab as half of
     * (view width minus tab width).
     */
    protected int scrollOffset;
    protected int currentTab, previousTab;
    protected float tabPadding;
    protected Locale locale;
    protected boolean tabSpaceEqual;
    protected float tabWidth;
    protected float tabRightMargin, tabLeftMargin;
    protected int tabBackgroundResId;
    protected Drawable selectTabBackground, unSelectTabBackground;
    protected boolean indicatorAnimEnable;

    //textview
    protected float textSize, selectTextSize;
    protected int textSelectColor;
    protected int textUnselectColor;
    protected boolean textBold;
    protected boolean boldWhenSelected;
    protected boolean textAllCaps;
    protected int textMaxWidth;

    protected boolean iconVisible;

    protected int iconGravity;
    protected float iconWidth;
    protected float iconHeight;
    protected float iconMargin;
    protected int layoutHeight;
    protected int textPaddingLeft;
    protected int textPaddingTop;
    protected int textPaddingRight;
    protected int textPaddingBottom;
    protected int textHeight;

    /**
     * Only left and right of this rect are written by the calculation methods; onDraw supplies the
     * vertical extent for each style.
     */
    private Rect indicatorRect = new Rect();
    private GradientDrawable indicatorDrawable = new GradientDrawable();
    private Paint underlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint unSelectBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint trianglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path trianglePath = new Path();
    private RectF unSelectBorderRect = new RectF();
    private static final int STYLE_NORMAL = 0;
    private static final int STYLE_TRIANGLE = 1;
    private static final int STYLE_BLOCK = 2;
    private static final int STYLE_MORE_BORDER = 3;
    /**
     * Opaque gray used only when no attributes are parsed; parseAttributes replaces it with a
     * style-dependent default.
     */
    private int indicatorColor = 0xFF666666;
    /**
     * One of the four STYLE_ constants; any other value falls through to the plain bar branch in
     * onDraw.
     */
    private int indicatorStyle = STYLE_NORMAL;
    private float indicatorHeight;
    private float indicatorWidth;
    private float indicatorCornerRadius;
    private float indicatorMarginLeft;
    private float indicatorMarginTop;
    private float indicatorMarginRight;
    private float indicatorMarginBottom;
    private boolean indicatorBounceEnable;
    private long indicatorAnimDuration;
    private int indicatorGravity;
    private ValueAnimator indicatorAnimator;
    /**
     * Overshoot tension for the bounce effect; it is installed on the animator only when bounce is
     * enabled.
     */
    private OvershootInterpolator interpolator = new OvershootInterpolator(1.5f);
    /**
     * With damping on, page scrolling uses the stretch-and-follow calculation, and setCurrentTab
     * skips the bound animation.
     */
    protected boolean indicatorDamping = true;
    private int underlineColor;
    private float underlineHeight;
    private int underlineGravity;
    private int dividerColor;
    private float dividerWidth;
    private float dividerPadding;
    /**
     * When true, the indicator follows page scroll offsets; when false, onPageScrolled does
     * nothing and the indicator snaps to currentTab.
     */
    private boolean indicatorLinkage = true;
    protected OnTabChangeListener tabChangeListener;
    private int unSelectBorderColor;
    private int unSelectBorderSize;
    private GradientDrawable indicatorSpecialDrawable;
    /**
     * In animation mode onDraw computes the indicator only while this flag is set, then clears it
     * so the animator alone moves the indicator afterwards.
     */
    private boolean initCalcIndicator = true;
    private boolean isLeft = true;

    protected int currentPosition;
    protected float positionOffset;
    protected boolean canUpdateSwipe = true;
    protected boolean isLeftSwipe;
    /**
     * Copy of positionOffset taken in onPageScrolled, kept for subclasses.
     */
    protected float currentPositionOffset;
    protected OnTabSelectListener tabSelectListener;

    /**
     * These two objects are the animator's start and end values; animateIndicator rewrites their
     * fields in place before each run.
     */
    private IndicatorBounds currentIndicatorBounds = new IndicatorBounds();
    private IndicatorBounds previousIndicatorBounds = new IndicatorBounds();
    /**
     * Horizontal extent of the indicator, in tab container coordinates, as passed through the
     * animator.
     */
    class IndicatorBounds {
        public float left;
        public float right;
    }

    /**
     * Lets ValueAnimator.ofObject animate IndicatorBounds by interpolating both edges linearly.
     */
    class IndicatorEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            return interpolate(fraction, (IndicatorBounds) startValue, (IndicatorBounds) endValue);
        }

        /**
         * Returns a new object each frame, so the start and end objects stay unchanged during a
         * run. For example, from left 0 right 100 to left 200 right 300 at fraction 0.25 gives
         * left 50 right 150. An overshoot interpolator can pass fractions above 1, which carries
         * the edges past the target.
         */
        public IndicatorBounds interpolate(float fraction, IndicatorBounds startValue, IndicatorBounds endValue) {
            float left = startValue.left + (endValue.left - startValue.left) * fraction;
            float right = startValue.right + (endValue.right - startValue.right) * fraction;
            IndicatorBounds bounds = new IndicatorBounds();
            bounds.left = left;
            bounds.right = right;
            return bounds;
        }
    }

    public BaseTabLayout(Context context) {
        this(context, null, 0);
    }

    public BaseTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sets up the scroll view so it draws itself (setWillNotDraw(false), needed for onDraw on a
     * ViewGroup), stretches its child to fill, and lets the indicator draw outside child and
     * padding bounds.
     */
    public BaseTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);
        setWillNotDraw(false);
        setClipChildren(false);
        setClipToPadding(false);

        this.context = context;

        tabContainer = new LinearLayout(context);
        // The container must be added before subclasses add tabs, since all lookups go through
        // tabContainer.getChildAt.
        addView(tabContainer);

        if (attrs != null) {
            parseAttributes(context, attrs);
        }

        if (locale == null) {
            locale = getResources().getConfiguration().locale;
        }

        // The raw layout_height attribute is compared with the string forms of MATCH_PARENT (-1)
        // and WRAP_CONTENT (-2). Only an explicit size is resolved to pixels and kept in
        // layoutHeight.
        String height = attrs == null ? "" : attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_height");
        if (height.equals(ViewGroup.LayoutParams.MATCH_PARENT + "")) {
            PPLog.d(TAG, "height =", height);
        } else if (height.equals(ViewGroup.LayoutParams.WRAP_CONTENT + "")) {
            PPLog.d(TAG, "height =", height);
        } else {
            TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.layout_height});
            layoutHeight = ta.getDimensionPixelSize(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            ta.recycle();
        }

        // Built once with the shared bounds objects; animateIndicator later swaps the object
        // values and duration and restarts it.
        indicatorAnimator = ValueAnimator.ofObject(new IndicatorEvaluator(), previousIndicatorBounds, currentIndicatorBounds);
        indicatorAnimator.addUpdateListener(this);
    }

    /**
     * Reads every styled attribute, and several defaults depend on the indicator style read first.
     * Block style defaults to full-height height (-1dp), auto corner radius (-1dp) and 7dp
     * vertical margins. Triangle style defaults to a 4dp high, 10dp wide indicator. The other
     * styles default to a 2dp high bar.
     */
    private void parseAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BaseTabLayout);
        indicatorStyle = ta.getInt(R.styleable.BaseTabLayout_tl_indicatorStyle, STYLE_NORMAL);
        indicatorColor = ta.getColor(R.styleable.BaseTabLayout_tl_indicator_color, Color.parseColor(indicatorStyle == STYLE_BLOCK ? "#4B6A87" : "#ffffff"));
        unSelectBorderColor = ta.getColor(R.styleable.BaseTabLayout_tl_indicator_unselect_color, unSelectBorderColor);
        unSelectBorderSize = ta.getDimensionPixelSize(R.styleable.BaseTabLayout_tl_unselect_border_size, unSelectBorderSize);

        indicatorLinkage = ta.getBoolean(R.styleable.BaseTabLayout_tl_indicator_linkage, indicatorLinkage);
        // A negative height for the block and border styles means the height is filled in from the
        // view height on the first draw.
        indicatorHeight = ta.getDimension(R.styleable.BaseTabLayout_tl_indicator_height, dpToPx(indicatorStyle == STYLE_TRIANGLE ? 4 : (indicatorStyle == STYLE_BLOCK ? -1 : 2)));
        indicatorWidth = ta.getDimension(R.styleable.BaseTabLayout_tl_indicator_width, dpToPx(indicatorStyle == STYLE_TRIANGLE ? 10 : -1));
        indicatorCornerRadius = ta.getDimension(R.styleable.BaseTabLayout_tl_indicator_corner_radius, dpToPx(indicatorStyle == STYLE_BLOCK ? -1 : 0));
        indicatorMarginLeft = ta.getDimension(R.styleable.BaseTabLayout_tl_indicator_margin_left, dpToPx(0));
        indicatorMarginTop = ta.getDimension(R.styleable.BaseTabLayout_tl_indicator_margin_top, dpToPx(indicatorStyle == STYLE_BLOCK ? 7 : 0));
        indicatorMarginRight = ta.getDimension(R.styleable.BaseTabLayout_tl_indicator_margin_right, dpToPx(0));
        indicatorMarginBottom = ta.getDimension(R.styleable.BaseTabLayout_tl_indicator_margin_bottom, dpToPx(indicatorStyle == STYLE_BLOCK ? 7 : 0));
        indicatorAnimEnable = ta.getBoolean(R.styleable.BaseTabLayout_tl_indicator_anim_enable, false);
        indicatorBounceEnable = ta.getBoolean(R.styleable.BaseTabLayout_tl_indicator_bounce_enable, true);
        // A negative duration is resolved in animateIndicator to 500 ms with bounce or 250 ms
        // without.
        indicatorAnimDuration = ta.getInt(R.styleable.BaseTabLayout_tl_indicator_anim_duration, -1);
        indicatorGravity = ta.getInt(R.styleable.BaseTabLayout_tl_indicatorGravity, Gravity.BOTTOM);

        underlineColor = ta.getColor(R.styleable.BaseTabLayout_tl_underline_color, Color.parseColor("#ffffff"));
        underlineHeight = ta.getDimension(R.styleable.BaseTabLayout_tl_underline_height, dpToPx(0));
        underlineGravity = ta.getInt(R.styleable.BaseTabLayout_tl_underlineGravity, Gravity.BOTTOM);

        dividerColor = ta.getColor(R.styleable.BaseTabLayout_tl_divider_color, Color.parseColor("#ffffff"));
        dividerWidth = ta.getDimension(R.styleable.BaseTabLayout_tl_divider_width, dpToPx(0));
        dividerPadding = ta.getDimension(R.styleable.BaseTabLayout_tl_divider_padding, dpToPx(12));

        textSize = ta.getDimension(R.styleable.BaseTabLayout_tl_textsize, spToPx(13));
        selectTextSize = ta.getDimension(R.styleable.BaseTabLayout_tl_selectTextSize, textSize);
        textSelectColor = ta.getColor(R.styleable.BaseTabLayout_tl_textSelectColor, Color.parseColor("#ffffff"));
        textUnselectColor = ta.getColor(R.styleable.BaseTabLayout_tl_textUnselectColor, Color.parseColor("#AAffffff"));
        textBold = ta.getBoolean(R.styleable.BaseTabLayout_tl_textBold, false);
        boldWhenSelected = ta.getBoolean(R.styleable.BaseTabLayout_tl_textSelectBold, false);
        textAllCaps = ta.getBoolean(R.styleable.BaseTabLayout_tl_textAllCaps, false);

        iconVisible = ta.getBoolean(R.styleable.BaseTabLayout_tl_iconVisible, false);
        iconGravity = ta.getInt(R.styleable.BaseTabLayout_tl_iconGravity, Gravity.TOP);
        iconWidth = ta.getDimension(R.styleable.BaseTabLayout_tl_iconWidth, dpToPx(0));
        iconHeight = ta.getDimension(R.styleable.BaseTabLayout_tl_iconHeight, dpToPx(0));
        iconMargin = ta.getDimension(R.styleable.BaseTabLayout_tl_iconMargin, dpToPx(2.5f));

        tabSpaceEqual = ta.getBoolean(R.styleable.BaseTabLayout_tl_tab_space_equal, true);
        tabWidth = ta.getDimension(R.styleable.BaseTabLayout_tl_tab_width, dpToPx(-1));
        // Tab padding defaults to zero when tabs share space equally or have a fixed width,
        // otherwise to 10dp.
        tabPadding = ta.getDimension(R.styleable.BaseTabLayout_tl_tab_padding, (tabSpaceEqual || tabWidth > 0) ? dpToPx(0) : dpToPx(10));
        tabRightMargin = ta.getDimension(R.styleable.BaseTabLayout_tl_tab_right_margin, dpToPx(0));
        tabLeftMargin = ta.getDimension(R.styleable.BaseTabLayout_tl_tab_left_margin, dpToPx(0));
        ta.recycle();
    }

    /**
     * Takes the edges of the previous and current tab views as the animation's end points. It
     * starts the animator only if they differ, otherwise it just redraws. It returns early when
     * currentTab is outside the container's children.
     */
    private void animateIndicator() {
        if (isCurrentTabInvalid()){
            return;
        }
        View currentTabView = tabContainer.getChildAt(currentTab);

        if (currentTabView != null) {
            currentIndicatorBounds.left = currentTabView.getLeft();
            currentIndicatorBounds.right = currentTabView.getRight();
        }

        View previousTabView = tabContainer.getChildAt(previousTab);
        if (previousTabView != null) {
            previousIndicatorBounds.left = previousTabView.getLeft();
            previousIndicatorBounds.right = previousTabView.getRight();
        }

        if (previousIndicatorBounds.left != currentIndicatorBounds.left || previousIndicatorBounds.right != currentIndicatorBounds.right) {
            indicatorAnimator.setObjectValues(previousIndicatorBounds, currentIndicatorBounds);
            if (indicatorBounceEnable) {
                indicatorAnimator.setInterpolator(interpolator);
            }
            // The resolved default is written back into the field, so later runs reuse it until
            // setIndicatorAnimDuration changes it.
            if (indicatorAnimDuration < 0) {
                indicatorAnimDuration = indicatorBounceEnable ? 500 : 250;
            }
            indicatorAnimator.setDuration(indicatorAnimDuration);
            indicatorAnimator.start();
        } else {
            invalidate();
        }
    }

    public void setScrollOffset(int offset) {
        this.scrollOffset = offset;
        invalidate();
    }

    public void setIndicatorSpecialDrawable(GradientDrawable d) {
        this.indicatorSpecialDrawable = d;
        invalidate();
    }

    // Scrolls so that the given tab, shifted by the offset, is centered
    protected void scrollToTab(int tabposition, int positionOffset) {
        // Does nothing with no tabs or when the position has no child view, so early scroll
        // callbacks before tabs exist are ignored.
        if (tabCount == 0) {
            return;
        }
        if (null == tabContainer.getChildAt(tabposition)){
            return;
        }
        // Example: view width 1080 and tab width 200 give scrollOffset 440. A tab at left 600 with
        // positionOffset 100 and no container padding then scrolls to 700 - 440 = 260.
        scrollOffset = (getWidth() - tabContainer.getChildAt(tabposition).getWidth())/2;
        int newScrollX = tabContainer.getChildAt(tabposition).getLeft() + positionOffset;

        newScrollX = newScrollX - tabContainer.getPaddingLeft();

        // At tab 0 with zero offset the centering shift is skipped, so the strip rests at its
        // start instead of moving the first tab to the middle.
        if (tabposition > 0 || positionOffset > 0) {
            newScrollX -= scrollOffset;
        }

        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    /**
     * Called with the page position and fraction as pages scroll. It keeps the scroll and
     * indicator in step with the pages when linkage is on.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (!indicatorLinkage) return;

        currentPosition = position;
        this.positionOffset = positionOffset;
        currentPositionOffset = this.positionOffset;
        PPLog.d(TAG, "BaseTabLayout onDraw ---currentPositionOffset : ", currentPositionOffset,
                "-- currentPosition "+ currentPosition + " positionOffsetPixels " + positionOffsetPixels + " isLeft "+ isLeft);

        // Direction latch: the first offset seen after a reset decides isLeftSwipe. An offset
        // below 0.5 counts as a left swipe and one above 0.5 does not. The latch is then locked
        // until the offset returns to 0.
        if (canUpdateSwipe && this.positionOffset < 0.5f) {
            canUpdateSwipe = false;
            isLeftSwipe = true;
            PPLog.d(TAG, "BaseTabLayout onDraw isLeftSwipe---------------------------------- ", isLeftSwipe);
        }
        else if (canUpdateSwipe && this.positionOffset > 0.5f)  {
            canUpdateSwipe = false;
            isLeftSwipe = false;
            PPLog.d(TAG, "BaseTabLayout onDraw isLeftSwipe---------------------------------- ", isLeftSwipe);
        }

        // Offset 0 means the pages have settled, so the next drag may latch a new direction.
        if (this.positionOffset == 0) {
            canUpdateSwipe = true;
        }

        if (null != tabContainer.getChildAt(position)) {
            // Passes the fraction converted to pixels of the current tab's width. Example: a 200
            // px tab at offset 0.4 shifts the scroll target by 80 px.
            scrollToTab(position, (int) (tabContainer.getChildAt(position).getWidth() * positionOffset));
            invalidate();
        }

        // For a left swipe the progress is the offset itself. Otherwise it is 1 - offset, and the
        // roles of the two tabs are swapped in updateTextColors.
        if (positionOffset > 0) {
            if (!isLeftSwipe) {
                updateTextColors(position, 1 - positionOffset, isLeftSwipe);
            } else {
                updateTextColors(position, positionOffset, isLeftSwipe);
            }
        }
    }

    /**
     * Damping is used only for page-driven movement (linkage on, scroll mode, damping on); clicks
     * and unlinked layouts use the plain calculation.
     */
    private void updateIndicator() {
        if (indicatorLinkage && scrollMode == SCROLL_MODE_ON_SCROLL && indicatorDamping){
            PPLog.d(TAG, "BaseTabLayout onDraw ----------------------------------Damping " , indicatorDamping);
            calcDampingIndicator();
        }else {
            calcNormalIndicator();
            PPLog.d(TAG, "BaseTabLayout onDraw ----------------------------------Normal " , indicatorDamping);
        }
    }

    /**
     * 类似动画吸附指示器
     */
    private void calcDampingIndicator(){
        if (isCurrentTabInvalid()){
            return;
        }
        // Works from currentPosition, the page position from onPageScrolled, while the guard above
        // checks currentTab.
        View currentTabView = tabContainer.getChildAt(currentPosition);
        float left, right;
        left = currentTabView.getLeft();
        right = currentTabView.getRight();
        // A positive indicatorWidth replaces the tab's full span with a bar of that width centered
        // on the tab.
        if (indicatorWidth > 0) {
            left = left + currentTabView.getWidth() / 2 - indicatorWidth / 2;
            right = left + indicatorWidth;
        }
        // Movement toward the next tab happens only with a positive offset and when a next tab
        // exists; on the last tab the indicator stays put.
        if (positionOffset > 0 && currentPosition < tabCount - 1) {
            View nextTabView = tabContainer.getChildAt(currentPosition + 1);
            float nextTabLeft = nextTabView.getLeft();
            float nextTabRight = nextTabView.getRight();
            if (indicatorWidth > 0) {
                nextTabLeft = nextTabLeft + nextTabView.getWidth() / 2 - indicatorWidth / 2;
                nextTabRight = nextTabLeft + indicatorWidth;
            }
            // The left edge stays until halfway, the right edge reaches the next tab by halfway
            if (!(positionOffset <= 0.5)) {
                // Example: current 0..100, next 100..200. At offset 0.25, left stays 0 and right
                // becomes 100*0.5 + 200*0.5 = 150. At 0.75, left becomes 0*0.5 + 100*0.5 = 50 and
                // right is 200. At exactly 0.5 both formulas meet, so the motion is continuous.
                left = left * 2 * (1 - positionOffset) + nextTabLeft * (2 * positionOffset - 1);
            }
            if (positionOffset <= 0.5) {
                right = right * (1 - 2 * positionOffset) + nextTabRight * 2 * positionOffset;
            } else {
                right = nextTabRight;
            }
        }

        indicatorRect.left = (int) left;
        indicatorRect.right = (int) right;
    }

    /**
     * Computes indicator edges without the stretch effect. Unlinked, it takes the current tab's
     * edges. Linked, it interpolates both edges toward the next tab. Example: 0..100 toward
     * 100..200 at offset 0.3 gives 30..130.
     */
    private void calcNormalIndicator(){
        if (isCurrentTabInvalid()){
            return;
        }
        float left, right;

        if (!indicatorLinkage) {
            View currentTabView = tabContainer.getChildAt(currentTab);
            this.indicatorRect.left = (int) currentTabView.getLeft();
            this.indicatorRect.right = (int) currentTabView.getRight();

        }else {
            View currentTabView = tabContainer.getChildAt(currentTab);
            left = currentTabView.getLeft();
            right = currentTabView.getRight();
            if (currentPosition < tabCount - 1) {
                View nextTabView = tabContainer.getChildAt(currentPosition + 1);
                float nextTabLeft = nextTabView.getLeft();
                float nextTabRight = nextTabView.getRight();

                left = left + (nextTabLeft - left) * positionOffset ;
                right = right + (nextTabRight - right) * positionOffset;
            }
            this.indicatorRect.left = (int) left;
            this.indicatorRect.right = (int) right;

            // A non-negative indicatorWidth overrides the interpolated edges with a bar of that
            // width centered on currentTab's view, so the bar does not follow the offset.
            if (indicatorWidth >= 0) {
                float indicatorLeft = currentTabView.getLeft() + (currentTabView.getWidth() - indicatorWidth) / 2;

                this.indicatorRect.left = (int) indicatorLeft;
                this.indicatorRect.right = (int) (indicatorRect.left + indicatorWidth);
            }
        }
    }

    /**
     * Runs on each animator frame. It copies the interpolated bounds into indicatorRect and
     * redraws; the check skips frames while currentTab is out of range.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (isCurrentTabInvalid()){
            return;
        }
        View currentTabView = tabContainer.getChildAt(currentTab);
        IndicatorBounds bounds = (IndicatorBounds) animation.getAnimatedValue();
        indicatorRect.left = (int) bounds.left;
        indicatorRect.right = (int) bounds.right;

        // Centering uses the current tab's width with the animated left edge. Example: left 300,
        // tab width 200, indicator width 40 gives 300 + 80 = 380..420.
        if (indicatorWidth >= 0) {
            float indicatorLeft = bounds.left + (currentTabView.getWidth() - indicatorWidth) / 2;

            this.indicatorRect.left = (int) indicatorLeft;
            this.indicatorRect.right = (int) (indicatorRect.left + indicatorWidth);
        }
        invalidate();
    }

    protected boolean isCurrentTabInvalid(){
        return isTabIndexInvalid(currentTab);
    }

    /**
     * Checks against the container's actual child count, not tabCount, so it reflects the views
     * present at that moment.
     */
    protected boolean isTabIndexInvalid(int index){
        return index < 0 || index >= tabContainer.getChildCount();
    }

    /**
     * Setting true makes the next draw recompute the indicator even when animation mode is on.
     */
    public void setInitCalcIndicator(boolean isCalc) {
        this.initCalcIndicator = isCalc;
    }
    /**
     * Draws in order: dividers, unselected borders, underline, then the indicator. Later layers
     * paint over earlier ones. It draws nothing in the layout editor or with no tabs. All x
     * coordinates add the view's left padding.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabCount <= 0) {
            return;
        }

        int height = getHeight();
        int paddingLeft = getPaddingLeft();

        if (dividerWidth > 0) {
            dividerPaint.setStrokeWidth(dividerWidth);
            dividerPaint.setColor(dividerColor);
            // Draws one divider at the right edge of each tab except the last, inset vertically by
            // dividerPadding at top and bottom.
            for (int i = 0; i < tabCount - 1; i++) {
                View tab = tabContainer.getChildAt(i);
                canvas.drawLine(paddingLeft + tab.getRight(), dividerPadding, paddingLeft + tab.getRight(), height - dividerPadding, dividerPaint);
            }
        }

        if (unSelectBorderSize > 0){
            for(int i = 0; i < tabCount; i++){
                if(i == currentTab){
                    continue;
                }
                View tab = tabContainer.getChildAt(i);
                drawUnselectBorder(tab, canvas);
            }
        }

        if (underlineHeight > 0) {

            underlinePaint.setColor(underlineColor);
            if (underlineGravity == Gravity.BOTTOM) {
                canvas.drawRect(paddingLeft, height - underlineHeight, tabContainer.getWidth() + paddingLeft, height, underlinePaint);
            } else {
                canvas.drawRect(paddingLeft, 0, tabContainer.getWidth() + paddingLeft, underlineHeight, underlinePaint);
            }
        }

        // In animation mode the indicator is recomputed here only once after a reset of
        // initCalcIndicator; afterwards onAnimationUpdate owns indicatorRect. Without animation it
        // is recomputed on every draw.
        if(indicatorAnimEnable){
            if(initCalcIndicator){
                initCalcIndicator = false;
                updateIndicator();
            }
        }else {
            updateIndicator();
        }

        if (indicatorStyle == STYLE_TRIANGLE) {
            if (indicatorHeight > 0) {
                trianglePaint.setColor(indicatorColor);

                trianglePath.reset();
                trianglePath.moveTo(paddingLeft + indicatorRect.left, height);
                // Triangle apex sits over the middle of the indicator span, indicatorHeight above
                // the bottom edge, with its base on the bottom edge.
                trianglePath.lineTo(paddingLeft + indicatorRect.left / 2 + indicatorRect.right / 2, height - indicatorHeight);
                trianglePath.lineTo(paddingLeft + indicatorRect.right, height);
                trianglePath.close();
                canvas.drawPath(trianglePath, trianglePaint);
            }
        } else if (indicatorStyle == STYLE_BLOCK) {
            // The resolved height is stored, so it is computed from the first drawn height only.
            // Example: height 48 with 7 px margins gives 34.
            if (indicatorHeight < 0) {
                indicatorHeight = height - indicatorMarginTop - indicatorMarginBottom;
            }

            if (indicatorHeight > 0) {
                // A negative radius or one larger than half the height becomes half the height,
                // giving a pill. For a 34 px height this is 17.
                if (indicatorCornerRadius < 0 || indicatorCornerRadius > indicatorHeight / 2) {
                    indicatorCornerRadius = indicatorHeight / 2;
                }

                // When a special drawable has been set, it is drawn in place of the colored one
                // and indicatorColor is not applied to it.
                if (indicatorSpecialDrawable != null){
                    indicatorDrawable = indicatorSpecialDrawable;
                }else{
                    indicatorDrawable.setColor(indicatorColor);
                }

                indicatorDrawable.setBounds((int) indicatorMarginLeft + paddingLeft + indicatorRect.left,
                        (int) indicatorMarginTop,
                        (int) (paddingLeft + indicatorRect.right - indicatorMarginRight),
                        (int) (indicatorMarginTop + indicatorHeight));
                indicatorDrawable.setCornerRadius(indicatorCornerRadius);
                indicatorDrawable.draw(canvas);
            }
        } else if (indicatorStyle == STYLE_MORE_BORDER) {
            if (indicatorHeight < 0) {
                indicatorHeight = height - indicatorMarginTop - indicatorMarginBottom;
            }

            if (indicatorHeight > 0) {
                // Here a zero radius, not a negative one, triggers the half-height value.
                if (indicatorCornerRadius == 0 || indicatorCornerRadius > indicatorHeight / 2) {
                    indicatorCornerRadius = indicatorHeight / 2;
                }

                if (indicatorSpecialDrawable != null){
                    indicatorDrawable = indicatorSpecialDrawable;
                }else{
                    indicatorDrawable.setColor(indicatorColor);
                }

                indicatorDrawable.setBounds((int) indicatorMarginLeft + paddingLeft + indicatorRect.left,
                        (int) indicatorMarginTop,
                        (int) (paddingLeft + indicatorRect.right - indicatorMarginRight),
                        (int) (indicatorMarginTop + indicatorHeight));
                // GradientDrawable radii run top-left, top-right, bottom-right, bottom-left as x,y
                // pairs. Tab 0 gets rounded left corners, and any other tab gets rounded right
                // corners.
                if (currentTab == 0) {
                    indicatorDrawable.setCornerRadii(new float[]{indicatorCornerRadius, indicatorCornerRadius, 0, 0, 0, 0, indicatorCornerRadius, indicatorCornerRadius});
                } else {
                    indicatorDrawable.setCornerRadii(new float[]{0, 0, indicatorCornerRadius, indicatorCornerRadius, indicatorCornerRadius, indicatorCornerRadius, 0, 0});
                }
                indicatorDrawable.draw(canvas);
            }
        } else {
            if (indicatorHeight > 0) {
                if (indicatorSpecialDrawable != null){
                    indicatorDrawable = indicatorSpecialDrawable;
                }else{
                    indicatorDrawable.setColor(indicatorColor);
                }

                // Plain bar: gravity BOTTOM anchors it above the bottom margin; any other gravity
                // places it below the top margin.
                if (indicatorGravity == Gravity.BOTTOM) {
                    indicatorDrawable.setBounds((int) indicatorMarginLeft + paddingLeft + indicatorRect.left,
                            height - (int) indicatorHeight - (int) indicatorMarginBottom,
                            paddingLeft + indicatorRect.right - (int) indicatorMarginRight,
                            height - (int) indicatorMarginBottom);
                } else {
                    indicatorDrawable.setBounds((int) indicatorMarginLeft + paddingLeft + indicatorRect.left,
                            (int) indicatorMarginTop,
                            paddingLeft + indicatorRect.right - (int) indicatorMarginRight,
                            (int) indicatorHeight + (int) indicatorMarginTop);
                }
                indicatorDrawable.setCornerRadius(indicatorCornerRadius);
                indicatorDrawable.draw(canvas);
            }
        }
    }

    /**
     * Outlines one unselected tab with a stroke, using the indicator's margins and height.
     * Example: tab 100..200 with 5 px side margins gives a box 105..195.
     */
    private void drawUnselectBorder(View currentTabView, Canvas canvas) {
        unSelectBorderRect.left = currentTabView.getLeft() + indicatorMarginLeft;
        unSelectBorderRect.right = currentTabView.getRight() - indicatorMarginRight;

        // The top edge follows the gravity. For the non-bottom case the box is placed from the
        // top margin.
        if (indicatorGravity == Gravity.BOTTOM) {
            unSelectBorderRect.top = getHeight() - indicatorHeight - indicatorMarginBottom;
            unSelectBorderRect.bottom = getHeight() - indicatorMarginBottom;
        }else {
            unSelectBorderRect.top = indicatorMarginTop;
            unSelectBorderRect.bottom = indicatorMarginTop + indicatorHeight;
        }

        unSelectBorderPaint.setColor(unSelectBorderColor);
        unSelectBorderPaint.setStrokeWidth(unSelectBorderSize);
        unSelectBorderPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(unSelectBorderRect, unSelectBorderPaint);
    }

    /**
     * Records the previous tab, applies the new selection through the subclass and notifies the
     * change listener. It then moves the indicator either by animation or by a recalculation on
     * the next draw.
     */
    public void setCurrentTab(int currentTab) {
        // A stale index beyond the tab count is reset to 0 first, so the previous tab used as the
        // animation start refers to a real tab.
        if ((this.currentTab) > (getTabCount() - 1)) {
            this.currentTab = 0;
        }
        this.previousTab = this.currentTab;
        this.currentTab = currentTab;
        updateTabSelection(currentTab);
        if (tabChangeListener != null) tabChangeListener.onTabChanged(currentTab);

        // The bound animation is used only when animation is enabled and damping is off; otherwise
        // initCalcIndicator is set so onDraw recomputes once.
        if (indicatorAnimEnable && !indicatorDamping){
            animateIndicator();
        } else {
            initCalcIndicator = true;
            invalidate();
        }
        // When linked, the restyle happens only if selected and unselected text sizes differ. When
        // unlinked, selectTab scrolls to the tab and restyles it.
        if (indicatorLinkage) {
            if (selectTextSize != textSize) {
                updateTabStyle();
            }
        } else {
            selectTab(currentTab);
        }
    }

    /**
     * Switches to click mode, sets currentTab without recording previousTab, and smooth-scrolls so
     * the tab is centered. It ignores indexes outside the container's children.
     */
    public void selectTab(final int tabPosition) {
        if (isTabIndexInvalid(tabPosition)){
            return;
        }
        this.scrollMode = SCROLL_MODE_ON_CLICK;
        this.currentTab = tabPosition;
        // Unlike scrollToTab, the centering shift is always applied here, even for tab 0.
        int newScrollX = tabContainer.getChildAt(tabPosition).getLeft() - tabContainer.getPaddingLeft();

        scrollOffset = (getWidth() - tabContainer.getChildAt(tabPosition).getWidth()) / 2;
        newScrollX = newScrollX - scrollOffset;

        if (newScrollX != lastScrollX) {
            if (checkedMoveLeft) {
                lastScrollX = newScrollX;
                smoothScrollTo(newScrollX, 0);
            }
        }
        updateTabStyle();

        invalidate();
    }

    public void setIndicatorStyle(int indicatorStyle) {
        this.indicatorStyle = indicatorStyle;
        invalidate();
    }

    public void setCheckedMoveLeft(boolean isCheckedMoveLeft) {
        this.checkedMoveLeft = isCheckedMoveLeft;
    }

    /**
     * Takes dp and stores pixels, then restyles tabs through the subclass.
     */
    public void setTabPadding(float tabPadding) {
        this.tabPadding = dpToPx(tabPadding);
        updateTabStyle();
    }

    public void setTabSpaceEqual(boolean isTabSpaceEqual) {
        this.tabSpaceEqual = isTabSpaceEqual;
        updateTabStyle();
    }

    public void setTabWidth(float tabWidth) {
        this.tabWidth = dpToPx(tabWidth);
        updateTabStyle();
    }

    public void setUnSelectBoderColor(int unSelectBoderColor){
        this.unSelectBorderColor = unSelectBoderColor;
        invalidate();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    /**
     * The float overloads here and below take dp and convert; the int overloads take raw pixels.
     */
    public void setIndicatorHeight(float indicatorHeight) {
        this.indicatorHeight = dpToPx(indicatorHeight);
        invalidate();
    }

    public void setIndicatorHeight(int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
        invalidate();
    }

    public void setIndicatorWidth(float indicatorWidth) {
        this.indicatorWidth = dpToPx(indicatorWidth);
        invalidate();
    }

    public void setIndicatorWidth(int indicatorWidth) {
        this.indicatorWidth = indicatorWidth;
        invalidate();
    }

    public void setIndicatorLinkage (boolean indicatorLinkage) {
        this.indicatorLinkage = indicatorLinkage;
        invalidate();
    }

    public void setTextMaxWidth(int maxWidth) {
        this.textMaxWidth = maxWidth;
    }

    public void setIndicatorCornerRadius(float indicatorCornerRadius) {
        this.indicatorCornerRadius = dpToPx(indicatorCornerRadius);
        invalidate();
    }

    public void setIndicatorGravity(int indicatorGravity) {
        this.indicatorGravity = indicatorGravity;
        invalidate();
    }

    public void setIndicatorMargin(float indicatorMarginLeft, float indicatorMarginTop, float indicatorMarginRight, float indicatorMarginBottom) {
        this.indicatorMarginLeft = dpToPx(indicatorMarginLeft);
        this.indicatorMarginTop = dpToPx(indicatorMarginTop);
        this.indicatorMarginRight = dpToPx(indicatorMarginRight);
        this.indicatorMarginBottom = dpToPx(indicatorMarginBottom);
        invalidate();
    }

    public void setIndicatorAnimDuration(long duration) {
        this.indicatorAnimDuration = duration;
    }

    /**
     * Only stored; it affects the next setCurrentTab and the next draw.
     */
    public void setIndicatorAnimEnable(boolean indicatorAnimEnable) {
        this.indicatorAnimEnable = indicatorAnimEnable;
    }

    public void setIndicatorBounceEnable(boolean indicatorBounceEnable) {
        this.indicatorBounceEnable = indicatorBounceEnable;
    }

    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
        invalidate();
    }

    public void setUnderlineHeight(float underlineHeight) {
        this.underlineHeight = dpToPx(underlineHeight);
        invalidate();
    }

    public void setUnderlineGravity(int underlineGravity) {
        this.underlineGravity = underlineGravity;
        invalidate();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public void setDividerColorResource(int dividerColor) {
        // Resolves a color resource id through Resources.getColor.
        this.dividerColor = context.getResources().getColor(dividerColor);
        invalidate();
    }

    public void setDividerWidth(float dividerWidth) {
        this.dividerWidth = dpToPx(dividerWidth);
        invalidate();
    }

    public void setDividerWidth(int dividerWidth) {
        this.dividerWidth = dividerWidth;
        invalidate();
    }

    public void setDividerPadding(float dividerPadding) {
        this.dividerPadding = dpToPx(dividerPadding);
        invalidate();
    }

    public void setDividerPadding(int dividerPadding) {
        this.dividerPadding = dividerPadding;
        invalidate();
    }

    /**
     * Converts with dpToPx, so the value is scaled by density rather than by the font scale that
     * spToPx uses.
     */
    public void setTextSize(float textSize) {
        this.textSize = dpToPx(textSize);
        updateTabStyle();
    }

    public void setSelectTextSize(float selectTextSize) {
        this.selectTextSize = dpToPx(selectTextSize);
        updateTabStyle();
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        updateTabStyle();
    }

    public void setTextSelectColor(int textSelectColor) {
        this.textSelectColor = textSelectColor;
        updateTabStyle();
    }

    public void setTextUnselectColor(int textUnselectColor) {
        this.textUnselectColor = textUnselectColor;
        updateTabStyle();
    }

    public void setTextBold(boolean textBold) {
        this.textBold = textBold;
        updateTabStyle();
    }

    public void setIconVisible(boolean iconVisible) {
        this.iconVisible = iconVisible;
        updateTabStyle();
    }

    public void setIconGravity(int iconGravity) {
        // Changes icon placement, so it rebuilds tab views rather than only restyling them.
        this.iconGravity = iconGravity;
        updateTabViews();
    }

    public void setIconWidth(float iconWidth) {
        this.iconWidth = dpToPx(iconWidth);
        updateTabStyle();
    }

    public void setIconHeight(float iconHeight) {
        this.iconHeight = dpToPx(iconHeight);
        updateTabStyle();
    }

    public void setIconMargin(float iconMargin) {
        this.iconMargin = dpToPx(iconMargin);
        updateTabStyle();
    }

    public void setTextAllCaps(boolean textAllCaps) {
        this.textAllCaps = textAllCaps;
        updateTabStyle();
    }

    public void setTabBackgroundResId(int tabBackgroundResId){
        this.tabBackgroundResId = tabBackgroundResId;
    }

    public void setSelectTabBackground(Drawable drawable){
        this.selectTabBackground = drawable;
    }

    public void setUnSelectTabBackground(Drawable drawable){
        this.unSelectTabBackground = drawable;
    }

    public void setBoldWhenSelected(boolean boldWhenSelected){
        this.boldWhenSelected = boldWhenSelected;
    }

    public int getTabCount() {
        return tabCount;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public int getIndicatorStyle() {
        return indicatorStyle;
    }

    public float getTabPadding() {
        return tabPadding;
    }

    public float getTabWidth() {
        return tabWidth;
    }

    public int getIndicatorColor() {
        return indicatorColor;
    }

    public float getIndicatorHeight() {
        return indicatorHeight;
    }

    public float getIndicatorWidth() {
        return indicatorWidth;
    }

    public float getIndicatorCornerRadius() {
        return indicatorCornerRadius;
    }

    public float getIndicatorMarginLeft() {
        return indicatorMarginLeft;
    }

    public float getIndicatorMarginTop() {
        return indicatorMarginTop;
    }

    public float getIndicatorMarginRight() {
        return indicatorMarginRight;
    }

    public float getIndicatorMarginBottom() {
        return indicatorMarginBottom;
    }

    public long getIndicatorAnimDuration() {
        return indicatorAnimDuration;
    }

    public int getUnderlineColor() {
        return underlineColor;
    }

    public float getUnderlineHeight() {
        return underlineHeight;
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public float getDividerWidth() {
        return dividerWidth;
    }

    public float getDividerPadding() {
        return dividerPadding;
    }

    public float getTextsize() {
        return textSize;
    }

    public int getTextSelectColor() {
        return textSelectColor;
    }

    public int getTextUnselectColor() {
        return textUnselectColor;
    }

    public int getIconGravity() {
        return iconGravity;
    }

    public float getIconWidth() {
        return iconWidth;
    }

    public float getIconHeight() {
        return iconHeight;
    }

    public float getIconMargin() {
        return iconMargin;
    }

    public void setTextPaddingLeft(int textPaddingLeft) {
        this.textPaddingLeft = textPaddingLeft;
    }

    public void setTextPaddingTop(int textPaddingTop) {
        this.textPaddingTop = textPaddingTop;
    }

    public void setTextPaddingRight(int textPaddingRight) {
        this.textPaddingRight = textPaddingRight;
    }

    public void setTextPaddingBottom(int textPaddingBottom) {
        this.textPaddingBottom = textPaddingBottom;
    }

    public void setTextHeight(int textHeight) {
        this.textHeight = textHeight;
    }

    public void setIndicatorDamping(boolean indicatorDamping) {
        this.indicatorDamping = indicatorDamping;
    }

    public boolean isIndicatorDamping() {
        return indicatorDamping;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.tabSelectListener = listener;
    }

    /**
     * Saves the parent state and the current tab index together in one Bundle.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putInt("mCurrentTab", currentTab);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            currentTab = bundle.getInt("mCurrentTab");
            currentPosition = currentTab;
            state = bundle.getParcelable("instanceState");
            // Reapplies selection only for a non-zero tab once tab views exist, since tab 0 is
            // also the default value of the field.
            if (currentTab != 0 && tabContainer.getChildCount() > 0) {
                updateTabSelection(currentTab);
            }
        }
        super.onRestoreInstanceState(state);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncation. Example: 2dp at density 2.75 is
     * 5.5 + 0.5 = 6 px.
     */
    protected int dpToPx(float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    protected int spToPx(float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    protected abstract void updateTabSelection(int position);
    protected abstract void initTabView(int position, View layout);
    protected abstract TextView getTabTextView(int position);

    public abstract void updateTabViews();

    public abstract void updateTabStyle();

    /**
     * Blends text colors between the two tabs adjacent to the scroll. The first tab goes from the
     * selected color at progress 0 to the unselected color at 1, and the second does the reverse.
     * Example: selected red 255, unselected red 100, progress 0.3: the first gets 255 - 155*0.3 =
     * 208 and the second gets 100 + 155*0.3 = 146.
     */
    public void updateTextColors(int leftTab, float progress, boolean isLeftSwipe){
        PPLog.d(TAG, "BaseTabLayout onDraw progress---------------------------------- ", progress);
        final int currentTab;
        final int nextTab;
        // For a non-left swipe the roles swap, so the tab to the right is treated as the one
        // losing selection.
        if (isLeftSwipe) {
            currentTab = leftTab;
            nextTab = leftTab + 1;
        }else{
            currentTab = leftTab + 1;
            nextTab = leftTab;
        }
        int alpha_end = 0;
        int alpha_start = 0;
        int alpha_space = 0;
        boolean alpha = false;
        int red_end = 0;
        int red_start = 0;
        int red_space = 0;
        int green_end = 0;
        int green_start = 0;
        int green_space = 0;
        int blue_end = 0;
        int blue_start = 0;
        int blue_space = 0;
        // Text views are cached with their indexes and looked up again only when the index changes
        // or the cached view is null.
        if ((leftTabIndex != currentTab || null == leftTabTextView)) {
            leftTabTextView = getTabTextView(currentTab);
            leftTabIndex = currentTab;
        }

        if (rightTabIndex != nextTab || null == rightTabTextView) {
            PPLog.d(TAG, "BaseTabLayout onDraw tempNextTab---------------------------------- ", rightTabIndex, " nextTab", nextTab);
            rightTabTextView = getTabTextView(nextTab);
            rightTabIndex = nextTab;
        }

        if (null != leftTabTextView || null != rightTabTextView) {
            alpha_end = Color.alpha(textSelectColor);
            alpha_start = Color.alpha(textUnselectColor);
            alpha_space = alpha_start - alpha_end;
            // Alpha is blended only when both colors have non-zero alpha and the alphas differ;
            // otherwise text is drawn fully opaque.
            if (alpha_end != 0 && alpha_start != 0 && alpha_end != alpha_start) {
                alpha = true;
            }
            red_end = Color.red(textSelectColor);
            red_start = Color.red(textUnselectColor);
            red_space = red_start - red_end;
            green_end = Color.green(textSelectColor);
            green_start = Color.green(textUnselectColor);
            green_space = green_start - green_end;
            blue_end = Color.blue(textSelectColor);
            blue_start = Color.blue(textUnselectColor);
            blue_space = blue_start - blue_end;
        }
        if (leftTabTextView != null) {
            int a2 = (int) (alpha_end + alpha_space * progress);
            int r = (int) (red_end + red_space * progress);
            int g = (int) (green_end + green_space * progress);
            int b = (int) (blue_end + blue_space * progress);
            if (alpha) {
                leftTabTextView.setTextColor(Color.argb(a2, r, g, b));
            }else{
                leftTabTextView.setTextColor(Color.argb(0xff, r, g, b));
            }
        }

        if (rightTabTextView != null) {
            int a2 = (int) (alpha_start - alpha_space * progress);
            int r = (int) (red_start - red_space * progress);
            int g = (int) (green_start - green_space * progress);
            int b = (int) (blue_start - blue_space * progress);
            if (alpha) {
                rightTabTextView.setTextColor(Color.argb(a2, r, g, b));
            }else{
                rightTabTextView.setTextColor(Color.argb(0xff, r, g, b));
            }
        }
    }

    /**
     * Cache of the two tab text views being recolored, shared across calls to updateTextColors.
     */
    int leftTabIndex, rightTabIndex;
    TextView leftTabTextView, rightTabTextView;
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With equal tab spacing the strip does not scroll itself, so touches are neither
        // intercepted nor consumed here and reach the tab views.
        if (!tabSpaceEqual)
            return super.onInterceptTouchEvent(ev);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!tabSpaceEqual)
            return super.onTouchEvent(ev);
        return false;
    }

}
