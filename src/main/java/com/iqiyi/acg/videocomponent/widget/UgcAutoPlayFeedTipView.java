/*
 * Holds the tip message shown when a UGC short-video feed scrolls to this item; it only inflates
 * its layout and has no logic or state of its own.
 */
package com.iqiyi.acg.videocomponent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.videocomponent.R;

/**
 * Description: UGC短视频feed流中滑到这个条目的message提示窗
 */
public class UgcAutoPlayFeedTipView extends FrameLayout {
    public UgcAutoPlayFeedTipView(@NonNull Context context) {
        this(context, null);
    }

    public UgcAutoPlayFeedTipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UgcAutoPlayFeedTipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attaching to this FrameLayout makes the inflated layout its only content; the view keeps
        // no references to its children.
        LayoutInflater.from(context).inflate(R.layout.view_ugc_autoplay_feed_tip, this, true);
    }
}
