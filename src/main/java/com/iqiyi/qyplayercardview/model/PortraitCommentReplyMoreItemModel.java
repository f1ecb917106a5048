/*
 * Binds the row that opens the full reply list of one comment, labelled with its reply count. When
 * the row has a card, bindItem builds a fresh Card for a CHECK_ALL_REPLY click on the label. That
 * card carries this card's show types, a copy of four kvpairs flags, a one-item comment list
 * holding this comment, and the same card data manager. Without a card, the label is neither bound
 * nor relabelled.
 */
package com.iqiyi.qyplayercardview.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;

import java.util.LinkedList;

import org.teldetix.video.mode.PlayerModeContext;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.Kvpairs;
import org.velreren.basecore.card.model.item.CommentInfo;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitCommentReplyMoreItemModel extends
        AbstractPlayerCardModel {
    /**
     * Comment whose replies the label opens; its mCounterList supplies the count.
     */
    private CommentInfo commentInfo;
    /**
     * Source card copied into the event; when it is null, bindItem does nothing beyond the parent
     * binding.
     */
    private Card mCard;

    @Override
    public void bindHolder(Context mContext,
            AbstractPlayerCardModel.ViewHolder holder,
            ResourcesToolForPlugin rourcesToolForPlugin,
            IDependenceHandler iDependenceHandler) {
        bindItem(mContext, (ViewHolder) holder, rourcesToolForPlugin,
                iDependenceHandler);
    }

    @Override
    public void bindViewData(Context mContext,
            org.velreren.basecore.card.view.AbstractCardModel.ViewHolder holder,
            ResourcesToolForPlugin rourcesToolForPlugin,
            IDependenceHandler iDependenceHandler) {
        bindItem(mContext, (ViewHolder) holder, rourcesToolForPlugin,
                iDependenceHandler);
    }

    @Override
    public org.velreren.basecore.card.view.AbstractCardModel.ViewHolder onCreateViewHolder(
            View convertView, ResourcesToolForPlugin rourcesToolForPlugin) {
        return createViewHolder(convertView, rourcesToolForPlugin);
    }

    @Override
    protected void initEventData() {
    }

    @Override
    protected void initEventExtra() {
    }

    @Override
    public int getModelType() {
        // Returns 235, which differs from the other comment row models' type values.
        return 235;
    }

    @Override
    public View createView(ViewGroup parent,
            ResourcesToolForPlugin mResourcesToolForPlugin) {
        return LayoutInflater.from(parent.getContext()).inflate(
                R.layout.player_portrait_comment_see_all, null);
    }

    public ViewHolder createViewHolder(View rootView,
            ResourcesToolForPlugin mResourceTool) {
        return new ViewHolder(rootView, mResourceTool);
    }

    public void bindItem(Context mContext, ViewHolder holder,
            ResourcesToolForPlugin rourcesToolForPlugin,
            IDependenceHandler iDependenceHandler) {
        super.bindHolder(mContext, holder, rourcesToolForPlugin,
                iDependenceHandler);
        if (this.mCard != null) {
            EventData eventData=new EventData(this,null);
            LocalEventConstants.SingleCardEventData singleCardEventData = new LocalEventConstants.SingleCardEventData();
            // a single-comment copy of the card for the all-replies page
            Card newCard = new Card();
            newCard.show_type = mCard.show_type;
            newCard.subshow_type = mCard.subshow_type;
            // A new Kvpairs is always attached, so the copy never has null kvpairs. When the
            // source kvpairs is null, the copy keeps Kvpairs' own initial flag values.
            Kvpairs kv=new Kvpairs();
            if (mCard.kvpairs != null){
                kv.inputBoxEnable= mCard.kvpairs.inputBoxEnable;
                kv.fakeWriteEnable= mCard.kvpairs.fakeWriteEnable;
                kv.contentDisplayEnable= mCard.kvpairs.contentDisplayEnable;
                kv.loginEnable= mCard.kvpairs.loginEnable;
            }
            newCard.kvpairs =kv;
            // Only this row's comment goes into the list, so the receiver gets a card holding
            // exactly one comment.
            newCard.commentItems = new LinkedList<CommentInfo>();
            newCard.commentItems.add(commentInfo);
            // The data manager is passed along from the source card rather than created anew.
            newCard.setCardDataMgr(mCard.getCardDataMgr());
            singleCardEventData.mCard = newCard;
            holder.putEventExtras(eventData, LocalEventConstants.Event.CHECK_ALL_REPLY, singleCardEventData);
            holder.bindClickData(holder.seeAll, eventData, -99999);
            // The text is set only when the label, the comment and its counter list all exist. For
            // example, 12 replies gives the check_all_reply_text string followed by (12).
            if (holder.seeAll != null && commentInfo != null
                    && commentInfo.mCounterList != null) {
                // The string is read through PlayerModeContext.appContext, not the Context passed
                // to bindItem.
                String moreReplyText=PlayerModeContext.appContext.getString(R.string.check_all_reply_text);
                holder.seeAll
                        .setText(moreReplyText+"("
                                + commentInfo.mCounterList.replies + ")");
            }
        }
    }

    /**
     * Holds the single label view that both shows the reply count and receives the tap.
     */
    public static class ViewHolder extends
            AbstractPlayerCardModel.ViewHolder {
        public TextView seeAll;

        public ViewHolder(View rootView,
                ResourcesToolForPlugin rourcesToolForPlugin) {
            super(rootView, rourcesToolForPlugin);
            seeAll = (TextView) rootView.findViewById(R.id.see_all);
        }
    }
}
