/*
 * Shows an ad row. onCreateView inflates player_portrait_ad_model, the holder finds the
 * portrait_ad_one_px image, and each bind sends a custom card event carrying adData. The view type
 * is requested from ViewTypeContainer under the name PortraitTabAdModel and cached in
 * CardModelTypes.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.repositoryv3.TabAdData;

import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitTabAdModel extends CustomADModel<PortraitTabAdModel.ViewHolder, ICardHelper, ICardAdapter> {
    private TabAdData adData;

    @Override
    public void bindViewHolder(ViewHolder holder, ICardHelper helper) {
        // Every bind, including rebinding a recycled row, goes through bindTabAd and so sends the
        // event again.
        bindTabAd(holder, helper);
    }

    @Override
    public int getModelType() {
        if (CardModelTypes.portraitTabAdModelType == 0) {
            // Zero means unassigned, so only the first call registers the name and later calls
            // return the cached type.
            CardModelTypes.portraitTabAdModelType = ViewTypeContainer.getNoneCardRowModelType("PortraitTabAdModel");
        }
        return CardModelTypes.portraitTabAdModelType;
    }

    @Override
    public ViewHolder newViewHolder(View holderView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(holderView, resourceTool);
    }

    @Override
    public View onCreateView(ViewGroup parent, ResourcesToolForPlugin resourceToolForPlugin) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.player_portrait_ad_model, null);
    }

    public static class ViewHolder extends CustomADModel.ViewHolder {
        private ImageView onePxView;
        public ViewHolder(View holderView, ResourcesToolForPlugin resourceTool) {
            super(holderView, resourceTool);

            // Looked up by resource id on the view passed in, not by id string.
            onePxView = (ImageView) holderView.findViewById(R.id.portrait_ad_one_px);
        }
    }

    public void bindTabAd(ViewHolder holder, ICardHelper helper) {
        // Runs the base bind, which is empty, and then sends the ad event.
        super.bindViewHolder(holder, helper);
        sendAdEvent(holder);
    }

    private void sendAdEvent(ViewHolder viewHolder) {
        EventData eventData = EventData.obtain(viewHolder);
        eventData.setData(adData);
        // Custom event 100007 carries adData as its payload and is sent through the holder as
        // EVENT_CUSTOM, with the other two arguments null.
        eventData.setCustomEventId(100007);
        viewHolder.sendEvent(null, eventData, null, "EVENT_CUSTOM");
    }
}
