/*
 * Shows adapter items as a horizontal, wrapping carousel whose children are each as wide as the
 * content area and sit edge to edge. Drags and timed ticks both end in trackMotionScroll, which
 * shifts all children, moves any that left the content area into a recycle queue and fills the
 * uncovered edge with an adapter view built from a queued one. mCurrentPosition is the adapter
 * position of child 0 and is wrapped by checkPosition whenever it changes. An AUTO_SCROLL message
 * repeats every mDelayTile ms while the view is on screen and animates a one-item step left
 * through FlingRunnable. The first child is created during measure or layout whenever none exist.
 */
package org.velreren.basecard.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Scroller;

import androidx.annotation.FloatRange;

import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import com.velreren.baselib.utils.calc.ViewAnimUtils;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Queue;

import org.velreren.basecard.common.utils.CardLog;

public class HorViewGroup extends ViewGroup {

    public static final String TAG = "HorViewGroup";
    private BaseAdapter mBaseAdapter = null;
    /**
     * Height as a fraction of the measured width; above zero it overrides both mHeight and the
     * incoming height spec.
     */
    private float mViewAspectRatio;
    /**
     * Adapter position of the leftmost child; every write either sets 0 or goes through
     * checkPosition, so it stays in [0, count) for a non-empty adapter.
     */
    private int mCurrentPosition;
    /**
     * Last incoming width spec and the final height spec chosen in onMeasure; children added while
     * scrolling are measured from these, so both are zero until the first measure pass.
     */
    private int mWidthMeasureSpec = 0;
    private int mheightMeasureSpec = 0;
    /**
     * Down point of the gesture; on release, scrollTo takes the drag direction from the X distance
     * to it.
     */
    private float mDownX = 0;
    private float mDownY = 0;
    /**
     * Point of the previous move; onTouchEvent turns the X difference to it into the per-move
     * delta in mDisX.
     */
    private float mLastMoveX = 0;
    private float mLastMoveY = 0;
    private float mDisX = 0;
    private FlingRunnable mFlingRunnable = new FlingRunnable();
    /**
     * Milliseconds between auto-scroll ticks; setAutoScrollNext refuses values below 3000.
     */
    private long mDelayTile = 7000L;
    private static final int AUTO_SCROLL = 100;
    /**
     * Reused by isVisible on every draw instead of allocating a new Rect.
     */
    private Rect mRect = new Rect();
    private Handler mAutoScrollHandler = new AutoScrollHandler(this);
    /**
     * Armed flag: a tick or autoScrollNext call that finds it false only sets it and skips the
     * step.
     */
    private boolean mHaveScrollMes = false;
    private NotifyCallBack mNotifyCallBack = null;
    /**
     * Views removed by recycleView, handed back to the adapter as convertView by makeAndAddView;
     * cleared when the first child is rebuilt.
     */
    private Queue<View> mRecycleQueue = new LinkedList<>();
    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLL = 1;
    /**
     * Becomes TOUCH_STATE_SCROLL when onInterceptTouchEvent recognises a drag and returns to rest
     * on release in onTouchEvent; ticks skip their step while it is set.
     */
    private int mTouchState = TOUCH_STATE_REST;
    private int mTouchSlop;
    /**
     * When true, drags cannot move past the first or last adapter item.
     */
    private boolean mCanOver = false;
    /**
     * Container height in pixels; WRAP_CONTENT, a negative value, until set by setCustomHeight or
     * learned from the first child's measured height.
     */
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Set by setIntercept; while true, moves seen in onInterceptTouchEvent get the default
     * handling and parents may intercept. Reset on up or cancel.
     */
    private boolean intercept = false;

    /**
     * Holds the view through a WeakReference, so a queued tick does not keep it reachable.
     */
    static class AutoScrollHandler extends Handler {
        WeakReference<HorViewGroup> targetViewRef;

        public AutoScrollHandler(HorViewGroup view) {
            targetViewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what != AUTO_SCROLL) {
                return;
            }
            HorViewGroup targetView = targetViewRef.get();
            // A hidden or collected view ends the chain without rescheduling; dispatchDraw starts
            // a new one when the view is next drawn while visible.
            if (targetView == null || !targetView.isShown() || targetView.mAutoScrollHandler == null) {
                return;
            }
            // Another queued tick means a chain is already running, so this one drops out; fewer
            // than two items leaves nothing to rotate.
            if ((targetView.mAutoScrollHandler.hasMessages(AUTO_SCROLL)) ||
                    (targetView.mBaseAdapter == null ||
                            targetView.mBaseAdapter.getCount() < 2)) {
                return;
            }
            // The next tick is queued before the early returns below, so the chain keeps running
            // while the user drags.
            targetView.mAutoScrollHandler.sendEmptyMessageDelayed(AUTO_SCROLL, targetView.mDelayTile);
            if (!targetView.mHaveScrollMes) {
                targetView.mHaveScrollMes = true;
                return;
            }
            if (targetView.getChildCount() < 1 || targetView.mTouchState == TOUCH_STATE_SCROLL) {
                return;
            }

            // A negative width moves the content left by exactly one child, bringing in the next
            // item.
            float dis = - targetView.getChildAt(0).getWidth();
            if (targetView.mNotifyCallBack != null) {
                for (int i = 0; i < targetView.getChildCount(); i++) {
                    if (targetView.getChildAt(i).getLeft() >= 0) {
                        // Reports the item the step brings in: the first child with left >= 0,
                        // plus one, wrapped. Example with 4 items, mCurrentPosition 3 and i 0:
                        // checkPosition(3) is 3, plus one is 4, and checkPosition(4) gives 0.
                        targetView.mNotifyCallBack.onSelectedItem(targetView.checkPosition(targetView.checkPosition(targetView.getCurrentPosition() + i) + 1),
                                targetView.getChildAt(i), true);
                        break;
                    }
                }
            }
            if (targetView.mFlingRunnable != null){
                targetView.mFlingRunnable.startUsingDistance((int) dis);
            }
        }
    }

    /**
     * Animates a fixed horizontal distance over 480 ms by feeding the per-step change of a
     * Scroller into trackMotionScroll, reposting itself on mAutoScrollHandler until the Scroller
     * finishes.
     */
    private class FlingRunnable implements Runnable {

        private Scroller mScroller = null;
        private int mLastFlingX = 0;

        public FlingRunnable() {
            mScroller = new Scroller(getContext());
        }

        private void startCommon() {
            removeCallbacks(this);
        }

        public void startUsingDistance(int distance) {
            // Zero distance or a running animation drops the request, so a tick or release
            // arriving mid-animation is ignored.
            if (distance == 0 || mScroller.isFinished() == false) {
                return;
            }
            startCommon();
                // The Scroller runs from 0 to distance; mLastFlingX holds the part already
                // applied.
                mScroller.startScroll(0, 0, distance, 0, 480);

                mLastFlingX = 0;
            if (mAutoScrollHandler != null) {
                mAutoScrollHandler.post(this);
            }
        }
        @Override
        public void run() {
            boolean more = mScroller.computeScrollOffset();
            final int x = mScroller.getCurrX();

            // Only the change since the last step is applied, so the steps add up to the whole
            // distance. Example: distance -1000 with steps at -300, -700 and -1000 gives deltas
            // -300, -400 and -300.
            float delta = x - mLastFlingX;
            trackMotionScroll(delta);
            if (more) {
                mLastFlingX = x;
                if (mAutoScrollHandler != null) {
                    mAutoScrollHandler.post(this);
                }
            } else {
                stop();
            }
        }

        /**
         * Marks the Scroller finished, so a posted run stops reposting and the next
         * startUsingDistance is accepted.
         */
        public void stop() {
            mScroller.forceFinished(true);
        }
    }

    /**
     * Each constructor reads the scaled touch slop that onInterceptTouchEvent uses to tell a drag
     * from a tap.
     */
    public HorViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    public HorViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    public HorViewGroup(Context context) {
        super(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    /**
     * isFocus is true for the first child and for timed or forced steps, and false for the snap
     * after a drag.
     */
    public interface NotifyCallBack {
        public void onSelectedItem(int nPosition, View view, Boolean isFocus);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With one item or none the default handling applies and the carousel does not drag; a
        // null adapter still takes the path below.
        if (mBaseAdapter != null && mBaseAdapter.getCount() <= 1) {
            return super.onInterceptTouchEvent(ev);
        }
        // Once a drag is recognised, every later move is taken from the children.
        if(ev.getAction() == MotionEvent.ACTION_MOVE && mTouchState == TOUCH_STATE_SCROLL){
            return true;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastMoveX = mDownX;
                mLastMoveY = mDownY;
                // Keeps parents from taking the gesture before its direction is known, and stops
                // auto-scroll for the whole touch.
                getParent().requestDisallowInterceptTouchEvent(true);
                stopScrollNext();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if(intercept){
                    requestDisallowInterceptTouchEvent(false);
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return super.onInterceptTouchEvent(ev);
                }
                // Both distances are measured from the down point, because mLastMove is not
                // updated in this method.
                float diffY = Math.abs(ev.getY() - mLastMoveY);
                float diffX = Math.abs(ev.getX() - mLastMoveX);
                // A drag needs horizontal travel above the slop and more than twice the vertical
                // travel. Example with slop 16: dx 30, dy 10 starts a drag; dx 30, dy 20 does not,
                // and since dy exceeds the slop the parent may intercept.
                if (diffX > mTouchSlop && 0.5f * diffX > diffY) {
                    mTouchState = TOUCH_STATE_SCROLL;
                    if (mFlingRunnable != null){
                        mFlingRunnable.stop();
                    }
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else if (diffY > mTouchSlop) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Re-arms ticks after a touch that never became a drag, so the next tick steps one
                // interval later.
                autoScrollNext(false);
                intercept = false;
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                autoScrollNext(false);
                intercept = false;
                break;
            }
            default: {
                break;
            }
        }
        return mTouchState == TOUCH_STATE_SCROLL;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBaseAdapter != null && mBaseAdapter.getCount() <= 1) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Returning true on down makes the rest of the gesture reach this view.
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                // The first move after a down, while the last point still equals it, only records
                // the point, so the travel gathered while the gesture was being classified is not
                // applied as one jump.
                if (ViewAnimUtils.isFloatEqual(mLastMoveX, mDownX) || ViewAnimUtils.isFloatEqual(mLastMoveY, mDownY)){
                    mLastMoveX = event.getX();
                    mLastMoveY = event.getY();
                    return true;
                }
                mDisX = event.getX() - mLastMoveX;
                mLastMoveX = event.getX();
                mLastMoveY = event.getY();
                // With mCanOver set, right drags at position 0 and left drags while the last item
                // is shown are swallowed. Example with 5 items: mCurrentPosition 3 and two
                // children add up to 5, so left drags stop.
                if (mCanOver && mBaseAdapter != null && ((mCurrentPosition == 0 && mDisX > 0) || (mCurrentPosition + getChildCount() == mBaseAdapter.getCount() && mDisX < 0))){
                    return true;
                }
                trackMotionScroll(mDisX);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // Snaps by the sign of the total drag from the down point: any left drag settles
                // on the next item, any right drag on the previous one, and no net drag moves
                // nothing.
                scrollTo(event.getX() - mDownX);
                mTouchState = TOUCH_STATE_REST;
                autoScrollNext(false);
                break;
            }
            default: {
                break;
            }
        }

        return true;
    }

    /**
     * Builds a child spec from the stored mWidthMeasureSpec with the same mode and the horizontal
     * padding taken off. Example: 1080 EXACTLY with 20 px padding on each side gives 1040 EXACTLY.
     */
    private int convertWToChild(int widthMeasureSpec) {
        int mode = MeasureSpec.getMode(mWidthMeasureSpec);
        int size = MeasureSpec.getSize(mWidthMeasureSpec);
        return MeasureSpec.makeMeasureSpec(size - getPaddingLeft()
                        - getPaddingRight(),
                mode);
    }

    /**
     * Same as convertWToChild, from the stored mheightMeasureSpec minus the vertical padding.
     */
    private int convertHToChild(int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(mheightMeasureSpec);
        int size = MeasureSpec.getSize(mheightMeasureSpec);
        return MeasureSpec.makeMeasureSpec(size - getPaddingTop()
                        - getPaddingBottom(),
                mode);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        //如果未执行onLayout 方法，children为0，这时先在onMeasure方法中创建并测量子元素
        // The specs are stored before the first child may be created below, so it is measured
        // with this pass's values.
        mWidthMeasureSpec = widthMeasureSpec;
        mheightMeasureSpec = heightMeasureSpec;
       initMeasureOrLayout(true);


        // Height precedence is aspect ratio, then mHeight, then the parent spec. Example: width
        // 1000 and ratio 0.5 give exactly 500.
        if(mViewAspectRatio > 0){
            int height = (int) (MeasureSpec.getSize(widthMeasureSpec) * mViewAspectRatio);
            mheightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }else if(mHeight > 0){
            mheightMeasureSpec = MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY);
        }else{
            mheightMeasureSpec = heightMeasureSpec;
        }

        // 重新测量容器内的子元素
        final int count = getChildCount();
        for (int index = 0; index < count; index++) {
            getChildAt(index).measure(convertWToChild(mWidthMeasureSpec),
                    convertHToChild(mheightMeasureSpec));
        }

        // 别忘了通知系统容器自身的大小
        super.onMeasure(mWidthMeasureSpec, mheightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Without children the first one is built here and fills the padded area; otherwise
        // children keep their current left and top, so a relayout does not undo a drag or step
        // offset.
        if (getChildCount() == 0) {
            initMeasureOrLayout(false);
        }else {
            // 已经摆放了子元素，到这里就可以根据需要再调整Child的大小
            final int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != View.GONE) {
                    child.layout(child.getLeft(), child.getTop(),
                            child.getLeft() + child.getMeasuredWidth(),
                            child.getTop() + child.getMeasuredHeight());
                }
            }
        }

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // 控件必须在前台才能进行滚动
        boolean isShown = isVisible();
       if(!isShown){
           if (mAutoScrollHandler != null) {
               mAutoScrollHandler.removeMessages(AUTO_SCROLL);
           }

       }else if (mAutoScrollHandler != null && !mAutoScrollHandler.hasMessages(AUTO_SCROLL)) {
           mAutoScrollHandler.sendEmptyMessageDelayed(AUTO_SCROLL, mDelayTile);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        CardLog.d(TAG, "onAttachedToWindow");
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        CardLog.d(TAG, "onDetachedFromWindow");
        // Stops ticks and any fling; mHaveScrollMes keeps its value.
        release();
        super.onDetachedFromWindow();
    }

    private void changeCurrentPosition(int offset) {
      mCurrentPosition = checkPosition(mCurrentPosition + offset);
    }


    /**
     * Any negative value becomes the last index and any value at or past count becomes 0; a null
     * or empty adapter gives 0. Example with 5 items: -1 gives 4, 5 gives 0, 3 stays 3.
     */
    private int checkPosition(int position) {
        int KPosition = 0;
        if (mBaseAdapter != null && mBaseAdapter.getCount() > 0) {
            if(position < 0) {
                position = mBaseAdapter.getCount() - 1;
            }
            if(position < mBaseAdapter.getCount()){
                KPosition = position;
            }
        }
        return KPosition;
    }

    /**
     * Positive disX aligns child 0 with the left padding, negative aligns the last child, then the
     * offset is animated. Example: padding 0, 1000 px children, a left drag of 300 leaves the last
     * child at 700, so the offset is -700.
     */
    private void scrollTo(float disX) {

        if (getChildCount() <= 0){
            return;
        }
        float offset = 0;
        if (disX > 0){
            offset = getPaddingLeft() - getChildAt(0).getLeft();
        }else if (disX < 0){
            offset = getPaddingLeft() - getChildAt(getChildCount() - 1).getLeft();
        }
        if (mNotifyCallBack != null){
            for (int i = 0; i < getChildCount(); i++) {
                // Each child that lands within a third of its width of the left padding edge is
                // reported.
                int cWidth = getChildAt(i).getWidth() / 3;
                if (getChildAt(i).getLeft() + offset < getPaddingLeft() + cWidth && getChildAt(i).getLeft() + offset > getPaddingLeft() - cWidth){
                    mNotifyCallBack.onSelectedItem(checkPosition(getCurrentPosition() + i), getChildAt(i), false);
                }
            }
        }
        if (mFlingRunnable != null) {
            mFlingRunnable.startUsingDistance((int)offset);
        }

    }

    /**
     * Removes at most one child per call, on the trailing side: moving left drops child 0 once its
     * right passes the left padding and advances mCurrentPosition; moving right drops the last
     * child once its left passes the right padding edge.
     */
    private void recycleView(float disX) {
        if (getChildCount() <= 0){
            return;
        }
        if (disX > 0) {
            View childAt = getChildAt(getChildCount() - 1);
            if (childAt.getLeft() > getWidth() - getPaddingRight()) {
                removeViewInLayout(childAt);
                mRecycleQueue.offer(childAt);
            }
        } else if (disX < 0) {
            View childAt = getChildAt(0);
            if (childAt.getRight() < getPaddingLeft()) {
                removeViewInLayout(childAt);
                changeCurrentPosition(1);
                mRecycleQueue.offer(childAt);
            }
        }
    }

    /**
     * Adds at most one child per call where a gap opened: moving left appends the item after the
     * last child, moving right steps mCurrentPosition back and inserts its item at index 0.
     * Example with 3 items at position 0: a right-side gap fetches (0 + 1) % 3 = 1, a left-side
     * gap fetches 2.
     */
    private void makeAndAddView(float disX) {
        if(getChildCount() <= 0){
            return;
        }
        if (disX < 0) {
            View child = getChildAt(getChildCount() - 1);
            if (child.getRight() < getWidth() - getPaddingRight()) {
                int position = (getCurrentPosition() + getChildCount()) % mBaseAdapter.getCount();
                // An empty queue yields null, so the adapter builds a new view.
                View view = mBaseAdapter.getView(position, mRecycleQueue.poll(), this);
                if (view != null) {
                    addViewInLayout(view, -1,new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
                    view.measure(convertWToChild(mWidthMeasureSpec),
                            convertHToChild(mheightMeasureSpec));
                    // The new child sits one content width to the right of the old last child,
                    // with the same vertical bounds.
                    view.layout(
                            child.getLeft() + MeasureSpec.getSize(convertWToChild(mWidthMeasureSpec)),
                            child.getTop(),
                            child.getRight() + MeasureSpec.getSize(convertWToChild(mWidthMeasureSpec)),
                            child.getBottom());
                }
            }
        } else if (disX > 0) {
            View child = getChildAt(0);
            if (child.getLeft() > getPaddingLeft()) {
                CardLog.d("dragon", "start left add " + mRecycleQueue.size());

                changeCurrentPosition(-1);
                View view = mBaseAdapter.getView(getCurrentPosition(), mRecycleQueue.poll(), this);
                CardLog.d("dragon", "start left add " + "------" + mRecycleQueue.size());

                if (view != null) {
                    addViewInLayout(view, 0,new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
                    view.measure(convertWToChild(mWidthMeasureSpec),
                            convertHToChild(mheightMeasureSpec));
                    view.layout(
                            child.getLeft() - MeasureSpec.getSize(convertWToChild(mWidthMeasureSpec)),
                            child.getTop(),
                            child.getRight() - MeasureSpec.getSize(convertWToChild(mWidthMeasureSpec)),
                            child.getBottom());
                }
            }
        }
        invalidate();
    }


    private void onMoveChildViews(float disX) {

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.offsetLeftAndRight((int) disX);
        }
    }


    /**
     * Children move first so the edge checks see the new positions; recycling before adding lets a
     * view dropped on one side be reused on the other in the same step. Near-zero deltas are
     * ignored.
     */
    void trackMotionScroll(float deltaX) {
        if (Math.abs(deltaX - 0) < 0.00001f){
            return;
        }
        // 所有跟随滚动的View均需要随手势移动
        onMoveChildViews(deltaX);
        recycleView(deltaX);
        makeAndAddView(deltaX);
    }


    /**
     * Counts as shown when the global visible rect reaches more than 10 px into the screen from
     * both sides; an exception is logged and the view counts as shown.
     */
    public boolean isVisible(){
        mRect.set(0, 0, 0, 0);
        boolean isShown = true;
        try {
            getGlobalVisibleRect(mRect);
            int screenWidth = DeviceUtils.getScreenWidth(getContext());
            isShown = this.mRect.left < screenWidth -10 &&
                    this.mRect.right > 10 ;
        } catch (Exception e) {
            CardLog.e(TAG,e);
        }
        return isShown;
    }
    /**
     * 开始滚动
     * @param isJumpForce 为true时立即滚动到下一项
    */
    public void autoScrollNext(boolean isJumpForce) {
        // Does nothing while a tick is pending, unless isJumpForce is true; then the pending tick
        // is replaced.
        if (mAutoScrollHandler != null && (isJumpForce || !mAutoScrollHandler.hasMessages(AUTO_SCROLL)) &&
                !(mBaseAdapter == null || mBaseAdapter.getCount() < 2)) {
            // With isJumpForce false the call only reschedules the tick and never steps; even with
            // true, an unarmed carousel is only armed and does not move.
            mAutoScrollHandler.removeMessages(AUTO_SCROLL);
            mAutoScrollHandler.sendEmptyMessageDelayed(AUTO_SCROLL, mDelayTile);
            if (!mHaveScrollMes) {
                mHaveScrollMes = true;
                return;
            }
            if (getChildCount() < 1 || mTouchState == TOUCH_STATE_SCROLL || !isJumpForce) {
                return;
            }
            float dis = - getChildAt(0).getMeasuredWidth();
            if (mNotifyCallBack != null) {
                for (int i = 0; i < getChildCount(); i++) {
                    if (getChildAt(i).getLeft() >= 0) {
                        mNotifyCallBack.onSelectedItem(checkPosition(checkPosition(getCurrentPosition() + i) + 1),
                                getChildAt(i), true);
                        break;
                    }
                }
            }
            if (mFlingRunnable != null){
                mFlingRunnable.startUsingDistance((int)dis);
            }
        }
    }



    /**
     *
     * @return bool 是否开启滚动
    */
    public boolean isAutoScrollNext() {
        // True once a tick or autoScrollNext has armed stepping, false after stopScrollNext.
        return mHaveScrollMes;
    }

    /**
     * Nothing reschedules until dispatchDraw or autoScrollNext runs; a chain started by
     * dispatchDraw spends its first tick arming, so its first step comes two intervals later.
     */
    public void stopScrollNext() {
        if (mAutoScrollHandler != null) {
            mAutoScrollHandler.removeMessages(AUTO_SCROLL);
        }
        mHaveScrollMes = false;
    }


    /**
     * Drops all children and resets to position 0; the next measure or layout rebuilds the first
     * child, and the recycle queue is cleared then.
     */
    public void updateData() {
        mCurrentPosition = 0;
        removeAllViews();
        requestLayout();
    }

    public void release() {
        if (mAutoScrollHandler != null) {
            mAutoScrollHandler.removeCallbacks(mFlingRunnable);
            mAutoScrollHandler.removeMessages(AUTO_SCROLL);
        }
        if (mFlingRunnable != null) {
            mFlingRunnable.stop();
        }
    }

    public void setBaseAdapter(BaseAdapter data) {
        // Then resets exactly like updateData.
        mBaseAdapter = data;
        mCurrentPosition = 0;
        removeAllViews();
        requestLayout();
    }

    public void setNotifyCallBack(NotifyCallBack notifyCallBack) {
        mNotifyCallBack = notifyCallBack;
    }

    /**
     * 设置滚动间隔
    */
    public void setAutoScrollNext(long delayTile) {
        // Intervals under 3000 ms are ignored and the previous interval stays.
        if (delayTile < 3000){
            return;
        }
        mDelayTile = delayTile;
    }

    /**
     * 设置是否越界
    */
    public void setCanOver(boolean canOver) {
        mCanOver = canOver;
    }

    /**
     *
     * 设置当前位置
    */
    public void setCurrentPosition(int currentPosition) {
        // Passing through changeCurrentPosition wraps the value before the children are rebuilt.
        // Example with 5 items: 5 becomes 0 and -1 becomes 4.
        mCurrentPosition = currentPosition - 1;
        changeCurrentPosition(1);
        removeAllViews();
        requestLayout();
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public void setViewAspectRatio(@FloatRange(from = 0, to = 1) float viewAspectRatio) {
        mViewAspectRatio = viewAspectRatio;
        // Before the first measure the stored spec is still 0, and that pass reads the ratio
        // anyway.
        if (mheightMeasureSpec != 0){
            requestLayout();
        }

    }

    public void setCustomHeight(int height){
        // A first child later built during measure overwrites this value with its own measured
        // height.
        if(mHeight != height){
            mHeight = height;
            requestLayout();
        }
    }

    public void setIntercept(boolean intercept){
        this.intercept = intercept;
    }

    protected void initMeasureOrLayout(boolean isMeasure){
        // Builds only the first child, and only when none exist; with an aspect ratio set, the
        // measure pass leaves it to layout.
        if(getChildCount() > 0){
            return;
        }
        //测量阶段若已设置宽高比，则不在此处创建子元素
        if(isMeasure && mViewAspectRatio > 0){
            return;
        }
        // All earlier children are gone, so queued views are dropped too.
        mRecycleQueue.clear();
        if (mBaseAdapter != null && mBaseAdapter.getCount() > 0) {
            View view = mBaseAdapter.getView(checkPosition(getCurrentPosition()), null, this);
            if (view == null) {
                return;
            }
            addViewInLayout(view, -1, new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
            view.measure(convertWToChild(mWidthMeasureSpec),
                    convertHToChild(mheightMeasureSpec));
            // In layout the child fills the padded area of the stored specs; in measure it keeps
            // its measured size and its height goes into mHeight, which onMeasure then uses to fix
            // the container height.
            if(!isMeasure){
                view.layout(getPaddingLeft(), getPaddingTop(), MeasureSpec.getSize(mWidthMeasureSpec) - getPaddingRight(),
                        MeasureSpec.getSize(mheightMeasureSpec) - getPaddingBottom());
            }else{
                view.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + view.getMeasuredWidth(),
                        getPaddingTop() + view.getMeasuredHeight());
                int height = view.getMeasuredHeight();
                if (height > 0 && mHeight != height){
                    mHeight = height;
                }
            }
            if (mNotifyCallBack != null) {
                mNotifyCallBack.onSelectedItem(checkPosition(getCurrentPosition()), view, true);
            }
        }

    }


}
