/*
 * Shows a horizontal, scrollable episode list for the portrait player. The model builds one
 * adapter and layout manager over its episode list, either when the view holder is created or on
 * the first bind. On every bind it refreshes the adapter's item count and, after a short delay,
 * scrolls so that the selected episode sits centred. Episode selections coming back trigger a
 * click pingback with channel, qpid and album ids before being forwarded to the card-model holder,
 * and each bind also sends a show-pingback event upward.
 */
package com.iqiyi.qyplayercardview.model;

import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.provider.EpisodeList;
import com.iqiyi.qyplayercardview.pingback.StatisticsReporter;
import com.iqiyi.qyplayercardview.event.LocalEventConstants.Event;
import com.iqiyi.qyplayercardview.event.EventDispatcher;
import com.iqiyi.qyplayercardview.view.PortraitAlbumSeriesAdapter;

import org.teldetix.video.data.helper.PlayerDataHelper;
import org.teldetix.video.mode.PlayerModeContext;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.ScreenTool;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 竖屏下的剧集列表
 */
public class PortraitAlbumSeriesNewModel
        extends AbstractPlayerCardModel<PortraitAlbumSeriesNewModel.ViewHolder>
        implements EventDispatcher {

    /**
     * Created once per model and reused across later binds.
     */
    private PortraitAlbumSeriesAdapter adapter;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView.OnScrollListener mOnScrollListener;
    private static boolean sInitialized;
    private EpisodeList episodeList;

    public static class ViewHolder extends AbstractPlayerCardModel.ViewHolder {
        private RecyclerView mRecyclerView;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourcesTool) {
            super(rootView, resourcesTool);
            mRecyclerView = (RecyclerView) rootView.findViewById(R.id.focus_recycler_view);
        }
    }

    @Override
    public int getModelType() {
        return 237;
    }

    @Override
    protected void initEventData() {

    }

    @Override
    protected void initEventExtra() {

    }

    @Override
    public View createView(ViewGroup mParent, ResourcesToolForPlugin mResourceTool) {
        // Inflated with no parent, so the layout root's own layout parameters are not applied at
        // this point.
        return LayoutInflater.from(mParent.getContext()).inflate(R.layout.player_portrait_list_episode_new_model, null);
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View root, ResourcesToolForPlugin resourcesTool) {
        ViewHolder viewHolder = new ViewHolder(root, resourcesTool);
        // The layout manager and adapter are stored on the model, not on the holder, so a later
        // bindHolder finds adapter set and skips its own setup.
        mLayoutManager = new LinearLayoutManager(root.getContext(), LinearLayoutManager.HORIZONTAL, false);
        viewHolder.mRecyclerView.setLayoutManager(mLayoutManager);
        adapter = new PortraitAlbumSeriesAdapter(this, episodeList, resourcesTool, this);
        adapter.setDataSize(episodeList.getEpisodes().size());
        viewHolder.mRecyclerView.setAdapter(adapter);
        // Removing before adding keeps the listener from being registered twice on the same
        // RecyclerView.
        if (mOnScrollListener != null) {
            viewHolder.mRecyclerView.removeOnScrollListener(mOnScrollListener);
            viewHolder.mRecyclerView.addOnScrollListener(mOnScrollListener);
        }
        return viewHolder;
    }

    @Override
    public void bindViewData(Context mContext,
                             AbstractCardModel.ViewHolder holder, ResourcesToolForPlugin mResourceTool,
                             IDependenceHandler dependence) {
        bindHolder(mContext, (ViewHolder) holder, mResourceTool, dependence);
    }

    public void bindHolder(Context mContext,
                           PortraitAlbumSeriesNewModel.ViewHolder holder, ResourcesToolForPlugin mResourceTool,
                           IDependenceHandler dependence) {
        super.bindHolder(mContext, holder, mResourceTool, dependence);
        // This path runs only when onCreateViewHolder has not already built an adapter for this
        // model; the data size is then set just below for both paths.
        if (adapter == null) {
            mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            holder.mRecyclerView.setLayoutManager(mLayoutManager);
            adapter = new PortraitAlbumSeriesAdapter(this, episodeList, mResourceTool, this);
            holder.mRecyclerView.setAdapter(adapter);
            if (mOnScrollListener != null) {
                holder.mRecyclerView.removeOnScrollListener(mOnScrollListener);
                holder.mRecyclerView.addOnScrollListener(mOnScrollListener);
            }
        }
        // Refreshed on every bind so the list follows changes to the episode count.
        adapter.setDataSize(episodeList.getEpisodes().size());
        adapter.notifyDataSetChanged();
        // 延迟滚动，使选中的剧集居中显示
        holder.mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (episodeList != null && holder.mRecyclerView != null
                        && holder.mRecyclerView.getChildAt(0) != null
                        && holder.mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    // Centres an item as wide as the first child: with a 1080 px screen and a 200
                    // px item, 540 - 100 = 440, so the selected item starts 440 px from the list's
                    // start.
                    int offset = ScreenTool.getWidth(PlayerModeContext.appContext) / 2 - holder.mRecyclerView.getChildAt(0).getWidth() / 2;
                    // Indexes at or beyond the item count are not scrolled to.
                    if (episodeList.getSelectedIndex() < adapter.getItemCount()) {
                        try {
                            ((LinearLayoutManager) holder.mRecyclerView.getLayoutManager())
                                    .scrollToPositionWithOffset(episodeList.getSelectedIndex(), offset);
                        } catch (Exception e) {

                        }
                    }
                }
            }
        }, 200);
        // Runs on every bind, so each rebind dispatches another show pingback.
        sendShowPingback();
    }

    @Override
    public boolean onEvent(Event event, Object vv) {
        switch (event) {

            // Only a _B payload triggers the pingback; the event itself is forwarded in every
            // case.
            case EPISODE_SELECTED:
                if (vv instanceof _B) {
                    sendEpisodeClickPingback((_B) vv);
                }
                break;
            default:
                break;
        }
        // Forwards to the card-model holder and returns its result, or false if there is none.
        return super.onEvent(event, vv);
    }

    private void sendEpisodeClickPingback(_B episode) {
        Bundle bundle = new Bundle();
        // All three values come from the player data for this list's player hash code and are
        // stored as strings.
        bundle.putString("c1", String.valueOf(PlayerDataHelper.getInstance(episodeList.getPlayerHashCode()).getChannelId()));
        bundle.putString("qpid", String.valueOf(PlayerDataHelper.getInstance(episodeList.getPlayerHashCode()).getQpid()));
        bundle.putString("aid", String.valueOf(PlayerDataHelper.getInstance(episodeList.getPlayerHashCode()).getAlbumId()));
        StatisticsReporter.sendClickPingback(episode, bundle) ;
    }

    private void sendShowPingback() {
        // Sent to the card-model holder with no data; nothing happens if no holder handles events.
        dispatchEvent(Event.RECOMMEND_SHOW_PINGBACK, null);

    }

    @Override
    public void setMarks(_B block, Context mContext, RelativeLayout mLayout, View mItemAnchor,
                         ResourcesToolForPlugin mResourceTool, IDependenceHandler dependence) {
        super.setMarks(block, mContext, mLayout, mItemAnchor, mResourceTool, dependence);
    }



}
