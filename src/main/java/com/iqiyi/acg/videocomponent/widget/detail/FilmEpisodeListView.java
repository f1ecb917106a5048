/*
 * Shows a single film entry instead of a list: a fun-VIP tag, the title and a downloaded icon.
 * setData stores the bean, then updateView refreshes all three. Tapping the view only shows a
 * toast that the current episode is playing. The view never sets up a RecyclerView and leaves the
 * episode callback empty, so the base scrollToEpisode and selectEpisode do nothing here.
 */
package com.iqiyi.acg.videocomponent.widget.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.adapter.EpisodeRecyclerViewAdapter;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

import org.velreren.video.module.download.exbean.DownloadStatus;

public class FilmEpisodeListView extends EpisodeListView implements EpisodeRecyclerViewAdapter.EpisodeChangedListener {
    private ImageView vipTagView;
    private TextView titleView;

    private ImageView downloadIcon;

    public FilmEpisodeListView(Context context) {
        this(context, null);
    }

    public FilmEpisodeListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilmEpisodeListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.episode_list_film_layout_item, this, true);
        initViews();

        setOnClickListener(v -> ToastHelper.showToast(getContext(), "正在播放当前剧集~"));
    }

    public void initViews() {
        vipTagView = findViewById(R.id.img_icon);
        titleView = findViewById(R.id.tv_title_history_common);

        downloadIcon = findViewById(R.id.icon_download);
    }

    private void updateDownloadState() {
        // Without data the download icon is hidden.
        if (videoDetail == null) {
            downloadIcon.setVisibility(View.GONE);
            return;
        }

        // The drawable is set each time, but the icon is shown only when the download state equals
        // FINISHED. Any other state hides it.
        downloadIcon.setBackgroundResource(R.drawable.download_ic_downloaded);
        downloadIcon.setVisibility(videoDetail.getDownLoadState() == DownloadStatus.FINISHED ? VISIBLE : View.GONE);
    }

    public void updateView() {
        // With a null bean, the tag and title keep their previous values, while the download icon
        // is still updated and hidden.
        if (videoDetail != null) {
            if(videoDetail.getIs_funVip()){
                vipTagView.setVisibility(VISIBLE);
                vipTagView.setImageResource(R.drawable.ca_details_tag_fun);

            } else {
                vipTagView.setVisibility(GONE);
            }

            titleView.setText(videoDetail.getTitle());
        }

        updateDownloadState();
    }

    @Override
    public void setData(VideoDetailBean video) {
        super.setData(video);
        updateView();
    }

    /**
     * Left empty, so episode changes reported to this view have no effect.
     */
    @Override
    public void onEpisodeChanged(View view, EpisodeModel episode) {

    }
}
