/*
 * Shows a variety show's episodes as a horizontal list with an optional strip of year groups above
 * it, plus an update status line. setData fills the texts, then selectEpisode picks the episodes
 * to show from the detail's year map, falling back to its flat episode list. Tapping a year swaps
 * in that year's episodes, and tapping an episode hands it to the inherited episode-changed
 * listener. The EpisodeSelectListener defaults are not overridden, so those calls do nothing.
 */
package com.iqiyi.acg.videocomponent.widget.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.SpaceItemDecoration;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.adapter.GroupHorizontalAdapter;
import com.iqiyi.acg.videocomponent.adapter.VarietyEpisodeHorizontalAdapter;
import com.iqiyi.commonwidget.card.AcgDrawableTextView;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VarietyEpisodeListView extends EpisodeListView implements EpisodeSelectListener {

    private ConstraintLayout titleUpdateLayout;
    private TextView statusView;
    private AcgDrawableTextView updateInfoView;
    private RecyclerView groupRecyclerView;

    private VarietyEpisodeHorizontalAdapter episodeAdapter;
    private GroupHorizontalAdapter groupAdapter;
    /**
     * Starts empty so the clear() in the first selectEpisode call has a map; after that it holds
     * whatever the detail's getEpisodesMap returns.
     */
    private Map<String, List<EpisodeModel>> episodesMap = new LinkedHashMap<>();
    private Context context;

    public VarietyEpisodeListView(Context context) {
        this(context, null);
    }

    public VarietyEpisodeListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VarietyEpisodeListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must be set before initViews, which passes it to the group adapter.
        this.context = context;
        // The layout is inflated and attached first because initViews finds its children by id.
        LayoutInflater.from(getContext()).inflate(R.layout.variety_episode_list, this, true);
        initViews();
    }

    public void initViews() {
        titleUpdateLayout = (ConstraintLayout) findViewById(R.id.cl_title_update);
        statusView = (TextView) findViewById(R.id.status);
        updateInfoView = (AcgDrawableTextView) findViewById(R.id.update_info);

        recyclerView = (RecyclerView) findViewById(R.id.rv_episode_list);
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, DisplayUtils.dpToPxSafe(getContext(), 12.0F), 2));
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, DisplayUtils.dpToPxSafe(getContext(), 6.0F), 3));
        episodeAdapter = new VarietyEpisodeHorizontalAdapter();
        recyclerView.setAdapter(episodeAdapter);

        // An episode tap passes the adapter's item at that position to episodeChangedListener;
        // with no listener set, the tap does nothing here.
        RecyclerViewUtils.setOnItemClickListener(recyclerView, (view, position) -> {
            if (episodeChangedListener != null) {
                episodeChangedListener.onEpisodeChanged(view, episodeAdapter.getItem(position));
            }
        });

        groupRecyclerView = findViewById(R.id.rv_episode_group);
        groupRecyclerView.addItemDecoration(new SpaceItemDecoration(0, DisplayUtils.dpToPxSafe(getContext(), 12.0F), 2));
        groupRecyclerView.addItemDecoration(new SpaceItemDecoration(0, DisplayUtils.dpToPxSafe(getContext(), 5.0F), 3));
        groupAdapter = new GroupHorizontalAdapter(1, context);
        groupRecyclerView.setAdapter(groupAdapter);

        // A year tap reloads the episode list only when updateSelected returns true.
        RecyclerViewUtils.setOnItemClickListener(groupRecyclerView, (view, position) -> {
            if (groupAdapter.updateSelected(position)) {
                showYearEpisodes(groupAdapter.getSelectedYear(position));
            }
        });
    }

    @Override
    public void setData(VideoDetailBean videoDetail) {
        super.setData(videoDetail);
        statusView.setText(videoDetail.getUpdateStatusTitle());
        updateInfoView.setText(videoDetail.getCurrentVideoUpdateInfo());
        // Passing null means no episode is picked, so selectEpisode looks up the year key "" and,
        // unless the map has that key, shows the detail's flat episode list.
        selectEpisode(null);
    }

    @Override
    public void selectEpisode(EpisodeModel episode) {
        if (videoDetail == null) {
            return;
        }
        episodesMap.clear();
        // An empty map ends the call and leaves both adapters as they were.
        episodesMap = videoDetail.getEpisodesMap();
        if(CollectionUtils.isEmpty(episodesMap)){
            return;
        }
        List<EpisodeModel> episodes;
        // The episode's year is the lookup key, so an episode of year "2020" shows the map's
        // "2020" list with that year marked in the strip.
        String currentYear = "";
        if(episode != null){
            currentYear = episode.getYear();
        }
        if(episodesMap.get(currentYear) != null){
            episodes = episodesMap.get(currentYear);
            // The year strip is shown only when there are at least two years to choose between.
            if (episodesMap.keySet().size() <= 1 ) {
                groupRecyclerView.setVisibility(View.GONE);
            } else {
                groupRecyclerView.setVisibility(View.VISIBLE);
                groupAdapter.updateData(episodesMap, currentYear);
            }
        }else if (videoDetail.getEpisodes() != null){
            episodes = videoDetail.getEpisodes();
            groupRecyclerView.setVisibility(View.GONE);
        }else{
            episodes = new ArrayList<>();
        }
        episodeAdapter.updateEpisodeList(episodes);
        episodeAdapter.updateSelected(episode);
    }

    /**
     * The wrapper checks clickListener at tap time, so passing null installs a handler that does
     * nothing.
     */
    public void setUpdateInfoClickListener(final View.OnClickListener clickListener) {
        titleUpdateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
            }
        });
    }

    public void showYearEpisodes(String year) {
        // Copies the year's list before handing it to the adapter, then redraws the strip with
        // this year selected, or hides it when the map has only one year.
        List<EpisodeModel> episodes = new ArrayList<>(episodesMap.get(year));
        episodeAdapter.updateEpisodeList(episodes);
        if (episodesMap.keySet().size() <= 1 ) {
            groupRecyclerView.setVisibility(View.GONE);
        } else {
            groupRecyclerView.setVisibility(View.VISIBLE);
            groupAdapter.updateData(episodesMap, year);
        }
    }

}
