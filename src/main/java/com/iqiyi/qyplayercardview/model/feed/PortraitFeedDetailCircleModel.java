/*
 * Shows a card's items as a horizontal scrolling row and sends item clicks back through this
 * model's own card click path. Binding can enter through either bindFeedData or bindViewData. It
 * first runs the base feed binding and stores the holder. It then builds a new adapter over the
 * card's bItems, with this model as its listener, and sends a show pingback once. When the adapter
 * reports a click, onClick packs the data and position into view tags and hands the view to the
 * stored holder, so bindView must have run before any click arrives.
 */
package com.iqiyi.qyplayercardview.model.feed;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.event.CircleEventListener;
import com.iqiyi.qyplayercardview.view.PortraitFeedCircleAdapter;

import org.teldetix.video.data.helper.PlayerDataHelper;
import org.teldetix.video.statistic.PingbackSender;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitFeedDetailCircleModel extends AbstractFeedCardModel implements CircleEventListener {
    /**
     * Card whose bItems feed the adapter; while it is null, bindView returns right after storing
     * the holder, so no adapter is set and no pingback is sent.
     */
    private Card mCard;
    /**
     * Key passed to PlayerDataHelper.getInstance to look up the source, rpage and block reported
     * in the show pingback.
     */
    private int hashCode;
    /**
     * Holder from the latest bind; onClick forwards through it, so it must be set before the
     * adapter can report a click.
     */
    private ViewHolder viewHolder;
    private PortraitFeedCircleAdapter adapter;

    /**
     * Both bind entry points cast to this model's ViewHolder, so the holder must come from
     * onCreateViewHolder.
     */
    @Override
    public void bindFeedData(Context context, AbstractFeedCardModel.ViewHolder viewHolder, ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler iDependenceHandler) {
        bindView(context, (ViewHolder) viewHolder, resourcesToolForPlugin, iDependenceHandler);
    }

    @Override
    public void bindViewData(Context context, AbstractCardModel.ViewHolder viewHolder, ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler iDependenceHandler) {
        bindView(context, (ViewHolder) viewHolder, resourcesToolForPlugin, iDependenceHandler);
    }

    @Override
    protected void initEventData() {

    }

    @Override
    protected void initEventExtra() {

    }

    @Override
    public int getModelType() {
        return 305;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesToolForPlugin) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.player_portrait_feed_circle_model, viewGroup, false);
        return view;
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(view, resourcesToolForPlugin);
    }

    /**
     * A new layout manager and adapter are created on every bind, so a recycled row always shows
     * the current card's items.
     */
    public void bindView(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler iDependenceHandler) {
        super.bindFeedData(context, viewHolder, resourcesToolForPlugin, iDependenceHandler);
        this.viewHolder = viewHolder;
        if (mCard == null) return;
        LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL,
                false);
        viewHolder.circleRecycler.setLayoutManager(layoutManager);
        adapter = new PortraitFeedCircleAdapter(mCard.bItems, resourcesToolForPlugin, this);
        viewHolder.circleRecycler.setAdapter(adapter);
        // Tells the RecyclerView that its own size does not depend on adapter content, so item
        // changes need not re-measure the list.
        viewHolder.circleRecycler.setHasFixedSize(true);
        //发送圈子列表资源位请求
        if (!getCardModeHolder().getPingbackCache()) {
            // The block value becomes a String through concatenation with an empty string.
            String s1Array = PlayerDataHelper.getInstance(hashCode).getSource();
            String rpage = PlayerDataHelper.getInstance(hashCode).getRpage();
            String block = PlayerDataHelper.getInstance(hashCode).getBlock() + "";
            // Only tab 0 sends the pingback.
            if (com.iqiyi.qyplayercardview.util.CardUtils.getCurrentTab() == 0) {
                PingbackSender.sendCircleShowPingback(s1Array, rpage, block, mCard.id);
            }
            // Set outside the tab check, so a first bind on another tab still marks the cache and
            // no later bind sends the pingback.
            getCardModeHolder().setPingbackCache(true);
        }
    }

    /**
     * Looks up the RecyclerView once per view inflated from player_portrait_feed_circle_model.
     */
    public static class ViewHolder extends AbstractFeedCardModel.ViewHolder {
        public RecyclerView circleRecycler;

        public ViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(view, resourcesToolForPlugin);
            circleRecycler = (RecyclerView) view.findViewById(R.id.circle_recycler_view);
        }
    }

    @Override
    public void onClick(View view, Object datas, int position) {
        // Uses the tag layout that the holder's click handler reads: the position as the action
        // tag, a fixed type tag of -1000000, and EventData wrapping this model and the clicked
        // item; viewHolder.onClick then dispatches it.
        EventData mData = new EventData(this, datas);
        view.setTag(com.iqiyi.qyplayercardview.constants.CardTagKeys.ACTION_TAG, position);
        view.setTag(org.velreren.basecore.card.view.AbstractCardModel.ViewHolder.TYPE_TAG_RES_ID, -1000000);
        view.setTag(org.velreren.basecore.card.view.AbstractCardModel.ViewHolder.DATA_TAG_RES_ID, mData);
        viewHolder.onClick(view);
    }

}
