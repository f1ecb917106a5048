/*
 * Implements a vertical drawer in which child 1, the header, slides between a collapsed top and a
 * top of 0, and child 0, the content, sits directly beneath it and moves by the same amounts.
 * Touches pass through dispatchTouchEvent, which can restart a gesture as a synthetic DOWN.
 * onInterceptTouchEvent then decides from slop, header position and the found scrollable
 * descendant whether to start dragging, and onTouchEvent moves the header and settles it on
 * release. Settling uses 200 ms ValueAnimators when autoClose is on, otherwise a Scroller fling
 * stepped in computeScroll. Every drag, animation and fling step goes through moveHeaderBy, which
 * clamps the header and reports a 0-to-1 offset and state changes to the DrawerListener list.
 */
package com.iqiyi.paopao.widget.pullrefresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import androidx.core.a21AuX.u;
import androidx.viewpager.widget.ViewPager;

import com.iqiyi.acg.R$styleable;
import com.iqiyi.paopao.autopingback.utils.ViewPingbackMonitor;
import com.iqiyi.danmaku.util.ViewUtils;
import com.iqiyi.paopao.widget.TabLayout.BaseTabLayout;
import com.iqiyi.paopao.widget.auxiliary.PageVisibilityListener;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.widget.ptr.widget.PtrSimpleLayout;

public class QZDrawerView extends PPScrollerLayout
{
  /**
   * Children 0 and 1, bound again on every measure and layout; child 0 is the content that follows
   * the header and child 1 is the sliding header.
   */
  private View   contentView;
  private View   headerView;
  /**
   * Header top when fully collapsed: minus the header height plus closedContentTop, or with
   * onlyShowHeader the overflow of a header taller than this view; recomputed in onLayout.
   */
  private int    collapsedTop;
  /**
   * Header top when fully expanded; it is never assigned, so expanded always means a header top of
   * 0.
   */
  private int    expandedTop;
  /**
   * expandedTop minus collapsedTop; e.g. a 300 px header with closedContentTop 100 gives
   * collapsedTop -200 and a range of 200.
   */
  private int    scrollRange;
  /**
   * Fraction from 0 (expanded) to 1 (collapsed) last sent to listeners; -1 until the first layout
   * computes it.
   */
  private float  offset   = -1;
  /**
   * Pixels of header left visible when collapsed, read from the headMax attribute; onMeasure also
   * uses it as the content's bottom margin.
   */
  private int    closedContentTop;
  /**
   * Distance, 20 dp, within which a released header snaps to the nearer end whatever the drag
   * direction.
   */
  private int    edgeThreshold;
  private boolean locked;

  // touch
  private List<DrawerListener> listeners;
  private int                  activePointerId2 = -1;
  private float                lastTouchY2;
  private float                lastTouchX;
  private float                downTouchY;
  private Scroller             scroller;
  private VelocityTracker      velocityTracker;
  private int                  state            = 1;
  /**
   * Last state sent by notifyStateChanged; starts at -1 so the first notification always fires.
   */
  private float                lastState        = -1;
  private float                maxFlingVelocity;
  private float                minFlingVelocity;
  /**
   * True when the last move had the finger going up the screen (y decreasing); chooses the settle
   * direction.
   */
  private boolean              movingUp;
  /**
   * True once the gesture is claimed for moving the header; it is onInterceptTouchEvent's return
   * value.
   */
  private boolean              dragging;
  private boolean              contentMoveEnabled;
  /**
   * When true, a release snaps the header to an end with an animation; when false a fling is used
   * and the header may rest between ends.
   */
  private boolean              autoClose        = true;
  /**
   * Set while a ValueAnimator runs; both touch handlers consume every event meanwhile.
   */
  private boolean              animating;

  private boolean disallowIntercept;
  private Context context;

  /**
   * When set, the header is measured again with an UNSPECIFIED height after the normal measure, so
   * it can be taller than this view.
   */
  private boolean measureHeaderUnspecified;

  /**
   * Flags behind the canScrollUp and canScrollDown hooks; set by prepareScroll and cleared by
   * those hooks and by animateToExpanded.
   */
  private boolean interceptBlockedUp    = false;
  private boolean interceptBlockedDown  = false;
  private boolean onlyShowHeader        = false;

  /**
   * Display mode: 2 sizes the content margin from the header and turns off the drawer's own touch
   * handling, 3 hides the content, other values behave normally.
   */
  private int          uiState = 1;
  /**
   * First scrollable descendant of the content found by scrollableFinder; canChildScrollUp asks it
   * whether it is scrolled away from its top.
   */
  private View scrollableChild;
  /**
   * While this view is visible, both touch handlers defer to the superclass.
   */
  private View interceptView;
  /**
   * Shared listener put on header and content; setting it also makes both views clickable, so they
   * consume taps.
   */
  private View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick (View v) {
      ViewPingbackMonitor.onViewClick(v);
    }
  };

  public QZDrawerView(Context context)
  {
    super(context);
    init(context, null);
  }

  public QZDrawerView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init(context, attrs);
  }

  public QZDrawerView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  /**
   * Reads attributes, the fling velocity limits and the 20 dp snap threshold; each constructor
   * calls it after super.
   */
  private void init(Context context, AttributeSet attrs)
  {
    this.context = context;
    if (attrs != null) {
      TypedArray a = context.obtainStyledAttributes(attrs, R$styleable.QZDrawerView);
      closedContentTop = a.getDimensionPixelSize(R$styleable.QZDrawerView_headMax, 0);
      autoClose = a.getBoolean(R$styleable.QZDrawerView_autoClose, autoClose);
      measureHeaderUnspecified = a.getBoolean(R$styleable.QZDrawerView_measureHeaderUnspecified, measureHeaderUnspecified);
      a.recycle();
    }
    ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
    maxFlingVelocity = viewConfiguration.getScaledMaximumFlingVelocity();
    minFlingVelocity = viewConfiguration.getScaledMinimumFlingVelocity();
    // Header and content are offset beyond this view's bounds while sliding, so clipping is turned
    // off.
    setClipChildren(false);

    setWillNotDraw(false);
    edgeThreshold = (int)ViewUtils.dp2px(context, 20);

    scroller = new Scroller(this.context);
    listeners = new ArrayList<DrawerListener>();
  }

  @Override
  protected void onFinishInflate()
  {
    super.onFinishInflate();
    bindChildViews();
  }

  /**
   * Takes child 0 as content and child 1 as header; run again on each measure and layout so the
   * fields follow the current children.
   */
  private void bindChildViews ()
  {
    contentView      = getChildAt(0);
    headerView       = getChildAt(1);

    if (headerView != null) {
      headerView.setOnClickListener(clickListener);
    }
    if (contentView != null) {
      contentView.setOnClickListener(clickListener);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    if (getChildCount() < 2) {
      return;
    }

    bindChildViews();

    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getChildAt(0).getLayoutParams();
    // Reserve closedContentTop at the content's bottom, less the scroll control's offset when that
    // control is enabled, and nothing when locked; e.g. closedContentTop 100 makes the content 100
    // px shorter than this view.
    params.bottomMargin = locked ? 0 : scrollControl != null && scrollControl.isEnabled() ? (closedContentTop - scrollControl.getOffset()) : (closedContentTop);

    // In mode 2 the header is measured first so its full height can serve as the content's bottom
    // margin.
    if (uiState == 2) {
      measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
      params.bottomMargin = headerView.getMeasuredHeight();
    }

    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    // Runs after the FrameLayout measure and replaces only the header's measured height.
    if (measureHeaderUnspecified) {
      measureChild(headerView, widthMeasureSpec, View.MeasureSpec.UNSPECIFIED);
    }
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b)
  {
    if (getChildCount() < 2) {
      return;
    }

    bindChildViews();

    // With onlyShowHeader, a header taller than this view collapses just far enough for its bottom
    // to meet this view's bottom; e.g. a 1200 px header in a 1000 px view gives -200, otherwise 0.
    if (onlyShowHeader) {
      if (headerView.getMeasuredHeight() > getMeasuredHeight()) {
        collapsedTop = getMeasuredHeight() - headerView.getMeasuredHeight();
      } else {
        collapsedTop = 0;
      }
    } else {
      collapsedTop = -headerView.getMeasuredHeight();
      if (closedContentTop > 0) {
        collapsedTop = collapsedTop + closedContentTop;
      }
    }
    scrollRange = (expandedTop - collapsedTop);

    final int count = getChildCount();
    for (int k = 0; k < count; k++) {
      View child = getChildAt(k);
      // The header keeps its current top, which holds offsets applied by moveHeaderBy, so a
      // relayout does not undo a drag; when locked it is not laid out again.
      if (headerView == child && !locked) {
        headerView.layout(l, headerView.getTop(), r, headerView.getTop() + headerView.getMeasuredHeight());
      } else if (contentView == child) {
        if (locked) {
          contentView.layout(0, 0, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
        } else {
          // Content is placed right under the header's bottom, so the two move as one.
          contentView.layout(0, headerView.getTop() + headerView.getMeasuredHeight(), contentView.getMeasuredWidth(),
              headerView.getTop() + headerView.getMeasuredHeight() + contentView.getMeasuredHeight());
        }
      } else {
        // Any further children are placed by gravity over the whole view, except when locked.
        if (!locked) {
          layoutWithGravity(child, l, t, r, b, false);
        }
      }
    }

    // First layout only: derive the offset from where the header sits, e.g. top -100 with range
    // 200 gives 0.5, then report state 0; float division yields NaN or infinity, not an exception,
    // if the range is 0.
    if (this.offset == -1) {
      setTranslation(1.0f * (expandedTop - headerView.getTop()) / scrollRange);
      notifyStateChanged(0);
    }

    // The scrollable descendant is searched after this pass, once children have their new
    // positions.
    post(scrollableFinder);
  }

  /**
   * Places a child with its margins inside this view's local box of 0..(r-l) by 0..(b-t); gone
   * children are skipped. Only exact gravity values match, so BOTTOM|RIGHT or CENTER fall to the
   * default on both axes, and RIGHT with flag set falls through to left alignment. E.g. a 200 px
   * wide CENTER_HORIZONTAL child in 1080 px gets left 440.
   */
  void layoutWithGravity(View child, int l, int t, int r, int b, boolean flag)
  {
    int childLeft = 0;
    int childTop = 0;

    int left = 0;
    int top = 0;
    int right = r - l + left;
    int bottom = b - t + top;

    if (child.getVisibility() == View.GONE)
      return;

    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();

    int width = child.getMeasuredWidth();
    int height = child.getMeasuredHeight();

    int gravity = lp.gravity;

    // -1 is the FrameLayout value for an unset gravity.
    if(gravity == -1)
      gravity = Gravity.START | Gravity.TOP;

    // only plain single-axis gravity values are honoured here
    switch (gravity)
    {
      case Gravity.CENTER_HORIZONTAL:
        childLeft = ((left + right - width) / 2 + 0) + lp.leftMargin - lp.rightMargin;
        break;
      case Gravity.RIGHT:
        if(!flag)
        {
          childLeft = right - width - lp.rightMargin;
          break;
        }
      default:
        childLeft = left + lp.leftMargin;
        break;
    }

    switch (gravity)
    {
      case Gravity.CENTER_VERTICAL:
        childTop = ((top + bottom - height) / 2 + 0) + lp.topMargin - lp.bottomMargin;
        break;
      case Gravity.BOTTOM:
        childTop = bottom - height - lp.bottomMargin;
        break;
      default:
        childTop = top + lp.topMargin;
        break;
    }

    child.layout(childLeft, childTop, width + childLeft, height + childTop);
  }

  public void setOnlyShowHeader(boolean value) {
    onlyShowHeader = value;
  }

  /**
   * Changes the visible collapsed strip; if the header was collapsed, it is snapped to the new
   * collapsed top after the relayout has recomputed collapsedTop.
   */
  public void setClosedContentTop(int value)
  {
    if(closedContentTop == value)
      return;
    closedContentTop = value;
    // Checked before requestLayout, since the layout moves collapsedTop.
    boolean flag = isCollapsed();
    requestLayout();

    if(flag)
    {
      post(new Runnable() {
        @Override
        public void run() {
          collapseHeader(false);
        }
      });
    }
  }

  public View getHeaderView()
  {
    return headerView;
  }

  public float getOffset()
  {
    return offset;
  }

  /**
   * Animates the header to collapsedTop over 200 ms and returns true only when that animation
   * starts. It returns false in mode 2, when locked or unbound, or when already collapsed, in
   * which last case the offset is set to 1 directly.
   */
  public boolean cancelAnimation()
  {
    if (uiState == 2) {
      return false;
    }

    if (headerView == null || contentView == null || locked) {
      return false;
    }

    if (headerView.getTop() == collapsedTop) {
      setTranslation(1.0f);
      return false;
    }
    {
      ValueAnimator va = ValueAnimator.ofInt(new int[]{headerView.getTop(), collapsedTop});
      va.setDuration(200);
      va.setInterpolator(new DecelerateInterpolator(1.0f));
      va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
      {
        public void onAnimationUpdate(ValueAnimator animation)
        {
          int curTop = ((Integer) animation.getAnimatedValue()).intValue();
          // Moves by the difference from the current top, so the header lands on each animated
          // value even if it moved meanwhile; moveHeaderBy clamps it.
          moveHeaderBy(curTop - headerView.getTop());
        }
      });
      va.addListener(new AnimatorListenerAdapter()
      {
        public void onAnimationEnd(Animator animation)
        {
          animating = false;
          setTranslation(1.0f);
          notifyStateChanged(0);
        }
      });
      va.start();
      // Touch handlers consume events from here until onAnimationEnd clears the flag.
      animating = true;
    }
    return true;
  }

  /**
   * reset false jumps straight to the collapsed top without animation; reset true, or unbound
   * children, goes through cancelAnimation's 200 ms animation.
   */
  public void collapseHeader(boolean reset)
  {
    if (!reset &&
        headerView != null && contentView != null) {
      // Offset 1 is reported first; moveHeaderBy then recomputes the same value, which
      // setTranslation drops as unchanged.
      setTranslation(1.0f);
      moveHeaderBy(collapsedTop - headerView.getTop());
    } else {
      cancelAnimation();
    }
  }

  /**
   * Animates the header to expandedTop over 200 ms and clears the intercept flags; unlike
   * cancelAnimation it does not check lock or mode 2.
   */
  public void animateToExpanded()
  {
    if (headerView == null || contentView == null) {
      return;
    }

    if (headerView.getTop() == expandedTop) {
      setTranslation(0.0F);
      return;
    }
    ValueAnimator va = ValueAnimator.ofInt(new int[] {headerView.getTop(), expandedTop});
    animateReset();
    resetInterceptState();

    va.setDuration(200);
    va.setInterpolator(new DecelerateInterpolator(1.0f));
    va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
    {
      public void onAnimationUpdate(ValueAnimator animation)
      {
        int curTop = ((Integer)animation.getAnimatedValue()).intValue();
        moveHeaderBy(curTop - headerView.getTop());
      }
    });
    va.addListener(new AnimatorListenerAdapter()
    {
      public void onAnimationEnd(Animator animation)
      {
        animating = false;
        setTranslation(0.0F);
        notifyStateChanged(0);
      }
    });
    va.start();
    animating = true;
  }

  /**
   * When set, both touch handlers defer to the superclass.
   */
  private boolean noHandleEvent = false;
  public void setNoHandleEvent(boolean value) {
    noHandleEvent = value;
  }

  /**
   * Checked alongside animating; cleared on UP or CANCEL and on each DOWN the drawer handles
   * itself.
   */
  private boolean interceptingTouch = false;
  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev)
  {
    // A new gesture starts with no child request to block interception.
    if(ev.getAction() == MotionEvent.ACTION_DOWN)
      disallowIntercept = false;

    // A finger landing stops any running fling where it is.
    if (!scroller.isFinished()) {
      scroller.abortAnimation();
    }

    if (animating || interceptingTouch) {
      if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP) {
        interceptingTouch = false;
      }
      return true;
    }

    if (interceptView != null && interceptView.getVisibility() == View.VISIBLE) {
      return super.onInterceptTouchEvent(ev);
    }

    if (uiState == 2) {
      return super.onInterceptTouchEvent(ev);
    }

    if (noHandleEvent || locked) {
      return super.onInterceptTouchEvent(ev);
    }

    // With content move on, touches outside the content's screen rectangle are left to children.
    if (contentMoveEnabled && !getViewRect(contentView).contains(ev.getRawX(), ev.getRawY())) {
      return super.onInterceptTouchEvent(ev);
    }

    try {
      if (velocityTracker == null) {
        velocityTracker = VelocityTracker.obtain();
      }
      velocityTracker.addMovement(ev);

      int masked = ev.getAction() & MotionEvent.ACTION_MASK;
      switch (masked) {
        case MotionEvent.ACTION_DOWN:
          activePointerId2 = ev.getPointerId(0);
          dragging = false;
          float y = getPointerY(ev, activePointerId2);
          // The down pointer must be found; otherwise nothing is intercepted.
          if (y == -1) {
            return false;
          }
          lastTouchY2 = y;
          lastTouchX = ev.getX();
          downTouchY = lastTouchY2;
          movingUp = false;
          interceptingTouch = false;
          // Remembers whether the gesture began inside the registered ScrollView, which can veto
          // an upward drag.
          touchInScrollView = false;
          if (scrollView != null) {
            touchInScrollView = getViewRect(scrollView).contains(ev.getRawX(), ev.getRawY());
          }
          break;
        case MotionEvent.ACTION_POINTER_DOWN:
          break;
        case MotionEvent.ACTION_MOVE:
          if (activePointerId2 == -1 || ev.findPointerIndex(activePointerId2) == -1) {
            break;
          }
          {
            float y1 = getPointerY(ev, activePointerId2);
            float x = ev.getX(ev.findPointerIndex(activePointerId2));
            float deltaY = y1 - lastTouchY2;
            // Slop is measured from the down point, not from the last move, so slow drags still
            // start.
            float deltaDownY = y1 - downTouchY;
            lastTouchY2 = y1;
            lastTouchX = x;

            if (!dragging) {
              if (Math.abs(deltaDownY) > touchSlop)
              {
                // When the content's scrollable child is scrolled away from its top, the gesture
                // goes to it; if the header is part-way open and the finger is on the content, the
                // header is animated closed first.
                if (autoClose && canChildScrollUp()) {
                  if (headerView.getTop() != collapsedTop && ev.getAction() == MotionEvent.ACTION_MOVE && uiState != 2 && !locked && getViewRect(contentView).contains(ev.getRawX(), ev.getRawY())) {
                    cancelAnimation();
                  }
                  return false;
                }

                // Start dragging when expanded and the finger goes up, or when collapsed and the
                // finger goes down with the content at its top when the gesture began, unless an
                // upward move began in a ScrollView that can still scroll down.
                if (((isExpanded() && deltaDownY < 0) || (isCollapsed() && deltaDownY > 0 && !lastContentScrollable))
                    && !(deltaDownY < 0 && touchInScrollView && isScrollViewScrollable()))
                  dragging = true;

                // Without autoClose the header can rest between ends; from there any move drags it
                // unless the child can scroll and the finger moves down.
                if (!autoClose && getCurrentY() > collapsedTop && getCurrentY() < expandedTop) {
                  if (!canChildScrollUp() || deltaY <= 0) {
                    dragging = true;
                  } else {
                    return false;
                  }
                }
              }
            }
          }
          break;
        case MotionEvent.ACTION_POINTER_UP:
          // Switches to the other pointer if the tracked one lifted.
          handlePointerUp(ev);
          break;
      }
    } catch (Exception e) {
      // Exceptions from pointer lookups are logged and the current dragging value is returned.
      e.printStackTrace();
    }
    // Once true, the rest of the gesture goes to onTouchEvent.
    return dragging;
  }

  private int getCurrentY() {
    return headerView.getTop();
  }

  private float getPointerY(MotionEvent ev, int activePointerId2) {
    int pointerIndex = ev.findPointerIndex(activePointerId2);
    if (pointerIndex < 0) {
      return -1;
    }
    return ev.getY(pointerIndex);
  }

  public boolean isExpanded() {
    return headerView != null && headerView.getTop() == expandedTop;
  }

  public boolean isCollapsed() {
    // A collapsed top of 0, equal to expandedTop, is never reported as collapsed, so isExpanded
    // wins there.
    return headerView != null && headerView.getTop() == collapsedTop && headerView.getTop() != 0;
  }

  private void handlePointerUp(MotionEvent event) {
    // Pointer index from the action's index bits; e.g. action 0x0106 gives index 1, so tracking
    // moves to index 0. The velocity history is cleared because it belonged to the old pointer.
    int pointerIndex2 = (0xFF00 & event.getAction()) >> 8;
    if (event.getPointerId(pointerIndex2) == activePointerId2) {
      int newPointerIndex = pointerIndex2 == 0 ? 1 : 0;
      lastTouchY2 = (int)event.getY(newPointerIndex);
      activePointerId2 = event.getPointerId(newPointerIndex);
      if (velocityTracker != null) {
        velocityTracker.clear();
      }
    }
  }

  public boolean onTouchEvent(MotionEvent event) {
    if (animating || interceptingTouch) {
      if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
        interceptingTouch = false;
      }
      return true;
    }

    if (interceptView != null && interceptView.getVisibility() == View.VISIBLE) {
      return super.onTouchEvent(event);
    }

    if (this.uiState == 2) {
      return super.onTouchEvent(event);
    }

    if (noHandleEvent || locked) {
      return super.onTouchEvent(event);
    }

    int active = 0;
    int masked = event.getAction() & MotionEvent.ACTION_MASK;
    switch (masked) {
      case MotionEvent.ACTION_DOWN:
        dragging = false;
        lastTouchY2 = (int)event.getY();
        downTouchY = lastTouchY2;
        movingUp = false;
        activePointerId2 = event.getPointerId(active);
        interceptingTouch = false;
        break;
      case MotionEvent.ACTION_POINTER_DOWN:
        int indexDown = event.getActionIndex();
        lastTouchY2 = (int)event.getY(indexDown);
        activePointerId2 = event.getPointerId(indexDown);
        break;
      case MotionEvent.ACTION_POINTER_UP:
        handlePointerUp(event);
        try {
          // Re-reads the y of the pointer now tracked so the next move does not jump; a missing
          // pointer is logged.
          int index = event.findPointerIndex(activePointerId2);
          float lastTouchY = event.getY(index);
          lastTouchY2 = (int)lastTouchY;
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      case MotionEvent.ACTION_MOVE: {
        int pointerIndex1 = event.findPointerIndex(activePointerId2);
        if (pointerIndex1 == -1) {
          break;
        }
        float y1 = event.getY(pointerIndex1);
        if (velocityTracker == null) {
          velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        // Finger going down opens the header and going up closes it; moveHeaderBy caps the amount
        // at either end.
        if (y1 > lastTouchY2) {
          movingUp = false;
          if (dragging) {
            moveHeaderBy((int) (y1 - lastTouchY2));
          }
        } else if (y1 < lastTouchY2) {
          movingUp = true;
          if (dragging) {
            moveHeaderBy((int) (y1 - lastTouchY2));
          }
        }
        // When the header sits at collapsedTop, the same event is re-sent as a DOWN through
        // dispatchTouchEvent so children start a fresh gesture, then the action is restored.
        float temp1 = 1.0f * (expandedTop - headerView.getTop());
        if (!(temp1 != scrollRange)) {
          int action = event.getAction();
          // Marks the gesture so dispatchTouchEvent can later turn its UP into CANCEL.
          dispatchingDown = true;
          event.setAction(MotionEvent.ACTION_DOWN);
          dispatchTouchEvent(event);
          event.setAction(action);
        }
        lastTouchY2 = y1;
      }
      break;
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        // Only a drag owned by the drawer is settled; the tracker is released either way.
        if (dragging) {
          settleHeader();
        }
        recycleVelocityTracker();
        break;
    }

    // Upward moves with the content at its closed top go to the superclass instead of being
    // claimed.
    if (isContentAtClosedTop() && movingUp) {
      return super.onTouchEvent(event);
    }

    return dragging || super.onTouchEvent(event);
  }

  /**
   * Shifts header and content together by a pixel delta, clamped so the header top stays between
   * collapsedTop and expandedTop, then reports the new offset.
   */
  private void moveHeaderBy(int max)
  {
    if (headerView == null || contentView == null) {
      return;
    }

    // E.g. top -150 moved by -80 with collapsedTop -200 is cut to -50.
    if (headerView.getTop() + max < collapsedTop)
      max = collapsedTop - headerView.getTop();
    else if (headerView.getTop() + max > expandedTop)
      max = expandedTop - headerView.getTop();
    headerView.offsetTopAndBottom(max);
    contentView.offsetTopAndBottom(max);
    // E.g. top -50 with range 200 gives offset 0.25.
    setTranslation((1.0f * (expandedTop - headerView.getTop())) / scrollRange);
  }

  private void setTranslation(float offset)
  {
    // Repeated values are dropped, and with onlyShowHeader nothing is stored or reported.
    if(this.offset == offset || onlyShowHeader)
      return;
    this.offset = offset;
    for(DrawerListener listener : listeners)
      listener.onOffsetChanged(this, this.offset, expandedTop - headerView.getTop());
    // Each offset change is state 1; settling paths report 0 afterwards.
    notifyStateChanged(1);
  }

  private void notifyStateChanged(int newState)
  {
    // Listeners hear only changes of state, not repeats.
    if(lastState != (float)newState)
    {
      lastState = newState;
      for(DrawerListener listener : listeners)
        listener.onStateChanged(this, newState);

    }
    if(newState == 0)
    {
      new Object();
    } else
    {
      new Object();
    }
  }

  /**
   * With autoClose, a header already at an end stays; within edgeThreshold of an end it snaps
   * there; otherwise it opens if the finger last went down and closes if up. E.g. threshold 60 px,
   * collapsedTop -200, top -170 closes even if the finger last went down.
   */
  private void settleHeader()
  {
    if (autoClose) {
      if (headerView.getTop() == expandedTop || headerView.getTop() == collapsedTop) {
        return;
      }

      if (Math.abs(headerView.getTop() - expandedTop) < edgeThreshold) {
        animateToExpanded();
      } else if (Math.abs(headerView.getTop() - collapsedTop) < edgeThreshold) {
        cancelAnimation();
      } else if (!movingUp) {
        animateToExpanded();
      } else {
        cancelAnimation();
      }
    } else if (velocityTracker != null) {
      // Velocity in pixels per second, capped at the system maximum.
      velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
      float velocityY = velocityTracker.getYVelocity(activePointerId2);
      if (autoClose || Math.abs(velocityY) <= minFlingVelocity) {
        notifyStateChanged(0);
      } else {
        scroller.fling(0, headerView.getTop(), 0, (int) velocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
        invalidate();
      }
    }
  }

  @Override
  public void computeScroll() {
    // Each frame applies the scroller's position; reaching either end stops the fling and reports
    // state 0.
    if (scroller.computeScrollOffset()) {
      int newTop = scroller.getCurrY();
      moveHeaderBy(newTop - headerView.getTop());
      if (isExpanded() || isCollapsed()) {
        scroller.abortAnimation();
        notifyStateChanged(0);
      }
      invalidate();
    }
    super.computeScroll();
  }

  /**
   * Also forgets the tracked pointer, so both handlers ignore moves until the next DOWN.
   */
  public void recycleVelocityTracker() {
    if (velocityTracker != null) {
      velocityTracker.recycle();
      velocityTracker = null;
    }
    activePointerId2 = -1;
  }

  @Override
  public void requestDisallowInterceptTouchEvent(boolean b) {
    // Recorded before being passed on through the superclass to the parent chain.
    disallowIntercept = b;
    super.requestDisallowInterceptTouchEvent(b);
  }

  /**
   * Values from the previous event, used to spot the content ceasing to scroll or the translation
   * returning to 0 within a gesture.
   */
  private float lastTranslationY;
  private boolean lastContentScrollable;
  /**
   * Set when a synthetic DOWN is sent during a gesture; cleared at UP or CANCEL.
   */
  private boolean dispatchingDown;

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // Snapshot at gesture start, read by the intercept rule for dragging down from collapsed.
        lastContentScrollable = canChildScrollUp();
        lastTranslationY = getCurrentTranslationY();
        break;
      case MotionEvent.ACTION_MOVE:
        boolean nowcanScrollVertically = canChildScrollUp();
        float translationY = getCurrentTranslationY();
        // restart the gesture as a fresh DOWN when the scroll target changes
        if (!nowcanScrollVertically && lastContentScrollable && translationY == 0) {
          dispatchingDown = true;
          ev.setAction(MotionEvent.ACTION_DOWN);
          // The action is changed before copying, so the copy is a DOWN and the recursive call
          // takes the DOWN branch, refreshing both snapshots.
          MotionEvent copy = MotionEvent.obtain(ev);
          boolean handled = dispatchTouchEvent(copy);
          copy.recycle();
          return handled;
        }
        // Also restart when the translation has just come back to 0 while the header rests at an
        // end and the child cannot scroll up.
        if (translationY == 0 && lastTranslationY != 0 && !nowcanScrollVertically && (isCollapsed() || isExpanded())) {
          dispatchingDown = true;
          ev.setAction(MotionEvent.ACTION_DOWN);
          MotionEvent copy = MotionEvent.obtain(ev);
          boolean handled = dispatchTouchEvent(copy);
          copy.recycle();
          return handled;
        }
        lastTranslationY = getCurrentTranslationY();
        lastContentScrollable = canChildScrollUp();
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        // After a synthetic DOWN, a collapsed header with an unscrolled child makes children
        // receive CANCEL instead of UP.
        if (dispatchingDown) {
          if (!canChildScrollUp() && isCollapsed()) {
            ev.setAction(MotionEvent.ACTION_CANCEL);
          }
        }
        dispatchingDown = false;
        break;
    }

    return super.dispatchTouchEvent(ev);
  }

  private boolean isContentAtClosedTop() {
    // Compares the content's top in this view with closedContentTop as an absolute value.
    return contentView.getTop() == closedContentTop;
  }

  /**
   * Posted after each layout; clears the old result and searches the content tree again.
   */
  private Runnable scrollableFinder = new Runnable() {
    @Override
    public void run() {
      if (contentView != null) {
        System.currentTimeMillis();
        scrollableChild = null;
        findScrollableChild(contentView);
      }
    }
  };

  /**
   * Depth-first search that keeps the first hit and then stops. Tab layout subtrees are skipped;
   * list, scroll and web views and instances of u match directly; a PtrSimpleLayout gives its
   * content view; a ViewPager is searched only through children lying fully inside its visible
   * window; other ViewGroups only when visible.
   */
  private void findScrollableChild(View child) {
    if (child instanceof BaseTabLayout) {
      return;
    }

    if (scrollableChild != null) {
      return;
    }

    if (child instanceof u ||
        child instanceof AbsListView ||
        child instanceof ScrollView ||
        child instanceof WebView) {
      scrollableChild = child;
      return;
    } else if (child instanceof PtrSimpleLayout) {
      scrollableChild = ((PtrSimpleLayout) child).getContentView();
    } else if (child instanceof ViewPager) {
      ViewGroup viewPager = (ViewGroup) child;

      for (int i = 0; i < viewPager.getChildCount(); i++) {
        View viewPagerChild = viewPager.getChildAt(i);

        // E.g. width 1080 scrolled to 1080: only a child spanning 1080 to 2160 is searched.
        if (viewPagerChild.getLeft() >= viewPager.getScrollX() &&
            viewPagerChild.getRight() <= viewPager.getScrollX() + viewPager.getWidth()) {
          findScrollableChild(viewPagerChild);
        }
      }
    } else if (child instanceof ViewGroup) {
      ViewGroup viewGroup = (ViewGroup) child;
      if (viewGroup.getVisibility() == View.VISIBLE) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
          findScrollableChild(viewGroup.getChildAt(i));
        }
      }
    }
  }

  /**
   * True when the found child is visible and scrolled away from its top; false when none was
   * found.
   */
  private boolean canChildScrollUp() {
    if (scrollableChild == null || scrollableChild.getVisibility() != View.VISIBLE) {
      return false;
    }

    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      if (scrollableChild instanceof AbsListView) {
        final AbsListView absListView = (AbsListView) scrollableChild;
        // Older platform path: scrolled when the first visible row is not item 0 or sits above the
        // top padding.
        return absListView.getChildCount() > 0
            && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
            .getTop() < absListView.getPaddingTop());
      } else {
        return scrollableChild.getScrollY() > 0;
      }
    } else {
      return scrollableChild.canScrollVertically(-1);
    }
  }

  public boolean isHeaderNotExpanded() {
    return headerView.getTop() != expandedTop;
  }

  /**
   * Callbacks with empty defaults; state 1 comes with each offset change and 0 when movement
   * settles, and offset runs from 0 expanded to 1 collapsed.
   */
  public static abstract class DrawerListener
  {
    public void onStateChanged(QZDrawerView drawer, int newState)
    {
    }

    public void onOffsetChanged(QZDrawerView drawer, float offset, int slideOffset)
    {
    }
  }

  private ScrollView scrollView;
  private boolean touchInScrollView;

  /**
   * ScrollView whose remaining downward content can stop the drawer from starting an upward drag.
   */
  public void setStarScrollView(ScrollView value)
  {
    scrollView = value;
  }

  /**
   * True while the ScrollView's first child extends below the visible window; e.g. child 2000,
   * scrollY 500, height 1000 gives 2000 > 1500.
   */
  public boolean isScrollViewScrollable()  {
    return scrollView != null && scrollView.getVisibility() == View.VISIBLE
        && scrollView.getChildAt(0).getMeasuredHeight() > scrollView.getScrollY() + scrollView.getHeight();
  }

  /**
   * Screen-coordinate bounds, comparable with MotionEvent raw coordinates.
   */
  public static RectF getViewRect (View view) {
    int[] pos = new int[2];
    view.getLocationOnScreen(pos);
    RectF rect = new RectF(pos[0], pos[1], pos[0] + view.getWidth(), pos[1] + view.getHeight());
    return rect;
  }

  /**
   * Mode 3 hides the content, child 0, and any other mode shows it; the relayout applies mode 2's
   * header-height margin.
   */
  public void setUIState (int state) {
    this.uiState = state;
    if (this.uiState == 3) {
      if (getChildAt(0) != null)
        getChildAt(0).setVisibility(INVISIBLE);
    } else {
      if (getChildAt(0) != null)
        getChildAt(0).setVisibility(VISIBLE);
    }
    setTranslation(offset);
    requestLayout();
  }

  public void setInterceptView (View v) {
    interceptView = v;
  }

  /**
   * Cleared before the header expands so earlier blocks do not carry over.
   */
  private void resetInterceptState () {
    interceptBlockedDown = false;
    interceptBlockedUp = false;
  }

  /**
   * When the content rests exactly at closedContentTop, both directions start blocked.
   */
  @Override
  protected void prepareScroll () {
    if (contentView.getY() == closedContentTop) {
      interceptBlockedUp = true;
      interceptBlockedDown = true;
    }
  }

  /**
   * Trace after prepareScroll: called first, this clears the down block and returns false because
   * the up block is still set; a later canScrollUp then clears the up block and returns false too.
   */
  @Override
  protected boolean canScrollDown () {
    interceptBlockedDown = false;
    return !interceptBlockedUp;
  }

  /**
   * Trace after prepareScroll: called first, this clears the up block and returns true because the
   * down block is still set; a later canScrollDown then returns true.
   */
  @Override
  protected boolean canScrollUp () {
    interceptBlockedUp = false;
    return interceptBlockedDown;
  }

  public void setContentMove (boolean value) {
    contentMoveEnabled = value;
  }

  /**
   * Notified after every draw pass, once children have been drawn.
   */
  private PageVisibilityListener drawListener;
  public void setDrawListener (PageVisibilityListener l) {
    drawListener = l;
  }

  @Override
  protected void dispatchDraw (Canvas canvas) {
    super.dispatchDraw(canvas);
    if (drawListener != null)
      drawListener.onDrawn();
  }
}
