/*
 * Shows a tip made of a text and an icon that both fire the same event when tapped. Unlike the
 * other cards, it takes no block list. initEventData builds one EventData with no item and a fresh
 * EVENT, and bindViewData binds that single object to both views.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class CustomTipCardModel extends AbstractCardModel<CustomTipCardModel.ViewHolder> {
    /**
     * Stays null until initEventData runs; bindViewData passes whatever it holds at bind time.
     */
    private EventData eventData = null;


    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        public TextView tipText = (TextView) findViewById("tip_text");
        public ImageView tipIcon = (ImageView) findViewById("tip_icon");

        public ViewHolder(View view, ResourcesToolForPlugin rs) {
            super(view, rs);
        }
    }

    public CustomTipCardModel(CardStatistics statistics, CardModelHolder parentHolder) {
        super(statistics, parentHolder);
    }

    @Override
    protected void initEventData() {
        // The EventData is built with this model and a null item, and its event is a new EVENT
        // with nothing set on it.
        eventData = new EventData(this, null);
        eventData.event = new EVENT();
    }

    @Override
    protected void initEventExtra() {
    }

    @Override
    public int getModelType() {
        return 218;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin rs) {
        return inflateView(parent, rs, "card_custom_tip");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin rs) {
        return new CustomTipCardModel.ViewHolder(convertView, rs);
    }

    @Override
    public void bindViewData(Context context, CustomTipCardModel.ViewHolder holder, ResourcesToolForPlugin rs, IDependenceHandler adapter) {
        super.bindViewData(context, holder, rs, adapter);
        // Both views receive the same eventData and the same extra argument 49, so a tap on the
        // text or the icon is handled alike.
        holder.bindClickData(holder.tipText, eventData, 49);
        holder.bindClickData(holder.tipIcon, eventData, 49);
    }
}
