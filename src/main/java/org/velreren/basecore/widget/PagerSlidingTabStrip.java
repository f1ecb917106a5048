/*
 * A horizontally scrolling tab strip bound to a ViewPager. It builds one child view per adapter
 * page inside a horizontal RadioGroup and draws an animated indicator, an underline and dividers
 * under the tabs. It also keeps the scroll position, text colors and typefaces in step with the
 * pager. setViewPager registers the inner PageListener and calls notifyDataSetChanged, which
 * rebuilds the tabs and leaves selection styling to the next global layout. While the pager
 * scrolls, PageListener updates mCurrentPosition and mCurrentPositionOffset: onDraw reads them to
 * interpolate the indicator, and setTabColorScrollGradient reads them to blend tab text colors. A
 * tab click goes back to the pager through setCurrentItem, and the pager's own callbacks then
 * restyle the strip.
 */
package org.velreren.basecore.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.velreren.baselib.utils.ui.DensityUtils;
import com.velreren.baselib.utils.calc.ViewAnimUtils;

import java.util.ArrayList;
import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.qyscrollview.R;

public class PagerSlidingTabStrip extends HorizontalScrollView {
    private static final String TAG = "PagerSlidingTabStrip";

    /**
     * State set of checked plus enabled. setTabColorScrollGradient uses it to look up a tab's
     * selected color in its ColorStateList, so the color for the checked state must be defined for
     * blending to show any change.
     */
    protected static final int[] CHECKED_COLOR_ATTR = new int[]{android.R.attr.state_checked, android.R.attr.state_enabled};


    /**
     * Number of pages read from the adapter in notifyDataSetChanged. While it is zero, onDraw
     * draws nothing and scrollToChild returns at once. setCurrentItem rejects positions outside 0
     * to mTabCount - 1.
     */
    protected int mTabCount;
    /**
     * Last position reported by onPageSelected. It differs from mCurrentPosition, which follows
     * the left page of an ongoing drag. It decides which tab gets mDefaultSelectedTabTextSize and
     * which tab keeps its gradient text shader.
     */
    protected int mCurrentSelectedPosition;

    /**
     * 设置指示器和分隔符的背景
     */
    public static final int DEFAULT_INDICATOR_COLOR = 0xFF0BBE06;
    /**
     * Start and end colors of the LINE indicator's horizontal gradient, used only while
     * mEnableIndicatorGradientColor is set.
     */
    public static final int DEFAULT_INDICATOR_GRADIENT_START_COLOR = 0xFF16E05A;
    public static final int DEFAULT_INDICATOR_GRADIENT_END_COLOR = 0xFF16E09D;

    /**
     * A single instance, so setViewPager can remove it before adding it and the pager never holds
     * it twice.
     */
    private final PageListener mPageListener = new PageListener();
    /**
     * Per-position ColorStateList last applied through setTabTextColor. restoreColorState and the
     * scroll blending read it. A position with no entry is left with whatever color its TextView
     * already has.
     */
    protected SparseArray<ColorStateList> mTabColorArray = new SparseArray<ColorStateList>();
    /**
     * Position whose tab is drawn bold. It starts at 0, so the first tab is bold until changed.
     * setBoldTypeface moves it, and a negative value turns bolding off there.
     */
    public int mBoldPosition;

    /**
     * 页面切换监听
     */
    public interface OnTabChangedListener {
        /**
         * onTabUpdated runs in a post after the tabs are rebuilt and the selection is applied.
         * onScrollChanged is forwarded from the strip's own horizontal scroll.
         */
        void onTabUpdated(ViewGroup tabContainer);

        void onScrollChanged(ViewGroup vg, int l, int t, int oldl, int oldt);
    }


    /**
     * Fired from onTouchEvent at most once per gesture, when the tracked pointer first travels
     * farther than the touch slop.
     */
    public static interface OnMovedListener {
        public void onMoved();
    }

    /**
     * Consulted only after setCustomTabProvider has switched custom mode on. Returning null for a
     * position makes that page fall back to an icon or text tab.
     */
    public interface ICustomTabProvider {
        View createTabView(int position);
    }

    /**
     * Checked against the adapter itself. When the adapter implements it, every page without a
     * custom view becomes an ImageButton showing the returned drawable.
     */
    public interface IconTabProvider {
        @DrawableRes
        int getPageIconResId(int position);
    }

    private OnMovedListener mOnMovedListener;
    /**
     * Left page of the current pager scroll and the fraction, from 0 to 1, moved toward position +
     * 1. Both are written only by onPageScrolled, apart from the saved-state and global-layout
     * paths.
     */
    protected int mCurrentPosition = 0;
    protected float mCurrentPositionOffset = 0f;

    /**
     * Three separate paints, so the indicator's shader, stroke and cap changes never leak into the
     * underline or the dividers.
     */
    protected Paint mIndicatorPaint;
    protected Paint mUnderlinePaint;
    protected Paint mDividerPaint;

    /**
     * A divider color of 0 is fully transparent, so dividers are drawn but invisible until
     * setDividerColor is called.
     */
    protected int mIndicatorColor = DEFAULT_INDICATOR_COLOR;
    protected int mUnderlineColor = 0xFFE6E6E6;
    protected int mDividerColor = 0;

    /**
     * The field initializer runs after the super constructor, so getContext() already returns the
     * constructor's context here.
     */
    protected ColorStateList mTabTextColor = ContextCompat.getColorStateList(getContext(), R.color.tab_color);

    protected int mTabBackgroundResId = R.drawable.background_tab;

    /**
     * These sizes hold dp values until init converts them to pixels. For example, 3 at a density
     * of 2.0 becomes 6 px before any layout attribute overrides it.
     */
    protected int mIndicatorHeight = 3;

    protected int mIndicatorWidth = 12;
    protected int mIndicatorBottomPadding = 0;

    /**
     * Corner radius used only when mIndicatorRoundRect draws the indicator as a filled rounded
     * rectangle.
     */
    protected int mIndicatorRoundRadius = 30;
    protected boolean mIndicatorRoundRect = false;
    /**
     * Selects the LINE, SMILE or GRADIENT branch in drawIndicatorLine. Any other value draws no
     * indicator.
     */
    protected TabStripIndicatorType mIndicatorType = TabStripIndicatorType.LINE;

    /**
     * Drawable rasterized into mIndicatorSmileBitmap for the SMILE and GRADIENT indicator types.
     */
    private int mIndicatorSmileRes = R.drawable.tab_strip_smile_indicator;
    protected int mUnderlineHeight = 0;
    protected int mDividerPadding = 12;
    protected int mDividerWidth = 1;

    protected int mTabPadding = 12;
    /**
     * Per-position padding overrides. On first add, a position without an entry uses mTabPadding.
     * setTabPaddingInternal applies only the stored entries.
     */
    protected SparseIntArray mSpecialTabPaddingLeftArray = new SparseIntArray();
    protected SparseIntArray mSpecialTabPaddingRightArray = new SparseIntArray();
    /**
     * Converted with COMPLEX_UNIT_DIP, not sp, in init, then replaced by android:textSize when the
     * layout sets it.
     */
    protected int mTabTextSize = 17;
    /**
     * Subtracted from a tab's left edge in scrollToChild, so the followed tab stops this far from
     * the strip's left edge instead of flush against it.
     */
    protected int mScrollOffset = 52;

    /**
     * Target of the last scroll scrollToChild actually applied. Later targets within 10 dp of it
     * are skipped.
     */
    protected int mLastScrollX = 0;

    /**
     * When set, addTab gives each tab zero padding and weight 1, so tabs share the strip's width.
     */
    protected boolean mShouldExpand = false;
    protected boolean mTextAllCaps = true;

    protected Typeface mTabTypeface = null;
    protected int mTabTypefaceStyle = Typeface.NORMAL;

    protected ViewPager mPager;
    protected RadioGroup mTabsContainer;

    protected View.OnClickListener mTabClickListener;

    protected OnPageChangeListener mDelegatePageListener;

    /**
     * When set, the strip scrolls only on selection or idle, and smoothly centers the selected tab
     * instead of following the drag.
     */
    protected boolean mToCenter = false;
    /**
     * Switched on by setCustomTabProvider. Nothing in this class sets it back to false.
     */
    protected boolean mIsCustomTab = false;
    /**
     * True from a click on a different tab until the end of the next onPageSelected, so delegate
     * listeners called in between can tell a click from a swipe.
     */
    protected boolean mFromClick = false;


    /**
     * Each shorter constructor chains to the three-argument one, which runs init with defStyleRes
     * 0.
     */
    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // mTouchSlop is final and must be set in every constructor that calls super, before init.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        init(context, attrs, defStyleAttr, 0);
    }

    /**
     * Only usable on API 21 and up, where the four-argument HorizontalScrollView constructor
     * exists.
     */
    @TargetApi(21)
    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Builds the RadioGroup that holds the tabs, converts the dp defaults to pixels and then reads
     * the XML attributes. The order matters: the converted pixel values serve as fallbacks for
     * getDimensionPixelSize, which already returns pixels.
     */
    protected void init(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        mTabsContainer = new RadioGroup(context);
        // Stretches the container to the strip's width when the tabs are narrower, which the
        // weight-1 expanded layout needs to spread tabs out.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default. The indicator, underline and dividers are all drawn
        // there.
        setWillNotDraw(false);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTabsContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mTabsContainer);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        mScrollOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mScrollOffset, dm);
        mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mIndicatorHeight, dm);
        mUnderlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mUnderlineHeight, dm);
        mDividerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mDividerPadding, dm);
        mIndicatorWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mIndicatorWidth, dm);
        mIndicatorRoundRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mIndicatorRoundRadius, dm);
        mTabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mTabPadding, dm);
        mDividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mDividerWidth, dm);
        mTabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mTabTextSize, dm);

        // get system attrs (android:textSize)

        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);

        // Index 0, because ATTRS holds only android.R.attr.textSize.
        mTabTextSize = a.getDimensionPixelSize(0, mTabTextSize);

        // Recycled before the second obtainStyledAttributes call reuses the variable a.
        a.recycle();

        // get custom attrs

        a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);

        // Each custom attribute falls back to the value already in its field, so an attribute
        // missing from XML keeps the converted default.
        mIndicatorColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorColor, mIndicatorColor);
        mToCenter = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsScrollToCenter, mToCenter);

        mUnderlineColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsUnderlineColor, mUnderlineColor);
        mDividerColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsDividerColor, mDividerColor);
        mIndicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight, mIndicatorHeight);
        mIndicatorWidth = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorWidth, mIndicatorWidth);
        mIndicatorRoundRadius = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorRadius, mIndicatorRoundRadius);
        mIndicatorRoundRect = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsIndicatorRect, mIndicatorRoundRect);
        mUnderlineHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight, mUnderlineHeight);
        mDividerPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsDividerPadding, mDividerPadding);
        mTabPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight, mTabPadding);
        mTabBackgroundResId = a.getResourceId(R.styleable.PagerSlidingTabStrip_pstsTabBackground, mTabBackgroundResId);
        mShouldExpand = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsShouldExpand, mShouldExpand);
        mScrollOffset = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsScrollOffset, mScrollOffset);
        mTextAllCaps = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsTextAllCaps, mTextAllCaps);
        a.recycle();

        // Stroke width equals the indicator height so drawLine paints a bar that thick.
        // drawIndicatorLine changes style, cap and width when round rect mode is on.
        mIndicatorPaint = new Paint();
        mIndicatorPaint.setAntiAlias(true);
        mIndicatorPaint.setStyle(Style.FILL);
        mIndicatorPaint.setStrokeWidth(mIndicatorHeight);
        mIndicatorPaint.setStrokeCap(Paint.Cap.ROUND);

        // BUTT cap, so the underline ends exactly at the container's width instead of overshooting
        // by half its height.
        mUnderlinePaint = new Paint();
        mUnderlinePaint.setAntiAlias(true);
        mUnderlinePaint.setStyle(Style.FILL);
        mUnderlinePaint.setStrokeWidth(mUnderlineHeight);
        mUnderlinePaint.setStrokeCap(Paint.Cap.BUTT);

        mDividerPaint = new Paint();
        mDividerPaint.setAntiAlias(true);
        mDividerPaint.setStrokeWidth(mDividerWidth);

        // The bitmap indicators get their own paint because drawIndicatorLine changes its alpha
        // every frame.
        initSmileTypePaint();
    }

    /**
     * Allocates the paint used to draw the SMILE and GRADIENT indicator bitmaps.
     */
    private void initSmileTypePaint() {
        mIndicatorSmilePaint = new Paint();
        mIndicatorSmilePaint.setAntiAlias(true);
    }

    /**
     * Cleared on UP and CANCEL. It keeps OnMovedListener callbacks to one per gesture.
     */
    private boolean mHasMoved = false;

    /**
     * X position and id of the pointer whose horizontal travel is measured. -1 means no pointer is
     * tracked yet.
     */
    private float mInitialX = 0;
    private int mScrollPointerId = -1;
    private boolean mHasDownEvent = false;

    /**
     * Records pointer state even when a tab child ends up handling the touch, then leaves the
     * interception decision to HorizontalScrollView unchanged.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        handleTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Keeps mScrollPointerId and mInitialX on the most recently pressed pointer. Only the tracked
     * pointer's lift moves tracking to another finger. Both onInterceptTouchEvent and onTouchEvent
     * call it, so one event may pass through it twice with the same result.
     */
    private void handleTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        final int pointerIndex = ev.getActionIndex();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mScrollPointerId = ev.getPointerId(0);
                mInitialX = ev.getX();
                mHasDownEvent = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mScrollPointerId = ev.getPointerId(pointerIndex);
                mInitialX = ev.getX(pointerIndex);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (ev.getPointerId(pointerIndex) == mScrollPointerId) {
                    // Moves to whichever of the first two pointers did not lift. For example, if
                    // index 0 lifts, tracking moves to index 1 and its current X becomes the new
                    // start, so dx does not jump.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    mScrollPointerId = ev.getPointerId(newPointerIndex);
                    mInitialX = ev.getX(newPointerIndex);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting here lets the next gesture fire the moved callbacks again.
                mHasMoved = false;
                if (mHasDownEvent) {
                    mHasDownEvent = false;
                }
                break;
        }
    }

    private final int mTouchSlop;

    /**
     * Runs the same pointer tracking, then on MOVE checks the tracked pointer's travel against the
     * touch slop before letting HorizontalScrollView scroll.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        handleTouchEvent(ev);
        final int action = ev.getActionMasked();
        final int actionIndex = ev.getActionIndex();

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (mHasDownEvent && mScrollPointerId != -1) {
                    // findPointerIndex returns -1 once the pointer is gone. The range check keeps
                    // getX from being called with a bad index.
                    int index = ev.findPointerIndex(mScrollPointerId);
                    if (index < ev.getPointerCount() && index >= 0) {
                        float dx = ev.getX(index) - mInitialX;
                        // With a slop of 16 px and a start X of 100, a move to 110 does nothing. A
                        // move to 120 gives dx 20, which fires the listeners once.
                        if (Math.abs(dx) > mTouchSlop) {
                            if (!mHasMoved) {
                                mHasMoved = true;
                                if (mOnMovedListener != null) {
                                    mOnMovedListener.onMoved();
                                }

                                if (mOnMovedListeners != null) {
                                    // The listeners are called from a clone, so a listener may
                                    // remove itself during the callback without disturbing the
                                    // loop.
                                    final ArrayList<OnMovedListener> listeners
                                            = (ArrayList<OnMovedListener>) mOnMovedListeners.clone();
                                    final int count = listeners.size();
                                    for (int i = 0; i < count; i++) {
                                        final OnMovedListener listener = listeners.get(i);
                                        listener.onMoved();
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Attaches the click handler and padding to a tab, then inserts it at its position with
     * expanded or default layout params. Callers add tabs in position order, so each index exists
     * when addView uses it.
     */
    protected void addTab(final int position, View tabView) {
        tabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mForbidden blocks every tab click. Swipes on the pager are unaffected.
                if (mForbidden) return;
                // mFromClick is set before onInterceptTabClick runs, so a subclass that consumes
                // the click leaves the flag raised until the next onPageSelected.
                if (getCurrentItem() != position) {
                    mFromClick = true;
                }
                if (onInterceptTabClick(position, tabView)) return;
                setCurrentItem(position);
                if (mTabClickListener != null) {
                    mTabClickListener.onClick(view);
                }
            }
        });

        // Expanded tabs drop their padding and rely on their weight for spacing.
        if (mShouldExpand) {
            tabView.setPadding(0, 0, 0, 0);
        } else {
            setTabPaddingFirstTime(tabView, position);
        }
        //noinspection ConstantConditions
        mTabsContainer.addView(tabView, position, mShouldExpand ? getExpandedTabLayoutParams() : getDefaultTabLayoutParams());
    }

    /**
     * Icon tab for adapters that implement IconTabProvider. It goes through the same addTab path
     * as other tabs.
     */
    private void addIconTab(final int position, int resId) {
        ImageButton imageButton = new ImageButton(getContext());
        imageButton.setImageResource(resId);
        addTab(position, imageButton);
    }

    /**
     * Hooks that return false here. A subclass returning true makes the strip skip the rest of the
     * click, selection or scroll-state handling, including the delegate callback.
     */
    protected boolean onInterceptTabClick(int position, View tabView) {
        return false;
    }

    protected boolean onInterceptPageSelected(int position) {
        return false;
    }

    protected boolean onInterceptPageScrollStateChanged(int state) {
        return false;
    }

    /**
     * Uses the per-position override, or else mTabPadding, for left and right and zeroes the
     * vertical padding. In custom mode, the padding goes on the text view from
     * getCustomTabTextView when there is one.
     */
    protected void setTabPaddingFirstTime(View tabView, int position) {
        int lp = mSpecialTabPaddingLeftArray.get(position, mTabPadding);
        int rp = mSpecialTabPaddingRightArray.get(position, mTabPadding);
        if (mIsCustomTab && getCustomTabTextView(tabView) != null) {
            getCustomTabTextView(tabView).setPadding(lp, 0, rp, 0);
        } else {
            tabView.setPadding(lp, 0, rp, 0);
        }
    }

    /**
     * Applies only stored per-position overrides and keeps the current top and bottom padding. An
     * override of 0 counts as no entry. For example, a left override of 0 with a current left
     * padding of 24 keeps 24. setPadding is called only when a side really changes.
     */
    protected void setTabPaddingInternal(View tabView, int position) {
        int pl = tabView.getPaddingLeft();
        int pr = tabView.getPaddingRight();
        int pt = tabView.getPaddingTop();
        int pb = tabView.getPaddingBottom();
        int lp = mSpecialTabPaddingLeftArray.get(position, 0);
        int rp = mSpecialTabPaddingRightArray.get(position, 0);

        if (lp == 0) lp = pl;
        if (rp == 0) rp = pr;
        if (lp != pl || rp != pr) {
            tabView.setPadding(lp, pt, rp, pb);
        }
    }

    /**
     * A RadioButton whose button drawable is an empty ColorDrawable, so only the text shows. The
     * listener runs before updateTextViewTabStyle, so any text size, typeface, caps or color it
     * sets is overwritten right after.
     */
    protected void addTextTab(final int position, String title) {
        RadioButton tab = new RadioButton(getContext());
        tab.setButtonDrawable(new ColorDrawable());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setLines(1);
        tab.setIncludeFontPadding(false);
        tab.setBackgroundColor(Color.TRANSPARENT);
        addTab(position, tab);
        if (mTextTabAddListener != null) {
            mTextTabAddListener.onTextTabAdded(tab, position, title);
        }
        updateTextViewTabStyle(tab, position);
    }

    /**
     * Tabs size to their content and fill the strip's height.
     */
    protected RadioGroup.LayoutParams getDefaultTabLayoutParams() {
        return new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Weight 1 with a wrap_content width: the space left after measuring is shared equally among
     * tabs.
     */
    protected RadioGroup.LayoutParams getExpandedTabLayoutParams() {
        return new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
    }

    /**
     * Exposes the shared listener to subclasses. It is the same instance setViewPager registers.
     */
    protected PageListener getPageListener() {
        return mPageListener;
    }

    /**
     * Needs setViewPager to have run first, because mPager is used without a check. It empties the
     * container, then for each page adds a custom view if the provider returns one, else an icon
     * tab if the adapter implements IconTabProvider, else a text tab. A null page title becomes
     * the text "null" through String.valueOf.
     */
    public void notifyDataSetChanged() {

        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mPager.getAdapter();
        // With no adapter it returns with the container already empty and the tab count left as it
        // was.
        if (adapter == null) return;
        mTabCount = adapter.getCount();
        View tabView = null;
        for (int i = 0; i < mTabCount; i++) {
            tabView = null;
            if (mIsCustomTab && mCustomTabProvider != null) {
                tabView = mCustomTabProvider.createTabView(i);
            }

            if (tabView != null) {
                addTab(i, tabView);
            } else {
                if (adapter instanceof IconTabProvider) {
                    addIconTab(i, ((IconTabProvider) adapter).getPageIconResId(i));
                } else {
                    addTextTab(i, String.valueOf(adapter.getPageTitle(i)));
                }
            }
        }
        // A one-shot listener that removes itself. Selection styling and scrolling need laid-out
        // tab bounds, which exist only after the next layout pass.
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        final ViewPager pager = PagerSlidingTabStrip.this.mPager;
                        if (pager == null) return;
                        // Below API 16, only the older removeGlobalOnLayoutListener name exists.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        updateInGlobalLayoutListener();
                    }
                });
    }

    /**
     * Resets the previous current and next tabs to their full color lists and the current tab to
     * the normal typeface. It then re-reads the pager's item and checks, bolds and gradient-colors
     * that tab and scrolls to it. Tab listeners are notified in a post.
     */
    protected void updateInGlobalLayoutListener() {

        View tabView = mTabsContainer.getChildAt(mCurrentPosition);
        if (tabView instanceof TextView) {
            restoreColorState(mCurrentPosition, (TextView) tabView);
            ((TextView) tabView).setTypeface(mTabTypeface, mTabTypefaceStyle);
        }
        View nextTabView = mTabsContainer.getChildAt(mCurrentPosition + 1);
        if (nextTabView instanceof TextView) {
            restoreColorState(mCurrentPosition + 1, (TextView) nextTabView);
        }

        if (mIsCustomTab) {
            clearAllCustomTabSelect();
        }
        // mCurrentPosition jumps to the pager's item here. onPageScrolled overwrites it again as
        // soon as the pager scrolls.
        mCurrentPosition = getCurrentItem();
        // Guards against a pager item beyond the rebuilt tab count.
        if (mTabsContainer.getChildCount() > mCurrentPosition) {
            tabView = mTabsContainer.getChildAt(mCurrentPosition);
            if (mIsCustomTab && tabView instanceof ViewGroup) {
                setCustomTabSelected((ViewGroup) tabView, true);
            } else if (tabView instanceof Checkable) {
                ((Checkable) tabView).setChecked(true);
            }
            setBoldTypeface(mCurrentPosition);
            setTextGradientColor(mCurrentPosition);

            scrollToChild(mCurrentPosition, 0);
        }
        postInvalidate();

        // Posted, so listeners receive the container after this layout callback has finished.
        mTabsContainer.post(new Runnable() {
            @Override
            public void run() {
                if (mOnTabChangedListeners != null && !mOnTabChangedListeners.isEmpty()) {
                    for (OnTabChangedListener l : mOnTabChangedListeners) {
                        if (l != null) l.onTabUpdated(mTabsContainer);
                    }
                }
            }
        });
    }

    /**
     * Drops a pending reset of mSaveScrollX so it does not run after the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mResetScrollXRunnable != null) {
            removeCallbacks(mResetScrollXRunnable);
        }
    }

    /**
     * Unselects the direct TextView children of every ViewGroup tab. Used in custom mode before
     * marking the current tab.
     */
    protected void clearAllCustomTabSelect() {
        int childCount = mTabsContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = mTabsContainer.getChildAt(i);
            if (childView instanceof ViewGroup) {
                setCustomTabSelected((ViewGroup) childView, false);
            }
        }
    }

    /**
     * Only direct TextView children change state. Text views nested deeper keep their selected
     * state.
     */
    protected void setCustomTabSelected(ViewGroup vg, boolean selected) {
        if (vg == null) return;

        int childCount = vg.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = vg.getChildAt(i);
            if (childView instanceof TextView) {
                childView.setSelected(selected);
            }
        }
    }

    /**
     * Blends tab text colors while swiping. The current tab's fraction is 1 - 1.25 * offset below
     * 0.8, so offset 0.4 gives 0.5. The next tab's fraction is 1.25 * offset - 0.25 above 0.2, so
     * 0.6 gives 0.5 and 1.0 gives 1.0. A fraction of 1 means the checked color and 0 the normal
     * one. Both tabs reach their end colors before the drag ends.
     */
    protected void setTabColorScrollGradient() {
        View currentTabView = mTabsContainer.getChildAt(mCurrentPosition);
        // At rest, the current tab is checked again, since onPageScrolled clears all checks when
        // the left page changes.
        if (ViewAnimUtils.floatEquals(mCurrentPositionOffset, 0f)) {
            if (mIsCustomTab) {
                clearAllCustomTabSelect();
            }
            if (mIsCustomTab && currentTabView instanceof ViewGroup) {
                setCustomTabSelected((ViewGroup) currentTabView, true);
            } else if (currentTabView instanceof Checkable) {
                ((Checkable) currentTabView).setChecked(true);
            }
        }
        //change color
        if (mIsCustomTab && currentTabView != null) {
            // In custom mode, colors go to the inner text view when getCustomTabTextView supplies
            // one.
            TextView textView = getCustomTabTextView(currentTabView);
            if (textView != null) {
                currentTabView = textView;
            }
        }

        if (currentTabView instanceof TextView) {
            if (ViewAnimUtils.floatEquals(mCurrentPositionOffset, 0f)) {
                restoreColorState(mCurrentPosition, (TextView)currentTabView);
            } else if (mCurrentPositionOffset < 0.8) {
                setTabColorScrollGradient(mCurrentPosition, (TextView) currentTabView, 1f - mCurrentPositionOffset * 1.25f);
            } else if(currentTabView instanceof Checkable) {
                if (((Checkable) currentTabView).isChecked()) {
                    setTabColorScrollGradient(mCurrentPosition, (TextView) currentTabView, 0);
                }
            }
        }
        View nextTabView = mTabsContainer.getChildAt(mCurrentPosition + 1);
        if (mIsCustomTab && nextTabView != null) {
            TextView textView = getCustomTabTextView(nextTabView);
            if (textView != null) {
                nextTabView = textView;
            }
        }

        if (nextTabView instanceof TextView) {
            if (mCurrentPositionOffset > 0.2) {
                setTabColorScrollGradient(mCurrentPosition + 1, (TextView) nextTabView, mCurrentPositionOffset * 1.25f - 0.25f);
            } else {
                setTabColorScrollGradient(mCurrentPosition + 1, (TextView) nextTabView, 0);
            }
        }
    }

    /**
     * Forwards every horizontal scroll of the strip to the registered tab listeners, skipping null
     * entries.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnTabChangedListeners != null && !mOnTabChangedListeners.isEmpty()) {
            for (OnTabChangedListener listener : mOnTabChangedListeners) {
                if (listener != null) listener.onScrollChanged(this, l, t, oldl, oldt);
            }
        }
    }

    /**
     * Draws nothing in the layout editor, with no tabs or at zero height. Otherwise it draws the
     * indicator, then the underline, then the dividers, so later layers paint over earlier ones
     * where they overlap.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || mTabCount == 0) {
            return;
        }

        final int height = getHeight();
        if (height <= 0) return;

        // draw indicator line
        drawIndicatorLine(canvas, height);

        // draw underline
        drawUnderLine(canvas, height);

        drawDivider(canvas, height);
    }

    /**
     * The LINE indicator stretches and then catches up. With tab centers at 100 and 200, a width
     * of 24 and an offset of 0.25, left stays at 88 and right grows to 112 + 100 * 0.5 = 162. At
     * 0.5 it spans 88 to 212. At 0.75, left is 200 - 12 - 100 * 0.5 = 138 and right is 212.
     */
    protected void drawIndicatorLine(Canvas canvas, int height) {
        // draw indicator line
        if (mIndicatorHeight <= 0) return;

        // Bottom edge for the line indicator, just above the underline.
        int indicatorY = height - mUnderlineHeight;

        float lineLeft, lineRight;
        float lineCenter;
        float nextLineCenter;
        View currentTab = mTabsContainer.getChildAt(mCurrentPosition);
        if (currentTab == null) return;
        lineCenter = calIndicatorLineCenter(currentTab, mCurrentPosition);
        // A non-positive center skips the frame.
        if (lineCenter <= 0) return;
        View nextTab = mTabsContainer.getChildAt(mCurrentPosition + 1);
        // On the last tab, the next center equals the current one, so the indicator neither
        // stretches nor moves.
        if (nextTab != null) {
            nextLineCenter = calIndicatorLineCenter(nextTab, mCurrentPosition + 1);
        } else {
            nextLineCenter = lineCenter;
        }

        if (mIndicatorType == TabStripIndicatorType.LINE) {
            mIndicatorPaint.setColor(mIndicatorColor);
            if (mCurrentPositionOffset <= 0.5f) {
                lineLeft = lineCenter - mIndicatorWidth / 2f;
                lineRight = lineCenter + mIndicatorWidth / 2f + (nextLineCenter - lineCenter) * mCurrentPositionOffset * 2;
            } else {
                lineLeft = nextLineCenter - mIndicatorWidth / 2f - (nextLineCenter - lineCenter) * (1 - mCurrentPositionOffset) * 2;
                lineRight = nextLineCenter + mIndicatorWidth / 2f;
            }

            // Round caps extend half the stroke width past each end, so the endpoints are pulled
            // in by radiusX to keep the drawn length at lineRight - lineLeft.
            float radiusX = mIndicatorHeight / 2f;
            if (mEnableIndicatorGradientColor) {
                float gradientLineLeft;
                float gradientLineRight;
                // The gradient covers the full rectangle in round rect mode, and the cap-adjusted
                // endpoints in line mode, so both colors show at the visible ends.
                if (mIndicatorRoundRect) {
                    gradientLineLeft = lineLeft;
                    gradientLineRight = lineRight;
                } else {
                    gradientLineLeft = lineLeft + radiusX;
                    gradientLineRight = lineRight - radiusX;
                }
                // A new LinearGradient is built every frame, along the indicator's vertical center
                // line, and it moves with the stretching indicator.
                LinearGradient gradient = new LinearGradient(gradientLineLeft, indicatorY - mIndicatorHeight / 2f - mIndicatorBottomPadding,
                        gradientLineRight, indicatorY - mIndicatorHeight / 2f - mIndicatorBottomPadding,
                        mIndicatorGradientStartColor, mIndicatorGradientEndColor, Shader.TileMode.MIRROR);

                mIndicatorPaint.setShader(gradient);
            } else {
                mIndicatorPaint.setShader(null);
            }

            // Round rect mode fills a rectangle whose bottom sits mIndicatorBottomPadding above
            // the current tab's bottom and whose height is mIndicatorHeight.
            if (mIndicatorRoundRect) {
                mIndicatorPaint.setStyle(Style.FILL);
                mIndicatorPaint.setStrokeCap(Paint.Cap.BUTT);
                mIndicatorPaint.setStrokeWidth(1f);
                RectF rectF = new RectF();
                rectF.left = lineLeft;
                rectF.right = lineRight;
                rectF.bottom = currentTab.getBottom() - mIndicatorBottomPadding;
                rectF.top = rectF.bottom - mIndicatorHeight;
                // An IllegalArgumentException from drawRoundRect is caught, and that frame simply
                // has no indicator.
                try {
                    canvas.drawRoundRect(rectF, mIndicatorRoundRadius, mIndicatorRoundRadius, mIndicatorPaint);
                } catch (IllegalArgumentException e) {
                }

            } else {
                // Centered on indicatorY - mIndicatorHeight / 2, so the stroke's bottom lands at
                // indicatorY minus the bottom padding.
                canvas.drawLine(lineLeft + radiusX, indicatorY - mIndicatorHeight / 2f - mIndicatorBottomPadding,
                        lineRight - radiusX, indicatorY - mIndicatorHeight / 2f - mIndicatorBottomPadding, mIndicatorPaint);
            }
            DebugLog.d(TAG, "line : ");

        } else if (mIndicatorType == TabStripIndicatorType.SMILE) {
            if (mEnableIndicatorGradientColor) {
                // In gradient mode the drawable is rasterized untinted. The stored hash code tells
                // this bitmap apart from one built by the tinted branch, which forces a rebuild
                // after switching modes.
                if (mIndicatorSmileBitmap == null || mIndicatorSmileBitmap.hashCode() != mIndicatorSmileDefaultBitmapHashCode) {

                    Drawable drawable = getResources().getDrawable(mIndicatorSmileRes);

                    mIndicatorSmileBitmap = getBitmap(drawable);
                    mIndicatorSmileTintColor = 0;
                    mIndicatorSmileDefaultBitmapHashCode = mIndicatorSmileBitmap.hashCode();
                    DebugLog.d(TAG, "smile : get bitmap 111 " + drawable.toString() + " " + mIndicatorSmileBitmap.toString());
                }


            } else {
                // Without gradient, the bitmap is rebuilt only when the indicator color differs
                // from the color it was tinted with.
                if (mIndicatorSmileBitmap == null || mIndicatorSmileTintColor != mIndicatorColor) {
                    // mutate() keeps the tint on this drawable instance rather than on state
                    // shared with other users of the resource.
                    Drawable drawable = getResources().getDrawable(mIndicatorSmileRes).mutate();

                    drawable = tintDrawable(drawable, ColorStateList.valueOf(mIndicatorColor));

                    mIndicatorSmileBitmap = getBitmap(drawable);
                    mIndicatorSmileTintColor = mIndicatorColor;
                    DebugLog.d(TAG, "smile : get bitmap 222 "
                            + drawable.toString() + " "
                            + mIndicatorSmileBitmap.toString() + " | "
                            + "color : " + Integer.toHexString(mIndicatorColor));
                }

            }
            if (mIndicatorSmileBitmap == null) return;

            // The SMILE bitmap shrinks and fades out over the current tab, then grows and fades in
            // over the next one. Offset 0.25 gives alpha 127 and scale 0.75. Offset 0.5 gives
            // alpha 0 and scale 0.5. Offset 0.75 gives alpha 127 and scale 0.75.
            float currentScale;
            if (mCurrentPositionOffset <= 0.5f) {
                currentScale = -2 * mCurrentPositionOffset + 1;
                mIndicatorSmilePaint.setAlpha((int) (255 * currentScale));
                currentScale = 1 - mCurrentPositionOffset;
            } else {
                currentScale = mCurrentPositionOffset;
                mIndicatorSmilePaint.setAlpha((int) (255 * (currentScale * 2 - 1)));
            }

            Matrix matrix = new Matrix();
            matrix.postScale(currentScale, currentScale);
            // A zero-sized bitmap cannot be scaled by createBitmap, so the frame is skipped.
            if (mIndicatorSmileBitmap.getWidth() <= 0 || mIndicatorSmileBitmap.getHeight() <= 0) {
                return;
            }
            Bitmap bitmap = null;
            try {
                // A scaled copy is made every frame. Any failure is logged and that frame has no
                // indicator.
                bitmap = Bitmap.createBitmap(mIndicatorSmileBitmap,
                        0, 0, mIndicatorSmileBitmap.getWidth(), mIndicatorSmileBitmap.getHeight(), matrix, true);
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
                return;
            }

            if(bitmap == null) return;
            // Centered on the current tab in the first half of the swipe and on the next tab in
            // the second. The destination height is fixed at mIndicatorHeight, so only the width
            // follows the scale.
            if (mCurrentPositionOffset <= 0.5f) {
                lineLeft = lineCenter - bitmap.getWidth() / 2f;
                lineRight = lineCenter + bitmap.getWidth() / 2f;
            } else {
                lineLeft = nextLineCenter - bitmap.getWidth() / 2f;
                lineRight = nextLineCenter + bitmap.getWidth() / 2f;
            }

            Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

            RectF rectF = new RectF();
            rectF.left = lineLeft;
            rectF.right = lineRight;
            rectF.bottom = currentTab.getBottom() - mIndicatorBottomPadding;
            rectF.top = rectF.bottom - mIndicatorHeight;

            canvas.drawBitmap(bitmap, rect, rectF, mIndicatorSmilePaint);

        } else if (mIndicatorType == TabStripIndicatorType.GRADIENT) {
            // GRADIENT anchors the bitmap at each tab's left content edge instead of its center.
            // The lineCenter variables are reused here to hold those left edges.
            lineCenter = calIndicatorLineLeft(currentTab, mCurrentPosition);
            if (lineCenter <= 0) return;
            if (nextTab != null) {
                nextLineCenter = calIndicatorLineLeft(nextTab, mCurrentPosition + 1);
            } else {
                nextLineCenter = lineCenter;
            }

            if(mEnableIndicatorGradientColor) {
                if(mIndicatorSmileBitmap == null || mIndicatorSmileBitmap.hashCode() != mIndicatorSmileDefaultBitmapHashCode) {

                    Drawable drawable = getResources().getDrawable(mIndicatorSmileRes);

                    // Scale factors come from mIndicatorHeight and mIndicatorWidth divided by the
                    // drawable's intrinsic height and width, so the cached bitmap is sized from
                    // those two settings.
                    float sy = 1.0f * mIndicatorHeight / drawable.getIntrinsicHeight();
                    float sx = 1.0f * mIndicatorWidth / drawable.getIntrinsicWidth();
                    Matrix matrix = new Matrix();
                    matrix.postScale(sy, sx);
                    mIndicatorSmileBitmap =  getBitmap(drawable, matrix);
                    mIndicatorSmileTintColor = 0;
                    mIndicatorSmileDefaultBitmapHashCode = mIndicatorSmileBitmap.hashCode();
                }
            }
            else {
                if(mIndicatorSmileBitmap == null || mIndicatorSmileTintColor != mIndicatorColor) {
                    Drawable drawable = getResources().getDrawable(mIndicatorSmileRes).mutate();

                    drawable = tintDrawable(drawable, ColorStateList.valueOf(mIndicatorColor));

                    float sy = 1.0f * mIndicatorHeight / drawable.getIntrinsicHeight();
                    float sx = 1.0f * mIndicatorWidth / drawable.getIntrinsicWidth();
                    Matrix matrix = new Matrix();
                    matrix.postScale(sy, sx);
                    mIndicatorSmileBitmap =  getBitmap(drawable, matrix);
                    mIndicatorSmileTintColor = mIndicatorColor;

                }

            }

            if (mIndicatorSmileBitmap == null) return;

            // Same fade-and-scale schedule as SMILE. Alpha falls to 0 at offset 0.5 and returns to
            // 255 at offset 1.
            float currentScale;
            if (mCurrentPositionOffset <= 0.5f) {
                currentScale = -2 * mCurrentPositionOffset + 1;
                mIndicatorSmilePaint.setAlpha((int) (255 * currentScale));
                currentScale = 1 - mCurrentPositionOffset;
            } else {
                currentScale = mCurrentPositionOffset;
                mIndicatorSmilePaint.setAlpha((int) (255 * (currentScale * 2 - 1)));
            }


            if (mIndicatorSmileBitmap.getWidth() <= 0 || mIndicatorSmileBitmap.getHeight() <= 0) {
                return;
            }
            Bitmap bitmap = null;
            try {
                // Reuses one Matrix instead of allocating a new one each frame.
                mMatrixScale.setScale(currentScale, currentScale);
                bitmap = Bitmap.createBitmap(mIndicatorSmileBitmap, 0, 0,
                        mIndicatorSmileBitmap.getWidth(), mIndicatorSmileBitmap.getHeight(), mMatrixScale, true);
                if (bitmap == null) return;
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
                return;
            }

            float shaderLeft;
            float shaderRight;
            // The left edge follows the current tab in the first half and the next tab in the
            // second. The width is the scaled bitmap's width, truncated to whole pixels below.
            if (mCurrentPositionOffset <= 0.5f) {
                shaderLeft = lineCenter;
                shaderRight = lineCenter + bitmap.getWidth();
            } else {
                shaderLeft = nextLineCenter;
                shaderRight = nextLineCenter + bitmap.getWidth();
            }

            // The source and destination rects are reused fields, rewritten each frame.
            mSrcRectTmp.left = 0;
            mSrcRectTmp.top = 0;
            mSrcRectTmp.right = bitmap.getWidth();
            mSrcRectTmp.bottom = bitmap.getHeight();

            mDstRectTmp.left = (int)shaderLeft;
            mDstRectTmp.right = (int)shaderRight;
            mDstRectTmp.bottom = currentTab.getBottom() - mIndicatorBottomPadding;
            mDstRectTmp.top = mDstRectTmp.bottom - mIndicatorHeight;

            canvas.drawBitmap(bitmap, mSrcRectTmp, mDstRectTmp, mIndicatorSmilePaint);
        }
    }

    /**
     * Center of the tab's content area in the strip's drawing coordinates. For a tab at left 100
     * and right 200 with 12 px padding on both sides, and no strip padding, the result is (100 +
     * 200 + 12 - 12) / 2 = 150.
     */
    protected float calIndicatorLineCenter(View currentTabView, int currentPosition) {

        return getPaddingLeft() + (currentTabView.getLeft() + currentTabView.getRight() + currentTabView.getPaddingLeft() - currentTabView.getPaddingRight()) / 2f;
    }

    /**
     * Left edge of the tab's content, plus the strip's own left padding.
     */
    protected float calIndicatorLineLeft(View currentTabView, int currentPosition) {

        return getPaddingLeft() + currentTabView.getLeft() + currentTabView.getPaddingLeft();
    }

    /**
     * Rasterizes the drawable at its intrinsic size into an ARGB_8888 bitmap. The intrinsic width
     * and height must be positive, or Bitmap.createBitmap throws.
     */
    private Bitmap getBitmap(Drawable drawable) {
        final Bitmap newBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return newBitmap;
    }

    /**
     * Rasterizes at the intrinsic size, then returns a filtered copy transformed by the matrix.
     * The first bitmap is only an intermediate.
     */
    private Bitmap getBitmap(Drawable drawable, Matrix matrix) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        final Bitmap newBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        Bitmap bitmap = Bitmap.createBitmap(newBitmap, 0, 0, width, height, matrix, true);
        return bitmap;
    }



    /**
     * Spans the whole tab container, centered within the bottom mUnderlineHeight pixels of the
     * strip.
     */
    private void drawUnderLine(Canvas canvas, int height) {
        // draw underline
        if (mUnderlineHeight > 0) {
            mUnderlinePaint.setColor(mUnderlineColor);
            canvas.drawLine(0, height - mUnderlineHeight / 2f, mTabsContainer.getWidth(), height - mUnderlineHeight / 2f, mUnderlinePaint);
        }
    }

    /**
     * A vertical line at the right edge of every tab except the last, inset by mDividerPadding at
     * top and bottom. With three tabs, two dividers are drawn.
     */
    private void drawDivider(Canvas canvas, int height) {
        // draw divider
        mDividerPaint.setColor(mDividerColor);
        for (int i = 0; i < mTabCount - 1; i++) {
            View tab = mTabsContainer.getChildAt(i);
            if (tab == null) continue;
            canvas.drawLine(tab.getRight(), mDividerPadding, tab.getRight(), height - mDividerPadding, mDividerPaint);
        }
    }

    /**
     * Returns null here. A subclass in custom mode returns the text view inside a custom tab so
     * padding, text styling and color blending target it. With null, those steps fall back to the
     * tab view itself or skip it.
     */
    protected TextView getCustomTabTextView(View tabView) {
        return null;
    }

    /**
     * Walks at most the smaller of the child count and mTabCount. Each tab gets the background
     * resource, any padding overrides and, for text, the current size, typeface, color and caps.
     */
    protected void updateTabStyles() {
        int tabCount = Math.min(mTabsContainer.getChildCount(), mTabCount);
        for (int i = 0; i < tabCount; i++) {
            View v = mTabsContainer.getChildAt(i);
            if (v == null) continue;
            v.setBackgroundResource(mTabBackgroundResId);
            setTabPaddingInternal(v, i);
            if (mIsCustomTab) {
                TextView tv = getCustomTabTextView(v);
                updateTextViewTabStyle(tv, i);
            } else if (v instanceof TextView) {
                updateTextViewTabStyle((TextView) v, i);
            }
        }
    }


    /**
     * The selected position gets mDefaultSelectedTabTextSize when that is positive. Color comes
     * from mTabTextColor through setTabTextColor, which also stores it for the position, so any
     * per-position color set earlier is replaced whenever styles are refreshed.
     */
    protected void updateTextViewTabStyle(TextView tv, int position) {
        if (tv == null) return;
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTabTextSize);
        if (position == mCurrentSelectedPosition && mDefaultSelectedTabTextSize > 0) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDefaultSelectedTabTextSize);
        } else {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTabTextSize);
        }

        if (position == mBoldPosition) {
            tv.setTypeface(mTabTypeface, Typeface.BOLD);
        } else {
            tv.setTypeface(mTabTypeface, mTabTypefaceStyle);
        }

        setTabTextColor(tv, position, mTabTextColor);
        if (mTextAllCaps) {
            tv.setAllCaps(true);
        }
        // Non-selected tabs lose any gradient shader. The selected tab keeps its shader, which
        // setTextGradientColor applies.
        if (mEnableTabGradientColor && tv.getPaint() != null
                && getCurrentSelectedPosition() != position) {
            tv.getPaint().setShader(null);
        }
    }

    /**
     * A ClassCastException while dispatching child state is swallowed instead of crashing the
     * host, and the rest of that dispatch is skipped.
     */
    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        try {
            super.dispatchSaveInstanceState(container);
        } catch (ClassCastException ignore) {
        }
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        try {
            super.dispatchRestoreInstanceState(container);
        } catch (ClassCastException ignore) {
        }
    }

    /**
     * A state that is not this class's SavedState goes straight to the superclass. Otherwise only
     * mCurrentPosition is restored, and requestLayout gets the strip redrawn with it.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState savedState = (SavedState) state;
        try {
            super.onRestoreInstanceState(savedState.getSuperState());
        } catch (ClassCastException ignore) {
        }
        mCurrentPosition = savedState.mCurrentPosition;
        requestLayout();
    }

    /**
     * Wraps the superclass state and adds mCurrentPosition, the only field that survives
     * recreation.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.mCurrentPosition = mCurrentPosition;
        return savedState;
    }

    /**
     * writeToParcel and the Parcel constructor must handle the superclass state first and then the
     * single int, in the same order.
     */
    private static class SavedState extends BaseSavedState {
        private int mCurrentPosition;

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(mCurrentPosition);
        }

        SavedState(Parcelable state) {
            super(state);
        }

        private SavedState(Parcel in) {
            super(in);
            mCurrentPosition = in.readInt();
        }
    }

    /**
     * The setters that compare first only invalidate or restyle when the value actually changes.
     */
    public void setIndicatorColor(@ColorInt int indicatorColor) {
        if (mIndicatorColor != indicatorColor) {
            this.mIndicatorColor = indicatorColor;
            invalidate();
        }
    }

    protected void setIndicatorLineColor() {
        mIndicatorPaint.setColor(mIndicatorColor);
    }

    public void setIndicatorColorResource(@ColorRes int resId) {
        this.setIndicatorColor(ContextCompat.getColor(getContext(), resId));
    }

    public int getIndicatorColor() {
        return this.mIndicatorColor;
    }

    /**
     * Stroke width is updated only outside round rect mode, because that mode sets its own stroke
     * width of 1 while drawing.
     */
    public void setIndicatorHeight(int indicatorLineHeightPx) {
        if (mIndicatorHeight != indicatorLineHeightPx) {
            mIndicatorHeight = indicatorLineHeightPx;
            if (!mIndicatorRoundRect) {
                mIndicatorPaint.setStrokeWidth(mIndicatorHeight);
            }
            invalidate();
        }
    }

    public int getIndicatorHeight() {
        return mIndicatorHeight;
    }

    public void setIndicatorRoundRadius(int indicatorRoundRadius) {
        if (mIndicatorRoundRadius != indicatorRoundRadius) {
            mIndicatorRoundRadius = indicatorRoundRadius;
            invalidate();
        }
    }

    public int getIndicatorRoundRadius() {
        return mIndicatorRoundRadius;
    }

    public void setIndicatorRoundRect(boolean roundRect) {
        if (mIndicatorRoundRect != roundRect) {
            mIndicatorRoundRect = roundRect;
            invalidate();
        }
    }

    public boolean isIndicatorRoundRect() {
        return mIndicatorRoundRect;
    }

    public void setIndicatorWidth(int indicatorWidth) {
        if (mIndicatorWidth != indicatorWidth) {
            mIndicatorWidth = indicatorWidth;
            invalidate();
        }
    }

    public int getIndicatorWidth() {
        return mIndicatorWidth;
    }

    public void setIndicatorBottomPadding(int indicatorBottomPadding) {
        if (mIndicatorBottomPadding != indicatorBottomPadding) {
            mIndicatorBottomPadding = indicatorBottomPadding;
            invalidate();
        }
    }

    public int getIndicatorBottomPadding() {
        return mIndicatorBottomPadding;
    }

    /**
     * No invalidate here. The new type shows on the next draw, for example the next pager scroll.
     */
    public void setIndicatorType(TabStripIndicatorType type) {
        this.mIndicatorType = type;
    }

    public TabStripIndicatorType getIndicatorType() {
        return mIndicatorType;
    }

    /**
     * Kept alongside the list. Both this single listener and every listener added through
     * addOnMovedListener fire on the same gesture.
     */
    @Deprecated
    public void setOnMovedListener(OnMovedListener listener){
        this.mOnMovedListener = listener;
    }

    /**
     * Created on first add and reset to null when the last listener is removed, so onTouchEvent
     * skips the copy when none are registered.
     */
    private ArrayList<OnMovedListener> mOnMovedListeners = null;

    /**
     * Duplicates are kept, so a listener added twice is called twice per gesture.
     */
    public void addOnMovedListener(OnMovedListener listener){
        if (mOnMovedListeners == null) {
            mOnMovedListeners = new ArrayList<OnMovedListener>();
        }
        mOnMovedListeners.add(listener);
    }

    /**
     * Removes one occurrence per call.
     */
    public void removeOnMovedListener(OnMovedListener listener) {
        if (mOnMovedListeners == null) return;
        mOnMovedListeners.remove(listener);
        if (mOnMovedListeners.size() == 0) {
            mOnMovedListeners = null;
        }
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        if (mUnderlineHeight != underlineHeightPx) {
            mUnderlineHeight = underlineHeightPx;
            mUnderlinePaint.setStrokeWidth(mUnderlineHeight);
            invalidate();
        }
    }

    public int getUnderlineHeight() {
        return mUnderlineHeight;
    }

    public void setUnderlineColor(@ColorInt int underlineColor) {
        if (mUnderlineColor != underlineColor) {
            mUnderlineColor = underlineColor;
            invalidate();
        }
    }

    public void setUnderlineColorResource(@ColorRes int resId) {
        this.setUnderlineColor(ContextCompat.getColor(getContext(), resId));
    }

    public int getUnderlineColor() {
        return mUnderlineColor;
    }

    public void setDividerColor(@ColorInt int dividerColor) {
        if (mDividerColor != dividerColor) {
            mDividerColor = dividerColor;
            invalidate();
        }
    }

    public void setDividerColorResource(@ColorRes int resId) {
        this.setDividerColor(ContextCompat.getColor(getContext(), resId));
    }

    public int getDividerColor() {
        return mDividerColor;
    }

    public void setDividerPadding(int dividerPaddingPx) {
        if (mDividerPadding != dividerPaddingPx) {
            mDividerPadding = dividerPaddingPx;
            invalidate();
        }
    }

    public int getDividerPadding() {
        return mDividerPadding;
    }

    /**
     * Read by the next scrollToChild call. invalidate alone does not move the strip.
     */
    public void setScrollOffset(int scrollOffsetPx) {
        if (mScrollOffset != scrollOffsetPx) {
            mScrollOffset = scrollOffsetPx;
            invalidate();
        }
    }

    public int getScrollOffset() {
        return mScrollOffset;
    }

    /**
     * addTab reads the flag, so existing tabs keep their layout params and padding until
     * notifyDataSetChanged rebuilds them.
     */
    public void setShouldExpand(boolean addedShouldExpand) {
        if (mShouldExpand != addedShouldExpand) {
            mShouldExpand = addedShouldExpand;
            requestLayout();
        }
    }

    public boolean getShouldExpand() {
        return mShouldExpand;
    }

    public boolean isTextAllCaps() {
        return mTextAllCaps;
    }

    /**
     * The flag is read by updateTextViewTabStyle the next time tab styles are applied.
     */
    public void setAllCaps(boolean textAllCaps) {
        if (mTextAllCaps != textAllCaps) {
            mTextAllCaps = textAllCaps;
            invalidate();
        }
    }

    /**
     * Takes pixels, not dp, and restyles every tab at once.
     */
    public void setTextSize(int textSizePx) {
        if (mTabTextSize != textSizePx) {
            mTabTextSize = textSizePx;
            updateTabStyles();
        }
    }

    public int getTextSize() {
        return mTabTextSize;
    }

    /**
     * With updateNow false, the override waits for the next updateTabStyles or tab rebuild. The
     * right-hand setter below works the same way.
     */
    public void setSpecialTabPaddingLeft(int position, int padding, boolean updateNow) {
        mSpecialTabPaddingLeftArray.put(position, padding);
        if (updateNow) {
            updateTabStyles();
        }
    }

    public void setSpecialTabPaddingRight(int position, int padding, boolean updateNow) {
        mSpecialTabPaddingRightArray.put(position, padding);
        if (updateNow) {
            updateTabStyles();
        }
    }

    /**
     * updateTabStyles applies only per-position overrides, so a new default padding reaches
     * existing tabs only when they are rebuilt.
     */
    public void setTabPaddingLeftRight(int paddingPx) {
        if (mTabPadding != paddingPx) {
            mTabPadding = paddingPx;
            updateTabStyles();
        }
    }

    public int getTabPaddingLeftRight() {
        return mTabPadding;
    }

    /**
     * Applied to the tabs by updateTabStyles.
     */
    public void setTabBackground(@DrawableRes int resId) {
        if (mTabBackgroundResId != resId) {
            mTabBackgroundResId = resId;
            invalidate();
        }
    }

    public int getTabBackground() {
        return mTabBackgroundResId;
    }

    /**
     * Called for each text tab right after it is inserted and before its style is applied.
     */
    protected ITextTabAddListener mTextTabAddListener;

    public static interface ITextTabAddListener {
        void onTextTabAdded(RadioButton radioButton, int position, String title);
    }

    public void setTextTabAddListener(ITextTabAddListener listener) {
        mTextTabAddListener = listener;
    }

    /**
     * Compared by reference. Any change restyles every tab, which also replaces per-position
     * colors set through setTabTextColorResource.
     */
    public void setTabTextColor(ColorStateList textColor) {
        if (mTabTextColor != textColor) {
            mTabTextColor = textColor;
            updateTabStyles();
        }
    }

    /**
     * Positions past the current child count are ignored. In custom mode the color goes to the
     * inner text view when one is supplied.
     */
    public void setTabTextColorResource(int position, int textColorResId) {
        if (mTabsContainer == null) {
            return;
        }
        if (mTabsContainer.getChildCount() > position) {
            View realTabView = mTabsContainer.getChildAt(position);
            if (mIsCustomTab && getCustomTabTextView(realTabView) != null) {
                setTabTextColor(getCustomTabTextView(realTabView), position, textColorResId);
            } else if (realTabView instanceof TextView) {
                setTabTextColor((TextView) realTabView, position, textColorResId);
            }
        }
    }

    /**
     * Blends a tab's normal and checked colors by offset with ColorUtils.blendARGB: 0 gives the
     * normal color, 1 the checked one and 0.5 an even mix. A position with no stored color list is
     * left untouched.
     */
    protected void setTabColorScrollGradient(int position, TextView tv, float offset) {
        if (tv == null) return;
        ColorStateList colors = mTabColorArray.get(position);
        if (colors == null) return;
        // The normal color is looked up for the empty state with white as the default. A result of
        // exactly white triggers a second lookup for the enabled state with its own default.
        int color = colors.getColorForState(HorizontalScrollView.EMPTY_STATE_SET, Color.WHITE);
        if (color == Color.WHITE) {
            color = colors.getColorForState(HorizontalScrollView.ENABLED_STATE_SET, 0xff333333);
        }
        // If the list defines no color for checked and enabled, the checked color equals the
        // normal one and the blend does not change the tab's color.
        int checkedColor = colors.getColorForState(CHECKED_COLOR_ATTR, color);
        int c = ColorUtils.blendARGB(color, checkedColor, offset);
        tv.setTextColor(c);
    }

    public void setTabTextColorResource(int position, ColorStateList colors) {
        if (mTabsContainer == null) {
            return;
        }
        if (mTabsContainer.getChildCount() > position) {
            View realTabView = mTabsContainer.getChildAt(position);
            if (mIsCustomTab && getCustomTabTextView(realTabView) != null) {
                setTabTextColor(getCustomTabTextView(realTabView), position, colors);
            } else if (realTabView instanceof TextView) {
                setTabTextColor((TextView) realTabView, position, colors);
            }
        }
    }

    /**
     * Resolves the color resource to a ColorStateList and stores it like the overload below.
     */
    protected void setTabTextColor(TextView tabView, int position, @ColorRes int colorRes) {
        setTabTextColor(tabView, position, ContextCompat.getColorStateList(getContext(), colorRes));
    }

    /**
     * Besides setting the color, it records the list for the position so restoreColorState and the
     * scroll blending use it later.
     */
    protected void setTabTextColor(TextView tabView, int position, ColorStateList colors) {
        if (tabView == null) return;

        tabView.setTextColor(colors);
        mTabColorArray.put(position, colors);
    }

    public void setTextColorResource(@ColorRes int resId) {
        this.setTabTextColor(ContextCompat.getColorStateList(getContext(), resId));
    }

    public ColorStateList getTabTextColor() {
        return mTabTextColor;
    }

    /**
     * Typeface and style apply to all non-bold tabs. The bold position always uses Typeface.BOLD
     * on the same typeface.
     */
    public void setTypeface(Typeface typeface, int style) {

        if (mTabTypeface != typeface || mTabTypefaceStyle != style) {
            mTabTypeface = typeface;
            mTabTypefaceStyle = style;
            updateTabStyles();
        }
    }

    /**
     * Only stores the position. Tabs change weight on the next style refresh or page selection.
     */
    public void setBoldPosition(int position) {
        mBoldPosition = position;
    }

    public int getBoldPosition() {
        return mBoldPosition;
    }

    /**
     * A negative bold position turns this off. It only restyles tabs that are themselves
     * TextViews, not text inside custom tabs.
     */
    protected void setBoldTypeface(int newPosition) {
        if(getBoldPosition() < 0) return;

        View tab = mTabsContainer.getChildAt(getBoldPosition());
        if (tab instanceof TextView) {
            ((TextView) tab).setTypeface(mTabTypeface, mTabTypefaceStyle);
        }

        tab = mTabsContainer.getChildAt(newPosition);
        if (tab instanceof TextView) {
            ((TextView) tab).setTypeface(mTabTypeface, Typeface.BOLD);
        }

        mBoldPosition = newPosition;

    }

    public LinearLayout getTabsContainer() {
        return mTabsContainer;
    }

    public int getCurTabPosition() {
        return mCurrentPosition;
    }

    /**
     * mPager is stored before the adapter check, so a failed call still leaves the pager set.
     * Removing before adding keeps the listener registered once across repeated calls.
     */
    public void setViewPager(ViewPager pager) {

        mPager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.removeOnPageChangeListener(mPageListener);
        pager.addOnPageChangeListener(mPageListener);

        notifyDataSetChanged();
    }

    /**
     * Must be called before setViewPager or notifyDataSetChanged for custom views to be built.
     */
    public void setCustomTabProvider(ICustomTabProvider customTabProvider) {
        mCustomTabProvider = customTabProvider;
        mIsCustomTab = true;
    }

    public ICustomTabProvider getCustomTabProvider() {
        return mCustomTabProvider;
    }

    private ICustomTabProvider mCustomTabProvider;

    /**
     * Never null, so the callers only check that it is not empty.
     */
    private List<OnTabChangedListener> mOnTabChangedListeners = new ArrayList<OnTabChangedListener>();

    /**
     * Null listeners are ignored. Duplicates are allowed and are notified once per entry.
     */
    public void addOnTabChangedListener(OnTabChangedListener listener) {
        if (listener != null) {
            mOnTabChangedListeners.add(listener);
        }
    }

    public int getCurrentSelectedPosition() {
        return mCurrentSelectedPosition;
    }

    /**
     * Pixels. Zero or negative turns off the special size for the selected tab.
     */
    public void setDefaultSelectedTabTextSize(int defaultSelectedTabTextSize) {
        mDefaultSelectedTabTextSize = defaultSelectedTabTextSize;
    }

    public int getDefaultSelectedTabTextSize() {
        return mDefaultSelectedTabTextSize;
    }

    public void setFromClick(boolean isFromClick) {
        mFromClick = isFromClick;
    }

    public boolean isFromClick() {
        return mFromClick;
    }

    public boolean isCustomTab() {
        return mIsCustomTab;
    }

    /**
     * A single-entry array, so init reads android:textSize at index 0.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.textSize
    };

    /**
     * 页面切换监听器
     */
    protected class PageListener implements OnPageChangeListener {
        /**
         * Once the pager settles, the strip scrolls to the pager's current item before the
         * delegate is told.
         */
        @Override
        public void onPageScrollStateChanged(int state) {
            if (onInterceptPageScrollStateChanged(state)) return;
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToChild(getCurrentItem(), 0);
            }

            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrollStateChanged(state);
            }
        }

        /**
         * When the left page changes, the old tab's full colors come back and all checks clear, so
         * no tab looks selected mid-drag. The old next tab is restored unless it is the new left
         * page. Then the strip follows the drag, the colors are blended and the view is
         * invalidated.
         */
        @SuppressWarnings("deprecation")
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            View currentTabView = mTabsContainer.getChildAt(mCurrentPosition);

            if (mCurrentPosition != position) {
                if (currentTabView instanceof TextView) {
                    restoreColorState(mCurrentPosition, (TextView) currentTabView);
                }
                mTabsContainer.clearCheck();
            }

            // Skipped when the old next tab becomes the new current tab, because
            // setTabColorScrollGradient recolors that tab right after.
            if (mCurrentPosition + 1 != position && mTabsContainer.getChildAt(mCurrentPosition + 1) instanceof TextView) {
                restoreColorState(mCurrentPosition + 1, (TextView) mTabsContainer.getChildAt(mCurrentPosition + 1));
            }

            mCurrentPosition = position;
            mCurrentPositionOffset = positionOffset;


            // Follows the drag by a fraction of the tab's width. A 200 px tab at offset 0.3 asks
            // scrollToChild for its left edge plus 60.
            if (!mToCenter && null != PagerSlidingTabStrip.this.mTabsContainer.getChildAt(position)) {
                scrollToChild(position, (int) (PagerSlidingTabStrip.this.mTabsContainer.getChildAt(position).getWidth() * positionOffset));
            }

            setTabColorScrollGradient();
            invalidate();
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // An intercepted selection skips everything, including clearing mFromClick.
            if (onInterceptPageSelected(position)) return;

            mCurrentSelectedPosition = position;

            if (mToCenter) scrollToChild(position, 0);

            setBoldTypeface(position);
            // Restyling runs after setBoldTypeface has moved mBoldPosition, so the new tab comes
            // out bold and the old one normal.
            updateTabStyles();
            setTextGradientColor(position);
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageSelected(position);
            }
            // Cleared last, so the delegate's onPageSelected can still see whether a click started
            // the change.
            mFromClick = false;
        }
    }

    /**
     * Puts back the whole ColorStateList, undoing the single blended color set during a swipe.
     */
    protected void restoreColorState(int position, TextView tv) {
        if (tv == null) {
            return;
        }
        ColorStateList colors = mTabColorArray.get(position);
        if (colors == null) return;

        tv.setTextColor(colors);
    }


    /**
     * Clears the saved scroll target 500 ms after scrollToChild first uses it.
     */
    protected Runnable mResetScrollXRunnable = new Runnable() {
        @Override
        public void run() {
            mSaveScrollX = 0;
        }
    };

    protected int mSaveScrollX;

    /**
     * Records the current tab's left edge. The next scrollToChild calls go there instead of to the
     * requested tab until the reset runs.
     */
    public void saveScrollX() {
        View currentTab = mTabsContainer.getChildAt(mCurrentPosition);
        if (currentTab != null) mSaveScrollX = currentTab.getLeft();
    }

    /**
     * The target is the saved X or the tab's left edge plus offset, minus mScrollOffset except for
     * the first tab at rest. For a tab at 400 with a 52 px scroll offset the target is 348. If the
     * last target was 340, the 8 px difference is within the DensityUtils.dip2px(10f) threshold
     * and nothing scrolls.
     */
    public View scrollToChild(int position, int offset) {

        if (mTabCount == 0) {
            return null;
        }
        int newScrollX = 0;
        // Each call made while a saved X is set posts another reset.
        if (mSaveScrollX > 0) {
            postDelayed(mResetScrollXRunnable, 500);
            newScrollX = mSaveScrollX;
        } else {
            View tabChild = mTabsContainer.getChildAt(position);
            if (tabChild == null) return null;

            newScrollX = tabChild.getLeft() + offset;
        }


        if (position > 0 || offset > 0) {
            newScrollX -= mScrollOffset;
        }

        int diff = Math.abs(newScrollX - mLastScrollX);
        if (diff <= DensityUtils.dip2px(10f)) return null;

        mLastScrollX = newScrollX;
        View selectedView = null;

        // Center mode ignores newScrollX and smooth-scrolls so the tab's center lines up with the
        // strip's center. Only this branch returns the tab view. The other branch returns null.
        if (mToCenter) {
            selectedView = mTabsContainer.getChildAt(position);
            if (selectedView == null) return null;
            final int childWidth = selectedView.getMeasuredWidth();
            smoothScrollTo(selectedView.getLeft() + childWidth / 2 -
                    getWidth() / 2 +
                    getLeft(), 0);
        } else {
            scrollTo(newScrollX, 0);
        }
        return selectedView;
    }

    /**
     * Positions outside the tab range are ignored. The jump is not animated, and any exception
     * from the pager is logged instead of rethrown.
     */
    protected void setCurrentItem(int position) {
        try {
            if (position < 0 || position >= mTabCount) {
                return;
            }
            if (mPager != null) {
                mPager.setCurrentItem(position, false);
            }
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Returns -1 when no pager is attached.
     */
    protected int getCurrentItem() {
        if (mPager != null) {
            return mPager.getCurrentItem();
        }
        return -1;
    }

    public void setSelectTabToCenter(boolean center) {
        mToCenter = center;
    }

    /**
     * Blocks tab clicks only. The pager can still be swiped.
     */
    private boolean mForbidden = false;

    public void setTabStripForbidden(boolean b) {
        mForbidden = b;
    }

    /**
     * A single delegate that replaces any earlier one. It hears each callback after the strip's
     * own handling, unless a hook intercepted it.
     */
    public void setOnPageChangeListener(OnPageChangeListener delegatePageListener) {
        mDelegatePageListener = delegatePageListener;
    }

    public void setTabClickListener(View.OnClickListener listener) {
        mTabClickListener = listener;
    }

    public ViewPager getViewPager() {
        return mPager;
    }

    /******************************************渐变相关*************************************************/



    public void putTabGradientColor(int position, int[] gradientColor) {
        // Per-position colors for the selected tab's text gradient. LinearGradient needs at least
        // two colors in the array.
        SparseArray<int[]> array = mTabGradientColorArray;
        array.put(position, gradientColor);
    }

    /**
     * Works only while text gradients are enabled and only on tabs that are themselves TextViews.
     * The gradient spans the tab's current width, so it needs a laid-out tab, which its callers
     * provide from the layout pass and page selection.
     */
    protected void setTextGradientColor(int position) {
        if(!mEnableTabGradientColor) return;
        if (position < 0 || position >= mTabsContainer.getChildCount()) return;

        View tv = mTabsContainer.getChildAt(position);
        if (tv instanceof TextView) {

            int[] gradientColors = mTabGradientColorArray.get(position);
            if (gradientColors == null) {
                gradientColors = mDefaultTabGradientColor;

            }

            LinearGradient linearGradient = new LinearGradient(0, 0, tv.getWidth(), 0,
                    gradientColors, null, Shader.TileMode.CLAMP);
            ((TextView) tv).getPaint().setShader(linearGradient);

            tv.invalidate();
        }
    }

    /**
     * Turning it off removes the shader from every text tab. Turning it on applies the gradient to
     * the selected tab only.
     */
    public void setEnableTabGradientColor(boolean enableTabGradientColor) {
        mEnableTabGradientColor = enableTabGradientColor;
        if(!mEnableTabGradientColor) {
            int tabCount = Math.min(mTabsContainer.getChildCount(), mTabCount);
            for (int i = 0; i < tabCount; i++) {
                View v = mTabsContainer.getChildAt(i);

                if(v != null && v instanceof TextView) {
                    ((TextView)v).getPaint().setShader(null);
                }
            }
        } else {
            setTextGradientColor(mCurrentSelectedPosition);
        }
    }

    /**
     * No invalidate. The LINE gradient and the bitmap cache check read this flag on each draw.
     */
    public void setEnableIndicatorGradientColor(boolean enableIndicatorGradientColor) {
        this.mEnableIndicatorGradientColor = enableIndicatorGradientColor;
    }

    //渐变色
    protected boolean mEnableIndicatorGradientColor = false;
    /**
     * Cache for the SMILE and GRADIENT indicators: the rasterized bitmap, the color it was tinted
     * with (0 for untinted gradient mode) and the hash code of the last untinted bitmap.
     */
    private Bitmap mIndicatorSmileBitmap;
    private int mIndicatorSmileTintColor;
    private Paint mIndicatorSmilePaint;
    private Drawable mIndicatorSmileDrawable;
    private int mIndicatorSmileDefaultBitmapHashCode;


    /**
     * Read every frame by the LINE indicator while its gradient is on.
     */
    private int mIndicatorGradientStartColor = DEFAULT_INDICATOR_GRADIENT_START_COLOR;
    protected int mIndicatorGradientEndColor = DEFAULT_INDICATOR_GRADIENT_END_COLOR;
    //渐变色-end

    public void setIndicatorGradientEndColor(int indicatorGradientEndColor) {
        // No invalidate. The color shows on the next indicator draw.
        mIndicatorGradientEndColor = indicatorGradientEndColor;
    }

    public void setIndicatorGradientStartColor(int indicatorGradientStartColor) {
        mIndicatorGradientStartColor = indicatorGradientStartColor;
    }

    public boolean isEnableIndicatorGradientColor() {
        return mEnableIndicatorGradientColor;
    }

    protected boolean mEnableTabGradientColor = false;

    /**
     * Fallback text gradient for positions with no entry in mTabGradientColorArray.
     */
    protected int[] mDefaultTabGradientColor = {-1727680, -1716086};
    protected SparseArray<int[]> mTabGradientColorArray = new SparseArray<>();

    /**
     * Zero means the selected tab uses the normal text size.
     */
    protected int mDefaultSelectedTabTextSize = 0;

    /**
     * Does not clear the cached bitmap. The new resource is used only when the cache is next
     * rebuilt, after a tint color change or a switch of gradient mode.
     */
    public void setIndicatorSmileRes(int indicatorSmileRes) {
        mIndicatorSmileRes = indicatorSmileRes;
    }

    /**
     * Returns the DrawableCompat wrapper with the tint set. Callers must draw the returned
     * drawable, not the one passed in.
     */
    protected Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        drawable = wrappedDrawable;
        DrawableCompat.setTintList(wrappedDrawable, colors);
        return drawable;
    }

    /**
     * Reused by the GRADIENT indicator so drawing allocates no new matrix.
     */
    private Matrix mMatrixScale = new Matrix();

    /**
     * Scratch rects for the GRADIENT indicator's source and destination, overwritten on every
     * draw.
     */
    private Rect mSrcRectTmp = new Rect(0,0,0,0);
    private Rect mDstRectTmp = new Rect(0,0,0,0);
}
