/*
 * Image view that shows one DraftMaterial as a block whose pixel width is its duration divided by
 * 10 (2000 gives 200 px); resizing runs the other way, writing width times 10 back into the
 * material.
 */
package com.iqiyi.acg.widget.draft;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

public class TimeLineItem extends AppCompatImageView {
    DraftMaterial<?> material;

    public TimeLineItem(Context context) {
        super(context);
    }

    public static TimeLineItem create(Context context, DraftMaterial<?> material) {
        TimeLineItem item = new TimeLineItem(context);
        item.material = material;
        item.setBackgroundColor(0xFF0000FF);
        item.setLayoutParams(new LinearLayout.LayoutParams((int) (material.getDuration() / 10), LinearLayout.LayoutParams.MATCH_PARENT));
        return item;
    }

    public void applyDurationFromWidth() {
        material.setDuration(getWidth() * 10);
        // setLayoutParams only requests a layout, so getWidth may still hold the old width here;
        // the posted run reads it again on a later pass of the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                material.setDuration(getWidth() * 10);
            }
        });

    }

    public TimeLineItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeLineItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DraftMaterial<?> getMaterial() {
        return material;
    }
}
