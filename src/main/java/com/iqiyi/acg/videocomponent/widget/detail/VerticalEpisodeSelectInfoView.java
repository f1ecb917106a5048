/*
 * Info bar for a vertical episode selection showing an update status and an update info text.
 * These are filled either from a video detail in setData or directly through setUpdateInfo.
 */
package com.iqiyi.acg.videocomponent.widget.detail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.commonwidget.card.AcgDrawableTextView;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

public class VerticalEpisodeSelectInfoView extends EpisodeSelectInfoView {

    private TextView statusView;
    private AcgDrawableTextView updateInfoView;

    public VerticalEpisodeSelectInfoView(Context context) {
        this(context, null);
    }

    public VerticalEpisodeSelectInfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalEpisodeSelectInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is attached to this view first because initViews finds its text views by id.
        LayoutInflater.from(context).inflate(R.layout.vertical_album_selectinfo, this, true);
        initViews();
    }

    public void initViews() {
        statusView = (TextView) findViewById(R.id.status);
        updateInfoView = (AcgDrawableTextView) findViewById(R.id.update_info);
    }

    @Override
    public void setData(VideoDetailBean videoDetail) {
        super.setData(videoDetail);
        // Both texts are taken from the detail only when the videoDetail field is set after
        // super.setData; otherwise they keep their old values.
        if (this.videoDetail != null) {
            statusView.setText(this.videoDetail.getUpdateStatusTitle());
            updateInfoView.setText(this.videoDetail.getCurrentVideoUpdateInfo());
        }
    }

    public void setUpdateInfo(String status, String updateInfo) {
        // Both strings must be non-empty: TextUtils.isEmpty treats null as empty, so a status of
        // "Ongoing" with a null or empty update info changes neither text.
        if (!TextUtils.isEmpty(status) && !TextUtils.isEmpty(updateInfo)) {
            statusView.setText(status);
            updateInfoView.setText(updateInfo);
        }
    }
}
