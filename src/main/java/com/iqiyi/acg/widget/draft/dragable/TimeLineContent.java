/*
 * Horizontal strip of timeline items framed by two plain spacer views, so item i sits at child i +
 * 1. resizeItem changes an item's width by a handle offset and writes the new duration back into
 * its material; clamp limits such offsets so a width stays between 100 and 500 px; setProgress
 * scrolls the strip at 10 ms per pixel.
 */
package com.iqiyi.acg.widget.draft.dragable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.widget.draft.TimeLineItem;
import com.iqiyi.acg.widget.draft.editor.Clamper;

public class TimeLineContent extends LinearLayout implements Clamper {
    private View startView;
    private View endView;

    private int scrollBase = -1;

    public TimeLineContent(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public TimeLineContent(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TimeLineContent(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @Override
    public int clamp(int dx, int which, int index) {
        View touchedItem = getChildAt(index + 1);
        int clampedOffset = 0;
        if (which == 0) {
            clampedOffset = clampWidth(touchedItem, -dx);
        } else {
            clampedOffset = clampWidth(touchedItem, dx);
        }
        // The result keeps dx's sign with the size of the allowed change; e.g. left handle, width
        // 120, dx 40 asks for width 80, clampWidth returns -20, so 20 comes back.
        int flag = dx > 0 ? 1 : -1;
        return flag * Math.abs(clampedOffset);
    }

    private void initViews(Context context) {
        startView = new View(context);
        addView(startView);
        endView = new View(context);
        addView(endView);
    }

    public void addItem(TimeLineItem item, int index) {
        addView(item, index + 1);
    }

    public void resizeItem(int dx, int which, int index) {
        TimeLineItem touchedItem = (TimeLineItem) getChildAt(index + 1);
        if (which == 0) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) touchedItem.getLayoutParams();
            // Left handle moving right by dx narrows the item by dx while the start spacer's
            // margin grows by dx, so the item's right edge stays where it was.
            lp.width = touchedItem.getWidth() - dx;
            touchedItem.setLayoutParams(lp);
            touchedItem.applyDurationFromWidth();
            // 全局滚动
            View startItem = getChildAt(0);
            LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) startItem.getLayoutParams();
            lp2.leftMargin = lp2.leftMargin + dx;
            startItem.setLayoutParams(lp2);
        } else {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) touchedItem.getLayoutParams();
            lp.width = touchedItem.getWidth() + dx;
            touchedItem.setLayoutParams(lp);
            touchedItem.applyDurationFromWidth();
        }
    }

    public void setProgress(long progressMs) {
        scrollTo(progressToScroll(progressMs), 0);
    }

    private int clampWidth(View view, int dx) {
        if (view == null) {
            return Integer.MAX_VALUE;
        }
        int newWidth = view.getWidth() + dx;
        // Bounds are 100 to 500 px; e.g. width 450 with dx 80 returns 50, the most that still
        // fits.
        if (newWidth > 500) {
            return 500 - view.getWidth();
        }
        if (newWidth < 100) {
            return 100 - view.getWidth();
        }
        return dx;
    }

    private int progressToScroll(long progressMs) {
        if (scrollBase == -1) {
            scrollBase = 100;
        }
        // Ten ms per pixel, matching TimeLineItem's width rule: 2500 ms scrolls to x = 250.
        return (int) (progressMs / 10);
    }

}
