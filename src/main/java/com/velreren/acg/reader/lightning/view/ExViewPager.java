/*
 * Extends ViewPager with gesture callbacks for a reader. Each event first goes to edge handling,
 * which measures the change since the previous event. When a side is unlocked, it swallows moves
 * toward that side so the pager cannot page that way. Events it does not swallow go on to swipe
 * detection, which measures distance from the DOWN point, and then to the stock ViewPager logic.
 * Subclasses get the results through abstract hooks, plus a settle callback when scrolling goes
 * idle. Both handlers keep per-gesture flags that are cleared on ACTION_UP or ACTION_CANCEL.
 */
package com.velreren.acg.reader.lightning.view;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.lang.reflect.Field;

abstract class ExViewPager extends ViewPager {
    /**
     * Distance in pixels from the DOWN point that separates a short swipe from a long one.
     * applyTouchSlop also writes it into ViewPager's own drag slop, so the pager starts dragging
     * only after the same distance.
     */
    private int touchSlop = 200;
    private float lastX; // 记录上一次事件的横坐标
    private float downX, downY;
    /**
     * Each flag is set when its swipe callback fires and is cleared only by handleSwipe on UP or
     * CANCEL, so each callback fires at most once per gesture.
     */
    boolean longSwipeFired, shortSwipeFired;

    private boolean consumed; // 标记本次事件是否已处理

    private boolean edgeTriggered = false; // 防止连续多次处理到边缘事件
    /**
     * Both start true, so edge consumption stays off until a subclass clears one of them.
     */
    boolean leftLocked = true; // 滑动到左边缘后是否不继续拦截
    boolean rightLocked = true; // 滑动到右边缘后是否不继续拦截

    public ExViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Must run after super, because ViewPager sets its own slop during construction and this
        // overwrites it.
        applyTouchSlop();

        // setOnPageChangeListener holds a single listener, so a later call to it would replace
        // this one and stop onPageSettled.
        setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // ViewPager完全静止时触发
                    onPageSettled();
                }
            }
        });

        // With reverse drawing order, lower positions draw on top. At position 0.5 on a 1000 px
        // page the translation is -500, which cancels the pager's own offset. The next page stays
        // still while the current page slides off over it.
        postDelayed(() -> setPageTransformer(true, (page, position) -> {
            // 当前页及左侧页不平移，右侧页反向平移，叠在当前页下方
            page.setTranslationX(position <= 0 ? 0 : -page.getWidth() * position);
        }), 500);

        setPageMargin(20);
        setOffscreenPageLimit(2);
    }

    /**
     * Sets ViewPager's private mTouchSlop by reflection. If the field is missing or inaccessible,
     * the stack trace is printed and the default slop remains.
     */
    private void applyTouchSlop() {
        try {
            Field e = ViewPager.class.getDeclaredField("mTouchSlop");
            e.setAccessible(true);
            e.setInt(this, touchSlop);
        } catch (IllegalAccessException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        } catch (NoSuchFieldException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Called only from the interception path, which ViewGroup always runs for DOWN, so
            // subclasses see each touch start even when a child takes the gesture.
            onTouchDown(ev);
        }
        // Returning true takes the gesture from children, and ViewPager never sees the move, so it
        // cannot scroll toward an unlocked side.
        consumed = handleEdgeSwipe(ev);
        if (consumed) {
            return true;
        } else {
            handleSwipe(ev);
            // An IllegalArgumentException from ViewPager's handling is printed, and the event is
            // reported as not intercepted.
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e2) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e2);
                return false;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Same order as interception, but without onTouchDown. A swallowed event also skips swipe
        // detection.
        consumed = handleEdgeSwipe(ev);
        if (consumed) {
            return true;
        } else {
            handleSwipe(ev);
            try {
                return super.onTouchEvent(ev);
            } catch (IllegalArgumentException e2) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e2);
                return false;
            }

        }
    }

    /**
     * 处理边缘滑动 = true
     *
     * @param ev MotionEvent
     * @return 是否被消耗
     */
    private boolean handleEdgeSwipe(MotionEvent ev) {
        // Local result that the caller stores into the consumed field.
        boolean consumed = false;
        // 已经滑动到了边缘，如果事件序列结束，重置状态。不再继续触发边缘事件
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                edgeTriggered = false;
                break;
            case MotionEvent.ACTION_DOWN:
                // Seeds lastX so the first MOVE is measured from the touch point.
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Delta since the previous move, not since DOWN. Every move toward an unlocked
                // side is consumed, but onEdgeDrag fires only once until ACTION_UP or CANCEL clears
                // edgeTriggered. A finger moving left passes true.
                float diff = ev.getX() - lastX;
                if (diff < 0 && !leftLocked) { // 左滑
                    if (!edgeTriggered) {
                        onEdgeDrag(true);
                        edgeTriggered = true;
                    }
                    consumed = true;
                } else if (diff > 0 && !rightLocked) { // 右滑
                    if (!edgeTriggered) {
                        onEdgeDrag(false);
                        edgeTriggered = true;
                    }
                    consumed = true;
                }
                // Updated on every move, swallowed or not, so the sign reflects only the latest
                // step.
                lastX = ev.getX();
                break;
        }
        return consumed;
    }


    /**
     * 处理普通左右滑动
     *
     * @param ev MotionEvent
     */
    private void handleSwipe(MotionEvent ev) {
        // 只处理第一个手指的事件
        if (ev.getActionIndex() != 0 || ev.getPointerId(0) != 0) {
            // Skips events whose action index is not 0, and every event in a gesture whose index-0
            // pointer does not have id 0.
            return;
        }
        // Compares the unmasked action, so pointer-down and pointer-up events match no case.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                longSwipeFired = false;
                shortSwipeFired = false;
                break;
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float currX = ev.getX();
                float currY = ev.getY();
                float diffX = downX - currX;
                float diffY = downY - currY;
                // 向左滑正，向右滑负
                float absDiffX = Math.abs(diffX);
                float absDiffY = Math.abs(diffY);
                // X轴距离大于Y轴距离时才处理
                if (absDiffX > absDiffY) {
                    // With touchSlop 200, a 50 px left move fires onShortSwipe(true), and
                    // continuing to 250 px also fires onLongSwipe(true). A move of 1 px or less,
                    // or one that is mostly vertical, fires nothing.
                    if (absDiffX > 1 && absDiffX <= touchSlop && !shortSwipeFired) {
                        // 短滑（一个事件序列只算一次）
                        onShortSwipe(diffX > 0 ? true : false);
                        shortSwipeFired = true;
                    } else if (absDiffX > touchSlop && !longSwipeFired) {
                        // 长滑
                        onLongSwipe(diffX > 0 ? true : false);
                        longSwipeFired = true;
                    }
                }
        }
    }

    protected abstract void onPageSettled();

    protected abstract void onShortSwipe(boolean left);

    protected abstract void onLongSwipe(boolean left);

    protected abstract void onEdgeDrag(boolean fromRight);

    protected abstract void onTouchDown(MotionEvent event);
}
