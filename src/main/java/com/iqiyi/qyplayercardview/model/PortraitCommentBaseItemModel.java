/*
 * Binds one comment row in the portrait player's comment card: user avatar, name, text, date, a
 * like count with a heart, a reply icon and a divider. Both bind entry points cast the holder and
 * route into bindItem. bindItem runs the parent binding, then wires click events whose extras all
 * share one CommentViewEventData. The card's kvpairs decide whether replying and liking are
 * offered. A comment-show pingback goes out on the first bind under a card manager whose sent flag
 * is still unset.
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

import org.teldetix.video.data.helper.PlayerDataHelper;
import org.teldetix.video.image.PlayerDraweView;
import org.teldetix.video.player.QYAPPStatus;
import org.teldetix.video.statistic.PingbackSender;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.player.PlayerEventCode;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item.CommentInfo;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitCommentBaseItemModel extends
        AbstractPlayerCardModel {
    /**
     * When true, bindItem hides the divider under this row; otherwise the divider is shown.
     */
    private boolean lineHidden;
    /**
     * Comment shown by this row; bindItem reads its mUserInfo and mCounterList without null
     * checks, so all three must be present before binding.
     */
    private CommentInfo commentInfo;
    /**
     * Card that owns this row; its kvpairs gate the reply and like controls, and a null card turns
     * them all off.
     */
    private Card mCard;

    /**
     * Both bind entry points cast the holder to this class's ViewHolder, so the holder must come
     * from createViewHolder or the cast throws ClassCastException.
     */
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

    /**
     * Builds this model's own ViewHolder type, which is what lets the casts in the bind methods
     * succeed.
     */
    @Override
    public org.velreren.basecore.card.view.AbstractCardModel.ViewHolder onCreateViewHolder(
            View convertView, ResourcesToolForPlugin rourcesToolForPlugin) {
        return createViewHolder(convertView, rourcesToolForPlugin);
    }

    public void bindItem(Context mContext, ViewHolder holder,
            ResourcesToolForPlugin rourcesToolForPlugin,
            IDependenceHandler iDependenceHandler) {
        super.bindHolder(mContext, holder, rourcesToolForPlugin,
                iDependenceHandler);
        // The same CommentViewEventData object is passed to every event below, so the views and
        // event code assigned further down are set on that one instance.
        LocalEventConstants.CommentViewEventData cVED = new LocalEventConstants.CommentViewEventData();
        cVED.commentInfo = commentInfo;
        cVED.cardModelHolder = mCardModelHolder;
        // Interaction is allowed only when the card exists and either has no kvpairs or has
        // inputBoxEnable set. For example, null kvpairs gives true, inputBoxEnable false gives
        // false, and a null card gives false. When allowed, a tap anywhere on the row starts a
        // reply.
        if ((mCard != null && mCard.kvpairs == null)
                || (mCard != null && mCard.kvpairs.inputBoxEnable)) {
            EventData eventData=new EventData(this, null);
            holder.putEventExtras(eventData, LocalEventConstants.Event.START_COMMENT_REPLY, cVED);
            holder.bindClickData(holder.mRootView, eventData, -99999);
        }
        // The reply icon uses the same gate: it is shown and bound when allowed, and otherwise set
        // to GONE so it takes no space.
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
        // The like views travel in the event data, so whatever handles START_TOP_FEED receives
        // them along with the comment.
        cVED.textView = holder.favourCount;
        cVED.imageView = holder.heartIcon;
        // Liking follows the same gate; the heart and the count are both tappable, and both hide
        // together when the gate is off.
        if ((mCard != null && mCard.kvpairs == null)
                || ((mCard != null && mCard.kvpairs != null) && mCard.kvpairs.inputBoxEnable)) {
            EventData eventData = new EventData(this, null);
            holder.putEventExtras(eventData,
                    LocalEventConstants.Event.START_TOP_FEED, cVED);
            holder.heartIcon.setVisibility(View.VISIBLE);
            holder.favourCount.setVisibility(View.VISIBLE);
            holder.bindClickData(holder.heartIcon, eventData, -99999);
            holder.bindClickData(holder.favourCount, eventData, -99999);
        } else {
            holder.heartIcon.setVisibility(View.GONE);
            holder.favourCount.setVisibility(View.GONE);
        }
        // The avatar tap is bound whatever the card's flags are, even when mCard is null.
        cVED.playerEventCode = PlayerEventCode.START_SOMEONE;
        EventData eventData = new EventData(this, null);
        holder.putEventExtras(eventData,
                LocalEventConstants.Event.START_SOMEONE, cVED);
        holder.bindClickData(holder.userIcon, eventData, -99999);
        // An empty icon URL falls back to the bundled default face drawable instead of loading a
        // remote image.
        if (StringUtils.isEmpty(commentInfo.mUserInfo.icon)) {
            holder.userIcon
                    .setImageResource(R.drawable.player_portrait_comment_face_icon_large);
        } else {
            holder.userIcon.setImageURI(commentInfo.mUserInfo.icon, null, true, 0,
                    false);
        }
        holder.userName.setText(commentInfo.mUserInfo.uname);
        holder.content.setText(commentInfo.content);
        // The shown date is derived from the current clock and the comment's addTime, so it is
        // recomputed on every bind.
        holder.date.setText(StringUtils.getDataUtil(
                System.currentTimeMillis(), commentInfo.addTime));
        // Concatenating with an empty string turns the numeric like count into text.
        holder.favourCount.setText(commentInfo.mCounterList.likes + "");
        // The heart and the count share one selected state, which follows the comment's hasToped
        // flag.
        holder.heartIcon.setSelected(commentInfo.hasToped);
        holder.favourCount.setSelected(commentInfo.hasToped);
        if (this.lineHidden) {
            holder.lineView.setVisibility(View.GONE);
            DebugLog.log("BaseComment"," lineview gone");
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        // the pingback is sent only once per card manager
        if(getCardModeHolder() != null && getCardModeHolder().mCardMgr != null
                && !getCardModeHolder().mCardMgr.isHasSendPingback()){
            // The album, tv and channel ids come from the player data helper for the current
            // app-status hash code and are sent as strings.
            PingbackSender.sendCommentShowPingback(String.valueOf(PlayerDataHelper.getInstance(QYAPPStatus.getInstance().getCurrentHashCode()).getAlbumId()),
                    String.valueOf(PlayerDataHelper.getInstance(QYAPPStatus.getInstance().getCurrentHashCode()).getTvId()),
                    String.valueOf(PlayerDataHelper.getInstance(QYAPPStatus.getInstance().getCurrentHashCode()).getChannelId()));
            // Once the flag is set, every later bind under the same card manager sees it and skips
            // the pingback.
            getCardModeHolder().mCardMgr.setHasSendPingback(true);
        }
    }

    @Override
    protected void initEventData() {


    }

    @Override
    protected void initEventExtra() {

    }

    @Override
    public boolean onEvent(LocalEventConstants.Event event, Object data) {
        return super.onEvent(event, data);
    }

    /**
     * Returns 232, which differs from the 236, 234 and 235 returned by the other comment row
     * models here.
     */
    @Override
    public int getModelType() {
        return 232;
    }

    @Override
    public View createView(ViewGroup parent,
            ResourcesToolForPlugin mResourcesToolForPlugin) {
        // Inflated with a null parent, so the parent only supplies the Context and the layout
        // root's layout_ attributes are not resolved against it.
        return LayoutInflater.from(parent.getContext()).inflate(
                R.layout.player_portrait_comment_base_item, null);
    }

    public ViewHolder createViewHolder(View rootView,
            ResourcesToolForPlugin mResourceTool) {
        return new ViewHolder(rootView, mResourceTool);
    }

    /**
     * Caches each row view, looked up by id once in the constructor. The fields are public because
     * bindItem reads them directly.
     */
    public static class ViewHolder extends
            AbstractPlayerCardModel.ViewHolder {
        public PlayerDraweView userIcon;
        public TextView userName;
        public TextView date;
        public TextView content;
        public View replyButton;
        public TextView favourCount;
        public ImageView heartIcon;
        public View lineView;

        public ViewHolder(View rootView,
                ResourcesToolForPlugin rourcesToolForPlugin) {
            super(rootView, rourcesToolForPlugin);
            userIcon = (PlayerDraweView) rootView
                    .findViewById(R.id.ugc_use_icon_image);
            userName = (TextView) rootView.findViewById(R.id.ugc_use_name);
            content = (TextView) rootView.findViewById(R.id.comment_content);
            date = (TextView) rootView.findViewById(R.id.comment_date);
            replyButton = rootView.findViewById(R.id.comment_reply_button);
            favourCount = (TextView) rootView.findViewById(R.id.comment_favour_count);
            lineView=rootView.findViewById(R.id.phone_category_detail_rec_divider_line);
            heartIcon=(ImageView) rootView.findViewById(R.id.comment_attion_heart);
        }
    }
}
