/*
 * A ScrollView that, once scrolled to the top, turns a downward drag into a zoom of a supplied
 * header view instead of a scroll, then animates the header back on release. onTouchEvent tracks
 * where the pull started and whether one is active across move and up events. setZoom rewrites the
 * header's layout params, and replyView animates setZoom from the current extra width back to
 * zero. The header's original size is read in onSizeChanged, so setHeadView must be called before
 * that size change for the zoom baseline to be set.
 */
package com.iqiyi.acg.biz.cartoon.view.mine;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.iqiyi.acg.biz.cartoon.utils.ScaleUtils;

/**
 * 自定义ScrollView
 * 监听滑动事件，如果滑动到顶部且往下拉动，放大头部视图（最多放大到SCALE_TIMES倍）
 */
public class CustomMineContainer extends ScrollView {

    /**
     * Header to zoom; while it is null every touch event goes straight to the ScrollView.
     */
    private View headView;
    private int mHeaderHeight;//头部原始高
    private int mHeaderWidth;//头部原始宽

    private static final float SCALE_RATIO = ScaleUtils.getScaleRatio();
    private static final float SCALE_TIMES = 1.1f;//放大倍数
    private static final float REPLY_RATIO = 0.5f;//回弹动画时长与回弹距离的比例
    /**
     * Set by the first downward move at scroll position 0 and cleared on ACTION_UP; while set,
     * moves with a nonnegative offset are consumed even if the content is no longer at the top.
     */
    private boolean mIsPulling;
    /**
     * Y of the move that started the pull; offsets in both move and up handling are measured from
     * it.
     */
    private int mLastY;
    private PullListener listener;

    public CustomMineContainer(Context context) {
        super(context);
    }

    public CustomMineContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomMineContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHeadView(View view) {
        headView = view;
    }

    public void setListener(PullListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean onTouchEvent = true;
        if (headView == null) {
            return super.onTouchEvent(e);
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                if (mIsPulling || this.getScrollY() == 0) {
                    // The first move at the top becomes the reference point, so its own offset is
                    // 0.
                    if (!mIsPulling) {
                        mLastY = (int) e.getY();
                    }
                    //下滑的距离
                    float offset = e.getY() - mLastY;
                    // An upward drag is handed to the ScrollView so the content scrolls normally.
                    if (offset < 0) {
                        return super.onTouchEvent(e);
                    }
                    int scroll = (int) (offset * SCALE_RATIO);
                    mIsPulling = true;
                    setZoom(scroll);
                    // Returning without calling super keeps the ScrollView from scrolling while
                    // the header grows.
                    return onTouchEvent;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                boolean wasPulling = mIsPulling;
                mIsPulling = false;
                // This is the pull distance scaled by SCALE_RATIO, measured from mLastY. The
                // listener fires only after a pull and only above 250.
                int scroll = (int) ((e.getY() - mLastY) * SCALE_RATIO);
                if (wasPulling && listener != null && scroll > 250) {
                    mLastY = 0;
                    listener.pullDownToTrigger();
                }
                // Runs on every ACTION_UP; with no zoom the extra width is 0 and the animation has
                // zero length.
                replyView();
                break;
            default:
                break;
        }
        onTouchEvent = super.onTouchEvent(e);
        return onTouchEvent;
    }

    /**
     * Callback for a released pull whose scaled distance exceeds the 250 checked on ACTION_UP.
     */
    public interface PullListener {
        void pullDownToTrigger();
    }

    /**
     * Widens the header by zoom px and scales its height by the same ratio; a zoom past
     * SCALE_TIMES of the width is ignored, not clamped. With a 1000x400 header, zoom 100 gives
     * ratio 1.1, so the header becomes 1100x440; zoom 101 leaves it as it was.
     */
    private void setZoom(float zoom) {
        if ((float) ((mHeaderWidth + zoom) / (mHeaderWidth * 1.0)) > SCALE_TIMES) {
            return;
        }

        // The header's params must be MarginLayoutParams for the cast below; a left margin of
        // minus half the extra width (-50 at 1100 px) keeps the header centred.
        ViewGroup.LayoutParams lp = headView.getLayoutParams();
        lp.width = (int) (mHeaderWidth + zoom);
        lp.height = (int) (mHeaderHeight * ((mHeaderWidth + zoom) / mHeaderWidth));

        ((ViewGroup.MarginLayoutParams) lp).setMargins(-(lp.width - mHeaderWidth) / 2, 0, 0, 0);

        headView.setLayoutParams(lp);
    }

    //回弹动画
    private void replyView() {
        // This is the extra width in px. The animation runs from it down to 0, giving each value
        // to setZoom as the width increase. It lasts distance * 0.5 ms, so 20 px takes 10 ms.
        float distance = headView.getMeasuredWidth() - mHeaderWidth;

        //属性动画
        ValueAnimator anim = ObjectAnimator.ofFloat(distance, 0).setDuration((long) (distance * REPLY_RATIO));
        // Each frame feeds the animated extra width to setZoom, shrinking the header back step by
        // step.
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setZoom((Float) animation.getAnimatedValue());
            }
        });
        anim.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The header's last measured size becomes the zoom baseline; a header set after this is
        // not read until the next size change.
        if (headView != null) {
            mHeaderHeight = headView.getMeasuredHeight();
            mHeaderWidth = headView.getMeasuredWidth();
        }
    }
}
