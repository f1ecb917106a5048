/*
 * Extends the top-three card with a vote button. After the parent binds everything, bindViewData
 * rewrites meta2 as the vote count plus a localized suffix, hides meta3 and styles the button from
 * the event's todayHasJoined flag. The nested holder implements IHolderUpdater, so update receives
 * action results. A success action adds one to the stored count, marks the event as joined and
 * restyles the button, while two other actions toast the event's message. Both localized strings
 * sit in static fields shared by every instance and are loaded on the first bind.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.velreren.basecard.common.utils.IHolderUpdater;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class StarListTopThreeVoteCardModel extends StarListTopThreeCardModel<StarListTopThreeVoteCardModel.ViewHolder> {
    /**
     * Static so that the static nested ViewHolder's update can append the suffix without a
     * Context. They stay null until some instance has been bound.
     */
    private static String vote;
    private static String voted;

    public StarListTopThreeVoteCardModel(CardStatistics cardStatistics, List<_B> blockItemList,
            CardModelHolder cardModelHolder) {
        super(cardStatistics, blockItemList, cardModelHolder);
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        return inflateView(parent, resourceTool, "star_list_top_three_vote_item");
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceTool,
            IDependenceHandler dependence) {
        // The parent must run first, because the lines below overwrite what it put into meta2,
        // meta3 and btnHitList.
        super.bindViewData(context, holder, resourceTool, dependence);
        // Loaded once per process from plugin string resources; later binds reuse the cached
        // values.
        if (vote == null) {
            vote = context.getResources().getString(resourceTool.getResourceIdForString("vote"));
        }
        if (StringUtils.isEmpty(voted)) {
            voted = context.getString(resourceTool.getResourceIdForString("voted"));
        }

        if (StringUtils.isNotEmpty(getBList())) {
            _B item = (_B) getBList().get(0);

            // Index 1 of meta holds the count. Example: a text of "120" shows as "120" followed by
            // the vote string, replacing what setMeta wrote into meta2.
            if (!StringUtils.isEmpty(item.meta, 2)) {
                TEXT score = item.meta.get(1);

                holder.meta2.setText(score.text + vote);
            }

            // 投票逻辑
            holder.btnHitList.setTag(resourceTool.getResourceIdForID("view_holder"), holder);

            // With no extra_events, the button keeps the parent's styling and no vote styling is
            // applied.
            if (item.extra_events != null) {
                EVENT btnEvent = item.extra_events.get("button");
                holder.changeButtonStatus(btnEvent);
            }

            // The vote layout drops the third meta line regardless of data.
            holder.meta3.setVisibility(View.GONE);
        }
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View itemView, ResourcesToolForPlugin resourceToolForPlugin) {
        return new ViewHolder(itemView, resourceToolForPlugin);
    }

    /**
     * Adds a status view to the parent holder and receives action results through update.
     */
    static class ViewHolder extends StarListTopThreeCardModel.ViewHolder implements IHolderUpdater {
        View status;

        public ViewHolder(View itemView, ResourcesToolForPlugin resourceToolForPlugin) {
            super(itemView, resourceToolForPlugin);
            status = (View) findViewById("status");
        }

        /**
         * Returns true when the action was handled.
         */
        @Override
        public boolean update(String action, View container, Object payload, Bundle bundle) {
            boolean result = false;
            // Any "A00000" action returns true, even when the payload is not EventData and nothing
            // changes.
            if ("A00000".equals(action)) {
                if (payload instanceof EventData) {
                    EventData data = (EventData) payload;
                    // The count changes only when the payload's model is this card type, but
                    // setJoined below still runs for any EventData payload.
                    if (data.cardModel instanceof StarListTopThreeVoteCardModel) {
                        StarListTopThreeVoteCardModel cardModel = (StarListTopThreeVoteCardModel) data.cardModel;

                        if (StringUtils.isNotEmpty(cardModel.getBList())) {
                            _B item = (_B) cardModel.getBList().get(0);

                            if (!StringUtils.isEmpty(item.meta, 2)) {
                                TEXT score = item.meta.get(1);
                                // 投票加一
                                score.text = String.valueOf(StringUtils.toInt(score.text, 0) + 1);

                                meta2.setText(score.text + vote);
                            }
                        }
                    }
                    setJoined(data.event);
                }
                result = true;
            } else if (("V00003".equals(action) || "V00018".equals(action)) && payload instanceof EventData) {
                EventData data = (EventData) payload;
                if (data.event != null && data.event.data != null && data.event.data.msg != null) {
                    // Shown for 2000 ms, and only when the event carries a message.
                    ToastUtils.defaultToast(container.getContext(), data.event.data.msg, 2000);
                    // If any link in event.data.msg is null, no toast appears and the method
                    // returns false.
                    result = true;
                }
            }

            return result;
        }

        /**
         * The flag is written into the event object itself, so the next bindViewData of this item
         * reads 1 and keeps the voted styling.
         */
        private void setJoined(EVENT btnEvent) {
            if (btnEvent != null && btnEvent.data != null) {
                btnEvent.data.todayHasJoined = 1;
            }

            changeButtonStatus(btnEvent);
        }

        /**
         * A null event or null event data leaves the button exactly as the parent styled it.
         */
        private void changeButtonStatus(EVENT btnEvent) {
            if (btnEvent != null && btnEvent.data != null) {
                int todayHasJoined = btnEvent.data.todayHasJoined;

                // Base background and the 13 dip text size are set first; the joined branch then
                // overrides the background.
                btnHitList.setOuterFrameBgColor(0xfff5f5f5);

                btnHitList.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                if (todayHasJoined == 1) {
                    btnHitList.setOuterFrameBgColor(0xfff0f0f0);
                    // Only the joined state replaces the label. Otherwise the text the parent set
                    // from btn.txt stays, with a different color.
                    btnHitList.setText(voted);
                    btnHitList.setTextColor(0xff999999);
                } else {
                    btnHitList.setTextColor(0xffff6201);
                }
            }
        }
    }

}
