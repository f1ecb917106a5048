/*
 * Vertical reader list that turns taps into reading commands. onSizeChanged splits the height into
 * tap regions. setReadControlListener builds a detector that reports top, bottom and middle single
 * taps as onScreenClicked(-1), (1) and (0), and middle long presses with their raw y. setListener
 * passes the content view's touches to that detector, so setReadControlListener must run before
 * the first touch arrives. setupReader drops the old listeners, installs a vertical layout manager
 * and reattaches the touch listener.
 */
package com.iqiyi.acg.comic.creader.core.recyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.iqiyi.acg.comic.creader.core.ScreenTouchListener;
import com.iqiyi.acg.comic.creader.core.recyclerview.touch.TouchRegion;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;

public class PageReaderView extends ChapterSwitchPtrSimpleRecyclerView {

    private ValueAnimator animator = null;
    private GestureDetector gestureDetector;
    private TouchRegion tapZone;

    public PageReaderView(Context context) {
        super(context);
    }

    public void clearListeners() {
        getContentView().setOnFlingListener(null);
        setOnTouchListener(null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Regions are rebuilt whenever the height changes, so the tap zones follow the current
        // size; tapZone stays null until the first size change.
        tapZone = TouchRegion.of(h);
    }

    public void setListener() {
        View contentView = getContentView();
        if (contentView != null) {
            contentView.setOnTouchListener((view, event) -> {
                gestureDetector.onTouchEvent(event);
                // Returning false leaves the event unconsumed, so the list still scrolls and
                // flings while the detector only watches.
                return false;
            });
        }
    }

    public void setReadControlListener(ScreenTouchListener listener) {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(@NonNull MotionEvent e) {
                if (tapZone.isMiddle(e) && listener != null) {
                    listener.onScreenLongClicked((int) e.getRawY());
                }
            }

            @Override
            public boolean onSingleTapConfirmed(@NonNull MotionEvent e) {
                // Taps that arrive before the first size change, while tapZone is null, are
                // dropped.
                if (listener != null && tapZone != null) {
                    if (tapZone.isTop(e)) {
                        listener.onScreenClicked(-1);
                    } else if (tapZone.isBottom(e)) {
                        listener.onScreenClicked(1);
                    } else if (tapZone.isMiddle(e)) {
                        listener.onScreenClicked(0);
                    }
                }
                // A tap in none of the three regions gives no callback.
                return super.onSingleTapConfirmed(e);
            }
        });
    }

    @Deprecated
    private class ReaderLayoutManager extends LinearLayoutManagerWorkaround {
        public ReaderLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }
    }

    public void setupReader() {
        // Old fling and touch listeners are removed first so that a repeated setup does not leave
        // a stale handler on the content view.
        clearListeners();
        setLayoutManager(new ReaderLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        if (animator != null) {
            animator.cancel();
        }

        setListener();
    }

    public PageReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageReaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
