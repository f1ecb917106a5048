package com.iqiyi.acg.comicphotobrowser.consecutive;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.iqiyi.acg.basewidget.photoview.widget.MultiTouchViewPager;

/**
 * The consecutive photo browser's pager. A drag past the first or the last page moves the pager
 * by half the finger's way and springs back on release; the listener hears of each such bounce.
 */
public class BounceBackMultiTouchViewPager extends MultiTouchViewPager {

    public interface OnBounceBackListener {
        void onBounceBack();
    }

    private final int touchSlop;
    private OnBounceBackListener onBounceBackListener;
    private float downX;
    private boolean overScrolling;

    public BounceBackMultiTouchViewPager(Context context) {
        this(context, null);
    }

    public BounceBackMultiTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnBounceBackListener(OnBounceBackListener listener) {
        onBounceBackListener = listener;
    }

    /** The screen is going away: the listener is dropped and a running bounce stopped. */
    public void release() {
        onBounceBackListener = null;
        animate().cancel();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                overScrolling = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getX() - downX;
                // A drag to the right at the first page, or to the left at the last, leaves
                // the pager nowhere to go.
                if (Math.abs(dx) > touchSlop && !canScrollHorizontally(dx > 0 ? -1 : 1)) {
                    overScrolling = true;
                    setTranslationX(dx / 2);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (overScrolling) {
                    overScrolling = false;
                    animate().translationX(0).setDuration(200).start();
                    if (onBounceBackListener != null) {
                        onBounceBackListener.onBounceBack();
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
