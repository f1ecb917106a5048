/*
 * Shows episodes under a row of collection tabs, with a header of status and update info. setData
 * fills the header from the whole video. selectEpisode builds the lists: it finds the tab holding
 * the episode, refreshes the tab row and header from it, and loads that tab's episodes, or the
 * video's full list when there is no tab or the tab is empty. It then picks title or number
 * display and marks the episode. Tapping a tab calls selectCollectionTab, which swaps the episode
 * list and header but leaves the selection alone. selectEpisode returns early without a bean, so
 * setData must come first.
 */
package com.iqiyi.acg.videocomponent.widget.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.SpaceItemDecoration;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.adapter.AlbumEpisodeHorizontalAdapter;
import com.iqiyi.acg.videocomponent.adapter.GroupHorizontalAdapter;
import com.iqiyi.commonwidget.card.AcgDrawableTextView;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

import java.util.ArrayList;
import java.util.List;

public class CartoonEpisodeListView extends EpisodeListView implements EpisodeSelectListener {
    private RecyclerView groupRecyclerView;

    /**
     * Replaced by the video's tab list on each selectEpisode call; selectCollectionTab reads it to
     * refill the tab row.
     */
    private List<VideoDetailBean.CollectionTabBean> collectionTabs = new ArrayList<>();
    /**
     * Holds the list last given to the adapter: the tab's list or the video's own list from
     * selectEpisode, or a copy made in selectCollectionTab.
     */
    List<EpisodeModel> episodeList;
    private AlbumEpisodeHorizontalAdapter albumAdapter;
    private GroupHorizontalAdapter groupAdapter;

    private ConstraintLayout titleLayout;
    private TextView statusView;
    private AcgDrawableTextView updateInfoView;

    public CartoonEpisodeListView(Context context) {
        this(context, null);
    }

    private Context context;

    public CartoonEpisodeListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CartoonEpisodeListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // This must be assigned before initViews, which passes it to GroupHorizontalAdapter; the
        // field is still null until this line.
        this.context = context;
        LayoutInflater.from(getContext()).inflate(R.layout.variety_episode_list, this, true);
        initViews();
    }

    public void initViews() {
        titleLayout = findViewById(R.id.cl_title_update);
        statusView = findViewById(R.id.status);
        updateInfoView = findViewById(R.id.update_info);

        recyclerView = findViewById(R.id.rv_episode_list);
        // Two spacing decorations, 12dp and 6dp in pixels, are stacked on the episode list.
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, DisplayUtils.dpToPxSafe(getContext(), 12.0f), 2));
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, DisplayUtils.dpToPxSafe(getContext(), 6.0f), 3));
        albumAdapter = new AlbumEpisodeHorizontalAdapter();
        recyclerView.setAdapter(albumAdapter);
        // The tapped episode is only reported here. The highlight changes when the owner calls
        // selectEpisode.
        RecyclerViewUtils.setOnItemClickListener(recyclerView, (itemView, position)-> {
            if (episodeChangedListener != null) {
                episodeChangedListener.onEpisodeChanged(itemView, albumAdapter.getItem(position));
            }
        });

        groupRecyclerView = findViewById(R.id.rv_episode_group);
        groupRecyclerView.addItemDecoration(new SpaceItemDecoration(0, DisplayUtils.dpToPxSafe(getContext(), 12.0f), 2));
        groupRecyclerView.addItemDecoration(new SpaceItemDecoration(0, DisplayUtils.dpToPxSafe(getContext(), 5.0f), 3));
        groupAdapter = new GroupHorizontalAdapter(1, context);
        groupRecyclerView.setAdapter(groupAdapter);
        RecyclerViewUtils.setOnItemClickListener(groupRecyclerView, (itemView, position)-> {
            // The tab's episodes are loaded only when the adapter reports the selection as
            // changed.
            if (groupAdapter.updateSelected(position)) {
                VideoDetailBean.CollectionTabBean tabBean = groupAdapter.getSelectedTab(position);
                selectCollectionTab(tabBean);
            }
        });
    }

    @Override
    public void setData(VideoDetailBean video) {
        super.setData(video);

        // The header starts with the whole video's status. selectEpisode may later overwrite it
        // with the current tab's text.
        statusView.setText(video.getUpdateStatusTitle());
        updateInfoView.setText(video.getCurrentVideoUpdateInfo());
    }

    public void setUpdateInfoClickListener(View.OnClickListener listener) {
        // Because of the wrapper, a null listener leaves the title clickable with no effect
        // instead of clearing its click handling.
        titleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClick(v);
            }
        });
    }

    /**
     * Lets the owner force title or number display. The next selectEpisode recomputes the type
     * from the list and overrides it.
     */
    public void updateEpisodeViewType(int viewType) {
        if (albumAdapter != null) {
            albumAdapter.updateEpisodeViewType(viewType);
        }
    }

    @Override
    public void selectEpisode(EpisodeModel episode) {
        // Without a bean nothing changes, so setData must be called before this.
        if (videoDetail == null) {
            return;
        }

        //更新集合
        collectionTabs = videoDetail.getCollectionTabList();
        VideoDetailBean.CollectionTabBean tabBean = null;
        // No tabs or no episode hides the tab row and leaves tabBean null, so the full episode
        // list is used below.
        if (CollectionUtils.isEmpty(collectionTabs) || episode == null) {
            groupRecyclerView.setVisibility(GONE);
        } else {
            // First looks for a tab whose own id matches the episode's entity id, then for a tab
            // that contains the episode.
            tabBean = videoDetail.findTabByEntityId(episode.getEntity_id());

            //按剧集id找不到合集时，再查找包含该剧集的合集
            if (tabBean == null) {
                tabBean = videoDetail.findCollectionTabByAnimeId(episode.getEntity_id());
            }
            // The row is shown once tabs exist, even if neither lookup finds a tab. In that case
            // the header and the tab adapter keep their previous content.
            groupRecyclerView.setVisibility(VISIBLE);
            if (tabBean != null) {
                statusView.setText(tabBean.getCollectionTabFinishedStatus());
                updateInfoView.setText(tabBean.getCollectionTabUpdateInfo());
                groupAdapter.updateData(collectionTabs, tabBean);
                //定位合集集合到当前播放合集的位置
                if (groupRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) groupRecyclerView.getLayoutManager()).scrollToPositionWithOffset(videoDetail.findTargetCollectionTabPosition(tabBean), 0);
                }
            }
        }

        //更新剧集列表
        if (tabBean == null || CollectionUtils.isEmpty(tabBean.getEpisodeList())) {
            // The video's list is passed as is, without the copy that selectCollectionTab makes.
            episodeList = videoDetail.getEpisodes();
        } else {
            episodeList = tabBean.getEpisodeList();
        }

        albumAdapter.updateEpisodeList(episodeList);

        // The type is computed after the new list is set, so it reflects the episodes now shown.
        int viewType = VideoDetailBean.isTitleMode(episodeList)
                ? EpisodeModel.VIEW_TYPE_TITLE
                : EpisodeModel.VIEW_TYPE_NUM;
        albumAdapter.updateEpisodeViewType(viewType);

        // The selection is marked last, after the list and view type are updated, so it applies to
        // the new list.
        albumAdapter.updateSelected(episode);
    }

    public void selectCollectionTab(VideoDetailBean.CollectionTabBean tabBean) {
        // The header switches to the tapped tab's status and update text.
        statusView.setText(tabBean.getCollectionTabFinishedStatus());
        updateInfoView.setText(tabBean.getCollectionTabUpdateInfo());
        episodeList = new ArrayList<>(tabBean.getEpisodeList());
        albumAdapter.updateEpisodeList(episodeList);

        // collectionTabs comes from the last selectEpisode call, so the tab row is refilled with
        // that list and marks the tapped tab.
        if (CollectionUtils.isEmpty(collectionTabs)) {
            groupRecyclerView.setVisibility(GONE);
        } else {
            groupRecyclerView.setVisibility(VISIBLE);
            groupAdapter.updateData(collectionTabs, tabBean);
        }
    }
}
