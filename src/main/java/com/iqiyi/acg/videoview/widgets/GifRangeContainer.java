/*
 * Shows a 5000 ms window of video as a strip of preview frames with a draggable range bar over it,
 * and turns drag distances in pixels into millisecond start and end times. The seek bar reports
 * drags through onPageScrolled. That method moves the left edge, the right edge or the whole bar,
 * checks the result against the window and a 1000 ms minimum, and passes it to setSelectRange.
 * setSelectRange stores the times, resizes and offsets the bar and the left mask to match, and can
 * notify the PositionCallback. Pixel math uses the current width, so positions only mean something
 * after layout.
 */
package com.iqiyi.acg.videoview.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.controllers.ScreenshotController;
import com.iqiyi.acg.videocomponent.iface.PositionCallback;
import com.iqiyi.commonwidget.common.GifRangeSeekBar;
import com.iqiyi.commonwidget.common.PageChangeCallback;

import java.util.List;

public class GifRangeContainer extends RelativeLayout implements PageChangeCallback {
    private LinearLayout previewContainer;
    private GifRangeSeekBar rangeSeekBar;
    private View leftMask;
    private long selectStart;
    private long selectEnd;
    private long allStart;
    private long allEnd;
    private PositionCallback rangeListener;

    public GifRangeContainer(@NonNull Context context) {
        this(context, null);
    }

    public GifRangeContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifRangeContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_gif_range_container, this, true);
        initViews();
        // Starts with a 0..5000 ms window and a 0..3000 ms selection, with no listener notified.
        initDefaultRange();
    }

    private void initDefaultRange() {
        setAllRange(0);
        setSelectRange(0, 3000, false);
    }

    private void initViews() {
        previewContainer = findViewById(R.id.pre_image_container);
        leftMask = findViewById(R.id.left_mask);
        rangeSeekBar = findViewById(R.id.range_seek);
        // Registers this container as the seek bar's callback, so the bar's drags arrive in
        // onPageScrolled.
        rangeSeekBar.setIGifRangeSeekBar(this);
    }

    // pixels per millisecond; the container width spans 5000 ms
    private float widthScale;

    /**
     * Recomputed from this instance's current width on each call, so width changes are picked up.
     * getWidth() is 0 before layout, which gives 0 until then. Example: a 1000 px container gives
     * 0.2 px per ms.
     */
    private float getpWidth() {
        widthScale = getWidth() / 5000f;
        return widthScale;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        // position picks what was dragged: -1 moves only the start, 0 shifts both ends by the same
        // amount, and 1 moves only the end. positionOffset is in pixels, and dividing it by the
        // scale gives milliseconds.
        switch (position) {
            case -1: {
                // Example: at 1000 px wide (0.2 px/ms), a 40 px drag adds 200 ms, so a start of
                // 1000 becomes 1200. The move is dropped if the start would fall before the window
                // or leave less than 1000 ms before the end.
                long newStart = (long) (selectStart + positionOffset / getpWidth());
                if (newStart < allStart) {
                    return;
                }
                if (newStart > selectEnd - 1000) {
                    return;
                }
                setSelectRange(newStart, selectEnd, true);
                break;
            }
            case 0: {
                // Both ends move together, so the selection length stays the same; the move is
                // dropped when either end would reach a window edge.
                long offset = (long) (positionOffset / getpWidth());
                long newStart = selectStart + offset;
                if (newStart <= allStart) {
                    return;
                }
                long newEnd = selectEnd + offset;
                if (newEnd >= allEnd) {
                    return;
                }
                setSelectRange(newStart, newEnd, true);
                break;
            }
            case 1: {
                // The end may reach the window end but must stay at least 1000 ms after the start.
                long newEnd = (long) (selectEnd + positionOffset / getpWidth());
                if (newEnd > allEnd) {
                    return;
                }
                if (newEnd < selectStart + 1000) {
                    return;
                }
                setSelectRange(selectStart, newEnd, true);
                break;
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The host context gets selection and scroll-state events only if it implements
        // PageChangeCallback; otherwise they are dropped.
        if (getContext() instanceof PageChangeCallback) {
            ((PageChangeCallback) getContext()).onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (getContext() instanceof PageChangeCallback) {
            ((PageChangeCallback) getContext()).onPageScrollStateChanged(state);
        }
    }

    /**
     * Sets the 5000 ms window that the full container width stands for; a negative start is
     * clamped to 0, so -200 gives 0..5000.
     */
    public void setAllRange(long all) {
        allStart = all;
        allEnd = allStart + 5000;
        if (allStart < 0) {
            allStart = 0;
            allEnd = allStart + 5000;
        }
    }

    public void setIGifRangeContainer(PositionCallback listener) {
        this.rangeListener = listener;
    }

    public void setNeedDrawIndicationLine(boolean need) {
        if (rangeSeekBar != null) {
            rangeSeekBar.setNeedDrawIndicationLine(need);
        }
    }

    /**
     * Adds one image per capture, each loaded from its local file path. Width 0 with weight 1
     * shares the strip evenly among them. A null or empty list leaves the current images in place.
     */
    public void setPreviewImage(List<ScreenshotController.CaptureData> paths) {
        if (paths == null || paths.isEmpty()) {
            return;
        }

        previewContainer.removeAllViews();
        for (int i = 0; i < paths.size(); i++) {
            SimpleDraweeView draweeView = new SimpleDraweeView(getContext());
            previewContainer.addView(draweeView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
            String url = paths.get(i).filePath;
            draweeView.setImageURI("file:///" + url);
        }
    }


    /**
     *
     * @param start     ms
     * @param end       ms
     * @param callback  whether to notify the range listener
     */
    public void setSelectRange(long start, long end, boolean callback) {
        selectStart = start;
        selectEnd = end;
        // On out-of-range input the stored selection resets to 0..1000 ms, so the stored end
        // always stays above the stored start, which setProgress relies on when it divides.
        if ((start < 0 || end < 0 || start >= end) || start > allEnd) {
            selectStart = 0;
            selectEnd = 1000;
        }

        LayoutParams layoutParams = (LayoutParams) rangeSeekBar.getLayoutParams();
        // Bar width and left margin come from times measured from allStart. Example at 1000 px
        // with allStart 0: 1000..4000 ms gives a 600 px bar starting 200 px in. The left mask is
        // also 200 px and covers everything before the selection.
        layoutParams.width = (int) (getpWidth() * (end - start));
        layoutParams.setMargins((int) (getpWidth() * (start - allStart)), layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
        rangeSeekBar.setLayoutParams(layoutParams);

        LayoutParams maskLayoutParams = (LayoutParams) leftMask.getLayoutParams();
        maskLayoutParams.width = (int) (getpWidth() * (start - allStart));
        leftMask.setLayoutParams(maskLayoutParams);

        if (callback && rangeListener != null) {
            rangeListener.onPositionChanged(start, end);
        }
    }

    /**
     * Converts a playback time to the bar's fraction within the selection, e.g. 2500 ms in
     * 1000..4000 gives 0.5; times outside the selection give values below 0 or above 1.
     */
    public void setProgress(long progress) {
        if (rangeSeekBar != null) {
            rangeSeekBar.setProgress((float) (progress - selectStart) / (selectEnd - selectStart));
        }
    }

}
