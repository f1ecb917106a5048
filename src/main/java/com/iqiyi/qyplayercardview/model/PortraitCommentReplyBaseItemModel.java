/*
 * Binds a single comment row from the player_portrait_comment_all_reply_main_item layout: avatar,
 * name, text, date, a like count with a heart, and a reply icon. Both bind entry points route into
 * bindItem, which runs the parent binding and then wires click events around one shared
 * CommentViewEventData. The card's kvpairs decide whether the reply and like controls appear.
 * Unlike PortraitCommentBaseItemModel, it has no divider, sends no pingback, and binds the like
 * event to the heart alone.
 */
package com.iqiyi.qyplayercardview.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;

import org.teldetix.video.image.PlayerDraweView;
import org.velreren.android.corejar.player.PlayerEventCode;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item.CommentInfo;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitCommentReplyBaseItemModel extends
        AbstractPlayerCardModel {
    /**
     * Comment shown by this row; bindItem reads its mUserInfo and mCounterList without null
     * checks, so they must be set before binding.
     */
    private CommentInfo commentInfo;
    /**
     * Owning card whose kvpairs gate the reply and like controls; when it is null, those controls
     * stay hidden and the row tap is not bound.
     */
    private Card mCard;

    /**
     * Both bind entry points cast to this class's ViewHolder, so the holder must have been built
     * by createViewHolder.
     */
    @Override
    public void bindHolder(Context mContext,
            AbstractPlayerCardModel.ViewHolder holder,
            ResourcesToolForPlugin rourcesToolForPlugin,
            IDependenceHandler iDependenceHandler) {
        bindItem(mContext, (ViewHolder) holder, rourcesToolForPlugin, iDependenceHandler);
    }

    @Override
    public void bindViewData(Context mContext,
            org.velreren.basecore.card.view.AbstractCardModel.ViewHolder holder,
            ResourcesToolForPlugin rourcesToolForPlugin,
            IDependenceHandler iDependenceHandler) {
        bindItem(mContext, (ViewHolder) holder, rourcesToolForPlugin, iDependenceHandler);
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
        // Returns 236, which differs from the type values of the other comment row models here.
        return 236;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin mResourcesToolForPlugin) {
        // A null parent means the parent only supplies the Context; the layout root's layout_
        // attributes are not applied.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.player_portrait_comment_all_reply_main_item,
                null);
    }

    public ViewHolder createViewHolder(View rootView, ResourcesToolForPlugin mResourceTool) {
        return new ViewHolder(rootView, mResourceTool);
    }

    public void bindItem(Context mContext, ViewHolder holder, ResourcesToolForPlugin rourcesToolForPlugin,
            IDependenceHandler iDependenceHandler) {
        super.bindHolder(mContext, holder, rourcesToolForPlugin, iDependenceHandler);
        // One event-data instance is shared by the reply, like and avatar events, so fields
        // assigned later land on the same object.
        LocalEventConstants.CommentViewEventData cVED = new LocalEventConstants.CommentViewEventData();
        cVED.commentInfo = commentInfo;
        cVED.cardModelHolder = mCardModelHolder;
        // True when the card exists and has either null kvpairs or inputBoxEnable set. For
        // example, kvpairs null gives true and inputBoxEnable false gives false; when true,
        // tapping the whole row starts a reply.
        if ((mCard != null && mCard.kvpairs == null)
                || (mCard != null && mCard.kvpairs.inputBoxEnable)) {
            EventData eventData=new EventData(this, null);
            holder.putEventExtras(eventData, LocalEventConstants.Event.START_COMMENT_REPLY, cVED);
            holder.bindClickData(holder.mRootView, eventData, -99999);
        }
        // The reply icon follows the same gate, becoming visible and tappable or GONE.
        if ((mCard != null && mCard.kvpairs == null)
                || ((mCard != null && mCard.kvpairs != null) && mCard.kvpairs.inputBoxEnable)) {
            EventData eventData = new EventData(this, null);
            holder.putEventExtras(
                    eventData,LocalEventConstants.Event.START_COMMENT_REPLY_FROM_ICON,
                    cVED);
            holder.replyButton.setVisibility(View.VISIBLE);
            holder.bindClickData(holder.replyButton, eventData, -99999);
        } else {
            holder.replyButton.setVisibility(View.GONE);
        }
        cVED.textView = holder.favourCount;
        cVED.imageView = holder.heartIcon;
        // Only the heart is bound to the like event here; the count is shown or hidden with it but
        // is not tappable.
        if ((mCard != null && mCard.kvpairs == null)
                || ((mCard != null && mCard.kvpairs != null) && mCard.kvpairs.inputBoxEnable)) {
            EventData eventData = new EventData(this, null);
            holder.putEventExtras(eventData,
                    LocalEventConstants.Event.START_TOP_FEED, cVED);
            holder.heartIcon.setVisibility(View.VISIBLE);
            holder.favourCount.setVisibility(View.VISIBLE);
            holder.bindClickData(holder.heartIcon, eventData, -99999);
        } else {
            holder.heartIcon.setVisibility(View.GONE);
            holder.favourCount.setVisibility(View.GONE);
        }
        // The avatar tap is bound regardless of the card flags.
        cVED.playerEventCode = PlayerEventCode.START_SOMEONE;
        EventData eventData = new EventData(this, null);
        holder.putEventExtras(eventData,
                LocalEventConstants.Event.START_SOMEONE, cVED);
        holder.bindClickData(holder.userIcon, eventData, -99999);
        // An empty avatar URL falls back to the default face drawable.
        if (StringUtils.isEmpty(commentInfo.mUserInfo.icon)) {
            holder.userIcon
                    .setImageResource(R.drawable.player_portrait_comment_face_icon_large);
        } else {
            holder.userIcon.setImageURI(commentInfo.mUserInfo.icon, null, true, 0, false);
        }
        holder.userName.setText(commentInfo.mUserInfo.uname);
        holder.content.setText(commentInfo.content);
        // The date text is computed from the current time and addTime on each bind.
        holder.date.setText(StringUtils.getDataUtil(
                System.currentTimeMillis(), commentInfo.addTime));
        // The like count is converted to text by string concatenation.
        holder.favourCount.setText(commentInfo.mCounterList.likes + "");
        // The heart and the count are selected together when the comment has already been liked.
        holder.heartIcon.setSelected(commentInfo.hasToped);
        holder.favourCount.setSelected(commentInfo.hasToped);
    }

    /**
     * Its fields are private, but Java lets the enclosing model read them directly in bindItem.
     */
    public static class ViewHolder extends
            AbstractPlayerCardModel.ViewHolder {
        private PlayerDraweView userIcon;
        private TextView userName;
        private TextView date;
        private TextView content;
        private ImageView heartIcon;
        private View replyButton;
        private TextView favourCount;

        public ViewHolder(View rootView, ResourcesToolForPlugin rourcesToolForPlugin) {
            super(rootView, rourcesToolForPlugin);
            userIcon = (PlayerDraweView) rootView
                    .findViewById(R.id.ugc_use_icon_image);
            userName = (TextView) rootView.findViewById(R.id.ugc_use_name);
            replyButton = rootView.findViewById(R.id.comment_reply_button);
            // The count is looked up under comment_attion_count, not the comment_favour_count id
            // used by PortraitCommentBaseItemModel.
            favourCount = (TextView) rootView.findViewById(R.id.comment_attion_count);
            heartIcon = (ImageView)rootView.findViewById(R.id.comment_attion_heart);
            content = (TextView) rootView.findViewById(R.id.comment_content);
            date = (TextView) rootView.findViewById(R.id.comment_date);
        }
    }

}
