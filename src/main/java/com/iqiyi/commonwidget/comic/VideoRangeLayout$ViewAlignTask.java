/*
 * Scrolls a scroll view until a range view is aligned with its centre. Each run scrolls by the
 * remaining delta and posts itself again 16 ms later, so it stops only when the delta is zero.
 */
package com.iqiyi.commonwidget.comic;

import android.view.View;
import android.widget.HorizontalScrollView;

class VideoRangeLayout$ViewAlignTask extends VideoRangeLayout.DeferredTask {
    final VideoRangeLayout layout;
    final View view;
    final HorizontalScrollView scrollView;
    final boolean centerAlign;

    VideoRangeLayout$ViewAlignTask(VideoRangeLayout layout, View view, HorizontalScrollView scrollView, boolean centerAlign) {
        layout.super();
        this.layout = layout;
        this.view = view;
        this.scrollView = scrollView;
        this.centerAlign = centerAlign;
    }

    @Override
    public void run() {
        int dx = VideoRangeLayout.computeScrollDeltaFor(this.layout, this.view, this.scrollView, this.centerAlign);
        if (dx != 0) {
            this.scrollView.scrollBy(dx, 0);
            this.scrollView.postDelayed(this, 16L);
        }

        // The layout's handle is cleared on every run, including runs that have just re-posted the
        // task.
        this.layout.pendingTask = null;
    }
}
