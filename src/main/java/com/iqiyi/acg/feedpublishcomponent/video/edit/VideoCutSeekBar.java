/*
 * Lets the user pick a time range on a horizontally scrolling strip of video frames, with a
 * GifRangeSeekBar drawn over the visible window as the selection. The range is kept as startPos
 * and endPos, pixel offsets along the whole strip whose width is the adapter's total width. Every
 * conversion to milliseconds goes through pixelToTime and timeToPosition using duration. Handle
 * drags arrive through the PageChangeCallback methods and end in applyRange, which stores the
 * range, resizes the overlay and notifies the VideoSeekListener. setDuration must run first, since
 * it sets the frame count, the 5 to 60 second limits and the initial selection.
 */
package com.iqiyi.acg.feedpublishcomponent.video.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.feedpublishcomponent.video.VideoSeekListener;
import com.iqiyi.commonwidget.common.GifRangeSeekBar;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.commonwidget.common.PageChangeCallback;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.acg.feedpublishcomponent.video.edit.FrameImageModel;

public class VideoCutSeekBar extends FrameLayout implements PageChangeCallback {

    private View rootView;
    private RecyclerView frameList;
    private GifRangeSeekBar rangeSeekBar;
    private TextView timeText;
    private VideoCutFrameAdapter frameAdapter;
    /**
     * Video length in milliseconds, zero until setDuration.
     */
    private int duration;

    private LinearLayoutManagerWorkaround layoutManager;

    /**
     * Shortest and longest allowed selection in strip pixels, 5 and 60 seconds at the scale set by
     * setDuration.
     */
    private float minRangePx;
    private float maxRangePx;

    /**
     * Selection edges in strip pixels, measured from the strip's start rather than from the
     * visible left edge.
     */
    private float startPos;
    private float endPos;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (listener == null) {
                return;
            }
            // The indicator line is hidden while the strip is dragged and shown again once it
            // settles. Both transitions report the current range in milliseconds.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                listener.onBackRangeMoveEnd(pixelToTime(startPos), pixelToTime(endPos));
                rangeSeekBar.setNeedDrawIndicationLine(true);
            } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING){
                listener.onBackRangeMoveStart(pixelToTime(startPos), pixelToTime(endPos));
                rangeSeekBar.setNeedDrawIndicationLine(false);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (dx == 0 && dy == 0) {
                return;
            }
            // Scrolling shifts both edges by dx, so the overlay stays put on screen while the
            // selected times move with the frames. Each edge is clamped to the strip, so near
            // either end the selection can shrink.
            startPos += dx;
            if (startPos <= 0) {
                startPos = 0;
            }
            endPos += dx;
            if (endPos >= getTotalWidth()) {
                endPos = (int) getTotalWidth();
            }

            if (listener != null) {
                listener.onRangeChanged(pixelToTime(startPos), pixelToTime(endPos));
            }
        }
    };

    private VideoSeekListener listener;

    public float getSeekEndPos() {
        return pixelToTime(endPos);
    }

    public float getSeekStartPos() {
        return pixelToTime(startPos);
    }

    public void setIsLandscape(boolean isLandscape) {
        if (frameAdapter != null) {
            frameAdapter.setLandscape(isLandscape);
        }
    }

    public void setVideoSeekListener(VideoSeekListener listener) {
        this.listener = listener;
    }

    public VideoCutSeekBar(Context context) {
        this(context, null);
    }

    public VideoCutSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoCutSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rootView = LayoutInflater.from(context).inflate(R.layout.view_video_cut_seek_bar, this);
        frameList = rootView.findViewById(R.id.cut_frame_list);
        rangeSeekBar = rootView.findViewById(R.id.cut_seek_bar);
        timeText = rootView.findViewById(R.id.cut_select_time);
        layoutManager = new LinearLayoutManagerWorkaround(context, RecyclerView.HORIZONTAL, false);
        frameList.setLayoutManager(layoutManager);
        frameAdapter = new VideoCutFrameAdapter(context);

        frameList.setAdapter(frameAdapter);
        frameList.addOnScrollListener(scrollListener);
        rangeSeekBar.setIGifRangeSeekBar(this);
        rangeSeekBar.setNeedDrawIndicationLine(true);
    }

    private void updateTimeText(float selectRange) {
        if (timeText != null) {
            timeText.setText(getResources().getString(R.string.video_cut_selected_hint, selectRange/getTotalWidth()*duration/1000.0));
        }
    }

    private float getTotalWidth()
    {
        return frameAdapter.getTotalWidth();
    }

    public synchronized boolean addFrame(FrameImageModel image)
    {
        if (this.frameAdapter != null) {
            return frameAdapter.addKeyFrame(image);
        }
        return false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        switch (position) {
            case -1: {
                //拖动左边界
                int movedStart = (int) (startPos + positionOffset);
                if (movedStart < getLeftOffset()) {
                    return;
                }
                // Example: with 1100 px for 120000 ms, minRangePx is about 45.8 and maxRangePx is
                // 550, so with endPos 600 the start must stay between 50 and about 554.
                if (movedStart > endPos - minRangePx || movedStart < endPos - maxRangePx) {
                    ToastHelper.showToastRes(getContext(), R.string.video_cut_over_range_toast);
                    return;
                }
                applyRange(movedStart, endPos, -1);
                break;
            }
            case 1: {
                //拖动右边界
                int movedEnd = (int) (endPos + positionOffset);
                if (movedEnd > getRightOffset()) {
                    return;
                }
                if (movedEnd < startPos + minRangePx || movedEnd > startPos + maxRangePx) {
                    ToastHelper.showToastRes(getContext(), R.string.video_cut_over_range_toast);
                    return;
                }
                applyRange(startPos, movedEnd, 1);
                break;
            }
            case 0:
                //整体拖动
                int movedStart = (int) (startPos + positionOffset);
                int movedEnd = (int) (endPos + positionOffset);
                if (movedStart < getLeftOffset()) {
                    return;
                }
                if (movedEnd > getRightOffset()) {
                    return;
                }
                applyRange(movedStart, movedEnd, 0);
                break;
            case 3:
                //拖动指示线
                if (listener != null) {
                    // indicatorX is relative to the selection start, so startPos is added before
                    // converting to time.
                    listener.onSeekTo(pixelToTime(startPos + rangeSeekBar.indicatorX));
                }
                break;
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Value 2 is not forwarded here; setSelectedRange sends onRangeMoveEnd(2) itself after a
        // programmatic reset.
        if (listener != null && position != 2) {
            listener.onRangeMoveEnd(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null && state != 2) {
            listener.onRangeMoveStart(state);
        }
    }

    /**
     * 设置时长的时候一切都被重置
     *
     * @param timeMillis 视频时长
     * @return 帧数
     */
    public int setDuration(int timeMillis) {
        duration = timeMillis;
        int count = 0;
        if (frameAdapter != null)
        {
            // The frame count must be updated first, because getTotalWidth, and so timeToPosition,
            // depend on it.
            frameAdapter.updateFrameCount(timeMillis);
            count =  frameAdapter.getItemCount();
        }

        // For a video shorter than 60 seconds, timeToPosition clamps, so maxRangePx becomes the
        // whole strip width.
        minRangePx = timeToPosition(5000);
        maxRangePx = timeToPosition(60000);
        resetRange();
        return count;
    }

    /**
     * 指示线到指定位置
     *
     * @param timeMillis 时间
     */
    public void seekTo(int timeMillis) {
        // The target is clamped into the selection and passed as a fraction of it: with startPos
        // 100, endPos 500 and a position of 200, the progress is 0.25.
        float position = timeToPosition(timeMillis);
        if (position < startPos) {
            position = startPos;
        } else if (position > endPos) {
            position = endPos;
        }
        if (rangeSeekBar != null) {
            rangeSeekBar.setProgress((position - startPos) / (endPos - startPos));
        }
    }

    /**
     * 重置剪辑范围
     */
    private void resetRange() {
        // Selects from 0 to 60 seconds; setSelectedRange trims the end to the duration.
        setSelectedRange(0, 60000);
    }

    private void setSelectedRange(int start, int end) {
        if (start < 0) {
            start = 0;
        }
        if (end > duration) {
            end = duration;
        }

        // The hint first shows the length in seconds taken straight from the millisecond values.
        // If applyRange accepts the range, it replaces this with the pixel-based figure.
        timeText.setText(getResources().getString(R.string.video_cut_selected_hint, (end-start)/1000.d));
        timeText.setVisibility(View.VISIBLE);
        applyRange(timeToPosition(start), timeToPosition(end), 2);
        if (listener != null) {
            listener.onRangeMoveEnd(2);
        }
        rangeSeekBar.setVisibility(View.VISIBLE);
    }


    /**
     * 显示已经选择的时长，并且告知上层
     */
    private void applyRange(float start, float end, int sourceType) {
        // The range must lie inside the currently visible 8-frame window. Reversed or
        // out-of-window ranges are dropped without notice and leave the previous range in place.
        int minStart = getLeftOffset();
        int maxEnd = getRightOffset();
        if (end < start) {
            return;
        } else if (start < minStart) {
            return;
        } else if (end > maxEnd) {
            return;
        }

        startPos = start;
        endPos = end;

        updateTimeText(endPos - startPos);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rangeSeekBar.getLayoutParams();
        // The overlay is 10dp wider than the selection on each side, and its left margin converts
        // the strip offset into a position within the visible window.
        params.width = (int) (endPos - startPos + DisplayUtils.dpToPxSafe(getContext(), 10)*2);
        params.leftMargin = (int) (startPos - minStart);
        rangeSeekBar.setLayoutParams(params);

        if (listener != null) {
            listener.onRangeChangedWithDirection(pixelToTime(startPos), pixelToTime(endPos), sourceType);
        }
    }

    private int getLeftOffset() {
        if (layoutManager == null || frameAdapter == null) {
            return 0;
        }
        // Strip offset of the visible left edge: with the first visible frame at index 2, frames
        // 100 px wide and its left at -30, the result is 2*100+30 = 230. Returns 0 when no frame
        // view is laid out.
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        View firstItem = layoutManager.findViewByPosition(firstPosition);

        if (firstItem != null) {
            int offset = firstItem.getLeft();
            return (firstPosition) * frameAdapter.getFrameWidth() - offset;
        }
        return  0;
    }

    private int getRightOffset() {
        if (layoutManager == null || frameAdapter == null) {
            return 0;
        }
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        View firstItem = layoutManager.findViewByPosition(firstPosition);
        if (firstItem != null) {
            int offset = firstItem.getLeft();
            // The right edge is taken to be exactly 8 frames after the left edge, matching the
            // frame width chosen by the adapter.
            return (firstPosition + 8) * frameAdapter.getFrameWidth() - offset;
        }
        return  0;
    }

    private float timeToPosition(int timeMillis) {
        if (timeMillis < 0) {
            return 0;
        } else if (timeMillis > duration) {
            return getTotalWidth();
        } else {
            // Linear mapping; times outside 0..duration clamp to the strip ends.
            return (float)timeMillis/(float)duration * getTotalWidth();
        }
    }

    private float pixelToTime(float pixels)
    {
        if (pixels < 0) {
            return 0;
        } else if (pixels > getTotalWidth()) {
            return duration;
        } else {
            // Inverse of timeToPosition: 550 px on a 1100 px strip for 120000 ms gives 60000 ms.
            return pixels/getTotalWidth()*duration;
        }
    }

    public FrameImageModel getFrameAt(int timeMills)
    {
        if (frameAdapter != null) {
            return frameAdapter.getFrameAt(timeMills);
        } else {
            return null;
        }
    }
}
