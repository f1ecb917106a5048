package org.velreren.basecore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * A vertical panel that the user can pull down by a finger when its content is at its top: it
 * follows the finger, and let go past the trigger point it tells the listener (which closes the
 * panel); short of it, it goes back.
 */
public class VerticalPullDownLayoutView extends LinearLayout {

    public interface PullDownListener {
        void onTriggered();
    }

    private PullDownListener mListener;
    private int mTriggerPoint;
    private final int mTouchSlop;
    private float mDownY;
    private boolean mDragging;

    public VerticalPullDownLayoutView(Context context) {
        this(context, null);
    }

    public VerticalPullDownLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerPoint = DensityUtils.dip2px(context, 100f);
    }

    public void setTriggerListener(PullDownListener listener) {
        mListener = listener;
    }

    /** How far (pixels) the panel must be pulled down to trigger. */
    public void setTriggerPoint(int triggerPoint) {
        mTriggerPoint = triggerPoint;
    }

    public int getTriggerPoint() {
        return mTriggerPoint;
    }

    private static boolean canScrollUp(View view) {
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && canScrollUp(child)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getRawY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getRawY() - mDownY > mTouchSlop && !canScrollUp(this)) {
                    mDragging = true;
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                setTranslationY(Math.max(0, event.getRawY() - mDownY));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean triggered = event.getActionMasked() == MotionEvent.ACTION_UP
                        && getTranslationY() >= mTriggerPoint;
                mDragging = false;
                animate().translationY(0).setDuration(150).start();
                if (triggered && mListener != null) {
                    mListener.onTriggered();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
