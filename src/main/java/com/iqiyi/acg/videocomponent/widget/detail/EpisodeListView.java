/*
 * Base for the episode list views. It holds the detail bean, an optional RecyclerView and the
 * change listener, all of which subclasses read. Here setData only stores the bean and
 * selectEpisode does nothing; subclasses override both to draw.
 */
package com.iqiyi.acg.videocomponent.widget.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.videocomponent.adapter.EpisodeRecyclerViewAdapter;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

public class EpisodeListView extends LinearLayout {

    /**
     * Null unless a subclass assigns it, in which case scrollToEpisode does nothing.
     */
    protected RecyclerView recyclerView;

    protected VideoDetailBean videoDetail;

    protected EpisodeRecyclerViewAdapter.EpisodeChangedListener episodeChangedListener;

    public EpisodeListView(Context context) {
        this(context, null);
    }

    public EpisodeListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EpisodeListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void scrollToEpisode(int position){
        if(recyclerView != null){
            recyclerView.scrollToPosition(position);
        }
    }

    public void setData(VideoDetailBean video) {
        this.videoDetail = video;
    }

    public void setOnEpisodeChangedListener(EpisodeRecyclerViewAdapter.EpisodeChangedListener episodeChangedListener) {
        this.episodeChangedListener = episodeChangedListener;
    }

    /**
     * Empty by default, so a subclass without a selectable list ignores selection.
     */
    public void selectEpisode(EpisodeModel episode) {
    }
}
