/*
 * Pages episode content with custom measuring and touch handling. When its adapter is an
 * EpisodeViewPageAdapterV3 and the height is AT_MOST, the width stays at the width already
 * measured. A horizontal move claims the gesture only once it goes past six times the system touch
 * slop. Every touch event is reported as consumed.
 */
package com.iqiyi.qyplayercardview.portraitv3.view;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.iqiyi.qyplayercardview.view.EpisodeViewPageAdapterV3;

import org.teldetix.video.mode.PlayerModeContext;
import com.iqiyi.pushsdk.log.DebugLog;

public class EpisodeViewPager extends ViewPager {

    public EpisodeViewPager(Context context) {
        super(context);
        init();
    }

    public EpisodeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The touch slop comes from the application context held by PlayerModeContext.
        mTouchSlop = ViewConfiguration.get(PlayerModeContext.appContext).getScaledTouchSlop();
    }

    private float mLastX, mTouchSlop;
    private boolean mIntercepted;

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // 高度为AT_MOST时，宽度固定为当前测量宽度
        if (getAdapter() instanceof EpisodeViewPageAdapterV3) {
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);

            int wrapContent = heightMode == MeasureSpec.AT_MOST ? 1 : 0;
            int mExistingHeight = getMeasuredWidth();
            // For example, an earlier measured width of 720 turns the width spec into EXACTLY 720.
            // On the first pass the measured width is 0, so the parent's spec is used.
            if (wrapContent == 1 && mExistingHeight > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(mExistingHeight, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // super still runs so the pager keeps its own drag state, but its return value is
            // ignored in favour of mIntercepted.
            super.onInterceptTouchEvent(ev);
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mIntercepted = false;
                    mLastX = ev.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The distance is measured from the down point, since mLastX is not updated on
                    // move. For example, a slop of 8 px means a move of more than 48 px is
                    // claimed. Once set, the flag stays true until the next ACTION_DOWN.
                    if (Math.abs(mLastX - ev.getX()) > mTouchSlop * 6) {
                        mIntercepted = true;
                    }
                    break;
                default:
                    break;
            }
        }catch(Exception e){
            // The stack trace is printed only in debug builds; the flag already held is still
            // returned.
            if (DebugLog.isDebug()) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return mIntercepted;

    }

    @Override
    public boolean onTouchEvent(final MotionEvent event)
    {

        try
        {
            // IllegalArgumentException and IndexOutOfBoundsException from the pager's own handling
            // are caught here.
            super.onTouchEvent(event);
        }
        catch (IllegalArgumentException ex)
        {

        }
        catch (IndexOutOfBoundsException ex)
        {

        }
        return true;
    }
}
