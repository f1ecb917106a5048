/*
 * Fills one message row: the sender's avatar, name, badges and time, the message text, and a quote
 * of the item it refers to. bind runs every setter in turn and then installs the click handlers.
 * Subclasses supply the message text through bindContent and the click tracking through
 * sendClickPingback. The feedInfo fields feedStatus and sourceType choose the branches: a
 * feedStatus of 1 shows a deleted notice, and a sourceType of 1 chooses the feed texts and targets
 * over the comment ones.
 */
package com.iqiyi.acg.biz.cartoon.im.message.viewholder;

import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.UserAvatarView;
import com.iqiyi.acg.biz.cartoon.comment.CommentActivity;
import com.iqiyi.acg.commentcomponent.ComicCommentComponent;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.biz.cartoon.model.MyMessageBean;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.basewidget.FormatUtils;
import com.iqiyi.acg.runtime.Router;

public abstract class BaseMessageViewHolder extends RecyclerView.ViewHolder {
    View mContainer;
    UserAvatarView avatarView;
    TextView nameView;
    ImageView memberView;
    ImageView levelView;

    TextView timeView;
    TextView contentView;

    LinearLayout originLayout;
    TextView originSourceView;
    TextView originContentView;
    SimpleDraweeView originImageView;

    RelativeLayout originDeletedLayout;
    TextView deleteContentView;

    View userInfoView;

    Context mContext;

    public BaseMessageViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        mContainer = itemView.findViewById(R.id.container);

        avatarView = (UserAvatarView) itemView.findViewById(R.id.avatar_view);
        nameView = (TextView) itemView.findViewById(R.id.item_tv_reply_name);
        timeView = (TextView) itemView.findViewById(R.id.item_tv_reply_time);
        contentView = (TextView) itemView.findViewById(R.id.item_tv_reply_content);
        originLayout = (LinearLayout) itemView.findViewById(R.id.item_ll_my_reply_origin);
        originContentView = (TextView) itemView.findViewById(R.id.item_tv_origin_content);
        originSourceView = (TextView) itemView.findViewById(R.id.item_tv_origin_source);

        originDeletedLayout = (RelativeLayout) itemView.findViewById(R.id.item_ll_origin_deleted);

        levelView = (ImageView) itemView.findViewById(R.id.item_iv_reply_user_level);
        memberView = (ImageView) itemView.findViewById(R.id.item_iv_reply_user_member);
        originImageView = (SimpleDraweeView) itemView.findViewById(R.id.item_iv_origin_image);
        userInfoView = itemView.findViewById(R.id.user_info);
        deleteContentView = (TextView) itemView.findViewById(R.id.tv_delete_content);
        // Caps the name at the screen width minus 150dp so that a long nickname leaves room for
        // the badges beside it.
        nameView.setMaxWidth(DensityUtils.getScreenWidth(itemView.getContext()) - DensityUtils.dip2px(mContext, 150.0F));
    }

    public void bind(MyMessageBean.ContentListBean bean) {
        // An entry without feedInfo or userInfo hides the whole row and returns early, so the
        // setters below never dereference either field.
        if (bean.feedInfo == null || bean.userInfo == null) {
            mContainer.setVisibility(View.GONE);
            return;
        }

        mContainer.setVisibility(View.VISIBLE);

        setTime(bean.ctime);
        setAvatar(bean.userInfo.icon);
        setName(bean.userInfo.nickName);
        setMember(bean.userInfo.monthlyMember);
        setLevel(bean.userInfo.userLevel);
        setIdentity(bean.feedInfo.sourceType, bean.userInfo.userComicType);

        bindContent(bean.content, bean.level);
        bindOrigin(bean);

        setSourceText(bean.feedInfo.sourceType);
        bindClickListeners(bean);
    }

    private void bindClickListeners(MyMessageBean.ContentListBean bean) {
        // The user id is read when the click happens, from the entry captured at bind time, not
        // when the row is bound.
        userInfoView.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("user_id", bean.userInfo.uid);
            Router.route(mContext, "personal_center", bundle);
        });

        mContainer.setOnClickListener(v -> {
            // The pingback is sent before the deletion check, so clicks on deleted items are
            // counted too.
            sendClickPingback();
            // A feedStatus of 1 only shows a toast, picked by sourceType, and opens nothing.
            if (bean.feedInfo.feedStatus == 1) {
                ToastUtils2.defaultToast(mContext, bean.feedInfo.sourceType == 1
                        ? R.string.my_feed_deleted
                        : R.string.my_reply_deleted);
            } else {
                if (bean.feedInfo.sourceType == 1) {
                    Bundle feed = new Bundle();
                    feed.putString("FEED_ID", bean.feedId);
                    ComicCommentComponent.openFeedDetail(mContext, feed);
                } else {
                    Bundle bd = new Bundle();
                    // The comment page receives an empty comicId, and the entry's feedId is passed
                    // as the commentId.
                    bd.putString("comicId", "");
                    bd.putString("commentId", bean.feedId);
                    bd.putInt("theDestination", 1);
                    CommentActivity.start(mContext, bd);
                }
            }
        });
    }

    public void setName(String name) {
        nameView.setText(TextUtils.isEmpty(name) ? "" : name);
    }

    void setAvatar(String url) {
        avatarView.setImageURI(url);
    }

    public void setTime(long time) {
        timeView.setText(FormatUtils.formatTime(time));
    }

    public void setLevel(int level) {
        // Levels 0 to 15 are shown by setting the image level on the level drawable. Any value
        // outside that range, such as -1 or 16, hides the icon.
        if (level < 0 || level > 15) {
            levelView.setVisibility(View.GONE);
        } else {
            levelView.setVisibility(View.VISIBLE);
            levelView.setImageLevel(level);
        }
    }

    private void setMember(boolean isMember) {
        // The member badge and the avatar's VIP icon are driven together by the same flag.
        memberView.setVisibility(isMember ? View.VISIBLE : View.GONE);
        avatarView.setVipIcon(isMember, isMember);
    }

    private void setIdentity(int sourceType, int userComicType) {
        // For sourceType 1, bit value 2 of userComicType turns on the talent icon and all identity
        // flags are cleared. For other sources, bit value 1 becomes the second identity flag and
        // the talent icon is off. For example, userComicType 3 sets the talent icon for sourceType
        // 1 and the identity flag for other sources.
        if (sourceType == 1) {
            avatarView.setTalentIcon((userComicType & 2) > 0 ? true : false);
            avatarView.setUserIdentity(false, false, false);
        } else {
            avatarView.setTalentIcon(false);
            avatarView.setUserIdentity(false, (userComicType & 1) > 0 ? true : false, false);
        }
    }

    /**
     * Subclasses decide what the message line shows; content and level come straight from the
     * entry.
     */
    abstract void bindContent(String content, int level);

    /**
     * 绑定引用内容
     */
    private void bindOrigin(MyMessageBean.ContentListBean data) {
        // A deleted item swaps the quote block for the deleted notice, so only one of the two
        // layouts is visible at a time.
        if (data.feedInfo.feedStatus == 1) {
            originLayout.setVisibility(View.GONE);

            originDeletedLayout.setVisibility(View.VISIBLE);
            deleteContentView.setText(data.feedInfo.sourceType == 1
                    ? R.string.my_feed_deleted
                    : R.string.my_reply_deleted);
        } else {
            originLayout.setVisibility(View.VISIBLE);
            originDeletedLayout.setVisibility(View.GONE);

            setOriginText(data.feedInfo.nickName, data.feedInfo.description);
            setOriginImage(data.feedInfo.thumbnail);
        }
    }

    private void setOriginText(String userName, String description) {
        // Newlines, carriage returns, tabs, form feeds and plain spaces are all removed, so "a
        // b\nc" is quoted as "abc". A missing user name is formatted as an empty string.
        if (!TextUtils.isEmpty(description)) {
            description = description.replace("\n", "")
                    .replace("\r", "")
                    .replace("\t", "")
                    .replace("\f", "")
                    .replace(" ", "");

            originContentView.setText(String.format(mContext.getString(R.string.my_message_origin_content),
                    TextUtils.isEmpty(userName) ? "" : userName,
                    description));
        } else {
            // With no description, a separate format string takes only the user name.
            originContentView.setText(String.format(mContext.getString(R.string.my_message_origin_content_empty),
                    TextUtils.isEmpty(userName) ? "" : userName));
        }
    }

    private void setOriginImage(String url) {
        originImageView.setImageURI(url);
    }

    private void setSourceText(int sourceType) {
        // Labels the quote's source: sourceType 1 reads as community and any other value as comic
        // comment.
        originSourceView.setText(sourceType == 1 ? R.string.my_message_source_from_community : R.string.my_message_source_from_comic_comment);
    }

    /**
     * Called on every row click, before the deletion check and before any navigation.
     */
    abstract void sendClickPingback();
}
