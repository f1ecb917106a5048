/*
 * Binds a portrait game-live card from the first item of mCard: the item's first meta text and its
 * image fill the views, a show event is dispatched, and a click on the root view sends the click
 * event with the same item. Both framework bind methods lead into bindView, which runs the
 * superclass binding first. With no card or no items, only that superclass binding happens.
 */
package com.iqiyi.qyplayercardview.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;

import org.teldetix.video.image.PlayerDraweView;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 类描述: 竖屏游戏直播
 */
public class PotraitGameLiveModel extends AbstractPlayerCardModel {

    /**
     * Source card; only its first bItems entry is shown, and when it is null bindView binds
     * nothing of its own.
     */
    private Card mCard;

    @Override
    protected void initEventExtra() {

    }

    @Override
    protected void initEventData() {

    }

    /**
     * Casts to this model's ViewHolder and sends the call to bindView, as bindViewData does.
     */
    @Override
    public void bindHolder(Context mContext, AbstractPlayerCardModel.ViewHolder holder, ResourcesToolForPlugin mResourcesTool, IDependenceHandler mDependence) {
        bindView(mContext, (PotraitGameLiveModel.ViewHolder) holder, mResourcesTool, mDependence);
    }

    @Override
    public void bindViewData(Context mContext, AbstractCardModel.ViewHolder holder, ResourcesToolForPlugin mResourcesTool, IDependenceHandler mDependence) {
        bindView(mContext, (PotraitGameLiveModel.ViewHolder) holder, mResourcesTool, mDependence);
    }

    @Override
    public int getModelType() {
        return 100;
    }

    /**
     * Calls super.bindHolder rather than the override, so binding does not loop back here.
     */
    public void bindView(Context context, PotraitGameLiveModel.ViewHolder viewHolder, ResourcesToolForPlugin mResourcesTool, IDependenceHandler mDependence) {
        super.bindHolder(context, viewHolder, mResourcesTool, mDependence);
        if(mCard != null) {
            _B item = null;
            if(mCard.bItems != null && mCard.bItems.size() > 0) {
                item = mCard.bItems.get(0);
            }
            if(item != null) {
                // Text is set only when the first meta entry exists; otherwise liveContent keeps
                // its earlier text.
                if(item.meta != null && item.meta.size() > 0 && item.meta.get(0) != null) {
                    TEXT text = item.meta.get(0);
                    viewHolder.liveContent.setText(text.text);
                }
                // An empty image URL leaves liveIcon unchanged.
                if(!StringUtils.isEmptyStr(item.img)) {
                    viewHolder.liveIcon.setImageURI(item.img);
                }
                // The show event fires on each bind, so a card that is bound again reports its
                // display again.
                dispatchEvent(LocalEventConstants.Event.PORTRAIT_GAME_LIVE_CARD_SHOW, item);
                EventData clickEvent = new EventData(this, item);
                viewHolder.putEventExtras(clickEvent, LocalEventConstants.Event.PORTRAIT_GAME_LIVE_CARD_CLICK, item);
                // A click on the root view carries PORTRAIT_GAME_LIVE_CARD_CLICK with the bound
                // item.
                viewHolder.bindClickData(viewHolder.mRootView, clickEvent, -1000000);
            }
        }
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesToolForPlugin) {
        // Inflated against the parent without attaching to it, so the root keeps its layout_
        // attributes.
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.player_portrait_game_live_model, viewGroup, false);
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new PotraitGameLiveModel.ViewHolder(view, resourcesToolForPlugin);
    }

    public static class ViewHolder extends AbstractPlayerCardModel.ViewHolder {

        PlayerDraweView liveIcon;

        TextView liveContent;
        PlayerDraweView enterArrow;

        public ViewHolder(View rootView, ResourcesToolForPlugin mResourcesTool) {
            super(rootView, mResourcesTool);
            liveIcon = (PlayerDraweView) rootView.findViewById(R.id.live_icon);
            liveContent = (TextView) rootView.findViewById(R.id.live_content);
            enterArrow = (PlayerDraweView) rootView.findViewById(R.id.enter_arrow);
        }
    }
}
