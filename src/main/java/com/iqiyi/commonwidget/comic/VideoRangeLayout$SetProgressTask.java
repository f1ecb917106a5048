/*
 * Scrolls the layout's scroll ancestor to a progress value given in thousandths of a range unit,
 * where one unit spans height times scale pixels. It does nothing while auto-scroll is off, or
 * when the target already matches the current progress. It also does nothing when the target lies
 * at or past the end of all ranges. If no scroll is running, it starts a 40 ms scroll and reports
 * the pixel target to the listener. If a scroll is already running, it moves that scroll's end
 * point to the new target instead.
 */
package com.iqiyi.commonwidget.comic;

import android.widget.HorizontalScrollView;

class VideoRangeLayout$SetProgressTask extends VideoRangeLayout.ProgressTask {
    final VideoRangeLayout layout;
    final int progress;

    VideoRangeLayout$SetProgressTask(VideoRangeLayout layout, int progress) {
        layout.super();
        this.layout = layout;
        this.progress = progress;
    }

    @Override
    public void run() {
        if (this.layout.autoScrollEnabled) {
            this.layout.initEdgeMargin();
            float currentProgress = this.layout.getCurrentMidProgress();
            // Current progress is scaled to thousandths and truncated, so it compares with the
            // integer argument on the same scale.
            currentProgress *= 1000;
            if ((int) currentProgress != progress) {
                float finalProgress = progress;
                finalProgress /= 1000;
                float childProgress = 0.0F;
                int rangeIndex = -1;

                // Finds the first range whose cumulative end passes the target; with ranges {2, 3}
                // and progress 2500, the sums are 2 and then 5, so index 1 is chosen.
                for (int i = 0; i < layout.ranges.length; ++i) {
                    childProgress += layout.ranges[i];
                    if (finalProgress < childProgress) {
                        childProgress = layout.ranges[i];
                        rangeIndex = i;
                        break;
                    }
                }

                if (rangeIndex != -1) {
                    // For example, progress 2500 with height 100 and scale 1 gives 250 px.
                    int scrollTarget = (int) (finalProgress * layout.getHeight() * layout.scale);
                    if (layout.scroller.isFinished()) {

                        HorizontalScrollView scrollView = layout.getParentScrollView();
                        int currentX = scrollView.getScrollX();
                        int dx = scrollTarget - currentX;
                        int duration = 40;
                        layout.scroller.startScroll(currentX, 0, dx, 0, duration);
                        if (layout.rangeListener != null) {
                            layout.rangeListener.onProgressChanged(scrollTarget);
                        }

                        layout.invalidate();
                    } else {
                        layout.scroller.setFinalX(scrollTarget);
                    }
                }
            }
        }
    }
}
