/*
 * Hosts one episode list view chosen for the current video. setData stores the bean and rebuilds
 * the view. The child is created only when none exists: VarietyEpisodeListView when the program
 * type is 1 and there are no collection tabs, otherwise CartoonEpisodeListView. It is then
 * re-added, wired with listeners, given the data and given the last selected episode.
 * selectEpisode remembers the episode so the next rebuild applies it again. removeEpisodeListView
 * drops the child so the next setData chooses its type afresh.
 */
package com.iqiyi.acg.videocomponent.widget.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.videocomponent.adapter.EpisodeRecyclerViewAdapter;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

public class EpisodeLayoutView extends LinearLayout {
    EpisodeListView episodeListView;

    EpisodeRecyclerViewAdapter.EpisodeChangedListener episodeChangedListener;

    View.OnClickListener clickListener;

    VideoDetailBean videoDetail;

    EpisodeModel selectedEpisode;

    public EpisodeLayoutView(Context context) {
        this(context, null);
    }

    public EpisodeLayoutView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EpisodeLayoutView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The listener is only passed to the child in refreshView, so it takes effect at the next
     * setData.
     */
    public void setOnEpisodeChangedListener(EpisodeRecyclerViewAdapter.EpisodeChangedListener episodeChangedListener) {
        this.episodeChangedListener = episodeChangedListener;
    }

    public void setData(VideoDetailBean video) {
        this.videoDetail = video;
        refreshView();
    }

    private void refreshView() {
        if (videoDetail == null) {
            return;
        }

        // Removing first lets the kept child be added again; adding a view that still has a parent
        // throws IllegalStateException.
        removeAllViews();

        int programType = videoDetail.getTv_program();

        // The type is decided only when there is no child. A later bean with a different program
        // type keeps the old view unless removeEpisodeListView is called first.
        if (episodeListView == null) {
            // For example, tv_program 1 with an empty tab list gives the variety view. Type 1 with
            // tabs, or any other type, gives the cartoon view.
            if (programType == 1 && CollectionUtils.isEmpty(videoDetail.getCollectionTabList())) {
                episodeListView = new VarietyEpisodeListView(getContext());
            } else {
                episodeListView = new CartoonEpisodeListView(getContext());
            }
        }

        if (episodeListView != null) {
            addView(episodeListView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            episodeListView.setOnEpisodeChangedListener(episodeChangedListener);

            // Update-info clicks are forwarded only to the two child types that expose
            // setUpdateInfoClickListener.
            if (clickListener != null) {
                if (episodeListView instanceof VarietyEpisodeListView) {
                    ((VarietyEpisodeListView) episodeListView).setUpdateInfoClickListener(clickListener);
                }
                if (episodeListView instanceof CartoonEpisodeListView) {
                    ((CartoonEpisodeListView) episodeListView).setUpdateInfoClickListener(clickListener);
                }
            }

            // Data is set before the selection is replayed, since the cartoon view's selectEpisode
            // does nothing without a bean.
            episodeListView.setData(videoDetail);

            if (selectedEpisode != null) {
                selectEpisode(selectedEpisode);
            }
        }
    }

    public EpisodeListView getEpisodeListView() {
        return episodeListView;
    }

    /**
     * After this, the next setData creates a new child and picks its type again.
     */
    public void removeEpisodeListView() {
        if (episodeListView != null) {
            removeView(episodeListView);
            episodeListView = null;
        }
    }

    public void selectEpisode(EpisodeModel episode) {
        // The episode is stored even when no child exists yet, so refreshView applies it later.
        selectedEpisode = episode;
        if (episodeListView != null) {
            episodeListView.selectEpisode(episode);
        }
    }

    /**
     * Only the cartoon view supports a view type; for any other child the call is ignored.
     */
    public void updateViewType(int type) {
        if (episodeListView instanceof CartoonEpisodeListView) {
            ((CartoonEpisodeListView)episodeListView).updateEpisodeViewType(type);
        }
    }
}
