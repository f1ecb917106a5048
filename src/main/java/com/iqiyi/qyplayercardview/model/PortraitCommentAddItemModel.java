/*
 * Renders the row for adding a comment in the portrait player, made of a face icon, an edit field
 * and a toast line. On bind, the edit field and face icon get event data carrying
 * START_EDIT_COMMENT and START_COMMENT_FACE, with the card-model holder as payload. A click then
 * reaches this model through the base holder's onClick and goes on to that holder. The toast shows
 * only when the card has no comment items, and layout style 1 hides the icon and the field.
 */
package com.iqiyi.qyplayercardview.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;
import com.iqiyi.qyplayercardview.event.LocalEventConstants.Event;

import org.teldetix.video.image.PlayerDraweView;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 竖屏评论输入项
 */
public class PortraitCommentAddItemModel extends AbstractPlayerCardModel<PortraitCommentAddItemModel.ViewHolder> {

    public static class ViewHolder extends AbstractPlayerCardModel.ViewHolder{
        public RelativeLayout mLayout;
        public PlayerDraweView faceIcon;
        public TextView commentEdit;
        public TextView toastView;
        public ViewHolder(View rootView, ResourcesToolForPlugin resourcesTool) {
            super(rootView, resourcesTool);
            mLayout = (RelativeLayout) rootView.findViewById(R.id.comment_add_rootlayout);
            faceIcon = (PlayerDraweView) rootView.findViewById(R.id.face_icon);
            commentEdit = (TextView) rootView.findViewById(R.id.comment_edit);
            // Looked up by name through the resource tool rather than through R; the view may be
            // absent, which the bind checks before using it.
            toastView = (TextView) rootView.findViewById(resourcesTool.getResourceIdForID("comment_toast"));
        }
    }
    /**
     * Source of the comment count; a null card or a null list counts as no comments.
     */
    private Card mCard;
    /**
     * Value 1 hides the face icon and the edit field and clears the root padding; other values
     * leave the row unchanged.
     */
    private int layoutStyle;
    @Override
    protected void initEventData() {

    }

    @Override
    protected void initEventExtra() {

    }

    @Override
    public void bindViewData(Context mContext, AbstractCardModel.ViewHolder holder, ResourcesToolForPlugin mResourceTool, IDependenceHandler dependence) {
        bindHolder(mContext, (ViewHolder) holder, mResourceTool, dependence);
    }

    @Override
    public int getModelType() {
        return 233;
    }

    @Override
    public View createView(ViewGroup mParent, ResourcesToolForPlugin mResourceTool) {
        return LayoutInflater.from(mParent.getContext()).inflate(
                R.layout.player_portrait_comment_big_face_item,
                null);
    }

    /**
     * Typed factory; onCreateViewHolder only widens its return type.
     */
    public ViewHolder createViewHolder(View root, ResourcesToolForPlugin resourcesTool) {
        return new ViewHolder(root, resourcesTool);
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View root, ResourcesToolForPlugin resourcesTool) {
        return createViewHolder(root, resourcesTool);
    }

    public void bindHolder(Context mContext, ViewHolder holder, ResourcesToolForPlugin mResourceTool, IDependenceHandler dependence) {
        super.bindHolder(mContext, holder, mResourceTool, dependence);

        // True only when the card, its comment list and at least one item are all present.
        boolean hasComments = mCard != null && mCard.commentItems != null && mCard.commentItems.size() > 0;
        LocalEventConstants.CardModelEventData data = new LocalEventConstants.CardModelEventData();
        // Receivers of either event get the card-model holder through this payload; both events
        // share the same object.
        data.cardModelHolder = mCardModelHolder;

        EventData eventData = new EventData(PortraitCommentAddItemModel.this, null);
        // The event goes in slot 1 and the payload in slot 2, where the base onClick looks for
        // them.
        holder.putEventExtras(eventData, Event.START_EDIT_COMMENT, data);
        holder.bindClickData(holder.commentEdit, eventData, -99999);

        if (holder.faceIcon != null) {
            EventData defaultIconEventData = new EventData(PortraitCommentAddItemModel.this, null);
            holder.putEventExtras(defaultIconEventData, Event.START_COMMENT_FACE, data);
            holder.bindClickData(holder.faceIcon, defaultIconEventData, -99999);

            // Without a user icon, the large default face drawable is shown instead.
            String uicon = PlayerPassportUtils.getUserIcon();
            if (uicon != null) {
                holder.faceIcon.setImageURI(uicon, null, true, 0, false);
            } else {
                holder.faceIcon.setImageResource(R.drawable.player_portrait_comment_face_icon_large);
            }
        }

        if(layoutStyle == 1) {
            holder.faceIcon.setVisibility(View.GONE);
            holder.commentEdit.setVisibility(View.GONE);
            if(holder.mLayout != null){
                holder.mLayout.setPadding(0,0,0,0);
            }
        }

        if(holder.toastView != null) {
            // Visible only when there are no comments, so the empty state gets a prompt.
            holder.toastView.setVisibility(hasComments ? View.GONE : View.VISIBLE);
        }
    }

}
