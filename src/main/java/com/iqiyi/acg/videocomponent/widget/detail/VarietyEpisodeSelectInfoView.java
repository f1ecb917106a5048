/*
 * Info bar for a variety show's episode selection that shows the detail's update status title and
 * its current update info. The base class's setData runs first, and the two texts are filled only
 * if the videoDetail field is non-null after it, so otherwise they keep their previous values.
 */
package com.iqiyi.acg.videocomponent.widget.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

public class VarietyEpisodeSelectInfoView extends EpisodeSelectInfoView {

    private TextView statusView;
    private TextView updateStrategyView;

    public VarietyEpisodeSelectInfoView(Context context) {
        this(context, null);
    }

    public VarietyEpisodeSelectInfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VarietyEpisodeSelectInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the variety layout into this view before initViews looks up the status and
        // update-strategy text views.
        LayoutInflater.from(context).inflate(R.layout.variety_album_selectinfo, this, true);
        initViews();
    }

    public void initViews() {
        statusView = (TextView) findViewById(R.id.status);
        updateStrategyView = (TextView) findViewById(R.id.update_stretagy);
    }

    @Override
    public void setData(VideoDetailBean videoDetail) {
        super.setData(videoDetail);
        if (this.videoDetail != null) {
            statusView.setText(this.videoDetail.getUpdateStatusTitle());
            updateStrategyView.setText(this.videoDetail.getCurrentVideoUpdateInfo());
        }
    }
}
