/*
 * Shows two storage labels on a bookshelf bar, one for space used by comics and one for free disk
 * space, and keeps them current while the view is attached. On attach it subscribes to EventBus,
 * registers two keys built from its instance tag with DiskUsageMonitor, then starts a calculation.
 * UsageInfo events arrive on the main thread, and updateUsage routes each one by type to the
 * matching label. On detach both keys are removed and the subscription is dropped, so attach and
 * detach must stay paired.
 */
package com.iqiyi.commonwidget.recommend.bookshelf;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.acg.runtime.baseutils.disk.DiskUsageMonitor;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.commonwidget.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiskUsageView extends FrameLayout {
    private TextView usedText;
    private TextView freeText;
    private String instanceTag;


    public DiskUsageView(Context context) {
        this(context, null);
    }

    public DiskUsageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiskUsageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_bookshelf_space_bar, this, true);
        // Base key for this view's entries in DiskUsageMonitor; onDetachedFromWindow must remove
        // entries under the same key strings that onAttachedToWindow added.
        this.instanceTag = "DiskUsageView" + System.currentTimeMillis();
        TextView[] arr = new TextView[2];
        int index = 0;
        if(getChildCount() > 0) {
            // Scans only direct children. Because index stays 0, the first TextView found fills
            // slot 0, the second fills slot 1, and a third stops the scan.
            for (int i = 0; i < getChildCount(); i++) {
                View child =getChildAt(i);
                if(child instanceof TextView) {
                    if(arr[index] ==null) {
                        arr[index] = (TextView) child;
                    }else if(arr[index+1]==null){
                        arr[index+1] = (TextView) child;
                    }else{
                        break;
                    }
                }
            }

        }
        if(arr[0] != null && arr[1] !=null) {
            usedText = arr[0];
            freeText = arr[1];
        }else if(arr[0]!=null){
            usedText = arr[0];
            freeText = arr[1];
        }
        // Both labels show the calculating text until the first usage event arrives; these calls
        // need the layout to supply two direct TextView children.
        usedText.setText(R.string.disk_usage_calculating);
        freeText.setText(R.string.disk_usage_calculating);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
        AcgLog2.verboseObject("DiskUsageMonitor.onAttachedToWindow:" + instanceTag);
        DiskUsageMonitor.addPath(instanceTag, "TYPE_COMIC");
        DiskUsageMonitor.addPath(instanceTag + "_disk", "TYPE_DISK");
        DiskUsageMonitor.calculate();
    }

    @Override
    protected void onDetachedFromWindow() {
        AcgLog2.verboseObject("DiskUsageMonitor.onDetachedFromWindow:" + instanceTag);
        DiskUsageMonitor.removePath(instanceTag);
        DiskUsageMonitor.removePath(instanceTag + "_disk");
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateDownloadSpaces(DiskUsageMonitor.UsageInfo info) {
        updateUsage(info.type, info.size, info.unit);
    }

    /**
     * Only TYPE_COMIC and TYPE_DISK change a label; other types are ignored. Example: type
     * TYPE_DISK, used "12.5" and unit "GB" set the free label to 剩余12.5GB.
     */
    public void updateUsage(String type, String used, String unit) {
        if(TextUtils.equals(type,"TYPE_COMIC")){
            if(usedText !=null) {
                usedText.setText("已用" + used + unit);
            }
        }
        if(TextUtils.equals(type,"TYPE_DISK")){
            if(freeText != null) {
                freeText.setText("剩余" + used + unit);
            }
        }
    }
}
