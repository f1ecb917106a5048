/*
 * Binds a card's title row from the top banner: the card name goes in the first text and the
 * subname in the second. When the first banner item has a click event, its text replaces the
 * subname and the subtitle becomes clickable with COMMON_TITLE_SUBTITLE_CLICK. The whole row is
 * then bound to the first entry of event list 1. bindHolder and bindViewData both end in
 * bindTitleData.
 */
package com.iqiyi.qyplayercardview.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;

import java.util.List;

import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitCommonTitleModel extends TopBannerCardModel {

    public static class ViewHolder extends AbstractPlayerCardModel.ViewHolder {

        public TextView title;
        public TextView sub_title;
        public View divider;

        ViewHolder(View convertView, ResourcesToolForPlugin mResourcesTool) {
            super(convertView, mResourcesTool);
            title = (TextView) convertView.findViewById(R.id.title1);
            sub_title = (TextView) convertView.findViewById(R.id.title2);
            divider = (View) convertView.findViewById(R.id.divider);
            // The divider is hidden once when the holder is built. Nothing in this class makes it
            // visible again.
            divider.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindHolder(Context mContext, AbstractPlayerCardModel.ViewHolder holder, ResourcesToolForPlugin mResourcesTool, IDependenceHandler dependence) {
        // The holder must come from createTitleViewHolder, or the cast throws ClassCastException.
        bindTitleData(mContext, (ViewHolder) holder, mResourcesTool, dependence);
    }

    @Override
    public int getModelType() {
        return 221;
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin mResourcesTool) {
        return createTitleViewHolder(convertView, mResourcesTool);
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesToolForPlugin) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.player_portrait_common_title_model, null);
    }

    @Override
    public void bindViewData(Context mContext, AbstractCardModel.ViewHolder holder, ResourcesToolForPlugin mResourcesTool, IDependenceHandler dependence) {
        bindTitleData(mContext, (ViewHolder) holder, mResourcesTool, dependence);
    }

    public ViewHolder createTitleViewHolder(View rootView,ResourcesToolForPlugin mResourcesTool){
        return new ViewHolder(rootView,mResourcesTool);
    }

    public void bindTitleData(Context mContext, ViewHolder holder, ResourcesToolForPlugin mResourcesTool, IDependenceHandler dependence) {
        // The base bind runs before any early return below.
        super.bindHolder(mContext, holder, mResourcesTool, dependence);

        // Title and subname are set before the guard, so they show even when the banner has no
        // items.
        holder.title.setText(mTopBanner.card_name);
        holder.sub_title.setText(mTopBanner.subname);

        // With no items, or no click event on the first item, the subtitle keeps the subname and
        // neither the subtitle nor the row gets a click binding.
        if (mTopBanner.item_list == null
                || mTopBanner.item_list.size() <= 0
                || mTopBanner.item_list.get(0).click_event == null) {
            return;
        }
        EVENT event = mTopBanner.item_list.get(0).click_event;
        // The event text overrides the subname just set above. A null txt empties the subtitle.
        holder.sub_title.setText(event.txt);

        // The EventData carries the first banner item, and the extras carry the event text under
        // COMMON_TITLE_SUBTITLE_CLICK.
        EventData eventData = new EventData(this, mTopBanner.item_list.get(0));
        holder.putEventExtras(eventData, LocalEventConstants.Event.COMMON_TITLE_SUBTITLE_CLICK, event.txt);
        holder.bindClickData(holder.sub_title, eventData, -1000000);

        // The row's click binding is reached only when the first item has a click event, because
        // the guard above returns before this point.
        List<EventData> more = getEventDataList(1);
        if (more.size() > 0){
            holder.bindClickData(holder.mRootView, more.get(0));
        }
    }
}
