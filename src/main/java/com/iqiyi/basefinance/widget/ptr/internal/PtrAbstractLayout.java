/*
 * Hosts one content view plus an optional refresh header and load footer, and turns vertical drags
 * past the content's scroll limits into a pulled offset that starts a refresh or a load-more.
 * Touches go through dispatchTouchEvent, onInterceptTouchEvent and onTouchEvent into doMovePos,
 * which clamps the offset, stores it in mPtrIndicator and hands the change to updatePos. updatePos
 * advances mStatus, shifts the views and notifies mUIHandlerHolder. On release, onRelease animates
 * either to the refresh or load line or back to zero through ScrollChecker, whose frames re-enter
 * doMovePos; callers end a cycle with stop, and subclasses decide through canPullDown and
 * canPullUp when a drag should pull.
 */
package com.iqiyi.basefinance.widget.ptr.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.SystemClock;
import androidx.core.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.iqiyi.basefinance.R;
import org.velreren.basecore.utils.FloatUtils;

import java.util.ArrayList;
import java.util.List;

import static com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout.PtrStatus.*;

/**
 * 下拉刷新包含加载更多的抽象类
 */
public abstract class PtrAbstractLayout<V extends View> extends FrameLayout implements IPtrLayoutControl {

    /**
     * Id of the finger whose Y drives the pull; -1 until the first DOWN. On POINTER_DOWN the
     * newest finger takes over, and a move whose index for this id is out of range is ignored.
     */
    private int mScrollPointerId = -1;
    /**
     * Pull state; its declaration order matters, since performRefresh, performLoadMore and
     * stopImmediately compare ordinals.
     */
    protected PtrStatus mStatus = PTR_STATUS_INIT;
    protected View mRefreshView;
    protected View mLoadView;
    protected V mContentView;

    /**
     * Set by doAutoRefresh so that when its animation ends, releaseWhenAutoRefresh treats the
     * layout as released; it is cleared there and on detach.
     */
    protected boolean isAutoRefreshing = false;  // default is false  true：是下拉自动刷新
    protected boolean isAutoLoading = false; // default is false
    protected boolean enableRefresh = true;  //default is true
    protected boolean enableAutoLoad = false;  // default is false
    protected boolean enableLoad = true;  // default is true

    /**
     * True once onInterceptTouchEvent has claimed a drag; while it is set, interception stays on,
     * and UP or CANCEL in dispatchTouchEvent clears it.
     */
    protected boolean isBeingDragged = false;
    /**
     * Y at DOWN, or at the move that started the drag; it is used only to measure the intercept
     * slop.
     */
    private float mLastMotionY;
    /**
     * Pixels taken off the content's bottom in layoutChildren; the load view follows that shorter
     * bottom.
     */
    protected int mBottomMoveUpValue = 0;
    /**
     * A single reusable task posted by stop(String); its fields are overwritten on each call, so
     * only the latest message runs.
     */
    private PtrAbstractLayout<V>.StopTask mStopTask = new StopTask();

    /*下拉刷新的内容回调监听*/
    protected OnRefreshListener mRefreshListener;
    /**
     * Drives animated moves of the offset; see ScrollChecker.
     */
    private ScrollChecker mScrollChecker;
    /**
     * Optional child that is offered every touch first in dispatchTouchEvent; set by
     * addSpecialToLayoutList.
     */
    private View specialView; // for the special view

    protected PtrIndicator mPtrIndicator;
    protected PtrUIHandlerHolder mUIHandlerHolder;

    private int mTouchSlop = 0;  //视图滑动的最小距离
    /**
     * Ensures the content gets one synthetic ACTION_CANCEL per gesture when this layout takes over
     * the moves; reset on UP, CANCEL and detach.
     */
    private boolean mCancelEventSent = false;
    /**
     * Extra children added through addToLayoutList; they are laid out at the padded top-left and
     * are never shifted by the pull.
     */
    private List<View> mLayoutViewList = new ArrayList<>();

    public PtrAbstractLayout(Context context) {
        this(context, null);
    }

    public PtrAbstractLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrAbstractLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPtrIndicator = new PtrIndicator();
        mUIHandlerHolder = new PtrUIHandlerHolder();
        // The holder is tied to this layout and the shared indicator before any touch or handler
        // registration can reach it.
        mUIHandlerHolder.attach(this, mPtrIndicator);

        mScrollChecker = new ScrollChecker(context);

        /*
        * 在 onInterceptTouchEvent(MotionEvent ev) 方法中，
        * 通过 ViewConfiguration.getScaledTouchSlop() 得到一个认为是滑动的最小距离，
        * 去判断手指移动超过这个距离时，我们才认为当前动作是滑动动作。
         */
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Attributes are read last, so XML values override the field defaults.
        initTypedArray(context, attrs, defStyleAttr, 0);
    }

    private void initTypedArray(Context context, AttributeSet attrs, int defStyleAttr, int defaultStyle) {
        final TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.PtrAbstractLayout, defStyleAttr, defaultStyle);
        if (arr == null) {
            return;
        }

        // Missing attributes keep the same defaults as the field initializers: load on, auto-load
        // off, refresh on.
        enableLoad = arr.getBoolean(R.styleable.PtrAbstractLayout_load_enable, true);
        enableAutoLoad = arr.getBoolean(R.styleable.PtrAbstractLayout_load_auto, false);
        enableRefresh = arr.getBoolean(R.styleable.PtrAbstractLayout_refresh_enable, true);
        // The TypedArray must be recycled once its values are read.
        arr.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Relayout on attach so the content is placed at the indicator's current offset.
        requestLayout();
    }

    /*
    * 中断一切动作
    * */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any running animation and any pending stop, then returns the flags, the status and
        // the indicator to rest so a reattached layout begins at INIT with no pull.
        if (null != mScrollChecker) {
            mScrollChecker.destroy();
        }
        if (mStopTask != null) {
            removeCallbacks(mStopTask);
        }
        isAutoRefreshing = false;
        isAutoLoading = false;
        isBeingDragged = false;
        mLastMotionY = 0;
        mCancelEventSent = false;
        mStatus = PTR_STATUS_INIT;
        mPtrIndicator.reset();
    }

    /*
    * onMeasure
    * */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures all children as a FrameLayout; the three known children are then measured
        // again with this layout's own rules.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mRefreshView != null) {
            measureChildWithMargins(mRefreshView, widthMeasureSpec, 0, heightMeasureSpec, 0); //如果有刷新头，计算size
        }
        if (mContentView != null) {//如果有内容视图，计算size
            measureContentView(mContentView, widthMeasureSpec, heightMeasureSpec);
        }
        if (mLoadView != null) {//如果有加载视图，计算size
            // measureChild ignores the load view's margins.
            measureChild(mLoadView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * @param child       将要被测量的子View
     * @param parentWidth 父视图宽度的 MeasureSpec
     * @param parentSpec  父视图高度的 MeasureSpec
     */
    private void measureContentView(View child,
                                    int parentWidth,
                                    int parentSpec) {
        //获取子 View 的 margin 参数
        final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        //子 View 的 MeasureSpec 需要根据父 View 的 MeasureSpec 和它父 View 的 padding 和它本身的 margin 参数共同计算
        final int childWidthSpec = getChildMeasureSpec(
                parentWidth,
                getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin,
                lp.width
        );
        //子 View 的 MeasureSpec 需要根据父 View 的 MeasureSpec 和它父 View 的 padding 和它本身的 margin 参数共同计算
        final int childHeightSpec = getChildMeasureSpec(
                parentSpec,
                getPaddingTop() + getPaddingBottom() + lp.topMargin,
                lp.height
        );
        //调用子 View 对应的 measure 方法
        child.measure(childWidthSpec, childHeightSpec);
    }

    /*
    * onLayout
    * */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed from the indicator's current offset, so a relayout during a pull
        // keeps the content where the finger left it.
        layoutChildren();
        // The max pull depends on getHeight, which is only known after layout.
        mPtrIndicator.setMaxPullOffset(getMaxPullOffset());//重新设置最大滑动范围
    }

    /*
    * layoutChildren
    * */
    private void layoutChildren() {
        // top is the pulled offset: positive moves the content down, negative moves it up.
        int top = mPtrIndicator.getCurrentPosY();  //当前的y坐标
        int l = getPaddingLeft();
        int t = getPaddingTop();

        // The refresh header is never offset by the pull; it stays at the top and is uncovered as
        // the content slides down over it.
        if (mRefreshView != null) {
            final MarginLayoutParams lp = (MarginLayoutParams) mRefreshView.getLayoutParams();
            final int childLeft = l + lp.leftMargin;
            final int childTop = t + lp.topMargin;
            final int childRight = childLeft + mRefreshView.getMeasuredWidth();
            final int childBottom = childTop + mRefreshView.getMeasuredHeight();
            mRefreshView.layout(childLeft, childTop, childRight, childBottom);
        }

        if (mContentView != null) {
            final MarginLayoutParams lp = (MarginLayoutParams) mContentView.getLayoutParams();
            final int childLeft = l + lp.leftMargin;
            final int childTop = t + lp.topMargin + top; //要显示的top信息
            final int childRight = childLeft + mContentView.getMeasuredWidth();
            final int childBottom = childTop + mContentView.getMeasuredHeight() - mBottomMoveUpValue;  // -mBottomMoveUpValue 为了显示加载完成提示语的空间
            mContentView.layout(childLeft, childTop, childRight, childBottom);
        }

        // The load view sits right under the content's current bottom and reuses the content's
        // margins; with offset 0, content bottom 1000 and top margin 0 it starts at 1000, just
        // below a content that fills the layout.
        if (mLoadView != null && mContentView != null) {
            final MarginLayoutParams lp = (MarginLayoutParams) mContentView.getLayoutParams();
            final int childLeft = l + lp.leftMargin;
            final int childTop = mContentView.getBottom() + lp.topMargin;
            final int childRight = childLeft + mLoadView.getMeasuredWidth();
            final int childBottom = childTop + mLoadView.getMeasuredHeight();
            mLoadView.layout(childLeft, childTop, childRight, childBottom);
        }

        //附加的布局视图
        if (mContentView != null) {
            // Extra views ignore the pull offset, and they are laid out only when a content view
            // exists.
            for (View view : mLayoutViewList) {
                final MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
                final int childLeft = l + lp.leftMargin;
                final int childTop = t + lp.topMargin;
                final int childRight = childLeft + view.getMeasuredWidth();
                final int childBottom = childTop + view.getMeasuredHeight();
                view.layout(childLeft, childTop, childRight, childBottom);
            }
        }
    }

    //分发事件前记录触摸状态
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Runs before interception for every event, so the touch state is recorded even when a
        // child consumes the gesture.
        final int action = MotionEventCompat.getActionMasked(e);
        final int index = MotionEventCompat.getActionIndex(e);
        switch (action) {

            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // A new finger becomes the tracked one; the indicator is marked as touched and any
                // animation stops, so the finger takes over the offset from where it is.
                mScrollPointerId = e.getPointerId(index);
                mPtrIndicator.setIsUnderTouch(); //我方正在控制下拉刷新的事件
                mScrollChecker.abortIfWorking(); //abort any scroll animations
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Release ends the gesture: the cancel and drag flags reset, and onRelease runs
                // only if the content left its start position, so a plain tap animates nothing.
                mCancelEventSent = false;
                isBeingDragged = false;
                mPtrIndicator.onRelease();
                if (mPtrIndicator.leftStartPosition()) {
                    onRelease();
                }
                break;
        }
        // 代理出去不响应touch事件的视图来处理touch事件
        if (specialView != null && specialView.dispatchTouchEvent(e)
                && e.getAction() != MotionEvent.ACTION_DOWN) {
            // The special view consumed a non-DOWN event, so this layout and its other children
            // skip it; DOWN always also goes to super so every child sees the gesture begin.
            return true;
        }
        return super.dispatchTouchEvent(e);
    }

    /*
    * 在发生滑动的时候，第一时间获取到滑动的坐标
    * returnValue  true：则表示拦截事件
    * */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        final int action = MotionEventCompat.getActionMasked(e);
        final int index = MotionEventCompat.getActionIndex(e);
        boolean returnValue = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:// 多点触碰
                mScrollPointerId = e.getPointerId(index);// 判断移动的第几根手指
                // The baseline Y and the drag flag are reset only when a pull in some direction is
                // possible.
                if (canPullUp() || canPullDown()) {// 判断当前是否可以向上或者向下滚动
                    mLastMotionY = e.getY(index); //ACTION_DOWN事件时记录Y坐标
                    isBeingDragged = false;
                }
                break;

            case MotionEvent.ACTION_MOVE: {
                int currentY;
                float diff;
                float deY;

                // currentY holds the tracked finger's pointer index, not a coordinate; an index
                // outside the event's pointers skips the move.
                currentY = e.findPointerIndex(mScrollPointerId);//移动的第几个手指
                if (currentY >= e.getPointerCount() || currentY < 0) {
                    break;
                }

                if (mPtrIndicator.isInStartPosition()) {//是否在刷新头的初始位置
                    deY = e.getY(currentY);// ACTION MOVE 获得当前的Y坐标
                    diff = deY - mLastMotionY; //计算滑动偏移的距离

                    // 计算是否是下拉且需要刷新
                    boolean canRefresh = diff > mTouchSlop && canPullDown();
                    // 计算是否是上拉且需要加载更多
                    boolean canLoad = diff < -mTouchSlop && canPullUp();
                    // Example with slop 8: a finger moving from 200 to 212 gives diff 12, which
                    // claims the drag only if canPullDown; a move from 200 to 195 gives diff -5,
                    // inside the slop, and nothing is claimed.
                    returnValue = mPtrIndicator.isInStartPosition() && (canRefresh || canLoad);
                    if (returnValue) {//判断是否在滑动----那个方向
                        mLastMotionY = deY;
                        isBeingDragged = true;

                        ViewParent viewParent = getParent();//不让父视图拦截后续事件
                        if (viewParent != null) {
                            viewParent.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                } else {
                    // Once the content is off its start position every move is taken, so the
                    // finger keeps controlling the pulled offset instead of scrolling the child.
                    returnValue = true;
                }
            }
            break;
        }
        // A drag claimed earlier keeps interception on for later events until release clears
        // isBeingDragged.
        return returnValue ? true : isBeingDragged;
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    /**
     * ACTION_MOVE中------ 计算滑动的偏移，满足条件时取消子view的事件并移动视图
     * */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Without content there is nothing to move, so touches are declined.
        if (mContentView == null) {
            return false;
        } else {
            final int action = MotionEventCompat.getActionMasked(e);
            final int index = MotionEventCompat.getActionIndex(e);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Taking DOWN keeps the rest of the gesture coming here when no child consumed
                    // it.
                    return true;

                case MotionEvent.ACTION_POINTER_DOWN://多点触碰
                    mScrollPointerId = e.getPointerId(index);//多点滑动以最后按下的手指为准
                    int currentY = e.findPointerIndex(mScrollPointerId);
                    if (currentY >= e.getPointerCount() || currentY < 0) {
                        return false;
                    }
                    mPtrIndicator.resetLastTouchY();//重置记录的y
                    mPtrIndicator.recordLastTouchY((int) e.getY(currentY));//记录新手指的y
                    // Restarting the last Y at the new finger avoids a jump equal to the distance
                    // between the two fingers.
                    return true;

                case MotionEvent.ACTION_MOVE: {
                    int pointerIndex = e.findPointerIndex(mScrollPointerId);
                    if (pointerIndex >= e.getPointerCount() || pointerIndex < 0) {
                        return false;
                    }

                    // The offset for this move comes from the indicator comparing this Y with the
                    // previous one; a positive offset means the finger went down.
                    mPtrIndicator.recordLastTouchY((int) e.getY(pointerIndex));
                    mPtrIndicator.calculateOffset((int) e.getY(pointerIndex));
                    float offsetY = mPtrIndicator.getOffsetY();

                    boolean moveDown = offsetY > 0;//是否往下滑

                    //是否允许下拉 或者  是否处于刷新范围之内
                    boolean canMoveDown = canPullDown() || mPtrIndicator.isPullingUp();
                    //是否允许上拉 或者  是否处于刷新范围之内
                    boolean canMoveUp = canPullUp() || mPtrIndicator.isPullingDown();
                    /**
                     * 针对当前移动是下拉的时候，是否允许子view下拉操作，不允许的话自己处理滑动
                     *
                     * 针对当前移动是上拉的时候，是否允许子view上拉操作，不允许的话自己处理滑动
                     * */
                    if ((moveDown && canMoveDown) || (!moveDown && canMoveUp && mStatus != PTR_STATUS_COMPLETE)) {
                        // A downward move is handled when the content can't scroll down further or
                        // the layout is pulled up and must travel back; an upward move likewise,
                        // except while COMPLETE, where upward moves pass to the child.
                        sendCancelEvent(e); //这里是通知子view取消原来的所有的滑动事件
                        doMovePos(offsetY); //完成滑动的操作
                        return true;
                    }
                }
                break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The last Y is cleared only when the last finger lifts.
                    if (e.getPointerCount() == 1) {
                        mPtrIndicator.resetLastTouchY();//重置为初始化默认值
                    }
                    break;

                default:
                    break;
            }
            // Moves this layout doesn't take return false, so the event is not consumed here.
            return false;
        }
    }

    /**
     * Tells whether a downward finger move should pull the layout toward refresh rather than go to
     * the content.
     */
    protected abstract boolean canPullDown();

    /**
     * Tells whether an upward finger move should pull the layout toward load-more rather than go
     * to the content.
     */
    protected abstract boolean canPullUp();

    protected void doMovePos(float diff) {
        // A zero move changes nothing and is skipped before any clamping.
        if (FloatUtils.floatsEqual(diff, 0)) {
            return;
        }
        // to is the new offset; crossing zero against the current pull stops at zero, so one
        // gesture can't turn a pull-down into a pull-up.
        float to = mPtrIndicator.getCurrentPosY() + diff;
        if ((mPtrIndicator.isPullingUp() && to > 0)//上拉时越过了初始位置
                || (mPtrIndicator.isPullingDown() && to < 0)) {//下拉时越过了初始位置
            to = 0;//则会强行改为0
        }
        // Example: with height 800, an offset of 700 and a move of +150 give to 850, clamped to
        // 800; from -50, a move of -900 gives -950, clamped to -800.
        float maxPull = getMaxPullOffset();//获取当前View最大可活动区域的偏移距离
        if (to > 0 && to > maxPull) {
            to = maxPull;//被强行改为下拉滑动的最大距离
        }else if (to < 0 && -to > maxPull){
            to = -maxPull;//被强行改为上拉滑动的最大距离
        }


        //这里的值会发生变化
        diff = to - mPtrIndicator.getCurrentPosY();

        // diff was recomputed from the clamped target, so the views move only by what was really
        // applied; in the first example, clamping 850 to 800 leaves a move of 100 instead of 150.
        mPtrIndicator.setCurrentPosY((int) to);
        mPtrIndicator.setOffsetY((int) diff);
        // The int casts truncate fractional moves.
        updatePos((int) diff);
    }


    /**
     * Tells the content that its own gesture ended, at most once per gesture, so it stops
     * scrolling or pressing while this layout moves it.
     */
    private void sendCancelEvent(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();

        if (!mCancelEventSent) {
            // Built with the current time, this event's first pointer position and no meta state;
            // it is recycled after dispatch since it came from the pool.
            MotionEvent last = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL,
                    x, y, 0);
            mContentView.dispatchTouchEvent(last);
            last.recycle();
            mCancelEventSent = true;
        }
    }

    protected float getMaxPullOffset() {
        // The max pull is the layout height, but at least one pixel past both the load and refresh
        // lines so either line can be reached; with height 0 before layout and a refresh line of
        // 120 it is 121.
        float result = getHeight();
        if (result < mPtrIndicator.getOffsetToLoad() + 1) {
            result = mPtrIndicator.getOffsetToLoad() + 1;
        }
        if (result < mPtrIndicator.getOffsetToRefresh() + 1) {
            result = mPtrIndicator.getOffsetToRefresh() + 1;
        }
        return result;
    }

    /**
     * update view Position after move detect
     */
    private void updatePos(int diff) {
        if (diff == 0) { //不移动，自然啥都不做
            return;
        }

        // The touch state is read once here and passed unchanged to the handlers at the end.
        boolean isUnderTouch = mPtrIndicator.isUnderTouch();
        // 只有 PREPARE 和 COMPLETE 状态下才检查是否回到初始位置
        boolean checkReset = false;
        // The only transitions here are INIT to PREPARE, PREPARE to REFRESHING or LOADING, PREPARE
        // or COMPLETE to INIT, and REFRESHING or LOADING back to INIT.
        switch (mStatus) {
            case PTR_STATUS_INIT:
                /**
                 * 刚开始滚动时处于初始化状态，滑出初始位置后进入PTR_STATUS_PREPARE状态
                 * */
                if (mPtrIndicator.justLeftStartPosition()) {// 当前状态属于刚滑出初始位置。
                    mStatus = PtrStatus.PTR_STATUS_PREPARE;
                    mUIHandlerHolder.onPrepare();
                }
                break;

            case PTR_STATUS_PREPARE:
                // Work starts only while the indicator reports no touch, so dragging past the line
                // alone never starts a refresh or load.
                if (!mPtrIndicator.isUnderTouch()) {
                    //未被触摸时到达刷新/加载位置则开始刷新/加载
                    if (enableRefresh && mPtrIndicator.isPullingDown() && mPtrIndicator.justReadyRefresh()) {
                        performRefresh();
                    } else if (enableLoad && mPtrIndicator.isPullingUp() && mPtrIndicator.justReadyLoad()) {
                        performLoadMore();
                    }
                }
                checkReset = true;
                break;

            case PTR_STATUS_COMPLETE:
                checkReset = true;
                break;

            case PTR_STATUS_REFRESHING:
            case PTR_STATUS_LOADING:
                // A finger dragging a running refresh or load back to zero drops the status to
                // INIT without any listener call.
                if (mPtrIndicator.isInStartPosition() && mPtrIndicator.isUnderTouch()) {
                    /**
                     *  刷新/加载中被手指拖回初始位置时，重置状态
                     * */
                    mUIHandlerHolder.onReset();
                    mStatus = PtrStatus.PTR_STATUS_INIT;
                }
                break;

            default:
                break;
        }

        // PREPARE and COMPLETE return to INIT on reaching zero; tryToNotifyReset rechecks the
        // position.
        if (checkReset && mPtrIndicator.isInStartPosition()) {
            tryToNotifyReset();//回到初始位置则reset
        }

        if (null != mContentView) {
            // offsetTopAndBottom moves the content by the delta without a relayout; layoutChildren
            // recreates the same position from the indicator.
            mContentView.offsetTopAndBottom(diff);
        }
        // The load view follows the content only while pulling up or just after leaving a load;
        // otherwise it stays put.
        if (null != mLoadView && (mPtrIndicator.isPullingUp() || mPtrIndicator.justBackFromLoad())) {
            mLoadView.offsetTopAndBottom(diff);
        }
        invalidate();
        // Handlers get every position change along with the status as it stands after this update.
        mUIHandlerHolder.onUIPositionChanged(isUnderTouch, mStatus);
    }

    /*
    * 手指松开时的处理
    * */
    protected void onRelease() {
        // Refreshing or loading keep their offset at the line; PREPARE goes to the line if it was
        // reached, else back to zero; INIT and COMPLETE scroll back with the short pull-up
        // duration.
        switch (mStatus) {
            //加载中，保持加载view offset
            case PTR_STATUS_LOADING:
            case PTR_STATUS_REFRESHING:
                tryScrollBackToOffset();
                break;
            //准备刷新
            case PTR_STATUS_PREPARE:
                if(!tryScrollBackToOffset()){
                    scrollBack(false);
                }
                break;
            //其余状态，都回滚到初始位置
            default:
                scrollBack(true);
                break;
        }
    }

    /**
     *  尝试滚动到刷新或加载的位置
     * @return 是否进行了滚动
     */
    private boolean tryScrollBackToOffset() {
        // Only the working and preparing states may hold an offset.
        if (mStatus == PtrStatus.PTR_STATUS_COMPLETE || mStatus == PTR_STATUS_INIT) {
            return false;
        }
        // Example: released at 150 with a refresh line of 120, the content animates from 150 to
        // 120 over 500 ms; the load line is reached at a negative offset.
        if (mPtrIndicator.readyRefresh() && mPtrIndicator.isPullingDown() && enableRefresh) {
            mScrollChecker.tryToScrollTo(mPtrIndicator.getOffsetToRefresh(), 500);
            return true;
        } else if (mPtrIndicator.readyLoad() && mPtrIndicator.isPullingUp() && enableLoad) {
            mScrollChecker.tryToScrollTo(-mPtrIndicator.getOffsetToLoad(), 500);
            return true;
        }else{
            return false;
        }
    }

    /**
     * 如果处在<startPosition。需要自动回滚
     */
    protected void scrollBack(boolean noDelay) {

        //如果是上拉加载
        if (mPtrIndicator.isPullingUp() && enableLoad) {
            // With noDelay a pull-up returns in 1 ms, effectively a jump; otherwise, and for any
            // pull-down, the return takes 500 ms.
            if(noDelay){
                mScrollChecker.tryToScrollTo(0, 1);
            }else{
                mScrollChecker.tryToScrollTo(0, 500);
            }
        } else {
            mScrollChecker.tryToScrollTo(0, 500);
        }
    }

    protected void performRefresh() {
        // The ordinal check lets a refresh start only from INIT or PREPARE, so repeated crossings
        // of the line don't call onRefresh twice.
        if (mStatus.ordinal() < PTR_STATUS_REFRESHING.ordinal()) {
            mStatus = PtrStatus.PTR_STATUS_REFRESHING;
            mUIHandlerHolder.onBeginRefresh();
            if (mRefreshListener != null) {
                mRefreshListener.onRefresh();
            }
        }
    }

    protected void performLoadMore() {
        // The ordinal check allows INIT, PREPARE and REFRESHING, so an entry while LOADING or
        // COMPLETE is ignored.
        if (mStatus.ordinal() < PTR_STATUS_LOADING.ordinal()) {
            mStatus = PTR_STATUS_LOADING;
            mUIHandlerHolder.onBeginRefresh();
            if (mRefreshListener != null) {
                mRefreshListener.onLoadMore();
            }
        }
    }

    /**
     * 当满足初始位置，重置视图的状态、当前状态和标志位
     */
    protected void tryToNotifyReset() {
        // Reset happens only at zero; elsewhere the COMPLETE or PREPARE branch of updatePos calls
        // this again when the return animation reaches zero.
        if (mPtrIndicator.isInStartPosition()) {
            mUIHandlerHolder.onReset();
            mStatus = PTR_STATUS_INIT;
            isAutoLoading = false;
            isBeingDragged = false;
        }
    }

    /**
     * 自动刷新时，离开初始位置后按松手处理
     */
    protected void releaseWhenAutoRefresh() {
        // Called whenever a scroll animation finishes; it acts only for an auto-refresh that left
        // zero, treating the end of its scroll like a finger lift so a started refresh holds its
        // offset.
        if (mPtrIndicator.leftStartPosition() && isAutoRefreshing) {
            onRelease();
            isAutoRefreshing = false;
        }
    }

    public final void stopImmediately(String msg,boolean immediately) {
        // Acts while refreshing, loading or complete, or whenever the content is off zero; at rest
        // with nothing running it does nothing.
        if (mStatus.ordinal() >= PTR_STATUS_REFRESHING.ordinal() || !mPtrIndicator.isInStartPosition()) {
            // Handlers get the message first, with code 0, and then the status and position are
            // wound down.
            mUIHandlerHolder.onComplete(msg,0);
            notifyRefreshComplete(immediately);
        }
    }

    /** Ends the refresh or load, with no message. */
    public final void stop() {
        stop("");
    }

    /**
     * Ends the refresh or load on the next turn of the main loop, after the page's new items are
     * laid out; the handlers get msg in onComplete. A later stop replaces one still pending.
     */
    public final void stop(String msg) {
        removeCallbacks(mStopTask);
        mStopTask.msg = msg;
        // With immediately false, a pull-up returns over 500 ms rather than 1 ms.
        mStopTask.immediately = false;
        post(mStopTask);
    }

    /**
     * Carries the stop arguments to the posted run; a single instance is reused.
     */
    private class StopTask implements Runnable {

        public String msg;
        public boolean immediately;

        @Override
        public void run() {
            stopImmediately(msg,immediately);
        }
    }

    /*
    * 完成刷新操作
    * */
    protected void notifyRefreshComplete(boolean immediately) {
        // Only a running refresh or load completes; other states are left alone.
        if (mStatus == PTR_STATUS_LOADING || mStatus == PTR_STATUS_REFRESHING) {
            mStatus = PtrStatus.PTR_STATUS_COMPLETE;
            //未被触摸且不在初始位置时回滚
            if (!mPtrIndicator.isUnderTouch() && !mPtrIndicator.isInStartPosition()) {
                scrollBack(immediately);
            }
            // If a finger still holds the content or the scroll is still animating, the status
            // stays COMPLETE and the reset waits for updatePos at zero.
            tryToNotifyReset();
        }
    }

    /**
     * Animates the offset to a target by feeding Scroller's per-frame Y deltas to doMovePos,
     * reposting itself with View.post until Scroller finishes.
     */
    private class ScrollChecker implements Runnable {

        /**
         * The Scroller Y already applied; each delta is taken against it.
         */
        private int mLastFlingY;
        private Scroller mScroller;
        private boolean mIsRunning = false;

        ScrollChecker(Context context) {
            mScroller = new Scroller(context);
        }

        @Override
        public void run() {
            // finish is computed before this frame's delta is applied, so the last step still
            // moves.
            boolean finish = !mScroller.computeScrollOffset() || mScroller.isFinished();
            int curY = mScroller.getCurrY();
            // Example: with a target of 120 from 0, frames at curY 30, 75 and 120 apply deltas 30,
            // 45 and 45, landing exactly on 120.
            int deltaY = curY - mLastFlingY;
            mLastFlingY = curY;
            doMovePos(deltaY);
            if (!finish) {
                post(this);
            } else {
                finish();
            }
        }

        /**
         * Every natural or aborted end resets the checker and gives an auto-refresh its release.
         */
        private void finish() {
            reset();
            releaseWhenAutoRefresh();
        }

        private void reset() {
            mIsRunning = false;
            mLastFlingY = 0;
            removeCallbacks(this);
        }

        private void destroy() {
            reset();
            if (!mScroller.isFinished()) {
                mScroller.forceFinished(true);
            }
        }

        /**
         * A new finger stops the animation midway; finish still runs, so a pending auto-refresh
         * release is not lost.
         */
        void abortIfWorking() {
            if (mIsRunning) {
                if (!mScroller.isFinished()) {
                    mScroller.forceFinished(true);
                }
                finish();
            }
        }

        /*
        * 尝试滑动到更新的位置
        * */
        void tryToScrollTo(int to, int duration) {
            // Already being at the target means no animation and no finish callback.
            if (mPtrIndicator.isAlreadyHere(to)) { //已经在目标位置
                return;
            }
            // The Scroller runs from 0 to the distance, not between absolute positions; run turns
            // it back into deltas.
            final int distance = to - mPtrIndicator.getCurrentPosY(); //计算出来滑动的距离
            // Cancels a queued frame of a previous animation before restarting.
            removeCallbacks(this);

            mLastFlingY = 0;

            if (!mScroller.isFinished()) {
                mScroller.abortAnimation();
                mScroller.forceFinished(true);
            }
            mScroller.startScroll(0, 0, 0, distance, duration);
            post(this);
            mIsRunning = true;
        }
    }

    public PtrStatus getStatus() {
        return mStatus;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setPullRefreshEnable(boolean pullRefreshEnable) {
        enableRefresh = pullRefreshEnable;
    }

    public void setPullLoadEnable(boolean loadMoreEnable) {
        enableLoad = loadMoreEnable;
    }

    public void setEnableAutoLoad(boolean enableAutoLoadMore) {
        enableAutoLoad = enableAutoLoadMore;
    }

    public V getContentView() {
        return mContentView;
    }

    /**
     * An earlier, different content view is removed, and the new one is added as a child.
     */
    protected void setContentView(V v) {
        if(null != mContentView && null != v && mContentView != v) {
            removeView(mContentView);
        }
        mContentView = v;
        addView(v);
    }

    public void setRefreshView(View v){
        if (mRefreshView != null && v != null && mRefreshView != v) {
            removeView(mRefreshView);
        }
        mRefreshView = v;
        addView(v);
        if(mContentView != null){
            // Content is raised above the header so the header is drawn under it and shows only
            // where the content has moved away.
            mContentView.bringToFront();
        }
        // A header that is also a PtrUIHandler is registered as a refresh handler automatically.
        if (mRefreshView instanceof PtrUIHandler) {
            mUIHandlerHolder.addRefreshHandler((PtrUIHandler)mRefreshView);
        }
    }

    public View getRefreshHeader() {
        return mRefreshView;
    }

    public View getLoadView() {
        return mLoadView;
    }

    public void setLoadView(View v) {
        if (mLoadView != null && v != null && mLoadView != v) {
            removeView(mLoadView);
        }
        mLoadView = v;
        addView(v);
        if(mContentView != null){
            mContentView.bringToFront();
        }

        // A load view that is also a PtrUIHandler is registered as a load handler.
        if (mLoadView instanceof PtrUIHandler) {
            mUIHandlerHolder.addLoadHandler((PtrUIHandler)mLoadView);
        }
    }

    /**
     * Refreshes as a pull would: the content goes down to the refresh line by itself, the header
     * prepared, and the refresh starts when it gets there. Only from rest, with refresh enabled.
     */
    public void doAutoRefresh() {
        if (mStatus != PTR_STATUS_INIT || !enableRefresh) {
            return;
        }
        // The indicator is reset before its position is compared with the refresh line.
        mPtrIndicator.reset();
        if (mPtrIndicator.isAlreadyHere(mPtrIndicator.getOffsetToRefresh())) {
            // no header to show: nothing to scroll
            performRefresh();
            return;
        }
        mStatus = PTR_STATUS_PREPARE;
        // isAutoRefreshing makes the animation's finish call onRelease, so a started refresh keeps
        // its offset at the line.
        isAutoRefreshing = true;
        mUIHandlerHolder.onPrepare(true);
        // Takes 200 ms, shorter than the 500 ms release animations.
        mScrollChecker.tryToScrollTo(mPtrIndicator.getOffsetToRefresh(), 200);
    }

    /**
     * Adds a callback that hears every step of the pull; one that is an IPtrLayout puts its views
     * into this layout.
     */
    public void addPtrCallback(PtrUIHandler callback) {
        // Callbacks that place views add them only when the holder accepted the callback.
        if (mUIHandlerHolder.addHandler(callback) && callback instanceof IPtrLayout) {
            ((IPtrLayout) callback).addToLayout(this);
        }
    }

    public void removePtrCallback(PtrUIHandler callback) {
        // Nothing else happens for a callback the holder didn't hold.
        if (!mUIHandlerHolder.removeHandler(callback)) {
            return;
        }
        if (callback instanceof IPtrLayout) {
            ((IPtrLayout) callback).removeFromLayout(this);
        }
        if (callback instanceof SimplePtrUICallback) {
            ((SimplePtrUICallback) callback).onRemove();
        }
    }

    @Override
    public void addToLayoutList(View view, LayoutParams params) {
        // Null and already listed views are ignored, so a view is never added twice.
        if (view == null || mLayoutViewList.contains(view)) {
            return;
        }
        mLayoutViewList.add(view);
        addView(view, params);
    }

    /**
     * Adds a view at the given child index that sees the touches first (a floating video window):
     * what it takes, this layout does not.
     */
    public void addSpecialToLayoutList(View view, int index, LayoutParams params) {
        if (view == null || mLayoutViewList.contains(view)) {
            return;
        }
        // Only one special view is kept; a later one replaces it in specialView while the earlier
        // one stays in the list.
        specialView = view;
        mLayoutViewList.add(view);
        addView(view, index, params);
    }

    @Override
    public void removeFromLayoutList(View view) {
        // The view is removed as a child only if it was listed; the special-view reference is
        // cleared whenever it matches.
        if (mLayoutViewList.remove(view)) {
            removeView(view);
        }
        if (specialView == view) {
            specialView = null;
        }
    }

    public void doAutoLoad(){
        // Moves to PREPARE and animates the content up to the load line over 200 ms; in any state
        // but INIT it does nothing.
        if(mStatus == PTR_STATUS_INIT){
            mStatus = PTR_STATUS_PREPARE;
            isAutoLoading = true;
            mPtrIndicator.reset();
            mUIHandlerHolder.onPrepare();
            mScrollChecker.tryToScrollTo(-mPtrIndicator.getOffsetToLoad(),200);
        }
    }

    /**
     * Ends the content that much higher (a toolbar shown over the list's bottom, the reader's chapter
     * list); 0 puts it back.
     */
    public void moveBottomUp(int moveBottomUpValue) {
        mBottomMoveUpValue = moveBottomUpValue;
        // requestLayout applies the new bottom through layoutChildren.
        requestLayout();
    }

    public void abortScrollChecker(){
        mScrollChecker.abortIfWorking();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Children must carry this class's LayoutParams, which are MarginLayoutParams, because
        // measure and layout cast to them.
        return p != null && p instanceof PtrAbstractLayout.LayoutParams;
    }

    @Override
    protected PtrAbstractLayout.LayoutParams generateDefaultLayoutParams() {
        // Default children fill the layout.
        return new PtrAbstractLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new PtrAbstractLayout.LayoutParams(p);
    }

    @Override
    public PtrAbstractLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new PtrAbstractLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * 视图加载定位的标志位
     */
    public static enum PtrStatus {
        /**
         * init
         */
        PTR_STATUS_INIT,

        /**
         * prepare for refresh
         */
        PTR_STATUS_PREPARE,

        /**
         * refreshing
         */
        PTR_STATUS_REFRESHING,
        /**
         * loading
         */
        PTR_STATUS_LOADING,

        /**
         * refresh complete
         */
        PTR_STATUS_COMPLETE
    }

    /**
     * listener for refresh and load more
     */
    public static interface OnRefreshListener {
        /**
         * Called from performRefresh once a refresh starts.
         */
        public void onRefresh();

        /**
         * Called from performLoadMore once a load starts.
         */
        public void onLoadMore();
    }

    /**
     * FrameLayout params with margins; the type check in checkLayoutParams makes every child use
     * them.
     */
    public  static class LayoutParams extends FrameLayout.LayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
