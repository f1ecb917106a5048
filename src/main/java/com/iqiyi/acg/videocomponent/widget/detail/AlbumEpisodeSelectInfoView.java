/*
 * Shows a video's update status and update info as two text lines. setData stores the bean through
 * the base class, then copies both strings into text views found after inflating the layout.
 */
package com.iqiyi.acg.videocomponent.widget.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

public class AlbumEpisodeSelectInfoView extends EpisodeSelectInfoView {
    private TextView statusView;
    private TextView updateInfoView;

    public AlbumEpisodeSelectInfoView(Context context) {
        this(context, null);
    }

    public AlbumEpisodeSelectInfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlbumEpisodeSelectInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated before initViews, or the findViewById calls return null.
        LayoutInflater.from(context).inflate(R.layout.album_selectinfo, this, true);
        initViews();
    }

    public void initViews() {
        statusView = findViewById(R.id.status);
        updateInfoView = findViewById(R.id.update_info);
    }

    @Override
    public void setData(VideoDetailBean video) {
        super.setData(video);
        // A null bean is stored, but the texts from the previous bean stay on screen.
        if (videoDetail != null) {
            statusView.setText(videoDetail.getUpdateStatusTitle());
            updateInfoView.setText(videoDetail.getCurrentVideoUpdateInfo());
        }
    }
}
