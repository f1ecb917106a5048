/*
 * Turns the ranked row into a voting row. It first runs the parent's binding, then rewrites the
 * second meta text as a count followed by the "vote" string. It also binds the "button" event and
 * styles the button from the event data's todayHasJoined flag. The holder implements
 * IHolderUpdater. On "A00000" its update method adds one to the stored count, refreshes the label
 * and marks the event as joined. On "V00003" or "V00018" it shows the event's message in a toast.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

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
import org.velreren.basecore.utils.ColorUtil;
import org.velreren.basecore.utils.StringUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class StarListOtherVoteCardModel extends StarListOtherCardModel<StarListOtherVoteCardModel.ViewHolder> {
    /**
     * These strings live in static fields, so they are loaded from plugin resources on a first
     * bind and then shared by every instance and by ViewHolder.
     */
    private static String vote;
    private static String voted;

    public StarListOtherVoteCardModel(CardStatistics statistics, List<_B> blocks, CardModelHolder holder) {
        super(statistics, blocks, holder);
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(view, resourcesToolForPlugin);
    }

    @Override
    public void bindViewData(Context context, final ViewHolder holder, ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler iDependenceHandler) {
        super.bindViewData(context, holder, resourcesToolForPlugin, iDependenceHandler);
        // Like the parent, an empty block list is skipped.
        if (mBList == null || mBList.isEmpty()) {
            return;
        }
        _B item = mBList.get(0);
        // vote is loaded only while it is null, and voted while it is null or empty, so in normal
        // use each string is fetched once.
        if(vote==null){
            vote=context.getResources().getString(resourcesToolForPlugin.getResourceIdForString("vote"));
        }

        if(StringUtils.isEmpty(voted)){
            voted=context.getString(resourcesToolForPlugin.getResourceIdForString("voted"));
        }
        // For example, a count text of "12" with a vote string appended becomes the label shown in
        // meta2.
        if(!StringUtils.isEmpty(item.meta,2)){
            TEXT hots = item.meta.get(1);
            holder.mMeta2.setText(hots.text+vote);
        }

        // This reads the same "button" key as the parent. The binding is redone here so the button
        // can be tagged with its holder and restyled.
        EVENT event=item.extra_events != null ? item.extra_events.get("button") : null;
        if(event!=null) {
            holder.mBtnHitList.setVisibility(View.VISIBLE);
            EventData eventData = new EventData(this, item);
            eventData.event = event;
            holder.mBtnHitList.setText(event.txt);
            holder.bindClickData(holder.mBtnHitList, eventData);
            // The button carries its holder under the view_holder id tag.
            holder.mBtnHitList.setTag(resourcesToolForPlugin.getResourceIdForID("view_holder"),holder);
            holder.changeButtonStatus(event);
        }else {
            holder.mBtnHitList.setVisibility(View.GONE);
        }

        // These last two lines override the parent's binding: the rank is always shown in gray and
        // the trend icon is always hidden.
        holder.mRanking.setTextColor(ColorUtil.parseColor("#999999"));
        holder.mRankStatusMark.setVisibility(View.GONE);
    }

    //=============================   内部实现   =====================================
    public static class ViewHolder extends StarListOtherCardModel.ViewHolder implements IHolderUpdater{

        public ViewHolder(View itemView, ResourcesToolForPlugin resourceTool) {
            super(itemView, resourceTool);
        }

        /**
         * Changes the event's data in place, so anything holding the same EVENT sees
         * todayHasJoined as 1, and then restyles the button.
         */
        private   void setJoined(EVENT event){
            if(event!=null&&event.data!=null){
                event.data.todayHasJoined=1;
            }
            changeButtonStatus(event);
        }

        //更新按钮状态
        private   void changeButtonStatus(EVENT event){
            // Without event data the button keeps its current look.
            if(event!=null&&event.data!=null){
                int status=event.data.todayHasJoined;
                // The base background and text size are applied first, and the joined branch then
                // replaces the background. A status other than 1 keeps the text set by the caller
                // and only colors it.
                mBtnHitList.setOuterFrameBgColor(0xFFF5F5F5);
                mBtnHitList.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13f);
                if(status==1){
                    mBtnHitList.setOuterFrameBgColor(0xFFD0D0D0);
                    mBtnHitList.setText(voted);
                    mBtnHitList.setTextColor(ColorUtil.parseColor("#999999"));
                }else {
                    mBtnHitList.setTextColor(ColorUtil.parseColor("#ff6201"));
                }
            }
        }
        @Override
        public boolean update(String event, View view, Object object, Bundle bundle) {
            // The return value tells the caller whether this holder handled the event; a null or
            // empty event is never handled.
            if (StringUtils.isEmpty(event)) {
                return  false;
            }
            boolean isHandle =false;
            switch (event){

                case "A00000":
                    // The event counts as handled even when object is not an EventData for this
                    // card type.
                    isHandle=true;
                       if(object instanceof EventData){
                           EventData data=(EventData)object;
                           if(data.cardModel instanceof StarListOtherVoteCardModel){
                               StarListOtherVoteCardModel cardModel=(StarListOtherVoteCardModel) data.cardModel;
                               if(StringUtils.isNotEmpty(cardModel.getBList())){
                                   _B blockItem=cardModel.getBList().get(0);
                                   if(!StringUtils.isEmpty(blockItem.meta,2)){
                                       TEXT hots = blockItem.meta.get(1);
                                       // The new count is written back into the model's TEXT, not
                                       // only into the view, so a later rebind shows it too. For
                                       // example, "12" becomes "13", and non-numeric text counts
                                       // as 0 and gives "1".
                                       hots.text=String.valueOf(StringUtils.toInt(hots.text,0)+1);
                                       mMeta2.setText(hots.text+vote);
                                   }
                               }
                               // This runs even when the count could not be updated, so the button
                               // still switches to the voted look.
                               setJoined(data.event);
                           }
                       }
                    break;
                case "V00003":
                case "V00018":
                    if (object instanceof EventData) {
                        EventData data = (EventData) object;
                        // Without a message, the code leaves the switch with isHandle still false.
                        if (data.event == null || data.event.data == null || data.event.data.msg == null) {
                            break;
                        }
                        isHandle = true;
                        // The toast uses the context of the view that was passed in, so view must
                        // not be null on this path.
                        ToastUtils.defaultToast(view.getContext(), data.event.data.msg, 2000);

                    }

                    break;
            }
            return isHandle;
        }
    }
}
