/*
 * Clears the layout's current range selection whenever the layout itself is clicked.
 */
package com.iqiyi.commonwidget.comic;

import android.view.View;

class VideoRangeLayout$RangeClickListener implements View.OnClickListener {
    final VideoRangeLayout layout;

    VideoRangeLayout$RangeClickListener(VideoRangeLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        this.layout.clearSelection();
    }
}
