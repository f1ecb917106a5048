/*
 * Draws one cell of the download grid. The label shows the episode's order number, or stays empty
 * on a highlighted background for the playing episode. The download icon shows only while the
 * episode is queued, and its image depends on the download state.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.download;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.dataloader.beans.video.EpisodeModel;

import org.velreren.video.module.download.exbean.DownloadStatus;

public class EpisodeDownloadItemView extends FrameLayout {

    private TextView titleView;
    private ImageView iconView;

    public EpisodeDownloadItemView(@NonNull Context context) {
        this(context, null);
    }

    public EpisodeDownloadItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the cell layout into this frame, then finds both child views; setData relies on
     * them.
     */
    public EpisodeDownloadItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.player_view_rightpanel_episode_download_item, this, true);
        initViews();
    }

    private void initViews() {
        titleView = findViewById(R.id.txt);
        iconView = findViewById(R.id.icon_download);
    }

    public void setData(EpisodeModel data) {
        // A null model leaves the cell showing its previous contents.
        if(data == null) return;
       String episode = "";
       // The playing episode shows no number; others show their order, so order 3 gives "3".
       if (!data.isPlay()) {
           episode += data.getOrder();
       }
       titleView.setText(episode);
       titleView.setBackgroundResource(data.isPlay() ? R.drawable.bg_download_play_item : R.drawable.ca_details_player_bg);
       updateDownloadIcon(data);
    }

    void updateDownloadIcon(EpisodeModel model) {
        // Hidden when not queued, though a background is still chosen below; any state other than
        // DOWNLOADING or FINISHED uses the waiting image.
        iconView.setVisibility(model.isInDownloadQuenu() ? VISIBLE : GONE);
        if (model.getDownLoadState() == DownloadStatus.DOWNLOADING) {
            iconView.setBackgroundResource(R.drawable.download_ic_downloading);
        } else if (model.getDownLoadState() == DownloadStatus.FINISHED) {
            iconView.setBackgroundResource(R.drawable.download_ic_downloaded);
        } else {
            iconView.setBackgroundResource(R.drawable.download_ic_downloading_wait);
        }
    }
}
