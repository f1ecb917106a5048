/*
 * Binds one reply row under a comment: a reply icon, the replier's name and text as one styled
 * line, the reply date and a divider. Both bind entry points route into bindItem. After the parent
 * binding, bindItem wires the reply icon and the whole row to reply events. Both events carry one
 * CommentReplyEventData that holds the parent comment, this reply and the card model holder. The
 * card's kvpairs gate both events, and the text is built as HTML-escaped markup before
 * Html.fromHtml renders it.
 */
package com.iqiyi.qyplayercardview.model;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;

import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item.CommentInfo;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitCommentReplyItemModel extends AbstractPlayerCardModel {
    /**
     * When true, the divider below this reply is hidden.
     */
    private boolean lineHidden;
    /**
     * Parent comment, passed along in the event data so a reply handler knows which thread it
     * belongs to.
     */
    private CommentInfo commentInfo;
    /**
     * Reply shown by this row; its mUserInfo is read without a null check.
     */
    private CommentInfo.replayInfo replyInfo;
    /**
     * Owning card; its kvpairs decide whether replying to this reply is offered.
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

    public void bindItem(Context mContext, ViewHolder holder,
            ResourcesToolForPlugin rourcesToolForPlugin,
            IDependenceHandler iDependenceHandler) {
        super.bindHolder(mContext, holder, rourcesToolForPlugin,
                iDependenceHandler);
        // One instance feeds both reply events below.
        LocalEventConstants.CommentReplyEventData CommentReplyEventData = new LocalEventConstants.CommentReplyEventData();
        CommentReplyEventData.commentInfo = this.commentInfo;
        CommentReplyEventData.replyInfo = this.replyInfo;
        CommentReplyEventData.cardModelHolder = mCardModelHolder;
        // Allowed when the card exists and has null kvpairs or inputBoxEnable set; a null card or
        // inputBoxEnable false hides the icon.
        if ((mCard != null && mCard.kvpairs == null)
                || (mCard != null && mCard.kvpairs.inputBoxEnable)) {
            EventData eventData=new EventData(this, null);
            holder.putEventExtras(eventData, LocalEventConstants.Event.START_REPLY_REPLY_FROM_ICON,
                    CommentReplyEventData);
            holder.bindClickData(holder.replyButton, eventData, -99999);
            holder.replyButton.setVisibility(View.VISIBLE);
        } else {
            holder.replyButton.setVisibility(View.GONE);
        }
        // Under the same gate, tapping anywhere on the row also starts a reply to this reply.
        if ((mCard != null && mCard.kvpairs == null)
                || (mCard != null && mCard.kvpairs != null && mCard.kvpairs.inputBoxEnable)) {
            EventData eventData=new EventData(this, null);
            holder.putEventExtras(eventData, LocalEventConstants.Event.START_REPLY_REPLY, CommentReplyEventData);
            holder.bindClickData(holder.mRootView, eventData, -99999);
        }

        // The colon is added before escaping, so it becomes part of the grey name segment.
        String username = this.replyInfo.mUserInfo.uname + ":";
        // Both parts are HTML-escaped so markup typed by users shows literally; for example, the
        // name a<b becomes a&lt;b: in grey. A null content prints as null through String.valueOf.
        String htmlString = "<font color='#999999'>" + TextUtils.htmlEncode(username) + "</font>"
                + "<font color='#333333'>" + TextUtils.htmlEncode(String.valueOf(this.replyInfo.content))
                + "</font>";
        holder.content.setText(Html.fromHtml(htmlString));
        // The date is taken from the reply's own addTime, not the parent comment's.
        holder.date.setText(StringUtils.getDataUtil(
                System.currentTimeMillis(), replyInfo.addTime));
        if (this.lineHidden) {
            holder.dividerLine.setVisibility(View.GONE);
        } else {
            holder.dividerLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initEventData() {

    }

    @Override
    protected void initEventExtra() {

    }

    @Override
    public int getModelType() {
        // Returns 234, which differs from the other comment row models' type values.
        return 234;
    }

    @Override
    public View createView(ViewGroup parent,
            ResourcesToolForPlugin mResourcesToolForPlugin) {
        return LayoutInflater.from(parent.getContext()).inflate(
                R.layout.player_portrait_comment_reply_reply_item, null);
    }

    public ViewHolder createViewHolder(View rootView,
            ResourcesToolForPlugin mResourceTool) {
        return new ViewHolder(rootView, mResourceTool);
    }

    /**
     * Holds only the reply icon, the styled text, the date and the divider; this row has no avatar
     * or like views.
     */
    public static class ViewHolder extends
            AbstractPlayerCardModel.ViewHolder {
        public ImageView replyButton;
        public TextView content;
        public TextView date;
        public View dividerLine;

        public ViewHolder(View rootView,
                ResourcesToolForPlugin rourcesToolForPlugin) {
            super(rootView, rourcesToolForPlugin);

            replyButton = (ImageView) rootView.findViewById(R.id.comment_reply_button);
            content = (TextView) rootView.findViewById(R.id.comment_content);
            date = (TextView) rootView.findViewById(R.id.comment_date);
            dividerLine = rootView.findViewById(R.id.phone_category_detail_rec_divider_line);
        }
    }
}
