/*
 * Shows a horizontal, scrollable list backed by an EpisodeProvider in the portrait player,
 * following the same flow as the episode-list model. The model keeps one adapter and layout
 * manager, created either when the view holder is created or on the first bind. Each bind
 * refreshes the item count and, after a delay, scrolls to centre the provider's current index.
 * Selections send a click pingback with no extra bundle before the event goes on to the card-model
 * holder, and every bind sends a show-pingback event upward.
 */
package com.iqiyi.qyplayercardview.model;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.provider.EpisodeProvider;
import com.iqiyi.qyplayercardview.pingback.StatisticsReporter;
import com.iqiyi.qyplayercardview.event.LocalEventConstants.Event;
import com.iqiyi.qyplayercardview.event.EventDispatcher;
import com.iqiyi.qyplayercardview.view.PortraitSurroundAdapter;

import org.teldetix.video.mode.PlayerModeContext;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.ScreenTool;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 竖屏下的围观
 */
public class PortraitAroundNewModel extends AbstractPlayerCardModel<PortraitAroundNewModel.ViewHolder>
        implements EventDispatcher {

    private PortraitSurroundAdapter adapter;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView.OnScrollListener mOnScrollListener;
    private static boolean sInitialized;
    /**
     * Despite its name, this is an EpisodeProvider; the item count and current index both come
     * from it.
     */
    private EpisodeProvider episodeList;

    public static class ViewHolder extends AbstractPlayerCardModel.ViewHolder {
        private RecyclerView mRecyclerView;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourcesTool) {
            super(rootView, resourcesTool);
            mRecyclerView = (RecyclerView) rootView.findViewById(R.id.focus_recycler_view);
        }
    }

    @Override
    public int getModelType() {
        return 228;
    }

    @Override
    protected void initEventData() {

    }

    @Override
    protected void initEventExtra() {

    }

    @Override
    public View createView(ViewGroup mParent, ResourcesToolForPlugin mResourceTool) {
        // Reuses the episode-list layout, so the RecyclerView is found by the same id as in the
        // episode model.
        return LayoutInflater.from(mParent.getContext()).inflate(R.layout.player_portrait_list_episode_new_model, null);
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View root, ResourcesToolForPlugin resourcesTool) {
        ViewHolder viewHolder = new ViewHolder(root, resourcesTool);
        // Stored on the model rather than the holder, so bindHolder sees adapter already set and
        // skips its own setup.
        mLayoutManager = new LinearLayoutManager(root.getContext(), LinearLayoutManager.HORIZONTAL, false);
        viewHolder.mRecyclerView.setLayoutManager(mLayoutManager);
        adapter = new PortraitSurroundAdapter(this, episodeList, resourcesTool, this);
        adapter.setDataSize(episodeList.getItems().size());
        viewHolder.mRecyclerView.setAdapter(adapter);
        // Removing before adding keeps the listener from being registered twice.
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
                           PortraitAroundNewModel.ViewHolder holder, ResourcesToolForPlugin mResourceTool,
                           IDependenceHandler dependence) {
        super.bindHolder(mContext, holder, mResourceTool, dependence);
        // Builds the adapter only when this model has none yet; otherwise the existing one is
        // reused and only refreshed below.
        if (adapter == null) {
            mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            holder.mRecyclerView.setLayoutManager(mLayoutManager);
            adapter = new PortraitSurroundAdapter(this, episodeList, mResourceTool, this);
            holder.mRecyclerView.setAdapter(adapter);
            if (mOnScrollListener != null) {
                holder.mRecyclerView.removeOnScrollListener(mOnScrollListener);
                holder.mRecyclerView.addOnScrollListener(mOnScrollListener);
            }
        }
        // Refreshed on every bind so the adapter follows the provider's current item count.
        adapter.setDataSize(episodeList.getItems().size());
        adapter.notifyDataSetChanged();
        // 延迟滚动，使当前项居中显示
        holder.mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (episodeList != null && holder.mRecyclerView != null
                        && holder.mRecyclerView.getChildAt(0) != null
                        && holder.mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    // Centres an item as wide as the first child: with a 720 px screen and a 160
                    // px item, 360 - 80 = 280, so the current item starts 280 px from the list's
                    // start.
                    int offset = ScreenTool.getWidth(PlayerModeContext.appContext) / 2 - holder.mRecyclerView.getChildAt(0).getWidth() / 2;
                    // Uses the current index; values at or beyond the item count are not scrolled
                    // to.
                    if (episodeList.getCurrentIndex() < adapter.getItemCount()) {
                        try {
                            ((LinearLayoutManager) holder.mRecyclerView.getLayoutManager())
                                    .scrollToPositionWithOffset(episodeList.getCurrentIndex(), offset);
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
        switch (event)
        {

            // Only a _B payload triggers the pingback; the event is forwarded to the card-model
            // holder in every case.
            case EPISODE_SELECTED:
                if(vv instanceof _B){
                    sendEpisodeClickPingback((_B) vv);
                }
                break;
            default:break;
        }
        return super.onEvent(event,vv);
    }

    private void sendEpisodeClickPingback(_B episode) {
        // Passes no bundle, so, unlike the episode-list model, no channel, qpid or album ids are
        // added here.
        StatisticsReporter.sendClickPingback(episode, null) ;
    }

    private void sendShowPingback(){
        // Sent to the card-model holder with no data; nothing happens if no holder handles events.
        dispatchEvent(Event.RECOMMEND_SHOW_PINGBACK,null);

    }


    @Override
    public void setMarks(_B block, Context mContext, RelativeLayout mLayout, View mItemAnchor,
                         ResourcesToolForPlugin mResourceTool, IDependenceHandler dependence) {
        super.setMarks(block, mContext, mLayout, mItemAnchor, mResourceTool, dependence);
    }

}
