/*
 * A text bar that shows used and free storage and turns the free-space part red when space runs
 * low. While attached, it is registered on the default EventBus and asks DiskUsageUtils to refresh
 * and to add its listener. Each NotifyDSChangeEvent is delivered on the main thread and passed to
 * doUpdateInfo. Detaching undoes these steps in reverse order.
 */
package com.iqiyi.acg.biz.cartoon.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.model.NotifyDSChangeEvent;
import com.iqiyi.acg.biz.cartoon.utils.DiskUsageUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiskUsageView extends TextView {
    /**
     * Measured in the "M" unit; it is only compared when the free-space unit is "M".
     */
    private static final int ALERT_THRESHOLD = 300;
    public DiskUsageView(Context context) {
        this(context, null);
    }

    public DiskUsageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiskUsageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setTextColor(getResources().getColor(R.color.fontcolor_diskusage_download_bookshelf));
        setTextSize(11f);
        setGravity(Gravity.CENTER);
        setText(R.string.disk_usage_calculating);
        setBackgroundColor(getResources().getColor(R.color.progresscolor_bg_diskusage_download_bookshelf));
    }

    public void doUpdateInfo(String usedSpace, String useUnit, String freeSpace, String freeSpaceUnit) {
        String content = getResources().getString(R.string.disk_usage, usedSpace, useUnit, freeSpace, freeSpaceUnit);
        boolean shouldAlert = false;
        // "B" and "K" always alert, and "M" alerts at 300 or below, so "250"/"M" alerts; any other
        // unit, such as "G", never alerts. freeSpace must parse as a number when the unit is "M".
        switch  (freeSpaceUnit) {
            case "B":
            case "K":
                shouldAlert = true;
                break;
            case "M":
                if (Double.parseDouble(freeSpace) <= ALERT_THRESHOLD)
                    shouldAlert = true;
                break;
            default:
                shouldAlert = false;
                break;
        }
        if (shouldAlert) {
            String keyword = "余";
            String startKeyword = "可";
            // The red span runs from just after the first "余" up to the first "可" in the formatted
            // text, so both must appear, with "余" first, or setSpan fails.
            int start = content.indexOf(keyword) + 1;
            int end = content.indexOf(startKeyword);
            SpannableStringBuilder style = new SpannableStringBuilder(content);
            style.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(style);
        } else {
            setText(content);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Paired with the unregister in onDetachedFromWindow, so the view gets no events while it
        // is detached.
        EventBus.getDefault().register(this);
        DiskUsageUtils.refreshDiskUsage();
        DiskUsageUtils.addListener();
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onUpdateDownloadSpaces(NotifyDSChangeEvent event) {
        doUpdateInfo(event.normalUsedSize, event.usedUnit, event.normalAvailableSize, event.availableUnit);
    }

    @Override
    protected void onDetachedFromWindow() {
        DiskUsageUtils.removeListener();
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }
}
