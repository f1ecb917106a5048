/*
 * Footer of the star influence card. It sets the first item's first meta text as the title and
 * makes the rule area clickable. The click's event data carries that item plus the localized rule
 * title string as extra 1. Both bind entry points route to bindFooter. Nothing is bound if the
 * card, its item list or the holder is null.
 */
package com.iqiyi.qyplayercardview.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;

import org.teldetix.video.mode.PlayerModeContext;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitStarInfluenceFooterModel extends AbstractPlayerCardModel {

    private Card mCard;

    @Override
    public int getModelType() {
        return 293;
    }

    @Override
    protected void initEventData() {

    }

    @Override
    protected void initEventExtra() {

    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.player_portrait_star_influence_footer_model, parent, false);
        return view;
    }

    public PortraitStarInfluenceFooterModel.ViewHolder createViewHolder(View view, ResourcesToolForPlugin resourceTool) {
        return new PortraitStarInfluenceFooterModel.ViewHolder(view, resourceTool);
    }

    @Override
    public void bindHolder(Context context, AbstractPlayerCardModel.ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        this.bindFooter(context, (PortraitStarInfluenceFooterModel.ViewHolder) holder, resourceTool, dependence);
    }

    @Override
    public void bindViewData(Context context, AbstractCardModel.ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        this.bindFooter(context, (PortraitStarInfluenceFooterModel.ViewHolder) holder, resourceTool, dependence);
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceTool) {
        return this.createViewHolder(view, resourceTool);
    }

    public void bindFooter(Context context, PortraitStarInfluenceFooterModel.ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        if (this.mCard != null && this.mCard.bItems != null && holder != null) {
            // Requires a non-empty item list, and a non-empty meta list when the item is non-null,
            // since get(0) is called on both.
            _B item = mCard.bItems.get(0);
            if (item != null &&
                    item.meta != null &&
                    item.meta.get(0) != null &&
                    !StringUtils.isEmptyStr(item.meta.get(0).text) &&
                    holder.titleView != null) {
                holder.titleView.setText(item.meta.get(0).text);
            }
            // Click binding runs even when the item is null or the title was skipped. So the rule
            // area is bound whenever the card has an item list.
            EventData eventData = new EventData(this, item);
            // Extra 1 is the rule title string read from the application context. The click type
            // passed below is -1000000.
            eventData.putExtra(1, PlayerModeContext.appContext.getString(R.string.player_influence_rule_title));
            holder.bindClickData(holder.ruleView, eventData, -1000000);
        }
    }

    /**
     * Looks up the views by id on construction. The title and operation ids share names with the
     * top banner header layout.
     */
    public static class ViewHolder extends AbstractPlayerCardModel.ViewHolder {
        public RelativeLayout ruleView;
        public TextView operationView;
        public TextView titleView;

        public ViewHolder(View view, ResourcesToolForPlugin resourceTool) {
            super(view, resourceTool);
            this.ruleView = (RelativeLayout) view.findViewById(R.id.rule);
            this.operationView = (TextView) view.findViewById(R.id.card_top_banner_operation);
            this.titleView = (TextView) view.findViewById(R.id.card_top_banner_title);
        }
    }
}
