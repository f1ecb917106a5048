/*
 * Binds a collapsible footer for a card's bottom banner. The footer's text and arrow icon follow a
 * fold state that outside code reads and writes through getState and setState. The constructor
 * caches the banner's card, and initEventData builds click data from the first banner item.
 * bindViewData attaches that click data to the container, then uses the current state to pick
 * which item's meta to show. The state starts at 0, so a change made through setState shows up on
 * the next bind.
 */
package com.velreren.card.common.viewmodel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.card.common.R;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.IState;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.CardBottomBanner;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.tool.CardMetaTools;
import org.velreren.basecore.card.view.AbstractCardFooter;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class MyVipPrivilegeCardFooterModel extends AbstractCardFooter<MyVipPrivilegeCardFooterModel.ViewHolder> implements IState {
    private EventData eventData;
    protected Card mCard;
    public MyVipPrivilegeCardFooterModel(CardStatistics statistics, CardBottomBanner bottomBanner, CardModelHolder cardModelHolder) {
        super(statistics, bottomBanner, cardModelHolder);
        // mCard stays null when there is no banner, and bindViewData then binds nothing at all.
        if(mBottomBanner!=null)
            mCard = mBottomBanner.card;
    }

    @Override
    protected void initEventData() {
        super.initEventData();
        // Click data points at the first banner item, or at null when the list is null or empty.
        // The same click target is used whether the footer is folded or spread.
        eventData = new EventData(this, CollectionUtils.isNullOrEmpty(mBottomBanner.item_list)? null:mBottomBanner.item_list.get(0));
        eventData.setCardStatistics(mStatistics);
    }

    @Override
    public int getModelType() {
        return 125;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.card_privilege_footer, null);
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(convertView, resourceTool);
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder,
                             ResourcesToolForPlugin rTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, rTool, dependence);
        if(mBottomBanner!=null && mCard!= null){
            // Click data is bound before the size check. A banner with fewer than two items still
            // gets a clickable container, but no text or icon.
            holder.bindClickData(holder.container, eventData,137);
            List<_B> items = mBottomBanner.item_list;
            if (!CollectionUtils.equalOrMoreThanSize(items, 2)){
                return;
            }
            // State 1 shows the second item with the fold icon, and state 0 shows the first item
            // with the spread icon. Any other value leaves the text and icon as they were last
            // bound.
            if (foldState == 1) {
                CardMetaTools.setMeta(items.get(1), rTool, holder.meta);
                holder.img.setImageResource(rTool.getResourceIdForDrawable("icon_fold_vip"));
            } else if (foldState == 0) {
                CardMetaTools.setMeta(items.get(0), rTool, holder.meta);
                holder.img.setImageResource(rTool.getResourceIdForDrawable("icon_spread_vip"));
            }
        }
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        TextView meta;
        ImageView img;
        View container;
        public ViewHolder(View itemView, ResourcesToolForPlugin resourceTool) {
            super(itemView, resourceTool);
            meta = (TextView) itemView.findViewById(R.id.meta);
            img = (ImageView) itemView.findViewById(R.id.img);
            container = itemView.findViewById(R.id.container);
        }
    }

    /**
     * Only getState, setState and bindViewData touch this field. Nothing in this class changes it
     * except setState.
     */
    private int foldState = 0;

    @Override
    public int getState() {
        return foldState;
    }

    @Override
    public void setState(int state) {
        foldState = state;
    }
}
