/*
 * Binds a feed card that shows a horizontal list of star entries, taken from the card's bItems,
 * through a PortraitFeedStarAdapter. bindStarHolder stores the last bound holder in a field,
 * builds or refreshes the adapter, and sends a show pingback once per card mode holder. The model
 * is also the adapter's StarEventListener. A tapped entry comes back to onStarClick, which packs
 * the entry and its position as event data on the tapped view and forwards it to the stored
 * holder.
 */
package com.iqiyi.qyplayercardview.model.feed;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.constants.CardTagKeys;
import com.iqiyi.qyplayercardview.event.StarEventListener;
import com.iqiyi.qyplayercardview.util.CardUtils;
import com.iqiyi.qyplayercardview.view.PortraitFeedStarAdapter;

import org.teldetix.video.data.helper.PlayerDataHelper;
import org.teldetix.video.statistic.PingbackSender;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitFeedStarModel extends AbstractFeedCardModel implements StarEventListener {

    private PortraitFeedStarAdapter adapter;
    /**
     * onStarClick forwards through this field, so a bind must happen before star clicks arrive.
     */
    private PortraitFeedStarModel.ViewHolder holder;
    private Card mCard;
    private int hashCode;

    @Override
    public void bindFeedData(Context context, AbstractFeedCardModel.ViewHolder abstractViewHolder, ResourcesToolForPlugin mResourceTool, IDependenceHandler dependence) {
        ViewHolder holder = (ViewHolder) abstractViewHolder;
        bindStarHolder(context, holder, mResourceTool, dependence);
    }

    @Override
    public void bindViewData(Context context, AbstractCardModel.ViewHolder abstractViewHolder, ResourcesToolForPlugin mResourceTool, IDependenceHandler dependence) {
        ViewHolder holder = (ViewHolder) abstractViewHolder;
        bindStarHolder(context, holder, mResourceTool, dependence);
    }

    @Override
    protected void initEventData() {

    }

    @Override
    protected void initEventExtra() {

    }

    @Override
    public int getModelType() {
        return 284;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesToolForPlugin) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.player_portrait_feed_star_model, viewGroup, false);
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin mResourceTool) {
        return new ViewHolder(view, mResourceTool);
    }

    public void bindStarHolder(Context context, ViewHolder holder, ResourcesToolForPlugin mResourceTool, IDependenceHandler dependence) {
        super.bindFeedData(context, holder, mResourceTool, dependence);

        this.holder = holder;
        // Without a card there are no items, so the list is left as it was; the holder is still
        // stored above.
        if(mCard == null){
            return;
        }
        // The first bind with a card on a holder sets up the layout manager and adapter. Later binds
        // on the same holder only swap in the items and refresh.
        if(adapter == null || holder.starRecycler.getAdapter() != adapter){
            final LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            holder.starRecycler.setLayoutManager(layoutManager);
            // This model is passed as the adapter's listener, and that is how taps reach
            // onStarClick.
            adapter = new PortraitFeedStarAdapter(mCard.bItems, this, mResourceTool);
            holder.starRecycler.setAdapter(adapter);
            holder.starRecycler.setHasFixedSize(true);
        }else{
            adapter.setItems(mCard.bItems);
            adapter.notifyDataSetChanged();
        }

        // The flag lives on the card mode holder, so binding the same card again does not resend
        // the show pingback.
        if(!getCardModeHolder().getPingbackCache()) {
            sendShowPingback();
            getCardModeHolder().setPingbackCache(true);
        }
    }

    private void sendShowPingback() {
        // All three values come from the PlayerDataHelper instance keyed by hashCode. picindex
        // becomes a string by concatenation with an empty string.
        String rseat = PlayerDataHelper.getInstance(hashCode).getRseat();
        String aid = PlayerDataHelper.getInstance(hashCode).getAid();
        String picindex = PlayerDataHelper.getInstance(hashCode).getPicIndex() + "";
        // Tab 0 reports the half_ply position; every other tab reports paopao_tab.
        if(CardUtils.getCurrentTab() == 0){
            PingbackSender.sendStarShowPingback(rseat, aid, picindex, "half_ply");
        } else {
            PingbackSender.sendStarShowPingback(rseat, aid, picindex, "paopao_tab");
        }
    }

    @Override
    public void onStarClick(View v, Object tag, int position) {
        // The position is stored as extra 0, next to the entry's tag object.
        EventData data = new EventData(this, tag);
        data.putExtra(0, position);
        v.setTag(CardTagKeys.EVENT_TYPE_TAG, 12);
        // -10000 * 100 is -1000000, the same value the subject card passes to bindClickData.
        v.setTag(AbstractCardModel.ViewHolder.TYPE_TAG_RES_ID, -10000 * 100);
        v.setTag(ViewHolder.DATA_TAG_RES_ID, data);
        // All three tags are written to the tapped view before holder.onClick, so they are already
        // in place when the click is handled.
        holder.onClick(v);
    }

    public static class ViewHolder extends AbstractFeedCardModel.ViewHolder {

        public RecyclerView starRecycler;

        public ViewHolder(View rootView, ResourcesToolForPlugin mResourceTool) {
            super(rootView, mResourceTool);
            starRecycler = (RecyclerView) rootView.findViewById(R.id.star_recycler_view);
        }
    }

}
