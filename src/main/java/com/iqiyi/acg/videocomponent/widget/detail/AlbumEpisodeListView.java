/*
 * Shows a video's episodes in one horizontal RecyclerView and reports taps to the listener kept by
 * the base class. setData stores the detail bean through the base class and then loads a copy of
 * its episode list into the adapter. selectEpisode only forwards the episode to the adapter, so it
 * marks an item in whatever list was last loaded. The list is inflated and wired in the
 * constructor, so both calls work right after construction.
 */
package com.iqiyi.acg.videocomponent.widget.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.iqiyi.acg.basewidget.SpaceItemDecoration;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.adapter.EpisodeHorizontalAdapter;
import com.iqiyi.acg.videocomponent.utils.CenterLayoutManager;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

import java.util.ArrayList;
import java.util.List;

public class AlbumEpisodeListView extends EpisodeListView {

    private EpisodeHorizontalAdapter episodeAdapter;

    public AlbumEpisodeListView(Context context) {
        this(context, null);
    }

    public AlbumEpisodeListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlbumEpisodeListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with attachToRoot true makes the layout's children part of this view, so
        // initViews, which runs next, can find rv_episode_list.
        LayoutInflater.from(getContext()).inflate(R.layout.episode_list, this, true);
        initViews();
    }

    public void initViews() {
        recyclerView = findViewById(R.id.rv_episode_list);
        CenterLayoutManager layoutManager = new CenterLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setEdgeCount(3);
        recyclerView.setLayoutManager(layoutManager);
        // Horizontal spacing of 11dp, converted to pixels for the device density.
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, DisplayUtils.dpToPxSafe(getContext(), 11.0f), 2));
        episodeAdapter = new EpisodeHorizontalAdapter();
        recyclerView.setAdapter(episodeAdapter);

        // The listener field is read at tap time, so a listener set after construction still
        // receives taps. With none set, taps are ignored.
        RecyclerViewUtils.setOnItemClickListener(recyclerView, (itemView, position)-> {
            if (episodeChangedListener != null) {
                episodeChangedListener.onEpisodeChanged(itemView, episodeAdapter.getItem(position));
            }
        });
    }

    public void updateEpisodes() {
        // With no bean or no episode list, the adapter keeps its previous contents rather than
        // being cleared.
        if (videoDetail == null || videoDetail.getEpisodes() == null) {
            return;
        }

        // A new ArrayList means adding or removing items in the bean's list later does not change
        // the list the adapter holds.
        List<EpisodeModel> episodeList = new ArrayList<>(videoDetail.getEpisodes());

        episodeAdapter.updateEpisodeList(episodeList);
    }

    @Override
    public void setData(VideoDetailBean video) {
        super.setData(video);
        // super runs first so videoDetail is set before updateEpisodes reads it.
        updateEpisodes();
    }

    @Override
    public void selectEpisode(EpisodeModel episode) {
        episodeAdapter.updateSelected(episode);
    }
}
