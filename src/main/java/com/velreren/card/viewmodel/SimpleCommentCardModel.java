/*
 * Binds the first comment of its list into a single comment row: author portrait and name, a badge
 * chosen from the author's verify info, time, text, like button and count, and an optional
 * reply-to name. Visibility and click handling depend on the author's uid, with "-1" and "-2"
 * handled specially. Only the first CommentInfo is read; any others are ignored.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item.CommentInfo;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItemComment;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class SimpleCommentCardModel extends AbstractCardItemComment<SimpleCommentCardModel.ViewHolder> {

    public SimpleCommentCardModel(CardStatistics statistics, List<CommentInfo> blist, CardModelHolder holder) {
        super(statistics, blist, holder);
    }

    @Override
    public int getModelType() {
        return 144;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourceToolForPlugin) {
        return inflateView(viewGroup, resourceToolForPlugin, "card_simple_comment");
    }

    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceToolForPlugin) {
        return new ViewHolder(view, resourceToolForPlugin);
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceToolForPlugin, dependence);

        // A null or empty list, or a null first comment, leaves every view as a previous bind left
        // it.
        if (!CollectionUtils.isNullOrEmpty(mCommentList)) {
            CommentInfo commentInfo = mCommentList.get(0);
            if (commentInfo == null) {
                return;
            }
            // The badge is hidden first and made visible only by one of the branches below, so any
            // case they do not match ends with the badge hidden.
            holder.userIcon.setVisibility(View.GONE);
            if (commentInfo.mUserInfo != null) {
                if (!TextUtils.isEmpty(commentInfo.mUserInfo.icon)) {
                    // The icon URL is set as the view's tag before ImageLoader.loadImage is called
                    // with the view; an empty URL shows the default portrait drawable instead.
                    holder.portrait.setTag(commentInfo.mUserInfo.icon);
                    ImageLoader.loadImage(holder.portrait);
                } else {
                    holder.portrait.setImageResource(resourceToolForPlugin.getResourceIdForDrawable("bg_run_man_pk_portrait_default"));
                }
                if (!TextUtils.isEmpty(commentInfo.mUserInfo.uname)) {
                    holder.userName.setText(commentInfo.mUserInfo.uname);
                } else {
                    holder.userName.setText("");
                }
                // A non-empty spaceShowTemplate takes precedence and iconUrl is then ignored.
                // Values are trimmed, so " 3 " matches "3". The values "3", "4" and "5" share one
                // drawable, "2" uses another, and any other value leaves the badge hidden.
                if (commentInfo.mUserInfo.verifyInfo != null) {
                    if (!TextUtils.isEmpty(commentInfo.mUserInfo.verifyInfo.spaceShowTemplate)) {
                        if ("3".equals(commentInfo.mUserInfo.verifyInfo.spaceShowTemplate.trim()) || "4".equals(commentInfo.mUserInfo.verifyInfo.spaceShowTemplate.trim()) || "5".equals(commentInfo.mUserInfo.verifyInfo.spaceShowTemplate.trim())) {
                            holder.userIcon.setVisibility(View.VISIBLE);
                            holder.userIcon.setImageResource(resourceToolForPlugin.getResourceIdForDrawable("ic_iqiyi_channel"));
                        } else if ("2".equals(commentInfo.mUserInfo.verifyInfo.spaceShowTemplate.trim())) {
                            holder.userIcon.setVisibility(View.VISIBLE);
                            holder.userIcon.setImageResource(resourceToolForPlugin.getResourceIdForDrawable("ic_iqiyi_channel_media"));
                        }
                    } else {
                        // Only when the template is empty is iconUrl loaded into the badge, using
                        // the same tag-then-load step as the portrait.
                        if (!TextUtils.isEmpty(commentInfo.mUserInfo.verifyInfo.iconUrl)) {
                            holder.userIcon.setVisibility(View.VISIBLE);
                            holder.userIcon.setTag(commentInfo.mUserInfo.verifyInfo.iconUrl);
                            ImageLoader.loadImage(holder.userIcon);
                        }
                    }
                }
            }
            // Passes the current time and addTime to StringUtils.getDataUtil; an addTime of 0 or
            // below clears the text.
            if (commentInfo.addTime > 0) {
                holder.commentTime.setText(StringUtils.getDataUtil(System.currentTimeMillis(), commentInfo.addTime));
            } else {
                holder.commentTime.setText("");
            }
            if (!TextUtils.isEmpty(commentInfo.content)) {
                holder.commentContent.setText(commentInfo.content);
            } else {
                holder.commentContent.setText("");
            }
            holder.bindClickData(holder.mRootView, getClickData(0));

            // INVISIBLE keeps the button's space in the layout. A null author or uid "-1" hides
            // the button; otherwise its selected state follows hasToped.
            if (commentInfo.mUserInfo != null && !"-1".equals(commentInfo.mUserInfo.uid)) {
                holder.favorBtn.setVisibility(View.VISIBLE);
                holder.favorBtn.setSelected(commentInfo.hasToped);
            } else {
                holder.favorBtn.setVisibility(View.INVISIBLE);
            }
            // The count is shown only when it is above zero, and it takes hasToped as its selected
            // state so it matches the button.
            if (commentInfo.mCounterList != null && commentInfo.mCounterList.likes > 0) {
                holder.favorCount.setText(String.valueOf(commentInfo.mCounterList.likes));
                holder.favorCount.setSelected(commentInfo.hasToped);
                holder.favorCount.setVisibility(View.VISIBLE);
            } else {
                holder.favorCount.setVisibility(View.INVISIBLE);
            }
            // Both reply views are hidden first, so a reused row that earlier showed a reply does
            // not keep showing them.
            holder.reply.setVisibility(View.GONE);
            holder.replyName.setVisibility(View.GONE);
            if (commentInfo.replySourceComment != null && commentInfo.replySourceComment.mUserInfo != null
                    && !TextUtils.isEmpty(commentInfo.replySourceComment.mUserInfo.uname)) {
                holder.reply.setVisibility(View.VISIBLE);
                holder.replyName.setVisibility(View.VISIBLE);
                holder.replyName.setText(commentInfo.replySourceComment.mUserInfo.uname);
                // The reply name uses the second click data entry, getClickData(1), with 3 as the
                // extra argument, the same argument given to the author's portrait and name below.
                holder.bindClickData(holder.replyName, getClickData(1), 3);
            }

            // Example: uid "-2" shows the like button but makes it, the portrait, the name and the
            // row non-clickable; uid "-1" also hides the button.
            if (commentInfo.mUserInfo != null && !"-1".equals(commentInfo.mUserInfo.uid) && !"-2".equals(commentInfo.mUserInfo.uid)) {
                holder.bindClickData(holder.portrait, getClickData(0), 3);
                holder.bindClickData(holder.userName, getClickData(0), 3);
                // The row was already bound with getClickData(0) above; here it is bound again
                // with 26 as the extra argument.
                holder.bindClickData(holder.mRootView, getClickData(0), 26);
                holder.bindClickData(holder.favorBtn, getClickData(0), 25);
            } else {
                // These calls come after the row's earlier binding, so the row ends this bind
                // non-clickable.
                holder.portrait.setClickable(false);
                holder.userName.setClickable(false);
                holder.mRootView.setClickable(false);
                holder.favorBtn.setClickable(false);
            }

        }

    }

    /**
     * Holds the views of one comment row, each found by id once when the holder is created.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        public ImageView portrait, userIcon;
        public TextView userName, commentTime, commentContent, favorCount, reply, replyName;
        public View favorBtn;

        public ViewHolder(View view, ResourcesToolForPlugin resourceToolForPlugin) {
            super(view, resourceToolForPlugin);
            portrait = (ImageView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("user_portrait"));
            userName = (TextView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("comment_user_name"));
            commentTime = (TextView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("comment_time"));
            commentContent = (TextView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("comment_conent"));
            favorCount = (TextView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("comment_favor_count"));
            reply = (TextView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("comment_reply"));
            replyName = (TextView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("comment_reply_user_name"));
            userIcon = (ImageView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("comment_user_icon"));
            favorBtn = mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("comment_favor_btn"));
        }
    }

}
