/*
 * Shows a card's items as a horizontal star list. On the first bind that has a RecyclerView,
 * binding installs a horizontal LinearLayoutManager and a PortraitStarInfluenceAdapter. Every bind
 * with a card then tries to send the show pingbacks, which go out once per PortraitCardDataMgr.
 * The model itself is the adapter's ItemClickListener: onItemClick maps a position back to
 * mCard.bItems, forwards image clicks to the most recently created or bound holder, and sends a
 * block pingback for each valid position.
 */
package com.iqiyi.qyplayercardview.model;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.cardmgr.PortraitCardDataMgr;
import com.iqiyi.qyplayercardview.pingback.StatisticsReporter;
import com.iqiyi.qyplayercardview.view.ItemClickListener;
import com.iqiyi.qyplayercardview.view.PortraitStarInfluenceAdapter;

import org.teldetix.video.data.helper.PlayerDataHelper;
import org.teldetix.video.image.PlayerDraweView;
import org.teldetix.video.player.PlayerHolder;
import org.velreren.basecore.card.AbsCardDataMgr;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitStarInfluenceCardModel extends AbstractPlayerCardModel implements ItemClickListener {
    private Card mCard;
    private PortraitStarInfluenceAdapter starAdapter;

    private AbsCardDataMgr cardDataMgr;
    /**
     * Replaced on every holder creation and bind. onItemClick forwards clicks through whichever
     * holder was stored last.
     */
    public PortraitStarInfluenceCardModel.ViewHolder viewHolder;

    @Override
    public int getModelType() {
        return 294;
    }

    @Override
    protected void initEventData() {

    }

    @Override
    protected void initEventExtra() {

    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.player_portrait_star_influence_content_model, parent, false);
        return view;
    }

    public PortraitStarInfluenceCardModel.ViewHolder createViewHolder(View view, ResourcesToolForPlugin resourceTool) {
        viewHolder = new PortraitStarInfluenceCardModel.ViewHolder(view, resourceTool);
        return viewHolder;
    }

    @Override
    public void bindHolder(Context context, AbstractPlayerCardModel.ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        this.bindStarList(context, (PortraitStarInfluenceCardModel.ViewHolder) holder, resourceTool, dependence);
    }

    @Override
    public void bindViewData(Context context, AbstractCardModel.ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        this.bindStarList(context, (PortraitStarInfluenceCardModel.ViewHolder) holder, resourceTool, dependence);
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceTool) {
        return this.createViewHolder(view, resourceTool);
    }

    public void bindStarList(Context context, PortraitStarInfluenceCardModel.ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindHolder(context, holder, resourceTool, dependence);
        viewHolder = holder;
        if (this.mCard != null) {
            // The adapter is created once per model and captures mCard.bItems at that moment.
            // Later binds keep the existing adapter instead of rebuilding the list.
            if (this.starAdapter == null && holder.starRecyclerView != null) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                holder.starRecyclerView.setLayoutManager(layoutManager);
                starAdapter = new PortraitStarInfluenceAdapter(context, this.mCard.bItems, resourceTool, this);
                holder.starRecyclerView.setAdapter(starAdapter);
                // Tells the RecyclerView that adapter content changes do not change its own size.
                holder.starRecyclerView.setHasFixedSize(true);
            }

            // Called on every bind that has a card. The check inside decides whether anything is
            // actually sent.
            this.sendPopupPingback();
        }
    }

    // Sends the card's show pingbacks only once per data manager.
    private void sendPopupPingback() {
        if (this.cardDataMgr != null && !this.cardDataMgr.isHasSendPopupPingback() &&
                this.cardDataMgr instanceof PortraitCardDataMgr) {
            // The flag is set before the reports, so later binds that share the same data manager
            // skip them.
            this.cardDataMgr.setHasSendPopupPingback(true);
            StatisticsReporter.sendCardPingback(this.mCard, null);
            // The statistics pingback uses the current id from the data helper of the current
            // player's hash code.
            StatisticsReporter.sendStatisticsPingback(
                    "", PlayerDataHelper.getInstance(PlayerHolder.getInstance().getPlayerHashCode())
                            .getCurrentId(),
                    mCard.statistics);
        }
    }

    @Override
    public void onItemClick(View v, int pos) {
        // Positions outside the item list are ignored. For example, pos 3 with 3 items does
        // nothing.
        if (pos >= 0 && pos < mCard.bItems.size()) {
            _B data = mCard.bItems.get(pos);
            // Only clicks on image views are routed to the holder. Other views get only the block
            // pingback.
            if (v instanceof PlayerDraweView) {
                EventData tmpData = new EventData(this, data);
                tmpData.putExtra(1, 1);
                // Falls back to the item's own click_event when the EventData constructor left no
                // event.
                if (tmpData.event == null) {
                    tmpData.event = data.click_event;
                }
                // Holder onClick reads the click type, data and extra from these tag ids. Here the
                // type is -1000000, the data is tmpData and there is no extra.
                v.setTag(AbstractCardModel.ViewHolder.TYPE_TAG_RES_ID, -1000000);
                v.setTag(AbstractCardModel.ViewHolder.DATA_TAG_RES_ID, tmpData);
                v.setTag(AbstractCardModel.ViewHolder.EXTRA_TAG_RES_ID, null);
                if (viewHolder != null) {
                    viewHolder.onClick(v);
                }
            }
            // Sent for every valid position, whether or not the click was forwarded.
            if (data != null) {
                StatisticsReporter.sendBlockPingback(data, null);
            }
        }
    }

    public static class ViewHolder extends AbstractPlayerCardModel.ViewHolder {
        public RecyclerView starRecyclerView;

        public ViewHolder(View view, ResourcesToolForPlugin resourceTool) {
            super(view, resourceTool);
            this.starRecyclerView = (RecyclerView) view.findViewById(R.id.star_recycler_view);
        }
    }
}
