/*
 * Base holder for vote cards. It works from two counters on the bound data: the card's remaining
 * votes today and the event's remaining joins for the user. A successful vote decrements both
 * counters and recolours the vote button from them. update routes incoming events by id: A00000
 * with EventData goes to the subclass's handleUpdate, V00003 and V00018 toast the event message,
 * and any other id reports false.
 */
package com.velreren.card.viewholder;

import android.os.Bundle;
import android.view.View;

import com.velreren.card.R;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.IHolderUpdater;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.widget.OuterFrameTextView;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public abstract class VoteCardViewHolder extends AbstractCardModel.ViewHolder implements IHolderUpdater {

    public VoteCardViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
        super(rootView, resourceTool);
    }

    /**
     * Called after a vote succeeds. Both counters drop by one but not below zero, and a toast
     * shows the remaining votes. When today's votes reach 0 (for example 1 becomes 0), every model
     * in the holder is marked changed and the adapter is refreshed, so sibling cards redraw with
     * the new count. A negative stored count skips both the toast and the refresh.
     */
    protected void setJoined(OuterFrameTextView vote, EVENT event) {
        int remain = getRemainVoteToday(true);
        // The returned join count is ignored here; the call is made only for its decrement.
        getUserCouldJoinTimes(event, true);

        if (remain >= 0) {
            String string = String.format(CardContext.getContext().getResources().getString(R.string.vote_success_tips), remain);
            ToastUtils.defaultToast(CardContext.getContext(), string, 2000);
            if (remain == 0) {
                for (AbstractCardModel abstractCardModel : mCardModel
                    .getCardModeHolder().mModelList) {
                    abstractCardModel.setIsModelDataChanged(true);
                }
                mAdapter.notifyDataChanged();
            }
        }
        changeButtonStatus(vote, event);
    }

    /**
     * Reads both counters without changing them. If either counter is 0 the text gets 0xFF999999,
     * otherwise 0xFFFF6201; the frame background is the same in both cases.
     */
    public void changeButtonStatus(OuterFrameTextView vote, EVENT event) {
        int remain = getRemainVoteToday(false);
        int userJoinTime = getUserCouldJoinTimes(event, false);
        
        if (remain == 0 || userJoinTime == 0){
            vote.setOuterFrameBgColor(0xFFF5F5F5);
            vote.setTextColor(0xFF999999);
        }else{
            vote.setOuterFrameBgColor(0xFFF5F5F5);
            vote.setTextColor(0xFFFF6201);
        }
    }

    /**
     * Returns 0 when the event or its data is missing. With needDecreased the counter is
     * decremented only while it is positive, so 0 stays 0.
     */
    protected int getUserCouldJoinTimes(EVENT event, boolean needDecreased) {
        if (event == null || event.data == null)
            return 0;

        if (needDecreased && event.data.userCouldJoinTimes > 0)
            event.data.userCouldJoinTimes--;

        return event.data.userCouldJoinTimes;
    }

    /**
     * Applies the same rule to the card's kvpairs.remainVotesToday: it returns 0 when the model,
     * card or kvpairs is missing, and decrements only from a positive value, e.g. 2 becomes 1.
     */
    protected int getRemainVoteToday(boolean needDecreased) {
        if (mCardModel == null)
            return 0;

        Card card = mCardModel.getCard();

        if (card == null || card.kvpairs == null)
            return 0;

        if (needDecreased && card.kvpairs.remainVotesToday > 0)
            card.kvpairs.remainVotesToday--;

        return card.kvpairs.remainVotesToday;
    }

    @Override
    public boolean update(String id, View view, Object bizData, Bundle bundle) {
        boolean result = true;

        if ("A00000".equals(id)){
            if (bizData instanceof EventData){
                handleUpdate((EventData) bizData, view);
            }
        }else if (("V00003".equals(id) || "V00018".equals(id))
                && bizData instanceof EventData){
            EventData eventData = (EventData)bizData;
            if (eventData.event == null || eventData.event.data == null ||
                    eventData.event.data.msg == null){
                result = false;
            }else{
                ToastUtils.defaultToast(view.getContext(), eventData.event.data.msg, 2000);
            }
        }else{
            result = false;
        }

        return result;
    }

    protected abstract void handleUpdate(EventData eventData, View target);

}
