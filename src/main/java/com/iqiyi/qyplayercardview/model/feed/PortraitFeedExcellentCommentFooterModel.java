/*
 * Binds the footer under the excellent-comments section. createView inflates the layout, the
 * ViewHolder finds the divider and the footer root, and both bind entry points funnel into
 * bindView. After the base binding, bindView acts only when cardData and its other map are
 * present. In that case it hides the divider and attaches click data to the footer root. The
 * primary click is attached only when CardUtils.isOwnFeed is false, while the extra click is
 * attached in every such bind.
 */
package com.iqiyi.qyplayercardview.model.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.constants.CardTagKeys;
import com.iqiyi.qyplayercardview.util.CardUtils;

import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 精彩评论尾巴
 *
 */
public class PortraitFeedExcellentCommentFooterModel extends AbstractFeedCardModel 
{
    private _B cardData;

    @Override
    public void bindFeedData(Context context, AbstractFeedCardModel.ViewHolder holder,
                             ResourcesToolForPlugin mResourceTool, org.velreren.basecore.card.channel.IDependenceHandler dependence)
    {
        // Casts to this class's ViewHolder, so the holder must come from onCreateViewHolder.
        bindView(context, (ViewHolder) holder, mResourceTool, dependence);
    }

    @Override
    public void bindViewData(Context context, org.velreren.basecore.card.view.AbstractCardModel.ViewHolder holder,
                             ResourcesToolForPlugin mResourceTool, org.velreren.basecore.card.channel.IDependenceHandler dependence)
    {
        bindView(context, (ViewHolder) holder, mResourceTool, dependence);
    }

    @Override
    protected void initEventData() {}

    @Override
    protected void initEventExtra() {}

    @Override
    public int getModelType() 
    {
        // Fixed identifier for this model, distinct from the other feed models here.
        return 287;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourceToolForPlugin)
    {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View root = inflater.inflate(R.layout.player_portrait_feed_detail_comment_footer_model, viewGroup, false);
        return root;
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceToolForPlugin) 
    {
        return new ViewHolder(convertView, resourceToolForPlugin);
    }

    public void bindView(Context context, ViewHolder holder, ResourcesToolForPlugin mResourceTool, IDependenceHandler dependence) 
    {
        super.bindFeedData(context, holder, mResourceTool, dependence);
        // Both cardData and its other map are required; otherwise the divider visibility and the
        // click bindings stay as a reused holder left them.
        if (cardData != null && cardData.other != null) 
        {
            // INVISIBLE hides the divider but keeps its space in the layout, unlike GONE.
            holder.divider.setVisibility(View.INVISIBLE);
            bindFooterClick(holder);
        }
    }
    private void bindFooterClick(ViewHolder holder)
    {
        EventData eventData = new EventData(this, cardData);
        // For the user's own feed no primary click is bound here, so in that case the footer
        // responds only through the extra click.
        if(!CardUtils.isOwnFeed(cardData)){
            holder.footerRoot.setTag(CardTagKeys.KEY_CLICK_TYPE, Integer.valueOf(8));
            holder.bindClickData(holder.footerRoot, eventData, -99999);
        }
        // The extra click uses a separate tag key, KEY_EXTRA_CLICK_TYPE, so it can sit on the same
        // view as the primary click. Both share one EventData and the same -99999 argument.
        holder.footerRoot.setTag(CardTagKeys.KEY_EXTRA_CLICK_TYPE, Integer.valueOf(9));
        holder.bindExtraClickData(holder.footerRoot, eventData, -99999);
    }

    public static class ViewHolder extends AbstractFeedCardModel.ViewHolder
    {
        public View divider;
        public RelativeLayout footerRoot;

        public ViewHolder(View view, ResourcesToolForPlugin resourceToolForPlugin) 
        {
            super(view, resourceToolForPlugin);
            divider = view.findViewById(R.id.comment_divider);
            footerRoot= (RelativeLayout) view.findViewById(R.id.comment_footer_root);
        }
    }
}
