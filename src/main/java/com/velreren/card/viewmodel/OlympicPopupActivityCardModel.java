/*
 * Extends the popup activity card with an optional opt-out row. When the first entry has a refuse
 * event in extra_events, a row showing that event's text and a checkbox is displayed, and a tap
 * anywhere on the row toggles the checkbox. Each change records the state in the static
 * checkedStatus and sends a click pingback for the refuse event. The button container is then
 * placed below that row.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velreren.card.pingback.CardPingBackHelper;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class OlympicPopupActivityCardModel extends PopupActivityCardModel<OlympicPopupActivityCardModel.ViewHolder>{
    /**
     * Shared by every instance: 0 until any checkbox changes, then 1 for checked and -1 for
     * unchecked, holding the latest change from any card.
     */
    public static int checkedStatus = 0;

    public OlympicPopupActivityCardModel(CardStatistics cardStatistics, List<_B> bList, CardModelHolder cardModelHolder) {
        super(cardStatistics, bList, cardModelHolder);
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceToolForPlugin) {
        return new ViewHolder(convertView,resourceToolForPlugin);
    }

    @NonNull
    @Override
    public String getViewLayoutString() {
        return "card_olympic_popup_activity";
    }

    @Override
    public void bindViewData(final Context context, final ViewHolder viewHolder, final ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler iDependenceHandler) {
        super.bindViewData(context, viewHolder, resourceToolForPlugin, iDependenceHandler);

        if (!StringUtils.isEmpty(getBList())) {
            _B blockItem = getBList().get(0);

            // Hidden first so a reused view drops a row bound earlier; it is shown again only when
            // a refuse event exists.
            viewHolder.layoutMeta.setVisibility(View.GONE);
            if (!StringUtils.isEmpty(blockItem.extra_events)) {
                EVENT eventClick = blockItem.extra_events.get("refuse");
                if (eventClick  != null){
                    final EventData eventData = new EventData(this, blockItem);
                    eventData.event = eventClick;
                    viewHolder.bindClickData(viewHolder.layoutMeta, eventData);
                    viewHolder.layoutMeta.setVisibility(View.VISIBLE);
                    viewHolder.meta1.setVisibility(View.VISIBLE);
                    viewHolder.meta1.setText(eventClick .txt);
                    // Tapping the row flips the checkbox, which in turn fires the change listener
                    // set below.
                    viewHolder.layoutMeta.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewHolder.radioButton.toggle();
                        }
                    });

                    viewHolder.radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Every change, whether it comes from the row or from the checkbox
                            // itself, sends one pingback with eventData built from the refuse
                            // event.
                            checkedStatus = isChecked ? 1:-1;

                            CardPingBackHelper.getInstance().sendClickCardPingBack(context,eventData,1,null);
                        }
                    });
                }
            }

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.button_container.getLayoutParams();
            // The container is placed BELOW the row's id on every bind, even when the row stays
            // GONE because there is no refuse event.
            layoutParams.addRule(RelativeLayout.BELOW,viewHolder.layoutMeta.getId());
            viewHolder.button_container.setLayoutParams(layoutParams);

        }
    }

    public static class ViewHolder extends PopupActivityCardModel.ViewHolder{
        /**
         * Both views are found in field initializers, which run after the superclass constructor
         * has returned.
         */
        public CheckBox radioButton = (CheckBox) findViewById("card_check_btn");
        LinearLayout layoutMeta = (LinearLayout) findViewById("ll_meta");

        public ViewHolder(View itemView, ResourcesToolForPlugin mResourceTool) {
            super(itemView, mResourceTool);
        }
    }
}
