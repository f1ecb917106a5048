/*
 * Base for the episode info header views. It only keeps the bean from setData in a protected
 * field, which subclasses read after calling super to fill their text views.
 */
package com.iqiyi.acg.videocomponent.widget.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.iqiyi.dataloader.beans.video.VideoDetailBean;

public class EpisodeSelectInfoView extends LinearLayout {

    /**
     * May be null; the subclasses shown check it before reading.
     */
    protected VideoDetailBean videoDetail;

    public EpisodeSelectInfoView(Context context) {
        this(context, null);
    }

    public EpisodeSelectInfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EpisodeSelectInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(VideoDetailBean video) {
        this.videoDetail = video;
    }
}
