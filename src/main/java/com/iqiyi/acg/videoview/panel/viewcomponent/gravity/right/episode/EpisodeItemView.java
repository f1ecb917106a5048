/*
 * Renders one episode cell in the right-side episode panel: a label with the episode order, an
 * optional preview or paid tag and a download badge. The constructor inflates the cell layout and
 * looks up its child views once. After that, setData copies an EpisodeModel's state into those
 * views. The download badge is refreshed from the same stored model through updateDownloadState.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.episode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.dataloader.beans.video.EpisodeModel;

import org.velreren.video.module.download.exbean.DownloadStatus;

public class EpisodeItemView extends FrameLayout {
    private Context context;
    private View contentView;
    private TextView titleText;
    private ImageView funIcon;
    private ImageView downloadIcon;
    private EpisodeModel episodeModel;

    public EpisodeItemView(@NonNull Context context) {
        this(context, null);
    }

    public EpisodeItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EpisodeItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The layout is inflated with this view as its root and attached to it, so contentView is
        // this FrameLayout itself and the children are found inside it.
        contentView = LayoutInflater.from(context).inflate(R.layout.player_view_rightpanel_episode_item, this);
        initViews();
    }

    private void initViews() {
        titleText = contentView.findViewById(R.id.txt);
        funIcon = contentView.findViewById(R.id.icon_fun);
        downloadIcon = contentView.findViewById(R.id.icon_download);
    }

    /**
     * The first visibility call is always overwritten by the if/else below, so the badge ends up
     * visible only for FINISHED and gone for every other state. This reads the stored model and
     * must run after setData has stored a non-null one.
     */
    void updateDownloadState(){
        downloadIcon.setVisibility(episodeModel.getDownLoadState() == DownloadStatus.DEFAULT ? GONE :VISIBLE);
        if(episodeModel.getDownLoadState() == DownloadStatus.FINISHED){
            downloadIcon.setBackgroundResource(R.drawable.download_ic_downloaded);
            downloadIcon.setVisibility(VISIBLE);
        }else{
            downloadIcon.setVisibility(GONE);
        }
    }

    /**
     * A null model is still stored, but the views keep whatever the previous model put in them.
     */
    public void setData(EpisodeModel episodeModel) {
        this.episodeModel = episodeModel;
        if (episodeModel == null) {
            return;
        }
        // A playing episode shows no number, only the play background. For example, order 3 that
        // is not playing shows "3".
        titleText.setText(!episodeModel.isPlay() ? "" + episodeModel.getOrder() : "");
        titleText.setBackgroundResource(episodeModel.isPlay() ? R.drawable.bg_download_play_item : R.drawable.ca_details_player_bg);
        // Preview takes precedence over paid: a preview episode that is also not free gets only
        // the preview tag.
        if (episodeModel.isPreview()) {
            funIcon.setVisibility(VISIBLE);
            funIcon.setBackgroundResource(R.drawable.ca_details_tag_yugao);
        } else if (!episodeModel.isIs_free()) {
            funIcon.setVisibility(VISIBLE);
            funIcon.setBackgroundResource(R.drawable.ca_details_tag_fun);
        } else {
            // INVISIBLE rather than GONE keeps the tag's space, so the cell's layout does not
            // shift between tagged and untagged episodes.
            funIcon.setVisibility(INVISIBLE);
        }
        updateDownloadState();
    }
}
